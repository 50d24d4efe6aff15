/*
 * Shows a topic's posts as a pull-to-refresh list under a topic header, loading pages from the
 * server into the list that backs the adapter and reacting to item actions that arrive as EventBus
 * events. onCreate reads the topic's settings from Intent extras. initViews then builds the title
 * bar and calls loadListView, which builds the header, attaches the adapter to dlist and requests
 * page 1. After that, scroll, refresh and last-item callbacks drive further page requests through
 * current_page, hasMoreData and isLoadingMore. Item actions such as like, follow, comment, delete
 * and save-image are routed by event tag to methods that post to the server and then either update
 * dlist in place or reload from page 1. A separate chain fetches a purchase form, fills it from a
 * post and a discussion record and publishes it as a new post, while checkTask schedules task
 * prompts from the posts' form data.
 */
package com.welreno.slzb.Topic;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welreno.slzb.R;
import com.welreno.slzb.adapter.TopicForPostListAdapter;
import com.welreno.slzb.dataobject.Dicussrecordlist;
import com.welreno.slzb.dataobject.FormGoods;
import com.welreno.slzb.dataobject.FormMataData;
import com.welreno.slzb.dataobject.FormMetaAttributes;
import com.welreno.slzb.dataobject.HomeAttention;
import com.welreno.slzb.dataobject.Picmlist;
import com.welreno.slzb.dataobject.ProductInfo;
import com.welreno.slzb.html.HtmlWebViewActivity;
import com.welreno.slzb.message.ChatDetailedActivity;
import com.welreno.slzb.product.ImageTextDetailedActivity;
import com.welreno.slzb.product.PostCommentActivity;
import com.welreno.slzb.product.ProductDetailedActivity;
import com.welreno.slzb.publish.PublishViewActivity;
import com.welreno.slzb.pullToRefreshList.PullToRefreshBase;
import com.welreno.slzb.pullToRefreshList.PullToRefreshPinnedListView;
import com.welreno.slzb.util.widget.STGVImageView;
import com.welreno.slzb.search.SearchMainActivity;
import com.welreno.slzb.user.UserInfoMainActivity;
import com.welreno.slzb.util.FormatUtils;
import com.welreno.slzb.util.SPUtils;
import com.welreno.slzb.util.SurveyFinalActivity;
import com.welreno.slzb.util.UIUtils;
import com.welreno.slzb.util.UmengUtils;
import com.welreno.slzb.util.WxhAsyncHttpClient;
import com.welreno.slzb.util.dialog.AddCommentWindow;
import com.welreno.slzb.util.dialog.Exit;
import com.welreno.slzb.util.dialog.PushTaskFragment;
import com.welreno.slzb.util.event.Event;
import com.welreno.slzb.util.gosn.GsonUtils;
import com.welreno.slzb.util.image.DisplayUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *  话题列表帖子
 */

public class TopicForPostListActivity extends SurveyFinalActivity
{
    private Activity mActivity;

    public SharedPreferences share;

    /**
     * Pull-to-refresh wrapper; the real ListView comes from getRefreshableView(), and that is
     * where the header, footer, adapter and cache hint are set.
     */
    private PullToRefreshPinnedListView dataListView;

    /**
     * Adapter built on dlist itself, so changes to dlist appear on screen only after
     * notifyDataSetChanged is called on it.
     */
    private TopicForPostListAdapter chatHistoryAdapterPinnedPull;

    private ImageView button_top;

    /**
     * Posts currently shown, shared by reference with the adapter; the positions carried by like,
     * delete and user-info events index into this list.
     */
    private List<HomeAttention> dlist = new ArrayList<>();

    /**
     * One-based page number sent as the page parameter; it is set back to 1 before a reload and
     * incremented by the last-item listener for the next page.
     */
    private int current_page = 1;

    private ProgressBar foot_pb;

    private TextView foot_txt;

    private View footerView;

    /**
     * Set true after any non-empty page and false after an empty one; together with isLoadingMore
     * it decides whether reaching the last item requests another page.
     */
    private boolean hasMoreData;

    private boolean mHasRequestedMore;

    /**
     * Prevents asking for the same next page twice: it is set when a load-more starts and cleared
     * when that request's response or failure arrives.
     */
    private boolean isLoadingMore;

    private LinearLayout hread_layout;

    private ImageView cart_btn, search_iv, logo;

    private TextView follow_title_txt;

    /**
     * Animator that shrinks the stretched logo back; reset() does not start a new one while this
     * one is still running.
     */
    private ObjectAnimator oa;

    /**
     * isTouchOne marks that startY was already taken for the current gesture; isBig marks that the
     * gesture dragged downward and needs a reset on release.
     */
    private boolean isTouchOne, isBig;

    private LinearLayout ll_main_layout;

    /**
     * Offset of the top visible child, recorded by the scroll listener once the list has scrolled
     * past its second item.
     */
    private int scollHeight;

    private AddCommentWindow addCommentWindow;

    /**
     * Post id and author id captured from an addComment event and read later by pustCommentData
     * when the comment is sent.
     */
    private String commentPkid, commentPfid;

    /**
     * Y position of the first move event of the current drag; the drag distance is measured from
     * here.
     */
    private float startY = 0;

    /**
     * Last downward drag offset in pixels, kept so that reset() animates back from the same
     * stretch that setT last applied.
     */
    private float distance = 0;

    private static final String TAG = "TopicForPostListActivity";

    /**
     * Topic filter sent with the feed request; a tapped topic title from the adapter replaces it,
     * and it is passed as the topic to the publish screen.
     */
    private String filtertag;

    private String topicname;

    private String formtype;

    /**
     * Title shown in the bar and header; it comes from topicname and is then overwritten by the
     * title extra when formtype is present.
     */
    private String topicshow_title;

    private String remarks;

    private String imgurl;

    private String bimgurl;

    private String link;

    private String desc;

    /**
     * Header inflated from topic_head; its child views are looked up and filled even when the
     * header is not added to the list.
     */
    private View hreadView;

    private LinearLayout topic_head;

    private RelativeLayout topic_head_img;

    private STGVImageView topic_head_bgimg;

    private STGVImageView topic_head_headimg;

    private TextView topic_head_title;

    private TextView topic_head_num;

    private TextView topic_head_daoyu;

    private LinearLayout topic_head_publish;

    private TextView topic_head_link;

    /**
     * Form data passed on unchanged to the publish screen opened from the header.
     */
    private FormMataData topictemp;

    private String btnimg;

    private SimpleDraweeView topic_head_publish_img;

    /**
     * Comma-separated roles allowed to see the publish button image; loadListView matches them
     * against the user's role string.
     */
    private String roletype;

    /**
     * Optional feed tag; when present it is sent with each AddItemToContainer(boolean) request and
     * the topic header is left out of the list.
     */
    private String tag;

    /**
     * When non-empty, this replaces the computed title in the bar.
     */
    private String jumppagetitle;

