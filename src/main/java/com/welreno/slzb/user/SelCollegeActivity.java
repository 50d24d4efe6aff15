/*
 * Shows a searchable, paged, pull-to-refresh list of schools from the server, and opens
 * CollegeBindActivity with the tapped school's name and id. Every fetch goes through
 * AddItemToContainer, which posts current_page and the search key and, on success, adds the parsed
 * College objects to dlist, the list each CollegeAdapter here is built over. Typing in the filter
 * and pulling to refresh restart at page 1, and reaching the last row asks for the next page while
 * hasMoreData is true. Each page-1 request bumps listGeneration so that replies from an older
 * search or refresh are dropped, and a failed next-page request moves current_page back so the
 * next scroll asks for that page again.
 */
package com.welreno.slzb.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welreno.slzb.R;
import com.welreno.slzb.adapter.CollegeAdapter;
import com.welreno.slzb.dataobject.College;
import com.welreno.slzb.pullToRefreshList.PullToRefreshBase;
import com.welreno.slzb.pullToRefreshList.PullToRefreshBase.OnLastItemVisibleListener;
import com.welreno.slzb.pullToRefreshList.PullToRefreshBase.OnRefreshListener;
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

import net.tsz.afinal.annotation.view.ViewInject;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择学校
 *
 */
public class SelCollegeActivity extends SurveyFinalActivity {


    @ViewInject(id = R.id.head_title_txt)
    TextView head_title_txt;
    @ViewInject(id = R.id.emp_img)
    ImageView emp_img;
    @ViewInject(id = R.id.emp_text)
    TextView emp_text;
    @ViewInject(id = R.id.emp_text2)
    TextView emp_text2;
    @ViewInject(id = R.id.emp_layout)
    LinearLayout emp_layout;
    @ViewInject(id = R.id.list_view)
    PullToRefreshListView dataListView;


    private View footerView;
    private ProgressBar foot_pb;
    private TextView foot_txt;
    /**
     * Set true when a reply's data array has at least one item and false when it is empty; a reply
     * with no "data" key leaves it unchanged. It decides whether reaching the last row requests
     * another page.
     */
    private boolean hasMoreData;
    /**
     * Taken from the intent extra "type" and passed on to CollegeBindActivity; the value
     * "teacherAuth" also adds tag=teacher to every request.
     */
    private String type;
    private String pfid;
    /**
     * One-based page sent with each request: set to 1 for a new search or refresh, raised by one
     * on reaching the last row, and lowered by one when that next-page request fails.
     */
    private int current_page = 1;
    /**
     * Raised once per page-1 request; each reply keeps the value from when it was sent and is
     * ignored if a newer page-1 request has started since. Example: "a" goes out as generation 3
     * and "ab" as generation 4, so a late reply for "a" sees 3 != 4 and changes nothing.
     */
    private int listGeneration;
    /**
     * Every CollegeAdapter here is built over this same list, so filling it and calling
     * notifyDataSetChanged updates the rows without binding a new adapter.
     */
    private List<College> dlist = new ArrayList<College>();
    private CollegeAdapter collegeAdapter;
    private String tag;
    /**
     * Sent as searchvalue on every request. Clearing the text resets it to "".
     */
    private String key = "";
    @ViewInject(id = R.id.filter_txt)
    EditText filter_txt;
    @ViewInject(id = R.id.filter_layout)
    RelativeLayout filter_layout;
    @ViewInject(id = R.id.clear_btn, click = "btnClickClearValue")
    ImageView clear_btn;

