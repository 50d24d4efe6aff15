/*
 * Binds a mixed home feed list in which rows whose tag is "1" render a user post with labels,
 * pictures, like and comment counts and sharing, while other rows become cards built by
 * DiscoverAddView from their card key. An unrecognised card key leaves the card area empty.
 * getView fills the row body through a recycled ViewHolder and hands picture layout to
 * setPicNineGrid, which shows either one square image with positioned product tags or a 2- or
 * 3-column grid. getHeaderView supplies each row's sticky header, showing author avatar, name and
 * badges for post rows and hiding itself for cards. Clicks start activities with extras copied
 * from the row, send users who are not logged in to login or registration, or post EventBus events
 * for a subscriber to act on; screen width, image host and login state all come from the shared
 * WxhStorage.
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
import com.welreno.slzb.login.UserLoginActivity;
import com.welreno.slzb.login.UserRegisterActivity;
import com.welreno.slzb.play.utils.DensityUtil;
import com.welreno.slzb.product.ImageTextDetailedActivity;
import com.welreno.slzb.product.PostCommentActivity;
import com.welreno.slzb.product.ProductDetailedActivity;
import com.welreno.slzb.search.ReCommentSearchResultActivity;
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
 * Serves the same row data three ways: as list rows, as sticky headers through
 * StickyListHeadersAdapter, and as pinned sections through PinnedSectionListAdapter.
 */
public class FirstFragmentAdapter extends BaseAdapter implements StickyListHeadersAdapter, PinnedSectionListView.PinnedSectionListAdapter {

    /**
     * Used for inflating layouts, building tag views, measuring dp values and starting every
     * activity launched from a click.
     */
    private Context mContext;
    /**
     * The feed rows; a null list is treated as empty by getCount.
     */
    private List<HomeAttention> mList;
    private FileUtils fileUtils;
    /**
     * Shared store read for screen width, image host prefix, login state and the current user's
     * profile id.
     */
    private WxhStorage myapp;

    public FirstFragmentAdapter(Context mContext, List<HomeAttention> mList, WxhStorage myapp) {
        this.mContext = mContext;
        this.mList = mList;
        this.myapp = myapp;
        fileUtils = new FileUtils();
    }

    @Override
    public int getViewTypeCount() {
        // Reports two view types to the list, which lets it keep two pools of recycled views.
        return 2;
    }

    @Override
    public boolean isItemViewTypePinned(int position) {
        // Only the row at index 1 is reported as a pinned section.
        return position == 1;
    }

