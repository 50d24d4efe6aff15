/*
 * Runs a screen that binds a new bank card. It pre-fills holder details from a JSON "data" extra,
 * fetches a bank list, takes the chosen bank and area back through EventBus events, requests an
 * SMS code, then submits that code. The order matters: getYZHCode posts the card and phone only
 * once a bank, province, city, region and branch name are set. verifyGHCard then sends just the
 * code, a tag and session values, with none of the card details. A successful code request starts
 * a 60-second TimeCount that locks the code button; onDestroy cancels it and unregisters from
 * EventBus.
 */
package com.welreno.slzb.silunew;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welreno.slzb.R;
import com.welreno.slzb.dataobject.SiluProfessionObj;
import com.welreno.slzb.html.HtmlWebViewActivity;
import com.welreno.slzb.product.BaseProductShareActivity;
import com.welreno.slzb.util.WxhAsyncHttpClient;
import com.welreno.slzb.util.dialog.LocalAreaWheelDialog;
import com.welreno.slzb.util.dialog.SelBankWheelDialog;
import com.welreno.slzb.util.dialog.SiluSelectProfessionDialog;
import com.welreno.slzb.util.event.Event;
import com.welreno.slzb.util.widget.ClearEditText;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import net.tsz.afinal.annotation.view.ViewInject;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 绑定渤海银行卡
 */
public class CardBindBHActivity extends BaseProductShareActivity {
	/**
	 * Parsed in onCreate from the "data" extra and read for "phone", "name", "identno", "enddate"
	 * and "linkphone". It stays null if the extra is missing or not valid JSON.
	 */
	JSONObject dataObj;
	/**
	 * Fixed choices for the profession dialog, filled in onCreate with ids "1" to "13" in display
	 * order.
	 */
	private ArrayList<SiluProfessionObj> siluProfessionObjs = new ArrayList<SiluProfessionObj>();
	@ViewInject(id = R.id.head_title_txt)
	TextView mTitleTv;
	@ViewInject(id = R.id.cardopen_huming)
	ClearEditText cardopen_huming;
	@ViewInject(id = R.id.cardopen_shenfenzheng)
	ClearEditText cardopen_shenfenzheng;
	@ViewInject(id = R.id.cardopen_shoujihao)
	ClearEditText cardopen_shoujihao;
	@ViewInject(id = R.id.cardopen_yanzhengma)
	ClearEditText cardopen_yanzhengma;
	@ViewInject(id = R.id.cardopen_zhiye)
	ClearEditText cardopen_zhiye;
	@ViewInject(id = R.id.cardopen_kaihuyinhang)
	TextView cardopen_kaihuyinhang;
	@ViewInject(id = R.id.cardopen_kaihudiqu)
	TextView cardopen_kaihudiqu;
	@ViewInject(id = R.id.cardopen_kaihuhangmingcheng)
	ClearEditText cardopen_kaihuhangmingcheng;
	@ViewInject(id = R.id.cardopen_yinhangkahao)
	ClearEditText cardopen_yinhangkahao;
	@ViewInject(id = R.id.cardopen_dqdate)
	ClearEditText cardopen_dqdate;

