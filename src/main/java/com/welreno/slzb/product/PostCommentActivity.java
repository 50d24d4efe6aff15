/*
 * Shows one post with its comment thread and lets the user comment on the post or reply to a
 * comment. onCreate takes the post ids from the launching intent, and initView builds a header
 * view inside the comment list, wires the input box, pull-to-refresh and load-more, then calls
 * getImageTextDetail. When that request succeeds it replaces mainitem with the parsed post,
 * initHreadView fills the header, and AddItemToContainer fetches a comment page. currentPage is
 * shared by the refresh, load-more and post-comment paths, mData backs the list adapter, and
 * sendpfid/sendpfname hold the reply target picked by tapping a comment.
 */
package com.welreno.slzb.product;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welreno.slzb.R;
import com.welreno.slzb.adapter.HomeAttentionProductAdapter;
import com.welreno.slzb.adapter.ProductCommentItemAdapter;
import com.welreno.slzb.dataobject.CommentList;
import com.welreno.slzb.dataobject.HomeAttention;
import com.welreno.slzb.dataobject.Picmlist;
import com.welreno.slzb.search.ReCommentSearchResultActivity;
import com.welreno.slzb.user.UserInfoMainActivity;
import com.welreno.slzb.util.MyUtils;
import com.welreno.slzb.util.SurveyFinalActivity;
import com.welreno.slzb.util.WxhAsyncHttpClient;
import com.welreno.slzb.util.event.Event;
import com.welreno.slzb.util.gosn.GsonUtils;
import com.welreno.slzb.util.image.DisplayUtil;
import com.welreno.slzb.util.image.RoundedCornersImage;
import com.welreno.slzb.util.textslider.FlowLayout;
import com.welreno.slzb.util.widget.NoScrollGridView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import in.srain.cube.views.loadmore.LoadMoreContainer;
import in.srain.cube.views.loadmore.LoadMoreHandler;
import in.srain.cube.views.loadmore.LoadMoreListViewContainer;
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

public class PostCommentActivity extends SurveyFinalActivity {
    /**
     * pfid of the comment author being replied to, set when a comment row is tapped and sent as
     * "pfid" by pustCommentData; an empty value makes openCommenWindo show the plain-comment hint.
     */
    private String sendpfid = "";
    private String sendpfname = "";
    @ViewInject(id = R.id.emp_layout)
    LinearLayout mEmptyView;
    //底部加载
    @ViewInject(id = R.id.list_view_container)
    LoadMoreListViewContainer mLoadMoreContainer;
    @ViewInject(id = R.id.ptr_frame)
    PtrClassicFrameLayout mPtrFrameLayout;
    @ViewInject(id = R.id.list_view)
    ListView mListView;
    @ViewInject(id = R.id.comment_btn)
    Button commentBtn;
    @ViewInject(id = R.id.comment_edit)
    EditText commentEdit;
    private ProductCommentItemAdapter mAdapter;
    private View hreadView;
    /**
     * Backing list shared with mAdapter. AddItemToContainer clears it on page 1 and appends on
     * later pages. Because the header takes list position 0, list position p maps to mData index p
     * - 1.
     */
    private List<CommentList> mData = new ArrayList<>();

    private TextView like_user_number, comment_number;
    private ImageView likes_img;
    private TextView desc_txt, more_desc, less_desc;
    private FlowLayout tags_layout;
    private ImageView product_img;

    private NoScrollGridView gridView;
    /**
     * Post being shown. It is first taken from the "imagetext" extra and then replaced by the
     * parsed detail response. initHreadView and pustCommentData both read it.
     */
    private HomeAttention mainitem;
    /**
     * One-based comment page sent to getProductDiscuss. Pull-to-refresh and a successful post
     * reset it to 1, and load-more raises it.
     */
    private int currentPage = 1;


    @ViewInject(id = R.id.head_title_txt)
    TextView head_title_txt;//标题
    private String umengId = "";//友盟相关的id
    private String umengName = "";//友盟相关的name
    private RelativeLayout one_picture_layout;
    private SimpleDraweeView product_img_new;