    /**
     * Fires on each edit, so typing "abc" sends three page-1 requests; a reply is applied only if
     * no later keystroke has started a newer one.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            if (charSequence != null && charSequence.length() > 0) {
                // The clear button is visible only while the field holds text.
                if (clear_btn.getVisibility() == View.GONE) {
                    clear_btn.setVisibility(View.VISIBLE);
                }
                key = charSequence.toString();
                current_page = 1;
                AddItemToContainer();
            } else {
                if (clear_btn.getVisibility() == View.VISIBLE) {
                    clear_btn.setVisibility(View.GONE);
                }
                // Empty text clears the key and starts over at page 1 with the full list, then
                // binds a new adapter over dlist, which keeps the last results until the reply.
                key = "";
                current_page = 1;
                AddItemToContainer();
                collegeAdapter = new CollegeAdapter(SelCollegeActivity.this,
                        dlist, myapp);
                dataListView.getRefreshableView().setAdapter(
                        collegeAdapter);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sel_college_view);
        Intent it = getIntent();
        // Both extras come from the launching intent; initView then wires the list and sends the
        // first request.
        type = it.getStringExtra("type");
        pfid = it.getStringExtra("pfid");
        head_title_txt.setText(UIUtils.getString(R.string.college3));
        emp_text.setText(UIUtils.getString(R.string.college4));
        emp_img.setImageResource(R.drawable.icon_me_follow_blank);
        filter_layout.setVisibility(View.VISIBLE);
        initView();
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
        EventBus.getDefault().register(this);
    }

    /**
     * With this EventBus API, register fails for a class that has no onEvent method, so this empty
     * handler lets onStart register; MyFollowEvent posts reach it and do nothing.
     */
    public void onEventMainThread(Event.MyFollowEvent event) {

    }

