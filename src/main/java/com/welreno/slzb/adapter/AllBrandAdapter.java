/*
 * Shows one brand image per CategoryOne item, in rows of the dynamic_four_brand_item layout loaded
 * through a SimpleDraweeView. For each row it builds an image URL from the storage object's image
 * address, the item's image path, and a thumbnail query sized to a quarter of the screen width.
 */
package com.welreno.slzb.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.welreno.slzb.R;
import com.welreno.slzb.dataobject.CategoryOne;
import com.welreno.slzb.util.storage.WxhStorage;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * 全部品牌Adapter
 */
public class AllBrandAdapter extends BaseAdapter {
    private LayoutInflater mLayoutInflater;
    private List<CategoryOne> mItem;
    private WxhStorage myapp;

    public AllBrandAdapter(List<CategoryOne> item, Context context,
            WxhStorage app) {
        mLayoutInflater = LayoutInflater.from(context);
        this.mItem = item;
        myapp = app;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the adapter can be built before data arrives.
        return mItem == null ? 0 : mItem.size();
    }

    @Override
    public CategoryOne getItem(int position) {
        return mItem.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        if (convertView == null) {
            holder = new Holder();
            // Inflated against the parent without attaching, so the layout's own size parameters
            // apply.
            convertView = mLayoutInflater.inflate(R.layout.dynamic_four_brand_item, parent,false);
            holder.brand_img = (SimpleDraweeView)convertView.findViewById(R.id.dynamic_four_item_img);
            convertView.setTag(holder);
        } else {
            holder = (Holder)convertView.getTag();
        }
        CategoryOne obj = getItem(position);
        String imgurl = obj.getImgurl();

        // 生成缩略图：imageMogr2/thumbnail/<Width>x
        int screenWidth = myapp.getScreenWidth();
        // Integer quarter of the width; for example, a 1080-pixel screen gives 270 and the query
        // "?imageMogr2/thumbnail/270x", which leaves the height free.
        int width = screenWidth / 4;

        String url = myapp.getImageAddress() + imgurl + "?imageMogr2/thumbnail/" + width + "x";
        Uri uri = Uri.parse(url);
        holder.brand_img.setImageURI(uri);

        return convertView;
    }

    static class Holder {
        SimpleDraweeView brand_img;
    }
}
