/*
 * Binds Participants entries to participants_item_view rows showing an avatar, a nickname and a
 * follow button, with the looked-up views cached in a Holder kept as the row's tag. Tapping the
 * avatar opens UserInfoMainActivity for that participant's pfid. Tapping the follow button posts
 * an Event.PartFollowEvent on the default EventBus with the row index and pfid, so the actual
 * follow change happens in the subscriber. Avatar URLs join WxhStorage's image address, the
 * participant's headimg and a fixed thumbnail suffix.
 */
package com.welreno.slzb.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welreno.slzb.R;
import com.welreno.slzb.dataobject.Participants;
import com.welreno.slzb.user.UserInfoMainActivity;
import com.welreno.slzb.util.event.Event;
import com.welreno.slzb.util.image.RoundedCornersImage;
import com.welreno.slzb.util.storage.WxhStorage;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class ParticipantsAdapter extends BaseAdapter {

	private List<Participants> mItems = new ArrayList<Participants>();
	private Context mContext;
	
	private WxhStorage myapp;
	protected ImageLoader imageLoader;
	protected DisplayImageOptions options;

	public ParticipantsAdapter(Context context, List<Participants> items) {
		mContext = context;
		// Replaces the initial empty list with the caller's list by reference; that list may be
		// null, in which case getCount reports no rows.
		mItems = items;
		myapp = WxhStorage.getInstance();
		imageLoader = ImageLoader.getInstance();
		// A default avatar is shown while loading as well as for empty or failed URLs, and unlike
		// NoticeAdapter these images are cached in memory.
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.mipmap.icon_default_avatar)
				.showImageForEmptyUri(R.mipmap.icon_default_avatar)
				.showImageOnFail(R.mipmap.icon_default_avatar).cacheInMemory(true).cacheOnDisk(true)
				.imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).resetViewBeforeLoading(false)
				.build();


	}

	@Override
	public int getCount() {

		return mItems == null ? 0 : mItems.size();
	}

	@Override
	public Object getItem(int position) {

		return null;
	}

	@Override
	public long getItemId(int position) {

		return 0;
	}

	/**
	 * Clears the memory cache of the shared ImageLoader singleton, which affects every user of
	 * that instance, not only this adapter.
	 */
	public void clearMemoryCache(){
		imageLoader.clearMemoryCache();
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		Holder holder;
		if (convertView == null) {
			holder = new Holder();

			convertView = View.inflate(mContext, R.layout.participants_item_view, null);
			holder.user_img = (RoundedCornersImage) convertView.findViewById(R.id.user_img);
			holder.user_name_txt = (TextView) convertView.findViewById(R.id.user_name_txt);
			holder.follow_img = (ImageView) convertView.findViewById(R.id.follow_img);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		
		final Participants mo = mItems.get(position);
		
	        // The thumbnail width is fixed at 108; a headimg of "a.jpg" gives the image address
	        // followed by "a.jpg?imageMogr2/thumbnail/108x".
	        String url = myapp.getImageAddress() + mo.getHeadimg() + "?imageMogr2/thumbnail/" + 108 + "x";
	        imageLoader.displayImage(url, holder.user_img, options);
		
		holder.user_name_txt.setText(mo.getNickname());

		// no follow button on the current user's own entry
		if(TextUtils.isEmpty(mo.getPfid()) == false && mo.getPfid().equals(myapp.getPfprofileId()))
		{
			holder.follow_img.setVisibility(View.GONE);
		}else{
			holder.follow_img.setVisibility(View.VISIBLE);
			// The Boolean tag mirrors the shown follow state and is what the follow click handler
			// reads to choose the event.
			if(mo.getIsfollow().equals("true")){
				holder.follow_img.setImageResource(R.mipmap.btn_discover_follow);
				holder.follow_img.setTag(true);
			}else{
				holder.follow_img.setImageResource(R.mipmap.btn_discover_unfollow);
				holder.follow_img.setTag(false);
			}		
		}
		
		holder.user_img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent intent = new Intent(mContext, UserInfoMainActivity.class);
				// Both position and mo are captured when the row is bound; rebinding sets new
				// listeners, so a tap uses the row's current participant.
				intent.putExtra("pfid", mo.getPfid());
				mContext.startActivity(intent);
			}
		});
		
		// A tap disables the button until the next bind enables it again, which stops repeated
		// events before the list refreshes.
		holder.follow_img.setEnabled(true);
		holder.follow_img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				view.setEnabled(false);
				// A true tag (already following) posts "userNfollow", and false posts
				// "userfollow".
				if((Boolean) view.getTag()){
					Event.PartFollowEvent messageEvent = new Event.PartFollowEvent();
					messageEvent.setTag("userNfollow");
					messageEvent.setIndex(position);
					messageEvent.setPfid(mo.getPfid());

					EventBus.getDefault().post(messageEvent);
				}else{
					Event.PartFollowEvent messageEvent = new Event.PartFollowEvent();
					messageEvent.setTag("userfollow");
					messageEvent.setIndex(position);
					messageEvent.setPfid(mo.getPfid());

					EventBus.getDefault().post(messageEvent);
				}
			}
		});

		return convertView;
	}

	class Holder {
		RoundedCornersImage user_img;
		TextView user_name_txt;
		ImageView follow_img;
	}

}
