/*
 * Shows the signed-in user's notifications in two tabs, "notice" and "friend", and keeps a local
 * FinalDb table of them. requestData posts the current page to the server and merges each returned
 * notice into the table by messid, then loadData reads that same page back from the table and
 * keeps only the rows whose type matches the selected tab. Tapping an item opens a screen chosen
 * by its sysnotitype, marks the notice read in memory and in the table, and posts refreshIsNew,
 * which this fragment also receives to update the unread dots. The shared state is current_page,
 * tag, mLoadFinish and mList, and finalDb must exist before any of these methods run.
 */
package com.welreno.slzb.tab.framentTab;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welreno.slzb.R;
import com.welreno.slzb.account.MyBillDetailActivity;
import com.welreno.slzb.adapter.NoticeAdapter;
import com.welreno.slzb.dataobject.Notice;
import com.welreno.slzb.dataobject.NoticeMore;
import com.welreno.slzb.html.HtmlWebViewActivity;
import com.welreno.slzb.message.BaseCIMfragment;
import com.welreno.slzb.ordermanager.OrderDetailActivity;
import com.welreno.slzb.ordermanager.OrderManagerActivity;
import com.welreno.slzb.product.CategoryThemeActivity;
import com.welreno.slzb.product.ImageTextDetailedActivity;
import com.welreno.slzb.product.PostCommentActivity;
import com.welreno.slzb.product.ProductDetailedActivity;
import com.welreno.slzb.product.ProductParticipateActivity;
import com.welreno.slzb.user.GiftCardActivity;
import com.welreno.slzb.user.GiftCardPackageActivity;
import com.welreno.slzb.user.MessageSettingActivity;
import com.welreno.slzb.user.UserInfoCoupon;
import com.welreno.slzb.user.UserInfoMainActivity;
import com.welreno.slzb.util.UmengUtils;
import com.welreno.slzb.util.WxhAsyncHttpClient;
import com.welreno.slzb.util.event.Event;
import com.welreno.slzb.util.gosn.GsonUtils;
import com.welreno.slzb.util.widget.UnderlineTextView;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import de.greenrobot.event.EventBus;

