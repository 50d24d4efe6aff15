/*
 * Loads a list of key/value entries for the intent's tag and shows them in a pull-to-refresh list,
 * with an empty-state layout when none come back. Text typed in the filter box builds a
 * case-insensitive substring match over entry values into newlist and swaps in a new adapter;
 * isFilter records which list the visible rows come from. Tapping a row maps its position back
 * into that list, posts a PublishViewEvent tagged "selClassData" with the entry's value and key,
 * and closes the screen. EventBus registration follows onStart and onStop.
 */
package com.welreno.slzb.user;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welreno.slzb.R;
import com.welreno.slzb.adapter.ClassAdapter;
import com.welreno.slzb.dataobject.FormDatalist;
import com.welreno.slzb.pullToRefreshList.PullToRefreshListView;
import com.welreno.slzb.util.SurveyFinalActivity;
import com.welreno.slzb.util.UIUtils;
import com.welreno.slzb.util.WxhAsyncHttpClient;
import com.welreno.slzb.util.event.Event;
import com.welreno.slzb.util.gosn.GsonUtils;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.tsz.afinal.annotation.view.ViewInject;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelClassActivity extends SurveyFinalActivity {

    @ViewInject(id = R.id.list_view)
    PullToRefreshListView dataListView;
    @ViewInject(id = R.id.emp_layout)
    LinearLayout emp_layout;
    @ViewInject(id = R.id.emp_text)
    TextView emp_text;
    @ViewInject(id = R.id.emp_text2)
    TextView emp_text2;
    @ViewInject(id = R.id.emp_img)
    ImageView emp_img;
    @ViewInject(id = R.id.head_title_txt)
    TextView head_title_txt;
    @ViewInject(id = R.id.filter_layout)
    RelativeLayout filter_layout;
    @ViewInject(id = R.id.filter_txt)
    EditText filter_txt;
    @ViewInject(id = R.id.clear_btn, click = "btnClickClearValue")
    ImageView clear_btn;

    /**
     * Replaced with a new instance on every filter change and on clear, so it always wraps the
     * list currently on screen.
     */
    private ClassAdapter classAdapter;
    /**
     * True while the filter box has text; it decides whether click positions index newlist or
     * dlist.
     */
    private boolean isFilter;
    /**
     * Filled by AddItemToContainer. The first adapter wraps this same list object, so
     * notifyDataSetChanged shows the new rows without rebinding.
     */
    private List<FormDatalist> dlist = new ArrayList<>();
    /**
     * Rebuilt as a new list on every keystroke with text, and only read while isFilter is true.
     */
    private List<FormDatalist> newlist = new ArrayList<>();
    /**
     * Added to the list as a footer but only ever set to GONE in this class.
     */
    private View footerView;
    private ProgressBar foot_pb;
    private TextView foot_txt;
    /**
     * Read from the intent and sent unchanged as the request's tag; it is null when the extra is
     * absent.
     */
    private String tag;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sel_college_view);
        tag=getIntent().getStringExtra("tag");
        head_title_txt.setText(UIUtils.getString(R.string.publish_form_tv1));
        emp_text.setText(UIUtils.getString(R.string.college6));
        emp_img.setImageResource(R.drawable.icon_me_follow_blank);
        filter_layout.setVisibility(View.VISIBLE);
        initView();
    }
    @Override
    public String getActivityName() {
        return "SelClassActivity";
    }
    @Override
    public void openbreak(View v) {
        finish();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }
    @Override
    public void onStart() {
        super.onStart();
        // Registration follows visibility: register in onStart, unregister in onStop. onDestroy
        // unregisters again.
        EventBus.getDefault().register(this);
    }
    /**
     * Intentionally empty; it gives the class a subscriber method, which EventBus 2 register
     * requires.
     */
    public void onEventMainThread(Event.MyFollowEvent eventPush) {
      }
    public void initView(){
        try {
            // 设置这个，否则在上拉的时候会在上边显示一个黑色的条
            dataListView.getRefreshableView().setCacheColorHint(0);
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with no parent because the ListView becomes its parent once addFooterView
            // attaches it below.
            footerView = inflater.inflate(R.layout.layout_loading_footer, null);
            foot_pb = (ProgressBar) footerView.findViewById(R.id.foot_pb);
            foot_txt = (TextView) footerView.findViewById(R.id.foot_txt);
            // 在ListView的底部添加Footer显示
            dataListView.getRefreshableView().addFooterView(footerView);
            dataListView.getRefreshableView().setFooterDividersEnabled(false);
            footerView.setVisibility(View.GONE);
            filter_txt.addTextChangedListener(textWatcher);
            // Starts the asynchronous fetch before the adapter exists, but the response arrives
            // later on the main thread, when classAdapter is already bound to dlist.
            AddItemToContainer();
            classAdapter = new ClassAdapter(SelClassActivity.this, dlist,myapp);
            dataListView.getRefreshableView().setAdapter(classAdapter);
            // Both flags are false, so image loading is not paused during scroll or fling; the
            // inner listener does nothing.
            dataListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false, false, new AbsListView.OnScrollListener() {

                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                }
                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {


                }
            }));

            dataListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View v, int val, long id) {
                    FormDatalist itemobj=null;
                    if(isFilter){
                         // val - 1 maps the clicked row position to a list index, so position 1
                         // selects index 0.
                         itemobj = newlist.get(val-1);
                    }else{
                        itemobj = dlist.get(val-1);
                    }
                    Event.PublishViewEvent vEvent=new Event.PublishViewEvent();
                    vEvent.setTag("selClassData");
                    if(itemobj!=null){
                        // value is the text that the filter matches against; both value and key go
                        // back to the subscriber on the event.
                        vEvent.selClassV=itemobj.value;
                        vEvent.selClassK=itemobj.key;
                    }
                    EventBus.getDefault().post(vEvent);
                    finish();
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    public void AddItemToContainer() {
        try {
            showProgressDialog();
            // The session id is passed both as a jsessionid path parameter in the URL and as the
            // pfid form field beside it.
            String url = myapp.getIpaddress() + "/customize/control/getformDatalist;" + "jsessionid=" + myapp.getSessionId();
            RequestParams params = new RequestParams();
            params.put("tag", tag);
            params.add("pfid", myapp.getPfprofileId());
            params.add("classname", "");

            WxhAsyncHttpClient.post(url, params, new TextHttpResponseHandler() {
                @Override
                public void onStart() {
                    super.onStart();
                    showProgressDialog();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers,
                                      String responseString, Throwable throwable) {
                    requestOnFailure();
                    makeText("请求失败,请稍后重试");
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    try {
                        hideProgressDialog();
                        // Cleared on every successful response before parsing, so a reply without
                        // usable data leaves the list empty.
                        dlist.clear();
                        if (!TextUtils.isEmpty(responseString)) {
                            JSONObject obj = new JSONObject(responseString);
                            // getString turns a numeric retCode of 0 into "0", so both forms pass;
                            // any other code adds no rows.
                            if(obj.has("retCode") && !obj.isNull("retCode") && "0".equals(obj.getString("retCode"))){
                                if(obj.has("data") && !obj.isNull("data") && obj.getJSONArray("data").length()>0){
                                    JSONArray arr=obj.getJSONArray("data");
                                    for(int i=0;i<arr.length();i++){
                                        JSONObject jsonObject=arr.getJSONObject(i);
                                        FormDatalist temp = GsonUtils.fromJson(jsonObject.toString(), FormDatalist.class);
                                        if (dlist != null) {
                                            dlist.add(temp);
                                        }
                                    }
                                    if(classAdapter!=null){
                                        classAdapter.notifyDataSetChanged();
                                    }
                                }
                            }
                        } else {
                            // Only an empty body hides the footer here; a non-empty body leaves
                            // the footer as it was.
                            footerView.setVisibility(View.GONE);
                        }
                        // Chooses between list and empty state from the final count: zero entries
                        // shows emp_layout and hides the list.
                        if (dlist.size() > 0) {
                            emp_layout.setVisibility(View.GONE);
                            dataListView.setVisibility(View.VISIBLE);
                        } else {
                            emp_layout.setVisibility(View.VISIBLE);
                            dataListView.setVisibility(View.GONE);
                        }
                        // Ends any pull-to-refresh indicator, whatever the response held.
                        dataListView.onRefreshComplete();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        hideProgressDialog();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence cs, int start, int before, int count) {
            // Runs on every edit. A non-empty text filters dlist into a fresh newlist, and empty
            // text restores the full list.
            if (cs != null && cs.length() > 0) {
                if (clear_btn.getVisibility() == View.GONE) {
                    clear_btn.setVisibility(View.VISIBLE);
                }
                // 输入按普通文本匹配
                Pattern p = Pattern.compile(Pattern.quote(cs.toString().toLowerCase()));
                // 过滤分类
                FormDatalist svalue = null;
                newlist = new ArrayList<FormDatalist>();
                for (int i = 0; i < dlist.size(); i++) {
                    svalue = dlist.get(i);
                    // Entries with a null value never appear in filtered results.
                    if (svalue.value != null) {
                        Matcher m = p
                                .matcher(svalue.value.toLowerCase());
                        if (m.find())
                            newlist.add(svalue);
                    }
                }
                isFilter = true;
                // A new adapter over newlist; isFilter set just above keeps click positions
                // pointing at the same list.
                classAdapter = new ClassAdapter(SelClassActivity.this, newlist,myapp);
                dataListView.getRefreshableView()
                        .setAdapter(classAdapter);
            } else {
                if (clear_btn.getVisibility() == View.VISIBLE) {
                    clear_btn.setVisibility(View.GONE);
                }
                // 显示所有分类
                isFilter = false;
                classAdapter = new ClassAdapter(SelClassActivity.this, dlist,myapp);
                dataListView.getRefreshableView()
                        .setAdapter(classAdapter);
            }

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };
    public void btnClickClearValue(View v) {
        // Setting empty text fires onTextChanged, which already hides the clear button and resets
        // isFilter to false; the full list is then bound again here.
        filter_txt.setText("");
        classAdapter = new ClassAdapter(SelClassActivity.this, dlist,myapp);
        dataListView.getRefreshableView()
                .setAdapter(classAdapter);
    }
}
