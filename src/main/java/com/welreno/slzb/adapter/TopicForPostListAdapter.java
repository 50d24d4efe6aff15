/*
 * Binds a feed of HomeAttention items into list rows. Items whose tag is "1" are shown as user
 * posts with an author header, labels, pictures, likes, comments and share. Every other tag is
 * treated as a card key, and DiscoverAddView builds a matching card view. The same adapter also
 * supplies one sticky header per row and tells a pinned-section list which view type is pinned.
 * Taps either start activities with the item's ids as extras or post EventBus events, which leaves
 * like and follow changes to code outside this adapter.
 */
package com.welreno.slzb.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welreno.slzb.R;
import com.welreno.slzb.dataobject.Card;
import com.welreno.slzb.dataobject.HomeAttention;
import com.welreno.slzb.dataobject.Picmlist;
import com.welreno.slzb.dataobject.ProductLikeUser;
import com.welreno.slzb.dataobject.TagProduct;
import com.welreno.slzb.login.UserRegisterActivity;
import com.welreno.slzb.play.utils.DensityUtil;
import com.welreno.slzb.product.ImageTextDetailedActivity;
import com.welreno.slzb.product.PostCommentActivity;
import com.welreno.slzb.product.ProductDetailedActivity;
import com.welreno.slzb.user.UserInfoMainActivity;
import com.welreno.slzb.util.MyUtils;
import com.welreno.slzb.util.dialog.ShareDialog;
import com.welreno.slzb.util.event.Event;
import com.welreno.slzb.util.file.FileUtils;
import com.welreno.slzb.util.image.DisplayUtil;
import com.welreno.slzb.util.storage.DiscoverAddView;
import com.welreno.slzb.util.storage.WxhStorage;
import com.welreno.slzb.util.textslider.FlowLayout;
import com.welreno.slzb.util.widget.NoScrollGridView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.fresco.helper.ImageLoader;
import com.hb.views.PinnedSectionListView;
import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One adapter object serves three list contracts: ordinary rows through BaseAdapter, sticky
 * headers through StickyListHeadersAdapter, and pinning through PinnedSectionListAdapter. All
 * three read the same mList, so a position means the same item in each.
 */
public class TopicForPostListAdapter extends BaseAdapter implements StickyListHeadersAdapter, PinnedSectionListView.PinnedSectionListAdapter {

    private Context mContext;
    /**
     * Assigned by reference in the constructor and never copied, so later changes made by the
     * owner show up after a data-set change notification. It may be null, and getCount treats null
     * as an empty list.
     */
    private List<HomeAttention> mList;
    /**
     * Shared app storage. Binding code and click handlers read the screen width, the image base
     * address, the login state and the current user's profile id from it.
     */
    private WxhStorage myapp;
    private FileUtils fileUtils;
    public TopicForPostListAdapter(Context mContext, List<HomeAttention> mList, WxhStorage myapp) {
        super();
        this.mContext = mContext;
        this.mList = mList;
        this.myapp = myapp;
        fileUtils = new FileUtils();
    }