import in.srain.cube.views.loadmore.LoadMoreContainer;
import in.srain.cube.views.loadmore.LoadMoreHandler;
import in.srain.cube.views.loadmore.LoadMoreListViewContainer;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.tsz.afinal.FinalDb;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NoticeDetailFragment extends BaseCIMfragment {
	private RelativeLayout rl_title1,rl_title2;
	private TextView mTitleTv;
	private UnderlineTextView title1,title2;
	private ImageView back_img,notice_tip_iv,friend_tip_iv,cart_btn,setting_btn;
	private PtrFrameLayout mPtrFrameLayout;
	private LoadMoreListViewContainer mLoadMoreContainer;
	private ListView mListView;
	/**
	 * Backing list for mAdapter: loadData clears it on page 1 and appends on later pages, item
	 * clicks read it by position, and getFollowActivity looks up the followed notice by its index
	 * in it.
	 */
	private List<Notice> mList = new ArrayList<Notice>();
	private View mEmptyView;
	private ImageView mEmptyIv;
	private TextView mEmptyTv;
	private NoticeAdapter mAdapter;
	/**
	 * Becomes true once the server answers with an empty array; after that, load-more pages are
	 * read from the local table without calling the server.
	 */
	private boolean	mLoadFinish;
	/**
	 * One-based page number shared by the server request and the local query. Page n reads table
	 * rows (n-1)*20 to (n-1)*20+19.
	 */
	private int current_page = 1;
	/**
	 * Either "notice" or "friend". loadData compares it with JudgeWhichTag to filter rows, and
	 * refreshIsNew uses it to decide which tab's dot to change.
	 */
	private String tag = "notice";
	public FinalDb finalDb;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered here and unregistered in onDestroy, so the onEventMainThread handlers below
		// receive MyFollowEvent and MessageMainEvent for the whole life of the fragment, including
		// events this fragment posts itself.
		EventBus.getDefault().register(this);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.notice_view, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// 初始化数据库
		finalDb = FinalDb.create(getActivity(),"menineapp.db",true,1,null);
		initView(view);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	private void initView(View view) {
		this.rl_title1 = (RelativeLayout) view.findViewById(R.id.rl_title1);
		this. rl_title2 = (RelativeLayout) view.findViewById(R.id.rl_title2);
		this.setting_btn = (ImageView) view.findViewById(R.id.setting_btn);
		this.back_img = (ImageView) view.findViewById(R.id.back_img);
		this.notice_tip_iv = (ImageView) view.findViewById(R.id.notice_tip_iv);
		this.friend_tip_iv = (ImageView) view.findViewById(R.id.friend_tip_iv);
		this.cart_btn = (ImageView) view.findViewById(R.id.cart_btn);
		this.mTitleTv = (TextView) view.findViewById(R.id.head_title_txt);
		this.title1 = (UnderlineTextView) view.findViewById(R.id.title1);
		this.title2 = (UnderlineTextView) view.findViewById(R.id.title2);
		this.mLoadMoreContainer = (LoadMoreListViewContainer) view.findViewById(R.id.list_view_container);
		this.mListView = (ListView) view.findViewById(R.id.list_view);
		this.mPtrFrameLayout = (PtrFrameLayout) view.findViewById(R.id.ptr_frame);
		this.mEmptyView = view.findViewById(R.id.emp_layout);
		this.mEmptyIv = (ImageView) view.findViewById(R.id.empty_iv);
		this.mEmptyTv = (TextView) view.findViewById(R.id.empty_tv);
		
		((ImageView) view.findViewById(R.id.break_img)).setVisibility(View.GONE);
		mTitleTv.setVisibility(View.VISIBLE);
		mTitleTv.setText("消息通知");//消息通知
		cart_btn.setVisibility(View.VISIBLE);
		cart_btn.setImageResource(R.mipmap.icon_kefu_white);//icon_kefu_white
		mEmptyIv.setImageResource(R.mipmap.icon_message_notice_blank);
		mEmptyTv.setText("暂无通知消息");
		// The adapter is given mList, so every change to mList below is followed by
		// notifyDataSetChanged.
		mAdapter = new NoticeAdapter(mList, getActivity(),myapp);
		mListView.setAdapter(mAdapter);
		mPtrFrameLayout.setPtrHandler(new PtrHandler() {
			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame,View content,View header) {
				// Pull-to-refresh starts only when the list view is scrolled to its top.
				return PtrDefaultHandler.checkContentCanBePulledDown(frame,mListView,header);
			}

			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				// Resetting to 1 makes the loadData that follows the response clear mList instead
				// of appending to it.
				current_page = 1;// 下拉刷新，重置当前页
				requestData();
			}

		});

		mLoadMoreContainer
				.setLoadMoreHandler(new LoadMoreHandler() {
					@Override
					public void onLoadMore(LoadMoreContainer container) {
						// The page is advanced before the check. Once mLoadFinish is set, pages
						// come only from the table; for example, with current_page going from 2 to
						// 3, loadData(3) reads rows 40 to 59.
						current_page++; // 上拉加载，自增
						if (!mLoadFinish) {
							requestData();
						} else {
							loadData(current_page);
						}
					}
				});
		
		// 设置item监听事件
		this.mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent,
									 View view, int index, long id) {
				try {
					// Guards against a position past the end of mList, for example after a tab
					// switch has shortened the list.
					if(mList.size() > index){
						Notice mNotice = mList.get(index);
						// Chooses a target by sysnotitype: "6", "7" and "9" open order detail,
						// "21" to "26" post a main-tab switch, and any unlisted type opens nothing
						// but is still marked read below.
						if("1".equals(mNotice.getSysnotitype())){
							openPostComment(mNotice.getDataid());
						}else if("2".equals(mNotice.getSysnotitype())||"4".equals(mNotice.getSysnotitype())){
							getStoreDetail(mNotice.getDataid(),mNotice.getSysnotititle());
						}else if("7".equals(mNotice.getSysnotitype())||"9".equals(mNotice.getSysnotitype())){
							openSettlement(mNotice.getDataid());
						}else if("8".equals(mNotice.getSysnotitype())){
							openUser(mNotice.getDataid());
						}else if("6".equals(mNotice.getSysnotitype())){
							openSettlement(mNotice.getDataid());
						}else if("15".equals(mNotice.getSysnotitype())){//优惠券
							openCouponActivity();
						}else if("11".equals(mNotice.getSysnotitype())){//图文
							openImageTextDetail(mNotice.getDataid());
						}else if("14".equals(mNotice.getSysnotitype())||"20".equals(mNotice.getSysnotitype())){//分享页面，活动页面
							openHtmlActivity(mNotice.getMessage(),mNotice.getSysnotititle(),mNotice.getSysnotitype());
						}else if("17".equals(mNotice.getSysnotitype())){//收益
							if(!TextUtils.isEmpty(mNotice.getMessage())){
								// Builds the page address from the base address plus the message,
								// after filling the placeholders. For example,
								// "/p?u=[profileId]&s=[sessionId]" becomes base + "/p?u=" +
								// profile id + "&s=" + session id.
								String url = myapp.getIpaddress3() + mNotice.getMessage().replace("[profileId]",myapp.getPfprofileId());
								url = url.replace("[sessionId]",myapp.getSessionId());
								openHtmlActivity(url,mNotice.getSysnotititle(),mNotice.getSysnotitype());
							}
						}else if("18".equals(mNotice.getSysnotitype())){//参与抽奖
							Intent intent = new Intent(getActivity(),ProductParticipateActivity.class);
							intent.putExtra("cardPkid",mNotice.getDataid());
							startActivity(intent);
						}else if("21".equals(mNotice.getSysnotitype())){//分类Fragment
							gotoMain("class","productpage","");
						}else if("22".equals(mNotice.getSysnotitype())){//达人
							gotoMain("class","findpage","classify");
						}else if("23".equals(mNotice.getSysnotitype())){//品牌
							gotoMain("gotobrandpage","findpage","guanzhu");
						}else if("24".equals(mNotice.getSysnotitype())){//时间
							gotoMain("class","tideisee","");
						}else if("25".equals(mNotice.getSysnotitype())){//首页
							gotoMain("class","homepage","");
						}else if("26".equals(mNotice.getSysnotitype())){//个人中心
							gotoMain("class","personpage","");
						}else if("28".equals(mNotice.getSysnotitype())){//我的礼品包
							gotoGiftCardPackage();
						}else if("29".equals(mNotice.getSysnotitype())){//我的礼品卡
							openGiftCard();
						}else if("30".equals(mNotice.getSysnotitype())){//账单
							gotoBillDetal(mNotice.getDataid());
						}else if("31".equals(mNotice.getSysnotitype())){//待收货
							Intent intent = new Intent(getActivity(), OrderManagerActivity.class);
							intent.putExtra("index", 2);
							startActivity(intent);
						}
						// Runs for every type, whether or not a screen was opened. The in-memory
						// copy and the table row with the same messid are both cleared, so the
						// unread state survives the next loadData.
						mNotice.setNew(false);
						mAdapter.notifyDataSetChanged();
						Notice notice = finalDb.findById(mNotice.getMessid(), Notice.class);
						if(notice!=null){
							notice.setNew(false);
							finalDb.update(notice);
						}
						Event.MessageMainEvent mEvent = new Event.MessageMainEvent();
						mEvent.setTag("refreshIsNew");
						// This fragment handles this event itself: it rechecks mList for unread
						// items and updates the current tab's dot.
						EventBus.getDefault().post(mEvent);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		rl_title2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Switching tabs resets the page to 1 and rebuilds mList from the local table
				// only; no server request is made.
				tag = "friend";
				current_page = 1;
				loadData(current_page);
				rl_title2.setSelected(true);
				rl_title1.setSelected(false);
				title1.setSelected(false);
				title2.setSelected(true);
			}
		});
		rl_title1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				tag = "notice";
				current_page = 1;
				loadData(current_page);
				rl_title1.setSelected(true);
				rl_title2.setSelected(false);
				title1.setSelected(true);
				title2.setSelected(false);
			}
		});
		setting_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(getActivity(), MessageSettingActivity.class);
				startActivity(intent);
			}
		});
		back_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				getActivity().finish();
			}
		});
		//在线客服
		cart_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String url = myapp.serviceurl;
				if(url == null || url.equals("")){
					url = share.getString("serviceurl", "");
				}
				Intent intent = new Intent(getActivity(), HtmlWebViewActivity.class);
				intent.putExtra("url", url);
				intent.putExtra("name", "新丝路云桥客服");
				startActivity(intent);
			}
		});
		// The order matters: JudgeWhichHaveUnRead sets the dot visibility first, initSelect reads
		// it to pick the starting tab, and requestData then loads page 1 for that tab.
		JudgeWhichHaveUnRead();
		initSelect();
		current_page = 1;
		requestData();
	}

	/**
	 * Opens on the friend tab only when the friend tab has unread items and the notice tab's dot
	 * is gone; in every other case it opens on notice.
	 */
	private void initSelect() {
		if(friend_tip_iv.getVisibility() == View.VISIBLE && notice_tip_iv.getVisibility() == View.GONE){
			rl_title2.setSelected(true);
			rl_title1.setSelected(false);
			title1.setSelected(false);
			title2.setSelected(true);
			tag = "friend";
		}else{
			rl_title1.setSelected(true);
			rl_title2.setSelected(false);
			title1.setSelected(true);
			title2.setSelected(false);
			tag = "notice";
		}
	}

	/**
	 * Finds all unread rows for the current profile (isNew = '1') and shows the dot of each tab
	 * that owns at least one of them. This method only shows dots and never hides them.
	 */
	private void JudgeWhichHaveUnRead() {
		String sql="pfid ='"+myapp.getPfprofileId()+"'and isNew = '1'";
		List<Notice> list = finalDb.findAllByWhere(Notice.class, sql);
		if(list != null && list.size() > 0){
			for(Notice notice : list){
				if("friend".equals(JudgeWhichTag(notice))){
					friend_tip_iv.setVisibility(View.VISIBLE);
				}else{
					notice_tip_iv.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	/**
	 * Types "1", "8" and "11" belong to the friend tab. Every other type, including a null type,
	 * falls to notice, because "x".equals(null) is false.
	 */
	private String JudgeWhichTag(Notice notice) {
		String tag = "notice";
		if("1".equals(notice.getSysnotitype())){//评论
			tag = "friend";
		}else if("8".equals(notice.getSysnotitype())){//关注
			tag = "friend";
		}else if("11".equals(notice.getSysnotitype())){//图文
			tag = "friend";
		}
		return tag;
	}

	/**
	 * userfollow sends follow tag "0" and userNfollow sends "1". followSucce and cancelFollow,
	 * which getFollowActivity posts after it succeeds, reload page 1 from the server.
	 */
	public void onEventMainThread(Event.MyFollowEvent event){
		if("userfollow".equals(event.getTag())){
			getFollowActivity("0", event.getPkid(), event.getPubid(), event.getIndex());
		}else if("userNfollow".equals(event.getTag())){
			getFollowActivity("1", event.getPkid(), event.getPubid(), event.getIndex());
		}else if("followSucce".equals(event.getTag())){
			current_page = 1;
			requestData();
		}else if("cancelFollow".equals(event.getTag())){
			current_page = 1;
			requestData();
		}
	}

	/**
	 * Looks only at mList, which holds just the current tab's page. An empty list leaves isChange
	 * false and hides the current tab's dot. The other tab's dot is left unchanged.
	 */
	public void onEventMainThread(Event.MessageMainEvent event){
		boolean isChange = false;
		try {
			if("refreshIsNew".equals(event.getTag())){
				//先判断还有没有未读消息
				for(Notice notice : mList){
					if(notice.isNew()){
						isChange = true;
						break;
					}else{
						isChange = false;
					}
				}
				if(isChange && "notice".equals(tag)){
					notice_tip_iv.setVisibility(View.VISIBLE);
				}else if(isChange && "friend".equals(tag)){
					friend_tip_iv.setVisibility(View.VISIBLE);
				}else if(!isChange && "notice".equals(tag)){
					notice_tip_iv.setVisibility(View.GONE);
				}else if(!isChange && "friend".equals(tag)){
					friend_tip_iv.setVisibility(View.GONE);
				}
				Event.MessageMainEvent mEvent = new Event.MessageMainEvent();
				mEvent.setTag("changeNoticeNum");
				// Passes the change on with changeNoticeNum after the dot update, even when the
				// visibility did not change.
				EventBus.getDefault().post(mEvent);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Posts the profile id, the session id and current_page. The merge and display happen in
	 * onSuccess.
	 */
	public void requestData() {
		String url = myapp.getIpaddress3()+"/customize/control/getsysNotification";
		RequestParams params = new RequestParams();
		params.put("pfid", myapp.getPfprofileId()); 
		params.put("page", String.valueOf(current_page)); 
		params.put("sessionId", myapp.getSessionId());
		WxhAsyncHttpClient.post(url, params, new TextHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				//加载进度框
				if(current_page == 1)
					showProgressDialog() ;
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				requestOnFailure();
				mPtrFrameLayout.refreshComplete();
				// Steps the page back so the next load-more retries the same page. For example, if
				// page 3 fails, current_page returns to 2, and the next load-more raises it to 3
				// again.
				if (current_page > 1) {
					current_page--;
				}
				mLoadMoreContainer.loadMoreError(0, "加载失败，请稍后重试");
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				hideProgressDialog();
				mPtrFrameLayout.refreshComplete();
				try {
					// The body must be a JSON array of notices. A parse error goes to the catch
					// below, which still shows whatever the table holds.
					JSONArray mArray = new JSONArray(responseString);
					if(mArray.length() > 0){
						for(int i = 0; i < mArray.length(); i++){
							Notice mNotice = GsonUtils.fromJson(mArray.getJSONObject(i).toString(), Notice.class);
							mNotice.setPfid(myapp.getPfprofileId());
							if(mNotice != null){
								// Copies sendpfid out of the nested redatajson into a flat field
								// so it is stored with the row; loadData rebuilds a redatajson
								// from that field.
								NoticeMore mNoticeMore = mNotice.getRedatajson();
								if(mNoticeMore != null && !TextUtils.isEmpty(mNoticeMore.getSendpfid())){
									mNotice.setSendpfid(mNoticeMore.getSendpfid());
								}
							}
							// Merges by messid: unknown notices are saved whole, while known ones
							// get only iffollow updated, so a locally cleared unread flag is not
							// overwritten.
							Notice dbNotice = finalDb.findById(mNotice.getMessid(), Notice.class);
							if(dbNotice == null){
								finalDb.save(mNotice);//存储到数据库//数据库添加
							}else{
								dbNotice.setIffollow(mNotice.getIffollow());
								finalDb.update(dbNotice);
							}
						}
					}else{
						mLoadFinish = true;
					}
					// The page shown is read from the table, not from the response, so it reflects
					// the merged rows and their read state.
					loadData(current_page);
				} catch (Exception e) {
					e.printStackTrace();
					loadData(current_page);
					makeText("加载失败，请稍后重试");
				}
			}
		});
	}
	
	/**
	 * The parameter hides the field of the same name; callers pass the page they want shown.
	 */
	private void loadData(int current_page){
		try {
			if(current_page == 1){
				mList.clear();
			}
			List<Notice> listTemp = null;
			String sql="pfid ='"+myapp.getPfprofileId()+"'";
			// Appends ordering and paging to the query: page 1 gives "sendtimedate DESC limit
			// 0,20" and page 3 gives "limit 40,20". The tab filter runs after the limit, so a page
			// can add fewer than 20 items, or none.
			listTemp = finalDb.findAllByWhere(Notice.class, sql, "sendtimedate DESC limit " + (current_page - 1) * 20 + ",20");
			if(listTemp != null && listTemp.size() > 0){
				for(Notice mNotice : listTemp){
					if(tag.equals(JudgeWhichTag(mNotice))){
						String sendpfid = mNotice.getSendpfid();
						if(!TextUtils.isEmpty(sendpfid)){
							NoticeMore mNoticeMore = new NoticeMore();
							mNoticeMore.setSendpfid(sendpfid);
							mNotice.setRedatajson(mNoticeMore);
						}
						mList.add(mNotice);
					}
				}
				// The second argument says whether more rows may follow: true when the table
				// returned rows for this page, false when it returned none.
				mLoadMoreContainer.loadMoreFinish(mList.isEmpty(), true);
			}else{
				mLoadMoreContainer.loadMoreFinish(mList.isEmpty(), false);
			}
			mAdapter.notifyDataSetChanged();
			// The empty view depends on the filtered mList, not on the raw query result.
			if(mList.isEmpty()){
				mEmptyView.setVisibility(View.VISIBLE);
			}else{
				mEmptyView.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * gettag is sent as the follow action, pubid as gid and pkid as pfid. A user who is not logged
	 * in is sent to registration and no request is made. An index outside mList throws and is
	 * caught at the end.
	 */
	public void getFollowActivity(String gettag, String pkid,String pubid, final int index) {
		try {
			if (!myapp.isLogin()) {
				openRegistView();
				return;
			}
			final Notice mNotice = mList.get(index);
			String urlFollow = myapp.getIpaddress3()+ "/customize/control/likefollow";
			RequestParams params = new RequestParams();
			params.put("sessionId", myapp.getSessionId());
			params.put("tag", gettag);
			params.put("storeid", "");
			params.put("type","person");
			params.put("userid", myapp.getPfprofileId());
			params.put("gid", pubid);//发布人档案id
			params.put("pfid", pkid);//代办人档案id
			WxhAsyncHttpClient.post(urlFollow, params,new TextHttpResponseHandler() {
				@Override
				public void onStart() {
					super.onStart();
					showProgressDialog() ;
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, String responseString,Throwable throwable) {
					requestOnFailure();
				}
				@Override
				public void onSuccess(int statusCode, Header[] headers, String responseString) {
					try {
						hideProgressDialog();
						JSONObject json = new JSONObject(responseString);
						// A server tag of "1" or "0" is treated as followed and "2" as unfollowed.
						// Any other value changes no state, but the adapter is still refreshed.
						String tag = json.getString("tag");// 1（关注成功），2(取消关注)
						// mNotice was taken from mList when the follow was requested, so a reload in
						// between does not change which notice is updated.
						Notice dbNotice = finalDb.findById(mNotice.getMessid(), Notice.class);
						if (tag.equals("1") || tag.equals("0")) {
							// 埋点统计
							UmengUtils.onFollowPersonEvent(getActivity(),mNotice.getDataid(), mNotice.getSysnotititle());
							mNotice.setIffollow("true");
							if(dbNotice!=null){
								dbNotice.setIffollow("true");
								finalDb.update(dbNotice);
							}
							Event.MyFollowEvent mEvent = new Event.MyFollowEvent();
							mEvent.setTag("followSucce");
							// This event comes back to this fragment's MyFollowEvent handler,
							// which reloads page 1 from the server.
							EventBus.getDefault().post(mEvent);
						} else if (tag.equals("2")) {
							// 埋点统计
							UmengUtils.onUnFollowPersonEvent(getActivity(),mNotice.getDataid(), mNotice.getSysnotititle());
							mNotice.setIffollow("false");
							if(dbNotice!=null){
								dbNotice.setIffollow("false");
								finalDb.update(dbNotice);
							}
							Event.MyFollowEvent mEvent = new Event.MyFollowEvent();
							mEvent.setTag("cancelFollow");
							EventBus.getDefault().post(mEvent);
						}
						mAdapter.notifyDataSetChanged();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Hands navigation to whoever handles HometClassBtnClickEvent. secTag is set only when it is
	 * not empty, as with notice types "21", "24", "25" and "26".
	 */
	public void gotoMain(String tag, String tabTag,String secTag){
		Event.HometClassBtnClickEvent event = new Event.HometClassBtnClickEvent();
		event.setTag(tag);
		event.setTabTag(tabTag);
		if(!TextUtils.isEmpty(secTag)){
			event.setSecTag(secTag);
		}
		EventBus.getDefault().post(event);
	}

	public void gotoGiftCardPackage(){
		Intent intent = new Intent(getActivity(), GiftCardPackageActivity.class);
		startActivity(intent);
	}

	public void openGiftCard(){
		Intent intent = new Intent(getActivity(), GiftCardActivity.class);
		startActivity(intent);
	}

	public void gotoBillDetal(String applyId){
		Intent intent = new Intent(getActivity(), MyBillDetailActivity.class);
		intent.putExtra("applyId",applyId);
		startActivity(intent);
	}

	public void getStoreDetail(String storeid , String storename){
		Intent intent = new Intent(getActivity(), CategoryThemeActivity.class);
		intent.putExtra("storeid", storeid);
		intent.putExtra("name", storename);
		intent.putExtra("tag", "store");
		intent.putExtra("fromPage","通知页面");
		startActivity(intent);
	}

	public void openProductDetail(String productid){
		Intent intent = new Intent(getActivity(), ProductDetailedActivity.class);
		intent.putExtra("productId", productid);
		intent.putExtra("fromPage","通知页面");
		startActivity(intent);
	}

	public void openHtmlActivity(String url,String title,String type){
		// Does nothing when the url is empty or the literal text "null".
		if(TextUtils.isEmpty(url) || "null".equals(url))
			return;
		Intent intent = new Intent(getActivity(), HtmlWebViewActivity.class);
		intent.putExtra("url", url);
		intent.putExtra("name", title);
		// Type "17" adds the 收益 tag and "14" adds "share". Other types, such as "20", open with no
		// tag extra.
		if("17".equals(type)){
			intent.putExtra("tag", "收益");
		}else if("14".equals(type)){
			intent.putExtra("tag", "share");
		}
		startActivity(intent);
	}

	public void openCouponActivity(){
		startActivity(new Intent(getActivity(), UserInfoCoupon.class));
	}

	/**
	 * The same id is sent as both pubid and pkid.
	 */
	public void openImageTextDetail(String pubid){
		Intent intent = new Intent(getActivity(), ImageTextDetailedActivity.class);
		intent.putExtra("pubid", pubid);
		intent.putExtra("pkid", pubid);
		intent.putExtra("fromPage","通知页面");
		startActivity(intent);
	}

	public void openPostComment(String dataId){
		Intent intent = new Intent(getActivity(), PostCommentActivity.class);
		intent.putExtra("pubid", dataId);
		intent.putExtra("pkid", dataId);
		startActivity(intent);
	}

	public void openSettlement(String data){
		try {
			// Expects "orderno" or "orderno,flag". For example, "A1,2" opens A1 with tag "new",
			// "A1,1" with "old", and "A1" or "A1,5" with an empty tag. Null data throws and is
			// caught, so nothing opens.
			String[] datas = data.split(",");
			Intent intent = new Intent(getActivity(), OrderDetailActivity.class);
			intent.putExtra("orderno",datas[0]);
			if(datas.length >= 2 && "2".equals(datas[1])){
				intent.putExtra("tag","new");
			}else if(datas.length >= 2 && "1".equals(datas[1])){
				intent.putExtra("tag","old");
			}else{
				intent.putExtra("tag","");
			}
			startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void openUser(String pfid){
		Intent intent = new Intent(getActivity(), UserInfoMainActivity.class);
		// The id is passed to the user screen as pfid and marked as coming from the notification
		// page.
		intent.putExtra("pfid",pfid);
		intent.putExtra("fromPage","通知页面");
		startActivity(intent);
	}

	@Override
	public String getFragmentName() {
		return "NoticeDetailFragment";
	}

}
