/*
 * Lists users found by search, with each row showing an avatar and a nickname loaded through the
 * Universal Image Loader singleton held in a field. The constructor stores the list and the
 * WxhStorage object. getView prefixes that object's image base address to each user's headimg
 * path. Rows come from search_person_item and are recycled through a Holder in the view tag.
 * clearMemoryCache lets a caller free the decoded bitmaps held by that singleton.
 */
package com.welreno.slzb.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welreno.slzb.R;
import com.welreno.slzb.dataobject.SearchUserInfo;
import com.welreno.slzb.util.storage.WxhStorage;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

public class SearchPersonAdapter extends BaseAdapter {

    private Context mContext;
    private List<SearchUserInfo> mItems = new ArrayList<SearchUserInfo>();
    private WxhStorage myapp;

    public SearchPersonAdapter(Context context, List<SearchUserInfo> items, WxhStorage app) {
        this.mContext = context;
        this.mItems = items;
        this.myapp = app;
        imageLoader = ImageLoader.getInstance();
        // Avatars are cached in memory and on disk. The default avatar shows while loading, on
        // failure and for an empty URI.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.im_group_default_user_avatar)
                .showImageOnFail(R.mipmap.im_group_default_user_avatar)
                .showImageForEmptyUri(R.mipmap.im_group_default_user_avatar) // resource
                // 或
                // drawable
                .cacheInMemory(true).cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565)
                // 设置图片以如何的编码方式显示
                .resetViewBeforeLoading(false)
                // 设置图片在下载前是否重置，复位
                .build(); // 构建完成
    }

    @Override
    public int getCount() {
        // A null list reports zero rows, so the list view asks neither getItem nor getView for
        // anything.
        return mItems == null ? 0 : mItems.size();
    }

    @Override
    public SearchUserInfo getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void clearMemoryCache() {
        // The loader is the app-wide singleton, so this empties the memory cache for every screen
        // that uses it.
        imageLoader.clearMemoryCache();
    }

    class Holder {
        ImageView user_img;
        TextView user_name;
    }

    protected ImageLoader imageLoader;
    protected DisplayImageOptions options;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SearchUserInfo item = mItems.get(position);
        Holder holder;
        if (convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.search_person_item, null);
            holder.user_img = (ImageView) convertView.findViewById(R.id.user_img);
            holder.user_name = (TextView) convertView.findViewById(R.id.user_name);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        //头像
        String url = this.myapp.getImageAddress() + item.getHeadimg();
        // The URL carries no thumbnail suffix, so the stored image is fetched as it is and scaled
        // on decode by the EXACTLY option.
        imageLoader.displayImage(url, holder.user_img, options);

        holder.user_name.setText(item.getNickname());
        return convertView;
    }
}
