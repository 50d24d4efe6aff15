/*
 * Shows post images in a grid of square cells, each sized to about one third of the screen width
 * and loaded by Universal Image Loader from a URL built from the storage object's image address,
 * the item's image path and a width suffix. The list and the WxhStorage instance come from the
 * caller, and cells are recycled through a tag-stored holder.
 */
package com.welreno.slzb.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welreno.slzb.R;
import com.welreno.slzb.dataobject.PostItem;
import com.welreno.slzb.util.storage.WxhStorage;
import com.welreno.slzb.util.widget.STGVImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

    public class PostAdapter extends BaseAdapter {
        private List<PostItem> mUI;
        private LayoutInflater mLayoutInflater;
        /**
         * Placeholder is shown while loading and for an empty URI, files are cached on disk only,
         * and resetViewBeforeLoading clears a recycled cell so it does not flash the previous
         * post's picture.
         */
        protected DisplayImageOptions options;
        private WxhStorage myapp;

        public PostAdapter(List<PostItem> mUI, Context mContext, WxhStorage myapp) {
            this.mLayoutInflater = LayoutInflater.from(mContext);
            this.mUI = mUI;
            this.myapp = myapp;
            options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_image_bg).
                    showImageForEmptyUri(R.drawable.default_image_bg).cacheInMemory(false).
                    cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).
                    resetViewBeforeLoading(true).build();
        }

        @Override
        public int getCount() {
            // A null list is reported as zero items, so the grid renders empty instead of calling
            // getItem.
            return mUI == null ? 0 : mUI.size();
        }

        @Override
        public PostItem getItem(int position) {
            return mUI.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MyGridViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new MyGridViewHolder();
                convertView = mLayoutInflater.inflate(R.layout.recommended_brands_item, parent, false);
                viewHolder.news_pic = (STGVImageView) convertView.findViewById(R.id.news_pic);
                viewHolder.title_txt = (TextView) convertView.findViewById(R.id.title_txt);
                // The title is hidden once when the cell is inflated; nothing shows it again, so
                // recycled cells stay image-only.
                viewHolder.title_txt.setVisibility(View.GONE);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (MyGridViewHolder) convertView.getTag();
            }
            // Width and height are set equal each bind, for example a 1080-pixel screen gives 1080
            // / 3 - 5 = 355 pixels per side, leaving a small gap between three columns.
            viewHolder.news_pic.mHeight = myapp.getScreenWidth() / 3 - 5;
            viewHolder.news_pic.mWidth = myapp.getScreenWidth() / 3 - 5;
            PostItem mPostItem = getItem(position);
            // The requested width is the full third without the 5-pixel margin, so on a 1080-pixel
            // screen the URL ends in "/w/360".
            String url = myapp.getImageAddress() + mPostItem.getImgurl() + "?imageView2/2/w/" + myapp.getScreenWidth() / 3;
            ImageLoader.getInstance().displayImage(url, viewHolder.news_pic, options);
            return convertView;
        }

        private static class MyGridViewHolder {
            STGVImageView news_pic;
            TextView title_txt;
        }
    }
