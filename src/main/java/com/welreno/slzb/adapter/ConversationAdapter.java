/*
 * Renders a conversation list of ItemMessage entries. For each row, getView chooses a layout: a
 * single-chat layout, or a group layout picked by how many member heads the group lists (1 to 4,
 * or the five-avatar layout for more). It inflates that layout fresh on each call. It then fills
 * the name, avatars, unread badge, a message digest with emoticon spans, a timestamp and a
 * send-state icon. Group avatars go through showUserAvatar, which first tries the image loader's
 * disk cache on the calling thread and otherwise starts an asynchronous load. getMessageDigest
 * turns a numeric message type into preview text and, in groups, prefixes the sender's nickname
 * for most types.
 */
package com.welreno.slzb.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welreno.slzb.R;
import com.welreno.slzb.netty.model.ItemMessage;
import com.welreno.slzb.util.UIUtils;
import com.welreno.slzb.util.image.DisplayUtil;
import com.welreno.slzb.util.image.SmileUtils;
import com.welreno.slzb.util.storage.WxhStorage;
import com.easemob.util.DateUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class ConversationAdapter extends BaseAdapter {

	private WxhStorage myapp;
	private Context mContext;
	private List<ItemMessage> mList;// 所有数据列表
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

	private LayoutInflater inflater;
	/**
	 * hreadOpts shows the default user avatar as a placeholder and waits 500 ms before loading; it
	 * is used for single-chat avatars. options uses the default image background and is used for
	 * group member avatars.
	 */
	private DisplayImageOptions hreadOpts;
	private DisplayImageOptions options;
	private ImageLoader imageLoader;
	
	public ConversationAdapter(Context context, List<ItemMessage> mList, WxhStorage myapp) {
		this.mContext = context;
		this.mList = mList;
		this.myapp = myapp;
		inflater = LayoutInflater.from(mContext);
		imageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.default_image_bg)
		.showImageForEmptyUri(R.drawable.default_image_bg)
		.showImageOnFail(R.drawable.default_image_bg).cacheInMemory(true)
		.cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY)
		.bitmapConfig(Bitmap.Config.RGB_565).resetViewBeforeLoading(false)
		.build();
		hreadOpts = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.im_group_default_user_avatar)
		.showImageForEmptyUri(R.drawable.im_group_default_user_avatar)
		.showImageOnFail(R.drawable.im_group_default_user_avatar).cacheInMemory(true)
		.cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY)
		.bitmapConfig(Bitmap.Config.RGB_565).delayBeforeLoading(500)
		.resetViewBeforeLoading(false).build();
				
	}

	/**
	 * Only swaps the list reference; call notifyDataSetChanged for the list to redraw.
	 */
	public void setData(List<ItemMessage> list) {
		mList = list;
	}

	/**
	 * A new holder is built on every getView call and is never stored in a tag, so it only gathers
	 * the views looked up during that call.
	 */
	private static class ViewHolder {
		ImageView iv_avatar,iv_avatar1,iv_avatar2,iv_avatar3,iv_avatar4,iv_avatar5;
		TextView tv_name;
		TextView tv_unread;
		TextView tv_content;
		TextView tv_time;
		ImageView msgState;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public ItemMessage getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = new ViewHolder();
		ItemMessage item = getItem(position);
		String groupName = "";
		String[] urls = new String[5];
		int localnum = 0;
		int ismub = 0;
		// A non-null group id marks a group chat, and getGroupUserHeads must then be non-null
		// because it is split directly.
		if (item.getGroupId() != null) {
			ismub=1;
			groupName = item.getGroupUserNames();
			String groupname = item.getGroupName();
			String unformatUrls = item.getGroupUserHeads();
			// The heads string is comma-separated, so "a,b,c" gives three URLs. An empty string
			// still splits into one empty element, so localnum becomes 1.
			String[] userUrls = unformatUrls.split(",");
			localnum = userUrls.length;
			// At most five URLs are copied, but localnum keeps the full count; seven heads give
			// localnum 7, and the five-avatar layout shows the first five.
			for (int i = 0; i < localnum; i++) {
				if (i < 5) {
					urls[i] = userUrls[i];
				}
			}
			// A non-null group name takes the place of the joined member names as the row title.
			if(groupname != null)
				groupName = groupname ;
		}
		// The recycled view passed in is ignored and a new view is inflated for each row; localnum
		// 0 selects the single-chat layout.
		convertView = creatConvertView(localnum);
		viewHolder.tv_name = (TextView) convertView
				.findViewById(R.id.tv_name);
		viewHolder.tv_unread = (TextView) convertView
				.findViewById(R.id.tv_unread);
		viewHolder.tv_content = (TextView) convertView
				.findViewById(R.id.tv_content);
		viewHolder.tv_time = (TextView) convertView
				.findViewById(R.id.tv_time);
		viewHolder.msgState = (ImageView) convertView
				.findViewById(R.id.msg_state);

		// Single chats show the sender's nickname and avatar; the avatar URL is the image address
		// followed by the avatar path, with no thumbnail suffix.
		if (ismub == 0) {
			viewHolder.iv_avatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
			viewHolder.tv_name.setText(item.getFromNickName());
			imageLoader.displayImage(myapp.getImageAddress() + item.getFromUserAvatar(), viewHolder.iv_avatar, hreadOpts);
		} else {
			viewHolder.tv_name.setText(groupName);
			// Each branch looks up and fills exactly as many avatar views as the layout chosen for
			// that same localnum contains.
			if(localnum == 1){
				viewHolder.iv_avatar1 =(ImageView) convertView
				.findViewById(R.id.iv_avatar1);
				showUserAvatar(viewHolder.iv_avatar1, urls[0]);
			}else if(localnum == 2){
				viewHolder.iv_avatar1 =(ImageView) convertView
						.findViewById(R.id.iv_avatar1);
				viewHolder.iv_avatar2 =(ImageView) convertView
						.findViewById(R.id.iv_avatar2);
				showUserAvatar(viewHolder.iv_avatar1, urls[0]);
				showUserAvatar(viewHolder.iv_avatar2, urls[1]);
			}else if(localnum == 3){
				viewHolder.iv_avatar1 =(ImageView) convertView
						.findViewById(R.id.iv_avatar1);
				viewHolder.iv_avatar2 =(ImageView) convertView
						.findViewById(R.id.iv_avatar2);
				viewHolder.iv_avatar3 =(ImageView) convertView
						.findViewById(R.id.iv_avatar3);
				showUserAvatar(viewHolder.iv_avatar1, urls[0]);
				showUserAvatar(viewHolder.iv_avatar2, urls[1]);
				showUserAvatar(viewHolder.iv_avatar3, urls[2]);
			}else if(localnum == 4){
				viewHolder.iv_avatar1 =(ImageView) convertView
						.findViewById(R.id.iv_avatar1);
				viewHolder.iv_avatar2 =(ImageView) convertView
						.findViewById(R.id.iv_avatar2);
				viewHolder.iv_avatar3 =(ImageView) convertView
						.findViewById(R.id.iv_avatar3);
				viewHolder.iv_avatar4 =(ImageView) convertView
						.findViewById(R.id.iv_avatar4);
				showUserAvatar(viewHolder.iv_avatar1, urls[0]);
				showUserAvatar(viewHolder.iv_avatar2, urls[1]);
				showUserAvatar(viewHolder.iv_avatar3, urls[2]);
				showUserAvatar(viewHolder.iv_avatar4, urls[3]);
			}else if(localnum > 4){
				viewHolder.iv_avatar1 =(ImageView) convertView
						.findViewById(R.id.iv_avatar1);
				viewHolder.iv_avatar2 =(ImageView) convertView
						.findViewById(R.id.iv_avatar2);
				viewHolder.iv_avatar3 =(ImageView) convertView
						.findViewById(R.id.iv_avatar3);
				viewHolder.iv_avatar4 =(ImageView) convertView
						.findViewById(R.id.iv_avatar4);
				viewHolder.iv_avatar5 =(ImageView) convertView
						.findViewById(R.id.iv_avatar5);
				showUserAvatar(viewHolder.iv_avatar1, urls[0]);
				showUserAvatar(viewHolder.iv_avatar2, urls[1]);
				showUserAvatar(viewHolder.iv_avatar3, urls[2]);
				showUserAvatar(viewHolder.iv_avatar4, urls[3]);
				showUserAvatar(viewHolder.iv_avatar5, urls[4]);
			}
		}

		// 设置未读消息

		if (item.getUnreadMsgCount() > 0) {
			viewHolder.tv_unread.setText(String.valueOf(item
					.getUnreadMsgCount()));
			viewHolder.tv_unread.setVisibility(View.VISIBLE);
		} else {
			viewHolder.tv_unread.setVisibility(View.INVISIBLE);
		}
		// The digest is passed through SmileUtils so emoticon codes become spans, which is why the
		// buffer type is SPANNABLE.
		viewHolder.tv_content.setText(SmileUtils.getSmiledText(mContext,
				getMessageDigest(item, mContext)), TextView.BufferType.SPANNABLE);
		viewHolder.tv_time.setText(DateUtils.getTimestampString(new Date(item
				.getTimestamp())));
		// The state icon appears only for messages this user sent whose state is 2; every other
		// message hides it with GONE.
		if (item.getIsSend() == true
				&& item.getState() == 2) {
			viewHolder.msgState.setVisibility(View.VISIBLE);
		} else {
			viewHolder.msgState.setVisibility(View.GONE);
		}
		return convertView;
	}
	
	/**
	 * The count-to-layout mapping must match the avatar branches in getView. Inflating with a null
	 * parent drops the root's XML layout params. The final else is reached only for a negative
	 * count, which getView never passes.
	 */
	private View creatConvertView(int localnum) {
		if (localnum == 0) {
			return inflater.inflate(R.layout.item_conversation_single,
					null, false);
		} else if (localnum == 1) {
			return inflater.inflate(R.layout.item_conversation_group1,
					null, false);
		} else if (localnum == 2) {
			return inflater.inflate(R.layout.item_conversation_group2,
					null, false);
		} else if (localnum == 3) {
			return inflater.inflate(R.layout.item_conversation_group3,
					null, false);
		}else if (localnum == 4) {
			return inflater.inflate(R.layout.item_conversation_group4,
					null, false);
		}else if (localnum > 4) {
			return inflater.inflate(R.layout.item_conversation_group5,
					null, false);
		}else{
			return inflater.inflate(R.layout.item_conversation_group5,
					null, false);
		}
	}

	/**
	 * Types 2, 8 and 10 use the raw content, and types 9, 11 and 12 parse the content as JSON and
	 * use its "content" field. If parsing fails, the stack trace is printed and the digest stays
	 * "". Most other known types map to a string resource. Any unknown type returns "" at once,
	 * skipping the nickname prefix.
	 */
	private String getMessageDigest(ItemMessage item, Context context) {
		String digest = "";
		switch (item.getMsgType()) {
		case 2:
			digest = item.getContent();
			break;
		case 4:
			digest = UIUtils.getString(R.string.voice);
			break;
		case 1:
			digest = UIUtils.getString(R.string.picture);
			break;
		case 6:
			// A received location formats the sender's nickname into location_recv; a sent
			// location uses location_prefix alone.
			if (item.getIsSend() == false) {
				digest = String.format(
						UIUtils.getString(R.string.location_recv),
						item.getFromNickName());
			} else {
				digest = UIUtils.getString(R.string.location_prefix);
			}
			break;
		case 5:
			digest = UIUtils.getString(R.string.video);
			break;
		case 3: // file message
			digest = UIUtils.getString(R.string.file);
			break;
		case 7:
			digest = UIUtils.getString(R.string.voice_call);
			break;
		case 9:
			try {
				JSONObject json = new JSONObject(item.getContent());
				digest = json.getString("content");
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 8:
			digest = item.getContent();
			break;
		case 10:
			digest = item.getContent();
			break;
		case 11:
			try {
				JSONObject json = new JSONObject(item.getContent());
				digest = json.getString("content");
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 12:
			try {
				JSONObject json = new JSONObject(item.getContent());
				digest = json.getString("content");
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
			case 100:
				digest = UIUtils.getString(R.string.publish);
				break;
		default:
			System.err.println("error, unknow type");
			return "";
		}
		// The "nickname:" prefix is added only for messages with a non-empty group id, a type
		// outside 8 to 12, and a non-empty nickname. For example, a group text (type 2) "hi" from
		// "Ann" becomes "Ann:hi".
		if ((item.getGroupId() != null && !item.getGroupId().equals("")) && (item.getMsgType() != 8 && item.getMsgType() != 11 && item.getMsgType() != 10 && item.getMsgType() != 9 && item.getMsgType() != 12)){
			if(!TextUtils.isEmpty(item.getFromNickName()))
			digest = item.getFromNickName() + ":" + digest;
		}
		
			return digest;
	}
	/**
	 * The thumbnail URL asks for a width of 50dp converted to pixels. The same string is used both
	 * as the disk-cache key and as the load URL, so a completed load can later be found by the
	 * cache lookup.
	 */
	public void showUserAvatar(final ImageView iamgeView, final String url) {
		Bitmap bitmap = null;
		File file = DiskCacheUtils
				.findInCache(
						myapp.getImageAddress()
								+ url
                                + "?imageMogr2/thumbnail/"
                                + DisplayUtil.dip2px(mContext.getResources(), 50)
                                + "x", imageLoader.getDiscCache());
		// The cached file is decoded on the calling thread; a decode that fails or returns null
		// falls through to the asynchronous load.
		if (file != null) {
			try {
				bitmap = BitmapFactory.decodeFile(file.getPath());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		if (bitmap != null) {
			// 显示缓存图片
			iamgeView.setImageBitmap(bitmap);
		} else {
			// The load has a listener whose four callbacks are all empty, so the result only
			// appears through the image view itself.
			imageLoader.displayImage(
					myapp.getImageAddress()
							+ url
                            + "?imageMogr2/thumbnail/"
                            + DisplayUtil.dip2px(mContext.getResources(), 50)
                            + "x",
					iamgeView, options, new ImageLoadingListener() {

						@Override
						public void onLoadingStarted(String imageUri, View view) {

						}

						@Override
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {

						}

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {

						}

						@Override
						public void onLoadingCancelled(String imageUri, View view) {

						}
					});
		}
	}

}
