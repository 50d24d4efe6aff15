/*
 * Shows a two-column grid of posts under a stack of header cards, with pull-to-refresh, paging,
 * like toggles, follow actions and a parent toolbar that hides or shows as the list is dragged. A
 * full reload starts in loadTopData. On success it resets the paging state and calls
 * AddItemToContainer for page 1, then rebuilds the header views from the returned cards in
 * loadTopViewData. AddItemToContainer fills mData, the list the adapter renders, and it carries
 * mCurrentPage, isNew and lastpage from one request to the next. EventBus events sent from
 * elsewhere trigger reloads, in-place like updates, follow requests and re-layouts. The adapters
 * are nested as CommonAdapter inside HeaderAndFooterWrapper inside LoadMoreWrapper, so list
 * positions count header rows and must be reduced by the header count to index mData.
 */
package com.welreno.slzb.tab.framentTab;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import com.welreno.slzb.R;
import com.welreno.slzb.adapter.CommonAdapter;
import com.welreno.slzb.adapter.base.ViewHolder;
import com.welreno.slzb.adapter.wrapper.HeaderAndFooterWrapper;
import com.welreno.slzb.adapter.wrapper.LoadMoreWrapper;
import com.welreno.slzb.dataobject.Card;
import com.welreno.slzb.dataobject.HomeAttention;
import com.welreno.slzb.dataobject.Picmlist;
import com.welreno.slzb.product.ImageTextDetailedActivity;
import com.welreno.slzb.user.UserInfoMainActivity;
import com.welreno.slzb.util.Constants;
import com.welreno.slzb.util.UmengUtils;
import com.welreno.slzb.util.WxhAsyncHttpClient;
import com.welreno.slzb.util.event.Event;
import com.welreno.slzb.util.http.WxhResponseHandler;
import com.welreno.slzb.util.image.DisplayUtil;
import com.welreno.slzb.util.storage.DiscoverAddView;
import com.welreno.slzb.util.storage.WxhStorage;
import com.welreno.slzb.wxapi.MD5Util;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.fresco.helper.ImageLoader;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import de.greenrobot.event.EventBus;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.header.MaterialHeader;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Feed fragment hosted inside a PostFragment when nested. Network callbacks and EventBus handlers
 * all update the shared paging fields and mData declared below.
 */
public class ChoiceFragment extends BaseFragment {
    private PtrClassicFrameLayout mPtrFrameLayout;
    private RecyclerView mRecyclerView;
    private View mLoadingView;

    /**
     * Replaced wholesale by each card response and read only by loadTopViewData, which turns each
     * entry into one header view.
     */
    private List<Card> cards = new ArrayList<>();

    /**
     * Binds mData rows into discover_grid_item. It is also used as a non-null check in event
     * handlers to tell whether loadview has run yet.
     */
    private CommonAdapter<HomeAttention> mAdapter;
    private HeaderAndFooterWrapper mHeaderAndFooterWrapper;
    private LoadMoreWrapper mLoadMoreWrapper;
    /**
     * Backing list of the grid, handed by reference to mAdapter. Page 1 responses clear it before
     * appending, and later pages append, so its index equals the list position minus the header
     * count.
     */
    private List<HomeAttention> mData = new ArrayList<>();
    /**
     * Starts at 1 and is reset to 1 by every refresh path. onLoadMore raises it before requesting,
     * and the value 1 makes the next response replace mData instead of extending it.
     */
    private int mCurrentPage = 1; // 要加载的页数
    /**
     * Holds the server's "ifnew" string. When it equals "true", the next page request adds
     * filtertag=new and lastpage.
     */
    private String isNew = "false";
    /**
     * Server-supplied cursor, echoed back only while isNew is "true". It is reset to an empty
     * string on every refresh.
     */
    private String lastpage;
    /**
     * Mirrors onHiddenChanged, so WebView load events only trigger a re-layout while this fragment
     * is shown.
     */
    private boolean isVisible = true;
    /**
     * Parent fragment, set in onCreateView. It stays null when this fragment is not nested, and
     * then toolbar hiding does nothing.
     */
    private PostFragment mPostFragment;

