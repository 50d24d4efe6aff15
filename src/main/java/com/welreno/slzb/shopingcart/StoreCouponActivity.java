/*
 * Lets the user choose coupons for one store's cart. It loads the user's unused coupons and keeps
 * only those whose member coupon code contains the store code passed in the launching intent, then
 * shows them in a pull-to-refresh list. Tapping a row removes the coupon from the cart or adds it,
 * depending on its "in"/"out" cart flag. Each successful change reloads the list through the same
 * fetch, so the flags shown follow the server. The activity is registered with EventBus from
 * creation to destruction, and each time it stops it posts an order-list event tagged "refresh".
 */
package com.welreno.slzb.shopingcart;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.welreno.slzb.R;
import com.welreno.slzb.adapter.StoreCouponsAdapter;
import com.welreno.slzb.dataobject.StoreCouponObj;
import com.welreno.slzb.util.SurveyFinalActivity;
import com.welreno.slzb.util.WxhAsyncHttpClient;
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
import org.json.JSONException;
import org.json.JSONObject;

public class StoreCouponActivity extends SurveyFinalActivity {

    /**
     * The coupon list; the pull-down check in initView also tests this view to decide whether a
     * refresh may start.
     */
    @ViewInject(id = R.id.coupon_grid)
    ListView mListView;

    private StoreCouponsAdapter mAdapter;

    @ViewInject(id = R.id.ptr_frame)
    PtrClassicFrameLayout mPtrFrameLayout;

    /**
     * Rows shown by the adapter built in initView; this list is only cleared and refilled, never
     * reassigned.
     */
    private List<StoreCouponObj> dlist = new ArrayList<StoreCouponObj>();

    @ViewInject(id = R.id.head_string_txt)
    TextView head_string_txt;

    @ViewInject(id = R.id.head_title_txt)
    TextView head_title_txt;

    @ViewInject(id = R.id.two_bar_ll)
    LinearLayout two_bar_ll;

    /**
     * Shown in place of the pull-to-refresh frame when no coupon passes the store filter.
     */
    @ViewInject(id = R.id.empty_ll)
    LinearLayout empty_ll;

