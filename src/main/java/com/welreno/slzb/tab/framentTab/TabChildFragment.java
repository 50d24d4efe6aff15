/*
 * Builds one page of cards. The CardDetail passed through createInstance supplies the page key,
 * and onViewCreated posts a card-list request. The JSON reply is parsed into Card objects.
 * loadCardViews turns each recognised cardkey into a view in card_ll, in reply order. An empty
 * body, "{}" or a parse error hides the list and shows the empty-state view, and a failed request
 * goes to requestOnFailure. Replies that arrive after the fragment has left its activity are
 * dropped.
 */
package com.welreno.slzb.tab.framentTab;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welreno.slzb.R;
import com.welreno.slzb.dataobject.Card;
import com.welreno.slzb.dataobject.CardDetail;
import com.welreno.slzb.util.Constants;
import com.welreno.slzb.util.WxhAsyncHttpClient;
import com.welreno.slzb.util.storage.DiscoverAddView;
import com.welreno.slzb.wxapi.MD5Util;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.Date;
import java.util.List;

import org.apache.http.Header;

/**
 * 首页（及卡片配置的 tab 页）的一个子页：CARD034 的一项 configdetail。按它的 childcard 作为 vispage
 * 取这一页的卡片，按卡片的 cardkey 用 DiscoverAddView 逐个生成。
 */
public class TabChildFragment extends BaseFragment {

    /**
     * Read from the arguments in onCreate; it may be null, in which case an empty vispage is sent.
     */
    private CardDetail mDetail;
    private LinearLayout card_ll;
    private TextView emp_layout;
    /**
     * Result of the last successful parse, replaced on every reply.
     */
    private List<Card> cards;

    /**
     * Puts the detail into the arguments Bundle as Serializable, so a fragment recreated by the
     * system gets the same detail; create instances through this method rather than the
     * constructor.
     */
    public static TabChildFragment createInstance(CardDetail detail) {
        TabChildFragment fragment = new TabChildFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("detail", detail);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Without arguments mDetail stays null, and the request falls back to an empty
            // vispage.
            mDetail = (CardDetail) getArguments().getSerializable("detail");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tab_child, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        card_ll = (LinearLayout) view.findViewById(R.id.card_ll);
        emp_layout = (TextView) view.findViewById(R.id.emp_layout);
        // Each new view hierarchy fetches again, so returning from the back stack reloads the
        // cards.
        loadCardData();
    }

