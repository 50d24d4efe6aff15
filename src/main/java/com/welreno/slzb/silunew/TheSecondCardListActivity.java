/*
 * Shows a titled screen of content cards fetched from the server. onCreate reads the title and
 * page key from the Intent, then initView sets the title, hides the cart button and calls
 * loadTopData. loadTopData posts the page key, profile and session values with a time-based token;
 * on success Gson parses the body into the cards field, and loadTopViewData turns each card into a
 * view through DiscoverAddView, picked by its cardkey, and appends it to card_ll. Each processed
 * reply leaves exactly one of card_ll and emp_layout visible.
 */
package com.welreno.slzb.silunew;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welreno.slzb.R;
import com.welreno.slzb.dataobject.Card;
import com.welreno.slzb.util.Constants;
import com.welreno.slzb.util.SurveyFinalActivity;
import com.welreno.slzb.util.WxhAsyncHttpClient;
import com.welreno.slzb.util.storage.DiscoverAddView;
import com.welreno.slzb.wxapi.MD5Util;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Type;
import java.util.Date;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

import org.apache.http.Header;

public class TheSecondCardListActivity extends SurveyFinalActivity {

    /**
     * Receives one view per recognised card, in list order.
     */
    @ViewInject(id = R.id.card_ll)
    LinearLayout card_ll;

    @Override
    public String getActivityName() {
        return "TheSecondCardListActivity";
    }

    /**
     * Sent as vispage; taken from the "cardpage" extra and left empty when that extra is absent.
     */
    private String vispage = "";

    @ViewInject(id = R.id.cart_btn)
    ImageView cart_btn;

    /**
     * Shown in place of card_ll when the reply is empty, unparsable or an empty list.
     */
    @ViewInject(id = R.id.emp_layout)
    LinearLayout emp_layout;

    @ViewInject(id = R.id.head_title_txt)
    TextView head_title_txt;

    /**
     * Title text; stays null when the "name" extra is missing.
     */
    private String name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {// Call the superclass implementation:
        super.onCreate(savedInstanceState);

        // Inflate the layout defined in xml

        setContentView(R.layout.second_page_view);

        Intent intent = getIntent();
        if (intent.hasExtra("name")) {
            name = intent.getStringExtra("name");
        }
        if (intent.hasExtra("cardpage")) {
            vispage = intent.getStringExtra("cardpage");
        }

        initView();


    }

    /**
     * Set by onSuccess from the parsed reply and read only by loadTopViewData.
     */
    private List<Card> cards;

    @Override
    public void onDestroy() {
        // Unregisters this activity from the default EventBus before the base class tears down.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    public void initView() {
        head_title_txt.setText(name);
        cart_btn.setVisibility(View.GONE);

        // The card request starts as soon as the header is set; the body stays as laid out until
        // the reply arrives.
        loadTopData();
    }

    private void loadTopData() {
        try {
            // Each request carries the page key, the profile and grade ids and the session from
            // myapp, plus a fixed versionno of 21.
            String reqUrl = myapp.getIpaddress3() + "/customize/control/getCardInfoList";
            RequestParams params = new RequestParams();
            params.put("vispage",vispage);
            params.put("pfid", myapp.getPfprofileId());
            params.put("sessionId", myapp.getSessionId());
            params.put("versionno", "21");
            params.put("fashiongradeid", myapp.getFashiongradeid());
            params.put("profilegradeid", myapp.getGradeid());

            // One timestamp feeds both the token and the timestamp field, so both sent values come
            // from the same number; e.g. time 12345 is hashed with the sign code and also sent as
            // "12345".
            long time = new Date().getTime();
            params.add("wxhtoken", MD5Util.getWxhToken(Constants.getSignCode(), String.valueOf(time)));
            params.add("timestamp", String.valueOf(time));

            WxhAsyncHttpClient.post(reqUrl, params, new TextHttpResponseHandler() {

                @Override
                public void onStart() {
                    super.onStart();

                    // The progress dialog opens when the request starts and is hidden at the top
                    // of onSuccess.
                    showProgressDialog();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers,
                                      String responseString, Throwable throwable) {

                    // Failures go to the base class handler; the card and empty views are not
                    // changed here.
                    requestOnFailure();

                }

                @Override
                public void onSuccess(int statusCode, Header[] headers,
                                      String responseString) {

                    try {
                        hideProgressDialog();

                        // An empty body or "{}" means no cards: the empty layout shows and parsing
                        // is skipped.
                        if (TextUtils.isEmpty(responseString)
                                || "{}".equals(responseString)) {
                            card_ll.setVisibility(View.GONE);
                            emp_layout.setVisibility(View.VISIBLE);
                            return;
                        }
                        card_ll.setVisibility(View.VISIBLE);
                        emp_layout.setVisibility(View.GONE);
                        Gson gson = new Gson();

                        // TypeToken keeps the generic element type so Gson builds Card objects;
                        // the body must be a JSON array, and any other shape throws, which the
                        // catch below turns into the empty layout.
                        Type cardListType = new TypeToken<List<Card>>() {
                        }.getType();
                        cards = gson.fromJson(responseString,
                                cardListType);
                        // Clears views from any earlier load so cards are not appended twice.
                        card_ll.removeAllViews();
                        // 装载首页数据
                        loadTopViewData();

                    } catch (Exception e) {
                        // Any parse or view-building error, including one thrown inside
                        // loadTopViewData, falls back to the empty layout.
                        e.printStackTrace();
                        card_ll.setVisibility(View.GONE);
                        emp_layout.setVisibility(View.VISIBLE);
                    }
                }

            });
        } catch (Exception e) {
            // Only errors while building the request land here; they are printed and nothing is
            // shown.
            e.printStackTrace();
        }
    }

