/*
 * Chat screen for one conversation, a group when groupId is set or otherwise a single peer in
 * receiver. Each outgoing message is stored through ChatCommon under a fresh UUID mid, read back
 * and sent as a SentBody through CIMPushManager. Later, onReplyReceived or onConnectionFailed sets
 * its state by mid. Incoming messages for this conversation cause a full reload from the database.
 * dlist is the same list MessageAdapter draws, so every change to it is followed by a notify.
 */
package com.welreno.slzb.message;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.welreno.slzb.R;
import com.welreno.slzb.dataobject.ChatCommonEntity;
import com.welreno.slzb.netty.CIMPushManager;
import com.welreno.slzb.netty.ChatCommon;
import com.welreno.slzb.netty.constant.CIMConstant;
import com.welreno.slzb.netty.model.ItemMessage;
import com.welreno.slzb.netty.model.Message;
import com.welreno.slzb.netty.model.ReplyBody;
import com.welreno.slzb.netty.model.SentBody;
import com.welreno.slzb.util.adapter.MessageAdapter;
import com.welreno.slzb.util.dialog.ContextMenu;
import com.welreno.slzb.util.event.Event;
import com.welreno.slzb.util.gosn.GsonUtils;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.xutils.db.sqlite.WhereBuilder;

/**
 * 聊天界面：单聊或群聊，文本、图片、语音、视频、文件消息。
 * 两组启动参数：会话列表、推送通知、群列表传 sender、receiver、groupId、groupName、myusericon、
 * fromUserNick、fromUserHread、groupHreads；关注列表、商品、订单、旧消息列表传 username、frompfid、
 * userimg 等，对方为 frompfid，自己为当前登录账号；from 为 share 时把 productId、productName 的帖子发给对方。
 * 收到的消息由 MainFragmentTabActivity 经 ChatCommon 存库后以 NettyMessageEvent 通知本界面。
 */
public class ChatDetailedActivity extends BaseCIMActivity {

	/**
	 * These are request codes. The picker codes map to message types in onActivityResult: 1 gives
	 * picture type 1, 2 gives video type 5, and 4 gives file type 3. Code 5 is the microphone
	 * permission request.
	 */
	private static final int REQUEST_PICTURE = 1;
	private static final int REQUEST_VIDEO = 2;
	private static final int REQUEST_CONTEXT_MENU = 3;
	private static final int REQUEST_FILE = 4;
	private static final int REQUEST_RECORD_AUDIO = 5;

	// 正在播放的语音消息 mid（MessageAdapter、VoicePlayClickListener 读写）
	public String playMsgId;

	/**
	 * sender is the local user and receiver the peer. In group chats isThisConversation matches on
	 * groupId instead of receiver.
	 */
	private String sender;
	private String receiver;
	private String groupId;
	private String groupName;
	private String groupHreads;
	private String myusericon;
	private String fromUserNick;
	private String fromUserHread;

	private ChatCommon chatCommon;
	private ListView listView;
	private EditText contentEdit;
	private MessageAdapter adapter;
	/**
	 * This list is shared with MessageAdapter. It is changed in place and never reassigned, so the
	 * adapter always sees the current contents.
	 */
	private List<Message> dlist = new ArrayList<Message>();

