/*
 * Binds a list of Notice objects to rows built from notice_item_type_one, reusing each row's
 * looked-up views through a ViewHolder stored in the row's tag. For every row, getView first hides
 * all optional images. It then uses the notice's sysnotitype string to choose which images to show
 * and load, builds a two-colour HTML title, and wires the click handlers. Images load through the
 * shared ImageLoader singleton with one of three option sets, and each URL joins WxhStorage's
 * image address, the notice's path and a thumbnail suffix. Follow taps are not acted on here: they
 * are posted on the default EventBus as Event.MyFollowEvent for a registered subscriber to handle.
 */
package com.welreno.slzb.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welreno.slzb.R;
import com.welreno.slzb.dataobject.Notice;
import com.welreno.slzb.dataobject.NoticeMore;
import com.welreno.slzb.user.UserInfoMainActivity;
import com.welreno.slzb.util.event.Event;
import com.welreno.slzb.util.image.DisplayUtil;
import com.welreno.slzb.util.image.RoundedCornersImage;
import com.welreno.slzb.util.storage.WxhStorage;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import de.greenrobot.event.EventBus;

import java.util.List;

public class NoticeAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mLayoutInflater;
	private WxhStorage myapp;
	/**
	 * Held by reference, not copied, so getCount and getItem always read the caller's current
	 * list; changes appear once the adapter is told its data changed.
	 */
	private List<Notice> mList;

	private ImageLoader imageLoader;
	protected DisplayImageOptions options;
	protected DisplayImageOptions leftOptions;
	protected DisplayImageOptions userOptions;
	
	public NoticeAdapter(List<Notice> list, Context context,WxhStorage myapp) {
		mLayoutInflater = LayoutInflater.from(context);
		this.myapp = myapp;
		mContext = context;
		mList = list;
		
		imageLoader = ImageLoader.getInstance();
		// The three option sets differ only in the placeholder drawn for an empty or failed URL: a
		// default background for right_img, the app icon for left_img, and a default avatar for
		// user_img. All three skip the memory cache, cache on disk and decode as RGB_565.
		options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.default_image_bg)
				.showImageOnFail(R.drawable.default_image_bg).cacheInMemory(false).cacheOnDisk(true)
				.imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).resetViewBeforeLoading(false)
				.build();

		leftOptions = new DisplayImageOptions.Builder().showImageForEmptyUri(R.mipmap.app_icon)
				.showImageOnFail(R.mipmap.app_icon).cacheInMemory(false).cacheOnDisk(true)
				.imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).resetViewBeforeLoading(false)
				.build();

		userOptions = new DisplayImageOptions.Builder().showImageForEmptyUri(R.mipmap.im_group_default_user_avatar)
				.showImageOnFail(R.mipmap.im_group_default_user_avatar).cacheInMemory(false).cacheOnDisk(true)
				.imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).resetViewBeforeLoading(false)
				.build();
		
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Notice getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an item's id changes whenever items are inserted or
		// removed before it.
		return position;
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder vh;
		if (convertView == null) {

			vh = new ViewHolder();
			// Inflating against parent with attachToRoot false lets the parent's layout params
			// apply while leaving attachment to the list.
			convertView = mLayoutInflater.inflate(R.layout.notice_item_type_one, parent, false);
			vh.title = (TextView) convertView.findViewById(R.id.title);
			vh.time = (TextView) convertView.findViewById(R.id.time);
			vh.user_img = (RoundedCornersImage) convertView.findViewById(R.id.user_img);
			vh.left_ll = (LinearLayout) convertView.findViewById(R.id.left_ll);
			vh.left_img = (ImageView) convertView.findViewById(R.id.left_img);
			vh.right_img = (ImageView) convertView.findViewById(R.id.right_img);
			vh.follow_img = (ImageView) convertView.findViewById(R.id.follow_img);
			
			vh.one_img = (ImageView) convertView.findViewById(R.id.one_img);
			vh.two_img = (ImageView) convertView.findViewById(R.id.two_img);
			vh.three_img = (ImageView) convertView.findViewById(R.id.three_img);
			vh.four_img = (ImageView) convertView.findViewById(R.id.four_img);
			vh.type_img = (ImageView) convertView.findViewById(R.id.type_img); 
			
			vh.images_ll = (LinearLayout) convertView.findViewById(R.id.images_ll);
			vh.notice_root_ll = (LinearLayout) convertView.findViewById(R.id.notice_root_ll);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		// reset recycled views before binding
		vh.left_ll.setVisibility(View.GONE);
		vh.user_img.setVisibility(View.GONE);
		vh.follow_img.setVisibility(View.GONE);
		
		vh.type_img.setVisibility(View.GONE);
		vh.left_img.setVisibility(View.GONE);
		vh.right_img.setVisibility(View.GONE);
		vh.images_ll.setVisibility(View.GONE);
		// The click listener set on user_img by an earlier bind stays attached after recycling;
		// clearing the tag makes that listener's isEmpty check ignore taps on rows that set no
		// pfid.
		vh.user_img.setTag("");
		
		
		final Notice mo = getItem(position);
			
		// Unread notices get a tinted background, and the else branch restores white so a recycled
		// row does not keep the tint.
		if (mo.isNew() == true) {
			vh.notice_root_ll.setBackgroundColor(Color.parseColor("#FFFFFEEC"));
		} else {
			vh.notice_root_ll.setBackgroundColor(Color.parseColor("#FFFFFFFF"));
		}
		
		// Types "1" and "11" show the sender's avatar on the left and a related image on the
		// right.
		if("1".equals(mo.getSysnotitype()) || "11".equals(mo.getSysnotitype())){
			vh.left_ll.setVisibility(View.VISIBLE);
			vh.user_img.setVisibility(View.VISIBLE);
			vh.right_img.setVisibility(View.VISIBLE);

			if(TextUtils.isEmpty(mo.getHeadimg()) == false){
				// The suffix is the pixel width DisplayUtil.dip2px returns for 60, followed by
				// "x"; if it returns 180, the URL ends in "?imageMogr2/thumbnail/180x".
				String url = myapp.getImageAddress() + mo.getHeadimg() + "?imageMogr2/thumbnail/" + DisplayUtil.dip2px(mContext.getResources(), 60) + "x";
				imageLoader.displayImage(url, vh.user_img, userOptions);
			}else{
				// An empty URL makes ImageLoader show the empty-URI placeholder, so the recycled
				// view does not keep the previous row's avatar.
				imageLoader.displayImage("", vh.user_img, userOptions);
			}
			
			if(TextUtils.isEmpty(mo.getRelationimg()) == false){
				String url = myapp.getImageAddress() + mo.getRelationimg() + "?imageMogr2/thumbnail/" + DisplayUtil.dip2px(mContext.getResources(), 60) + "x";
				imageLoader.displayImage(url, vh.right_img, options);

			}else{
				imageLoader.displayImage("", vh.right_img, options);
			}
			
			NoticeMore noticeMoreJSON = mo.getRedatajson();
			// The pfid is stored in the tag and read when the tap happens, not captured, so a
			// later rebind with a different sender opens the right profile.
			if(noticeMoreJSON != null && !"".equals(noticeMoreJSON.getSendpfid())){
				vh.user_img.setTag(noticeMoreJSON.getSendpfid());
				vh.user_img.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						String pfid = (String) v.getTag();
						if (!TextUtils.isEmpty(pfid)) {
							Intent intent = new Intent(mContext, UserInfoMainActivity.class);
							intent.putExtra("pfid", pfid);
							mContext.startActivity(intent);
						}
					}
				});
			}
			
		}else if("8".equals(mo.getSysnotitype())){
			vh.left_ll.setVisibility(View.VISIBLE);
			vh.user_img.setVisibility(View.VISIBLE);
			// Type "8" stores dataid in the avatar's tag and shows the follow button; this is also
			// the id the follow tap sends.
			vh.user_img.setTag(mo.getDataid());
			
			vh.follow_img.setVisibility(View.VISIBLE);
			
			if(TextUtils.isEmpty(mo.getHeadimg()) == false){
				String url = myapp.getImageAddress() + mo.getHeadimg() + "?imageMogr2/thumbnail/" + DisplayUtil.dip2px(mContext.getResources(), 60) + "x";
				imageLoader.displayImage(url, vh.user_img, userOptions);
			}else{
				imageLoader.displayImage("", vh.user_img, userOptions);
			}
			
			// Only the exact strings "true" and "false" set a drawable; any other value leaves
			// whatever image the recycled follow_img last held.
			if("true".equals(mo.getIffollow())){
				vh.follow_img.setImageResource(R.mipmap.btn_me_follow);
			}else if("false".equals(mo.getIffollow())){
				vh.follow_img.setImageResource(R.mipmap.btn_me_unfollow);
			}
		}else if("2".equals(mo.getSysnotitype())){

			vh.left_ll.setVisibility(View.VISIBLE);
			// Unlike types 4, 6, 7 and 9, type "2" sets no drawable on type_img, so it shows
			// whatever the layout or a previous bind left there.
			vh.type_img.setVisibility(View.VISIBLE);
			vh.left_img.setVisibility(View.VISIBLE);
			if(TextUtils.isEmpty(mo.getHeadimg()) == false){
				String url = myapp.getImageAddress() + mo.getHeadimg() + "?imageMogr2/thumbnail/" + DisplayUtil.dip2px(mContext.getResources(), 60) + "x";
				imageLoader.displayImage(url, vh.left_img, leftOptions);
			}else{
				imageLoader.displayImage("", vh.left_img, leftOptions);
			}
		} else if("4".equals(mo.getSysnotitype())){
			vh.left_ll.setVisibility(View.VISIBLE);
			vh.type_img.setVisibility(View.VISIBLE);
			vh.type_img.setImageResource(R.mipmap.icon_message_xinpin);

			vh.left_img.setVisibility(View.VISIBLE);
			if(TextUtils.isEmpty(mo.getHeadimg()) == false){
				String url = myapp.getImageAddress() + mo.getHeadimg() + "?imageMogr2/thumbnail/" + DisplayUtil.dip2px(mContext.getResources(), 60) + "x";
				imageLoader.displayImage(url, vh.left_img, leftOptions);
			}else{
				imageLoader.displayImage("", vh.left_img, leftOptions);
			}

		} else if("7".equals(mo.getSysnotitype())){
			vh.left_ll.setVisibility(View.VISIBLE);
			vh.type_img.setVisibility(View.VISIBLE);
			vh.left_img.setVisibility(View.VISIBLE);
			vh.type_img.setImageResource(R.mipmap.icon_message_wuliu);
			if(TextUtils.isEmpty(mo.getHeadimg()) == false){
				String url = myapp.getImageAddress() + mo.getHeadimg() + "?imageMogr2/thumbnail/" + DisplayUtil.dip2px(mContext.getResources(), 60) + "x";
				imageLoader.displayImage(url, vh.left_img, leftOptions);
			}else{
				imageLoader.displayImage("", vh.left_img, leftOptions);
			}

		} else if("6".equals(mo.getSysnotitype())){
			vh.left_ll.setVisibility(View.VISIBLE);
			vh.type_img.setVisibility(View.VISIBLE);
			vh.left_img.setVisibility(View.VISIBLE);
			vh.type_img.setImageResource(R.mipmap.icon_message_wuliu);
			if(TextUtils.isEmpty(mo.getHeadimg()) == false){
				String url = myapp.getImageAddress() + mo.getHeadimg() + "?imageMogr2/thumbnail/" + DisplayUtil.dip2px(mContext.getResources(), 60) + "x";
				imageLoader.displayImage(url, vh.left_img, leftOptions);
			}else{
				imageLoader.displayImage("", vh.left_img, leftOptions);
			}
		} else if("9".equals(mo.getSysnotitype())){
			vh.left_ll.setVisibility(View.VISIBLE);
			vh.type_img.setVisibility(View.VISIBLE);
			vh.left_img.setVisibility(View.VISIBLE);
			vh.type_img.setImageResource(R.mipmap.icon_message_kefu);
			if(TextUtils.isEmpty(mo.getHeadimg()) == false){
				String url = myapp.getImageAddress() + mo.getHeadimg() + "?imageMogr2/thumbnail/" + DisplayUtil.dip2px(mContext.getResources(), 60) + "x";
				imageLoader.displayImage(url, vh.left_img, leftOptions);
			}else{
				imageLoader.displayImage("", vh.left_img, leftOptions);
			}
		} else if("15".equals(mo.getSysnotitype())){
			// Type "15" shows only the type icon, with no left block and no remote image.
			vh.left_ll.setVisibility(View.GONE);
			vh.type_img.setVisibility(View.VISIBLE);
			vh.type_img.setImageResource(R.mipmap.icon_message_youhuiquan);
		} else{
			// Any unlisted type shows left_img with the app-icon placeholder, loaded from an empty
			// URL.
			vh.left_ll.setVisibility(View.VISIBLE);
			vh.left_img.setVisibility(View.VISIBLE);
			imageLoader.displayImage("", vh.left_img, leftOptions);
		}

		// Five spaces separate the dark title from the grey message; when there is no title, the
		// row starts with just those spaces.
		String sysnotitle = "     ";
		if (mo.getMessage() != null) {
			if (mo.getSysnotititle() != null) {
				sysnotitle = mo.getSysnotititle() + "     ";
			}
			vh.title.setText(Html
					.fromHtml("<font color='#282828'>" + sysnotitle + "</font><font color='#929292'>" + mo.getMessage() + "</font>"));

			// For these four types the title-and-message text set above is replaced by the title
			// alone.
			if("14".equals(mo.getSysnotitype()) || "17".equals(mo.getSysnotitype())|| "18".equals(mo.getSysnotitype())
					|| "20".equals(mo.getSysnotitype())){
				vh.title.setText(Html
						.fromHtml("<font color='#282828'>" + sysnotitle + "</font>"));
			}
		} else {
			// Without a message, the row shows no title text even if sysnotititle is set.
			vh.title.setText("");
		}

		// The position is kept in the tag and read when the tap happens, so a recycled button
		// reports the row it is bound to now.
		vh.follow_img.setTag(position);
		// A tap disables the button, and only this rebind enables it again, so the button cannot
		// post twice before the list refreshes.
		vh.follow_img.setEnabled(true);
		vh.follow_img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				view.setEnabled(false);
				int position = (Integer) view.getTag();
				Notice mon = getItem(position);
				
				// Exactly "true" posts "userNfollow"; any other value, including null, posts
				// "userfollow". The index lets the subscriber update that item.
				if("true".equals(mon.getIffollow())){
					Event.MyFollowEvent messageEvent = new Event.MyFollowEvent();
					messageEvent.setTag("userNfollow");
					messageEvent.setPkid(mon.getDataid());
					messageEvent.setPubid("");
					messageEvent.setIndex(position);

					EventBus.getDefault().post(messageEvent);
					
				}else{
					Event.MyFollowEvent messageEvent = new Event.MyFollowEvent();
					messageEvent.setTag("userfollow");
					messageEvent.setPkid(mon.getDataid());
					messageEvent.setPubid("");
					messageEvent.setIndex(position);

					EventBus.getDefault().post(messageEvent);
				}
				
			}
		});

		// Concatenating with "" turns the value into a String whatever its type.
		vh.time.setText(mo.getSendtimedate()+"");

		return convertView;
	}
	
	/**
	 * Caches the row's child views once per inflated row so rebinding skips findViewById.
	 */
	static class ViewHolder {
		TextView title;
		TextView time;
		RoundedCornersImage user_img;
		LinearLayout left_ll;
		ImageView left_img;
		ImageView right_img;
		ImageView follow_img;
		ImageView one_img;
		ImageView two_img;
		ImageView three_img;
		ImageView four_img;
		ImageView type_img;
		LinearLayout images_ll;
		LinearLayout notice_root_ll;
	}

}
