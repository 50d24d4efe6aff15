/*
 * Shows the signed-in profile's conversation list, reading it page by page from the local database
 * through DaoTable and keeping it in step with EventBus events. dlist collects every page loaded
 * so far, and shownList points either at dlist or at a search-filtered copy that click handlers
 * index into. Every full reload follows the same steps: set current_page to 0, clear dlist, then
 * call AddItemToContainer. Opening a conversation zeroes its unread count, saves it, posts badge
 * events and starts the chat screen. Deleting removes the summary row and its stored messages,
 * then reloads.
 */
package com.welreno.slzb.tab.framentTab;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.welreno.slzb.message.BaseCIMfragment;
import com.welreno.slzb.message.ChatDetailedActivity;
import com.welreno.slzb.message.NoticeDetailActivity;
import com.welreno.slzb.message.UserSearchActivity;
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
import java.util.regex.Pattern;

import org.xutils.db.sqlite.WhereBuilder;

public class ConversationListFragment extends BaseCIMfragment{

	private PullToRefreshListView dataListView;
	private LinearLayout notice_ll;
	private TextView notice_number;
	private TextView notice_txt;
	private TextView empty_text;
	/**
	 * Zero-based page index. AddItemToContainer reads rows from offset pageSize*current_page, so
	 * page 2 starts at row 40.
	 */
	private int current_page = 0;
	/**
	 * Every page loaded so far, in query order. This list backs the adapter whenever the search
	 * box is empty.
	 */
	private List<ItemMessage> dlist = new ArrayList<ItemMessage>();
	private ConversationAdapter chatingAdapter;
	private final  String msgtype="msg";
	private int pageSize = 20;
    private DaoTable daoTable;
    private ChatCommon chatCommon;
    private boolean mHasRequestedMore;
    private EditText message_search;
    private RelativeLayout message_search_lay;
    private Activity mActivity;
    private ImageView clear_msg_search;
    /**
     * Always the list the current adapter shows, so a tap during a search resolves to the filtered
     * entry and not to dlist.
     */
    private List<ItemMessage> shownList = dlist;

