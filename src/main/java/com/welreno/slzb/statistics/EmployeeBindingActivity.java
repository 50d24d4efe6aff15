/*
 * Shows binding statistics for one shared topic. It shows three counters (bound, today, this week)
 * and a list of homework submission records per class, both loaded from the server by POST. Both
 * loads start only when the launching intent carries "sharetitle", and both are rerun whenever the
 * keyword text changes. The day/week toggle reloads only the list. The fields tag, key and
 * sharetitle feed every request, and two sequence counters let only the newest reply of each kind
 * update the screen. Tapping a row opens EmployeeExhibitionActivity for that class with the
 * current tag.
 */
package com.welreno.slzb.statistics;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.welreno.slzb.R;
import com.welreno.slzb.adapter.EmployeeBindingAdapter;
import com.welreno.slzb.dataobject.EmployeeBinding;
import com.welreno.slzb.util.SurveyFinalActivity;
import com.welreno.slzb.util.WxhAsyncHttpClient;
import com.welreno.slzb.util.gosn.GsonUtils;
import com.welreno.slzb.util.widget.UnderlineTextView;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;

import net.tsz.afinal.annotation.view.ViewInject;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 员工培训管理--绑定率统计
 */
public class EmployeeBindingActivity extends SurveyFinalActivity {
    /**
     * Sent as the "lable" parameter of both requests and passed on to the detail screen; stays
     * null when the intent has no "sharetitle" extra.
     */
    private String sharetitle;

    /**
     * Backing list handed to the adapter; callbacks clear and refill it in place, so the list view
     * changes only after notifyDataSetChanged.
     */
    private ArrayList<EmployeeBinding> items = new ArrayList<EmployeeBinding>();
    private EmployeeBindingAdapter adapter;


    @ViewInject(id = R.id.break_img)
    private ImageView break_img;
    @ViewInject(id = R.id.tv_bind_num)
    private TextView tv_bind_num;
    @ViewInject(id = R.id.tv_today_num)
    private TextView tv_today_num;
    @ViewInject(id = R.id.tv_week_num)
    private TextView tv_week_num;


    @ViewInject(id = R.id.ll_total)
    private LinearLayout ll_total;
    @ViewInject(id = R.id.ll_today)
    private LinearLayout ll_today;
    @ViewInject(id = R.id.ll_week)
    private LinearLayout ll_week;
    @ViewInject(id = R.id.key_edit)
    private EditText key_edit;
    @ViewInject(id = R.id.search_btn)
    private TextView search_btn;
    @ViewInject(id = R.id.lv_binding_list)
    private ListView lv_binding_list;
    @ViewInject(id = R.id.head_title_txt)
    private TextView head_title_txt;
    @ViewInject(id = R.id.tv_current_list)
    private TextView tv_current_list;
    private UnderlineTextView day_tv;
    private UnderlineTextView week_tv;

