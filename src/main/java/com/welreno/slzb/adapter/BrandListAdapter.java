/*
 * Lists BrandObj entries as a letter-grouped brand list, with a name and an optional label image
 * on each row. The constructor fixes the image height and the image loader options once. getView
 * then builds a thumbnail URL from the shared WxhStorage instance's image address and hands it to
 * the ImageLoader singleton. Letter headers use the SectionIndexer methods below and show a letter
 * only on the first row of its group, so the rows for a letter sit under one header only when the
 * list is sorted by that letter.
 */
package com.welreno.slzb.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.welreno.slzb.R;
import com.welreno.slzb.dataobject.BrandObj;
import com.welreno.slzb.util.image.DisplayUtil;
import com.welreno.slzb.util.storage.WxhStorage;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

/**
 * 全部品牌列表Adapter
 */
public class BrandListAdapter extends BaseAdapter implements SectionIndexer{
    private LayoutInflater mLayoutInflater;
    private List<BrandObj> mData;
    private WxhStorage myapp;
    protected DisplayImageOptions options;
    private int picHeight;

    public BrandListAdapter(List<BrandObj> data, Context context) {
        mLayoutInflater = LayoutInflater.from(context);
        this.mData = data;
        myapp = WxhStorage.getInstance();

        // The label image height is 25dp converted to pixels; the requested thumbnail width is 2.4
        // times this height.
        picHeight = DisplayUtil.dip2px(context.getResources(), 25.0F);

        // Images skip the memory cache and are cached on disk only, are decoded down to exactly
        // the target size, and use RGB_565, two bytes per pixel with no alpha.
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(false).cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    @Override
    public int getCount() {
        // Null data counts as empty.
        return mData == null ? 0 : mData.size();
    }

    @Override
    public BrandObj getItem(int position) {
        return mData.get(position);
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
            convertView = mLayoutInflater.inflate(R.layout.brand_list_item, parent,false);
            holder.letterTv = (TextView)convertView.findViewById(R.id.letter_tv);
            holder.nameTv = (TextView)convertView.findViewById(R.id.brand_name);
            holder.pic = (ImageView)convertView.findViewById(R.id.brand_img);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }
        BrandObj obj = getItem(position);

        if(!TextUtils.isEmpty(obj.getStorename())){
            holder.nameTv.setText(obj.getStorename());
        }else {
            holder.nameTv.setText("");
        }

        // 品牌图片
        holder.pic.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(obj.getLableimg())){
            // picHeight*2.4D is a double, so the width prints with a decimal; for example,
            // picHeight 50 gives "thumbnail/120.0x50".
            String imgUrl = myapp.getImageAddress()+obj.getLableimg()+"?imageMogr2/thumbnail/"+ (picHeight*2.4D) +"x"+picHeight;
            ImageLoader.getInstance().displayImage(imgUrl, holder.pic, options);
            holder.pic.setVisibility(View.VISIBLE);
        }

        //显示字母
        int section = getSectionForPosition(position);
        // With sort letters A, B, B, rows 0 and 1 show their letters and row 2 hides its header.
        if(position == getPositionForSection(section)){
            holder.letterTv.setVisibility(View.VISIBLE);
            holder.letterTv.setText(obj.getSortLetters());
        }else{
            holder.letterTv.setVisibility(View.GONE);
        }

        return convertView;
    }

    //根据Item的position获取分类的首字母Char的ascii值
    @Override
    public int getSectionForPosition(int position) {
        // The section is the first character's code; for example, "B" gives 66. The sort string
        // must be non-null and non-empty, or charAt throws.
        return mData.get(position).getSortLetters().charAt(0);
    }

    //根据分类的首字母Char的ascii值获取其第一次出现该首字母的位置
    @Override
    public int getPositionForSection(int section) {
        // Scans from the top and returns the first row whose uppercased first character equals the
        // section, or -1 when none does.
        for(int i = 0; i < getCount(); i++){
            char s = mData.get(i).getSortLetters().toUpperCase().charAt(0);
            if (s == section){
                return i;
            }
        }
        return -1;
    }

    @Override
    public Object[] getSections() {
        // No section objects are supplied; only the two position-mapping methods are used.
        return null;
    }

    static class ViewHolder {
        TextView letterTv; //字母
        TextView nameTv; //名字
        ImageView pic;//品牌图片
    }
}