    /**
     * Shown once the last visible list position passes 20. It scrolls back to position 0.
     */
    private ImageView mBtnTop;//置顶

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.recomment_list_fragment,
                container, false);
        if (getParentFragment()!=null) {
            mPostFragment = (PostFragment) getParentFragment();
        }
        loadview(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadData();
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * On "finish", re-reads the WxhStorage singleton into myapp, so later requests read its
     * current address, session and profile values.
     */
    public void onEventMainThread(Event.HometClassBtnClickEvent event) {
        if (event.getTag().equals("finish")) {
            myapp = WxhStorage.getInstance();
        }
    }

    /**
     * Both tags cause the same full reload of cards and page 1, and only when the event does not
     * ask to keep the current status.
     */
    public void onEventMainThread(Event.RefreshUserInfoEvent event) {
        if ("refreshUserinfo".equals(event.getTag()) && (!event.isKeepStatus())) {
            loadData();
        } else if ("refreshDefaultinfo".equals(event.getTag()) && (!event.isKeepStatus())) {
            loadData();
        }

    }
    /**
     * Builds the whole view state: the pull header, the grid, the adapter chain, load-more and
     * refresh listeners, the back-to-top button and the touch tracking. mAdapter must exist before
     * the wrappers that take it.
     */
    private void loadview(View view) {
        mPtrFrameLayout = (PtrClassicFrameLayout) view.findViewById(R.id.ptr_frame);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycleview);
        mBtnTop = (ImageView) view.findViewById(R.id.button_top);
        mLoadingView = view.findViewById(R.id.loading_view);

        //设定下拉刷新样式
        final MaterialHeader header = new MaterialHeader(getContext());
        int[] colors = getResources().getIntArray(R.array.google_colors);
        header.setColorSchemeColors(colors);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the header spans the width and sizes to
        // its own height.
        header.setLayoutParams(new PtrFrameLayout.LayoutParams(-1, -2));
        header.setPadding(0, DisplayUtil.dip2px(getResources(), 15), 0, DisplayUtil.dip2px(getResources(), 10));
        header.setPtrFrameLayout(mPtrFrameLayout);
        mPtrFrameLayout.setHeaderView(header);
        mPtrFrameLayout.addPtrUIHandler(header);
        mPtrFrameLayout.setPinContent(true);
        // Horizontal drags, such as swiping a banner card, do not start a pull-to-refresh.
        mPtrFrameLayout.disableWhenHorizontalMove(true);

        // A GridLayoutManager is also a LinearLayoutManager, so the cast in onScroll below
        // succeeds.
        mRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(),2));

        mAdapter = new CommonAdapter<HomeAttention>(getActivity(), R.layout.discover_grid_item, mData) {
            @Override
            protected void convert(ViewHolder holder, final HomeAttention homeAttention, final int index) {
                // Copied into finals so the click listeners created below can capture this row's
                // ids.
                final String pfid = homeAttention.getPfid();
                final String islike = homeAttention.getIslike();
                final String ppid = homeAttention.getPpkid();
                final String pkid = homeAttention.getPkid();
                String tag = homeAttention.getTag();
                final String pubid = homeAttention.getSourceid();

                // Only tags "1" and "5" are bound. For any other tag, convert sets nothing on the
                // holder.
                if ("1".equals(tag) || "5".equals(tag)) {

                    holder.setText(R.id.user_name, homeAttention.getPfname());
                    String content = homeAttention.getTitle();
                    // Reposts get the source author and source title appended after "//@". For
                    // example, title "Nice", source name "shop" and source title "Look" render as
                    // "Nice//@shopLook".
                    if (homeAttention.getSourcetitle() != null && !"".equals(homeAttention.getSourcetitle())) {
                        holder.setText(R.id.content, content + "//@" + homeAttention.getSourcepfname() + homeAttention.getSourcetitle());
                    } else {
                        holder.setText(R.id.content, content);
                    }
                    // The filled heart shows only when islike is exactly "1". Any other value
                    // shows the outline icon.
                    if (islike.equals("1")) {
                        holder.setImageResource(R.id.like_img,R.mipmap.icon_discover_like);
                    } else {
                        holder.setImageResource(R.id.like_img,R.mipmap.icon_discover_unlike);
                    }

                    final SimpleDraweeView product_img = (SimpleDraweeView) holder.getView(R.id.product_img);
                    SimpleDraweeView user_img = (SimpleDraweeView) holder.getView(R.id.user_img);

                    List<Picmlist> mPicmlist = homeAttention.getPicmlist();
                    // Only the first picture is shown. Its URL asks for a thumbnail one third of
                    // the screen width: on a 1080-pixel screen that is
                    // "...?imageMogr2/thumbnail/360x", decoded at 400x400. With no pictures,
                    // product_img is not touched.
                    if (mPicmlist != null && mPicmlist.size() > 0) {
                        ImageLoader.loadImage(product_img, myapp.getImageAddress()+mPicmlist.get(0).getImgurl()
                                +"?imageMogr2/thumbnail/"+myapp.getScreenWidth()/3+"x", 400,400);
                    }

                    // The avatar always requests a 90-pixel thumbnail, decoded at 90x90.
                    ImageLoader.loadImage(user_img, myapp.getImageAddress() + homeAttention.getHeadimg()+"?imageMogr2/thumbnail/90x", 90,90);

                    user_img.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(mContext, UserInfoMainActivity.class);
                            intent.putExtra("pfid", pfid);
                            mContext.startActivity(intent);
                        }
                    });
                    // The detail screen gets the post's sourceid as pubid and its pkid, plus a
                    // fixed source-page label.
                    product_img.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(mContext, ImageTextDetailedActivity.class);
                            intent.putExtra("pubid", pubid);
                            intent.putExtra("pkid", pkid);
                            intent.putExtra("fromPage", "推荐列表");
                            mContext.startActivity(intent);
                        }
                    });

                    // Re-enabled on every bind because a click disables it. onclickLike ends its
                    // login, failure and result branches with notifyItemChanged(index), and that
                    // rebind turns the button back on.
                    holder.getView(R.id.like_img).setEnabled(true);
                    holder.getView(R.id.like_img).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Disabled at once so repeated taps cannot send more requests while
                            // one is pending. The item's current islike goes out as the tag, its
                            // ppkid as pid, its pkid as gid, and the type is "publish".
                            v.setEnabled(false);
                            //点赞
                            onclickLike(islike, ppid, pkid, "publish", index);
                        }
                    });

                }
            }
        };

        // Header cards wrap the post adapter, and the load-more footer wraps both. The
        // RecyclerView gets the outermost wrapper, so whole-list notifications go through
        // mLoadMoreWrapper.
        mHeaderAndFooterWrapper = new HeaderAndFooterWrapper(mAdapter);
        mLoadMoreWrapper = new LoadMoreWrapper(getActivity(), mHeaderAndFooterWrapper);
        mRecyclerView.setAdapter(mLoadMoreWrapper);
        mLoadMoreWrapper.setOnLoadListener(new LoadMoreWrapper.OnLoadListener() {
            @Override
            public void onRetry() {
                AddItemToContainer();
            }

            @Override
            public void onLoadMore() {
                // The page counter moves before the request. If the request fails, it stays
                // advanced, and the retry path then reuses it.
                mCurrentPage++;
                AddItemToContainer();
            }

            @Override
            public void onScroll(RecyclerView recyclerView, int dx, int dy) {
                // The position counts header rows too. With 5 headers, the button appears once
                // post row 16 is the last one visible.
                int count = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
                if (count > 20) {
                    mBtnTop.setVisibility(View.VISIBLE);
                } else {
                    mBtnTop.setVisibility(View.GONE);
                }
            }
        });

        mPtrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull starts a refresh only when the grid is already scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, mRecyclerView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // 刷新
                loadTopData();
            }
        });

        mBtnTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toolbar is shown before jumping, and the scroll is queued on the view's
                // message queue rather than run inside the click.
                showToolbar();
                //返回到顶部
                mRecyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        mRecyclerView.scrollToPosition(0);
                    }
                });

            }
        });
        // Tracks drag direction on the grid to hide or show the parent's toolbar.
        initScroll();
    }


    /**
     * Public full reload, the same path a pull-to-refresh takes.
     */
    public void loadData() {
        loadTopData();
    }

    /**
     * With a pkid, every row carrying that pkid gets the new like flag and count, and the list is
     * redrawn without a request. Without a pkid, paging resets and page 1 of posts is refetched
     * while the header cards stay as they are.
     */
    public void onEventMainThread(Event.HometItemPayClickEvent event) {
        if (event.getTag().equals("likeRefresh")) {
            if (!TextUtils.isEmpty(event.getPkid())) {
                for (HomeAttention homeAttention : mData) {
                    if (homeAttention.getPkid().equals(event.getPkid())) {
                        homeAttention.setIslike(event.getLiketag());
                        homeAttention.setLiknenum(event.getLiknenum());
                    }
                }
                mLoadMoreWrapper.notifyDataSetChanged();
            } else {
                mCurrentPage = 1;
                isNew = "false";
                lastpage = "";
                AddItemToContainer();
            }

        }
    }

    /**
     * "refreshCard" reloads cards and posts only for index 2, the same value this fragment passes
     * to DiscoverAddView's card builders. "refreshAdapter" only redraws.
     */
    public void onEventMainThread(Event.CardRefreshEvent event) {
        if ("refreshCard".equals(event.getTag()) && event.getIndex() == 2) {//刷新卡片
            loadTopData();
        } else if ("refreshAdapter".equals(event.getTag()) && (mAdapter != null)) {//刷新列表
            mLoadMoreWrapper.notifyDataSetChanged();
        }
    }

    /**
     * Requests the header card list. The request is signed with a millisecond timestamp and a
     * wxhtoken computed from that timestamp and the sign code.
     */
    private void loadTopData() {
        String url = myapp.getIpaddress3() + "/customize/control/getCardInfoList";
        RequestParams params = new RequestParams();
        params.put("vispage", "sikexinpage01");
        params.put("pfid", myapp.getPfprofileId());
        params.put("sessionId", myapp.getSessionId());
        params.put("versionno", "21");
        params.put("fashiongradeid", myapp.getFashiongradeid());
        params.put("profilegradeid", myapp.getGradeid());

        // The time is read once, so the token and the timestamp parameter carry the same value.
        long timestamp = new Date().getTime();
        params.add("wxhtoken", MD5Util.getWxhToken(Constants.getSignCode(), String.valueOf(timestamp)));
        params.add("timestamp", String.valueOf(timestamp));

        WxhAsyncHttpClient.post(url, params, new TextHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                // The full-screen loading view appears only for page-1 loads that a pull gesture
                // did not start, because a pull already shows its own spinner.
                if (mPtrFrameLayout != null && !mPtrFrameLayout.isRefreshing() && mCurrentPage <= 1) {
                    showLoadingView(mLoadingView);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // On failure both indicators stop, and the existing headers and posts stay on
                // screen.
                hideLoadingView(mLoadingView);
                mPtrFrameLayout.refreshComplete();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                // Paging is reset and the post request is sent before the card body is parsed. If
                // card parsing then throws, the posts still reload while the old headers remain.
                try {
                    mCurrentPage = 1;
                    isNew = "false";
                    lastpage = "";
                    AddItemToContainer();
                    hideLoadingView(mLoadingView);

                    // Gson can return null here, for instance for an empty body. loadTopViewData
                    // then removes all headers and adds none.
                    cards = new Gson().fromJson(responseString, new TypeToken<List<Card>>() {
                    }.getType());
                    loadTopViewData();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Rebuilds every header from scratch in the server's card order. Each known cardkey maps to
     * one DiscoverAddView builder, and unknown keys are skipped. Most builders get 2 as the last
     * argument, while the CARD1xx group gets 3.
     */
    private void loadTopViewData() {
        mHeaderAndFooterWrapper.removeAll();
        if (cards != null && cards.size() > 0) {
            for (Card card : cards) {
                if ("CARD001".equals(card.getCardkey())) {//两列卡片
                    View view = DiscoverAddView.getInstance().addTwoItem(getActivity(), myapp, card, 2);
                    mHeaderAndFooterWrapper.addHeaderView(view);

                } else if ("CARD002".equals(card.getCardkey())) {//banner
                    View view = DiscoverAddView.getInstance().addBannerView(getActivity(), myapp, card, 2);
                    mHeaderAndFooterWrapper.addHeaderView(view);

                } else if ("CARD004".equals(card.getCardkey())) {//一张图片卡片
                    View view = DiscoverAddView.getInstance().addImageOneItem(getActivity(), myapp, card, 2);
                    mHeaderAndFooterWrapper.addHeaderView(view);

                } else if ("CARD005".equals(card.getCardkey())) {
                    View view = DiscoverAddView.getInstance().addTopItem(getActivity(), myapp, card, 2);
                    mHeaderAndFooterWrapper.addHeaderView(view);

                } else if ("CARD008".equals(card.getCardkey())) {//一列四个标签
                    View view = DiscoverAddView.getInstance().addFourItem(getActivity(), myapp, card, 2);
                    mHeaderAndFooterWrapper.addHeaderView(view);

                } else if ("CARD010".equals(card.getCardkey())) {
                    WebView webView = DiscoverAddView.getInstance().addWebView(getActivity(), card);
                    mHeaderAndFooterWrapper.addHeaderView(webView);

                } else if ("CARD012".equals(card.getCardkey())) {
                    View view = DiscoverAddView.getInstance().addTopItem(getActivity(), myapp, card, 2);
                    mHeaderAndFooterWrapper.addHeaderView(view);

                } else if ("CARD014".equals(card.getCardkey()) || "CARD015".equals(card.getCardkey())) {
                    View view = DiscoverAddView.getInstance().addThreeItem(getActivity(), myapp, card, 2);
                    mHeaderAndFooterWrapper.addHeaderView(view);
                } else if ("CARD016".equals(card.getCardkey())) {
                    View view = DiscoverAddView.getInstance().addImageAndTitleItem(getActivity(), myapp, card, 2);
                    mHeaderAndFooterWrapper.addHeaderView(view);
                } else if ("CARD017".equals(card.getCardkey())) {
                    View view = DiscoverAddView.getInstance().addImageAndTextItem(getActivity(), myapp, card, 2);
                    mHeaderAndFooterWrapper.addHeaderView(view);
                } else if ("CARD018".equals(card.getCardkey())) {
                    View view = DiscoverAddView.getInstance().addImageAndTopTitleView(getActivity(), myapp, card, 2);
                    mHeaderAndFooterWrapper.addHeaderView(view);
                } else if ("CARD019".equals(card.getCardkey())) {
                    View view = DiscoverAddView.getInstance().addFiveImageView(getActivity(), myapp, card, 2);
                    mHeaderAndFooterWrapper.addHeaderView(view);
                } else if ("CARD020".equals(card.getCardkey())) {
                    View view = DiscoverAddView.getInstance().addSixImageView(getActivity(), myapp, card, 2);
                    mHeaderAndFooterWrapper.addHeaderView(view);
                } else if ("CARD021".equals(card.getCardkey())) {
                    View view = DiscoverAddView.getInstance().add2SmallView(getActivity(), myapp, card, 2);
                    mHeaderAndFooterWrapper.addHeaderView(view);
                } else if ("CARD022".equals(card.getCardkey())) {
                    View view = DiscoverAddView.getInstance().addImageAnd2SmallView(getActivity(), myapp, card, 2);
                    mHeaderAndFooterWrapper.addHeaderView(view);
                } else if ("CARD023".equals(card.getCardkey()) || "CARD035".equals(card.getCardkey())) {
                    View view = DiscoverAddView.getInstance().addImageAndHorScrollItem(getActivity(), myapp, card, 2);
                    mHeaderAndFooterWrapper.addHeaderView(view);

                } else if ("CARD024".equals(card.getCardkey())) {
                    View view = DiscoverAddView.getInstance().addViewPageItem(getActivity(), myapp, card, 2);
                    mHeaderAndFooterWrapper.addHeaderView(view);
                } else if ("CARD025".equals(card.getCardkey())) {
                    View view = DiscoverAddView.getInstance().addDarenItem(getActivity(), myapp, card, 2);
                    mHeaderAndFooterWrapper.addHeaderView(view);
                } else if ("CARD026".equals(card.getCardkey())) {
                    View view = DiscoverAddView.getInstance().addVerticalFourRow2Item(getActivity(), card, 2);
                    mHeaderAndFooterWrapper.addHeaderView(view);
                }else if ("CARD027".equals(card.getCardkey())) {
                    View view = DiscoverAddView.getInstance().addVerticalFourRowItem(getActivity(),  card, 2);
                    mHeaderAndFooterWrapper.addHeaderView(view);
                }else if ("CARD028".equals(card.getCardkey())) {
                    View view = DiscoverAddView.getInstance().addHorScrollRoundItem(getActivity(), myapp, card, 2);
                    mHeaderAndFooterWrapper.addHeaderView(view);
                }else if ("CARD029".equals(card.getCardkey())) {
                        View view = DiscoverAddView.getInstance().addOneImageItem(getActivity(), myapp, card, 2);
                        mHeaderAndFooterWrapper.addHeaderView(view);
                    }else if ("CARD031".equals(card.getCardkey())) {
                    View view = DiscoverAddView.getInstance().addParticipareView(getActivity(), myapp, card, 2);
                    mHeaderAndFooterWrapper.addHeaderView(view);
                }else if ("CARD038".equals(card.getCardkey())) {
                    View view = DiscoverAddView.getInstance().addTopicOneView(getActivity(), myapp, card, 2);
                    mHeaderAndFooterWrapper.addHeaderView(view);
                }
                //更多模块的 CARD100 模块编码
                else if ("CARD100".equals(card.getCardkey())) {//两列卡片
                    View view = DiscoverAddView.getInstance().addTwoItemMore(getActivity(), myapp, card, 3);
                    // When this card would become the very first header, its top padding is
                    // dropped so it sits flush at the top. If a banner came first, the count is
                    // already 1 and the padding stays. CARD101 and CARD103 follow the same rule.
                    if (mHeaderAndFooterWrapper.getHeadersCount() == 0) {
                        view.setPadding(view.getPaddingLeft(), 0, view.getPaddingRight(), view.getPaddingBottom());
                    }
                    mHeaderAndFooterWrapper.addHeaderView(view);
                    //CARD101 标题列表
                } else if ("CARD101".equals(card.getCardkey())) {
                    View view = DiscoverAddView.getInstance().addTitleView(getActivity(), myapp, card, 3);
                    if (mHeaderAndFooterWrapper.getHeadersCount() == 0) {
                        view.setPadding(view.getPaddingLeft(), 0, view.getPaddingRight(), view.getPaddingBottom());
                    }
                    mHeaderAndFooterWrapper.addHeaderView(view);
                    //CARD102 bannerView
                } else if ("CARD102".equals(card.getCardkey())) {
                    View view = DiscoverAddView.getInstance().addBannerView53(getActivity(), myapp, card, 3);
                    mHeaderAndFooterWrapper.addHeaderView(view);
                } else if ("CARD103".equals(card.getCardkey())) {
                    View view = DiscoverAddView.getInstance().addLineView(getActivity(), myapp, card, 3);
                    if (mHeaderAndFooterWrapper.getHeadersCount() == 0) {
                        view.setPadding(view.getPaddingLeft(), 0, view.getPaddingRight(), view.getPaddingBottom());
                    }
                    mHeaderAndFooterWrapper.addHeaderView(view);
                    //CARD104 模块一个界面中有四个图标和文字
                } else if ("CARD104".equals(card.getCardkey())) {
                    View view = DiscoverAddView.getInstance().addFourView(getActivity(), myapp, card, 3);
                    mHeaderAndFooterWrapper.addHeaderView(view);
                }else if ("CARD202".equals(card.getCardkey())) {
                    View view = DiscoverAddView.getInstance().addVerticalThreeRowItem(getActivity(), card, 2);
                    mHeaderAndFooterWrapper.addHeaderView(view);
                }


            }
        }
        // A single notify after all headers are added, instead of one per card.
        mHeaderAndFooterWrapper.notifyDataSetChanged();
    }

    /**
     * WebView加载完后数据
     *
     * @param event
     */
    public void onEventMainThread(Event.WebViewLoadFinishEvent event) {
        // Redraws the list once a web card finishes loading, but only while this fragment is
        // visible and its adapters exist.
        if ("onPageFinished".equals(event.getTag())
                && isVisible && mAdapter != null) {
            mLoadMoreWrapper.notifyDataSetChanged();
        }
    }

    /**
     * 卡片点击处理
     *
     * @param event
     */
    public void onEventMainThread(Event.MyFollowEvent event) {
        // "cardNFollow" follows, "cardFollow" unfollows, and "openUserInfo" opens that profile. In
        // all three, the event's pkid is used as the person's pfid.
        String tag = event.getTag();
        if (tag.equals("cardNFollow")) {//关注店或关注人
            followPerson("true", event.getPkid());
        } else if (tag.equals("cardFollow")) {//取消关注
            followPerson("false", event.getPkid());
        } else if (tag.equals("openUserInfo")) {//点击人物头像
            Intent intent = new Intent(getActivity(), UserInfoMainActivity.class);
            Bundle bundle = new Bundle();
            intent.putExtra("pfid", event.getPkid());
            intent.putExtra("fromPage", "");
            // The bundle is empty, so this call adds no extras beyond pfid and fromPage.
            intent.putExtras(bundle);
            getActivity().startActivity(intent);
        }
    }

    /**
     * 关注人
     */
    public void followPerson(final String follow, final String pfid) {
        try {
            if (!myapp.isLogin()) {
                openRegistView();
                return;
            }
            String url = myapp.getIpaddress3() + "/customize/control/likefollow";
            RequestParams params = new RequestParams();
            params.put("sessionId", myapp.getSessionId());
            if ("true".equals(follow)) {
                params.put("tag", "1");
            } else {
                params.put("tag", "0");
            }
            params.put("storeid", "");
            params.put("type", "person");
            //当前用户的pfid
            params.put("userid", myapp.getPfprofileId());
            params.put("gid", "");
            //要关注人的pfid
            params.put("pfid", pfid);
            WxhAsyncHttpClient.post(url, params, new TextHttpResponseHandler() {

                @Override
                public void onStart() {
                    super.onStart();
                    showProgressDialog();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    requestOnFailure();
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    try {
                        hideProgressDialog();
                        // The "tag" field is read only so that a response without it throws here
                        // and skips the reload. Any response with a tag, whatever its value,
                        // triggers a full reload so the cards show the new follow state.
                        new JSONObject(responseString).getString("tag");
                        loadTopData();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Requests page mCurrentPage of posts, filtered by the stored label. While isNew is "true",
     * the server's filtertag and lastpage cursor are added.
     */
    private void AddItemToContainer() {
        String url = myapp.getIpaddress3() + "/customize/control/getMyStylePublic";
        RequestParams params = new RequestParams();
        params.put("pfid", myapp.getPfprofileId());
        params.put("page", String.valueOf(mCurrentPage));
        params.put("searchval", myapp.getLable());
        if ("true".equals(isNew)) {
            params.put("filtertag", "new");
            params.put("lastpage", lastpage);
        }
        params.put("sessionId", myapp.getSessionId());
        WxhAsyncHttpClient.post(url, params, new WxhResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                // Same rule as in loadTopData: the loading view shows only for non-pull page-1
                // loads.
                if (mPtrFrameLayout != null && !mPtrFrameLayout.isRefreshing() && mCurrentPage <= 1) {
                    showLoadingView(mLoadingView);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                hideLoadingView(mLoadingView);
                // The footer switches to its error state, and tapping retry calls onRetry, which
                // requests the same page.
                mLoadMoreWrapper.showLoadError();
                mPtrFrameLayout.refreshComplete();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                try {
                    hideLoadingView(mLoadingView);
                    // Ends a pull started by loadTopData, since that path hands its completion to
                    // this request.
                    mPtrFrameLayout.refreshComplete();
                    JSONObject jsonObject = new JSONObject(responseString);

                    // A response without "data" leaves mData and the paging fields unchanged and
                    // only redraws.
                    if (jsonObject.has("data")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        // Cleared even when the new page turns out empty, so a refresh that
                        // returns nothing empties the grid.
                        if (mCurrentPage == 1) {
                            mData.clear();
                        }
                        // Both fields are required once "data" exists. If either is missing, get
                        // throws JSONException, which skips the redraw below.
                        isNew = (String) jsonObject.get("ifnew");
                        lastpage = (String) jsonObject.get("lastpage");

                        if (jsonArray != null && jsonArray.length() > 0) {

                            List<HomeAttention> data = new Gson().fromJson(jsonArray.toString(), new TypeToken<List<HomeAttention>>() {
                            }.getType());
                            if (data != null && data.size() > 0) {
                                mData.addAll(data);
                            }
                        } else {
                            // An empty page while ifnew is "true" advances and asks again at once.
                            // For example, an empty page 3 requests page 4 with filtertag=new and
                            // the new lastpage, chaining until a page has rows or ifnew is no
                            // longer "true". Only then does the footer switch to its no-more
                            // state.
                            if ("true".equals(isNew)) {
                                mCurrentPage++;
                                AddItemToContainer();
                            } else {
                                mLoadMoreWrapper.showLoadComplete();
                            }
                        }
                    }
                    // Redraws through the outermost wrapper after every parsed response, including
                    // ones that only cleared the list.
                    mLoadMoreWrapper.notifyDataSetChanged();

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     *点赞
     *
     * @param tag  标签  0取消  1点赞
     * @param pid  帖主
     * @param gid  pubid
     * @param type 点赞类型
     * @param index Position
     */
    public void onclickLike(String tag, String pid, String gid, String type, final int index) {
        // A logged-out tap opens the register screen and rebinds the row, which re-enables the
        // like button disabled in convert.
        if (!myapp.isLogin()) {
            ChoiceFragment.this.openRegistView();
            mLoadMoreWrapper.notifyItemChanged(index);
            return;
        }
        String url = myapp.getIpaddress3() + "/api/social/likeService";
        RequestParams params = new RequestParams();
        params.put("tag", tag);
        params.put("pid", pid);
        params.put("gid", gid);
        params.put("type", type);
        params.put("userid", myapp.getPfprofileId());
        params.put("sessionId", myapp.getSessionId());
        WxhAsyncHttpClient.post(url, params, new WxhResponseHandler() {

            @Override
            public void onStart() {
                super.onStart();
                showProgressDialog();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                requestOnFailure();
                makeText("请求失败,请重试");
                mLoadMoreWrapper.notifyItemChanged(index);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                try {
                    hideProgressDialog();
                    JSONObject jsonObject = new JSONObject(responseString);

                    String resultTag = jsonObject.getString("tag");
                    String number;
                    // The like count falls back to "0" when the response has no number.
                    if (jsonObject.has("number")) {
                        number = jsonObject.getString("number");
                    } else {
                        number = "0";
                    }
                    // Result "0" means already liked, "1" means now liked, and any other value
                    // means the like was removed. Only the last two update the row's flag and
                    // count.
                    if (resultTag.equals("0")) {
                        //已经喜欢过了该商品
                        makeText("你已经喜欢过该商品了");
                        mLoadMoreWrapper.notifyItemChanged(index);
                    } else if (resultTag.equals("1")) {
                        //点赞成功，并显示爱心
                        HomeAttention homeAttention = mData.get(index - mHeaderAndFooterWrapper.getHeadersCount());
                        homeAttention.setIslike("1");
                        homeAttention.setLiknenum(number);
                        // getActivity() is null once the fragment is detached, so analytics are
                        // skipped when the response arrives after that.
                        if (getActivity()!=null){
                            UmengUtils.onPostLikeEvent(getActivity().getApplicationContext(),"", homeAttention.getPkid(), homeAttention.getPfname(), "");
                        }
                        mLoadMoreWrapper.notifyItemChanged(index);
                    } else {
                        //取消点赞
                        HomeAttention homeAttention = mData.get(index - mHeaderAndFooterWrapper.getHeadersCount());
                        homeAttention.setIslike("0");
                        homeAttention.setLiknenum(number);
                        if (getActivity()!=null){
                            UmengUtils.onPostUnLikeEvent(getActivity().getApplicationContext(),"",homeAttention.getPkid(),homeAttention.getPfname(),"");
                        }
                        mLoadMoreWrapper.notifyItemChanged(index);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
    /**
     * 界面滑动监听
     */
    private float mStartY = 0;
    /**
     * Y of the previous touch event, used to get the step for each move.
     */
    private float mLastY = 0;
    /**
     * The listener returns false, so the RecyclerView still receives every event and scrolls
     * normally. It only watches the drag direction.
     */
    private void initScroll() {
        mRecyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                float currY = event.getY();
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Each new touch resets the tracking, so a tap without movement ends with
                        // a delta of 0 and shows the toolbar.
                        mStartY = currY;
                        mLastY = mStartY;
                        mLastDeltaY = 0;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Only the last move step matters. Dragging up and then nudging down
                        // slightly before lifting counts as downward and shows the toolbar.
                        float deltaY = currY - mLastY;
                        mLastY = currY;
                        mLastDeltaY = deltaY;
                        break;
                    case MotionEvent.ACTION_UP:
                        // Direction comes from the last MOVE step: a negative delta (finger moving
                        // up) hides the title bar; anything else, a tap with no MOVE too, shows it.
                        if (mLastDeltaY < 0) {
                            hideToolbar();
                        } else {
                            showToolbar();
                        }
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
    }

    /**
     * Step between the last two move events of the current gesture, in pixels. It is negative when
     * the finger moved up.
     */
    private float mLastDeltaY;
    /**
     * Tracks the toolbar state, so hide and show call the parent only when the state actually
     * changes.
     */
    private boolean mIsTitleHide = false;

    /**
     * 隐藏标题
     */
    private void hideToolbar() {
        // Does nothing without a parent PostFragment, and the flag then stays false.
        if (mPostFragment!=null) {
            if (!mIsTitleHide) {
                mPostFragment.hideToolbar();
                mIsTitleHide = true;
            }
        }
    }

    /**
     * 显示标题
     */
    private void showToolbar() {
        if (mPostFragment!=null) {
            if (mIsTitleHide) {
                mPostFragment.showToolbar();
                mIsTitleHide = false;
            }
        }

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            isVisible = false;
        } else {
            isVisible = true;
        }
    }

    @Override
    public String getFragmentName() {
        // A fixed label, independent of the class name.
        return "ReCommentListFragment";
    }
}
