/*
 * Shows a product's comments in a list, with a header of rating scores, and loads the comments
 * from the server one page at a time. onCreate takes the product from the fragment arguments.
 * onViewCreated builds the header, footer, adapter and scroll listener, then asks for page 1 if a
 * product is present. The scroll listener asks for the next page when the list stops near its
 * bottom. The flags mLoading and mNoMore and the counter current_page are shared by the scroll
 * listener and the request callbacks. On page 1 the scores are read and non-empty results replace
 * the list; on later pages results are added to the end.
 */
package com.welreno.slzb.product;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.welreno.slzb.R;
import com.welreno.slzb.adapter.EvaluationAdapter;
import com.welreno.slzb.dataobject.CommentList;
import com.welreno.slzb.dataobject.ProductInfo;
import com.welreno.slzb.tab.framentTab.BaseFragment;
import com.welreno.slzb.util.WxhAsyncHttpClient;
import com.welreno.slzb.util.gosn.GsonUtils;
import com.welreno.slzb.util.verticalSlideView.CustListView;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品详情的评论
 */
public class ProductEvaluationFragment extends BaseFragment {
    // 商品评论
    private CustListView dataListView;
    /**
     * Header row with the rating bars and score texts, shown above the comment items.
     */
    private View hreadView;
    private TextView service_tv;
    private TextView speed_tv;
    private TextView product_tv;
    private TextView all_tv;
    private TextView logistics_speed_score;
    private RatingBar speed_bar;
    private RatingBar service_bar;
    private RatingBar product_bar;
    private RatingBar logistics_speed_bar;
    private RatingBar all_bar;

    /**
     * Loading footer, visible only while a later page is being fetched.
     */
    private View footerView;
    // 评论适配器
    private EvaluationAdapter mAdapter;
    // 存放服务器返回的评论
    private List<CommentList> clist = new ArrayList<>();
    // 标志位，标志已经到达底部
    private boolean mLastItemVisible;
    // 标志位，请求进行中
    private boolean mLoading;
    // 标志位，已没有更多评论
    private boolean mNoMore;
    /**
     * Starts at 1 and is raised before each scroll-triggered request. A failed request lowers it
     * again, but never below 1.
     */
    private int current_page = 1;// page

