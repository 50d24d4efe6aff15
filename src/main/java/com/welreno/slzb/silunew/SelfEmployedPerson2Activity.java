/*
 * Collects a self-employed operator's details and a handwritten signature image, then posts them
 * to a registration endpoint; a separate flow posts ID card photos and broadcasts EventBus refresh
 * events. Pictures come from CameraActivity, or from the gallery followed by a uCrop step.
 * currImgId is recorded when the photo menu opens; it sets the type requested from the camera and
 * decides which of four image slots a crop result fills. Each slot's file path is kept both as the
 * view's tag and in a field that survives recreation. A custom keyboard is bound to the ID number
 * field: it is shown on touch, hidden on focus loss, and closed by back before the screen can
 * finish.
 */
package com.welreno.slzb.silunew;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.inputmethodservice.KeyboardView;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welreno.slzb.R;
import com.welreno.slzb.product.BaseProductShareActivity;
import com.welreno.slzb.shopingcart.CameraActivity;
import com.welreno.slzb.tab.LogUtils;
import com.welreno.slzb.user.GiftCardSuccActivity;
import com.welreno.slzb.util.WxhAsyncHttpClient;
import com.welreno.slzb.util.dialog.PhotoMenuDialog;
import com.welreno.slzb.util.dialog.ShareIdentifyDialog;
import com.welreno.slzb.util.dialog.WxhTwoButonDialog;
import com.welreno.slzb.util.event.Event;
import com.welreno.slzb.util.file.FileUtils;
import com.welreno.slzb.util.widget.ClearEditText;
import com.welreno.slzb.util.widget.CustomKeyboard;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.yalantis.ucrop.UCrop;

import de.greenrobot.event.EventBus;

import java.io.File;

import net.tsz.afinal.annotation.view.ViewInject;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个体户信息
 */
public class SelfEmployedPerson2Activity extends BaseProductShareActivity {

	/**
	 * View fields are filled from layout ids through ViewInject; initView reads them right after
	 * setContentView, so binding must be complete by then.
	 */
	@ViewInject(id = R.id.head_title_txt)
	TextView mTitleTv;
	@ViewInject(id = R.id.name_tip)
	TextView mNameTipTv;
	@ViewInject(id = R.id.modify_ll)
	LinearLayout mModifyLl;
	@ViewInject(id = R.id.status_img)
	ImageView mStatusImg;
	@ViewInject(id = R.id.status_title_tv)
	TextView mStatusTitleTv;
	@ViewInject(id = R.id.status_tip_tv)
	TextView mStatusTipTv;
	@ViewInject(id = R.id.upload_ll)
	LinearLayout mUploadLl;
	@ViewInject(id = R.id.card_front_iv)
	ImageView mFrontImg;
	@ViewInject(id = R.id.front_tip_tv)
	TextView mFrontTipTv;
	@ViewInject(id = R.id.card_reverse_iv)
	ImageView mReverseImg;
	@ViewInject(id = R.id.reverse_tip_tv)
	TextView mReverseTipTv;
	/**
	 * ID number field that gets the custom keyboard instead of the system input method.
	 */
	@ViewInject(id = R.id.edit_shenfenzheng)
	ClearEditText edit_shenfenzheng;
	@ViewInject(id = R.id.save_btn)
	Button mSaveBtn;
	@ViewInject(id = R.id.share_ll)
	LinearLayout mShareLl;

