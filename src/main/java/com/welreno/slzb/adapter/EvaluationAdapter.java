/*
 * Binds CommentList items to evaluation_list_row views through a holder kept in each row's tag.
 * Each bind sets every field and replaces missing text with an empty string, so a recycled row
 * shows nothing of the comment it held before.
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
import android.widget.RatingBar;
import android.widget.TextView;

import com.welreno.slzb.R;
import com.welreno.slzb.dataobject.CommentList;
import com.welreno.slzb.util.image.DisplayUtil;
import com.welreno.slzb.util.storage.WxhStorage;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

/**
 * Product evaluation row: avatar, name, send time, score as stars (a score that is not a number
 * shows no stars), the text and the bought spec (hidden when empty).
 */
public class EvaluationAdapter extends BaseAdapter {

	private List<CommentList> mData;
	private Context mContext;
	private WxhStorage myapp;
	protected DisplayImageOptions options;

	public EvaluationAdapter(List<CommentList> data, Context context) {
		mData = data;
		mContext = context;
		myapp = WxhStorage.getInstance();
		// There is no loading image and the view is not reset, so while an avatar loads the view
		// keeps the drawable it already had. Empty URIs and failures show default_image_bg.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.default_image_bg)
				.showImageOnFail(R.drawable.default_image_bg)
				.cacheInMemory(false).cacheOnDisk(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).resetViewBeforeLoading(false)
				.build();
	}

	@Override
	public int getCount() {
		return mData == null ? 0 : mData.size();
	}

	@Override
	public CommentList getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.evaluation_list_row, parent, false);
			holder.userIv = (ImageView) convertView.findViewById(R.id.evaluation_user_iv);
			holder.nameTv = (TextView) convertView.findViewById(R.id.evaluation_name_tv);
			holder.timeTv = (TextView) convertView.findViewById(R.id.evaluation_time_tv);
			holder.scoreRb = (RatingBar) convertView.findViewById(R.id.evaluation_score_rb);
			holder.contentTv = (TextView) convertView.findViewById(R.id.evaluation_content_tv);
			holder.prodetailTv = (TextView) convertView.findViewById(R.id.evaluation_prodetail_tv);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		CommentList item = getItem(position);
		if (!TextUtils.isEmpty(item.getHeadimg())) {
			// The thumbnail width is 36dp in pixels: at a density of 3 that is 108, giving
			// ?imageMogr2/thumbnail/108x.
			String url = myapp.getImageAddress() + item.getHeadimg() + "?imageMogr2/thumbnail/"
					+ DisplayUtil.dip2px(mContext.getResources(), 36.0F) + "x";
			ImageLoader.getInstance().displayImage(url, holder.userIv, options);
		} else {
			// The empty URI puts the default image in place of a recycled row's old avatar.
			ImageLoader.getInstance().displayImage("", holder.userIv, options);
		}
		holder.nameTv.setText(TextUtils.isEmpty(item.getPfname()) ? "" : item.getPfname());
		holder.timeTv.setText(TextUtils.isEmpty(item.getSendtime()) ? "" : item.getSendtime());
		float score = 0;
		// Float.parseFloat throws NullPointerException for null and NumberFormatException for text
		// such as "good"; both end at 0, so no stars show. A score of "4.5" gives a rating of 4.5.
		try {
			score = Float.parseFloat(item.getScore());
		} catch (Exception e) {
			score = 0;
		}
		holder.scoreRb.setRating(score);
		holder.contentTv.setText(TextUtils.isEmpty(item.getContenxt()) ? "" : item.getContenxt());
		// The spec line is hidden rather than left blank when there is none, and shown again when
		// a recycled row gets a comment that has one.
		if (TextUtils.isEmpty(item.getProdetail())) {
			holder.prodetailTv.setVisibility(View.GONE);
		} else {
			holder.prodetailTv.setVisibility(View.VISIBLE);
			holder.prodetailTv.setText(item.getProdetail());
		}
		return convertView;
	}

	/**
	 * Cached child views of one row, set once when the row is inflated.
	 */
	private static class Holder {
		ImageView userIv;
		TextView nameTv, timeTv, contentTv, prodetailTv;
		RatingBar scoreRb;
	}
}
