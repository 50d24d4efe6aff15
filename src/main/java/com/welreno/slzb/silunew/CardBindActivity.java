/*
 * Lets the user bind a bank card to an account in two steps: requesting an SMS code, then
 * submitting it. The holder's name, ID number, end date and phone are prefilled from the JSON in
 * the "data" extra. The bank and the province, city and district are picked in separate dialog
 * activities and come back as EventBus events, which fill fields that getYZHCode checks before
 * sending. A successful code request starts a 60 second countdown that locks the code button.
 * verifyGHCard then submits the code and, on success, forwards the same JSON to
 * CardOpenSuccActivity.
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
 * 绑定银行卡
 */
public class CardBindActivity extends BaseProductShareActivity {
	/**
	 * Id of the last profession picked in the profession dialog; it is set only from that dialog's
	 * select callback.
	 */
	private String curSelProfessionId;
	/**
	 * The 13 fixed professions built in onCreate, in display order, and handed to
	 * SiluSelectProfessionDialog.
	 */
	private ArrayList<SiluProfessionObj> siluProfessionObjs = new ArrayList<SiluProfessionObj>();
	/**
	 * Parsed from the "data" extra in onCreate. It stays null if the extra is missing or is not
	 * valid JSON, and initView's catch then leaves the prefilled fields empty. verifyGHCard
	 * forwards it to the success screen.
	 */
	JSONObject dataObj;
	/**
	 * Read from the intent extra and sent unchanged as "accountpkid" with the code request.
	 */
	private String accountpkid;
	/**
	 * These three are written only by the "updatecityaddress" event, and getYZHCode sends no code
	 * request while any of them is null or empty.
	 */
	private String province;// 省
	private String city;// 市
	private String region;// 区/县
	@ViewInject(id = R.id.head_title_txt)
	TextView mTitleTv;
	@ViewInject(id = R.id.cardopen_huming)
	ClearEditText cardopen_huming;
	@ViewInject(id = R.id.cardopen_shenfenzheng)
	ClearEditText cardopen_shenfenzheng;
	@ViewInject(id = R.id.cardopen_shoujihao)
	ClearEditText cardopen_shoujihao;
	@ViewInject(id = R.id.cardopen_zhiye)
	ClearEditText cardopen_zhiye;
	@ViewInject(id = R.id.cardopen_dqdate)
	ClearEditText cardopen_dqdate;
	@ViewInject(id = R.id.cardopen_yinhangkahao)
	ClearEditText cardopen_yinhangkahao;
	@ViewInject(id = R.id.cardopen_kaihuyinhang)
	TextView cardopen_kaihuyinhang;
	@ViewInject(id = R.id.cardopen_kaihudiqu)
	TextView cardopen_kaihudiqu;
	@ViewInject(id = R.id.cardopen_kaihuhangmingcheng)
	ClearEditText cardopen_kaihuhangmingcheng;
	@ViewInject(id = R.id.cardopen_yanzhengma)
	ClearEditText cardopen_yanzhengma;
	@ViewInject(id = R.id.cardopen_yanzhengma_btn)
	LinearLayout cardopen_yanzhengma_btn;
	@ViewInject(id = R.id.cardopen_yanzhengma_btn_time)
	TextView cardopen_yanzhengma_btn_time;
	@ViewInject(id = R.id.cardopen_link1)
	TextView cardopen_link1;
	@ViewInject(id = R.id.cardopen_link2)
	TextView cardopen_link2;
	@ViewInject(id = R.id.cardopen_link3)
	TextView cardopen_link3;
	@ViewInject(id = R.id.cardopen_link4)
	TextView cardopen_link4;
	@ViewInject(id = R.id.cardopen_link5)
	TextView cardopen_link5;
	@ViewInject(id = R.id.cardopen_btn)
	Button cardopen_btn;
	@ViewInject(id = R.id.cardopen_checkbox)
	CheckBox cardopen_checkbox;
	private String phone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cardopen);
		// Registered so onEventMainThread gets bank and area choices; onDestroy unregisters it.
		EventBus.getDefault().register(this);
		Intent intent = getIntent();
		String dataJson = intent.getStringExtra("data");
		try {
			// new JSONObject(null) throws, so a missing extra ends in the catch below and leaves
			// dataObj null.
			dataObj = new JSONObject(dataJson);
			phone = dataObj.getString("phone");
		} catch (Exception e) {
			e.printStackTrace();
		}
		accountpkid = intent.getStringExtra("accountpkid");

		SiluProfessionObj obj1 = new SiluProfessionObj();
		obj1.id = "1";
		obj1.name = "公务员";

		SiluProfessionObj obj2 = new SiluProfessionObj();
		obj2.id = "2";
		obj2.name = "事业单位员工";

		SiluProfessionObj obj3 = new SiluProfessionObj();
		obj3.id = "3";
		obj3.name = "公司员工";

		SiluProfessionObj obj4 = new SiluProfessionObj();
		obj4.id = "4";
		obj4.name = "军人警察";

		SiluProfessionObj obj5 = new SiluProfessionObj();
		obj5.id = "5";
		obj5.name = "工人";

		SiluProfessionObj obj6 = new SiluProfessionObj();
		obj6.id = "6";
		obj6.name = "农民";

		SiluProfessionObj obj7 = new SiluProfessionObj();
		obj7.id = "7";
		obj7.name = "管理人员";

		SiluProfessionObj obj8 = new SiluProfessionObj();
		obj8.id = "8";
		obj8.name = "技术人员";

		SiluProfessionObj obj9 = new SiluProfessionObj();
		obj9.id = "9";
		obj9.name = "私营业主";

		SiluProfessionObj obj10 = new SiluProfessionObj();
		obj10.id = "10";
		obj10.name = "文体明星";

		SiluProfessionObj obj11 = new SiluProfessionObj();
		obj11.id = "11";
		obj11.name = "自由职业者";

		SiluProfessionObj obj12 = new SiluProfessionObj();
		obj12.id = "12";
		obj12.name = "学生";

		SiluProfessionObj obj13 = new SiluProfessionObj();
		obj13.id = "13";
		obj13.name = "无职业";
		// Insertion order here is the order the dialog receives, so ids run 1 to 13.
		siluProfessionObjs.add(obj1);
		siluProfessionObjs.add(obj2);
		siluProfessionObjs.add(obj3);
		siluProfessionObjs.add(obj4);
		siluProfessionObjs.add(obj5);
		siluProfessionObjs.add(obj6);
		siluProfessionObjs.add(obj7);
		siluProfessionObjs.add(obj8);
		siluProfessionObjs.add(obj9);
		siluProfessionObjs.add(obj10);
		siluProfessionObjs.add(obj11);
		siluProfessionObjs.add(obj12);
		siluProfessionObjs.add(obj13);
		initView();
	}

	/**
	 * Fills the prefilled fields and wires every listener. Button backgrounds are switched to the
	 * pressed drawable only as fields get filled, and are never switched back here.
	 */
	private void initView() {
		mTitleTv.setText("绑定银行卡");
		try {
			cardopen_huming.setText(dataObj.getString("name"));
			cardopen_shenfenzheng.setText(dataObj.getString("identno"));
			cardopen_dqdate.setText(dataObj.getString("enddate"));
			cardopen_shoujihao.setText(dataObj.getString("linkphone"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The profession field is hidden, so its click listener below is set but cannot be reached
		// through this view while it stays gone.
		cardopen_zhiye.setVisibility(View.GONE);
		cardopen_btn.setText("绑定");
		cardopen_yanzhengma_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Checks run in order: phone non-empty, then card number non-empty, then an 11
				// digit phone. Only then does getYZHCode check the bank and area choices. For
				// example, an empty card field gives "请填写银行卡号" even if the phone is also
				// malformed.
				if (null != cardopen_shoujihao.getText()
						&& !cardopen_shoujihao.getText().toString().equals("")) {
					if (cardopen_yinhangkahao.getText() != null
							&& !cardopen_yinhangkahao.getText().toString()
									.equals("")) {
						String mobile = cardopen_shoujihao.getText().toString()
								.trim();
						if (isMobileNO(mobile)) {
							getYZHCode();
						} else {
							Toast.makeText(CardBindActivity.this, "您输入的格式不对",
									Toast.LENGTH_SHORT).show();
						}
					} else {
						CardBindActivity.this.makeText("请填写银行卡号");
					}
				} else {
					CardBindActivity.this.makeText("请输入手机号");
				}
			}
		});
		// Submission checks the code and the checkbox itself, so it does not rely on the button's
		// background state.
		cardopen_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				verifyGHCard();
			}
		});
		cardopen_zhiye.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The dialog is created per click and dismissed from its own select callback.
				final SiluSelectProfessionDialog dialog = new SiluSelectProfessionDialog();
				dialog.setInit(CardBindActivity.this, myapp,
						siluProfessionObjs,
						new SiluSelectProfessionDialog.OnIdentitySelectListener() {
							@Override
							public void onIdentitySelect(SiluProfessionObj obj) {
								String id = obj.id;
								String value = obj.name;
								curSelProfessionId = id;
								cardopen_zhiye.setText(value);
								dialog.dismiss();
								if (cardopen_zhiye.getText() != null
										&& !cardopen_zhiye.getText().toString()
												.equals("")) {
									if (cardopen_yinhangkahao.getText() != null
											&& !cardopen_yinhangkahao.getText()
													.toString().equals("")) {
										// The code button is highlighted once a profession and
										// card number exist. The submit button is also highlighted
										// when a code has been typed and the box is ticked.
										cardopen_yanzhengma_btn
												.setBackgroundResource(R.drawable.btn_verify_press);
										if (cardopen_yanzhengma.getText() != null
												&& !cardopen_yanzhengma
														.getText().toString()
														.equals("")) {
											if (cardopen_checkbox
													.isChecked()) {
												cardopen_btn
														.setBackgroundResource(R.drawable.btn_verify_press);
											}
										}
									}
								}
							}
						}, "选择职业");
				dialog.show(getFragmentManager(),
						"SiluSelectProfessionDialog");
			}
		});
		// Attaches the card-number watcher. getYZHCode strips spaces from this field before
		// sending, so spaced input reaches the server without spaces.
		BankCardTextWatcher.bind(cardopen_yinhangkahao);
		// Each of the five agreement links opens HtmlWebViewActivity with a page address in "url"
		// and a title in "name".
		cardopen_link1.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// 协议书1
						Intent intent = new Intent(CardBindActivity.this,
								HtmlWebViewActivity.class);
						intent.putExtra("url",
								"http://app.example/htmlfile/xsl/xieyi/gryx.html");
						intent.putExtra("name", "个人银行电子账户管理协议");
						startActivity(intent);
					}
				});
		cardopen_link2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 协议书2
				Intent intent = new Intent(CardBindActivity.this,
						HtmlWebViewActivity.class);
				intent.putExtra("url",
						"http://app.example/htmlfile/xsl/xieyi/zyts.html");
				intent.putExtra("name", "面签协议");
				startActivity(intent);
			}
		});
		cardopen_link3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 协议书3
				Intent intent = new Intent(CardBindActivity.this,
						HtmlWebViewActivity.class);
				intent.putExtra("url",
						"http://app.example/htmlfile/xsl/xieyi/gsyx.html");
				intent.putExtra("name", "电子银行个人客户服务协议");
				startActivity(intent);
			}
		});
		cardopen_link4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 协议书4
				Intent intent = new Intent(CardBindActivity.this,
						HtmlWebViewActivity.class);
				intent.putExtra("url",
						"http://app.example/htmlfile/xsl/xieyi/xemm.html");
				intent.putExtra("name", "开通小额免密服务协议");
				startActivity(intent);
			}
		});
		cardopen_link5.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 协议书5
				Intent intent = new Intent(CardBindActivity.this,
						HtmlWebViewActivity.class);
				intent.putExtra("url",
						"http://app.example/htmlfile/xsl/xieyi/pingtaiweituo.html");
				intent.putExtra("name", "平台委托扣费服务协议");
				startActivity(intent);
			}
		});
		// Ticking the box highlights the submit button only when a card number and a code are
		// present. Unticking leaves the background unchanged.
		cardopen_checkbox
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton button,
							boolean isChecked) {
						if (cardopen_yinhangkahao.getText() != null
								&& !cardopen_yinhangkahao.getText().toString()
										.equals("")) {
							{
								if (cardopen_yanzhengma.getText() != null
										&& !cardopen_yanzhengma.getText()
												.toString().equals("")) {
									if (isChecked) {
										cardopen_btn
												.setBackgroundResource(R.drawable.btn_verify_press);
									}
								}
							}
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
		// The countdown is cancelled so that no tick or finish callback updates this destroyed
		// activity's views.
		EventBus.getDefault().unregister(this);
		if (time != null) {
			time.cancel();
		}
		super.onDestroy();
	}

	/**
	 * Accepts exactly 11 digit characters. "13800138000" passes, "1380013800" fails the length
	 * check, and "1380013800a" fails at the last character. The length test trims but the loop
	 * does not, so callers pass an already trimmed value.
	 */
	public boolean isMobileNO(String mobile) {
		if (TextUtils.isEmpty(mobile))
			return false;
		if (mobile.trim().length() != 11)
			return false;
		for (int i = 0; i < mobile.length(); i++) {

			if (!Character.isDigit(mobile.charAt(i))) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Checks the bank, province, city, district and branch name in that order, and only the first
	 * missing one is reported. It then posts the binding details. A retCode of "0" means a code
	 * was sent and starts the 60 second lock; any other value shows the server's msg.
	 */
	private void getYZHCode() {
		if (null != bankName&&!bankName.equals("")) {
			if (null != province&&!province.equals("")) {
				if (null != city&&!city.equals("")) {
					if (null != region&&!region.equals("")) {
						if (null != cardopen_kaihuhangmingcheng.getText().toString()&&!cardopen_kaihuhangmingcheng.getText().toString().equals("")) {
							String url = myapp.getIpaddress()
									+ "/customize/control/updateBindingAccount";

							RequestParams params = new RequestParams();
							params.put("sessionId", myapp.getSessionId());
							params.put("accesstoken", myapp.getAccesstoken());
							params.put("pfid", myapp.getPfprofileId());
							// The card number and phone are sent with every space removed, so
							// "6222 0000 1111" is sent as "622200001111".
							params.put("newRelCard", cardopen_yinhangkahao
									.getText().toString().replaceAll(" ", ""));
							params.put("accountpkid", accountpkid);
							params.put("phone", cardopen_shoujihao.getText()
									.toString().replaceAll(" ", ""));
							// The bank's display name from the bank event is sent as "bankno";
							// bankId is not sent.
							params.put("bankno", bankName);
							params.put("bankname", cardopen_kaihuhangmingcheng
									.getText().toString());
							params.put("province", province);
							params.put("city", city);
							params.put("region", region);

							WxhAsyncHttpClient.post(url, params,
									new TextHttpResponseHandler() {

										@Override
										public void onStart() {
											super.onStart();
										}

										@Override
										public void onFailure(int statusCode,
												Header[] headers, String responseString,
												Throwable throwable) {
											// On failure no countdown starts, so the code button
											// stays clickable for a retry.
											Toast.makeText(context, "请求失败，请稍后重试",
													Toast.LENGTH_SHORT).show();
										}

										@Override
										public void onSuccess(int statusCode,
												Header[] headers, final String responseString) {

											try {
												JSONObject jsonData = new JSONObject(
														responseString);
												String code = jsonData
														.optString("retCode");
												String msg = jsonData
														.optString("msg");
												// optString returns "" for a missing retCode, which
												// takes the else branch and shows msg, which may
												// itself be "".
												if ("0".equals(code)) {
													CardBindActivity.this
															.makeText("验证码已发送到你的预留手机，有效时间60s");
													// A new timer replaces the reference that onDestroy
													// cancels. The button cannot be clicked during a
													// countdown, so a new one starts only after the last
													// one finished.
													time = new TimeCount(
															60000, 1000);// 构造CountDownTimer对象
													time.start();// 开始计时

												} else {
													CardBindActivity.this
															.makeText(msg);
												}
											} catch (JSONException e) {
												e.printStackTrace();
											}

										}
									});
						}else{
							makeText("请填写开户行名称");
						}
					} else {
						makeText("请选择开户银行所在区/县");
					}
				} else {
					makeText("请选择开户银行所在市");
				}
			} else {
				makeText("请选择开户银行所在省");
			}
		} else {
			makeText("请选择开户银行");
		}

	}

	/**
	 * Countdown that locks the code button and shows the seconds left. With 60000 ms and 1000 ms
	 * steps, a tick at 59400 ms left shows "(59)" because of integer division. onFinish restores
	 * the button and its label.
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
			// Clickability is set false on every tick, the first of which runs as soon as start is
			// called, so the button is locked right away.
			cardopen_yanzhengma_btn.setClickable(false);
			cardopen_yanzhengma_btn_time.setText("("
					+ millisUntilFinished / 1000 + ") 秒后可重新发送");
		}
	}

	/**
	 * Needs a non-empty code and a ticked agreement box; otherwise it toasts which one is missing.
	 * It posts the code with tag "unbind". On retCode "0" it opens CardOpenSuccActivity with the
	 * server msg, the holder name, tag "succ" and the original JSON, and finishes this activity so
	 * Back does not return to the form.
	 */
	private void verifyGHCard() {
		if (null != cardopen_yanzhengma.getText()
				&& !cardopen_yanzhengma.getText().toString().equals("")) {
			boolean isCheck = cardopen_checkbox.isChecked();
			if (isCheck) {
				// The session id goes both into the path as jsessionid and into the form as
				// sessionId.
				String url = myapp.getIpaddress()
						+ "/customize/control/verifyGHCard;jsessionid="
						+ myapp.getSessionId();

				RequestParams params = new RequestParams();
				params.put("sessionId", myapp.getSessionId());
				params.put("pfid", myapp.getPfprofileId());
				params.put("verifycode", cardopen_yanzhengma.getText()
						.toString());
				params.put("accesstoken", myapp.getAccesstoken());
				params.put("tag", "unbind");
				WxhAsyncHttpClient.post(url, params,
						new TextHttpResponseHandler() {

							@Override
							public void onStart() {
								super.onStart();
								// The progress dialog shown here is hidden in both onFailure and
								// onSuccess. In onSuccess it is hidden before parsing, so a JSON
								// error does not leave it on screen.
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
									final String responseString) {
								try {
									hideProgressDialog();
									JSONObject jsonData = new JSONObject(responseString);
									String code = jsonData.optString("retCode");
									String msg = jsonData.optString("msg");
									if ("0".equals(code)) {
										Intent intent = new Intent(context,
												CardOpenSuccActivity.class);
										intent.putExtra("msg", msg);
										intent.putExtra("name",
												dataObj.optString("name"));
										intent.putExtra("tag", "succ");
										intent.putExtra("data", dataObj.toString());
										context.startActivity(intent);
										finish();
									} else {
										CardBindActivity.this.makeText(msg);
									}
								} catch (JSONException e) {
									// A malformed response is reported with the same toast as a
									// network failure.
									e.printStackTrace();
									makeText("请求失败，请稍后重试");
								}
							}
						});
			} else {
				makeText("您还未同意相关协议");
			}
		} else {
			makeText("请获取验证码");
		}
	}

	/**
	 * EventBus calls this on the main thread for each UserEditEvent, so views can be set directly.
	 * Tags other than the two handled here are ignored. A null tag would throw at equals.
	 */
	public void onEventMainThread(Event.UserEditEvent event) {
		String tag = event.getTag();
		if (tag.equals("updatecityaddress")) {// 选择城市
			province = event.getmCurrentProviceName();
			city = event.getmCurrentCityName();
			region = event.getmCurrentAreName();
			// The area label is the three parts joined by single spaces, for example "A B C".
			cardopen_kaihudiqu.setText(province + " " + city + " "
					+ region);
		} else if(tag.equals("updateselbank")){
			// bankName is what getYZHCode later checks and sends. bankId is only stored.
			bankName = event.mCurrentBankName;
			bankId = event.mCurrentBankId;
			cardopen_kaihuyinhang.setText(bankName);
			
		}
	}
	/**
	 * Takes a View so it fits a click-handler signature. The area picker reports its choice back
	 * through the "updatecityaddress" event, not through a result.
	 */
	public void showCityDialog(View view) {
		Intent intent = new Intent(CardBindActivity.this, LocalAreaWheelDialog.class);
		startActivity(intent);
	}
	
	/**
	 * Bank names from the last successful getBankInf call, in server order, passed to the bank
	 * picker.
	 */
	private String[] mBankDatas;
	private String mCurrentBankName = "";
	private String mCurrentBankId = "";
    private String bankName;
	private String bankId;
	/**
	 * Replaced by the "data" array on each successful bank fetch.
	 */
	private JSONArray mBankArr = new JSONArray();
	private TimeCount time;
	/**
	 * Fetches the bank list from the server on every call before the picker opens, so the list is
	 * never cached between clicks.
	 */
	public void showYinHangDialog(View view) {
		getBackData();
	}
	
	/**
	 * Posts for the bank list. On retCode "0", each element's "bankname" is copied into mBankDatas
	 * in order and the array is passed as the "mBankDatas" extra to SelBankWheelDialog. The choice
	 * returns through the "updateselbank" event. A missing "data" array throws JSONException and
	 * shows the failure toast.
	 */
	private void getBackData(){
		String url = myapp.getIpaddress() + "/customize/control/getBankInf;"
				   + "jsessionid=" + myapp.getSessionId();

		RequestParams params = new RequestParams();
		params.put("sessionId", myapp.getSessionId());
		params.put("accesstoken", myapp.getAccesstoken());
		WxhAsyncHttpClient.post(url, params,
				new TextHttpResponseHandler() {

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
							final String responseString) {
						try {
							hideProgressDialog();
							JSONObject jsonData = new JSONObject(responseString);
							String code = jsonData.optString("retCode");
							String msg = jsonData.optString("msg");
							
							if ("0".equals(code)) {
								mBankArr = jsonData.getJSONArray("data");
								if(null != mBankArr){
									mBankDatas = new String[mBankArr.length()];
									for(int i=0;i<mBankArr.length();i++){
										JSONObject obj = (JSONObject)mBankArr.get(i);
										mBankDatas[i] = obj.getString("bankname");
									}
								}
								Intent intent = new Intent(CardBindActivity.this, SelBankWheelDialog.class);
								intent.putExtra("mBankDatas", mBankDatas);
								startActivity(intent);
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
	/**
	 * Fixed name returned for the base class to identify this screen.
	 */
	@Override
	public String getActivityName() {
		return "CardBindActivity";
	}
}
