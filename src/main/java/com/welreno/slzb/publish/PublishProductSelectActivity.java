/*
 * Shows a paged list of the user's products so one can be picked for a publish flow or handed back
 * to a chat screen. Pages come first from the purchase endpoint while tag is "buy". When a buy
 * page comes back empty, the screen switches to the like endpoint from page 1 and keeps adding
 * rows to the same plist that the adapter draws. Tapping a row either returns that product to the
 * chat caller through setResult, or puts it into itemlist, posts a PublishViewColseAddClickEvent
 * tagged "selectProduct" and closes. onCreate registers with EventBus and sets myapp.ppsAct, and
 * onDestroy undoes both.
 */
package com.welreno.slzb.publish;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.welreno.slzb.R;
import com.welreno.slzb.adapter.ProductSelectAdapter;
import com.welreno.slzb.dataobject.ProductInfo;
import com.welreno.slzb.dataobject.PublishProduct;
import com.welreno.slzb.dataobject.PublishProductItem;
import com.welreno.slzb.product.ImageTextDetailedActivity;
import com.welreno.slzb.product.ProductDetailedActivity;
import com.welreno.slzb.search.SearchMainActivity;
import com.welreno.slzb.util.SurveyFinalActivity;
import com.welreno.slzb.util.WxhAsyncHttpClient;
import com.welreno.slzb.util.event.Event;
import com.welreno.slzb.util.gosn.GsonUtils;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import de.greenrobot.event.EventBus;

import in.srain.cube.views.loadmore.LoadMoreContainer;
import in.srain.cube.views.loadmore.LoadMoreHandler;
import in.srain.cube.views.loadmore.LoadMoreListViewContainer;
import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;

public class PublishProductSelectActivity extends SurveyFinalActivity {

    @ViewInject(id = R.id.list_view_container)
    LoadMoreListViewContainer mLoadMoreContainer;

    @ViewInject(id = R.id.list_view)
    ListView mListView;
    private ProductSelectAdapter mAdapter;

    @ViewInject(id = R.id.ptr_frame)
    PtrClassicFrameLayout mPtrFrameLayout;
    /**
     * Page 1 is special in two ways: a successful "buy" response on it clears plist, and only a
     * page-1 request that is not a pull-to-refresh shows the progress dialog.
     */
    private int current_page = 1;

    /**
     * The adapter is built on this same list object, so rows must be changed in place and followed
     * by notifyDataSetChanged, never by assigning a new list.
     */
    public List<PublishProduct>   plist                =new ArrayList<PublishProduct>();//总列表
    /**
     * Holds at most one product, because the checkbox event handler clears it before each add.
     */
    public List<PublishProduct>   selectplist          =new ArrayList<PublishProduct>();//选中的列表
    /**
     * The "imglist" extra may replace this list. A tap in publish mode clears it and refills it
     * with exactly one item.
     */
    public List<PublishProductItem>   itemlist            =new ArrayList<PublishProductItem>();//选中的商品列表
    @ViewInject(id = R.id.button_top)
    ImageView button_top;


    /**
     * Picks the endpoint in AddItemToContainer. It stays "buy" until a buy page returns an empty
     * array, then becomes "like". Pull-to-refresh sets it back to "buy".
     */
    private String    tag                    ="buy";//like  buy
    @ViewInject(id = R.id.empty_ll)
    LinearLayout empty_ll;
    @ViewInject(id = R.id.continue_btn)
    Button        emptyBtn;

    @ViewInject(id = R.id.head_title_txt)
    TextView head_title_txt;

    private String fromType;//ChatDetailedActivity：表示从聊天页面过来的，从聊天页面来的只显示一个商品选择，并把选中的商品回退到聊天页面

    private String imgpath;
    private String publishType;

