/*
 * Shows a grid of recommended accounts fetched from the server, using the label string and liked
 * pfids passed in through the intent. onCreate reads the extras and calls loadData, whose callback
 * fills mData and attaches a RecommentKolAdapter. The tag extra sets both the button text and
 * where openToNextPage goes: with tag apponboard the screen just finishes, otherwise it moves on
 * to NickNameSetting.
 */
package com.welreno.slzb;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;

import com.welreno.slzb.adapter.RecommentKolAdapter;
import com.welreno.slzb.dataobject.DynamicWall;
import com.welreno.slzb.util.SurveyFinalActivity;
import com.welreno.slzb.util.WxhAsyncHttpClient;
import com.welreno.slzb.util.gosn.GsonUtils;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecommentKolActivity extends SurveyFinalActivity {

    /**
     * Both views are filled through the ViewInject annotation from these layout ids.
     */
    @ViewInject(id = R.id.kol_gv)
    GridView kol_gv;
    @ViewInject(id = R.id.recomment_kol_btn)
    Button recomment_kol_btn;

    private String labelarray = "";
    private String recompkid = "";
    /**
     * Set only from the tag extra; the value apponboard changes the request and the exit path.
     */
    private String tag = "";
    private List<DynamicWall> mData = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recomment_kol_view);
        Intent intent = getIntent();
        if (intent.hasExtra("labelarray")) {
            labelarray = intent.getStringExtra("labelarray");
        }

        // Any tag extra changes the button text, but only the value apponboard changes the request
        // and the navigation.
        if(intent.hasExtra("tag")){
            tag = intent.getStringExtra("tag");
            recomment_kol_btn.setText("确定");
        }

        // Read without a hasExtra check, so a missing extra replaces the "" default with null.
        recompkid = intent.getStringExtra("recompkid");
        loadData();
    }

    private void loadData() {
        // The session id is appended to the path and also sent as a parameter.
        String url = myapp.getIpaddress() + "/customize/control/getRecommendFashion;jsessionid="
                + myapp.getSessionId();
        RequestParams params = new RequestParams();
        params.put("pfid", myapp.getPfprofileId());
        params.put("sessionId", myapp.getSessionId());
        params.put("lable", labelarray);
        params.put("recompkid", recompkid);
        // The apponboard tag is sent only when it came from the card screen's final swipe.
        if("apponboard".equals(tag)){
            params.put("tag","apponboard");
        }

        WxhAsyncHttpClient.post(url, params, new TextHttpResponseHandler() {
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
                        JSONObject jsons = new JSONObject(responseString);
                        JSONArray jsonarray = jsons.optJSONArray("data");
                        if (null != jsonarray && jsonarray.length() > 0) {
                            for (int i = 0; i < jsonarray.length(); i++) {
                                DynamicWall objs = GsonUtils.fromJson(jsonarray
                                        .getJSONObject(i).toString(), DynamicWall.class);

                                mData.add(objs);
                            }
                        }

                        // An adapter is set only when there is data; with an empty result the grid
                        // stays without one.
                        if (mData.size() > 0) {
                            RecommentKolAdapter mKolAdapter = new RecommentKolAdapter(RecommentKolActivity.this, mData);
                            kol_gv.setAdapter(mKolAdapter);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }


    public void openToNextPage(View view) {
        // Onboarding callers expect a plain return, so only other callers continue to
        // NickNameSetting.
        if("apponboard".equals(tag)){
            finish();
        }else{
            startActivity(new Intent(RecommentKolActivity.this,NickNameSetting.class));
            finish();
        }
    }

    @Override
    public String getActivityName() {
        return "RecommentKolActivity";
    }
}
