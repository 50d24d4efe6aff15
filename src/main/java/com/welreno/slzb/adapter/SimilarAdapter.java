/*
 * Shows similar products as square thumbnails with a price label. The square side is computed once
 * in the constructor from the screen width. Each bind resizes the image view and loads a thumbnail
 * URL built from the image host and the product's image path through Fresco. The price is hidden
 * when the store type is "free".
 */
package com.welreno.slzb.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welreno.slzb.R;
import com.welreno.slzb.dataobject.ProductInfo;
import com.welreno.slzb.util.image.DisplayUtil;
import com.welreno.slzb.util.storage.WxhStorage;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class SimilarAdapter extends BaseAdapter {
	private LayoutInflater mLayoutInflater;
	private List<ProductInfo> mUI;
	private WxhStorage myapp;
	/**
	 * Side length in pixels of every thumbnail: a third of the screen width after subtracting what
	 * DisplayUtil.dip2px returns for 48. If that is 144 on a 1080-pixel screen, each image is
	 * (1080 - 144) / 3 = 312 pixels.
	 */
	int itemWidth;
	private String storetype;//商品所属类型

	public SimilarAdapter(String storetype, List<ProductInfo> news, Context context, WxhStorage myapp) {
		super();
		mLayoutInflater = LayoutInflater.from(context);
		this.storetype = storetype;
		mUI = news;
		this.myapp = myapp;
		itemWidth = (this.myapp.getScreenWidth() - DisplayUtil.dip2px(context.getResources(), 48)) / 3;
	}

	@Override
	public int getCount() {
		// A null list gives an empty grid instead of an exception.
		return mUI == null ? 0 : mUI.size();
	}

	@Override
	public ProductInfo getItem(int position) {
		return mUI.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private static class ViewHolder {
		public SimpleDraweeView news_pic;
		public TextView title_txt;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder viewHolder;
		if (view == null) {
			viewHolder = new ViewHolder();
			view = mLayoutInflater.inflate(R.layout.store_similar_item, null);
			viewHolder.news_pic = (SimpleDraweeView) view.findViewById(R.id.news_pic);
			viewHolder.title_txt = (TextView) view.findViewById(R.id.title_txt);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}

		// The cast requires news_pic to sit inside a RelativeLayout in store_similar_item; any
		// other parent throws ClassCastException.
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewHolder.news_pic.getLayoutParams();

		// The existing params object is changed in place on every bind, so recycled and new cells
		// get the same square size.
		layoutParams.height = itemWidth;
		layoutParams.width = itemWidth;

		final ProductInfo news = this.getItem(position);
		// A 300-pixel thumbnail query is appended to the host plus image path; a null image path
		// becomes the text "null" in the URL.
		Uri uri = Uri.parse(myapp.getImageAddress() + news.getImg() + "?imageMogr2/thumbnail/300x");
		AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
				.setUri(uri)
				.setOldController(viewHolder.news_pic.getController())
				.build();
		viewHolder.news_pic.setController(controller);
		// Visibility is set on both branches so a recycled cell never keeps the previous state.
		if ("free".equals(storetype)) {
			viewHolder.title_txt.setVisibility(View.GONE);
		} else {
			viewHolder.title_txt.setVisibility(View.VISIBLE);
		}
		viewHolder.title_txt.setText("￥" + news.getPrice());

		return view;
	}

}