    @Override
    public int getCount() {
        // With a null list the count is zero, so the list asks for no rows and getItem is not
        // reached.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public HomeAttention getItem(int position) {
        // There is no bounds check. The position must be below getCount, and a null list throws
        // here.
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift whenever items are inserted or removed
        // ahead of a row.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        String pfname;
        String pkid;
        // findViewById runs only when a row is first inflated. The holder stored as the view's tag
        // carries those lookups through every later reuse.
        if (convertView == null) {
            holder = new ViewHolder();
            // Passing the parent with attachToRoot false applies the layout params from the XML
            // root without adding the view to the parent here.
            convertView = LayoutInflater.from(this.mContext).inflate(
                    R.layout.first_fragment_item_topic, parent, false);

            holder.comment_ll = (LinearLayout) convertView.findViewById(R.id.comment_ll);
            holder.product_img = (SimpleDraweeView) convertView.findViewById(R.id.product_img);
            holder.share = (ImageView)convertView.findViewById(R.id.share);
            holder.top_container = (RelativeLayout)convertView.findViewById(R.id.top_container);
            holder.tags_layout = (FlowLayout) convertView.findViewById(R.id.tags_layout);
            holder.like_txt = (TextView) convertView.findViewById(R.id.like_txt);
            holder.like_img = (ImageView) convertView.findViewById(R.id.like_img);
            holder.like_ll = (LinearLayout) convertView.findViewById(R.id.like_ll);

            holder.post_content = (TextView) convertView.findViewById(R.id.post_content);
            holder.main_container = (LinearLayout) convertView.findViewById(R.id.main_container);
            holder.card_container = (LinearLayout) convertView.findViewById(R.id.card_container);
            holder.comment_txt = (TextView) convertView.findViewById(R.id.comment_txt);

            holder.one_picture_layout = (RelativeLayout) convertView.findViewById(R.id.one_picture_layout);
            holder.gridView = (NoScrollGridView) convertView.findViewById(R.id.gridView);

            // header line2 的布局控件
            holder.header_left_rl = (RelativeLayout) convertView.findViewById(R.id.header_left_rl);
            holder.user_img = (SimpleDraweeView) convertView.findViewById(R.id.user_img);
            holder.user_name = (TextView) convertView.findViewById(R.id.user_name);
            holder.time_text = (TextView) convertView.findViewById(R.id.time_text);
            holder.user_vip_img = (SimpleDraweeView)convertView.findViewById(R.id.user_vip_img);
            holder.daren_vip_img = (SimpleDraweeView)convertView.findViewById(R.id.daren_vip_img);
            holder.other_like_tv = (TextView) convertView.findViewById(R.id.other_like_tv);
            holder.follow_btn = (ImageView) convertView.findViewById(R.id.follow_btn);
            holder.first_header_ll = (LinearLayout)convertView.findViewById(R.id.first_header_ll);

            holder.tv_address = (TextView)convertView.findViewById(R.id.tv_address);

            // The tag is what lets the else branch recover the holder when this view comes back as
            // convertView.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        try {

            // An out-of-range position makes getItem throw, and the catch at the end of this
            // method absorbs it.
            final HomeAttention homeAttention = getItem(position);
            // 设置头部信息
            setHead( homeAttention, holder);

            // Only the exact string "1" selects the post layout. Null and every other value go to
            // the card branch as a card key.
            String tag = homeAttention.getTag();
            // Assigned exactly once, so the anonymous listeners below can capture it as an
            // effectively final local.
            pkid = homeAttention.getPkid();
            if ("1".equals(tag)) {
                // Both branches are needed because rows are recycled: a view that showed an
                // address for one item must hide it again for the next item.
                if(TextUtils.isEmpty(homeAttention.getPosition())){
                    holder.tv_address.setVisibility(View.GONE);
                }else{
                    holder.tv_address.setVisibility(View.VISIBLE);
                    holder.tv_address.setText(homeAttention.getPosition());
                }
                // Both containers are switched on every bind, since a recycled row may have last
                // shown a card.
                holder.card_container.setVisibility(View.GONE);
                holder.main_container.setVisibility(View.VISIBLE);
                // Makes the single-picture frame square at full screen width. If the stored screen
                // width is zero or less, the width from the layout is kept and the height copies
                // it. For example, a 1080 px screen gives a 1080 x 1080 frame.
                LinearLayout.LayoutParams layoutParam = (LinearLayout.LayoutParams) holder.one_picture_layout.getLayoutParams();
                if(myapp.getScreenWidth() > 0){
                    layoutParam.width = myapp.getScreenWidth();
                }
                layoutParam.height = layoutParam.width;
                // These values are captured as final locals so each listener created below acts on
                // this item's data, not on whatever item the view is rebound to later.
                final List<Picmlist> picmlist = homeAttention.getPicmlist();
                final String pubid = homeAttention.getSourceid();
                pfname = homeAttention.getPfname();

                String headimg = homeAttention.getHeadimg();
                final String islike = homeAttention.getIslike();
                final String postTitle = homeAttention.getTitle();
                final String ppid = homeAttention.getPpkid();
                holder.post_content.setText(homeAttention.getTitle());
                // Chips left from the previous item are removed first; otherwise a recycled row
                // would pile up labels.
                holder.tags_layout.removeAllViews();
                // Becomes true when any label equals the house marker string. The flag is passed
                // as the isHouse extra to the detail screen.
                boolean isHouse = false;
                String[] lablelist = homeAttention.getLablelist();
                // A null or empty label array adds no chips.
                if(lablelist != null && lablelist.length > 0) {
                    for (int i = 0; i < lablelist.length; i++) {
                        // This check runs before the hide filter. The house marker also contains
                        // the hide marker, so it sets isHouse but never appears as a chip.
                        if(lablelist[i].equals("systempostarticlelablehide_madehouse")){
                            isHouse = true;
                        }
                        // Skips any label that contains the hide marker anywhere, and skips empty
                        // labels. Every other label becomes a white 12 sp chip on the tag
                        // background.
                        if (!(lablelist[i].indexOf("systempostarticlelablehide") > -1) && !"".equals(lablelist[i])) {
                            holder.tags_layout.setVisibility(View.VISIBLE);
                            Resources res = mContext.getResources();
                            TextView text = new TextView(mContext);
                            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                            text.setLayoutParams(lp);
                            text.setClickable(true);
                            if(lablelist[i].indexOf("systempostarticlelabledisplay") > -1){
                                // A label containing the display marker shows only the text after
                                // it. For example, marker + "abc" shows "abc". If the label ends
                                // with the marker, split drops the trailing empty string and the
                                // chip text is left empty.
                                String[] displayParts = lablelist[i].split("systempostarticlelabledisplay");
                                text.setText(displayParts.length > 1 ? displayParts[1] : "");
                            }else{
                                text.setText(lablelist[i]);
                            }
                            text.setBackgroundResource(R.drawable.bg_attention_tg);
                            text.setTextColor(res.getColor(R.color.white));
                            // Adds 5 dp of horizontal padding, converted to pixels for the screen
                            // density, and no vertical padding.
                            text.setPadding(DensityUtil.dip2px(mContext, 5), 0, DensityUtil.dip2px(mContext, 5), 0);
                            text.setTextSize(12);
                            text.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                            holder.tags_layout.addView(text);
                            // The raw label, markers included, is stored as the view tag, while
                            // the shown text may be only the part after the display marker.
                            text.setTag(lablelist[i]);
                            text.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                }
                            });
                        }
                    }
                }
                // Copied into a final local because isHouse is reassigned inside the loop, and
                // only effectively final locals can be captured by the listeners below.
                final boolean isHouseForC = isHouse;
                // A tap on the text opens the detail screen with the ids, a fixed fromPage label,
                // the house flag and the picture list. The cast needs the List instance to
                // implement Serializable, or it throws ClassCastException when the text is tapped.
                holder.post_content.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, ImageTextDetailedActivity.class);
                        intent.putExtra("pubid", pubid);
                        intent.putExtra("pkid", pkid);
                        intent.putExtra("fromPage", "主页面列表");
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("picmlist", (Serializable)picmlist);
                        intent.putExtras(bundle);
                        intent.putExtra("isHouse",isHouseForC);
                        mContext.startActivity(intent);
                    }
                });

                // Clears the product tag overlays from the previous item before setPicNineGrid may
                // add new ones. A null or empty picture list hides both picture views.
                holder.top_container.removeAllViews();
                // One picture goes to the square frame and two or more go to the grid;
                // setPicNineGrid chooses between them by size.
                if (picmlist != null && picmlist.size() > 0) {
                    setPicNineGrid(picmlist,holder,homeAttention,tag,pkid,ppid,islike,pubid,isHouse);
                } else {
                    holder.gridView.setVisibility(View.GONE);
                    holder.one_picture_layout.setVisibility(View.GONE);
                }

                //喜欢
                if ("1".equals(islike)) {
                    // Only "1" counts as liked. Null or any other value falls through to the
                    // unliked icon.
                    holder.like_img.setImageResource(R.mipmap.icon_home_like);
                } else {
                    holder.like_img.setImageResource(R.mipmap.icon_home_unlike);
                }
                // The like count is a string from the item. A null or non-numeric value is shown
                // as no likes. A positive count is shown as the raw string.
                if(isPositiveCount(homeAttention.getLiknenum())){
                    holder.like_txt.setText(homeAttention.getLiknenum());
                }else{
                    // Zero, negative, null and non-numeric counts all show this fixed label
                    // instead of a number.
                    holder.like_txt.setText("喜欢");
                }

                // Re-enabled on every bind because the click handler below disables the view.
                // Without this, a recycled row would stay disabled.
                holder.like_ll.setEnabled(true);
                // The adapter changes no like state itself. It only posts a HometItemPayClickEvent
                // tagged "like" with type "publish", and the view stays disabled until the row is
                // bound again.
                holder.like_ll.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //给按钮一个可点击的反馈！
                        v.setEnabled(false);
                        //liketag pkid productid 标签喜欢传liketag 和pkid
                        Event.HometItemPayClickEvent event = new Event.HometItemPayClickEvent();
                        // Sends the like state as it was bound, not a toggled value.
                        event.setLiketag(islike);
                        event.setProductid(ppid);
                        event.setPkid(pkid);
                        event.setType("publish");
                        event.setTag("like");
                        // The adapter position captured at bind time, so a receiver can map the
                        // event back to a row in mList.
                        event.setIndex(position);
                        EventBus.getDefault().post(event);
                    }
                });

                //评论
                if(homeAttention.getDicussnum() != null && Integer.valueOf(homeAttention.getDicussnum()) > 0) {
                    // A positive comment count is shown as its string. Zero or a negative value
                    // shows the fixed label instead.
                    holder.comment_txt.setText(homeAttention.getDicussnum());
                }else{
                    holder.comment_txt.setText("评论");
                }

                // Opens the comment screen with tag "comment". Unlike share, this handler does not
                // check login first.
                holder.comment_ll.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, PostCommentActivity.class);
                        intent.putExtra("pkid", pkid);
                        intent.putExtra("pubid", pubid);
                        intent.putExtra("tag", "comment");
                        mContext.startActivity(intent);
                    }
                });

                holder.share.setTag(holder.product_img);
                holder.share.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        try{
                            // A logged-out user is sent to registration instead of the share
                            // screen.
                            if(!myapp.isLogin()) {
                                Intent intent = new Intent(mContext, UserRegisterActivity.class);
                                mContext.startActivity(intent);
                            }else {
                                // ShareDialog is started with an Intent, so it runs as an
                                // activity. It receives the post ids, the fromType "post", the
                                // title, the author name and the author's avatar path.
                                Intent intent = new Intent(mContext,ShareDialog.class);
                                intent.putExtra("pupkid",pkid);
                                intent.putExtra("pubid",pubid);
                                intent.putExtra("fromType", "post");
                                // The share image is the first picture. It is left out when the
                                // post has no pictures.
                                if (picmlist != null && picmlist.size() > 0) {
                                    // The share image URL is the image base address plus the first
                                    // picture's relative path, with no thumbnail suffix added.
                                    intent.putExtra("imgUrl", myapp.getImageAddress() + picmlist.get(0).getImgurl());
                                }
                                intent.putExtra("postTitle", postTitle);
                                // pfname is assigned once earlier in this branch, which keeps it
                                // effectively final and lets this listener capture it.
                                intent.putExtra("pfidName", pfname);
                                intent.putExtra("headimg", headimg);
                                mContext.startActivity(intent);
                            }
                        }catch(Exception e) {
                            // Any failure while starting either screen is printed and swallowed,
                            // so the tap then does nothing visible.
                            e.printStackTrace();
                        }
                    }

                });

                // Opens the same detail screen as tapping the text, but without the picture-list
                // extra.
                holder.product_img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, ImageTextDetailedActivity.class);
                        intent.putExtra("pubid", pubid);
                        intent.putExtra("pkid", pkid);
                        intent.putExtra("fromPage", "主页面列表");
                        intent.putExtra("isHouse",isHouseForC);
                        mContext.startActivity(intent);
                    }
                });
            }else{
                // Cards are rebuilt on every bind: the container is emptied and exactly one view
                // is added when the key matches a branch. A key that matches no branch leaves the
                // container empty.
                holder.card_container.setVisibility(View.VISIBLE);
                holder.main_container.setVisibility(View.GONE);
                holder.card_container.removeAllViews();
                // Builds a new Card from the item's config, forward type, forward URL, pkid and
                // display name. The tag becomes its card key, which the chain below compares by
                // exact string.
                Card card = new Card();
                card.setConfigdetail(homeAttention.getConfigdetail());
                card.setForwordtype(homeAttention.getForwordtype());
                card.setForwordurl(homeAttention.getForwordurl());
                card.setPkid(pkid);
                card.setVisname(homeAttention.getVisname());
                card.setCardkey(tag);
                // The last int argument is passed straight to each builder: 0 for most keys, 2 for
                // CARD038 and 3 for the CARD1xx keys.
                if ("CARD001".equals(tag)) {
                    View view = DiscoverAddView.getInstance().addTwoItem(mContext, myapp, card, 0);
                    holder.card_container.addView(view);
                }else if ("CARD002".equals(card.getCardkey())) {
                    View view = DiscoverAddView.getInstance().addBannerView(mContext, myapp, card, 0);
                    holder.card_container.addView(view);
                }else if ("CARD004".equals(tag)) {
                    View view = DiscoverAddView.getInstance().addImageOneItem(mContext, myapp, card, 0);
                    holder.card_container.addView(view);
                }else if ("CARD005".equals(tag)) {
                    View view = DiscoverAddView.getInstance().addTopItem(mContext, myapp, card, 0);
                    holder.card_container.addView(view);
                }else if ("CARD008".equals(tag)) {
                    View view = DiscoverAddView.getInstance().addFourItem(mContext, myapp, card, 0);
                    holder.card_container.addView(view);
                }else if ("CARD010".equals(tag)) {
                    // CARD010 builds a WebView from the card alone and passes no app storage.
                    WebView view = DiscoverAddView.getInstance().addWebView(mContext, card);
                    holder.card_container.addView(view);
                }else if ("CARD012".equals(tag)) {
                    View view = DiscoverAddView.getInstance().addTopItem(mContext, myapp, card, 0);
                    holder.card_container.addView(view);
                }else if ("CARD014".equals(tag) || "CARD015".equals(tag)) {
                    // CARD014 and CARD015 share this builder. Likewise CARD005 and CARD012 share
                    // addTopItem, and CARD023 and CARD035 share addImageAndHorScrollItem.
                    View view = DiscoverAddView.getInstance().addThreeItem(mContext, myapp, card, 0);
                    holder.card_container.addView(view);

                }else if("CARD016".equals(card.getCardkey())){
                    View view = DiscoverAddView.getInstance().addImageAndTitleItem(mContext, myapp, card, 0);
                    holder.card_container.addView(view);

                }else if("CARD017".equals(card.getCardkey())){
                    View view = DiscoverAddView.getInstance().addImageAndTextItem(mContext, myapp, card,0);
                    holder.card_container.addView(view);

                }else if("CARD018".equals(card.getCardkey())){
                    View view = DiscoverAddView.getInstance().addImageAndTopTitleView(mContext, myapp, card, 0);
                    holder.card_container.addView(view);

                }else if("CARD019".equals(card.getCardkey())){
                    View view = DiscoverAddView.getInstance().addFiveImageView(mContext, myapp, card, 0);
                    holder.card_container.addView(view);

                }else if("CARD020".equals(card.getCardkey())){
                    View view = DiscoverAddView.getInstance().addSixImageView(mContext, myapp, card, 0);
                    holder.card_container.addView(view);

                }else if("CARD021".equals(card.getCardkey())){
                    View view = DiscoverAddView.getInstance().add2SmallView(mContext, myapp, card, 0);
                    holder.card_container.addView(view);

                }else if("CARD022".equals(card.getCardkey())){
                    View view = DiscoverAddView.getInstance().addImageAnd2SmallView(mContext, myapp, card, 0);
                    holder.card_container.addView(view);

                }else if("CARD023".equals(card.getCardkey()) || "CARD035".equals(card.getCardkey())){
                    View view = DiscoverAddView.getInstance().addImageAndHorScrollItem(mContext, myapp, card, 0);
                    holder.card_container.addView(view);

                }
                else if("CARD024".equals(card.getCardkey())){
                    View view = DiscoverAddView.getInstance().addViewPageItem(mContext, myapp, card, 0);
                    holder.card_container.addView(view);

                }else if("CARD025".equals(card.getCardkey())){
                    View view = DiscoverAddView.getInstance().addDarenItem(mContext, myapp, card, 0);
                    holder.card_container.addView(view);

                }else if("CARD026".equals(card.getCardkey())){
                    // The CARD026, CARD027 and CARD202 builders take no app storage argument.
                    View view = DiscoverAddView.getInstance().addVerticalFourRow2Item(mContext, card, 0);
                    holder.card_container.addView(view);

                }else if ("CARD027".equals(card.getCardkey())){
                    View view = DiscoverAddView.getInstance().addVerticalFourRowItem(mContext, card, 0);
                    holder.card_container.addView(view);

                }else if ("CARD028".equals(card.getCardkey())){
                    View view = DiscoverAddView.getInstance().addHorScrollRoundItem(mContext, myapp, card, 0);
                    holder.card_container.addView(view);

                }else if ("CARD029".equals(card.getCardkey())){
                    View view = DiscoverAddView.getInstance().addOneImageItem(mContext, myapp, card, 0);
                    holder.card_container.addView(view);
                }else if ("CARD031".equals(card.getCardkey())){
                    View view = DiscoverAddView.getInstance().addParticipareView(mContext, myapp, card, 0);
                    holder.card_container.addView(view);
                }else if ("CARD031".equals(card.getCardkey())){
                    View view = DiscoverAddView.getInstance().addParticipareView(mContext, myapp, card, 0);
                    holder.card_container.addView(view);
                }else if("CARD038".equals(card.getCardkey())){
                    View view = DiscoverAddView.getInstance().addTopicOneView(mContext, myapp, card, 2);
                    holder.card_container.addView(view);
                }
                else if("CARD100".equals(card.getCardkey())){
                    View view = DiscoverAddView.getInstance().addTwoItemMore(mContext, myapp, card, 3);
                    // The container was emptied just above, so this count is zero here. CARD100,
                    // CARD101 and CARD103 views therefore always have their top padding set to 0,
                    // while left, right and bottom padding are kept.
                    if(holder.card_container.getChildCount() == 0){
                        view.setPadding(view.getPaddingLeft(), 0, view.getPaddingRight(), view.getPaddingBottom());
                    }
                    holder.card_container.addView(view);

                }else if ("CARD101".equals(card.getCardkey())){
                    View view = DiscoverAddView.getInstance().addTitleView(mContext, myapp, card, 3);
                    if(holder.card_container.getChildCount() == 0){
                        view.setPadding(view.getPaddingLeft(), 0, view.getPaddingRight(), view.getPaddingBottom());
                    }
                    holder.card_container.addView(view);

                } else if("CARD102".equals(card.getCardkey())){
                    View view = DiscoverAddView.getInstance().addBannerView53(mContext, myapp, card, 3);
                    holder.card_container.addView(view);

                } else if("CARD103".equals(card.getCardkey())){
                    View view = DiscoverAddView.getInstance().addLineView(mContext, myapp, card, 3);
                    if(holder.card_container.getChildCount() == 0){
                        view.setPadding(view.getPaddingLeft(), 0, view.getPaddingRight(), view.getPaddingBottom());
                    }
                    holder.card_container.addView(view);

                }else if("CARD104".equals(card.getCardkey())){
                    View view = DiscoverAddView.getInstance().addFourView(mContext, myapp, card, 3);
                    holder.card_container.addView(view);

                }
                else if ("CARD202".equals(card.getCardkey())){
                    View view = DiscoverAddView.getInstance().addVerticalThreeRowItem(mContext, card, 0);
                    holder.card_container.addView(view);
                }
            }
        } catch (Exception e) {
            // Any binding failure is printed. The row keeps whatever was set before the failure
            // and is still returned below.
            e.printStackTrace();
        }

        return convertView;
    }

    //设置九宫格
    private void setPicNineGrid(final List<Picmlist> picmlist, final ViewHolder holder, final HomeAttention homeAttention,
                                final String tag, final String pkid, final String ppid, final String islike,
                                final String pubid, final boolean isHouse){
        // Called only with a non-empty list. With one picture, it loads a thumbnail into the
        // square frame and overlays that picture's description tags. With more pictures, it shows
        // them in a grid whose column count depends on the number of pictures.
        int size = picmlist.size();
        if(size == 1){
            holder.gridView.setVisibility(View.GONE);
            holder.one_picture_layout.setVisibility(View.VISIBLE);
            // The URL is the base address plus the relative path, with a query asking for a
            // thumbnail 720 px wide.
            String url = myapp.getImageAddress() + picmlist.get(0).getImgurl() + "?imageMogr2/thumbnail/720x";
            ImageLoader.loadImage(holder.product_img,url);

            // Only the first picture's tags are used, and of those only the ones whose type is
            // "decrption" become overlays.
            final List<TagProduct> taglisttemp = picmlist.get(0).getTaglisttemp();
            if(taglisttemp != null && taglisttemp.size() >0 ){
                for (int i = 0; i < taglisttemp.size(); i++){
                    final TagProduct tag2 = taglisttemp.get(i);
                    if("decrption".equals(tag2.getType())){
                        final String content = taglisttemp.get(i).getTag();
                        final TextView txt = new TextView(mContext);
                        txt.setText(content);
                        txt.setTextColor(Color.rgb(255, 255, 255));
                        txt.setTextSize(12);

                        RelativeLayout.LayoutParams layoutparams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
                        // Both offsets are fractions of the frame, scaled by screen width because
                        // the frame is square at that width. For example, x 0.5 and y 0.25 on a
                        // 1080 px screen give margins of 540 and 270 px. parseFloat throws on a
                        // null or non-numeric position.
                        layoutparams.leftMargin = (int)(Float.parseFloat(taglisttemp.get(i).getXpostion()) * myapp.getScreenWidth());
                        layoutparams.topMargin =(int)(Float.parseFloat(taglisttemp.get(i).getYpostion()) * myapp.getScreenWidth());

                        // Padding sizes of 4, 10 and 15 dp are converted to pixels once for each
                        // tag.
                        int dp4 = DisplayUtil.dip2px(mContext.getResources(), 4);
                        int dp10 = DisplayUtil.dip2px(mContext.getResources(), 10);
                        int dp15 = DisplayUtil.dip2px(mContext.getResources(), 15);
                        // An explicit direction decides the style. "right" uses the left-arrow
                        // background with the wider padding on the right, and "left" uses the
                        // reverse.
                        if("right".equals(tag2.getDirection())){
                            txt.setBackgroundResource(R.drawable.img_producttag_left);
                            txt.setPadding(dp10,dp4,dp15,dp4);
                        }else if("left".equals(tag2.getDirection())){
                            txt.setBackgroundResource(R.drawable.img_producttag_right);
                            txt.setPadding(dp15,dp4,dp10,dp4);
                        }else{
                            // With no direction, the chip width is estimated as the measured text
                            // plus 25 dp. If the chip would pass the screen edge, it switches to
                            // the left-arrow style and moves left by that width. For example, a
                            // margin of 900 and a width of 250 on a 1080 px screen give 1150 >
                            // 1080, so the margin becomes 650.
                            float contentW = getTextViewLength(txt,content) + DisplayUtil.dip2px(mContext.getResources(), 25);
                            if(layoutparams.leftMargin + contentW > myapp.getScreenWidth()) {
                                txt.setBackgroundResource(R.drawable.img_producttag_left);
                                txt.setPadding(dp10, dp4, dp15, dp4);
                                layoutparams.leftMargin = (int)(layoutparams.leftMargin - contentW);
                            }else{
                                txt.setBackgroundResource(R.drawable.img_producttag_right);
                                txt.setPadding(dp15,dp4,dp10,dp4);
                            }
                        }

                        txt.setLayoutParams(layoutparams);
                        // A single line keeps the chip's real width close to the width measured
                        // above.
                        txt.setSingleLine();
                        holder.top_container.addView(txt);
                        // Only tags linked to a product get a click handler. The tag's state is
                        // stored on the view and read when the chip is tapped.
                        if(tag2.getSourcepkid() != null && !"".equals(tag2.getSourcepkid())) {
                            txt.setTag(tag2.getState());
                            txt.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    String state = (String)v.getTag();
                                    // State "DEL" shows a long toast instead of opening the
                                    // product. Null and any other state open the product detail
                                    // screen.
                                    if(state != null && "DEL".equals(state)) {
                                        Toast.makeText(mContext, "该商品已下架", Toast.LENGTH_LONG).show();
                                    }else{
                                        //条目点击跳转到商品详情事件
                                        Intent intent = new Intent(mContext, ProductDetailedActivity.class);
                                        intent.putExtra("productId", tag2.getSourcepkid());
                                        intent.putExtra("fromType", "post");
                                        intent.putExtra("fromPage", "POST列表页面");
                                        mContext.startActivity(intent);
                                    }
                                }
                            });
                        }
                    }

                }
            }
        }else{
            holder.gridView.setVisibility(View.VISIBLE);
            holder.one_picture_layout.setVisibility(View.GONE);
            // Two or four pictures use two columns, giving 1 or 2 full rows. Any other count uses
            // three columns, so for example 5 pictures fill 3 + 2.
            if (picmlist.size() == 2 || picmlist.size() == 4) {
                holder.gridView.setNumColumns(2);
            } else {
                holder.gridView.setNumColumns(3);
            }
            final List<String> list = new ArrayList<String>();
            for(int i = 0; i < picmlist.size(); i++){
                list.add(myapp.getImageAddress() + picmlist.get(i).getImgurl());
            }
            // A new grid adapter is created on every bind. It receives the item's own picture
            // list, the same list the caller passed in as picmlist.
            holder.gridView.setAdapter(new HomeAttentionProductAdapter(homeAttention.getPicmlist(),mContext,myapp));
            // Any cell opens the detail screen with the whole picture list. The tapped cell's
            // position is not passed.
            holder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent intent = new Intent(mContext, ImageTextDetailedActivity.class);
                    intent.putExtra("pubid", pubid);
                    intent.putExtra("pkid", pkid);
                    intent.putExtra("fromPage", "主页面列表");
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("picmlist", (Serializable) picmlist);
                    intent.putExtras(bundle);
                    intent.putExtra("isHouse",isHouse);
                    mContext.startActivity(intent);
                }
            });
        }
    }

    /**
     * Fills the author header inside the row for tag "1" items and hides it for every other tag.
     * It repeats getHeaderView's author logic and also sets the "others also liked" line, which
     * getHeaderView does not set.
     */
    private void setHead( HomeAttention topicAttention, ViewHolder holder){
        String pfname;
        String sendtime;
        String pfid;
        String pkid;
        String tag = topicAttention.getTag();
        pkid = topicAttention.getPkid();
        pfid = topicAttention.getPfid();
        List<ProductLikeUser> likepeople = topicAttention.getLikepeople();
        if ("1".equals(tag)) {
            pfname = topicAttention.getPfname();
            sendtime = topicAttention.getSendtime();
            holder.first_header_ll.setVisibility(View.VISIBLE);
            holder.user_name.setText(pfname);
            holder.time_text.setText(sendtime);
            String url = myapp.getImageAddress() + topicAttention.getHeadimg() + "?imageMogr2/thumbnail/100x";
            ImageLoader.loadImage(holder.user_img, url, 100, 100);
            // Only iffollow "0" hides the follow button and shows the send time. Null or any other
            // value shows the button and hides the time.
            if("0".equals(topicAttention.getIffollow())){
                holder.follow_btn.setVisibility(View.GONE);
                holder.time_text.setVisibility(View.VISIBLE);
            }else{
                holder.follow_btn.setVisibility(View.VISIBLE);
                // Re-enabled on every bind because a tap disables it, and rows are reused.
                holder.follow_btn.setEnabled(true);
                holder.follow_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // When logged in, the follow is left to whoever receives the "followUser"
                        // event, and the button stays disabled until the row is bound again. When
                        // logged out, the tap opens registration.
                        if(myapp.isLogin()) {
                            v.setEnabled(false);
                            Event.HometItemPayClickEvent event = new Event.HometItemPayClickEvent();
                            event.setPfid(pfid);
                            event.setPkid(pkid);
                            event.setUsername(pfname);
                            event.setTag("followUser");
                            EventBus.getDefault().post(event);
                        }else{
                            Intent intent = new Intent(mContext, UserRegisterActivity.class);
                            mContext.startActivity(intent);
                        }
                    }
                });
                holder.time_text.setVisibility(View.GONE);
            }

            // The author's profile id rides on the view tag, so the listener reads it when tapped
            // rather than capturing it.
            holder.header_left_rl.setTag(topicAttention.getPfid());
            holder.header_left_rl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String pfId = (String) v.getTag();
                    // Tapping your own avatar posts a tab-switch event to the personal page.
                    // Tapping any other author opens that author's profile screen.
                    if(myapp.getPfprofileId() != null && pfId.equals(myapp.getPfprofileId())){
                        Event.HometClassBtnClickEvent event = new Event.HometClassBtnClickEvent();
                        event.setTag("class");
                        event.setTabTag("personpage");
                        EventBus.getDefault().post(event);
                    }else {
                        Intent intent = new Intent(mContext, UserInfoMainActivity.class);
                        intent.putExtra("pfid", pfId);
                        intent.putExtra("fromPage", "主页面列表");
                        mContext.startActivity(intent);
                    }
                }
            });

            // 最近谁也喜欢这张图片
            holder.other_like_tv.setVisibility(View.VISIBLE);
            // A non-empty spepost text takes priority over the liker list.
            if(!TextUtils.isEmpty(topicAttention.getSpepost())){
                holder.other_like_tv.setText(topicAttention.getSpepost());
            }else{
                if (null != likepeople && likepeople.size() > 0) {
                    holder.other_like_tv.setVisibility(View.VISIBLE);
                    // The first liker is shown unless they are the author. If they are the author
                    // and a second liker differs, both names are joined with no separator.
                    // Otherwise the line is hidden. For example, author C with likers [A, B] shows
                    // A, and author A with likers [A, B] shows AB.
                    if(!pfname.equals(likepeople.get(0).getPfname())) {
                        holder.other_like_tv.setText(Html.fromHtml("<font color= '#d66061'>" + likepeople.get(0).getPfname() + "</font>也喜欢了"));
                    }else if(likepeople.size() > 1 && !pfname.equals(likepeople.get(1).getPfname())){
                        holder.other_like_tv.setText(Html.fromHtml("<font color= '#d66061'>" + likepeople.get(0).getPfname() + likepeople.get(1).getPfname() + "</font>等也喜欢了"));
                    }else{
                        holder.other_like_tv.setVisibility(View.GONE);
                    }
                } else {
                    holder.other_like_tv.setVisibility(View.GONE);
                }
            }
            // Each grade badge is hidden when its image path is null or empty. Otherwise it loads
            // a resized image from MyUtils.getQiniuPic at 18 dp, or 14 dp for the member badge.
            if(TextUtils.isEmpty(topicAttention.getFashiongradeimg())){
                holder.daren_vip_img.setVisibility(View.GONE);
            }else{
                holder.daren_vip_img.setVisibility(View.VISIBLE);
                String vipUrl = MyUtils.getQiniuPic(topicAttention.getFashiongradeimg(), DisplayUtil.dip2px(mContext,18));
                ImageLoader.loadImageSmall(holder.daren_vip_img, vipUrl);
            }
            if(TextUtils.isEmpty(topicAttention.getMembergradeimg())){
                holder.user_vip_img.setVisibility(View.GONE);
            }else{
                holder.user_vip_img.setVisibility(View.VISIBLE);
                String vipUrl2 = MyUtils.getQiniuPic(topicAttention.getMembergradeimg(), DisplayUtil.dip2px(mContext, 14));
                ImageLoader.loadImageSmall(holder.user_vip_img, vipUrl2);
            }
        }else{
            holder.first_header_ll.setVisibility(View.GONE);
        }
    }

    /**
     * Using the position as the header id makes every row its own header group.
     */
    @Override
    public long getHeaderId(int position) {
        return position;
    }

    /**
     * Builds the sticky header for a row with its own ViewHolder2. It repeats setHead's author,
     * follow, profile-tap and badge logic but has no likers line. Inflating with a null parent
     * means the XML root's layout params are not applied.
     */
    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        ViewHolder2 holder;
        String pfname;
        String sendtime;
        String pfid;
        String pkid;
        if (convertView == null) {
            holder = new ViewHolder2();
            convertView = LayoutInflater.from(this.mContext).inflate(
                    R.layout.first_fragment_head_item, null);

            holder.header_left_rl = (RelativeLayout) convertView.findViewById(R.id.header_left_rl);
            holder.user_img = (SimpleDraweeView) convertView.findViewById(R.id.user_img);
            holder.user_name = (TextView) convertView.findViewById(R.id.user_name);
            holder.time_text = (TextView) convertView.findViewById(R.id.time_text);
            holder.user_vip_img = (SimpleDraweeView)convertView.findViewById(R.id.user_vip_img);
            holder.daren_vip_img = (SimpleDraweeView)convertView.findViewById(R.id.daren_vip_img);
            holder.other_like_tv = (TextView) convertView.findViewById(R.id.other_like_tv);
            holder.follow_btn = (ImageView) convertView.findViewById(R.id.follow_btn);
            holder.first_header_ll = (LinearLayout)convertView.findViewById(R.id.first_header_ll);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder2) convertView.getTag();
        }

        // Reads the same item as getView at this position, so the header and the row always
        // describe one item.
        final HomeAttention homeAttention = getItem(position);
        String tag = homeAttention.getTag();
        pkid = homeAttention.getPkid();
        pfid = homeAttention.getPfid();
        // Non-post items get a hidden header, so card rows show no author line.
        if ("1".equals(tag)) {
            pfname = homeAttention.getPfname();
            sendtime = homeAttention.getSendtime();
            holder.first_header_ll.setVisibility(View.VISIBLE);
            holder.user_name.setText(pfname);
            holder.time_text.setText(sendtime);
            String url = myapp.getImageAddress() + homeAttention.getHeadimg() + "?imageMogr2/thumbnail/100x";
            ImageLoader.loadImage(holder.user_img, url, 100, 100);
            if("0".equals(homeAttention.getIffollow())){
                holder.follow_btn.setVisibility(View.GONE);
                holder.time_text.setVisibility(View.VISIBLE);
            }else{
                holder.follow_btn.setVisibility(View.VISIBLE);
                holder.follow_btn.setEnabled(true);
                holder.follow_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(myapp.isLogin()) {
                            v.setEnabled(false);
                            Event.HometItemPayClickEvent event = new Event.HometItemPayClickEvent();
                            event.setPfid(pfid);
                            event.setPkid(pkid);
                            event.setUsername(pfname);
                            event.setTag("followUser");
                            EventBus.getDefault().post(event);
                        }else{
                            Intent intent = new Intent(mContext, UserRegisterActivity.class);
                            mContext.startActivity(intent);
                        }
                    }
                });
                holder.time_text.setVisibility(View.GONE);
            }

            holder.header_left_rl.setTag(homeAttention.getPfid());
            holder.header_left_rl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String pfId = (String) v.getTag();
                    if(myapp.getPfprofileId() != null && pfId.equals(myapp.getPfprofileId())){
                        Event.HometClassBtnClickEvent event = new Event.HometClassBtnClickEvent();
                        event.setTag("class");
                        event.setTabTag("personpage");
                        EventBus.getDefault().post(event);
                    }else {
                        Intent intent = new Intent(mContext, UserInfoMainActivity.class);
                        intent.putExtra("pfid", pfId);
                        intent.putExtra("fromPage", "主页面列表");
                        mContext.startActivity(intent);
                    }
                }
            });

            if(TextUtils.isEmpty(homeAttention.getFashiongradeimg())){
                holder.daren_vip_img.setVisibility(View.GONE);
            }else{
                holder.daren_vip_img.setVisibility(View.VISIBLE);
                String vipUrl = MyUtils.getQiniuPic(homeAttention.getFashiongradeimg(), DisplayUtil.dip2px(mContext,18));
                ImageLoader.loadImageSmall(holder.daren_vip_img, vipUrl);
            }
            if(TextUtils.isEmpty(homeAttention.getMembergradeimg())){
                holder.user_vip_img.setVisibility(View.GONE);
            }else{
                holder.user_vip_img.setVisibility(View.VISIBLE);
                String vipUrl2 = MyUtils.getQiniuPic(homeAttention.getMembergradeimg(), DisplayUtil.dip2px(mContext, 14));
                ImageLoader.loadImageSmall(holder.user_vip_img, vipUrl2);
            }
        }else{
            holder.first_header_ll.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Caches a row's child views, which are looked up once at inflation. The header fields match
     * ViewHolder2, so setHead can fill the same header widgets inside the row.
     */
    public static class ViewHolder {

        LinearLayout comment_ll;
        SimpleDraweeView product_img;
        ImageView share;
        RelativeLayout top_container;
        FlowLayout tags_layout;
        TextView like_txt;
        ImageView like_img;
        LinearLayout like_ll;
        TextView post_content;
        LinearLayout main_container;
        LinearLayout card_container;
        RelativeLayout one_picture_layout;
        NoScrollGridView gridView;

        TextView comment_txt;

        RelativeLayout header_left_rl;
        SimpleDraweeView user_img;
        TextView user_name;
        TextView time_text;
        SimpleDraweeView user_vip_img;
        SimpleDraweeView daren_vip_img;
        TextView other_like_tv;
        ImageView follow_btn;
        LinearLayout first_header_ll;
        TextView tv_address;
    }

    /**
     * Holds only the header widgets, for views inflated by getHeaderView.
     */
    public static class ViewHolder2 {

        RelativeLayout header_left_rl;
        SimpleDraweeView user_img;
        TextView user_name;
        TextView time_text;
        SimpleDraweeView user_vip_img;
        SimpleDraweeView daren_vip_img;
        TextView other_like_tv;
        ImageView follow_btn;
        LinearLayout first_header_ll;
    }

    //获取文本绘制宽度的方法

    public float getTextViewLength(TextView textView, String text){
        // Returns the pixel width of the text drawn with the view's current paint, so the text
        // size must be set before calling. Padding and background are not included.
        TextPaint paint=textView.getPaint();
        // 得到使用该paint写上text的时候,像素为多少
        float textLength=paint.measureText(text);
        return textLength;
    }

    /**
     * Integer.parseInt throws NumberFormatException for null and for non-numeric text, and both
     * are caught and give false. Zero and negative values also give false.
     */
    private boolean isPositiveCount(String count){
        try {
            return Integer.parseInt(count) > 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    private OnTopicItemClickListener onTopickItemClickListener;

    /**
     * Stores a listener that is called with a publication id.
     */
    public void setOnTopickItemClickListener(OnTopicItemClickListener listener){
        this.onTopickItemClickListener = listener;
    }

    @Override
    public int getViewTypeCount() {
        // Declares two row view types to the list, which PinnedSectionListView consults together
        // with isItemViewTypePinned.
        return 2;
    }

    @Override
    public boolean isItemViewTypePinned(int position) {
        // Returns true only when the argument is 1.
        return position == 1;
    }

    public interface OnTopicItemClickListener{
        /**
         * Receives the publication id of a topic item.
         */
        void onTopicItemClick(String pubid);
    }
}
