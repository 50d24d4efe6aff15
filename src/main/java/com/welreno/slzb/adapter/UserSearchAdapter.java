/*
 * Shows a list of Participants as rows with an avatar, a nickname and a follow button. getView
 * reuses rows through a Holder kept in each row's tag, loads the avatar through the shared
 * ImageLoader with the options built in the constructor, and sets the follow icon from
 * getIsfollow. Tapping the avatar opens UserInfoMainActivity for that row's pfid. Tapping the
 * follow button disables it and posts a DiscoverFollowEvent on the default EventBus for a
 * subscriber to handle. The list passed in is held by reference, so changes made to it by the
 * caller show after notifyDataSetChanged.
 */
package com.welreno.slzb.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welreno.slzb.R;
import com.welreno.slzb.dataobject.Participants;
import com.welreno.slzb.user.UserInfoMainActivity;
import com.welreno.slzb.util.event.Event;
import com.welreno.slzb.util.image.DisplayUtil;
import com.welreno.slzb.util.image.RoundedCornersImage;
import com.welreno.slzb.util.storage.WxhStorage;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class UserSearchAdapter extends BaseAdapter {
	private List<Participants> mItems = new ArrayList<Participants>();
	private Context mContext;
	private WxhStorage myapp;
	protected ImageLoader imageLoader;
	protected DisplayImageOptions options;

	public UserSearchAdapter(Context mContext,List<Participants> mItems,String searchKey) {
		this.mContext = mContext;
		this.mItems = mItems;
		this.myapp = WxhStorage.getInstance();
		this.imageLoader = ImageLoader.getInstance();
		// Every avatar shows the default avatar while loading, for an empty URI and on failure,
		// and is cached in memory and on disk; RGB_565 uses less memory per pixel than ARGB_8888.
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.mipmap.im_group_default_user_avatar)
		.showImageForEmptyUri(R.mipmap.im_group_default_user_avatar)
		.showImageOnFail(R.mipmap.im_group_default_user_avatar).cacheInMemory(true)
		.cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY)
		.bitmapConfig(Bitmap.Config.RGB_565).resetViewBeforeLoading(false).build();
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return mItems == null ? 0 : mItems.size();
	}

	@Override
	public Participants getItem(int position) {
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they are not stable once the list changes.
		return position;
	}
	public void clearMemoryCache() {
		imageLoader.clearMemoryCache();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Participants item = mItems.get(position);
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.participants_item_view, parent, false);
			holder.user_img = (RoundedCornersImage) convertView.findViewById(R.id.user_img);
			holder.user_name = (TextView) convertView.findViewById(R.id.user_name_txt);
			holder.follow_img = (ImageView) convertView.findViewById(R.id.follow_img);
			convertView.setTag(holder);
		}else{
			holder = (Holder)convertView.getTag();
		}

		// The thumbnail width in the URL is whatever DisplayUtil.dip2px returns for 100 with this
		// context's resources, followed by "x" with no height.
		String path = myapp.getImageAddress() + item.getHeadimg() +  "?imageMogr2/thumbnail/" + DisplayUtil.dip2px(mContext.getResources(), 100)+"x";
		imageLoader.displayImage(path, holder.user_img, options);
		String nickname = item.getNickname();
		// An empty nickname is set explicitly, so a recycled row never keeps the previous row's
		// name.
		if(!TextUtils.isEmpty(nickname)){
			holder.user_name.setText(nickname);
		}else{
			holder.user_name.setText("");
		}
		// Any value other than the exact string "true", null included, counts as not followed.
		if("true".equals(item.getIsfollow())){
			holder.follow_img.setImageResource(R.mipmap.btn_discover_follow);
			// The click listener reads the follow state back from this tag.
			holder.follow_img.setTag(true);
		}else{
			holder.follow_img.setImageResource(R.mipmap.btn_discover_unfollow);
			holder.follow_img.setTag(false);
		}
		// Hides the follow button on the row whose pfid equals the stored profile id.
		if(myapp.getPfprofileId().equals(item.getPfid())){
			holder.follow_img.setVisibility(View.GONE);
		}else{
			holder.follow_img.setVisibility(View.VISIBLE);
		}
		//用户头像点击
		holder.user_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(mContext,UserInfoMainActivity.class);
				intent.putExtra("pfid",item.getPfid());
				intent.putExtra("fromPage","搜索页面");
				mContext.startActivity(intent);
			}
		});
		// A reused row may still be disabled from an earlier tap, so each bind enables the button
		// again.
		holder.follow_img.setEnabled(true);
		holder.follow_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The button stays disabled until the row is bound again, which blocks repeated
				// taps in the meantime.
				view.setEnabled(false);
				//添加取消关注操作
				if((Boolean)view.getTag()){
					Event.DiscoverFollowEvent event = new Event.DiscoverFollowEvent();
					event.setTag("userresultNfollow");
					event.setPkid(item.getPkid());
					event.setPfid(item.getPfid());
					EventBus.getDefault().post(event);
				}else{
					Event.DiscoverFollowEvent event = new Event.DiscoverFollowEvent();
					event.setTag("userresultfollow");
					event.setPkid(item.getPkid());
					event.setPfid(item.getPfid());
					EventBus.getDefault().post(event);
				}
			}
		});
		return convertView;
	}

	 /**
	  * Holds the three views looked up once when a row is inflated.
	  */
	 class Holder {
		RoundedCornersImage user_img;
		TextView user_name;
		ImageView follow_img;
	}

}
