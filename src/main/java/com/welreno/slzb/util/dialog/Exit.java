/*
 * Shows one confirmation dialog as an activity, whose title, text, buttons and confirm action all
 * depend on the "tag" intent extra. onCreate reads the extras (tag, msg, cardData and an optional
 * JSON array of objects with "name"), sizes the window and fills the views for the matching tag.
 * The two button handlers then act on the same tag: most confirm branches post an EventBus event
 * that carries the index or pkid kept from onCreate, so the calling screen does the real work, and
 * then close. Any tag the confirm handler does not match falls through to the logout flow.
 */
package com.welreno.slzb.util.dialog;

import com.welreno.slzb.util.WxhAsyncHttpClient;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.welreno.slzb.R;
import com.welreno.slzb.login.UserLoginActivity;
import com.welreno.slzb.silunew.CardOpenActivity;
import com.welreno.slzb.silunew.CardOpenBHActivity;
import com.welreno.slzb.silunew.SelfEmployedPersonNew1Activity;
import com.welreno.slzb.tab.LogUtils;
import com.welreno.slzb.util.SPUtils;
import com.welreno.slzb.util.SurveyFinalActivity;
import com.welreno.slzb.util.XUtilCommonCallback;
import com.welreno.slzb.util.event.Event;
import com.welreno.slzb.util.storage.WxhStorage;

import de.greenrobot.event.EventBus;