    @Override
    public int getCount() {
        // A null list yields zero rows instead of failing.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public HomeAttention getItem(int position) {
        // Assumes a non-null list and an in-range index, as the list view only asks for positions
        // below getCount.
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not follow an item if the list is reordered.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // On first inflation every subview is looked up once and cached in the holder stored as
        // the view's tag; recycled rows read the holder back instead.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.first_fragment_item, parent, false);
            holder.comment_ll = (LinearLayout) convertView.findViewById(R.id.comment_ll);
            holder.product_img = (SimpleDraweeView) convertView.findViewById(R.id.product_img);
            holder.share = (ImageView) convertView.findViewById(R.id.share);
            holder.top_container = (RelativeLayout) convertView.findViewById(R.id.top_container);
            holder.tags_layout = (FlowLayout) convertView.findViewById(R.id.tags_layout);
            holder.like_txt = (TextView) convertView.findViewById(R.id.like_txt);
            holder.like_img = (ImageView) convertView.findViewById(R.id.like_img);
            holder.like_ll = (LinearLayout) convertView.findViewById(R.id.like_ll);
            holder.post_content = (TextView) convertView.findViewById(R.id.post_content);
            holder.tv_address = (TextView) convertView.findViewById(R.id.tv_address);
            holder.main_container = (LinearLayout) convertView.findViewById(R.id.main_container);
            holder.card_container = (LinearLayout) convertView.findViewById(R.id.card_container);
            holder.comment_txt = (TextView) convertView.findViewById(R.id.comment_txt);
            holder.one_picture_layout = (RelativeLayout) convertView.findViewById(R.id.one_picture_layout);
            holder.gridView = (NoScrollGridView) convertView.findViewById(R.id.gridView);
            holder.other_like_tv = (TextView) convertView.findViewById(R.id.other_like_tv);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Any exception during binding is printed and the row is returned as bound so far, so one
        // bad item does not stop the list from drawing.
        try {
            final HomeAttention hoAtModel = this.getItem(position);
            String cardkey = hoAtModel.getTag();
            final String pkid = hoAtModel.getPkid();
            //产品圈
            if ("1".equals(cardkey)) {
                // The two containers are mutually exclusive, and both visibilities are set every
                // time because a recycled row may have shown the other kind.
                holder.card_container.setVisibility(View.GONE);
                holder.main_container.setVisibility(View.VISIBLE);
                // The single-picture frame is forced square: with a screen width of 1080 it
                // becomes 1080 by 1080, and if the width is not known yet the layout's own width
                // is kept and copied into the height.
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.one_picture_layout.getLayoutParams();
                if (myapp.getScreenWidth() > 0) {
                    params.width = myapp.getScreenWidth();
                }
                params.height = params.width;
                final List<Picmlist> picmlist = hoAtModel.getPicmlist();
                final String pfname = hoAtModel.getPfname();
                final String headimg = hoAtModel.getHeadimg();
                final String islike = hoAtModel.getIslike();
                final String pubid = hoAtModel.getSourceid();
                final String postTitle = hoAtModel.getTitle();
                final String ppid = hoAtModel.getPpkid();
                final List<ProductLikeUser> likepeople = hoAtModel.getLikepeople();
                holder.post_content.setText(hoAtModel.getTitle());
                // An empty or null position hides the address line, and a recycled row gets it
                // back only when the new item has one.
                if (TextUtils.isEmpty(hoAtModel.getPosition())) {
                    holder.tv_address.setVisibility(View.GONE);
                } else {
                    holder.tv_address.setVisibility(View.VISIBLE);
                    holder.tv_address.setText(hoAtModel.getPosition());
                }
                // Label chips are rebuilt from scratch on every bind so chips from a recycled row
                // do not pile up.
                holder.tags_layout.removeAllViews();
                String[] lablelist = hoAtModel.getLablelist();

                boolean isHouseForC = false;

                // Labels containing the hide marker are never shown, and empty labels are skipped.
                // The exact madehouse hide label also sets the flag later passed as the "isHouse"
                // extra. A label containing the display marker is shown with the marker removed,
                // and any other label is shown as it is.
                if (lablelist != null && lablelist.length > 0) {
                    for (int i = 0; i < lablelist.length; i++) {
                        if (lablelist[i].equals("systempostarticlelablehide_madehouse")) {
                            isHouseForC = true;
                        }
                        if (!(lablelist[i].indexOf("systempostarticlelablehide") > -1)
                                && (!"".equals(lablelist[i]))) {
                            holder.tags_layout.setVisibility(View.VISIBLE);
                            Resources resouce = mContext.getResources();
                            TextView textViews = new TextView(mContext);

                            // Each chip wraps its text, gets 5dp of side padding, white 12sp
                            // centred text and the tag background drawable.
                            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                                    ViewGroup.LayoutParams.WRAP_CONTENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT);
                            textViews.setLayoutParams(layoutParams);
                            textViews.setPadding(
                                    DensityUtil.dip2px(mContext, 5), 0,
                                    DensityUtil.dip2px(mContext, 5), 0);
                            textViews.setClickable(true);
                            if (lablelist[i]
                                    .indexOf("systempostarticlelabledisplay") > -1) {
                                textViews.setText(lablelist[i].replace(
                                        "systempostarticlelabledisplay", ""));
                            } else {
                                textViews.setText(lablelist[i]);
                            }
                            textViews
                                    .setBackgroundResource(R.drawable.bg_attention_tg);
                            textViews.setTextColor(resouce
                                    .getColor(R.color.white));
                            textViews.setTextSize(12);
                            textViews.setGravity(Gravity.CENTER_HORIZONTAL
                                    | Gravity.CENTER_VERTICAL);
                            holder.tags_layout.addView(textViews);
                            // The raw label, including any display marker, is kept as the view
                            // tag, and that is what the click sends to the search screen as
                            // "tagname".
                            textViews.setTag(lablelist[i]);
                            textViews.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    String tagname = (String) v.getTag();
                                    Intent search_com = new Intent(mContext, ReCommentSearchResultActivity.class);
                                    search_com.putExtra("tagname", tagname);
                                    mContext.startActivity(search_com);
                                }
                            });
                        }
                    }
                }

                // A final copy of the flag so the anonymous click listeners below can capture it.
                final boolean finalIsHouseForC = isHouseForC;
                holder.post_content.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Logged-in users open the post detail with its ids, the picture list as a
                        // Serializable extra and the house flag, while others are sent to the
                        // login screen.
                        if (myapp.isLogin()) {
                            Intent detailedActivity = new Intent(mContext, ImageTextDetailedActivity.class);
                            detailedActivity.putExtra("pubid", pubid);
                            detailedActivity.putExtra("pkid", pkid);
                            detailedActivity.putExtra("fromPage", "主页面列表");
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("picmlist", (Serializable) picmlist);
                            detailedActivity.putExtras(bundle);
                            detailedActivity.putExtra("isHouse", finalIsHouseForC);
                            mContext.startActivity(detailedActivity);
                        } else {
                            Intent intent = new Intent(mContext, UserLoginActivity.class);
                            mContext.startActivity(intent);
                        }
                    }
                });
                //商品标签
                holder.top_container.removeAllViews();
                // The product-tag overlay is emptied just above so tags from a recycled row are
                // cleared; pictures then go either to one-image mode or to the grid, and with no
                // pictures both are hidden.
                if (picmlist != null && picmlist.size() > 0) {
                    setPicNineGrid(picmlist, holder, hoAtModel, cardkey, pkid, ppid, islike, pubid, isHouseForC);
                } else {
                    holder.gridView.setVisibility(View.GONE);
                    holder.one_picture_layout.setVisibility(View.GONE);
                }
                //like_ll
                if ("1".equals(islike)) {
                    holder.like_img.setImageResource(R.mipmap.icon_home_like);
                } else {
                    holder.like_img.setImageResource(R.mipmap.icon_home_unlike);
                }
                int likeNum;
                // A null or non-numeric count is treated as zero; for example "12" displays 12,
                // while "0" or "abc" falls back to the plain label.
                try {
                    likeNum = Integer.valueOf(hoAtModel.getLiknenum());
                } catch (NumberFormatException e) {
                    likeNum = 0;
                }
                if (likeNum > 0) {
                    holder.like_txt.setText(hoAtModel.getLiknenum());
                } else {
                    holder.like_txt.setText("喜欢");

                }
                // Re-enabled on every bind because the click below disables it until the row is
                // bound again.
                holder.like_ll.setEnabled(true);

                holder.like_ll.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Disabling the button blocks repeated taps while the like request is
                        // pending; the adapter itself does not change the like state, it only
                        // posts an event with the current like flag, product id and post id for a
                        // subscriber to handle.
                        v.setEnabled(false);
                        Event.HometItemPayClickEvent event = new Event.HometItemPayClickEvent();
                        event.setLiketag(islike);
                        event.setProductid(ppid);
                        event.setPkid(pkid);
                        event.setType("publish");
                        event.setTag("like");
                        EventBus.getDefault().post(event);
                    }
                });

                // A null count shows the plain label. A count that does not parse as an integer
                // throws, and the outer catch then stops binding the rest of this row.
                if (hoAtModel.getDicussnum() != null && Integer.valueOf(hoAtModel.getDicussnum()) > 0) {
                    holder.comment_txt.setText(hoAtModel.getDicussnum());
                } else {
                    holder.comment_txt.setText("评论");
                }
                //comment_ll
                holder.comment_ll.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Unlike the other actions, a user who is not logged in does not get a
                        // login screen started here; an "openlogin" event is posted and its
                        // subscriber handles the prompt.
                        if (myapp.isLogin()) {
                            Intent intent = new Intent(mContext, PostCommentActivity.class);
                            intent.putExtra("pkid", pkid);
                            intent.putExtra("pubid", pubid);
                            intent.putExtra("tag", "comment");
                            mContext.startActivity(intent);
                        } else {
                            Event.HometItemPayClickEvent event = new Event.HometItemPayClickEvent();
                            event.setTag("openlogin");
                            EventBus.getDefault().post(event);
                        }
                    }
                });


                // A non-empty special text takes precedence over the liker summary.
                boolean isEmpty = TextUtils.isEmpty(hoAtModel.getSpepost());
                if (!isEmpty) {
                    holder.other_like_tv.setVisibility(View.VISIBLE);
                    holder.other_like_tv.setText(hoAtModel.getSpepost());
                } else {
                    // The summary skips a liker whose display name equals the author's. If the
                    // first liker differs it shows that name; if the first is the author and a
                    // different second liker exists, both names are concatenated with the "and
                    // others" wording; otherwise the line is hidden.
                    if (likepeople != null && likepeople.size() > 0) {
                        holder.other_like_tv.setVisibility(View.VISIBLE);
                        if (!pfname.equals(likepeople.get(0).getPfname())) {
                            holder.other_like_tv.setText(Html.fromHtml("<font color= '#d66061'>" + likepeople.get(0).getPfname() + "</font>也喜欢了"));
                        } else {
                            if (likepeople.size() > 1 && !pfname.equals(likepeople.get(1).getPfname())) {
                                holder.other_like_tv.setText(Html.fromHtml("<font color= '#d66061'>"
                                        + likepeople.get(0).getPfname() + likepeople.get(1).getPfname() + "</font>等也喜欢了"));
                            } else {
                                holder.other_like_tv.setVisibility(View.GONE);
                            }
                        }
                    } else {
                        holder.other_like_tv.setVisibility(View.GONE);
                    }
                }


                holder.share.setTag(holder.product_img);
                // Users who are not logged in are sent to registration here rather than to login,
                // and any failure while building the share intent is only printed.
                holder.share.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            if (myapp.isLogin()) {
                                Intent dialogintent = new Intent(mContext, ShareDialog.class);
                                dialogintent.putExtra("pupkid", pkid);
                                dialogintent.putExtra("pubid", pubid);
                                dialogintent.putExtra("fromType", "post");
                                // The share image is the first picture. It is left out when the
                                // post has no pictures.
                                if (picmlist != null && picmlist.size() > 0) {
                                    // The share image URL is the image host prefix followed by the
                                    // first picture's path, without the thumbnail query the list
                                    // uses.
                                    dialogintent.putExtra("imgUrl", myapp.getImageAddress() + picmlist.get(0).getImgurl());
                                }
                                dialogintent.putExtra("postTitle", postTitle);
                                dialogintent.putExtra("pfidName", pfname);
                                dialogintent.putExtra("headimg", headimg);
                                mContext.startActivity(dialogintent);

                            } else {
                                Intent intent = new Intent(mContext, UserRegisterActivity.class);
                                mContext.startActivity(intent);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                holder.product_img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Same route as tapping the title, except that no picture list is attached
                        // to the intent.
                        if (myapp.isLogin()) {
                            Intent detailedActivity = new Intent(mContext, ImageTextDetailedActivity.class);
                            detailedActivity.putExtra("pubid", pubid);
                            detailedActivity.putExtra("pkid", pkid);
                            detailedActivity.putExtra("fromPage", "主页面列表");
                            detailedActivity.putExtra("isHouse", finalIsHouseForC);
                            mContext.startActivity(detailedActivity);
                        } else {
                            Intent intent = new Intent(mContext, UserLoginActivity.class);
                            mContext.startActivity(intent);
                        }
                    }
                });

            } else {
                // Card rows reuse the same row layout with the post body hidden, and the card
                // container is emptied first so the previous item's card view does not remain.
                holder.card_container.setVisibility(View.VISIBLE);
                holder.main_container.setVisibility(View.GONE);

                holder.card_container.removeAllViews();
                // A fresh Card is filled with the row's card fields so the DiscoverAddView
                // builders can take the same object type they use elsewhere.
                Card card = new Card();
                card.setConfigdetail(hoAtModel.getConfigdetail());
                card.setForwordtype(hoAtModel.getForwordtype());
                card.setForwordurl(hoAtModel.getForwordurl());
                card.setPkid(pkid);
                card.setVisname(hoAtModel.getVisname());
                card.setCardkey(cardkey);

                // Each known key maps to one builder; some keys share a builder, such as CARD005
                // and CARD012, CARD014 and CARD015, or CARD023 and CARD035.
                if ("CARD001".equals(cardkey)) {
                    View cardView = DiscoverAddView.getInstance().addTwoItem(mContext, myapp, card, 0);
                    holder.card_container.addView(cardView);

                } else if ("CARD002".equals(card.getCardkey())) {
                    View cardView = DiscoverAddView.getInstance().addBannerView(mContext, myapp, card, 0);
                    holder.card_container.addView(cardView);

                } else if ("CARD004".equals(cardkey)) {
                    View cardView = DiscoverAddView.getInstance().addImageOneItem(mContext, myapp, card, 0);
                    holder.card_container.addView(cardView);

                } else if ("CARD005".equals(cardkey)) {
                    View cardView = DiscoverAddView.getInstance().addTopItem(mContext, myapp, card, 0);
                    holder.card_container.addView(cardView);

                } else if ("CARD008".equals(cardkey)) {
                    View cardView = DiscoverAddView.getInstance().addFourItem(mContext, myapp, card, 0);
                    holder.card_container.addView(cardView);

                } else if ("CARD010".equals(cardkey)) {
                    WebView cardView = DiscoverAddView.getInstance().addWebView(mContext, card);
                    holder.card_container.addView(cardView);

                } else if ("CARD012".equals(cardkey)) {
                    View cardView = DiscoverAddView.getInstance().addTopItem(mContext, myapp, card, 0);
                    holder.card_container.addView(cardView);

                } else if ("CARD014".equals(cardkey) || "CARD015".equals(cardkey)) {
                    View cardView = DiscoverAddView.getInstance().addThreeItem(mContext, myapp, card, 0);
                    holder.card_container.addView(cardView);

                } else if ("CARD016".equals(card.getCardkey())) {
                    View cardView = DiscoverAddView.getInstance().addImageAndTitleItem(mContext, myapp, card, 0);
                    holder.card_container.addView(cardView);

                } else if ("CARD017".equals(card.getCardkey())) {
                    View cardView = DiscoverAddView.getInstance().addImageAndTextItem(mContext, myapp, card, 0);
                    holder.card_container.addView(cardView);

                } else if ("CARD018".equals(card.getCardkey())) {
                    View cardView = DiscoverAddView.getInstance().addImageAndTopTitleView(mContext, myapp, card, 0);
                    holder.card_container.addView(cardView);

                } else if ("CARD019".equals(card.getCardkey())) {
                    View cardView = DiscoverAddView.getInstance().addFiveImageView(mContext, myapp, card, 0);
                    holder.card_container.addView(cardView);

                } else if ("CARD020".equals(card.getCardkey())) {
                    View cardView = DiscoverAddView.getInstance().addSixImageView(mContext, myapp, card, 0);
                    holder.card_container.addView(cardView);

                } else if ("CARD021".equals(card.getCardkey())) {
                    View cardView = DiscoverAddView.getInstance().add2SmallView(mContext, myapp, card, 0);
                    holder.card_container.addView(cardView);

                } else if ("CARD022".equals(card.getCardkey())) {
                    View cardView = DiscoverAddView.getInstance().addImageAnd2SmallView(mContext, myapp, card, 0);
                    holder.card_container.addView(cardView);

                } else if ("CARD023".equals(card.getCardkey()) || "CARD035".equals(card.getCardkey())) {
                    View cardView = DiscoverAddView.getInstance().addImageAndHorScrollItem(mContext, myapp, card, 0);
                    holder.card_container.addView(cardView);

                } else if ("CARD024".equals(card.getCardkey())) {
                    View cardView = DiscoverAddView.getInstance().addViewPageItem(mContext, myapp, card, 0);
                    holder.card_container.addView(cardView);

                } else if ("CARD025".equals(card.getCardkey())) {
                    View cardView = DiscoverAddView.getInstance().addDarenItem(mContext, myapp, card, 0);
                    holder.card_container.addView(cardView);

                } else if ("CARD026".equals(card.getCardkey())) {
                    View cardView = DiscoverAddView.getInstance().addVerticalFourRow2Item(mContext, card, 0);
                    holder.card_container.addView(cardView);

                } else if ("CARD027".equals(card.getCardkey())) {
                    View cardView = DiscoverAddView.getInstance().addVerticalFourRowItem(mContext, card, 0);
                    holder.card_container.addView(cardView);

                } else if ("CARD028".equals(card.getCardkey())) {
                    View cardView = DiscoverAddView.getInstance().addHorScrollRoundItem(mContext, myapp, card, 0);
                    holder.card_container.addView(cardView);

                } else if ("CARD029".equals(card.getCardkey())) {
                    View cardView = DiscoverAddView.getInstance().addOneImageItem(mContext, myapp, card, 0);
                    holder.card_container.addView(cardView);

                } else if ("CARD031".equals(card.getCardkey())) {
                    View cardView = DiscoverAddView.getInstance().addParticipareView(mContext, myapp, card, 0);
                    holder.card_container.addView(cardView);

                } else if ("CARD038".equals(card.getCardkey())) {
                    // This builder and the CARD1xx builders get 2 or 3 as their last argument
                    // where the others get 0; the value is passed through unchanged.
                    View cardView = DiscoverAddView.getInstance().addTopicOneView(mContext, myapp, card, 2);
                    holder.card_container.addView(cardView);

                } else if ("CARD100".equals(card.getCardkey())) {
                    View cardView = DiscoverAddView.getInstance().addTwoItemMore(mContext, myapp, card, 3);
                    // The container was emptied above, so this check holds whenever this branch
                    // runs and the card's top padding is always set to zero here.
                    if (holder.card_container.getChildCount() == 0) {
                        cardView.setPadding(cardView.getPaddingLeft(), 0, cardView.getPaddingRight(), cardView.getPaddingBottom());
                    }
                    holder.card_container.addView(cardView);

                } else if ("CARD101".equals(card.getCardkey())) {
                    View cardView = DiscoverAddView.getInstance().addTitleView(mContext, myapp, card, 3);
                    // Same top-padding rule as CARD100, applied to the title view.
                    if (holder.card_container.getChildCount() == 0) {
                        cardView.setPadding(cardView.getPaddingLeft(), 0, cardView.getPaddingRight(), cardView.getPaddingBottom());
                    }
                    holder.card_container.addView(cardView);

                } else if ("CARD102".equals(card.getCardkey())) {
                    View cardView = DiscoverAddView.getInstance().addBannerView53(mContext, myapp, card, 3);
                    holder.card_container.addView(cardView);
                } else if ("CARD103".equals(card.getCardkey())) {
                    View cardView = DiscoverAddView.getInstance().addLineView(mContext, myapp, card, 3);
                    // Same top-padding rule, applied to the line view.
                    if (holder.card_container.getChildCount() == 0) {
                        cardView.setPadding(cardView.getPaddingLeft(), 0, cardView.getPaddingRight(), cardView.getPaddingBottom());
                    }
                    holder.card_container.addView(cardView);

                } else if ("CARD104".equals(card.getCardkey())) {
                    View cardView = DiscoverAddView.getInstance().addFourView(mContext, myapp, card, 3);
                    holder.card_container.addView(cardView);

                } else if ("CARD202".equals(card.getCardkey())) {
                    // Builds a vertical three-row card from the card alone, without the shared
                    // storage.
                    View cardView = DiscoverAddView.getInstance().addVerticalThreeRowItem(mContext, card, 0);
                    holder.card_container.addView(cardView);
                }


            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;

    }

    /**
     * Chooses the picture mode by count. Exactly one picture shows the square image with product
     * tags laid over it, and two or more fill a grid whose adapter is rebuilt on each bind. The
     * caller guarantees a non-empty list.
     */
    private void setPicNineGrid(final List<Picmlist> picmlist, ViewHolder holder, final HomeAttention hoAtModel,
                                String cardkey, final String pkid, final String ppid, final String islike, final String pubid, final boolean isHouse) {
        if (picmlist.size() == 1) {
            holder.gridView.setVisibility(View.GONE);
            holder.one_picture_layout.setVisibility(View.VISIBLE);
            // The single image loads from the host prefix plus path, with a thumbnail query asking
            // for a 720px wide version.
            String url = myapp.getImageAddress() + picmlist.get(0).getImgurl() + "?imageMogr2/thumbnail/720x";
            ImageLoader.loadImage(holder.product_img, url);
            final List<TagProduct> taglisttemp = picmlist
                    .get(0).getTaglisttemp();
            if (taglisttemp != null && taglisttemp.size() > 0) {
                for (int i = 0; i < taglisttemp.size(); i++) {
                    final TagProduct tagProduct = taglisttemp.get(i);
                    // Only tags of type "decrption" are drawn, as white 12sp single-line labels
                    // placed absolutely in the overlay.
                    if ("decrption".equals(tagProduct.getType())) {
                        String tagname = taglisttemp.get(i).getTag();
                        TextView textview = new TextView(mContext);
                        textview.setText(tagname);
                        textview.setTextColor(Color.rgb(255, 255, 255));
                        textview.setTextSize(12f);
                        RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);
                        // Both offsets are fractions multiplied by the screen width, which fits
                        // the square frame; for example x 0.5 and y 0.25 on a 1080px screen put
                        // the tag at 540px left and 270px top.
                        layoutParam
                                .setMargins(
                                        (int) (Float.parseFloat(taglisttemp
                                                .get(i).getXpostion()) * myapp
                                                .getScreenWidth()),
                                        (int) (Float.parseFloat(taglisttemp
                                                .get(i).getYpostion()) * myapp
                                                .getScreenWidth()), 0, 0);
                        // These three values are 4dp, 10dp and 15dp, and they are used by position
                        // in the padding calls that follow, not by their names.
                        int left = DisplayUtil.dip2px(
                                mContext.getResources(), 4);
                        int bottom = DisplayUtil.dip2px(
                                mContext.getResources(), 10);
                        int right = DisplayUtil.dip2px(
                                mContext.getResources(), 15);
                        // An explicit "right" or "left" direction picks the matching arrow
                        // background and padding; any other value picks a side from the available
                        // width.
                        if ("right".equals(tagProduct.getDirection())) {
                            textview.setBackgroundResource(R.drawable.img_producttag_left);
                            textview.setPadding(bottom, left, right, left);
                        } else if ("left".equals(tagProduct.getDirection())) {

                            textview.setBackgroundResource(R.drawable.img_producttag_right);
                            textview.setPadding(right, left, bottom, left);

                        } else {
                            // The text is measured after the 12sp size was set, since the
                            // measurement uses the view's paint; 25dp is added for the
                            // background's arrow and padding.
                            float rawLength = getTextViewLength(textview,
                                    tagname)
                                    + DisplayUtil.dip2px(
                                    mContext.getResources(), 25);
                            // The tag keeps its position when it fits, and otherwise it flips side
                            // and moves left by its own length. For example, a left margin of 900
                            // plus a length of 250 exceeds a 1080 screen, so the margin becomes
                            // 650.
                            if ((layoutParam.leftMargin + rawLength <= myapp
                                    .getScreenWidth())) {

                                textview.setBackgroundResource(R.drawable.img_producttag_right);
                                textview.setPadding(right, left, bottom, left);

                            } else {
                                textview.setBackgroundResource(R.drawable.img_producttag_left);
                                textview.setPadding(bottom, left, right, left);

                                layoutParam.leftMargin = (int) (layoutParam.leftMargin - rawLength);

                            }
                        }
                        textview.setLayoutParams(layoutParam);
                        textview.setSingleLine();
                        holder.top_container.addView(textview);

                        //点击事件-商品详情
                        if (tagProduct.getSourcepkid() != null
                                && !"".equals(tagProduct.getSourcepkid())) {
                            textview.setTag(tagProduct.getState());
                            textview.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    String state = (String) v.getTag();
                                    // A state of "DEL" shows a toast that the item is off the
                                    // shelf and opens nothing; any other state opens the product
                                    // detail for the tag's source id.
                                    if (state != null && "DEL".equals(state)) {
                                        Toast.makeText(mContext, "该商品已下架", Toast.LENGTH_LONG).show();
                                        return;
                                    }
                                    Intent proDetailIntent = new Intent(
                                            mContext, ProductDetailedActivity.class);
                                    proDetailIntent.putExtra("productId",
                                            tagProduct.getSourcepkid());
                                    proDetailIntent.putExtra("fromType",
                                            "post");
                                    proDetailIntent.putExtra("fromPage", "POST列表页面");
                                    mContext
                                            .startActivity(proDetailIntent);
                                }
                            });
                        }
                    }

                }

            }
        } else {
            holder.gridView.setVisibility(View.VISIBLE);
            holder.one_picture_layout.setVisibility(View.GONE);
            // Two or four pictures use two columns to form one or two full rows, and any other
            // count uses three, so 3 pictures fill one row and 5 fill two rows.
            if (picmlist.size() == 2 || picmlist.size() == 4) {
                holder.gridView.setNumColumns(2);
            } else {
                holder.gridView.setNumColumns(3);

            }
            List<String> urls = new ArrayList<>();
            for (int i = 0; i < picmlist.size(); i++) {
                urls.add(myapp.getImageAddress() + picmlist.get(i).getImgurl());
            }
            // The grid adapter takes the row's own picture list, the same list used for the count
            // above.
            final HomeAttentionProductAdapter adapter = new HomeAttentionProductAdapter(hoAtModel.getPicmlist(), mContext, myapp);
            holder.gridView.setAdapter(adapter);
            holder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // A tap on any cell opens the same post detail as the title, with the full
                    // picture list and the house flag; the tapped index is not passed.
                    if (myapp.isLogin()) {
                        Intent detailedActivity = new Intent(mContext, ImageTextDetailedActivity.class);
                        detailedActivity.putExtra("pubid", pubid);
                        detailedActivity.putExtra("pkid", pkid);
                        detailedActivity.putExtra("fromPage", "主页面列表");
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("picmlist", (Serializable) picmlist);
                        detailedActivity.putExtras(bundle);
                        detailedActivity.putExtra("isHouse", isHouse);
                        mContext.startActivity(detailedActivity);
                    } else {
                        Intent intent = new Intent(mContext, UserLoginActivity.class);
                        mContext.startActivity(intent);
                    }
                }
            });
        }
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        ViewHolder2 holder2;
        if (convertView == null) {
            holder2 = new ViewHolder2();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.first_fragment_head_item, null);
            holder2.header_left_rl = (RelativeLayout) convertView.findViewById(R.id.header_left_rl);
            holder2.user_img = (SimpleDraweeView) convertView.findViewById(R.id.user_img);
            holder2.user_name = (TextView) convertView.findViewById(R.id.user_name);
            holder2.time_text = (TextView) convertView.findViewById(R.id.time_text);
            holder2.user_vip_img = (SimpleDraweeView) convertView.findViewById(R.id.user_vip_img);
            holder2.daren_vip_img = (SimpleDraweeView) convertView.findViewById(R.id.daren_vip_img);
            holder2.follow_btn = (ImageView) convertView.findViewById(R.id.follow_btn);
            holder2.first_header_ll = (LinearLayout) convertView.findViewById(R.id.first_header_ll);
            convertView.setTag(holder2);
        } else {
            holder2 = (ViewHolder2) convertView.getTag();
        }
        HomeAttention hoAtModel = getItem(position);
        String cardkey = hoAtModel.getTag();
        String pkid = hoAtModel.getPkid();
        String pfid = hoAtModel.getPfid();
        List<ProductLikeUser> likepeople = hoAtModel.getLikepeople();
        //产品圈
        if ("1".equals(cardkey)) {
            final String pfname = hoAtModel.getPfname();
            String sendtime = hoAtModel.getSendtime();
            holder2.first_header_ll.setVisibility(View.VISIBLE);
            holder2.user_name.setText(pfname);
            holder2.time_text.setText(sendtime);
            // The avatar URL is the host prefix plus the head image path with a 100px thumbnail
            // query, loaded at 100 by 100.
            String url = myapp.getImageAddress() + hoAtModel.getHeadimg() + "?imageMogr2/thumbnail/100x";
            ImageLoader.loadImage(holder2.user_img, url, 100, 100);
            holder2.follow_btn.setVisibility(View.GONE);
            // The author id is stored on the view so the click reads the id of the row currently
            // bound and not one captured from an earlier bind.
            holder2.header_left_rl.setTag(hoAtModel.getPfid());
            holder2.header_left_rl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (myapp.isLogin()) {
                        String pfid = (String) v.getTag();
                        // When the author is the logged-in user, an event is posted asking for a
                        // switch to the personal page tab instead of opening a profile screen.
                        if (myapp.getPfprofileId() != null && pfid.equals(myapp.getPfprofileId())) {
                            Event.HometClassBtnClickEvent event = new Event.HometClassBtnClickEvent();
                            event.setTag("class");
                            event.setTabTag("personpage");
                            EventBus.getDefault().post(event);
                        } else {
                            Intent userinfoActivity = new Intent(mContext, UserInfoMainActivity.class);
                            userinfoActivity.putExtra("pfid", pfid);
                            userinfoActivity.putExtra("fromPage", "主页面列表");
                            mContext.startActivity(userinfoActivity);
                        }
                    } else {
                        Intent intent = new Intent(mContext, UserLoginActivity.class);
                        mContext.startActivity(intent);
                    }
                }
            });
            // Each badge is shown only when its image path is non-empty, loaded through
            // MyUtils.getQiniuPic at 18dp for the fashion grade and 14dp for the member grade.
            if (TextUtils.isEmpty(hoAtModel.getFashiongradeimg())) {
                holder2.daren_vip_img.setVisibility(View.GONE);
            } else {
                holder2.daren_vip_img.setVisibility(View.VISIBLE);
                ImageLoader.loadImageSmall(holder2.daren_vip_img, MyUtils.getQiniuPic(hoAtModel.getFashiongradeimg(), DisplayUtil.dip2px(mContext, 18)));
            }
            if (TextUtils.isEmpty(hoAtModel.getMembergradeimg())) {
                holder2.user_vip_img.setVisibility(View.GONE);
            } else {
                holder2.user_vip_img.setVisibility(View.VISIBLE);
                ImageLoader.loadImageSmall(holder2.user_vip_img, MyUtils.getQiniuPic(hoAtModel.getMembergradeimg(), DisplayUtil.dip2px(mContext, 14)));
            }
        } else {
            holder2.first_header_ll.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Caches the header's subviews so recycled headers skip the view lookups.
     */
    public static class ViewHolder2 {
        RelativeLayout header_left_rl;
        SimpleDraweeView user_img;
        TextView user_name;
        TextView time_text;
        SimpleDraweeView user_vip_img;
        SimpleDraweeView daren_vip_img;
        ImageView follow_btn;
        LinearLayout first_header_ll;
    }

    @Override
    public long getHeaderId(int position) {
        // Returning the position gives each row a distinct header id, so no two rows share a
        // header.
        return position;
    }

    /**
     * Caches the row body's subviews for both the post layout and the card container, so recycled
     * rows skip the view lookups.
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
        TextView tv_address;
        LinearLayout main_container;
        LinearLayout card_container;
        TextView comment_txt;
        RelativeLayout one_picture_layout;
        NoScrollGridView gridView;
        TextView other_like_tv;
    }

    /**
     * Returns the pixel width of the text drawn with the view's current paint, so the result
     * depends on the text size already set on the view.
     */
    public float getTextViewLength(TextView textView, String text) {
        TextPaint paint = textView.getPaint();
        // 得到使用该paint写上text的时候,像素为多少
        float textLength = paint.measureText(text);
        return textLength;
    }
}
