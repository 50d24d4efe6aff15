/*
 * Bottom-sheet activity that lets the user pick a share target for a post, link, article, store,
 * category, part or user-post page, and hands the choice to the rest of the app over EventBus.
 * onCreate copies the share context from the launching Intent into fields, stretches the window
 * across the bottom of the display, and hides the in-app share and QR options for the non-post
 * types. shareEvent then runs for a tapped option: it closes the sheet, builds a copyable link for
 * url and post types, and either copies that link or posts a type-specific event whose tag says
 * which target was chosen. Only the post types can also open the follow-list or QR screens
 * directly.
 */
package com.welreno.slzb.util.dialog;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.welreno.slzb.R;
import com.welreno.slzb.user.MyFollowUserActivity;
import com.welreno.slzb.util.SurveyFinalActivity;
import com.welreno.slzb.util.UmengUtils;
import com.welreno.slzb.util.event.Event;

import de.greenrobot.event.EventBus;

/**
 * 分享
 *
 */
public class ShareDialog extends SurveyFinalActivity {
    /**
     * Share context read from the launching Intent in onCreate; an absent extra leaves its field
     * null, except postTitle, which starts as an empty string.
     */
    private String pubid, imgurl, pkid, img, fromType, pfidName, postTitle = "", url, headimg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_dialog_view);
        Display d = getWindowManager().getDefaultDisplay(); //为获取屏幕宽、高
        getWindow().setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams p = getWindow().getAttributes();  //获取对话框当前的参数值
        // Only the width is forced to the full display width; together with bottom gravity this
        // makes the activity sit as a sheet along the screen's lower edge, while the height stays
        // as the layout gives it.
        p.width = d.getWidth();    //宽度
        getWindow().setAttributes(p);
        // Every extra is optional and each lookup is guarded by hasExtra, so a missing key keeps
        // the field's default; without the guard postTitle would become null instead of empty.
        Intent intent = getIntent();
        if (intent.hasExtra("pubid")) {
            pubid = intent.getStringExtra("pubid");
        }
        if (intent.hasExtra("fromType"))
            fromType = intent.getStringExtra("fromType");
        // The Intent key is pupkid but the value is kept in pkid, which is later sent as pupkid in
        // the link and events and as pkid to the QR screen.
        if (intent.hasExtra("pupkid"))
            pkid = intent.getStringExtra("pupkid");
        if (intent.hasExtra("img"))
            img = intent.getStringExtra("img");
        if (intent.hasExtra("imgUrl"))
            imgurl = intent.getStringExtra("imgUrl");
        if (intent.hasExtra("postTitle"))
            postTitle = intent.getStringExtra("postTitle");
        if (intent.hasExtra("pfidName"))
            pfidName = intent.getStringExtra("pfidName");
        if (intent.hasExtra("url"))
            url = intent.getStringExtra("url");
        if (intent.hasExtra("headimg"))
            headimg = intent.getStringExtra("headimg");
        // These five types get only the external targets, so share_tv and qr_tv are hidden as
        // INVISIBLE and the layout keeps their space; part is not in this list, so for it those
        // two views stay visible and a tap on them goes through the SharePartEvent branch like any
        // other option.
        if ("url".equals(fromType) || "article".equals(fromType) || "store".equals(fromType) || "classify".equals(fromType) || "userposturl".equals(fromType)) {
            findViewById(R.id.share_tv).setVisibility(View.INVISIBLE);
            findViewById(R.id.qr_tv).setVisibility(View.INVISIBLE);
        }
        findViewById(R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Handles a tap on any share option; for post types the view id picks the target, for the
     * other types the view's displayed text is sent as the tag. finish() is called first so the
     * sheet closes at once, and the rest of the method still runs in this call. Any failure,
     * including a view that is not a TextView, is caught and only printed.
     */
    public void shareEvent(View view) {
        finish();
        try {
            // sharetext stays empty for every type except url and the three post types, so the
            // copy-link shortcut below does nothing for them.
            String sharetext = "";
            if ("url".equals(fromType)) {
                sharetext = url;
            } else if ("post".equals(fromType) || "imageText".equals(fromType) || "userinfo_post".equals(fromType)) {
                // Example: with pkid 12 and pubid 5 the link is the share base from myapp followed
                // by pupkid=12&pubid=5&tag=staging&recommend=<profile
                // id>&nickname=...&shareFace=...; the nickname and avatar are Uri-encoded so
                // spaces or & in them cannot break the query.
                sharetext = myapp.getPostShareIp() + "pupkid=" + pkid + "&pubid=" + pubid + "&tag=staging&recommend=" + myapp.getPfprofileId() + "&nickname=" + Uri.encode(myapp.getNickname()) + "&shareFace=" + Uri.encode(myapp.getUserimg());
            }
            // Copy link is handled before the per-type dispatch and returns early only when there
            // is text to copy; with an empty sharetext a link tap falls through, so for article,
            // classify, store, part and userposturl it is posted as an event like the other
            // options.
            if (view.getId() == R.id.link_tv) {
                android.text.ClipboardManager clipboard = (android.text.ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                if (!TextUtils.isEmpty(sharetext)) {
                    clipboard.setText(sharetext);
                    makeText("复制链接成功");
                    if ("post".equals(fromType) || "imageText".equals(fromType) || "userinfo_post".equals(fromType)) {
                        // Only copies made for the post types are reported through UmengUtils,
                        // with 复制链接 as the channel label.
                        UmengUtils.onShareInfoEvent(getApplicationContext(), "post", pkid, postTitle, "复制链接", "success", myapp.getPfprofileId(), myapp.getNickname());
                    }
                    return;
                }
            }
            // The non-post types do not map view ids themselves: the option's visible label
            // becomes the event tag, and each type has its own event class so only that screen's
            // subscriber reacts.
            if ("url".equals(fromType)) {
                try {
                    String tag = ((TextView) view).getText().toString();
                    Event.ShareUrlEvent event = new Event.ShareUrlEvent();
                    event.setTag(tag);
                    EventBus.getDefault().post(event);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if ("article".equals(fromType)) {
                try {
                    String tag = ((TextView) view).getText().toString();
                    Event.ShareActicleEvent event = new Event.ShareActicleEvent();
                    event.setTag(tag);
                    EventBus.getDefault().post(event);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if ("classify".equals(fromType)) {
                try {
                    String tag = ((TextView) view).getText().toString();
                    Event.ShareClassifyEvent event = new Event.ShareClassifyEvent();
                    event.setTag(tag);
                    EventBus.getDefault().post(event);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if ("store".equals(fromType)) {
                try {
                    String tag = ((TextView) view).getText().toString();
                    Event.ShareStoreEvent event = new Event.ShareStoreEvent();
                    event.setTag(tag);
                    EventBus.getDefault().post(event);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if ("part".equals(fromType)) {
                try {
                    String tag = ((TextView) view).getText().toString();
                    Event.SharePartEvent event = new Event.SharePartEvent();
                    event.setTag(tag);
                    EventBus.getDefault().post(event);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if ("userposturl".equals(fromType)) {
                try {
                    String tag = ((TextView) view).getText().toString();
                    Event.ShareUserPostEvent event = new Event.ShareUserPostEvent();
                    event.setTag(tag);
                    EventBus.getDefault().post(event);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if ("post".equals(fromType) || "imageText".equals(fromType) || "userinfo_post".equals(fromType)) {
                Event.ProductDetailedImageClickEvent event = new Event.ProductDetailedImageClickEvent();
                switch (view.getId()) {
                    case R.id.sina_tv:
                        // Weibo, WeChat and WeChat Moments send img for imageText but imgurl
                        // otherwise; QQ and Qzone send imgurl for all three post types.
                        if (fromType != null && "imageText".equals(fromType)) {
                            event.setTag("image_shareWeibo");
                            event.setImgurl(img);
                        } else if (fromType != null && "userinfo_post".equals(fromType)) {
                            event.setTag("userinfo_shareWeibo");
                            event.setImgurl(imgurl);
                        } else {
                            event.setTag("shareWeibo");
                            event.setImgurl(imgurl);
                        }
                        event.setPubid(pubid);
                        event.setPupkid(pkid);
                        event.setTitle(postTitle);
                        event.setPostName(pfidName);
                        EventBus.getDefault().post(event);
                        break;
                    case R.id.qzone_tv:
                        if (fromType != null && "imageText".equals(fromType)) {
                            event.setTag("image_shareQQzone");
                        } else if (fromType != null && "userinfo_post".equals(fromType)) {
                            event.setTag("userinfo_shareQQzone");
                        } else {
                            event.setTag("shareQQzone");
                        }
                        event.setPubid(pubid);
                        event.setPupkid(pkid);
                        event.setImgurl(imgurl);
                        event.setTitle(postTitle);
                        event.setPostName(pfidName);
                        EventBus.getDefault().post(event);
                        break;
                    // For post types sharetext always starts with the literal query part and is
                    // never empty, so link taps have already been copied and returned above.
                    case R.id.link_tv:
                        break;
                    case R.id.qq_tv:
                        if (fromType != null && "imageText".equals(fromType)) {
                            event.setTag("image_shareQQ");
                        } else if (fromType != null && "userinfo_post".equals(fromType)) {
                            event.setTag("userinfo_shareQQ");
                        } else {
                            event.setTag("shareQQ");
                        }
                        event.setPubid(pubid);
                        event.setPupkid(pkid);
                        event.setImgurl(imgurl);
                        event.setTitle(postTitle);
                        event.setPostName(pfidName);
                        EventBus.getDefault().post(event);
                        break;
                    case R.id.wechat_tv:
                        if (fromType != null && "imageText".equals(fromType)) {
                            event.setTag("image_shareWechat");
                            event.setImgurl(img);
                        } else if (fromType != null && "userinfo_post".equals(fromType)) {
                            event.setTag("userinfo_shareWechat");
                            event.setImgurl(imgurl);
                        } else {
                            event.setTag("shareWechat");
                            event.setImgurl(imgurl);
                        }
                        event.setPubid(pubid);
                        event.setPupkid(pkid);
                        event.setTitle(postTitle);
                        event.setPostName(pfidName);
                        EventBus.getDefault().post(event);
                        break;
                    case R.id.wechatmoment_tv:
                        if (fromType != null && "imageText".equals(fromType)) {
                            event.setTag("image_shareWechatMoments");
                            event.setImgurl(img);
                        } else if (fromType != null && "userinfo_post".equals(fromType)) {
                            event.setTag("userinfo_shareWechatMoments");
                            event.setImgurl(imgurl);
                        } else {
                            event.setTag("shareWechatMoments");
                            event.setImgurl(imgurl);
                        }
                        event.setPubid(pubid);
                        event.setPupkid(pkid);
                        event.setTitle(postTitle);
                        event.setPostName(pfidName);
                        EventBus.getDefault().post(event);
                        break;
                    // Share to followers: opens the follow list in share mode with the current
                    // profile id and the post's id, image and title.
                    case R.id.share_tv:
                        Intent i = new Intent(ShareDialog.this, MyFollowUserActivity.class);
                        i.putExtra("type", "follow");
                        i.putExtra("pfid", myapp.getPfprofileId());
                        i.putExtra("tag", "sharepost");
                        i.putExtra("postId", pubid);
                        i.putExtra("postImg", imgurl);
                        i.putExtra("postTitle", postTitle);
                        startActivity(i);
                        break;
                    case R.id.qr_tv:
                        // The QR screen receives the head image passed in as headimg under the key
                        // headimgurl, with the fixed tag post.
                        Intent j = new Intent(ShareDialog.this, QrDialog.class);
                        j.putExtra("pkid", pkid);
                        j.putExtra("imgUrl", imgurl);
                        j.putExtra("postTitle", postTitle);
                        j.putExtra("pfidName", pfidName);
                        j.putExtra("headimgurl", headimg);
                        j.putExtra("tag", "post");
                        startActivity(j);
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void finish() {
        // Every close, including the one at the start of shareEvent and the cancel button, slides
        // the sheet out downward with no enter animation for the screen below.
        super.finish();
        this.overridePendingTransition(0, R.anim.push_bottom_out);
    }

    @Override
    public String getActivityName() {
        return "ShareDialog";
    }
}
