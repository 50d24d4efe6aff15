/*
 * Shows a server-paginated list of the user's customs-clearance identity certificates, with
 * pull-to-refresh and load-more, and lets the user add, edit, delete or pick one. The "type" extra
 * sets the mode: "address_pick" returns the chosen certificate to the caller through setResult,
 * "order_pick" binds it to an order with a server request, and any other value shows a plain
 * management list whose empty state links to the address list. All requests share mData,
 * mSelectPos and mCurrentPage, and requestData reads mCurrentPage and mName. EventBus is
 * registered in onCreate and unregistered in onDestroy, and onEventMainThread either reloads the
 * list or closes the screen.
 */
package com.welreno.slzb.shopingcart;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.welreno.slzb.R;
import com.welreno.slzb.adapter.CommonAdapter;
import com.welreno.slzb.adapter.MultiItemTypeAdapter;
import com.welreno.slzb.adapter.base.ViewHolder;
import com.welreno.slzb.adapter.wrapper.LoadMoreWrapper;
import com.welreno.slzb.dataobject.IdentifyObj;
import com.welreno.slzb.tab.LogUtils;
import com.welreno.slzb.util.SurveyFinalActivity;
import com.welreno.slzb.util.WxhAsyncHttpClient;
import com.welreno.slzb.util.dialog.WxhTwoButonDialog;
import com.welreno.slzb.util.event.Event;
import com.welreno.slzb.util.gosn.GsonUtils;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import de.greenrobot.event.EventBus;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyIdentifyListActivity extends SurveyFinalActivity implements View.OnClickListener {
    /**
     * The annotated views are first read in initIntent, which runs after setContentView, so the
     * layout has to be set before either init method is called.
     */
    @ViewInject(id = R.id.head_title_txt)
    TextView mTitleTv;
    @ViewInject(id = R.id.ptr_frame)
    PtrClassicFrameLayout mPtrFrameLayout;
    @ViewInject(id = R.id.recycleview)
    RecyclerView mRecyclerView;
    @ViewInject(id = R.id.empty_ll)
    View mEmptyView;
    @ViewInject(id = R.id.empty_iv)
    ImageView mEmptyImg;
    @ViewInject(id = R.id.empty_tv)
    TextView mEmptyTv;
    @ViewInject(id = R.id.empty_btn)
    Button mEmptyBtn;
    @ViewInject(id = R.id.confirm_btn)
    Button mConfirmBtn;
    /**
     * Header right-hand text, made visible only in the two pick modes, where tapping it opens the
     * add-certificate screen.
     */
    @ViewInject(id = R.id.head_string_txt)
    TextView mRightTv;

    private CommonAdapter<IdentifyObj> mAdapter;
    /**
     * Backing list shared by the adapter, the selection logic and the delete handler; it is
     * cleared only when page 1 loads successfully.
     */
    private List<IdentifyObj> mData = new ArrayList<>();
    /**
     * One-based page number sent to the server; a value of 1 also means a successful response
     * replaces the list instead of appending to it.
     */
    private int mCurrentPage = 1;
    /**
     * Name filter sent with every list request; it can be replaced by a refresh event.
     */
    private String mName;
    /**
     * Certificate id to preselect once the list loads in a pick mode.
     */
    private String mIdentifyId;
    /**
     * Index into mData of the selected row, or -1 when nothing is selected.
     */
    private int mSelectPos = -1;
    private String mType;
    private LoadMoreWrapper mLoadMoreWrapper;
    /**
     * Order id plus share tag, url, title and description, read only when "orderId" is present and
     * passed on to the upload screen in order_pick mode.
     */
    private String mOrderId;
    private String mTag;
    private String mUrl;
    private String mTitle;
    private String mDesc;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_identify_list);
        // Registration is needed for onEventMainThread to receive refresh and finish events;
        // onDestroy undoes it.
        EventBus.getDefault().register(this);
        // initIntent must run first because initView branches on mType and its first request reads
        // mName.
        initIntent();
        initView();
    }

    private void initIntent() {
        Intent intent = getIntent();
        mType = intent.getStringExtra("type");
        // In both pick modes the header's right text becomes an add button.
        if ("address_pick".equals(mType) || "order_pick".equals(mType)) {
            mRightTv.setVisibility(View.VISIBLE);
            mRightTv.setText("添加");
        }
        if (intent.hasExtra("name")) {
            mName = intent.getStringExtra("name");
        }
        if (intent.hasExtra("identifyId")) {
            mIdentifyId = intent.getStringExtra("identifyId");
        }
        if (intent.hasExtra("orderId")) {
            mOrderId = intent.getStringExtra("orderId");
            mTag = intent.getStringExtra("tag");
            mUrl = intent.getStringExtra("shareUrl");
            mTitle = intent.getStringExtra("shareTitle");
            mDesc = intent.getStringExtra("shareDesc");
        }
    }

    private void initView() {
        // Title and empty-state text depend on the mode; only the management mode gets the
        // empty-state button, which leads to the address list.
        if ("address_pick".equals(mType)) {
            mEmptyTv.setText("没查到此收货人的清关证件哦~\n为了顺利下单，快去添加吧~");
            mTitleTv.setText("选择地址清关证件");
        } else if ("order_pick".equals(mType)) {
            mTitleTv.setText("选择订单清关证件");
            mEmptyTv.setText("你还没上传清关证件哦～");
        } else {
            mTitleTv.setText("我的清关证件");
            mEmptyTv.setText("你还没上传清关证件哦～\n快去“地址管理-编辑”给收货人上传吧！");
            mEmptyBtn.setVisibility(View.VISIBLE);
            mEmptyBtn.setText("去上传");
            mEmptyBtn.setOnClickListener(this);
        }
        mEmptyImg.setImageResource(R.mipmap.icon_identify_list_blank);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Rows bind from mData; the selected flag is kept on each IdentifyObj, so a rebind after
        // notifyDataSetChanged redraws the checkbox correctly.
        mAdapter = new CommonAdapter<IdentifyObj>(this, R.layout.activity_identify_item, mData) {
            @Override
            protected void convert(ViewHolder holder, final IdentifyObj obj, final int position) {

                // Pick modes show a checkbox and the management mode shows the review status; the
                // mode is fixed for the screen's lifetime.
                if ("address_pick".equals(mType) || "order_pick".equals(mType)) {
                    holder.setVisible(R.id.checkbox, View.VISIBLE);
                } else {
                    holder.setVisible(R.id.status_tv, View.VISIBLE);
                }

                ImageView checkbox = holder.getView(R.id.checkbox);
                checkbox.setSelected(obj.isSelected());
                TextView statusTv = holder.getView(R.id.status_tv);
                // Server status "wait", "pass" or "refuse" maps to a label and colour; any other
                // value leaves the label blank.
                if ("wait".equals(obj.getStatus())) {
                    statusTv.setText("待审核");
                    statusTv.setTextColor(getResources().getColor(R.color.check_pending));
                } else if ("pass".equals(obj.getStatus())) {
                    statusTv.setText("审核通过");
                    statusTv.setTextColor(getResources().getColor(R.color.check_succ));
                } else if ("refuse".equals(obj.getStatus())) {
                    statusTv.setText("审核未通过");
                    statusTv.setTextColor(getResources().getColor(R.color.check_error));
                } else {
                    statusTv.setText("");
                }
                holder.setText(R.id.code_tv, "身份证 " + obj.getIdent());
                holder.setText(R.id.name_tv, obj.getName());
                // A missing front image hides its thumbnail and shows the not-uploaded label; the
                // reverse side below follows the same rule.
                if (TextUtils.isEmpty(obj.getFrontImg())) {
                    holder.setVisible(R.id.front_iv, View.GONE);
                    holder.setText(R.id.front_status_tv, "未上传");
                } else {
                    holder.setVisible(R.id.front_iv, View.VISIBLE);
                    holder.setText(R.id.front_status_tv, "已上传");
                }

                if (TextUtils.isEmpty(obj.getOppositeImg())) {
                    holder.setText(R.id.reverse_status_tv, "未上传");
                    holder.setVisible(R.id.reverse_iv, View.GONE);
                } else {
                    holder.setText(R.id.reverse_status_tv, "已上传");
                    holder.setVisible(R.id.reverse_iv, View.VISIBLE);
                }
                View delView = holder.getView(R.id.del_tv);
                // The bound position is stored in the view tag, and the click handler reads it
                // back to know which row to delete.
                delView.setTag(position);
                holder.setOnClickListener(R.id.del_tv, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int pos = (int) view.getTag();
                        showDelDialog(pos);
                    }
                });
                View modifyView = holder.getView(R.id.modify_tv);
                modifyView.setTag(position);
                holder.setOnClickListener(R.id.modify_tv, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int pos = (int) view.getTag();
                        goIdentifyView(pos);
                    }
                });
            }
        };
        // The load-more wrapper sits in front of the adapter, so change notifications in this
        // class go to the wrapper.
        mLoadMoreWrapper = new LoadMoreWrapper(this, mAdapter);
        mRecyclerView.setAdapter(mLoadMoreWrapper);

        mPtrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Pull-to-refresh starts only when the list is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, mRecyclerView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Resetting to page 1 makes the success handler clear mData before adding the
                // fresh results.
                mCurrentPage = 1;
                requestData();
            }
        });

        mLoadMoreWrapper.setOnLoadListener(new LoadMoreWrapper.OnLoadListener() {
            @Override
            public void onRetry() {
                // Retry asks again for the current page number without changing it.
                requestData();
            }

            @Override
            public void onLoadMore() {
                // The page number is raised before the request; after a failure it stays raised,
                // so a retry asks for the same page.
                mCurrentPage++;
                requestData();
            }

            @Override
            public void onScroll(RecyclerView recyclerView, int dx, int dy) {

            }
        });

        mAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Single selection in pick modes: picking row 2 while row 0 is selected clears row
                // 0's flag, sets mSelectPos to 2 and enables confirm.
                if ("address_pick".equals(mType) || "order_pick".equals(mType)) {
                    // The bounds check covers a stale index left after the list shrank.
                    if (mSelectPos != -1 && mSelectPos < mData.size()) {
                        mData.get(mSelectPos).setSelected(false);
                    }
                    mSelectPos = position;
                    mData.get(position).setSelected(true);
                    mLoadMoreWrapper.notifyDataSetChanged();
                    mConfirmBtn.setEnabled(true);
                }
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        mRightTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addIdentifyCode();
            }
        });
        mConfirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nothing happens until a valid row is selected.
                if (mSelectPos == -1 || mSelectPos >= mData.size()) {
                    return;
                }
                IdentifyObj obj = mData.get(mSelectPos);
                // Address picking just hands the certificate's id, status and name back to the
                // caller.
                if ("address_pick".equals(mType)) {
                    Intent intent = new Intent();
                    intent.putExtra("identifyId", obj.getPkid());
                    intent.putExtra("status", obj.getStatus());
                    intent.putExtra("name", obj.getName());
                    setResult(RESULT_OK, intent);
                    finish();
                } else if ("order_pick".equals(mType)) {
                    // Order picking needs a server call; the screen closes only when that call
                    // succeeds.
                    bindClearance(obj.getPkid());
                }
            }
        });
        // Initial load of page 1.
        requestData();
    }

    /**
     * Opens the upload screen in edit mode with the row's name, number, id and status;
     * out-of-range positions are ignored.
     */
    public void goIdentifyView(int pos) {
        if (pos >= mData.size()) {
            return;
        }
        IdentifyObj obj = mData.get(pos);
        Intent intent = new Intent(MyIdentifyListActivity.this, UploadIdentifyActivity.class);
        intent.putExtra("tag", "listupdate");
        intent.putExtra("name", obj.getName());
        intent.putExtra("code", obj.getIdent());
        intent.putExtra("identifyId", obj.getPkid());
        intent.putExtra("status", obj.getStatus());
        startActivity(intent);
    }

    /**
     * Posts the session, profile, page and name filter, then merges the returned "data" array into
     * mData and updates the empty state and preselection.
     */
    private void requestData() {
        RequestParams params = new RequestParams();
        params.put("sessionId", myapp.getSessionId());
        params.put("pfid", myapp.getPfprofileId());
        params.put("page", mCurrentPage);
        params.put("name", mName);

        WxhAsyncHttpClient.post("https://shop-api.example/api/ecommerce/getCustomsClearanceList", params, new TextHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                // Only show the progress dialog for the first page when not pull-refreshing
                if (mPtrFrameLayout != null && !mPtrFrameLayout.isRefreshing()) {
                    if (mCurrentPage <= 1) {
                        showProgressDialog();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // The load-more footer switches to its error state, and any progress UI is closed.
                mLoadMoreWrapper.showLoadError();
                hideProgressDialog();
                mPtrFrameLayout.refreshComplete();
                makeText("请求失败，请稍后重试");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                try {
                    hideProgressDialog();
                    mPtrFrameLayout.refreshComplete();
                    // Page 1 replaces the list and later pages append; clearing happens only after
                    // a successful response, so the old rows stay visible during loading.
                    if (mCurrentPage == 1) {
                        mData.clear();
                    }
                    JSONObject resultJson = new JSONObject(responseString);
                    JSONArray jsonArr = resultJson.optJSONArray("data");
                    // A missing or empty "data" array is taken as the end of the list.
                    if (null == jsonArr || jsonArr.length() <= 0) {
                        mLoadMoreWrapper.showLoadComplete();
                    } else {
                        for (int i = 0; i < jsonArr.length(); i++) {
                            IdentifyObj obj = GsonUtils.fromJson(jsonArr.getJSONObject(i).toString(), IdentifyObj.class);
                            mData.add(obj);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    mLoadMoreWrapper.showLoadError();
                    makeText("请求失败，请稍后重试");
                }
                // This check runs even after a parse error, so the empty view matches whatever
                // mData holds.
                if (mData.size() == 0) {
                    mEmptyView.setVisibility(View.VISIBLE);
                    mConfirmBtn.setVisibility(View.GONE);
                } else {
                    mEmptyView.setVisibility(View.GONE);
                    if ("address_pick".equals(mType) || "order_pick".equals(mType)) {
                        mConfirmBtn.setVisibility(View.VISIBLE);
                        // Preselect the certificate that was passed in or last saved
                        for (int i = 0; i < mData.size(); i++) {
                            IdentifyObj obj = mData.get(i);
                            if (obj.getPkid().equals(mIdentifyId)) {
                                mSelectPos = i;
                                obj.setSelected(true);
                                mConfirmBtn.setEnabled(true);
                                break;
                            }
                        }
                    }
                }
                // One notification covers clearing, appending and selection changes.
                mLoadMoreWrapper.notifyDataSetChanged();
            }
        });
    }

    /**
     * Asks the server to attach the chosen certificate to mOrderId; success is signalled by
     * retCode "0".
     */
    private void bindClearance(String clearanceCertId) {
        showProgressDialog();
        RequestParams params = new RequestParams();
        params.put("sessionId", myapp.getSessionId());
        params.put("pfid", myapp.getPfprofileId());
        params.put("clearanceCertid", clearanceCertId);
        params.put("orderid", mOrderId);
        WxhAsyncHttpClient.post("https://shop-api.example/api/ecommerce/setOrderCustomsClearance", params, new TextHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                // Confirm stays disabled while the request runs, so repeated taps cannot send
                // duplicate bind requests.
                mConfirmBtn.setEnabled(false);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                hideProgressDialog();
                mConfirmBtn.setEnabled(true);
                makeText("请求失败，请稍后重试");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                try {
                    LogUtils.e("result", responseString);
                    mConfirmBtn.setEnabled(true);
                    hideProgressDialog();
                    JSONObject resultJson = new JSONObject(responseString);
                    String retCode = resultJson.optString("retCode");
                    String msg = resultJson.optString("msg");
                    if ("0".equals(retCode)) {
                        // On success, order-list and order-detail screens are told to reload
                        // through EventBus before this screen closes.
                        Event.OrderListEvent orderListEvent = new Event.OrderListEvent();
                        orderListEvent.setTag("refreshData");
                        EventBus.getDefault().post(orderListEvent);
                        EventBus.getDefault().post(new Event.UploadIdentifyEvent("refreshOrderDetail"));
                        finish();
                    } else {
                        // On a non-zero retCode the server message is shown, if there is one, and
                        // the screen stays open.
                        if (!TextUtils.isEmpty(msg)) {
                            makeText(msg);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Deletes the certificate at position on the server, then removes it locally and fixes the
     * selection index.
     */
    private void delClearance(final int position) {
        if (position >= mData.size()) {
            return;
        }
        IdentifyObj obj = mData.get(position);
        showProgressDialog();
        RequestParams params = new RequestParams();
        params.put("sessionId", myapp.getSessionId());
        params.put("pfid", myapp.getPfprofileId());
        params.put("clearanceCertid", obj.getPkid());
        WxhAsyncHttpClient.post("https://shop-api.example/api/ecommerce/delCustomsClearance", params, new TextHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                hideProgressDialog();
                makeText("请求失败，请稍后重试");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                try {
                    LogUtils.e("result", responseString);
                    hideProgressDialog();
                    JSONObject resultJson = new JSONObject(responseString);
                    String retCode = resultJson.optString("retCode");
                    String msg = resultJson.optString("msg");
                    if ("0".equals(retCode)) {
                        // The list may have changed while the request was in flight, so the
                        // position is checked again.
                        if (position >= mData.size()) {
                            return;
                        }
                        Event.UploadIdentifyEvent uploadIdentifyEvent = new Event.UploadIdentifyEvent("deleteClearance");
                        // The event carries the deleted id and an empty status, and is built
                        // before removal because it reads the id from mData.
                        uploadIdentifyEvent.setIdentityId(mData.get(position).getPkid());
                        uploadIdentifyEvent.setStatus("");
                        EventBus.getDefault().post(uploadIdentifyEvent);

                        mData.remove(position);
                        // The selection index is kept in step with the removal: with row 3
                        // selected, deleting row 1 moves it to 2, and deleting row 3 resets it to
                        // -1.
                        if (position == mSelectPos) {
                            mSelectPos = -1;
                        } else if (position < mSelectPos) {
                            mSelectPos--;
                        }
                        mLoadMoreWrapper.notifyDataSetChanged();
                        if (mData.size() == 0) {
                            mEmptyView.setVisibility(View.VISIBLE);
                            mConfirmBtn.setVisibility(View.GONE);
                        } else {
                            mEmptyView.setVisibility(View.GONE);
                            if ("address_pick".equals(mType) || "order_pick".equals(mType)) {
                                mConfirmBtn.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                    // The server message is shown whether or not the deletion succeeded.
                    if (!TextUtils.isEmpty(msg)) {
                        makeText(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Opens the upload screen to add a certificate, forwarding the name filter and, in pick modes,
     * the mode plus order and share details.
     */
    public void addIdentifyCode() {
        Intent intent = new Intent(this, UploadIdentifyActivity.class);
        if (!TextUtils.isEmpty(mName)) {
            intent.putExtra("name", mName);
        }
        if ("address_pick".equals(mType)) {
            intent.putExtra("type", mType);
            // Address picking passes a fixed tag string instead of one from the intent.
            intent.putExtra("tag", "addB-1-C-5-1");
        } else if ("order_pick".equals(mType)) {
            intent.putExtra("tag", mTag);
            intent.putExtra("orderId", mOrderId);
            intent.putExtra("type", mType);
            intent.putExtra("shareUrl", mUrl);
            intent.putExtra("shareTitle", mTitle);
            intent.putExtra("shareDesc", mDesc);
        }
        startActivity(intent);
    }

    /**
     * Asks for confirmation; only the right button starts the deletion, and the left one just
     * closes the dialog.
     */
    public void showDelDialog(final int posiiton) {
        if (posiiton >= mData.size()) {
            return;
        }
        WxhTwoButonDialog dialog = new WxhTwoButonDialog(this, "delIdentify");
        dialog.setCallBack(new WxhTwoButonDialog.WxhButtonCallBack() {
            @Override
            public void rightOnClick() {
                delClearance(posiiton);
            }

            @Override
            public void leftOnClick() {

            }
        });
        dialog.show();
    }

    /**
     * In greenrobot EventBus this method name means delivery on the main thread.
     * "refreshIdentityList" reloads from page 1, optionally with a new name filter and id to
     * preselect; a pick-mode tag closes this screen.
     */
    public void onEventMainThread(Event.UploadIdentifyEvent event) {
        if ("refreshIdentityList".equals(event.getTag())) {
            mCurrentPage = 1;
            if (!TextUtils.isEmpty(event.getName())) {
                mName = event.getName();
            }
            if (!TextUtils.isEmpty(event.getIdentityId())) {
                mIdentifyId = event.getIdentityId();
            }
            requestData();
        } else if ("address_pick".equals(event.getTag()) || "order_pick".equals(event.getTag())) {
            finish();
        }
    }

    @Override
    public void onClick(View view) {
        // The empty-state button is the only view registered with this listener.
        if (view.getId() == R.id.empty_btn) {
            gotoAddressList();
        }
    }

    public void gotoAddressList() {
        startActivity(new Intent(this, DeliveryAddressListActivity.class));
        // This screen closes after the address list opens.
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering stops events from reaching a destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public String getActivityName() {
        // Fixed name returned to the base class.
        return "MyIdentifyListActivity";
    }
}
