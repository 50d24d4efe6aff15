/*
 * Shows each article as a single full-width banner image; the title and more-action views in the
 * row layout are hidden on every bind. The image URL is the storage object's image address, plus
 * the article's picture path, plus a thumbnail query sized to the screen width. The image is
 * loaded through the Universal Image Loader with shared display options that show a default
 * background while loading, for an empty URI and on failure.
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
import com.welreno.slzb.dataobject.CardListImg;
import com.welreno.slzb.dataobject.CategoryInfoMore;
import com.welreno.slzb.util.storage.WxhStorage;
import com.welreno.slzb.util.widget.STGVImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

public class MoreArticleAdapter extends BaseAdapter {
    protected ImageLoader imageLoader;
    private LayoutInflater mLayoutInflater;

    private WxhStorage myapp;
    private List<CategoryInfoMore> mItem;
    /**
     * Shared across rows; decodes as RGB_565 and caches in memory and on disk.
     */
    protected DisplayImageOptions options;

    public MoreArticleAdapter(List<CategoryInfoMore> item, Context context, WxhStorage wxhsp) {
        this.mLayoutInflater = LayoutInflater.from(context);
        this.mItem = item;
        myapp = wxhsp;
        // 创建ImageLoger实例:
        imageLoader = ImageLoader.getInstance();
        // 创建options实例:
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.default_image_bg) // 设置图片在下载期间显示的图片
                .showImageForEmptyUri(R.drawable.default_image_bg) // 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.default_image_bg) // 设置图片下载或解码错误时显示的图片
                .cacheInMemory(true)// 设置下载的图片是否缓存在内存中
                .cacheOnDisk(true)// 设置下载的图片是否缓存在SDCard中
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565) // 图片解码格式
                .resetViewBeforeLoading(false)
                .build();
    }

    @Override
    public int getCount() {
        return mItem == null ? 0 : mItem.size();
    }

    @Override
    public CategoryInfoMore getItem(int position) {
        return mItem.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder2 holder = null;
        CategoryInfoMore article = getItem(position);
        if (convertView == null) {
            holder = new ViewHolder2();
            convertView = mLayoutInflater.inflate(R.layout.hread_img_and_title,
                    parent, false);
            holder.one_img = (STGVImageView) convertView
                    .findViewById(R.id.one_img);
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.more_action = (TextView) convertView
                    .findViewById(R.id.more_activity);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder2) convertView.getTag();
        }
        // Hidden on every bind, whether the row is inflated or recycled, so these views never show
        // in this list.
        holder.more_action.setVisibility(View.GONE);
        holder.title.setVisibility(View.GONE);
        //宽度取屏宽
        holder.one_img.mWidth = myapp.getScreenWidth();
        //高度取屏宽的3/5
        holder.one_img.mHeight = holder.one_img.mWidth * 3 / 5;
        //下载缩略图
        List<CardListImg> imgList = article.getImglist();
        // The first entry of the image list wins; with a null or empty list, the article's own
        // picture path is used. The query asks for a thumbnail as wide as the screen, for example
        // "?imageMogr2/thumbnail/1080x" on a 1080-pixel screen, where the view itself is 1080 by
        // 648 (three fifths of the width).
        if (null != imgList && imgList.size() > 0) {
            this.loadImage(myapp.getImageAddress() + imgList.get(0).getImgurl() + "?imageMogr2/thumbnail/" + myapp.getScreenWidth() + "x", holder.one_img);
        } else {
            this.loadImage(myapp.getImageAddress() + article.getImgurl() + "?imageMogr2/thumbnail/" + myapp.getScreenWidth() + "x", holder.one_img);
        }
        return convertView;
    }

    //下载图片
    public void loadImage(String uri, STGVImageView menImage) {
        // 加载图片
        ImageLoader.getInstance().displayImage(uri, menImage, options);
    }

    /**
     * Holds the row's three views so findViewById runs only on inflation.
     */
    private static class ViewHolder2 {
        STGVImageView one_img;
        TextView title;
        TextView more_action;
    }
}