	@ViewInject(id = R.id.cardopen_yanzhengma_btn)
	LinearLayout cardopen_yanzhengma_btn;
	@ViewInject(id = R.id.cardopen_yanzhengma_btn_time)
	TextView cardopen_yanzhengma_btn_time;
	@ViewInject(id = R.id.cardopen_btn)
	Button cardopen_btn;
	@ViewInject(id = R.id.cardopen_link5)
	TextView cardopen_link5;
	@ViewInject(id = R.id.cardopen_checkbox)
	CheckBox cardopen_checkbox;
	/**
	 * Passed in by the caller and sent unchanged with the SMS code request.
	 */
	private String accountpkid;
	/**
	 * Holds the id of the last profession picked in the dialog, for example "12" after choosing
	 * the twelfth entry.
	 */
	private String curSelProfessionId;
	private String phone;// 银行预留手机号

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cardopen_bh);
		// Must come before any selection dialog opens, because bank and area choices only arrive
		// through onEventMainThread.
		EventBus.getDefault().register(this);
		Intent intent = this.getIntent();
		String data = intent.getStringExtra("data");
		// Any parse or missing-key failure is only logged, so the screen still opens with dataObj
		// possibly null or phone unset.
		try {
			dataObj = new JSONObject(data);
			this.phone = dataObj.getString("phone");
		} catch (Exception e) {
			e.printStackTrace();
		}
		this.accountpkid = intent.getStringExtra("accountpkid");
		SiluProfessionObj set1 = new SiluProfessionObj();
		set1.id = "1";
		set1.name = "公务员";
		SiluProfessionObj set2 = new SiluProfessionObj();
		set2.id = "2";
		set2.name = "事业单位员工";
		SiluProfessionObj set3 = new SiluProfessionObj();
		set3.id = "3";
		set3.name = "公司员工";
		SiluProfessionObj set4 = new SiluProfessionObj();
		set4.id = "4";
		set4.name = "军人警察";
		SiluProfessionObj set5 = new SiluProfessionObj();
		set5.id = "5";
		set5.name = "工人";
		SiluProfessionObj set6 = new SiluProfessionObj();
		set6.id = "6";
		set6.name = "农民";
		SiluProfessionObj set7 = new SiluProfessionObj();
		set7.id = "7";
		set7.name = "管理人员";
		SiluProfessionObj set8 = new SiluProfessionObj();
		set8.id = "8";
		set8.name = "技术人员";
		SiluProfessionObj set9 = new SiluProfessionObj();
		set9.id = "9";
		set9.name = "私营业主";
		SiluProfessionObj set10 = new SiluProfessionObj();
		set10.id = "10";
		set10.name = "文体明星";
		SiluProfessionObj set11 = new SiluProfessionObj();
		set11.id = "11";
		set11.name = "自由职业者";
		SiluProfessionObj set12 = new SiluProfessionObj();
		set12.id = "12";
		set12.name = "学生";
		SiluProfessionObj set13 = new SiluProfessionObj();
		set13.id = "13";
		set13.name = "无职业";

		// The insertion order here is the order the profession dialog receives the entries.
		this.siluProfessionObjs.add(set1);
		this.siluProfessionObjs.add(set2);
		this.siluProfessionObjs.add(set3);
		this.siluProfessionObjs.add(set4);
		this.siluProfessionObjs.add(set5);
		this.siluProfessionObjs.add(set6);
		this.siluProfessionObjs.add(set7);
		this.siluProfessionObjs.add(set8);
		this.siluProfessionObjs.add(set9);
		this.siluProfessionObjs.add(set10);
		this.siluProfessionObjs.add(set11);
		this.siluProfessionObjs.add(set12);
		this.siluProfessionObjs.add(set13);
		// Runs after the list is built and dataObj is parsed, since the view setup reads both.
		initView();
	}

	private void initView() {
		mTitleTv.setText("绑定银行卡");
		// One try covers all four fields, so a missing key stops the later fields from being
		// filled.
		try {
			cardopen_huming.setText(dataObj.getString("name"));
			cardopen_shenfenzheng.setText(dataObj.getString("identno"));
			cardopen_dqdate.setText(dataObj.getString("enddate"));
			cardopen_shoujihao.setText(dataObj.getString("linkphone"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The profession field is hidden, so its click listener below has no visible entry point
		// unless the view is shown again.
		cardopen_zhiye.setVisibility(View.GONE);
		cardopen_btn.setText("绑定");

		// 验证码获取
		cardopen_yanzhengma_btn
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Both the phone and card fields must be non-empty before the format
						// check, which reads the trimmed phone text.
						if (cardopen_shoujihao.getText() == null
								|| cardopen_shoujihao.getText().toString()
										.equals("")) {
							makeText("请输入手机号");
							return;
						}
						if (cardopen_yinhangkahao.getText() == null
								|| cardopen_yinhangkahao.getText().toString()
										.equals("")) {
							makeText("请填写银行卡号");
							return;
						}
						String phone = cardopen_shoujihao.getText().toString()
								.trim();
						// The phone must pass isMobileNO; the remaining bank and area checks
						// happen inside getYZHCode.
						if (isMobileNO(phone)) {
							getYZHCode();
						} else {
							Toast.makeText(CardBindBHActivity.this, "您输入的格式不对",
									Toast.LENGTH_SHORT).show();
							return;
						}

					}
				});

		// 绑定
		cardopen_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				verifyGHCard();
			}
		});

		cardopen_zhiye.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final SiluSelectProfessionDialog dialog = new SiluSelectProfessionDialog();
				dialog.setInit(CardBindBHActivity.this, myapp,
						siluProfessionObjs,
						new SiluSelectProfessionDialog.OnIdentitySelectListener() {
							@Override
							public void onIdentitySelect(SiluProfessionObj info) {
								// The chosen id is kept for later use, and the name is shown in
								// the field.
								String selIdentityId = info.id;
								String name = info.name;
								curSelProfessionId = selIdentityId;
								cardopen_zhiye.setText(name);
								dialog.dismiss();
								// The checks run in order, each returning early. The code button
								// is highlighted only once a profession and a card number exist,
								// and the bind button only when a code is also entered and the box
								// is ticked.
								if (cardopen_zhiye.getText() == null
										|| cardopen_zhiye.getText().toString()
												.equals("")) {
									return;
								}
								if (cardopen_yinhangkahao.getText() == null
										|| cardopen_yinhangkahao.getText()
												.toString().equals("")) {
									return;
								}
								cardopen_yanzhengma_btn
										.setBackgroundResource(R.drawable.btn_verify_press);
								if (cardopen_yanzhengma.getText() == null
										|| cardopen_yanzhengma.getText()
												.toString().equals("")) {
									return;
								}
								if (cardopen_checkbox.isChecked()) {
									cardopen_btn.setBackgroundResource(R.drawable.btn_verify_press);
								}
							}
						}, "选择职业");
				dialog.show(getFragmentManager(), "SiluSelectProfessionDialog");
			}
		});

		// Attaches a watcher to the card number field. Spaces in that field are stripped before
		// sending, e.g. "6222 0200" goes out as "62220200".
		BankCardTextWatcher.bind(cardopen_yinhangkahao);

		// 绑定协议
		cardopen_link5.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(CardBindBHActivity.this,
						HtmlWebViewActivity.class);
				intent.putExtra("url",
						"http://app.example/htmlfile/xsl/xieyi/pingtaiweituo.html");
				intent.putExtra("name", "平台委托扣费服务协议");
				CardBindBHActivity.this.startActivity(intent);
			}
		});

		// Highlights the bind button only on ticking, and only when the card number and code are
		// already filled. Unticking leaves the background as it was.
		cardopen_checkbox
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (cardopen_yinhangkahao.getText() == null
								|| cardopen_yinhangkahao.getText().toString()
										.equals("")) {
							return;
						}
						if (cardopen_yanzhengma.getText() == null
								|| cardopen_yanzhengma.getText().toString()
										.equals("")) {
							return;
						}
						if (isChecked) {
							cardopen_btn
									.setBackgroundResource(R.drawable.btn_verify_press);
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
		EventBus.getDefault().unregister(this);
		// Cancelling stops pending ticks from updating the views of a destroyed activity. t is
		// null if no code was ever sent successfully.
		if (t != null) {
			t.cancel();
		}
		super.onDestroy();
	}

	@Override
	public String getActivityName() {
		return "CardBindBHActivity";
	}

	/**
	 * Counts down the resend lock for the code button. It is created in getYZHCode as
	 * TimeCount(60000, 1000), so it ticks about once a second for 60 seconds.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			cardopen_yanzhengma_btn
					.setBackgroundResource(R.drawable.btn_verify_press);
			cardopen_yanzhengma_btn.setClickable(true);
			cardopen_yanzhengma_btn_time.setText("获取验证码");
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			cardopen_yanzhengma_btn
					.setBackgroundResource(R.drawable.btn_verify_unpress);
			cardopen_yanzhengma_btn.setClickable(false);
			cardopen_yanzhengma_btn_time.setText("("
					+ millisUntilFinished / 1000 + ") 秒后可重新发送");
		}
	}

	/**
	 * 判断手机号的方法
	 */
	public boolean isMobileNO(String mobiles) {
		if (TextUtils.isEmpty(mobiles))
			return false;
		// Length is checked on the trimmed text, but the digit loop walks the untrimmed string. So
		// only exactly 11 characters, all digits, pass; the click handler trims before calling.
		if (mobiles.trim().length() != 11)
			return false;
		for (int x = 0; x < mobiles.length(); x++) {
			if (!Character.isDigit(mobiles.charAt(x))) {
				return false;
			}
		}
		return true;
	}

	private void getYZHCode() {
		// Bank, province, city and region are set only by onEventMainThread. Until both the bank
		// and the area events arrive, the request is never sent.
		if (bankName == null || bankName.equals("")) {
			makeText("请选择开户银行");
			return;
		}
		if (province == null || province.equals("")) {
			makeText("请选择开户银行所在省");
			return;
		}
		if (city == null || city.equals("")) {
			makeText("请选择开户银行所在市");
			return;
		}
		if (region == null || region.equals("")) {
			makeText("请选择开户银行所在区/县");
			return;
		}
		if (cardopen_kaihuhangmingcheng.getText().toString() == null
				|| cardopen_kaihuhangmingcheng.getText().toString().equals("")) {
			makeText("请填写开户行名称");
			return;
		}
		String url = myapp.getIpaddress() + "/customize/control/unbindBohaiVisAcctOpen";
		RequestParams params = new RequestParams();
		params.put("sessionId", myapp.getSessionId());
		params.put("accesstoken", myapp.getAccesstoken());
		params.put("pfid", myapp.getPfprofileId());
		// Spaces are removed from the card number and phone before posting.
		params.put("newRelCard", cardopen_yinhangkahao.getText().toString()
				.replaceAll(" ", ""));
		params.put("accountpkid", accountpkid);
		params.put("phone", cardopen_shoujihao.getText().toString()
				.replaceAll(" ", ""));
		// bankno is the id and bankname is the typed branch name, not the bank name from the
		// selection event.
		params.put("bankno", bankId);
		params.put("bankname", cardopen_kaihuhangmingcheng.getText().toString());
		params.put("province", province);
		params.put("city", city);
		params.put("region", region);
		WxhAsyncHttpClient.post(url, params, new TextHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				Toast.makeText(context, "请求失败，请稍后重试", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				try {
					JSONObject jsonObject = new JSONObject(responseString);
					// optString yields "" for missing keys, so a reply without retCode falls into
					// the else branch and shows msg, which may be empty.
					String retCode = jsonObject.optString("retCode");
					String msg = jsonObject.optString("msg");
					if ("0".equals(retCode)) {
						makeText("验证码已发送到你的预留手机，有效时间60s");
						// A new timer is created on each success. The button is unclickable during
						// the countdown, which prevents overlapping timers from normal use.
						t = new TimeCount(60000, 1000);
						t.start();
					} else {
						makeText(msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	private void verifyGHCard() {
		// Requires a typed code and a ticked agreement box. It does not check that getYZHCode
		// succeeded.
		if (cardopen_yanzhengma.getText() == null
				|| cardopen_yanzhengma.getText().toString().equals("")) {
			makeText("请获取验证码");
			return;
		}
		if (cardopen_checkbox.isChecked() != true) {
			makeText("您还未同意相关协议");
			return;
		}
		// The session id travels both as a jsessionid path parameter in the URL and as the
		// sessionId form field.
		String url = myapp.getIpaddress() + "/customize/control/unBindBindBohaiVerifyCard;jsessionid="
				+ myapp.getSessionId();
		RequestParams params = new RequestParams();
		params.put("sessionId", myapp.getSessionId());
		params.put("pfid", myapp.getPfprofileId());
		params.put("verifycode", cardopen_yanzhengma.getText().toString());// 获取到的验证码
		params.put("accesstoken", myapp.getAccesstoken());
		// Sends the fixed tag "unbind" with the code.
		params.put("tag", "unbind");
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
				// The progress dialog is hidden first, so it closes even when parsing fails below.
				try {
					hideProgressDialog();
					JSONObject jsonObject = new JSONObject(responseString);
					String retCode = jsonObject.optString("retCode");
					String msg = jsonObject.optString("msg");
					// On success the user moves to CardOpenSuccActivity with the server message,
					// the holder name and the original data JSON. finish() removes this screen
					// from the back stack.
					if ("0".equals(retCode)) {
						Intent intent = new Intent(CardBindBHActivity.this.context,CardOpenSuccActivity.class);
						intent.putExtra("msg", msg);
						intent.putExtra("name",dataObj.optString("name") );
						intent.putExtra("tag", "succ");
						intent.putExtra("data", dataObj.toString());
						CardBindBHActivity.this.context.startActivity(intent);
						finish();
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
	 * Selection state written only by onEventMainThread and read by getYZHCode as preconditions.
	 */
	private String province;
	private String city;
	private String region;
	private String bankName;
	private String bankId;

	/** 当前选中银行名称 */
	private String mCurrentBankName = "";

	/** 当前选中银行Id */
	private String mCurrentBankId = "";

	/** 服务器返回的所有银行数据 */
	private JSONArray mBankArr = new JSONArray();

	/**
	 * Bank names built by getBackData, in the same index order as mBankArr, and handed to
	 * SelBankWheelDialog.
	 */
	private String[] mBankDatas;
	private TimeCount t;

	/**
	 * Runs on the main thread because it updates views directly. Tags other than the two handled
	 * here are ignored, and a null tag would throw at equals.
	 */
	public void onEventMainThread(Event.UserEditEvent e) {
		String tag = e.getTag();
		if (tag.equals("updatecityaddress")) {
			province = e.getmCurrentProviceName();
			city = e.getmCurrentCityName();
			region = e.getmCurrentAreName();
			// Shows the area as "province city region", separated by single spaces.
			cardopen_kaihudiqu.setText(province + " " + city + " " + region);
		} else if (tag.equals("updateselbank")) {
			bankName = e.mCurrentBankName;
			bankId = e.mCurrentBankId;
			cardopen_kaihuyinhang.setText(bankName);
		}
	}

	/**
	 * Opens the area picker; the result comes back later through the "updatecityaddress" event.
	 */
	public void showCityDialog(View v) {
		Intent intent = new Intent(CardBindBHActivity.this,
				LocalAreaWheelDialog.class);
		CardBindBHActivity.this.startActivity(intent);
	}

	/**
	 * The bank picker opens only after the list has been fetched.
	 */
	public void showYinHangDialog(View v) {
		getBackData();
	}

	private void getBackData() {
		String url = myapp.getIpaddress() + "/customize/control/getBoHaiBankInf;jsessionid="
				+ myapp.getSessionId();
		RequestParams params = new RequestParams();
		params.put("sessionId", myapp.getSessionId());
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
				makeText("获取银行数据失败");
				hideProgressDialog();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				try {
					hideProgressDialog();
					JSONObject jsonObject = new JSONObject(responseString);
					String retCode = jsonObject.optString("retCode");
					String msg = jsonObject.optString("msg");
					if ("0".equals(retCode)) {
						// getJSONArray throws if "data" is missing or not an array. The catch
						// below then shows the failure toast instead of opening the picker.
						mBankArr = jsonObject.getJSONArray("data");
						if (mBankArr != null) {
							mBankDatas = new String[mBankArr.length()];
							for (int i = 0; i < mBankArr.length(); i++) {
								// Each element must be an object with a "bankname" string, or the
								// JSONException path is taken.
								JSONObject obj = (JSONObject) mBankArr.get(i);
								mBankDatas[i] = obj.getString("bankname");
							}
						}

						Intent intent = new Intent(CardBindBHActivity.this,
								SelBankWheelDialog.class);
						// The dialog receives both the name array and the raw "data" JSON text. A
						// choice there is reported back as an "updateselbank" event carrying the
						// bank name and id.
						intent.putExtra("mBankDatas", mBankDatas);
						intent.putExtra("mBankArr", jsonObject.getString("data"));
						CardBindBHActivity.this.startActivity(intent);
					} else {
						makeText(msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					makeText("获取银行数据失败");
				}
			}
		});
	}

}
