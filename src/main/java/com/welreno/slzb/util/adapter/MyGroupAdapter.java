/*
 * Lists groups, each row showing a name and a nine-grid of member avatars. getView binds a row
 * from the GroupObject at that position and turns its comma-separated avatar paths into the grid's
 * data. It builds a NineGridImageViewAdapter on each bind, which loads each path through
 * xUtilsImageUtils after prefixing it with the storage's image address.
 */
package com.welreno.slzb.util.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welreno.slzb.R;
import com.welreno.slzb.dataobject.GroupObject;
import com.welreno.slzb.util.storage.WxhStorage;
import com.welreno.slzb.util.widget.NineGridImageView;
import com.welreno.slzb.util.widget.NineGridImageViewAdapter;
import com.welreno.slzb.util.xUtilsImageUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.Arrays;
import java.util.List;

public class MyGroupAdapter extends BaseAdapter {
    private List<GroupObject> items;
    private Context context;
    private DisplayImageOptions options;
    /**
     * Supplies the address prefix that is prepended to every avatar path in the grid.
     */
    private WxhStorage myapp;

    public MyGroupAdapter(List<GroupObject> items, Context context, WxhStorage myapp) {
        this.items = items;
        this.context = context;
        this.myapp = myapp;
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.im_group_default_user_avatar)
                .showImageOnFail(R.drawable.im_group_default_user_avatar)
                .showImageOnLoading(R.drawable.im_group_default_user_avatar)
                .cacheInMemory(true).cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565).resetViewBeforeLoading(false) // default
                .build();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public GroupObject getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.item_my_group_layout, null);
            holder.iv_group_img = (NineGridImageView) convertView.findViewById(R.id.iv_group_img);
            holder.tv_group_name = (TextView) convertView.findViewById(R.id.tv_group_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        GroupObject groupObject = items.get(position);
        // A null or empty groupName falls back to the userNames string, so unnamed groups still
        // show a label.
        if(!TextUtils.isEmpty(groupObject.groupName)){
            holder.tv_group_name.setText(groupObject.groupName);
        }else{
            holder.tv_group_name.setText(groupObject.userNames);
        }
        // userHeads holds paths joined by commas, so "a.jpg,b.jpg" becomes two grid entries;
        // Arrays.asList wraps the split array in a fixed-size list.
        final List<String> urlList = Arrays.asList(groupObject.userHeads.split(","));
        // A new adapter is created on each bind and captures myapp, so every grid cell builds its
        // URL from the same prefix.
        NineGridImageViewAdapter<String> mAdapter = new NineGridImageViewAdapter<String>() {
            @Override
            protected void onDisplayImage(Context context, ImageView imageView, String s) {

                // Each cell's URL is the prefix followed by one split path, e.g. prefix + "a.jpg".
                xUtilsImageUtils.displayHeader(imageView,myapp.getImageAddress()+s);
            }

            @Override
            protected ImageView generateImageView(Context context) {
                return super.generateImageView(context);

            }
        };
        holder.iv_group_img.setAdapter(mAdapter);
        holder.iv_group_img.setImagesData(urlList);
        return convertView;
    }

    class ViewHolder {
        NineGridImageView iv_group_img;
        TextView tv_group_name;
    }
}
