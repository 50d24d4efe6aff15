/*
 * Shows a rules page whose title and content depend on the "tag" extra passed in the launching
 * intent. On creation it sets the header title, then posts the session id and that same tag to the
 * rule endpoint. Each object in the response's "data" array becomes a CashRuleObj. Once every
 * object is parsed, loadData builds one block of views per rule inside the rule container: a
 * title, one dotted row per content line, then a divider.
 */
package com.welreno.slzb.account;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welreno.slzb.R;
import com.welreno.slzb.dataobject.CashRuleObj;
import com.welreno.slzb.util.SurveyFinalActivity;
import com.welreno.slzb.util.WxhAsyncHttpClient;
import com.welreno.slzb.util.gosn.GsonUtils;
import com.welreno.slzb.util.image.DisplayUtil;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 规则
 */
public class CashBackRuleActivity extends SurveyFinalActivity {


    @ViewInject(id = R.id.head_title_txt)
    TextView hreadTitleTv;
    @ViewInject(id = R.id.rule_container)
    LinearLayout mRuleView;


    private String mTag;


    private List<CashRuleObj> mData;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cashback_rule_view);

        // A null or unknown tag skips every title branch below, so the header keeps whatever text
        // the layout gives it.
        mTag = getIntent().getStringExtra("tag");

        if ("rebate".equals(mTag)) {
            hreadTitleTv.setText("返利规则");
        } else if ("team".equals(mTag)) {
            hreadTitleTv.setText("规则说明");
        } else if ("bonus".equals(mTag)) {
            hreadTitleTv.setText("奖金规则");
        }

        requestData();

    }

    private void requestData() {

        String url = myapp.getIpaddress3()+"/api/profile/getRebateRule";
        RequestParams params = new RequestParams();
        params.put("sessionId", myapp.getSessionId());
        // The server gets the same tag that picked the title, so the title and the returned rules
        // are chosen by one value.
        params.put("tag", mTag);

        WxhAsyncHttpClient.post(url, params, new TextHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                requestOnFailure();
                makeText("加载失败，请稍后重试");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {

                try {
                    hideProgressDialog();
                    // A body that is not JSON throws here and is reported below with a toast.
                    // A missing or non-array "data" gives null.
                    JSONArray array = new JSONObject(responseString).optJSONArray("data");
                    // The list is rebuilt on every successful response. When "data" is absent or
                    // empty, loadData is not called and no rows are added.
                    mData = new ArrayList<>();
                    if (array != null && array.length() > 0) {
                        for (int i = 0; i < array.length(); i++) {
                            CashRuleObj  obj = GsonUtils.fromJson(array.getJSONObject(i).toString(), CashRuleObj.class);
                            mData.add(obj);
                        }

                        loadData();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    makeText("加载失败，请稍后重试");
                }

            }
        });
    }


    /**
     * Rows are appended in list order after any children the container already holds. Margins
     * written as plain numbers, such as 13, 10 and 17, are raw pixels; only values passed through
     * DisplayUtil are converted from sp or dp.
     */
    private void loadData() {

        for (CashRuleObj obj : mData) {
            TextView titleTv = new TextView(getApplicationContext());
            titleTv.setText(obj.getTitle());
            titleTv.setTextSize(16);
            titleTv.setTextColor(Color.parseColor("#2D2D2D"));
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.setMargins(0, 13, 0, 0);
            mRuleView.addView(titleTv, lp);

            // The text is cut at each literal "<BR>", and empty pieces are skipped below. For
            // example, "a<BR><BR>b" yields "a", "" and "b", giving two bullet rows.
            String[] contents = obj.getContent().split("<BR>");

            for (String content : contents) {
                if (!TextUtils.isEmpty(content)) {
                    LinearLayout llLayout = new LinearLayout(getApplicationContext());
                    llLayout.setOrientation(LinearLayout.HORIZONTAL);
                    ImageView image = new ImageView(getApplicationContext());
                    image.setBackgroundResource(R.drawable.statistic_gray_circle);
                    LinearLayout.LayoutParams imageLayoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    // The dot's top offset is 6sp converted to pixels plus 10 raw pixels.
                    imageLayoutParam.setMargins(0,DisplayUtil.sp2px(getResources(),6)+10,0,0);
                    llLayout.addView(image,imageLayoutParam);

                    TextView contentTv = new TextView(getApplicationContext());
                    contentTv.setText(content);
                    contentTv.setTextSize(14);
                    contentTv.setTextColor(Color.parseColor("#929292"));
                    LinearLayout.LayoutParams contentTvLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    contentTvLp.setMargins(10, 10, DisplayUtil.dip2px(getResources(),10), 0);
                    llLayout.addView(contentTv, contentTvLp);


                    mRuleView.addView(llLayout);

                }
            }

            View view = new View(getApplicationContext());
            view.setBackgroundColor(Color.parseColor("#D5D5D5"));
            // The divider is 0.5dp tall, converted to pixels, and spans the full width.
            LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(getResources(),0.5f));
            lp2.setMargins(0, 17, 0, 0);
            mRuleView.addView(view, lp2);

        }


    }

    @Override
    public String getActivityName() {
        return "CashBackRuleActivity";
    }
}
