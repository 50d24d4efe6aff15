/*
 * Binds a chat conversation's Message list to ListView rows, picking a layout and a ViewHolder
 * from each message's msgType and direction (getIsSend). getView sends admin and group-notice
 * messages to a plain centered row. Every other type goes through createViewByMessage and one
 * handleXxxMessage method, which fills in content, avatars, sender names and send-state
 * indicators. Sent image, video and file rows in state 3 push a SentBody through CIMPushManager,
 * and the sendingMids set limits that to one push per mid. Taps open other activities, long
 * presses start ContextMenu for result with request code 3, and taps on the status icon post a
 * "repeatMsg" RefreshChatEvent.
 */
package com.welreno.slzb.util.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welreno.slzb.R;
import com.welreno.slzb.dataobject.ChatCommonEntity;
import com.welreno.slzb.db.DaoTable;
import com.welreno.slzb.message.BaiduMapActivity;
import com.welreno.slzb.message.ChatDetailedActivity;
import com.welreno.slzb.message.ShowNormalFileActivity;
import com.welreno.slzb.message.ShowVideoActivity;
import com.welreno.slzb.netty.CIMPushManager;
import com.welreno.slzb.netty.model.Message;
import com.welreno.slzb.netty.model.SentBody;
import com.welreno.slzb.product.ImageTextDetailedActivity;
import com.welreno.slzb.user.UserInfoMainActivity;
import com.welreno.slzb.util.CommonUtils;
import com.welreno.slzb.util.UIUtils;
import com.welreno.slzb.util.VoicePlayClickListener;
import com.welreno.slzb.util.dialog.ContextMenu;
import com.welreno.slzb.util.event.Event;
import com.welreno.slzb.util.gosn.GsonUtils;
import com.welreno.slzb.util.image.MaskImage;
import com.welreno.slzb.util.image.ShowBigImage;
import com.welreno.slzb.util.image.SmileUtils;
import com.welreno.slzb.util.storage.WxhStorage;
import com.welreno.slzb.util.xUtilsImageUtils;
import com.baidu.mapapi.model.LatLng;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.exceptions.EaseMobException;
import com.easemob.util.DateUtils;
import com.easemob.util.FileUtils;
import com.easemob.util.TextFormater;
import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

/**
 * 聊天详情界面的消息列表适配器
 */
public class MessageAdapter extends BaseAdapter {

	// 文本
	private static final int MESSAGE_TYPE_RECV_TXT = 0;
	/**
	 * These constants are ListView view types, not msgType codes. All of them must stay in 0..25,
	 * below getViewTypeCount. For example, a sent voice message has msgType 4 but view type 6
	 * here.
	 */
	private static final int MESSAGE_TYPE_SENT_TXT = 1;
	// 图片
	private static final int MESSAGE_TYPE_SENT_IMAGE = 2;
	private static final int MESSAGE_TYPE_RECV_IMAGE = 5;
	// 地理位置
	private static final int MESSAGE_TYPE_SENT_LOCATION = 3;
	private static final int MESSAGE_TYPE_RECV_LOCATION = 4;
	// 语音
	private static final int MESSAGE_TYPE_RECV_VOICE = 7;
	private static final int MESSAGE_TYPE_SENT_VOICE = 6;
	// 视频
	private static final int MESSAGE_TYPE_SENT_VIDEO = 8;
	private static final int MESSAGE_TYPE_RECV_VIDEO = 9;
	// 文件
	private static final int MESSAGE_TYPE_SENT_FILE = 10;
	private static final int MESSAGE_TYPE_RECV_FILE = 11;
	//通话消息
	private static final int MESSAGE_TYPE_SENT_VOICE_CALL = 12;
	private static final int MESSAGE_TYPE_RECV_VOICE_CALL = 13;
	//POST
	private static final int MESSAGE_TYPE_SEND_POST = 14;
	private static final int MESSAGE_TYPE_RECV_POST = 15;
	// 群操作通知
	private static final int MESSAGE_TYPE_RECV_GROUP_ADD = 16;      //群聊邀请别人
	private static final int MESSAGE_TYPE_SEND_GROUP_ADD = 17;      //群聊邀请别人
    /**
     * Group notice view types 16 to 25 only keep notice rows apart from other rows in the
     * recycler. getView draws them in its notice branch, so they never reach createViewByMessage.
     */
    private static final int MESSAGE_TYPE_RECV_GROUP_NAME_UP = 18;  //修改群聊名称
    private static final int MESSAGE_TYPE_SEND_GROUP_NAME_UP = 19;  //修改群聊名称
    private static final int MESSAGE_TYPE_RECV_GROUP_DELETE = 20;   //删除群聊或解散群聊
    private static final int MESSAGE_TYPE_SEND_GROUP_DELETE = 21;   //删除群聊或解散群聊
    private static final int MESSAGE_TYPE_RECV_GROUP_ONE_ADD = 22;  //自己加入群聊不需要询问好友
    private static final int MESSAGE_TYPE_SEND_GROUP_ONE_ADD = 23;  //自己加入群聊不需要询问好友
    private static final int MESSAGE_TYPE_RECV_GROUP_SIGNOUT = 24;  //退出群聊
    private static final int MESSAGE_TYPE_SEND_GROUP_SIGNOUT = 25;  //退出群聊

	
	/**
	 * This is also stored as activity through a cast in the constructor, so the adapter can only
	 * be built with an Activity context.
	 */
	private Context context;
	private WxhStorage myapp;
    /**
     * groupName and groupId are copied into every SentBody built by the send*Message methods, so
     * one adapter instance serves one conversation.
     */
    private String groupName;
    private String groupId;
	/**
	 * This holds the caller's list by reference. getCount, getItem and the timestamp check on
	 * position - 1 all read it directly, so edits made by the caller appear after refresh().
	 */
	private List<Message> dlist;
	private LayoutInflater inflater;
	private Activity activity;
	/**
	 * screenWidth and density are used only to cap the width of voice bubbles in
	 * handleVoiceMessage.
	 */
	private int screenWidth;
  	/**
  	 * Read from the default display in the constructor. showImage decodes images to a square one
  	 * third of pwidth wide.
  	 */
  	private int pwidth,pheight;
	private float density;
	// mids of sent media messages already handed to the server while in the sending state.
	private final Set<String> sendingMids = new HashSet<String>();
  	/**
  	 * Used only by updateMessageState to rewrite a stored message's state.
  	 */
  	private DaoTable daoTable;




	/**
	 * Any Context that is not an Activity makes the cast to Activity throw ClassCastException
	 * here.
	 */
	public MessageAdapter(Context context, WxhStorage myapp, List<Message> list,int screenWidth, float density,String groupId,String groupName) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.activity=(Activity) context;
		this.myapp = myapp;
		this.dlist=list;
		this.screenWidth=screenWidth;
		this.density=density;
		this.groupId=groupId;
		this.groupName=groupName;

