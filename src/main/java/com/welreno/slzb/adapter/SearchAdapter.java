/*
 * Shows search suggestion rows, each an icon and a label. The type number given to the constructor
 * picks both the icon and the Search field that supplies the text. Rows are inflated with the
 * Application context from a caller-given layout and recycled through a Holder in the view tag.
 * Icons are local drawables loaded through the Universal Image Loader singleton with its default
 * options.
 */
package com.welreno.slzb.adapter;

import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welreno.slzb.R;
import com.welreno.slzb.dataobject.Search;
import com.welreno.slzb.util.storage.WxhStorage;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class SearchAdapter extends BaseAdapter {

    private Application mAppContext;
    private List<Search> mItems = new ArrayList<Search>();
    private int layout;
    /**
     * Values 0, 1 and 2 each select a branch in getView; any other value leaves both icon and text
     * unset.
     */
    private int mType;
    public SearchAdapter(Application context, List<Search> items, WxhStorage app, int layout, int type) {
        this.mAppContext = context;
        this.mItems = items;
        this.layout = layout;
        mType = type;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list view requests no rows and getView never reads
        // the null list.
        return mItems == null ? 0 : mItems.size();
    }

    @Override
    public Object getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Clears the memory cache of the shared ImageLoader singleton, which affects every component
     * that uses it, not only this adapter.
     */
    public void clearMemoryCache() {
        ImageLoader.getInstance().clearMemoryCache();
    }

    class Holder {
        TextView lable_txt;
        ImageView lable_img;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Search item = mItems.get(position);
        Holder holder;
        if (convertView == null) {
            holder = new Holder();
            convertView = View.inflate(mAppContext, this.layout, null);
            holder.lable_txt = (TextView) convertView.findViewById(R.id.lable_txt);
            holder.lable_img = (ImageView) convertView.findViewById(R.id.lable_img);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        switch (mType) {
            case 0:
                ImageLoader.getInstance().displayImage("drawable://" + R.mipmap.icon_search_user, holder.lable_img);
                holder.lable_txt.setText(item.getLable());
                break;
            case 1:
                ImageLoader.getInstance().displayImage("drawable://" + R.mipmap.icon_search_recomment, holder.lable_img);
                holder.lable_txt.setText(item.getLable());
                break;
            case 2:
                ImageLoader.getInstance().displayImage("drawable://" + R.mipmap.icon_search_product, holder.lable_img);
                // Type 2 shows getNonefomattag, while types 0 and 1 show getLable.
                holder.lable_txt.setText(item.getNonefomattag());
                break;
        }
        return convertView;
    }
}
