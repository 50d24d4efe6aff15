/*
 * Collects the first page of a self-employed person's details: contact name, ID number and five
 * picked values (ethnicity, political status, education, occupation status, gender). onCreate
 * builds the two gender options locally and calls getSelData, which fetches the other four option
 * lists from a server dictionary. Only that request's success callback calls initView, which wires
 * the custom ID keyboard and the picker dialogs. upload checks the fields in a fixed order, stores
 * the request params and the name on the shared myapp object, and then opens the second page.
 */
package com.welreno.slzb.silunew;

import android.content.Intent;
import android.inputmethodservice.KeyboardView;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.welreno.slzb.R;
import com.welreno.slzb.dataobject.SiluProfessionObj;
import com.welreno.slzb.product.BaseProductShareActivity;
import com.welreno.slzb.util.MyUtils;
import com.welreno.slzb.util.WxhAsyncHttpClient;
import com.welreno.slzb.util.dialog.SiluSelectProfessionDialog;
import com.welreno.slzb.util.widget.ClearEditText;
import com.welreno.slzb.util.widget.CustomKeyboard;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;

import net.tsz.afinal.annotation.view.ViewInject;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个体户信息(第一页)
 */
public class SelfEmployedPersonNew1Activity extends BaseProductShareActivity {

    @ViewInject(id = R.id.break_img)
    ImageView break_img;
    @ViewInject(id = R.id.head_title_txt)
    TextView mTitleTv;

    @ViewInject(id = R.id.edit_lianxirenxingming)
    ClearEditText edit_lianxirenxingming;//联系人姓名
    @ViewInject(id = R.id.edit_shenfenzheng)
    ClearEditText edit_shenfenzheng;//身份证号
    @ViewInject(id = R.id.edit_minzu)
    TextView edit_minzu;//民族
    @ViewInject(id = R.id.edit_xingbie)
    TextView edit_xingbie;//性别
    @ViewInject(id = R.id.edit_zhengzhimianmao)
    TextView edit_zhengzhimianmao;//政治面貌
    @ViewInject(id = R.id.edit_wenhuachengdu)
    TextView edit_wenhuachengdu;//文化程度
    @ViewInject(id = R.id.edit_zhiyezhuangkuang)
    TextView edit_zhiyezhuangkuang;//职业状况

    /**
     * The keyboard view that CustomKeyboard drives for ID number entry, in place of the system
     * input method.
     */
    @ViewInject(id = R.id.customKeyboard)
    KeyboardView keyboardView;
    @ViewInject(id = R.id.save_btn)
    Button mSaveBtn;

    /**
     * Stays null until initView runs from the dictionary response, which is why onBackPressed
     * checks for null.
     */
    private CustomKeyboard mCustomKeyboard;//自定义键盘

    /**
     * Option lists behind the five pickers. The four server lists are filled only by appending in
     * getSelData. Gender is filled in onCreate.
     */
    private ArrayList<SiluProfessionObj> siluMZObjs = new ArrayList<>();
    private ArrayList<SiluProfessionObj> siluZZMMObjs = new ArrayList<>();
    private ArrayList<SiluProfessionObj> siluWHCDObjs = new ArrayList<>();
    private ArrayList<SiluProfessionObj> siluZYZKObjs = new ArrayList<>();
    private ArrayList<SiluProfessionObj> siluXBObjs = new ArrayList<>();

