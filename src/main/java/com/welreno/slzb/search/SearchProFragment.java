/*
 * Drives the third search tab. Before anything is typed, it shows hot keywords fetched from the
 * server and history labels read from the "pro_history" preference. A "refresh" event hides those
 * tips and fills a suggestion list through searchData, and "listdismiss" brings the tips back.
 * Tapping a hot or history label posts "toSearch", so the activity appends the label and searches;
 * tapping a suggestion row posts "ItemToSearch" with that row's key. searchSeq makes sure that
 * only the newest request's response refills mData.
 */
package com.welreno.slzb.search;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welreno.slzb.R;
import com.welreno.slzb.adapter.SearchAdapter;
import com.welreno.slzb.dataobject.HotHisLable;
import com.welreno.slzb.dataobject.Search;
import com.welreno.slzb.tab.framentTab.BaseFragment;
import com.welreno.slzb.util.WxhAsyncHttpClient;
import com.welreno.slzb.util.event.Event.SearchEvent;
import com.welreno.slzb.util.gosn.GsonUtils;
import com.welreno.slzb.util.image.DisplayUtil;
import com.welreno.slzb.util.textslider.FlowLayout;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import de.greenrobot.event.EventBus;

import in.srain.cube.views.loadmore.LoadMoreListViewContainer;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 名称 ： SearchProFragment.java
 * 描述 ： 搜索-单品搜索
 */
