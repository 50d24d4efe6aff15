/*
 * Shows a bottom-anchored window that collects the buyer details a product asks for before
 * purchase. The form fields come from the product's metadata, and only date, phone, text, ident
 * and name entries are kept. Each field is an EditText in a RecyclerView whose TextWatcher writes
 * edits back into the matching ProBuyInfo, so mData always holds what was typed. buyNow checks
 * required fields and formats, then asks the server whether buying is allowed. On retCode "0" it
 * sends mData as JSON to SettlementActivity. A ShoppingCartEvent tagged "productfinish" on
 * EventBus closes the window.
 */
package com.welreno.slzb.product;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.welreno.slzb.R;
import com.welreno.slzb.adapter.CommonAdapter;
import com.welreno.slzb.adapter.base.ViewHolder;
import com.welreno.slzb.dataobject.ProBuyInfo;
import com.welreno.slzb.dataobject.ProductInfo;
import com.welreno.slzb.shopingcart.SettlementActivity;
import com.welreno.slzb.util.MyUtils;
import com.welreno.slzb.util.SurveyFinalActivity;
import com.welreno.slzb.util.TimeUtils;
import com.welreno.slzb.util.WxhAsyncHttpClient;
import com.welreno.slzb.util.event.Event;
import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductBuyInfoActivity extends SurveyFinalActivity {

    @ViewInject(id = R.id.recycleview)
    RecyclerView mRecyclerView;

    @ViewInject(id = R.id.tip_tv)
    TextView mTipTv;

    private CommonAdapter<ProBuyInfo> mAdapter;
    /**
     * Only the kept metadata entries, in metadata order; a list index equals an adapter position,
     * which the EditText position tag relies on.
     */
    private List<ProBuyInfo> mData = new ArrayList<ProBuyInfo>();
    private ProductInfo mProductInfo;
    private DatePickerDialog mDataDialog; //选择时间
    /**
     * Read from intent extras and sent unchanged as request parameters by isbuynowOpen.
     */
    private String mPid, mSpec,number,unselectgoods;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy; onEventMainThread is the EventBus handler
        // and runs on the main thread.
        EventBus.getDefault().register(this);
        setContentView(R.layout.product_buy_info_view);
        // 获取屏幕宽度
        WindowManager m = getWindowManager();
        Display d = m.getDefaultDisplay();  //为获取屏幕宽、高
        getWindow().setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams p = getWindow().getAttributes();  //获取对话框当前的参数值
        // Full screen width and 65% of its height, so a 1920 px tall screen gives 1248 px.
        p.width = d.getWidth(); //宽度设置为屏幕宽度
        p.height = (int) (d.getHeight() * 0.65); //高度设置为屏幕的0.65
        getWindow().setAttributes(p);  //设置生效
        setFinishOnTouchOutside(false);//点击窗口外部时窗口不消失
        initView();
    }

    @Override
    public String getActivityName() {
        return "ProductBuyInfoActivity";
    }

    public void onEventMainThread(Event.ShoppingCartEvent event) {
        if (event.getTag().equals("productfinish")) {
            finish();
        }
    }

    private void initView() {
        Intent intent = getIntent();
        mProductInfo = (ProductInfo) intent.getSerializableExtra("product");
        mPid = intent.getStringExtra("pid");
        mSpec = intent.getStringExtra("currSpecstr");
        number= intent.getStringExtra("number");
        unselectgoods = intent.getStringExtra("unselectgoods");
        // Entries of any other attributetype are dropped, so they are neither shown, validated nor
        // sent.
        List<ProBuyInfo> list = mProductInfo.getMetadata();
        if (list != null && list.size() > 0) {
            for (ProBuyInfo info : mProductInfo.getMetadata()) {
                String type = info.getAttributetype();
                if ("date".equals(type) || "phone".equals(type) ||
                        "text".equals(type) || "ident".equals(type)
                        || "name".equals(type)) {
                    mData.add(info);
                }
            }
        }
        if (mData.size() > 0 && mData.get(0) != null) {
            // The tip shows the first kept field's formremark after an asterisk.
            mTipTv.setText("*" + mData.get(0).getFormremark());
        }
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new CommonAdapter<ProBuyInfo>(this, R.layout.product_buy_item_view, mData) {
            @Override
            protected void convert(ViewHolder holder, final ProBuyInfo bean, final int position) {
                EditText editText = holder.getView(R.id.editText);
                // Focus is switched back on at every bind because a recycled view may have been a
                // date row. Date rows are made unfocusable so a tap fires onClick and opens the
                // picker instead of the keyboard.
                editText.setFocusable(true);
                editText.setFocusableInTouchMode(true);
                if (!TextUtils.isEmpty(bean.getAttributeprompt())) {
                    editText.setHint(bean.getAttributeprompt());
                } else {
                    editText.setHint("");
                }
                if ("date".equals(bean.getAttributetype())) {
                    editText.setFocusable(false);
                    editText.setFocusableInTouchMode(false);
                    editText.setInputType(EditorInfo.TYPE_CLASS_DATETIME);
                } else if ("phone".equals(bean.getAttributetype())) {
                    editText.setInputType(EditorInfo.TYPE_CLASS_PHONE);
                } else if ("text".equals(bean.getAttributetype()) ||
                        "name".equals(bean.getAttributetype())) {
                    editText.setInputType(EditorInfo.TYPE_CLASS_TEXT);
                } else if ("ident".equals(bean.getAttributetype())) {
                    // ID fields accept only the characters in digists.
                    editText.setKeyListener(DigitsKeyListener.getInstance(digists));
                }
                // The position tag is set before setText, so the watcher resolves this row's item.
                // The previous watcher, kept under the R.id.editText key, is removed first so each
                // view keeps exactly one.
                editText.setTag(position);
                TextWatcher oldWatcher = (TextWatcher) editText.getTag(R.id.editText);
                if (oldWatcher != null) {
                    editText.removeTextChangedListener(oldWatcher);
                }
                editText.setText(bean.getAttributevalue());
                TextWatcher watcher = new TextSwitcher(holder);
                editText.addTextChangedListener(watcher);
                editText.setTag(R.id.editText, watcher);
                editText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The position comes from the tag set in convert; only date rows open the
                        // picker.
                        int postion = (int) view.getTag();
                        ProBuyInfo info = mData.get(postion);
                        if ("date".equals(info.getAttributetype())) {
                            showPayDialog((EditText) view);
                        }
                    }
                });
            }
        };
        mRecyclerView.setAdapter(mAdapter);
    }

    //身份证号允许输入的字符
    String digists = "0123456789xX";

    /**
     * Checks fields in order and stops at the first failure with a toast. An empty field fails
     * only when isnotnull is "yes". A non-empty date must parse with TimeUtils.getData, and it is
     * refused when the interval in one-day units (86,400,000 ms) is at least 1 and the date lies
     * before now. Phone and ID values are checked by MyUtils only when non-empty.
     */
    public void buyNow(View view) {
        for (ProBuyInfo info : mData) {
            if (TextUtils.isEmpty(info.getAttributevalue()) && "yes".equals(info.getIsnotnull())) {
                String name = info.getAttributename();
                makeText(name + "不能为空");
                return;
            }
            if ("date".equals(info.getAttributetype())) {
                if (!TextUtils.isEmpty(info.getAttributevalue())) {
                    Date d1 = TimeUtils.getData(info.getAttributevalue());
                    Date curr = new Date();
                    if (d1 != null) {
                        long intrvalDay = TimeUtils.getIntervalTime(curr, d1, 86400000);
                        if (intrvalDay >= 1 && curr.getTime() > d1.getTime()) {
                            makeText("无法购买此日期");
                            return;
                        }
                    } else {
                        makeText("格式不正确");
                        return;
                    }
                }
            } else if ("phone".equals(info.getAttributetype())) {
                if (!TextUtils.isEmpty(info.getAttributevalue())
                        && !MyUtils.isMobileNO(info.getAttributevalue())) {
                    makeText("手机号填写错误");
                    return;
                }
            } else if ("ident".equals(info.getAttributetype())) {
                if (!TextUtils.isEmpty(info.getAttributevalue())
                        && !MyUtils.isIdentCode(info.getAttributevalue())) {
                    makeText("身份证号填写错误");
                    return;
                }
            }
        }
        // Reached only when every field passed.
        isbuynowOpen();
    }


    //立即购买功能是否开始
    public void isbuynowOpen() {
        // Sends session and member data from myapp, the goods id, the chosen product id, number
        // and unselectgoods, with type "goods".
        RequestParams params = new RequestParams();
        params.put("sessionId", myapp.getSessionId());
        params.put("memberid", myapp.getMemberid());
        params.put("accesstoken", myapp.getAccesstoken());
        params.put("goodsid", mProductInfo.getGoodsid());
        params.put("productid", mPid);
        params.put("pfid", myapp.getPfprofileId());
        params.put("type", "goods");
        params.put("number",number);
        params.put("unselectgoods",unselectgoods);
        WxhAsyncHttpClient.post("https://app.shop.example/customize/control/nowEcGoBuyTwo", params, new TextHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                // The progress dialog is hidden in onSuccess; the failure path is left to
                // requestOnFailure.
                showProgressDialog();
            }

            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                requestOnFailure();
            }

            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                try {
                    hideProgressDialog();
                    JSONObject obj = new JSONObject(s);
                    String retCode = obj.optString("retCode");
                    String msg = obj.optString("msg");
                    // retCode "0" means buying may proceed: mData, entered values included, is
                    // serialized with Gson. Any other code shows the server's msg, and an
                    // unparsable body shows a generic toast.
                    if ("0".equals(retCode)) {
                        String infoJson = new Gson().toJson(mData);
                        Intent intent = new Intent(ProductBuyInfoActivity.this, SettlementActivity.class);
                        intent.putExtra("infoJson", infoJson);
                        intent.putExtra("ifhavepay", true);
                        intent.putExtra("ifhavenopay", false);
                        startActivity(intent);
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
     * Holds the row's ViewHolder rather than a position, so it always writes to the position
     * currently tagged on that row's EditText.
     */
    class TextSwitcher implements TextWatcher {
        private ViewHolder mHolder;

        public TextSwitcher(ViewHolder holder) {
            this.mHolder = holder;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            if (editable != null) {
                EditText edittext = mHolder.getView(R.id.editText);
                // The tag is read at change time, so text typed into a recycled view updates the
                // item it now shows.
                int pos = (int) edittext.getTag();
                ProBuyInfo info = mData.get(pos);
                info.setAttributevalue(editable.toString());
            }
        }
    }

    //选择时间
    public void showPayDialog(final EditText editText) {
        // Built again whenever it is not showing, starting on today's date; it writes to the
        // EditText passed on that call.
        if (mDataDialog == null || !mDataDialog.isShowing()) {
            // The picker opens on today's date.
            Calendar c = Calendar.getInstance();
            mDataDialog = new DatePickerDialog(this,
                    new DatePickerDialog.OnDateSetListener() {

                        public void onDateSet(DatePicker dp, int year,
                                              int month, int dayOfMonth) {
                            // DatePicker months are zero-based, hence +1; month index 2 and day 5
                            // give text ending "-3-5", unpadded. Setting the text fires the row's
                            // watcher, which stores the value in its item.
                            editText.setText(new StringBuffer().append(year).append("-").append(month + 1).append("-").append(dayOfMonth));
                        }
                    }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c
                    .get(Calendar.DAY_OF_MONTH));
        }
        // Prevents showing a second time a dialog that is already open.
        if (!mDataDialog.isShowing())
            mDataDialog.show();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistered after super.onDestroy, matching the register call in onCreate.
        EventBus.getDefault().unregister(this);
    }
}
