package com.welreno.slzb.message;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welreno.slzb.R;
import com.welreno.slzb.adapter.ConversationAdapter;
import com.welreno.slzb.db.DaoTable;
import com.welreno.slzb.netty.CIMPushManager;
import com.welreno.slzb.netty.ChatCommon;
import com.welreno.slzb.netty.constant.CIMConstant;
import com.welreno.slzb.netty.model.ItemMessage;
import com.welreno.slzb.netty.model.Message;
import com.welreno.slzb.netty.model.SentBody;
import com.welreno.slzb.pullToRefreshList.PullToRefreshBase;
import com.welreno.slzb.pullToRefreshList.PullToRefreshListView;
import com.welreno.slzb.util.UIUtils;
import com.welreno.slzb.util.dialog.HintDialog;
import com.welreno.slzb.util.event.Event;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xutils.db.sqlite.WhereBuilder;

public class ConversationListActivity extends BaseCIMActivity {
	private DaoTable daoTable;
	private ChatCommon chatCommon;
	private TextView notice_number;
	private TextView notice_txt;
	private LinearLayout notice_ll;
	private PullToRefreshListView dataListView;
	private TextView empty_text;
	private boolean mHasRequestedMore;
	private ConversationAdapter chatingAdapter;
	private int current_page = 0;
	private List<ItemMessage> dlist = new ArrayList<ItemMessage>();
	private List<ItemMessage> shownList = dlist;
	private RelativeLayout message_search_lay;
	private ImageView clear_msg_search;
	private EditText message_search;
	private final String msgtype = "msg";
	private int pageSize = 20;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_fragment);
		daoTable = new DaoTable(this);
		chatCommon = new ChatCommon(this, daoTable);
		initViews();
		EventBus.getDefault().register(this);
		getOfflineMessage();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}


	public void onEventMainThread(Event.MessageEvent messageEvent) {
		String event = messageEvent.getTag();
		if (event.equals("deletemsg")) {
			String msgid = messageEvent.getMsgid();
			int index = messageEvent.getIndex();
			deleteItem(msgid, index);
		} else if (event.equals("openMessageDetail")) {
			int index = messageEvent.getIndex();
			ItemMessage itemMessage = dlist.get(index);
			openMessageDetail(itemMessage, index);
		} else if (messageEvent.getTag().equals("refreshMessageList")) {
			current_page = 0;
			dlist.clear();
			AddItemToContainer();
		}
	}

	public void onEventMainThread(Event.NettyMessageEvent nettyMessageEvent) {
		String event = nettyMessageEvent.getTag();
		if (event.equals("newInstationMessage")) {
			current_page = 0;
			dlist.clear();
			AddItemToContainer();
		}
	}

	public void onEventMainThread(Event.GroupInfoEvent groupInfoEvent) {
		ItemMessage itemMessage = null;
		String name;
		if (groupInfoEvent.getTag().equals("groupNameEditSuccess")) {
			name = groupInfoEvent.getGroupname();
			String groupId = groupInfoEvent.getGroupId();

			for (int i = 0; i < dlist.size(); i++) {
				itemMessage = dlist.get(i);
				if (itemMessage.getGroupId() != null && itemMessage.getGroupId().equals(groupId)) {
					itemMessage.setGroupName(name);
					break;
				}
			}
			chatingAdapter.notifyDataSetChanged();
			dataListView.onRefreshComplete();
			daoTable.update(itemMessage);
		} else if (groupInfoEvent.getTag().equals("groupDel")) {
			String groupId = groupInfoEvent.getGroupId();
			for (int i = 0; i < dlist.size(); i++) {
				itemMessage = dlist.get(i);
				//判断为群聊 不是以前的单聊
				if (itemMessage.getGroupId() != null && itemMessage.getGroupId().equals(groupId)) {
					break;
				}
				itemMessage = null;
			}
			if (itemMessage == null) {
				return;
			}
			dlist.remove(itemMessage);
			chatingAdapter.notifyDataSetChanged();
			dataListView.onRefreshComplete();
			daoTable.delete(itemMessage);
		}
	}

	public void initViews() {
		try {
			notice_number = (TextView)findViewById(R.id.notice_number);
			notice_txt = (TextView)findViewById(R.id.notice_number);
			notice_ll = (LinearLayout)findViewById(R.id.notice_ll);
			empty_text = (TextView)findViewById(R.id.empty_text);
			ImageView cart_Iv = (ImageView) findViewById(R.id.cart_Iv);
			cart_Iv.setVisibility(View.VISIBLE);
			cart_Iv.setImageResource(R.drawable.icon_my_group_add);
			findViewById(R.id.search_iv).setVisibility(View.GONE);
			findViewById(R.id.search_ll).setOnClickListener(null);
			TextView title_txt = (TextView) findViewById(R.id.title_txt);
			title_txt.setVisibility(View.VISIBLE);
			title_txt.setText(R.string.message_title);
			findViewById(R.id.cart_ll).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent userSearchIntent = new Intent(ConversationListActivity.this,
							UserSearchActivity.class);
					startActivity(userSearchIntent);
				}
			});
			notice_ll.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent itemChatIntent = new Intent(ConversationListActivity.this,
							NoticeDetailActivity.class);
					startActivity(itemChatIntent);
				}
			});
			loadListView();
			clear_msg_search = (ImageView)findViewById(R.id.clear_msg_search);
			message_search = (EditText)findViewById(R.id.message_search);
			message_search.addTextChangedListener(textWatcher);
			clear_msg_search.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					message_search.setText("");
					chatingAdapter = new ConversationAdapter(
							ConversationListActivity.this, dlist,myapp);
					dataListView.getRefreshableView().setAdapter(chatingAdapter);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 加载 群聊和单聊数据
	public void loadListView() {
		try {
			dataListView = (PullToRefreshListView)findViewById(R.id.list_view);
			dataListView.setEmptyView(empty_text);
			// 去掉滚动时的背景色
			dataListView.getRefreshableView().setCacheColorHint(0);
			chatingAdapter = new ConversationAdapter(
					ConversationListActivity.this, dlist,myapp);
			AddItemToContainer();
			dataListView.getRefreshableView().setAdapter(chatingAdapter);
			dataListView.setOnScrollListener(new PauseOnScrollListener(
					ImageLoader.getInstance(), true, true,
					new AbsListView.OnScrollListener() {

						public void onScrollStateChanged(AbsListView view,
								int scrollState) {
							if (scrollState != SCROLL_STATE_IDLE) {
								mHasRequestedMore = false;
							}
						}

						public void onScroll(AbsListView view,
								int firstVisibleItem, int visibleItemCount,
								int totalItemCount) {

						}
					}));
			dataListView
					.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

						@Override
						public void onRefresh(
								PullToRefreshBase<ListView> refreshView) {
							current_page = 0;
							dlist.clear();
							AddItemToContainer();
						}
					});

			dataListView
					.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

						public void onLastItemVisible() {
							current_page++;
							AddItemToContainer();
						}
					});

			dataListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					try {
						if (shownList != null && shownList.size() > 0) {
							if (position <= shownList.size()) {
								ItemMessage itemMessage = shownList.get(position - 1);
								openMessageDetail(itemMessage, position);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			dataListView.getRefreshableView().setOnItemLongClickListener(
					new AdapterView.OnItemLongClickListener() {
						@Override
						public boolean onItemLongClick(
								AdapterView<?> parent, View view,
								int position, long id) {
							try {
								if (shownList != null && shownList.size() > 0) {
									if (position <= shownList.size()) {
										ItemMessage itemMessage = shownList
												.get(position - 1);
										showHint(itemMessage);
									}
								}

							} catch (Exception e) {
								e.printStackTrace();
							}

							return true;
						}
					});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	private void getOfflineMessage() {
		SentBody sentBody = new SentBody();
		sentBody.setKey(CIMConstant.RequestKey.CLIENT_OFFLINE_MESSAGE);
		sentBody.put(
				"account",
				myapp.getMyaccount()+"-"+myapp.getPfprofileId());
		CIMPushManager.sendRequest(this, sentBody);
	}
	//文本监听器
	private TextWatcher textWatcher = new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start, int before,
						int count) {
					if (s != null && s.length() > 0) {
						if (clear_msg_search.getVisibility() == View.GONE) {
							clear_msg_search.setVisibility(View.VISIBLE);
						}
						int count1 = 0;
						Pattern pattern = Pattern.compile(Pattern.quote(s.toString().toLowerCase()));
						List<ItemMessage> resultList = new ArrayList<ItemMessage>();
						ItemMessage item = null;
						while (true) {
							if (count1 < dlist.size()) {
								item = dlist.get(count1);
								if (item.getFromNickName() != null) {
									Matcher matcher = pattern.matcher(item.getFromNickName().toLowerCase());
									if (matcher.find()) {
										resultList.add(item);
									}
								}

								if (item.getGroupUserNames() != null) {
									Matcher matcher = pattern.matcher(item.getGroupUserNames().toLowerCase());
									if (matcher.find() && !resultList.contains(item)) {
										resultList.add(item);
									}
								}
								count1++;
							} else {
								break;
							}
						}
						shownList = resultList;
						chatingAdapter = new ConversationAdapter(
								ConversationListActivity.this, resultList, myapp);
						dataListView.getRefreshableView().setAdapter(chatingAdapter);
					} else {
						if (clear_msg_search.getVisibility() == View.VISIBLE) {
							clear_msg_search.setVisibility(View.GONE);
						}
						shownList = dlist;
						chatingAdapter = new ConversationAdapter(
								ConversationListActivity.this, dlist,myapp);
						dataListView.getRefreshableView().setAdapter(chatingAdapter);
					}
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,
						int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
				}
			};

    // 提示对话框
	private void showHint(final ItemMessage itemMessage) {
		HintDialog dialog = new HintDialog();
		dialog.setInit("",
				UIUtils.getString(R.string.is_delete_conversation_hint),
				new HintDialog.Callbacks() {
					@Override
					public void onSelected(int selected) {
						// 1 为确定
						switch (selected) {
						case 1:
							dlist.remove(itemMessage);
							chatingAdapter.notifyDataSetChanged();
							Event.MessageEvent messageEvent = new Event.MessageEvent();
							messageEvent.setTag("deletemsg");
							messageEvent.setMsgid(itemMessage.getMid());
							EventBus.getDefault().post(messageEvent);
							break;
						case 2:
							break;
						}

					}
				});

		dialog.show(getFragmentManager(), "HintDialog");
	}

	public void openMessageDetail(ItemMessage itemMessage, int index) {
		Event.HometClassBtnClickEvent event = new Event.HometClassBtnClickEvent();
		event.setTag("changUnReadNum");
		event.setIndex(itemMessage.getUnreadMsgCount());
		EventBus.getDefault().post(event);
		try {
			itemMessage.setUnreadMsgCount(0);
			daoTable.update(itemMessage);
			chatingAdapter.notifyDataSetChanged();
			getIsNewMessage();

			List<ItemMessage> dlist = daoTable
					.selector(ItemMessage.class).
							where("unreadMsgCount", ">", "0").
							and("registerId", "=", myapp.getPfprofileId()).findAll();
			if (dlist != null && dlist.size() > 0) {
				pustNewIcon(true);
			} else {
				pustNewIcon(false);
			}
			Event.MessageEvent messageEvent = new Event.MessageEvent();
			messageEvent.setTag("refreshNewMessageNumber");
			EventBus.getDefault().post(messageEvent);
			Event.MessageEvent messageEvent1 = new Event.MessageEvent();
			messageEvent1.setTag("refreshMessageList");
			EventBus.getDefault().post(messageEvent1);

			openChatDetail(itemMessage);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	// 删除一项列表消息
	public void deleteItem(String msgid, int index) {
		try {
			List<ItemMessage> dlist = daoTable
					.selector(ItemMessage.class)
					.where("mid", "=", msgid)
					.and("registerId", "=", myapp.getPfprofileId()).findAll();
			if (dlist != null && dlist.size() > 0) {
				ItemMessage itemMessage = dlist.get(0);
				// 群聊 删除聊天记录
				List<Message> chatList = null;
				if (itemMessage.getGroupId() != null) {
					chatList = daoTable
							.selector(Message.class)
							.where("groupId", "=", itemMessage.getGroupId())
							.and("registerId", "=", myapp.getPfprofileId())
							.findAll();
					if (chatList != null && chatList.size() > 0) {
						daoTable.delete(chatList);
					}
				}else {
					//单聊 删除聊天记录
					WhereBuilder sender = WhereBuilder
							.b("sender", "=", itemMessage.getSender())
							.or("receiver", "=", itemMessage.getSender());
					chatList = daoTable
							.selector(Message.class)
							.where("registerId", "=", myapp.getPfprofileId())
							.and(sender).and("groupId", "=", null).findAll();
					if (chatList != null && chatList.size() > 0) {
						daoTable.delete(chatList);
					}
				}
				daoTable.delete(dlist);
			}
			current_page = 0;
			this.dlist.clear();
			AddItemToContainer();
			Event.MessageEvent messageEvent = new Event.MessageEvent();
			messageEvent.setTag("refreshNewMessageNumber");
			EventBus.getDefault().post(messageEvent);
			Event.MessageEvent messageEvent1 = new Event.MessageEvent();
			messageEvent1.setTag("refreshMessageList");
			EventBus.getDefault().post(messageEvent1);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void AddItemToContainer() {
		try {
			if (daoTable == null) {
				return;
			}
			List<ItemMessage> lodList = new ArrayList<ItemMessage>();
			List<ItemMessage> dlist = daoTable
					.selector(ItemMessage.class)
					.where("registerId", "=", myapp.getPfprofileId())
					.orderBy("timestamp", true).limit(pageSize).offset(pageSize * current_page)
					.findAll();
			if (dlist != null && dlist.size() > 0) {
				this.dlist.addAll(dlist);
				chatingAdapter.notifyDataSetChanged();
			}
			getIsNewMessage();
			if (this.dlist.size() == 0) {
				empty_text.setVisibility(View.VISIBLE);
			} else {
				empty_text.setVisibility(View.GONE);
			}
			dataListView.postDelayed(new Runnable() {
				@Override
				public void run() {
					dataListView.onRefreshComplete();
				}
			}, 1000);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void openChatDetail(ItemMessage itemMessage) {
		Intent intent = new Intent(this, ChatDetailedActivity.class);
		if (itemMessage.getGroupId() != null) {//群聊
			intent.putExtra("sender", myapp.getPfprofileId());
			intent.putExtra("receiver", itemMessage.getSender());
			intent.putExtra("groupId", itemMessage.getGroupId());
			intent.putExtra("groupName", itemMessage.getGroupName() == null ? itemMessage.getGroupUserNames() : itemMessage.getGroupName());
			intent.putExtra("myusericon", myapp.getUserimg());
		} else {//单聊
			intent.putExtra("sender", itemMessage.getReceiver());
			intent.putExtra("receiver", itemMessage.getSender());
			intent.putExtra("fromUserNick", itemMessage.getFromNickName());
			intent.putExtra("myusericon", itemMessage.getToUserAvatar());
			intent.putExtra("fromUserHread", itemMessage.getFromUserAvatar());
		}
		startActivity(intent);
	}

	public void pustNewIcon(boolean show) {
		try {
			Event.MessageEvent messageEvent = new Event.MessageEvent();
			messageEvent.setTag("newMsg");
			messageEvent.setNewShow(show);
			EventBus.getDefault().post(messageEvent);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public String getActivityName() {
		return ConversationListActivity.class.getCanonicalName();
	}
}