import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class Exit extends SurveyFinalActivity {

    @ViewInject(id = R.id.exitBtn0)
    Button exitBtn0;

    @ViewInject(id = R.id.exitBtn1)
    Button exitBtn1;

    @ViewInject(id = R.id.title_txt)
    TextView title_txt;

    @ViewInject(id = R.id.content_txt)
    TextView content_txt;

    @ViewInject(id = R.id.exit_list)
    ListView exit_list;

    /**
     * Both start empty so the equals checks below never run on null; with no "tag" extra no branch
     * in onCreate matches and the confirm button takes the logout path.
     */
    private String msg = "";
    private String tag = "";
    /**
     * Set only for the tags that read an "index" extra; otherwise it stays 0 and is still copied
     * into the events posted below.
     */
    private int index;
    /**
     * Display names for the list, in the same order as listArr, so a row position also indexes the
     * JSON object it came from.
     */
    private String[] lists;
    private JSONArray listArr;
    /**
     * Row that was highlighted last, kept so its background can be cleared when another row is
     * tapped.
     */
    private View oldView;

    /**
     * Both stay null until a list row is tapped; the confirm handler refuses to continue until
     * both are non-empty.
     */
    private String curSelName;
    private String curSelKey;
    /**
     * For "delete_houseroom" this holds the list position as text instead of an id.
     */
    private String pkid;
    /**
     * Passed on unchanged as the "data" extra to whichever card-opening screen is chosen.
     */
    private String cardData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.exit_dialog);
        /**
         *设置dialog背景大小
         */
        Display display = getWindowManager().getDefaultDisplay();
        android.view.WindowManager.LayoutParams lp = getWindow()
                .getAttributes();
        // The dialog takes 80% of the display width, e.g. a 1080-pixel-wide display gives 864
        // pixels.
        lp.width = (int) (display.getWidth() * 0.8);
        getWindow().setAttributes(lp);

        final Intent intent = getIntent();
        // Every extra is read only when "tag" is present; without it msg, cardData and lists keep
        // their defaults.
        if (intent.hasExtra("tag")) {
            tag = intent.getStringExtra("tag");
            msg = intent.getStringExtra("msg");
            cardData = intent.getStringExtra("cardData");
            if (intent.hasExtra("data")) {
                String listStr = intent.getStringExtra("data");
                try {
                    // Invalid JSON is caught below and leaves lists null.
                    listArr = new JSONArray(listStr);
                    if (listArr != null && listArr.length() > 0) {
                        int length = listArr.length();
                        lists = new String[length];
                        for (int i = 0; i < length; i++) {
                            // Each element must be a JSON object with a "name" string; a cast or
                            // lookup failure jumps to the catch and stops filling the array.
                            JSONObject object = (JSONObject) listArr.get(i);
                            lists[i] = object.getString("name");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // Exactly one branch runs per tag; an unknown tag leaves the layout's default texts in
        // place.
        if (tag.equals("deleteP")) {
            // A missing "index" extra gives 0.
            index = intent.getIntExtra("index", 0);
            title_txt.setText("删除");
            content_txt.setText("您是否需要把该产品从购物车中删除掉？");
            exitBtn0.setText("删除");
            exitBtn1.setText("取消");
        } else if (tag.equals("deleteA")) {
            pkid = intent.getStringExtra("pkid");
            title_txt.setText("删除");
            content_txt.setText("确定要删除该地址吗？");
            exitBtn0.setText("删除");
            exitBtn1.setText("取消");
        } else if (tag.equals("deleteLike")) {
            index = intent.getIntExtra("index", 0);
            content_txt.setText("确定要移除吗？");
            exitBtn0.setText("确定");
            exitBtn1.setText("取消");
        } else if (tag.equals("publish")) {
            content_txt.setText("真的要放弃编辑吗");
            exitBtn0.setText("忍痛放弃");
            exitBtn1.setText("不放弃");
        } else if (tag.equals("MyInfoFramentDel")) {
            index = intent.getIntExtra("index", 0);
            content_txt.setText("确定删除？");
            exitBtn0.setText("确定");
            exitBtn1.setText("取消");
        } else if (tag.equals("deletepost")) {
            // 删除帖子的弹出框
            pkid = intent.getStringExtra("pkid");
            content_txt.setText("您确定删除吗？");
            exitBtn0.setText("确定");
            exitBtn1.setText("取消");
        } else if (tag.equals("finishProComment")) {
            content_txt.setText("您确定放弃已编辑评论吗？");
            exitBtn0.setText("确定");
            exitBtn1.setText("取消");
        } else if (tag.equals("delete_houseroom")) {
            // The int position is stored as text and parsed back when the room delete event is
            // posted, e.g. position 3 becomes "3" and then 3 again.
            pkid = String.valueOf(intent.getIntExtra("position", 0));
            content_txt.setText("您确定删除吗？");
            exitBtn0.setText("确定");
            exitBtn1.setText("取消");
        } else if (tag.equals("closePublish")) {
            content_txt.setText("您确定要退出发布吗？");
            exitBtn0.setText("确定");
            exitBtn1.setText("取消");
        } else if (tag.equals("showTip")) {
            String content = intent.getStringExtra("content");
            content_txt.setText(content);
            exitBtn0.setText("确定");
            // Plain tips show only the confirm button, so the cancel handler never runs for them.
            exitBtn1.setVisibility(View.GONE);
        } else if (tag.equals("SelfEmployedPerson")) { // 自由职业者电子账户提示
            content_txt.setText(msg);
            exitBtn0.setText("确定");
            exitBtn1.setText("取消");
        } else if (tag.equals("OpenSelfEmployedPerson")) {// 申请自由职业人电子账户时的名称自主申报提示
            // Replaces the content's layout params with full width and left gravity so the long
            // notice reads as a left-aligned block.
            LinearLayout.LayoutParams params0 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params0.gravity = Gravity.LEFT;
            content_txt.setLayoutParams(params0);
            exitBtn0.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
            exitBtn1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
            String content = "    根据《国务院关于印发“十三五”市场监管规划的通知》（国发[2017]6号）等文件精神，冠苏州及所辖市行政区划的市场主体名称，可以选择自主申报，申请人应当知晓并同意名称自主申报规则，通过本系统对拟定名称进行自主查询、比对、判断、申报，并承担法律责任，申请人不同意名称自主申报规则的，或者涉及工商登记前置审批、冠江苏行政区划名称等情形的，可以选择原有名称预先核准申请方式取得名称登记。";
            content_txt.setText(content);
            exitBtn0.setText("我已阅读并同意");
            exitBtn1.setText("取消");
        } else if (tag.equals("getCash")) { // 提现确认提示
            content_txt.setText(msg);
            exitBtn0.setText("确定");
            exitBtn1.setText("取消");
        } else if (tag.equals("ShowSelEPTipWait")) {  // 申请自由职业人弹窗，等待提示
            content_txt.setText(msg);
            exitBtn0.setText("确定");
            exitBtn1.setVisibility(View.GONE);
        } else if (tag.equals("ShowSelEPTipRefuse")) {// 申请自由职业人弹窗，被拒绝时弹出信息
            content_txt.setText(msg);
            exitBtn0.setText("确定");
            exitBtn1.setVisibility(View.GONE);
        } else if (tag.equals("SiluWalletUnbind")) { // 解绑银行卡提示
            content_txt.setText(msg);
            exitBtn0.setText("确定");
            exitBtn1.setText("取消");
        } else if (tag.equals("SiluWalletReBind")) { // 重新绑定银行卡提示
            content_txt.setText(msg);
            exitBtn0.setText("确定");
            exitBtn1.setText("取消");
        } else if (tag.equals("signNameNewTip")) { // 确认录入手写签名提示
            title_txt.setText("提示");
            title_txt.setVisibility(View.VISIBLE);
            content_txt.setText("确认录入此手写签名？");
            exitBtn0.setText("确认");
            exitBtn1.setText("取消");
        } else if (tag.equals("ShowOpenCardType")) { // 弹出提示框选择开卡银行
            title_txt.setText("请选择开卡银行");
            title_txt.setVisibility(View.VISIBLE);
            content_txt.setVisibility(View.GONE);
            exit_list.setVisibility(View.VISIBLE);
            exitBtn0.setText("确定");
            exitBtn1.setText("取消");

            // Each row shows the matching entry of lists, so adapter positions line up with
            // listArr indices.
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.exit_opencardtype_item_view, R.id.tv_oct_item, lists);
            exit_list.setAdapter(adapter);
            exit_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Clears the previous highlight first, so only one row is ever marked as
                    // selected.
                    if (oldView != null) {
                        oldView.setBackgroundResource(0);
                    }
                    oldView = view;
                    view.setBackgroundColor(Color.parseColor("#ffcc00"));
                    try {
                        // Name and key are read from the JSON object at the tapped position; if
                        // "key" is missing the catch leaves the new name alongside the previous
                        // key.
                        JSONObject object = (JSONObject) listArr.get(position);
                        curSelName = object.getString("name");
                        curSelKey = object.getString("key");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Cancel handler: every tag closes the dialog, and only two tags first post an event so their
     * screen can react to the cancel.
     */
    public void exitbutton1(View v) {
        if (tag.equals("MyInfoFramentDel")) { // 删除已关注的已发布的取消按钮
            Event.UserInfoFollowEvent e = new Event.UserInfoFollowEvent();
            e.setTag("cancleDel");
            e.setIndex(index);
            EventBus.getDefault().post(e);
        } else if (tag.equals("SiluWalletUnbind")) {
            Event.SiLuEvent e = new Event.SiLuEvent();
            e.setTag("cancleAct");
            e.setIndex(index);
            EventBus.getDefault().post(e);
        }
        finish();
    }

    /**
     * Confirm handler: branches mirror the tags from onCreate, most post an event and close, and
     * any unmatched tag logs the user out.
     */
    public void exitbutton0(View v) {
        if (tag.equals("deleteP")) {// 购物车列表发出删除eventbus
            Event.ShoppingCartEvent e = new Event.ShoppingCartEvent();
            e.setIndex(index);
            e.setTag("deleteProFromCart");
            EventBus.getDefault().post(e);
            finish();
        } else if (tag.equals("signNameNewTip")) { // 进入电子手写签名界面
            Event.SiLuEvent e = new Event.SiLuEvent();
            e.setTag("toSignName");
            e.setIndex(index);
            EventBus.getDefault().post(e);
            finish();
        } else if (tag.equals("ShowOpenCardType")) { // 开卡银行选择跳转界面
            // Without a complete selection the user gets a message and the dialog stays open to
            // choose again.
            if (curSelName == null || curSelName.equals("") ||
                    curSelKey == null || curSelKey.equals("")) {
                makeText("您还没有选择开卡银行，请选择开卡银行");
            } else {
                // The key decides which of two card-opening screens starts; any other key starts
                // nothing but still closes the dialog.
                if (curSelKey.equals("ICBC")) {
                    Intent cardOpen = new Intent(context, CardOpenActivity.class);
                    if (cardData != null) {
                        cardOpen.putExtra("data", cardData.toString());
                    }
                    context.startActivity(cardOpen);
                } else if (curSelKey.equals("CBHB")) {
                    Intent cardOpen = new Intent(context, CardOpenBHActivity.class);
                    if (cardData != null) {
                        cardOpen.putExtra("data", cardData.toString());
                    }
                    context.startActivity(cardOpen);
                }
                finish();
            }
        } else if (tag.equals("SiluWalletReBind")) { // 跳转到绑卡界面
            Event.SiLuEvent e = new Event.SiLuEvent();
            e.setTag("gotoCardBind");
            e.setIndex(index);
            EventBus.getDefault().post(e);
            finish();
        } else if (tag.equals("SiluWalletUnbind")) { // 跳转到 绑卡界面
            Event.SiLuEvent e = new Event.SiLuEvent();
            e.setTag("gotoCardBind");
            e.setIndex(index);
            EventBus.getDefault().post(e);
            finish();
        } else if (tag.equals("ShowSelEPTipWait")) {    // 申请自由职业人弹窗,返回当前界面
            finish();
        } else if (tag.equals("ShowSelEPTipRefuse")) {  // 申请自由职业人弹窗,返回当前界面
            finish();
        } else if (tag.equals("getCash")) {
            Event.MyCloseClickEvent e = new Event.MyCloseClickEvent();
            e.setTag("getCashYes");
            EventBus.getDefault().post(e);
            finish();
        } else if (tag.equals("OpenSelfEmployedPerson")) { // 同意后进入申请自由职业人界面
            Intent intent = new Intent(this.context, SelfEmployedPersonNew1Activity.class);
            context.startActivity(intent);
            finish();
        } else if (tag.equals("SelfEmployedPerson")) { // 进入申请自由职业人界面
            Intent intent = new Intent(this.context, SelfEmployedPersonNew1Activity.class);
            context.startActivity(intent);
            finish();
        } else if (tag.equals("deleteA")) { // 删除地址
            Event.DeliveryAddressEvent e = new Event.DeliveryAddressEvent();
            e.setPkid(pkid);
            e.setTag("deleteAddress");
            EventBus.getDefault().post(e);
            finish();
        } else if (tag.equals("deletepost")) { //删除帖子事件通知
            Event.HometItemPayClickEvent event = new Event.HometItemPayClickEvent();
            event.setTag("deletepost");
            event.setPkid(pkid);
            EventBus.getDefault().post(event);
            finish();
        } else if (tag.equals("delete_houseroom")) { //删除房屋房间事件通知
            Event.PublishViewEvent e = new Event.PublishViewEvent();
            e.setTag("delRoom");
            // Turns the position text stored in onCreate back into the int index for the room
            // delete event.
            e.setIndex(Integer.parseInt(pkid));
            EventBus.getDefault().post(e);
            finish();
        } else if (tag.equals("showTip")) {
            finish();
        } else if (tag.equals("deleteLike")) {
            finish();
        } else if (tag.equals("publish")) { //点击确定放弃编辑
            Event.ImageCropEvent event = new Event.ImageCropEvent();
            event.setTag("imagecropclose");
            EventBus.getDefault().post(event);
            finish();
        } else if (tag.equals("MyInfoFramentDel")) { // 删除已关注的已发布
            Event.UserInfoFollowEvent event = new Event.UserInfoFollowEvent();
            event.setTag("deletePublishOrLike");
            event.setIndex(index);
            EventBus.getDefault().post(event);
            finish();
        } else if (tag.equals("finishProComment")) {
            Event.MyCloseClickEvent event = new Event.MyCloseClickEvent();
            event.setTag("finishProComment");
            EventBus.getDefault().post(event);
            finish();
        } else if (tag.equals("closePublish")) {
            Event.PublishViewEvent e = new Event.PublishViewEvent();
            e.setTag("closePublish");
            EventBus.getDefault().post(e);
            finish();
        } else {
            // Logout path, reached by any tag not matched above, including the empty default; with
            // no network it only shows a message and closes.
            if (!isNetworkVailable()) {
                makeText("亲,网络未连接~");
                finish();
            } else {
                // Must run before the account is cleared on the lines below, because the request
                // reads the current profile id while it is being built.
                loginOutService();
                SPUtils.clear(getApplicationContext());
                myapp.setPfprofileId("");// 账号
                saveSharedPerferences("pwa", "");
                saveSharedPerferences("isJumpIdentity", "");
                SharedPreferences preferences = getSharedPreferences("data",
                        Context.MODE_PRIVATE);
                // Wipes the whole "data" preferences file, in addition to the stores cleared
                // above.
                preferences.edit().clear().apply();
                // 通知其他页面退出登录
                Event.HometClassBtnClickEvent e = new Event.HometClassBtnClickEvent();
                e.setTag("finish");
                EventBus.getDefault().post(e);
                // Reloads the shared storage instance before resetting the cart count to 0.
                myapp = WxhStorage.getInstance();
                myapp.setShoppingCartNum(0);

                removeAlias();
                unUserlogin();

                // Opens the login screen and then closes this dialog, so the user lands on login.
                startActivity(new Intent(Exit.this, UserLoginActivity.class));
                finish();
            }
        }
    }

    /**
     * 登出
     */
    private void loginOutService() {
        // Posts the current account to the logout service in the background; the result is only
        // logged, errors are only printed, and logout continues either way.
        RequestParams params = new RequestParams(WxhAsyncHttpClient.replace("http://203.0.113.10:8080/myim-server//cgimessage_loginOutService.api"));
        params.addParameter("userAccount", myapp.getPfprofileId());
        x.http().post(params, new XUtilCommonCallback() {
            @Override
            public void onSuccess(String result) {
                LogUtils.i("loginOutService" + result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ex.printStackTrace();
            }

            @Override
            public void onFinished() {

            }
        });
    }

    @Override
    public String getActivityName() {
        // Fixed name this screen reports through the base activity.
        return "Exit";
    }
}
