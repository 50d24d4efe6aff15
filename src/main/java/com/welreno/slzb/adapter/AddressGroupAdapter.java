/*
 * Binds a list of AddressGroupObj entries to rows of the delivery_group_item_view layout. Each row
 * shows the group name with its count, plus the member text. getView inflates a row once, caches
 * its views in a ViewHolder stored as the view tag, and refills it for whichever index the row is
 * reused for. Taps on the row body and on the delete button go, with the row index, to the
 * OnViewClickListener given at construction, and the owner decides what they do.
 */
package com.welreno.slzb.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welreno.slzb.R;
import com.welreno.slzb.dataobject.AddressGroupObj;

import java.util.ArrayList;
import java.util.List;

/**
 * 配送分组适配器
 */
public class AddressGroupAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * The constructor replaces this empty list with the caller's list, so the adapter reads the
     * caller's list directly and its changes show after notifyDataSetChanged.
     */
    private List<AddressGroupObj> mDlist = new ArrayList<AddressGroupObj>();
    OnViewClickListener mListener;

    public AddressGroupAdapter(Context context, List<AddressGroupObj> list, OnViewClickListener listener){
        mContext = context;
        mDlist = list;
        mListener = listener;
    }

    /**
     * 获取当前数据的数量
     * @return
     */
    @Override
    public int getCount() {
        return mDlist.size();
    }

    /**
     * 获取当前索引的项目
     * @param index
     * @return
     */
    @Override
    public AddressGroupObj getItem(int index) {
        return mDlist.get(index);
    }

    /**
     * 根据当前的索引获得唯一ID
     * @param index
     * @return
     */
    @Override
    public long getItemId(int index) {
        // The id is just the position, so an item gets a different id whenever it moves in the
        // list.
        return index;
    }

    /**
     * 返回当前索引的显示的视图。这里的显示的是一项，而不是整个列表
     * @param index
     * @param convertView
     * @param parent
     * @return
     */
    @Override
    public View getView(final int index, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if(convertView == null){
            convertView = LayoutInflater.from(mContext).inflate(R.layout.delivery_group_item_view, null);
            holder = new ViewHolder();
            holder.group_member_tv = (TextView) convertView.findViewById(R.id.group_member_tv);
            holder.group_name_tv = (TextView) convertView.findViewById(R.id.group_name_tv);
            holder.deleteBtn = (Button) convertView.findViewById(R.id.btnDelete);
            holder.contentLl = (LinearLayout) convertView.findViewById(R.id.contentLl);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }

        AddressGroupObj obj = getItem(index);
        // The title is the name followed by the count in parentheses; for example, name "North"
        // with num 3 gives "North(3)".
        String str = obj.getGroupname()+"("+obj.getNum()+")";
        holder.group_name_tv.setText(str);

        if(!TextUtils.isEmpty(obj.getGroupmember())){
            holder.group_member_tv.setText(obj.getGroupmember());
        }else {
            holder.group_member_tv.setText("");
        }

        // 点击分组
        holder.contentLl.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ( mListener != null ) {
                    mListener.onItemClick(v, index);
                }
            }
        });
        // 删除
        holder.deleteBtn.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ( mListener != null ) {
                    mListener.delete(v, index);
                }
            }
        });

        return convertView;
    }

    static class ViewHolder{
        TextView group_name_tv;//分组名称
        TextView group_member_tv;//组成员
        Button deleteBtn;//删除按钮
        LinearLayout contentLl;//内容
    }

    /**
     * Callbacks to the owner; both receive the tapped view and the row position, which indexes the
     * same list the adapter shows.
     */
    public interface OnViewClickListener {
        void onItemClick ( View view, int index );
        void delete ( View view, int index );
    }
}
