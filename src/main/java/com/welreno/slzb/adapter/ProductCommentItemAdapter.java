/*
 * Fills comment list rows from a list of CommentList items, each showing an avatar thumbnail, a
 * name line, a send time and the comment body. Rows are recycled: a Holder caches the child views
 * and is stored as the row's tag, so findViewById runs only when a row is first inflated. Avatars
 * load asynchronously through the shared Universal Image Loader instance, using the options built
 * in the constructor. Tapping an avatar opens the user info screen for that comment's author.
 */
package com.welreno.slzb.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welreno.slzb.R;
import com.welreno.slzb.dataobject.CommentList;
import com.welreno.slzb.user.UserInfoMainActivity;
import com.welreno.slzb.util.image.DisplayUtil;
import com.welreno.slzb.util.image.RoundedCornersImage;
import com.welreno.slzb.util.storage.WxhStorage;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

public class ProductCommentItemAdapter extends BaseAdapter {

    private List<CommentList> mData;
    private int mResource;
    protected ImageLoader imageLoader;
    protected DisplayImageOptions options;
    private Context mContext;
    private WxhStorage myapp;

    public ProductCommentItemAdapter(Context context, List<CommentList> data, int res, WxhStorage myapp) {
        mData = data;
        mResource = res;
        mContext = context;
        this.myapp = myapp;
        imageLoader = ImageLoader.getInstance();
        // A missing or failed avatar shows default_image_bg. Avatars are cached on disk only and
        // decoded as RGB_565.
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.default_image_bg)
                .showImageOnFail(R.drawable.default_image_bg)
                .cacheInMemory(false)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .resetViewBeforeLoading(false)
                .build();
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The item is final so that the click listener below can keep the item for this bind.
        final CommentList item = mData.get(position);
        Holder holder;
        if (convertView == null) {
            holder = new Holder();
            // Rows are inflated only when no recycled view is offered. line_view is hidden once
            // here, and a reused row keeps it hidden because no later step shows it again.
            convertView = View.inflate(mContext, mResource, null);
            convertView.findViewById(R.id.line_view).setVisibility(View.GONE);
            holder.user_icon = (RoundedCornersImage) convertView.findViewById(R.id.user_icon);
            holder.user_name = (TextView) convertView.findViewById(R.id.user_name);
            holder.send_time = (TextView) convertView.findViewById(R.id.send_time);
            holder.comment_text = (TextView) convertView.findViewById(R.id.comment_text);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        if (!TextUtils.isEmpty(item.getHeadimg())) {
            StringBuilder sb = new StringBuilder();
            // The URL is the image address, then the head image path, then a thumbnail query whose
            // width is 36 dp converted to pixels. If dip2px returns 72, the URL ends in
            // "?imageMogr2/thumbnail/72x".
            sb.append(myapp.getImageAddress()).append(item.getHeadimg()).append("").append("?imageMogr2/thumbnail/");
            sb.append(DisplayUtil.dip2px(mContext.getResources(), 36.0F)).append("x");
            String userHeader = sb.toString();
            imageLoader.displayImage(userHeader, holder.user_icon, options);
        } else {
            // An empty URI makes the loader show default_image_bg. This also replaces the avatar
            // that a recycled row last showed.
            imageLoader.displayImage("", holder.user_icon, options);
        }
        // When getIfanwser is "0" the line reads "pfname 回复 sedname:", with the reply word in
        // grey. Any other value shows only "pfname:". getIfanwser must not return null here.
        if (item.getIfanwser().equals("0")) {
            holder.user_name.setText(Html.fromHtml("<font color='#272727'>" + item.getPfname() + "</font><font color='#ADADAD'>回复</font><font color='#272727'>" + item.getSedname() + ":" + "</font>"));
        } else {
            holder.user_name.setText(item.getPfname() + ":");
        }
        holder.send_time.setText(item.getSendtime());
        holder.comment_text.setText(item.getContenxt());
        // The listener is set again on every bind so that a recycled row opens the profile of its
        // current item. It passes that item's pfid and a fixed fromPage label.
        holder.user_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, UserInfoMainActivity.class);
                intent.putExtra("pfid", item.getPfid());
                intent.putExtra("fromPage", "评论详情");
                mContext.startActivity(intent);
            }
        });
        return convertView;
    }

    /**
     * Caches the child views of one inflated row. It lives in the row's tag.
     */
    static class Holder {
        TextView user_name, send_time, comment_text;
        RoundedCornersImage user_icon;
    }
}