    /**
     * Main-thread handler for the title bar: what 0 turns it into a solid white bar with icons,
     * and what 1 fades its background by a scroll offset carried in obj.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Shows the logo, cart and search icons and sets the background to the white color
                // resource at full opacity.
                case 0:
                    logo.setVisibility(View.VISIBLE);
                    cart_btn.setVisibility(View.VISIBLE);
                    search_iv.setVisibility(View.VISIBLE);
                    hread_layout.getBackground().setAlpha(255);
                    hread_layout.setBackgroundResource(R.color.white);
                    hread_layout.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    // 根据滚动距离计算标题栏透明度
                    int scrollY = (Integer) msg.obj;
                    // Clamps scrollY to the range 0 to the first-row height and scales it to
                    // 0..255. For example, height 400 and scrollY 100 give 100/400*255 = 63.75,
                    // cast to 63, while scrollY 600 clamps to 400 and gives 255. When
                    // getFirstHeight() returns 0 the float division is 0/0, which is NaN and casts
                    // to 0.
                    int alpha = (int) ((float) Math.min(Math.max(scrollY, 0), getFirstHeight()) / getFirstHeight() * 255);
                    // Any alpha above 0 shows the icons; at 0 they are hidden and the background
                    // is fully transparent, but the bar itself stays visible in both cases.
                    if (alpha > 0) {
                        logo.setVisibility(View.VISIBLE);
                        cart_btn.setVisibility(View.VISIBLE);
                        search_iv.setVisibility(View.VISIBLE);
                        hread_layout.getBackground().setAlpha(alpha);
                    } else {
                        logo.setVisibility(View.GONE);
                        cart_btn.setVisibility(View.GONE);
                        search_iv.setVisibility(View.GONE);
                        hread_layout.getBackground().setAlpha(0);
                    }
                    hread_layout.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
        }
    };


    public static TopicForPostListActivity newInstance() {
        TopicForPostListActivity fragment = new TopicForPostListActivity();
        return fragment;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.follow_fragment);
        // Registers the onEventMainThread methods below; the matching unregister is in onDestroy,
        // and the two must stay paired or the bus keeps a reference to a destroyed activity.
        EventBus.getDefault().register(this);

        Intent intent1 = this.getIntent();
        // Each extra is read only when present, so a missing one leaves its field null.
        if (intent1.hasExtra("filtertag")) filtertag = intent1.getStringExtra("filtertag");
        if (intent1.hasExtra("topicname")) {
            topicname = intent1.getStringExtra("topicname");
            topicshow_title = topicname;
        }
        // Order matters here: this branch runs after the topicname branch, so when both extras
        // exist the title extra wins for the displayed title.
        if (intent1.hasExtra("formtype")) {
            formtype = intent1.getStringExtra("formtype");
            topicshow_title = intent1.getStringExtra("title");
        }
        if (intent1.hasExtra("remarks")) remarks = intent1.getStringExtra("remarks");
        if (intent1.hasExtra("imgurl")) imgurl = intent1.getStringExtra("imgurl");
        if (intent1.hasExtra("bimgurl")) bimgurl = intent1.getStringExtra("bimgurl");
        if (intent1.hasExtra("link")) link = intent1.getStringExtra("link");
        if (intent1.hasExtra("desc")) desc = intent1.getStringExtra("desc");
        if (intent1.hasExtra("topictemp")) topictemp = (FormMataData) intent1.getSerializableExtra("topictemp");
        if (intent1.hasExtra("btnimg")) btnimg = intent1.getStringExtra("btnimg");
        if (intent1.hasExtra("roletype")) roletype = intent1.getStringExtra("roletype");
        if (intent1.hasExtra("tag")) tag = intent1.getStringExtra("tag");
        if (intent1.hasExtra("jumppagetitle")) {
            jumppagetitle = intent1.getStringExtra("jumppagetitle");
        }
        // initViews relies on the extras read above, because it builds the header and the first
        // feed request from them.
        initViews();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Switches the cart icon between its dotted and plain images according to the event tag; any
     * other tag is ignored.
     */
    public void onEventMainThread(Event.ShoppingCartEvent shoppingCartEvent)
    {
        String tag = shoppingCartEvent.getTag();
        if (tag.equals("ChangeCartImgRed"))
            cart_btn.setImageResource(R.mipmap.nav_car_dot);
        else if (tag.equals("ChangeCartImgBlack"))
            cart_btn.setImageResource(R.mipmap.nav_car);
    }