    @ViewInject(id = R.id.time_txt)
    TextView timeTv;//时间
    @ViewInject(id = R.id.user_txt)
    TextView userNameTv;//用户名称
    @ViewInject(id = R.id.title_layout)
    LinearLayout title_layout;
    /**
     * Sent as "pubid" to the detail request. It stays null when the intent carries neither
     * "imagetext" nor "pubid".
     */
    private String pubid;
    /**
     * Post key, sent as "pupkid", "pkid", "pid" or "gid" depending on the request. It is null when
     * the intent supplies neither source.
     */
    private String pkid;
    @ViewInject(id = R.id.cover_user_photo)
    RoundedCornersImage cover_user_photo;
    @ViewInject(id = R.id.main_rlayout)
    RelativeLayout contentRl;

    @ViewInject(id = R.id.user_vip_img)
    SimpleDraweeView user_vip_img;
    @ViewInject(id = R.id.daren_vip_img)
    SimpleDraweeView daren_vip_img;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.post_comment_view);
        title_layout.setVisibility(View.VISIBLE);
        head_title_txt.setText("发帖");
        Intent intent = getIntent();
        // The serialized post gives the default ids, and the explicit "pubid"/"pkid" extras read
        // afterwards override them. For example, "imagetext" with pkid A plus a "pkid" extra B
        // leaves pkid as B.
        if (intent.hasExtra("imagetext")) {
            mainitem = (HomeAttention) intent.getSerializableExtra("imagetext");
            pubid = mainitem.getSourceid();
            pkid = mainitem.getPkid();
        }
        if (intent.hasExtra("pubid")) {
            pubid = intent.getStringExtra("pubid");
        }
        if (intent.hasExtra("pkid")) {
            pkid = intent.getStringExtra("pkid");
        }
        if (intent.hasExtra("umengId")) {
            umengId = intent.getStringExtra("umengId");
        }
        if (intent.hasExtra("umengName")) {
            umengName = intent.getStringExtra("umengName");
        }
        initView();
    }

    private void initView() {
        //添加hread视图
        try {
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The header is inflated without a parent. Its child views are kept in fields here so
            // initHreadView can fill them once the detail response arrives.
            hreadView = inflater.inflate(R.layout.post_comment_hread_view, null);

            tags_layout = (FlowLayout) hreadView.findViewById(R.id.tags_layout);

            like_user_number = (TextView) hreadView.findViewById(R.id.like_user_number);
            comment_number = (TextView) hreadView.findViewById(R.id.comment_number);
            likes_img = (ImageView) hreadView.findViewById(R.id.likes_img);

            desc_txt = (TextView) hreadView.findViewById(R.id.desc_txt);
            more_desc = (TextView) hreadView.findViewById(R.id.more_desc);
            less_desc = (TextView) hreadView.findViewById(R.id.less_desc);
            product_img = (ImageView) hreadView.findViewById(R.id.product_img);
            one_picture_layout = (RelativeLayout) hreadView.findViewById(R.id.one_picture_layout);
            product_img_new = (SimpleDraweeView) hreadView.findViewById(R.id.product_img_new);
            gridView = (NoScrollGridView) hreadView.findViewById(R.id.gridView);
            mListView.setFooterDividersEnabled(false);
            // Once the header is added, every item position is shifted by one, which the item
            // click listener allows for.
            mListView.addHeaderView(hreadView);

            mLoadMoreContainer.useDefaultFooter();
            mAdapter = new ProductCommentItemAdapter(PostCommentActivity.this, mData, R.layout.comment_list_item, myapp);
            mListView.setAdapter(mAdapter);

            // The detail request is asynchronous, so the listeners below are already attached when
            // its callbacks run. The comment list is first loaded only from its success callback.
            getImageTextDetail();

            commentEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                    // The style follows the raw length, so whitespace-only text still shows the
                    // pressed background, although the click handler rejects it after trimming.
                    if (charSequence.length() > 0) {
                        commentBtn.setBackgroundResource(R.drawable.btn_verify_press);
                    } else {
                        commentBtn.setBackgroundResource(R.drawable.btn_verify_unpress);
                    }
                }

                @Override
                public void afterTextChanged(Editable editable) {
                }
            });

            commentBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String commentstr = commentEdit.getText().toString();
                    // The untrimmed text is sent. The box is cleared as soon as the request starts
                    // rather than on success. When logged out, pustCommentData opens registration
                    // and the text is kept.
                    if (commentstr.trim().length() > 0) {
                        pustCommentData(commentstr);
                        if (myapp.isLogin()) {
                            commentEdit.setText("");
                        }
                    } else {
                        makeText("说点什么");
                    }
                }
            });

            mPtrFrameLayout.setPtrHandler(new PtrHandler() {
                @Override
                public boolean checkCanDoRefresh(PtrFrameLayout ptrFrameLayout, View content, View header) {
                    // Refresh is allowed only when mListView itself is scrolled to its top, rather
                    // than the content view passed in.
                    boolean handle = PtrDefaultHandler.checkContentCanBePulledDown(ptrFrameLayout, mListView, header);
                    return handle;
                }

                @Override
                public void onRefreshBegin(PtrFrameLayout frame) {
                    // Resetting to page 1 makes AddItemToContainer's success path clear mData
                    // before adding the fresh first page.
                    currentPage = 1;
                    AddItemToContainer();
                }
            });
            mLoadMoreContainer.setLoadMoreHandler(new LoadMoreHandler() {
                @Override
                public void onLoadMore(LoadMoreContainer loadMoreContainer) {
                    // The page is incremented before the request; AddItemToContainer steps it
                    // back when the request fails.
                    currentPage++;
                    AddItemToContainer();
                }
            });
            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                    // Taps on the header (position 0), or any tap while no comments are loaded,
                    // are ignored. A tap at position 3 selects mData.get(2) as the reply target.
                    if (mData.size() == 0 || position == 0) {
                        return;
                    }
                    if ((position - 1) >= 0) {
                        CommentList commentList = mData.get(position - 1);
                        sendpfid = commentList.getPfid();
                        sendpfname = commentList.getPfname();
                        openCommenWindo();
                    } else {
                        sendpfid = "";
                        sendpfname = "";
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void getImageTextDetail() {
        // Fetches the post detail, sending pubid and pkid along with the current user's profile id
        // and session.
        String url = myapp.getIpaddress() + "/customize/control/getMobContextDetail";
        RequestParams params = new RequestParams();
        params.put("pubid", pubid);
        params.put("pfid", myapp.getPfprofileId());
        params.put("pupkid", pkid);
        params.put("sessionId", myapp.getSessionId());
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
                    // An exact "{}" body means there is no post: the empty view replaces the
                    // content, and no header or comments are loaded.
                    if ("{}".equals(responseString)) {
                        mEmptyView.setVisibility(View.VISIBLE);
                        contentRl.setVisibility(View.GONE);
                    } else {
                        contentRl.setVisibility(View.VISIBLE);
                        JSONObject ob = new JSONObject(responseString);
                        // Round-tripping through JSONObject emits compact JSON without spaces, so
                        // these literal patterns match. The empty-string formdata and comentdata
                        // values then reach GsonUtils as null instead of "".
                        String newstr = ob.toString().replace("\"formdata\":\"\"", "\"formdata\":null");
                        String newstr1 = newstr.replace("\"comentdata\":\"\"", "\"comentdata\":null");
                        mainitem = GsonUtils.fromJson(newstr1, HomeAttention.class);
                        // The header is filled before the comment request starts. That request is
                        // the first comment load, and pustCommentData later reads the mainitem set
                        // just above.
                        initHreadView();
                        AddItemToContainer();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void initHreadView() {
        try {

            // Makes the image square at a third of the screen width, for example 1080 px gives 360
            // x 360. If the layout params are not LinearLayout.LayoutParams, the cast throws and
            // the catch skips the rest of the header.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) product_img.getLayoutParams();
            layoutParams.width = myapp.getScreenWidth() / 3;
            layoutParams.height = layoutParams.width;
            product_img.setLayoutParams(layoutParams);

            // Only the string "1" counts as liked; any other value shows the unliked icon.
            if (mainitem.getIslike().equals("1")) {
                likes_img.setImageResource(R.mipmap.icon_home_like);
            } else {
                likes_img.setImageResource(R.mipmap.icon_home_unlike);
            }

            List<Picmlist> picmlist = mainitem.getPicmlist();
            // Pictures are set only for a non-empty list. Otherwise the grid and single-picture
            // views keep their layout visibility.
            if (picmlist != null && picmlist.size() > 0) {
                setPicNineGrid(picmlist);
            }

            // A repost shows its own title, then "//@", the source author and the source title.
            // For example, title "Nice", author "Ann" and source "Sofa" give "Nice//@AnnSofa".
            if (mainitem.getSourcetitle() == null || "".equals(mainitem.getSourcetitle())) {
                desc_txt.setText(mainitem.getTitle());
            } else {
                desc_txt.setText(mainitem.getTitle() + "//@" + mainitem.getSourcepfname() + mainitem.getSourcetitle());
            }

            // This runs after layout because getLineCount returns 0 until the text has been laid
            // out. Longer text starts fully expanded with "less" showing, and the two labels
            // switch between 3 lines and unlimited. With 3 lines or fewer, no click handlers are
            // set.
            desc_txt.post(new Runnable() {
                        @Override
                        public void run() {
                            if (desc_txt.getLineCount() > 3) {
                                desc_txt.setMaxLines(Integer.MAX_VALUE);
                                more_desc.setVisibility(View.GONE);
                                less_desc.setVisibility(View.VISIBLE);
                                more_desc.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        desc_txt.setMaxLines(Integer.MAX_VALUE);
                                        more_desc.setVisibility(View.GONE);
                                        less_desc.setVisibility(View.VISIBLE);
                                    }
                                });
                                less_desc.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        desc_txt.setMaxLines(3);
                                        more_desc.setVisibility(View.VISIBLE);
                                        less_desc.setVisibility(View.GONE);
                                    }
                                });
                            }
                        }
                    }
            );

            String images = mainitem.getHeadimg();
            // The avatar URL is the image host, then headimg, then a thumbnail query whose width
            // is 30dp in pixels from DisplayUtil.dip2px.
            String url = myapp.getImageAddress() + images+"?imageMogr2/thumbnail/"+DisplayUtil.dip2px(getResources(),30.0f)+"x";
            ImageLoader.getInstance().displayImage(url, cover_user_photo);
            cover_user_photo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openUserInfoMain(mainitem.getPfid());
                }
            });
            userNameTv.setText(mainitem.getPfname());
            timeTv.setText(mainitem.getSendtime());

            // The comment count is shown as received, with no number parsing.
            comment_number.setText("评论  " + mainitem.getDicussnum());
            // A null or non-numeric liknenum counts as zero. A null getIslike() still throws into
            // the catch below, which skips the tags, focus and badge setup.
            int likeNum;
            try {
                likeNum = Integer.parseInt(mainitem.getLiknenum());
            } catch (NumberFormatException e) {
                likeNum = 0;
            }
            // The like count is written only when it is positive; otherwise the label keeps
            // whatever text it already has.
            if (likeNum > 0){
                like_user_number.setText("" + mainitem.getLiknenum());
            }
            String[] tagArr = mainitem.getLablelist();

            loadTagLayoutView(tagArr);
            // Only the presence of the "tag" extra is checked, not its value. It opens the screen
            // with the input box focused.
            if (getIntent().hasExtra("tag")) {
                commentEdit.setFocusable(true);
                commentEdit.setFocusableInTouchMode(true);
                commentEdit.requestFocus();
            }


            // TextUtils.isEmpty treats null as empty, so a missing badge path hides the view. The
            // level badge is sized at 16dp and the membership badge below at 14dp.
            if (TextUtils.isEmpty(mainitem.getFashiongradeimg())) {
                daren_vip_img.setVisibility(View.GONE);
            } else {
                daren_vip_img.setVisibility(View.VISIBLE);
                com.facebook.fresco.helper.ImageLoader.loadImageSmall(daren_vip_img, MyUtils.getQiniuPic(mainitem.getFashiongradeimg(),
                        DisplayUtil.dip2px(getResources(), 16)));
            }

            if (TextUtils.isEmpty(mainitem.getMembergradeimg())) {
                user_vip_img.setVisibility(View.GONE);
            } else {
                user_vip_img.setVisibility(View.VISIBLE);
                com.facebook.fresco.helper.ImageLoader.loadImageSmall(user_vip_img, MyUtils.getQiniuPic(mainitem.getMembergradeimg(),
                        DisplayUtil.dip2px(getResources(), 14)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    protected void openUserInfoMain(String pfid) {
        // Opens the profile screen for the given pfid, which here is the post author's.
        Intent intent = new Intent(PostCommentActivity.this, UserInfoMainActivity.class);
        intent.putExtra("pfid", pfid);
        startActivity(intent);
    }

    /**
     * 发布评论：
     */
    public void pustCommentData(String lstr) {
        // A logged-out user is sent to registration and no request is made.
        if (!myapp.isLogin()) {
            openRegistView();
            return;
        }
        String url = myapp.getIpaddress3() + "/customize/control/addDiscuss";
        RequestParams params = new RequestParams();
        params.put("content", lstr);
        params.put("sessionId", myapp.getSessionId());
        params.put("pkid", pkid);
        params.put("type", "pub");
        // "pfid" is the reply target (empty for a plain comment), "userid" is the current user and
        // "pubpfid" is the post author. mainitem must already be set, or this line throws.
        params.put("pfid", sendpfid);
        params.put("userid", myapp.getPfprofileId());
        params.put("pubpfid", mainitem.getPfid());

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
                    JSONObject ob = new JSONObject(responseString);
                    String applyResult = ob.optString("msg");//msg状态   提示错误信息用,
                    // Only a "msg" of "success" counts as posted. The refresh event goes to any
                    // EventBus subscribers, and the thread reloads from page 1 so the new comment
                    // shows.
                    if ("success".equals(applyResult)) {
                        makeText("评论发布成功");
                        Event.ProductDetailedImageClickEvent productDetailedImageClickEvent = new Event.ProductDetailedImageClickEvent();
                        productDetailedImageClickEvent.setTag("refresh");
                        EventBus.getDefault().post(productDetailedImageClickEvent);
                        currentPage = 1;
                        AddItemToContainer();
                    } else {
                        makeText("评论失败");
                    }
                } catch (JSONException e) {
                    // A body that is not a JSON object is reported as a failed post as well.
                    makeText("评论失败");
                    e.printStackTrace();
                }
            }
        });
    }

    private void AddItemToContainer() {
        try {
            // Fetches currentPage of the post's comments. The body is expected to be a JSON array
            // of comment objects.
            String url = myapp.getIpaddress3() + "/customize/control/getProductDiscuss";
            RequestParams params = new RequestParams();
            params.put("sessionId", myapp.getSessionId());
            params.put("pid", pkid);
            params.put("type", "pub");
            params.put("page", String.valueOf(currentPage));
            params.put("pfid", myapp.getPfprofileId());
            WxhAsyncHttpClient.post(url, params, new TextHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    try {
                        // This is called on every success so the pull header closes, whichever
                        // gesture started the load.
                        mPtrFrameLayout.refreshComplete();
                        if (currentPage == 1) {
                            // The list is cleared before parsing. If parsing then throws, mData
                            // stays empty and notifyDataSetChanged is skipped for this response.
                            mData.clear();
                        }
                        JSONArray jsonArr = new JSONArray(responseString);
                        if (jsonArr.length() > 0) {
                            List<CommentList> addData = new ArrayList<>();
                            for (int i = 0; i < jsonArr.length(); i++) {
                                JSONObject object = jsonArr.getJSONObject(i);
                                CommentList demo = GsonUtils.fromJson(object.toString(), CommentList.class);
                                addData.add(demo);
                            }
                            mData.addAll(addData);
                            // Any non-empty page reports that more may follow, so load-more keeps
                            // requesting pages until one comes back empty. For example, if page 3
                            // returns [], the second argument is false and the footer stops.
                            mLoadMoreContainer.loadMoreFinish(mData.isEmpty(), true);
                        } else {
                            mLoadMoreContainer.loadMoreFinish(mData.isEmpty(), false);
                        }
                        mAdapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    mPtrFrameLayout.refreshComplete();
                    // For example, a failed page 3 sets the counter back to 2, so the next
                    // load-more asks for page 3 again. Page 1 is never decremented.
                    if (currentPage > 1) {
                        currentPage--;
                    }
                    mLoadMoreContainer.loadMoreError(statusCode, "加载失败，请稍后重试");
                    requestOnFailure();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void openCommenWindo() {
        // Replying needs a login; a logged-out user is sent to registration without the hint or
        // keyboard changing.
        if (!myapp.isLogin()) {
            openRegistView();
            return;
        }
        // The hint names the reply target when a comment was tapped, and otherwise shows the
        // generic prompt.
        if (!TextUtils.isEmpty(sendpfid)) {
            commentEdit.setHint("回复 " + sendpfname);
        } else {
            commentEdit.setHint("我来说两句~~");
        }
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.showSoftInput(commentEdit, 0);
    }

    public void likeDetail(View view) {
        // Opens the like list for this post, passing pkid as "gid", an empty "pid" and type
        // "publish".
        Intent likeIntent = new Intent(this, ProductLikeUserActivity.class);
        likeIntent.putExtra("pid", "");
        likeIntent.putExtra("gid", pkid);
        likeIntent.putExtra("type", "publish");
        startActivity(likeIntent);
    }


    public void loadTagLayoutView(String[] tagArr) {
        try {
            if (tagArr != null && tagArr.length > 0) {
                tags_layout.setVisibility(View.VISIBLE);
                for (int i = 0; i < tagArr.length; i++) {
                    // Empty tags and those containing "systempostarticlelable" are skipped. The
                    // icon goes only to the tag at array index 0, so when that entry is skipped no
                    // tag gets the icon.
                    if (tagArr[i].indexOf("systempostarticlelable") > -1 || "".equals(tagArr[i])) {
                        continue;
                    }
                    TextView textView = new TextView(PostCommentActivity.this);
                    RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT);
                    textView.setLayoutParams(rp);
                    textView.setClickable(true);
                    textView.setText(tagArr[i]);
                    textView.setTextColor(getResources().getColor(R.color.orange));
                    textView.setTextSize(12);
                    textView.setGravity(Gravity.CENTER);
                    tags_layout.addView(textView);
                    // The tag text is kept on the view and read back by the click handler below.
                    textView.setTag(tagArr[i]);

                    if (i == 0) {
                        Drawable left = getResources().getDrawable(R.mipmap.icon_home_tag_bg);
                        // setCompoundDrawables draws using the drawable's bounds, so the bounds
                        // are set to its minimum size first.
                        left.setBounds(0, 0, left.getMinimumWidth(), left.getMinimumHeight());
                        textView.setCompoundDrawables(left, null, null, null);
                        textView.setCompoundDrawablePadding(10);
                    }

                    textView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            TextView textView = (TextView) view;
                            String str = (String) view.getTag();
                            Intent i = new Intent(PostCommentActivity.this, ReCommentSearchResultActivity.class);
                            i.putExtra("tagname", str);
                            startActivity(i);
                            // This screen closes after the tag search screen opens.
                            finish();
                        }
                    });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setPicNineGrid(List<Picmlist> prilist) {
        int size = prilist.size();
        // A single picture is shown large from a 720-wide thumbnail. Otherwise the grid is used: 2
        // or 4 pictures get two columns (a 2x2 for four), and any other count, such as 3 or 5,
        // gets three.
        if (size == 1) {
            gridView.setVisibility(View.GONE);
            one_picture_layout.setVisibility(View.VISIBLE);
            String url = myapp.getImageAddress() + prilist.get(0).getImgurl() + "?imageMogr2/thumbnail/720x";
            ImageLoader.getInstance().displayImage(url, product_img_new, options);
        } else {
            gridView.setVisibility(View.VISIBLE);
            one_picture_layout.setVisibility(View.GONE);
            if (prilist.size() == 2 || prilist.size() == 4) {
                gridView.setNumColumns(2);
            } else {
                gridView.setNumColumns(3);
            }
            List<String> stringList = new ArrayList<>();
            for (int i = 0; i < prilist.size(); i++) {
                stringList.add(myapp.getImageAddress() + prilist.get(i).getImgurl());
            }
            HomeAttentionProductAdapter homeAttentionProductAdapter = new HomeAttentionProductAdapter(prilist, this, myapp);
            gridView.setAdapter(homeAttentionProductAdapter);
        }
    }

    @Override
    public String getActivityName() {
        return "PostCommentActivity";
    }
}
