/*
 * Binds a list of chat messages to ListView rows, choosing one of six row layouts from each
 * message's type string and from whether its sender id equals the current profile id in
 * WxhStorage. getView inflates or reuses a row and its view holder, then hands the holder and
 * message to one load method per layout. Each load method fills in the avatar, content, timestamp
 * and send state and wires listeners. Most taps and long presses post a NettyMessageEvent on the
 * default EventBus, carrying a tag string and usually the row position, for a subscriber outside
 * this class to handle. Voice rows share one MediaPlayer plus the TextView and animation it is
 * currently driving, so starting a clip stops the previous one. Timestamps pass through jupleDate,
 * which returns an empty string for messages sent today, and the callers then fall back to the raw
 * send time.
 */
package com.welreno.slzb.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welreno.slzb.R;
import com.welreno.slzb.dataobject.CardDetail;
import com.welreno.slzb.dataobject.ChatingDetail;
import com.welreno.slzb.product.ProductParticipateActivity;
import com.welreno.slzb.util.event.Event.NettyMessageEvent;
import com.welreno.slzb.util.gosn.GsonUtils;
import com.welreno.slzb.util.image.DisplayUtil;
import com.welreno.slzb.util.image.MaskImage;
import com.welreno.slzb.util.image.PowerImageView;
import com.welreno.slzb.util.image.RoundAngleImageView;
import com.welreno.slzb.util.storage.WxhStorage;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Each message has an outgoing form (sender is the current profile, "RIGHT") and an incoming form
 * ("LEFT"). Row types are returned as 1 to 6, or 0 for a message with no type.
 */
public class ChatingDetailAdapter extends BaseAdapter {
	/**
	 * Text, picture and voice messages all share types 1 and 2. The load methods tell them apart
	 * by message type.
	 */
	private final int TYPE_1_LEFT = 1;
	private final int TYPE_1_RIGHT = 2;
	private final int TYPE_2_LEFT = 3;
	private final int TYPE_2_RIGHT = 4;
	
	/**
	 * Types 5 and 6 are "huodong" messages, whose content is a JSON card rather than plain text.
	 */
	private final int TYPE_3_LEFT = 5;
	private final int TYPE_3_RIGHT = 6;

	private Context mContext;
	private List<ChatingDetail> mList;
	/**
	 * Supplies the current profile id used for the left/right choice, the image host prefix and
	 * the screen width used to size pictures.
	 */
	private WxhStorage myapp;
	/**
	 * Single player for voice clips across all rows. playMusic resets it before each new source,
	 * so only one clip sounds at a time.
	 */
	private MediaPlayer mMediaPlayer = new MediaPlayer();
	/**
	 * Animation of the row currently playing. playMusic, its completion listener and its error
	 * path all stop this same object.
	 */
	private AnimationDrawable voiceanim;
	/**
	 * The TextView whose icon playMusic replaced with an animation. Together with curretofrom it
	 * lets the next play, or a failure, put back the right static icon.
	 */
	private TextView curreTextView;
	/**
	 * 1 for an incoming row and 2 for an outgoing row. It chooses which static voice icon to
	 * restore on curreTextView.
	 */
	private int curretofrom;
	/**
	 * Static, so the short completion sound is loaded once and shared by every adapter instance.
	 * It is created lazily in the first constructor call.
	 */
	private static MediaPlayer offplayer;

	/**
	 * Used for avatars, product images and local pictures alike. Empty or failed URIs show
	 * default_image_bg, and each load waits 500 ms before starting.
	 */
	private DisplayImageOptions options;
	/**
	 * Same settings as options, but empty or failed loads fall back to the group default avatar.
	 */
	private DisplayImageOptions hreadOpts;
	private ImageLoader imageLoader;
	/**
	 * Day-only format. jupleDate compares the current day with a message day through it.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
	/**
	 * Full format for messages from an earlier day. jupleDate parses and re-formats with it, so
	 * the input must carry hours and minutes.
	 */
	private SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm");

	/**
	 * The list is kept by reference, not copied, so changes made to it by the caller show up on
	 * the next redraw.
	 */
	public ChatingDetailAdapter(Context context, List<ChatingDetail> list,
			WxhStorage myapp) {
		this.mContext = context;
		this.mList = list;
		this.myapp = myapp;
		imageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.default_image_bg)
				.showImageOnFail(R.drawable.default_image_bg)
				.cacheInMemory(true).cacheOnDisk(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.delayBeforeLoading(500).resetViewBeforeLoading(false).build();

		hreadOpts = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.mipmap.im_group_default_user_avatar)
				.showImageOnFail(R.mipmap.im_group_default_user_avatar)
				.cacheInMemory(true).cacheOnDisk(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.delayBeforeLoading(500).resetViewBeforeLoading(false).build();

		// The completion sound is built from a raw resource the first time any adapter is created.
		// Later adapters reuse the same player.
		if (offplayer == null) {
			offplayer = MediaPlayer.create(mContext, R.raw.play_completed);
		}
	}
	
	
	/**
	 * Only swaps the list reference. The ListView redraws with the new data after
	 * notifyDataSetChanged is called on this adapter.
	 */
	public void setData(List<ChatingDetail> mList){
		this.mList = mList;
	}
	

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public ChatingDetail getItem(int position) {
		return mList.get(position);
	}

	/**
	 * The id is just the position, so it changes when messages are inserted above a row.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Returns 0 when the message type is null or empty, or when the type is not one of the listed
	 * strings. Otherwise it returns the LEFT or RIGHT code of the type's group. For example, a
	 * "voice" message whose formid equals the stored profile id gives TYPE_1_RIGHT (2), and a
	 * "post" from anyone else gives TYPE_2_LEFT (3).
	 */
	@Override
	public int getItemViewType(int position) {
		int viewtype = 0;
		ChatingDetail obj = this.getItem(position);
		String objtype = obj.getMsgtype();
		String visitpid = obj.getFormid();
		String mypro = myapp.getPfprofileId();
		// Checked before the sender comparison, so a typeless message never reaches formid.
		if (objtype == null || "".equals(objtype)) {
			return viewtype;
		}
		// Text, picture and voice share one layout pair. loadMessageLeft and loadMessageRight
		// switch visible parts by type.
		if (objtype.equals("word")) {
			viewtype = visitpid.equals(mypro) ? TYPE_1_RIGHT : TYPE_1_LEFT;
		} else if (objtype.equals("pic")) {
			viewtype = visitpid.equals(mypro) ? TYPE_1_RIGHT : TYPE_1_LEFT;
		} else if (objtype.equals("voice")) {
			viewtype = visitpid.equals(mypro) ? TYPE_1_RIGHT : TYPE_1_LEFT;
		} else if (objtype.equals("product") || objtype.equals("post")) {
			viewtype = visitpid.equals(mypro) ? TYPE_2_RIGHT : TYPE_2_LEFT;
		} else if (objtype.equals("huodong")) {
			viewtype = visitpid.equals(mypro) ? TYPE_3_RIGHT : TYPE_3_LEFT;
		} 
		return viewtype;
	}

