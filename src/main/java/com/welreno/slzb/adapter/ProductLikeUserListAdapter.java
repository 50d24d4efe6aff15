/*
 * Shows the users who liked a product, each with a blurred avatar, a name and a follow/unfollow
 * button. Rows are recycled through a Holder kept in the view tag. Tapping the button does no
 * network work here. It disables the button and posts a HometItemPayClickEvent on the default
 * EventBus. The event carries the user's pfid, the product id given to the constructor and the row
 * position, so a subscriber can act and then refresh the list.
 */
package com.welreno.slzb.adapter;

import android.app.Application;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welreno.slzb.R;
import com.welreno.slzb.dataobject.ProductLikeUser;
import com.welreno.slzb.util.event.Event;
import com.welreno.slzb.util.image.RoundedCornersImage;
import com.welreno.slzb.util.storage.WxhStorage;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import de.greenrobot.event.EventBus;

import java.util.List;

public class ProductLikeUserListAdapter extends BaseAdapter {

    private List<ProductLikeUser> mData;
    private int mResource;
    protected ImageLoader imageLoader;
    protected DisplayImageOptions options;
    private Application mContext;
    private WxhStorage myapp;
    /**
     * Product id copied into every follow event that this adapter posts.
     */
    private String mPkid;

    public ProductLikeUserListAdapter(Application context, List<ProductLikeUser> data, int res, WxhStorage myapp, String pkid) {
        mData = data;
        mResource = res;
        mContext = context;
        this.myapp = myapp;
        this.mPkid = pkid;
        imageLoader = ImageLoader.getInstance();

        // The default user avatar is shown while loading, for an empty URI and on failure.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.im_group_default_user_avatar)
                .showImageForEmptyUri(R.mipmap.im_group_default_user_avatar)
                .showImageOnFail(R.mipmap.im_group_default_user_avatar)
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ProductLikeUser item = mData.get(position);
        String userHeader = myapp.getImageAddress() + item.getHeadimg();
        // A Holder is created only when a row is inflated. The getTag call below then reads it for
        // both new and recycled rows.
        if (convertView == null) {
            Holder holder = new Holder();
            convertView = View.inflate(mContext, mResource, null);
            holder.user_img = (RoundedCornersImage) convertView.findViewById(R.id.user_img);
            holder.user_name = (TextView) convertView.findViewById(R.id.user_name);
            holder.follow_btn = (ImageView) convertView.findViewById(R.id.follow_btn);
            convertView.setTag(holder);
        }
        Holder holder = (Holder) convertView.getTag();
        // With no head image the default avatar replaces whatever the view last showed.
        if (!TextUtils.isEmpty(item.getHeadimg())) {
            StringBuilder sb = new StringBuilder();
            // Builds the image address, the head image path, "?imageMogr2/blur/50x5", then
            // "/thumbnail/<screen width>x". With a screen width of 1080 the URL ends in
            // "blur/50x5/thumbnail/1080x".
            sb.append(myapp.getImageAddress()).append(item.getHeadimg()).append("").append("?imageMogr2/blur/50x5").append("/thumbnail/");
            sb.append(myapp.getScreenWidth()).append("x");
            String icon = sb.toString();
            imageLoader.displayImage(icon, holder.user_img, options);
        } else {
            imageLoader.displayImage(null, holder.user_img, options);
        }
        holder.user_name.setText(item.getPfname());
        // The button is hidden on the row for the signed-in profile, found by matching pfid
        // against myapp.getPfprofileId(). A null pfid takes the else branch and shows the button.
        if (item.getPfid() != null && item.getPfid().equals(myapp.getPfprofileId())) {
            holder.follow_btn.setVisibility(View.GONE);
        } else {
            holder.follow_btn.setVisibility(View.VISIBLE);
            // The follow state is stored as the button's tag ("0" not followed, "1" followed) so
            // the click listener can read it at click time. getIffollow must not return null.
            if (item.getIffollow().equals("0")) {
                //未关注
                holder.follow_btn.setTag("0");
                holder.follow_btn.setImageResource(R.mipmap.btn_me_follow);
            } else {
                //已关注
                holder.follow_btn.setTag("1");
                holder.follow_btn.setImageResource(R.mipmap.btn_me_unfollow);
            }
        }
        // The button is re-enabled on every bind because a click disables it. It becomes enabled
        // again only when this row is bound again.
        holder.follow_btn.setEnabled(true);
        holder.follow_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabling the button stops repeated taps from posting duplicate events before
                // the list is refreshed.
                v.setEnabled(false);
                String ifFollow = (String) v.getTag();
                Event.HometItemPayClickEvent event = new Event.HometItemPayClickEvent();
                event.setPfid(item.getPfid());
                event.setPkid(mPkid);
                event.setIndex(position);
                // Tag "1" (already followed) posts "postfollow". Any other tag, including a
                // missing one, posts "postNfollow".
                if ("1".equals(ifFollow)) {
                    event.setTag("postfollow");
                } else {
                    event.setTag("postNfollow");
                }
                EventBus.getDefault().post(event);
            }
        });
        return convertView;
    }

    static class Holder {
        TextView  user_name;
        RoundedCornersImage user_img;
        ImageView follow_btn;
    }
}
