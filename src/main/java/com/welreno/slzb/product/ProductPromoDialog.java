/*
 * Activity shown as a bottom sheet covering 70% of the screen height, listing the store promotions
 * passed in the Intent. A coupon claim arrives as an EventBus CouponEvent tagged
 * "productgetCoupon" and is posted to the server by exchangeCoupon. On success, loadPromoData
 * fetches the product's promotions again and refreshes the list in place. The activity registers
 * with EventBus in onCreate and unregisters in onDestroy, so claims reach it only while it is
 * alive.
 */
package com.welreno.slzb.product;

import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import com.welreno.slzb.R;
import com.welreno.slzb.adapter.StorePromoAdapter;
import com.welreno.slzb.dataobject.ProductInfo;
import com.welreno.slzb.dataobject.PromoObj;
import com.welreno.slzb.util.SurveyFinalActivity;
import com.welreno.slzb.util.WxhAsyncHttpClient;
import com.welreno.slzb.util.event.Event;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductPromoDialog extends SurveyFinalActivity {

    @ViewInject(id = R.id.promo_name)
    TextView promo_nameTv;
    @ViewInject(id = R.id.product_promo_list)
    ListView mListView;

    private ProductInfo product;
    private StorePromoAdapter mAdapter;

    /**
     * Backing list for the adapter; loadPromoData later clears and refills this same list.
     */
    private List<PromoObj> mDataList = new ArrayList<PromoObj>();
    private String name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.product_promo_dialog);
        // Pairs with the unregister call in onDestroy.
        EventBus.getDefault().register(this);


        //让弹窗在底部显示
        Display display = getWindowManager().getDefaultDisplay();
        Window dialogWindow = getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams wlp = dialogWindow.getAttributes();
        // The window spans the full display width and 70% of its height, anchored at the bottom;
        // for example, a 1920px tall display gives 1344px.
        wlp.width = display.getWidth();
        wlp.height = (int) (display.getHeight() * 0.7);
        dialogWindow.setAttributes(wlp);


        Intent intent = getIntent();
        // Each extra is read only if present; loadPromoData reads product.getId(), so a refresh
        // depends on the "product" extra.
        if (intent.hasExtra("product")) {
            product = (ProductInfo) intent.getSerializableExtra("product");
        }

        if (intent.hasExtra("list")) {
            mDataList = (List<PromoObj>) intent.getSerializableExtra("list");
        }
        if (intent.hasExtra("name")) {
            name = intent.getStringExtra("name");
            // The name is shown in the header and also passed to the adapter.
            promo_nameTv.setText(name);
        }


        initView();
    }

    private void initView() {
        try {
            // The adapter is created only for a non-empty list; otherwise the list view gets no
            // adapter.
            if (mDataList != null && mDataList.size() > 0) {
                mAdapter = new StorePromoAdapter(this, mDataList, name);
                mListView.setAdapter(mAdapter);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void openBreak(View view) {
        // Goes through the finish override so the slide-out animation runs.
        finish();
    }

    @Override
    public void finish() {
        super.finish();
        // Uses no enter animation and push_bottom_out for the leaving dialog, applied right after
        // super.finish().
        overridePendingTransition(0, R.anim.push_bottom_out);
    }

    @Override
    public String getActivityName() {
        return "ProductPromoDialog";
    }

    /**
     * 点击具体的优惠券领取的事件
     */
    public void onEventMainThread(Event.CouponEvent event) {
        // EventBus delivers methods named onEventMainThread on the main thread; only the
        // "productgetCoupon" tag is handled and other tags are ignored.
        if ("productgetCoupon".equals(event.getTag())) {
            exchangeCoupon(event.getCode());
        }
    }

    /**
     * 领取优惠券
     */
    private void exchangeCoupon(String code) {
        // The session id is appended to the path as a jsessionid parameter.
        String url = myapp.getIpaddress()
                + "/customize/control/memberBindCoupon;jsessionid="
                + myapp.getSessionId();

        RequestParams params = new RequestParams();
        params.put("memberid", myapp.getMemberid());
        params.put("couponcode", code);
        params.put("pfid", myapp.getPfprofileId());
        WxhAsyncHttpClient.post(url, params, new TextHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                // The progress dialog shown here is hidden at the top of onSuccess; on failure,
                // requestOnFailure runs instead.
                showProgressDialog();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  String response) {
                try {
                    hideProgressDialog();
                    JSONObject json = new JSONObject(response);
                    String resCode = json.optString("retCode");
                    String msg = json.optString("msg");
                    json.optString("couponname");
                    // retCode "0" means the coupon was claimed: show a toast, then reload the
                    // promotions; any other code shows the server's msg.
                    if ("0".equals(resCode)) {
                        makeText("领取成功！");
                        loadPromoData();//加载优惠活动的数据
                    } else {
                        makeText(msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  String responseString, Throwable throwable) {
                requestOnFailure();
            }
        });
    }

    /**
     * 加载优惠活动
     */
    private void loadPromoData() {
        try {
            String url = myapp.getIpaddress() + "/api/product/productPromotion";
            RequestParams requestParams = new RequestParams();
            // Requests the promotions of this product for the current member and session.
            requestParams.put("pid", product.getId());
            requestParams.put("pfid", myapp.getPfprofileId());
            requestParams.put("memberid", myapp.getMemberid());
            requestParams.put("sessionId", myapp.getSessionId());

            WxhAsyncHttpClient.post(url, requestParams, new TextHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] header, String content) {
                    try {
                        // Reads data.couponpromotion; only a non-empty parsed list replaces the
                        // contents, so a missing or empty array keeps the current entries.
                        JSONObject jo = new JSONObject(content).optJSONObject("data");
                        if (jo != null) {
                            JSONArray jsonArray = jo.optJSONArray("couponpromotion");
                            if (jsonArray != null && jsonArray.length() > 0) {
                                Gson gson = new Gson();
                                List<PromoObj> promoObjList = gson.fromJson(jsonArray.toString(), new TypeToken<List<PromoObj>>() {
                                }.getType());
                                if (promoObjList != null && promoObjList.size() > 0) {
                                    // Refills the same list in place and then tells the adapter
                                    // its data changed.
                                    mDataList.clear();
                                    mDataList.addAll(promoObjList);
                                    mAdapter.notifyDataSetChanged();
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // A failed refresh is ignored and the current entries stay.
                @Override
                public void onFailure(int intCode, Header[] header, String content, Throwable error) {

                }
            });


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters so EventBus stops delivering coupon events to this destroyed activity.
        EventBus.getDefault().unregister(this);
    }
}
