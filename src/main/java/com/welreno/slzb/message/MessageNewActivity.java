package com.welreno.slzb.message;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welreno.slzb.R;
import com.welreno.slzb.adapter.CommonAdapter;
import com.welreno.slzb.adapter.MultiItemTypeAdapter;
import com.welreno.slzb.adapter.base.ViewHolder;
import com.welreno.slzb.adapter.utils.RecycleViewDivider;
import com.welreno.slzb.adapter.wrapper.LoadMoreWrapper;
import com.welreno.slzb.dataobject.ChatingItem;
import com.welreno.slzb.util.NettyUtils;
import com.welreno.slzb.util.SurveyFinalActivity;
import com.welreno.slzb.util.WxhAsyncHttpClient;
import com.welreno.slzb.util.event.Event;
import com.welreno.slzb.util.image.DisplayUtil;
import com.welreno.slzb.util.image.RoundedCornersImage;
import com.welreno.slzb.util.widget.WxhDialog;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import de.greenrobot.event.EventBus;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Recent-conversation list. Pages come from the server into mData, live socket messages are merged
 * in through EventBus, and each row is mirrored in finalDb under its fromtoid so unread counts
 * survive a reload.
 */
public class MessageNewActivity extends SurveyFinalActivity {

    @ViewInject(id = R.id.head_title_txt)
    TextView mTitleTv;
    @ViewInject(id = R.id.recycleview)
    RecyclerView mRecyclerView;
    @ViewInject(id = R.id.ptr_frame)
    PtrClassicFrameLayout mPtrFrameLayout;
    @ViewInject(id = R.id.cart_btn)
    ImageView cart_btn;
    @ViewInject(id = R.id.empty_ll)
    LinearLayout mEmptyView;

    private CommonAdapter<ChatingItem> mAdapter;
    private LoadMoreWrapper mLoadMoreWrapper;
    /**
     * One-based page. Page 1 replaces mData on success and higher pages append. Pull-to-refresh,
     * refresh events and a successful delete set it back to 1.
     */
    private int mCurrentPage = 1;
    /**
     * This is the adapter's backing list, handed over by reference. Change it in place, then
     * notify mLoadMoreWrapper; do not reassign it.
     */
    private List<ChatingItem> mData = new ArrayList<>();