    /**
     * 初始化数据
     */
    public void initView() {
        try {
            // A transparent cache color hint keeps the list from painting a solid color behind
            // rows while it scrolls.
            dataListView.getRefreshableView().setCacheColorHint(0);
            LayoutInflater listview_inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            footerView = listview_inflater.inflate(
                    R.layout.layout_loading_footer, null);
            foot_pb = (ProgressBar) footerView.findViewById(R.id.foot_pb);
            foot_txt = (TextView) footerView.findViewById(R.id.foot_txt);
            // The footer is added once and starts hidden; it is shown when the last row triggers a
            // next-page request and hidden when a reply has no items or the end is reached with
            // hasMoreData false.
            dataListView.getRefreshableView().addFooterView(footerView);
            dataListView.getRefreshableView().setFooterDividersEnabled(false);
            footerView.setVisibility(View.GONE);

            // The watcher is attached before the first fetch, so the setText("") in
            // btnClickClearValue also runs through it.
            filter_txt.addTextChangedListener(textWatcher);
            // The first request goes out before the adapter is bound; onSuccess runs later and
            // still checks collegeAdapter for null.
            AddItemToContainer();
            collegeAdapter = new CollegeAdapter(SelCollegeActivity.this,
                    dlist, myapp);
            dataListView.getRefreshableView().setAdapter(
                    collegeAdapter);
            // With both flags false, image loading keeps running while the list scrolls or flings;
            // the inner listener does nothing.
            dataListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader
                    .getInstance(), false, false,
                    new AbsListView.OnScrollListener() {

                        @Override
                        public void onScrollStateChanged(AbsListView view,
                                                         int scrollState) {
                        }

                        @Override
                        public void onScroll(AbsListView view, int firstVisibleItem,
                                             int visibleItemCount, int totalItemCount) {
                        }
                    })
            );
            dataListView.setOnRefreshListener(new OnRefreshListener<ListView>() {
                @Override
                public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                    // Refresh restarts at page 1, which bumps listGeneration, and closes the pull
                    // indicator at once without waiting for the reply; onSuccess closes it again.
                    current_page = 1;
                    AddItemToContainer();
                    dataListView.onRefreshComplete();
                }
            });

            dataListView.setOnLastItemVisibleListener(new OnLastItemVisibleListener() {
                @Override
                public void onLastItemVisible() {
                    // hasMoreData is still true after the last full page, so one more request is
                    // sent and its empty array sets it false. Example: pages 1 to 3 have rows, the
                    // end after page 3 asks for page 4, gets [], hides the footer, and later
                    // scrolls send nothing.
                    if (hasMoreData) {
                        footerView.setVisibility(View.VISIBLE);
                        current_page += 1;
                        AddItemToContainer();
                    } else {
                        footerView.setVisibility(View.GONE);
                    }
                }
            });

            dataListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The list has one row ahead of the data, so position 1 maps to dlist index 0;
                    // positions before it and past the data, such as the footer, are ignored.
                    if (position < 1 || position > dlist.size()) {
                        return;
                    }
                    College t = dlist.get(position - 1);
                    Intent it = new Intent(SelCollegeActivity.this, CollegeBindActivity.class);
                    it.putExtra("type", type);
                    it.putExtra("col_name", t.getSchoolName());
                    it.putExtra("col_id", t.getSchoolId());
                    startActivity(it);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    @Override
    public String getActivityName() {
        return "SelCollegeActivity";
    }

    /**
     * 增加数据
     */
    public void AddItemToContainer() {
        try {
            // The page is captured so the callbacks judge this request by its own page even after
            // current_page has moved on.
            final int page = current_page;
            if (page == 1) {
                // Only page 1 opens a new generation, so next-page requests share the generation
                // of the search they extend and are dropped once a newer search starts.
                listGeneration++;
            }
            final int generation = listGeneration;
            showProgressDialog();
            String url = myapp.getIpaddress() + "/customize/control/gjyschoolservice";
            RequestParams _params = new RequestParams();
            _params.put("page", current_page);
            _params.put("pfid", myapp.getPfprofileId());
            _params.put("apitag", "getNewSchoolList");
            _params.put("sessionId", myapp.getSessionId());
            _params.put("searchvalue", key);
            // Only a type of "teacherAuth" adds tag=teacher; every other type sends the request
            // without a tag.
            if (type.equals("teacherAuth")) {
                _params.put("tag", "teacher");
            }

            WxhAsyncHttpClient.post(url, _params, new TextHttpResponseHandler() {
                @Override
                public void onStart() {
                    super.onStart();
                    showProgressDialog();
                }

                @Override
                public void onFailure(int i, Header[] headers, String s,
                                      Throwable throwable) {
                    // The page is moved back only if current_page still equals the failed page.
                    // Example: page 3 fails while current_page is 3, so it returns to 2 and the
                    // next last-row event asks for 3 again; if a refresh has reset it to 1
                    // meanwhile, it stays at 1. A failed page 1 is never moved back.
                    if (page > 1 && current_page == page) {
                        current_page = page - 1;
                    }
                    requestOnFailure();
                    makeText("请求失败,请稍后重试");
                }

                @Override
                public void onSuccess(int i, Header[] headers, String s) {
                    try {
                        hideProgressDialog();
                        // The stale check comes before dlist.clear, so an outdated reply cannot
                        // wipe newer results.
                        if (generation != listGeneration) {
                            return;
                        }
                        // A page-1 reply replaces the list and later pages append to it.
                        if (page == 1) {
                            dlist.clear();
                        }
                        JSONObject jb = new JSONObject(s);
                        // A reply without "data" adds nothing; for page 1 the list has already
                        // been cleared, so the empty layout is shown.
                        if (jb.has("data")) {
                            org.json.JSONArray ja = new org.json.JSONArray(jb.getString("data"));
                            if (ja.length() > 0) {
                                for (int j = 0; j < ja.length(); j++) {
                                    College t = GsonUtils.fromJson(ja.getJSONObject(j).toString(), College.class);
                                    // Items GsonUtils cannot map come back null and are skipped.
                                    if (t != null) {
                                        dlist.add(t);
                                    }
                                }
                                hasMoreData = true;
                                if (collegeAdapter != null) {
                                    collegeAdapter.notifyDataSetChanged();
                                }
                            } else {
                                hasMoreData = false;
                                footerView.setVisibility(View.GONE);
                            }
                        }
                        // The choice between the empty layout and the list depends on the whole of
                        // dlist, not on this reply alone.
                        if (dlist.size() > 0) {
                            emp_layout.setVisibility(View.GONE);
                            dataListView.setVisibility(View.VISIBLE);
                        } else {
                            emp_layout.setVisibility(View.VISIBLE);
                            dataListView.setVisibility(View.GONE);
                        }
                        dataListView.onRefreshComplete();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        hideProgressDialog();
                        // dlist may already be cleared or partly filled when parsing fails, so the
                        // adapter is still notified.
                        if (collegeAdapter != null) {
                            collegeAdapter.notifyDataSetChanged();
                        }
                        dataListView.onRefreshComplete();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * setText("") runs the watcher's empty branch, which clears the key, fetches page 1 and binds
     * a new adapter; this method then binds another adapter over the same dlist.
     */
    public void btnClickClearValue(View v) {
        filter_txt.setText("");
        collegeAdapter = new CollegeAdapter(SelCollegeActivity.this,
                dlist, myapp);
        dataListView.getRefreshableView().setAdapter(
                collegeAdapter);
    }


}