    /**
     * Code of the latest pick for each picker. Each is set only in its dialog callback, so it
     * stays null until the user picks.
     */
    private String curSelMZId;
    private String curSelZZMMId;
    private String curSelWHCDId;
    private String curSelZYZKId;
    private String curSelXBId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_self_employed_person_new1);
        // Gender options are built here with ids "1" and "2", because the dictionary loop in
        // getSelData routes no group into siluXBObjs.
        SiluProfessionObj obj1 = new SiluProfessionObj();
        obj1.id = "1";
        obj1.name = "男";
        SiluProfessionObj obj2 = new SiluProfessionObj();
        obj2.id = "2";
        obj2.name = "女";
        siluXBObjs.add(obj1);
        siluXBObjs.add(obj2);
        // The views get their title and listeners only when this request succeeds, because
        // initView is called from its callback.
        getSelData();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initView() {
        mTitleTv.setText("个体户信息");
        //设置自定义键盘
        mCustomKeyboard = new CustomKeyboard(this, keyboardView, edit_shenfenzheng);
        mCustomKeyboard.hideKeyboard();
        // Closes the system input method before showing the custom keyboard. Returning false lets
        // the touch still reach the field, so focus and the cursor behave as usual.
        edit_shenfenzheng.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                closeInputMethod();
                mCustomKeyboard.showKeyboard();
                return false;
            }
        });
        edit_shenfenzheng.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the "next" action is consumed (returns true) and moves focus onto the ID
                // field with the custom keyboard. Any other action falls through to default
                // handling.
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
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

        // Hides the custom keyboard once the ID field loses focus, so it does not stay over the
        // pickers.
        edit_shenfenzheng.setMyOnFocusChangeListener(new ClearEditText.MyOnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    mCustomKeyboard.hideKeyboard();
                }
            }
        });//身份证号

        // Each picker follows the same steps: hide the custom keyboard, open a dialog over its own
        // list, and in the callback store the code, show the name and dismiss. The dialog is final
        // so the anonymous listener can dismiss it.
        edit_minzu.setOnClickListener(new View.OnClickListener() {//民族
            @Override
            public void onClick(View v) {
                if (mCustomKeyboard.isShowKeyboard()) {
                    mCustomKeyboard.hideKeyboard();
                } // 隐藏键盘
                final SiluSelectProfessionDialog dialog = new SiluSelectProfessionDialog();
                // The list passed in holds whatever the response supplied. A dictionary group the
                // server did not return leaves the list empty.
                dialog.setInit(SelfEmployedPersonNew1Activity.this, myapp, siluMZObjs,
                        new SiluSelectProfessionDialog.OnIdentitySelectListener() {
                    @Override
                    public void onIdentitySelect(SiluProfessionObj obj) {
                        String id = obj.id;
                        String name = obj.name;
                        curSelMZId = id;
                        edit_minzu.setText(name);
                        dialog.dismiss();
                    }
                }, "选择民族");
                dialog.show(getFragmentManager(), "SiluSelectProfessionDialog");
            }
        });

        edit_zhengzhimianmao.setOnClickListener(new View.OnClickListener() {//政治面貌
            @Override
            public void onClick(View v) {
                if (mCustomKeyboard.isShowKeyboard()) {
                    mCustomKeyboard.hideKeyboard();
                } // 隐藏键盘
                final SiluSelectProfessionDialog dialog = new SiluSelectProfessionDialog();
                dialog.setInit(SelfEmployedPersonNew1Activity.this, myapp, siluZZMMObjs,
                        new SiluSelectProfessionDialog.OnIdentitySelectListener() {
                    @Override
                    public void onIdentitySelect(SiluProfessionObj obj) {
                        String id = obj.id;
                        String name = obj.name;
                        curSelZZMMId = id;
                        edit_zhengzhimianmao.setText(name);
                        dialog.dismiss();
                    }
                }, "选择政治面貌");
                dialog.show(getFragmentManager(), "SiluSelectProfessionDialog");
            }
        });

        edit_wenhuachengdu.setOnClickListener(new View.OnClickListener() {//文化程度
            @Override
            public void onClick(View v) {
                if (mCustomKeyboard.isShowKeyboard()) {
                    mCustomKeyboard.hideKeyboard();
                } // 隐藏键盘
                final SiluSelectProfessionDialog dialog = new SiluSelectProfessionDialog();
                dialog.setInit(SelfEmployedPersonNew1Activity.this, myapp, siluWHCDObjs,
                        new SiluSelectProfessionDialog.OnIdentitySelectListener() {
                    @Override
                    public void onIdentitySelect(SiluProfessionObj obj) {
                        String id = obj.id;
                        String name = obj.name;
                        curSelWHCDId = id;
                        edit_wenhuachengdu.setText(name);
                        dialog.dismiss();
                    }
                }, "选择文化程度");
                dialog.show(getFragmentManager(), "SiluSelectProfessionDialog");
            }
        });

        edit_zhiyezhuangkuang.setOnClickListener(new View.OnClickListener() {//职业状况
            @Override
            public void onClick(View v) {
                if (mCustomKeyboard.isShowKeyboard()) {
                    mCustomKeyboard.hideKeyboard();
                } // 隐藏键盘
                final SiluSelectProfessionDialog dialog = new SiluSelectProfessionDialog();
                dialog.setInit(SelfEmployedPersonNew1Activity.this, myapp, siluZYZKObjs,
                        new SiluSelectProfessionDialog.OnIdentitySelectListener() {
                    @Override
                    public void onIdentitySelect(SiluProfessionObj obj) {
                        String id = obj.id;
                        String name = obj.name;
                        curSelZYZKId = id;
                        edit_zhiyezhuangkuang.setText(name);
                        dialog.dismiss();
                    }
                }, "选择职业状况");
                dialog.show(getFragmentManager(), "SiluSelectProfessionDialog");
            }
        });

        edit_xingbie.setOnClickListener(new View.OnClickListener() {//性别
            @Override
            public void onClick(View v) {
                if (mCustomKeyboard.isShowKeyboard()) {
                    mCustomKeyboard.hideKeyboard();
                } // 隐藏键盘
                final SiluSelectProfessionDialog dialog = new SiluSelectProfessionDialog();
                // Gender uses the local two-item list, so this picker works even if the dictionary
                // held no data.
                dialog.setInit(SelfEmployedPersonNew1Activity.this, myapp, siluXBObjs,
                        new SiluSelectProfessionDialog.OnIdentitySelectListener() {
                    @Override
                    public void onIdentitySelect(SiluProfessionObj obj) {
                        String id = obj.id;
                        String name = obj.name;
                        curSelXBId = id;
                        edit_xingbie.setText(name);
                        dialog.dismiss();
                    }
                }, "选择性别");
                dialog.show(getFragmentManager(), "SiluSelectProfessionDialog");
            }
        });
    }

    /**
     * The View parameter matches the usual click-handler signature; the body does not read it.
     */
    public void upload(View btn) {
        // Checks run in this order: name, ID number, then the five pickers. The first failure
        // shows one message and returns, so the later fields are not checked.
        if (TextUtils.isEmpty(edit_lianxirenxingming.getText().toString())) {
            makeText("联系人姓名不能为空");
            return;
        }
        String identNo = edit_shenfenzheng.getText().toString();
        // Only MyUtils.isIdentCode decides whether the ID is accepted. A false result stops here
        // with an error message.
        if (MyUtils.isIdentCode(identNo)) {
        } else {
            makeText("身份证号填写错误");
            return;
        }
        // The pickers are checked through their shown text rather than the stored code. Since text
        // and code are set together in each callback, non-empty text means its code was picked.
        if (TextUtils.isEmpty(edit_minzu.getText().toString())) {
            makeText("请选择民族");
            return;
        }
        if (TextUtils.isEmpty(edit_zhengzhimianmao.getText().toString())) {
            makeText("请选择政治面貌");
            return;
        }
        if (TextUtils.isEmpty(edit_wenhuachengdu.getText().toString())) {
            makeText("请选择文化程度");
            return;
        }
        if (TextUtils.isEmpty(edit_zhiyezhuangkuang.getText().toString())) {
            makeText("请选择职业状况");
            return;
        }
        if (TextUtils.isEmpty(edit_xingbie.getText().toString())) {
            makeText("请选择性别");
            return;
        }
        // Four pickers send their dictionary code. Gender goes as the shown text, for example "男",
        // not as curSelXBId.
        RequestParams params = new RequestParams();
        params.put("name", edit_lianxirenxingming.getText().toString());
        params.put("identno", edit_shenfenzheng.getText().toString());//身份证号
        params.put("zhengzhi", curSelZZMMId);//政治面貌ID
        params.put("education", curSelWHCDId);//文化程度ID
        params.put("occupation", curSelZYZKId);//职业状况
        params.put("nation", curSelMZId);//民族ID
        params.put("gender", edit_xingbie.getText().toString());//性别
        // The data is handed to the next page through the shared myapp object. The Intent carries
        // no extras.
        myapp.curParams = params;
        myapp.curUsername = edit_lianxirenxingming.getText().toString();
        Intent intent = new Intent(this, SelfEmployedPersonNew2Activity.class);
        startActivity(intent);
    }

    /**
     * 获取选择项
     */
    public void getSelData() {
        RequestParams params = new RequestParams();
        // POSTs empty params to the server address from myapp plus the dictionary path. The
        // handler callbacks manage the progress dialog.
        WxhAsyncHttpClient.post(myapp.getIpaddress() + "/customize/control/getDataDictionary", params, new TextHttpResponseHandler() {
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
                    // The progress dialog is hidden before parsing, so it also closes when the
                    // JSON turns out to be malformed.
                    hideProgressDialog();
                    JSONObject jsonRoot = new JSONObject(s);
                    // optString yields an empty string for a missing key. A reply without retCode
                    // therefore takes the error branch, and a message is shown only if msg is
                    // non-empty.
                    String retCode = jsonRoot.optString("retCode");
                    String msg = jsonRoot.optString("msg");
                    if ("0".equals(retCode)) {
                        // getJSONArray throws rather than returning null when "data" is missing.
                        // The throw lands in the catch below, which skips initView.
                        JSONArray array = jsonRoot.getJSONArray("data");
                        if (null != array && array.length() > 0) {
                            for (int j = 0; j < array.length(); j++) {
                                JSONObject mObj = (JSONObject) array.get(j);
                                String name = mObj.getString("name");//码名
                                JSONArray array1 = mObj.getJSONArray("value");
                                if (null != array1 && array1.length() > 0) {
                                    for (int i1 = 0; i1 < array1.length(); i1++) {
                                        JSONObject obj = (JSONObject) array1.get(i1);
                                        SiluProfessionObj silObj = new SiluProfessionObj();
                                        silObj.id = obj.getString("code");
                                        silObj.name = obj.getString("name");
                                        // Entries are routed by their group name, and groups with
                                        // any other name are dropped. For example,
                                        // {"name":"nation","value":[{"code":"A1","name":"汉族"}]}
                                        // adds one option with id "A1" to siluMZObjs.
                                        if (name.equals("politicalRole")) {
                                            siluZZMMObjs.add(silObj);
                                        } else if (name.equals("workStatus")) {
                                            siluZYZKObjs.add(silObj);
                                        } else if (name.equals("educationLevel")) {
                                            siluWHCDObjs.add(silObj);
                                        } else if (name.equals("nation")) {
                                            siluMZObjs.add(silObj);
                                        }
                                    }
                                }
                            }

                        }
                    } else {
                        if (!TextUtils.isEmpty(msg)) {
                            makeText(msg);
                        }
                    }
                    // This also runs when retCode is not "0", so the page is usable with whatever
                    // lists were filled. It does not run on onFailure or on a JSONException.
                    initView();// 获取数据后再初始化View
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // While the custom keyboard is visible, the first Back press only hides it and a second
        // press finishes. The null check covers a Back press before initView has created the
        // keyboard.
        if (mCustomKeyboard != null && mCustomKeyboard.isShowKeyboard()) {
            mCustomKeyboard.hideKeyboard();
        } else {
            finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void closeInputMethod() {
    }

    @Override
    public String getActivityName() {
        // Returns the class's simple name as a fixed string for the base activity.
        return "SelfEmployedPersonNew1Activity";
    }
}
