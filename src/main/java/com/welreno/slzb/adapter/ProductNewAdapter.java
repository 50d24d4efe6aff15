/*
 * Binds ProductInfo items to product cards through MultiItemTypeAdapter, using a single
 * ItemViewDelegate that accepts every item and uses the layout id passed in. Each bind switches
 * the card between a free layout (study count and a "立即学习" button) and a paid layout (price,
 * struck-through old price and a "立即购买" button). It loads a thumbnail sized from the item or the
 * screen width, and picks a trial or discount badge. The action button calls openProductDetail,
 * which opens ProductDetailedActivity with the item and the fromPage label given to the
 * constructor.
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

public class ProductNewAdapter<T> extends MultiItemTypeAdapter<ProductInfo> {
    protected Context mContext;
    protected int mLayoutId;
    protected List<ProductInfo> mDatas;
    protected LayoutInflater mInflater;
    private WxhStorage myapp;
    private String fromPage;

    public ProductNewAdapter(final Context context, final int layoutId, List<ProductInfo> datas,String fromPage) {
        super(context, datas);
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mLayoutId = layoutId;
        mDatas = datas;
        myapp = WxhStorage.getInstance();
        this.fromPage = fromPage;
        // The delegate is registered in the constructor. Because isForViewType always returns
        // true, every position uses layoutId.
        addItemViewDelegate(new ItemViewDelegate<ProductInfo>() {
            @Override
            public int getItemViewLayoutId() {
                return layoutId;
            }

            @Override
            public boolean isForViewType(ProductInfo item, int position) {
                return true;
            }

            @Override
            public void convert(ViewHolder viewHolder, final ProductInfo item, int position) {
                // A null or empty storetype becomes "", so it never equals "free" and the card
                // takes the paid branch.
                String storeTypeText = "";
                if (!TextUtils.isEmpty(item.storetype)) {
                    storeTypeText = item.storetype;
                }
                String studyText;
                String paycount = item.getPaycount();
                // With paycount "12", a free item reads "已有12人学习" and a paid item reads "已有12人购买".
                // A null paycount is joined as the text "null".
                if ("free".equals(storeTypeText)) {
                    viewHolder.setVisible(R.id.ll_price_container, View.GONE);
                    studyText = "已有" + paycount + "人学习";
                    viewHolder.setText(R.id.tv_study_now, "立即学习");
                } else {
                    viewHolder.setVisible(R.id.ll_price_container, View.VISIBLE);
                    studyText = "已有" + paycount + "人购买";
                    viewHolder.setText(R.id.tv_study_now, "立即购买");
                }
                // Repeats the price container choice and sets the study container the opposite
                // way, so exactly one of the two is visible.
                if ("free".equals(storeTypeText)) {
                    viewHolder.setVisible(R.id.ll_price_container, View.GONE);
                    viewHolder.setVisible(R.id.ll_study_container, View.VISIBLE);
                } else {
                    viewHolder.setVisible(R.id.ll_price_container, View.VISIBLE);
                    viewHolder.setVisible(R.id.ll_study_container, View.GONE);
                }
                viewHolder.setText(R.id.tv_study_num, studyText);
                viewHolder.setOnClickListener(R.id.tv_study_now, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        openProductDetail(item);
                    }
                });
                TextView oldPrice = viewHolder.getView(R.id.old_price);
                viewHolder.setText(R.id.news_title, item.getName());
                // Prices are compared as strings. If they are equal the old price is hidden;
                // otherwise it is shown with a "￥" prefix and a strike-through flag added to its
                // paint. getPrice must not return null.
                if (item.getPrice().equals(item.getOldPrice())) {
                    oldPrice.setVisibility(View.GONE);
                } else {
                    oldPrice.setVisibility(View.VISIBLE);
                    oldPrice.getPaint().setFlags(oldPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG); // 中划线
                    oldPrice.setText("￥" + item.getOldPrice());
                }
                // The thumbnail width is half of the item's imgWidth when that is positive, else
                // half the screen width, using integer division. imgWidth 751 gives 375, and the
                // URL ends in "?imageMogr2/thumbnail/375x".
                int screenWidth;
                int imgWidth = item.getImgWidth();
                if (imgWidth > 0) {
                    screenWidth = imgWidth / 2;
                } else {
                    screenWidth = myapp.getScreenWidth() / 2;
                }
                String adUrl = myapp.getImageAddress() + item.getImg();
                adUrl += "?imageMogr2/thumbnail/";
                adUrl += screenWidth;
                adUrl += "x";
                ImageLoader.loadImage(((SimpleDraweeView) viewHolder.getView(R.id.news_pic)), adUrl, 400, 400);
                // price_txt shows the price when it is not "0" and is cleared otherwise.
                if (!item.getPrice().equals("0")) {
                    viewHolder.setText(R.id.price_txt, "￥" + item.getPrice());
                } else {
                    viewHolder.setText(R.id.price_txt, "");
                }
                // A tryout that parses to a positive integer shows the trial badge. Otherwise a
                // non-empty discounttag shows the discount badge. Otherwise the badge is made
                // INVISIBLE, so it still keeps its space. A non-null tryout must be a decimal
                // integer, or Integer.valueOf throws.
                if (item.getTryout() != null && Integer.valueOf(item.getTryout()) > 0) {
                    viewHolder.setVisible(R.id.discount, View.VISIBLE);
                    viewHolder.setImageResource(R.id.discount, R.mipmap.icon_discover_shiyong);
                } else if (!TextUtils.isEmpty(item.getDiscounttag())) {
                    viewHolder.setVisible(R.id.discount, View.VISIBLE);
                    viewHolder.setImageResource(R.id.discount, R.mipmap.icon_product_discount);
                } else {
                    viewHolder.setVisible(R.id.discount, View.INVISIBLE);
                }
            }
        });
    }


    /**
     * Does nothing for a null item. Otherwise it starts the detail screen with the item under
     * "product" and the constructor's fromPage label.
     */
    public void openProductDetail(ProductInfo info) {
        if (info == null) {
            return;
        }
        Intent intent = new Intent(mContext, ProductDetailedActivity.class);
        intent.putExtra("product", info);
        intent.putExtra("fromPage", fromPage);
        mContext.startActivity(intent);
    }
}
