/*
 * Shows recommended profiles as a swipeable card stack with one progress dot per profile, then
 * moves the user on once every real card has been swiped. loadData fetches the profiles, pads the
 * list and calls loadView, which builds the dots and shows a hint dialog after a short delay. The
 * fling listener removes the top card, counts removals in removeSize and passes that count to
 * changeDotImage. changeDotImage marks the matching dot as liked or unliked and records liked
 * pfids in mPkidlist. When the count reaches mDotSize, a screen with no likes shows a tip dialog
 * that ends it, while any likes start RecommentKolActivity with them.
 */
package com.welreno.slzb;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.welreno.slzb.adapter.RecommentCardsAdapter;
import com.welreno.slzb.dataobject.DarenObj;
import com.welreno.slzb.util.SurveyFinalActivity;
import com.welreno.slzb.util.WxhAsyncHttpClient;
import com.welreno.slzb.util.dialog.PopupScollDialog;
import com.welreno.slzb.util.dialog.PopupTipDialog;
import com.welreno.slzb.util.flingswipe.SwipeFlingAdapterView;
import com.welreno.slzb.util.gosn.GsonUtils;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecommentCardsActivity extends SurveyFinalActivity {

    private SwipeFlingAdapterView mCardStack;
    private LinearLayout mDotLayout;
    /**
     * Number of real profiles, and so of dots; it is 6 only until a non-empty response replaces
     * it.
     */
    private int mDotSize = 6;
    /**
     * One dot view per real profile, in card order; changeDotImage reads it with a 1-based index.
     */
    private List<ImageView> mDotList = new ArrayList<>();
    private RecommentCardsAdapter mCardAdapter;
    /**
     * Shared with the adapter, so changes here appear in the stack after notifyDataSetChanged.
     */
    private List<DarenObj> mData = new ArrayList<>();
    private PopupScollDialog mScrollDialog;
    private PopupTipDialog mTipDialog;
    /**
     * Set once the hint dialog has been shown, so loadView never schedules it a second time.
     */
    private boolean isShown;
    /**
     * pfids of right-swiped profiles in swipe order; empty pfids are not stored.
     */
    private List<String> mPkidlist = new ArrayList<>();
    private LinearLayout empty_ll;
    private FrameLayout framelayout;
    /**
     * Count of cards removed from the top so far; it is the dot position handed to changeDotImage.
     */
    private int removeSize = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recomment_cards_activity);
        initView();
    }

    private void initView() {
        mCardStack = (SwipeFlingAdapterView) findViewById(R.id.container);
        mDotLayout = (LinearLayout) findViewById(R.id.dots_container);
        empty_ll = (LinearLayout) findViewById(R.id.empty_ll);
        framelayout = (FrameLayout) findViewById(R.id.framelayout);

        // The adapter gets the same list object that loadData fills later, so it starts empty and
        // is refreshed through notifyDataSetChanged.
        mCardAdapter = new RecommentCardsAdapter(RecommentCardsActivity.this, mData);
        mCardStack.setAdapter(mCardAdapter);

        // The request is asynchronous, so the fling listener below is in place before any data
        // arrives.
        loadData();

        mCardStack.setFlingListener(new SwipeFlingAdapterView.onFlingListener() {
            @Override
            public void removeFirstObjectInAdapter() {
                // Dropping the head keeps the next card at position 0, while removeSize keeps the
                // running total; after three swipes it is 3.
                mData.remove(0);
                removeSize++;

                mCardAdapter.notifyDataSetChanged();

            }

            @Override
            public void onLeftCardExit(Object dataObject) {
                // removeSize is passed as a 1-based dot position, so a value of 1 colours the
                // first dot.
                changeDotImage(removeSize, "left", (DarenObj) dataObject);
            }

            @Override
            public void onRightCardExit(Object dataObject) {
                changeDotImage(removeSize, "right", (DarenObj) dataObject);
            }

            @Override
            public void onAdapterAboutToEmpty(int itemsInAdapter) {

            }

            @Override
            public void onScroll(float scrollProgressPercent) {
                View view = mCardStack.getSelectedView();
                if (view != null) {
                    // Negative progress fades in the right indicator and positive progress the
                    // left one; at -0.4 the right indicator gets alpha 0.4 and the left gets 0.
                    view.findViewById(R.id.item_swipe_right_indicator).setAlpha(scrollProgressPercent < 0 ? -scrollProgressPercent : 0);
                    view.findViewById(R.id.item_swipe_left_indicator).setAlpha(scrollProgressPercent > 0 ? scrollProgressPercent : 0);
                }
            }
        });

    }


    /**
     * load cards data
     */
    private void loadData() {
        String url = myapp.getIpaddress3() + "/api/social/getRecommendProfile";
        RequestParams params = new RequestParams();
        params.put("pfid", myapp.getPfprofileId());
        params.put("sessionId", myapp.getSessionId());
        params.put("tag", "onboard");

        // Posts the profile id, the session and the onboard tag; the callbacks below show and hide
        // the progress dialog around the result.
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

                    if (!TextUtils.isEmpty(responseString)) {
                        JSONObject jsons = new JSONObject(responseString);
                        JSONArray jsonarray = jsons.optJSONArray("data");
                        if (null != jsonarray && jsonarray.length() > 0) {
                            for (int i = 0; i < jsonarray.length(); i++) {
                                DarenObj comment = GsonUtils.fromJson(jsonarray
                                        .getJSONObject(i).toString(), DarenObj.class);
                                mData.add(comment);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // This check runs even after a JSONException, so profiles parsed before a bad
                // entry are still shown.
                if (mData.size() > 0) {
                    // mDotSize is taken before padding, so the dots and the finish check count
                    // only real profiles: 5 profiles give 5 dots but 8 list entries.
                    mDotSize = mData.size();
                    DarenObj darenObj = mData.get(0);
                    // After the real profiles, the list gets a copy of the first profile and two
                    // empty DarenObj entries.
                    mData.add(darenObj);
                    mData.add(new DarenObj());
                    mData.add(new DarenObj());

                    mCardAdapter.notifyDataSetChanged();
                    loadView();
                }else {
                    // With no profiles, the stack is hidden and the empty layout is shown instead;
                    // no dots or hint dialog are created.
                    framelayout.setVisibility(View.GONE);
                    empty_ll.setVisibility(View.VISIBLE);
                }

            }
        });
    }


    private void loadView() {
        for (int i = 0; i < mDotSize; i++) {
            ImageView imageView = new ImageView(this);
            imageView.setBackgroundResource(R.mipmap.im_onboarding_dot_default);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // These margins are raw pixels, 8 on each side of every dot.
            params.leftMargin = 8;
            params.rightMargin = 8;
            mDotList.add(imageView);
            mDotLayout.addView(imageView, params);
        }

        /**
         * show the cued dialog
         */
        if (mScrollDialog == null) {
            mScrollDialog = new PopupScollDialog(this, R.style.MyTipDialogStyle);
        }
        // Cancelling the hint dialog closes the whole screen.
        mScrollDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                finish();
            }
        });
        if (!mScrollDialog.isShowing() && !isShown) {
            // After the 500 ms delay, isFinishing is checked so that the dialog is not shown on a
            // closing activity.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!RecommentCardsActivity.this.isFinishing()) {
                        mScrollDialog.show();
                        isShown = true;
                    }
                }
            }, 500);
        }

    }


    @Override
    protected void onStart() {
        super.onStart();
    }

    public void openOtherActivity(View view) {
        // Leaves the screen without passing on any liked profiles.
        finish();
    }


    /**
     * 改变图片以及交互
     *
     * @param index
     * @param tag
     * @param dao
     */
    private void changeDotImage(int index, String tag, DarenObj dao) {
        // Swipes past the last dot, such as the padded cards, change nothing; index is 1-based, so
        // index equal to mDotSize maps to the last dot.
        if (index > mDotList.size()) {
            return;
        }

        if ("left".equals(tag)) { //左滑
            mDotList.get(index - 1).setBackgroundResource(R.mipmap.im_onboarding_dot_unlike);
        } else {//右滑
            mDotList.get(index - 1).setBackgroundResource(R.mipmap.im_onboarding_dot_like);
            //get the list later uses
            String pfid = dao.getPfid();
            if (!TextUtils.isEmpty(pfid)) {
                mPkidlist.add(pfid);
            }
        }


        // Both branches fire only on the swipe whose index equals mDotSize, which is the last real
        // profile.
        if (mPkidlist.size() == 0 && index == mDotSize) {
            // Without any likes, a tip dialog is shown; both its next callback and its dismissal
            // finish this screen.
            mTipDialog = new PopupTipDialog(RecommentCardsActivity.this, R.style.MyPayDialog, "apponboard");
            mTipDialog.setPopupTipDialogCallBack(new PopupTipDialog.PopupTipDialogCallBack() {
                @Override
                public void jumpToNext() {
                    finish();
                }
            });
            mTipDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    finish();
                }
            });
            mTipDialog.show();

        } else if (mPkidlist.size() > 0 && index == mDotSize) {
            // Liked pfids are joined with a trailing comma, so p1 and p3 give "p1,p3,".
            StringBuffer sb = new StringBuffer();
            for (String s : mPkidlist) {
                sb.append(s + ",");
            }
            Intent intent = new Intent(RecommentCardsActivity.this, RecommentKolActivity.class);
            intent.putExtra("recompkid", sb.toString());
            // With the apponboard tag, the next screen changes its button text and finishes when
            // the user moves on.
            intent.putExtra("tag", "apponboard");
            startActivity(intent);
            finish();
        }
    }


    /**
     * 确认按钮
     *
     * @param su
     */
    public void saveUserInfoData(final String su) {
        // Posts the label value su to the profile update endpoint; on a msg of "succ" it opens
        // RecommentKolActivity with su as labelarray and the liked pfids, without the apponboard
        // tag.
        String url = myapp.getIpaddress3() + "/customize/control/updateProfileInfo";
        RequestParams params = new RequestParams();
        params.put("sessionId", myapp.getSessionId());
        params.put("pfid", myapp.getPfprofileId());
        params.put("tag", "lable");
        params.put("value", su);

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
                    JSONObject object = new JSONObject(responseString);
                    // getString throws if msg is absent, and the Exception catch then leaves the
                    // screen open with no message.
                    String resultMsg = object.getString("msg");
                    if (resultMsg.equals("succ")) {
                        StringBuffer sb = new StringBuffer();
                        if (mPkidlist.size() > 0) {
                            for (String s : mPkidlist) {
                                sb.append(s + ",");
                            }
                        }

                        Intent intent = new Intent(RecommentCardsActivity.this, RecommentKolActivity.class);
                        intent.putExtra("labelarray", su);
                        intent.putExtra("recompkid", sb.toString());
                        startActivity(intent);
                        finish();
                    } else {
                        makeText("请求失败");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    public void onClikeLeft(View view) {
        // The button does nothing while no cards are loaded; otherwise it flings the top card the
        // same way a swipe does, through the same listener.
        if (mData.size() == 0) {
            return;
        }
        mCardStack.getTopCardListener().selectLeft();
    }

    public void onClikeRight(View view) {
        // Same guard as the left button, for a right fling.
        if (mData.size() == 0) {
            return;
        }
        mCardStack.getTopCardListener().selectRight();
    }

    @Override
    public String getActivityName() {
        return "RecommentCardsActivity";
    }

}
