/*
 * Turns server-described cards into ready-made Android views. Each public add method takes a Card
 * and reads its CardDetail list and display flags (visname, isspace, border, cardkey). It inflates
 * one layout, sizes the children from the screen width in WxhStorage, and builds image URLs from
 * the storage's image address, a relative image path and usually a thumbnail width suffix.
 * ImageView-style targets load through Universal Image Loader with the shared options, and
 * SimpleDraweeView targets load through the Fresco helper. Taps go to the inherited
 * openNewActivity with the tapped detail, the card and the card's index; follow, user-info and
 * refresh requests leave as EventBus events.
 */
package com.welreno.slzb.util.storage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.http.SslError;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welreno.slzb.R;
import com.welreno.slzb.Topic.TopicClassActivity;
import com.welreno.slzb.adapter.CardTopAdapter;
import com.welreno.slzb.adapter.CardTwoAdapter;
import com.welreno.slzb.adapter.DynamicFiveRoundAdapter;
import com.welreno.slzb.adapter.DynamicFourAdapter;
import com.welreno.slzb.adapter.DynamicFourBrandAdapter;
import com.welreno.slzb.adapter.DynamicImageScrollAdapter;
import com.welreno.slzb.dataobject.Card;
import com.welreno.slzb.dataobject.CardDetail;
import com.welreno.slzb.dataobject.CardListImg;
import com.welreno.slzb.html.JavaScriptinterface;
import com.welreno.slzb.login.UserRegisterActivity;
import com.welreno.slzb.util.MyUtils;
import com.welreno.slzb.util.TimeUtils;
import com.welreno.slzb.util.UmengUtils;
import com.welreno.slzb.util.WxhAsyncHttpClient;
import com.welreno.slzb.util.event.Event;
import com.welreno.slzb.util.image.CircleImageView;
import com.welreno.slzb.util.image.DisplayUtil;
import com.welreno.slzb.util.textslider.TimeTextView;
import com.welreno.slzb.util.widget.HorizantalScrollableWebView;
import com.welreno.slzb.util.widget.NoScrollGridView;
import com.welreno.slzb.util.widget.STGVImageView;
import com.welreno.slzb.util.widget.banner.WxhBanner;
import com.facebook.drawee.view.SimpleDraweeView;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页
 */
public class DiscoverAddView extends BaseAddView {
    /**
     * The one lazily created instance handed out by getInstance. After the first call every caller
     * gets this same object, so the options, mData and mAdapter fields below are shared by
     * everyone who builds cards through it.
     */
    private static DiscoverAddView mTvHttpClient;

