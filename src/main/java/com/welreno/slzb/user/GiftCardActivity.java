/*
 * Shows the user's gift card point total and links to the card list, the card package and an FAQ
 * page. requestData posts pfid, account and sessionId, writes current_total_score into money_tv
 * when it is non-empty, and keeps the returned url in mFaqUrl for openFaq. The request runs on
 * creation and again whenever a GiftCardEvent tagged "refresh" arrives over EventBus, which the
 * activity listens to from onCreate until onDestroy.
 */
package com.welreno.slzb.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.welreno.slzb.R;
import com.welreno.slzb.html.HtmlWebViewActivity;
import com.welreno.slzb.util.SurveyFinalActivity;
import com.welreno.slzb.util.WxhAsyncHttpClient;
import com.welreno.slzb.util.event.Event;
import com.welreno.slzb.util.widget.WxhHRelativeLayout;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import de.greenrobot.event.EventBus;

import net.tsz.afinal.annotation.view.ViewInject;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 礼品卡、
 */
public class GiftCardActivity extends SurveyFinalActivity {
    @ViewInject(id = R.id.money_tv)
    TextView mMoneyTv;
    @ViewInject(id = R.id.tv_card_right)
    TextView mTvRight;
    @ViewInject(id = R.id.card_package_hl)
    WxhHRelativeLayout mHRPackage;
    /**
     * Null until a response arrives; while it is null or empty, openFaq does nothing.
     */
    private String mFaqUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gift_card_view);
        EventBus.getDefault().register(this);
        requestData();
    }

    /*请求数据*/
    private void requestData() {
        String url = myapp.getIpaddress3()+"/api/app/giftcard/getUserGiftCardTotlePoints";
        RequestParams params = new RequestParams();
        params.put("pfid",myapp.getPfprofileId());
        params.put("account",myapp.getUserName());
        params.put("sessionId",myapp.getSessionId());
        WxhAsyncHttpClient.post(url, params, new TextHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();

            }

            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                // On failure the previous total and FAQ link stay unchanged.
                makeText("请求失败，请稍后重试");
            }

            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                try {
                    JSONObject object = new JSONObject(s);
                    String money = object.optString("current_total_score");
                    mFaqUrl = object.optString("url");
                    // An empty or missing score keeps the old text, but mFaqUrl is overwritten
                    // even when the response has no url, which makes openFaq do nothing.
                    if(!TextUtils.isEmpty(money)) {
                        mMoneyTv.setText(money);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /* 点击礼品卡订单列表，打开礼品卡列表*/
    public void openCardList(View target){
        Intent intent = new Intent(this,GiftCardListActivity.class);
        // fromType "card" is passed as an extra for GiftCardListActivity to read.
        intent.putExtra("fromType","card");
        startActivity(intent);
    }

    /* 点击我的卡包*/
    public void openPackage(View target) {
        Intent intent = new Intent(this, GiftCardPackageActivity.class);
        startActivity(intent);
    }

    public void openFaq(View target) {
        if (!TextUtils.isEmpty(mFaqUrl)) {
            Intent intent = new Intent(this, HtmlWebViewActivity.class);
            intent.putExtra("url", mFaqUrl);
            startActivity(intent);
        }
    }

    /**
     * 收到刷新事件时重新请求数据
     * @param event
     */

    public void onEventMainThread(Event.GiftCardEvent event) {
        String tag = event.getTag();
        if("refresh".equals(tag)) {
            requestData();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void openbreak(View view) {
        finish();
    }

    @Override
    public String getActivityName() {
        return "GiftCardActivity";
    }
}
