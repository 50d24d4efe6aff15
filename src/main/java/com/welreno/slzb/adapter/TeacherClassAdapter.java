/*
 * Lists a teacher's classes, one class name per row, inflated from college_item_view. setData
 * swaps the backing list without refreshing; the list view updates after notifyDataSetChanged. The
 * constructor also builds image display options for a default avatar placeholder.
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
import com.welreno.slzb.dataobject.TeacherClassObj;
import com.welreno.slzb.util.storage.WxhStorage;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

public class TeacherClassAdapter extends BaseAdapter {
    private Context mContext;
    private WxhStorage myapp;
    private List<TeacherClassObj> mList;
    /**
     * Universal Image Loader options: the default avatar is shown for an empty URI, on failure and
     * while loading. The image is cached in memory and on disk, scaled exactly to the target size
     * and decoded as RGB_565.
     */
    private DisplayImageOptions options;

    public TeacherClassAdapter(Context context, List<TeacherClassObj> list, WxhStorage myapp) {
        mContext = context;
        mList = list;
        this.myapp = myapp;
        // RGB_565 takes 2 bytes per pixel against 4 for ARGB_8888, halving bitmap memory at the
        // cost of alpha.
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.im_group_default_user_avatar)
                .showImageOnFail(R.drawable.im_group_default_user_avatar)
                .showImageOnLoading(R.drawable.im_group_default_user_avatar).cacheInMemory(true)
                .cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565).resetViewBeforeLoading(false).build(); // 构建完成

    }

    /**
     * Replaces the reference only; call notifyDataSetChanged afterwards.
     */
    public void setData(List<TeacherClassObj> list) {
        mList = list;
    }

    @Override
    public int getCount() {
        // The list must be non-null, since both getCount and getItem read it directly.
        return mList.size();
    }

    @Override
    public TeacherClassObj getItem(int position) {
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
            // The row keeps its XML root layout parameters because it is inflated against the
            // parent without attaching.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.college_item_view, parent, false);
            holder.college_name_txt = (TextView) convertView.findViewById(R.id.college_name_txt);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }


        TeacherClassObj obj = getItem(position);
        // Each row shows only the class name; a null name leaves the text view empty.
        holder.college_name_txt.setText(obj.getClassname());

        return convertView;
    }

    public class ViewHolder {
        TextView college_name_txt;
    }

}