    /**
     * Only "day" and "week" are ever assigned; sent as "tag" with the record request and forwarded
     * to the detail screen.
     */
    private String tag="day";//标识绑定率是当天的还是周
    /**
     * Null until the first edit, then the whole text of key_edit; sent as "classname" with both
     * requests.
     */
    private String key;//筛选关键字
    /**
     * Raised before each record request, and a reply whose captured number no longer matches is
     * ignored. Typing two characters quickly starts requests 1 and 2, so a late reply to request 1
     * finds recordSeq at 2 and is dropped.
     */
    private int recordSeq;
    /**
     * Same scheme as recordSeq, applied to the statistics request.
     */
    private int statisticsSeq;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_employee_binding_statistics);

        // getTransInfo writes the title into head_title_txt, so it runs after setContentView and
        // initView have prepared the views and adapter.
        initView();
        getTransInfo();
    }

    /**
     * 信息入口接收
     */
    private void getTransInfo() {
        Intent t = getIntent();
        head_title_txt.setText(t.getStringExtra("title"));

        // Without this extra no request is made at startup, and the counters and list stay empty
        // until the toggle or the keyword triggers a load.
        if (t.hasExtra("sharetitle")) {
            //管理员分享标题
            sharetitle = t.getStringExtra("sharetitle");

            //查询提交作业明细列表
            getTopicClassRecord();

            //获取学习绑定率统计信息
            getTopicClassStatistics();
        }

    }

    /**
     * 初始化控件
     */
    private void initView() {
        day_tv=(UnderlineTextView)findViewById(R.id.day_tv);
        week_tv=(UnderlineTextView)findViewById(R.id.week_tv);
        tv_current_list.setText("当天提交作业明细:");

        // The adapter gets the same items instance that the request callbacks mutate.
        adapter = new EmployeeBindingAdapter(EmployeeBindingActivity.this,items);
        lv_binding_list.setAdapter(adapter);

        lv_binding_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Intent t = new Intent(EmployeeBindingActivity.this,EmployeeExhibitionActivity.class);
                // position is used directly as an index into items, as no header view is added to
                // this list.
                t.putExtra("classid",items.get(position).classid);
                t.putExtra("headtittle",items.get(position).classname);
                // The extra keys "headtittle" and "sharetittle" are spelled exactly as
                // EmployeeExhibitionActivity reads them.
                t.putExtra("sharetittle",sharetitle);
                t.putExtra("tag",tag);
                startActivity(t);
            }
        });


        /**
         * 设置当天的数据
         */

       day_tv.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View view) {
               // Switching period reloads only the record list; the counters already carry both
               // day and week figures and are left unchanged.
               tag="day";
               tv_current_list.setText("当天提交作业明细:");
               // Emptying the list before the request keeps rows of the other period from showing
               // while the new reply is pending.
               items.clear();
               adapter.notifyDataSetChanged();
               getTopicClassRecord();

               // The selected half gets golden text on a white background and the other half white
               // text on red; the week handler applies the mirror image.
               day_tv.setTextColor(getResources().getColor(R.color.golden));
               day_tv.setBackground(getResources().getDrawable(R.drawable.btn_bg_corner_left_white));

               week_tv.setTextColor(getResources().getColor(R.color.white));
               week_tv.setBackground(getResources().getDrawable(R.drawable.btn_bg_corner_right_red));
           }
       });

        week_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tag="week";
                tv_current_list.setText("本周提交作业明细:");
                items.clear();
                adapter.notifyDataSetChanged();
                getTopicClassRecord();

                day_tv.setTextColor(getResources().getColor(R.color.white));
                day_tv.setBackground(getResources().getDrawable(R.drawable.btn_bg_corner_left_red));

                week_tv.setTextColor(getResources().getColor(R.color.golden));
                week_tv.setBackground(getResources().getDrawable(R.drawable.btn_bg_corner_right_white));

            }
        });
        // 按关键字重新查询列表和统计
        key_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            // Fires on every edit, so each keystroke starts a new record and statistics request;
            // the sequence counters keep only the newest replies.
            @Override
            public void afterTextChanged(Editable editable) {
                Log.e("editable",editable.toString());
                key = editable.toString();
                getTopicClassRecord();
                getTopicClassStatistics();
            }
        });

        search_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the text fires afterTextChanged, which sets key to an empty string and
                // reloads both list and counters, so this button resets the filter.
                hideSorf();
                key_edit.setText("");
            }
        });



        break_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }




    /**
     * 获取学习绑定率统计信息
     */
    private void getTopicClassStatistics() {
        // The session id is appended to the path as a ;jsessionid segment rather than sent as a
        // form parameter.
        String url = myapp.getIpaddress()+"/customize/control/getTopicClassStatistics;jsessionid="+myapp.getSessionId();
        final int seq = ++statisticsSeq;
        RequestParams params = new RequestParams();
        params.put("pfid",myapp.getPfprofileId());
        params.put("lable", sharetitle);
        params.put("classname",key);
        WxhAsyncHttpClient.post(url, params, new TextHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                requestOnFailure();
                makeText("请求失败，请重试");
            }

            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                // Only the newest statistics request may write the counters.
                if (seq != statisticsSeq) {
                    return;
                }

                try {
                    hideProgressDialog();
                    // An empty body, a retCode other than "0" or a missing data object leaves the
                    // counters at their previous values.
                    if (!TextUtils.isEmpty(s)) {
                        JSONObject jsonObject = new JSONObject(s);

                        if (jsonObject.has("retCode") && !jsonObject.isNull("retCode") &&
                                "0".equals(jsonObject.getString("retCode"))) {

                            if (jsonObject.has("data") && !jsonObject.isNull("data")) {

                                JSONObject data = jsonObject.getJSONObject("data");
                                // getInt throws JSONException when a field is missing or not
                                // numeric; the catch only logs it, so counters set before the
                                // failing field keep their new values.
                                int bindpeople = data.getInt("bindpeople");
                                int daypeople = data.getInt("daypeople");
                                int weekpeople = data.getInt("weekpeople");

                                tv_bind_num.setText(bindpeople+"");
                                tv_today_num.setText(daypeople+"");
                                tv_week_num.setText(weekpeople+"");
                            }

                        }else {
                            makeText("获取学习统计失败");
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }
        });
    }

    /**
     * 获取提交作业明细列表
     */
    private void getTopicClassRecord() {
        // Same jsessionid path segment as the statistics request.
        String url = myapp.getIpaddress() + "/customize/control/getTopicClassRecord;jsessionid="+myapp.getSessionId();
        final int seq = ++recordSeq;

        RequestParams params = new RequestParams();

        params.put("pfid", myapp.getPfprofileId());
        params.put("tag", tag); //存在day当天,week本周数据
        params.put("lable", sharetitle);
        params.put("classname",key);
        WxhAsyncHttpClient.post(url, params, new TextHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                makeText("请求失败，请重试");
            }

            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                if (seq != recordSeq) {
                    return;
                }
                try {
                    hideProgressDialog();
                    // items is cleared before parsing, so any reply that passes the sequence check
                    // leaves the list empty unless it carries rows.
                    items.clear();

                    if (!TextUtils.isEmpty(s)) {
                        JSONObject jsonObject = new JSONObject(s);
                        if (jsonObject.has("retCode") && !jsonObject.isNull("retCode") &&
                                "0".equals(jsonObject.getString("retCode"))) {

                            if (jsonObject.has("data") && !jsonObject.isNull("data")) {

                                JSONArray jsonarray = jsonObject.getJSONArray("data");

                                if (jsonarray.length() > 0) {
                                    for (int j = 0; j < jsonarray.length(); j++) {
                                        JSONObject timeObj = jsonarray.getJSONObject(j);

                                        // Each element is serialized back to text and mapped by
                                        // Gson; elements that map to null are skipped.
                                        EmployeeBinding item = GsonUtils.fromJson(timeObj.toString(), EmployeeBinding.class);
                                        if (item != null) {
                                            items.add(item);
                                        }
                                    }
                                }

                            }
                        }

                    }
                    // Reached on every path through the try, including an empty body or a failed
                    // retCode, so the list view matches the cleared items.
                    adapter.notifyDataSetChanged();

                } catch (JSONException e) {
                    e.printStackTrace();
                    // On a parse error, rows added before the bad element stay in items and are
                    // shown along with the error message.
                    adapter.notifyDataSetChanged();
                    makeText("请求失败，请重试");
                }

            }
        });
    }



    /**
     * 隐藏键盘
     */
    private void hideSorf() {
        // Hides the soft keyboard opened for key_edit, using that field's window token.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(key_edit.getWindowToken(), 0);
    }

    @Override
    public String getActivityName() {
        // Returns the fully qualified class name.
        return EmployeeBindingActivity.class.getCanonicalName();
    }
}
