package com.welreno.slzb.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welreno.slzb.R;
import com.welreno.slzb.dataobject.DynamicWall;
import com.welreno.slzb.dataobject.Picmlist;
import com.welreno.slzb.user.UserInfoMainActivity;
import com.welreno.slzb.util.event.Event;
import com.welreno.slzb.util.image.DisplayUtil;
import com.welreno.slzb.util.storage.WxhStorage;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds rows of posts from DynamicWall items: author avatar and name, first picture, title and
 * like icon. Both images go through loadImage, which resizes each request to 400x400 and reuses
 * the view's old controller. A tap on the avatar opens UserInfoMainActivity with the post's pfid.
 * A tap on the like icon or the picture posts a HometItemPayClickEvent on the default EventBus,
 * tagged "recommentlike" or "openImageTextDetail". Subscribers to that event do the handling. A
 * tapped like icon stays disabled until its row is bound again.
 */
public class ReCommentSearchAdapter extends BaseAdapter {

	private Context mContext;
	private List<DynamicWall> mItems = new ArrayList<>();

	private WxhStorage myapp;
	private int layout;

	/**
	 * The layout must contain all six ids that getView looks up, and getCount treats a null list
	 * as zero rows.
	 */
	public ReCommentSearchAdapter(Context context, List<DynamicWall> items, WxhStorage app, int layout) {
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
	public DynamicWall getItem(int position) {
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int index, View v, ViewGroup g) {
		final DynamicWall item = mItems.get(index);
		Holder holder = null;
		if (v == null) {
			holder = new Holder();
			v = LayoutInflater.from(mContext).inflate(layout, g, false);
			holder.user_img = (SimpleDraweeView) v.findViewById(R.id.user_img);
			holder.user_name = (TextView) v.findViewById(R.id.user_name);
			holder.product_img = (SimpleDraweeView) v.findViewById(R.id.product_img);
			holder.like_txt = (TextView) v.findViewById(R.id.like_txt);
			holder.like_img = (ImageView) v.findViewById(R.id.like_img);
			holder.content = (TextView) v.findViewById(R.id.content);
			v.setTag(holder);
		} else {
			holder = (Holder) v.getTag();
		}
		// These values are final so the click listeners below capture the values from bind time.
		final String islike = item.getIslike();
		final String pfid = item.getPfid();
		final String pubid = item.getPubid();
		final String pkid = item.getPkid();
		final List<Picmlist> picmlist = item.getPicmlist();
		// Only the first picture is shown. Its thumbnail query asks for dip2px of 125 in both
		// dimensions and ends with "!".
		if (picmlist != null && picmlist.size() > 0) {
			Picmlist objectpicmlis = picmlist.get(0);
			String provideUrl = myapp.getImageAddress() + objectpicmlis.getImgurl() + "?imageMogr2/thumbnail/"
					+ DisplayUtil.dip2px(mContext.getResources(), 125) + "x"
					+ DisplayUtil.dip2px(mContext.getResources(), 125) + "!";
			loadImage(provideUrl, holder.product_img);
		} else {
			// Clearing the controller stops a recycled row from showing the previous post's
			// picture when this post has none.
			holder.product_img.setController(null);
		}
		// The avatar always loads with a 100x thumbnail query, even when the head image is empty.
		String languageurl = myapp.getImageAddress() + item.getHeadimg()  + "?imageMogr2/thumbnail/" + 100 + "x";
		loadImage(languageurl, holder.user_img);

		String pfname = item.getPfname();
		holder.user_name.setText(pfname);

		String mtitle = item.getTitle();
		if (mtitle != null && !"".equals(mtitle)) {
			holder.content.setText(mtitle);
		} else {
			holder.content.setText("");
		}
		holder.user_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// pfid is the value captured when this row was bound.
				Intent item = new Intent(mContext, UserInfoMainActivity.class);
				item.putExtra("pfid",pfid);
				mContext.startActivity(item);

			}
		});

		// islike must not be null. "1" shows the red icon, and any other value shows the grey one.
		if (islike.equals("1")) {
			holder.like_img.setImageResource(R.mipmap.detail_like_icon_red);
		} else {
			holder.like_img.setImageResource(R.mipmap.like_icon_grey);
		}
		// Re-enabled on each bind, because the recycled view may have been disabled by a click on
		// an earlier item.
		holder.like_img.setEnabled(true);
		// islike："1"代表已点赞；点击后禁用，直到刷新
		holder.like_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				view.setEnabled(false);

				// The event carries the bind-time islike, the row index, pkid, an empty product id
				// and type "publish".
				Event.HometItemPayClickEvent hometitem = new Event.HometItemPayClickEvent();
				hometitem.setLiketag(islike);
				hometitem.setIndex(index);
				hometitem.setProductid("");
				hometitem.setPkid(pkid);
				hometitem.setType("publish");
				hometitem.setTag("recommentlike");
				EventBus.getDefault().post(hometitem);
			}
		});
		holder.product_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Only the tag and pkid are set on this event.
				Event.HometItemPayClickEvent hometitem = new Event.HometItemPayClickEvent();
				hometitem.setTag("openImageTextDetail");
				hometitem.setPkid(pkid);
				EventBus.getDefault().post(hometitem);
			}
		});
		return v;
	}

	/**
	 * Whatever size the URL asks for, the decoded image is resized to at most 400x400. Local
	 * thumbnail previews are enabled, and the old controller is passed so a recycled view can
	 * reuse it.
	 */
	public void loadImage(String uriStr, SimpleDraweeView imgView) {
		Uri img_url = Uri.parse(uriStr);
		final int defaultWidth = 400;
		final int defaultHeight = 400;

		ImageRequest request = ImageRequestBuilder
				.newBuilderWithSource(img_url)
				.setLocalThumbnailPreviewsEnabled(true)
				.setResizeOptions(new ResizeOptions(defaultWidth, defaultHeight))
				.build();
		AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
				.setImageRequest(request)
				.setOldController(imgView.getController())
				.build();
		imgView.setController(controller);
	}

	static class Holder {
		SimpleDraweeView user_img;
		TextView user_name;
		SimpleDraweeView product_img;
		TextView like_txt;
		ImageView like_img;
		TextView content;
	}

}