    protected DisplayImageOptions headOption;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_view);
        // Unregistered in onDestroy; the onEventMainThread methods receive events only between the
        // two calls.
        EventBus.getDefault().register(this);
        headOption = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.im_group_default_user_avatar)
                .showImageForEmptyUri(R.mipmap.im_group_default_user_avatar)
                .showImageOnFail(R.mipmap.im_group_default_user_avatar).cacheInMemory(true).cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565)
                .resetViewBeforeLoading(false).build();
        initViews();
    }

    public void initViews() {
        mTitleTv.setVisibility(View.VISIBLE);
        mTitleTv.setText("消息");
        cart_btn.setVisibility(View.VISIBLE);
        cart_btn.setImageResource(R.drawable.nav_message_share);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(MessageNewActivity.this));
        mAdapter = new CommonAdapter<ChatingItem>(MessageNewActivity.this, R.layout.chating_list_item, mData) {
            @Override
            protected void convert(ViewHolder holder, final ChatingItem chatingItem, int position) {
                String headUrl="";
                // Shows the other party: the sender's image when the sender is not the current
                // profile, otherwise (also for a null sender) the recipient's. With no image,
                // headUrl stays empty and headOption falls back to the default avatar.
                if (chatingItem.getFormid()!=null&&!myapp.getPfprofileId().equals(chatingItem.getFormid())){
                    if (!TextUtils.isEmpty(chatingItem.getHeadimg())) {
                        headUrl = myapp.getImageAddress() + chatingItem.getHeadimg() + "?imageMogr2/thumbnail/" + DisplayUtil.dip2px(mContext.getResources(),45) + "x";
                    }
                }else {
                    if (!TextUtils.isEmpty(chatingItem.getToheadimg())) {
                        headUrl = myapp.getImageAddress() + chatingItem.getToheadimg() + "?imageMogr2/thumbnail/" + DisplayUtil.dip2px(mContext.getResources(),45) + "x";
                    }
                }
                RoundedCornersImage user_photo= (RoundedCornersImage) holder.getView(R.id.user_photo);
                ImageView store_icon= (ImageView) holder.getView(R.id.store_icon);
                // Store conversations seen by a non-employee use the store icon with the inherited
                // options. Both views get their visibility set in every branch because holders are
                // recycled.
                if (!"".equals(chatingItem.getStoreid())&&chatingItem.getFormid()!=null&&!"employee".equals(myapp.getRoletype())){
                    user_photo.setVisibility(View.GONE);
                    store_icon.setVisibility(View.VISIBLE);
                    ImageLoader.getInstance().displayImage(headUrl, store_icon, options);
                }else {
                    user_photo.setVisibility(View.VISIBLE);
                    store_icon.setVisibility(View.GONE);
                    ImageLoader.getInstance().displayImage(headUrl, user_photo, headOption);
                }
                holder.setText(R.id.time_txt, chatingItem.getSendtime());
                holder.setText(R.id.user_name, chatingItem.getFromname());
                holder.setText(R.id.content_txt, chatingItem.getContent());
                TextView tv= (TextView) holder.getView(R.id.size_number);
                // Above 99 the badge is a fixed image with no text, 1 to 99 shows the count, and 0
                // or less hides it.
                if (chatingItem.getNewSize()>99){
                    tv.setVisibility(View.VISIBLE);
                    tv.setBackgroundResource(R.mipmap.icon_me_spot);
                    tv.setText("");
                }else if (chatingItem.getNewSize()>0){
                    tv.setVisibility(View.VISIBLE);
                    tv.setBackgroundResource(R.drawable.red_point_bg);
                    tv.setText("" + chatingItem.getNewSize());
                }else {
                    tv.setVisibility(View.GONE);
                }
            }
        };
        mLoadMoreWrapper = new LoadMoreWrapper(MessageNewActivity.this, mAdapter);
        mRecyclerView.setAdapter(mLoadMoreWrapper);
        mRecyclerView.addItemDecoration(new RecycleViewDivider(MessageNewActivity.this, LinearLayoutManager.VERTICAL,1, R.color.line_color));
        requestData();
        mPtrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Pull-to-refresh starts only when the list is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, mRecyclerView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                mCurrentPage = 1;
                requestData();
            }
        });
        mAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder viewHolder, int position) {
                if (position >= mData.size()) {
                    return;
                }
                final ChatingItem chatingItem = mData.get(position);
                if (chatingItem == null) {
                    return;
                }
                // A non-employee tapping a store conversation first asks the server for the
                // store's service employee; all other rows open the chat directly.
                if (!TextUtils.isEmpty(chatingItem.getStoreid()) && !"employee".equals(myapp.getRoletype())) {
                    showMessage(chatingItem.getStoreid(),chatingItem);
                } else {
                    openMessageDetaile(chatingItem);
                }
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                if (position >= mData.size()) {
                    return false;
                }
                final ChatingItem chatingItem = mData.get(position);
                // The second entry is left empty; only the dialog_delete button acts.
                String[] menus={"删除",""};
                new WxhDialog(MessageNewActivity.this, new WxhDialog.WxhDialogListener() {
                    @Override
                    public void onClick(View v) {
                        switch (v.getId()){
                            case R.id.dialog_delete:
                                // Deletion happens on the server by message id. The list reloads
                                // from page 1 only after a "succ" reply.
                                deleteChatingItem(chatingItem.getMsgid());
                                break;
                        }
                    }
                },menus).show();
                return false;
            }
        });

        mLoadMoreWrapper.setOnLoadListener(new LoadMoreWrapper.OnLoadListener() {
            @Override
            public void onRetry() {
                // Retry repeats the current page without moving mCurrentPage.
                requestData();
            }

            @Override
            public void onLoadMore() {
                // The page advances before the request. On failure it stays advanced, so a retry
                // asks for that same page again.
                mCurrentPage += 1;
                requestData();
            }

            @Override
            public void onScroll(RecyclerView recyclerView, int firstVisibleItem, int visibleItemCount) {

            }
        });
        cart_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent searchIntent = new Intent(MessageNewActivity.this, UserSearchActivity.class);
                startActivity(searchIntent);
            }
        });
    }

    public void onEventMainThread(final Event.MessageMainEvent event) {
        // Only "refreshList" reloads; other tags are ignored here.
        if ("refreshList".equals(event.getTag())) {
            mCurrentPage = 1;
            requestData();
        }
    }
    public void onEventMainThread(Event.NettyMessageEvent event){
        if("msg".equals(event.getTag())){//后台返回的消息
            refreshfList(event);
        }
    }

    /**
     * Merges a socket message into the list without a server call. The key for store chats is
     * storeid plus the sender id when the recipient role is employee, or storeid plus the
     * recipient id otherwise. For other chats it is the sender id plus your own profile id. For
     * example, storeid "s1" and frompfid "u7" sent to an employee gives "s1u7".
     */
    public void refreshfList(Event.NettyMessageEvent messageEvent) {
        //本地消息列表有数据，找出用户
        if (mData.size() > 0) {
            //先找到本地是否存在
            String fromtoid;
            if (!TextUtils.isEmpty(messageEvent.getStoreid())) {
                if ("employee".equals(messageEvent.getTorole())) {
                    fromtoid = messageEvent.getStoreid() + messageEvent.getFrompfid();
                } else {
                    fromtoid = messageEvent.getStoreid() + messageEvent.getToid();
                }
            } else {
                fromtoid = messageEvent.getFrompfid() + myapp.getPfprofileId();
            }
            ChatingItem newChatingItem=null;
            boolean isAdd=false;
            for (ChatingItem chatingItem:mData){
                if(fromtoid.equals(chatingItem.getFromtoid())){
                    newChatingItem = chatingItem;
                    isAdd=true;
                    break;
                }
            }
            // A matching row keeps its position and gets one more unread message, a new preview
            // and a new send time. Counts raised here stay in memory only; finalDb and the total
            // badge change only in requestData.
            if(isAdd){
                newChatingItem.setNewSize(newChatingItem.getNewSize()+1);
                // getMessagetype() must be non-null, since the first checks call equals on it.
                // Pictures and voice get fixed labels, an activity share gets fixed text, and
                // everything else shows the message text.
                if(messageEvent.getMessagetype().equals("pic")){
                    newChatingItem.setContent("【图片】");
                }else if(messageEvent.getMessagetype().equals("word")){
                    newChatingItem.setContent(messageEvent.getMessage());
                }else if(messageEvent.getMessagetype().equals("voice")){
                    newChatingItem.setContent("【语音】");
                }else if(messageEvent.getMessagetype().equals("product") ||
                        messageEvent.getMessagetype().equals("post")){//后台推送的自定义消息
                    newChatingItem.setContent(messageEvent.getMessage());
                }else if("huodong".equals(messageEvent.getMessagetype())){//后台推送的自定义消息
                    newChatingItem.setContent("分享了一个活动给你");
                }else{
                    newChatingItem.setContent(messageEvent.getMessage());
                }
                newChatingItem.setSendtime(messageEvent.getSendtime());
            }else{
                newChatingItem = NettyUtils.getChatingItem(messageEvent);
                newChatingItem.setNewSize(newChatingItem.getNewSize()+1);
                // Unknown conversations are inserted at index 0, so new ones appear first.
                mData.add(0, newChatingItem);
            }
            mLoadMoreWrapper.notifyDataSetChanged();
        } else {
            // With an empty list there is nothing to match, so the row is appended and the empty
            // view hidden.
            ChatingItem chatingItem = NettyUtils.getChatingItem(messageEvent);
            chatingItem.setNewSize(chatingItem.getNewSize()+1);
            mData.add(chatingItem);
            mEmptyView.setVisibility(View.GONE);
            mLoadMoreWrapper.notifyDataSetChanged();
        }
    }

    private void deleteChatingItem(String messageId) {
        String url = myapp.getIpaddress3() + "/api/message/delete";
        RequestParams params = new RequestParams();
        params.put("userid", myapp.getPfprofileId());
        params.put("sessionId", myapp.getSessionId());
        params.put("msgpkid", messageId);
        params.put("tag", "lately");
        WxhAsyncHttpClient.post(url, params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                try {
                    if (!TextUtils.isEmpty(responseString)) {
                        JSONObject jsonObject = new JSONObject(responseString);
                        String msg = jsonObject.optString("msg");
                        if ("succ".equals(msg)) {
                            mCurrentPage = 1;
                            requestData();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            }
        });
    }

    /**
     * Posts pageNumber=mCurrentPage and expects a JSON array of conversations. An empty body or an
     * empty array marks loading as complete.
     */
    private void requestData() {
        String url = myapp.getIpaddress3() + "/api/message/getLately/v1.0.3";
        RequestParams params = new RequestParams();
        params.put("userid", myapp.getPfprofileId());
        params.put("sessionId", myapp.getSessionId());
        params.put("devicetag", "android");
        params.put("pageNumber", String.valueOf(mCurrentPage));
        WxhAsyncHttpClient.post(url, params, new TextHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                // The blocking dialog appears only for a first-page load not started by
                // pull-to-refresh, because that layout shows its own header.
                if (mPtrFrameLayout != null && !mPtrFrameLayout.isRefreshing() && mCurrentPage <= 1) {
                    showProgressDialog(false);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                mLoadMoreWrapper.showLoadError();
                requestOnFailure();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                try {
                    // The header and dialog are closed before parsing, so they close even when
                    // parsing throws.
                    mPtrFrameLayout.refreshComplete();
                    hideProgressDialog();
                    if (mCurrentPage == 1) {
                        mData.clear();
                    }
                    if (!TextUtils.isEmpty(responseString)) {
                        JSONArray jsonArray = new JSONArray(responseString);
                        if (jsonArray.length() > 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                ChatingItem chatingItem = NettyUtils.getChatingItem(jsonObject);
                                // Rows without a sender, or whose sender equals the recipient, are
                                // dropped.
                                if(!TextUtils.isEmpty(chatingItem.getFormid())&&!chatingItem.getFormid().equals(chatingItem.getToid())){
                                    String fromtoid = chatingItem.getFromtoid();
                                    if (!TextUtils.isEmpty(fromtoid)) {
                                        // A stored row's newSize replaces the server's count
                                        // before the row is updated. New conversations are saved
                                        // with the server's count. Rows without a fromtoid are
                                        // shown but never stored.
                                        ChatingItem item = finalDb.findById(fromtoid, ChatingItem.class);
                                        if (item != null) {
                                            chatingItem.setNewSize(item.getNewSize());
                                            finalDb.update(chatingItem);
                                        }else {
                                            finalDb.save(chatingItem);
                                        }
                                    }
                                    mData.add(chatingItem);
                                }
                            }
                        } else {
                            mLoadMoreWrapper.showLoadComplete();
                        }
                    } else {
                        mLoadMoreWrapper.showLoadComplete();
                    }
                    mLoadMoreWrapper.notifyDataSetChanged();
                    getUnReadMsg(mData);
                    // Checked after the merge, so an empty later page keeps the earlier rows
                    // visible.
                    if (mData.size() == 0) {
                        mEmptyView.setVisibility(View.VISIBLE);
                    } else {
                        mEmptyView.setVisibility(View.GONE);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
    /**
     * 得到服务未读消息数量
     */
    public void getUnReadMsg(List<ChatingItem> list){
        int countNum=0;
        for(int i=0;i<list.size();i++){
            ChatingItem chatingItem = list.get(i);
            if(null!=chatingItem){
                countNum += chatingItem.getNewSize();
            }
        }
        // The total travels as index, for example counts 3, 0 and 12 post 15. It is posted even
        // when the total is 0.
        Event.MessageMainEvent mainEvent=new Event.MessageMainEvent();
        mainEvent.setTag("changeMsgNum");
        mainEvent.setIndex(countNum);
        EventBus.getDefault().post(mainEvent);
    }
    /**
     * Chats with the stored sender. Unlike showMessage, this passes toname and sends no qq.
     */
    public void openMessageDetaile(ChatingItem chatingItem){
        Intent intent = new Intent(MessageNewActivity.this, ChatDetailedActivity.class);
        intent.putExtra("username", chatingItem.getFromname());
        intent.putExtra("frompfid", chatingItem.getFormid());
        intent.putExtra("storeid", chatingItem.getStoreid());
        intent.putExtra("torole", chatingItem.getTorole());
        intent.putExtra("bgimg", chatingItem.getBgimg());
        intent.putExtra("storeurl", chatingItem.getStoreurl());
        intent.putExtra("storedesc", chatingItem.getStoredesc());
        intent.putExtra("userimg", chatingItem.getHeadimg());
        intent.putExtra("toHeadimg", chatingItem.getToheadimg());
        intent.putExtra("toname", chatingItem.getToName());
        startActivity(intent);
    }

    public void showMessage(String storeId,final ChatingItem chatingItem){//获取店铺客服id后打开聊天
        // The session goes in the URL as a ";jsessionid=" path parameter rather than as a form
        // field.
        String url= myapp.getIpaddress()+"/customize/control/getEmployUser"+";jsessionid="+myapp.getSessionId();
        RequestParams params=new RequestParams();
        params.put("storeid",storeId);
        WxhAsyncHttpClient.post(url, params, new TextHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                showProgressDialog();
            }
            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                requestOnFailure();
            }
            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                // The dialog closes before parsing. A reply without "employid" is logged and no
                // chat opens.
                hideProgressDialog();
                try {
                    JSONObject jsonObject=new JSONObject(s);
                    String employid=jsonObject.getString("employid");
                    Intent intent = new Intent(MessageNewActivity.this, ChatDetailedActivity.class);
                    intent.putExtra("username", chatingItem.getFromname());
                    intent.putExtra("frompfid", employid);
                    intent.putExtra("storeid", chatingItem.getStoreid());
                    intent.putExtra("torole", chatingItem.getTorole());
                    intent.putExtra("bgimg", chatingItem.getBgimg());
                    intent.putExtra("storeurl", chatingItem.getStoreurl());
                    intent.putExtra("storedesc", chatingItem.getStoredesc());
                    intent.putExtra("userimg", chatingItem.getHeadimg());
                    intent.putExtra("toHeadimg", chatingItem.getToheadimg());
                    intent.putExtra("qq", chatingItem.getServiceqq());
                    startActivity(intent);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public String getActivityName() {
       return "MessageActivity";
    }
}
