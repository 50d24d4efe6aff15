/*
 * Shows a wallet balance for one of two banks, chosen by the "branktype" field of the JSON passed
 * in the "data" extra: "ICBC" or "CBHB". onCreate parses that extra and calls getData or
 * getDataBH. Each posts the session to its bank's endpoint, stores the balance and card info in
 * fields, and writes the formatted balance to wallet_total. The click listeners set up in initView
 * read those same fields when clicked, to hide or reveal the balance or to open withdrawal, bill
 * details or a rebind dialog. onResume either uses a "money" extra delivered through onNewIntent
 * or fetches again, and an EventBus SiLuEvent can close the screen or route it to a card-binding
 * screen.
 */
package com.welreno.slzb.silunew;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welreno.slzb.R;
import com.welreno.slzb.product.BaseProductShareActivity;
import com.welreno.slzb.util.WxhAsyncHttpClient;
import com.welreno.slzb.util.dialog.Exit;
import com.welreno.slzb.util.event.Event;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import de.greenrobot.event.EventBus;

import java.math.RoundingMode;
import java.text.DecimalFormat;

import net.tsz.afinal.annotation.view.ViewInject;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 钱包账户界面
 */
public class WalletActivity extends BaseProductShareActivity {

	/**
	 * 标题
	 */
	@ViewInject(id = R.id.head_title_txt)
	TextView mTitleTv;

	// 显示钱包当前总余额
	@ViewInject(id = R.id.wallet_total)
	TextView wallet_total;

	// 查看按钮
	@ViewInject(id = R.id.wallet_see_btn)
	TextView wallet_see_btn;
	// 用户钱包卡信息
	private JSONObject cardinfoObj;

	/**
	 * Parsed integer from the ICBC response's "data"; stays 0, the int default, until a fetch
	 * succeeds.
	 */
	private int total;

	/**
	 * Card number read from "icbccardno" in the card info, for both banks, and passed on to
	 * withdrawal.
	 */
	private String realcard;

	// 控制金额格式化,保留两位小数
	private DecimalFormat df;

	// 提现按钮
	@ViewInject(id = R.id.walletc_tixian_rel)
	RelativeLayout walletc_tixian_rel;

	// 明细按钮
	@ViewInject(id = R.id.walletc_mingxi_rel)
	RelativeLayout walletc_mingxi_rel;

	// 重新绑定按钮
	@ViewInject(id = R.id.walletc_rebind_rel)
	RelativeLayout walletc_rebind_rel;

	// 标识工商银行还是渤海银行
	private String branktype;
	// 渤海银行余额
	private String totalBH;

