/*
 * Fills a user search result list in which each row shows an avatar, a name, a product image and a
 * follow toggle. Images load through Fresco SimpleDraweeViews, with URLs built from the storage
 * object's image address plus a pixel thumbnail width. Tapping the avatar opens
 * UserInfoMainActivity. Tapping the follow icon changes no state here; it posts a
 * DiscoverFollowEvent on the default EventBus for a subscriber to act on.
 */
package com.welreno.slzb.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welreno.slzb.R;
import com.welreno.slzb.dataobject.DynamicWall;
import com.welreno.slzb.user.UserInfoMainActivity;
import com.welreno.slzb.util.event.Event;
import com.welreno.slzb.util.image.DisplayUtil;
import com.welreno.slzb.util.storage.WxhStorage;
import com.facebook.drawee.view.SimpleDraweeView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class DarenSearchAdapter extends BaseAdapter {

    private Context mContext;
    private List<DynamicWall> mItems = new ArrayList<>();
    private int layout;
    private WxhStorage myapp;
    private String mFromPage;

    /**
     * Holds the row's child views in the row's tag, so recycled rows skip findViewById.
     */
    class Holder {
        SimpleDraweeView user_img;
        TextView user_name;
        SimpleDraweeView product_img;
        TextView line_tv;
        ImageView follow;
    }

    public DarenSearchAdapter(Context mContext, List<DynamicWall> mItems, WxhStorage myapp, int layout, String pFromPage) {
        this.mContext = mContext;
        this.mItems = mItems;
        this.myapp = myapp;
        this.layout = layout;
        this.mFromPage = pFromPage;
    }

    public int getCount() {
        // A null list counts as empty, so the ListView asks for no rows.
        return mItems == null ? 0 : mItems.size();
    }

    public DynamicWall getItem(int position) {
        return mItems.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        final DynamicWall item = mItems.get(position);
        final Holder holder;
        if (convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(mContext).inflate(layout, parent, false);
            holder.user_img = (SimpleDraweeView) convertView.findViewById(R.id.user_img);
            holder.user_name = (TextView) convertView.findViewById(R.id.user_name);
            holder.product_img = (SimpleDraweeView) convertView.findViewById(R.id.product_img);
            holder.follow = (ImageView) convertView.findViewById(R.id.follow);
            holder.line_tv = (TextView) convertView.findViewById(R.id.line_tv);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        // 125dp, converted to pixels by DisplayUtil.dip2px, is appended after the thumbnail query
        // and followed by a trailing x; the avatar below uses 80dp the same way.
        String imgUrl = myapp.getImageAddress() + item.getImgurl() +
                "?imageMogr2/thumbnail/" + DisplayUtil.dip2px(mContext.getResources(), 125.0F) + "x";
        loadImage(imgUrl, holder.product_img);

        String headUrl = myapp.getImageAddress() + item.getHeadimg() +
                "?imageMogr2/thumbnail/" + DisplayUtil.dip2px(mContext.getResources(), 80.0F) + "x";
        loadImage(headUrl, holder.user_img);
        String userName = item.getPfname();
        holder.user_name.setText(userName);
        // The icon's tag stores the current follow state as a Boolean. The click handler reads
        // that tag rather than the item, so the tag must be set on every bind.
        if ("true".equals(item.getIffollow())) {
            holder.follow.setImageResource(R.mipmap.btn_discover_follow);
            holder.follow.setTag(true);
        } else {
            holder.follow.setImageResource(R.mipmap.btn_discover_unfollow);
            holder.follow.setTag(false);
        }

        // 自己不显示关注按钮
        if (myapp.getPfprofileId().equals(item.getPfid())) {
            // The follow icon and its divider are hidden on the user's own row. The stored profile
            // id must be non-null, or the equals call above throws.
            holder.line_tv.setVisibility(View.GONE);
            holder.follow.setVisibility(View.GONE);
        } else {
            holder.line_tv.setVisibility(View.VISIBLE);
            holder.follow.setVisibility(View.VISIBLE);
        }

        holder.user_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, UserInfoMainActivity.class);
                Bundle bundle = new Bundle();
                // Only the profile id and the originating page name travel as extras; the Bundle
                // added next is empty.
                intent.putExtra("pfid", item.getPfid());
                intent.putExtra("fromPage", mFromPage);
                intent.putExtras(bundle);
                mContext.startActivity(intent);
            }
        });

        // A tap disables the icon, and it is enabled again here on every bind. So one row posts at
        // most one event until getView runs for it again.
        holder.follow.setEnabled(true);
        holder.follow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.setEnabled(false);
                // A true tag means the user is already followed, so userresultNfollow is posted;
                // otherwise userresultfollow is. Both events carry the item's pubid as pkid and
                // its pfid as pfid.
                if ((Boolean) v.getTag()) {
                    Event.DiscoverFollowEvent event = new Event.DiscoverFollowEvent();
                    event.setTag("userresultNfollow");
                    event.setPkid(item.getPubid());
                    event.setPfid(item.getPfid());
                    EventBus.getDefault().post(event);
                } else {
                    Event.DiscoverFollowEvent event = new Event.DiscoverFollowEvent();
                    event.setTag("userresultfollow");
                    event.setPkid(item.getPubid());
                    event.setPfid(item.getPfid());
                    EventBus.getDefault().post(event);
                }
            }
        });
        return convertView;
    }

    /**
     * Parses the string into a Uri and hands it to Fresco, which loads the image into the view.
     */
    public void loadImage(String uri, SimpleDraweeView iv) {
        Uri productUri = Uri.parse(uri);
        iv.setImageURI(productUri);
    }
}