	//经营者身份信息录入
	@ViewInject(id = R.id.edit_jingyingzhe)
	ClearEditText edit_jingyingzhe;
	@ViewInject(id = R.id.edit_jingyingzhedianhua)
	ClearEditText edit_jingyingzhedianhua;
	@ViewInject(id = R.id.edit_jingyingzhezhusuo)
	ClearEditText edit_jingyingzhezhusuo;
	@ViewInject(id = R.id.edit_jingyingfanwei)
	TextView edit_jingyingfanwei;
	@ViewInject(id = R.id.edit_lianxirenxingming)
	ClearEditText edit_lianxirenxingming;
	@ViewInject(id = R.id.edit_lianxirendianhua)
	ClearEditText edit_lianxirendianhua;
	@ViewInject(id = R.id.jyz_mianguan_iv)
	ImageView jyz_mianguan_iv;
	@ViewInject(id = R.id.jyz_mianguan_tip_tv)
	TextView jyz_mianguan_tip_tv;
	@ViewInject(id = R.id.edit_zuzhixingshi)
	ClearEditText edit_zuzhixingshi;
	@ViewInject(id = R.id.edit_zihao)
	ClearEditText edit_zihao;
	@ViewInject(id = R.id.upload_qianming_btn)
	Button upload_qianming_btn;
	@ViewInject(id = R.id.upload_qianming_img)
	ImageView upload_qianming_img;
	/**
	 * show_lay and add_lay are swapped by getData: the entry form is hidden and show_lay is filled
	 * with the server's stored values.
	 */
	@ViewInject(id = R.id.show_lay)
	LinearLayout show_lay;
	@ViewInject(id = R.id.add_lay)
	LinearLayout add_lay;
	/**
	 * Read-only display fields filled by getData from the first record the server returns.
	 */
	@ViewInject(id = R.id.tv_jingyingzhexingming)
	ClearEditText tv_jingyingzhexingming;
	@ViewInject(id = R.id.tv_jingyingfanwei)
	ClearEditText tv_jingyingfanwei;
	@ViewInject(id = R.id.tv_lianxirenxingming)
	ClearEditText tv_lianxirenxingming;
	@ViewInject(id = R.id.tv_lianxirendianhua)
	ClearEditText tv_lianxirendianhua;
	@ViewInject(id = R.id.tv_yingyezhizhao)
	ClearEditText tv_yingyezhizhao;

	/**
	 * Created in initView; back handling, the photo menu, sharing and getData all call it, so none
	 * of them may run before initView.
	 */
	private CustomKeyboard mCustomKeyboard;
	@ViewInject(id = R.id.customKeyboard)
	KeyboardView keyboardView;
	//上次拍摄或选取的图片控件id
	private int currImgId;

	/**
	 * Kept so onDestroy can dismiss a menu that is still showing.
	 */
	PhotoMenuDialog photoDialog;

	//拍照、选取图片
	public static final int TAKE_PHOTO = 1;
	//订单上传成功
	public static final int UPLOAD_SUCC = 2;
	//从相册中选取图片
	private static final int SELECT_PICTURE = 3;

