/*
 * A chat list adapter whose rows show the other party's avatar or a store icon, a name, the last
 * message, a time label and an unread badge. getView picks the avatar URL by comparing the sender
 * id with the current profile id. It then shows either the plain store icon with options or the
 * rounded user photo with hreadOpts, depending on store id and role. The time label comes from
 * jupleDate through the shared day-only formatter. setData only swaps the list, so the caller must
 * call notifyDataSetChanged afterwards.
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
import com.welreno.slzb.dataobject.ChatingItem;
import com.welreno.slzb.util.image.DisplayUtil;
import com.welreno.slzb.util.image.RoundedCornersImage;
import com.welreno.slzb.util.storage.WxhStorage;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ChatingItemAdapter extends BaseAdapter {

    private Context mContext;
    private List<ChatingItem> mList;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    /**
     * These are the avatar options; they use the default user avatar as a placeholder and wait 500
     * ms before loading.
     */
    private DisplayImageOptions hreadOpts;
    private WxhStorage myapp;
    /**
     * A day-only pattern, so two timestamps format equal exactly when they fall on the same
     * calendar day.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * The list must be non-null, because getCount calls size() on it directly.
     */
    public void setData(List<ChatingItem> list) {
        this.mList = list;
    }

    public ChatingItemAdapter(Context context, List<ChatingItem> mList, WxhStorage myapp) {
        this.mContext = context;
        this.mList = mList;
        this.myapp = myapp;

        imageLoader = ImageLoader.getInstance();
        this.options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.default_image_bg) // 设置图片下载期间显示的图片
                .showImageForEmptyUri(R.drawable.default_image_bg) // 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.default_image_bg) // 设置图片加载/解码过程中错误时候显示的图片
                .cacheInMemory(true) // 设置下载的图片是否缓存在内存中
                .cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .resetViewBeforeLoading(false)
                .build();
        hreadOpts = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.im_group_default_user_avatar)
                .showImageForEmptyUri(R.mipmap.im_group_default_user_avatar) // 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.mipmap.im_group_default_user_avatar) // 设置图片加载/解码过程中错误时候显示的图片
                .cacheInMemory(true) // 设置下载的图片是否缓存在内存中
                .cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .delayBeforeLoading(500)
                .resetViewBeforeLoading(false)
                .build();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public ChatingItem getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.chating_list_item, parent, false);
            holder.user_photo = (RoundedCornersImage) convertView.findViewById(R.id.user_photo);
            holder.store_icon = (ImageView) convertView.findViewById(R.id.store_icon);
            holder.user_name = (TextView) convertView.findViewById(R.id.user_name);
            holder.time_txt = (TextView) convertView.findViewById(R.id.time_txt);
            holder.content_txt = (TextView) convertView.findViewById(R.id.content_txt);
            holder.size_number = (TextView) convertView.findViewById(R.id.size_number);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ChatingItem item = getItem(position);
        // If no URL is built below, the empty string makes the loader show the empty-URI
        // placeholder.
        String imgUrl = "";
        // When a sender id is present and differs from the current profile, the other party sent
        // the message, so their head image is used. For the user's own messages, or when the
        // sender id is null, the recipient's image is used instead.
        if (item.getFormid() != null && !myapp.getPfprofileId().equals(item.getFormid())) {
            if (item.getHeadimg() != null && !"".equals(item.getHeadimg())) {
                // The thumbnail width is 45dp converted to pixels for the current display,
                // matching the avatar's on-screen size.
                imgUrl = myapp.getImageAddress() + item.getHeadimg() + "?imageMogr2/thumbnail/" + DisplayUtil.dip2px(mContext.getResources(), 45.0F) + "x";
            }
        } else {
            if (item.getToheadimg() != null && !"".equals(item.getToheadimg())) {
                imgUrl = myapp.getImageAddress() + item.getToheadimg() + "?imageMogr2/thumbnail/" + DisplayUtil.dip2px(mContext.getResources(), 45.0F) + "x";
            }
        }

        // A null store id also passes this check, because "".equals(null) is false. The store icon
        // shows only when a sender id is present and the current role is not "employee".
        if (!"".equals(item.getStoreid()) && item.getFormid() != null && !"employee".equals(myapp.getRoletype())) {
            holder.store_icon.setVisibility(View.VISIBLE);
            holder.user_photo.setVisibility(View.GONE);
            imageLoader.displayImage(imgUrl, holder.store_icon, options);
        } else {
            holder.store_icon.setVisibility(View.GONE);
            holder.user_photo.setVisibility(View.VISIBLE);
            imageLoader.displayImage(imgUrl, holder.user_photo, hreadOpts);
        }
        holder.user_name.setText(item.getFromname());

        // An empty result means either today or an unparseable date; in both cases the raw send
        // time string is shown.
        String juplee = jupleDate(item.getSendtimedate());
        if (!"".equals(juplee)) {
            holder.time_txt.setText(juplee);
        } else {
            holder.time_txt.setText(item.getSendtime());
        }

        holder.content_txt.setText(item.getContent());
        // Unread badge: a plain spot above 99, otherwise the count
        if (item.getNewSize() > 99) {
            holder.size_number.setVisibility(View.VISIBLE);
            holder.size_number.setBackgroundResource(R.mipmap.icon_me_spot);
            // The text is cleared because a recycled row may still carry an old count.
            holder.size_number.setText("");
        } else if (item.getNewSize() > 0) {
            holder.size_number.setVisibility(View.VISIBLE);
            holder.size_number.setBackgroundResource(R.drawable.red_point_bg);
            // The count is shown as text, for example 5 becomes "5".
            holder.size_number.setText("" + item.getNewSize());
        } else {
            // Zero or negative counts hide the badge.
            holder.size_number.setVisibility(View.GONE);
        }
        return convertView;
    }

    // Returns the date for messages not sent today, otherwise an empty string
    private String jupleDate(String date) {
        String dateStr = "";
        try {
            // Both sides are compared as formatted day strings, so the time of day is ignored.
            if (sdf.format(new Date()).equals(sdf.format(sdf.parse(date)))) {
                dateStr = "";
            } else {
                // Parsing reads only the leading day pattern, so any time part after it is dropped
                // from the label.
                dateStr = sdf.format(sdf.parse(date));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dateStr;
    }

    /**
     * Holds the row's child views, stored in the view tag, so findViewById runs once per inflated
     * row.
     */
    public static class ViewHolder {
        public RoundedCornersImage user_photo;
        public ImageView store_icon;
        public TextView user_name;
        public TextView time_txt;
        public TextView content_txt;
        public TextView size_number;
    }
}
