/*
 * Binds a list of recommended users to rows, each with a rounded avatar, a name, one product image
 * and a follow toggle, loading images through the ImageLoader singleton. A row is filled only when
 * its item is not already followed and its tag is "1" or "5"; for any other item the inflated or
 * recycled row is returned unchanged. Product images go through loadImage, whose shared listener
 * fades an image in the first time its URI finishes loading. A follow tap posts a
 * DiscoverFollowEvent on the default EventBus instead of changing state here.
 */
package com.welreno.slzb.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welreno.slzb.R;
import com.welreno.slzb.dataobject.HomeAttention;
import com.welreno.slzb.dataobject.Picmlist;
import com.welreno.slzb.pullToRefreshList.MyFadeInBitmapDisplayer;
import com.welreno.slzb.util.widget.STGVImageView;
import com.welreno.slzb.user.UserInfoMainActivity;
import com.welreno.slzb.util.event.Event;
import com.welreno.slzb.util.image.DisplayUtil;
import com.welreno.slzb.util.image.RoundedCornersImage;
import com.welreno.slzb.util.storage.WxhStorage;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class DiscoverDarenAdapter extends BaseAdapter {

    private Context mContext;
    private List<HomeAttention> mItems = new ArrayList<HomeAttention>();
    private int layout;
    private WxhStorage myapp;
    protected ImageLoader imageLoader;
    protected DisplayImageOptions options;
    /**
     * Avatar options use the same caching and pixel format as options, but show the default user
     * avatar for loading, empty and failed URLs.
     */
    protected DisplayImageOptions options2;
    /**
     * One listener instance serves all rows. The record of shown URIs it checks is static, so
     * every adapter instance in the process shares it.
     */
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

    class Holder {
        RoundedCornersImage user_img;
        TextView user_name;
        STGVImageView product_img;
        ImageView follow;
    }

    public DiscoverDarenAdapter(Context mContext, List<HomeAttention> mItems, WxhStorage myapp, int layout) {
        this.mContext = mContext;
        this.mItems = mItems;
        this.myapp = myapp;
        this.layout = layout;
        imageLoader = ImageLoader.getInstance();
        // resetViewBeforeLoading(false) keeps the previous bitmap in a recycled view until the new
        // one arrives, instead of clearing it first.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.default_image_bg)
                .showImageForEmptyUri(R.drawable.default_image_bg)
                .showImageOnFail(R.drawable.default_image_bg).cacheInMemory(true).cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).resetViewBeforeLoading(false)
                .build();

        options2 = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.im_group_default_user_avatar)
                .showImageForEmptyUri(R.drawable.im_group_default_user_avatar)
                .showImageOnFail(R.drawable.im_group_default_user_avatar).cacheInMemory(true).cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).resetViewBeforeLoading(false)
                .build();
    }

    public int getCount() {
        return mItems == null ? 0 : mItems.size();
    }

    public Object getItem(int position) {
        return mItems.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * Empties both the memory and the disk cache of the global ImageLoader, so every screen that
     * uses it must load its images again.
     */
    public void clearMemoryCache() {
        imageLoader.clearMemoryCache();// 清空内存中所有图片
        imageLoader.clearDiskCache();// 清空磁盘缓存中图片
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        final HomeAttention item = mItems.get(position);
        Holder holder;
        if (convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(mContext).inflate(layout, parent, false);
            holder.user_img = (RoundedCornersImage) convertView.findViewById(R.id.user_img);
            holder.user_name = (TextView) convertView.findViewById(R.id.user_name);
            holder.product_img = (STGVImageView) convertView.findViewById(R.id.product_img);
            holder.follow = (ImageView) convertView.findViewById(R.id.follow);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        String verification = item.getTag();
        // Calling equals on the string literals means a null follow flag or tag cannot throw.
        if (!"true".equals(item.getIffollow())) {
            if ("1".equals(verification) || "5".equals(verification)) {
                List<Picmlist> picmlist = item.getPicmlist();
                if (picmlist != null && picmlist.size() > 0) {
                    // The product thumbnail is requested square: 125dp in pixels for both sides,
                    // with "!" after the height.
                    String imgUrl = myapp.getImageAddress() + picmlist.get(0).getImgurl() +
                            "?imageMogr2/thumbnail/" +
                            DisplayUtil.dip2px(mContext.getResources(), 125.0F) + "x" +
                            DisplayUtil.dip2px(mContext.getResources(), 125.0F) + "!";
                    loadImage(imgUrl, holder.product_img);
                } else {
                    // With a null URI the loader shows the empty-URI placeholder,
                    // default_image_bg.
                    loadImage(null, holder.product_img);
                }

                String headUrl = myapp.getImageAddress() + item.getHeadimg() +
                        "?imageMogr2/thumbnail/" + DisplayUtil.dip2px(mContext.getResources(), 50.0F) + "x";
                // The avatar goes straight to the loader with options2, so it gets no fade-in.
                imageLoader.displayImage(headUrl, holder.user_img, options2);
                String userName = item.getPfname();
                holder.user_name.setText(userName);
                if ("true".equals(item.getIffollow())) {
                    holder.follow.setImageResource(R.drawable.btn_discover_follow);
                    holder.follow.setTag(true);
                } else {
                    holder.follow.setImageResource(R.drawable.btn_discover_unfollow);
                    holder.follow.setTag(false);
                }

                holder.user_img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, UserInfoMainActivity.class);
                        Bundle bundle = new Bundle();
                        intent.putExtra("pfid", item.getPfid());
                        intent.putExtras(bundle);
                        mContext.startActivity(intent);
                    }
                });
                // Posts userNfollow when the tag says followed and userfollow otherwise. The
                // event's pkid is filled from the item's pfid and its pfid from the item's pkid,
                // so subscribers must read the two fields that way round.
                holder.follow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if ((Boolean) v.getTag()) {
                            Event.DiscoverFollowEvent event = new Event.DiscoverFollowEvent();
                            event.setTag("userNfollow");
                            event.setPkid(item.getPfid());
                            event.setPfid(item.getPkid());
                            EventBus.getDefault().post(event);
                        } else {
                            Event.DiscoverFollowEvent event = new Event.DiscoverFollowEvent();
                            event.setTag("userfollow");
                            event.setPkid(item.getPfid());
                            event.setPfid(item.getPkid());
                            EventBus.getDefault().post(event);
                        }
                    }
                });
            }
        }
        return convertView;
    }

    /**
     * Used only for product images, which is why the listener can cast its view to STGVImageView.
     */
    public void loadImage(String uri, STGVImageView iv) {
        imageLoader.displayImage(uri, iv, options, animateFirstListener);
    }

    // 图片首次显示时做淡入动画
    private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {
        /**
         * Each URI fades in once for the life of the process, because nothing here clears this
         * static list, not even clearMemoryCache.
         */
        static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            // A null bitmap does nothing. Otherwise the URI is looked up in the list, and on its
            // first appearance a 100 ms alpha animation starts and the URI is recorded.
            if (loadedImage != null) {
                STGVImageView imageView = (STGVImageView) view;
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    MyFadeInBitmapDisplayer.runAlphaAnimation(imageView, 100L);
                    displayedImages.add(imageUri);
                }
            }
        }
    }
}