    /**
     * Dispatches item actions from the adapter and other screens by the event's tag string; a tag
     * not listed falls through with no effect. EventBus delivers this method on the main thread,
     * so the UI calls inside it are allowed.
     */
    public void onEventMainThread(Event.HometItemPayClickEvent hometItemPayClickEvent) {
        String tag = hometItemPayClickEvent.getTag();
        if (tag.equals("refresh")) {
            smooto();
        } else if (tag.equals("addComment")) {
            // Other subscribed screens receive the same event, so only the screen whose simple
            // class name matches the event's activity name opens the comment box.
            if (this.getClass().getSimpleName().equals(hometItemPayClickEvent.getActivityName())) {
                commentPkid = hometItemPayClickEvent.getPkid();
                commentPfid= hometItemPayClickEvent.getPfid();
                openCommentWindoView();
            }
        } else if (tag.equals("like")) {
            // The event's index is passed straight to onclickLike as a dlist position, unlike the
            // halved indexes used further down.
            onclickLike(hometItemPayClickEvent.getLiketag(), hometItemPayClickEvent.getProductid(), hometItemPayClickEvent.getPkid(), hometItemPayClickEvent.getType(), hometItemPayClickEvent.getIndex());
        } else if (tag.equals("likeRefresh")) {
            smooto();
        } else if (tag.equals("deletepost")) {
            deleteItem(hometItemPayClickEvent.getPkid());
        } else if (tag.equals("messageDetailed")) {
            openMessageDetaile(hometItemPayClickEvent.getPfid(), hometItemPayClickEvent.getUsername(), hometItemPayClickEvent.getStoreid(), hometItemPayClickEvent.getTorole(), hometItemPayClickEvent.getUserimg());
        } else if (tag.equals("follow")) {
            // Following requires a logged-in user; otherwise only a hint toast is shown.
            if (!myapp.isLogin()) {
                makeText(R.string.login_hint);
                return;
            }
            String pfid = hometItemPayClickEvent.getPfid();
            String gid = hometItemPayClickEvent.getPkid();
            followSomePerson(pfid, gid);
        } else if (tag.equals("openComment")) {
            HomeAttention homeAttention = hometItemPayClickEvent.getHomeAttention();
            openCommentMoreView(homeAttention);
        } else if (tag.equals("messageDetailed")) {
            openMessageDetaile(hometItemPayClickEvent.getPfid(), hometItemPayClickEvent.getUsername(), hometItemPayClickEvent.getStoreid(), hometItemPayClickEvent.getTorole(), hometItemPayClickEvent.getUserimg());
        } else if (tag.equals("openHeadMoreOpe")) {
            // Integer division maps the event index to a dlist position; for example, indexes 4
            // and 5 both give 2.
            int index = hometItemPayClickEvent.getIndex()/2;
            openHeadMoreOpe(index);
        } else if (tag.equals("openUserInfo")) {
            // The same halving picks the post whose author's profile is opened.
            int index = hometItemPayClickEvent.getIndex()/2;
            String pfid = dlist.get(index).getPfid();
            openUserInfoDetail(pfid);
        } else if (tag.equals("openUserInfoAt")) {
            String pfid = hometItemPayClickEvent.getPfid();
            openUserInfoDetail(pfid);
        } else if (tag.equals("openTopicShow")) {
            String topicname = hometItemPayClickEvent.getLiketag();
            openTopicShow(topicname);
        } else if (tag.equals("reservationFill")) {
            // Clears the list first, so an empty reply leaves it empty, then reloads page 1 with
            // the progress dialog shown.
            dlist.clear();
            current_page = 1;
            AddItemToContainer(true);
        } else if (tag.equals("openUserInfoByID")) {
            String pfid = hometItemPayClickEvent.getPkid();
            openUserInfoDetail(pfid);
        } else if (tag.equals("deleteItem")) {
            int index = hometItemPayClickEvent.getIndex();
            Intent intent = new Intent(this, Exit.class);
            intent.putExtra("tag", "MyInfoFramentDel");
            intent.putExtra("index", index);
            startActivity(intent);
        } else if (tag.equals("saveImg")) {
            HomeAttention indexObj = hometItemPayClickEvent.getHomeAttention();

            List<Picmlist> imageList = indexObj.getPicmlist();
            // The picture saved is the one at the app-wide curShowIndex within this post's picture
            // list, with the image address prefix joined to its relative url.
            int position = myapp.curShowIndex;
            final String bitmapPath = myapp.getImageAddress()+imageList.get(position).getImgurl();
            // Loading is asynchronous; saving happens in onLoadingComplete, and a failed or
            // cancelled load shows no message.
            ImageLoader.getInstance().loadImage(bitmapPath, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedBitmap) {
                    // saveImg returns false on any exception during the media-store insert or
                    // write, which selects the failure toast.
                    boolean issave=saveImg(getApplicationContext(), loadedBitmap);
                    if (issave)
                    {
                        makeText(getResources().getString(R.string.topic1));
                    }
                    else
                    {
                        makeText(getResources().getString(R.string.topic2));
                    }
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {

                }
            });
        } else if (tag.equals("saveMp4")) {
            HomeAttention indexObj = hometItemPayClickEvent.getHomeAttention();
            List<Picmlist> imageList = indexObj.getPicmlist();
            int position = myapp.curShowIndex;
            String videoPath = myapp.getImageAddress()+imageList.get(position).getImgurl();
         } else if (tag.equals("followUser")) {
            String gid = hometItemPayClickEvent.getPkid();
            String pfid = hometItemPayClickEvent.getPfid();
            String username = hometItemPayClickEvent.getUsername();
            followPerson(gid,pfid,username);
        }
    }

    /**
     * Deletes the post at the event's dlist index, identified by its pkid.
     */
    public void onEventMainThread(Event.MyFollowEvent myFollowEvent) {
        String tag = myFollowEvent.getTag();
        if (tag.equals("deletePublishOrLike")) {
            deleteItem(dlist.get(myFollowEvent.getIndex()).getPkid());
        }
    }

    /**
     * Follows a user. A user who is not logged in gets the registration screen instead; otherwise
     * the method posts to likefollow with tag 0 and type person and reacts to the tag in the
     * reply.
     */
    public void followPerson(final String gid, final String pfid, final String pfname) {
        try {
            if (!myapp.isLogin()) {
                openRegistView();
                return;
            }
            showProgressDialog();
            // Uses the third server address and sends the session id as a parameter rather than in
            // the path, unlike followSomePerson.
            String url = myapp.getIpaddress3() + "/customize/control/likefollow";
            RequestParams params = new RequestParams();
            params.put("sessionId", myapp.getSessionId());
            params.put("tag", "0");
            params.put("type", "person");
            params.put("userid", myapp.getPfprofileId());
            params.put("gid", gid);
            params.put("pfid", pfid);
            WxhAsyncHttpClient.post(url, params, new TextHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    try {
                        JSONObject map = new JSONObject(responseString);
                        if (mypDialog != null)
                            mypDialog.dismiss();
                        String tag = map.getString("tag");
                        // Reply tags: 0 and 1 record a follow event through UmengUtils, 1 also
                        // updates the loaded posts by that author, and 2 records an unfollow
                        // event.
                        if (tag.equals("0")) {
                            UmengUtils.onFollowPersonEvent(getApplicationContext(), pfid, pfname);
                        } else if (tag.equals("1")) {
                            // Marks all loaded posts by the followed author, not only the tapped
                            // one, so each of their rows redraws.
                            for (HomeAttention ha : dlist) {
                                if (pfid.equals(ha.getPfid())) {
                                    ha.setIffollow("0");
                                }
                            }
                            chatHistoryAdapterPinnedPull.notifyDataSetChanged();
                            UmengUtils.onFollowPersonEvent(getApplicationContext(), pfid, pfname);
                        } else if (tag.equals("2")) {
                            UmengUtils.onUnFollowPersonEvent(getApplicationContext(), pfid, pfname);
                        }
                        if (mypDialog != null)
                            mypDialog.dismiss();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    if (mypDialog != null)
                        mypDialog.dismiss();
                    makeText(R.string.request_failed);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the comment popup at the bottom of the main layout, focuses its text field and forces
     * the soft keyboard up. commentPkid and commentPfid must already have been set by the
     * addComment event.
     */
    public void openCommentWindoView() {
        try {
            addCommentWindow = new AddCommentWindow(this, itemsOnClickForAddComment,etFocusChange);
            addCommentWindow.showAtLocation(ll_main_layout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            addCommentWindow.addCommentET.requestFocus();
            addCommentWindow.addCommentET.setFocusable(true);
            InputMethodManager inputMethodManager=(InputMethodManager)this.getSystemService(Context.INPUT_METHOD_SERVICE);
            // SHOW_FORCED keeps the keyboard shown until it is hidden explicitly.
            inputMethodManager.toggleSoftInput(0,InputMethodManager.SHOW_FORCED);
            addCommentWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    addCommentWindow.dismiss();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Send button of the comment popup: blank text only shows a hint, and any other text goes to
     * pustCommentData.
     */
    private View.OnClickListener itemsOnClickForAddComment = new View.OnClickListener() {

        public void onClick(View v) {
            String content = addCommentWindow.addCommentET.getText().toString();
            if (TextUtils.isEmpty(content))
            {
                makeText(R.string.comment_cannot_be_empty);
                return;
            }
            pustCommentData(content);
        }
    };

    private View.OnFocusChangeListener etFocusChange = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
        }
    };

    /**
     * Posts the comment as a discussion on commentPkid with type pub and requires login. After any
     * reply that parses as JSON, it closes the popup and reloads the feed from page 1.
     */
    private void pustCommentData(final String content) {
        try {
            if (!myapp.isLogin()) {
                makeText(R.string.login_hint);
                return;
            }
            showProgressDialog();
            String url = myapp.getIpaddress() + "/customize/control/addDiscuss";
            RequestParams params = new RequestParams();
            params.put("sessionId", myapp.getSessionId());
            params.put("content", content);
            params.put("pkid", commentPkid);
            params.put("type", "pub");
            params.put("userid", myapp.getPfprofileId());
            params.put("pubpfid", commentPfid);
            WxhAsyncHttpClient.post(url, params, new TextHttpResponseHandler() {
                @SuppressLint("SimpleDateFormat")
                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    try {
                        if (mypDialog != null)
                            mypDialog.dismiss();
                        JSONObject jsonobj = new JSONObject(responseString);
                        if(jsonobj.equals("error"))
                        {
                        }
                        else
                        {
                        }
                        addCommentWindow.dismiss();
                        dlist.clear();
                        current_page = 1;
                        AddItemToContainer(true);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    if (mypDialog != null)
                        mypDialog.dismiss();
                    makeText(R.string.request_failed);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads one page of the topic feed into dlist. With isSync true the progress dialog is always
     * shown; with false it is shown only for page 1, so load-more pages rely on the list footer
     * instead.
     */
    private void AddItemToContainer(boolean isSync) {
        try {
            if (isSync) {
                showProgressDialog();
            } else {
                if (current_page == 1) {
                    showProgressDialog();
                }
            }
            String url = myapp.getIpaddress() + "/customize/control/getMobHomeInfomation";
            RequestParams params = new RequestParams();
            params.put("sessionId", myapp.getSessionId());
            params.put("pfid", myapp.getPfprofileId());
            params.put("page", String.valueOf(current_page));
            // Optional filters are added only when non-empty; with none of them the server
            // receives just the session, user and page.
            if (! TextUtils.isEmpty(tag))
            {
                params.put("tag", tag);
            }
            if (filtertag!=null&&!filtertag.equals(""))
                params.put("filtertag", filtertag);
            if (formtype!=null&&!formtype.equals(""))
                params.put("formtype", formtype);
            WxhAsyncHttpClient.post(url, params, new TextHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    try {
                        isLoadingMore = false;
                        JSONObject jsonObject = new JSONObject(responseString);
                        JSONArray jsonobj = jsonObject.getJSONArray("data");
                        if (jsonobj != null && jsonobj.length() > 0) {
                            // Page 1 replaces the list and later pages append to it. The clear
                            // happens only when the reply has data, so an empty page-1 reply keeps
                            // the old rows.
                            if (current_page == 1) {
                                dlist.clear();
                            }

                            List<HomeAttention> ht = new ArrayList<>();
                            for (int i = 0; i < jsonobj.length(); i++) {
                                // An empty string under formdata is turned into null before
                                // parsing, so Gson gets null rather than an empty string for that
                                // field.
                                String strresult = jsonobj.get(i).toString().replace("\"formdata\":\"\"","\"formdata\":null");
                                HomeAttention mProduct = GsonUtils.fromJson(strresult, HomeAttention.class);
                                mProduct.setTag("1");
                                if (mProduct != null) {
                                    ht.add(mProduct);
                                }
                            }
                            dlist.addAll(ht);
                            // Any non-empty page counts as having more, so the end of the feed is
                            // found only when a later request returns no items.
                            hasMoreData = true;
                            chatHistoryAdapterPinnedPull.notifyDataSetChanged();

                        } else {
                            // An empty page stops further load-more requests and hides the footer.
                            hasMoreData = false;
                            footerView.setVisibility(View.GONE);
                            foot_txt.setText(R.string.tip_no_more);
                        }
                        // The refresh indicator is stopped here on success and also in the failure
                        // callback.
                        dataListView.onRefreshComplete();
                        if (mypDialog != null) {
                            mypDialog.dismiss();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    // Failure clears the in-flight flag and stops the refresh indicator, leaving
                    // dlist as it was.
                    isLoadingMore = false;
                    dataListView.onRefreshComplete();
                    if (mypDialog != null) {
                        mypDialog.dismiss();
                    }
                    makeText(R.string.request_failed);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Scans loaded posts by other users for task forms. A pushTask post is collected as undone
     * unless this user has a discussion record on it that carries comment data. A publishTask post
     * is tracked in the publishTask preference, a JSON object mapping post pkid to a status
     * string, where new or not-complete entries are stored as undone and collected. publishTask()
     * then runs if any were collected, and delayed prompts are scheduled for undone push tasks.
     */
    private void checkTask () {
        ArrayList<HomeAttention> unDoneTaskPosts = new ArrayList<>();
        ArrayList<HomeAttention> canDoTaskPosts = new ArrayList<>();
        for (HomeAttention attention : dlist) {
            FormMataData tempData = attention.getFormmatadata();
            // Skips the user's own posts by comparing the stored profile id with each post's pfid.
            if (tempData != null && "pushTask".equals(tempData.getType()) && !myapp.getPfprofileId().equals(attention.getPfid())) {
                List<Dicussrecordlist> records = attention.getDicussrecordlist();
                // A post with no records counts as undone; a post with records is undone unless
                // one of them is from this user and has comment data.
                if (records != null && records.size()>0) {
                    boolean isdone = false;
                    for (Dicussrecordlist record : records) {
                        FormMataData recordTemp = record.getComentdata();
                        if (record != null && recordTemp != null && myapp.getPfprofileId().equals(record.getPfid())) {
                            isdone = true;
                        }
                    }
                    if (!isdone) {
                        unDoneTaskPosts.add(attention);
                    }
                } else {
                    unDoneTaskPosts.add(attention);
                }
            }

            if (tempData != null&&"publishTask".equals(tempData.getType())&&!myapp.getPfprofileId().equals(attention.getPfid())) {
                try {
                    // There are three cases. With stored {"p1":"complete"}, post p1 is left alone
                    // while a post p2 is added as undone; with no stored key at all, a new object
                    // holding only this post is saved. The remove-then-put rewrites the stored
                    // string with the updated object.
                    if (SPUtils.contains(this, "publishTask")) {
                        String publishTaskJson = SPUtils.get("publishTask", "").toString();
                        JSONObject jsonObject = new JSONObject(publishTaskJson);
                        String pkId = attention.getPkid();
                        if (jsonObject.has(pkId)) {
                            String isdone = jsonObject.getString(pkId);
                            if (!"complete".equals(isdone)) {
                                canDoTaskPosts.add(attention);
                                jsonObject.put(pkId, "undone");
                                SPUtils.remove(this, "publishTask");
                                SPUtils.put("publishTask", jsonObject.toString());
                            }
                        } else {
                            canDoTaskPosts.add(attention);
                            jsonObject.put(pkId, "undone");
                            SPUtils.remove(this, "publishTask");
                            SPUtils.put("publishTask", jsonObject.toString());
                        }
                    } else {
                        canDoTaskPosts.add(attention);
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put(attention.getPkid(), "undone");
                        SPUtils.put("publishTask", jsonObject.toString());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        if (canDoTaskPosts.size() > 0) {
            publishTask();
        }

        if (unDoneTaskPosts.size() > 0) {
            for (HomeAttention attention : unDoneTaskPosts) {
                // Each metadata attribute named pushTime is parsed with the pattern yyyy-MM-dd
                // HH:mm, and only times still in the future get a prompt.
                List<FormMetaAttributes> metas = attention.getFormmatadata().getMetadata();
                for (FormMetaAttributes meta : metas) {
                    String physical = meta.getAttribut_physicalname();
                    if ("pushTime".equals(physical)) {
                        Long pushTime = FormatUtils.formatToTimeMillis(meta.getAttribute_stringvalue(), "yyyy-MM-dd HH:mm");
                        long currentTime = System.currentTimeMillis();
                        // The delay is the difference in milliseconds; for example, a push time 90
                        // seconds ahead posts PushTask after 90000 ms on a handler bound to the
                        // current thread's looper.
                        if (pushTime > currentTime) {
                            Handler handler = new Handler();
                            PushTask pushTask = new PushTask(attention.getPfname(), unDoneTaskPosts);
                            handler.postDelayed(pushTask, pushTime - currentTime);
                        }
                    }
                }
            }
        }
    }

    /**
     * Reads the publishTask preference and, if any value is undone, shows the dialog and schedules
     * PublishTask. PublishTask calls this method again after 30*60*1000 = 1,800,000 ms, so the
     * check repeats every half hour while an undone value remains.
     */
    private void publishTask () {
        try {
            if (SPUtils.contains(this, "publishTask")) {
                String publishTaskJson = SPUtils.get("publishTask", "").toString();
                if (GsonUtils.json2Map(publishTaskJson).values().contains("undone")) {
                    showPublishTaskDialog();
                    Handler handler = new Handler();
                    PublishTask publishTask = new PublishTask();
                    handler.postDelayed(publishTask, 30 * 60 * 1000);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void getComments (final HomeAttention indexObj) {

    }

    /**
     * Opens the full comments screen, passing the whole post as the imagetext extra.
     */
    public void openCommentMoreView(HomeAttention homeAttention) {
        try {
            Intent intent = new Intent(this, PostCommentActivity.class);
            intent.putExtra("imagetext", homeAttention);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reloads page 1 without clearing dlist first; it is used after refresh events, deletes and
     * publishes.
     */
    public void smooto() {
        current_page = 1;
        AddItemToContainer(false);
    }

    /**
     * Builds the title bar (back button, title and search) and then the list. Any exception is
     * only printed, so a failure partway leaves the screen partly built.
     */
    public void initViews() {
        try {
            hread_layout = (LinearLayout) findViewById(R.id.follow_hread_ll);
            cart_btn = (ImageView) findViewById(R.id.follow_cart_Iv);
            logo = (ImageView) findViewById(R.id.follow_title_logo);
            logo.setVisibility(View.GONE);

            search_iv = (ImageView) findViewById(R.id.follow_search_iv);
            // The search slot is reused as a back button: its icon is replaced, and its container
            // finishes the activity.
            search_iv.setImageResource(R.drawable.nav_back);
            search_iv.setVisibility(View.VISIBLE);

            follow_title_txt = (TextView) findViewById(R.id.follow_title_txt);
            follow_title_txt.setVisibility(View.VISIBLE);
            // Strips the system-tag display prefix from the title; a null title shows as empty.
            follow_title_txt.setText(topicshow_title == null ? "" : topicshow_title.replace(TopicConstants.SYSTEM_TAG_DISPLAY_PRE, ""));
            if(!TextUtils.isEmpty(jumppagetitle)){
              follow_title_txt.setText(jumppagetitle);
            }
          findViewById(R.id.follow_search_ll).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            // The cart slot opens the search screen with an empty name and index 1.
            findViewById(R.id.follow_cart_ll).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(TopicForPostListActivity.this, SearchMainActivity.class);
                    intent.putExtra("name", "");
                    intent.putExtra("index", 1);
                    startActivity(intent);
                }
            });
            loadListView();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Wires up the list: footer, optional header and its content, adapter, first page request, and
     * the scroll, refresh, last-item, touch and back-to-top listeners.
     */
    public void loadListView() {
        try {
            ll_main_layout = (LinearLayout) findViewById(R.id.ll_main_layout);
            dataListView = (PullToRefreshPinnedListView) findViewById(R.id.list_view);
            button_top = (ImageView) findViewById(R.id.button_top);
            dataListView.getRefreshableView().setCacheColorHint(0);

            LayoutInflater inflater = (LayoutInflater) getSystemService(
                    LAYOUT_INFLATER_SERVICE);

            // The footer is added before setAdapter, which older ListView versions require, and
            // starts hidden; the last-item listener shows it while a further page loads.
            footerView = inflater.inflate(R.layout.layout_loading_footer, null);
            dataListView.getRefreshableView().addFooterView(footerView);
            foot_pb = (ProgressBar) footerView.findViewById(R.id.foot_pb);
            foot_txt = (TextView) footerView.findViewById(R.id.foot_txt);

            footerView.setVisibility(View.GONE);

            hreadView = inflater.inflate(R.layout.topic_head, null);
            // The header's child views below are still looked up from hreadView, so they exist
            // whether or not the header is attached.
            if (tag == null) {//带tag时不显示头部
                dataListView.getRefreshableView().addHeaderView(hreadView);
            }
            topic_head = (LinearLayout) hreadView.findViewById(R.id.topic_head);
            topic_head.setVisibility(View.VISIBLE);
            topic_head_img=(RelativeLayout) hreadView.findViewById(R.id.topic_head_img);

            topic_head_bgimg = (STGVImageView) hreadView.findViewById(R.id.topic_head_bgimg);

            // Both header images ask for a thumbnail scaled to the screen width by appending a
            // query to the image address; each load is skipped when its url field is empty.
            String image_url1 = myapp.getImageAddress() + bimgurl + "?imageMogr2/thumbnail/" + myapp.getScreenWidth() + "x";
            if (!TextUtils.isEmpty(bimgurl)) {
                imageLoader.displayImage(image_url1, topic_head_bgimg, options);
            }
            topic_head_headimg = (STGVImageView) hreadView.findViewById(R.id.topic_head_headimg);
            String image_url2 = myapp.getImageAddress() + imgurl + "?imageMogr2/thumbnail/" + myapp.getScreenWidth() + "x";
            if (!TextUtils.isEmpty(imgurl)) {
                imageLoader.displayImage(image_url2, topic_head_headimg, options);
            }
            topic_head_title = (TextView) hreadView.findViewById(R.id.topic_head_title);
            // The title is wrapped in # marks; for example, topic Spring shows as #Spring#.
            topic_head_title.setText("#" + topicshow_title + "#");
            topic_head_num = (TextView) hreadView.findViewById(R.id.topic_head_num);
             topic_head_daoyu = (TextView) hreadView.findViewById(R.id.topic_head_daoyu);
            if (TextUtils.isEmpty(remarks)) {
                topic_head_daoyu.setVisibility(View.GONE);
            } else {
                topic_head_daoyu.setVisibility(View.VISIBLE);
                topic_head_daoyu.setText(remarks);
            }

            topic_head_publish = (LinearLayout) hreadView.findViewById(R.id.topic_head_publish);
            // The publish area opens the publish screen preset with this topic and its form data.
            topic_head_publish.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(TopicForPostListActivity.this, PublishViewActivity.class);
                    intent.putExtra("topic", filtertag);
                    intent.putExtra("topictemp", topictemp);
                    startActivity(intent);
                }
            });

            topic_head_link=(TextView) hreadView.findViewById(R.id.topic_head_link);
            // The link line appears only when a link was passed; it shows desc and opens link in
            // the web view.
            if(!TextUtils.isEmpty(link))
            {
                topic_head_link.setVisibility(View.VISIBLE);
                topic_head_link.setText(desc);
                topic_head_link.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = null;
                        intent = new Intent(TopicForPostListActivity.this, HtmlWebViewActivity.class);
                        intent.putExtra("url",link);
                        startActivity(intent);
                    }
                });
            }
            else
            {
                topic_head_link.setVisibility(View.GONE);
            }


            topic_head_publish_img = (SimpleDraweeView) hreadView.findViewById(R.id.topic_head_publish_img);
            //根据角色设置发布按钮的显示与隐藏

            boolean isrole=false;
            // Role check: roletype may list several roles separated by commas, and the button
            // image is shown if any listed role occurs as a substring of the user's role string.
            // For example, roletype "a,b" with user role "xb" matches on b. With no roletype the
            // image is hidden.
            if(roletype!=null&&!roletype.equals(""))
            {
                if(roletype.indexOf(",")>-1){
                    String[] rolety=roletype.split(",");
                    for (int i=0;i<rolety.length;i++)
                    {
                        if(myapp.getRoletype().indexOf(rolety[i])>-1)
                        {
                            isrole=true;
                            break;
                        }
                    }
                }
                else{
                    if(myapp.getRoletype().indexOf(roletype) > -1)
                    {
                        isrole=true;
                    }
                }
                // On a role match the image stays visible, and it is loaded through Fresco only
                // when btnimg is set.
                if(isrole)
                {
                    if(btnimg!=null&&!btnimg.equals(""))
                    {
                        final String image_url = myapp.getImageAddress() + btnimg;
                        com.facebook.fresco.helper.ImageLoader.loadImage(topic_head_publish_img,image_url);
                    }
                }
                else
                {
                    topic_head_publish_img.setVisibility(View.GONE);
                }
            }
            else
            {
                topic_head_publish_img.setVisibility(View.GONE);
            }

            // Tapping a topic in a row replaces filtertag, shows the refresh indicator and reloads
            // page 1, so the feed switches topic in place.
            chatHistoryAdapterPinnedPull = new TopicForPostListAdapter(this, dlist, myapp);
            chatHistoryAdapterPinnedPull.setOnTopickItemClickListener(new TopicForPostListAdapter.OnTopicItemClickListener() {
                @Override
                public void onTopicItemClick(String title) {
                    TopicForPostListActivity.this.filtertag = title;
                    current_page = 1;
                    dataListView.setRefreshing(true);
                    AddItemToContainer(false);
                }
            });
            dataListView.getRefreshableView().setAdapter(chatHistoryAdapterPinnedPull);
            // First page request, issued once the adapter is attached so that the response can
            // notify it.
            AddItemToContainer(false);
            // PauseOnScrollListener pauses image loading while the list scrolls or flings and
            // forwards scroll events to the inner listener.
            dataListView
                    .setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true,
                            new AbsListView.OnScrollListener() {
                                @Override
                                public void onScrollStateChanged(AbsListView view,
                                                                 int scrollState) {
                                    if (scrollState != SCROLL_STATE_IDLE)
                                        mHasRequestedMore = false;
                                }

                                @Override
                                public void onScroll(AbsListView view,
                                                     int firstVisibleItem, int visibleItemCount,
                                                     int totalItemCount) {
                                    // scollHeight is set to the top child's offset only after the
                                    // first two items have scrolled off; a null child resets it to
                                    // 0 and skips the button update.
                                    if (firstVisibleItem > 1) {
                                        View topChildView = view.getChildAt(0);
                                        scollHeight = 0;
                                        if (topChildView == null) {
                                            return;
                                        }
                                        scollHeight = -topChildView.getTop();
                                    }

                                    // The back-to-top button appears once the first visible
                                    // position plus the visible count exceeds 10; for example,
                                    // first 7 with 4 visible gives 11.
                                    if ((firstVisibleItem + visibleItemCount) > 10) {
                                        if (button_top.getVisibility() != View.VISIBLE)
                                            button_top.setVisibility(View.VISIBLE);
                                    } else {
                                        if (button_top.getVisibility() != View.GONE)
                                            button_top.setVisibility(View.GONE);
                                    }
                                }
                            }));

            // Pull-down refresh clears the list before requesting page 1.
            dataListView
                    .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
                        @Override
                        public void onRefresh(
                                PullToRefreshBase<ListView> refreshView) {
                            dlist.clear();
                            current_page = 1;
                            AddItemToContainer(false);
                        }
                    });

            dataListView
                    .setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
                        @Override
                        public void onLastItemVisible() {
                            // Requests the next page only when the last reply had items and no
                            // load-more is in flight; the page counter moves before the request is
                            // sent.
                            if (hasMoreData && !isLoadingMore) {
                                isLoadingMore = true;
                                footerView.setVisibility(View.VISIBLE);
                                current_page++;
                                AddItemToContainer(false);
                            }
                        }
                    });

            // Overscroll stretch: a downward drag enlarges the logo height by a quarter of the
            // drag distance, and release animates it back.
            dataListView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN://按下
                            break;
                        case MotionEvent.ACTION_MOVE://移动
                            // The first MOVE of a gesture sets the start point, because DOWN
                            // records nothing.
                            if (!isTouchOne) {
                                startY = event.getY();
                                isTouchOne = true;
                            }
                            distance = event.getY() - startY;
                            if (distance > 0) {
                                isBig = true;
                                // The cast applies to -distance before the integer division; for
                                // example, a 203.6 px drag gives -203/4 = -50, and setT then makes
                                // the logo 650 px high.
                                setT((int) -distance / 4);
                            }
                            break;
                        case MotionEvent.ACTION_UP://结束
                            if (isBig) {
                                reset();
                                isBig = false;
                            }
                            isTouchOne = false;
                            break;

                        default:
                            break;
                    }
                    // Returning false passes the event on to the list, so scrolling and
                    // pull-to-refresh still work.
                    return false;
                }
            });

            // Setting stackFromBottom to true and back to false, then notifying the adapter, makes
            // the list lay out again from its top.
            button_top.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ListView mylistView = dataListView.getRefreshableView();
                    if (!mylistView.isStackFromBottom()) {
                        mylistView.setStackFromBottom(true);
                    }
                    mylistView.setStackFromBottom(false);

                    chatHistoryAdapterPinnedPull.notifyDataSetChanged();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * First step of the purchase-note chain: fetches the purchase_note form definition (version 2)
     * and, when retCode is 0, fills and publishes each returned form through fillPurchaseForm.
     */
    private void sentInquiryPost(final Dicussrecordlist dicussrecordlist, final HomeAttention homeTemp) {
        String url = myapp.getIpaddress() + "/customize/control/getFormMetaData;jsessionid=" + myapp.getSessionId();
        RequestParams params = new RequestParams();
        params.put("version","2");
        params.put("type", "purchase_note");
        params.put("pfid",myapp.getPfprofileId());
        WxhAsyncHttpClient.post(url, params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                try {
                    if(mypDialog != null)
                        mypDialog.dismiss();
                    if (!TextUtils.isEmpty(responseString)) {
                        // An empty metadata string is turned into null before parsing, as formdata
                        // is in the feed.
                        responseString = responseString.replace("\"metadata\":\"\"", "\"metadata\":null");
                        JSONObject jsonReturn = new JSONObject(responseString);
                        String retCode = jsonReturn.getString("retCode");
                        // A non-zero retCode shows a failure toast; an empty reply does nothing.
                        if ("0".equals(retCode)) {
                            if (jsonReturn.has("data") && !jsonReturn.isNull("data")) {
                                List<FormMataData> formList = new ArrayList<>();
                                JSONArray dataArray = jsonReturn.getJSONArray("data");
                                for (int i = 0; i < dataArray.length(); i++) {
                                    JSONObject obj = dataArray.getJSONObject(i);
                                    FormMataData tempObj = GsonUtils.fromJson(obj.toString(), FormMataData.class);
                                    if (tempObj != null) {
                                        // Each returned form is filled and published separately.
                                        fillPurchaseForm(tempObj, dicussrecordlist, homeTemp);
                                    }
                                }
                            }
                        } else {
                            makeText(R.string.request_failed);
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
     * Fills the editable fields of the fetched form. inquiry_detail takes the post's pkid and is
     * locked; supplier_id takes the discussion author's name and id when that id is present; any
     * other editable field is replaced by the post's own editable attribute with the same physical
     * name. Returns without publishing if the post has no form metadata.
     */
    private void fillPurchaseForm(final FormMataData formMetas, final Dicussrecordlist dicussrecordlist, final HomeAttention torline) {
        if (torline == null || torline.getFormmatadata() == null || torline.getFormmatadata().getMetadata() == null)
            return;

        List<FormMetaAttributes> metaList = formMetas.getMetadata();

        HashMap<String, FormMetaAttributes> upmMap = getMapFormInquiry(torline.getFormmatadata().getMetadata());
        for (int i = 0; i < metaList.size(); i++) {
            FormMetaAttributes attr = metaList.get(i);
            String code = attr.getAttribut_physicalname();
            if ("y".equals(attr.getIsedit())) {
                if ("inquiry_detail".equals(code)) {
                    attr.setAttribute_stringvalue(torline.getPkid());
                    attr.setIsedit("n");
                }else if ("supplier_id".equals(code) && dicussrecordlist != null && !TextUtils.isEmpty(dicussrecordlist.getPfid())) {
                    attr.setAttribute_stringvalue(dicussrecordlist.getPfname());
                    attr.setSupplier_id(dicussrecordlist.getPfid());
                } else {
                    // Fields the post doesn't have keep the form's defaults, and the replacement
                    // placed in the list is the post's attribute object itself.
                    FormMetaAttributes tempUpm = upmMap.get(code);
                    if (tempUpm != null) {
                        metaList.set(i, tempUpm);
                    }
                }
            }
        }
        releaseInquirylist(formMetas);
    }


    /**
     * Same selection as getMapFormInquiry, but keeps only the string values: editable attributes
     * other than model, keyed by physical name, with a later duplicate name overwriting an earlier
     * one.
     */
    private HashMap<String, String> getMapFromInquiry(List<FormMetaAttributes> uplist) {
        HashMap<String, String> upMap = new HashMap<>();
        for (int j = 0; j < uplist.size(); j++) {
            FormMetaAttributes tempMeta = uplist.get(j);
            String metaPhysical = tempMeta.getAttribut_physicalname();
            String metaValue = tempMeta.getAttribute_stringvalue();

            if ("y".equals(tempMeta.getIsedit()) && !"model".equals(metaPhysical)) {
                upMap.put(metaPhysical, metaValue);
            }
        }
        return upMap;
    }

    /**
     * Collects editable attributes other than model, keyed by physical name; when a name repeats,
     * the last attribute wins.
     */
    private HashMap<String, FormMetaAttributes> getMapFormInquiry(List<FormMetaAttributes> uplist) {
        HashMap<String, FormMetaAttributes> upMap = new HashMap<>();
        for (int j = 0; j < uplist.size(); j++) {
            FormMetaAttributes tempMeta = uplist.get(j);
            String metaPhysical = tempMeta.getAttribut_physicalname();
            String metaValue = tempMeta.getAttribute_stringvalue();

            if ("y".equals(tempMeta.getIsedit()) && !"model".equals(metaPhysical)) {
                upMap.put(metaPhysical, tempMeta);
            }
        }
        return upMap;
    }

    /**
     * Builds the post text from the form and publishes it. The text starts with a fixed resource
     * string, then one name:value line per editable attribute whose type is neither inquiry_detail
     * nor goods_expand. A goods_expand attribute adds a heading followed by four indented lines
     * per good: name, price, quantity and type.
     */
    private void releaseInquirylist(FormMataData formMetas) {

        JSONObject contentObj = new JSONObject();
        StringBuilder inquirystr = new StringBuilder();
        inquirystr.append(getResources().getString(R.string.topic4));
        if(formMetas!=null&&formMetas.getMetadata()!=null&&formMetas.getMetadata().size()>0) {
            List<FormMetaAttributes> metalist = formMetas.getMetadata();
            for(int i=0;i<metalist.size();i++) {
                FormMetaAttributes temp = metalist.get(i);
                String type = temp.getAttribute_type();
                if ("y".equals(temp.getIsedit())&&!"inquiry_detail".equals(temp.getAttribute_type()) && !"goods_expand".equals(temp.getAttribute_type())) {
                    String value = temp.getAttribute_stringvalue();
                    String name = temp.getAttribute_name();
                    inquirystr.append("\n");
                    inquirystr.append(name);
                    inquirystr.append(":");
                    inquirystr.append(value);
                }else if ("y".equals(temp.getIsedit())&&"goods_expand".equals(type)){
                    inquirystr.append("\n");
                    inquirystr.append(temp.getAttribute_name());
                    inquirystr.append(":");
                    List<FormGoods> groupList = temp.getGoods();
                    if (groupList != null && groupList.size() > 0) {
                        for (int k = 0; k < groupList.size(); k++) {
                            FormGoods tempGood = groupList.get(k);
                            inquirystr.append("\n");
                            inquirystr.append("  ");
                            inquirystr.append(getResources().getString(R.string.topic5)+tempGood.name);
                            inquirystr.append("\n");
                            inquirystr.append("  ");
                            inquirystr.append(getResources().getString(R.string.topic6)+tempGood.price);
                            inquirystr.append("\n");
                            inquirystr.append("  ");
                            inquirystr.append(getResources().getString(R.string.topic7)+tempGood.quantity);
                            inquirystr.append("\n");
                            inquirystr.append("  ");
                            inquirystr.append(getResources().getString(R.string.topic8)+tempGood.typename);
                            inquirystr.append("\n");
                        }
                    }
                }
            }
        }
        // Hashtags found in the text are sent as a JSON array, and imgtag is sent as an empty JSON
        // object.
        List<String> taglist=addTags(inquirystr.toString());
        JSONArray taglistObj = new JSONArray(taglist);
        String url = myapp.getIpaddress() + "/customize/control/releasePictures;jsessionid=" + myapp.getSessionId();
        RequestParams params = new RequestParams();
        params.put("context", inquirystr.toString());
        params.put("pfid",myapp.getPfprofileId());
        // publishtype 1 and the whole filled form as JSON are sent along with the text.
        params.put("publishtype", 1);
        params.put("businessid",myapp.getBusinessid());
        params.put("formdata",GsonUtils.toJson(formMetas));
        params.put("atfriend", "Mfpe4c9cb7cej6yth2bc");
        params.put("position", "");
        params.put("productid", "");
        params.put("imgtag",contentObj.toString());
        params.put("tagarray",taglistObj.toString());
        WxhAsyncHttpClient.post(url, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                makeText(R.string.publish_failed);// 发布失败
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                try {
                    if (!TextUtils.isEmpty(responseString)) {
                        JSONObject jsonObject = new JSONObject(responseString);
                        // A reply without success shows nothing and leaves the dialog open. A
                        // successful one posts a refresh event, which this activity's own
                        // dispatcher turns into a page-1 reload.
                        if (jsonObject.has("success")) {
                            boolean isSuccess = jsonObject.getBoolean("success");
                            if (isSuccess) {
                                makeText(getResources().getString(R.string.topic9));
                                Event.HometItemPayClickEvent hometItemPayClickEvent = new Event.HometItemPayClickEvent();
                                hometItemPayClickEvent.setTag("refresh");
                                EventBus.getDefault().post(hometItemPayClickEvent);
                            } else {
                                makeText(R.string.request_failed);
                            }
                            if (mypDialog != null)
                                mypDialog.dismiss();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
    /**
     * Extracts tags written as #text# followed by a space or the end of the string. A # opens a
     * tag, and a later # closes it only if the next character is a space; for example, "#red# car"
     * gives red and "#a#b# " gives a#b. An unclosed # yields nothing.
     */
    private List<String> addTags(String contexstr) {
        List<String> taglist=new ArrayList<String>();
        int len=contexstr.length();
        int spos=-1;
        for (int i = 0; i <len;i++) {
            char curword=contexstr.charAt(i);
            char nextword;
            // The end of the string counts as a space, so a tag that closes the text is kept; for
            // example, "#tag#" gives tag.
            if((i+1)==len)
            {
                nextword=' ';
            }
            else
            {
                nextword=contexstr.charAt(i+1);
            }
            if(String.valueOf(curword).equals("#"))
            {
                if(spos<0)
                {
                    spos=i;
                }
                else
                {
                    if((String.valueOf(curword).equals("#")&& String.valueOf(nextword).equals(" ")))
                    {
                        taglist.add(contexstr.substring(spos+1, i));
                        spos=-1;
                    }
                }
            }
        }
        return taglist;
    }

    /**
     * Animation target for the t property: a negative t sets the logo height to 600 - t px, so -50
     * gives 650, while zero or positive values change nothing.
     */
    public void setT(int t) {
        if(t<0){
            logo.getLayoutParams().height = 600 - t;
            logo.requestLayout();
        }
    }

    /**
     * Animates t from the last stretch back toward 0 over 150 ms by way of setT; an animation
     * already running is left to finish.
     */
    private void reset() {
        if (oa != null && oa.isRunning())
            return;
        oa = ObjectAnimator.ofInt(this, "t", (int) -distance / 4, 0);
        oa.setDuration(150);
        oa.start();
    }

    /**
     * Alternative feed load from getHomeInfomation by GET: appends the page to dlist without
     * clearing it or marking an end, and ignores failures.
     */
    private void AddItemToContainer() {
        try {
            if (current_page == 1) {
                showProgressDialog();
            }
            String url = myapp.getIpaddress() + "/customize/control/getHomeInfomation;jsessionid=" + myapp.getSessionId();
            RequestParams params = new RequestParams();
            params.put("pfid", myapp.getPfprofileId());
            params.put("page", String.valueOf(current_page));
            WxhAsyncHttpClient.get(url, params, new TextHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    try {
                        JSONObject jsonObject = new JSONObject(responseString);
                        JSONArray jsonobj = jsonObject.getJSONArray("data");
                        if (jsonobj != null) {
                            List<HomeAttention> ht = new ArrayList<>();
                            for (int i = 0; i < jsonobj.length(); i++) {
                                HomeAttention mProduct = GsonUtils.fromJson(jsonobj.getJSONObject(i).toString(), HomeAttention.class);
                                ht.add(mProduct);
                            }
                            dlist.addAll(ht);
                            chatHistoryAdapterPinnedPull.notifyDataSetChanged();
                        } else {
                            footerView.setVisibility(View.GONE);
                        }
                        dataListView.onRefreshComplete();
                        if (mypDialog != null) {
                            mypDialog.dismiss();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes a post by pkid. On a succ reply it shows a toast, tells other screens to refresh
     * through a UserEditEvent and reloads page 1; other replies and failures are silent.
     */
    public void deleteItem(String pkid) {
        try {
            RequestParams params = new RequestParams();
            String url = myapp.getIpaddress() + "/customize/control/deletePublish;jsessionid=" + myapp.getSessionId();
            params.put("pubid", pkid);
            params.put("pfid", myapp.getPfprofileId());
            WxhAsyncHttpClient.post(url, params, new TextHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    try {
                        JSONObject jsonobj = new JSONObject(responseString);
                        String tag = jsonobj.getString("msg");
                        if (tag.equals("succ")) {
                            makeText(R.string.delete_success);
                            Event.UserEditEvent event = new Event.UserEditEvent();
                            event.setTag("refresh");
                            EventBus.getDefault().post(event);
                            smooto();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Follow request sent as GET with the session in the path. Reply tag 0 shows a toast that the
     * user is already followed; tag 1 updates the loaded posts and shows a success toast.
     */
    private void followSomePerson(final String pfid, String gid) {
        String url = myapp.getIpaddress() + "/customize/control/likefollow;jsessionid=" + myapp.getSessionId();
        RequestParams params = new RequestParams();
        params.put("tag", "0");
        params.put("storeid", "");
        params.put("type", "person");
        params.put("userid", myapp.getPfprofileId());
        params.put("gid", gid);
        params.put("pfid", pfid);
        WxhAsyncHttpClient.get(url, params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                try {
                    JSONObject map = new JSONObject(responseString);
                    String tag = map.getString("tag");
                    if (tag.equals("0")) {
                        makeText(R.string.has_been_attention);
                    } else if (tag.equals("1")) {
                        updateListFollowData(pfid);
                        makeText(R.string.attention_success);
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
     * Sets iffollow to 0 on every loaded post whose author is pfid, then refreshes the rows; it
     * runs after a successful follow.
     */
    public void updateListFollowData(String pfid) {
        try {
            for (int i = 0; i < dlist.size(); i++) {
                HomeAttention mProduct = dlist.get(i);
                if (mProduct.getPfid().equals(pfid)) {
                    mProduct.setIffollow("0");
                }
            }
            chatHistoryAdapterPinnedPull.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void openHeadMoreOpe(int mposi) {

    }

    public void openTopicShow(String topicname) {

    }

    public void openHtmlWebView(String title, String url) {
        Intent Getxy = new Intent(mActivity, HtmlWebViewActivity.class);
        Bundle bundle = new Bundle();
        Getxy.putExtra("title", title);
        Getxy.putExtra("url", url);
        Getxy.putExtras(bundle);
        startActivity(Getxy);
    }

    public void openSearchView() {
        Intent Getxy = new Intent(mActivity, SearchMainActivity.class);
        startActivity(Getxy);
    }

    /**
     * Opens product detail using the post's first picture, so picmlist must be non-empty; posi is
     * passed through as the index extra.
     */
    public void openProductDetail(HomeAttention imagetext, int posi) {
        Picmlist plist=imagetext.getPicmlist().get(0);
        ProductInfo product = new ProductInfo();
        product.setId(imagetext.getPpkid());
        product.setImg(plist.getImgurl());
        String gid = imagetext.getPkid();

        Intent Getxy = new Intent(this, ProductDetailedActivity.class);
        Bundle bundle = new Bundle();
        Getxy.putExtra("product", product);
        Getxy.putExtra("homeobje", imagetext);
        Getxy.putExtra("gid", gid);
        Getxy.putExtra("index", posi);
        Getxy.putExtras(bundle);
        startActivity(Getxy);
    }

    public void openImageTextDetail(HomeAttention imagetext, int posi) {
        Intent Getxy = new Intent(this, ImageTextDetailedActivity.class);
        Bundle bundle = new Bundle();
        Getxy.putExtra("imagetext", imagetext);
        Getxy.putExtra("index", posi);
        Getxy.putExtras(bundle);
        startActivity(Getxy);
    }

    public void openMessageDetaile(String frompfid, String username, String storeid, String torole) {
        Intent Getxy = new Intent(this, ChatDetailedActivity.class);
        Bundle bundle = new Bundle();
        Getxy.putExtra("username", username);
        Getxy.putExtra("frompfid", frompfid);
        Getxy.putExtra("storeid", storeid);
        Getxy.putExtra("torole", "employee");
        Getxy.putExtras(bundle);
        startActivity(Getxy);
    }

    /**
     * Likes or unlikes a post, sending likeType as tag. Reply tag 0 only shows a toast, 1 sets
     * islike to 1 with the returned count, and any other value sets it to 0. index must be the
     * post's dlist position, because it selects the row to update.
     */
    public void onclickLike(String likeType, String productid, String pkid, String type,
                            final int index) {
        try {
            if (!myapp.isLogin()) {
                makeText(R.string.login_hint);
                return;
            }
            showProgressDialog();
            String url = myapp.getIpaddress() + "/customize/control/likeService;jsessionid=" + myapp.getSessionId();
            RequestParams params = new RequestParams();
            params.put("tag", likeType);
            params.put("pid", productid);
            params.put("gid", pkid);
            params.put("type", type);
            params.put("userid", myapp.getPfprofileId());
            WxhAsyncHttpClient.post(url, params, new TextHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    try {
                        JSONObject map = new JSONObject(responseString);
                        String tag = map.getString("tag");
                        String number = map.getString("number");
                        // number is read before the branch, so a reply without it fails every case
                        // and only closes the dialog in the catch.
                        if (tag.equals("0")) {
                            makeText(R.string.had_liked_this_commodity);
                        } else if (tag.equals("1")) {
                            HomeAttention imagel = dlist.get(index);
                            imagel.setIslike("1");
                            imagel.setLiknenum(number);
                            UmengUtils.onPostLikeEvent(getApplicationContext(), "", "", "", imagel.getPkid());
                            chatHistoryAdapterPinnedPull.notifyDataSetChanged();

                        } else {
                            HomeAttention imagel = dlist.get(index);
                            imagel.setIslike("0");
                            imagel.setLiknenum(number);
                            UmengUtils.onPostUnLikeEvent(getApplicationContext(), "", "", "", imagel.getPkid());
                            chatHistoryAdapterPinnedPull.notifyDataSetChanged();
                        }
                        if (mypDialog != null)
                            mypDialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (mypDialog != null)
                            mypDialog.dismiss();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    if (mypDialog != null)
                        mypDialog.dismiss();
                    makeText(R.string.request_failed);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void saveSharedPerferences(String key, String value) // 将需要的改变的值传递过来，进行保存
    {
        SharedPreferences.Editor editor = share.edit();
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * Height used for the title bar fade: the first adapter row measured without constraints,
     * minus 44 dp. For example, a 500 px row at density 3 gives 500 - 132 = 368. Returns 0 for an
     * empty adapter or on error.
     */
    private int getFirstHeight() {
        int height = 0;
        try {
            if (chatHistoryAdapterPinnedPull.getCount() > 0) {
                // A fresh row view is built just for measuring and is not attached anywhere.
                View view = chatHistoryAdapterPinnedPull.getView(0, null,
                        dataListView.getRefreshableView());
                view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                height = view.getMeasuredHeight() - DisplayUtil.dip2px(getResources(), 44);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return height;
    }

    /**
     * Opens the chat screen with the other user's id, name, image and store id.
     */
    public void openMessageDetaile(String frompfid, String username, String storeid, String torole, String userimg) {
        Intent Getxy = new Intent(this, ChatDetailedActivity.class);
        Bundle bundle = new Bundle();
        Getxy.putExtra("username", username);
        Getxy.putExtra("frompfid", frompfid);
        Getxy.putExtra("userimg", userimg);
        Getxy.putExtra("storeid", storeid);
        Getxy.putExtra("torole", "employee");
        Getxy.putExtras(bundle);
        startActivity(Getxy);
    }

    /**
     * Opens the profile of the user with this pfid.
     */
    public void openUserInfoDetail(String pfid) {
        Intent Getxy = new Intent(this, UserInfoMainActivity.class);
        Bundle bundle = new Bundle();
        Getxy.putExtra("pfid", pfid);
        Getxy.putExtras(bundle);
        startActivity(Getxy);
    }

    /**
     * 方法描述：saveImg方法, 将图片写入系统相册
     * @param context
     * @param  bmp
     */
    public boolean saveImg(Context context, Bitmap bmp) {
        // Saves the bitmap through the media store: inserts a row pointing at a file path in a
        // folder under external storage, writes the PNG to the returned uri, then updates the size
        // from that path. Any exception returns false.
        File appDir = new File(Environment.getExternalStorageDirectory(), "9yueImage");

        long timeStamp = System.currentTimeMillis();
        String imageName = System.currentTimeMillis() + ".jpg";
        String path = new File(appDir,imageName).getPath();

        context.getResources();
        try {
            if (!appDir.exists()) {
                appDir.mkdir();
            }
            // DATE_TAKEN is in milliseconds while DATE_ADDED and DATE_MODIFIED are in seconds,
            // hence the division; for example, 5500 ms becomes 5.
            long date = timeStamp / 1000;
            ContentValues values = new ContentValues();
            ContentResolver contentResolver = context.getContentResolver();
            values.put(MediaStore.Images.ImageColumns.DATA, path);
            values.put(MediaStore.Images.ImageColumns.TITLE, imageName);
            values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, imageName);
            values.put(MediaStore.Images.ImageColumns.DATE_TAKEN, timeStamp);
            values.put(MediaStore.Images.ImageColumns.DATE_ADDED, date);
            values.put(MediaStore.Images.ImageColumns.DATE_MODIFIED, date);
            values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/png");
            values.put(MediaStore.Images.ImageColumns.WIDTH, 100);
            values.put(MediaStore.Images.ImageColumns.HEIGHT, 100);
            Uri url = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            OutputStream out = contentResolver.openOutputStream(url);
            Bitmap finalBitmap = bmp;
            // PNG is lossless, so the quality argument 100 has no effect.
            finalBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();
            values.clear();
            // The size is read from the path after writing and applied in a second update.
            File file = new File(path);
            values.put(MediaStore.MediaColumns.SIZE, file.length());
            contentResolver.update(url, values, null, null);
        } catch (Exception e) {
            return false;
        }
        return true;
    }
    /**
     * Downloads and decodes an image over a blocking connection, so it must run off the main
     * thread. Returns null when the url, the connection or the decode fails, or when memory runs
     * out.
     */
    public static Bitmap getbitmap(String url) {
        Bitmap imgBitmap = null;
        try {
            URL fileUrl = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) fileUrl
                    .openConnection();
            conn.setDoInput(true);
            conn.connect();
            InputStream is = conn.getInputStream();
            imgBitmap = BitmapFactory.decodeStream(is);
            is.close();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return imgBitmap;
    }

    /**
     * Runnable posted by checkTask at a push time; it shows the push-task dialog fragment with the
     * sender's name before a fixed message.
     */
    class PushTask implements Runnable {

        String pushName;

        ArrayList<HomeAttention> unDoneTaskPosts;

        public PushTask (String pushName, ArrayList<HomeAttention> list) {
            this.pushName = pushName;
            this.unDoneTaskPosts = list;
        }

        @Override
        public void run() {
            PushTaskFragment fragment = new PushTaskFragment();
            fragment.setInit(
                    pushName + UIUtils.getString(R.string.task_send_you_a_task),
                    new PushTaskFragment.OnOptionCheckedListener() {
                        @Override
                        public void onOptionChecked(boolean isCheck) {
                        }
                    });
            fragment.show(getFragmentManager(), "PushTaskFragment");
        }
    }

    /**
     * Re-runs publishTask, which schedules this runnable again while an undone task remains.
     */
    class PublishTask implements Runnable {

        @Override
        public void run() {
            publishTask();
        }

    }

    private void showPublishTaskDialog() {

    }

    /**
     * Identifies this screen by TAG.
     */
    @Override
    public String getActivityName() {
        return TAG;
    }
}