	/**
	 * Sent as operatetag by uploadInfo and used there to choose which refresh events to post; two
	 * fixed values skip the ID photo upload entirely.
	 */
	private String mTag;
	/**
	 * Non-empty only for a re-upload; "refuse" and "wait" each pick a status icon and texts in
	 * initView.
	 */
	private String mStatus;
	private String mName;
	/**
	 * Front and reverse photo paths, used when the image view's tag is empty, as after recreation.
	 */
	private String mFrontPath;
	private String mReversePath;
	private String mIdentCode;
	private String mAddressId;
	private String mIdentifyId;
	/**
	 * With a non-empty mUrl this shows the share row, and in uploadInfo a non-empty value selects
	 * the order-related events.
	 */
	private String mOrderId;
	private String mType;
	private String mUrl;
	private String mTitle;
	private String mDesc;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Restored before the views exist because camera and crop results can arrive in a
		// recreated activity. currImgId decides which slot a result fills, and the saved paths are
		// the fallback when view tags are gone.
		if (null != savedInstanceState){
			currImgId = savedInstanceState.getInt("currImgId");
			mFrontPath = savedInstanceState.getString("frontPath");
			mReversePath = savedInstanceState.getString("reversePath");
			mQianMingPath = savedInstanceState.getString("qianmingPath");
		}
		// initIntent must run before initView, which reads the status, tag, prefill values and
		// share fields it stores.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_self_employed_person2);
		initIntent();
		initView();
	}

	private Uri imageUriFromCamera;

	/**
	 * Operator phone, name and address from the launching intent, copied into the editable fields
	 * by initView.
	 */
	private String phone;
	private String name;
	private String address;
	private String businessname;
	private String identno;
	private String linkphone;

	/**
	 * Any missing extra leaves its field null; later checks use TextUtils.isEmpty or compare a
	 * literal with equals, so null behaves like an empty value.
	 */
	private void initIntent( ) {
		Intent intent = getIntent();
		phone = intent.getStringExtra("phone");
		name = intent.getStringExtra("name");
		address = intent.getStringExtra("address");
		mTag = intent.getStringExtra("tag");
		mStatus = intent.getStringExtra("status");
		mIdentCode = intent.getStringExtra("code");
		mAddressId = intent.getStringExtra("addressId");
		mIdentifyId = intent.getStringExtra("identifyId");
		mOrderId = intent.getStringExtra("orderId");
		mUrl = intent.getStringExtra("shareUrl");
		mTitle = intent.getStringExtra("shareTitle");
		mDesc = intent.getStringExtra("shareDesc");
	}

	/**
	 * Posts the session and profile ids to the bound-business query. On retCode "0" it takes
	 * element 0 of data and switches the screen to read-only display; on any other code it sets
	 * mTag to "add" for a later uploadInfo.
	 */
	private void getData() {
		// The session id goes both into the URL path as jsessionid and into the form as sessionId.
		String url = myapp.getIpaddress() + "/customize/control/getPersonBindbssiness2;jsessionid=" + myapp.getSessionId();
		RequestParams result = new RequestParams();
		result.put("sessionId", myapp.getSessionId());
		result.put("pfid", myapp.getPfprofileId());
		result.put("accesstoken", myapp.getAccesstoken());
		LogUtils.e("result", result.toString() + "&mTag" + mTag);
		// The handler is created on the UI thread, so loopj delivers onStart, onFailure and
		// onSuccess there, and the callbacks touch views directly.
		WxhAsyncHttpClient.post(url, result, new TextHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				showProgressDialog();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				makeText("请求失败，请稍后重试");
				hideProgressDialog();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				try {
					// Hidden before parsing so that a JSONException cannot leave the progress
					// dialog on screen.
					hideProgressDialog();
					JSONObject jsonObject = new JSONObject(responseString);
					String retCode = jsonObject.optString("retCode");
					String msg = jsonObject.optString("msg");
					if ("0".equals(retCode)) {

						// A missing data key, an empty array (get(0) throws) or any missing field
						// key raises JSONException, which is caught below and leaves the form
						// unchanged.
						JSONArray jsonArray = jsonObject.getJSONArray("data");
						JSONObject object = (JSONObject) jsonArray.get(0);
						if(object != null){
							String businesscode = object.getString("businesscode");
							String businessname = object.getString("businessname");
							String linkman = object.getString("linkman");
							String linkphone = object.getString("linkphone");
							String zhizhao = object.getString("zhizhao");
							String taxnumber = object.getString("taxnumber");

							// Hides the entry form, the save button and the keyboard, then shows
							// the stored values. taxnumber goes to the licence field, businessname
							// to the operator name and businesscode to the scope.
							add_lay.setVisibility(View.GONE);
							mSaveBtn.setVisibility(View.GONE);
							mCustomKeyboard.hideKeyboard();
							show_lay.setVisibility(View.VISIBLE);

							tv_yingyezhizhao.setText(taxnumber);
							tv_jingyingzhexingming.setText(businessname);
							tv_jingyingfanwei.setText(businesscode);
							tv_lianxirendianhua.setText(linkphone);
							tv_lianxirenxingming.setText(linkman);
						}

					} else {
						// Any non-zero code is treated as having no stored record, so the next
						// uploadInfo sends "add" as operatetag.
						mTag = "add";
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	//初始化view
	private void initView() {

		mTitleTv.setText("个体户信息");

		//状态不为空，说明是重新上传的情况
		if (!TextUtils.isEmpty(mStatus)){
			mModifyLl.setVisibility(View.VISIBLE);
			mSaveBtn.setVisibility(View.GONE);
			if ("refuse".equals(mStatus)){
				mStatusImg.setImageResource(R.mipmap.icon_uploaded_error);
				mStatusTitleTv.setText("身份证照片审核未通过～");
				mStatusTipTv.setText(getString(R.string.upload_error_tip));
			}else if ("wait".equals(mStatus)){
				mStatusImg.setImageResource(R.mipmap.icon_uploaded_check);
				mStatusTitleTv.setText("身份证照片已上传 待审核～");
				mStatusTipTv.setText(getString(R.string.upload_checking_tip));
			}

		} else if ("addA-1-B-1-C-5".equals(mTag) || "addA-1-B-3-C-5".equals(mTag)){
		}else {
			mUploadLl.setVisibility(View.GONE);
		}

		edit_jingyingzhe.setText(name);
		edit_jingyingzhedianhua.setText(phone);
		edit_jingyingzhezhusuo.setText(address);

		//有订单id和分享链接才显示
		if (!TextUtils.isEmpty(mOrderId) && !TextUtils.isEmpty(mUrl)){
			mShareLl.setVisibility(View.VISIBLE);
		}

		// The keyboard types into edit_shenfenzheng and starts hidden until the field is touched.
		mCustomKeyboard = new CustomKeyboard(this, keyboardView, edit_shenfenzheng);
		mCustomKeyboard.hideKeyboard();
		// Returns false so the EditText still handles the touch itself, placing the cursor and
		// taking focus.
		edit_shenfenzheng.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				closeInputMethod();
				mCustomKeyboard.showKeyboard();
				return false;
			}
		});
		// When the Next action fires from this field, the custom keyboard opens and focus is
		// forced back onto the field. Returning true consumes the action so focus does not move
		// on.
		edit_shenfenzheng.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_NEXT){
					closeInputMethod();
					mCustomKeyboard.showKeyboard();
					edit_shenfenzheng.setFocusableInTouchMode(true);
					edit_shenfenzheng.setFocusable(true);
					edit_shenfenzheng.requestFocus();
					return true;
				}
				return false;
			}
		});
		// Losing focus hides the keyboard so it does not stay over other fields.
		edit_shenfenzheng.setMyOnFocusChangeListener(new ClearEditText.MyOnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus == false)
					mCustomKeyboard.hideKeyboard();
			}
		});
		// The signature button passes itself, so currImgId becomes upload_qianming_btn, not the id
		// of the image view that later shows the result.
		upload_qianming_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showPhotoMenuDialog(v);
			}
		});

	}

	//保存上一次上传的图片
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Keys must match the ones read in onCreate. currImgId, the front and reverse paths and
		// mQianMingPath are kept.
		outState.putInt("currImgId", currImgId);
		outState.putString("frontPath", mFrontPath);
		outState.putString("reversePath", mReversePath);
		outState.putString("qianmingPath", mQianMingPath);
		super.onSaveInstanceState(outState);
	}


	/**
	 * Registers the business. It sends the operator phone, address and signature file, finishes on
	 * retCode "0", and opens the error dialog on "1066".
	 */
	public void upload(View view){

		String url = myapp.getIpaddress() + "/customize/control/registerSmallPrivateBusiness;jsessionid=" + myapp.getSessionId();
		// Parameters are added to the application's shared curParams object rather than a new one.
		// Whatever it already holds is sent too, and the entries added here stay in it afterwards.
		RequestParams params = myapp.curParams;
		params.put("sessionId", myapp.getSessionId());

		params.put("accesstoken", myapp.getAccesstoken());
		params.put("apitag", "");
		params.put("jyphone", edit_jingyingzhedianhua.getText().toString());
		params.put("zhusuo", edit_jingyingzhezhusuo.getText().toString());

		try {

			// The view tag is preferred; mQianMingPath covers a recreated activity whose tag was
			// lost. No path at all stops the upload with a prompt.
			String path = (String) upload_qianming_img.getTag();
			if (TextUtils.isEmpty(path)) {
				path = mQianMingPath;
			}
			if (TextUtils.isEmpty(path)){
				makeText("请添加您的手写签名");
				return;
			}
			// RequestParams.put with a File throws FileNotFoundException for a missing file, and
			// the catch turns that into the same signature prompt.
			File file = new File(path);
			params.put("qianmingImg", file);

		} catch (Exception e) {
			e.printStackTrace();
			makeText("请添加您的手写签名");
			return;
		}

		LogUtils.e("result", params.toString() + "&mTag" + mTag);
		WxhAsyncHttpClient.post(url, params, new TextHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				showProgressDialog();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				makeText("请求失败，请稍后重试");
				hideProgressDialog();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				try {
					hideProgressDialog();
					JSONObject jsonObject = new JSONObject(responseString);
					String retCode = jsonObject.optString("retCode");
					String msg = jsonObject.optString("msg");
					// "0" closes the screen; "1066" offers a retry dialog with the server message;
					// any other code shows the message only if it is non-empty.
					if ("0".equals(retCode)) {
						finish();
					} else if("1066".equals(retCode)){
						showErrorDialog(msg);
					} else {
						if(!TextUtils.isEmpty(msg)) {
							makeText(msg);
						}
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});

	}

	//上传身份证信息到服务器
	public void uploadInfo(){
		// Builds a fresh RequestParams, unlike upload, so only the values put here are sent.
		String url = myapp.getIpaddress() + "/customize/control/bingCustomsClearanceCert;jsessionid=" + myapp.getSessionId();
		RequestParams params = new RequestParams();
		params.put("sessionId", myapp.getSessionId());
		params.put("pfid", myapp.getPfprofileId());
		params.put("operatetag", mTag);
		params.put("accesstoken", myapp.getAccesstoken());

		// Outside the two fixed tags, both ID sides are required. Each path comes from the view
		// tag or, if that is empty, the saved field, and the file must exist. For example, after
		// recreation the tags are empty, so the restored mFrontPath is checked instead.
		if (!"addA-1-B-1-C-5".equals(mTag) && !"addA-1-B-3-C-5".equals(mTag)){
			try {
				String frontPath = (String) mFrontImg.getTag();
				if (TextUtils.isEmpty(frontPath)) {
					frontPath = mFrontPath;
				}
				String reversePath = (String) mReverseImg.getTag();
				if (TextUtils.isEmpty(reversePath)) {
					reversePath = mReversePath;
				}

				if (TextUtils.isEmpty(frontPath)){
					makeText("请添加您的身份证头像面");
					return;
				}
				File frontImg = new File(frontPath);
				if (!frontImg.exists()){
					makeText("请添加您的身份证头像面");
					return;
				}
				if (TextUtils.isEmpty(reversePath)){
					makeText("请添加您的身份证国徽面");
					return;
				}
				File oppositeImg = new File(reversePath);
				if (!oppositeImg.exists()){
					makeText("请添加您的身份证国徽面");
					return;
				}
				// Files are attached only after both sides pass, so a failed check sends nothing.
				params.put("frontImg", frontImg);
				params.put("oppositeImg", oppositeImg);
			} catch (Exception e) {

			}
		}

		LogUtils.e("result", params.toString());
		WxhAsyncHttpClient.post(url, params, new TextHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				showProgressDialog();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				makeText("请求失败，请稍后重试");
				hideProgressDialog();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				try {
					hideProgressDialog();
					JSONObject jsonObject = new JSONObject(responseString);
					String retCode = jsonObject.optString("retCode");
					String msg = jsonObject.optString("msg");
					JSONObject jsonData = jsonObject.optJSONObject("data");
					// On success the events depend on the context. A non-empty order id posts
					// order events. Otherwise mTag chooses identity or address refreshes, and
					// mAddressId chooses between a refreshClearance event that carries it and an
					// editClearance event.
					if ("0".equals(retCode)) {
						if (!TextUtils.isEmpty(mOrderId)){
							if ("order_pick".equals(mType)){
								Event.UploadIdentifyEvent event = new Event.UploadIdentifyEvent("refreshIdentityList");
								event.setIdentityId(jsonData.optString("pkid"));
								EventBus.getDefault().post(event);
							}else{
								Event.OrderListEvent event = new Event.OrderListEvent();
								event.setTag("refreshData");
								EventBus.getDefault().post(event);
								EventBus.getDefault().post(new Event.UploadIdentifyEvent("refreshOrderDetail"));
							}
						}else {
							if ("update".equals(mTag)){
								Event.UploadIdentifyEvent event = new Event.UploadIdentifyEvent("address_pick");
								event.setIdentityId(jsonData.optString("pkid"));
								event.setStatus(jsonData.optString("status"));
								EventBus.getDefault().post(event);
							}else if ("listupdate".equals(mTag)){
								Event.UploadIdentifyEvent event = new Event.UploadIdentifyEvent("refreshIdentityList");
								EventBus.getDefault().post(event);
							}else if ("addB-1-C-5-1".equals(mTag)){
								Event.UploadIdentifyEvent event = new Event.UploadIdentifyEvent("refreshIdentityList");
								event.setIdentityId(jsonData.optString("pkid"));
								EventBus.getDefault().post(event);
							}
							// These two tags also make the delivery address list reload.
							if ("addB-1-C-5-2".equals(mTag) || "update".equals(mTag)){
								//刷新快递地址的数据
								EventBus.getDefault().post(new Event.DeliveryAddressEvent("loadAddressData"));
							}
							//更新申请通关页面
							if (!TextUtils.isEmpty(mAddressId)){
								Event.UploadIdentifyEvent event = new Event.UploadIdentifyEvent("refreshClearance");
								//快递地址的id或提单地址的id
								event.setAddressId(mAddressId);
								if ("addB-1-C-5-2".equals(mTag)){
								}
								event.setIdentityId(jsonData.optString("pkid"));
								event.setStatus(jsonData.optString("status"));
								EventBus.getDefault().post(event);
							}else {
								Event.UploadIdentifyEvent event = new Event.UploadIdentifyEvent("editClearance");
								event.setIdentityId(jsonData.optString("pkid"));
								event.setStatus(jsonData.optString("status"));
								EventBus.getDefault().post(event);
							}
						}
						//进入审核成功界面
						Intent intent = new Intent(SelfEmployedPerson2Activity.this, GiftCardSuccActivity.class);
						intent.putExtra("type", "upload_selfemployed");
						startActivity(intent);
						finish();
					} else {
						if(!TextUtils.isEmpty(msg)) {
							makeText(msg);
						}
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Closes the custom keyboard first so it is not left open behind the menu. The clicked view's
	 * id is stored in currImgId, which later decides both the camera type and the slot a cropped
	 * image fills.
	 */
	public void showPhotoMenuDialog(View v){
		if (mCustomKeyboard.isShowKeyboard()) {
			mCustomKeyboard.hideKeyboard();
		}
		currImgId = v.getId();
		photoDialog = new PhotoMenuDialog(this, true);
		photoDialog.setClicklistener(new PhotoMenuDialog.ClickListenerInterface() {
			@Override
			public void doTake() {
				take();
			}

			@Override
			public void doPick() {
				pick();
			}
		});
		photoDialog.show();
	}

	//身份证照片需要重新上传
	public void reUpload(View view) {
		WxhTwoButonDialog dialog = new WxhTwoButonDialog(this, "uploadIdentify");
		dialog.setCallBack(new WxhTwoButonDialog.WxhButtonCallBack() {
			@Override
			public void rightOnClick() {
				Intent intent = new Intent(SelfEmployedPerson2Activity.this, SelfEmployedPerson2Activity.class);
				intent.putExtra("tag", mTag);
				intent.putExtra("code", mIdentCode);
				intent.putExtra("addressId", mAddressId);
				intent.putExtra("identifyId", mIdentifyId);
				intent.putExtra("orderId", mOrderId);
				intent.putExtra("shareUrl", mUrl);
				intent.putExtra("shareTitle", mTitle);
				intent.putExtra("shareDesc", mDesc);
				startActivity(intent);
				finish();
			}
			@Override
			public void leftOnClick() {
			}
		});
		dialog.show();
	}

	//审核错误之后弹出的dialog，选择取消或重新上传
	public void showErrorDialog(String msg) {
		//防止dialog引起窗口泄露
		if (isFinishing()){
			return;
		}
		// The left button retries through uploadInfo; the right button only closes the dialog.
		WxhTwoButonDialog dialog = new WxhTwoButonDialog(this, "wrongIdentify", msg);
		dialog.setCallBack(new WxhTwoButonDialog.WxhButtonCallBack() {
			@Override
			public void rightOnClick() {
			}
			@Override
			public void leftOnClick() {
				uploadInfo();
			}
		});
		dialog.show();
	}

	/**
	 * Share parameters are set from the intent's title, description and link before the dialog
	 * opens, so either target uses them.
	 */
	public void showShareDialog(View view) {
		if (mCustomKeyboard.isShowKeyboard()) {
			mCustomKeyboard.hideKeyboard();
		}
		setShareParam(this, mTitle, mDesc, mUrl, "");
		ShareIdentifyDialog dialog = new ShareIdentifyDialog(this);
		dialog.setOnShareListener(new ShareIdentifyDialog.ShareListener() {
			@Override
			public void shareToQQ() {
				shareQQ();
			}
			@Override
			public void shareToWeChat() {
				shareWechat("微信好友");
			}
		});
		dialog.show();
	}

	//拍照
	public void take(){
		// The type extra is derived from currImgId. onActivityResult matches the returned type
		// against these same four strings, so an id outside them sends no type and fills no slot.
		Intent intent = new Intent(this, CameraActivity.class);
		if (currImgId == R.id.card_front_iv){
			intent.putExtra("type", "front");
		}else if (currImgId == R.id.card_reverse_iv){
			intent.putExtra("type", "reverse");
		}else if(currImgId == R.id.jyz_mianguan_iv){
			intent.putExtra("type", "mianguan");
		}else if (currImgId == R.id.upload_qianming_btn){
			intent.putExtra("type", "qianming");
		}

		startActivityForResult(intent, TAKE_PHOTO);

	}

	//从相册选取
	public void pick(){
		// A picked image is not shown directly: onActivityResult passes its Uri to startCrop, and
		// only the crop result fills a slot.
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		startActivityForResult(intent, SELECT_PICTURE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK){
			if (requestCode == TAKE_PHOTO){
				String path = data.getStringExtra("path");
				String type = data.getStringExtra("type");
				if ("front".equals(type) && !TextUtils.isEmpty(path)){
					mFrontImg.setTag(path);
					mFrontTipTv.setVisibility(View.VISIBLE);
					mFrontPath = path;
					ImageLoader.getInstance().displayImage("file://" + path, mFrontImg);
				} else if ("reverse".equals(type) && !TextUtils.isEmpty(path)){
					mReverseImg.setTag(path);
					mReverseTipTv.setVisibility(View.VISIBLE);
					mReversePath = path;
					ImageLoader.getInstance().displayImage("file://" + path, mReverseImg);
				}else if ("mianguan".equals(type) && !TextUtils.isEmpty(path)){
					jyz_mianguan_iv.setTag(path);
					jyz_mianguan_tip_tv.setVisibility(View.VISIBLE);
					mMianGuanPath = path;
					ImageLoader.getInstance().displayImage("file://" + path, jyz_mianguan_iv);
				}else if ("qianming".equals(type) && !TextUtils.isEmpty(path)){
					upload_qianming_img.setTag(path);
					upload_qianming_img.setVisibility(View.VISIBLE);
					mQianMingPath = path;
					ImageLoader.getInstance().displayImage("file://" + path, upload_qianming_img);
				}
			}  else if (requestCode == UPLOAD_SUCC){
				// Forwards the identity id and status from the launched screen to this screen's
				// caller, then closes.
				Intent intent = new Intent();
				String pkid = data.getStringExtra("identifyId");
				String status = data.getStringExtra("status");
				intent.putExtra("identifyId", pkid);
				intent.putExtra("status", status);
				setResult(RESULT_OK, intent);
				finish();
			} else if (requestCode == SELECT_PICTURE){
				// A picker result without a data Uri cannot be cropped, so only a prompt is shown.
				if (data.getData() != null) {
					Uri uri = data.getData();
					startCrop(uri);

				} else {
					makeText("图片路径不存在");
				}
			} else if (requestCode == UCrop.REQUEST_CROP){
				handleCropResult(data);
			}
		}
		if (resultCode == UCrop.RESULT_ERROR) {
			handleCropError(data);
		}
	}


	/**
	 * 根据图片的名称返回图片uri
	 *
	 * @param imgName
	 *            存储在本地的图片名称
	 * @return uri
	 */
	public static Uri getImageStreamFromExternal(String imgName) {
		File storageDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		File imageFile = new File(storageDirectory, imgName);
		if (imageFile.exists()) {
			return Uri.fromFile(imageFile);
		}
		return null;
	}

	/**
	 * 通过uri获取文件的绝对路径
	 */
	@SuppressWarnings("deprecation")
	public static String getRealPathFromUri(final Context context, final Uri uri) {
		Cursor cursor = null;
		try {
			String[] proj = { MediaStore.Images.Media.DATA };
			cursor = context.getContentResolver().query(uri, proj, null, null, null);
			int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			cursor.moveToFirst();
			return cursor.getString(column_index);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

	}

	//裁剪图片
	private void startCrop(@NonNull Uri uri) {
		UCrop.Options options = new UCrop.Options();
		options.setCompressionFormat(Bitmap.CompressFormat.JPEG);
		options.setCompressionQuality(90);
		options.setFreeStyleCropEnabled(false);
		options.setToolbarColor(ContextCompat.getColor(SelfEmployedPerson2Activity.this, R.color.black));
		options.setCropGridColumnCount(0);
		options.setCropGridRowCount(0);
		options.getOptionBundle().putBoolean("com.yalantis.ucrop.ExtraCropBgVisible", true);
		FileUtils fileUtils = new FileUtils();
		String imageType = "";
		if (currImgId == R.id.card_front_iv){
			imageType = "front";
			options.getOptionBundle().putInt("com.yalantis.ucrop.ExtraCropBgType", 0);
		} else if (currImgId == R.id.card_reverse_iv){
			imageType = "reverse";
			options.getOptionBundle().putInt("com.yalantis.ucrop.ExtraCropBgType", 1);
		}else if (currImgId==R.id.jyz_mianguan_iv){
			imageType = "mianguan";
			options.getOptionBundle().putInt("com.yalantis.ucrop.ExtraCropBgType", 2);
		}else if (currImgId==R.id.upload_qianming_btn){
			imageType = "qianming";
			options.getOptionBundle().putInt("com.yalantis.ucrop.ExtraCropBgType", 3);
		}
		// One output file per slot, such as "front_photo.jpg" for the front side. Deleting it
		// first gives uCrop a fresh target, and a second crop for the same slot replaces the
		// earlier image at the same path.
		File file = new File(fileUtils.getImagePath(), imageType + "_photo" + ".jpg");
		if (file.exists()){
			file.delete();
		}
		// The portrait photo slot uses 3:4 capped at 600x800; every other slot uses 4:3 capped at
		// 800x600.
		if(currImgId==R.id.jyz_mianguan_iv){
			UCrop.of(uri, Uri.fromFile(file)).
					withAspectRatio(3f, 4f).
					withMaxResultSize(600, 800).
					withOptions(options).start(SelfEmployedPerson2Activity.this);
		}
		else {
			UCrop.of(uri, Uri.fromFile(file)).
					withAspectRatio(4f, 3f).
					withMaxResultSize(800, 600).
					withOptions(options).start(SelfEmployedPerson2Activity.this);
		}

	}

	/**
	 * Turns uCrop's output Uri into a file path and fills the slot chosen by currImgId in the same
	 * way as a camera result. The signature image view is also made visible. A null Uri or empty
	 * path leaves every slot unchanged and shows a prompt.
	 */
	private void handleCropResult(@NonNull Intent result) {
		final Uri resultUri = UCrop.getOutput(result);
		if (resultUri != null) {
			String filePath = com.yalantis.ucrop.util.FileUtils.getPath(this, resultUri);
			if (!TextUtils.isEmpty(filePath)) {
				if (currImgId == R.id.card_front_iv) {
					mFrontImg.setTag(filePath);
					mFrontPath = filePath;
					mFrontTipTv.setVisibility(View.VISIBLE);
					ImageLoader.getInstance().displayImage("file://" + filePath, mFrontImg);
				} else if (currImgId == R.id.card_reverse_iv) {
					mReverseImg.setTag(filePath);
					mReversePath = filePath;
					mReverseTipTv.setVisibility(View.VISIBLE);
					ImageLoader.getInstance().displayImage("file://" + filePath, mReverseImg);
				}else if (currImgId == R.id.jyz_mianguan_iv) {
					jyz_mianguan_iv.setTag(filePath);
					mMianGuanPath = filePath;
					jyz_mianguan_tip_tv.setVisibility(View.VISIBLE);
					ImageLoader.getInstance().displayImage("file://" + filePath, jyz_mianguan_iv);
				}else if (currImgId == R.id.upload_qianming_btn) {
					upload_qianming_img.setTag(filePath);
					upload_qianming_img.setVisibility(View.VISIBLE);
					mQianMingPath = filePath;
					ImageLoader.getInstance().displayImage("file://" + filePath, upload_qianming_img);
				} 
			} else {
				makeText("图片路径获取失败");
			}
		} else {
			makeText("裁剪图片获取失败");
		}
	}

	/**
	 * Shows the crop error's own message, or a generic failure text when uCrop supplies no
	 * Throwable.
	 */
	private void handleCropError(@NonNull Intent result) {
		final Throwable cropError = UCrop.getError(result);
		if (cropError != null) {
			makeText(cropError.getMessage());
		} else {
			makeText("裁剪失败");
		}
	}

	@Override
	public void onBackPressed() {
		if (mCustomKeyboard.isShowKeyboard()) {
			mCustomKeyboard.hideKeyboard();
		} else {
			this.finish();
		}
	}


	@Override
	public void onDestroy() {
		// A photo menu still showing is dismissed before the window is destroyed.
		if (photoDialog != null && photoDialog.isShowing()){
			photoDialog.dismiss();
		}
		super.onDestroy();
	}

	private String mMianGuanPath;
	/**
	 * Signature path, used by upload when the image's tag is empty; it is saved and restored with
	 * the instance state.
	 */
	private String mQianMingPath;//签名图片的路径


	private void closeInputMethod() {
	}

	@Override
	public String getActivityName() {
		return "SelfEmployedPersonActivity";
	}

}
