/*
 * Adapts a List to a ListView or GridView. When no view is recycled, getView creates a holder
 * through the subclass's getHolder; otherwise it takes the holder stored in the recycled view's
 * tag. It then gives that holder the item at the position and returns the holder's view. clear and
 * addAll change the shared list in place and call notifyDataSetChanged so the attached view
 * redraws. setList swaps the list without notifying.
 */
package com.welreno.slzb.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * ListView / GridView的item的Holder抽取
 */

public abstract class DefaultAdapter<T> extends BaseAdapter {
    protected Context context;
    private List<T> lists;//集合
    private BaseHolder holder;

    public DefaultAdapter(Context context,List<T> lists){
        this.context = context;
        this.lists = lists;
    }

    public abstract BaseHolder getHolder();


    @Override
    public int getCount() {
        return null == lists ?  0:lists.size();
    }

    @Override
    public T getItem(int position) {
        // Returns null for a null or empty list. With a non-empty list, the position must be in
        // range or List.get throws.
        if (lists!=null&&lists.size()!=0){
            return  lists.get(position);
        }else {
            return  null;
        }
    
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        //拿到holder
        if (null == convertView){
            holder = getHolder();
        }else if(convertView.getTag() != null){
            holder = (BaseHolder) convertView.getTag();//复用convertView
        }
        holder.setmData(getItem(position));

        return holder.getContentView();
    }

    public List<T> getList() {
        return lists;
    }

    public void setList(List<T> lists) {
        this.lists = lists;
    }
    public  void clear(){
        // Needs a non-null list. The list object is emptied in place, so any caller holding the
        // same list sees it cleared.
        lists.clear();
        notifyDataSetChanged();
    }
    public  void addAll(ArrayList<T> list){
        if (list!=null){
            lists.addAll(list);
            notifyDataSetChanged();
        }
    }
    public void add(T entry, int position){

    }

}