    private void loadTopViewData() {

        // A null or empty list hides card_ll and shows the empty layout instead.
        if (cards == null || cards.size() <= 0) {
            card_ll.setVisibility(View.GONE);
            emp_layout.setVisibility(View.VISIBLE);
            return;
        }
        // Each cardkey maps to one DiscoverAddView builder and keys with no branch add nothing;
        // some keys share a builder: CARD005 and CARD012 use addTopItem, CARD014/015 use
        // addThreeItem, CARD023/035 use addImageAndHorScrollItem.
        for (Card card : cards) {

            if ("CARD001".equals(card.getCardkey())) {
                View view = DiscoverAddView.getInstance().addTwoItem(this,
                        myapp, card, 4);
                // When this is the first view in card_ll its top padding is set to 0, other
                // paddings kept; only CARD001, CARD100, CARD101 and CARD103 do this.
                if (card_ll.getChildCount() == 0) {// 首个

                    view.setPadding(view.getPaddingLeft(), 0,
                            view.getPaddingRight(), view.getPaddingBottom());
                }
                card_ll.addView(view);
            } else if ("CARD002".equals(card.getCardkey())) {
                View view = DiscoverAddView.getInstance().addBannerView(this,
                        myapp, card, 4);
                card_ll.addView(view);
            } else if ("CARD004".equals(card.getCardkey())) {
                View view = DiscoverAddView.getInstance().addImageOneItem(this,
                        myapp, card, 4);
                card_ll.addView(view);
            } else if ("CARD005".equals(card.getCardkey())) {
                View view = DiscoverAddView.getInstance().addTopItem(this,
                        myapp, card, 4);
                card_ll.addView(view);
            } else if ("CARD008".equals(card.getCardkey())) {
                View view = DiscoverAddView.getInstance().addFourItem(this,
                        myapp, card, 4);
                card_ll.addView(view);
            } else if ("CARD010".equals(card.getCardkey())) {
                // This builder takes no myapp or trailing number and returns a WebView, added like
                // the others.
                WebView view = DiscoverAddView.getInstance().addWebView(this,
                        card);
                card_ll.addView(view);
            } else if ("CARD012".equals(card.getCardkey())) {
                View view = DiscoverAddView.getInstance().addTopItem(this,
                        myapp, card, 4);
                card_ll.addView(view);
            } else if ("CARD014".equals(card.getCardkey())
                    || "CARD015".equals(card.getCardkey())) {
                View view = DiscoverAddView.getInstance().addThreeItem(this,
                        myapp, card, 4);
                card_ll.addView(view);
            } else if ("CARD016".equals(card.getCardkey())) {
                View view = DiscoverAddView.getInstance()
                        .addImageAndTitleItem(this, myapp, card, 4);
                card_ll.addView(view);
            } else if ("CARD017".equals(card.getCardkey())) {
                View view = DiscoverAddView.getInstance()
                        .addImageAndTextItem(this, myapp, card, 4);
                card_ll.addView(view);
            } else if ("CARD018".equals(card.getCardkey())) {
                View view = DiscoverAddView.getInstance()
                        .addImageAndTopTitleView(this, myapp, card, 4);
                card_ll.addView(view);
            } else if ("CARD019".equals(card.getCardkey())) {
                View view = DiscoverAddView.getInstance().addFiveImageView(
                        this, myapp, card, 4);
                card_ll.addView(view);
            } else if ("CARD020".equals(card.getCardkey())) {
                View view = DiscoverAddView.getInstance().addSixImageView(this,
                        myapp, card, 4);
                card_ll.addView(view);
            } else if ("CARD021".equals(card.getCardkey())) {
                View view = DiscoverAddView.getInstance().add2SmallView(this,
                        myapp, card, 4);
                card_ll.addView(view);
            } else if ("CARD022".equals(card.getCardkey())) {
                View view = DiscoverAddView.getInstance().addImageAnd2SmallView(
                        this, myapp, card, 4);
                card_ll.addView(view);
            } else if ("CARD023".equals(card.getCardkey())
                    || "CARD035".equals(card.getCardkey())) {
                View view = DiscoverAddView.getInstance()
                        .addImageAndHorScrollItem(this, myapp, card, 4);
                card_ll.addView(view);
            } else if ("CARD024".equals(card.getCardkey())) {
                View view = DiscoverAddView.getInstance().addViewPageItem(this,
                        myapp, card, 4);
                card_ll.addView(view);
            } else if ("CARD025".equals(card.getCardkey())) {
                View view = DiscoverAddView.getInstance().addDarenItem(this,
                        myapp, card, 4);
                card_ll.addView(view);
            } else if ("CARD026".equals(card.getCardkey())) {
                // CARD026, CARD027 and CARD202 builders take the context, card and number without
                // myapp.
                View view = DiscoverAddView.getInstance()
                        .addVerticalFourRow2Item(this, card, 4);
                card_ll.addView(view);
            } else if ("CARD027".equals(card.getCardkey())) {
                View view = DiscoverAddView.getInstance()
                        .addVerticalFourRowItem(this, card, 4);
                card_ll.addView(view);
            } else if ("CARD028".equals(card.getCardkey())) {
                View view = DiscoverAddView.getInstance()
                        .addHorScrollRoundItem(this, myapp, card, 4);
                card_ll.addView(view);
            } else if ("CARD029".equals(card.getCardkey())) {
                View view = DiscoverAddView.getInstance().addOneImageItem(this,
                        myapp, card, 4);
                card_ll.addView(view);
            } else if ("CARD031".equals(card.getCardkey())) {
                View view = DiscoverAddView.getInstance().addParticipareView(
                        this, myapp, card, 4);
                card_ll.addView(view);
            } else if ("CARD038".equals(card.getCardkey())) {
                // CARD038 passes 2 as the last argument where most cards pass 4.
                View view = DiscoverAddView.getInstance().addTopicOneView(this,
                        myapp, card, 2);
                card_ll.addView(view);
            } else if ("CARD100".equals(card.getCardkey())) {
                // The CARD1xx keys pass 3 as the last argument.
                View view = DiscoverAddView.getInstance().addTwoItemMore(this,
                        myapp, card, 3);
                if (card_ll.getChildCount() == 0) {// 首个

                    view.setPadding(view.getPaddingLeft(), 0,
                            view.getPaddingRight(), view.getPaddingBottom());
                }
                card_ll.addView(view);
            } else if ("CARD101".equals(card.getCardkey())) {
                View view = DiscoverAddView.getInstance().addTitleView(this,
                        myapp, card, 3);
                if (card_ll.getChildCount() == 0) {// 首个

                    view.setPadding(view.getPaddingLeft(), 0,
                            view.getPaddingRight(), view.getPaddingBottom());
                }
                card_ll.addView(view);
            } else if ("CARD102".equals(card.getCardkey())) {
                View view = DiscoverAddView.getInstance().addBannerView53(this,
                        myapp, card, 3);
                card_ll.addView(view);
            } else if ("CARD103".equals(card.getCardkey())) {
                View view = DiscoverAddView.getInstance().addLineView(this,
                        myapp, card, 3);
                if (card_ll.getChildCount() == 0) {// 首个

                    view.setPadding(view.getPaddingLeft(), 0,
                            view.getPaddingRight(), view.getPaddingBottom());
                }
                card_ll.addView(view);
            } else if ("CARD104".equals(card.getCardkey())) {
                View view = DiscoverAddView.getInstance().addFourView(this,
                        myapp, card, 3);
                card_ll.addView(view);
            } else if ("CARD202".equals(card.getCardkey())) {
                View view = DiscoverAddView.getInstance()
                        .addVerticalThreeRowItem(this, card, 4);
                card_ll.addView(view);
            }

        }
    }
}
