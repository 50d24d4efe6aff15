/*
 * Binds a list of followed users or stores to rows of the message_item_view layout, each with an
 * avatar, a name and an action icon. The tag passed to the constructor picks the icon's behaviour:
 * "sharepost" posts a share event carrying the row index on the default EventBus, and any other
 * tag opens the chat screen for that row. Tapping the avatar posts a separate event carrying the
 * row's item. Avatars load through the shared ImageLoader using options built once in the
 * constructor.
 */
package com.welreno.slzb.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welreno.slzb.R;
import com.welreno.slzb.dataobject.MyFollow;
import com.welreno.slzb.message.ChatDetailedActivity;
import com.welreno.slzb.util.event.Event;
import com.welreno.slzb.util.image.DisplayUtil;
import com.welreno.slzb.util.image.RoundedCornersImage;
import com.welreno.slzb.util.storage.WxhStorage;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import de.greenrobot.event.EventBus;

import java.util.List;

public class MyLikeUserAdapter extends BaseAdapter {

	private Context mContext;
	private List<MyFollow> mList;

	private DisplayImageOptions options;
	/**
	 * Supplies the image host prefix, plus the current user's profile id and avatar for the chat
	 * intent.
	 */
	private WxhStorage myapp;

	/**
	 * Only the exact string "sharepost" selects sharing; a null or any other value falls through
	 * to chat, since the comparison is made on the literal.
	 */
	private String mTag;

	public class ViewHolder {
		private RoundedCornersImage user_img;
		private TextView user_name_txt;
		private TextView signature_txt;
		private ImageView yfoolow_txt;
	}

	/**
	 * The list is kept by reference, not copied. The same default avatar is shown for an empty
	 * URI, a failed load and while loading, and results are cached in memory and on disk.
	 */
	public MyLikeUserAdapter(Context mContext, List<MyFollow> mData, WxhStorage myapp, String tag) {
		super();
		this.mContext = mContext;
		this.mList = mData;
		this.myapp = myapp;
		this.mTag = tag;
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.im_group_default_user_avatar)
				.showImageOnFail(R.drawable.im_group_default_user_avatar)
				.showImageOnLoading(R.drawable.im_group_default_user_avatar)
				.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
				.cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
				.imageScaleType(ImageScaleType.EXACTLY) // 设置图片以如何的编码方式显示
				.bitmapConfig(Bitmap.Config.RGB_565)
				.resetViewBeforeLoading(false)
				.build();
	}

	/**
	 * Only the list reference is replaced; refreshing the list view is left to the caller.
	 */
	public void setData(List<MyFollow> mData) {
		this.mList = mData;
	}
	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public MyFollow getItem(int position) {
		return this.mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {

		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.message_item_view, parent, false);
			viewHolder.user_img = (RoundedCornersImage) convertView.findViewById(R.id.user_img);
			viewHolder.user_name_txt = (TextView) convertView.findViewById(R.id.user_name_txt);
			viewHolder.yfoolow_txt = (ImageView) convertView.findViewById(R.id.yfoolow_txt);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		final MyFollow item = getItem(position);

		// Clears any avatar a recycled row still shows before the loader is asked for this row's
		// image.
		viewHolder.user_img.setImageResource(R.drawable.icon_default_avatar);

		// "person" rows use nickname and head image, and every other type uses the store name and
		// image. The thumbnail width is 40dp converted to pixels, so if dip2px yields 80 the URL
		// ends in "thumbnail/80x".
		if (item.getType().equals("person")) {
			viewHolder.user_name_txt.setText(item.getNickname());
			String imgUrl = myapp.getImageAddress() + item.getHeadimg() + "?imageMogr2/thumbnail/" + DisplayUtil.dip2px(mContext.getResources(), 40) + "x";
			ImageLoader.getInstance().displayImage(imgUrl, viewHolder.user_img, options);
		} else {
			viewHolder.user_name_txt.setText(item.getStorename());
			String imgUrl = myapp.getImageAddress() + item.getStoreimg() + "?imageMogr2/thumbnail/" + DisplayUtil.dip2px(mContext.getResources(), 40) + "x";
			ImageLoader.getInstance().displayImage(imgUrl, viewHolder.user_img, options);
		}

		if ("sharepost".equals(mTag)) {
			viewHolder.yfoolow_txt.setImageResource(R.drawable.icon_me_myfollow_share);
			// The position is stored on the view so the listener reads the index at click time; a
			// new listener replaces the old one on every bind.
			viewHolder.yfoolow_txt.setTag(position);
			viewHolder.yfoolow_txt.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					int index = (int) v.getTag();
					Event.MyFollowEvent event = new Event.MyFollowEvent();
					event.setTag("shareToFriend");
					event.setIndex(index);
					EventBus.getDefault().post(event);

				}
			});

		} else {
			viewHolder.yfoolow_txt.setImageResource(R.drawable.icon_me_myfollow_chat);
			viewHolder.yfoolow_txt.setTag(position);
			viewHolder.yfoolow_txt.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					int index = (int) v.getTag();
					// Looks the item up again by the tagged index, then passes the current user as
					// sender and this item's pfid, nickname and head image as the receiver's
					// details.
					final MyFollow item = getItem(index);

					Intent intent = new Intent(mContext, ChatDetailedActivity.class);
					intent.putExtra("sender", myapp.getPfprofileId());
					intent.putExtra("receiver", item.getPfid());
					intent.putExtra("fromUserNick", item.getNickname());
					intent.putExtra("myusericon", myapp.getUserimg());
					intent.putExtra("fromUserHread", item.getHeadimg());
					mContext.startActivity(intent);

				}
			});

		}
		// This listener captures the final item from this bind, so the event carries the item
		// shown when the row was last bound.
		viewHolder.user_img.setTag(position);
		viewHolder.user_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Event.MyFollowEvent event = new Event.MyFollowEvent();
				event.setTag("clickuserimg");
				event.setItem(item);
				EventBus.getDefault().post(event);

			}
		});
		return convertView;
	}
}
