/*
 * Shows a detail screen for one rebate, sales, team order or bonus record, chosen by the "source"
 * and optional "sourcetag" extras. onCreate reads the ids, initView sets titles and click handlers
 * by source, and requestData posts them to the rebate-details endpoint. Its success callback
 * parses the JSON and passes it to loadData, which fills the summary block, the order-info rows
 * (loadOrderInfo) and the goods list (loadGoodsInfo). ruleUrl, rebatemsg and mAmoutTipStr are
 * stored by loadData and read later by click handlers. showSoonBackDialog's confirm button calls
 * changeStatusToFinish, which on success reloads through requestData and posts an order-list
 * refresh event.
 */
package com.welreno.slzb.account;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.welreno.slzb.R;
import com.welreno.slzb.dataobject.GoodsInfos;
import com.welreno.slzb.dataobject.OrderShipping;
import com.welreno.slzb.html.HtmlWebViewActivity;
import com.welreno.slzb.product.ProductDetailedActivity;
import com.welreno.slzb.util.Constants;
import com.welreno.slzb.util.MyUtils;
import com.welreno.slzb.util.SurveyFinalActivity;
import com.welreno.slzb.util.WxhAsyncHttpClient;
import com.welreno.slzb.util.dialog.PopupTipDialog;
import com.welreno.slzb.util.dialog.WxhTwoButonDialog;
import com.welreno.slzb.util.event.Event;
import com.welreno.slzb.util.image.DisplayUtil;
import com.welreno.slzb.wxapi.MD5Util;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CashBackDetailActivity extends SurveyFinalActivity {

	@ViewInject(id = R.id.head_title_txt)
	TextView hreadTitleTv;
	@ViewInject(id = R.id.cart_btn)
	ImageView hreadRightIv;
	@ViewInject(id = R.id.scrollview)
	ScrollView mRootView;
	@ViewInject(id = R.id.pay_tv)
	TextView payTv;
	@ViewInject(id = R.id.pay_back_tv)
	TextView payBackTv;
	@ViewInject(id = R.id.percent_tv)
	TextView percentTv;
	@ViewInject(id = R.id.pay_back_title)
	TextView payBackTitleTv;
	@ViewInject(id = R.id.percent_title)
	TextView percentTitleTv;
	@ViewInject(id = R.id.tip_tv)
	TextView tipTv;
	@ViewInject(id = R.id.title_iv)
	ImageView mTitleIv;
	@ViewInject(id = R.id.title_tv)
	TextView titleTv;
	@ViewInject(id = R.id.faq_iv)
	ImageView faqIv;
	@ViewInject(id = R.id.introduction_tv)
	TextView introductionTv;
	@ViewInject(id = R.id.soonback_tv)
	TextView mSoonBackTv;
	@ViewInject(id = R.id.finish_soonback_tv)
	TextView mFinishSoonBackTv;
	
	@ViewInject(id = R.id.goods_ll)
	LinearLayout goodsLl;
	@ViewInject(id = R.id.rebate_ll)
	LinearLayout rebateLl;
	@ViewInject(id = R.id.bottom_tip)
	TextView bottomTipTv;

	@ViewInject(id = R.id.orderprice)
	TextView orderpriceTv;
	@ViewInject(id = R.id.order_save_price)
	TextView orderSaveTv;
	@ViewInject(id = R.id.order_save_rl)
	RelativeLayout orderSaveRl;
	@ViewInject(id = R.id.price_amount)
	TextView actualPriceTv;
	@ViewInject(id = R.id.goods_container)
	LinearLayout goodsContainer;
	@ViewInject(id = R.id.orderInfo_ll)
	LinearLayout orderInfoLl;

	/**
	 * Sent as "orderid" when loading details and as "orderno" when changing the order status.
	 */
	private String mOrderId;
	private String mDetailId;
	/**
	 * Drives the titles in initView, the request tag, the tip link and which rule screen opens.
	 */
	private String mSource; //来源
	/**
	 * Only the value "pendconfirm" has an effect: it changes two titles and replaces the request
	 * tag.
	 */
	private String mSourceTag; // sales页面的子类型，如pendconfirm待返
	/**
	 * Created lazily on the first showSoonBackDialog call and reused afterwards.
	 */
	private WxhTwoButonDialog mDialog;
	/**
	 * Set by loadData from order_logs; it stays null until a response with order_logs has been
	 * loaded.
	 */
	private String rebatemsg;
	private String ruleUrl;
	/**
	 * Set by loadData from rebatedata; the faq popup shows it, so it is null before that data
	 * arrives.
	 */
	private String mAmoutTipStr;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cashback_detail_view);
		Intent intent = getIntent();
		mOrderId = intent.getStringExtra("orderId");
		mDetailId = intent.getStringExtra("detailId");
		mSource = intent.getStringExtra("source");
		// Without the extra, mSourceTag stays null and every pendconfirm check fails.
		if (intent.hasExtra("sourcetag")) {
			mSourceTag = intent.getStringExtra("sourcetag");
		}
		// initView runs before the request, so the labels set here are later replaced by loadData
		// whenever rebatedata carries its own titles.
		initView();
		requestData();
	}

	/**
	 * Only four source families are recognised; any other value, including null, keeps the
	 * layout's default texts and images. Any source starting with "teambonus" takes the bonus
	 * branch.
	 */
	private void initView() {
		if ("rebate".equals(mSource)) {
			hreadTitleTv.setText("返利详情");
			hreadRightIv.setImageResource(R.mipmap.nav_faq);
			hreadRightIv.setVisibility(View.VISIBLE);
			titleTv.setText("返利说明");
		} else if ("teamqty".equals(mSource)) {
			hreadTitleTv.setText("订单详情");
			titleTv.setText("订单说明");
			mTitleIv.setImageResource(R.mipmap.icon_order_detail_tvbg);
		} else if ("sales".equals(mSource) || "team".equals(mSource)) {
			hreadTitleTv.setText("销售额详情");
			titleTv.setText("销售额说明");
			mTitleIv.setImageResource(R.mipmap.icon_sales_detail_tvbg);
			if ("pendconfirm".equals(mSourceTag)) {
				payBackTitleTv.setText("订单预期奖金");
				percentTitleTv.setText("订单预期奖金比");
			}
		} else if ("teambonus".equals(mSource) || (!TextUtils.isEmpty(mSource) && mSource.startsWith("teambonus"))) {
			hreadTitleTv.setText("奖金详情");
			titleTv.setText("奖金说明");
			mTitleIv.setImageResource(R.mipmap.icon_bonus_detail_tvbg);
		}
		// The header icon is made visible only for "rebate", but the listener is attached for
		// every source; openRuleActivity ignores sources other than rebate and teambonus ones.
		hreadRightIv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				openRuleActivity();
			}
		});
		faqIv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				new PopupTipDialog(CashBackDetailActivity.this, R.style.MyPayDialog, "cashbackdetail", mAmoutTipStr).show();
			}
		});
	}

	private void requestData() {
		RequestParams params = new RequestParams();
		params.put("sessionId", myapp.getSessionId());
		params.put("pfid", myapp.getPfprofileId());
		params.put("detailid", mDetailId);
		params.put("orderid", mOrderId);
		// pendconfirm overrides the source as the server tag, e.g. source "sales" with sourcetag
		// "pendconfirm" sends tag=pendconfirm.
		if ("pendconfirm".equals(mSourceTag)) {
			params.put("tag", "pendconfirm");
		} else {
			params.put("tag", mSource);
		}
		WxhAsyncHttpClient.post("https://shop.example/api/profile/rebateDetails", params, new TextHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                showProgressDialog();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                requestOnFailure();
                makeText("加载失败，请稍后重试");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                // The progress dialog is hidden before parsing, so a malformed body still
                // dismisses it; any exception from parsing or binding is only printed and leaves
                // the views set so far.
                try {
                    hideProgressDialog();
                    JSONObject jobj = new JSONObject(responseString);
                    loadData(jobj);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
	}

	/**
	 * A response without a "data" object returns before the scroll view is made visible, so the
	 * screen keeps its layout visibility.
	 */
	private void loadData(JSONObject jobj) {
		JSONObject dataObj = jobj.optJSONObject("data");
		if (dataObj == null) {
			return;
		}
		//显示布局
		mRootView.setVisibility(View.VISIBLE);
		
		ruleUrl = dataObj.optString("ruleurl");
		// For rebate and teambonus sources the tip is followed by a clickable "规则详情" link and a
		// closing "。", e.g. "tip text规则详情。".
		if (!TextUtils.isEmpty(dataObj.optString("rebatetip"))) {
			tipTv.setText(dataObj.optString("rebatetip")); //备注
			if ("rebate".equals(mSource) || (!TextUtils.isEmpty(mSource) && mSource.startsWith("teambonus"))) {
				addSpan(tipTv);
				tipTv.append("。");
			}
		} else {
			tipTv.setVisibility(View.GONE);
		}
		// optString yields an empty string for a missing key, so the explanation is then blank
		// rather than an error.
		introductionTv.setText(Html.fromHtml(dataObj.optString("rebateexplain")));  // 说明
		JSONObject orderLogs = dataObj.optJSONObject("order_logs");
		if (orderLogs != null) {
			rebatemsg = orderLogs.optString("rebatemsg");
			// The soon-back button needs both rebatebtn "yes" and the personal-order source;
			// either one failing hides it.
			if ("yes".equals(orderLogs.optString("rebatebtn")) && "个人下单".equals(orderLogs.optString("rebatesource"))) {
				mSoonBackTv.setVisibility(View.VISIBLE);
			} else {
				mSoonBackTv.setVisibility(View.GONE);
			}
			if ("yes".equals(orderLogs.optString("isrebate"))) {
				mFinishSoonBackTv.setVisibility(View.VISIBLE);
			} else {
				mFinishSoonBackTv.setVisibility(View.GONE);
			}
			loadOrderInfo(orderLogs);
		}
		JSONObject rebateData = dataObj.optJSONObject("rebatedata");
		if (rebateData != null) {
			// Values are shown as the server sends them; a missing amount still shows the "￥"
			// prefix with nothing after it.
			payTv.setText("￥" + rebateData.optString("totalamount")); //购物金额
			payBackTv.setText(rebateData.optString("orderrebate") + "SKX币"); // 购币返利
			percentTv.setText(rebateData.optString("rebaterate")); // 比例
			// These overwrite the titles from initView, including the pendconfirm titles.
			payBackTitleTv.setText(rebateData.optString("ordermoneytip")); //title
			percentTitleTv.setText(rebateData.optString("orderratetip")); //比例tip
			mAmoutTipStr = rebateData.optString("totalamounttip");

		} else {
			rebateLl.setVisibility(View.GONE);
		}

		JSONObject orderDetail = dataObj.optJSONObject("orderdetail");
		// Without order details the goods block is hidden and the server's orderdetailtip is shown
		// instead.
		if (orderDetail == null) {
			goodsLl.setVisibility(View.GONE);
			bottomTipTv.setText(dataObj.optString("orderdetailtip"));
			bottomTipTv.setVisibility(View.VISIBLE);
		} else {
			goodsLl.setVisibility(View.VISIBLE);
			bottomTipTv.setVisibility(View.GONE);
			String totalOrderPrice = orderDetail.optString("total_orderprice");
			if (!TextUtils.isEmpty(totalOrderPrice)) {
				orderpriceTv.setText("￥" + totalOrderPrice);
			}
			String orderMoney = orderDetail.optString("pmt_ordermoney");// 订单优惠
			if (!TextUtils.isEmpty(orderMoney)) {
				// The discount row is only ever made visible here, e.g. "5.00" shows "-￥5.00"; "0"
				// leaves the row at its layout visibility.
				if (MyUtils.getBigDecimal(orderMoney).floatValue() > 0) {
					orderSaveRl.setVisibility(View.VISIBLE);
					orderSaveTv.setText("-￥" + orderMoney);
				}
			}
			String totalAmount = orderDetail.optString("total_amount");
			if (!TextUtils.isEmpty(totalAmount)) {
				actualPriceTv.setText("￥" + totalAmount);
			}
			JSONArray goodsInfos = orderDetail.optJSONArray("goods_info");
			loadGoodsInfo(goodsInfos, totalOrderPrice);
		}
	}

	/**
	 * Clearing the container first keeps a reload after changeStatusToFinish from stacking
	 * duplicate rows. The JSON array is turned into GoodsInfos objects through Gson and each
	 * becomes one inflated row.
	 */
	private void loadGoodsInfo(JSONArray goodsInfos, String totalOrderPrice) {
		goodsContainer.removeAllViews();
		Gson gson = new Gson();
		List<GoodsInfos> list = gson.fromJson(goodsInfos.toString(), new TypeToken<List<GoodsInfos>>() {
		}.getType());
		for (int i = 0; i < list.size(); i++) {
			View childView = LayoutInflater.from(this).inflate(R.layout.settlement_item_detail_view, null);
			ImageView prodoutImg = (ImageView) childView.findViewById(R.id.prodout_img);
			TextView proNameTv = (TextView) childView.findViewById(R.id.product_name);
			TextView colorSizeTv = (TextView) childView.findViewById(R.id.color_size_txt);
			TextView pronumberTv = (TextView) childView.findViewById(R.id.number_txt);
			TextView propriceTv = (TextView) childView.findViewById(R.id.price_txt);
			LinearLayout proBottomLl = (LinearLayout) childView.findViewById(R.id.pro_bottom_ll);
			// 店铺总价格
			TextView storeTotalTv = (TextView) childView.findViewById(R.id.store_total_price);

			// 店铺运费
			TextView deliveryTv = (TextView) childView.findViewById(R.id.delivery_price);
			// Rows reuse the settlement item layout, so its spacer and store header are hidden and
			// the cashback divider shown.
			childView.findViewById(R.id.pro_space).setVisibility(View.GONE);
			childView.findViewById(R.id.pro_top_ll).setVisibility(View.GONE);
			childView.findViewById(R.id.cashback_line).setVisibility(View.VISIBLE);
			proBottomLl.setVisibility(View.GONE);
			
			GoodsInfos info = list.get(i);
			OrderShipping orderShipping = info.getShipping();
			String imgUrl;
			// The thumbnail width is 72dp converted to pixels through DisplayUtil, appended to the
			// image address and the item's pimg path.
			imgUrl = myapp.getImageAddress() + info.getPimg()
					+ "?imageMogr2/thumbnail/" + DisplayUtil.dip2px(getResources(), 72) + "x";
			ImageLoader.getInstance().displayImage(imgUrl, prodoutImg, options);
			proNameTv.setText(info.getName());
			pronumberTv.setText("x" + info.getQuantity());
			propriceTv.setText("￥" + MyUtils.money2F((info.getPrice())));
			colorSizeTv.setText(info.getSpec());
			// Only the last row shows the bottom block with shipping and total, e.g. with three
			// items only index 2 gets it.
			if (i == list.size() - 1) {
				proBottomLl.setVisibility(View.VISIBLE);
				// Without a shipping object the delivery fee falls back to "￥0.00".
				if (orderShipping != null && !TextUtils.isEmpty(orderShipping.getMoney() + "")) {
					deliveryTv.setText("￥" + MyUtils.money2F(orderShipping.getMoney() + ""));
				} else {
					deliveryTv.setText("￥0.00");
				}
				if (!TextUtils.isEmpty(totalOrderPrice)) {
					storeTotalTv.setText("￥" + totalOrderPrice);
				}
			}
			// The pid is kept in the view tag so the listener reads the tapped row's own product;
			// an empty pid shows the off-shelf message instead of opening the product.
			prodoutImg.setTag(info.getPid());
			prodoutImg.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String pid = (String) v.getTag();
					if (!TextUtils.isEmpty(pid)) {
						Intent intent = new Intent(CashBackDetailActivity.this, ProductDetailedActivity.class);
						intent.putExtra("productId", pid);
						startActivity(intent);
					} else {
						makeText("该商品已下架");
					}
				}
			});
			goodsContainer.addView(childView);
		}
	}

	/**
	 * Builds two parallel lists, adding a title and its value together only when the field is
	 * non-empty, so index i in both always refers to the same field. Row order is fixed by the
	 * order of the checks below.
	 */
	private void loadOrderInfo(JSONObject orderLogs) {
		orderInfoLl.removeAllViews();
		List<String> list = new ArrayList<String>();
		List<String> titlelist = new ArrayList<String>();
		if (!TextUtils.isEmpty(orderLogs.optString("nikename"))) {
			titlelist.add("买家昵称"); // 买家昵称
			list.add(orderLogs.optString("nikename"));
		}
		if (!TextUtils.isEmpty(orderLogs.optString("rebatestatus"))) {
			titlelist.add("返利状态"); // 返利状态
			list.add(orderLogs.optString("rebatestatus"));
		}
		if (!TextUtils.isEmpty(orderLogs.optString("bounsstatusvalue"))) {
			titlelist.add("奖金状态"); // 奖金状态
			list.add(orderLogs.optString("bounsstatusvalue"));
		}
		if (!TextUtils.isEmpty(orderLogs.optString("rebatesource"))) {
			// The same rebatesource value is labelled as rebate source for "rebate" and as order
			// source for every other source.
			if ("rebate".equals(mSource)) {
				titlelist.add("返利来源"); // 返利来源
			} else {
				titlelist.add("订单来源"); // 订单来源
			}
			list.add(orderLogs.optString("rebatesource"));
		}
		if (!TextUtils.isEmpty(orderLogs.optString("orderstatus"))) {
			titlelist.add("订单状态"); // 订单状态
			list.add(orderLogs.optString("orderstatus"));
		}
		if (!TextUtils.isEmpty(orderLogs.optString("orderid"))) {
			titlelist.add("订单编号"); // 订单编号
			list.add(orderLogs.optString("orderid"));
		}
		if (!TextUtils.isEmpty(orderLogs.optString("ordertime"))) {
			titlelist.add("下单时间"); // 下单时间
			list.add(orderLogs.optString("ordertime"));
		}
		LinearLayout.LayoutParams llparams;
		LinearLayout.LayoutParams llparams2;

		// Each pair becomes a horizontal row with a grey label and a right-aligned value; the top
		// margin of 10 is in pixels, since setMargins takes pixels.
		for (int i = 0; i < list.size(); i++) {
			LinearLayout ll = new LinearLayout(getApplicationContext());
			ll.setOrientation(LinearLayout.HORIZONTAL);
			llparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			llparams.setMargins(0, 10, 0, 0);

			TextView title = new TextView(getApplicationContext());
			title.setTextSize(12);// 设置大小
			title.setText(titlelist.get(i));
			title.setTextColor(Color.parseColor("#929292"));

			ll.addView(title);
			TextView value = new TextView(getApplicationContext());
			llparams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			value.setTextSize(12);// 设置大小
			value.setText(list.get(i));
			value.setGravity(Gravity.RIGHT);
			value.setTextColor(Color.parseColor("#929292"));
			// Only a value equal to "已到账" is drawn in fake bold.
			if ("已到账".equals(list.get(i))) {
				value.getPaint().setFakeBoldText(true);
			}
			ll.addView(value, llparams2);
			orderInfoLl.addView(ll, llparams);
		}
	}

	/**
	 * The dialog keeps the rebatemsg it was built with; later reloads do not change its text. The
	 * callback is set again on every call, replacing the previous one.
	 */
	public void showSoonBackDialog(View v) {
		if (mDialog == null) {
			mDialog = new WxhTwoButonDialog(this, "soonback", rebatemsg);
			mDialog.setCanceledOnTouchOutside(false);
		}
		if (!mDialog.isShowing()) {
			mDialog.show();
		}
		mDialog.setCallBack(new WxhTwoButonDialog.WxhButtonCallBack() {
			
			@Override
			public void rightOnClick() {
				// 立即返现
				changeStatusToFinish();
			}
			
			@Override
			public void leftOnClick() {
				// The left button only re-enables the soon-back view; no request is made.
				mSoonBackTv.setEnabled(true);
			}
		});
		
	}

	/**
	 * The token is computed from the sign code and the same timestamp that is sent as "timestamp",
	 * so both must come from one value. The soon-back view is disabled while the request runs and
	 * re-enabled on failure or a non-zero retCode; on success it stays disabled while requestData
	 * reloads the screen.
	 */
	public void changeStatusToFinish() {
		final RequestParams params = new RequestParams();
        params.put("sessionId", myapp.getSessionId());
        params.put("pfid", myapp.getPfprofileId());
        params.put("orderno", mOrderId);
        long timestamp = new Date().getTime();
        params.add("wxhtoken", MD5Util.getWxhToken(Constants.getSignCode(), String.valueOf(timestamp)));
		params.add("timestamp", String.valueOf(timestamp));
		WxhAsyncHttpClient.post("https://shop.example/api/profile/udOrderStatus", params, new TextHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                mSoonBackTv.setEnabled(false);
                showProgressDialog();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                requestOnFailure();
                mSoonBackTv.setEnabled(true);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                try {
                    hideProgressDialog();
                    JSONObject jobj = new JSONObject(responseString);
                    String msg = jobj.optString("msg");
                    if ("0".equals(jobj.optString("retCode"))) {
                        //刷新界面
                        requestData();
                        // Subscribers to OrderListEvent receive the "refreshData" tag so order
                        // lists can reload after the status change.
                        Event.OrderListEvent event = new Event.OrderListEvent();
                        event.setTag("refreshData");
                        EventBus.getDefault().post(event);
                    } else {
                        mSoonBackTv.setEnabled(true);
                        makeText(msg);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
	}


	@Override
	public String getActivityName() {
		return "CashBackDetailActivity";
	}

	/**
	 * "rebate" opens CashBackRuleActivity with tag "rebate"; teambonus sources open the server's
	 * rule page; any other source does nothing.
	 */
	private void openRuleActivity() {
		if ("rebate".equals(mSource)) {
			Intent intent = new Intent(this, CashBackRuleActivity.class);
			intent.putExtra("tag", "rebate");
			startActivity(intent);
		} else if (!TextUtils.isEmpty(mSource) && mSource.startsWith("teambonus")){
			openFaq();
		}
	}
	/**
	 * Nothing happens until loadData has stored a non-empty ruleurl.
	 */
	public void openFaq() {
		if (!TextUtils.isEmpty(ruleUrl)) {
			Intent intent = new Intent(this, HtmlWebViewActivity.class);
			intent.putExtra("url", ruleUrl);
			startActivity(intent);
		}
	}

	/**
	 * Used only by addSpan; tapping it opens the same rule screen as the header icon.
	 */
	private class TextClick extends ClickableSpan {

		@Override
		public void onClick(View widget) {
			openRuleActivity();
		}

		/**
		 * Without a call to super, only the color is applied, so the link is drawn without the
		 * default underline.
		 */
		@Override
		public void updateDrawState(TextPaint ds) {
			ds.setColor(Color.parseColor("#4990E2"));
		}
        
    }
	
	/**
	 * LinkMovementMethod is required for taps to reach the ClickableSpan, and the transparent
	 * highlight color hides the tap highlight on the text.
	 */
	private void addSpan(TextView tv){
		SpannableStringBuilder builder = new SpannableStringBuilder("规则详情");
		builder.setSpan(new TextClick(), 0, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tv.setHighlightColor(Color.TRANSPARENT);
		tv.append(builder);
		tv.setMovementMethod(LinkMovementMethod.getInstance());
	}

}
