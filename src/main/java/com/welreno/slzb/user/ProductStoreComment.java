/*
 * Loads one order's detail from the server and lets the user rate it, both per goods item and for
 * the store as a whole. onCreate reads the order number and tag from the intent and calls
 * loadSettlementDetail. A successful reply is parsed into orderObj, and initView then binds the
 * goods grid and hides the scoring inputs if the order is already rated. commitComment checks that
 * every bar has at least one star, sends one addDiscuss request per grid item through
 * commentProduct, and then one addStoreComment request. If that last request succeeds, the screen
 * closes and three OrderListEvents are broadcast so other screens can refresh, while a
 * "refreshStoreComment" event makes this screen reload.
 */
package com.welreno.slzb.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welreno.slzb.R;
import com.welreno.slzb.adapter.ProductCommentAdapter;
import com.welreno.slzb.dataobject.GoodsInfos;
import com.welreno.slzb.dataobject.OrderDetail;
import com.welreno.slzb.util.SurveyFinalActivity;
import com.welreno.slzb.util.WxhAsyncHttpClient;
import com.welreno.slzb.util.event.Event;
import com.welreno.slzb.util.gosn.GsonUtils;
import com.welreno.slzb.util.widget.NoScrollGridView;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import de.greenrobot.event.EventBus;

import net.tsz.afinal.annotation.view.ViewInject;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品评论
 */
public class ProductStoreComment extends SurveyFinalActivity implements RatingBar.OnRatingBarChangeListener {

