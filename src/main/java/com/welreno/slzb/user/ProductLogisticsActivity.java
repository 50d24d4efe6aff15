/*
 * Shows the shipping status of one order in two chained requests. onCreate reads the "orderno" and
 * "tag" extras and calls loadSettlementDetail. That method fetches the order detail and, when the
 * reply's flag is "true", parses "result" into an OrderDetail for initView. initView shows the top
 * section with the first logistic record's number and carrier, then calls loadLogisticData with
 * the carrier code and number. That request fetches the tracking entries, fills llist and shows
 * them in the bottom list.
 */
package com.welreno.slzb.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welreno.slzb.R;
import com.welreno.slzb.adapter.LogisticsAdapter;
import com.welreno.slzb.dataobject.LogisticObj;
import com.welreno.slzb.dataobject.OrderDetail;
import com.welreno.slzb.dataobject.ProLogistic;
import com.welreno.slzb.util.SurveyFinalActivity;
import com.welreno.slzb.util.WxhAsyncHttpClient;
import com.welreno.slzb.util.gosn.GsonUtils;
import com.welreno.slzb.util.widget.NoScrollListView;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class ProductLogisticsActivity extends SurveyFinalActivity {
	@ViewInject(id = R.id.head_title_txt)
	TextView head_title_txt;

	@ViewInject(id = R.id.logistic_top_rl)
	RelativeLayout mTopRl;

	@ViewInject(id = R.id.logistic_bottom_ll)
	LinearLayout mBottomLl;
	
	@ViewInject(id = R.id.logistic_listview)
	NoScrollListView mListView;

	@ViewInject(id = R.id.logistic_no)
	TextView logistic_no;

	@ViewInject(id = R.id.logistic_name)
	TextView logistic_name;

	/**
	 * Each stays null if its extra is absent and is still sent as a request parameter.
	 */
	private String orderno, tag;
	/**
	 * Tracking entries. Each non-empty tracking reply clears and refills this list, and a new
	 * adapter is set over it.
	 */
	private List<LogisticObj> llist = new ArrayList<LogisticObj>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.product_logistics_view);
		Intent intent = getIntent();
		head_title_txt.setText("物流查询");

		if (intent.hasExtra("orderno")) {
			orderno = intent.getStringExtra("orderno");
		}

		if (intent.hasExtra("tag")) {
			tag = intent.getStringExtra("tag");
		}
		loadSettlementDetail();
	}

	private void initView(OrderDetail item) {
		if (item == null)
			return;

		// The top section becomes visible as soon as a logistic list exists, even if it is empty.
		// An empty list then keeps the layout's default texts and sends no tracking request.
		if (item != null && item.getLogisticinfo() != null) {
			mTopRl.setVisibility(View.VISIBLE);

			List<ProLogistic> list = item.getLogisticinfo();
			if (list.size() > 0) {

				ProLogistic logistic = list.get(0);

				// Defaults to "" so a missing number or code is still sent as an empty parameter.
				// Example: a record with a code but no number sends logistisno="".
				String number = "";
				if (logistic.getExpressnum() != null) {
					number = logistic.getExpressnum();
					logistic_no.setText("快递单号:" + logistic.getExpressnum());
				}

				String codenum = "";
				if (logistic.getLogisticcode() != null) {
					codenum = logistic.getLogisticcode();
				}

				if (logistic.getLogistiname() != null) {
					logistic_name.setText("物流公司:" + logistic.getLogistiname());
				}

				loadLogisticData(codenum, number);
			}
		}
	}

	// 加载订单详情数据
	public void loadSettlementDetail() {

		try {

			String linkurl = "https://app.shop.example/customize/control/getorderDetail";

			RequestParams params = new RequestParams();
			params.put("sessionId", myapp.getSessionId());
			params.put("orderId", orderno);
			params.put("tag", tag);

			WxhAsyncHttpClient.post(linkurl, params, new TextHttpResponseHandler() {
				@Override
				public void onStart() {
					super.onStart();
					showProgressDialog();
				}

				@Override
				public void onFailure(int arg0, Header[] arg1, String arg2,
						Throwable arg3) {
					requestOnFailure();
				}

				@Override
				public void onSuccess(int arg0, Header[] arg1, String respose) {

					try {

						hideProgressDialog();

						if (respose != null && !respose.equals("")) {

							JSONObject obj = new JSONObject(respose);

							// Throws when "result" is missing. The catch below only prints it,
							// with the dialog already hidden and no message shown.
							JSONObject resultObj = obj.getJSONObject("result");

							obj.getString("message"); // 接口提示操作结果

							// Any flag other than "true" shows nothing further; the screen keeps
							// its layout defaults.
							if (obj.getString("flag").equals("true")) {// 请求成功

								OrderDetail rdata = GsonUtils.fromJson(
										resultObj.toString(),
										OrderDetail.class);

								initView(rdata);

							}

						}

					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void loadLogisticData(String code, String number) {

		try {

			// The session id goes in the URL as a jsessionid path parameter, not as a form field.
			String linkurl = myapp.getIpaddress()
					+ "/customize/control/getLogisticsrecord;jsessionid="
					+ myapp.getSessionId();

			RequestParams params = new RequestParams();
			params.put("logistisno", number);
			params.put("logistiscode", code);

			WxhAsyncHttpClient.post(linkurl, params, new TextHttpResponseHandler() {

				@Override
				public void onFailure(int arg0, Header[] arg1, String arg2,
						Throwable arg3) {

				}

				@Override
				public void onSuccess(int arg0, Header[] arg1, String respose) {

					try {

						hideProgressDialog();

						if (respose != null && !respose.equals("")) {

							JSONObject obj = new JSONObject(respose);

							// The entries sit four levels deep under data.data.lastResult.data. A
							// missing level throws and the bottom list stays hidden.
							JSONArray array = obj.getJSONObject("data")
									.getJSONObject("data")
									.getJSONObject("lastResult")
									.getJSONArray("data");

							// An empty array keeps any earlier entries and leaves the bottom
							// section as it was.
							if (array != null && array.length() > 0) {

								llist.clear();

								for (int i = 0; i < array.length(); i++) {

									JSONObject item = array.getJSONObject(i);

									LogisticObj lobj = GsonUtils.fromJson(
											item.toString(),
											LogisticObj.class);
									llist.add(lobj);

								}

								mBottomLl.setVisibility(View.VISIBLE);
								
								mListView.setAdapter(new LogisticsAdapter(ProductLogisticsActivity.this, llist));

							}

						}

					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public String getActivityName() {
		return "ProductLogisticsActivity";
	}
}
