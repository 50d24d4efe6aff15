/*
 * Binds a list of Recommendlist users to rows that each show only a circular avatar, loaded
 * asynchronously through the Universal Image Loader singleton. The constructor keeps the data, the
 * row layout id and a WxhStorage object. getView later asks that WxhStorage object for the screen
 * width and the image base address. getView reuses rows through a Holder kept in the view tag,
 * sizes the avatar as a square derived from the screen width, and builds the avatar URL from the
 * base address, the user's headimg path and a fixed thumbnail query.
 */
package com.welreno.slzb.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;

import com.welreno.slzb.R;
import com.welreno.slzb.dataobject.Recommendlist;
import com.welreno.slzb.util.image.CircularImage;
import com.welreno.slzb.util.image.DisplayUtil;
import com.welreno.slzb.util.storage.WxhStorage;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

public class RecommentAdapter extends BaseAdapter {

    private List<Recommendlist> mData;
    private int mResource;
    private Context mContext;
    /**
     * Supplies the screen width and image base address that every getView call reads.
     */
    private WxhStorage myapp;

    public RecommentAdapter(Context context, List<Recommendlist> data,
                            int resource, WxhStorage wxhStorage) {
        mData = data;
        mResource = resource;
        mContext = context;
        this.myapp = wxhStorage;
        imageLoader = ImageLoader.getInstance();
        // Bitmaps are cached on disk but not in memory, so a row scrolled back into view is
        // decoded again from the disk cache; an empty or failed URI shows the default avatar.
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.mipmap.im_group_default_user_avatar) // resource
                // 或
                // drawable
                .showImageOnFail(R.mipmap.im_group_default_user_avatar) // resource或drawable
                .cacheInMemory(false).cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565)
                // 设置图片以如何的编码方式显示
                .resetViewBeforeLoading(false)
                // 设置图片在下载前是否重置，复位
                .build(); // 构建完成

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

    static class Holder {
        CircularImage user_img;
    }

    protected ImageLoader imageLoader;
    protected DisplayImageOptions options;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Recommendlist user = mData.get(position);
        Holder hold;

        if (convertView == null) {
            hold = new Holder();
            convertView = View.inflate(mContext, mResource, null);
            hold.user_img = (CircularImage) convertView.findViewById(R.id.user_img);
            convertView.setTag(hold);
        } else {
            hold = (Holder) convertView.getTag();
        }

        // Six avatars share the screen width minus the dip2px value for 94. For example, on a 1080
        // px screen where that value is 282, each side is (1080 - 282) / 6 = 133 px, and integer
        // division drops the remainder.
        int img_w = (this.myapp.getScreenWidth() - DisplayUtil.dip2px(mContext.getResources(),94)) / 6;
        // The params object is changed in place, and the cast requires user_img to sit directly in
        // a RelativeLayout; any other parent throws a ClassCastException.
        RelativeLayout.LayoutParams img_rl_lp = (RelativeLayout.LayoutParams) hold.user_img.getLayoutParams();
        img_rl_lp.width = img_w;
        img_rl_lp.height = img_w;
        // The suffix is a Qiniu imageMogr2 thumbnail request that fixes the width at 120 and
        // leaves the height to follow the aspect ratio.
        String url = this.myapp.getImageAddress() + user.getHeadimg() + "?imageMogr2/thumbnail/120x";
        imageLoader.displayImage(url, hold.user_img, options);

        return convertView;
    }
}
