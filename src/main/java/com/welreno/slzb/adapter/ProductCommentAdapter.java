/*
 * Lists the goods of an order inside the product comment layout, showing each item's picture and
 * name. Pictures load through Universal Image Loader from the shared image address plus the item's
 * image path, and the row's submit-comment area is hidden when a row is first inflated. The goods
 * list and the WxhStorage instance come from the caller.
 */
package com.welreno.slzb.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.welreno.slzb.R;
import com.welreno.slzb.dataobject.GoodsInfos;
import com.welreno.slzb.util.storage.WxhStorage;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

public class ProductCommentAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * The empty ArrayList is replaced by the constructor argument, so getCount reads the caller's
     * list.
     */
    private List<GoodsInfos> mDlist = new ArrayList<GoodsInfos>();

    private WxhStorage myapp;
    protected ImageLoader imageLoader;
    /**
     * A placeholder is shown only for an empty URI; EXIF orientation is honoured, and the view is
     * reset before loading so recycled rows do not show the previous picture.
     */
    protected DisplayImageOptions options;

    public ProductCommentAdapter(Context context, List<GoodsInfos> goodslist, WxhStorage myapp) {
        this.mContext = context;
        this.mDlist = goodslist;
        this.myapp = myapp;

        imageLoader = ImageLoader.getInstance();
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.mipmap.favorites_picture_icon_2)
                .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565).resetViewBeforeLoading(true)
                .build();
    }

    @Override
    public int getCount() {
        return mDlist.size();
    }

    @Override
    public GoodsInfos getItem(int position) {
        return mDlist.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.product_comment_view, parent, false);
            viewHolder.beizhu_txt = (TextView) convertView.findViewById(R.id.beizhu_txt);
            viewHolder.quality_bar = (RatingBar) convertView.findViewById(R.id.quality_bar);
            viewHolder.product_name = (TextView) convertView.findViewById(R.id.product_name);
            viewHolder.prodout_img = (ImageView) convertView.findViewById(R.id.prodout_img);
            ((View) convertView.findViewById(R.id.submit_comment).getParent()).setVisibility(View.GONE);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        GoodsInfos mGoodsInfos = getItem(position);
        // Image URL is the image address with the item's pimg path appended, with no size suffix.
        String address = myapp.getImageAddress() + mGoodsInfos.getPimg();
        imageLoader.displayImage(address, viewHolder.prodout_img, options);
        viewHolder.product_name.setText(mGoodsInfos.getName());
        return convertView;
    }

    class ViewHolder {
        TextView beizhu_txt, product_name;
        ImageView prodout_img;
        RatingBar quality_bar;
    }

}