	/**
	 * Reuses convertView only when its tag is the holder class of the wanted type; otherwise it
	 * inflates a fresh layout and looks up its children once. It then calls the load method for
	 * the type. Type 0 matches no branch, so the incoming convertView is returned unchanged and
	 * nothing is bound.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		LeftViewHolder leftholder = null;
		RightViewHolder rightholder = null;
		ProductLeftViewHolder productLeftholder = null;
		ProductRightViewHolder productRightholder = null;
		ParticipateLeftHolder participateLeftHolder = null;
		ParticipateRightHolder participateRightHolder = null;

		// Fetched once and captured by the listeners that the load methods attach.
		final ChatingDetail chatingobj = this.getItem(position);
		int type = getItemViewType(position);
		View v = convertView;
		if (type == TYPE_1_LEFT) {
			// The adapter does not override getViewTypeCount, so the list may offer a recycled row
			// from any layout. The instanceof test on the tag is what keeps a row of another type
			// from being cast to this holder.
			if (convertView == null || !(convertView.getTag() instanceof LeftViewHolder)) {
				leftholder = new LeftViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.message_left_item, null);
				leftholder.iv_userhead = (RoundAngleImageView) convertView
						.findViewById(R.id.iv_userhead);
				leftholder.mysendtime = (TextView) convertView
						.findViewById(R.id.mysendtime);
				leftholder.gif1 = (PowerImageView) convertView
						.findViewById(R.id.gif1);
				leftholder.layout_text = (LinearLayout) convertView
						.findViewById(R.id.layout_text);
				leftholder.aim_layout = (LinearLayout) convertView
						.findViewById(R.id.aim_layout);
				leftholder.mymessagecontent = (TextView) convertView
						.findViewById(R.id.mymessagecontent);
				leftholder.mymessagecontent2 = (TextView) convertView
						.findViewById(R.id.mymessagecontent2);
				leftholder.layout_image = (LinearLayout) convertView
						.findViewById(R.id.layout_image);
				leftholder.uploadFileImg = (MaskImage) convertView
						.findViewById(R.id.uploadFileImg);
				leftholder.progressBar2 = (ProgressBar) convertView
						.findViewById(R.id.progressBar2);
				leftholder.upload_img_layout = (LinearLayout) convertView
						.findViewById(R.id.upload_img_layout);
				leftholder.progressBar = (ProgressBar) convertView
						.findViewById(R.id.progressBar);
				leftholder.progress_tv = (TextView) convertView
						.findViewById(R.id.progress_tv);
				leftholder.tv_time = (TextView) convertView
						.findViewById(R.id.tv_time);
				leftholder.send_progressBar = (ProgressBar) convertView
						.findViewById(R.id.send_progressBar);
				leftholder.start_img = (ImageView) convertView
						.findViewById(R.id.start_img);
				leftholder.tv_username = (TextView) convertView.findViewById(R.id.tv_username);
				leftholder.message_item_rlayout = (RelativeLayout) convertView.findViewById(R.id.message_item_rlayout);
				// The holder is stored on the row so that later reuse skips the findViewById
				// calls.
				convertView.setTag(leftholder);
			} else {
				leftholder = (LeftViewHolder) convertView.getTag();
			}
			// v is what getView returns. It is updated after each branch because convertView may
			// have been replaced by a fresh inflation.
			v = convertView;
		} else if (type == TYPE_1_RIGHT) {
			if (convertView == null || !(convertView.getTag() instanceof RightViewHolder)) {
				rightholder = new RightViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.message_right_item, null);
				rightholder.iv_userhead = (RoundAngleImageView) convertView
						.findViewById(R.id.iv_userhead);
				rightholder.mysendtime = (TextView) convertView
						.findViewById(R.id.mysendtime);
				rightholder.gif1 = (PowerImageView) convertView
						.findViewById(R.id.gif1);
				rightholder.layout_text = (LinearLayout) convertView
						.findViewById(R.id.layout_text);
				rightholder.aim_layout = (LinearLayout) convertView
						.findViewById(R.id.aim_layout);
				rightholder.mymessagecontent = (TextView) convertView
						.findViewById(R.id.mymessagecontent);
				rightholder.mymessagecontent2 = (TextView) convertView
						.findViewById(R.id.mymessagecontent2);
				rightholder.layout_image = (LinearLayout) convertView
						.findViewById(R.id.layout_image);
				rightholder.uploadFileImg = (MaskImage) convertView
						.findViewById(R.id.uploadFileImg);
				rightholder.progressBar2 = (ProgressBar) convertView
						.findViewById(R.id.progressBar2);
				rightholder.upload_img_layout = (LinearLayout) convertView
						.findViewById(R.id.upload_img_layout);
				rightholder.progressBar = (ProgressBar) convertView
						.findViewById(R.id.progressBar);
				rightholder.progress_tv = (TextView) convertView
						.findViewById(R.id.progress_tv);
				rightholder.tv_time = (TextView) convertView
						.findViewById(R.id.tv_time);
				rightholder.send_progressBar = (ProgressBar) convertView
						.findViewById(R.id.send_progressBar);
				rightholder.start_img = (ImageView) convertView
						.findViewById(R.id.start_img);
				rightholder.tv_username = (TextView) convertView.findViewById(R.id.tv_username);
				rightholder.message_item_rlayout = (RelativeLayout) convertView.findViewById(R.id.message_item_rlayout);
				convertView.setTag(rightholder);
			} else {
				rightholder = (RightViewHolder) convertView.getTag();
			}
			v = convertView;
		} else if (type == TYPE_2_LEFT) {
			if (convertView == null || !(convertView.getTag() instanceof ProductLeftViewHolder)) {
				productLeftholder = new ProductLeftViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.product_message_left_item, null);
				productLeftholder.iv_userhead = (RoundAngleImageView) convertView
						.findViewById(R.id.iv_userhead);
				productLeftholder.mysendtime = (TextView) convertView
						.findViewById(R.id.mysendtime);
				productLeftholder.gif1 = (PowerImageView) convertView
						.findViewById(R.id.gif1);
				productLeftholder.layout_text = (LinearLayout) convertView
						.findViewById(R.id.layout_text);
				productLeftholder.product_img = (ImageView) convertView
						.findViewById(R.id.product_img);
				productLeftholder.product_name = (TextView) convertView
						.findViewById(R.id.product_name);
				productLeftholder.layout_image = (LinearLayout) convertView
						.findViewById(R.id.layout_image);
				productLeftholder.uploadFileImg = (MaskImage) convertView
						.findViewById(R.id.uploadFileImg);
				productLeftholder.progressBar2 = (ProgressBar) convertView
						.findViewById(R.id.progressBar2);
				productLeftholder.upload_img_layout = (LinearLayout) convertView
						.findViewById(R.id.upload_img_layout);
				productLeftholder.progressBar = (ProgressBar) convertView
						.findViewById(R.id.progressBar);
				productLeftholder.progress_tv = (TextView) convertView
						.findViewById(R.id.progress_tv);
				productLeftholder.tv_time = (TextView) convertView
						.findViewById(R.id.tv_time);
				productLeftholder.send_progressBar = (ProgressBar) convertView
						.findViewById(R.id.send_progressBar);
				productLeftholder.start_img = (ImageView) convertView
						.findViewById(R.id.start_img);
				productLeftholder.tv_username = (TextView) convertView.findViewById(R.id.tv_username);
				productLeftholder.message_item_rlayout = (RelativeLayout) convertView.findViewById(R.id.message_item_rlayout);
				convertView.setTag(productLeftholder);
			} else {
				productLeftholder = (ProductLeftViewHolder) convertView
						.getTag();
			}
			v = convertView;
		} else if (type == TYPE_2_RIGHT) {
			if (convertView == null || !(convertView.getTag() instanceof ProductRightViewHolder)) {
				productRightholder = new ProductRightViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.product_message_right_item, null);
				productRightholder.iv_userhead = (RoundAngleImageView) convertView
						.findViewById(R.id.iv_userhead);
				productRightholder.mysendtime = (TextView) convertView
						.findViewById(R.id.mysendtime);
				productRightholder.gif1 = (PowerImageView) convertView
						.findViewById(R.id.gif1);
				productRightholder.layout_text = (LinearLayout) convertView
						.findViewById(R.id.layout_text);
				productRightholder.product_img = (ImageView) convertView
						.findViewById(R.id.product_img);
				productRightholder.product_name = (TextView) convertView
						.findViewById(R.id.product_name);
				productRightholder.layout_image = (LinearLayout) convertView
						.findViewById(R.id.layout_image);
				productRightholder.uploadFileImg = (MaskImage) convertView
						.findViewById(R.id.uploadFileImg);
				productRightholder.progressBar2 = (ProgressBar) convertView
						.findViewById(R.id.progressBar2);
				productRightholder.upload_img_layout = (LinearLayout) convertView
						.findViewById(R.id.upload_img_layout);
				productRightholder.progressBar = (ProgressBar) convertView
						.findViewById(R.id.progressBar);
				productRightholder.progress_tv = (TextView) convertView
						.findViewById(R.id.progress_tv);
				productRightholder.tv_time = (TextView) convertView
						.findViewById(R.id.tv_time);
				productRightholder.send_progressBar = (ProgressBar) convertView
						.findViewById(R.id.send_progressBar);
				productRightholder.start_img = (ImageView) convertView
						.findViewById(R.id.start_img);
				productRightholder.tv_username = (TextView) convertView.findViewById(R.id.tv_username);
				productRightholder.message_item_rlayout = (RelativeLayout) convertView.findViewById(R.id.message_item_rlayout);
				convertView.setTag(productRightholder);
			} else {
				productRightholder = (ProductRightViewHolder) convertView
						.getTag();
			}
			v = convertView;
		} else if (type == TYPE_3_LEFT) {
			// Because the tag here is null when no recycled view was offered, a later call with
			// this row fails the instanceof test and inflates again.
			if (convertView == null || !(convertView.getTag() instanceof ParticipateLeftHolder)) {
				participateLeftHolder = new ParticipateLeftHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.participate_msg_left_item, null);
				participateLeftHolder.mysendtime = (TextView) convertView
						.findViewById(R.id.mysendtime);
				participateLeftHolder.iv_userhead = (RoundAngleImageView) convertView
						.findViewById(R.id.iv_userhead);
				participateLeftHolder.mysendtime = (TextView) convertView
						.findViewById(R.id.mysendtime);
				participateLeftHolder.layout_text = (LinearLayout) convertView
						.findViewById(R.id.layout_text);
				participateLeftHolder.product_img = (ImageView) convertView
						.findViewById(R.id.product_img);
				participateLeftHolder.product_name = (TextView) convertView
						.findViewById(R.id.product_name);
				participateLeftHolder.product_decription = (TextView) convertView
						.findViewById(R.id.product_decription);
				// a row created without a recycled view is left untagged
				convertView.setTag(v == null ? null : participateLeftHolder);
			} else {
				participateLeftHolder = (ParticipateLeftHolder) convertView.getTag();
			}
			// The holder built above is still bound even if the row was left untagged.
			v = convertView;

		}else if (type == TYPE_3_RIGHT) {
			if (convertView == null || !(convertView.getTag() instanceof ParticipateRightHolder)) {
				participateRightHolder = new ParticipateRightHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.participate_msg_right_item, null);
				participateRightHolder.mysendtime = (TextView) convertView
						.findViewById(R.id.mysendtime);
				participateRightHolder.iv_userhead = (RoundAngleImageView) convertView
						.findViewById(R.id.iv_userhead);
				participateRightHolder.mysendtime = (TextView) convertView
						.findViewById(R.id.mysendtime);
				participateRightHolder.layout_text = (LinearLayout) convertView
						.findViewById(R.id.layout_text);
				participateRightHolder.product_img = (ImageView) convertView
						.findViewById(R.id.product_img);
				participateRightHolder.product_name = (TextView) convertView
						.findViewById(R.id.product_name);
				participateRightHolder.product_decription = (TextView) convertView
						.findViewById(R.id.product_decription);
				participateRightHolder.send_progressBar = (ProgressBar) convertView.findViewById(R.id.send_progressBar);
				participateRightHolder.start_img = (ImageView) convertView.findViewById(R.id.start_img);
				// a row created without a recycled view is left untagged
				convertView.setTag(v == null ? null : participateRightHolder);
			} else {
				participateRightHolder = (ParticipateRightHolder) convertView.getTag();
			}
			v = convertView;
		}

		// Exactly one holder variable is non-null at this point: the one matching type. Each case
		// passes only that one.
		switch (type) {
		case TYPE_1_LEFT:
			loadMessageLeft(leftholder, chatingobj, position);
			break;
		case TYPE_1_RIGHT:
			loadMessageRight(rightholder, chatingobj, position);
			break;
		case TYPE_2_LEFT:
			loadProductMessageLeft(productLeftholder, chatingobj, position);
			break;
		case TYPE_2_RIGHT:
			loadProductMessageRight(productRightholder, chatingobj, position);
			break;
		case TYPE_3_LEFT:
			loadPartMessageLeft(participateLeftHolder, chatingobj, position);
			break;
		case TYPE_3_RIGHT:
			loadPartMessageRight(participateRightHolder, chatingobj, position);
			break;
		// Type 0 rows get no binding.
		default:
			break;
		}
		// For type 0 this is whatever the list passed in, which can be null.
		return v;
	}

	/**
	 * Fills an incoming row. It always loads the avatar and sets the avatar tap and long-press
	 * listeners, and shows one of three layouts (text, voice or picture) by message type. Each
	 * branch sets the visibility of every part it uses, because the row may be reused from another
	 * message type. Any exception is printed and leaves the row half bound.
	 */
	public void loadMessageLeft(final LeftViewHolder leftholder,
			final ChatingDetail obj, final int position) {

		try {
			// Avatar URL is the image host, then the head image path, then a thumbnail query whose
			// width is the pixel value DisplayUtil.dip2px returns for 50. If that returns 100, the
			// query ends in "thumbnail/100x".
			String imageUrl = myapp.getImageAddress()
					+ obj.getHeadimg()
					+ "?imageMogr2/thumbnail/"
					+ DisplayUtil.dip2px(mContext.getResources(), 50) + "x";

			imageLoader.displayImage(imageUrl, leftholder.iv_userhead, options);

			String objtype = obj.getMsgtype();

			// getMsgtype is not null-checked here. getItemViewType only routes non-empty types to
			// this method.
			if (objtype.equals("word")) {
				// The text is cleared first so that stale content from a recycled row is never
				// shown, even briefly.
				leftholder.mymessagecontent2.setText("");
				leftholder.layout_text.setVisibility(View.VISIBLE);
				leftholder.layout_image.setVisibility(View.GONE);
				leftholder.mymessagecontent2.setVisibility(View.VISIBLE);
				leftholder.mymessagecontent.setVisibility(View.GONE);
				leftholder.progressBar2.setVisibility(View.GONE);
				leftholder.aim_layout.setVisibility(View.GONE);
				leftholder.mymessagecontent2.setText(obj.getContent());
				// Removes any voice-play listener left on a recycled row, so tapping a text bubble
				// does not play audio.
				leftholder.layout_text.setOnClickListener(null);

				// Timestamp rule for incoming rows: when sendtimedate is empty the time is hidden.
				// When jupleDate returns "" (same day or unparsable), the raw sendtime is shown if
				// present. Otherwise the full date and minute from jupleDate is shown.
				if (obj.getSendtimedate() != null
						&& !obj.getSendtimedate().equals("")) {
					String time = jupleDate(obj.getSendtimedate());
					if ("".equals(time)) {
						if (obj.getSendtime() != null
								&& !obj.getSendtime().equals("")) {
							leftholder.mysendtime.setVisibility(View.VISIBLE);
							leftholder.mysendtime.setText(obj.getSendtime());
						} else {
							leftholder.mysendtime.setVisibility(View.GONE);
						}
					} else {
						leftholder.mysendtime.setVisibility(View.VISIBLE);
						leftholder.mysendtime.setText(time);
					}
				} else {
					leftholder.mysendtime.setVisibility(View.GONE);
				}
			} else if (objtype.equals("voice")) {
				// Voice reuses the text bubble, with an empty mymessagecontent that carries only
				// the speaker icon.
				leftholder.layout_text.setVisibility(View.VISIBLE);
				leftholder.layout_image.setVisibility(View.GONE);
				leftholder.mymessagecontent.setVisibility(View.VISIBLE);
				leftholder.mymessagecontent.setText("");
				leftholder.mymessagecontent2.setVisibility(View.GONE);
				leftholder.progressBar2.setVisibility(View.GONE);
				leftholder.aim_layout.setVisibility(View.VISIBLE);
				if (obj.getSendtimedate() != null
						&& !obj.getSendtimedate().equals("")) {
					String time = jupleDate(obj.getSendtimedate());
					if ("".equals(time)) {
						if (obj.getSendtime() != null
								&& !obj.getSendtime().equals("")) {
							leftholder.mysendtime.setVisibility(View.VISIBLE);
							leftholder.mysendtime.setText(obj.getSendtime());
						} else {
							leftholder.mysendtime.setVisibility(View.GONE);
						}
					} else {
						leftholder.mysendtime.setVisibility(View.VISIBLE);
						leftholder.mysendtime.setText(time);
					}
				} else {
					leftholder.mysendtime.setVisibility(View.GONE);
				}
				// The duration string must be a plain integer. Anything else throws here, and the
				// outer catch leaves the rest of the row unbound.
				int vtime = Integer.valueOf(obj.getVoicetime());
				
				// Bubble width is 30 px per second, clamped to 70 to 150 px. For example, 2 s
				// gives 60 and is raised to 70, 4 s gives 120, and 6 s gives 180 and is cut to
				// 150.
				int mshu = vtime*30;
				if (mshu>150) {
					LayoutParams layoutParams = new LayoutParams(150, LayoutParams.WRAP_CONTENT);
					leftholder.aim_layout.setLayoutParams(layoutParams);
				}else if (mshu<70) {
					LayoutParams layoutParams = new LayoutParams(70, LayoutParams.WRAP_CONTENT);
					leftholder.aim_layout.setLayoutParams(layoutParams);
				}else {
					LayoutParams layoutParams = new LayoutParams(mshu, LayoutParams.WRAP_CONTENT);
					leftholder.aim_layout.setLayoutParams(layoutParams);
				}
				// Static incoming speaker icon. playMusic swaps it for an animation and puts it
				// back when playback ends.
				leftholder.mymessagecontent.setCompoundDrawablesWithIntrinsicBounds(0, 0,
						R.mipmap.chatto_voice_playing, 0);

				// Plays the local file in getFilePath. The argument 1 tells playMusic to use the
				// incoming animation and icon. A null path only shows a toast.
				leftholder.layout_text.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (obj.getFilePath() != null) {
							playMusic(obj.getFilePath(),
									leftholder.mymessagecontent, 1);
						} else {
							makeText("文件不存在");
						}
					}
				});

			} else if (objtype.equals("pic")) {
				// Pictures hide the text bubble and show the image container instead.
				leftholder.layout_text.setVisibility(View.GONE);
				leftholder.aim_layout.setVisibility(View.GONE);
				leftholder.layout_image.setVisibility(View.VISIBLE);

				leftholder.mymessagecontent2.setVisibility(View.GONE);
				leftholder.mymessagecontent.setVisibility(View.GONE);
				leftholder.uploadFileImg.setVisibility(View.VISIBLE);
				// Clearing the bitmap and resetting to wrap_content removes the previous message's
				// picture and size before the new ones apply.
				leftholder.uploadFileImg.setImageBitmap(null);
				leftholder.uploadFileImg.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

				if (obj.getSendtimedate() != null
						&& !obj.getSendtimedate().equals("")) {
					String time = jupleDate(obj.getSendtimedate());
					if ("".equals(time)) {
						if (obj.getSendtime() != null
								&& !obj.getSendtime().equals("")) {
							leftholder.mysendtime.setVisibility(View.VISIBLE);
							leftholder.mysendtime.setText(obj.getSendtime());
						} else {
							leftholder.mysendtime.setVisibility(View.GONE);
						}
					} else {
						leftholder.mysendtime.setVisibility(View.VISIBLE);
						leftholder.mysendtime.setText(time);
					}
				} else {
					leftholder.mysendtime.setVisibility(View.GONE);
				}
				// A tap posts "imageEdit" with the local file path, not the row position.
				leftholder.uploadFileImg
						.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								NettyMessageEvent nettyobj = new NettyMessageEvent();
								nettyobj.setTag("imageEdit");
								nettyobj.setFilePath(obj.getFilePath());
								EventBus.getDefault().post(nettyobj);
							}
						});
				// Pictures load from local storage, so the message must already carry a file path.
				imageUrl = "file://" + obj.getFilePath();

				float minImageWidth = 0;
				float imgProp = 0;
				float compressWidth = 0;
				
				// The display width is 30% of the screen width, and the height keeps the image's
				// aspect ratio. For a 1080 px screen, the width is 324. A 648x432 image gets a
				// scale of 0.5 and is drawn at 324x216. compressWidth always comes back to about
				// 30% of the screen, whatever the image size.
				int imgaeWidth = myapp.getScreenWidth();
				double width = imgaeWidth*0.30;
				minImageWidth = (float) width;
				
				imgProp = minImageWidth / obj.getImgWidth();
				compressWidth = imgProp*obj.getImgWidth();
				int imageWidth = (int) (compressWidth);
				int imageHeight = (int) (imgProp*obj.getImgHeight());
					
				// The RelativeLayout params were just set a few lines above, so this cast holds.
				RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) leftholder.uploadFileImg.getLayoutParams();
				layoutParams.height = imageHeight;
				layoutParams.width = imageWidth;
				leftholder.uploadFileImg.setLayoutParams(layoutParams);
				ImageLoader.getInstance().displayImage(imageUrl, leftholder.uploadFileImg, options);

			}

			// Posts "openOtherHome" without position or id. The subscriber must find the other
			// party itself.
			leftholder.iv_userhead.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					NettyMessageEvent nettyobj = new NettyMessageEvent();
					nettyobj.setTag("openOtherHome");
					EventBus.getDefault().post(nettyobj);
				}
			});

			// All three long-press targets post the same "openItemMume" event with this row's
			// position.
			leftholder.message_item_rlayout
					.setOnLongClickListener(new OnLongClickListener() {
						@Override
						public boolean onLongClick(View v) {
							NettyMessageEvent nettyobj = new NettyMessageEvent();
							nettyobj.setTag("openItemMume");
							nettyobj.setIndex(position);
							EventBus.getDefault().post(nettyobj);
							return false;
						}
					});

			// Returning false leaves the long press unconsumed, so Android can still deliver the
			// view's click on release.
			leftholder.layout_text
					.setOnLongClickListener(new OnLongClickListener() {
						@Override
						public boolean onLongClick(View v) {
							NettyMessageEvent nettyobj = new NettyMessageEvent();
							nettyobj.setTag("openItemMume");
							nettyobj.setIndex(position);
							EventBus.getDefault().post(nettyobj);
							return false;
						}
					});

			leftholder.uploadFileImg
					.setOnLongClickListener(new OnLongClickListener() {
						@Override
						public boolean onLongClick(View v) {
							NettyMessageEvent nettyobj = new NettyMessageEvent();
							nettyobj.setTag("openItemMume");
							nettyobj.setIndex(position);
							EventBus.getDefault().post(nettyobj);
							return false;
						}
					});
		} catch (Exception e) {
			// Failures are only printed. The row keeps whatever was set before the exception.
			e.printStackTrace();
		}

	}

	/**
	 * Fills an outgoing row. It is the same as loadMessageLeft but adds a send-state indicator and
	 * a retry-style tap target, and it registers the holder in viewmap under the message id.
	 * Avatar taps get no listener here.
	 */
	public void loadMessageRight(final RightViewHolder rightholder,
			final ChatingDetail obj, final int position) {
		try {
			// Runs on every bind. A recycled holder ends up under each message id it has shown,
			// with the newest binding winning for a repeated id.
			viewmap.put(obj.getMsgid(), rightholder);
			String imageUrl = myapp.getImageAddress()
					+ obj.getHeadimg()
					+ "?imageMogr2/thumbnail/"
					+ DisplayUtil.dip2px(mContext.getResources(), 50) + "x";

			imageLoader.displayImage(imageUrl, rightholder.iv_userhead,
					options);
			String objtype = obj.getMsgtype();

			// Both indicators are hidden first, so a msgstart value other than 0, 1 or 2 shows
			// neither.
			rightholder.send_progressBar.setVisibility(View.GONE);
			rightholder.start_img.setVisibility(View.GONE);

			// 0 shows the sending spinner, 1 shows nothing, and 2 shows start_img.
			switch (obj.getMsgstart()) {
			case 0:
				rightholder.send_progressBar.setVisibility(View.VISIBLE);
				break;
			case 1:
				rightholder.send_progressBar.setVisibility(View.GONE);
				break;
			case 2:
				rightholder.start_img.setVisibility(View.VISIBLE);
				break;
			}

			// Posts "openChonFaItemMume" with the position. The listener is attached in every
			// state, but start_img is only visible when msgstart is 2.
			rightholder.start_img.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					NettyMessageEvent nettyobj = new NettyMessageEvent();
					nettyobj.setTag("openChonFaItemMume");
					nettyobj.setIndex(position);
					EventBus.getDefault().post(nettyobj);
				}
			});

			if (objtype.equals("word")) {
				rightholder.layout_text.setVisibility(View.VISIBLE);
				rightholder.layout_image.setVisibility(View.GONE);
				rightholder.mymessagecontent2.setVisibility(View.VISIBLE);
				rightholder.mymessagecontent.setVisibility(View.GONE);
				rightholder.progressBar2.setVisibility(View.GONE);
				rightholder.aim_layout.setVisibility(View.GONE);
				rightholder.mymessagecontent2.setText(obj.getContent());
				rightholder.layout_text.setOnClickListener(null);

				// Unlike the incoming text row, an outgoing text row with an empty sendtimedate
				// still shows sendtime when it has one. Outgoing voice and picture rows below hide
				// the time in that case.
				if (!TextUtils.isEmpty(obj.getSendtimedate())) {
					String time = jupleDate(obj.getSendtimedate());
					if (TextUtils.isEmpty(time)) {
						if (!TextUtils.isEmpty(obj.getSendtime())) {
							rightholder.mysendtime.setVisibility(View.VISIBLE);
							rightholder.mysendtime.setText(obj.getSendtime());
						} else {
							rightholder.mysendtime.setVisibility(View.GONE);
						}
					} else {
						rightholder.mysendtime.setVisibility(View.VISIBLE);
						rightholder.mysendtime.setText(time);
					}
				} else {
					if (!TextUtils.isEmpty(obj.getSendtime())) {
						rightholder.mysendtime.setVisibility(View.VISIBLE);
						rightholder.mysendtime.setText(obj.getSendtime());
					} else {
						rightholder.mysendtime.setVisibility(View.GONE);
					}
				}
			} else if (objtype.equals("voice")) {
				rightholder.layout_text.setVisibility(View.VISIBLE);
				rightholder.layout_image.setVisibility(View.GONE);
				rightholder.mymessagecontent.setVisibility(View.VISIBLE);
				rightholder.mymessagecontent.setText("");
				rightholder.mymessagecontent2.setVisibility(View.GONE);
				rightholder.progressBar2.setVisibility(View.GONE);
				rightholder.aim_layout.setVisibility(View.VISIBLE);
				if (obj.getSendtimedate() != null
						&& !obj.getSendtimedate().equals("")) {
					String time = jupleDate(obj.getSendtimedate());
					if ("".equals(time)) {
						if (obj.getSendtime() != null
								&& !obj.getSendtime().equals("")) {
							rightholder.mysendtime.setVisibility(View.VISIBLE);
							rightholder.mysendtime.setText(obj.getSendtime());
						} else {
							rightholder.mysendtime.setVisibility(View.GONE);
						}
					} else {
						rightholder.mysendtime.setVisibility(View.VISIBLE);
						rightholder.mysendtime.setText(time);
					}
				} else {
					rightholder.mysendtime.setVisibility(View.GONE);
				}
				// Same 30 px per second width, clamped to 70 to 150, as the incoming voice row.
				int vtime = Integer.valueOf(obj.getVoicetime());
				int mshu = vtime*30;
				if (mshu>150) {
					LayoutParams layoutParams = new LayoutParams(150, LayoutParams.WRAP_CONTENT);
					rightholder.aim_layout.setLayoutParams(layoutParams);
				}else if (mshu<70) {
					LayoutParams layoutParams = new LayoutParams(70, LayoutParams.WRAP_CONTENT);
					rightholder.aim_layout.setLayoutParams(layoutParams);
				}else {
					LayoutParams layoutParams = new LayoutParams(mshu, LayoutParams.WRAP_CONTENT);
					rightholder.aim_layout.setLayoutParams(layoutParams);
				}

				// Static outgoing speaker icon. It matches curretofrom value 2 in playMusic.
				rightholder.mymessagecontent.setCompoundDrawablesWithIntrinsicBounds(0, 0,
						R.mipmap.chatto_voice_playing_right, 0);
				// The argument 2 selects the outgoing animation and icon in playMusic.
				rightholder.layout_text.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (obj.getFilePath() != null) {
							playMusic(obj.getFilePath(),
									rightholder.mymessagecontent, 2);
						} else {
							makeText("文件不存在");
						}
					}
				});

			} else if (objtype.equals("pic")) {
				rightholder.layout_text.setVisibility(View.GONE);
				rightholder.aim_layout.setVisibility(View.GONE);
				rightholder.layout_image.setVisibility(View.VISIBLE);
				rightholder.mymessagecontent2.setVisibility(View.GONE);
				rightholder.mymessagecontent.setVisibility(View.GONE);
				rightholder.uploadFileImg.setVisibility(View.VISIBLE);
				rightholder.uploadFileImg.setImageBitmap(null);
				rightholder.uploadFileImg.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

				// Local file URL, sized with the same 30%-of-screen rule as incoming pictures, for
				// example 324 px wide on a 1080 px screen.
				imageUrl = "file://" + obj.getFilePath();

				float minImageWidth = 0;
				float imgProp = 0;
				float compressWidth = 0;
				
					int imgaeWidth = myapp.getScreenWidth();
					double width = imgaeWidth*0.30;
					minImageWidth = (float) width;
					
					imgProp = minImageWidth / obj.getImgWidth();
					compressWidth = imgProp*obj.getImgWidth();
				
				int imageWidth = (int) (compressWidth);
				int imageHeight = (int) (imgProp*obj.getImgHeight());
				// The params object was replaced with a RelativeLayout one three lines up, so the
				// cast holds.
				RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rightholder.uploadFileImg.getLayoutParams();
				layoutParams.height = imageHeight;
				layoutParams.width = imageWidth;
				rightholder.uploadFileImg.setLayoutParams(layoutParams);
				ImageLoader.getInstance().displayImage(imageUrl, rightholder.uploadFileImg, options);
				
				rightholder.uploadFileImg
						.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								NettyMessageEvent nettyobj = new NettyMessageEvent();
								nettyobj.setTag("imageEdit");
								nettyobj.setFilePath(obj.getFilePath());
								EventBus.getDefault().post(nettyobj);
							}
						});

				// The timestamp is set after the image here. The order only changes when it runs,
				// not the result.
				if (obj.getSendtimedate() != null
						&& !obj.getSendtimedate().equals("")) {
					String time = jupleDate(obj.getSendtimedate());
					if ("".equals(time)) {
						if (obj.getSendtime() != null
								&& !obj.getSendtime().equals("")) {
							rightholder.mysendtime.setVisibility(View.VISIBLE);
							rightholder.mysendtime.setText(obj.getSendtime());
						} else {
							rightholder.mysendtime.setVisibility(View.GONE);
						}
					} else {
						rightholder.mysendtime.setVisibility(View.VISIBLE);
						rightholder.mysendtime.setText(time);
					}
				} else {
					rightholder.mysendtime.setVisibility(View.GONE);
				}
			}

			// Same long-press wiring as incoming rows. Returning false lets a click still follow.
			rightholder.message_item_rlayout
					.setOnLongClickListener(new OnLongClickListener() {
						@Override
						public boolean onLongClick(View v) {
							NettyMessageEvent nettyobj = new NettyMessageEvent();
							nettyobj.setTag("openItemMume");
							nettyobj.setIndex(position);
							EventBus.getDefault().post(nettyobj);
							return false;
						}
					});

			rightholder.layout_text.setOnLongClickListener(new OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					NettyMessageEvent nettyobj = new NettyMessageEvent();
					nettyobj.setTag("openItemMume");
					nettyobj.setIndex(position);
					EventBus.getDefault().post(nettyobj);
					return false;
				}
			});

			rightholder.uploadFileImg.setOnLongClickListener(new OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					NettyMessageEvent nettyobj = new NettyMessageEvent();
					nettyobj.setTag("openItemMume");
					nettyobj.setIndex(position);
					EventBus.getDefault().post(nettyobj);
					return false;
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Fills an incoming product or post card with avatar, card image, content text as the title,
	 * and a timestamp. A tap opens details through an event. Rows whose type is neither product
	 * nor post still get the avatar and listeners, but their card parts are not refreshed.
	 */
	public void loadProductMessageLeft(ProductLeftViewHolder productholder,
			final ChatingDetail obj, final int position) {
		try {
			String imageUrl = myapp.getImageAddress()
					+ obj.getHeadimg()
					+ "?imageMogr2/thumbnail/"
					+ DisplayUtil.dip2px(mContext.getResources(), 50) + "x";
			// Avatar thumbnail built the same way as in the chat rows.
			imageLoader.displayImage(imageUrl, productholder.iv_userhead,
					options);

			String objtype = obj.getMsgtype();

			if (objtype.equals("product") || objtype.equals("post")) {
				productholder.layout_text.setVisibility(View.VISIBLE);
				productholder.layout_image.setVisibility(View.GONE);
				productholder.progressBar2.setVisibility(View.GONE);
				// Product images are relative paths joined to the image host with a thumbnail
				// query. Post images are used as a complete URL.
				if (objtype.equals("product")) {
					imageUrl = myapp.getImageAddress()
							+ obj.getProductImg()
							+ "?imageMogr2/thumbnail/"
							+ DisplayUtil.dip2px(mContext.getResources(), 50)
							+ "x";
				} else {
					imageUrl = obj.getProductImg();
				}
				imageLoader.displayImage(imageUrl, productholder.product_img,
						options);
				// The card title comes from the message content field.
				productholder.product_name.setText(obj.getContent());

				// Same timestamp rule as incoming text: an empty sendtimedate hides the time.
				if (obj.getSendtimedate() != null
						&& !obj.getSendtimedate().equals("")) {
					String time = jupleDate(obj.getSendtimedate());
					if ("".equals(time)) {
						if (obj.getSendtime() != null
								&& !obj.getSendtime().equals("")) {
							productholder.mysendtime
									.setVisibility(View.VISIBLE);
							productholder.mysendtime.setText(obj.getSendtime());
						} else {
							productholder.mysendtime.setVisibility(View.GONE);
						}
					} else {
						productholder.mysendtime.setVisibility(View.VISIBLE);
						productholder.mysendtime.setText(time);
					}
				} else {
					productholder.mysendtime.setVisibility(View.GONE);
				}
			}

			// The type is stored on the tapped view, and the click listener reads it back from
			// there instead of from obj.
			productholder.layout_text.setTag(objtype);
			productholder.layout_text
					.setOnLongClickListener(new OnLongClickListener() {
						@Override
						public boolean onLongClick(View v) {
							NettyMessageEvent nettyobj = new NettyMessageEvent();
							nettyobj.setTag("openItemMume");
							nettyobj.setIndex(position);
							EventBus.getDefault().post(nettyobj);
							return false;
						}
					});


			productholder.iv_userhead.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					NettyMessageEvent nettyobj = new NettyMessageEvent();
					nettyobj.setTag("openOtherHome");
					EventBus.getDefault().post(nettyobj);
				}
			});

			// "product" posts "openProductDetail" with the sender id. "post" posts
			// "openImageDetail". Both kinds carry the product id, product image and position. For
			// any other tag, the event is posted with no tag set.
			productholder.layout_text.setOnClickListener(new OnClickListener() {
						public void onClick(View v) {
							String tag = (String) v.getTag();
							NettyMessageEvent nettyobj = new NettyMessageEvent();
							if (tag.equals("product")) {
								nettyobj.setTag("openProductDetail");
								nettyobj.setFrompfid(obj.getFormid());
								
							} else if (tag.equals("post")) {
								nettyobj.setTag("openImageDetail");
							}
							nettyobj.setProductId(obj.getProductId());
							nettyobj.setProductImg(obj.getProductImg());
							nettyobj.setIndex(position);
							EventBus.getDefault().post(nettyobj);
						}
					});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Outgoing counterpart of loadProductMessageLeft. It adds the same send-state indicator and
	 * "openChonFaItemMume" tap as outgoing chat rows, and it has no avatar tap listener.
	 */
	public void loadProductMessageRight(
			ProductRightViewHolder productRightholder,
			final ChatingDetail obj, final int position) {
		try {
			String imageUrl = myapp.getImageAddress()
					+ obj.getHeadimg()
					+ "?imageMogr2/thumbnail/"
					+ DisplayUtil.dip2px(mContext.getResources(), 50) + "x";
			imageLoader.displayImage(imageUrl, productRightholder.iv_userhead,
					options);

			String objtype = obj.getMsgtype();

			if (objtype.equals("product") || objtype.equals("post")) {
				productRightholder.layout_text.setVisibility(View.VISIBLE);
				productRightholder.layout_image.setVisibility(View.GONE);
				productRightholder.progressBar2.setVisibility(View.GONE);
				if (objtype.equals("product")) {
					imageUrl = myapp.getImageAddress()
							+ obj.getProductImg()
							+ "?imageMogr2/thumbnail/"
							+ DisplayUtil.dip2px(mContext.getResources(), 50)
							+ "x";
				} else {
					imageUrl = obj.getProductImg();
				}
				imageLoader.displayImage(imageUrl,
						productRightholder.product_img, options);
				productRightholder.product_name.setText(obj.getContent());

				// The outgoing rule applies: with no sendtimedate, sendtime is still shown when
				// present.
				if (!TextUtils.isEmpty(obj.getSendtimedate())) {
					String time = jupleDate(obj.getSendtimedate());
					if (TextUtils.isEmpty(time)) {
						if (!TextUtils.isEmpty(obj.getSendtime())) {
							productRightholder.mysendtime
									.setVisibility(View.VISIBLE);
							productRightholder.mysendtime.setText(obj
									.getSendtime());
						} else {
							productRightholder.mysendtime
									.setVisibility(View.GONE);
						}
					} else {
						productRightholder.mysendtime
								.setVisibility(View.VISIBLE);
						productRightholder.mysendtime.setText(time);
					}
				} else {
					if (!TextUtils.isEmpty(obj.getSendtime())) {
						productRightholder.mysendtime
								.setVisibility(View.VISIBLE);
						productRightholder.mysendtime.setText(obj.getSendtime());
					} else {
						productRightholder.mysendtime
								.setVisibility(View.GONE);
					}
				}
			}

			// The send state is set after the card, and it is reset to hidden first so a recycled
			// row does not keep an old spinner.
			productRightholder.send_progressBar.setVisibility(View.GONE);
			productRightholder.start_img.setVisibility(View.GONE);

			switch (obj.getMsgstart()) {
			case 0:
				productRightholder.send_progressBar.setVisibility(View.VISIBLE);
				break;
			case 1:
				productRightholder.send_progressBar.setVisibility(View.GONE);
				break;
			case 2:
				productRightholder.start_img.setVisibility(View.VISIBLE);
				break;
			}

			productRightholder.start_img
					.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							NettyMessageEvent nettyobj = new NettyMessageEvent();
							nettyobj.setTag("openChonFaItemMume");
							nettyobj.setIndex(position);
							EventBus.getDefault().post(nettyobj);
						}
					});

			productRightholder.layout_text
					.setOnLongClickListener(new OnLongClickListener() {
						@Override
						public boolean onLongClick(View v) {
							NettyMessageEvent nettyobj = new NettyMessageEvent();
							nettyobj.setTag("openItemMume");
							nettyobj.setIndex(position);
							EventBus.getDefault().post(nettyobj);
							return false;
						}
					});

			// The tag is set just before the click listener that reads it, and on every bind, so a
			// reused row never carries the previous message's type.
			productRightholder.layout_text.setTag(objtype);
			productRightholder.layout_text
					.setOnClickListener(new OnClickListener() {
						public void onClick(View v) {
							String tag = (String) v.getTag();
							NettyMessageEvent nettyobj = new NettyMessageEvent();
							if (tag.equals("product")) {
								nettyobj.setTag("openProductDetail");
								nettyobj.setFrompfid(obj.getFormid());
								
							} else if (tag.equals("post")) {
								nettyobj.setTag("openImageDetail");
							}
							nettyobj.setProductId(obj.getProductId());
							nettyobj.setProductImg(obj.getProductImg());
							nettyobj.setIndex(position);
							EventBus.getDefault().post(nettyobj);
						}
					});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Fills an incoming activity card. The message content is parsed as JSON into a CardDetail,
	 * which supplies the image, name and description. Unlike the other rows, a tap starts
	 * ProductParticipateActivity directly instead of posting an event.
	 */
	public void loadPartMessageLeft(ParticipateLeftHolder msgHolder,
			final ChatingDetail obj, final int position) {
		try {
			String imageUrl = myapp.getImageAddress()
					+ obj.getHeadimg()
					+ "?imageMogr2/thumbnail/"
					+ DisplayUtil.dip2px(mContext.getResources(), 50) + "x";
			imageLoader.displayImage(imageUrl, msgHolder.iv_userhead, options);

			String objtype = obj.getMsgtype();
			// Checked again here even though only "huodong" maps to this row type. Any other type
			// leaves only the avatar set.
			if ("huodong".equals(objtype)) {
				// Invalid or missing JSON goes to the outer catch, leaving the card parts as the
				// recycled row had them.
				final CardDetail cardobj = GsonUtils.fromJson(obj.getContent(),CardDetail.class);

				// The share image path gets the same host prefix and 50-unit thumbnail query as
				// avatars.
				imageUrl = myapp.getImageAddress()
						+ cardobj.getShareimg()
						+ "?imageMogr2/thumbnail/"
						+ DisplayUtil.dip2px(mContext.getResources(), 50) + "x";
				imageLoader.displayImage(imageUrl, msgHolder.product_img, options);
				msgHolder.product_name.setText(cardobj.getDataname());
				msgHolder.product_decription.setText(cardobj.getSaledesccon());
				// Incoming rule: an empty sendtimedate hides the time.
				if (obj.getSendtimedate() != null&& !obj.getSendtimedate().equals("")) {
					String time = jupleDate(obj.getSendtimedate());
					if ("".equals(time)) {
						if (obj.getSendtime() != null&& !obj.getSendtime().equals("")) {
							msgHolder.mysendtime.setVisibility(View.VISIBLE);
							msgHolder.mysendtime.setText(obj.getSendtime());
						} else {
							msgHolder.mysendtime.setVisibility(View.GONE);
						}
					} else {
						msgHolder.mysendtime.setVisibility(View.VISIBLE);
						msgHolder.mysendtime.setText(time);
					}
				} else {
					msgHolder.mysendtime.setVisibility(View.GONE);
				}

				// Set for consistency with the product rows. The click listener below does not
				// read it.
				msgHolder.layout_text.setTag(objtype);
				msgHolder.iv_userhead.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						NettyMessageEvent nettyobj = new NettyMessageEvent();
						nettyobj.setTag("openOtherHome");
						EventBus.getDefault().post(nettyobj);
					}
				});
				// Passes the card's label and the message's product id as the extras "lable" and
				// "cardPkid". The position is not used.
				msgHolder.layout_text.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						Intent intent = new Intent(mContext,ProductParticipateActivity.class);
						intent.putExtra("lable", cardobj.getLable());
						intent.putExtra("cardPkid", obj.getProductId());
						mContext.startActivity(intent);
					}
				});
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Outgoing activity card. It shows send state first and then the card, with the same JSON
	 * parsing and activity launch as the incoming version, but no avatar tap listener.
	 */
	public void loadPartMessageRight(ParticipateRightHolder msgHolder,
			final ChatingDetail obj, final int position) {
		try {
			String imageUrl = myapp.getImageAddress()
					+ obj.getHeadimg()
					+ "?imageMogr2/thumbnail/"
					+ DisplayUtil.dip2px(mContext.getResources(), 50) + "x";
			imageLoader.displayImage(imageUrl, msgHolder.iv_userhead, options);

			String objtype = obj.getMsgtype();
			// Reset before the switch, like the other outgoing rows, so that only the state of
			// this message is shown.
			msgHolder.send_progressBar.setVisibility(View.GONE);
			msgHolder.start_img.setVisibility(View.GONE);
			switch (obj.getMsgstart()) {
			case 0:
				msgHolder.send_progressBar.setVisibility(View.VISIBLE);
				break;
			case 1:
				msgHolder.send_progressBar.setVisibility(View.GONE);
				break;
			case 2:
				msgHolder.start_img.setVisibility(View.VISIBLE);
				break;
			}
			msgHolder.start_img.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					NettyMessageEvent nettyobj = new NettyMessageEvent();
					nettyobj.setTag("openChonFaItemMume");
					nettyobj.setIndex(position);
					EventBus.getDefault().post(nettyobj);
				}
			});
			
			// Only the send state and avatar are set when the type is not "huodong".
			if ("huodong".equals(objtype)) {
				final CardDetail cardobj = GsonUtils.fromJson(obj.getContent(),CardDetail.class);
				imageUrl = myapp.getImageAddress()
						+ cardobj.getShareimg()
						+ "?imageMogr2/thumbnail/"
						+ DisplayUtil.dip2px(mContext.getResources(), 50) + "x";
				imageLoader.displayImage(imageUrl, msgHolder.product_img, options);
				msgHolder.product_name.setText(cardobj.getDataname());
				msgHolder.product_decription.setText(cardobj.getSaledesccon());
				// Outgoing rule: with no sendtimedate, sendtime is still shown when present.
				if (!TextUtils.isEmpty(obj.getSendtimedate())) {
					String time = jupleDate(obj.getSendtimedate());
					if (TextUtils.isEmpty(time)) {
						if (!TextUtils.isEmpty(obj.getSendtime())) {
							msgHolder.mysendtime.setVisibility(View.VISIBLE);
							msgHolder.mysendtime.setText(obj.getSendtime());
						} else {
							msgHolder.mysendtime.setVisibility(View.GONE);
						}
					} else {
						msgHolder.mysendtime.setVisibility(View.VISIBLE);
						msgHolder.mysendtime.setText(time);
					}
				} else {
					if (!TextUtils.isEmpty(obj.getSendtime())) {
						msgHolder.mysendtime.setVisibility(View.VISIBLE);
						msgHolder.mysendtime.setText(obj.getSendtime());
					} else {
						msgHolder.mysendtime.setVisibility(View.GONE);
					}
				}

				msgHolder.layout_text.setTag(objtype);
				// The captured cardobj and obj belong to this bind, so a recycled row launches
				// with its current message's values.
				msgHolder.layout_text.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						Intent intent = new Intent(mContext,ProductParticipateActivity.class);
						intent.putExtra("lable", cardobj.getLable());
						intent.putExtra("cardPkid", obj.getProductId());
						mContext.startActivity(intent);
					}
				});
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Plays a local audio file and animates the tapped bubble. It first stops any clip already
	 * playing and restores the previous bubble's static icon. Then it starts the new animation,
	 * records the bubble and its side, and prepares and starts the shared player synchronously. On
	 * completion it restores the icon and plays the completion sound. Any failure restores the
	 * icon, shows a toast and deletes the file at path.
	 */
	private void playMusic(String path, final TextView msgTextView,
			final int tofrom) {
		try {
			// A clip that finished on its own is no longer playing, so this only runs when a new
			// clip interrupts a running one.
			if (mMediaPlayer.isPlaying()) {
				mMediaPlayer.stop();
				if (curreTextView != null) {
					// Clearing the background removes the animation before the static icon is put
					// back.
					curreTextView.setBackgroundDrawable(null);
					if (curretofrom == 1) {
						curreTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0,
								R.mipmap.chatto_voice_playing, 0);
					} else {
						curreTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0,
								R.mipmap.chatto_voice_playing_right, 0);
					}
					// voiceanim still refers to the previous bubble's animation here, because it
					// is reassigned only further down.
					voiceanim.stop();
				}
			}
			// 播放的动画
			msgTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			// Cleared before the new animation drawable is set, so the icon and animation never
			// show together.
			msgTextView.setBackgroundDrawable(null);
			if (tofrom == 1) {
				msgTextView.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.voice_from_icon_anim));
			} else {
				msgTextView.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.voice_to_icon_anim));
			}
			// Relies on the voice_*_icon_anim drawables being animation lists. Any other drawable
			// would fail this cast and go to the catch.
			voiceanim = (AnimationDrawable) msgTextView.getBackground();
			// Stopping before starting restarts the animation from its first frame, even if the
			// drawable was already running.
			voiceanim.stop();
			voiceanim.start();

			// Recorded before the player is touched. If preparing fails, the catch block restores
			// this same bubble.
			curreTextView = msgTextView;
			curretofrom = tofrom;

			// reset() returns the player to its idle state, which setDataSource requires whether
			// the previous clip finished, was stopped or failed.
			mMediaPlayer.reset();
			mMediaPlayer.setDataSource(path);
			// prepare() is blocking, so a long load holds up the thread that handled the tap.
			mMediaPlayer.prepare();
			mMediaPlayer.start();

			// The listener is installed after start() and replaced on every call, so it always
			// refers to the latest bubble and side.
			mMediaPlayer
					.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						@Override
						public void onCompletion(MediaPlayer mp) {
							msgTextView.setBackgroundDrawable(null);
							if (tofrom == 1) {
								msgTextView
										.setCompoundDrawablesWithIntrinsicBounds(0, 0,
												R.mipmap.chatto_voice_playing, 0);
							} else {
								msgTextView
										.setCompoundDrawablesWithIntrinsicBounds(0, 0,
												R.mipmap.chatto_voice_playing_right, 0);
							}
							// voiceanim is the field, so this stops the animation most recently
							// started, which is this clip's animation unless another has since
							// begun.
							voiceanim.stop();
							// offplayer is shared and static. It plays the same short sound after
							// every completed clip.
							offplayer.start();
						}
					});
		} catch (Exception e) {
			// After the assignment above, this is normally the bubble just tapped. An earlier
			// failure would leave the previous one.
			if (curreTextView != null) {
				curreTextView.setBackgroundDrawable(null);
				if (curretofrom == 1) {
					curreTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0,
							R.mipmap.chatto_voice_playing, 0);
				} else {
					curreTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0,
							R.mipmap.chatto_voice_playing_right, 0);
				}
				voiceanim.stop();
			}
			makeText("播放失败");
			// The local file is deleted after any playback failure, so the same message then fails
			// again with no file to play.
			new File(path).delete();
			e.printStackTrace();
		}
	}

	/**
	 * Stops the shared player if it is playing. The current bubble keeps its animation, and since
	 * stop() is not a completion, the completion listener is not called.
	 */
	public void sotpPlay() {
		try {
			if (mMediaPlayer.isPlaying()) {
				mMediaPlayer.stop();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * Uses the application context so the toast does not hold the activity. It is shown long and
	 * centered.
	 */
	public void makeText(String text) {
		Toast toast = Toast.makeText(mContext.getApplicationContext(), text,
				Toast.LENGTH_LONG);
		toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER, 0, 0);
		toast.show();
	}

	/**
	 * Child views of message_left_item, looked up once in getView and reused while the row is
	 * recycled for another incoming chat message.
	 */
	public class LeftViewHolder {
		RoundAngleImageView iv_userhead;
		TextView mysendtime, tv_username;
		PowerImageView gif1;
		LinearLayout layout_text;
		LinearLayout aim_layout;
		TextView mymessagecontent;
		TextView mymessagecontent2;
		LinearLayout layout_image;
		MaskImage uploadFileImg;
		ProgressBar progressBar2, progressBar, send_progressBar;
		LinearLayout upload_img_layout;
		TextView progress_tv, tv_time;
		ImageView start_img;
		RelativeLayout message_item_rlayout;
	}

	/**
	 * Child views of product_message_left_item. Only some of them are bound by
	 * loadProductMessageLeft.
	 */
	public class ProductLeftViewHolder {
		RoundAngleImageView iv_userhead;
		TextView mysendtime, tv_username;
		PowerImageView gif1;
		LinearLayout layout_text;
		ImageView product_img;
		TextView product_name;
		LinearLayout layout_image;
		MaskImage uploadFileImg;
		ProgressBar progressBar2, progressBar, send_progressBar;
		LinearLayout upload_img_layout;
		TextView progress_tv, tv_time;
		ImageView start_img;
		RelativeLayout message_item_rlayout;
	}

	/**
	 * Child views of product_message_right_item. message_start_layout, message_start_txt and
	 * lable_layout are never looked up in getView.
	 */
	public class ProductRightViewHolder {
		RoundAngleImageView iv_userhead;
		TextView mysendtime, tv_username;
		PowerImageView gif1;
		LinearLayout layout_text;
		ImageView product_img;
		TextView product_name;
		LinearLayout layout_image;
		MaskImage uploadFileImg;
		LinearLayout message_start_layout;
		TextView message_start_txt;
		ProgressBar progressBar2, progressBar, send_progressBar;
		LinearLayout lable_layout, upload_img_layout;
		TextView progress_tv, tv_time;
		ImageView start_img;
		RelativeLayout message_item_rlayout;
	}

	/**
	 * Child views of message_right_item. The instance bound last for a message is also recorded in
	 * viewmap.
	 */
	public class RightViewHolder {
		RoundAngleImageView iv_userhead;
		TextView mysendtime, tv_username;
		PowerImageView gif1;
		LinearLayout layout_text;
		LinearLayout aim_layout;
		TextView mymessagecontent;
		TextView mymessagecontent2;
		LinearLayout layout_image;
		MaskImage uploadFileImg;
		LinearLayout message_start_layout;
		TextView message_start_txt;
		ProgressBar progressBar2, progressBar, send_progressBar;
		LinearLayout lable_layout, upload_img_layout;
		TextView progress_tv, tv_time;
		ImageView start_img;
		RelativeLayout message_item_rlayout;
	}

	/**
	 * Message id to outgoing holder. It is filled in loadMessageRight and not cleared by setData.
	 */
	private Map<String, RightViewHolder> viewmap = new HashMap<>();

	/**
	 * Static, unlike the other holders, since it only stores views.
	 */
	private static class ParticipateLeftHolder {
		RoundAngleImageView iv_userhead;
		TextView mysendtime;
		LinearLayout layout_text;
		ImageView product_img;
		TextView product_name;
		TextView product_decription;
		
	}
	
	/**
	 * The outgoing activity card also carries the send-state spinner and start_img.
	 */
	private static class ParticipateRightHolder {
		RoundAngleImageView iv_userhead;
		TextView mysendtime;
		LinearLayout layout_text;
		ImageView product_img;
		TextView product_name;
		TextView product_decription;
		ProgressBar send_progressBar;
		ImageView start_img;
		
	}
	

	/**
	 * Returns "" when agotime falls on today's date, and "yyyy-MM-dd HH:mm" text when it is from
	 * another day. A parse failure also returns "", so callers treat it like today and fall back
	 * to sendtime. A value with a date but no time parses as a day but fails the second parse,
	 * giving "".
	 */
	private String jupleDate(String agotime) {
		String temptime = "";
		try {
			// Both sides go through sdf, so the comparison is on calendar day only, in the
			// device's default time zone.
			String nowtime = sdf.format(new Date());
			Date objdate = sdf.parse(agotime);
			// Parsing and re-formatting normalizes agotime, so extra text after the date does not
			// affect the day comparison.
			String objtime = sdf.format(objdate);

			if (nowtime.equals(objtime)) {
				// sent today: no date is shown
			} else {
				// Re-formatting through sf drops any seconds that follow the minutes in agotime.
				temptime = sf.format(sf.parse(agotime));
			}

		} catch (Exception e) {
			// Only prints the stack trace. temptime stays "" whenever an exception is thrown.
			try {
				e.printStackTrace();
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
		return temptime;
	}
}
