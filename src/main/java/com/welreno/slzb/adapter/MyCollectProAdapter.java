/*
 * Binds a list of favorited products to rows that show a name, a thumbnail, the current price, a
 * struck-through old price and a stock state. The constructor fixes the thumbnail size and loader
 * options once. getView reuses row views through a ViewHolder kept as the view's tag, and sets
 * both the present and the absent case of every field, so a reused row never keeps values from the
 * product it showed before. The list passed in is kept by reference, so changes to it show only
 * after the adapter is notified.
 */
package com.welreno.slzb.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welreno.slzb.R;
import com.welreno.slzb.dataobject.PublishProduct;
import com.welreno.slzb.util.image.DisplayUtil;
import com.welreno.slzb.util.storage.WxhStorage;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的收藏-商品adapter
 */
public class MyCollectProAdapter extends BaseAdapter {
    /**
     * The constructor replaces this with the caller's list, so the empty list only exists until
     * construction finishes.
     */
    private List<PublishProduct> mData = new ArrayList<>();
    /**
     * Shared by every row: images are cached on disk but not in memory, and one default drawable
     * covers an empty URI, loading and failure.
     */
    private DisplayImageOptions options;
    /**
     * Pixel size computed once from 72 through DisplayUtil.dip2px and appended to every image URL
     * as the thumbnail size.
     */
    private int length;
    private Context mContext;

    public MyCollectProAdapter(Context context, List<PublishProduct> savedCameras) {
        this.mContext = context;
        // The reference is stored without copying, so getCount and getItem always read the
        // caller's list as it is at that moment.
        this.mData = savedCameras;
        length = DisplayUtil.dip2px(mContext.getResources(), 72); // 图片大小
        // 配置设置
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.default_image_bg) // 在空URI的时候显示的图片
                .showImageOnFail(R.drawable.default_image_bg)      // 加载失败时显示图片
                .showImageOnLoading(R.drawable.default_image_bg)   // 图片加载时显示图片
                .cacheInMemory(false) // 不缓存到内存
                .cacheOnDisk(true)    // 缓存到sd卡
                .imageScaleType(ImageScaleType.EXACTLY) // 设置图片的缩放方式
                .bitmapConfig(Bitmap.Config.RGB_565)    // 设置图片的解码类型
                .resetViewBeforeLoading(false)
                .build();
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public PublishProduct getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so an item's id changes whenever items before it are
        // added or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A null convertView means a brand-new row: it is inflated and its child views are looked
        // up once into a holder stored as the tag, and a reused row gets that holder back instead
        // of searching again.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.my_collect_product_item, parent, false);
            holder.productNameTv = (TextView) convertView.findViewById(R.id.product_name);
            holder.priceTv = (TextView) convertView.findViewById(R.id.price_txt);
            holder.oldPriceTv = (TextView) convertView.findViewById(R.id.old_price_txt);
            holder.prodout_img = (ImageView) convertView.findViewById(R.id.prodout_img);
            holder.shoppingcarIv = (ImageView) convertView.findViewById(R.id.shoppingcar_iv);
            holder.stock_zero_rl = (RelativeLayout) convertView.findViewById(R.id.stock_zero_rl);
            holder.main_ll = (LinearLayout) convertView.findViewById(R.id.main_ll);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }
        PublishProduct product = getItem(position);
        // 商品名称
        if (!TextUtils.isEmpty(product.getName())) {
            holder.productNameTv.setText(product.getName());
        }else {
            holder.productNameTv.setText("");
        }
        // 商品图片
        if (!TextUtils.isEmpty(product.getImg())) {
            // The URL joins the storage image address, the product's image path and a thumbnail
            // query sized by length.
            String url = WxhStorage.getInstance().getImageAddress()+product.getImg()+"?imageMogr2/thumbnail/"+length+"x";
            ImageLoader.getInstance().displayImage(url, holder.prodout_img, options);
        } else {
            // Without an image path no load starts and the default drawable is set directly.
            holder.prodout_img.setImageResource(R.drawable.default_image_bg);
        }
        // 商品价格
        if (!TextUtils.isEmpty(product.getPrice())) {
            holder.priceTv.setText(product.getPrice());
        }else {
            holder.priceTv.setText("");
        }
        // 老价格
        if (!TextUtils.isEmpty(product.getOldPrice()) && !product.getOldPrice().equals(product.getPrice())) {
            holder.oldPriceTv.setVisibility(View.VISIBLE);
            holder.oldPriceTv.setText(product.getOldPrice());
            // Strike-through is added to the paint's other flags, which are kept.
            holder.oldPriceTv.getPaint().setFlags(holder.oldPriceTv.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG); // 中间一条删除线
        }else {
            holder.oldPriceTv.setVisibility(View.INVISIBLE);
            holder.oldPriceTv.setText("");
        }
        // 库存为0时，整体变灰色
        if (!TextUtils.isEmpty(product.getStock()) && Integer.valueOf(product.getStock())>0) {
            holder.stock_zero_rl.setVisibility(View.GONE);
            holder.shoppingcarIv.setImageResource(R.mipmap.icon_collection_pro_car_click);
            holder.main_ll.setBackgroundColor(Color.parseColor("#FEFEFE"));
            holder.priceTv.setTextColor(mContext.getResources().getColor(R.color.wxh_black_color));
            holder.productNameTv.setTextColor(mContext.getResources().getColor(R.color.wxh_black_color));
        }else {
            holder.stock_zero_rl.setVisibility(View.VISIBLE);
            holder.shoppingcarIv.setImageResource(R.mipmap.icon_collection_pro_car_unclick);
            holder.main_ll.setBackgroundColor(Color.parseColor("#F2F2F2"));
            holder.priceTv.setTextColor(mContext.getResources().getColor(R.color.strikethrough_text));
            holder.productNameTv.setTextColor(mContext.getResources().getColor(R.color.strikethrough_text));
        }

        return convertView;
    }

    /**
     * Holds the child views found once per inflated row, so rebinding only sets values.
     */
    public class ViewHolder {
        TextView productNameTv; // 产品名称
        TextView priceTv;       // 现价
        TextView oldPriceTv;    // 原价
        ImageView shoppingcarIv; // 购物车
        ImageView prodout_img;   // 产品图片
        RelativeLayout stock_zero_rl; // 库存为0时显示在图片上
        LinearLayout main_ll;    // 内容整体布局
    }
}