    private void loadCardData() {
        String reqUrl = myapp.getIpaddress3() + "/customize/control/getCardInfoList";
        RequestParams params = new RequestParams();
        // A null detail and a null childcard both send an empty string rather than null.
        params.put("vispage", mDetail != null && mDetail.getChildcard() != null ? mDetail.getChildcard() : "");
        params.put("pfid", myapp.getPfprofileId());
        params.put("sessionId", myapp.getSessionId());
        params.put("versionno", "21");
        params.put("fashiongradeid", myapp.getFashiongradeid());
        params.put("profilegradeid", myapp.getGradeid());
        // One millisecond time is used for both wxhtoken and timestamp, so the token matches the
        // timestamp sent with it.
        long time = new Date().getTime();
        params.add("wxhtoken", MD5Util.getWxhToken(Constants.getSignCode(), String.valueOf(time)));
        params.add("timestamp", String.valueOf(time));

        WxhAsyncHttpClient.post(reqUrl, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // Skips UI work when the fragment has left its activity before the reply arrived.
                if (getActivity() == null || card_ll == null) {
                    return;
                }
                requestOnFailure();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                // 回来时页面可能已销毁
                if (getActivity() == null || card_ll == null) {
                    return;
                }
                try {
                    // An empty body or an empty JSON object means there are no cards for this
                    // page.
                    if (TextUtils.isEmpty(responseString) || "{}".equals(responseString)) {
                        card_ll.setVisibility(View.GONE);
                        emp_layout.setVisibility(View.VISIBLE);
                        return;
                    }
                    // The list is shown before parsing; the catch below switches back to the empty
                    // view if the reply is not a card array.
                    card_ll.setVisibility(View.VISIBLE);
                    emp_layout.setVisibility(View.GONE);
                    cards = new Gson().fromJson(responseString, new TypeToken<List<Card>>() {
                    }.getType());
                    // Clearing first keeps a repeated load from stacking duplicate cards.
                    card_ll.removeAllViews();
                    loadCardViews();
                } catch (Exception e) {
                    e.printStackTrace();
                    card_ll.setVisibility(View.GONE);
                    emp_layout.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void loadCardViews() {
        // A reply of [] parses to an empty list, which leaves card_ll visible but empty rather
        // than showing the empty view.
        if (cards == null || cards.size() <= 0) {
            return;
        }
        // Each cardkey maps to one DiscoverAddView builder; keys without a branch add no view, and
        // the order of cards in the reply is the order on screen.
        for (Card card : cards) {

            if ("CARD001".equals(card.getCardkey())) {
                View view = DiscoverAddView.getInstance().addTwoItem(getActivity(),
                        myapp, card, 3);
                // Only a card that is first on the page loses its top padding, so the page starts
                // flush with the top; the same rule applies to CARD100, CARD101 and CARD103.
                if (card_ll.getChildCount() == 0) {// 首个
                    view.setPadding(view.getPaddingLeft(), 0,
                            view.getPaddingRight(), view.getPaddingBottom());
                }
                card_ll.addView(view);
            } else if ("CARD002".equals(card.getCardkey())) {
                View view = DiscoverAddView.getInstance().addBannerView(getActivity(),
                        myapp, card, 3);
                card_ll.addView(view);
            } else if ("CARD004".equals(card.getCardkey())) {
                View view = DiscoverAddView.getInstance().addImageOneItem(getActivity(),
                        myapp, card, 3);
                card_ll.addView(view);
            } else if ("CARD005".equals(card.getCardkey())) {
                View view = DiscoverAddView.getInstance().addTopItem(getActivity(),
                        myapp, card, 3);
                card_ll.addView(view);
            } else if ("CARD008".equals(card.getCardkey())) {
                View view = DiscoverAddView.getInstance().addFourItem(getActivity(),
                        myapp, card, 3);
                card_ll.addView(view);
            } else if ("CARD010".equals(card.getCardkey())) {
                // This builder takes neither myapp nor the trailing int and returns a WebView
                // directly.
                WebView view = DiscoverAddView.getInstance().addWebView(getActivity(),
                        card);
                card_ll.addView(view);
            } else if ("CARD012".equals(card.getCardkey())) {
                // CARD012 reuses the CARD005 builder, so the two cards look the same.
                View view = DiscoverAddView.getInstance().addTopItem(getActivity(),
                        myapp, card, 3);
                card_ll.addView(view);
            } else if ("CARD014".equals(card.getCardkey())
                    || "CARD015".equals(card.getCardkey())) {
                // CARD014 and CARD015 share one builder.
                View view = DiscoverAddView.getInstance().addThreeItem(getActivity(),
                        myapp, card, 3);
                card_ll.addView(view);
            } else if ("CARD016".equals(card.getCardkey())) {
                View view = DiscoverAddView.getInstance()
                        .addImageAndTitleItem(getActivity(), myapp, card, 3);
                card_ll.addView(view);
            } else if ("CARD017".equals(card.getCardkey())) {
                View view = DiscoverAddView.getInstance()
                        .addImageAndTextItem(getActivity(), myapp, card, 3);
                card_ll.addView(view);
            } else if ("CARD018".equals(card.getCardkey())) {
                View view = DiscoverAddView.getInstance()
                        .addImageAndTopTitleView(getActivity(), myapp, card, 3);
                card_ll.addView(view);
            } else if ("CARD019".equals(card.getCardkey())) {
                View view = DiscoverAddView.getInstance().addFiveImageView(
                        getActivity(), myapp, card, 3);
                card_ll.addView(view);
            } else if ("CARD020".equals(card.getCardkey())) {
                View view = DiscoverAddView.getInstance().addSixImageView(getActivity(),
                        myapp, card, 3);
                card_ll.addView(view);
            } else if ("CARD021".equals(card.getCardkey())) {
                View view = DiscoverAddView.getInstance().add2SmallView(getActivity(),
                        myapp, card, 3);
                card_ll.addView(view);
            } else if ("CARD022".equals(card.getCardkey())) {
                View view = DiscoverAddView.getInstance().addImageAnd2SmallView(
                        getActivity(), myapp, card, 3);
                card_ll.addView(view);
            } else if ("CARD023".equals(card.getCardkey())
                    || "CARD035".equals(card.getCardkey())) {
                // CARD023 and CARD035 share the horizontal-scroll builder.
                View view = DiscoverAddView.getInstance()
                        .addImageAndHorScrollItem(getActivity(), myapp, card, 3);
                card_ll.addView(view);
            } else if ("CARD024".equals(card.getCardkey())) {
                View view = DiscoverAddView.getInstance().addViewPageItem(getActivity(),
                        myapp, card, 3);
                card_ll.addView(view);
            } else if ("CARD025".equals(card.getCardkey())) {
                View view = DiscoverAddView.getInstance().addDarenItem(getActivity(),
                        myapp, card, 3);
                card_ll.addView(view);
            } else if ("CARD026".equals(card.getCardkey())) {
                // The CARD026, CARD027 and CARD202 builders take the card without myapp.
                View view = DiscoverAddView.getInstance()
                        .addVerticalFourRow2Item(getActivity(), card, 3);
                card_ll.addView(view);
            } else if ("CARD027".equals(card.getCardkey())) {
                View view = DiscoverAddView.getInstance()
                        .addVerticalFourRowItem(getActivity(), card, 3);
                card_ll.addView(view);
            } else if ("CARD028".equals(card.getCardkey())) {
                View view = DiscoverAddView.getInstance()
                        .addHorScrollRoundItem(getActivity(), myapp, card, 3);
                card_ll.addView(view);
            } else if ("CARD029".equals(card.getCardkey())) {
                View view = DiscoverAddView.getInstance().addOneImageItem(getActivity(),
                        myapp, card, 3);
                card_ll.addView(view);
            } else if ("CARD031".equals(card.getCardkey())) {
                View view = DiscoverAddView.getInstance().addParticipareView(
                        getActivity(), myapp, card, 3);
                card_ll.addView(view);
            } else if ("CARD038".equals(card.getCardkey())) {
                View view = DiscoverAddView.getInstance().addTopicOneView(getActivity(),
                        myapp, card, 3);
                card_ll.addView(view);
            } else if ("CARD100".equals(card.getCardkey())) {
                View view = DiscoverAddView.getInstance().addTwoItemMore(getActivity(),
                        myapp, card, 3);
                // Same first-card padding rule as CARD001.
                if (card_ll.getChildCount() == 0) {// 首个
                    view.setPadding(view.getPaddingLeft(), 0,
                            view.getPaddingRight(), view.getPaddingBottom());
                }
                card_ll.addView(view);
            } else if ("CARD101".equals(card.getCardkey())) {
                View view = DiscoverAddView.getInstance().addTitleView(getActivity(),
                        myapp, card, 3);
                // Same first-card padding rule as CARD001.
                if (card_ll.getChildCount() == 0) {// 首个
                    view.setPadding(view.getPaddingLeft(), 0,
                            view.getPaddingRight(), view.getPaddingBottom());
                }
                card_ll.addView(view);
            } else if ("CARD102".equals(card.getCardkey())) {
                View view = DiscoverAddView.getInstance().addBannerView53(getActivity(),
                        myapp, card, 3);
                card_ll.addView(view);
            } else if ("CARD103".equals(card.getCardkey())) {
                View view = DiscoverAddView.getInstance().addLineView(getActivity(),
                        myapp, card, 3);
                // Same first-card padding rule as CARD001.
                if (card_ll.getChildCount() == 0) {// 首个
                    view.setPadding(view.getPaddingLeft(), 0,
                            view.getPaddingRight(), view.getPaddingBottom());
                }
                card_ll.addView(view);
            } else if ("CARD104".equals(card.getCardkey())) {
                View view = DiscoverAddView.getInstance().addFourView(getActivity(),
                        myapp, card, 3);
                card_ll.addView(view);
            } else if ("CARD202".equals(card.getCardkey())) {
                // Last recognised key; any key not matched above falls through the chain and adds
                // nothing.
                View view = DiscoverAddView.getInstance()
                        .addVerticalThreeRowItem(getActivity(), card, 3);
                card_ll.addView(view);
            }

        }
    }

    @Override
    public String getFragmentName() {
        return "TabChildFragment";
    }
}
