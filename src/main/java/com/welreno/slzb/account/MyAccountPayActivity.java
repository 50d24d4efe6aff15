/*
 * Lists the balance-payment entries tied to one order number, received as the "orderno" extra.
 * initView sets the empty-state text and image, binds a CommonAdapter over mData to the
 * RecyclerView, and immediately requests the entries. Each JSON array element in the response is
 * parsed into an AccountPayObj. Each row's button opens the order detail screen for that row's
 * order number. The empty view is shown whenever a parsed response leaves mData empty.
 */
package com.welreno.slzb.account;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.welreno.slzb.R;
import com.welreno.slzb.adapter.CommonAdapter;
import com.welreno.slzb.adapter.base.ViewHolder;
import com.welreno.slzb.dataobject.AccountPayObj;
import com.welreno.slzb.ordermanager.OrderDetailActivity;
import com.welreno.slzb.util.SurveyFinalActivity;
import com.welreno.slzb.util.WxhAsyncHttpClient;
import com.welreno.slzb.util.gosn.GsonUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.fresco.helper.ImageLoader;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyAccountPayActivity extends SurveyFinalActivity
{
    private CommonAdapter<AccountPayObj> mAdapter;

    /**
     * Backing list shared with the adapter. It is filled in place, so the adapter sees the changes
     * after notifyDataSetChanged.
     */
    private List<AccountPayObj> mData = new ArrayList<>();

    @ViewInject(id = R.id.listview)
    RecyclerView mRecyclerView;

    @ViewInject(id = R.id.empty_ll)
    View mEmptyView;

    @ViewInject(id = R.id.empty_tv)
    TextView mEmptyTv;

    @ViewInject(id = R.id.empty_iv)
    ImageView mEmptyImg;

    @ViewInject(id = R.id.head_title_txt)
    TextView hreadTitleTv;

    private String mOrderno;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_pay_view);
        initView();
    }

    private void initView()
    {
        hreadTitleTv.setText("余额支付");
        mEmptyTv.setText("暂无法查看此订单明细");
        mEmptyImg.setImageResource(R.mipmap.icon_money_bill_blank);
        mOrderno = getIntent().getStringExtra("orderno");
        mAdapter = new CommonAdapter<AccountPayObj>(this, R.layout.account_pay_item, mData)
        {
            @Override
            protected void convert(ViewHolder holder, AccountPayObj accountPayObj, int position)
            {
                holder.setText(R.id.order_num_tv, accountPayObj.getOrderno());
                holder.setText(R.id.store_name_tv, accountPayObj.getStorename());
                holder.setText(R.id.price_tv, "￥" + accountPayObj.getSplitpaytotal());
                holder.setText(R.id.time_tv, accountPayObj.getCreatime());
                // The image path is appended to the app's image address, followed by a thumbnail
                // query so a small version is fetched for the 100 by 100 load.
                String image = myapp.getImageAddress() + accountPayObj.getImgurl()
                        + "?imageMogr2/thumbnail/100x";
                ImageLoader.loadImageSmall((SimpleDraweeView) holder.getView(R.id.product_img), image, 100, 100);
                Button detailBtn = (Button) holder.getView(R.id.btn);
                // The row position is stored in the button's tag on every bind, because recycled
                // rows reuse buttons. The click reads it back to index mData.
                detailBtn.setTag(position);
                detailBtn.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // The entry is looked up in mData at click time rather than captured, so
                        // it matches the current list.
                        int index = (int) v.getTag();
                        AccountPayObj bean = mData.get(index);
                        String orderno = bean.getOrderno();
                        openOrderDetail(orderno);
                    }
                });
            }
        };
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mAdapter);
        requestData();
    }

    private void requestData()
    {
        RequestParams params = new RequestParams();
        params.put("sessionId", myapp.getSessionId());
        params.put("pfid", myapp.getPfprofileId());
        // The order number is null when the extra is missing.
        params.add("orderno", mOrderno);

        String url = "https://app.shop.example/api/ecommerce/getSplitOrderdetail";

        WxhAsyncHttpClient.post(url, params, new TextHttpResponseHandler()
        {

            @Override
            public void onStart()
            {
                super.onStart();

            }

            // A transport failure only shows a message; the empty view keeps its current
            // visibility.
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable)
            {
                makeText("请求失败，请稍后重试");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString)
            {
                try
                {
                    JSONObject object = new JSONObject(responseString);
                    String msg = object.optString("msg");
                    JSONArray array = object.optJSONArray("data");
                    // Only a non-empty array replaces the list. An empty or missing array keeps
                    // the previous entries and shows the server's msg instead.
                    if (array!= null && array.length() > 0) {
                        mData.clear();
                        for (int i = 0; i < array.length(); i++) {
                            // Each element is turned back into a JSON string so GsonUtils can map
                            // it to AccountPayObj.
                            AccountPayObj temp = GsonUtils.fromJson(array.get(i).toString(), AccountPayObj.class);
                            mData.add(temp);
                        }
                        mAdapter.notifyDataSetChanged();
                    } else {
                        makeText(msg);
                    }
                    // On a fresh screen, an empty response leaves mData empty and shows the empty
                    // view.
                    if (mData.size() == 0) {
                        mEmptyView.setVisibility(View.VISIBLE);
                    } else {
                        mEmptyView.setVisibility(View.GONE);
                    }
                } catch (JSONException e)
                {
                    e.printStackTrace();
                    makeText("请求失败，请稍后重试");
                    // On a parse error, the empty view follows whatever data is already in the
                    // list.
                    mEmptyView.setVisibility(mData.size() == 0 ? View.VISIBLE : View.GONE);
                }

            }
        });
    }

    private void openOrderDetail(String orderno)
    {
        // The "tag" extra value "new" is passed alongside the order number.
        Intent it = new Intent(this, OrderDetailActivity.class);
        it.putExtra("orderno", orderno);
        it.putExtra("tag", "new");
        startActivity(it);
    }

    @Override
    public String getActivityName()
    {
        return "MyAccountPayActivity";
    }
}