    private ProductInfo product;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the product stays null, and then no request is ever sent, because both
        // places that call AddItemToContainer check product first.
        Bundle bundle = getArguments();
        product = null;
        if (bundle != null) {
            product = (ProductInfo) bundle.getSerializable("product");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passing false leaves attaching the view to the container's owner, while the container
        // still supplies the layout parameters.
        View detailview = inflater.inflate(R.layout.product_evaluation_view, container, false);
        dataListView = (CustListView) detailview.findViewById(R.id.list_view);
        return detailview;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Runs after onCreateView, so dataListView has already been looked up.
        this.loadview(view);
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * 渲染View
     *
     * @param parent
     */
    private void loadview(View parent) {
        // Any exception during setup is printed and swallowed, which can leave the list without
        // its header, footer or listener.
        try {
            LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            hreadView = inflater.inflate(R.layout.product_evaluation_hread_view, null);
            speed_bar = (RatingBar) hreadView.findViewById(R.id.speed_bar);
            service_bar = (RatingBar) hreadView.findViewById(R.id.service_bar);
            product_bar = (RatingBar) hreadView.findViewById(R.id.product_bar);
            logistics_speed_bar = (RatingBar) hreadView.findViewById(R.id.logistics_speed_bar);
            all_bar = (RatingBar) hreadView.findViewById(R.id.all_bar);

            all_tv = (TextView) hreadView.findViewById(R.id.all_score);
            speed_tv = (TextView) hreadView.findViewById(R.id.speed_score);
            service_tv = (TextView) hreadView.findViewById(R.id.service_score);
            product_tv = (TextView) hreadView.findViewById(R.id.product_score);
            logistics_speed_score = (TextView) hreadView.findViewById(R.id.logistics_speed_score);
            // Header and footer are added before setAdapter, which ListView requires on older
            // platform versions.
            dataListView.addHeaderView(hreadView);
            footerView = inflater.inflate(R.layout.layout_loading_footer, null);
            dataListView.addFooterView(footerView);
            footerView.setVisibility(View.GONE);
            mAdapter = new EvaluationAdapter(clist, getActivity());
            this.dataListView.setAdapter(mAdapter);
            this.dataListView.setOnScrollListener(new AbsListView.OnScrollListener() {
                //当一个AbsListView 密切联系了滚动的状态时，该方法将被调用
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    // 当不滚动
                    if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                            // 且到了底部
                            && mLastItemVisible && !mLoading && !mNoMore && product != null) {
                        // Shown here and hidden again by either request callback.
                        footerView.setVisibility(View.VISIBLE);
                        // The page number advances before the request, only while no request is
                        // running and more pages remain; a failed request rolls the number back.
                        current_page += 1;
                        AddItemToContainer();
                    }
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                     int totalItemCount) {
                    // totalItemCount includes the header and footer. For example, with a header,
                    // 10 comments and a footer, the total is 12; first 3 plus 8 visible gives 11,
                    // which is at least 12 - 1, so the flag becomes true.
                    mLastItemVisible = (totalItemCount > 0)
                            && (firstVisibleItem + visibleItemCount >= totalItemCount - 1);
                }
            });
            if (product != null) {
                this.AddItemToContainer();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 请求网络，添加一项到容器里面
     */
    public void AddItemToContainer() {
        String url = myapp.getIpaddress3()
                + "/customize/control/getProductComment";

        RequestParams params = new RequestParams();
        params.put("productid", product.getId());
        params.put("sessionId", myapp.getSessionId());
        params.put("storeid", product.getStoreNameId());
        params.put("page", current_page);
        params.put("currepfid", myapp.getPfprofileId());
        // Set before posting, so the scroll listener cannot start a second request while this one
        // is running.
        mLoading = true;
        WxhAsyncHttpClient.post(url, params,
                new TextHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseString) {
                        // Cleared first, so a failure to parse the response still lets a later
                        // scroll try again.
                        mLoading = false;
                        try {
                            JSONObject json = new JSONObject(responseString);
                            JSONArray dataArray = json.getJSONArray("discusslist");
                            // The list is cleared only when page 1 brings data, so an empty first
                            // page keeps any items already shown.
                            if (dataArray != null && dataArray.length() > 0) {
                                if (current_page == 1) {
                                    clist.clear();
                                }
                                for (int i = 0; i < dataArray.length(); i++) {
                                    JSONObject object = dataArray
                                            .getJSONObject(i);
                                    CommentList info=GsonUtils.fromJson(object.toString(),CommentList.class);

                                    clist.add(info);
                                }
                                mAdapter.notifyDataSetChanged();
                                footerView.setVisibility(View.GONE);
                            } else {
                                // An empty page stops every later scroll load for the rest of this
                                // fragment's life, because nothing resets mNoMore.
                                mNoMore = true;
                                footerView.setVisibility(View.GONE);
                            }
                            // Scores come only from the page 1 response. Later pages render the
                            // stored values again. If any score key is missing, getString throws
                            // and the header is not updated.
                            if(current_page == 1){
                                speedscore = json.getString("speedscore");
                                productscore = json.getString("productscore");
                                logisticsscore = json.getString("logisticsscore");
                                servicescore = json.getString("servicescore");
                                avgscore = json.getString("avgscore");

                            }

                            loadHreadView(speedscore, productscore,logisticsscore,servicescore,avgscore);
                            // Second notify, after the header refresh, also covers the empty-page
                            // branch.
                            mAdapter.notifyDataSetChanged();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    // On failure the footer is hidden and the page number is rolled back.
                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        // Runs for a network error or a non-success status. The list contents and
                        // mNoMore are left unchanged.
                        mLoading = false;
                        footerView.setVisibility(View.GONE);
                        if (current_page > 1) {
                            current_page -= 1;
                        }
                    }

                });

    }

    /**
     * Scores are kept as the server's strings so that later pages can redraw the header. Each
     * starts at "0", which renders as 0.0.
     */
    String speedscore = "0";
    String productscore = "0";
    String logisticsscore = "0";
    String servicescore = "0";
    String avgscore = "0";

    /**
     * 渲染评论分数
     *
     * @param speedscore10     物流速度分数
     * @param productscore10   商品质量分数
     * @param servicescore10   服务质量分数
     * @param avgscore10       总体评分
     * @param logisticsscore10 物流评分
     */
    private void loadHreadView(String speedscore10, String productscore10, String logisticsscore10, String servicescore10, String avgscore10) {
        // Each string must parse as a float, or Float.valueOf throws NumberFormatException. For
        // example, "4" becomes rating 4.0 and the text "4.0", and "4.5" stays 4.5 in both.
        float speedscore1 = Float.valueOf(speedscore10);
        float productscore1 = Float.valueOf(productscore10);
        float servicescore1 = Float.valueOf(servicescore10);
        float logisticsscore1 = Float.valueOf(logisticsscore10);
        float avgscore1 = Float.valueOf(avgscore10);
        service_tv.setText("" + servicescore1);
        speed_tv.setText("" + speedscore1);
        product_tv.setText("" + productscore1);
        // The rating bars take the raw float, so the bar's own step and star count decide how a
        // value like 4.5 is drawn.
        speed_bar.setRating(speedscore1);
        service_bar.setRating(servicescore1);
        product_bar.setRating(productscore1);
        logistics_speed_bar.setRating(logisticsscore1);
        logistics_speed_score.setText("" + logisticsscore1);
        all_bar.setRating(avgscore1);
        all_tv.setText(""+avgscore1);
    }

    @Override
    public String getFragmentName() {
        return "ProductEvaluationFragment";
    }
}