    /**
     * Display settings shared by every Universal Image Loader call that passes options. The same
     * placeholder drawable shows while loading, for an empty URI and on failure. Bitmaps are
     * cached on disk only, never in memory, are scaled to exactly fit the target, and are decoded
     * as RGB_565, which uses two bytes per pixel instead of four. Because resetViewBeforeLoading
     * is false, the old bitmap stays visible until the new one arrives.
     */
    protected DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.default_image_bg)
            .showImageForEmptyUri(R.drawable.default_image_bg)
            .showImageOnFail(R.drawable.default_image_bg)
            .cacheInMemory(false)
            .cacheOnDisk(true)
            .imageScaleType(ImageScaleType.EXACTLY)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .resetViewBeforeLoading(false)
            .build();

    /**
     * Private so that getInstance is the only path to an instance.
     */
    private DiscoverAddView() {
    }

    /**
     * Double-checked creation. The outer null test skips the lock once the instance exists. The
     * inner test, under the class lock, stops two threads that both saw null from each building an
     * instance.
     */
    public static DiscoverAddView getInstance() {
        if (mTvHttpClient == null) {
            synchronized (DiscoverAddView.class) {
                if (mTvHttpClient == null) {
                    mTvHttpClient = new DiscoverAddView();
                }
            }
        }
        return mTvHttpClient;
    }

    /**
     * 发现--左标题右四个横排热词
     * @param context
     * @param card
     * @param index
     * @return
     */
    public View addVerticalThreeRowItem(final Context context, final Card card,
                                        final int index) {
        // Builds a titled grid of hot-word details driven by DynamicFourAdapter. Inflating with a
        // null parent means the root's layout params only take effect once the caller adds the
        // returned view to a container.
        View view = LayoutInflater.from(context).inflate(R.layout.dynamic_vertiacal_list_view_3, null);
        TextView title = (TextView) view.findViewById(R.id.dynamic_title01);
        // A null or empty visname removes the title line completely. Otherwise VISIBLE is set
        // explicitly, so the layout's default visibility does not matter.
        if (TextUtils.isEmpty(card.getVisname())) {
            title.setVisibility(View.GONE);
        } else {
            title.setVisibility(View.VISIBLE);
            title.setText(card.getVisname());
        }
        // setSpace adds the 9dp bottom gap unless isspace is exactly the string no.
        setSpace(context, view, card.getIsspace());

        NoScrollGridView gridView = (NoScrollGridView) view.findViewById(R.id.dynamic_four_gridview);

        // Only the exact string yes turns borders on. Null, empty or any other value hides the
        // grid's internal lines and both divider views above and below it.
        if (!"yes".equals(card.getBorder())) {
            gridView.setLineVisible(false);
            view.findViewById(R.id.top_line).setVisibility(View.GONE);
            view.findViewById(R.id.bottom_line).setVisibility(View.GONE);
        } else {
            gridView.setLineVisible(true);
        }
        // The adapter receives the application context. The tap callback keeps using the caller's
        // context when it calls openNewActivity.
        DynamicFourAdapter gridViewAdapter = new DynamicFourAdapter(card.getConfigdetail(), context.getApplicationContext());
        gridView.setAdapter(gridViewAdapter);
        // Taps arrive through the adapter's own listener, which hands over the CardDetail
        // directly, so no position lookup into card.getConfigdetail() is needed here.
        gridViewAdapter.setOnItemClickListener(new DynamicFourAdapter.OnItemAdapterListener() {
            @Override
            public boolean onItemClick(CardDetail detail) {
                openNewActivity(context,detail,index,card);
                return false;
            }
        });
        return view;
    }

    /**
     * 首页热词
     *
     * @param context
     * @param item
     * @param index
     * @return
     */
    public View addFourView(final Context context, final WxhStorage wxhStorage,
                             final Card item, final int index) {
        // Builds a person card. The first detail is the person: avatar, grade badge, name, follow
        // icon and remarks. Details two to four fill the three side images. Indexes 0 to 3 are
        // read directly, so the method needs at least four details. With one to three, get throws,
        // the catch logs it and null is returned. A null or empty list also returns null.
        try {
            final List<CardDetail> detailList = item.getConfigdetail();
            if (detailList != null && detailList.size() > 0) {
                final CardDetail detail = detailList.get(0);
                final CardDetail detail2 = detailList.get(1);
                final CardDetail detail3 = detailList.get(2);
                final CardDetail detail4 = detailList.get(3);
                View view = LayoutInflater.from(context).inflate(R.layout.category_four_daren_item, null);

                STGVImageView one_img = (STGVImageView) view.findViewById(R.id.one_img);
                STGVImageView two_img = (STGVImageView) view.findViewById(R.id.two_img);
                STGVImageView three_img = (STGVImageView) view.findViewById(R.id.three_img);
                LinearLayout ll_three = (LinearLayout) view.findViewById(R.id.ll_three);
                RelativeLayout ll_main = (RelativeLayout) view.findViewById(R.id.ll_main);
                //头像
                CircleImageView hread = (CircleImageView) view.findViewById(R.id.hread_iv);
                //达人
                STGVImageView daren_vip = (STGVImageView) view.findViewById(R.id.daren_vip_iv);
                TextView user_name = (TextView) view.findViewById(R.id.name_tv);
                final ImageView follow = (ImageView) view.findViewById(R.id.follow_iv);
                //描述
                TextView info_tv = (TextView) view.findViewById(R.id.info_tv);

                // The avatar uses only the first entry of the person's listimg. It loads with the
                // shared options and with no thumbnail suffix, so the full stored image is
                // requested.
                if (detail.getListimg() != null && detail.getListimg().size() > 0) {
                    String img = wxhStorage.getImageAddress() + detail.getListimg().get(0).getImgurl();
                    ImageLoader.getInstance().displayImage(img, hread, options);
                }

                // The grade badge URL is the image address followed by the member grade path. Only
                // a null path skips the load.
                if (detail.getMembergradeimg() != null) {
                    loadImage(wxhStorage.getImageAddress() + detail.getMembergradeimg(), daren_vip);
                }

                user_name.setText(detail.getDataname());

                // The icon reflects iffollow at build time. Any value other than the string true,
                // including null, shows the unfollowed icon.
                if (detail.getIffollow() != null && detail.getIffollow().equals("true")) {
                    follow.setImageResource(R.mipmap.btn_me_follow);
                } else {
                    follow.setImageResource(R.mipmap.btn_me_unfollow);
                }

                info_tv.setText(detail.getRemarks());

                // Sizes start from the screen width minus 20px on each side, halved for one
                // column, then scaled by 12/8 for the tall box. On a 1080px screen: (1080 - 40) /
                // 2 = 520, 520 / 8 = 65, 65 * 12 = 780 high and 1040 wide. Dividing by 8 before
                // multiplying truncates early: a 720px screen gives 340 / 8 = 42 and so 504 rather
                // than 510.
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ll_main.getLayoutParams();
                layoutParams.height = ((wxhStorage.getScreenWidth() - 20 * 2) / 2) / 8 * 12;
                layoutParams.width = (wxhStorage.getScreenWidth()) - 20 * 2;
                ll_main.setLayoutParams(layoutParams);
                // ll_three gets the same 780 by 1040 box as ll_main. The cast requires ll_three to
                // sit inside a RelativeLayout in this layout; any other parent type throws, and
                // the catch returns null.
                RelativeLayout.LayoutParams layoutParamsRL = (RelativeLayout.LayoutParams) ll_three.getLayoutParams();
                layoutParamsRL.height = ((wxhStorage.getScreenWidth() - 20 * 2) / 2) / 8 * 12;
                layoutParamsRL.width = (wxhStorage.getScreenWidth() - 20 * 2);
                ll_three.setLayoutParams(layoutParamsRL);

                // The tall left tile is one column wide and 12/8 of a column high. The two right
                // tiles are one column wide and 6/8 high each. On a 1080px screen that gives
                // 520x780 next to two 520x390 tiles, whose heights add up to the tall one.
                one_img.mHeight = ((wxhStorage.getScreenWidth() - 20 * 2) / 2) / 8 * 12;
                one_img.mWidth = (wxhStorage.getScreenWidth() - 20 * 2) / 2;
                two_img.mHeight = ((wxhStorage.getScreenWidth() - 20 * 2) / 2) / 8 * 6;
                two_img.mWidth = (wxhStorage.getScreenWidth() - 20 * 2) / 2;
                three_img.mHeight = ((wxhStorage.getScreenWidth() - 20 * 2) / 2) / 8 * 6;
                three_img.mWidth = (wxhStorage.getScreenWidth() - 20 * 2) / 2;

                // Details two to four each supply the first image of their own listimg. A detail
                // with a null or empty listimg leaves its tile unloaded, but the tile still gets
                // its tap handler below.
                if (detail2.getListimg() != null && detail2.getListimg().size() > 0) {
                    loadImage(wxhStorage.getImageAddress() + detail2.getListimg().get(0).getImgurl(), one_img);
                }
                if (detail3.getListimg() != null && detail3.getListimg().size() > 0) {
                    loadImage(wxhStorage.getImageAddress() + detail3.getListimg().get(0).getImgurl(), two_img);
                }
                if (detail4.getListimg() != null && detail4.getListimg().size() > 0) {
                    loadImage(wxhStorage.getImageAddress() + detail4.getListimg().get(0).getImgurl(), three_img);
                }

                // The avatar and follow taps are wired only when the first detail's type is
                // profile. For any other type those two views do nothing when tapped, while the
                // three image tiles still open their details.
                if (detail.getType() != null && detail.getType().equals("profile")) {
                    hread.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Opening the person is left to an EventBus subscriber. The event
                            // carries the tag openUserInfo and the person's dataid as pkid.
                            Event.MyFollowEvent myFansEvent = new Event.MyFollowEvent();
                            myFansEvent.setTag("openUserInfo");
                            myFansEvent.setPkid(detail.getDataid());
                            EventBus.getDefault().post(myFansEvent);
                        }
                    });

                    follow.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // iffollow is read again at tap time, so the tag matches the detail's
                            // current value: true sends cardNFollow and anything else sends
                            // cardFollow. The follow ImageView is passed in followImg; this method
                            // never changes the icon after a tap.
                            if ("true".equals(detail.getIffollow())) {
                                Event.MyFollowEvent followRemoveEvent = new Event.MyFollowEvent();
                                followRemoveEvent.setTag("cardNFollow");
                                followRemoveEvent.setPkid(detail.getDataid());
                                followRemoveEvent.followImg = follow;
                                EventBus.getDefault().post(followRemoveEvent);
                            } else {
                                Event.MyFollowEvent followRemoveEvent = new Event.MyFollowEvent();
                                followRemoveEvent.setTag("cardFollow");
                                followRemoveEvent.setPkid(detail.getDataid());
                                followRemoveEvent.followImg = follow;
                                EventBus.getDefault().post(followRemoveEvent);
                            }
                        }
                    });
                }

                // Each tile opens its own detail but passes the shared card and the card's index.
                one_img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openNewActivity(context, detail2, index, item);
                    }
                });
                two_img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openNewActivity(context, detail3, index, item);
                    }
                });
                three_img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openNewActivity(context, detail4, index, item);
                    }
                });
                // For isspace no, the top and bottom padding are removed and the layout's side
                // padding is kept. Any other value leaves the layout's own padding as it is,
                // because this builder does not call setSpace.
                if ("no".equals(item.getIsspace())) {
                    view.setPadding(view.getPaddingLeft(), 0, view.getPaddingRight(), 0);
                }
                return view;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached when the detail list is null or empty, or after an exception. Callers must
        // handle a null view.
        return null;
    }

    /**
     * 分割线
     * @param context
     * @param wxhStorage
     * @param item
     * @param index
     * @return
     */
    public View addLineView(Context context, WxhStorage wxhStorage, final Card item, int index) {
        // Shows only the divider layout with the usual spacing. wxhStorage, the card's details and
        // index are not used.
        View view = LayoutInflater.from(context).inflate(R.layout.hread_view_line, null);
        setSpace(context, view, item.getIsspace());
        return view;
    }

    /**
     * 滚动广告
     *
     * @param context
     * @param wxhStorage
     * @param card
     * @param index
     * @return
     */
    public View addBannerView53(final Context context, WxhStorage wxhStorage, final Card card,
                                final int index) {
        // Exactly one detail produces a static image. Zero, null, or two or more details produce a
        // swiping banner. The height is 2/5 of the screen width: on a 1080px screen 1080 / 5 * 2 =
        // 432px, lower than the half-width height addBannerView uses.
        final List<CardDetail> guangaolist = card.getConfigdetail();
        if (guangaolist != null && guangaolist.size() == 1) {
            View view = LayoutInflater.from(context).inflate(R.layout.adslider_content_layout, null);
            SimpleDraweeView sliderIV = (SimpleDraweeView) view.findViewById(R.id.sliderIV);
            LinearLayout.LayoutParams linearLayout = (LinearLayout.LayoutParams) sliderIV.getLayoutParams();
            // The params object is changed in place with no setLayoutParams call. The new height
            // is read when the returned view is first measured.
            linearLayout.height = wxhStorage.getScreenWidth() / 5 * 2;
            if (guangaolist != null && guangaolist.size() > 0) {
                // The single image is requested at full screen width. Its tap handler comes from
                // loadSimpleDraweeData, so a tap opens that one detail.
                loadSimpleDraweeData(context, sliderIV, guangaolist.get(0), card, index, wxhStorage.getScreenWidth());
            }
            setSpace(context, view, card.getIsspace());
            return view;
        } else {
            // A null detail list also takes this branch and yields a banner with no pages.
            View view = LayoutInflater.from(context).inflate(R.layout.hread_banner_view2, null);
            WxhBanner slider = (WxhBanner) view.findViewById(R.id.sliderLayout);
            LinearLayout.LayoutParams linearLayout = (LinearLayout.LayoutParams) slider.getLayoutParams();
            linearLayout.height = wxhStorage.getScreenWidth() / 5 * 2;
            List<String> imgUrlList = new ArrayList<>();
            // Builds one URL per detail in list order and keeps an empty string for a detail
            // without images. This keeps banner position i matched to guangaolist index i in the
            // click delegate below.
            for (int i = 0; guangaolist != null && i < guangaolist.size(); i++) {
                CardDetail cardDetail = guangaolist.get(i);
                String imgUrl = "";
                if (cardDetail.getListimg().size() > 0) {
                    imgUrl = wxhStorage.getImageAddress() + cardDetail.getListimg().get(0).getImgurl();
                }
                imgUrlList.add(imgUrl);
            }
            // setData supplies the page layout and the URL models. The adapter then fills each
            // page from its model string.
            slider.setData(R.layout.adslider_content_layout, imgUrlList, null);
            slider.setAdapter(new WxhBanner.Adapter<LinearLayout, String>() {
                @Override
                public void fillBannerItem(WxhBanner wxhBanner, LinearLayout itemView, String model, int position) {
                    SimpleDraweeView sliderIV = (SimpleDraweeView) itemView.findViewById(R.id.sliderIV);
                    String imageUrl = "";
                    // The thumbnail width is capped at 1242: a 1440px screen requests 1242x and a
                    // 1080px screen requests 1080x. The width is read from the WxhStorage
                    // singleton at fill time, not from the wxhStorage parameter.
                    if (WxhStorage.getInstance().getScreenWidth() > 1242) {
                        imageUrl = model
                                + "?imageMogr2/thumbnail/1242x";
                    } else {
                        imageUrl = model
                                + "?imageMogr2/thumbnail/"
                                + WxhStorage.getInstance().getScreenWidth() + "x";
                    }
                    loadSimpleDraweeImage(imageUrl, sliderIV);
                }
            });
            slider.setDelegate(new WxhBanner.Delegate<LinearLayout, String>() {
                @Override
                public void onBannerItemClick(WxhBanner banner, LinearLayout itemView, String model, int position) {
                    // The position indexes guangaolist directly, which relies on the
                    // one-URL-per-detail list built above. dataid, dataname and the position as a
                    // string go to UmengUtils.onHomePageBannerEvent before the tap is routed.
                    CardDetail cardDetail = guangaolist.get(position);
                    UmengUtils.onHomePageBannerEvent(context, cardDetail.getDataid(), cardDetail.getDataname(), position + "");
                    openNewActivity(context, cardDetail, index, card);
                }
            });
            setSpace(context, view, card.getIsspace());
            return view;
        }
    }

    /**
     * 大标题
     *
     * @param context
     * @param item
     * @param index
     * @return
     */
    public View addTitleView(Context context, WxhStorage wxhStorage, final Card item, int index) {
        // Puts the card's visname into a title layout. Unlike most builders here, it does not hide
        // anything when visname is empty.
        View view = LayoutInflater.from(context).inflate(R.layout.hread_view_title, null);
        ((TextView) view.findViewById(R.id.title_tv)).setText(item.getVisname());
        setSpace(context, view, item.getIsspace());
        return view;
    }

    /**
     * 两个热词 有查看更多
     *
     * @param context
     * @param wxhStorage
     * @param card
     * @return
     */
    public View addTwoItemMore(final Context context, final WxhStorage wxhStorage,
                               final Card card, final int index) {
        // Same grid as addTwoItem with an extra more label. It passes true as CardTwoAdapter's
        // last argument, where addTwoItem and addTopicOneView pass false.
        View view = LayoutInflater.from(context).inflate(R.layout.hread_view_two_more, null);
        TextView title = (TextView) view.findViewById(R.id.two_hot);
        TextView moreTv = (TextView) view.findViewById(R.id.more);
        String hotTV = card.getVisname();
        // A null or empty visname hides the heading. The other branch does not reset visibility,
        // so the layout default applies.
        if (hotTV == null || "".equals(hotTV)) {
            title.setVisibility(View.GONE);
        } else {
            title.setText(hotTV);
        }
        NoScrollGridView gridView = (NoScrollGridView) view.findViewById(R.id.two_gridview);
        final CardTwoAdapter adapter = new CardTwoAdapter(card.getConfigdetail(), context, wxhStorage, card.getCardkey(), true);
        gridView.setAdapter(adapter);

        // This uses GridView's item click, so the detail is looked up again by position in
        // card.getConfigdetail(). That is correct only while the adapter shows items in list
        // order.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CardDetail detail = card.getConfigdetail().get(position);
                openNewActivity(context, detail, index, card);
            }
        });
        // The more label always starts TopicClassActivity, whatever the card contains.
        moreTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(context, TopicClassActivity.class);
                context.startActivity(intent);
            }
        });
        setSpace(context, view, card.getIsspace());
        return view;
    }

    /**
     * 首页最新滚动
     *
     * @param context
     * @param wxhStorage
     * @param card
     * @param index
     * @return
     */
    public View addTopItemBig(final Context context, final WxhStorage wxhStorage,
                              final Card card, final int index) {
        // Builds a single-row grid of the card's details in which every column has a fixed width
        // and the grid is as wide as all its columns together.
        View view = LayoutInflater.from(context).inflate(R.layout.hread_view_one_big, null);

        TextView head_name = (TextView) view.findViewById(R.id.hot_tv);
        TextView show_more = (TextView) view.findViewById(R.id.show_more);
        String hotName = card.getVisname();
        if (!TextUtils.isEmpty(hotName)) {
            head_name.setText(hotName);
        } else {
            head_name.setVisibility(View.GONE);
        }
        show_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        GridView category_grid = (GridView) view.findViewById(R.id.category_grid);
        category_grid.setSelector(new ColorDrawable(Color.TRANSPARENT));
        // A null detail list becomes an empty one, so size is 0 and the grid is one spacing wide.
        // The click lookup still reads card.getConfigdetail(), but with no items no click can
        // occur.
        List<CardDetail> topDetails = card.getConfigdetail() != null ? card.getConfigdetail() : new ArrayList<CardDetail>();
        int size = topDetails.size();
        // Column width takes the screen width minus four 10dp gaps and keeps 2/7 of it. If
        // dip2px(10) returns 30 on a 1080px screen: (1080 - 120) * 2 / 7 = 274. Five items then
        // make 5 * (274 + 30) + 30 = 1550px, wider than the screen, with about three and a half
        // columns per screen width.
        int dimension = DisplayUtil.dip2px(context.getResources(), 10);
        int columnWidth = ((wxhStorage.getScreenWidth() - 4 * dimension) * 2) / 7;
        int gridviewWidth = size * (columnWidth + dimension) + dimension;
        // The explicit width, NO_STRETCH and one column per item together keep every detail on one
        // row at exactly the computed width.
        category_grid.setLayoutParams(new LinearLayout.LayoutParams(gridviewWidth, LinearLayout.LayoutParams.MATCH_PARENT));
        category_grid.setColumnWidth(columnWidth);
        category_grid.setHorizontalSpacing(dimension);
        category_grid.setStretchMode(GridView.NO_STRETCH);
        category_grid.setNumColumns(size);

        // CardTopAdapter receives the same list, the cardkey and the card's index.
        CardTopAdapter mAdapter = new CardTopAdapter(topDetails,
                context.getApplicationContext(), wxhStorage, card.getCardkey(),index);
        category_grid.setAdapter(mAdapter);
        category_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CardDetail detail = card.getConfigdetail().get(position);
                openNewActivity(context, detail, index, card);
            }
        });
        setSpace(context, view, card.getIsspace());

        return view;
    }


    /**
     * 3个一行
     *
     * @param context
     * @param wxhStorage
     * @param card
     * @param index
     */
    public View add3SmallView(final Context context, WxhStorage wxhStorage, final Card card,
                              final int index) {
        // Reuses the three-image layout with its top image and spacer hidden. Each of the three
        // tiles shows one detail with a thumbnail one third of the screen wide, 360x on a 1080px
        // screen. The row is 3/5 of the screen width high, 648px on the same screen.
        try {
            View view = LayoutInflater.from(context).inflate(R.layout.dynamic_three_image, null);
            SimpleDraweeView img01 = (SimpleDraweeView) view.findViewById(R.id.dynamic_img01);
            img01.setVisibility(View.GONE);
            TextView title = (TextView) view.findViewById(R.id.dynamic_title01);
            View dynamic_two_space = view.findViewById(R.id.dynamic_two_space);
            dynamic_two_space.setVisibility(View.GONE);
            LinearLayout dynamic_two_ll = (LinearLayout) view.findViewById(R.id.dynamic_two_ll);
            STGVImageView one_img = (STGVImageView) view.findViewById(R.id.dynamic_one_img);
            STGVImageView two_img = (STGVImageView) view.findViewById(R.id.dynamic_two_img);
            STGVImageView three_img = (STGVImageView) view.findViewById(R.id.dynamic_three_img);

            LinearLayout.LayoutParams linearLayout = (LinearLayout.LayoutParams) dynamic_two_ll.getLayoutParams();
            linearLayout.height = (wxhStorage.getScreenWidth()) * 3 / 5;
            if (TextUtils.isEmpty(card.getVisname())) {
                title.setVisibility(View.GONE);
            } else {
                title.setText(card.getVisname());
            }
            // Tiles only get an image and a tap handler for indexes that exist. With two details
            // the third tile stays empty and does nothing when tapped.
            List<CardDetail> mData = card.getConfigdetail();
            if (mData != null && mData.size() > 0) {
                loadSTGVImageViewData(context, one_img, mData.get(0), card, index,
                        (wxhStorage.getScreenWidth()) / 3);
            }
            if (mData != null && mData.size() > 1) {
                loadSTGVImageViewData(context, two_img, mData.get(1), card, index,
                        (wxhStorage.getScreenWidth()) / 3);
            }
            if (mData != null && mData.size() > 2) {
                loadSTGVImageViewData(context, three_img, mData.get(2), card, index,
                        (wxhStorage.getScreenWidth()) / 3);
            }
            setSpace(context, view, card.getIsspace());
            return view;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only after an exception, such as a layout params type that does not match the
        // cast.
        return null;
    }


    /**
     * 右侧有标题，左侧 是6张图片
     *
     * @param context
     * @param storage
     * @param card
     * @param index
     * @return
     */
    public View addTitleAndSiexImage(final Context context, final WxhStorage storage,
                                     final Card card, final int index) {
        // Builds a title plus a horizontal image grid. The first detail is kept as the target for
        // any grid item whose type is more.
        View view = LayoutInflater.from(context).inflate(R.layout.dynamic_six_image_grid_view, null);
        TextView title = (TextView) view.findViewById(R.id.dynamic_title01);
        TextView show_more = (TextView) view.findViewById(R.id.show_more);
        if (TextUtils.isEmpty(card.getVisname())) {
            title.setVisibility(View.GONE);
        } else {
            title.setText(card.getVisname());
        }
        show_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        setSpace(context, view, card.getIsspace());
        GridView horizontalGridView = (GridView) view.findViewById(R.id.horizontal_grid);
        horizontalGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        List<CardDetail> mData = card.getConfigdetail();
        // Nothing is bound when the list is null or holds only one detail, and the grid then has
        // no adapter.
        if (mData != null && mData.size() > 0) {
            final CardDetail details = mData.get(0);
            if (mData.size() > 1) {
                // There are list size minus one columns, while DynamicImageScrollAdapter still
                // receives the whole list; six details give five columns. The width math is the
                // same as in addTopItemBig: with dip2px(10) returning 30 on a 1080px screen, 274px
                // columns and 5 * 304 + 30 = 1550px in total.
                int size = card.getConfigdetail().size() - 1;
                int dimension = DisplayUtil.dip2px(context.getResources(), 10);
                int columnWidth = ((storage.getScreenWidth() - 4 * dimension) * 2) / 7;
                int gridviewWidth = size * (columnWidth + dimension) + dimension;
                horizontalGridView.setLayoutParams(new LinearLayout.LayoutParams(gridviewWidth, LinearLayout.LayoutParams.MATCH_PARENT));
                horizontalGridView.setColumnWidth(columnWidth);
                horizontalGridView.setHorizontalSpacing(dimension);
                horizontalGridView.setStretchMode(GridView.NO_STRETCH);
                horizontalGridView.setNumColumns(size);

                DynamicImageScrollAdapter gridViewAdapter = new DynamicImageScrollAdapter(context.getApplicationContext(),
                        mData);
                horizontalGridView.setAdapter(gridViewAdapter);

                // A tapped item whose type is more is swapped for the first detail before routing,
                // so the more tile opens what the card's first entry points to. Every other item
                // opens itself.
                gridViewAdapter.setOnItemClickListener(new DynamicImageScrollAdapter.OnItemAdapterListener() {
                    @Override
                    public boolean onItemClick(CardDetail detail) {
                        if ("more".equals(detail.getType())) {
                            detail = details;
                        }
                        openNewActivity(context,detail,index,card);
                        return false;
                    }
                });
            }
        }
        return view;
    }

    /*
      右侧有标题，左侧 是多张图片
         */
    public View addTitleAndList(final Context context, final WxhStorage storage,
                                final Card card, final int index) {
        // Same grid and more-substitution logic as addTitleAndSiexImage, on the
        // dynamic_image_grid_view layout and without a more label.
        View view = LayoutInflater.from(context).inflate(R.layout.dynamic_image_grid_view, null);
        TextView title = (TextView) view.findViewById(R.id.dynamic_title01);
        if (TextUtils.isEmpty(card.getVisname())) {
            title.setVisibility(View.GONE);
        } else {
            title.setText(card.getVisname());
        }
        setSpace(context, view, card.getIsspace());
        GridView horizontalGridView = (GridView) view.findViewById(R.id.horizontal_grid);
        horizontalGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        List<CardDetail> mData = card.getConfigdetail();
        if (mData != null && mData.size() > 0) {
            final CardDetail details = mData.get(0);
            if (mData.size() > 1) {
                int size = card.getConfigdetail().size() - 1;
                int dimension = DisplayUtil.dip2px(context.getResources(), 10);
                int columnWidth = ((storage.getScreenWidth() - 4 * dimension) * 2) / 7;
                int gridviewWidth = size * (columnWidth + dimension) + dimension;
                horizontalGridView.setLayoutParams(new LinearLayout.LayoutParams(gridviewWidth, LinearLayout.LayoutParams.MATCH_PARENT));
                horizontalGridView.setColumnWidth(columnWidth);
                horizontalGridView.setHorizontalSpacing(dimension);
                horizontalGridView.setStretchMode(GridView.NO_STRETCH);
                horizontalGridView.setNumColumns(size);

                DynamicImageScrollAdapter gridViewAdapter = new DynamicImageScrollAdapter(context.getApplicationContext(),
                        mData);
                horizontalGridView.setAdapter(gridViewAdapter);

                gridViewAdapter.setOnItemClickListener(new DynamicImageScrollAdapter.OnItemAdapterListener() {
                    @Override
                    public boolean onItemClick(CardDetail detail) {
                        if ("more".equals(detail.getType())) {
                            detail = details;
                        }
                        openNewActivity(context,detail,index,card);
                        return false;
                    }
                });
            }
        }

        return view;
    }

    /**
     * 3个一行大图 底部有标题
     *
     * @param context
     * @param wxhStorage
     * @param item
     * @param index
     * @return
     */
    public View addThreeItemBottomTitle(final Context context, final WxhStorage wxhStorage,
                                        final Card item, final int index) {
        // Uses only the first detail, showing up to three of its own images: a large square on the
        // left and two stacked small squares. The title shows the card's visname and the remark
        // shows the detail's remarks. Tapping anywhere opens that detail.
        try {
            List<CardDetail> cardDetailList = item.getConfigdetail();
            if (cardDetailList != null && cardDetailList.size() > 0) {
                final CardDetail cardDetail = cardDetailList.get(0);
                View view = LayoutInflater.from(context).inflate(R.layout.category_three_item_title, null);
                STGVImageView one_img = (STGVImageView) view.findViewById(R.id.one_img);
                STGVImageView two_img = (STGVImageView) view.findViewById(R.id.two_img);
                STGVImageView three_img = (STGVImageView) view.findViewById(R.id.three_img);
                TextView title = (TextView) view.findViewById(R.id.title);
                TextView remark = (TextView) view.findViewById(R.id.remark);
                LinearLayout ll_three = (LinearLayout) view.findViewById(R.id.ll_three);
                RelativeLayout ll_main = (RelativeLayout) view.findViewById(R.id.ll_main);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ll_main.getLayoutParams();
                // The box is the screen width minus 20px wide and two thirds of that high. On a
                // 1080px screen: 1060 wide and (1060 * 2) / 3 = 706 high. The large tile is 706
                // square and the small ones 1060 / 3 = 353 square, so two of them stack to 706.
                layoutParams.height = ((wxhStorage.getScreenWidth() - 20) * 2) / 3;
                layoutParams.width = (wxhStorage.getScreenWidth()) - 20;
                ll_main.setLayoutParams(layoutParams);
                RelativeLayout.LayoutParams layoutParamsRL = (RelativeLayout.LayoutParams) ll_three.getLayoutParams();
                layoutParamsRL.height = ((wxhStorage.getScreenWidth() - 20) * 2) / 3;
                layoutParamsRL.width = (wxhStorage.getScreenWidth()) - 20;
                ll_three.setLayoutParams(layoutParamsRL);
                one_img.mHeight = ((wxhStorage.getScreenWidth() - 20) * 2) / 3;
                one_img.mWidth = ((wxhStorage.getScreenWidth() - 20) * 2) / 3;
                two_img.mHeight = (wxhStorage.getScreenWidth() - 20) / 3;
                two_img.mWidth = (wxhStorage.getScreenWidth() - 20) / 3;
                three_img.mHeight = (wxhStorage.getScreenWidth() - 20) / 3;
                three_img.mWidth = (wxhStorage.getScreenWidth() - 20) / 3;

                if (!TextUtils.isEmpty(item.getVisname())) {
                    title.setText("" + item.getVisname());
                }
                // Concatenating with an empty string turns a null remarks into the text null
                // instead of throwing.
                remark.setText("" + cardDetail.getRemarks());
                // Thumbnail widths come from the full screen width, not the 20px narrower box. On
                // a 1080px screen that is 720x for the large image and 360x for the small ones,
                // slightly above their drawn 706 and 353.
                if (cardDetail.getListimg() != null && cardDetail.getListimg().size() > 0) {
                    loadImage(wxhStorage.getImageAddress() + cardDetail.getListimg().get(0).getImgurl()
                            + "?imageMogr2/thumbnail/" + ((wxhStorage.getScreenWidth() * 2) / 3) + "x", one_img);
                }
                if (cardDetail.getListimg() != null && cardDetail.getListimg().size() > 1) {
                    loadImage(wxhStorage.getImageAddress() + cardDetail.getListimg().get(1).getImgurl()
                            + "?imageMogr2/thumbnail/" + ((wxhStorage.getScreenWidth()) / 3) + "x", two_img);
                }
                if (cardDetail.getListimg() != null && cardDetail.getListimg().size() > 2) {
                    loadImage(wxhStorage.getImageAddress() + cardDetail.getListimg().get(2).getImgurl()
                            + "?imageMogr2/thumbnail/" + ((wxhStorage.getScreenWidth()) / 3) + "x", three_img);
                }
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openNewActivity(context,cardDetail,index,item);
                    }
                });
                if ("no".equals(item.getIsspace())) {
                    view.setPadding(view.getPaddingLeft(), 0, view.getPaddingRight(), 0);
                }
                return view;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Builds a two-by-two grid of up to four details. Each square tile is (screen width - 20) / 2,
     * which is 530px on a 1080px screen, and shows its dataname below. The list is not required:
     * with a null or empty list the view is still returned, with empty tiles and no tap handlers.
     */
    public View addFourItemTitle(final Context context, final WxhStorage wxhStorage,
                                 final Card item, final int index) {
        try {
            final List<CardDetail> detailList = item.getConfigdetail();
            View view = LayoutInflater.from(context).inflate(R.layout.category_four_item_title, null);
            STGVImageView one_img = (STGVImageView) view.findViewById(R.id.one_img);
            STGVImageView two_img = (STGVImageView) view.findViewById(R.id.two_img);
            STGVImageView three_img = (STGVImageView) view.findViewById(R.id.three_img);
            STGVImageView four_img = (STGVImageView) view.findViewById(R.id.four_img);
            TextView title = (TextView) view.findViewById(R.id.title);
            TextView title_01 = (TextView) view.findViewById(R.id.title_01);
            TextView title_02 = (TextView) view.findViewById(R.id.title_02);
            TextView title_03 = (TextView) view.findViewById(R.id.title_03);
            TextView title_04 = (TextView) view.findViewById(R.id.title_04);
            TextView title_card = (TextView) view.findViewById(R.id.title_card);
            TextView show_more = (TextView) view.findViewById(R.id.show_more);
            show_more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
            // A null visname leaves the corner title empty.
            title_card.setText(item.getVisname()); //左上角大标题

            one_img.mHeight = (wxhStorage.getScreenWidth() - 20) / 2;
            one_img.mWidth = (wxhStorage.getScreenWidth() - 20) / 2;
            two_img.mHeight = (wxhStorage.getScreenWidth() - 20) / 2;
            two_img.mWidth = (wxhStorage.getScreenWidth() - 20) / 2;
            three_img.mHeight = (wxhStorage.getScreenWidth() - 20) / 2;
            three_img.mWidth = (wxhStorage.getScreenWidth() - 20) / 2;
            four_img.mHeight = (wxhStorage.getScreenWidth() - 20) / 2;
            four_img.mWidth = (wxhStorage.getScreenWidth() - 20) / 2;

            if (detailList != null && detailList.size() > 0) {
                if (detailList.get(0).getListimg() != null && detailList.get(0).getListimg().size() > 0) {
                    loadImage(wxhStorage.getImageAddress() + detailList.get(0).getListimg()
                            .get(0).getImgurl() + "?imageMogr2/thumbnail/" + (
                            (wxhStorage.getScreenWidth()) / 2) + "x", one_img);
                }
                // Each tile stores its detail as the view tag and the listener reads it back, so
                // all four tiles use listeners of the same shape.
                one_img.setTag(detailList.get(0));
                one_img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CardDetail cardDetail = (CardDetail) v.getTag();
                        openNewActivity(context,cardDetail,index,item);
                    }
                });
                title_01.setText(detailList.get(0).getDataname());

                // Tapping the title sends the first detail to openAllBrand rather than
                // openNewActivity. The title only gets this handler when at least one detail
                // exists.
                title.setTag(detailList.get(0));
                title.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CardDetail detail = (CardDetail) v.getTag();
                        openAllBrand(context, detail, index);
                    }
                });
            }
            if (detailList != null && detailList.size() > 1) {
                if (detailList.get(1).getListimg() != null && detailList.get(1).getListimg().size() > 0) {
                    loadImage(wxhStorage.getImageAddress() + detailList.get(1).getListimg()
                            .get(0).getImgurl() + "?imageMogr2/thumbnail/" + (
                            (wxhStorage.getScreenWidth()) / 2) + "x", two_img);
                }
                two_img.setTag(detailList.get(1));
                two_img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CardDetail cardDetail = (CardDetail) v.getTag();
                        openNewActivity(context,cardDetail,index,item);
                    }
                });
                title_02.setText(detailList.get(1).getDataname());
            }
            if (detailList != null && detailList.size() > 2) {
                if (detailList.get(2).getListimg() != null && detailList.get(2).getListimg().size() > 0) {
                    loadImage(wxhStorage.getImageAddress() + detailList.get(2).getListimg()
                            .get(0).getImgurl() + "?imageMogr2/thumbnail/" + (
                            (wxhStorage.getScreenWidth()) / 2) + "x", three_img);
                }
                three_img.setTag(detailList.get(2));
                three_img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CardDetail cardDetail = (CardDetail) v.getTag();
                        openNewActivity(context,cardDetail,index,item);
                    }
                });
                title_03.setText(detailList.get(2).getDataname());
            }
            if (detailList != null && detailList.size() > 3) {
                if (detailList.get(3).getListimg() != null && detailList.get(3).getListimg().size() > 0) {
                    loadImage(wxhStorage.getImageAddress() + detailList.get(3).getListimg()
                            .get(0).getImgurl() + "?imageMogr2/thumbnail/" + (
                            (wxhStorage.getScreenWidth()) / 2) + "x", four_img);
                }
                four_img.setTag(detailList.get(3));
                four_img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CardDetail cardDetail = (CardDetail) v.getTag();
                        openNewActivity(context,cardDetail,index,item);
                    }
                });
                title_04.setText(detailList.get(3).getDataname());
            }
            // The title shows visname only when it is non-empty; otherwise the layout's own text
            // stays.
            if (!TextUtils.isEmpty(item.getVisname())) {
                title.setText(item.getVisname());
            }
            setSpace(context, view, item.getIsspace());
            return view;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 活动
     *
     * @param context
     * @param card
     * @param index
     * @return
     */
    public View addTopicOneView(final Context context, final WxhStorage wxhStorage,
                                final Card card, final int index) {
        // Same structure as addTwoItem on the hread_view_topic layout, with the same
        // CardTwoAdapter flag false.
        View view = LayoutInflater.from(context).inflate(R.layout.hread_view_topic, null);
        TextView title = (TextView) view.findViewById(R.id.two_hot);
        String hotTV = card.getVisname();
        if (hotTV == null || "".equals(hotTV)) {
            title.setVisibility(View.GONE);
        } else {
            title.setText(hotTV);
        }
        NoScrollGridView gridView = (NoScrollGridView) view.findViewById(R.id.two_gridview);
        final CardTwoAdapter adapter = new CardTwoAdapter(card.getConfigdetail(), context, wxhStorage, card.getCardkey(), false);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CardDetail detail = card.getConfigdetail().get(position);
                openNewActivity(context, detail, index, card);
            }
        });
        setSpace(context, view, card.getIsspace());
        return view;
    }

    /**
     * 门店 报名活动 投票
     *
     * @param context
     * @param wxhStorage
     * @param card
     * @param index
     * @return
     */
    public View addParticipareView(Context context, WxhStorage wxhStorage,
                                   final Card card, final int index) {
        // Builds an event-style card from the first detail: an image, name, description, remarks
        // label, optional button, a counter on the left and a time display on the right. ifopen
        // yes selects the running branch and ifopen no the not-yet-started branch. Any other value
        // leaves the right-hand time unset.
        try {
            View view = LayoutInflater.from(context).inflate(R.layout.dynamic_participate_item, null);
            STGVImageView dynamic_image = (STGVImageView) view.findViewById(R.id.dynamic_image);
            RelativeLayout dynamic_rl = (RelativeLayout) view.findViewById(R.id.dynamic_rl);
            TextView dynamic_title_one = (TextView) view.findViewById(R.id.dynamic_title_one);
            TextView dynamic_title_two = (TextView) view.findViewById(R.id.dynamic_title_two);
            TextView dynamic_left_tv = (TextView) view.findViewById(R.id.dynamic_left_tv);
            TextView dynamic_right_tv = (TextView) view.findViewById(R.id.dynamic_right_tv);
            TextView dynamic_button = (TextView) view.findViewById(R.id.dynamic_button);
            //参与报名
            TextView dynamic_partcipate = (TextView) view.findViewById(R.id.commission_tv);
            ImageView dynamic_line_iv = (ImageView) view.findViewById(R.id.dynamic_line_iv);
            TimeTextView dynamic_time = (TimeTextView) view.findViewById(R.id.time_txt);
            // The image is the full screen width and 3/5 of it high: 1080 gives 648. dynamic_rl
            // gets the same height, and its params must be FrameLayout params or the catch returns
            // null.
            dynamic_image.mWidth = wxhStorage.getScreenWidth();
            dynamic_image.mHeight = (dynamic_image.mWidth * 3) / 5;
            FrameLayout.LayoutParams linearLayoutParams = (FrameLayout.LayoutParams) dynamic_rl.getLayoutParams();
            linearLayoutParams.height = (wxhStorage.getScreenWidth() * 3) / 5;

            setSpace(context, view, card.getIsspace());
            List<CardDetail> mData = card.getConfigdetail();
            if (mData != null && mData.size() > 0) {
                CardDetail detail = mData.get(0);
                loadSTGVImageViewData(context, dynamic_image, detail, card, index,
                        wxhStorage.getScreenWidth());
                String name = detail.getDataname();
                String deprtion = detail.getDesprtion();

                // The name and description overwrite the layout text only when they are non-empty.
                if (!TextUtils.isEmpty(name)) {
                    dynamic_title_one.setText(name);
                }
                if (!TextUtils.isEmpty(deprtion)) {
                    dynamic_title_two.setText(deprtion);
                }

                // Remarks go into the commission label, which is hidden when they are empty.
                String commission = detail.getRemarks();
                if (!TextUtils.isEmpty(commission)) {
                    dynamic_partcipate.setText(commission);
                } else {
                    dynamic_partcipate.setVisibility(View.GONE);
                }

                String signup = detail.getSignup();
                String ifopen = detail.getIfopen();
                //首页 底部按钮名字 比如立即参与 立即报名
                String cardbtnbtnname = detail.getCardbtnbtnname();
                String sharenum = detail.getSharenum();
                String signnum = detail.getSignnum();
                // The button label comes from cardbtnbtnname. An empty value means no button is
                // shown.
                if (!TextUtils.isEmpty(cardbtnbtnname)) {
                    dynamic_button.setText(cardbtnbtnname);
                    dynamic_button.setVisibility(View.VISIBLE);
                } else {
                    dynamic_button.setVisibility(View.GONE);
                }

                // Left counter: with ifopen yes it shows sharenum with the share label, and with
                // ifopen no and signup yes it shows signnum with the sign-up label. A missing
                // count shows as 0. Only the number sits inside the font tag, so Html.fromHtml
                // tints just the number.
                if ("yes".equals(ifopen)) {//投票
                    dynamic_line_iv.setVisibility(View.VISIBLE);
                    String mString = "";
                    if (!TextUtils.isEmpty(sharenum)) {
                        mString = "<font color='#44bcbc'>" + sharenum +
                                "</font>人分享";

                    } else {
                        mString = "<font color='#44bcbc'>" + "0" +
                                "</font>人分享";
                    }
                    dynamic_left_tv.setText(Html.fromHtml(mString));
                } else if ("no".equals(ifopen) && "yes".equals(signup)) {//报名
                    dynamic_line_iv.setVisibility(View.VISIBLE);
                    String mString = "";
                    if (!TextUtils.isEmpty(signnum)) {
                        mString = "<font color='#44bcbc'>" + signnum +
                                "</font>人报名参加";

                    } else {
                        mString = "<font color='#44bcbc'>" + "0" +
                                "</font>人报名参加";
                    }
                    dynamic_left_tv.setText(Html.fromHtml(mString));
                } else {
                    // Any other combination clears the left text and leaves dynamic_line_iv at its
                    // layout visibility.
                    dynamic_left_tv.setText("");
                }

                String sdays = detail.getSdays();
                String edays = detail.getEdays();
                String etime = detail.getEtime();
                String stime = detail.getStime();
                // Right side: a day count other than the string 0 is shown as that many days. A
                // count of exactly 0 switches to a live countdown to the end time when open, or to
                // the start time when not yet open.
                if ("yes".equals(ifopen)) {
                    dynamic_right_tv.setText("活动剩余");
                    if (!"0".equals(edays)) {
                        String mString = "<font color='#44bcbc'>" + edays +
                                "</font>天";
                        dynamic_time.setText(Html.fromHtml(mString));
                    } else {
                        if (!TextUtils.isEmpty(etime)) {
                            // The time string is parsed by TimeUtils.converToDate and compared
                            // with now by TimeUtils.spaceMonth. The result goes to the
                            // TimeTextView, which is flagged running and started. Its zero
                            // listener posts a CardRefreshEvent tagged refreshCard with this
                            // card's index. A parse failure is caught here, so the rest of the
                            // card still builds.
                            try {
                                Calendar end = Calendar.getInstance();
                                end.setTime(TimeUtils.converToDate(etime));
                                Calendar now = Calendar.getInstance();
                                now.setTime(new Date());
                                dynamic_time.setTimes(TimeUtils.spaceMonth(end, now));
                                dynamic_time.setRun(true);
                                if (dynamic_time.isRun()) {
                                    dynamic_time.run();
                                }
                                dynamic_time.setmOnZeroListener(new TimeTextView.OnZeroListener() {
                                    @Override
                                    public void onZeroRefresh() {
                                        Event.CardRefreshEvent myfavouriteEvent = new Event.CardRefreshEvent();
                                        myfavouriteEvent.setIndex(index);
                                        myfavouriteEvent.setTag("refreshCard");
                                        EventBus.getDefault().post(myfavouriteEvent);
                                    }
                                });
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                } else if ("no".equals(ifopen)) {
                    // Same countdown as the open branch, but measured to stime and shown under the
                    // before-start label.
                    dynamic_right_tv.setText("距活动开始还有");
                    if (!"0".equals(sdays)) {
                        String mString = "<font color='#44bcbc'>" + sdays +
                                "</font>天";
                        dynamic_time.setText(Html.fromHtml(mString));
                    } else {
                        if (!TextUtils.isEmpty(stime)) {
                            try {
                                Calendar end = Calendar.getInstance();
                                end.setTime(TimeUtils.converToDate(stime));
                                Calendar now = Calendar.getInstance();
                                now.setTime(new Date());
                                dynamic_time.setTimes(TimeUtils.spaceMonth(end, now));
                                dynamic_time.setRun(true);
                                if (dynamic_time.isRun()) {
                                    dynamic_time.run();
                                }
                                dynamic_time.setmOnZeroListener(new TimeTextView.OnZeroListener() {
                                    @Override
                                    public void onZeroRefresh() {
                                        Event.CardRefreshEvent myfavouriteEvent = new Event.CardRefreshEvent();
                                        myfavouriteEvent.setIndex(index);
                                        myfavouriteEvent.setTag("refreshCard");
                                        EventBus.getDefault().post(myfavouriteEvent);
                                    }
                                });
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
            // Returned even when the detail list is empty, with only sizing and spacing applied.
            return view;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Shows one full-width image from the first detail, with a full-width thumbnail and a tap that
     * opens it. Spacing here means making a dedicated space view visible unless isspace is no,
     * rather than setSpace padding.
     */
    public View addOneImageItem(Context context, WxhStorage wxhStorage, Card item, int index) {
        View view = LayoutInflater.from(context).inflate(R.layout.dynamic_one_img_item, null);
        SimpleDraweeView dynamic_one_img = (SimpleDraweeView) view.findViewById(R.id.news_pic);
        List<CardDetail> mData = item.getConfigdetail();
        if (mData != null && mData.size() > 0) {
            loadSimpleDraweeData(context, dynamic_one_img, mData.get(0), item, index, wxhStorage.getScreenWidth());
        }
        if (!"no".equals(item.getIsspace())) {
            view.findViewById(R.id.dynamic_one_space).setVisibility(View.VISIBLE);
        }
        return view;
    }

    /**
     * List shown by the most recently built five-round grid. addHorScrollRoundItem replaces it on
     * every call, while each grid's tap listener keeps its own local list.
     */
    private List<CardDetail> mData;
    /**
     * Adapter of that most recent five-round grid. Like mData, it is overwritten by every
     * addHorScrollRoundItem call.
     */
    DynamicFiveRoundAdapter mAdapter;

    /**
     * 五个横排 圆圈
     *
     * @param context
     * @param wxhStorage
     * @param card
     * @param index
     * @return
     */
    public View addHorScrollRoundItem(final Context context, final WxhStorage wxhStorage,
                                      final Card card, final int index) {
        // Builds a grid of round icons. With more than five details it shows four plus a more
        // entry. Tapping more expands to all details plus a less entry, and tapping less collapses
        // again. With five or fewer details all of them show and there is no toggle.
        View view = LayoutInflater.from(context).inflate(R.layout.dynamic_five_round_view, null);
        TextView title = (TextView) view.findViewById(R.id.dynamic_title01);
        if (TextUtils.isEmpty(card.getVisname())) {
            title.setVisibility(View.GONE);
        } else {
            title.setText(card.getVisname());
        }
        setSpace(context, view, card.getIsspace());
        NoScrollGridView gridView = (NoScrollGridView) view.findViewById(R.id.dynamic_round_gridview);
        final List<CardDetail> details = card.getConfigdetail();
        // The adapter owns this separate list, so the expand and collapse taps can clear and
        // refill it without touching card.getConfigdetail().
        final List<CardDetail> mData = new ArrayList<>();
        final DynamicFiveRoundAdapter mAdapter = new DynamicFiveRoundAdapter(context.getApplicationContext(), mData);
        this.mData = mData;
        this.mAdapter = mAdapter;
        gridView.setAdapter(mAdapter);
        if (details != null) {
            // Example: seven details show details 0 to 3 plus a synthetic moreBtn entry. Its
            // dataname is the card's visnameremarks when that is non-empty.
            if (details.size() > 5) {
                mData.add(details.get(0));
                mData.add(details.get(1));
                mData.add(details.get(2));
                mData.add(details.get(3));
                CardDetail detail = new CardDetail();
                detail.setType("moreBtn");
                if (!TextUtils.isEmpty(card.getVisnameremarks())) {
                    detail.setDataname(card.getVisnameremarks());
                }
                mData.add(detail);
            } else {
                mData.addAll(details);
            }
            // notifyDataSetChanged is needed because the adapter was attached to the list while it
            // was still empty and the list was filled afterwards.
            mAdapter.notifyDataSetChanged();
            mAdapter.setOnItemClickListener(new DynamicFiveRoundAdapter.OnItemAdapterListener() {
                @Override
                public boolean onItemClick(CardDetail detail) {
                    // Expanding with seven details clears the list, adds all seven and appends a
                    // lessBtn entry, giving eight. It then notifies the adapter and posts a
                    // CardRefreshEvent tagged refreshAdapter with no index. Collapsing rebuilds
                    // the four-plus-more list exactly as at creation. Every real item goes to
                    // openNewActivity.
                    if ("moreBtn".equals(detail.getType())) {
                        mData.clear();
                        mData.addAll(details);
                        CardDetail cardMore = new CardDetail();
                        cardMore.setType("lessBtn");
                        mData.add(cardMore);
                        mAdapter.notifyDataSetChanged();
                        Event.CardRefreshEvent myfavouriteEvent = new Event.CardRefreshEvent();
                        myfavouriteEvent.setTag("refreshAdapter");
                        EventBus.getDefault().post(myfavouriteEvent);
                    } else if ("lessBtn".equals(detail.getType())) {
                        mData.clear();
                        // A lessBtn entry only exists after a list of more than five was expanded,
                        // so indexes 0 to 3 are always present here.
                        mData.add(details.get(0));
                        mData.add(details.get(1));
                        mData.add(details.get(2));
                        mData.add(details.get(3));
                        CardDetail cardMore = new CardDetail();
                        cardMore.setType("moreBtn");
                        if (!TextUtils.isEmpty(card.getVisnameremarks())) {
                            cardMore.setDataname(card.getVisnameremarks());
                        }
                        mData.add(cardMore);
                        mAdapter.notifyDataSetChanged();
                        Event.CardRefreshEvent myfavouriteEvent = new Event.CardRefreshEvent();
                        myfavouriteEvent.setTag("refreshAdapter");
                        EventBus.getDefault().post(myfavouriteEvent);
                    } else {
                        openNewActivity(context,detail,index,card);
                    }
                    return false;
                }
            });
        }
        return view;
    }

    /**
     * 线性列表 四个一行
     *
     * @param context
     * @param card
     * @param index
     * @return
     */
    public View addVerticalFourRowItem(final Context context, final Card card,
                                       final int index) {
        // Same as addVerticalThreeRowItem, including the yes-only border rule and the adapter tap
        // path, but inflates dynamic_vertiacal_list_view.
        View view = LayoutInflater.from(context).inflate(R.layout.dynamic_vertiacal_list_view, null);
        TextView title = (TextView) view.findViewById(R.id.dynamic_title01);
        if (TextUtils.isEmpty(card.getVisname())) {
            title.setVisibility(View.GONE);
        } else {
            title.setVisibility(View.VISIBLE);
            title.setText(card.getVisname());
        }
        setSpace(context, view, card.getIsspace());
        NoScrollGridView gridView = (NoScrollGridView) view.findViewById(R.id.dynamic_four_gridview);
        if (!"yes".equals(card.getBorder())) {
            gridView.setLineVisible(false);
            view.findViewById(R.id.top_line).setVisibility(View.GONE);
            view.findViewById(R.id.bottom_line).setVisibility(View.GONE);
        } else {
            gridView.setLineVisible(true);
        }
        DynamicFourAdapter gridViewAdapter = new DynamicFourAdapter(card.getConfigdetail(), context.getApplicationContext());
        gridView.setAdapter(gridViewAdapter);
        gridViewAdapter.setOnItemClickListener(new DynamicFourAdapter.OnItemAdapterListener() {
            @Override
            public boolean onItemClick(CardDetail detail) {
                openNewActivity(context,detail,index,card);
                return false;
            }
        });
        return view;
    }

    /**
     * 品牌
     *
     * @param context
     * @param card
     * @param index
     * @return
     */
    public View addVerticalFourRow2Item(final Context context, final Card card,
                                        final int index) {
        // Shares the four-column layout but uses DynamicFourBrandAdapter with the cardkey. It has
        // no border handling and routes taps through GridView positions into
        // card.getConfigdetail().
        View view = LayoutInflater.from(context).inflate(R.layout.dynamic_vertiacal_list_view, null);
        TextView title = (TextView) view.findViewById(R.id.dynamic_title01);
        if (TextUtils.isEmpty(card.getVisname())) {
            title.setVisibility(View.GONE);
        } else {
            title.setText(card.getVisname());
        }
        setSpace(context, view, card.getIsspace());
        NoScrollGridView gridView = (NoScrollGridView) view.findViewById(R.id.dynamic_four_gridview);
        DynamicFourBrandAdapter gridViewAdapter = new DynamicFourBrandAdapter(card.getConfigdetail(),
                context.getApplicationContext(), card.getCardkey());
        gridView.setAdapter(gridViewAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CardDetail detail = card.getConfigdetail().get(position);
                openNewActivity(context,detail,index,card);
            }
        });
        return view;
    }

    /**
     * 文章/活动/门店 的 viewpage
     *
     * @param context
     * @param wxhStorage
     * @param card
     * @param index
     * @return
     */
    public View addViewPageItem(final Context context, final WxhStorage wxhStorage,
                                final Card card, final int index) {
        // Builds a titled pager of details. When the first detail's type is morearticle,
        // moreactivity or morestore, it becomes a tappable header image instead of a page.
        View view = LayoutInflater.from(context).inflate(R.layout.dynamic_viewpage_view, null);
        TextView title = (TextView) view.findViewById(R.id.dynamic_viewPage_title);
        if (TextUtils.isEmpty(card.getVisname())) {
            title.setVisibility(View.GONE);
        } else {
            title.setText(card.getVisname());
        }
        setSpace(context, view, card.getIsspace());
        final ImageView topImgIv = (ImageView) view.findViewById(R.id.dynamic_viewPage_img);
        WxhBanner viewPager = (WxhBanner) view.findViewById(R.id.dynamic_adbanner_layout);
        LinearLayout.LayoutParams linearLayoutParams = (LinearLayout.LayoutParams) viewPager.getLayoutParams();
        // The pager height is 3/5 of the screen width plus 80dp. On a 1080px screen where
        // dip2px(80) returns 240, that is 648 + 240 = 888px.
        linearLayoutParams.height = (wxhStorage.getScreenWidth() * 3) / 5 + DisplayUtil.dip2px(context.getResources(), 80);
        List<CardDetail> mData = card.getConfigdetail();
        if (mData != null && mData.size() > 0) {
            List<CardDetail> leftDatas = new ArrayList<>();
            final CardDetail cardDetail = mData.get(0);
            String type = cardDetail.getType();
            // Only these three type strings count as a header. Any other first detail, including
            // one with a null type, becomes the first page.
            if ("morearticle".equals(type) || "moreactivity".equals(type) ||
                    "morestore".equals(type)) {
                topImgIv.setVisibility(View.VISIBLE);
                topImgIv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openNewActivity(context,cardDetail,index,card);
                    }
                });
                if (cardDetail != null) {
                    if (cardDetail.getListimg() != null && cardDetail.getListimg().size() > 0) {
                        String url = wxhStorage.getImageAddress() + cardDetail.getListimg().get(0).getImgurl();
                        // The header image loads the full stored path with no thumbnail suffix and
                        // without the shared options.
                        com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(url, topImgIv);
                    }
                }
            } else {
                leftDatas.add(mData.get(0));
            }
            // The remaining details become pages in their list order. A list holding only a header
            // produces an empty pager.
            if (mData.size() > 1) {
                for (int i = 1; i < mData.size(); i++) {
                    leftDatas.add(mData.get(i));
                }
            }
            viewPager.setData(R.layout.dynamic_viewpage_item, leftDatas, null);
            viewPager.setAdapter(new WxhBanner.Adapter<RelativeLayout, CardDetail>() {
                @Override
                public void fillBannerItem(WxhBanner wxhBanner, RelativeLayout itemView, CardDetail model, int position) {
                    SimpleDraweeView dynamic_pro_img = (SimpleDraweeView) itemView.findViewById(R.id.dynamic_pro_img);
                    TextView dynamic_pro_name = (TextView) itemView.findViewById(R.id.dynamic_pro_name);
                    TextView dynamic_time = (TextView) itemView.findViewById(R.id.dynamic_time);
                    String imageUrl = "";
                    // With no image the URL is empty. Otherwise the thumbnail width is capped at
                    // 1242, as in the banner builders.
                    if (model.getListimg() == null || model.getListimg().size() == 0) {
                        imageUrl = "";
                    } else if (WxhStorage.getInstance().getScreenWidth() > 1242) {
                        imageUrl = WxhStorage.getInstance().getImageAddress()
                                + model.getListimg().get(0).getImgurl() + "?imageMogr2/thumbnail/1242x";
                    } else {
                        imageUrl = WxhStorage.getInstance().getImageAddress()
                                + model.getListimg().get(0).getImgurl()
                                + "?imageMogr2/thumbnail/"
                                + WxhStorage.getInstance().getScreenWidth() + "x";
                    }
                    loadSimpleDraweeImage(imageUrl, dynamic_pro_img);
                    if (model.getDataname() != null) {
                        dynamic_pro_name.setText(model.getDataname() + "");
                    }

                    // createtime is shown as given, and an empty value clears the time text.
                    if (!TextUtils.isEmpty(model.getCreatetime())) {
                        String comTime = model.getCreatetime();
                        dynamic_time.setText(comTime);
                    } else {
                        dynamic_time.setText("");
                    }

                }
            });
            viewPager.setDelegate(new WxhBanner.Delegate<RelativeLayout, CardDetail>() {
                @Override
                public void onBannerItemClick(WxhBanner banner, RelativeLayout itemView, CardDetail model, int position) {
                    // The model itself is routed, so no position lookup is needed, even though a
                    // header detail may be left out of the pages.
                    openNewActivity(context,model,index,card);
                }
            });
        }

        return view;
    }

    /**
     * Shows a top image from the first detail above a horizontal grid built like the one in
     * addTitleAndSiexImage. Grid items of type more open the top detail.
     */
    public View addImageAndHorScrollItem(final Context context, final WxhStorage wxhStorage,
                                         final Card card, final int index) {
        String imageUrl = "";
        View view = LayoutInflater.from(context).inflate(R.layout.dynamic_image_scroll_view, null);
        final SimpleDraweeView top_img = (SimpleDraweeView) view.findViewById(R.id.dynamic_img01);
        TextView title = (TextView) view.findViewById(R.id.dynamic_title01);
        if (TextUtils.isEmpty(card.getVisname())) {
            title.setVisibility(View.GONE);
        } else {
            title.setText(card.getVisname());
        }
        // The card key CARD035 sets a width-to-height ratio of 3 on the top image. Other keys keep
        // the layout's ratio.
        if ("CARD035".equals(card.getCardkey())) {
            top_img.setAspectRatio(3f);
        }
        setSpace(context, view, card.getIsspace());

        GridView horizontalGridView = (GridView) view.findViewById(R.id.horizontal_grid);
        horizontalGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        final List<CardDetail> mData = card.getConfigdetail();
        if (mData != null && mData.size() > 0) {
            final CardDetail cardDetail = mData.get(0);
            if (cardDetail != null && cardDetail.getListimg() != null && cardDetail.getListimg().size() > 0) {
                // imageUrl2 asks for a thumbnail as wide as the screen. Screens wider than 1242
                // load the 1242-wide version built into imageUrl instead.
                String imageUrl2 = wxhStorage.getImageAddress() + cardDetail.getListimg().get(0).getImgurl() + "?imageMogr2/thumbnail/"
                        + wxhStorage.getScreenWidth() + "x";
                if ((wxhStorage.getScreenWidth()) > 1242) {
                    imageUrl = wxhStorage.getImageAddress() + cardDetail.getListimg().get(0).getImgurl() + "?imageMogr2/thumbnail/1242x";
                    loadSimpleDraweeImage(imageUrl, top_img);
                } else {
                    loadSimpleDraweeImage(imageUrl2, top_img);
                }
            }
            // The top image opens the first detail even when that detail has no image to show.
            top_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openNewActivity(context,cardDetail,index,card);
                }
            });

            // Column count is list size minus one and the adapter gets the whole list, with the
            // same width math and 274px columns as in addTopItemBig on a 1080px screen where
            // dip2px(10) returns 30.
            if (mData.size() > 1) {
                int size = card.getConfigdetail().size() - 1;
                int dimension = DisplayUtil.dip2px(context.getResources(), 10);
                int columnWidth = ((wxhStorage.getScreenWidth() - 4 * dimension) * 2) / 7;
                int gridviewWidth = size * (columnWidth + dimension) + dimension;
                horizontalGridView.setLayoutParams(new LinearLayout.LayoutParams(gridviewWidth, LinearLayout.LayoutParams.MATCH_PARENT));
                horizontalGridView.setColumnWidth(columnWidth);
                horizontalGridView.setHorizontalSpacing(dimension);
                horizontalGridView.setStretchMode(GridView.NO_STRETCH);
                horizontalGridView.setNumColumns(size);

                DynamicImageScrollAdapter gridViewAdapter = new DynamicImageScrollAdapter(context.getApplicationContext(),
                        mData);
                horizontalGridView.setAdapter(gridViewAdapter);
                gridViewAdapter.setOnItemClickListener(new DynamicImageScrollAdapter.OnItemAdapterListener() {
                    @Override
                    public boolean onItemClick(CardDetail detail) {
                        if ("more".equals(detail.getType())) {
                            detail = cardDetail;
                        }
                        openNewActivity(context,detail,index,card);
                        return false;
                    }
                });
            }
        }

        return view;
    }

    /**
     * 2个一行
     *
     * @param context
     * @param wxhStorage
     * @param card
     * @param index
     */
    public View addImageAnd2SmallView(final Context context, WxhStorage wxhStorage, final Card card,
                                      final int index) {
        // Puts a full-width top image from detail 0 above a row of two half-width tiles from
        // details 1 and 2. The row is 3/5 of the screen width high (648 on 1080) and the tiles
        // request 540x thumbnails.
        try {
            View view = LayoutInflater.from(context).inflate(R.layout.dynamic_two_image, null);
            SimpleDraweeView topImage = (SimpleDraweeView) view.findViewById(R.id.dynamic_img01);
            TextView title = (TextView) view.findViewById(R.id.dynamic_title01);
            LinearLayout dynamic_two_ll = (LinearLayout) view.findViewById(R.id.dynamic_two_ll);
            STGVImageView one_img = (STGVImageView) view.findViewById(R.id.dynamic_one_img);
            STGVImageView two_img = (STGVImageView) view.findViewById(R.id.dynamic_two_img);
            LinearLayout.LayoutParams linearLayout = (LinearLayout.LayoutParams) dynamic_two_ll.getLayoutParams();
            linearLayout.height = (wxhStorage.getScreenWidth() * 3) / 5;
            if (TextUtils.isEmpty(card.getVisname())) {
                title.setVisibility(View.GONE);
            } else {
                title.setText(card.getVisname());
            }
            List<CardDetail> mData = card.getConfigdetail();
            if (mData != null && mData.size() > 0) {
                loadSimpleDraweeData(context, topImage, mData.get(0), card, index,
                        wxhStorage.getScreenWidth());
            }
            if (mData != null && mData.size() > 1) {
                loadSTGVImageViewData(context, one_img, mData.get(1), card, index,
                        (wxhStorage.getScreenWidth()) / 2);
            }
            if (mData != null && mData.size() > 2) {
                loadSTGVImageViewData(context, two_img, mData.get(2), card, index,
                        (wxhStorage.getScreenWidth()) / 2);
            }
            setSpace(context, view, card.getIsspace());
            return view;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 2个一行
     *
     * @param context
     * @param wxhStorage
     * @param card
     * @param index
     */
    public View add2SmallView(final Context context, WxhStorage wxhStorage, final Card card,
                              final int index) {
        // Same layout with the top image and spacer hidden, so the two tiles take details 0 and 1.
        try {
            View view = LayoutInflater.from(context).inflate(R.layout.dynamic_two_image, null);
            SimpleDraweeView img01 = (SimpleDraweeView) view.findViewById(R.id.dynamic_img01);
            img01.setVisibility(View.GONE);
            TextView title = (TextView) view.findViewById(R.id.dynamic_title01);
            View dynamic_two_space = view.findViewById(R.id.dynamic_two_space);
            dynamic_two_space.setVisibility(View.GONE);
            LinearLayout dynamic_two_ll = (LinearLayout) view.findViewById(R.id.dynamic_two_ll);
            STGVImageView one_img = (STGVImageView) view.findViewById(R.id.dynamic_one_img);
            STGVImageView two_img = (STGVImageView) view.findViewById(R.id.dynamic_two_img);
            LinearLayout.LayoutParams linearLayout = (LinearLayout.LayoutParams) dynamic_two_ll.getLayoutParams();
            linearLayout.height = (wxhStorage.getScreenWidth() * 3) / 5;
            if (TextUtils.isEmpty(card.getVisname())) {
                title.setVisibility(View.GONE);
            } else {
                title.setText(card.getVisname());
            }
            List<CardDetail> mData = card.getConfigdetail();
            if (mData != null && mData.size() > 0) {
                loadSTGVImageViewData(context, one_img, mData.get(0), card, index,
                        (wxhStorage.getScreenWidth()) / 2);
            }
            if (mData != null && mData.size() > 1) {
                loadSTGVImageViewData(context, two_img, mData.get(1), card, index,
                        (wxhStorage.getScreenWidth()) / 2);
            }
            setSpace(context, view, card.getIsspace());
            return view;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Shows a top image from detail 0 and five tiles from details 1 to 5 in a block 3/5 of the
     * screen width high. Tile thumbnails are fixed at 480 wide for the first and 240 for the rest,
     * whatever the screen size.
     */
    public View addSixImageView(Context context, WxhStorage wxhStorage, final Card card,
                                final int index) {
        try {
            View view = LayoutInflater.from(context).inflate(R.layout.dynamic_five_image_view, null);
            SimpleDraweeView topImage = (SimpleDraweeView) view.findViewById(R.id.dynamic_img01);
            TextView title = (TextView) view.findViewById(R.id.dynamic_title01);
            SimpleDraweeView one_img = (SimpleDraweeView) view.findViewById(R.id.dynamic_one_img);
            SimpleDraweeView two_img = (SimpleDraweeView) view.findViewById(R.id.dynamic_two_img);
            SimpleDraweeView three_img = (SimpleDraweeView) view.findViewById(R.id.dynamic_three_img);
            SimpleDraweeView four_img = (SimpleDraweeView) view.findViewById(R.id.dynamic_four_img);
            SimpleDraweeView five_img = (SimpleDraweeView) view.findViewById(R.id.dynamic_five_img);
            LinearLayout five_ll = (LinearLayout) view.findViewById(R.id.five_ll);
            LinearLayout.LayoutParams linearLayout = (LinearLayout.LayoutParams) five_ll.getLayoutParams();
            linearLayout.height = (wxhStorage.getScreenWidth() * 3) / 5;
            if (TextUtils.isEmpty(card.getVisname())) {
                title.setVisibility(View.GONE);
            } else {
                title.setText(card.getVisname());
            }
            // A null list skips all loads and still returns the titled, sized view.
            List<CardDetail> mData = card.getConfigdetail();
            if (mData != null) {
                if (mData.size() > 0) {
                    loadSimpleDraweeData(context, topImage, mData.get(0), card, index, wxhStorage.getScreenWidth());
                }
                if (mData.size() > 1) {
                    loadSimpleDraweeData(context, one_img, mData.get(1), card, index, 480);
                }
                if (mData.size() > 2) {
                    loadSimpleDraweeData(context, two_img, mData.get(2), card, index, 240);
                }
                if (mData.size() > 3) {
                    loadSimpleDraweeData(context, three_img, mData.get(3), card, index, 240);
                }
                if (mData.size() > 4) {
                    loadSimpleDraweeData(context, four_img, mData.get(4), card, index, 240);
                }
                if (mData.size() > 5) {
                    loadSimpleDraweeData(context, five_img, mData.get(5), card, index, 240);
                }
            }
            setSpace(context, view, card.getIsspace());
            return view;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Same layout as addSixImageView with the top image hidden. Details 0 to 4 go into the five
     * tiles with the same 480 and 240 thumbnail widths, and null details are skipped.
     */
    public View addFiveImageView(Context context, WxhStorage wxhStorage, final Card card,
                                 final int index) {
        try {
            View view = LayoutInflater.from(context).inflate(R.layout.dynamic_five_image_view, null);
            SimpleDraweeView img01 = (SimpleDraweeView) view.findViewById(R.id.dynamic_img01);
            img01.setVisibility(View.GONE);
            TextView title = (TextView) view.findViewById(R.id.dynamic_title01);
            SimpleDraweeView one_img = (SimpleDraweeView) view.findViewById(R.id.dynamic_one_img);
            SimpleDraweeView two_img = (SimpleDraweeView) view.findViewById(R.id.dynamic_two_img);
            SimpleDraweeView three_img = (SimpleDraweeView) view.findViewById(R.id.dynamic_three_img);
            SimpleDraweeView four_img = (SimpleDraweeView) view.findViewById(R.id.dynamic_four_img);
            SimpleDraweeView five_img = (SimpleDraweeView) view.findViewById(R.id.dynamic_five_img);
            LinearLayout five_ll = (LinearLayout) view.findViewById(R.id.five_ll);
            LinearLayout.LayoutParams linearLayout = (LinearLayout.LayoutParams) five_ll.getLayoutParams();
            linearLayout.height = (wxhStorage.getScreenWidth() * 3) / 5;
            if (TextUtils.isEmpty(card.getVisname())) {
                title.setVisibility(View.GONE);
            } else {
                title.setText(card.getVisname());
            }
            List<CardDetail> mData = card.getConfigdetail();
            if (mData != null) {
                if (mData.size() > 0) {
                    CardDetail cardDetail = mData.get(0);
                    if (cardDetail != null) {
                        loadSimpleDraweeData(context, one_img, cardDetail, card, index, 480);
                    }
                }
                if (mData.size() > 1) {
                    CardDetail cardDetail = mData.get(1);
                    if (cardDetail != null) {
                        loadSimpleDraweeData(context, two_img, cardDetail, card, index, 240);
                    }
                }
                if (mData.size() > 2) {
                    CardDetail cardDetail = mData.get(2);
                    if (cardDetail != null) {
                        loadSimpleDraweeData(context, three_img, cardDetail, card, index, 240);
                    }
                }
                if (mData.size() > 3) {
                    CardDetail cardDetail = mData.get(3);
                    if (cardDetail != null) {
                        loadSimpleDraweeData(context, four_img, cardDetail, card, index, 240);
                    }
                }
                if (mData.size() > 4) {
                    CardDetail cardDetail = mData.get(4);
                    if (cardDetail != null) {
                        loadSimpleDraweeData(context, five_img, cardDetail, card, index, 240);
                    }
                }
            }
            setSpace(context, view, card.getIsspace());
            return view;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 上标题 下图片
     *
     * @param context
     * @param wxhStorage
     * @param item
     * @param index
     * @return
     */
    public View addImageAndTopTitleView(final Context context, final WxhStorage wxhStorage,
                                        final Card item, final int index) {
        // Puts a title above one full-width image from the first detail, and tapping anywhere
        // opens that detail. A spacer view is shown unless isspace is no. A null first detail
        // leaves the view with no image and no tap handler.
        try {
            View view = LayoutInflater.from(context).inflate(R.layout.dynamic_title_and_image, null);
            SimpleDraweeView one_img = (SimpleDraweeView) view.findViewById(R.id.dynamic_img01);
            TextView title = (TextView) view.findViewById(R.id.dynamic_title01);
            if (!"no".equals(item.getIsspace())) {
                view.findViewById(R.id.spaceView).setVisibility(View.VISIBLE);
            }
            if (TextUtils.isEmpty(item.getVisname())) {
                title.setVisibility(View.GONE);
            } else {
                title.setText(item.getVisname());
            }
            final List<CardDetail> detailList = item.getConfigdetail();
            if (detailList != null && detailList.size() > 0) {
                final CardDetail detail = detailList.get(0);
                if (detail != null) {
                    if (detail.getListimg() != null && detail.getListimg().size() > 0) {
                        loadSimpleDraweeImage(wxhStorage.getImageAddress() + detail.getListimg().get(0).getImgurl()
                                + "?imageMogr2/thumbnail/" + wxhStorage.getScreenWidth() + "x", one_img);
                    }
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openNewActivity(context,detail,index,item);
                        }
                    });
                }
            }
            return view;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 上图片 下左标题右图标
     *
     * @param context
     * @param card
     * @param index
     */
    public View addDarenItem(final Context context, final WxhStorage wxhStorage, final Card card,
                             final int index) {
        // Combines a large image from detail 0, three small images from details 1 to 3, and a
        // person row from detail 4 with avatar, name, grade badges and a follow button. Each part
        // is filled only when its index exists.
        View view = LayoutInflater.from(context).inflate(R.layout.dynamic_daren_view, null);
        TextView title = (TextView) view.findViewById(R.id.dynamic_title01);
        final ImageView followBtn = (ImageView) view.findViewById(R.id.followBtn);
        final SimpleDraweeView dynamic_pro_img_vip = (SimpleDraweeView) view.findViewById(R.id.user_vip_img);
        final SimpleDraweeView darenVipIv = (SimpleDraweeView) view.findViewById(R.id.daren_vip_img);
        final TextView user_name = (TextView) view.findViewById(R.id.user_name);
        final RelativeLayout header_rl = (RelativeLayout) view.findViewById(R.id.header_rl);
        final RelativeLayout three_hread_rl = (RelativeLayout) view.findViewById(R.id.three_hread_rl);
        final LinearLayout three_ll = (LinearLayout) view.findViewById(R.id.three_ll);
        final STGVImageView six_img = (STGVImageView) view.findViewById(R.id.dynamic_daren_img01);
        final STGVImageView five_img_one = (STGVImageView) view.findViewById(R.id.dynamic_daren_img02);
        final STGVImageView five_img_two = (STGVImageView) view.findViewById(R.id.dynamic_daren_img03);
        final STGVImageView five_img_three = (STGVImageView) view.findViewById(R.id.dynamic_daren_img04);
        final CircleImageView user_img = (CircleImageView) view.findViewById(R.id.user_img);
        // Sizes are based on the screen width minus 34dp. On a 1080px screen where dip2px(34)
        // returns 102: 978 wide, the strip holding the three images 978 * 5 / 12 = 407 high, the
        // inner row 978 / 3 = 326 high, and the avatar box 978 / 6 = 163 square.
        int with = wxhStorage.getScreenWidth() - DisplayUtil.dip2px(context.getResources(), 17 * 2);
        LinearLayout.LayoutParams threeHeadParams = (LinearLayout.LayoutParams) three_hread_rl.getLayoutParams();
        threeHeadParams.height = (with * 5) / 12;
        RelativeLayout.LayoutParams threeLLParams = (RelativeLayout.LayoutParams) three_ll.getLayoutParams();
        threeLLParams.height = (with) / 3;
        RelativeLayout.LayoutParams headParams = (RelativeLayout.LayoutParams) header_rl.getLayoutParams();
        headParams.width = (with) / 6;
        headParams.height = headParams.width;
        // The large image is the screen width minus 24dp, square: 1008 on the same screen if
        // dip2px(24) returns 72.
        six_img.mWidth = wxhStorage.getScreenWidth()
                - DisplayUtil.dip2px(context.getResources(), 24);
        six_img.mHeight = six_img.mWidth;
        setSpace(context, view, card.getIsspace());
        if (TextUtils.isEmpty(card.getVisname())) {
            title.setVisibility(View.GONE);
        } else {
            title.setText(card.getVisname());
        }
        List<CardDetail> mData = card.getConfigdetail();
        if (mData != null && mData.size() > 0) {
            CardDetail detail = mData.get(0);
            if (detail != null) {
                loadSTGVImageViewData(context, six_img, detail, card, index,
                        wxhStorage.getScreenWidth());
            }
        }
        if (mData != null && mData.size() > 1) {
            CardDetail cardDetail = mData.get(1);
            if (cardDetail != null) {
                loadSTGVImageViewData(context, five_img_one, cardDetail, card, index,
                        (wxhStorage.getScreenWidth() / 3));
            }
        }
        if (mData != null && mData.size() > 2) {
            CardDetail cardDetail = mData.get(2);
            if (cardDetail != null) {
                loadSTGVImageViewData(context, five_img_two, cardDetail, card, index,
                        (wxhStorage.getScreenWidth()) / 3);
            }
        }
        if (mData != null && mData.size() > 3) {
            CardDetail cardDetail = mData.get(3);
            if (cardDetail != null) {
                loadSTGVImageViewData(context, five_img_three, cardDetail, card, index,
                        (wxhStorage.getScreenWidth()) / 3);
            }
        }
        if (mData != null && mData.size() > 4) {
            final CardDetail cardDetail = mData.get(4);
            if (cardDetail != null) {
                if (!TextUtils.isEmpty(cardDetail.getDataname())) {
                    user_name.setText(cardDetail.getDataname());
                }
                String follow = cardDetail.getIffollow();
                // The button's tag records the state that followPersonOrStore will send: 0 for not
                // following and 1 for following. An iffollow other than true or false, including
                // null, hides the button.
                if ("false".equals(follow)) {
                    followBtn.setImageResource(R.mipmap.btn_discover_unfollow);
                    followBtn.setTag("0");
                } else if ("true".equals(follow)) {
                    followBtn.setImageResource(R.mipmap.btn_discover_follow);
                    followBtn.setTag("1");
                } else {
                    followBtn.setVisibility(View.GONE);
                }
                // The fashion and member badges load through the Fresco helper with URLs from
                // MyUtils.getQiniuPic at 16dp and 14dp sizes. An empty path hides its badge.
                if (TextUtils.isEmpty(cardDetail.getFashiongradeimg())) {
                    darenVipIv.setVisibility(View.GONE);
                } else {
                    darenVipIv.setVisibility(View.VISIBLE);
                    com.facebook.fresco.helper.ImageLoader.loadImageSmall(darenVipIv, MyUtils.getQiniuPic(cardDetail.getFashiongradeimg(), DisplayUtil.dip2px(context.getResources(), 16)));
                }
                if (TextUtils.isEmpty(cardDetail.getMembergradeimg())) {
                    dynamic_pro_img_vip.setVisibility(View.GONE);
                } else {
                    dynamic_pro_img_vip.setVisibility(View.VISIBLE);
                    com.facebook.fresco.helper.ImageLoader.loadImageSmall(dynamic_pro_img_vip, MyUtils.getQiniuPic(cardDetail.getMembergradeimg(), DisplayUtil.dip2px(context.getResources(), 14)));
                }
                List<CardListImg> imgs = cardDetail.getListimg();
                if (imgs != null && imgs.size() > 0) {
                    // The avatar thumbnail is fixed at 240x and loads with the shared options.
                    String thumbUrl = wxhStorage.getImageAddress()
                            + imgs.get(0).getImgurl() + "?imageMogr2/thumbnail/240x";
                    com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(thumbUrl, user_img, options);
                }
                // Follow taps call followPersonOrStore with the WxhStorage singleton, not the
                // wxhStorage parameter.
                followBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        followPersonOrStore(context, WxhStorage.getInstance(), followBtn, cardDetail);
                    }
                });
                user_img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping the avatar opens detail 4. The name text and badges have no tap
                        // handler of their own.
                        openNewActivity(context,cardDetail,index,card);
                    }
                });

            }
        }
        return view;
    }

    /**
     * Sends one follow toggle request and sets the button from the response. When the user is not
     * logged in, the register screen starts instead and nothing is sent.
     */
    private void followPersonOrStore(final Context context, final WxhStorage wxhStorage,
                                     final ImageView followBtn, final CardDetail detail) {
        try {
            if (!wxhStorage.isLogin()) {
                context.startActivity(new Intent(context, UserRegisterActivity.class));
                return;
            }

            // The request carries the session id, the button's current tag as the state, the
            // user's profile id and an empty gid. It adds storeid with type store for store
            // details and pfid with type person for profile details; any other type sends neither
            // an id nor a type.
            String url = wxhStorage.getIpaddress3() + "/customize/control/likefollow";
            RequestParams params = new RequestParams();
            params.put("sessionId", wxhStorage.getSessionId());
            Object tag = followBtn.getTag();
            params.put("tag", tag);
            params.put("userid", wxhStorage.getPfprofileId());
            params.put("gid", "");
            if ("store".equals(detail.getType())) {                     //门店
                params.put("storeid", detail.getDataid());
                params.put("type", "store");
            } else if ("profile".equals(detail.getType())) {              //用户
                params.put("pfid", detail.getDataid());
                params.put("type", "person");
            }
            // A response tag of 0 or 1 leaves the button in the following state with tag 1, and a
            // tag of 2 switches it to not following with tag 0. Any other value changes nothing; a
            // body without a tag is logged by the JSON catch. Failures are ignored, so the button
            // keeps its state.
            WxhAsyncHttpClient.post(url, params, new TextHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, String res) {
                    try {
                        JSONObject jsonObject = new JSONObject(res);
                        String tag = jsonObject.getString("tag");
                        if ("0".equals(tag)) {
                            followBtn.setTag("1");
                            followBtn.setImageResource(R.mipmap.btn_discover_follow);
                        } else if ("1".equals(tag)) {
                            followBtn.setTag("1");
                            followBtn.setImageResource(R.mipmap.btn_discover_follow);
                        } else if ("2".equals(tag)) {
                            followBtn.setTag("0");
                            followBtn.setImageResource(R.mipmap.btn_discover_unfollow);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers,
                                      String res, Throwable throwable) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows one full-width image 4/5 as high, with the title placed by top margin. On a 1080px
     * screen the height is 864 and the margin 864 * 5 / 6 - 28dp, which is 720 - 84 = 636 if
     * dip2px(28) returns 84. A null or empty list returns null.
     */
    public View addImageAndTextItem(final Context context, final WxhStorage wxhStorage,
                                    final Card item, final int index) {
        try {
            final List<CardDetail> detailList = item.getConfigdetail();
            if (detailList != null && detailList.size() > 0) {
                final CardDetail cardDetail = detailList.get(0);
                View view = LayoutInflater.from(context).inflate(R.layout.dynamic_image_and_text, null);
                STGVImageView imageView = (STGVImageView) view.findViewById(R.id.dynamic_img);
                TextView title = (TextView) view.findViewById(R.id.dynamic_title);

                imageView.mWidth = wxhStorage.getScreenWidth();
                imageView.mHeight = (wxhStorage.getScreenWidth() * 4) / 5;
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) title.getLayoutParams();
                layoutParams.topMargin = (imageView.mHeight * 5) / 6 - DisplayUtil.dip2px(context.getResources(), 28);

                if (cardDetail != null && cardDetail.getListimg() != null && cardDetail.getListimg().size() > 0) {
                    loadImage(wxhStorage.getImageAddress() + cardDetail.getListimg().get(0).getImgurl()
                            + "?imageMogr2/thumbnail/" + wxhStorage.getScreenWidth() + "x", imageView);
                }
                // A null dataname shows as the text null because of the concatenation.
                title.setText("" + cardDetail.getDataname());
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openNewActivity(context,cardDetail,index,item);
                    }
                });
                setSpace(context, view, item.getIsspace());
                return view;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 滚动广告
     *
     * @param context
     * @param wxhStorage
     * @param card
     * @param index
     * @return
     */
    public View addBannerView(final Context context, WxhStorage wxhStorage,
                              final Card card, final int index) {
        // Same as addBannerView53, including the single-image shortcut and one URL per detail,
        // except the height is half the screen width: 540 on a 1080px screen.
        final List<CardDetail> guangaolist = card.getConfigdetail();
        if (guangaolist != null && guangaolist.size() == 1) {
            View view = LayoutInflater.from(context).inflate(R.layout.adslider_content_layout, null);
            SimpleDraweeView sliderIV = (SimpleDraweeView) view.findViewById(R.id.sliderIV);
            LinearLayout.LayoutParams linearLayout = (LinearLayout.LayoutParams) sliderIV.getLayoutParams();
            linearLayout.height = wxhStorage.getScreenWidth() / 2;
            if (guangaolist != null && guangaolist.size() > 0) {
                loadSimpleDraweeData(context, sliderIV, guangaolist.get(0), card, index, wxhStorage.getScreenWidth());
            }
            setSpace(context, view, card.getIsspace());
            return view;
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.hread_banner_view2, null);
            WxhBanner slider = (WxhBanner) view.findViewById(R.id.sliderLayout);
            LinearLayout.LayoutParams linearLayout = (LinearLayout.LayoutParams) slider.getLayoutParams();
            linearLayout.height = wxhStorage.getScreenWidth() / 2;
            List<String> imgUrlList = new ArrayList<>();
            for (int i = 0; guangaolist != null && i < guangaolist.size(); i++) {
                CardDetail cardDetail = guangaolist.get(i);
                String imgUrl = "";
                if (cardDetail.getListimg().size() > 0) {
                    imgUrl = wxhStorage.getImageAddress() + cardDetail.getListimg().get(0).getImgurl();
                }
                imgUrlList.add(imgUrl);
            }
            slider.setData(R.layout.adslider_content_layout, imgUrlList, null);
            slider.setAdapter(new WxhBanner.Adapter<LinearLayout, String>() {
                @Override
                public void fillBannerItem(WxhBanner wxhBanner, LinearLayout itemView, String model, int position) {
                    SimpleDraweeView sliderIV = (SimpleDraweeView) itemView.findViewById(R.id.sliderIV);
                    String imageUrl = "";
                    if (WxhStorage.getInstance().getScreenWidth() > 1242) {
                        imageUrl = model
                                + "?imageMogr2/thumbnail/1242x";
                    } else {
                        imageUrl = model
                                + "?imageMogr2/thumbnail/"
                                + WxhStorage.getInstance().getScreenWidth() + "x";
                    }
                    loadSimpleDraweeImage(imageUrl, sliderIV);
                }
            });
            slider.setDelegate(new WxhBanner.Delegate<LinearLayout, String>() {
                @Override
                public void onBannerItemClick(WxhBanner banner, LinearLayout itemView, String model, int position) {
                    CardDetail cardDetail = guangaolist.get(position);
                    UmengUtils.onHomePageBannerEvent(context, cardDetail.getDataid(), cardDetail.getDataname(), position + "");
                    openNewActivity(context,cardDetail,index,card);
                }
            });
            setSpace(context, view, card.getIsspace());
            return view;
        }
    }

    /**
     * 把图片和标题都拆出来分，一个卡片放一个活动或者文章的图片
     *
     * @param context
     * @param wxhStorage
     * @param item
     * @param index
     * @return
     */
    public View addImageAndTitleItem(final Context context, final WxhStorage wxhStorage,
                                     final Card item, final int index) {
        // Shows one image from the first detail, the screen width minus 18px wide and 4/5 of that
        // high: 1080 gives 1062 by 849 after truncation. A non-empty visname turns on the more
        // label; tapping it passes the first detail to openAllActicle, while the rest of the view
        // opens the detail itself.
        try {
            final List<CardDetail> detailList = item.getConfigdetail();
            if (detailList != null && detailList.size() > 0) {
                final CardDetail cardDetail = detailList.get(0);
                View view = LayoutInflater.from(context).inflate(R.layout.hread_img_and_title, null);
                STGVImageView one_img = (STGVImageView) view.findViewById(R.id.one_img);
                TextView titleTv = (TextView) view.findViewById(R.id.title);
                TextView more = (TextView) view.findViewById(R.id.more_activity);

                one_img.mWidth = wxhStorage.getScreenWidth() - 18;
                one_img.mHeight = (one_img.mWidth * 4) / 5;
                if (cardDetail != null && cardDetail.getListimg() != null && cardDetail.getListimg().size() > 0) {
                    loadImage(wxhStorage.getImageAddress() + cardDetail.getListimg().get(0).getImgurl()
                            + "?imageMogr2/thumbnail/" + wxhStorage.getScreenWidth() + "x", one_img);
                }
                titleTv.setText("" + cardDetail.getDataname());

                if (!TextUtils.isEmpty(item.getVisname())) {
                    more.setVisibility(View.VISIBLE);
                    more.setText("" + item.getVisname()); //查看更多。。。
                }
                more.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openAllActicle(context, detailList.get(0), index);
                    }
                });
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openNewActivity(context,cardDetail,index,item);
                    }
                });
                // For isspace no all padding is zeroed, including the sides, unlike the builders
                // that keep side padding.
                if ("no".equals(item.getIsspace())) {
                    view.setPadding(0, 0, 0, 0);
                }
                return view;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 上图下标题
     *
     * @param context
     * @param wxhStorage
     * @param card
     * @param index
     * @return
     */
    public View addTopItem(final Context context, final WxhStorage wxhStorage,
                            final Card card, final int index) {
        // Same single-row grid and width math as addTopItemBig, on the hread_view_one layout and
        // without the show-more view.
        View view = LayoutInflater.from(context).inflate(R.layout.hread_view_one, null);

        TextView head_name = (TextView) view.findViewById(R.id.hot_tv);
        String hotName = card.getVisname();
        if (!TextUtils.isEmpty(hotName)) {
            head_name.setText(hotName);
        } else {
            head_name.setVisibility(View.GONE);
        }
        GridView category_grid = (GridView) view.findViewById(R.id.category_grid);
        category_grid.setSelector(new ColorDrawable(Color.TRANSPARENT));
        int size = card.getConfigdetail().size();
        int dimension = DisplayUtil.dip2px(context.getResources(), 10);
        int columnWidth = ((wxhStorage.getScreenWidth() - 4 * dimension) * 2) / 7;
        int gridviewWidth = size * (columnWidth + dimension) + dimension;
        category_grid.setLayoutParams(new LinearLayout.LayoutParams(gridviewWidth, LinearLayout.LayoutParams.MATCH_PARENT));
        category_grid.setColumnWidth(columnWidth);
        category_grid.setHorizontalSpacing(dimension);
        category_grid.setStretchMode(GridView.NO_STRETCH);
        category_grid.setNumColumns(size);

        CardTopAdapter mAdapter = new CardTopAdapter(card.getConfigdetail(),
                context.getApplicationContext(), wxhStorage, card.getCardkey(), index);
        category_grid.setAdapter(mAdapter);
        category_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CardDetail detail = card.getConfigdetail().get(position);
                openNewActivity(context, detail, index, card);
            }
        });
        setSpace(context, view, card.getIsspace());
        return view;
    }

    /**
     * 2个热词
     *
     * @param context
     * @param wxhStorage
     * @param card
     * @return
     */
    public View addTwoItem(final Context context, final WxhStorage wxhStorage,
                           final Card card, final int index) {
        // Puts a heading above a grid driven by CardTwoAdapter with flag false. Taps look up the
        // detail by position in card.getConfigdetail().
        View view = LayoutInflater.from(context).inflate(R.layout.hread_view_two, null);
        TextView title = (TextView) view.findViewById(R.id.two_hot);
        String hotTV = card.getVisname();
        if (hotTV == null || "".equals(hotTV)) {
            title.setVisibility(View.GONE);
        } else {
            title.setText(hotTV);
        }

        NoScrollGridView gridView = (NoScrollGridView) view.findViewById(R.id.two_gridview);
        final CardTwoAdapter adapter = new CardTwoAdapter(card.getConfigdetail(), context, wxhStorage, card.getCardkey(), false);
        gridView.setAdapter(adapter);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CardDetail detail = card.getConfigdetail().get(position);
                openNewActivity(context, detail, index, card);
            }
        });
        setSpace(context, view, card.getIsspace());
        return view;
    }

    /**
     * 3张图片
     *
     * @param context
     * @param wxhStorage
     * @param index
     * @return
     */
    public View addThreeItem(final Context context, final WxhStorage wxhStorage,
                             final Card item, final int index) {
        // Like addThreeItemBottomTitle, shows three images from the first detail's listimg. It
        // adds a left title from that detail's dataname, a more label showing visname, and a small
        // icon.
        try {
            final List<CardDetail> cardDetailList = item.getConfigdetail();
            if (cardDetailList != null && cardDetailList.size() > 0) {
                final CardDetail cardDetail = cardDetailList.get(0);
                View view = LayoutInflater.from(context).inflate(R.layout.category_three_item, null);
                STGVImageView one_img = (STGVImageView) view.findViewById(R.id.one_img);
                STGVImageView two_img = (STGVImageView) view.findViewById(R.id.two_img);
                STGVImageView three_img = (STGVImageView) view.findViewById(R.id.three_img);
                TextView title = (TextView) view.findViewById(R.id.title); // 左侧标题
                TextView more = (TextView) view.findViewById(R.id.more_activity); //查看更多
                ImageView icon = (ImageView) view.findViewById(R.id.triangle); // 左侧icon
                LinearLayout ll_three = (LinearLayout) view.findViewById(R.id.ll_three);
                RelativeLayout ll_main = (RelativeLayout) view.findViewById(R.id.ll_main);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ll_main.getLayoutParams();
                layoutParams.height = ((wxhStorage.getScreenWidth() - 20) * 2) / 3;
                layoutParams.width = (wxhStorage.getScreenWidth()) - 20;
                ll_main.setLayoutParams(layoutParams);
                RelativeLayout.LayoutParams layoutParamsRL = (RelativeLayout.LayoutParams) ll_three.getLayoutParams();
                layoutParamsRL.height = ((wxhStorage.getScreenWidth() - 20) * 2) / 3;
                layoutParamsRL.width = (wxhStorage.getScreenWidth()) - 20;
                ll_three.setLayoutParams(layoutParamsRL);
                one_img.mHeight = ((wxhStorage.getScreenWidth() - 20) * 2) / 3;
                one_img.mWidth = ((wxhStorage.getScreenWidth() - 20) * 2) / 3;
                two_img.mHeight = (wxhStorage.getScreenWidth() - 20) / 3;
                two_img.mWidth = (wxhStorage.getScreenWidth() - 20) / 3;
                three_img.mHeight = (wxhStorage.getScreenWidth() - 20) / 3;
                three_img.mWidth = (wxhStorage.getScreenWidth() - 20) / 3;
                // The icon is pinned to the bottom and shifted by the large image's width plus a
                // third of a small tile. On 1080 that is 706 + 353 / 3 = 706 + 117 = 823px.
                RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) icon.getLayoutParams();
                layoutParams1.leftMargin = one_img.mWidth + three_img.mWidth / 3;
                layoutParams1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                icon.setLayoutParams(layoutParams1);

                if (!TextUtils.isEmpty(item.getVisname())) {
                    more.setText("" + item.getVisname()); //查看更多。。。
                }

                title.setText("" + cardDetail.getDataname());

                if (cardDetail.getListimg() != null && cardDetail.getListimg().size() > 0) {
                    loadImage(wxhStorage.getImageAddress() + cardDetail.getListimg().get(0).getImgurl()
                            + "?imageMogr2/thumbnail/" + ((wxhStorage.getScreenWidth() * 2) / 3) + "x", one_img);
                }
                if (cardDetail.getListimg() != null && cardDetail.getListimg().size() > 1) {
                    loadImage(wxhStorage.getImageAddress() + cardDetail.getListimg().get(1).getImgurl()
                            + "?imageMogr2/thumbnail/" + ((wxhStorage.getScreenWidth()) / 3) + "x", two_img);

                }
                if (cardDetail.getListimg() != null && cardDetail.getListimg().size() > 2) {
                    loadImage(wxhStorage.getImageAddress() + cardDetail.getListimg().get(2).getImgurl()
                            + "?imageMogr2/thumbnail/" + ((wxhStorage.getScreenWidth()) / 3) + "x", three_img);
                }
                // The card key CARD015 hides the title, the more label and the icon, leaving only
                // the images and the tap that opens the detail.
                if ("CARD015".equals(item.getCardkey())) {
                    more.setVisibility(View.GONE);
                    title.setVisibility(View.GONE);
                    icon.setVisibility(View.GONE);
                }
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openNewActivity(context, cardDetail, index, item);

                    }
                });
                // The more label passes the whole card to openTypeThreeMore rather than a single
                // detail.
                more.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openTypeThreeMore(context, item, index);
                    }
                });
                if ("no".equals(item.getIsspace())) {
                    view.setPadding(view.getPaddingLeft(), 0, view.getPaddingRight(), 0);
                }
                return view;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Same tiles, tags and tap routing as addFourItemTitle, including the title tap to
     * openAllBrand, on the category_four_item layout without title_card and show-more.
     */
    public View addFourItem(final Context context, final WxhStorage wxhStorage, final Card item,
                            final int index) {
        try {
            final List<CardDetail> detailList = item.getConfigdetail();
            View view = LayoutInflater.from(context).inflate(R.layout.category_four_item, null);
            STGVImageView one_img = (STGVImageView) view.findViewById(R.id.one_img);
            STGVImageView two_img = (STGVImageView) view.findViewById(R.id.two_img);
            STGVImageView three_img = (STGVImageView) view.findViewById(R.id.three_img);
            STGVImageView four_img = (STGVImageView) view.findViewById(R.id.four_img);
            TextView title = (TextView) view.findViewById(R.id.title);
            TextView title_01 = (TextView) view.findViewById(R.id.title_01);
            TextView title_02 = (TextView) view.findViewById(R.id.title_02);
            TextView title_03 = (TextView) view.findViewById(R.id.title_03);
            TextView title_04 = (TextView) view.findViewById(R.id.title_04);
            one_img.mHeight = (wxhStorage.getScreenWidth() - 20) / 2;
            one_img.mWidth = (wxhStorage.getScreenWidth() - 20) / 2;
            two_img.mHeight = (wxhStorage.getScreenWidth() - 20) / 2;
            two_img.mWidth = (wxhStorage.getScreenWidth() - 20) / 2;
            three_img.mHeight = (wxhStorage.getScreenWidth() - 20) / 2;
            three_img.mWidth = (wxhStorage.getScreenWidth() - 20) / 2;
            four_img.mHeight = (wxhStorage.getScreenWidth() - 20) / 2;
            four_img.mWidth = (wxhStorage.getScreenWidth() - 20) / 2;
            if (detailList != null && detailList.size() > 0) {
                if (detailList.get(0).getListimg() != null && detailList.get(0).getListimg().size() > 0) {
                    loadImage(wxhStorage.getImageAddress() + detailList.get(0).getListimg()
                            .get(0).getImgurl() + "?imageMogr2/thumbnail/" + ((wxhStorage.getScreenWidth()) / 2) + "x", one_img);
                }
                one_img.setTag(detailList.get(0));
                one_img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CardDetail cardDetail = (CardDetail) v.getTag();
                        openNewActivity(context, cardDetail, index, item);
                    }
                });
                title_01.setText(detailList.get(0).getDataname());

                title.setTag(detailList.get(0));
                title.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CardDetail detail = (CardDetail) v.getTag();
                        openAllBrand(context, detail, index);

                    }
                });
            }

            if (detailList != null && detailList.size() > 1) {
                if (detailList.get(1).getListimg() != null && detailList.get(1).getListimg().size() > 0) {
                    loadImage(wxhStorage.getImageAddress() + detailList.get(1).getListimg()
                            .get(0).getImgurl() + "?imageMogr2/thumbnail/" + ((wxhStorage.getScreenWidth()) / 2) + "x", two_img);
                }
                two_img.setTag(detailList.get(1));
                two_img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CardDetail cardDetail = (CardDetail) v.getTag();
                        openNewActivity(context, cardDetail, index, item);
                    }
                });
                title_02.setText(detailList.get(1).getDataname());
            }
            if (detailList != null && detailList.size() > 2) {
                if (detailList.get(2).getListimg() != null && detailList.get(2).getListimg().size() > 0) {
                    loadImage(wxhStorage.getImageAddress() + detailList.get(2).getListimg()
                            .get(0).getImgurl() + "?imageMogr2/thumbnail/" + ((wxhStorage.getScreenWidth()) / 2) + "x", three_img);
                }
                three_img.setTag(detailList.get(2));
                three_img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CardDetail cardDetail = (CardDetail) v.getTag();
                        openNewActivity(context, cardDetail, index, item);
                    }
                });
                title_03.setText(detailList.get(2).getDataname());
            }
            if (detailList != null && detailList.size() > 3) {
                if (detailList.get(3).getListimg() != null && detailList.get(3).getListimg().size() > 0) {
                    loadImage(wxhStorage.getImageAddress() + detailList.get(3).getListimg()
                            .get(0).getImgurl() + "?imageMogr2/thumbnail/" + ((wxhStorage.getScreenWidth()) / 2) + "x", four_img);
                }
                four_img.setTag(detailList.get(3));
                four_img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CardDetail cardDetail = (CardDetail) v.getTag();
                        openNewActivity(context, cardDetail, index, item);
                    }
                });
                title_04.setText(detailList.get(3).getDataname());
            }

            if (!TextUtils.isEmpty(item.getVisname())) {
                title.setText(item.getVisname());
            }

            setSpace(context, view, item.getIsspace());
            return view;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * 1个大图
     *
     * @param context
     * @param wxhStorage
     * @param index
     * @return
     */
    public View addImageOneItem(final Context context, final WxhStorage wxhStorage,
                                final Card item, final int index) {
        // The image is the screen width minus 18dp wide and 4/5 of that high. The title starts two
        // thirds of the way down and spans half the width. If dip2px(18) returns 54 on a 1080px
        // screen: 1026 wide, 820 high, title margin 546 and title width 513.
        try {
            final List<CardDetail> cardDetailList = item.getConfigdetail();
            if (cardDetailList != null && cardDetailList.size() > 0) {
                final CardDetail cardDetail = cardDetailList.get(0);
                View view = LayoutInflater.from(context).inflate(R.layout.hread_img_one, null);
                STGVImageView one_img = (STGVImageView) view.findViewById(R.id.one_img);
                TextView titleTv = (TextView) view.findViewById(R.id.title);
                one_img.mWidth = wxhStorage.getScreenWidth() - DisplayUtil.dip2px(context.getResources(), 18);
                one_img.mHeight = (one_img.mWidth * 4) / 5;
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) titleTv.getLayoutParams();
                layoutParams.topMargin = (one_img.mHeight * 2) / 3;
                layoutParams.width = one_img.mWidth / 2;

                if (cardDetail != null && cardDetail.getListimg() != null && cardDetail.getListimg().size() > 0) {
                    loadImage(wxhStorage.getImageAddress() + cardDetail.getListimg().get(0).getImgurl()
                            + "?imageMogr2/thumbnail/" + wxhStorage.getScreenWidth() + "x", one_img);
                }
                titleTv.setText("" + cardDetail.getDataname());
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openNewActivity(context, cardDetail, index, item);
                    }
                });
                setSpace(context, view, item.getIsspace());
                return view;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Builds a WebView for a card that carries a URL. The first detail's non-empty dataname
     * becomes the title passed to the JavaScript bridge, and otherwise the title is an empty
     * string.
     */
    @SuppressLint("JavascriptInterface")
    public WebView addWebView(Context context, Card card) {
        String title = "";
        if (card.getConfigdetail() != null && card.getConfigdetail().size() > 0) {
            CardDetail cardDetail = card.getConfigdetail().get(0);
            if (!TextUtils.isEmpty(cardDetail.getDataname())) {
                title = cardDetail.getDataname();
            }
        }
        HorizantalScrollableWebView wv = new HorizantalScrollableWebView(context);
        wv.setWebChromeClient(new WebChromeClient());
        // Each onPageFinished callback posts a WebViewLoadFinishEvent tagged onPageFinished.
        // Subscribers cannot tell from the event which card's WebView sent it.
        wv.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                Event.WebViewLoadFinishEvent myEvent = new Event.WebViewLoadFinishEvent();
                myEvent.setTag("onPageFinished");
                EventBus.getDefault().post(myEvent);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                           SslError error) {
                // Any certificate error cancels that load instead of proceeding.
                handler.cancel();

            }
        });
        // Turns on JavaScript and DOM storage, turns off saving form data and file access,
        // disables the cache, and uses a wide viewport with overview mode so pages are fitted to
        // the width.
        WebSettings settings = wv.getSettings();
        settings.setDomStorageEnabled(true);// 设置开启DOM缓存
        settings.setSaveFormData(false);// 设置不需要形成密码记录
        settings.setJavaScriptEnabled(true);
        // 开启webview的支持变焦
        settings.setSupportZoom(true);
        // 允许JS自动打开新窗口
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        //用于设置webview访问的时候不使用本地缓存
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // 自适应屏幕
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        // 禁止文件读取
        settings.setAllowFileAccess(false);
        settings.setNeedInitialFocus(true);
        String userAgent = wv.getSettings().getUserAgentString();
        // The default user agent is kept and wxhappwebview/1.1 is appended, so servers see both.
        settings.setUserAgentString(userAgent + " wxhappwebview/1.1");
        // Page scripts reach JavaScriptinterface under the name mobile. It is built with the
        // activity context and the title found above.
        wv.addJavascriptInterface(new JavaScriptinterface(context, title), "mobile");

        final String forwordurl = card.getForwordurl();
        // With no forwordurl nothing is loaded and an empty WebView is returned.
        if (!TextUtils.isEmpty(forwordurl)) {
            wv.loadUrl(forwordurl);
        }
        // Spacing becomes bottom padding on the WebView itself.
        setSpace(context, wv, card.getIsspace());
        return wv;
    }

    /**
     * 加载图片
     *
     * @param url
     * @param imageView
     */
    public void loadImage(String url, STGVImageView imageView) {
        // Uses the shared options, so every image loaded here gets the placeholder, disk-only
        // caching and RGB_565 decoding.
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(url, imageView, options);
    }

    public void loadSimpleDraweeImage(String url, SimpleDraweeView imageView) {
        // A plain Fresco helper load, without the Universal Image Loader options.
        com.facebook.fresco.helper.ImageLoader.loadImage(imageView, url);
    }

    public void loadSTGVImageViewData(final Context context, STGVImageView imageView,
                                      final CardDetail data,
                                      final Card item, final int index, int scW) {
        // Null data does nothing, not even a tap handler. Otherwise the first image loads with a
        // thumbnail scW pixels wide, and the tap handler is set even when there is no image.
        if (data != null) {
            if (data.getListimg() != null && data.getListimg().size() > 0) {
                loadImage(WxhStorage.getInstance().getImageAddress() + data.getListimg().get(0).getImgurl()
                        + "?imageMogr2/thumbnail/" + scW + "x", imageView);
            }
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openNewActivity(context, data, index, item);
                }
            });
        }
    }

    public void loadSimpleDraweeData(final Context context, SimpleDraweeView imageView,
                                     final CardDetail data,
                                     final Card item, final int index, int scw) {
        if (data != null) {
            try {
                // Same as loadSTGVImageViewData for a SimpleDraweeView. Any exception during the
                // load or the listener setup is logged, so the rest of the card still builds.
                if (data.getListimg() != null && data.getListimg().size() > 0) {
                    loadSimpleDraweeImage(WxhStorage.getInstance()
                            .getImageAddress() + data.getListimg().get(0).getImgurl()
                            + "?imageMogr2/thumbnail/" + scw + "x", imageView);
                }
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openNewActivity(context, data, index, item);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void setSpace(Context context, View view, String isSpace) {
        // Any value other than no, including null, replaces the view's padding with 0 on the left,
        // top and right and 9dp at the bottom, for example 27px if dip2px(9) returns 27. The value
        // no leaves the layout's padding untouched.
        if (!"no".equals(isSpace)) {
            view.setPadding(0, 0, 0,
                    DisplayUtil.dip2px(context.getResources(), 9));
        }
    }
}