    @ViewInject(id = R.id.head_title_txt)
    TextView head_title_txt;
    @ViewInject(id = R.id.product_gridview)
    NoScrollGridView product_gridview;
    @ViewInject(id = R.id.finish_txt)
    TextView finish_txt;
    @ViewInject(id = R.id.comment_rl)
    RelativeLayout comment_rl;
    @ViewInject(id = R.id.logistics_speed)
    RatingBar logistics_speed;
    @ViewInject(id = R.id.service_bar)
    RatingBar service_bar;
    @ViewInject(id = R.id.delivery_speed)
    RatingBar delivery_speed;
    @ViewInject(id = R.id.score_ll)
    LinearLayout score_ll;
    @ViewInject(id = R.id.submit_comment)
    Button submit_comment;
    /**
     * Sent as the orderId parameter of the detail request; it stays null when the intent has no
     * "orderno" extra.
     */
    private String orderno;
    /**
     * Passed unchanged as the tag parameter of the detail request; it stays null when the extra is
     * absent.
     */
    private String tag;
    /**
     * Stays null until a detail reply arrives with flag "true"; initView and commitComment both
     * check for null before reading goods from it.
     */
    private OrderDetail orderObj = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.product_store_comment);
        // Registration here is paired with unregister in onDestroy, so refresh events reach this
        // screen for its whole lifetime.
        EventBus.getDefault().register(this);
        Intent intent = getIntent();
        head_title_txt.setText("评价");
        if (intent.hasExtra("orderno")) {
            orderno = intent.getStringExtra("orderno");
        }

        if (intent.hasExtra("tag")) {
            tag = intent.getStringExtra("tag");
        }
        // The request is asynchronous, so the grid stays empty and no rating listeners exist until
        // initView runs from the response handler.
        loadSettlementDetail();

    }

    @Override
    public String getActivityName() {
        return "ProductStoreComment";
    }

    /**
     * Runs after every successful detail response, including reloads, so the grid adapter is
     * rebuilt each time from the current goods list.
     */
    private void initView() {
        /**订单结算初始化控件**/
        if (orderObj != null && orderObj.getGoods_info() != null && orderObj.getGoods_info().size() > 0) {
            product_gridview.setAdapter(new ProductCommentAdapter(ProductStoreComment.this, orderObj.getGoods_info(), myapp));
        }

        //判断订单是否已评价
        if (orderObj != null && orderObj.getIfcomment() != null && "true".equals(orderObj.getIfcomment())) {
            finish_txt.setVisibility(View.VISIBLE);
            score_ll.setVisibility(View.GONE);
            submit_comment.setVisibility(View.GONE);
        }

        //注册评分监听
        service_bar.setOnRatingBarChangeListener(this);
        delivery_speed.setOnRatingBarChangeListener(this);
        logistics_speed.setOnRatingBarChangeListener(this);
    }

    /**
     * EventBus delivers this on the main thread because of the method name. Only the
     * "refreshStoreComment" tag reloads; the three tags this screen posts itself are ignored here.
     */
    public void onEventMainThread(Event.OrderListEvent event) {

        if (event.getTag().equals("refreshStoreComment")) {
            loadSettlementDetail();
        }
    }

    @Override
    public void onRatingChanged(RatingBar ratingBar, float rating,
                                boolean fromUser) {

        // Keyed by view id, so only the three store-level bars are handled, and each is set to the
        // rating it just reported. Any other bar falls through to default.
        switch (ratingBar.getId()) {
            case R.id.logistics_speed:
                logistics_speed.setRating(rating);
                break;
            case R.id.service_bar:
                service_bar.setRating(rating);
                break;
            case R.id.delivery_speed:
                delivery_speed.setRating(rating);
                break;
            default:
                break;
        }
    }

    /**
     * Posts the session, order number and tag. The progress dialog opens in onStart and closes in
     * onSuccess, and failures go to requestOnFailure.
     */
    public void loadSettlementDetail() {
        try {

            RequestParams params = new RequestParams();
            params.put("sessionId", myapp.getSessionId());
            params.put("orderId", orderno);
            params.put("tag", tag);
            WxhAsyncHttpClient.post("https://app.example/customize/control/getorderDetail", params, new TextHttpResponseHandler() {
                @Override
                public void onStart() {
                    super.onStart();
                    showProgressDialog();
                }

                public void onFailure(int statusCode, Header[] headers, String content, Throwable error) {
                    requestOnFailure();
                }

                public void onSuccess(int statusCode, Header[] headers, String content) {
                    try {
                        hideProgressDialog();
                        // An empty or null body skips parsing and initView, so the screen keeps
                        // whatever it showed before.
                        if (content != null && !content.equals("")) {
                            JSONObject jobj = new JSONObject(content);

                            // A reply without a "result" object throws here, and the catch below
                            // then skips initView.
                            JSONObject json = jobj.getJSONObject("result");
                            jobj.getString("message");
                            // When flag is not "true", orderObj keeps its previous value and
                            // comment_rl is left unchanged, but initView still runs.
                            if (jobj.getString("flag").equals("true")) {
                                comment_rl.setVisibility(View.VISIBLE);
                                orderObj = GsonUtils.fromJson(json.toString(), OrderDetail.class);
                            }
                            initView();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();

                    }

                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 提交评论
     */
    public void commitComment(View view) {
        try {
            /**
             * 判断是否完全评价
             */
            int ratempty = 0;
            if (!(logistics_speed.getRating() >= 1)) {
                ratempty = 1;
            } else if (!(service_bar.getRating() >= 1)) {
                ratempty = 1;
            } else if (!(delivery_speed.getRating() >= 1)) {
                ratempty = 1;
            } else {
                // Walks the grid's attached child views, each holding a quality_bar, and any goods
                // bar under one star marks the form incomplete.
                for (int i = 0; i < product_gridview.getChildCount(); i++) {
                    LinearLayout itemLayout = (LinearLayout) product_gridview.getChildAt(i);
                    RatingBar qualityBar = (RatingBar) itemLayout.findViewById(R.id.quality_bar);
                    TextView beizhuTxt = (TextView) itemLayout.findViewById(R.id.beizhu_txt);

                    if (!(qualityBar.getRating() >= 1)) {
                        ratempty = 1;
                    }
                }
            }

            // Returns before any network call, so nothing is sent until every bar has at least one
            // star.
            if (ratempty == 1) {
                makeText("亲,请对所有项进行评分~");
                return;
            }
            // Closed by the store-comment response handler or by the else branch below.
            showProgressDialog();
            for (int i = 0; i < product_gridview.getChildCount(); i++) {
                LinearLayout itemLayout = (LinearLayout) product_gridview.getChildAt(i);
                RatingBar qualityBar = (RatingBar) itemLayout.findViewById(R.id.quality_bar);
                TextView beizhuTxt = (TextView) itemLayout.findViewById(R.id.beizhu_txt);
                // Grid child i is paired with goods item i, so every goods item must have its own
                // child view at the same index. These per-item requests are fired without waiting,
                // and their handlers only report a failure, so their results never affect the store comment
                // sent below.
                commentProduct(qualityBar, orderObj.getGoods_info().get(i), beizhuTxt);
            }

            //评价订单
            if (orderObj != null && orderObj.getGoods_info() != null && orderObj.getGoods_info().size() > 0) {
                // The host comes from getIpaddress3, unlike the detail request, which uses a fixed
                // URL.
                String url = myapp.getIpaddress3() + "/customize/control/addStoreComment";

                RequestParams params = new RequestParams();
                // Store id and order id are taken from goods item 0 only, so one store comment is
                // sent per order whatever the number of goods.
                params.put("storeid", orderObj.getGoods_info().get(0).getStoreid());
                params.put("orderid", orderObj.getGoods_info().get(0).getOrderpkid());
                // Scores are sent as raw float ratings, so a half-star bar sends 4.5, for example.
                params.put("servicescore", Float.valueOf(service_bar.getRating()));
                params.put("speedscore", Float.valueOf(delivery_speed.getRating()));
                params.put("logisticsscore", Float.valueOf(logistics_speed.getRating()));
                params.put("pfid", myapp.getPfprofileId());
                params.put("sessionId", myapp.getSessionId());

                WxhAsyncHttpClient.post(url, params, new TextHttpResponseHandler() {

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          String responseString, Throwable throwable) {

                        // The progress dialog is not hidden here; requestOnFailure handles the
                        // failure path.
                        requestOnFailure();
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          String content) {
                        hideProgressDialog();
                        try {
                            JSONObject jsonObject = new JSONObject(content);

                            // Success means "msg" equals "succ". A missing key throws
                            // JSONException, and the catch shows the same failure toast.
                            if (jsonObject.getString("msg").equals("succ")) {
                                makeText("评价成功");
                                //返回订单列表页面
                                finish();
                                // finish() does not destroy the activity at once, so it is still
                                // registered, but its handler ignores these three tags and will
                                // not reload.
                                Event.OrderListEvent dEvent = new Event.OrderListEvent();
                                dEvent.setTag("refreshData");
                                EventBus.getDefault().post(dEvent);

                                Event.OrderListEvent pEvent = new Event.OrderListEvent();
                                pEvent.setTag("refreshDetailData");
                                EventBus.getDefault().post(pEvent);
                                //更新订单数量
                                Event.OrderListEvent oaEvent = new Event.OrderListEvent();
                                oaEvent.setTag("refreshTabNum");
                                EventBus.getDefault().post(oaEvent);

                            } else {
                                makeText("评价失败，请检查~");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            makeText("评价失败，请检查~");
                        }
                    }

                });
            } else {
                // Reached when there are no goods to rate; this closes the dialog opened above,
                // which no request will close.
                hideProgressDialog();
                makeText("评价失败，请检查~");
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 进行商品服务评价
     */
    public void commentProduct(RatingBar bar, GoodsInfos goodsobj, TextView beizhuTxt) {
        // Sends one goods rating, with the note text as content, the bar value as score and the
        // type fixed to "pro". Success needs no action, and every failed request shows its own
        // toast, so several failures give several toasts.
        try {
            String url = myapp.getIpaddress3() + "/customize/control/addDiscuss";

            RequestParams params = new RequestParams();
            params.put("sessionId", myapp.getSessionId());
            params.put("pkid", goodsobj.getPid());
            params.put("content", beizhuTxt.getText().toString());
            params.put("userid", myapp.getPfprofileId());
            params.put("pfid", "");
            params.put("type", "pro");
            params.put("hid", goodsobj.getHid());
            params.put("score", Float.valueOf(bar.getRating()));
            params.put("orderid", goodsobj.getOrderpkid());
            params.put("storeid", goodsobj.getStoreid());

            WxhAsyncHttpClient.post(url, params, new TextHttpResponseHandler() {

                @Override
                public void onFailure(int statusCode, Header[] headers,
                                      String responseString, Throwable throwable) {
                    makeText("评价失败，请检查~");
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers,
                                      String responseString) {

                }

            });

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