	@Override
	public void onAttach(Activity context) {
		super.onAttach(context);
		// Kept here because onViewCreated and the click handlers build DaoTable, adapters and
		// intents from this activity.
		mActivity = context;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.message_fragment, container, false);
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered from onCreate to onDestroy, so events can arrive before onViewCreated.
		// AddItemToContainer returns early while daoTable is still null.
		EventBus.getDefault().register(this);
	}
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// daoTable must exist before initViews, because loadListView calls AddItemToContainer,
		// which does nothing without it.
		daoTable = new DaoTable(mActivity);
		chatCommon = new ChatCommon(mActivity, daoTable);
		initViews(view);
		// 从服务器拉取离线消息
		getOfflineMessage();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * Dispatches on the event tag. "deletemsg" is also posted by showHint in this class, so a
	 * long-press delete ends up here. "openMessageDetail" opens the dlist entry at the event's
	 * index. "refreshMessageList" reloads from the first page.
	 */
	public void onEventMainThread(Event.MessageEvent event) {
    	String tag = event.getTag();
        if (tag.equals("deletemsg")){
        	deleteItem(event.getMsgid(),event.getIndex());
        }else if(tag.equals("openMessageDetail")){
        	int index = event.getIndex();
        	openMessageDetail(dlist.get(index),index);
        }else if (event.getTag().equals("refreshMessageList")){
        	current_page=0;
        	dlist.clear();
        	AddItemToContainer();
        }
    }

	/**
	 * A new message reloads from page 0, so the conversation with the latest timestamp moves to
	 * the top.
	 */
	public void onEventMainThread(Event.NettyMessageEvent event) {
    	if (event.getTag().equals("newInstationMessage")){
        	current_page=0;
        	dlist.clear();
        	AddItemToContainer();
        }
    }

	/**
	 * On a rename, only the first entry with a matching group id takes the new name and is saved.
	 * On a group delete, only the first matching entry is removed from the list and from the
	 * database.
	 */
	public void onEventMainThread(Event.GroupInfoEvent event) {
		if (event.getTag().equals("groupNameEditSuccess")) {
			String groupName=event.getGroupname();
			String groupId=event.getGroupId();
			ItemMessage item = null;
			for (int i = 0; i < dlist.size(); i++) {
				item = dlist.get(i);
				if (item.getGroupId() != null && item.getGroupId().equals(groupId)) {
					item.setGroupName(groupName);
					break;
				}
			}
			chatingAdapter.notifyDataSetChanged();
			dataListView.onRefreshComplete();
			daoTable.update(item);
		}else if (event.getTag().equals("groupDel")) {
			String groupId=event.getGroupId();
			ItemMessage item = null;
			for (int i = 0; i < dlist.size(); i++) {
				if (dlist.get(i).getGroupId() != null && dlist.get(i).getGroupId().equals(groupId)) {
					item = dlist.get(i);
					break;
				}
			}
			// If no entry matched, item is null and the list is unchanged. The database delete
			// below is guarded for that case.
			dlist.remove(item);
			chatingAdapter.notifyDataSetChanged();
			dataListView.onRefreshComplete();
			if (item != null) {
				daoTable.delete(item);
			}
		}
	}

	@SuppressWarnings("static-access")
	public void initViews(View view) {
		try {
			notice_number = (TextView) view.findViewById(R.id.notice_number);
			notice_txt = (TextView) view.findViewById(R.id.notice_number);
			notice_ll = (LinearLayout) view.findViewById(R.id.notice_ll);
			empty_text = (TextView) view.findViewById(R.id.empty_text);
			view.findViewById(R.id.hread_layout_ll).setBackgroundColor(this.getResources().getColor(R.color.golden));
			ImageView creatgroupIv= (ImageView) view.findViewById(R.id.cart_Iv);
			creatgroupIv.setVisibility(View.VISIBLE);
			creatgroupIv.setImageResource(R.drawable.icon_my_group_add);
			view.findViewById(R.id.search_iv).setVisibility(View.GONE);
			view.findViewById(R.id.search_ll).setOnClickListener(null);
			TextView title_txt = (TextView) view.findViewById(R.id.title_txt);
			title_txt.setVisibility(View.VISIBLE);
			title_txt.setText(R.string.message_title);
			// The header's cart button is reused here to open the user search screen.
			view.findViewById(R.id.cart_ll).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mActivity, UserSearchActivity.class);
					startActivity(intent);
				}
			});
			// 通知页面点击响应
			notice_ll.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mActivity, NoticeDetailActivity.class);
					startActivity(intent);
				}
			});
			loadListView(view);

			clear_msg_search = (ImageView) view.findViewById(R.id.clear_msg_search);
			message_search = (EditText) view.findViewById(R.id.message_search);
			message_search.addTextChangedListener(textWatcher);
			clear_msg_search.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Clearing the text fires textWatcher with empty content, which already points
					// shownList back at dlist. The adapter is then rebuilt a second time here.
					message_search.setText("");
					chatingAdapter = new ConversationAdapter(mActivity, dlist, myapp);
					dataListView.getRefreshableView().setAdapter(chatingAdapter);
				}
			});
		}catch (Exception e){
				e.printStackTrace();
		}
	}

	public void loadListView(View view) {
		try {
			dataListView = (PullToRefreshListView) view.findViewById(R.id.list_view);
			dataListView.setEmptyView(empty_text);
			dataListView.getRefreshableView().setCacheColorHint(0);
			// The adapter must exist before AddItemToContainer, because that method calls
			// notifyDataSetChanged on it.
			chatingAdapter = new ConversationAdapter(mActivity, dlist, myapp);
			AddItemToContainer();
			dataListView.getRefreshableView().setAdapter(chatingAdapter);
			// PauseOnScrollListener pauses the shared ImageLoader while the list scrolls or flings
			// and passes scroll events on to the inner listener.
			dataListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true, new AbsListView.OnScrollListener() {

				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
					if (scrollState != SCROLL_STATE_IDLE){
						mHasRequestedMore = false;
					}
				}
                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                }
            }));
			dataListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
				@Override
				public void onRefresh(PullToRefreshBase<ListView> refreshView) {
					current_page = 0;
					dlist.clear();
					AddItemToContainer();
				}
			});

			// Each time the end is reached the page number rises, even when the previous page came
			// back short. With 45 rows, pages 0, 1 and 2 give 20, 20 and 5 rows, and page 3 adds
			// nothing.
			dataListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
				@Override
				public void onLastItemVisible() {
					current_page+=1;
					AddItemToContainer();
				}
			});
			dataListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					try {
						// List positions are one ahead of the shown list, so position 1 maps to
						// shownList.get(0). The list position, not the list index, is passed on.
						if (shownList != null && shownList.size() > 0 && position <= shownList.size()) {
							ItemMessage itemMessage = shownList.get(position-1);
							openMessageDetail(itemMessage,position);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			// Set on the inner ListView with the same position-1 mapping as clicks. Returning true
			// consumes the long press, so no click follows it.
			dataListView.getRefreshableView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
				@Override
				public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
					try {
						if (shownList != null && shownList.size() > 0 && position <= shownList.size()) {
							ItemMessage itemMessage = shownList.get(position-1);
							showHint(itemMessage);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					return true;
				}
			});
		}catch (Exception e){
				e.printStackTrace();
		}
	}
	/**
	 *  从服务器拉取离线消息
	 */
	private void getOfflineMessage() {
		// The account value joins the account and the profile id with a hyphen. For example,
		// account "a" and profile "7" give "a-7".
		SentBody body = new SentBody();
	    body.setKey(CIMConstant.RequestKey.CLIENT_OFFLINE_MESSAGE);    
	    body.put("account", myapp.getMyaccount() + "-" + myapp.getPfprofileId());
	    
	    CIMPushManager.sendRequest(mActivity, body);
	}

	/**
	 * Choice 1 removes the row from dlist at once, then posts "deletemsg" carrying only the
	 * conversation's mid. The database cleanup runs later in deleteItem.
	 */
	private void showHint(final ItemMessage itemMessage) {
		HintDialog hint = new HintDialog();
		hint.setInit("", UIUtils.getString(R.string.is_delete_conversation_hint), new HintDialog.Callbacks() {
			@Override
			public void onSelected(int i) {
				if (1 == i) {
					dlist.remove(itemMessage);
					chatingAdapter.notifyDataSetChanged();

					Event.MessageEvent msg = new Event.MessageEvent();
					msg.setTag("deletemsg");
					msg.setMsgid(itemMessage.getMid());
					EventBus.getDefault().post(msg);
				}
			}
		});
		hint.show(mActivity.getFragmentManager(), "HintDialog");
	}

	public void openMessageDetail(ItemMessage itemMessage,int index){
		Event.HometClassBtnClickEvent msg = new Event.HometClassBtnClickEvent();
		msg.setTag("changUnReadNum");
		// The unread count travels in the event's index field. It is sent before it is reset
		// below, so subscribers receive the number being cleared.
		msg.setIndex(itemMessage.getUnreadMsgCount());
		EventBus.getDefault().post(msg);

		try {
			//消除未读图标标志位
			itemMessage.setUnreadMsgCount(0);
			daoTable.update(itemMessage);
			chatingAdapter.notifyDataSetChanged();
			//首页消息图标是否显示
			getIsNewMessage();
			// getIsNewMessage has just posted a "newMsg" flag. This second query is limited to the
			// current profile, and its flag is posted last, so subscribers see it after the first
			// one.
			List<ItemMessage> datalist = daoTable.selector(ItemMessage.class)
					.where("unreadMsgCount", ">", "0")
					.and("registerId", "=", myapp.getPfprofileId()).findAll();
			if (datalist != null && datalist.size() > 0) {
				pustNewIcon(true);
			} else {
				pustNewIcon(false);
			}
			Event.MessageEvent messageEvent = new Event.MessageEvent();
			messageEvent.setTag("refreshNewMessageNumber");
			EventBus.getDefault().post(messageEvent);
			//打开聊天页面
			openChatDetail(itemMessage);
		}catch (Exception e){
			e.printStackTrace();
		}
	}
	/**
	 * Looks up summary rows by mid for this profile. For a group, it deletes every stored message
	 * of that group. Otherwise it deletes the one-to-one messages exchanged with the
	 * conversation's sender. It then deletes the summary rows and reloads, even when nothing
	 * matched.
	 */
	public void deleteItem(String msgid,int index){
		try {
			List<ItemMessage> datalist = daoTable.selector(ItemMessage.class).where("mid", "=", msgid).and("registerId", "=", myapp.getPfprofileId()).findAll();
			if (datalist != null && datalist.size() > 0) {
				ItemMessage itemMessage = datalist.get(0);
                if (itemMessage.getGroupId() != null) {
                    // 如果是群删除群内所有消息
                    List<Message> messages = daoTable.selector(Message.class).where("groupId", "=", itemMessage.getGroupId()).and("registerId", "=", myapp.getPfprofileId()).findAll();
                    if (messages != null && messages.size() > 0) {
                        daoTable.delete(messages);
                    }
                } else {
                    //否则删除单聊消息
                    List<Message> messages = daoTable.selector(Message.class).where("registerId", "=", myapp.getPfprofileId()).and(WhereBuilder.b("sender", "=", itemMessage.getSender()).or("receiver", "=", itemMessage.getSender())).and("groupId", "=", null).findAll();
                    if (messages != null && messages.size() > 0) {
                        daoTable.delete(messages);
                    }
                }
				daoTable.delete(datalist);
			}
			current_page = 0;
			dlist.clear();
			AddItemToContainer();
			Event.MessageEvent messageEvent = new Event.MessageEvent();
			messageEvent.setTag("refreshNewMessageNumber");
			EventBus.getDefault().post(messageEvent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@SuppressWarnings("unchecked")
	private void AddItemToContainer() {
		try {
			if(daoTable == null){
				return;
			}
			List<ItemMessage> datalist = new ArrayList<ItemMessage>();
			// In xUtils, orderBy with true sorts timestamps in descending order. limit and offset
			// then select the page, so page 1 returns rows 20 to 39.
			datalist = daoTable.selector(ItemMessage.class).where("registerId", "=", myapp.getPfprofileId()).orderBy("timestamp", true).limit(pageSize).offset(pageSize*current_page).findAll();
			if (datalist != null && datalist.size() > 0) {
				dlist.addAll(datalist);
				chatingAdapter.notifyDataSetChanged();
			}
			getIsNewMessage();
			if (dlist.size() == 0) {
				empty_text.setVisibility(View.VISIBLE);
			} else {
				empty_text.setVisibility(View.GONE);
			}
			// Ends the pull-to-refresh animation after 1000 ms, so the header stays visible
			// briefly even when the local query returns at once.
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

	/**
	 * A group chat gets this profile as sender plus the group's id and name. A one-to-one chat
	 * gets the stored receiver as sender and the stored sender as receiver.
	 */
	private void openChatDetail(ItemMessage itemMessage) {
		Intent chatIntent = new Intent(mActivity, ChatDetailedActivity.class);
		if(!TextUtils.isEmpty(itemMessage.getGroupId())){
			chatIntent.putExtra("sender", myapp.getPfprofileId());
			chatIntent.putExtra("groupId", itemMessage.getGroupId());
			// Falls back to the members' names when the group has no name.
			chatIntent.putExtra("groupName", !TextUtils.isEmpty(itemMessage.getGroupName()) ? itemMessage.getGroupName(): itemMessage.getGroupUserNames());
			chatIntent.putExtra("myusericon", myapp.getUserimg());
		} else {
			chatIntent.putExtra("sender", itemMessage.getReceiver());
			chatIntent.putExtra("receiver", itemMessage.getSender());
			chatIntent.putExtra("fromUserNick", itemMessage.getFromNickName());
			chatIntent.putExtra("myusericon", itemMessage.getToUserAvatar());
			chatIntent.putExtra("fromUserHread",itemMessage.getFromUserAvatar());
		}
		startActivity(chatIntent);
	}

	/**通知首页是否显示小红点
	 * @param isnewshow
	 */
	public void pustNewIcon(boolean isnewshow){
		try {
			Event.MessageEvent messageEvent = new Event.MessageEvent();
			messageEvent.setTag("newMsg");
			messageEvent.setNewShow(isnewshow);
			EventBus.getDefault().post(messageEvent);
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * An empty box restores dlist. Any other text keeps the loaded conversations whose nickname or
	 * group member names contain it, with each conversation added at most once. Only pages already
	 * loaded are searched.
	 */
	private TextWatcher textWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {}

		@Override
		public void onTextChanged(CharSequence allContent, int start, int before, int count) {
			if (allContent == null || allContent.length() <= 0) {
				if(clear_msg_search.getVisibility() == View.VISIBLE){
					clear_msg_search.setVisibility(View.GONE);
				}
				shownList = dlist;
				chatingAdapter = new ConversationAdapter(mActivity, dlist, myapp);
				dataListView.getRefreshableView().setAdapter(chatingAdapter);
			} else {
				if(clear_msg_search.getVisibility() == View.GONE){
					clear_msg_search.setVisibility(View.VISIBLE);
				}
				// 按字面文本搜索，输入中的正则符号不作特殊处理
				Pattern p = Pattern.compile(Pattern.quote(allContent.toString().toLowerCase()));
				List<ItemMessage> snsSearchList = new ArrayList<>();
				for (int j = 0; j < dlist.size(); j++) {
					if (dlist.get(j).getFromNickName() != null) {
						if (p.matcher(dlist.get(j).getFromNickName().toLowerCase()).find())
							snsSearchList.add(dlist.get(j));
					}
					if (dlist.get(j).getGroupUserNames() != null) {
						// The contains check stops a conversation whose nickname and member names
						// both match from being listed twice.
						if (p.matcher(dlist.get(j).getGroupUserNames().toLowerCase()).find() && !snsSearchList.contains(dlist.get(j)))
							snsSearchList.add(dlist.get(j));
					}
				}
				shownList = snsSearchList;
				chatingAdapter = new ConversationAdapter(mActivity, snsSearchList, myapp);
				dataListView.getRefreshableView().setAdapter(chatingAdapter);
			}
		}

		@Override
		public void afterTextChanged(Editable s) {}
	};

	@Override
	public void getIsNewMessage() {
		try {
			List<ItemMessage> datalist = daoTable.selector(ItemMessage.class).where("unreadMsgCount", ">", "0").findAll();
			if (datalist != null && datalist.size() > 0) {
				Event.MessageEvent messageEvent = new Event.MessageEvent();
				messageEvent.setTag("newMsg");
				messageEvent.setNewShow(true);
				EventBus.getDefault().post(messageEvent);
			}else{
				Event.MessageEvent messageEvent = new Event.MessageEvent();
				messageEvent.setTag("newMsg");
				messageEvent.setNewShow(false);
				EventBus.getDefault().post(messageEvent);
			}
		}catch (Exception e){
				e.printStackTrace();
		}
	}

	@Override
	public String getFragmentName() {
		return "ConversationListFragment";
	}
}
