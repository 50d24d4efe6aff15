/*
 * Shows the user's coupons in two tabs: unused (tag "N") and used (tag "Y"). It also redeems a
 * coupon by code. Opening the screen, pull-to-refresh, a tab switch and a CouponEvent all call
 * AddItemToContainer. That method sends the current tag as the "used" parameter, then refills
 * dlist in place; dlist is the same list the CouponsAdapter displays. The activity registers with
 * EventBus in onCreate and unregisters in onDestroy. Between those calls, CouponEvent either
 * reloads the unused list or asks the home screen to switch to the product class tab and closes
 * this screen.
 */
package com.welreno.slzb.user;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welreno.slzb.R;
import com.welreno.slzb.adapter.CouponsAdapter;
import com.welreno.slzb.dataobject.StoreCouponObj;
import com.welreno.slzb.util.SurveyFinalActivity;
import com.welreno.slzb.util.WxhAsyncHttpClient;
import com.welreno.slzb.util.dialog.CouponExchangeDialog;
import com.welreno.slzb.util.event.Event;
import com.welreno.slzb.util.gosn.GsonUtils;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import de.greenrobot.event.EventBus;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我拥有的优惠券界面
 */
public class UserInfoCoupon extends SurveyFinalActivity implements View.OnClickListener {
    @ViewInject(id = R.id.head_title_txt)
    TextView head_title_txt;
    @ViewInject(id = R.id.coupon_grid)
    ListView mListView;
    @ViewInject(id = R.id.empty_ll)
    LinearLayout empty_ll;
    @ViewInject(id = R.id.coupon_code_rl)
    RelativeLayout coupon_code_rl;
    @ViewInject(id = R.id.coupon_code_et)
    EditText codeEt;
    @ViewInject(id = R.id.clear_btn)
    ImageView clearBtn;
    @ViewInject(id = R.id.coupon_code_btn)
    TextView codeBtn;
    @ViewInject(id = R.id.rl_title1)
    RelativeLayout rl_title1;
    @ViewInject(id = R.id.rl_title2)
    RelativeLayout rl_title2;
    /**
     * 下拉刷新控件
     */
    @ViewInject(id = R.id.ptr_frame)
    PtrClassicFrameLayout mPtrFrameLayout;
    /**
     * 优惠券列表集合
     */
    private List<StoreCouponObj> dlist = new ArrayList<StoreCouponObj>();
    private CouponsAdapter mAdapter;
    /**
     * Holds the active tab: "N" for unused, "Y" for used. It is read when each request is built
     * and again when its response is filtered.
     */
    private String tag = "N";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_info_coupon);
        EventBus.getDefault().register(this);
        initView();
    }

    /**
     * 初始化控件
     */
    public void initView() {
        head_title_txt.setText("福利袋");
        rl_title1.setSelected(true);
        rl_title2.setSelected(false);
        coupon_code_rl.setVisibility(View.VISIBLE);
        rl_title2.setOnClickListener(this);
        rl_title1.setOnClickListener(this);
        codeBtn.setOnClickListener(this);
        clearBtn.setOnClickListener(this);
        // The request is asynchronous, so the response is handled after mAdapter is assigned
        // below.
        AddItemToContainer();
        mAdapter = new CouponsAdapter(this, dlist, myapp);
        mListView.setAdapter(mAdapter);
        mPtrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Pull-to-refresh starts only when the list is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, mListView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Reloads with whichever tab is current. Both the success and failure handlers
                // call refreshComplete to collapse the header.
                AddItemToContainer();
            }
        });

        codeEt.addTextChangedListener(new TextWatcher() {
            float alpha = 0.5f;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The exchange button is fully opaque and the clear icon visible only while the
                // field has text. An empty field dims the button to half alpha and hides the icon.
                if (s.length() > 0) {
                    codeBtn.setAlpha(1f);
                    clearBtn.setVisibility(View.VISIBLE);
                } else {
                    codeBtn.setAlpha(alpha);
                    clearBtn.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * EventBus calls this on the main thread by its onEventMainThread name, so views can be
     * touched directly. Tags other than the two checked are ignored.
     */
    public void onEventMainThread(Event.CouponEvent event) {
        if ("查看优惠券".equals(event.getTag())) {
            tag = "N";
            AddItemToContainer();
        } else if ("立马使用".equals(event.getTag())) {
            // Posts a request for the "productpage"/"class" tab, then finishes so that screen
            // comes to the front.
            Event.HometClassBtnClickEvent btnClickEvent = new Event.HometClassBtnClickEvent();
            btnClickEvent.setTabTag("productpage");
            btnClickEvent.setTag("class");
            EventBus.getDefault().post(btnClickEvent);
            finish();
        }
    }


    /**
     * 请求优惠券信息
     */
    private void AddItemToContainer() {
        String url = "https://app.shop.example/api/ecommerce/getCouponList/v1.0.1";
        RequestParams params = new RequestParams();
        params.put("accesstoken", myapp.getAccesstoken());
        params.put("sessionId", myapp.getSessionId());
        params.put("used", tag);
        params.put("pfid", myapp.getPfprofileId());
        WxhAsyncHttpClient.post(url, params, new TextHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                showProgressDialog();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                try {
                    mPtrFrameLayout.refreshComplete();
                    hideProgressDialog();
                    JSONObject resultObj = new JSONObject(responseString);
                    // getJSONObject/getJSONArray throw if "result" or "data" is missing. The catch
                    // then skips the code below, so the old list, adapter and empty-view state
                    // stay as they were.
                    JSONArray jsonArr = resultObj.getJSONObject("result").getJSONArray("data");
                    dlist.clear();
                    if (jsonArr != null && jsonArr.length() > 0) {
                        for (int i = 0; i < jsonArr.length(); i++) {
                            JSONObject obj = jsonArr.getJSONObject(i);//获得优惠券对象
                            StoreCouponObj storeCoupon = GsonUtils.fromJson(obj.toString(), StoreCouponObj.class);
                            // Only the used tab filters. It drops coupons whose cpns_status is "1"
                            // and coupon_status is "unused". For example, "1"/"unused" is skipped,
                            // while "1"/"used" or "0"/"unused" is shown. The unused tab adds every
                            // item.
                            if ("Y".equals(tag)) {
                                if ("1".equals(storeCoupon.getCpns_status()) && "unused".equals(storeCoupon.getCoupon_status())) {
                                    // 已使用列表中跳过仍可用的优惠券
                                } else {
                                    dlist.add(storeCoupon);
                                }
                            } else {
                                dlist.add(storeCoupon);
                            }
                        }
                    }
                    mAdapter.notifyDataSetChanged();

                    // An empty result swaps the list for empty_ll and hides the pull-to-refresh
                    // frame. Reloading then depends on the tabs or an event until a non-empty
                    // result restores the list.
                    if (dlist.size() == 0) {
                        empty_ll.setVisibility(View.VISIBLE);
                        mPtrFrameLayout.setVisibility(View.GONE);
                    } else {
                        empty_ll.setVisibility(View.GONE);
                        mPtrFrameLayout.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // Collapses the refresh header on failure as well, so it does not stay spinning.
                requestOnFailure();
                mPtrFrameLayout.refreshComplete();
                makeText("请求失败，请稍后重试");
            }
        });
    }

    /**
     * 换取优惠券
     */
    private void exchangeCoupon(String code) {
        // Sends the session id as a ";jsessionid=" path parameter in the URL rather than as a form
        // field. The coupon list is not reloaded here after a successful exchange.
        String url = myapp.getIpaddress() + "/customize/control/memberBindCoupon;jsessionid=" + myapp.getSessionId();
        RequestParams params = new RequestParams();
        params.put("memberid", myapp.getMemberid());
        params.put("couponcode", code);
        params.put("pfid", myapp.getPfprofileId());
        WxhAsyncHttpClient.post(url, params, new TextHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                showProgressDialog();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                try {
                    hideProgressDialog();
                    JSONObject obj = new JSONObject(responseString);
                    String code = obj.optString("retCode");
                    String message = obj.optString("msg");
                    String couponname = obj.optString("couponname");
                    // Only retCode "0" counts as success. It shows the coupon name in quotes,
                    // three spaces and the server message; for example, name "A" and msg "ok" give
                    // "\"A\"   ok". Any other code shows msg as a toast, which is blank if the
                    // server sent none.
                    if ("0".equals(code)) {
                        new CouponExchangeDialog(UserInfoCoupon.this, R.style.MyPayDialog, "\"" + couponname + "\"   " + message).show();
                    } else {
                        makeText(message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                requestOnFailure();
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.clear_btn://清空已经输入的文字
                codeEt.setText("");
                break;
            case R.id.coupon_code_btn://兑换优惠券
                // Input is trimmed, so a code of only spaces counts as empty and is not sent.
                String s = codeEt.getText().toString().trim();
                if (!TextUtils.isEmpty(s)) {
                    exchangeCoupon(s);
                } else {
                    makeText("请填写兑换码");
                }
                break;
            case R.id.rl_title1://未使用
                tag = "N";
                rl_title1.setSelected(true);
                rl_title2.setSelected(false);
                // The code entry row appears only on the unused tab and is hidden on the used tab.
                coupon_code_rl.setVisibility(View.VISIBLE);
                //请求数据
                AddItemToContainer();
                break;
            case R.id.rl_title2://已使用
                tag = "Y";
                rl_title2.setSelected(true);
                rl_title1.setSelected(false);
                coupon_code_rl.setVisibility(View.GONE);
                //请求数据
                AddItemToContainer();
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate, so no events reach this activity after it is
        // destroyed.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public String getActivityName() {
        return "UserInfoCoupon";
    }
}
