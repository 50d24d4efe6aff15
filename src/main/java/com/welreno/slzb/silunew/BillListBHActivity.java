/*
 * Fetches the user's bill records from a separate settlement endpoint and shows them in a list,
 * with an empty-state layout when there are none. onCreate sets the layout and header, then
 * initView binds an adapter to siluBillObjList and calls bohaisettlementDetail.
 * bohaisettlementDetail posts the request and, when the response arrives, appends parsed records
 * to that same list. The list on screen changes only after notifyDataSetChanged is called in the
 * success handler.
 */
package com.welreno.slzb.silunew;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.welreno.slzb.R;
import com.welreno.slzb.adapter.SiluBillListBHAdapter;
import com.welreno.slzb.dataobject.SiluBillBHObj;
import com.welreno.slzb.util.SurveyFinalActivity;
import com.welreno.slzb.util.WxhAsyncHttpClient;
import com.welreno.slzb.util.gosn.GsonUtils;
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

public class BillListBHActivity extends SurveyFinalActivity{
    @ViewInject(id = R.id.head_string_txt)
    TextView head_string_txt;
    @ViewInject(id = R.id.head_title_txt)
    TextView head_title_txt;

    @ViewInject(id = R.id.list_view)
    ListView mListView;

    private SiluBillListBHAdapter mAdapter;
    private View headerView;

    /**
     * The adapter is built on this list, and each call to bohaisettlementDetail appends to it
     * without clearing it, so a second call would add rows after the first set.
     */
    public List<SiluBillBHObj> siluBillObjList = new ArrayList<SiluBillBHObj>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.silu_bill_list);
        head_title_txt.setText("钱包账单");
        head_string_txt.setVisibility(View.GONE);


        initView();
    }

    @ViewInject(id = R.id.empty_layout)
    LinearLayout empty_layout;

    public void initView() {
        try {
            mListView = (ListView) findViewById(R.id.list_view);
            // The adapter is given siluBillObjList itself, the same list the response handler
            // appends to.
            mAdapter = new SiluBillListBHAdapter(this, siluBillObjList, R.layout.silu_bill_list_item, myapp);
            mListView.setAdapter(mAdapter);

            // The request is asynchronous: this returns at once, and the list stays empty until
            // onSuccess runs.
            bohaisettlementDetail();

            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void bohaisettlementDetail(){
        // The session id goes both into the URL as a jsessionid segment and into the form fields.
        String strURL = myapp.getIpaddress() + "/customize/control/bohaisettlementDetail" + ";jsessionid=" + myapp.getSessionId();
        RequestParams params = new RequestParams();
        params.put("sessionId", myapp.getSessionId());
        params.put("pfid", myapp.getPfprofileId());
        // The page number is always 1, so only the first page the server returns is ever
        // requested.
        params.put("pageNum", "1");
        params.put("accesstoken", myapp.getAccesstoken());

        WxhAsyncHttpClient.post(strURL, params, new TextHttpResponseHandler() {

            @Override
            public void onStart() {
                super.onStart();
                showProgressDialog();
            }

            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                makeText("请求失败，请稍后重试");
                hideProgressDialog();
            }

            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                try {
                    hideProgressDialog();
                    JSONObject jsonObject = new JSONObject(s);
                    // optString returns a default instead of throwing when a key is absent, so a
                    // response without retCode falls to the else branch.
                    String retCode = jsonObject.optString("retCode");
                    String msg = jsonObject.optString("msg");//错误信息
                    if ("0".equals(retCode)) {
                        // getJSONArray throws JSONException if data is absent or is not an array,
                        // and the catch below handles that case.
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        for (int j = 0; j < jsonArray.length(); j++) {
                            JSONObject itemObject = (JSONObject) jsonArray.get(j);
                            if (itemObject != null) {
                                // Each entry is turned back into text for Gson, and null results
                                // are dropped, so the list may grow by fewer items than the array
                                // length.
                                SiluBillBHObj siluDO = GsonUtils.fromJson(itemObject.toString(), SiluBillBHObj.class);
                                if (siluDO != null) {
                                    siluBillObjList.add(siluDO);
                                }
                            }
                        }

                        mAdapter.notifyDataSetChanged();

                        // Example: a first response whose data array holds two entries leaves size
                        // 2 and hides the empty layout, while an empty array leaves size 0 and
                        // shows it.
                        if (siluBillObjList.size() == 0) {
                            empty_layout.setVisibility(View.VISIBLE);
                        } else {
                            empty_layout.setVisibility(View.GONE);
                        }

                    } else {
                        makeText(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    makeText("请求失败，请稍后重试");
                    // After a parse error the empty layout appears only if no rows exist yet, so
                    // earlier results are not hidden.
                    if (siluBillObjList.size() == 0) {
                        empty_layout.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public String getActivityName() {
        return "BillListActivity";
    }
}