	// 传入的银行数据
	private JSONObject dataObj;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_walletc);

		// Registration lets onEventMainThread receive SiLuEvent on the UI thread, where finish()
		// and startActivity are allowed. onDestroy unregisters it.
		EventBus.getDefault().register(this);

		// FLOOR rounds toward negative infinity, so 12.349 shows as "12.34" and 0.999 as "0.99"; a
		// balance is never rounded up.
		df = new DecimalFormat("0.00");
		// 设置舍入模式为向下舍入
		df.setRoundingMode(RoundingMode.FLOOR);
		// 获取jsonobject对象，标识哪个银行
		Intent intent = getIntent();
		String result = intent.getStringExtra("data");
		try {
			// If the extra is missing or is not JSON, the exception is caught and branktype stays
			// null, so no fetch runs and every bank-specific handler below does nothing.
			dataObj = new JSONObject(result);
			branktype = dataObj.getString("branktype");
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		// 工商银行
		if (branktype != null && branktype.equals("ICBC")) {
			getData();
			// 渤海银行
		} else if (branktype != null && branktype.equals("CBHB")) {
			getDataBH();
		}
		// Listeners are registered before the async response arrives; they read the fields at
		// click time, so they see whatever the latest response stored.
		initView();
	}

	/**
	 * EventBus方法
	 * 
	 * @param event
	 */
	public void onEventMainThread(Event.SiLuEvent event) {
		// Putting the constant first keeps a null tag from throwing.
		if ("cancleAct".equals(event.getTag())) {
			finish();
		} else if ("gotoCardBind".equals(event.getTag())) {
			try {

				// 进入绑定界面--工商银行
				if (branktype != null && branktype.equals("ICBC")) {
					// cardinfoObj is set only by a successful fetch; before that, getString throws
					// NullPointerException, which is caught, so finish() is skipped and the screen
					// stays open.
					Intent intent = new Intent(context, CardBindActivity.class);
					intent.putExtra("accountpkid",
							cardinfoObj.getString("pkid"));
					intent.putExtra("data", dataObj.toString());
					context.startActivity(intent);

					// 进入绑定界面--渤海银行
				} else if (branktype != null && branktype.equals("CBHB")) {
					Intent intent = new Intent(context,
							CardBindBHActivity.class);
					intent.putExtra("accountpkid",
							cardinfoObj.getString("pkid"));
					intent.putExtra("data", dataObj.toString());
					context.startActivity(intent);
				}
				// Removes this wallet screen from the back stack once a bind screen has been
				// started.
				finish();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * 获取钱包余额信息--工商银行
	 * 
	 */
	private void getData() {
		// The session id goes both into the URL's jsessionid path parameter and into the sessionId
		// form field.
		String url = myapp.getIpaddress()
				+ "/customize/control/getghCardInfo;jsessionid="
				+ myapp.getSessionId();
		RequestParams params = new RequestParams();
		params.put("sessionId", myapp.getSessionId());
		params.put("pfid", myapp.getPfprofileId());
		params.put("accesstoken", myapp.getAccesstoken());
		// onStart shows the progress dialog and both onFailure and onSuccess hide it, so every
		// finished request clears it.
		WxhAsyncHttpClient.post(url, params, new TextHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				showProgressDialog();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				makeText("请求失败，请稍后重试");
				hideProgressDialog();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				try {
					hideProgressDialog();
					JSONObject object = new JSONObject(responseString);
					String retCode = object.optString("retCode");
					String msg = object.optString("msg");
					// Only "0" counts as success; for ICBC any other code leaves the view
					// unchanged and shows no message.
					if ("0".equals(retCode)) {

						String amount = object.optString("data");

						// parseInt accepts only a plain integer string; "12.5" or "" throws
						// NumberFormatException, caught below, leaving the text and cardinfoObj as
						// they were.
						total = Integer.parseInt(amount);

						// total goes through AmountUtils.changeF2Y and the result is formatted by
						// df; if changeF2Y returned "12.349", the view would show "12.34".
						String amountY = AmountUtils.changeF2Y(String
								.valueOf(total));
						String totalYuan = df.format(Double
								.parseDouble(amountY));
						wallet_total.setText(totalYuan);
						// getJSONObject throws if "cardinfo" is absent or is not an object, which
						// also ends processing through the catch.
						cardinfoObj = object.getJSONObject("cardinfo");
						if (cardinfoObj != null) {
							if (cardinfoObj.has("status")) {
								String status = cardinfoObj.getString("status");
								// 设置银行卡号
								realcard = cardinfoObj.getString("icbccardno");
								// Only status "unbind" opens Exit, with tag "SiluWalletUnbind" and
								// the server's "unbindmsg"; "succ" and any other status do nothing
								// more. realcard is read before this check, so a missing
								// "icbccardno" stops processing even for "succ".
								if (!status.equals("succ")) {
									if (status.equals("unbind")) {
										Intent intent = new Intent(context,
												Exit.class);
										intent.putExtra("tag", "SiluWalletUnbind");
										intent.putExtra("msg",
												cardinfoObj.getString("unbindmsg"));
										context.startActivity(intent);
									}
								}
							}
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});
	}

	/**
	 * 获取渤海银行信息余额等
	 * 
	 */
	private void getDataBH() {
		String url = myapp.getIpaddress()
				+ "/customize/control/getbohCardInfo;jsessionid="
				+ myapp.getSessionId();
		RequestParams params = new RequestParams();
		params.put("sessionId", myapp.getSessionId());
		params.put("pfid", myapp.getPfprofileId());
		params.put("accesstoken", myapp.getAccesstoken());
		WxhAsyncHttpClient.post(url, params, new TextHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				showProgressDialog();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				makeText("请求失败，请稍后重试");

				hideProgressDialog();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				try {
					hideProgressDialog();
					JSONObject object = new JSONObject(responseString);
					String retCode = object.optString("retCode");
					String msg = object.optString("msg");
					if ("0".equals(retCode)) {

						// totalBH keeps the server's string as given; it is stored before
						// parseDouble runs, so a non-numeric value is kept even though formatting
						// then throws.
						totalBH = object.getString("data");

						String totalYuan = df.format(Double
								.parseDouble(totalBH));
						wallet_total.setText(totalYuan);
						cardinfoObj = object.getJSONObject("cardinfo");
						if (cardinfoObj != null) {
							if (cardinfoObj.has("status")) {
								String status = cardinfoObj.getString("status");
								// 设置银行卡号
								realcard = cardinfoObj.getString("icbccardno");
								if (!status.equals("succ")) {
									if (status.equals("unbind")) {
										Intent intent = new Intent(context,
												Exit.class);
										intent.putExtra("tag", "SiluWalletUnbind");
										intent.putExtra("msg",
												cardinfoObj.getString("unbindmsg"));
										context.startActivity(intent);
									}
								}
							}
						}
					} else {
						// Unlike getData, a non-"0" retCode here shows a toast.
						makeText("获取钱包信息失败，请稍后重试");
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});
	}

	private void initView() {
		// 设置标题
		mTitleTv.setText("钱包账户");

		wallet_see_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The masked state is found by looking for "*" in the text, not by a flag: "12.34"
				// is masked to "********" with the hidden icon, and a masked text is revealed
				// again.
				if (wallet_total.getText().toString().indexOf("*") == -1) {
					// 设置右边图片
					Drawable rightlogin = getResources().getDrawable(
							R.mipmap.icon_wallet_nosee);
					// setCompoundDrawables draws at the bounds given, so without setBounds the
					// icon would have zero size.
					rightlogin.setBounds(0, 0,
							rightlogin.getMinimumWidth(),
							rightlogin.getMinimumHeight());
					wallet_see_btn.setCompoundDrawables(null, null,
							rightlogin, null);
					wallet_total.setText("********");
				} else {
					// 设置右边图片
					Drawable rightlogin = getResources().getDrawable(
							R.mipmap.icon_wallet_see);
					rightlogin.setBounds(0, 0,
							rightlogin.getMinimumWidth(),
							rightlogin.getMinimumHeight());
					wallet_see_btn
							.setCompoundDrawables(null, null, rightlogin, null);
					try {
						// 显示工商银行余额
						if (branktype != null && branktype.equals("ICBC")) {
							// On reveal, ICBC shows changeF2Y's output directly, while CBHB is
							// reformatted through df.
							String amountY = AmountUtils.changeF2Y(String
									.valueOf(total));
							wallet_total.setText(amountY);
							// 显示渤海银行余额
						} else if (branktype != null
								&& branktype.equals("CBHB")) {
							String totalYuan = df.format(Double
									.parseDouble(totalBH));
							wallet_total.setText(totalYuan);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});

		walletc_tixian_rel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (branktype != null && branktype.equals("ICBC")) {
					// total is 0 both for a zero balance and before any successful fetch, so
					// either case blocks withdrawal.
					if (total == 0) {
						// 是0就不执行了
						makeText("您的余额为0，不能提现");

					} else {
						// 不是,就执行提现界面
						Intent intent = new Intent(context,
								GetCashActivity.class);
						intent.putExtra("total", total);
						// 设置银行卡号
						intent.putExtra("realcard", realcard);
						intent.putExtra("banktype", branktype);
						intent.putExtra("data", dataObj.toString());
						context.startActivity(intent);
					}
				} else if (branktype != null && branktype.equals("CBHB")) {
					// totalBH is null until getDataBH succeeds; the click is then ignored without
					// a message.
					if (totalBH == null) {
						return;
					}
					// Any numeric form of zero, such as "0", "0.0" or "0.00", blocks withdrawal.
					if (isZeroAmount(totalBH)) {
						// 是0就不执行了
						makeText("您的余额为0，不能提现");
					} else {
						// 不是,就执行提现界面
						Intent intent = new Intent(context,
								GetCashActivity.class);
						// CBHB passes "total" as a String and ICBC as an int, and only ICBC adds
						// the "data" extra.
						intent.putExtra("total", totalBH);
						// 设置银行卡号
						intent.putExtra("realcard", realcard);
						intent.putExtra("banktype", branktype);
						context.startActivity(intent);
					}
				}

			}
		});

		walletc_mingxi_rel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// The bill screen is chosen by bank, and it receives only banktype.
				if (branktype != null && branktype.equals("ICBC")) {// 工商银行
					Intent intent = new Intent(context,
							BillListActivity.class);// 账单明细
					intent.putExtra("banktype", branktype);
					context.startActivity(intent);
				} else if (branktype != null && branktype.equals("CBHB")) {// 渤海银行
					Intent intent = new Intent(context,
							BillListBHActivity.class);
					intent.putExtra("banktype", branktype);
					context.startActivity(intent);
				}

			}
		});

		walletc_rebind_rel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				try {
					// Uses "updatamsg" from the latest card info; before a fetch, the
					// NullPointerException is caught and nothing opens.
					Intent intent = new Intent(context, Exit.class);
					intent.putExtra("tag", "SiluWalletReBind");
					intent.putExtra("msg", cardinfoObj.getString("updatamsg"));
					context.startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the register call in onCreate, so EventBus holds no reference to the
		// destroyed activity.
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		Intent intent = getIntent();

		// "money" arrives through the intent set in onNewIntent; removing it makes the next resume
		// fetch again instead of reusing the value.
		if (intent.hasExtra("money")) {
			total = intent.getIntExtra("money", 0);
			intent.removeExtra("money");
			try {
				// 显示工商银行余额
				if (branktype != null && branktype.equals("ICBC")) {
					String amountY = AmountUtils.changeF2Y(String
							.valueOf(total));
					String totalYuan = df.format(Double.parseDouble(amountY));
					wallet_total.setText(totalYuan);

					// 显示渤海银行余额
				} else if (branktype != null && branktype.equals("CBHB")) {
					// For CBHB the int "money" value is stored in total, but the display uses
					// totalBH.
					String amountY = df.format(Double.parseDouble(totalBH));
					wallet_total.setText(amountY);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			// 工商银行
			if (branktype != null && branktype.equals("ICBC")) {
				// Without "money", each resume fetches again, including the first resume right
				// after onCreate.
				getData();
				// 渤海银行
			} else if (branktype != null && branktype.equals("CBHB")) {
				getDataBH();
			}
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// onNewIntent runs before onResume, so setIntent lets getIntent there see this new
		// intent's extras.
		setIntent(intent);
	}

	/**
	 * True only for strings that parse to zero, e.g. "0", "0.00" or "-0"; non-numeric text such as
	 * "" returns false, so withdrawal goes ahead.
	 */
	private boolean isZeroAmount(String amount) {
		try {
			return Double.parseDouble(amount) == 0;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	@Override
	public String getActivityName() {
		return "WalletActivity";
	}
}