	/**
	 * Non-null only while a recording runs, and stopRecord treats null as nothing to stop.
	 */
	private MediaRecorder recorder;
	private File voiceFile;
	private long recordStart;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat_detailed_view);
		// Extras must be read first, because the title, the adapter and every query use sender,
		// receiver and groupId.
		readExtras(getIntent());
		chatCommon = new ChatCommon(this, daoTable);

		TextView title = (TextView) findViewById(R.id.chat_title_txt);
		title.setText(TextUtils.isEmpty(groupId) ? fromUserNick : groupName);
		listView = (ListView) findViewById(R.id.chat_list);
		contentEdit = (EditText) findViewById(R.id.chat_content_edit);
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		adapter = new MessageAdapter(this, myapp, dlist, metrics.widthPixels, metrics.density, groupId, groupName);
		listView.setAdapter(adapter);

		findViewById(R.id.chat_send_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String content = contentEdit.getText().toString().trim();
				// Input is trimmed, so whitespace-only text sends nothing and leaves the box as it
				// is.
				if (content.length() > 0) {
					sendText(content);
					contentEdit.setText("");
				}
			}
		});
		final View moreLayout = findViewById(R.id.chat_more_ll);
		findViewById(R.id.chat_more_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				moreLayout.setVisibility(moreLayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
			}
		});
		findViewById(R.id.chat_picture_btn).setOnClickListener(pick("image/*", REQUEST_PICTURE));
		findViewById(R.id.chat_video_btn).setOnClickListener(pick("video/*", REQUEST_VIDEO));
		findViewById(R.id.chat_file_btn).setOnClickListener(pick("*/*", REQUEST_FILE));
		// Hold to record: down starts, up stops and sends, and cancel stops and discards.
		// Returning true keeps the gesture, so the later UP and CANCEL events reach this listener.
		findViewById(R.id.chat_voice_btn).setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					startRecord();
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					stopRecord(true);
				} else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
					stopRecord(false);
				}
				return true;
			}
		});

		// Registered here and unregistered in onDestroy. The onEventMainThread methods receive
		// their events on the UI thread.
		EventBus.getDefault().register(this);
		loadMessages();
		// 从关注列表分享帖子给好友：首次进入聊天后把帖子作为一条消息发出（界面重建时不再发）
		if (savedInstanceState == null && "share".equals(getIntent().getStringExtra("from")) && !TextUtils.isEmpty(getIntent().getStringExtra("productId"))) {
			// The shared post goes out as msgType 100. Its content is the JSON of a
			// ChatCommonEntity, with the product id as pkid and the product name as content.
			ChatCommonEntity entity = new ChatCommonEntity();
			entity.setPkid(getIntent().getStringExtra("productId"));
			entity.setContent(getIntent().getStringExtra("productName"));
			sendMessage(GsonUtils.toJson(entity), 100);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		// send is false, so a recording still running when the screen closes is discarded.
		stopRecord(false);
	}

	private void readExtras(Intent intent) {
		// The presence of frompfid selects the parameter set. In that set the local user is the
		// sender and groupId stays null, so the chat is one-to-one.
		if (intent.hasExtra("frompfid")) {
			// 关注列表、商品、订单等传入的参数
			sender = myapp.getPfprofileId();
			receiver = intent.getStringExtra("frompfid");
			fromUserNick = intent.getStringExtra("username");
			fromUserHread = intent.getStringExtra("userimg");
			myusericon = myapp.getUserimg();
		} else {
			sender = intent.getStringExtra("sender");
			receiver = intent.getStringExtra("receiver");
			groupId = intent.getStringExtra("groupId");
			groupName = intent.getStringExtra("groupName");
			groupHreads = intent.getStringExtra("groupHreads");
			myusericon = intent.getStringExtra("myusericon");
			fromUserNick = intent.getStringExtra("fromUserNick");
			fromUserHread = intent.getStringExtra("fromUserHread");
		}
		if (TextUtils.isEmpty(sender)) {
			sender = myapp.getPfprofileId();
		}
		// myusericon goes into every SentBody as fromUserAvatar, so it is made non-null here.
		if (myusericon == null) {
			myusericon = "";
		}
	}

	// 读取本会话的聊天记录，并把会话的未读数清零
	private void loadMessages() {
		try {
			String registerId = myapp.getPfprofileId();
			List<Message> list;
			List<ItemMessage> items;
			if (!TextUtils.isEmpty(groupId)) {
				list = daoTable.selector(Message.class).where("registerId", "=", registerId)
						.and("groupId", "=", groupId).orderBy("id").findAll();
				items = daoTable.selector(ItemMessage.class).where("registerId", "=", registerId)
						.and("groupId", "=", groupId).findAll();
			} else {
				// In a one-to-one chat, messages in either direction with the peer are read,
				// excluding any with a non-empty groupId, in ascending id order.
				list = daoTable.selector(Message.class).where("registerId", "=", registerId)
						.and(WhereBuilder.b("sender", "=", receiver).or("receiver", "=", receiver))
						.and(WhereBuilder.b("groupId", "=", null).or("groupId", "=", "")).orderBy("id").findAll();
				// The unread-count rows are matched only on the peer being the sender.
				items = daoTable.selector(ItemMessage.class).where("registerId", "=", registerId)
						.and("sender", "=", receiver)
						.and(WhereBuilder.b("groupId", "=", null).or("groupId", "=", "")).findAll();
			}
			// The list is cleared and refilled rather than reassigned, so the adapter's reference
			// stays valid.
			dlist.clear();
			if (list != null) {
				dlist.addAll(list);
			}
			if (items != null) {
				for (ItemMessage item : items) {
					// Only rows with a count above zero are written back.
					if (item.getUnreadMsgCount() > 0) {
						item.setUnreadMsgCount(0);
						daoTable.update(item);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// This runs even after a database error, showing whatever dlist held at that point.
		refreshList();
	}

	private void refreshList() {
		adapter.notifyDataSetChanged();
		if (dlist.size() > 0) {
			listView.setSelection(dlist.size() - 1);
		}
	}

	// 是否是本会话的消息
	private boolean isThisConversation(Message message) {
		// Group chats match on groupId. One-to-one chats need an empty groupId and the peer as
		// sender, so messages whose sender is someone else do not trigger a reload.
		if (!TextUtils.isEmpty(groupId)) {
			return groupId.equals(message.getGroupId());
		}
		return TextUtils.isEmpty(message.getGroupId()) && receiver != null && receiver.equals(message.getSender());
	}

	public void onEventMainThread(Event.NettyMessageEvent event) {
		if (!"newInstationMessage".equals(event.getTag()) || event.getMessageobj() == null) {
			return;
		}
		Message message = event.getMessageobj();
		if (isThisConversation(message)) {
			// A match reloads everything from the database, which also sets this chat's unread
			// count back to 0.
			loadMessages();
		}
	}

	// 点击发送失败的消息重发
	public void onEventMainThread(Event.RefreshChatEvent event) {
		if (!"repeatMsg".equals(event.getTag()) || event.getMsg() == null) {
			return;
		}
		Message message = event.getMsg();
		// State 3 marks the message as in flight again. onReplyReceived later sets it to 1 or 2,
		// and onConnectionFailed to 2.
		message.setState(3);
		daoTable.saveOrUpdate(message);
		int type = message.getMsgType();
		// Only types 2, 4, 6 and 100 are sent from here. Other types are only marked 3 and saved.
		if (type == 2 || type == 4 || type == 6 || type == 100) {
			send(message);
		}
		refreshList();
	}

	@Override
	public void onReplyReceived(ReplyBody reply) {
		if (!CIMConstant.RequestKey.CLIENT_SEND_MESSAGE.equals(reply.getKey()) || reply.get("mid") == null) {
			return;
		}
		// Reply code 200 gives state 1; any other code gives 2.
		int state = CIMConstant.ReturnCode.CODE_200.equals(reply.getCode()) ? 1 : 2;
		adapter.updateMessageState(reply.get("mid"), myapp.getPfprofileId(), state);
		// The in-memory copies in dlist are updated too, because those objects are what the list
		// draws.
		for (Message message : dlist) {
			if (reply.get("mid").equals(message.getMid())) {
				message.setState(state);
			}
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onConnectionFailed(Exception e) {
		// 连接不上时发送中的消息记为失败，可点击重发
		for (Message message : dlist) {
			// Only outgoing messages still at state 3 become failed (2). Messages already at 1 or
			// 2 keep their state.
			if (message.getIsSend() && message.getState() == 3) {
				adapter.updateMessageState(message.getMid(), myapp.getPfprofileId(), 2);
				message.setState(2);
			}
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * 存一条发出的消息并加到列表：文本、语音、分享的帖子由这里发出，图片、视频、文件由 MessageAdapter 在显示时发出。
	 */
	private Message saveSend(String content, int msgType) {
		// The random mid links the stored row, the SentBody and the server's reply.
		String mid = UUID.randomUUID().toString();
		chatCommon.saveSendMessage(content, mid, groupId, groupName, groupHreads, myusericon, sender, receiver,
				fromUserHread, fromUserNick, msgType);
		List<Message> saved = null;
		try {
			// The row is read back by mid and account so the caller holds the stored object. The
			// method returns null when no row is found or the query throws.
			saved = daoTable.selector(Message.class).where("mid", "=", mid)
					.and("registerId", "=", myapp.getPfprofileId()).findAll();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return saved != null && saved.size() > 0 ? saved.get(0) : null;
	}

	public void sendText(String content) {
		sendMessage(content, 2);
	}

	private void sendMessage(String content, int msgType) {
		Message message = saveSend(content, msgType);
		// A null result skips sending and leaves the list unchanged.
		if (message != null) {
			send(message);
			dlist.add(message);
			refreshList();
		}
	}

	private void send(Message message) {
		SentBody sentBody = new SentBody();
		sentBody.setKey(CIMConstant.RequestKey.CLIENT_SEND_MESSAGE);
		sentBody.put("content", message.getContent());
		// type is always "0" here, and msgType carries the kind of content.
		sentBody.put("type", "0");
		sentBody.put("sender", sender);
		sentBody.put("receiver", receiver);
		sentBody.put("groupName", groupName);
		sentBody.put("groupId", groupId);
		sentBody.put("mid", message.getMid());
		sentBody.put("msgType", String.valueOf(message.getMsgType()));
		sentBody.put("timelength", String.valueOf(message.getTimelength()));
		// filename is added only when set, as it is for voice messages after stopRecord.
		if (message.getFileName() != null) {
			sentBody.put("filename", message.getFileName());
		}
		// 对方显示的昵称和头像
		sentBody.put("fromNickName", myapp.getNickname());
		sentBody.put("fromUserAvatar", myusericon);
		sentBody.put("toNickName", fromUserNick);
		sentBody.put("toUserAvatar", fromUserHread);
		CIMPushManager.sendMessageRequest(this, sentBody);
	}

	private View.OnClickListener pick(final String type, final int requestCode) {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// CATEGORY_OPENABLE limits the choice to content that can be opened as a stream,
				// which copyToLocal reads.
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.setType(type);
				intent.addCategory(Intent.CATEGORY_OPENABLE);
				startActivityForResult(intent, requestCode);
			}
		};
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The context menu is handled first because it returns its own result codes, not
		// RESULT_OK, and carries no data URI.
		if (requestCode == REQUEST_CONTEXT_MENU) {
			onContextMenuResult(resultCode, data);
			return;
		}
		if (resultCode != RESULT_OK || data == null || data.getData() == null) {
			return;
		}
		int msgType;
		if (requestCode == REQUEST_PICTURE) {
			msgType = 1;
		} else if (requestCode == REQUEST_VIDEO) {
			msgType = 5;
		} else if (requestCode == REQUEST_FILE) {
			msgType = 3;
		} else {
			return;
		}
		File file = copyToLocal(data.getData());
		if (file == null) {
			return;
		}
		// For picked files the saved content is the local path. No send happens here, unlike
		// sendMessage.
		Message message = saveSend(file.getAbsolutePath(), msgType);
		if (message != null) {
			message.setFileName(file.getName());
			message.setFileSize(file.length());
			message.setLocalUrl(file.getAbsolutePath());
			// A video uses its own file as the local thumb, and its size is also stored as the
			// video file length.
			if (msgType == 5) {
				message.setVideoFileLength(file.length());
				message.setLocalThumb(file.getAbsolutePath());
			}
			daoTable.saveOrUpdate(message);
			dlist.add(message);
			refreshList();
		}
	}

	// 消息长按菜单（MessageAdapter 以请求码 3 打开 ContextMenu）：复制文本或删除消息
	private void onContextMenuResult(int resultCode, Intent data) {
		// A missing intent or position, or one outside dlist, does nothing; for example, position
		// 5 in a 5-item list is rejected.
		int position = data == null ? -1 : data.getIntExtra("position", -1);
		if (position < 0 || position >= dlist.size()) {
			return;
		}
		Message message = dlist.get(position);
		if (resultCode == ContextMenu.RESULT_CODE_COPY) {
			ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
			clipboard.setPrimaryClip(ClipData.newPlainText(null, message.getContent()));
		} else if (resultCode == ContextMenu.RESULT_CODE_DELETE) {
			// The stored row and the list entry at the same position are removed together so the
			// two stay in step.
			daoTable.delete(message);
			dlist.remove(position);
			adapter.notifyDataSetChanged();
		}
	}

	// 选中的内容复制到本应用的 chat 目录，消息内容是本地路径
	private File copyToLocal(Uri uri) {
		String name = null;
		Cursor cursor = null;
		try {
			cursor = getContentResolver().query(uri, null, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				int index = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
				if (index >= 0) {
					name = cursor.getString(index);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		// The name falls back to the URI's last path segment, then to "file".
		if (TextUtils.isEmpty(name)) {
			name = uri.getLastPathSegment();
		}
		// getName drops any directory part, so a name like a/b.jpg is saved as b.jpg inside chat.
		name = new File(name == null ? "file" : name).getName();
		File dir = new File(getFilesDir(), "chat");
		dir.mkdirs();
		// The millisecond prefix keeps two picks of the same name from overwriting each other.
		File file = new File(dir, System.currentTimeMillis() + "_" + name);
		InputStream in = null;
		OutputStream out = null;
		try {
			in = getContentResolver().openInputStream(uri);
			out = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			int read;
			// Copies in 8 KB chunks until read returns -1 at end of stream.
			while ((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
			}
			return file;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			// Both streams are closed in finally, input first, and an error while closing is only
			// printed.
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void startRecord() {
		// Without the microphone permission, the permission is requested and this press records
		// nothing.
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, REQUEST_RECORD_AUDIO);
			return;
		}
		try {
			File dir = new File(getFilesDir(), "chat");
			dir.mkdirs();
			voiceFile = new File(dir, System.currentTimeMillis() + ".amr");
			// MediaRecorder needs this exact order: source, output format, encoder, output file,
			// prepare, then start.
			recorder = new MediaRecorder();
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			recorder.setOutputFile(voiceFile.getAbsolutePath());
			recorder.prepare();
			recorder.start();
			recordStart = System.currentTimeMillis();
		} catch (Exception e) {
			e.printStackTrace();
			// recorder is reset to null so the later finger-up in stopRecord does nothing.
			recorder = null;
			makeText(R.string.chat_record_failed);
		}
	}

	private void stopRecord(boolean send) {
		if (recorder == null) {
			return;
		}
		try {
			// stop throws when called too soon after start with no data. In that case the clip is
			// not sent.
			recorder.stop();
		} catch (Exception e) {
			e.printStackTrace();
			send = false;
		}
		// The recorder is released and nulled on every path that gets this far, so a second call
		// returns at once.
		recorder.release();
		recorder = null;
		// Length is in whole seconds, truncated: 1999 ms counts as 1 and 999 ms as 0, which is
		// then rejected as too short.
		int seconds = (int) ((System.currentTimeMillis() - recordStart) / 1000);
		if (!send) {
			return;
		}
		if (seconds < 1) {
			makeText(R.string.chat_record_too_short);
			return;
		}
		// Voice is msgType 4 with the file path as content. The seconds go into both timelength
		// and length, and the local user's own clip is marked as listened.
		Message message = saveSend(voiceFile.getAbsolutePath(), 4);
		if (message != null) {
			message.setTimelength(seconds);
			message.setLength(seconds);
			message.setFileName(voiceFile.getName());
			message.setIsListened(true);
			daoTable.saveOrUpdate(message);
			// The message is saved with its length before send, so the SentBody carries those
			// seconds in timelength.
			send(message);
			dlist.add(message);
			refreshList();
		}
	}

	@Override
	public String getActivityName() {
		return ChatDetailedActivity.class.getCanonicalName();
	}
}