public class SearchProFragment extends BaseFragment{
    private ListView mListView;
    /**
     * Filled only by searchData's success callback; it is cleared first each time and the adapter
     * is notified afterwards.
     */
    private List<Search> mData=new ArrayList<Search>();
    private SearchAdapter mAdapter;
    private LoadMoreListViewContainer mLoadMoreContainer;
    /**
     * Starts from the fragment arguments and is replaced by the text of each refresh event.
     */
    private String searchstr;
    private LinearLayout tipLayout;
    private FlowLayout hotLayout;//热门搜索词
    private LinearLayout historyLayout;
    private FlowLayout hislableLayout;//历史搜索词
    private TextView clearBtn;//清空历史搜索词
    /**
     * Incremented for each suggestion request, so that stale responses can be told apart.
     */
    private int searchSeq;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        // getArguments must be non-null; the activity's adapter always sets a Bundle with
        // "searchstr".
        searchstr=getArguments().getString("searchstr");
    }

    @Override
    public String getFragmentName() {
        return "SearchProFragment";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.search_fragment_view, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    public void initView(View view){
        tipLayout=(LinearLayout)view.findViewById(R.id.lable_layout);
        hotLayout=(FlowLayout)view.findViewById(R.id.relable_layout);
        historyLayout=(LinearLayout)view.findViewById(R.id.history_layout);
        hislableLayout=(FlowLayout)view.findViewById(R.id.hislable_layout);
        clearBtn = (TextView) view.findViewById(R.id.clare_history_btn);
        mListView = (ListView) view.findViewById(R.id.list_view);
        mListView.setFooterDividersEnabled(false);

        mLoadMoreContainer = (LoadMoreListViewContainer)view.findViewById(R.id.list_view_container);
        mLoadMoreContainer.useDefaultFooter();

        mAdapter = new SearchAdapter(getActivity().getApplication(), mData, myapp, R.layout.search_item,2);
        mListView.setAdapter(mAdapter);
        // The suggestion list stays hidden until the first refresh event arrives.
        mLoadMoreContainer.setVisibility(View.GONE);
        loadHotHistoryLable();
        // Uses the same key that the activity's saveHistory writes for this tab.
        final String history=getActivity().getSharedPreferences("perference",Context.MODE_PRIVATE).getString("pro_history","");
        loadHisLayoutView(history);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Ignores taps on positions past the data, such as the load-more footer.
                if(position>=mData.size()){
                    return;
                }
                Search searc = mData.get(position);
                openSearchProductList(searc.getKey(),"like");
            }
        });
        clearBtn.setOnClickListener(new View.OnClickListener() {
			@Override  
			public void onClick(View v) {
                // commit writes the empty history synchronously, and loadHisLayoutView("") then
                // hides the history section.
                getActivity().getSharedPreferences("perference",Context.MODE_PRIVATE).edit().putString("pro_history", "").commit();
				loadHisLayoutView("");
			}
		});
    }

    /**
     * 模糊匹配查询
     * @param search
     */
    public void onEventMainThread(SearchEvent search) {
        // A refresh swaps the tip panel for the list and starts a new request with the latest
        // text.
        if(search.getTag().equals("refresh")){
            searchstr=search.getSearchstr();
            mLoadMoreContainer.setVisibility(View.VISIBLE);
            tipLayout.setVisibility(View.GONE);
            searchData();
        }else if(search.getTag().equals("listdismiss")){
        	mLoadMoreContainer.setVisibility(View.GONE);
        	tipLayout.setVisibility(View.VISIBLE);
        }
    }

    public void searchData() {
        String url = myapp.getIpaddress3()+"/customize/control/searchAliPageProductTwo";
        RequestParams params = new RequestParams();
        params.put("tag","relation");
        params.put("searchval",searchstr);
        // The number is taken before the request is posted. For example, typing "ja" and then
        // "jav" gives seq 1 and then 2; if response 1 arrives last, 1 != 2 and it is dropped.
        final int seq=++searchSeq;
        params.put("businessid",myapp.getBusinessid());
        params.put("sessionId",myapp.getSessionId());
        params.put("versionno","wxh15001");
        params.put("pfid", myapp.getPfprofileId());
        params.put("device","android");
        WxhAsyncHttpClient.post(url, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String s, Throwable throwable) {
            }
            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                if(seq!=searchSeq){
                    return;
                }
                // Cleared before parsing, so a parse error leaves only the rows read before the
                // error.
                mData.clear();//清空数据
                try {
                    JSONArray jsonArray = new JSONArray(s);
                    if(jsonArray.length()>0){
                        for (int j=0;j<jsonArray.length();j++){
                            JSONObject jsonObject = jsonArray.getJSONObject(j);
                            Search searcho = GsonUtils.fromJson(jsonObject.toString(), Search.class);
                            mData.add(searcho);
                        }
                    }
                    // Tells the load-more container whether the result is empty and that there are
                    // no further pages.
                    mLoadMoreContainer.loadMoreFinish(mData.isEmpty(),false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Placed outside the try block so the list redraws even when parsing fails.
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * 加载热搜词
     */
    public void loadHotHistoryLable(){
        // The session id goes into the URL as a jsessionid path parameter, not into the form
        // fields.
        String url=myapp.getIpaddress()+"/customize/control/searchHistoricalrecords;jsessionid="+myapp.getSessionId();
        RequestParams params=new RequestParams();
        params.put("pfid", myapp.getPfprofileId());
        params.put("businessid", myapp.getBusinessid());
        WxhAsyncHttpClient.post(url,params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
            }
            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                try {
                    HotHisLable hotHisLable=GsonUtils.fromJson(s, HotHisLable.class);
                    // Only the hot labels from the response are used here.
                    loadHotLayoutView(hotHisLable.getHotlable());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Posts "ItemToSearch"; the activity then opens the result screen for its current tab.
     */
    public void openSearchProductList(String keyword,String type){
        SearchEvent search=new SearchEvent();
        search.setTag("ItemToSearch");
        search.setSearchstr(keyword);
        EventBus.getDefault().post(search);
    }

    /**
     * 操作布局动态加载
     * @param list
     */
    public void loadHotLayoutView(List<String > list){
        try {
            if(list!=null&&list.size()>0){
                for(int i=0;i<list.size();i++){
                    final String lb=list.get(i);
                    final TextView tView = new TextView(getActivity());
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    tView.setClickable(true);
                    tView.setText(lb);
                    tView.setTextColor(getResources().getColorStateList(R.color.golden));
                    tView.setTextSize(12);
                    // This gives 10dp of horizontal and 5dp of vertical padding.
                    int padd_3 = DisplayUtil.dip2px(getResources(), 5);
                    int padd_5 = DisplayUtil.dip2px(getResources(), 10);
                    tView.setPadding(padd_5, padd_3, padd_5, padd_3);
                    tView.setBackgroundResource(R.drawable.lable_round_bg);
                    tView.setGravity(Gravity.CENTER);
                    tView.setLayoutParams(layoutParams);
                    hotLayout.addView(tView);
                    tView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The text is read from the tapped view, and the activity appends it
                            // to the box before searching.
                            final String lb = ((TextView) view).getText().toString();
                            SearchEvent search=new SearchEvent();
                            search.setTag("toSearch");
                            search.setSearchstr(lb);
                            EventBus.getDefault().post(search);
                        }
                    });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 操作布局动态加载
     * @param history
     */
    public void loadHisLayoutView(String history){
        try {
            if(!"".equals(history)) {
                final String[] labs= history.split(",");
                for(int i=labs.length-1;i>=0;i--){
                    String label=labs[i].trim();
                    if("".equals(label)) continue;
                    if (hislableLayout.getChildCount() > 15) break;
                    final TextView tView = new TextView(getActivity());
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    tView.setText(label);
                    tView.setClickable(true);
                    tView.setTextColor(getResources().getColorStateList(R.color.lable_btn_click_txt_color));
                    tView.setTextSize(14);
                    int padd_3 = DisplayUtil.dip2px(getResources(), 4);
                    int padd_5 = DisplayUtil.dip2px(getResources(), 10);
                    tView.setPadding(padd_5, padd_3, padd_5, padd_3);
                    tView.setBackgroundResource(R.drawable.lable_round_bg_default);
                    tView.setGravity(Gravity.CENTER);
                    tView.setLayoutParams(layoutParams);
                    hislableLayout.addView(tView);
                    tView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            final String lb = ((TextView) view).getText().toString();
                            SearchEvent search=new SearchEvent();
                            search.setTag("toSearch");
                            search.setSearchstr(lb);
                            EventBus.getDefault().post(search);
                        }
                    });
                }
                // Shown even when every piece turned out blank, as long as the history string was
                // not empty.
                historyLayout.setVisibility(View.VISIBLE);
            }else{
                historyLayout.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register in onCreate so that events stop reaching this fragment once it
        // is destroyed.
        EventBus.getDefault().unregister(this);
    }

}