    @ViewInject(id = R.id.cart_btn)
    ImageView cart_btn;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.publish_product_select_list);
        // Needed for both onEventMainThread handlers below to receive events. It is paired with
        // the unregister in onDestroy.
        EventBus.getDefault().register(this);
        // Other code can reach this screen through myapp.ppsAct. onDestroy clears it only while it
        // still points here.
        myapp.ppsAct=this;
        head_title_txt.setText("选择商品");
        Intent startIntent = getIntent();
        if(startIntent.hasExtra("publishType")){
            publishType = startIntent.getStringExtra("publishType");
        }

        if(startIntent.hasExtra("fromType")){
            fromType = startIntent.getStringExtra("fromType");
        }

        if(startIntent.hasExtra("imglist")){
            // Replaces the empty default list with the caller's items. These are sent on by
            // openNext unless a row tap clears them first.
            itemlist = (List<PublishProductItem>) startIntent.getSerializableExtra("imglist");

        }

        if(startIntent.hasExtra("imgpath")){
            imgpath = startIntent.getStringExtra("imgpath");
        }

        // In chat mode a tap returns straight to the caller, so the continue button is hidden.
        if("ChatDetailedActivity".equals(fromType)){//表示是从聊天页面跳回来的，这里只需要一个商品选择完以后放回聊天页面，不用跳发布页面
            emptyBtn.setVisibility(View.GONE);
        }
        cart_btn.setVisibility(View.VISIBLE);
        // The cart button opens the search screen on index 2 and passes fromPublish so that screen
        // can tell where it was opened from.
        cart_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PublishProductSelectActivity.this,SearchMainActivity.class);
                intent.putExtra("index", 2);
                intent.putExtra("fromPublish", true);
                startActivity(intent);
            }
        });
        // Sets up the list, its handlers and the first request, for page 1 of "buy".
        initStaggeredGridView();
    }

    @SuppressLint("NewApi")
    public void initStaggeredGridView() {
        try {
            mLoadMoreContainer.useDefaultFooter();
            // The adapter gets a reference to plist, not a copy of its rows, so later changes to
            // plist show after a notify.
            mAdapter = new ProductSelectAdapter(this, plist,myapp);
            mListView.setAdapter(mAdapter);
            AddItemToContainer();
            mListView.setOnItemClickListener(new ListView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    // A tap on any row with no product behind it, such as a footer, is ignored.
                    if (position >= plist.size()) {
                        return;
                    }
                    try {
                        PublishProduct pp = plist.get(position);
                        if("ChatDetailedActivity".equals(fromType)){
                            Intent intent = new Intent();
                            intent.putExtra("productName",pp.getPname());
                            intent.putExtra("productImg",pp.getProimgurl());
                            intent.putExtra("productId",pp.getProductid());
                            // The chat caller gets the name, image and id of the tapped product.
                            setResult(RESULT_OK,intent);
                            finish();
                        }else{
                            // Drops any items passed in through "imglist", so the publish screen
                            // receives only the tapped product.
                            itemlist.clear();
                            //给商品的发布文件赋值
                            if(!TextUtils.isEmpty(pp.getProductid())){
                                PublishProductItem product = new PublishProductItem();
                                // The image address prefix makes the stored relative image path
                                // absolute for the publish screen.
                                product.setImg(myapp.getImageAddress() + pp.getProimgurl());
                                product.setTag("0");
                                product.setPid(pp.getProductid());
                                product.setStoreid(pp.getStoreid());
                                product.setStorename(pp.getStorename());
                                itemlist.add(product);
                                // This activity also receives this event type, but its handler
                                // ignores it because the tag is not "closeAll". That is why finish
                                // is called explicitly below.
                                Event.PublishViewColseAddClickEvent pve = new Event.PublishViewColseAddClickEvent();
                                pve.setTag("selectProduct");
                                pve.setSelectProductItems(itemlist);
                                EventBus.getDefault().post(pve);
                                finish();
                            }
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });


            mLoadMoreContainer.setLoadMoreHandler(new LoadMoreHandler() {
                @Override
                public void onLoadMore(LoadMoreContainer loadMoreContainer) {
                    // The page is advanced before the request and is rolled back if the
                    // request fails.
                    current_page=current_page+1;
                    AddItemToContainer();
                }
            });

            mPtrFrameLayout.setPtrHandler(new PtrHandler() {
                @Override
                public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                    // Pull-to-refresh may start only when the list is scrolled to its top.
                    return PtrDefaultHandler.checkContentCanBePulledDown(frame, mListView, header);
                }

                @Override
                public void onRefreshBegin(final PtrFrameLayout frame) {
                    // Old rows stay on screen until the page-1 "buy" response arrives and clears
                    // plist.
                    current_page=1;
                    tag="buy";
                    AddItemToContainer();
                }
            });
            mLoadMoreContainer.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView absListView, int i) {

                }

                @Override
                public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    // The back-to-top button appears once the last visible row is past 20. For
                    // example, first row 15 with 8 visible gives 23, so the button shows; 10 + 8 =
                    // 18 hides it.
                    if (firstVisibleItem + visibleItemCount > 20) {
                        if (button_top.getVisibility() != View.VISIBLE) {
                            button_top.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (button_top.getVisibility() != View.GONE) {
                            button_top.setVisibility(View.GONE);
                        }
                    }
                }
            });

            button_top.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Scrolls to row 0 with no top offset.
                    mListView.smoothScrollToPositionFromTop(0, 0);
                    mAdapter.notifyDataSetChanged();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void AddItemToContainer() {
        try {
            // The url stays empty unless tag is "like" or "buy". Only those two values are ever
            // assigned to tag.
            String url = "";

            if (tag.equals("like")) {
                url = myapp.getIpaddress3() + "/api/social/getMyLike";
            } else if (tag.equals("buy")) {
                url = myapp.getIpaddress3() + "/api/ecommerce/getMyPurchase";
            }
            RequestParams params = new RequestParams();
            params.put("sessionId", myapp.getSessionId());
            params.put("page", String.valueOf(current_page));
            params.put("pfid", myapp.getPfprofileId());
            // This request parameter is always "pub" and is separate from the tag field that picks
            // the endpoint.
            params.put("tag", "pub");
            params.put("businessid", myapp.getBusinessid());
            WxhAsyncHttpClient.post(url, params, new TextHttpResponseHandler() {
                @Override
                public void onStart() {
                    super.onStart();
                    //下拉刷新时不显示进度框
                    if (mPtrFrameLayout!=null&&!mPtrFrameLayout.isRefreshing()&&current_page <= 1) {
                        showProgressDialog();
                    }
                }
                @Override
                public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                    // Undoes the increment made before a load-more, so a retry asks for the same
                    // page. Page 1 never drops below 1.
                    if (current_page > 1) {
                        current_page = current_page - 1;
                    }
                    requestOnFailure();
                    mLoadMoreContainer.loadMoreError(0, "加载失败，请稍后重试");
                    mPtrFrameLayout.refreshComplete();
                }
                @Override
                public void onSuccess(int i, Header[] headers, String s) {
                    try {
                        // Ends the refresh and hides the dialog before parsing, so they are also
                        // cleared when the body turns out not to be a JSON array.
                        mPtrFrameLayout.refreshComplete();
                        hideProgressDialog();
                        // Only page 1 of "buy" clears the list. When the screen switches to "like"
                        // at page 1, the bought products stay and liked ones are appended after
                        // them.
                        if (current_page == 1) {
                            if(tag.equals("buy")){
                                plist.clear();
                            }
                        }
                        // The body must be a JSON array. Anything else throws JSONException and
                        // shows the load-more error below.
                        JSONArray productArray = new JSONArray(s);
                        if (productArray.length() > 0) {
                            for (int m = 0; m < productArray.length(); m++) {
                                PublishProduct product = GsonUtils.fromJson(productArray.getJSONObject(m).toString(), PublishProduct.class);
                                // Duplicates are skipped using PublishProduct's own equality, so a
                                // product both bought and liked appears once.
                                if (!plist.contains(product)) {
                                    plist.add(product);
                                }
                            }
                            mAdapter.notifyDataSetChanged();
                            // With fewer than 5 products so far, the next page is requested at
                            // once. For example, page 1 with 3 products triggers page 2 without
                            // any scrolling.
                            if (plist.size() < 5) {
                                current_page = current_page + 1;
                                AddItemToContainer();
                            }
                            // The second argument tells the footer that more pages may still
                            // follow.
                            mLoadMoreContainer.loadMoreFinish(plist.isEmpty(), true);
                        } else if(tag.equals("buy")) {
                            //购买的数据查完后再查询关注的数据
                            tag = "like";
                            current_page = 1;
                            AddItemToContainer();
                            mLoadMoreContainer.loadMoreFinish(plist.isEmpty(), true);
                        } else {
                            // The empty view appears only after the like list also returns nothing
                            // and no product has been collected at all.
                            if (plist.size() == 0) {
                                if(tag.equals("like")){
                                    empty_ll.setVisibility(View.VISIBLE);
                                }
                            }

                            // Passing false ends load-more, because both sources are used up.
                            mLoadMoreContainer.loadMoreFinish(plist.isEmpty(), false);

                        }
                        mAdapter.notifyDataSetChanged();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        mLoadMoreContainer.loadMoreError(0, "加载失败，请稍后重试");
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //选中某个商品，记录选中的列表
    public void onEventMainThread(Event.PubilshProductCheckBoxClickEvent event) {
        try{
            boolean ischecked = event.isIschecked();
            PublishProduct pproduct = event.getPproduct();
            if(ischecked == true){
                // Single choice: a checked product replaces any earlier one, and an unchecked
                // event empties the selection.
                selectplist.clear();
                selectplist.add(pproduct);
            }else{
                selectplist.clear();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    //点击完成关闭事件
    public void onEventMainThread(Event.PublishViewColseAddClickEvent event) {
        // Only "closeAll" closes this screen. Other tags, including this screen's own
        // "selectProduct", are ignored.
        if (event.getTag().equals("closeAll")) {
            finish();
        }
    }

    public void openProductDetaile(PublishProduct product) {
        // Builds only the id and image that the detail screen receives. The fromPage extra labels
        // where it was opened from.
        ProductInfo mProductinfo = new ProductInfo();
        mProductinfo.setId(product.getProductid());
        mProductinfo.setImg(product.getProimgurl());
        Intent intent = new Intent(this, ProductDetailedActivity.class);
        Bundle mBundle  = new Bundle();
        intent.putExtra("product", mProductinfo);
        intent.putExtra("fromPage","发布商品选择页面");
        intent.putExtras(mBundle);
        startActivity(intent);
    }

    public void openImageTextDetaile(String pubid) {
        Intent intent = new Intent(this, ImageTextDetailedActivity.class);
        Bundle mBundle  = new Bundle();
        intent.putExtra("pubid", pubid);
        intent.putExtras(mBundle);
        startActivity(intent);
    }

    public void openPublishView(){
        // Goes to the image-tag step with the publish type and image path from the starting
        // intent, and closes this screen.
        Intent intent = new Intent(this,PublishImageTagActivity.class);
        Bundle mBundle  = new Bundle();
        intent.putExtra("publishType",publishType);
        intent.putExtra("imgpath",imgpath);
        intent.putExtras(mBundle);
        startActivity(intent);
        finish();
    }

    /*
    * 点击下一步按钮事件
     */
    public void openNext(View view){
        // A missing profile id blocks the next step and asks the user to log in again.
        if (myapp.getPfprofileId() != null) {
            Intent intent = new Intent(this, PublishViewActivity.class);
            intent.putExtra("publishType","product");
            intent.putExtra("imglist",(Serializable) itemlist);
            //图片路径
            if(imgpath.startsWith("file://")){
                imgpath = imgpath.replace("file://","");
            }
            intent.putExtra("imgpath",imgpath);
            startActivity(intent);
        } else {
            makeText("请重新登录！");
        }
    }

    /**
     * 返回键
     *
     * @param v
     */
    @Override
    public void openbreak(View v) {
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The check keeps a newer instance's reference from being wiped when an older instance is
        // destroyed later.
        if (myapp.ppsAct == this) {
            myapp.ppsAct = null;
        }
        EventBus.getDefault().unregister(this);
    }

    @Override
    public String getActivityName() {
        return "PublishProductSelectActivity";
    }
}
