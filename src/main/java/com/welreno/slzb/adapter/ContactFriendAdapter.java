/*
 * Binds a list of ContactList entries to rows of participants_item_view and reuses rows through a
 * ViewHolder stored in each row's tag. Each row shows an avatar thumbnail loaded by Universal
 * Image Loader from the storage object's image address. It also shows a name line and a
 * contacts-source line, whose content depends on whether the contact is a member ("1"). Member
 * rows show a follow toggle and other rows an invite button. Taps do not act directly; they post a
 * MyFollowEvent on the default EventBus, so a subscriber elsewhere carries out follow, unfollow or
 * invite.
 */
package com.welreno.slzb.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welreno.slzb.R;
import com.welreno.slzb.dataobject.ContactList;
import com.welreno.slzb.util.event.Event;
import com.welreno.slzb.util.image.RoundedCornersImage;
import com.welreno.slzb.util.storage.WxhStorage;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;

import de.greenrobot.event.EventBus;

import java.util.List;

public class ContactFriendAdapter extends BaseAdapter {
	private Context mContext;
	private List<ContactList> mList;
	private WxhStorage myapp;
	/**
	 * Screen density, read once in the constructor and used to turn the 36dp avatar thumbnail
	 * width into pixels.
	 */
	float scale;
	private ImageSize imagesize;
	private DisplayImageOptions options;

	public ContactFriendAdapter(Context mContext, List<ContactList> mList,
			WxhStorage myapp) {
		this.mContext = mContext;
		this.mList = mList;
		this.myapp = myapp;
		scale = this.mContext.getResources().getDisplayMetrics().density;
		imagesize = new ImageSize(320, 480);
		// Every placeholder case (loading, empty URI, failure) uses the default user avatar.
		// RGB_565 stores two bytes per pixel instead of four. Because resetViewBeforeLoading is
		// false, a recycled row keeps its old avatar until the new one is displayed.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.im_group_default_user_avatar)
				.showImageForEmptyUri(R.drawable.im_group_default_user_avatar)
				.showImageOnFail(R.drawable.im_group_default_user_avatar)
				.cacheInMemory(true).cacheOnDisk(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).resetViewBeforeLoading(false)
				.build();
	}

	/**
	 * Only replaces the list reference; the list view redraws after notifyDataSetChanged is called
	 * on this adapter.
	 */
	public void setData(List<ContactList> mList) {
		this.mList = mList;
	}

	@Override
	public int getCount() {
		// mList must be non-null here, because both the constructor and setData store it
		// unchecked.
		return mList.size();
	}

	@Override
	public ContactList getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids are not stable when the list changes.
		return position;
	}

	@Override
	public View getView(final int index, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A row is inflated only when the ListView has none to recycle; otherwise the holder saved
		// in the tag avoids repeated findViewById lookups.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.participants_item_view, parent, false);
			holder.user_img = (RoundedCornersImage) convertView
					.findViewById(R.id.user_img);
			holder.user_name_txt = (TextView) convertView
					.findViewById(R.id.user_name_txt);
			holder.signature_txt = (TextView) convertView
					.findViewById(R.id.signature_txt);
			holder.follow_img = (ImageView) convertView
					.findViewById(R.id.follow_img);
			holder.invite_img = (ImageView) convertView.findViewById(R.id.invite_img);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Recycled rows may carry state from another contact, so these views are forced visible
		// before binding.
		holder.user_name_txt.setVisibility(View.VISIBLE);
		holder.signature_txt.setVisibility(View.VISIBLE);
		holder.user_img.setVisibility(View.VISIBLE);
		final ContactList contact = getItem(index);
		String url = myapp.getImageAddress()
				+ contact.getImg();
		// Converts 36dp to pixels, rounding to the nearest whole number; with density 2.0 this is
		// (int)(72 + 0.5) = 72, giving the suffix "?imageMogr2/thumbnail/72x".
		String str = "?imageMogr2/thumbnail/" + (int) (36 * scale + 0.5f)
				+ "x";
		// 加载头像
		ImageLoader.getInstance().displayImage(url + str, holder.user_img,
				options);
		// Only the exact string "1" counts as a member; null or any other value takes the invite
		// branch.
		if("1".equals(contact.getMember())){
			holder.follow_img.setVisibility(View.VISIBLE);
			holder.invite_img.setVisibility(View.GONE);
			// The follow icon reflects the current state, and only the string "true" means already
			// following.
			if("true".equals(contact.getFollowing())){
				holder.follow_img.setImageResource(R.drawable.btn_message_follow);
			}else{
				holder.follow_img.setImageResource(R.drawable.btn_message_unfollow);
			}
			// Falls back to the mobile number when the nickname is null or empty.
			if(contact.getNickname() != null && !"".equals(contact.getNickname()))
				holder.user_name_txt.setText(contact.getNickname());
			else
				holder.user_name_txt.setText(contact.getMobile());
			holder.signature_txt.setText("来自通讯录: "+ contact.getName());
		}else{
			holder.user_name_txt.setText(contact.getName());
			holder.signature_txt.setText("来自通讯录: "+ contact.getMobile());
			holder.follow_img.setVisibility(View.GONE);
			holder.invite_img.setVisibility(View.VISIBLE);
		}
		// The position is written into the tag on every bind, so a recycled button reports the row
		// it currently shows.
		holder.follow_img.setTag(index);
		holder.follow_img.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The contact is re-read at click time, so the following flag reflects the list as
				// it is then, not as it was at bind time.
				int tagIndex = (Integer) v.getTag();
				ContactList contact = getItem(tagIndex);
				// A contact already followed produces a "userNfollow" event and any other contact
				// produces a "userfollow" event. Both carry the profile id, an empty pubid and the
				// bound index, so the subscriber can update that row.
				if ("true".equals(contact.getFollowing())) {
					Event.MyFollowEvent event = new Event.MyFollowEvent();
					event.setTag("userNfollow");
					event.setPkid(contact.getProfileId());
					event.setPubid("");
					event.setIndex(index);
					EventBus.getDefault().post(event);
				} else {
					Event.MyFollowEvent event = new Event.MyFollowEvent();
					event.setTag("userfollow");
					event.setPkid(contact.getProfileId());
					event.setPubid("");
					event.setIndex(index);
					EventBus.getDefault().post(event);
				}
				
			}
		});
		holder.invite_img.setTag(index);
		holder.invite_img.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The invite event carries only the tag and the contact's mobile number.
				int tagIndex = (Integer) v.getTag();
				ContactList contact = getItem(tagIndex);
				Event.MyFollowEvent event = new Event.MyFollowEvent();
				event.setTag("invite");
				event.setPhone(contact.getMobile());
				EventBus.getDefault().post(event);
			}
		});
		return convertView;
	}

	/**
	 * Caches the five child views of one row; an instance lives in the row's tag for as long as
	 * the row is recycled.
	 */
	public class ViewHolder {
		RoundedCornersImage user_img;
		TextView user_name_txt;
		TextView signature_txt;
		ImageView follow_img,invite_img;
	}
}
