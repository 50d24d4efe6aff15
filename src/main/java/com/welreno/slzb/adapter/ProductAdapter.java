/*
 * Shows product cards through MultiItemTypeAdapter with a single view delegate that accepts every
 * item, so all rows use the layout id given to the constructor. Each card switches between a price
 * area and a "study" area by store type, shows a struck-through old price only when it differs
 * from the current price, loads a half-width thumbnail and picks a badge. Tapping the study button
 * goes through openProductDetail, which starts the detail screen with the product and the fromPage
 * label passed in at construction.
 */
package com.welreno.slzb.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.welreno.slzb.R;
import com.welreno.slzb.adapter.base.ItemViewDelegate;
import com.welreno.slzb.adapter.base.ViewHolder;
import com.welreno.slzb.dataobject.ProductInfo;
import com.welreno.slzb.product.ProductDetailedActivity;
import com.welreno.slzb.util.storage.WxhStorage;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.fresco.helper.ImageLoader;

import java.util.List;

public class ProductAdapter<T> extends MultiItemTypeAdapter<ProductInfo> {
    protected Context mContext;
    protected int mLayoutId;
    protected List<ProductInfo> mDatas;
    protected LayoutInflater mInflater;
    private WxhStorage myapp;
    /**
     * Label handed on to the detail screen with every product opened from this adapter.
     */
    private String fromPage;

    public ProductAdapter(Context context, final int layoutId, List<ProductInfo> datas, String fromPage) {
        super(context, datas);
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mLayoutId = layoutId;
        mDatas = datas;
        this.myapp = WxhStorage.getInstance();
        this.fromPage = fromPage;
        addItemViewDelegate(new ItemViewDelegate<ProductInfo>() {
            @Override
            public int getItemViewLayoutId() {
                return layoutId;
            }

            @Override
            public boolean isForViewType(ProductInfo item, int position) {
                // Returning true for every item makes this the only view type, so every row is
                // bound by convert below.
                return true;
            }

            @Override
            public void convert(ViewHolder holder, final ProductInfo item, int position) {
                // A null or empty storetype becomes "", so only an exact "free" shows the study
                // area and anything else shows the price area.
                String storeType = "";
                if (!TextUtils.isEmpty(item.storetype)) {
                    storeType = item.storetype;
                }
                if ("free".equals(storeType)) {
                    holder.setVisible(R.id.ll_price_container, View.GONE);
                    holder.setVisible(R.id.ll_study_container, View.VISIBLE);
                } else {
                    holder.setVisible(R.id.ll_price_container, View.VISIBLE);
                    holder.setVisible(R.id.ll_study_container, View.GONE);
                }

                holder.setText(R.id.tv_study_num, "已有" + item.getPaycount() + "人学习");
                // The listener is set on every bind so a recycled row opens the item it now shows,
                // not the one it was first bound to.
                holder.setOnClickListener(R.id.tv_study_now, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        openProductDetail(item);
                    }
                });

                TextView oldPriceTv = holder.getView(R.id.old_price);
                holder.setText(R.id.news_title, item.getName());
                // Equal price strings hide the old price; otherwise the strike-through flag is
                // ORed into the existing paint flags so other text flags are kept.
                if (item.getPrice().equals(item.getOldPrice())) {
                    oldPriceTv.setVisibility(View.GONE);
                } else {
                    oldPriceTv.setVisibility(View.VISIBLE);
                    oldPriceTv.getPaint().setFlags(oldPriceTv.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG); // 设置中划线
                    oldPriceTv.setText("￥" + item.getOldPrice());
                }
                // The thumbnail width is half the item's image width, or half the screen width
                // when none is given, for example imgWidth 800 gives 400, while 0 on a 1080-pixel
                // screen gives 540.
                int screenWidth = item.getImgWidth();// 宽度 像素
                if (screenWidth <= 0) {
                    screenWidth = myapp.getScreenWidth() / 2;
                } else {
                    screenWidth = screenWidth / 2;
                }
                String imgUrl = myapp.getImageAddress() + item.getImg() + "?imageMogr2/thumbnail/" + screenWidth + "x";

                SimpleDraweeView view = holder.getView(R.id.news_pic);
                ImageLoader.loadImage(view, imgUrl, 400, 400);

                // The price text is written when the price is not exactly "0", and cleared
                // otherwise.
                if (!item.getPrice().equals("0")) {
                    holder.setText(R.id.price_txt, "￥" + item.getPrice());
                } else {
                    holder.setText(R.id.price_txt, "");
                }

                // The trial badge takes priority over the discount badge, and INVISIBLE rather
                // than GONE keeps the badge's space so card layouts stay aligned.
                if (item.getTryout() != null && Integer.valueOf(item.getTryout()) > 0) {
                    holder.setVisible(R.id.discount, View.VISIBLE);
                    holder.setImageResource(R.id.discount, R.mipmap.icon_discover_shiyong);
                } else if (!TextUtils.isEmpty(item.getDiscounttag())) {
                    holder.setVisible(R.id.discount, View.VISIBLE);
                    holder.setImageResource(R.id.discount, R.mipmap.icon_product_discount);
                } else {
                    holder.setVisible(R.id.discount, View.INVISIBLE);
                }

            }
        });
    }

    /**
     * 打开商品详情
     */
    public void openProductDetail(ProductInfo info) {
        // A null product is ignored, so no detail screen is started.
        if (info == null) {
            return;
        }
        Intent productIntent = new Intent(mContext, ProductDetailedActivity.class);
        // The whole ProductInfo goes into the intent, so it must be a type Intent extras accept.
        productIntent.putExtra("product", info);
        productIntent.putExtra("fromPage", fromPage);
        mContext.startActivity(productIntent);
    }
}
