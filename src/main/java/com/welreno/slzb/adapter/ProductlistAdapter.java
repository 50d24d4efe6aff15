package com.welreno.slzb.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welreno.slzb.R;
import com.welreno.slzb.dataobject.ProductInfo;
import com.welreno.slzb.util.UIUtils;
import com.welreno.slzb.util.storage.WxhStorage;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.fresco.helper.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Renders product cards from a layout id that the caller chooses, one ProductInfo per row. getView
 * binds the title, the old price struck through, a resized cover image and a tryout or discount
 * badge. A storetype of "free" shows the study area and hides the price area, and any other value
 * does the reverse. The cover URL joins the storage object's image address, the item image and a
 * thumbnail query. The storage object also gives the screen width for the default size. The study
 * button calls whatever listener was last set with setStudyImmediatelyListener.
 */
public class ProductlistAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * The constructor replaces this empty list. getCount reports zero rows for null, but getItem
	 * and getView throw on null.
	 */
	private List<ProductInfo> mItems = new ArrayList<>();

	private WxhStorage myapp;
	private int layout;

	/**
	 * The layout must contain every id that getView looks up, because each view is cast and used
	 * without a null check.
	 */
	public ProductlistAdapter(Context context, List<ProductInfo> items, WxhStorage app, int layout) {
		this.mContext = context;
		this.mItems = items;
		this.myapp = app;
		this.layout = layout;
	}

	@Override
	public int getCount() {
		return mItems == null ? 0 : mItems.size();
	}

	@Override
	public Object getItem(int position) {
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int index, View v, ViewGroup g) {
		final ProductInfo item = mItems.get(index);
		Holder holder = null;
		if (v == null) {
			holder = new Holder();
			v = LayoutInflater.from(mContext).inflate(layout, g, false);
			holder.ll_price_container = (LinearLayout) v.findViewById(R.id.ll_price_container);
			holder.ll_study_container = (LinearLayout) v.findViewById(R.id.ll_study_container);
			holder.news_pic = (SimpleDraweeView) v.findViewById(R.id.news_pic);
			holder.news_title = (TextView) v.findViewById(R.id.news_title);
			holder.price_txt = (TextView) v.findViewById(R.id.price_txt);
			holder.tv_study_num = (TextView) v.findViewById(R.id.tv_study_num);
			holder.tv_study_now = (TextView) v.findViewById(R.id.tv_study_now);
			holder.discount = (ImageView) v.findViewById(R.id.discount);
			holder.old_price = (TextView) v.findViewById(R.id.old_price);
			v.setTag(holder);
		} else {
			holder = (Holder) v.getTag();
		}

		String storeType = item.storetype;
		// A null storetype becomes "", so the "free" test below falls to the paid branch.
		if (TextUtils.isEmpty(storeType)) {
			storeType = "";
		}
		if ("free".equals(storeType)) {
			holder.ll_price_container.setVisibility(View.GONE);
			holder.ll_study_container.setVisibility(View.VISIBLE);
		} else {
			holder.ll_price_container.setVisibility(View.VISIBLE);
			holder.ll_study_container.setVisibility(View.GONE);
		}
		String paycount = item.getPaycount();
		String studyText = "已有" +paycount + "人学习";
		holder.tv_study_num.setText(studyText);
		// A new listener is set on each bind, so a recycled row's button reports the item it shows
		// now. The listener field is read at click time, not at bind time.
		holder.tv_study_now.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (listener != null) {
					listener.onStudyImmediately(item);
				}
			}
		});

		String name = item.getName();
		holder.news_title.setText(name);

		//原价是否显示
		if (item.getPrice().equals(item.getOldPrice())) {
			holder.old_price.setVisibility(View.GONE);
		} else {
			holder.old_price.setVisibility(View.VISIBLE);
			holder.old_price.getPaint().setFlags(holder.old_price.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			holder.old_price.setText("￥" + item.getOldPrice());
		}

		// A known image width is halved, so 800 gives 400. Otherwise half of the screen less a 9dp
		// gap, minus 15dp twice, is used. If dip2px(9)=27 and dip2px(15)=45 on a 1080px screen,
		// that is (1080-27)/2 - 90 = 526 - 90 = 436.
		int newproductdefwidth = 0;
		int productimgurlw = item.getImgWidth();
		if(productimgurlw>0)
		{
			newproductdefwidth = productimgurlw/2;
		}
		else
		{
			//默认
			newproductdefwidth = (myapp.getScreenWidth()- UIUtils.dip2px(9))/2 - UIUtils.dip2px(15)*2;//default width
		}
		String cover = myapp.getImageAddress() + item.getImg() + "?imageMogr2/thumbnail/" + newproductdefwidth + "x";
		// The same width goes into the thumbnail query and to ImageLoader.loadImage, along with a
		// fixed 400.
		ImageLoader.loadImage(holder.news_pic, cover,newproductdefwidth,400);

		// A price of exactly "0" shows as empty text instead of "￥0".
		if (!item.getPrice().equals("0")) {
			holder.price_txt.setText("￥" + item.getPrice());
		} else {
			holder.price_txt.setText("");
		}

		//是否试用
		if (item.getTryout() != null && Integer.valueOf(item.getTryout()) > 0) {
			holder.discount.setVisibility(View.VISIBLE);
			holder.discount.setImageResource(R.mipmap.icon_discover_shiyong);
		} else if (!TextUtils.isEmpty(item.getDiscounttag())) {//是否有折扣
			holder.discount.setVisibility(View.VISIBLE);
			holder.discount.setImageResource(R.mipmap.icon_product_discount);
		} else {
			// INVISIBLE rather than GONE keeps the badge's space in the layout.
			holder.discount.setVisibility(View.INVISIBLE);
		}
		return v;
	}
	static class Holder {
		LinearLayout ll_price_container;
		LinearLayout ll_study_container;
		SimpleDraweeView news_pic;
		TextView news_title;
		TextView price_txt;
		TextView tv_study_num;
		TextView tv_study_now;
		ImageView discount;
		TextView old_price;
	}
	/**
	 * Only one listener is kept. While it is null, study clicks do nothing.
	 */
	private OnStudyImmediatelyListener listener;
	public void setStudyImmediatelyListener(OnStudyImmediatelyListener listener) {
		this.listener = listener;
	}
	public interface OnStudyImmediatelyListener {
		void onStudyImmediately(ProductInfo productInfo);
	}
}
