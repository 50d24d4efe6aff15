/*
 * Runs a swipeable onboarding card deck fetched from the server and records like or dislike
 * choices to build the user's interest labels. loadData posts a request, fills mData (shared with
 * CardsDataAdapter), adds padding cards, then calls loadView to draw one progress dot per real
 * card. Each swipe passes through the fling listener: removeFirstObjectInAdapter advances
 * removeSize, and the exit callback passes it to changeDotImage, which colours the matching dot
 * and collects labels and pkids from right swipes. When the last real card is swiped, either a tip
 * dialog or saveUserInfoData leads on to RecommentKolActivity.
 */
package com.welreno.slzb;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.welreno.slzb.adapter.CardsDataAdapter;
import com.welreno.slzb.dataobject.RecommendKol;
import com.welreno.slzb.util.SurveyFinalActivity;
import com.welreno.slzb.util.UmengUtils;
import com.welreno.slzb.util.WxhAsyncHttpClient;
import com.welreno.slzb.util.dialog.PopupScollDialog;
import com.welreno.slzb.util.dialog.PopupTipDialog;
import com.welreno.slzb.util.flingswipe.SwipeFlingAdapterView;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CardsActivity extends SurveyFinalActivity{

	private SwipeFlingAdapterView mCardStack;
	private CardsDataAdapter mCardAdapter;
	private LinearLayout mDotLayout;
	/**
	 * One dot per real card, in deck order, so dot i belongs to the card swiped when removeSize is
	 * i + 1.
	 */
	private List<ImageView> mDotList = new ArrayList<ImageView>();
	/**
	 * The same list object the adapter renders, so every change here needs notifyDataSetChanged;
	 * it holds the real cards first, then three padding entries.
	 */
	private List<RecommendKol> mData = new ArrayList<>();
	private PopupScollDialog mScrollDialog;
	private PopupTipDialog mTipDialog;
	/**
	 * Labels of right-swiped cards in swipe order; duplicates are kept and empty labels skipped.
	 */
	private List<String> mLabel = new ArrayList<>();
	private List<String> mPkidlist = new ArrayList<>();
	/**
	 * Number of real cards; the default of 6 is only replaced once data arrives, and swipes past
	 * this count are ignored.
	 */
	private int mDotSize = 6;
	/**
	 * Count of cards removed so far, i.e. the 1-based position of the card that has just exited.
	 */
	private int removeSize = 0;
	/**
	 * Keeps the scroll hint dialog from being shown more than once.
	 */
	private boolean isShown;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cards_activity);
		initView();
	}

	@Override
	public String getActivityName() {
		return "CardsActivity";
	}

	private void initView(){
		mCardStack = (SwipeFlingAdapterView)findViewById(R.id.container);
		mDotLayout = (LinearLayout)findViewById(R.id.dots_container);
		mCardAdapter = new CardsDataAdapter(getApplicationContext(),mData);
		mCardStack.setAdapter(mCardAdapter);
		// The request is asynchronous, so its callbacks run after the fling listener below has
		// been attached.
		loadData();
		mCardStack.setFlingListener(new SwipeFlingAdapterView.onFlingListener() {
			@Override
			public void removeFirstObjectInAdapter() {
				// The top card is always at index 0, so removing it exposes the next card.
				mData.remove(0);
				removeSize++ ;
				mCardAdapter.notifyDataSetChanged();
			}
			@Override
			public void onLeftCardExit(Object dataObject) {
				RecommendKol rkol = (RecommendKol)dataObject;
				// changeDotImage uses removeSize - 1 as the dot index, so this depends on
				// removeFirstObjectInAdapter having already incremented it.
				changeDotImage(removeSize,"left",rkol);
			}
			@Override
			public void onRightCardExit(Object dataObject) {
				RecommendKol rkol = (RecommendKol)dataObject;
				changeDotImage(removeSize,"right",rkol);
			}
			@Override
			public void onAdapterAboutToEmpty(int itemsInAdapter) {

			}

			@Override
			public void onScroll(float scrollProgressPercent) {
				View view = mCardStack.getSelectedView();
				if(view != null) {
					// Negative progress fades in the right indicator and positive progress the
					// left one; for example -0.4 gives the right indicator alpha 0.4 and the left
					// 0.
					view.findViewById(R.id.item_swipe_right_indicator).setAlpha(scrollProgressPercent < 0 ? -scrollProgressPercent : 0);
					view.findViewById(R.id.item_swipe_left_indicator).setAlpha(scrollProgressPercent > 0 ? scrollProgressPercent : 0);
				}
			}
		});
	}
	private void loadData(){
		String apiurl = myapp.getIpaddress3() + "/api/social/getRegistrationCard";
		RequestParams params=new RequestParams();
		params.put("pfid", myapp.getPfprofileId());
		params.put("sessionId", myapp.getSessionId());
		params.put("type", "register");
		WxhAsyncHttpClient.post(apiurl, params, new TextHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				showProgressDialog();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				requestOnFailure();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				try {
					hideProgressDialog();
					if (!TextUtils.isEmpty(responseString)) {
						JSONObject jsonobect = new JSONObject(responseString);
						JSONArray datarr = jsonobect.optJSONArray("data");
						if (datarr != null && datarr.length() > 0) {
							for (int i = 0; i < datarr.length(); i++) {
								JSONObject dataobj = datarr.getJSONObject(i);
								String imgurl = dataobj.optString("img");
								String metaLabel = dataobj.optString("META_LABEL");
								String pkid = dataobj.optString("pkid");
								// Entries without an image are skipped, so they get neither a card
								// nor a dot.
								if (!TextUtils.isEmpty(imgurl)) {
									RecommendKol rk = new RecommendKol();
									rk.img = imgurl;
									rk.META_LABEL = metaLabel;
									rk.pkid = pkid;
									mData.add(rk);
								}
							}
						}
						if(mData.size() > 0){
							// Dots are counted before padding is added; for example 4 real cards
							// give mDotSize 4 and mData size 7, with the first padding card
							// reusing the first image and the last two empty.
							mDotSize = mData.size();
							RecommendKol rk = new RecommendKol();
							rk.img = mData.get(0).img;
							mData.add(rk);
							mData.add(new RecommendKol());
							mData.add(new RecommendKol());
							mCardAdapter.notifyDataSetChanged();
							loadView();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	private void loadView(){
		for(int i=0;i<mDotSize;i++){
			ImageView imageView = new ImageView(this);
			imageView.setBackgroundResource(R.mipmap.im_onboarding_dot_default);
			LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			mLayoutParams.leftMargin = 8;
			mLayoutParams.rightMargin = 8;
			mDotList.add(imageView);
			mDotLayout.addView(imageView, mLayoutParams);
		}
		// Created lazily, and only on the first call.
		if(mScrollDialog == null){
			mScrollDialog = new PopupScollDialog(this, R.style.MyTipDialogStyle);
		}
		if(!mScrollDialog.isShowing() && !isShown) {
			Handler handler = new Handler();
			// Shown 500 ms later and only if the activity is not finishing by then, since showing
			// a dialog on a closing activity can fail.
			handler.postDelayed(new Runnable() {
			@Override
			public void run() {
					if (!isFinishing()){
						mScrollDialog.show();
						isShown = true;
					}
				}
			}, 500);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	private void changeDotImage(int size,String direction,RecommendKol rkol){
		// Swipes of padding cards make size exceed the dot count and stop here; with 4 dots, the
		// fifth swipe (size 5) returns immediately.
		if(size > mDotList.size() ){
			return;
		}
		if("left".equals(direction)){
			mDotList.get(size - 1).setBackgroundResource(R.mipmap.im_onboarding_dot_unlike);
			UmengUtils.onCardBoardEvent(getApplicationContext(), myapp.getImageAddress() + rkol.img, rkol.META_LABEL, false);
		}else {
			mDotList.get(size - 1).setBackgroundResource(R.mipmap.im_onboarding_dot_like);
			UmengUtils.onCardBoardEvent(getApplicationContext(), myapp.getImageAddress() + rkol.img, rkol.META_LABEL, true);
			String label = rkol.META_LABEL;
			String pkid = rkol.pkid;
			if(!TextUtils.isEmpty(label)){
				mLabel.add(rkol.META_LABEL);
			}
			if(!TextUtils.isEmpty(pkid)){
				mPkidlist.add(rkol.pkid);
			}
		}
		// The last real card was swiped with no likes at all: the tip dialog's next action and its
		// dismissal both open RecommentKolActivity and close this screen.
		if(mLabel.size() == 0 && size == mDotSize) {
			mTipDialog = new PopupTipDialog(CardsActivity.this, R.style.MyPayDialog, "register");
			mTipDialog.setPopupTipDialogCallBack(new PopupTipDialog.PopupTipDialogCallBack() {
				@Override
				public void jumpToNext() {
					Intent intent = new Intent(CardsActivity.this, RecommentKolActivity.class);
					startActivity(intent);
					finish();
				}
			});
			mTipDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					Intent intent = new Intent(CardsActivity.this, RecommentKolActivity.class);
					startActivity(intent);
					finish();
				}
			});

			mTipDialog.show();

		}
		// With at least one like, the labels are sent as a JSON array string such as ["a","b"] and
		// navigation waits for the server reply.
		if(mLabel.size() > 0 && size == mDotSize){
			JSONArray jsonarray = new JSONArray();
			for(int i=0;i<mLabel.size();i++) {
				jsonarray.put(mLabel.get(i));
			}
			saveUserInfoData(jsonarray.toString());
		}

	}

	/**
	 * 向服务器发请求上传数据
	 *
	 * @param labelStr 用户添加标签
	 */
	public void saveUserInfoData(final String labelStr){
		String useradress = myapp.getIpaddress3()+ "/customize/control/updateProfileInfo";
		RequestParams  rp = new RequestParams();
		rp.put("sessionId", myapp.getSessionId());
		rp.put("pfid", myapp.getPfprofileId());
		rp.put("tag", "lable");
		rp.put("value", labelStr);
		WxhAsyncHttpClient.post(useradress, rp, new TextHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				requestOnFailure();
			}
			@Override
			public void onStart() {
				super.onStart();
				showProgressDialog();
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				try {
					hideProgressDialog();
					JSONObject jsonobject = new JSONObject(responseString);
					String msg = jsonobject.getString("msg");
					if(msg.equals("succ")){
						// Pkids are joined with a trailing comma; for example 12 and 34 become
						// "12,34,".
						StringBuffer sb  = new StringBuffer();
						if(mPkidlist.size() > 0) {
							for(String recompkid : mPkidlist){
								sb.append(recompkid+",");
							}
						}
						Intent intent = new Intent(CardsActivity.this, RecommentKolActivity.class);
						intent.putExtra("labelarray", labelStr);
						intent.putExtra("recompkid", sb.toString());
						startActivity(intent);
						finish();
					}else{
						// A reply whose msg is not "succ", or one that cannot be parsed, shows a
						// failure toast and keeps the user on this screen.
						makeText("请求失败");
					}
				} catch (Exception e) {
					e.printStackTrace();
					makeText("请求失败");
				}
			}
		});
	}

	public void onClikeLeft(View v){
		if(mData.size() == 0){
			return;
		}
		// Triggers the same fling callbacks as a manual swipe, so dots and labels update the same
		// way.
		mCardStack.getTopCardListener().selectLeft();
	}
	public void onClikeRight(View v){
		if(mData.size() == 0){
			return;
		}
		mCardStack.getTopCardListener().selectRight();
	}
}
