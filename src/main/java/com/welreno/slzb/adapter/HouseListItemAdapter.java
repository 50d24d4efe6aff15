/*
 * Binds HomeAttention posts for a PinnedSectionListView, showing the author's avatar and name, the
 * title with any reposted source appended, a picture, the like state and the like and comment
 * counts. Tapping the avatar opens UserInfoMainActivity with pfid. Tapping the picture opens
 * ImageTextDetailedActivity with pubid, pkid and an isHouse flag derived from the post's labels.
 * Tapping like disables the button and posts a HometItemPayClickEvent on the default EventBus
 * instead of sending any request here.
 */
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
import com.welreno.slzb.dataobject.HomeAttention;
import com.welreno.slzb.dataobject.Picmlist;
import com.welreno.slzb.product.ImageTextDetailedActivity;
import com.welreno.slzb.user.UserInfoMainActivity;
import com.welreno.slzb.util.event.Event;
import com.welreno.slzb.util.storage.WxhStorage;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.fresco.helper.ImageLoader;
import com.hb.views.PinnedSectionListView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class HouseListItemAdapter extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter {

	/**
	 * Replaced by the constructor's list, which is held by reference.
	 */
	private List<HomeAttention> mData = new ArrayList<HomeAttention>();
    private WxhStorage myapp;
	private Context mContext;


	public HouseListItemAdapter(Context mContext, List<HomeAttention> mList) {
		super();
		this.mContext = mContext;
		this.mData = mList;
		// The shared storage supplies the image base address and the screen width used for
		// thumbnail URLs.
		myapp = WxhStorage.getInstance();
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public HomeAttention getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Two view types are declared and PinnedSectionListView pins rows of type 1.
	 */
	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public boolean isItemViewTypePinned(int viewType) {
		return viewType == 1;
	}

	static class ViewHolder {
		SimpleDraweeView user_img;
		TextView user_name;
		TextView content;
		SimpleDraweeView product_img;
		ImageView like_img;
		TextView like_txt;
		TextView comment_txt_num;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.house_grid_item, parent, false);
			holder.user_name = (TextView) convertView.findViewById(R.id.user_name);
			holder.content = (TextView) convertView.findViewById(R.id.content);
			holder.like_img = (ImageView) convertView.findViewById(R.id.like_img);
			holder.like_txt = (TextView) convertView.findViewById(R.id.like_txt);
			holder.comment_txt_num = (TextView) convertView.findViewById(R.id.comment_txt_num);
			holder.product_img = (SimpleDraweeView) convertView.findViewById(R.id.product_img);
			holder.user_img = (SimpleDraweeView) convertView.findViewById(R.id.user_img);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The values below are final so the click listeners created in this bind capture this
		// row's data.
		final HomeAttention mHome = getItem(position);
		
		final String pfid = mHome.getPfid();
		final String islike = mHome.getIslike();
		final String ppid = mHome.getPpkid();
		final String pkid = mHome.getPubid();
		mHome.getTag();
		final String pubid = mHome.getSourceid();
		final boolean isHouse;

		String[] publable = mHome.getPublable();
		// isHouse becomes true if any label equals "systempostarticlelablehide_madehouse"; the
		// loop stops at the first match, and a null label array throws.
		boolean flag = false;
		//判断是否是家装列表
		for(String str:publable){
			if(str.equals("systempostarticlelablehide_madehouse")){
				flag = true;
				break;
			}
		}
		
		isHouse = flag;
		holder.user_name.setText(mHome.getPfname());

		String content = mHome.getTitle();
		// Reset to VISIBLE on every bind because the empty-title case below sets INVISIBLE, and
		// recycled rows would keep it.
		holder.content.setVisibility(View.VISIBLE);
		// 是否是转发的文章
		if (mHome.getSourcetitle() == null || "".equals(mHome.getSourcetitle())) {
			if (content.equals("")) {
				holder.content.setVisibility(View.INVISIBLE);
			} else {
				holder.content.setText(content);
			}
		} else {
			// A repost appends the source with no space between name and title: title "Nice",
			// source name "Ann" and source title "Kitchen" give "Nice//@AnnKitchen".
			content = content + "//@" + mHome.getSourcepfname() + mHome.getSourcetitle();
			holder.content.setText(content);
		}

		// The like click disables this view, so every bind re-enables it; otherwise a recycled row
		// would stay untappable.
		holder.like_img.setEnabled(true);
		// 是否喜欢
		if (islike.equals("1")) {
			// Only "1" counts as liked; any other value shows the unlike icon, and a null islike
			// throws.
			holder.like_img.setImageResource(R.mipmap.icon_discover_like);
		} else {
			holder.like_img.setImageResource(R.mipmap.icon_discover_unlike);
		}

		holder.like_txt.setText(mHome.getLiknenum());
		holder.comment_txt_num.setText(mHome.getDicussnum());

		// Clearing first stops a recycled row from keeping the previous post's picture when this
		// post has none.
		holder.product_img.setImageURI((Uri) null);
		List<Picmlist> picmlist = mHome.getPicmlist();
		// 有多张图片时
		if (picmlist != null && picmlist.size() > 0) {
			// Uses the first picture only, with a thumbnail width of a third of the screen width,
			// e.g. 360 on a 1080-pixel screen.
			String img = myapp.getImageAddress() + picmlist.get(0).getImgurl() + "?imageMogr2/thumbnail/"
					+ myapp.getScreenWidth() / 3 + "x";
			ImageLoader.loadImage(holder.product_img, img, 400, 400);
		}

		// 只有单张图片时
		String imgurl = mHome.getImgurl();
		// When both a picture list and imgurl are present, this load is issued second for the same
		// view and adds "/upload/" to the path.
		if (imgurl != null && !imgurl.equals("")) {
			String img = myapp.getImageAddress() + "/upload/" + imgurl + "?imageMogr2/thumbnail/"
					+ myapp.getScreenWidth() / 3 + "x";
			ImageLoader.loadImage(holder.product_img, img, 400, 400);
		}
		
		// The avatar always asks for a fixed 90-pixel thumbnail, whatever the screen width.
		String userImg = myapp.getImageAddress() + mHome.getHeadimg() + "?imageMogr2/thumbnail/90x";
		ImageLoader.loadImage(holder.user_img, userImg, 90, 90);

		holder.user_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent mIntent = new Intent(mContext, UserInfoMainActivity.class);
				mIntent.putExtra("pfid", pfid);
				mContext.startActivity(mIntent);
			}
		});

		holder.product_img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent mIntent = new Intent(mContext, ImageTextDetailedActivity.class);
				mIntent.putExtra("pubid", pubid);
				mIntent.putExtra("pkid", pkid);
				mIntent.putExtra("fromPage", "推荐列表");
				mIntent.putExtra("isHouse", isHouse);
				mContext.startActivity(mIntent);
			}
		});

		holder.like_img.setEnabled(true);
		holder.like_img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Disabling blocks repeat taps until the next bind re-enables the button. The
				// event carries this row's index, the like flag, ppkid as productid and pubid as
				// pkid.
				v.setEnabled(false);
				Event.HometItemPayClickEvent event = new Event.HometItemPayClickEvent();
				event.setIndex(position);
				event.setLiketag(islike);
				event.setProductid(ppid);
				event.setPkid(pkid);
				event.setType("publish");
				event.setTag("clickLike");
				EventBus.getDefault().post(event);
			}
		});
		return convertView;
	}
}
