/*
 * Handles taps on the notifications posted by ShowNotificationReceiver, which sends the original
 * push extras under the "bundle" key. When the app process is alive, openNoticeActivity routes by
 * "type" and "sysnotitype" to a target screen. When it is not alive, the app's launcher activity
 * starts with the bundle as "launchBundle". Most targets use startActivities with
 * MainFragmentTabActivity first and the target second, so the target opens on top of the main
 * tabs. Chat notifications open the chat screen either directly or after a server lookup of the
 * store's employee.
 */
package com.welreno.slzb.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.welreno.slzb.account.MyBillDetailActivity;
import com.welreno.slzb.dataobject.ChatingItem;
import com.welreno.slzb.dataobject.Notice;
import com.welreno.slzb.html.HtmlWebViewActivity;
import com.welreno.slzb.message.NoticeDetailActivity;
import com.welreno.slzb.ordermanager.OrderDetailActivity;
import com.welreno.slzb.ordermanager.OrderManagerActivity;
import com.welreno.slzb.product.CategoryThemeActivity;
import com.welreno.slzb.product.ImageTextDetailedActivity;
import com.welreno.slzb.tab.MainFragmentTabActivity;
import com.welreno.slzb.user.GiftCardActivity;
import com.welreno.slzb.user.GiftCardPackageActivity;
import com.welreno.slzb.user.UserInfoCoupon;
import com.welreno.slzb.user.UserInfoMainActivity;
import com.welreno.slzb.util.MyUtils;
import com.welreno.slzb.util.WxhAsyncHttpClient;
import com.welreno.slzb.util.event.Event;
import com.welreno.slzb.util.storage.WxhStorage;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import de.greenrobot.event.EventBus;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(final Context context, Intent intent) {
		// The bundle may be missing; openNoticeActivity returns early on null, while the
		// cold-start path passes the null on as launchBundle.
		Bundle bundle = intent.getBundleExtra("bundle");
		if(MyUtils.isAppAlive(context, "com.welreno.slzb")){
			openNoticeActivity(context, bundle);
		} else {
			Intent mLaunchIntent = context.getPackageManager().getLaunchIntentForPackage("com.welreno.slzb");
			// NEW_TASK is required because a receiver's context is not an activity;
			// RESET_TASK_IF_NEEDED brings an existing task to its root state.
			mLaunchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			mLaunchIntent.putExtra("launchBundle", bundle);
			context.startActivity(mLaunchIntent);
		}
	}

	/**
	 * Opens the chat screen by explicit class name, copying the ChatingItem fields into extras;
	 * any exception while building or starting is printed and ignored.
	 */
	public void openMessageDetaile(ChatingItem currentchat,Context context) {
		try {
			Intent intentLaunch = new Intent();
			intentLaunch.setClassName("com.welreno.slzb", "com.welreno.slzb.message.ChatDetailedActivity");
			intentLaunch.putExtra("username", currentchat.getFromname());
			intentLaunch.putExtra("frompfid", currentchat.getFormid());
			intentLaunch.putExtra("storeid", currentchat.getStoreid());
			intentLaunch.putExtra("torole", currentchat.getTorole());
			intentLaunch.putExtra("bgimg", currentchat.getBgimg());
			intentLaunch.putExtra("storeurl", currentchat.getStoreurl());
			intentLaunch.putExtra("storedesc", currentchat.getStoredesc());
			intentLaunch.putExtra("userimg", currentchat.getHeadimg());
			intentLaunch.putExtra("toHeadimg", currentchat.getToheadimg());
			intentLaunch.putExtra("toname", currentchat.getToName());
			Intent intentHome = new Intent(context,MainFragmentTabActivity.class);
			intentHome.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			// Only the first intent carries NEW_TASK; the last intent in the array ends up on top,
			// with the main tabs beneath it for Back.
			context.startActivities(new Intent[] { intentHome, intentLaunch });
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Posts storeid to the getEmployUser endpoint, with the session id appended to the path as
	 * jsessionid. On success the returned "employid" becomes "frompfid", so the chat is opened
	 * with that employee. If the JSON is malformed, only the main tabs open. An HTTP failure does
	 * nothing at all.
	 */
	public void showMessage(final String storeid,final ChatingItem currentchat, final Context mContext){
		String url = WxhStorage.getInstance().getIpaddress() + "/customize/control/getEmployUser;jsessionid=" + WxhStorage.getInstance().getSessionId();
		RequestParams params = new RequestParams();
		params.put("storeid", storeid);
		WxhAsyncHttpClient.post(url, params, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,String responseString) {
				try {
					JSONObject object=new JSONObject(responseString);
					String employid=object.getString("employid");
					// The value is discarded, but getString throws JSONException when "name" is
					// absent, so a reply without it takes the catch path and opens only the main
					// tabs.
					object.getString("name");
					final Intent intent = new Intent("com.welreno.gongjiangyun.message.ChatDetailedActivity");
					intent.putExtra("username", currentchat.getFromname());
					intent.putExtra("frompfid", employid);
					intent.putExtra("storeid", currentchat.getStoreid());
					intent.putExtra("torole", currentchat.getTorole());
					intent.putExtra("bgimg", currentchat.getBgimg());
					intent.putExtra("storeurl", currentchat.getStoreurl());
					intent.putExtra("storedesc", currentchat.getStoredesc());
					intent.putExtra("userimg", currentchat.getHeadimg());
					intent.putExtra("toHeadimg", currentchat.getToheadimg());

					Intent intentHome = new Intent(mContext,MainFragmentTabActivity.class);
					intentHome.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

					Intent[] intentArray = { intentHome, intent };
					mContext.startActivities(intentArray);
				} catch (JSONException e) {
					e.printStackTrace();
					Intent intentHome = new Intent(mContext,MainFragmentTabActivity.class);
					intentHome.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mContext.startActivity(intentHome);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
								  String responseString, Throwable throwable) {

			}
		});
	}

	/**
	 * A bundle without "type" is ignored. "sysnotification" bundles are routed by "sysnotitype",
	 * and every other type is treated as a chat.
	 */
	private void openNoticeActivity(Context context,Bundle bundle) {
		if(bundle == null || !bundle.containsKey("type")){
			return;
		}
		// Empty-string defaults make missing keys compare false below instead of yielding null.
		String noticeType = bundle.getString("type", "");
		String type = bundle.getString("sysnotitype", "");
		String url = bundle.getString("url", "");
		String content = bundle.getString("content", "");
		if("sysnotification".equals(noticeType)){
			// Types 14, 17 and 20 open the web view only when a url is present. For example, type
			// "14" with an empty url falls through to the serialized Notice branch.
			if (("14".equals(type) ||  "17".equals(type) ||  "20".equals(type))&&!TextUtils.isEmpty(url)){
				gotoHtmlActivity(context, type, url, content);
			} else if (("21").equals(type)) {//首页跳转
				gotoMain(context, bundle,"class","productpage", "");
			} else if (("22").equals(type)) {//发现跳转
				gotoMain(context, bundle,"class","findpage", "classify");
			} else if (("26").equals(type)) {//个人中心
				gotoMain(context, bundle,"class","personpage", "");
			} else if (("23").equals(type)) {//品牌馆
				gotoMain(context, bundle,"gotobrandpage","findpage", "");
			} else if (("24").equals(type)) {//社区中的关注
				gotoMain(context, bundle,"class","tideisee", "guanzhu");
			} else if (("25").equals(type)) {//社区中的推荐
				gotoMain(context, bundle,"class","homepage", "");
			} else {
				// With no Notice in the bundle, the notice list opens. A Notice whose sysnotitype
				// matches none of the codes below opens nothing.
				Notice notice = (Notice)bundle.getSerializable("notice");
				if(notice == null){
					gotoNoticeAcitity(context);
					return;
				}
				if("4".equals(notice.getSysnotitype()) || "2".equals(notice.getSysnotitype())){//门店页面
					getStoreDetail(context, notice.getDataid(), notice.getSysnotititle());
				} else if("7".equals(notice.getSysnotitype()) || "9".equals(notice.getSysnotitype())){//订单详情页面
					openSettlement(context, notice.getDataid());
				} else if("8".equals(notice.getSysnotitype())){//用户页面
					openUser(context, notice.getDataid());
				} else if("6".equals(notice.getSysnotitype())){//订单详情页面
					openSettlement(context, notice.getDataid());
				} else if("15".equals(notice.getSysnotitype())) {//优惠券
					openCouponActivity(context);
				} else if("11".equals(notice.getSysnotitype())) {//图文详情
					openImageTextDetail(context, notice.getDataid());
				} else if("1".equals(notice.getSysnotitype())) {//文章
					openImageTextDetail(context, notice.getDataid());
				} else if("28".equals(notice.getSysnotitype())){//礼品卡包
					gotoGiftCardPackage(context);
				} else if("29".equals(notice.getSysnotitype())){//礼品卡
					openGiftCard(context);
				} else if("30".equals(notice.getSysnotitype())){//订单结算详情页
					openBillDetailActivity(context,notice.getDataid());
				} else if("31".equals(notice.getSysnotitype())){//我的订单列表
					openOrderListActivity(context);
				}
			}
		} else {
			ChatingItem chatingItem = (ChatingItem)bundle.getSerializable("ChatingItem");
			if(chatingItem != null){
				// The chat opens directly when the item has no store id or the current user's role
				// is "employee"; otherwise showMessage first asks the server which employee serves
				// that store.
				if(chatingItem.getStoreid() == null || "".equals(chatingItem.getStoreid())||"employee".equals(WxhStorage.getInstance().getRoletype())){
					openMessageDetaile(chatingItem, context);
				} else {
					showMessage(chatingItem.getStoreid(), chatingItem, context);
				}
				// This resets the unread count on the item taken from the bundle; on the
				// showMessage path it runs before the server reply arrives.
				chatingItem.setNewSize(0);
			}
		}
	}

	public void gotoNoticeAcitity(Context context) {
		Intent  detailIntent = new Intent(context,NoticeDetailActivity.class);
		Intent intentHome = new Intent(context,MainFragmentTabActivity.class);
		intentHome.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivities(new Intent[] { intentHome, detailIntent });
	}

	public void gotoGiftCardPackage(Context context) {
		Intent  detailIntent = new Intent(context,GiftCardPackageActivity.class);
		Intent intentHome = new Intent(context,MainFragmentTabActivity.class);
		intentHome.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivities(new Intent[] { intentHome, detailIntent });
	}

	public void openGiftCard(Context context) {
		Intent  detailIntent = new Intent(context,GiftCardActivity.class);
		Intent intentHome = new Intent(context,MainFragmentTabActivity.class);
		intentHome.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivities(new Intent[] { intentHome, detailIntent });
	}

	/**
	 * For type 17 the url is prefixed with getIpaddress3(), and the [profileId] and [sessionId]
	 * placeholders are substituted. For example, "/earn?p=[profileId]" becomes that host followed
	 * by "/earn?p=" and the profile id. The title is forced to 收益. Type 14 is tagged "share", and
	 * any other type gets no tag.
	 */
	public void gotoHtmlActivity(Context context,String type, String url, String content) {
		Intent intent = new Intent(context, HtmlWebViewActivity.class);
		if("17".equals(type)){//我要赚钱
			url = WxhStorage.getInstance().getIpaddress3()+url.replace("[profileId]", WxhStorage.getInstance().getPfprofileId());
			url = url.replace("[sessionId]", WxhStorage.getInstance().getSessionId());
			content = "收益";
			intent.putExtra("tag", "收益");
		} else if("14".equals(type)){//分享
			intent.putExtra("tag", "share");
		}
		intent.putExtra("url", url);
		intent.putExtra("name", content);
		Intent intentHome = new Intent(context,MainFragmentTabActivity.class);
		intentHome.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivities(new Intent[] { intentHome, intent });
	}

	/**
	 * Starts the main tabs with the whole notification bundle as extras, then posts a
	 * HometClassBtnClickEvent naming the button tag, the tab and an optional sub-tab. The event is
	 * posted non-sticky right after startActivity, so only subscribers already registered at that
	 * moment receive it. An empty secTag leaves the event's secTag unset.
	 */
	public void gotoMain(Context context,Bundle bundle,String tag,String tabTag,String secTag) {
		Intent intent = new Intent(context,MainFragmentTabActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtras(bundle);
		context.startActivity(intent);
		Event.HometClassBtnClickEvent event = new Event.HometClassBtnClickEvent();
		event.setTag(tag);
		event.setTabTag(tabTag);
		if(!TextUtils.isEmpty(secTag))
			event.setSecTag(secTag);
		EventBus.getDefault().post(event);
	}

	public void openCouponActivity(Context context) {
		Intent noticeDetailIntent = new Intent(context,UserInfoCoupon.class);
		Intent intentHome = new Intent(context,MainFragmentTabActivity.class);
		intentHome.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivities(new Intent[] { intentHome, noticeDetailIntent });
	}

	public void openBillDetailActivity(Context context,String applyId) {
		Intent noticeDetailIntent = new Intent(context,MyBillDetailActivity.class);
		noticeDetailIntent.putExtra("applyId", applyId);
		Intent intentHome = new Intent(context,MainFragmentTabActivity.class);
		intentHome.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivities(new Intent[] { intentHome, noticeDetailIntent });
	}

	public void openOrderListActivity(Context context) {
		Intent intentNoti = new Intent(context,OrderManagerActivity.class);
		intentNoti.putExtra("index", 2);
		Intent intentHome = new Intent(context,MainFragmentTabActivity.class);
		intentHome.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivities(new Intent[] { intentHome, intentNoti });
	}
	/**
	 * The same id is passed as both "pubid" and "pkid".
	 */
	public void openImageTextDetail(Context context,String pkId) {
		Intent intent = new Intent(context,ImageTextDetailedActivity.class);
		intent.putExtra("pubid", pkId);
		intent.putExtra("pkid", pkId);
		intent.putExtra("fromPage","通知页面");

		Intent intentHome = new Intent(context,MainFragmentTabActivity.class);
		intentHome.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivities(new Intent[] { intentHome, intent });
	}
	private void openUser(Context context,String pfid) {
		Intent intent = new Intent(context,UserInfoMainActivity.class);
		intent.putExtra("pfid", pfid);
		intent.putExtra("fromPage", "通知页面");

		Intent intentHome = new Intent(context,MainFragmentTabActivity.class);
		intentHome.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivities(new Intent[] { intentHome, intent });
	}
	public void getStoreDetail(Context context,String storeid,String title){
		Intent intentDetailStore = new Intent(context,CategoryThemeActivity.class);
		intentDetailStore.putExtra("storeid", storeid);
		intentDetailStore.putExtra("name", title);
		intentDetailStore.putExtra("tag","store");
		intentDetailStore.putExtra("fromPage", "通知页面");

		Intent intentHome = new Intent(context,MainFragmentTabActivity.class);
		intentHome.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivities(new Intent[] { intentHome, intentDetailStore });
	}

	/**
	 * datatype holds "orderNo" or "orderNo,flag". For example, "A123,2" gives orderno A123 with
	 * tag "new", "A123,1" gives tag "old", and "A123" or any other flag gives "". A null datatype
	 * throws inside the try and only prints the trace.
	 */
	public void openSettlement(Context context,String datatype) {
		try {
			String id = datatype.split(",")[0];

			Intent intentNoti = new Intent(context,OrderDetailActivity.class);
			intentNoti.putExtra("orderno", id);
			if(datatype.split(",").length>=2&&"2".equals(datatype.split(",")[1])){
				intentNoti.putExtra("tag", "new");
			}else if(datatype.split(",").length>=2&&"1".equals(datatype.split(",")[1])){
				intentNoti.putExtra("tag", "old");
			}else{
				intentNoti.putExtra("tag", "");
			}

			Intent intentHome = new Intent(context,MainFragmentTabActivity.class);
			intentHome.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivities(new Intent[] { intentHome, intentNoti });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
