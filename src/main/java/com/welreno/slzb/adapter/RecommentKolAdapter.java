/*
 * Binds DynamicWall entries to small rows of a circular avatar and a name, using the Universal
 * Image Loader singleton with one option set built in the constructor. getView recycles rows
 * through a ViewHolder in the view tag and reads the image base address from the WxhStorage
 * singleton on each call. A position outside the list returns the row without binding it.
 */
package com.welreno.slzb.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welreno.slzb.R;
import com.welreno.slzb.dataobject.DynamicWall;
import com.welreno.slzb.util.image.CircleImageView;
import com.welreno.slzb.util.image.DisplayUtil;
import com.welreno.slzb.util.storage.WxhStorage;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

public class RecommentKolAdapter extends BaseAdapter {
    /**
     * This field is package-private, so classes in the same package can read or replace the list;
     * getCount follows its current size.
     */
    List<DynamicWall> mData;
    private Context mContext;

    public RecommentKolAdapter(Context context, List<DynamicWall> data) {
        mData = data;
        mContext = context;
        //头像
        headOption = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.im_group_default_user_avatar)
                .showImageForEmptyUri(R.mipmap.im_group_default_user_avatar)
                .showImageOnFail(R.mipmap.im_group_default_user_avatar)
                .cacheInMemory(true).cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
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

    private static class ViewHolder {

        CircleImageView headIv;

        TextView nameTv;
    }

    /**
     * Shared by every avatar load: the default avatar shows while loading, on failure and for an
     * empty URI, and bitmaps are cached in memory and on disk as RGB_565.
     */
    protected DisplayImageOptions headOption;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.recomment_kol_item_view, parent, false);
            viewHolder.headIv = (CircleImageView) convertView.findViewById(R.id.kol_headimg);
            viewHolder.nameTv = (TextView) convertView.findViewById(R.id.kol_name);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Binding is skipped when the position is at or past the list's size, so the row keeps
        // whatever it showed before.
        if(mData.size() > position){
            DynamicWall dw = mData.get(position);
            String name = dw.getPfname();
            if(!TextUtils.isEmpty(dw.getHeadimg())){
                // The thumbnail width is the dip2px value for 72; for example, a value of 216
                // gives the suffix ?imageMogr2/thumbnail/216x.
                String headurl = WxhStorage.getInstance().getImageAddress() + dw.getHeadimg() +"?imageMogr2/thumbnail/" + DisplayUtil.dip2px(mContext.getResources(),72) + "x";
                ImageLoader.getInstance().displayImage(headurl, viewHolder.headIv, headOption);
            } else {
                // Passing null makes the loader show the empty-URI image, the default avatar, so a
                // recycled row does not keep another user's picture.
                ImageLoader.getInstance().displayImage(null, viewHolder.headIv, headOption);
            }
            if(!TextUtils.isEmpty(name)){
                viewHolder.nameTv.setText(name);
            } else {
                // Setting empty text clears a name left over from a recycled row.
                viewHolder.nameTv.setText("");
            }
        }
        return convertView;
    }
}
