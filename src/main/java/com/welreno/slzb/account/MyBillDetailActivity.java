/*
 * Shows the details of one withdrawal application. onCreate inflates the layout, and initView
 * binds the adapter to mData, reads the "applyId" extra and calls requestData. requestData posts a
 * signed request. When the reply's msg is "succ", it turns the reply's data object into an
 * ApplyObj and hands it to loadView. loadView fills the text views, moves the progress bar by
 * status and refills the log list in place.
 */
package com.welreno.slzb.account;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.welreno.slzb.R;
import com.welreno.slzb.adapter.BillDetailAdapter;
import com.welreno.slzb.dataobject.ApplyLogObj;
import com.welreno.slzb.dataobject.ApplyObj;
import com.welreno.slzb.util.Constants;
import com.welreno.slzb.util.SurveyFinalActivity;
import com.welreno.slzb.util.WxhAsyncHttpClient;
import com.welreno.slzb.util.gosn.GsonUtils;
import com.welreno.slzb.wxapi.MD5Util;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提现详情
 */

public class MyBillDetailActivity extends SurveyFinalActivity {

    @ViewInject(id = R.id.head_title_txt)
    TextView hreadTitleTv;

    @ViewInject(id = R.id.total_tv)
    TextView mTotalTv;

    @ViewInject(id = R.id.actual_tv)
    TextView mActualTv;

    @ViewInject(id = R.id.fee_tv)
    TextView mFeeTv;

    @ViewInject(id = R.id.name_tv)
    TextView mNameTv;

    @ViewInject(id = R.id.status_tv)
    TextView mStatusTv;

    @ViewInject(id = R.id.account_tv)
    TextView mAccountTv;

    @ViewInject(id = R.id.time_tv)
    TextView mTimeTv;

    @ViewInject(id = R.id.listview)
    ListView mListView;

    @ViewInject(id = R.id.payment_tv)
    TextView mPaymentTv;

    @ViewInject(id = R.id.seekBar)
    SeekBar mSeekBar;

    @ViewInject(id = R.id.status_middle_tv)
    TextView mMiddleStatusTv;

    @ViewInject(id = R.id.status_end_tv)
    TextView mEndStatusTv;

    @ViewInject(id = R.id.wishtax_tv)
    TextView mWithTaxTv;

    private BillDetailAdapter mAdapter;

    /**
     * Log entries shown by the list. The same list object is given to BillDetailAdapter at
     * construction, so loadView refills it in place instead of replacing it.
     */
    private List<ApplyLogObj> mData = new ArrayList<>();

    /**
     * Application number taken from the "applyId" extra, which MyBillListActivity sets when a
     * withdrawal row is tapped. It is sent to the server as "applicationnum".
     */
    private String mApplyId;

    @Override
    public String getActivityName() {
        return "MoneyBillListActivity";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_bill_detail_view);
        initView();
    }

    private void initView() {
        hreadTitleTv.setText("提现详情");
        mAdapter = new BillDetailAdapter(this, mData);
        mListView.setAdapter(mAdapter);
        mApplyId = getIntent().getStringExtra("applyId");
        // This is the only request this screen makes, and nothing reloads it later.
        requestData();
    }

    private void requestData() {
        RequestParams params = new RequestParams();
        params.put("sessionId", myapp.getSessionId());
        params.put("pfid", myapp.getPfprofileId());
        params.put("applicationnum", mApplyId);
        // One timestamp feeds both the token and the "timestamp" field, so the two always agree.
        // Reading the clock twice could give different values.
        long timstr = new Date().getTime();
        params.add("wxhtoken", MD5Util.getWxhToken(Constants.getSignCode(), String.valueOf(timstr)));
        params.add("timestamp", String.valueOf(timstr));
        WxhAsyncHttpClient.post("https://app.example/api/profile/withdrawalsdetail", params, new TextHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  String responseString, Throwable throwable) {
                makeText("请求失败，请稍后重试");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  String responseString) {
                try {
                    JSONObject object = new JSONObject(responseString);
                    String msg = object.optString("msg");
                    // Only the literal "succ" counts as success. Any other msg, including a
                    // missing one (optString then gives an empty string), is passed straight to
                    // makeText.
                    if ("succ".equals(msg)) {
                        JSONObject data = object.optJSONObject("data");
                        // A success reply without a data object leaves the screen as it is.
                        if (data != null) {
                            ApplyObj obj = GsonUtils.fromJson(data.toString(), ApplyObj.class);
                            loadView(obj);
                        }
                    } else {
                        makeText(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    makeText("请求失败，请稍后重试");
                }
            }
        });
    }

    /**
     * Amount fields always get a value, falling back to 0.00, and deductions carry a leading
     * minus; e.g. a fee of "2.00" shows as -￥2.00. Plain text fields are set only when non-empty,
     * so otherwise the layout's own text stays.
     */
    private void loadView(ApplyObj obj) {
        if (obj == null) {
            return;
        }
        if (!TextUtils.isEmpty(obj.getWithdrawalsMoney())) {
            mTotalTv.setText("￥" + obj.getWithdrawalsMoney());
        } else {
            mTotalTv.setText("￥0.00");
        }

        if (!TextUtils.isEmpty(obj.getTempproceduresfee())) {
            mFeeTv.setText("-￥" + obj.getTempproceduresfee());
        } else {
            mFeeTv.setText("-￥0.00");
        }
        //扣税

        if (!TextUtils.isEmpty(obj.getWishtax())) {
            mWithTaxTv.setText("-￥" + obj.getWishtax());
        } else {
            mWithTaxTv.setText("-￥0.00");
        }

        if (!TextUtils.isEmpty(obj.getAftertaxmoney())) {
            mActualTv.setText("￥" + obj.getAftertaxmoney());
        } else {
            mActualTv.setText("￥0.00");
        }
        if (!TextUtils.isEmpty(obj.getRealname())) {
            mNameTv.setText(obj.getRealname());
        }
        if (!TextUtils.isEmpty(obj.getApplicationstatus())) {
            mStatusTv.setText(obj.getApplicationstatus());
        }
        if (!TextUtils.isEmpty(obj.getAccountnumvalue())) {
            mAccountTv.setText(obj.getAccountnumvalue());
        }
        if (!TextUtils.isEmpty(obj.getCreatime())) {
            mTimeTv.setText(obj.getCreatime());
        }
        if (!TextUtils.isEmpty(obj.getAccountype())) {
            mPaymentTv.setText(obj.getAccountype());
        }

        // Status drives a two-stage bar. "wait" puts it halfway (50), while "finish" and "invalid"
        // fill it (100) and relabel the middle and end steps as success or failure. Any other
        // value, or none, leaves the bar and labels as the layout sets them.
        String statusValue = obj.getStatusvalue();
        if (!TextUtils.isEmpty(statusValue)) {
            if ("wait".equals(statusValue)) {
                mSeekBar.setProgress(50);
            } else if ("finish".equals(statusValue)) {
                mMiddleStatusTv.setText("审核成功");
                mEndStatusTv.setText("提现成功");
                mSeekBar.setProgress(100);
            } else if ("invalid".equals(statusValue)) {
                mMiddleStatusTv.setText("审核失败");
                mEndStatusTv.setText("提现失败");
                mSeekBar.setProgress(100);
            }
        }

        // An empty or missing log list keeps whatever the list already holds.
        List<ApplyLogObj> logObjs = obj.getWithdrawcashlog();
        if (logObjs != null && logObjs.size() > 0) {
            mData.clear();
            mData.addAll(logObjs);
            mAdapter.notifyDataSetChanged();
        }


    }

}