		daoTable = new DaoTable(context);
		WindowManager wManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		// These are pixel sizes of the whole display, read once. A later rotation does not update
		// them.
		pwidth = wManager.getDefaultDisplay().getWidth(); 
		pheight = wManager.getDefaultDisplay().getHeight();
		
		
	}

	@Override
	public int getCount() {
		return dlist.size();
	}

	/**
	 * Callers use this after changing dlist or a message's state, so the rows rebind and the
	 * send-state views follow the new values.
	 */
	public void refresh(){  
       notifyDataSetChanged();
    }

	@Override
	public Message getItem(int position) {
		return dlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so the id of a given message shifts when rows are inserted
		// above it.
		return position;
	}

	/**
	 * 获取item类型数
	 */
		@Override
	public int getViewTypeCount() {
			// There is one slot per MESSAGE_TYPE_* constant, 0 to 25. Returning a larger number
			// from getItemViewType would break ListView recycling.
			return 26;
	}

	@Override
	public int getItemViewType(int position) {
		// Admin messages and unlisted msgType values, including 7, return -1, the value ListView
		// treats as "ignore for recycling". The others map by msgType and direction. For example,
		// msgType 4 with getIsSend true gives MESSAGE_TYPE_SENT_VOICE, 6.
		Message message = dlist.get(position);
		if (message.getSender()!=null&&message.getSender().equals("admin")) {
			return -1;
		}
		//判断消息类型
		if (message.getMsgType() == 2) {
			// 文本消息
			return message.getIsSend() ? MESSAGE_TYPE_SENT_TXT : MESSAGE_TYPE_RECV_TXT;
		} else if (message.getMsgType() == 1) {
			// 图片消息
			return message.getIsSend() ? MESSAGE_TYPE_SENT_IMAGE : MESSAGE_TYPE_RECV_IMAGE;
		} else if (message.getMsgType() == 4) {
			// 语音消息
			return message.getIsSend() ? MESSAGE_TYPE_SENT_VOICE : MESSAGE_TYPE_RECV_VOICE;
		} else if(message.getMsgType() == 6) {
			//地理位置
			return message.getIsSend()? MESSAGE_TYPE_SENT_LOCATION : MESSAGE_TYPE_RECV_LOCATION;
		}else if(message.getMsgType() == 5){
			//视频消息
			return message.getIsSend()?MESSAGE_TYPE_SENT_VIDEO : MESSAGE_TYPE_RECV_VIDEO;
		}else if(message.getMsgType() == 3){
			//文件消息
			return message.getIsSend()?MESSAGE_TYPE_SENT_FILE : MESSAGE_TYPE_RECV_FILE;
		}else if(message.getMsgType() == 100){
			//POST消息
			return message.getIsSend()?MESSAGE_TYPE_SEND_POST : MESSAGE_TYPE_RECV_POST;
		}else if(message.getMsgType() == 8){                        //群组添加成员提示
			//群聊邀请
			return message.getIsSend()?MESSAGE_TYPE_SEND_GROUP_ADD : MESSAGE_TYPE_RECV_GROUP_ADD;
		}else if(message.getMsgType() == 11){                       //群组删除成员提示或解散提示
			//群聊删除
			return message.getIsSend()?MESSAGE_TYPE_SEND_GROUP_DELETE : MESSAGE_TYPE_RECV_GROUP_DELETE;
		}else if(message.getMsgType() == 10){                      //群组名称更改提示
			//群聊名称修改
			return message.getIsSend()?MESSAGE_TYPE_SEND_GROUP_NAME_UP : MESSAGE_TYPE_RECV_GROUP_NAME_UP;
		}else if(message.getMsgType() == 9){                        //群聊邀请不需要好友同意
			//群聊邀请
			return message.getIsSend()?MESSAGE_TYPE_SEND_GROUP_ONE_ADD : MESSAGE_TYPE_RECV_GROUP_ONE_ADD;
		}else if(message.getMsgType() == 12){                        //成员退出群聊提示或成员被踢群聊提示
			//退出群聊
			return message.getIsSend()?MESSAGE_TYPE_SEND_GROUP_SIGNOUT : MESSAGE_TYPE_RECV_GROUP_SIGNOUT;
		}else {
			return -1;// invalid
		}
	}

	/**
	 * Each case chooses the sent or received layout by getIsSend. msgType values with no case,
	 * such as 8 to 12, fall back to the text layouts. The views are inflated with a null root, so
	 * they are not attached to the ListView here.
	 */
	@SuppressLint("InflateParams") private View createViewByMessage(Message message, int position) {

		switch (message.getMsgType()) {
		case 2:										//收发 文本消息
			return message.getIsSend() ? inflater.inflate(R.layout.row_sent_message, null) : inflater.inflate(R.layout.row_received_message, null);
			
		case 1:									//收发图片消息
			return message.getIsSend() ? inflater.inflate(R.layout.row_sent_picture, null) : inflater.inflate(R.layout.row_received_picture, null);
		case 4:													//收发语音消息
			return message.getIsSend() ? inflater.inflate(R.layout.row_sent_voice, null) : inflater.inflate(R.layout.row_received_voice, null);
		case 6:										//收发地理消息
			return message.getIsSend() ? inflater.inflate(R.layout.row_sent_location, null) : inflater.inflate(R.layout.row_received_location, null);
			case 7:										//收发通话消息
			return message.getIsSend() ? inflater.inflate(R.layout.row_sent_voice_call, null) : inflater.inflate(R.layout.row_received_voice_call, null);
		case 5:
			return message.getIsSend() ? inflater.inflate(R.layout.row_sent_video, null) : inflater.inflate(R.layout.row_received_video, null);
		case 3:
			return message.getIsSend() ? inflater.inflate(R.layout.row_sent_file, null) : inflater.inflate(R.layout.row_received_file, null);
		case 100:    //POST消息
			return message.getIsSend() ? inflater.inflate(R.layout.row_sent_publish, null) : inflater.inflate(R.layout.row_received_publish, null);
		default:
			return message.getIsSend() ? inflater.inflate(R.layout.row_sent_message, null) : inflater.inflate(R.layout.row_received_message, null);
		}
	}
	
	@SuppressLint("NewApi") @Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// getView has three steps: notice rows return early, then a holder is built or reused, and
		// then a handler fills it and the timestamp is set.
		final Message message =getItem(position);
		// Admin messages and group notices (msgType 8 to 12) with a non-null sender go through
		// this branch. A notice with a null sender falls through to the normal path and is
		// inflated with the text layout.
		if ((message.getSender()!=null&&message.getSender().equals("admin"))
				|| (message.getSender() != null && message.getMsgType() == 8)
				|| (message.getSender() != null && message.getMsgType() == 11)
				|| (message.getSender() != null && message.getMsgType() == 10)
				|| (message.getSender() != null && message.getMsgType() == 9)
				|| (message.getSender() != null && message.getMsgType() == 12)) {

			// A new row is inflated on every call and convertView is ignored, so notice rows carry
			// no ViewHolder tag.
			View view = LayoutInflater.from(context).inflate(R.layout.social_chat_admin_item, null);

			TextView tv_time = (TextView) view.findViewById(R.id.tv_time);
			TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
			tv_time.setText(DateUtils.getTimestampString(new Date(message.getTimestamp())));
			String content ="";
            // Notice types 9, 11 and 12 store JSON whose "content" field is shown. Admin messages
            // and types 8 and 10 show the raw content. If the JSON does not parse, content stays
            // "" and only the time is visible.
            if(message.getMsgType() != 11 && message.getMsgType() != 9 && message.getMsgType() != 12) {
                content =message.getContent();
            } else {
                try{
                    JSONObject object = new JSONObject(message.getContent());
                    content = object.getString("content");
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
			tv_content.setText(SmileUtils.getSmiledText(context, content), TextView.BufferType.SPANNABLE);

			return view;
		}

		// The holder is only kept when convertView is new. A recycled view brings back the holder
		// tagged on it when it was first built.
		ViewHolder holder = new ViewHolder();
		
		// getItemViewType keeps each type and direction apart, so a recycled convertView comes
		// from a row with the same layout. Its tagged holder therefore has the fields that this
		// message type needs.
		if (convertView == null) {

				convertView = createViewByMessage(message, position);
				
				if(message.getMsgType() == 1) {
					 try {
						// The layout's R.id values decide which fields get set. A findViewById
						// that finds nothing leaves the field null, and that only shows up later
						// as an exception inside the handler.
						holder.iv = ((MaskImage) convertView.findViewById(R.id.iv_sendPicture));
						holder.head_iv = (ImageView) convertView.findViewById(R.id.iv_userhead);
						holder.tv = (TextView) convertView.findViewById(R.id.percentage);
						holder.pb = (ProgressBar) convertView.findViewById(R.id.progressBar);
						holder.staus_iv = (ImageView) convertView.findViewById(R.id.msg_status);
						holder.tv_userId = (TextView) convertView.findViewById(R.id.tv_userid);
						holder.tv_username = (TextView) convertView.findViewById(R.id.tv_username);
					} catch (Exception e) {
						 e.printStackTrace();
					}

				} else if (message.getMsgType() == 2) {

					try {
						// 这里是文字内容
						holder.pb = (ProgressBar) convertView.findViewById(R.id.pb_sending);
						holder.staus_iv = (ImageView) convertView.findViewById(R.id.msg_status);
						holder.head_iv = (ImageView) convertView.findViewById(R.id.iv_userhead);
						holder.tv = (TextView) convertView.findViewById(R.id.tv_chatcontent);
						holder.tv_userId = (TextView) convertView.findViewById(R.id.tv_userid);
						holder.tv_username = (TextView) convertView.findViewById(R.id.tv_username);
					} catch (Exception e) {
						 e.printStackTrace();
					}

				}
			else if(message.getMsgType() == 7) {
					try {
						holder.pb = (ProgressBar) convertView.findViewById(R.id.pb_sending);
						holder.staus_iv = (ImageView) convertView.findViewById(R.id.msg_status);
						holder.head_iv = (ImageView) convertView.findViewById(R.id.iv_userhead);
						holder.tv = (TextView) convertView.findViewById(R.id.tv_chatcontent);
						holder.tv_userId = (TextView) convertView.findViewById(R.id.tv_userid);
						holder.calliv = ((ImageView) convertView.findViewById(R.id.iv_call_icon));
						holder.row_recv_pic = (RelativeLayout) convertView.findViewById(R.id.row_recv_pic);
						holder.tv_username = (TextView) convertView.findViewById(R.id.tv_username);
			    } catch (Exception e) {
				  e.printStackTrace();
			    }
			} else if (message.getMsgType() == 4) {               //语音图像加载
				try {
					holder.voiceiv = ((ImageView) convertView.findViewById(R.id.iv_voice));
					holder.iv_voice_bg = ((LinearLayout) convertView.findViewById(R.id.iv_voice_bg));
					holder.head_iv = (ImageView) convertView.findViewById(R.id.iv_userhead);
					holder.tv = (TextView) convertView.findViewById(R.id.tv_length);
					holder.pb = (ProgressBar) convertView.findViewById(R.id.pb_sending);
					holder.staus_iv = (ImageView) convertView.findViewById(R.id.msg_status);
					holder.tv_userId = (TextView) convertView.findViewById(R.id.tv_userid);
					holder.iv_read_status = (ImageView) convertView.findViewById(R.id.iv_unread_voice);
					holder.tv_username = (TextView) convertView.findViewById(R.id.tv_username);
				} catch (Exception e) {
					e.printStackTrace();
				}

			} else if (message.getMsgType() == 6) {
				try {
				holder.head_iv = (ImageView) convertView.findViewById(R.id.iv_userhead);
				holder.tv = (TextView) convertView.findViewById(R.id.tv_location);
				holder.pb = (ProgressBar) convertView.findViewById(R.id.pb_sending);
				holder.staus_iv = (ImageView) convertView.findViewById(R.id.msg_status);
				holder.tv_userId = (TextView) convertView.findViewById(R.id.tv_userid);
				holder.tv_username = (TextView) convertView.findViewById(R.id.tv_username);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (message.getMsgType() == 5) {
				try{
					holder.iv = ((MaskImage) convertView.findViewById(R.id.chatting_content_iv));
					holder.head_iv = (ImageView) convertView.findViewById(R.id.iv_userhead);
				 	holder.tv = (TextView) convertView.findViewById(R.id.percentage);
				 	holder.pb = (ProgressBar) convertView.findViewById(R.id.progressBar);
				 	holder.staus_iv = (ImageView) convertView.findViewById(R.id.msg_status);
					holder.size = (TextView) convertView.findViewById(R.id.chatting_size_iv);
				 	holder.timeLength = (TextView) convertView.findViewById(R.id.chatting_length_iv);
					holder.playBtn = (ImageView) convertView.findViewById(R.id.chatting_status_btn);
					holder.container_status_btn = (LinearLayout) convertView.findViewById(R.id.container_status_btn);
					holder.tv_userId = (TextView) convertView.findViewById(R.id.tv_userid);
					holder.tv_username = (TextView) convertView.findViewById(R.id.tv_username);
				} catch (Exception e) {
					e.printStackTrace();
			    }


			} else if (message.getMsgType() == 3) {
				try {
				holder.head_iv = (ImageView) convertView.findViewById(R.id.iv_userhead);
				holder.tv_file_name = (TextView) convertView.findViewById(R.id.tv_file_name);
				holder.tv_file_size = (TextView) convertView.findViewById(R.id.tv_file_size);
				holder.pb = (ProgressBar) convertView.findViewById(R.id.pb_sending);
				holder.staus_iv = (ImageView) convertView.findViewById(R.id.msg_status);
				holder.tv_file_download_state = (TextView) convertView.findViewById(R.id.tv_file_state);
				holder.ll_container = (LinearLayout) convertView.findViewById(R.id.ll_file_container);
				holder.tv = (TextView) convertView.findViewById(R.id.percentage);
				holder.tv_username = (TextView) convertView.findViewById(R.id.tv_username);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The user-id view is looked up in its own try, so a failure there does not undo the
			// file-row fields set above.
			try {
				holder.tv_userId = (TextView) convertView.findViewById(R.id.tv_userid);
			}catch (Exception e){
			}
			} else if (message.getMsgType() == 100) {
				try {
				holder.pb = (ProgressBar) convertView.findViewById(R.id.pb_sending);
				holder.staus_iv = (ImageView) convertView.findViewById(R.id.msg_status);
				holder.head_iv = (ImageView) convertView.findViewById(R.id.iv_userhead);
				holder.tv_userId = (TextView) convertView.findViewById(R.id.tv_userid);
				holder.tv_username = (TextView) convertView.findViewById(R.id.tv_username);
				holder.ll_post_content = (LinearLayout) convertView.findViewById(R.id.ll_post_content);
				holder.tv_post_content = (TextView) convertView.findViewById(R.id.tv_post_content);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// The holder is tagged only on a newly built view. The else branch relies on that tag
			// being present.
			convertView.setTag(holder);
		}else {
				holder = (ViewHolder) convertView.getTag();
		}
		
		// msgType 7 reaches handleVoiceCallMessage even though getItemViewType gives it no view
		// type. Unknown types keep whatever the inflated default layout shows.
		switch (message.getMsgType()) {
		case 2: 
			handleTextMessage(message, holder, position);
			break;
		case 1:
			handleImageMessage(message, holder, position, convertView);
			break;
		case 4:
			handleVoiceMessage(message, holder, position,convertView);
			break;
		case 7:
			handleVoiceCallMessage(message, holder, position);
			break;
		case 6:
			handleLocationMessage(message, holder, position, convertView);
			break;
		case 5:
			handleVideoMessage(message, holder, position, convertView);
			break;
		case 3:
			handleFileMessage(message, holder, position, convertView);
			break;
		case 100:    //POST类型
			handlePOSTMessage(message, holder, position);
			break;
		default:
			// not supported
		}
		
		// Every layout used on this path must contain R.id.timestamp. The first row always shows
		// its time. A later row shows it only when DateUtils.isCloseEnough rejects the gap to the
		// row above.
		TextView timestamp = (TextView) convertView.findViewById(R.id.timestamp);

		if (position == 0) {
		        timestamp.setText(DateUtils.getTimestampString(new Date(message.getTimestamp())));
			timestamp.setVisibility(View.VISIBLE);
		} else {
			// 两条消息时间离得如果稍长，显示时间
			if (DateUtils.isCloseEnough(message.getTimestamp(), dlist.get(position - 1).getTimestamp())) {
				timestamp.setVisibility(View.GONE);
			} else {
				timestamp.setText(DateUtils.getTimestampString(new Date(message.getTimestamp())));
				timestamp.setVisibility(View.VISIBLE);
			}
		}
		return convertView;
	}
	  /**
	   * 图片类型
	   * @param message       消息内容
	   * @param holder        组件持有者
	   * @param position      消息位置
	   */
	private void handleImageMessage(final Message message, ViewHolder holder, final int position, View convertView) {
        try {
            if(! message.getIsSend()){
                // State 3 on a received image shows only the placeholder. Any other state loads
                // the content directly and makes it tappable.
                if (message.getState() == 3) {
                    holder.iv.setImageResource(R.drawable.default_image_bg);
                    showDownloadImageProgress(message, holder);
                } else {
                    holder.pb.setVisibility(View.GONE);
                    holder.tv.setVisibility(View.GONE);
                    holder.iv.setImageResource(R.drawable.default_image_bg);
                    xUtilsImageUtils.display2(holder.iv, message.getContent(), 3);
                    showImageView(holder.iv, message.getContent());  //设置点击事件打开view
                }
                //加载头像
                xUtilsImageUtils.displayHeader(holder.head_iv, myapp.getImageAddress() + message.getFromUserAvatar());
                // The sender's nickname appears only in group chats, meaning a non-empty groupId.
                // One-to-one rows hide it.
                if (!TextUtils.isEmpty(message.getGroupId())) {
                    holder.tv_username.setText(message.getFromNickName());
                    holder.tv_username.setVisibility(View.VISIBLE);
                } else {
                    holder.tv_username.setVisibility(View.GONE);
                }
                return;
            }
            holder.tv_username.setVisibility(View.GONE);
            if(message.getToUserAvatar().indexOf("http://") >= 0){
                xUtilsImageUtils.displayHeader(holder.head_iv, message.getToUserAvatar());
            }else{
                xUtilsImageUtils.displayHeader(holder.head_iv, myapp.getImageAddress() + message.getToUserAvatar());
            }
            holder.iv.setOnLongClickListener(new View.OnLongClickListener() { //长按弹出菜单

                @Override
                public boolean onLongClick(View v) {
                    // The position and EMMessage.Type ordinal tell the hosting activity's
                    // onActivityResult for request code 3 which row and type the menu was for.
                    activity.startActivityForResult((new Intent(activity, ContextMenu.class)).putExtra("position", position).putExtra("type", EMMessage.Type.IMAGE.ordinal()), 3);
                    return true;
                }
            });
            holder.head_iv.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    startUserInfoAcitvity(message.getSender());
                }
            });

            xUtilsImageUtils.display2(holder.iv, "file://" + message.getContent(), 3);
            showImageView(holder.iv, "file://" + message.getContent());
		
		// Send state: 1 sent, 2 failed (status icon shown, tap to resend), 3 sending.
		// Tapping the status icon posts a RefreshChatEvent tagged "repeatMsg" with the message
		// and its position. The chat screen handles the resend.
		holder.staus_iv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Event.RefreshChatEvent event =new Event.RefreshChatEvent();
				event.setTag("repeatMsg");
				event.setMsg(message);
				event.setIndex(position);
				EventBus.getDefault().post(event);
			}
		});
		switch (message.getState()) {
		case 1:
			holder.pb.setVisibility(View.GONE);
			holder.tv.setVisibility(View.GONE);
			holder.staus_iv.setVisibility(View.GONE);
			break;
		case 2:
			holder.pb.setVisibility(View.GONE);
			holder.tv.setVisibility(View.GONE);
			holder.staus_iv.setVisibility(View.VISIBLE);
			// Failure is the only state in this method that removes the mid. A message that goes
			// from 3 straight to 1 keeps its mid in sendingMids.
			sendingMids.remove(message.getMid());
			break;
		// A row in state 3 calls sendImageMessage once per mid, and again only after it has been
		// shown as failed.
		case 3:
			holder.staus_iv.setVisibility(View.GONE);
			holder.pb.setVisibility(View.VISIBLE);
			holder.tv.setVisibility(View.VISIBLE);
			// Set.add returns true only when the mid was not already there. Rebinding the same
			// sending row while scrolling therefore does not push it again.
			if (sendingMids.add(message.getMid())) {
				sendImageMessage(message,holder);    //消息发送图片
			}
			break;
		default:
			break;
		}

        }catch (Exception e){
            // Any exception, such as a null avatar string, skips the remaining steps. The recycled
            // row then keeps the values it had from the previous message.
            e.printStackTrace();
        }
	}

    //跳到个人主页
    private void startUserInfoAcitvity(final String userId){
        // The profile screen receives the user id under the extra "pfid".
        Intent intent= new Intent(context,UserInfoMainActivity.class);
        intent.putExtra("pfid",userId);
        context.startActivity(intent);
    }

    /**
	 *  处理文字消息
	 * @param message       消息内容
	 * @param holder        组件持有者
	 * @param position      消息位置index
	 */
	private void handleTextMessage(final Message message, final ViewHolder holder, final int position) {

		try {
			// SmileUtils turns emoticon codes in the content into image spans, so the text must be
			// set with BufferType.SPANNABLE.
			Spannable span = SmileUtils.getSmiledText(context, message.getContent());
		  // 设置内容
		   holder.tv.setText(span, TextView.BufferType.SPANNABLE);
		   holder.tv.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				activity.startActivityForResult(
						(new Intent(activity, ContextMenu.class)).putExtra("position", position).putExtra("type", EMMessage.Type.TXT.ordinal()), 3);
				return true;
			}
		   });
		   // Sent states are 1 (done), 2 (failed, status icon shown) and 3 (progress bar). Any
		   // other value calls sendMsgInBackground, which switches the row to the progress look.
		   if (message.getIsSend()) {  //如果是发送的消息
		switch (message.getState()) {
		case 1:
			holder.pb.setVisibility(View.GONE);
			holder.staus_iv.setVisibility(View.GONE);
			break;
		case 2:
			holder.pb.setVisibility(View.GONE);
			holder.staus_iv.setVisibility(View.VISIBLE);
			break;
		case 3:
			holder.pb.setVisibility(View.VISIBLE);
			holder.staus_iv.setVisibility(View.GONE);
			break;
		default:
			sendMsgInBackground(message, holder);
		}
        if(message.getToUserAvatar().indexOf("http://") >= 0){
            xUtilsImageUtils.displayHeader(holder.head_iv, message.getToUserAvatar());
        }else{
            xUtilsImageUtils.displayHeader(holder.head_iv, myapp.getImageAddress() + message.getToUserAvatar());
        }
		   // The status icon is visible only in state 2, so in practice this tap path serves
		   // failed messages.
		   holder.staus_iv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Event.RefreshChatEvent event =new Event.RefreshChatEvent();
				event.setTag("repeatMsg");
				event.setMsg(message);
				event.setIndex(position);
				EventBus.getDefault().post(event);

			}
		  });
		   holder.tv_username.setVisibility(View.GONE);
	} else {
		xUtilsImageUtils.displayHeader(holder.head_iv, myapp.getImageAddress() + message.getFromUserAvatar());
		if (!TextUtils.isEmpty(message.getGroupId())) {
			holder.tv_username.setText(message.getFromNickName());
			holder.tv_username.setVisibility(View.VISIBLE);;
		} else {
			holder.tv_username.setVisibility(View.GONE);
		}
	}
        holder.head_iv.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    startUserInfoAcitvity(message.getSender());
                }
        });
        }catch (Exception e) {
            e.printStackTrace();
        }
	}


	/**
	 *  处理POST文字消息
	 * @param message       消息内容
	 * @param holder        组件持有者
	 * @param position      消息位置index
	 */
	private void handlePOSTMessage(final Message message, final ViewHolder holder, final int position) {

		try {

					// POST content is JSON parsed into ChatCommonEntity. Only its content text is
					// shown, and its pkid opens the detail screen.
					final ChatCommonEntity entity =  GsonUtils.fromJson(message.getContent(),ChatCommonEntity.class);
					Spannable span = SmileUtils.getSmiledText(context, entity.getContent());
					// 设置内容
					holder.tv_post_content.setText(span, TextView.BufferType.SPANNABLE);
					holder.ll_post_content.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(context, ImageTextDetailedActivity.class);
							// The same getPkid value is passed under both "pkid" and "pubid".
							intent.putExtra("pkid", entity.getPkid());
							intent.putExtra("pubid", entity.getPkid());
							context.startActivity(intent);
						}
					});

		if (message.getIsSend()) {  //如果是发送的消息
		switch (message.getState()) {
		case 1:
			holder.pb.setVisibility(View.GONE);
			holder.staus_iv.setVisibility(View.GONE);
			break;
		case 2:
			holder.pb.setVisibility(View.GONE);
			holder.staus_iv.setVisibility(View.VISIBLE);
			break;
		case 3:
			holder.pb.setVisibility(View.VISIBLE);
			holder.staus_iv.setVisibility(View.GONE);
			break;
		default:
			sendMsgInBackground(message, holder);
		}
        if(message.getToUserAvatar().indexOf("http://") >= 0){
            xUtilsImageUtils.displayHeader(holder.head_iv, message.getToUserAvatar());
        }else{
            xUtilsImageUtils.displayHeader(holder.head_iv, myapp.getImageAddress() + message.getToUserAvatar());
        }
		   holder.staus_iv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Event.RefreshChatEvent event =new Event.RefreshChatEvent();
				event.setTag("repeatMsg");
				event.setMsg(message);
				event.setIndex(position);
				EventBus.getDefault().post(event);
			}
		  });
		   holder.tv_username.setVisibility(View.GONE);
	} else {
		xUtilsImageUtils.displayHeader(holder.head_iv, myapp.getImageAddress() + message.getFromUserAvatar());
		if (!TextUtils.isEmpty(message.getGroupId())) {
			holder.tv_username.setText(message.getFromNickName());
			holder.tv_username.setVisibility(View.VISIBLE);;
		} else {
			holder.tv_username.setVisibility(View.GONE);
		}
	}
        holder.head_iv.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    startUserInfoAcitvity(message.getSender());
                }
            });
        }catch (Exception e) {
            e.printStackTrace();
        }
	}


	/**
	 * 处理语音通话消息
	 * @param message   消息内容
	 * @param holder    组件持有者
	 * @param position  消息位置
	 */
	private void handleVoiceCallMessage(final Message message, ViewHolder holder, final int position) {

		// The content must be the numeric call code. A non-numeric value leaves the call row
		// blank.
		try {
			// Integer.valueOf throws NumberFormatException on text, which is caught here. A
			// numeric code outside 1..10 also shows an empty row, because getCallContent returns
			// "" for it. For example, "3" shows chat_detail_I_hung_up_phone.
			holder.tv.setText(getCallContent(Integer.valueOf(message.getContent())));
		} catch (NumberFormatException e) {
			holder.tv.setText("");
		}
		// This method has no outer try. An exception from a missing view such as row_recv_pic goes
		// up through getView.
		holder.row_recv_pic.setOnLongClickListener(new View.OnLongClickListener() { 

			@Override
			public boolean onLongClick(View v) {
				activity.startActivityForResult(
						(new Intent(activity, ContextMenu.class)).putExtra("position", position).putExtra("type", EMMessage.Type.TXT.ordinal()), 3);
				return true;
			}
		});
		
		holder.head_iv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startUserInfoAcitvity(message.getSender());
			}
		});

		// Call rows have no send-state handling. Only the avatar and sender name depend on
		// direction.
		if (!message.getIsSend()) {
			xUtilsImageUtils.displayHeader(holder.head_iv, myapp.getImageAddress() + message.getFromUserAvatar());
			if (!TextUtils.isEmpty(message.getGroupId())) {
				holder.tv_username.setText(message.getFromNickName());
				holder.tv_username.setVisibility(View.VISIBLE);;
			} else {
				holder.tv_username.setVisibility(View.GONE);
			}
		} else {
			holder.tv_username.setVisibility(View.GONE);
			if(message.getToUserAvatar().indexOf("http://") >= 0){
				xUtilsImageUtils.displayHeader(holder.head_iv, message.getToUserAvatar());
			}else{
				xUtilsImageUtils.displayHeader(holder.head_iv, myapp.getImageAddress() + message.getToUserAvatar());
			}
		}
		
	}

	/**
	 * 位置消息类型
	 * @param message         消息内容
	 * @param holder          组件持有者
	 * @param position        消息位置
	 * @param convertView     View值
	 */
	private void handleLocationMessage(final Message message, ViewHolder holder, final int position, View convertView) {

		try {
			final TextView locationView = ((TextView) convertView.findViewById(R.id.tv_location));
			// Content must be JSON with "locationAddress", "latitude" and "longitude". A missing
			// key throws JSONException, and the outer catch leaves the row partly bound.
			JSONObject object = new JSONObject(message.getContent());

			locationView.setText(object.getString("locationAddress"));
			LatLng latLng = new LatLng(object.getDouble("latitude"), object.getDouble("longitude"));  //纬度和经度
			locationView.setOnClickListener(new MapClickListener(latLng, object.getString("locationAddress")));
			// For location rows, holder.tv was looked up as the same tv_location view, so the tap
			// and the long press act on one view.
			holder.tv.setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					activity.startActivityForResult(
							(new Intent(activity, ContextMenu.class)).putExtra("position", position).putExtra(
									"type", EMMessage.Type.LOCATION.ordinal()), 3);
					return true;
				}
			});
			holder.head_iv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					startUserInfoAcitvity(message.getSender());
				}
			});
		// Received locations return here, so the state switch and the resend icon apply only to
		// sent rows.
		if (!message.getIsSend()) {
			xUtilsImageUtils.displayHeader(holder.head_iv, myapp.getImageAddress() + message.getFromUserAvatar());
			if (!TextUtils.isEmpty(message.getGroupId())) {
                String name = message.getFromNickName();
				holder.tv_username.setText(name);
				holder.tv_username.setVisibility(View.VISIBLE);;
			} else {
				holder.tv_username.setVisibility(View.GONE);
			}
			return;
		}
		holder.tv_username.setVisibility(View.GONE);
		if(message.getToUserAvatar().indexOf("http://") >= 0){
			xUtilsImageUtils.displayHeader(holder.head_iv, message.getToUserAvatar());
		}else{
			xUtilsImageUtils.displayHeader(holder.head_iv, myapp.getImageAddress() + message.getToUserAvatar());
		}
		
		switch (message.getState()) {
		case 1:
			holder.pb.setVisibility(View.GONE);
			holder.staus_iv.setVisibility(View.GONE);
			break;
		case 2:
			holder.pb.setVisibility(View.GONE);
			holder.staus_iv.setVisibility(View.VISIBLE);
			break;
		// State 3 shows the progress bar and hides the status icon.
		case 3:
			holder.pb.setVisibility(View.VISIBLE);
			holder.staus_iv.setVisibility(View.GONE);
			break;
		default:
			sendMsgInBackground(message, holder);
		}
		
		holder.staus_iv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Event.RefreshChatEvent event =new Event.RefreshChatEvent();
				event.setTag("repeatMsg");
				event.setMsg(message);
				event.setIndex(position);
				EventBus.getDefault().post(event);
			}
		});
    }catch (Exception e){
        e.printStackTrace();
    }
	}



	/**
	 * Carries one row's coordinates and address into BaiduMapActivity's "latitude", "longitude"
	 * and "address" extras when the location text is tapped.
	 */
	class MapClickListener implements View.OnClickListener{

		LatLng location;
		String address;
		
		public MapClickListener(LatLng loc, String address){
			location = loc;
			this.address = address;
		}
		
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(context, BaiduMapActivity.class);
			intent.putExtra("latitude", location.latitude);
			intent.putExtra("longitude", location.longitude);
			intent.putExtra("address", address);
			activity.startActivity(intent);
		}
		
	}

	/**
	 *语音类型设置
	 * @param message     消息内容
	 * @param holder      组件持有者
	 * @param position    当前消息位置
	 * @param convertView
	 */
	private void handleVoiceMessage(final Message message, final ViewHolder holder, final int position, View convertView) {


		try {
			// The duration is shown with a trailing double quote, so 12 appears as 12".
			holder.tv.setText(message.getTimelength() + "\"");
		// VoicePlayClickListener receives this adapter and the activity along with the views. The
		// playing-state check below reads VoicePlayClickListener.isPlaying and the activity's
		// playMsgId.
		holder.iv_voice_bg.setOnClickListener(new VoicePlayClickListener(message, holder.voiceiv
				, holder.iv_read_status, this, activity, message.getReceiver()));

		holder.iv_voice_bg.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				activity.startActivityForResult(
						(new Intent(activity, ContextMenu.class)).putExtra("position", position).putExtra("type", EMMessage.Type.VOICE.ordinal()), 3);
				return true;
			}
		});
		holder.head_iv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startUserInfoAcitvity(message.getSender());
			}
		});
			// 语音条宽度随时长增加，但不超过屏幕宽度减去100dp
			int len = Integer.valueOf(message.getTimelength());
			int w=  (int) (50*density+len*10);
			if(w>screenWidth-100*density){
				w=screenWidth-(int) (100*density);
			}
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.iv_voice_bg.getLayoutParams();
			lp.width=w;
			holder.iv_voice_bg.setLayoutParams(lp);

		// The host must be a ChatDetailedActivity, or this cast throws. When the row being bound
		// is the one whose mid matches playMsgId while playback is on, its animation is restarted,
		// so a playing clip scrolled back into view keeps animating.
		if (((ChatDetailedActivity)activity).playMsgId != null && ((ChatDetailedActivity)activity).playMsgId.equals(message.getMid())
				&& VoicePlayClickListener.isPlaying) {
			if (!message.getIsSend()) {
				holder.voiceiv.setImageResource(R.drawable.voice_from_icon);
			} else {
				holder.voiceiv.setImageResource(R.drawable.voice_to_icon);
			}
			// voice_from_icon and voice_to_icon must be animation-list drawables. Otherwise this
			// cast throws ClassCastException.
			AnimationDrawable voiceAnimation = (AnimationDrawable) holder.voiceiv.getDrawable();
			voiceAnimation.start();
		} else {
			if (!message.getIsSend()) {
				holder.voiceiv.setImageResource(R.drawable.chatfrom_voice_playing);
			} else {
				holder.voiceiv.setImageResource(R.drawable.chatto_voice_playing);
			}

		}
		
		// Received clips show the unread marker until isListened is true. State 3 on a received
		// clip shows the progress bar.
		if (!message.getIsSend()) {   //如果不是发送消息
			if (message.isListened()) {       //判断是否已听过
				holder.iv_read_status.setVisibility(View.INVISIBLE);
			} else {
				holder.iv_read_status.setVisibility(View.VISIBLE);
			}

			System.err.println("it is receive msg");
			if (message.getState() == 3) {
				holder.pb.setVisibility(View.VISIBLE);
				System.err.println("!!!! back receive");
			} else {
				holder.pb.setVisibility(View.INVISIBLE);;
			}
            xUtilsImageUtils.displayHeader(holder.head_iv, myapp.getImageAddress() + message.getFromUserAvatar());
			if (!TextUtils.isEmpty(message.getGroupId())) {

				holder.tv_username.setText(message.getFromNickName());
				holder.tv_username.setVisibility(View.VISIBLE);
			} else {
				holder.tv_username.setVisibility(View.GONE);
			}
			return;
		}
			holder.tv_username.setVisibility(View.GONE);
			if(message.getToUserAvatar().indexOf("http://") >= 0){
				xUtilsImageUtils.displayHeader(holder.head_iv, message.getToUserAvatar());
			}else{
				xUtilsImageUtils.displayHeader(holder.head_iv, myapp.getImageAddress() + message.getToUserAvatar());
			}
		// This is reached only for sent clips, because the received branch returns above.
		switch (message.getState()) {
		case 1:
			holder.pb.setVisibility(View.GONE);
			holder.staus_iv.setVisibility(View.GONE);
			break;
		case 2:
			holder.pb.setVisibility(View.GONE);
			holder.staus_iv.setVisibility(View.VISIBLE);
			break;
		case 3:
			holder.pb.setVisibility(View.VISIBLE);
			holder.staus_iv.setVisibility(View.GONE);
			break;
		default:
			sendMsgInBackground(message, holder);
		}
		holder.staus_iv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Event.RefreshChatEvent event =new Event.RefreshChatEvent();
				event.setTag("repeatMsg");
				event.setMsg(message);
				event.setIndex(position);
				EventBus.getDefault().post(event);
			}
		});
    }catch (Exception e){
        e.printStackTrace();
    }

	}

	/**
	 *视频类型
	 * @param message      消息内容
	 * @param holder       组件持有者
	 * @param position     活动位置
	 * @param convertView
	 */
	private void handleVideoMessage(final Message message, ViewHolder holder, final int position, final View convertView) {

		try {
			// getLocalUrl feeds the thumbnail. The tap handler in showVideoThumbView passes
			// getContent as the path to play.
			String localUrl = message.getLocalUrl();
			if (localUrl != null) {
				showVideoThumbView(localUrl, holder.iv, message);
			}
			// getLength is in seconds and is formatted by DateUtils.toTimeBySecond. A zero or
			// negative length leaves the previous text in a recycled row.
			if (message.getLength() > 0) {
				holder.timeLength.setText(DateUtils.toTimeBySecond(message.getLength()));
			}
			holder.playBtn.setImageResource(R.drawable.video_download_btn_nor);
			holder.iv.setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					activity.startActivityForResult(
							(new Intent(activity, ContextMenu.class)).putExtra("position", position).putExtra("type", EMMessage.Type.VIDEO.ordinal()),
							3);
					return true;
				}
			});
			holder.head_iv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					startUserInfoAcitvity(message.getSender());
				}
			});

		// A received video's size comes from getVideoFileLength. A sent video's size is measured
		// from the local file, and only when that file exists.
		if (!message.getIsSend()) {             //如果消息不是自己发送
			if (message.getVideoFileLength() > 0) {
				String size = TextFormater.getDataSize(message.getVideoFileLength());
				holder.size.setText(size);
			}
		} else {
			if (message.getLocalUrl() != null && new File(message.getLocalUrl()).exists()) {
				String size = TextFormater.getDataSize(new File(message.getLocalUrl()).length());
				holder.size.setText(size);
			}
		}
		
		// When not in state 3, the placeholder is set first and the thumbnail drawn over it, so a
		// missing or undecodable file still shows the placeholder instead of a recycled image.
		if (!message.getIsSend()) {
			if (message.getState() == 3) {
				holder.iv.setImageResource(R.drawable.default_image_bg);
				showDownloadImageProgress(message, holder);
			} else {
				holder.iv.setImageResource(R.drawable.default_image_bg);
				if (localUrl != null)
					showVideoThumbView(localUrl, holder.iv, message);
			}
			xUtilsImageUtils.displayHeader(holder.head_iv, myapp.getImageAddress() + message.getFromUserAvatar());
			if (!TextUtils.isEmpty(message.getGroupId())) {
				holder.tv_username.setText(message.getFromNickName());
				holder.tv_username.setVisibility(View.VISIBLE);;
			} else {
				holder.tv_username.setVisibility(View.GONE);
			}
			return;
		}
			holder.tv_username.setVisibility(View.GONE);
			if(message.getToUserAvatar().indexOf("http://") >= 0){
				xUtilsImageUtils.displayHeader(holder.head_iv, message.getToUserAvatar());
			}else{
				xUtilsImageUtils.displayHeader(holder.head_iv, myapp.getImageAddress() + message.getToUserAvatar());
			}

		// The progress bar is tagged with the row position it was last bound to.
		holder.pb.setTag(position);

		switch (message.getState()) {
		// 发送消息
		case 1:
			holder.pb.setVisibility(View.GONE);
			holder.staus_iv.setVisibility(View.GONE);
			holder.tv.setVisibility(View.GONE);
			break;
		case 2:
			holder.pb.setVisibility(View.GONE);
			holder.tv.setVisibility(View.GONE);
			holder.staus_iv.setVisibility(View.VISIBLE);
			// Failure is the only state in this method that removes the mid, which lets the next
			// state 3 push the video again.
			sendingMids.remove(message.getMid());
			break;
		// Sending starts at "0%" and calls sendVoideMessage once per mid while the state is 3,
		// and again only after the row has been shown as failed.
		// There is no default case, so other states leave the views as they were.
		case 3:
			holder.pb.setVisibility(View.VISIBLE);
			holder.tv.setVisibility(View.VISIBLE);
			holder.tv.setText("0%");
			if (sendingMids.add(message.getMid())) {
				sendVoideMessage(message,holder);
			}
			break;

		}
		
		holder.staus_iv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Event.RefreshChatEvent event =new Event.RefreshChatEvent();
				event.setTag("repeatMsg");
				event.setMsg(message);
				event.setIndex(position);
				EventBus.getDefault().post(event);
			}
		});
    }catch (Exception e){
        e.printStackTrace();
    }
	}
	/**
	 * 处理文件类型消息
	 * @param message      消息内容
	 * @param holder       组件持有者
	 * @param position     消息位置
	 * @param convertView  View值
	 */
	private void handleFileMessage(final Message message, ViewHolder holder, final int position, View convertView) {

		try {
			// For file rows, content is the local file path. It is checked for existence both at
			// bind time and at tap time.
			final String filePath = message.getContent();
			holder.tv_file_name.setText(message.getFileName());
			holder.tv_file_size.setText(TextFormater.getDataSize(message.getFileSize()));
			holder.ll_container.setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					activity.startActivityForResult(new Intent(activity, ContextMenu.class)
							.putExtra("position", position).putExtra("type", EMMessage.Type.FILE.ordinal()), 3);
					return true;
				}
			});
			holder.head_iv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					startUserInfoAcitvity(message.getSender());
				}
			});
		// An existing file opens through FileUtils.openFile. Otherwise the whole message goes to
		// ShowNormalFileActivity under "msgbody".
		holder.ll_container.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				File file = new File(filePath);
				if (file.exists()) {
					// 文件存在，直接打开
					FileUtils.openFile(file, (Activity) context);
				} else {                                                      //如果文件不存在，需要下载执行这步骤
					// 下载
					context.startActivity(
							new Intent(context, ShowNormalFileActivity.class).putExtra("msgbody", message));
				}
				// isAcked is set only after ackMessageRead returns. If it throws, the flag stays
				// false and the next tap tries the ack again.
				if (!message.getIsSend() && !message.isAcked()) {
					try {
						// 告知对方已读这条消息
						EMChatManager.getInstance().ackMessageRead(message.getSender(), message.getMid());
						message.setIsAcked(true);
					} catch (EaseMobException e) {
						e.printStackTrace();
					}
				}
			}
		});
		
		// The downloaded or not-downloaded label reflects whether the file existed when the row
		// was bound. It is refreshed only by a rebind.
		if (!message.getIsSend()) {
			System.err.println("it is receive msg");
			if (new File(filePath).exists()) {
                holder.tv_file_download_state.setText(R.string.chat_detail_has_download);
			} else {
                holder.tv_file_download_state.setText(R.string.chat_detail_not_download);
			}
			xUtilsImageUtils.displayHeader(holder.head_iv, myapp.getImageAddress()+message.getFromUserAvatar());
			if (!TextUtils.isEmpty(message.getGroupId())) {
				holder.tv_username.setText(message.getFromNickName());
				holder.tv_username.setVisibility(View.VISIBLE);;
			} else {
				holder.tv_username.setVisibility(View.GONE);
			}
			return;
		} else {
			holder.tv_username.setVisibility(View.GONE);
			if(message.getToUserAvatar().indexOf("http://") >= 0){
				xUtilsImageUtils.displayHeader(holder.head_iv, message.getToUserAvatar());
			}else{
				xUtilsImageUtils.displayHeader(holder.head_iv, myapp.getImageAddress() + message.getToUserAvatar());
			}
		// Unlike the other handlers, sent file rows use INVISIBLE, so the progress and status
		// views keep their space in the layout.
		switch (message.getState()) {
		case 1:
			holder.pb.setVisibility(View.INVISIBLE);
			holder.tv.setVisibility(View.INVISIBLE);
			holder.staus_iv.setVisibility(View.INVISIBLE);
			break;
		case 2:
			holder.pb.setVisibility(View.INVISIBLE);
			holder.tv.setVisibility(View.INVISIBLE);
			holder.staus_iv.setVisibility(View.VISIBLE);
			sendingMids.remove(message.getMid());
			break;
		case 3:
			holder.pb.setVisibility(View.VISIBLE);
			holder.tv.setVisibility(View.VISIBLE);
			holder.tv.setText("0%");
			if (sendingMids.add(message.getMid())) {
				sendFileMessage(message,holder);
			}
			break;
		default:
			sendMsgInBackground(message, holder);
		}
		}
		 // This is reached only for sent files, because the received branch returns above.
		 holder.staus_iv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Event.RefreshChatEvent event =new Event.RefreshChatEvent();
				event.setTag("repeatMsg");
				event.setMsg(message);
				event.setIndex(position);
				EventBus.getDefault().post(event);
			}
		 });
    }catch (Exception e){
        e.printStackTrace();
    }
	}

	/**
	 * 发送消息的类型
	 *
	 * @param message
	 * @param holder
	 */
	public void sendMsgInBackground(final Message message, final ViewHolder holder) {
		// Switches the row to the sending look: status icon hidden, progress bar shown. Nothing
		// else in the body changes the message or its state.
		holder.staus_iv.setVisibility(View.GONE);
		holder.pb.setVisibility(View.VISIBLE);

		long time = System.currentTimeMillis();
		
	}
	private void showDownloadImageProgress(final Message message, final ViewHolder holder) {
		// Writes a line to stderr. The row's progress views stay as the caller left them.
		System.err.println("!!! show download image progress");
	}

	private void showImageView(final ImageView iv, final String path) {
		iv.setClickable(true);
		iv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				System.err.println("image view on click");
				Intent intent = new Intent(activity, ShowBigImage.class);
				intent.putExtra("path", path);
				activity.startActivity(intent);
			}
		});

	}

	
	/**
	 * If no thumbnail can be made, the method returns without a bitmap or a click listener, so the
	 * row keeps its placeholder and tapping does nothing.
	 */
	private void showVideoThumbView(String localThumb, ImageView iv, final Message message) {
		Bitmap bitmap = getVideoThumbnail(localThumb, 100, 100, MediaStore.Images.Thumbnails.MICRO_KIND);
		if (bitmap != null) {
			iv.setImageBitmap(bitmap);
			iv.setClickable(true);
			iv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					System.err.println("video view is on click");
					Intent intent = new Intent(activity, ShowVideoActivity.class);
					intent.putExtra("localpath", message.getContent());
					intent.putExtra("secret", "");
					intent.putExtra("remotepath", "");
					// isAcked is set before the ack call, so a failed ack is printed and not tried
					// again on the next tap. The video screen opens in either case.
					if (message != null && !message.getIsSend() && !message.isAcked()) {
						message.setIsAcked(true);
						try {
							EMChatManager.getInstance().ackMessageRead(message.getSender(), message.getMid());
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					activity.startActivity(intent);
				}
			});
		}
	}

	/**
	 * 显示项目里的图片，本地或网络
	 */
	private void showImage(String path, final ImageView imageView) {

		// Fresco decodes the image to a square of pwidth / 3 pixels, with progressive rendering
		// on. The bitmap is delivered on the thread the pipeline calls back on, because of
		// CallerThreadExecutor.
		try {
			final Uri uri = Uri.parse(path);

			ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri)
					.setResizeOptions(new ResizeOptions(pwidth / 3, pwidth / 3))
					.setProgressiveRenderingEnabled(true)
					.build();

			DataSource<CloseableReference<CloseableImage>> dataSource = Fresco.getImagePipeline().fetchDecodedImage(request, context);

			dataSource.subscribe(new BaseBitmapDataSubscriber() {
				@Override
				public void onNewResultImpl(@Nullable Bitmap bitmap) {
					imageView.setImageBitmap(bitmap);
				}

				// A failed load leaves the ImageView unchanged.
				@Override
				public void onFailureImpl(DataSource dataSource) {

				}
			}, CallerThreadExecutor.getInstance());
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

    public void loadImage(final ImageView imageView, final Bitmap bitmap_in, final Message message) {
        try {
        // Decoding the bubble drawable and combining bitmaps run on a new thread, and only
        // setImageBitmap is posted back with runOnUiThread. The surrounding try covers only
        // creating and starting the thread, not exceptions inside run.
        new Thread(new Runnable() {

            public void run() {
                    Bitmap bm = null;
                    if (message.getIsSend()) {
                        bm = BitmapFactory.decodeResource(context.getResources(), R.drawable.chatto_bg_normal);
                    } else {
                        bm = BitmapFactory.decodeResource(context.getResources(), R.drawable.chatfrom_bg_normal);
                    }
                    // The bubble is chosen by direction (chatto for sent, chatfrom for received).
                    // CommonUtils rounds the input bitmap against it and then shapes it with the
                    // same bubble.
                    final Bitmap rounded = CommonUtils.getRoundCornerImage(bm, bitmap_in);
                    final Bitmap bp = CommonUtils.getShardImage(bm, rounded);
                    activity.runOnUiThread(new Runnable() {

                        public void run() {
                            imageView.setImageBitmap(bp);
                        }
                    });
                }


            }).start();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

	/**
	 * 图片发送方法
	 * @param msg    消息内容
	 * @param holder  聊天ui  附属类
	 */
public void sendImageMessage(Message msg,ViewHolder holder){
    try {
	// Every send uses key "client_send_message" and type "0". msgType "1" matches the image
	// msgType used in getView.
	SentBody sentBody = new SentBody();
    sentBody.setKey("client_send_message");
    sentBody.put("content", msg.getContent());
    sentBody.put("type","0");
    sentBody.put("sender",msg.getSender());
    sentBody.put("receiver",msg.getReceiver());
	sentBody.put("groupName",groupName);
    sentBody.put("groupId",groupId);
    sentBody.put("mid", msg.getMid());
    // The file name is the last path segment of the local path, so "/sdcard/pic/a.jpg" sends
    // "a.jpg".
    sentBody.put("filename",new File(msg.getContent()).getName());
	sentBody.put("msgType","1");
    CIMPushManager.sendMessageRequest(context, sentBody);
    }catch (Exception e) {
        e.printStackTrace();
    }


 }

    /**
     * 发送视频方法
     * @param msg
     * @param holder
     */
    public void sendVoideMessage(Message msg,ViewHolder holder){
        try {
        // Sends msgType "5", the video code in getView, with filetype "MP4". The name is taken
        // from the content path in the same way as for images.
        SentBody sentBody = new SentBody();
        sentBody.setKey("client_send_message");
        sentBody.put("content", msg.getContent());
        sentBody.put("type","0");
        sentBody.put("sender",msg.getSender());
        sentBody.put("receiver",msg.getReceiver());
        sentBody.put("groupName",groupName);
        sentBody.put("groupId",groupId);
        sentBody.put("mid", msg.getMid());
        sentBody.put("filename",new File(msg.getContent()).getName());
        sentBody.put("filetype","MP4");
        sentBody.put("msgType", "5");
        CIMPushManager.sendMessageRequest(context, sentBody);
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 发送文件方法
     * @param msg    当前消息内容
     * @param holder ui内容添加
     */
    private void sendFileMessage(Message msg,ViewHolder holder) {
        try {
	    SentBody sentBody = new SentBody();
        sentBody.setKey("client_send_message");
        sentBody.put("content",msg.getContent());
        sentBody.put("type","0");
        sentBody.put("sender",msg.getSender());
        sentBody.put("receiver",msg.getReceiver());
	    sentBody.put("groupName",groupName);
        sentBody.put("groupId",groupId);
        sentBody.put("mid", msg.getMid());
        // The file name comes from the message's own getFileName, not from the path. The size is
        // sent as a decimal string, so 2048 becomes "2048".
        sentBody.put("filename",msg.getFileName());
        sentBody.put("fileSize",""+msg.getFileSize());
        sentBody.put("msgType", "3");
	    CIMPushManager.sendMessageRequest(context, sentBody);
        }catch (Exception e){
            e.printStackTrace();
        }
	}

	/**
	 * getView fills a different subset of these fields for each msgType, and the rest stay null.
	 * tv takes a different role per type: chat text, upload percentage, voice length or location
	 * text.
	 */
	public static class ViewHolder {
        LinearLayout iv_voice_bg;
        ImageView iv_read_status;
        RelativeLayout row_recv_pic;
		ImageView head_iv;
		MaskImage iv;
		TextView tv;
		LinearLayout ll_container;
		TextView tv_username;
		TextView tv_userId;
		ProgressBar pb;
		ImageView staus_iv;
		ImageView voiceiv;
		ImageView calliv;
		TextView size;
		TextView timeLength;
		TextView tv_file_name;
		TextView tv_file_size;
		TextView tv_file_download_state,tv_ack,tv_delivered;
		ImageView playBtn;
		LinearLayout container_status_btn;
        LinearLayout ll_post_content;
        TextView tv_post_content;
	}

    /**
     * 生成视频缩略图
     * @param videoPath 视频路径
     * @param width     宽度
     * @param height    高度
     * @param kind      类型类
     * @return
     */
    private Bitmap getVideoThumbnail(String videoPath, int width, int height, int kind) {
        Bitmap bitmap = null;
        // 获取视频的缩略图
        bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, kind);
        if (bitmap == null) {
            return null;
        }
        System.out.println("w" + bitmap.getWidth());
        System.out.println("h" + bitmap.getHeight());
        // extractThumbnail centre-crops to width × height, for example 100 × 100 from
        // showVideoThumbView. OPTIONS_RECYCLE_INPUT recycles the larger source bitmap.
        bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height,
                ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
        return bitmap;
    }

    /**
     * Maps the numeric call codes 1 to 10 to localized strings. Any other value returns "", which
     * leaves a call row without text.
     */
    public String getCallContent(int type){
        String text="";
        switch (type) {
            case 1:
                text= UIUtils.getString(R.string.chat_detail_call_someone);
                break;
            case 2:
                text= UIUtils.getString(R.string.chat_detail_the_other_call_you);
                break;
            case 3:
                text= UIUtils.getString(R.string.chat_detail_I_hung_up_phone);
                break;
            case 4:
                text= UIUtils.getString(R.string.chat_detail_the_other_hung_up_phone);
                break;
            case 5:
                text= UIUtils.getString(R.string.chat_detail_i_refuse_to_answer_phone);
                break;
            case 6:
                text= UIUtils.getString(R.string.chat_detail_the_other_refuse_to_answer_phone);
                break;
            case 7:
                text= UIUtils.getString(R.string.chat_detail_answer_the_phone);
                break;
            case 8:
                text= UIUtils.getString(R.string.chat_detail_the_other_answer_your_phone);
                break;
            case 9:
                text= UIUtils.getString(R.string.chat_detail_no_one_is_answering);
                break;
            case 10:
                text= UIUtils.getString(R.string.chat_detail_you_did_not_answer_the_phone);
                break;
        }
        return text;
    }

    /**
     * 根据 messageId,和 registerId 来更新消息发送状态
     * @param messageId   根据messageId
     * @param registerId  和registerId来更新消息的发送状态
     * @param value       消息发送状态
     */
    public void updateMessageState(String messageId,String registerId,int value){
            try {
            // The lookup needs both mid and registerId to match. Only the first match is updated,
            // and no match changes nothing.
            List<Message>list= daoTable.selector(Message.class).where("mid","=",messageId)
                    .and("registerId", "=", registerId)
                    .findAll();
            if(list!=null&&list.size()>0){
                Message message= list.get(0);
                message.setState(value);
                // Only the stored copy changes here. Rows are drawn from dlist, so the screen
                // shows the new state only after the matching Message in dlist is updated and
                // refresh() is called.
                daoTable.saveOrUpdate(message);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
