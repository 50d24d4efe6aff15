/*
 * Shows up to eight participant avatars in a grid, each as a round image sized to the spaceWidth
 * given by the caller. Avatar URLs join the shared image address, the participant's head image
 * path and a thumbnail suffix, and Universal Image Loader loads them with a default avatar for
 * empty or failed URLs.
 */
package com.welreno.slzb.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;

import com.welreno.slzb.R;
import com.welreno.slzb.dataobject.Participants;
import com.welreno.slzb.util.image.CircularImage;
import com.welreno.slzb.util.storage.WxhStorage;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

public class ProParticipateAdapter extends BaseAdapter {
    private Context mContext;
    private int spaceWidth;
    private List<Participants> mData;

    private WxhStorage myapp;
    protected ImageLoader imageLoader;
    /**
     * Memory and disk caching are both on, and resetViewBeforeLoading(false) lets a recycled cell
     * keep its old avatar until the new one arrives.
     */
    protected DisplayImageOptions options;

    public ProParticipateAdapter(Context context, List<Participants> list, int spaceWidth) {
        mData = list;
        this.spaceWidth = spaceWidth;
        this.mContext = context;

        myapp = WxhStorage.getInstance();
        imageLoader = ImageLoader.getInstance();
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.mipmap.im_group_default_user_avatar)
                .showImageOnFail(R.mipmap.im_group_default_user_avatar)
                .cacheInMemory(true).cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .resetViewBeforeLoading(false).build();
    }

    @Override
    public int getCount() {
        // The grid is capped at eight cells, for example 12 participants still give 8 avatars,
        // while an empty list gives none.
        return mData.size() <= 8 ? mData.size() : 8;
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
        Holder mHolder = null;
        final Participants mParticipants = mData.get(position);
        if (convertView == null) {
            mHolder = new Holder();
            // Inflated without a parent, so the layout's own root parameters are not applied; only
            // the avatar's size is set below.
            convertView = View.inflate(mContext, R.layout.product_like_user_item, null);
            mHolder.user_img = (CircularImage) convertView
                    .findViewById(R.id.user_img);
            convertView.setTag(mHolder);
        } else {
            mHolder = (Holder) convertView.getTag();
        }
        // The cast requires the avatar's parent in product_like_user_item to be a RelativeLayout;
        // width and height are written on the existing params object each bind so recycled cells
        // also take the current spaceWidth.
        RelativeLayout.LayoutParams layoutPara = (RelativeLayout.LayoutParams) mHolder.user_img
                .getLayoutParams();
        layoutPara.width = spaceWidth;
        layoutPara.height = spaceWidth;

        // The suffix asks for a 108-pixel-wide thumbnail whatever spaceWidth is.
        String headimg = myapp.getImageAddress() + mParticipants.getHeadimg() + "?imageMogr2/thumbnail/108x";
        imageLoader.displayImage(headimg, mHolder.user_img, options);

        return convertView;
    }

    static class Holder {
        CircularImage user_img;
    }
}
