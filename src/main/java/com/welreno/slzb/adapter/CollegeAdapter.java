/*
 * A list adapter that shows each College's school name in the college_item_view row layout.
 * getView inflates a row only when none is recycled and keeps its TextView in a ViewHolder stored
 * in the view tag. setData swaps the list without notifying the adapter. The constructor builds
 * image options that use the default avatar placeholder for every state.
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
import com.welreno.slzb.dataobject.College;
import com.welreno.slzb.util.storage.WxhStorage;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

public class CollegeAdapter extends BaseAdapter {

    private Context mContext;
    private List<College> mList;
    private WxhStorage myapp;
    private DisplayImageOptions options;

    /**
     * The caller must call notifyDataSetChanged afterwards, and the list must be non-null because
     * getCount calls size() on it.
     */
    public void setData(List<College> list) {
        this.mList = list;
    }

    public CollegeAdapter(Context context, List<College> mList, WxhStorage myapp) {
        this.mContext = context;
        this.mList = mList;
        this.myapp = myapp;
        // The same default avatar drawable covers the empty, failed and loading states, with
        // memory and disk caching.
        this.options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.im_group_default_user_avatar) // 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.im_group_default_user_avatar) // 设置图片加载/解码过程中错误时候显示的图片
                .showImageOnLoading(R.drawable.im_group_default_user_avatar) // 设置图片下载期间显示的图片
                .cacheInMemory(true) // 设置下载的图片是否缓存在内存中
                .cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .resetViewBeforeLoading(false)
                .build();
    }

    @Override
    public int getCount() {
        // There is no null guard; a null list throws here.
        return mList.size();
    }

    @Override
    public College getItem(int position) {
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
            // Inflating with the parent but not attaching lets the row pick up the parent's layout
            // params.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.college_item_view, parent, false);
            holder.college_name_txt = (TextView) convertView.findViewById(R.id.college_name_txt); //学校
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        College item = getItem(position);
        // A recycled row always has its text overwritten, so no stale name remains.
        holder.college_name_txt.setText(item.getSchoolName());
        return convertView;
    }

    /**
     * As a non-static inner class, each holder keeps a reference to its adapter.
     */
    public class ViewHolder {
        public TextView college_name_txt;
    }
}