    /**
     * 对应的店铺编号
     */
    private String companycode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_info_coupon);
        // Paired with the unregister call in onDestroy.
        EventBus.getDefault().register(this);
        Intent intent = getIntent();
        // Without this extra, companycode stays null, the store filter then keeps no coupon, and
        // the empty view is shown.
        if (intent.hasExtra("companycode")) {
            companycode = intent.getStringExtra("companycode");
        }
        initView();
    }

    public void initView() {
        head_title_txt.setText("选择优惠券");
        two_bar_ll.setVisibility(View.GONE);
        head_string_txt.setVisibility(View.VISIBLE);
        head_string_txt.setText("确定");
        // The reply arrives in a later callback, after mAdapter has been assigned below, which
        // onSuccess relies on.
        AddItemToContainer();

        mAdapter = new StoreCouponsAdapter(this, dlist, myapp);
        mListView.setAdapter(mAdapter);

        mPtrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull starts a refresh only when the list is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, mListView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A pull re-runs the same fetch, and both of its callbacks close the refresh
                // header.
                AddItemToContainer();
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes dlist directly because the adapter is built on that same
                // list.
                StoreCouponObj obj = dlist.get(position);
                String obj_ident = obj.getObj_ident();
                String memc_code = obj.getMemc_code();
                // "in" marks a coupon already in the cart, so a tap removes it by its obj_ident.
                // "out" adds it by its memc_code, and any other value does nothing.
                if ("in".equals(obj.getShoppingCart())) {
                    removeCoupon(obj_ident);
                } else if ("out".equals(obj.getShoppingCart())) {
                    addUserCoupon(memc_code);
                }
            }
        });

        head_string_txt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Confirming only closes the screen, because each tap has already been sent to the
                // server. onStop then posts the refresh event.
                finish();
            }
        });
    }

    /**
     * Fetches the user's unused coupons ("used" = "N") with the session, profile id and access
     * token, and rebuilds dlist from the "result.data" array of the reply.
     */
    private void AddItemToContainer() {

        RequestParams params = new RequestParams();
        params.put("sessionId", myapp.getSessionId());
        params.put("pfid", myapp.getPfprofileId());
        params.put("accesstoken", myapp.getAccesstoken());
        params.put("used", "N");
        WxhAsyncHttpClient.post("https://api.shop.example/api/ecommerce/getCouponList/v1.0.1", params,
                new TextHttpResponseHandler() {

                    @Override
                    public void onStart() {
                        super.onStart();
                        showProgressDialog();
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseString) {
                        try {
                            // The dialog and refresh header are closed before parsing, so a
                            // malformed reply cannot leave them showing.
                            hideProgressDialog();
                            mPtrFrameLayout.refreshComplete();
                            JSONObject j = new JSONObject(responseString);

                            JSONObject result = j.getJSONObject("result");

                            JSONArray jarr = result.getJSONArray("data");
                            // The list is cleared so a refresh replaces rows instead of appending
                            // them. If "result" or "data" is missing, the exception comes first
                            // and the old rows stay.
                            dlist.clear();

                            if (jarr != null && jarr.length() > 0) {
                                for (int i = 0; i < jarr.length(); i++) {
                                    StoreCouponObj obj = GsonUtils.fromJson(jarr.getJSONObject(i).toString(), StoreCouponObj.class);
                                    /**
                                     * 筛选出当前店铺对应的优惠券
                                     */
                                    if (!TextUtils.isEmpty(companycode)) {
                                        String memc_code = obj.getMemc_code();
                                        // This is a substring match. With companycode "A12", a
                                        // code "X-A12-7" is kept and "B99" is dropped.
                                        if (memc_code.indexOf(companycode) >= 0) {
                                            dlist.add(obj);
                                        }
                                    }
                                }
                            }
                            mAdapter.notifyDataSetChanged();
                            // Exactly one of the empty view and the list frame is visible after
                            // each successful load.
                            if (dlist.size() == 0) {
                                empty_ll.setVisibility(View.VISIBLE);
                                mPtrFrameLayout.setVisibility(View.GONE);

                            } else {
                                empty_ll.setVisibility(View.GONE);
                                mPtrFrameLayout.setVisibility(View.VISIBLE);
                            }
                        } catch (Exception e) {
                            // Parse and field errors are only logged; the list keeps whatever
                            // state it reached.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        // The refresh header is closed so the user can pull again after a failed
                        // request.
                        requestOnFailure();
                        mPtrFrameLayout.refreshComplete();
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Removes a coupon from the cart by its cart entry id, then reloads the list so its "in"/"out"
     * flags update.
     */
    public void removeCoupon(String couponcartid) {
        // The dialog is hidden at the start of onSuccess, before parsing.
        showProgressDialog();
        String url = myapp.getIpaddress3() + "/api/ecommerce/removeCartCoupon";
        RequestParams params = new RequestParams();
        params.put("accesstoken", myapp.getAccesstoken());
        params.put("couponcartid", couponcartid);
        params.put("sessionId", myapp.getSessionId());
        WxhAsyncHttpClient.post(url, params, new TextHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                requestOnFailure();
                makeText("请求失败，请稍后重试");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {

                try {
                    hideProgressDialog();
                    JSONObject obj = new JSONObject(responseString);
                    String flag = obj.optString("flag");
                    String message = obj.optString("message");
                    // "flag" is compared as the string "true". optString gives "" when it is
                    // missing, so a reply without a flag takes the error branch.
                    if ("true".equals(flag)) {
                        AddItemToContainer();
                    } else {
                        // The server's message is preferred, with a generic failure text
                        // otherwise.
                        if (!TextUtils.isEmpty(message)) {
                            Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(getApplicationContext(), "请求失败", Toast.LENGTH_LONG).show();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Adds a coupon to the cart by its member coupon code. A reply is handled as in removeCoupon:
     * on success the list is reloaded, otherwise a toast is shown.
     */
    public void addUserCoupon(String memc_code) {
        showProgressDialog();
        String url = myapp.getIpaddress3() + "/api/ecommerce/addCartCoupon";
        RequestParams params = new RequestParams();
        params.put("accesstoken", myapp.getAccesstoken());
        params.put("couponcode", memc_code);
        params.put("sessionId", myapp.getSessionId());
        WxhAsyncHttpClient.post(url, params, new TextHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                requestOnFailure();
                makeText("请求失败，请稍后重试");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {

                try {
                    hideProgressDialog();
                    JSONObject obj = new JSONObject(responseString);
                    String flag = obj.optString("flag");
                    String message = obj.optString("message");
                    if ("true".equals(flag)) {
                        AddItemToContainer();
                    } else {
                        if (!TextUtils.isEmpty(message)) {
                            Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(getApplicationContext(), "请求失败", Toast.LENGTH_LONG).show();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * This handler does nothing with the event, including the refresh event this activity itself
     * posts in onStop.
     */
    public void onEventMainThread(Event.OrderListEvent event) {

    }

    @Override
    public String getActivityName() {
        // Returns the fixed label "UserInfoCoupon", which is not this class's name.
        return "UserInfoCoupon";
    }

    @Override
    protected void onStop() {
        super.onStop();
        // This is posted on every stop, including when the screen only goes to the background, so
        // subscribers may reload more than once per visit.
        Event.OrderListEvent event = new Event.OrderListEvent();
        event.setTag("refresh");
        EventBus.getDefault().post(event);
    }

}
