/*
 * Binds a list of HomeAttention posts to list rows in one of two layouts chosen by mType: type 0
 * draws a full post card (author header, badges, tags, pictures, like, comment and share buttons),
 * and type 1 draws a picture tile with an optional delete button. Each row keeps its views in a
 * ViewHolder that records the type it was inflated for, so changing the type forces rows to be
 * re-inflated. Taps either start an activity through mContext or post an Event.UserInfoFollowEvent
 * on the default EventBus, tagged "followUser", "userinfolike" or "deleteLikeItem"; the follow,
 * like and delete work is left to subscribers. setType and setDeleteIndex change shared state and
 * redraw every row, and setPicNineGrid chooses between one large picture with floating product
 * tags and a 2- or 3-column grid.
 */
package com.welreno.slzb.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welreno.slzb.R;
import com.welreno.slzb.dataobject.HomeAttention;
import com.welreno.slzb.dataobject.Picmlist;
import com.welreno.slzb.dataobject.ProductLikeUser;
import com.welreno.slzb.dataobject.TagProduct;
import com.welreno.slzb.login.UserRegisterActivity;
import com.welreno.slzb.product.ImageTextDetailedActivity;
import com.welreno.slzb.product.PostCommentActivity;
import com.welreno.slzb.product.ProductDetailedActivity;
import com.welreno.slzb.search.ReCommentSearchResultActivity;
import com.welreno.slzb.user.UserInfoMainActivity;
import com.welreno.slzb.util.MyUtils;
import com.welreno.slzb.util.dialog.ShareDialog;
import com.welreno.slzb.util.event.Event;
import com.welreno.slzb.util.image.DisplayUtil;
import com.welreno.slzb.util.storage.WxhStorage;
import com.welreno.slzb.util.textslider.FlowLayout;
import com.welreno.slzb.util.widget.NoScrollGridView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.fresco.helper.ImageLoader;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class UserInfoChangeAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Replaced by the constructor argument, so the adapter shows the caller's own list object;
	 * changes to it appear after notifyDataSetChanged.
	 */
	private List<HomeAttention> mData = new ArrayList<HomeAttention>();
	private WxhStorage myapp;
	private int mType;//type=0是默认的帖子列表 type=1是喜欢列表
	/**
	 * Avatar thumbnail width in pixels for 45dp, computed once and appended to the avatar URL in
	 * getView.
	 */
	private int headWidth;
	/**
	 * Position of the single type 1 row whose delete button is visible; -1 matches no position, so
	 * no button shows.
	 */
	private int deleteIndex=-1;
	/**
	 * Profile id of the page owner; tapping a card header whose author has this id opens nothing.
	 */
	private String mPfid;

	/**
	 * @param context
	 * @param data
	 * @param pfid
	 * @param type type=0是默认的帖子列表 type=1是喜欢列表
	 */
	public UserInfoChangeAdapter(Context context,List<HomeAttention> data,String pfid,int type) {
		this.mContext = context;
		this.mData = data;
		this.myapp = WxhStorage.getInstance();
		this.mType = type;
		headWidth= DisplayUtil.dip2px(mContext.getResources(),45);
		this.mPfid=pfid;
	}
	
	/**
	 * Redraws all rows, and the holder type check in getView makes them re-inflate in the new
	 * layout.
	 */
	public void setType(int mType) {
		this.mType = mType;
        notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public HomeAttention getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	/**
	 * Only one row can show its delete button at a time; every row is redrawn so the previous one
	 * hides its button.
	 */
	public void setDeleteIndex(int index){
		deleteIndex=index;
		notifyDataSetChanged();
	}
	public int getDeleteIndex(){
		return deleteIndex;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;

		// A recycled row is reused only when its holder was built for the current mType. Otherwise
		// a type 1 holder, which has only delete_img and post_img, would reach the type 0 binding
		// with null views.
		if (convertView == null || ((ViewHolder) convertView.getTag()).type != mType) {
            holder = new ViewHolder();
            holder.type = mType;

			// The layout is chosen by mType only when a new row is inflated; recycled rows reuse
			// their holder when it was made for the same type.
			switch (mType) {
			case 0:
				convertView=LayoutInflater.from(mContext).inflate(R.layout.home_attention_item, parent,
						false);
				holder.comment_ll=(LinearLayout) convertView.findViewById(R.id.comment_ll);
				holder.post_img=(SimpleDraweeView) convertView.findViewById(R.id.post_img);
				holder.share=(ImageView) convertView.findViewById(R.id.share);
				holder.top_container= (RelativeLayout) convertView.findViewById(R.id.top_container);
				holder.tags_layout= (FlowLayout) convertView.findViewById(R.id.tags_layout);
				holder.like_txt= (TextView) convertView.findViewById(R.id.like_txt);
				holder.like_img= (ImageView) convertView.findViewById(R.id.like_img);
				holder.like_ll= (LinearLayout) convertView.findViewById(R.id.like_ll);
				holder.post_content= (TextView) convertView.findViewById(R.id.post_content);
				holder.comment_txt= (TextView) convertView.findViewById(R.id.comment_txt);
				holder.one_picture_layout= (RelativeLayout) convertView.findViewById(R.id.one_picture_layout);
				holder.header_left_rl = (RelativeLayout) convertView.findViewById(R.id.header_left_rl);
				holder.user_img= (SimpleDraweeView) convertView.findViewById(R.id.user_img);
				holder.user_name= (TextView) convertView.findViewById(R.id.user_name);
				holder.time_text= (TextView) convertView.findViewById(R.id.time_text);
				holder.user_vip_img= (SimpleDraweeView) convertView.findViewById(R.id.user_vip_img);
				holder.daren_vip_img= (SimpleDraweeView) convertView.findViewById(R.id.daren_vip_img);
				holder.other_like_tv= (TextView) convertView.findViewById(R.id.other_like_tv);
				holder.follow_btn=(ImageView) convertView.findViewById(R.id.follow_btn);
				holder.gridView= (NoScrollGridView) convertView.findViewById(R.id.gridView);
				convertView.setTag(holder);
			break;
			case 1:
				convertView=LayoutInflater.from(mContext).inflate(R.layout.userinfo_product_list_item, parent,
						false);
				holder.delete_img=(ImageView) convertView.findViewById(R.id.delete_img);
				holder.post_img=(SimpleDraweeView) convertView.findViewById(R.id.post_img);
				convertView.setTag(holder);
				break;
			}
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// These values are read once and captured by the click listeners below, so each listener
		// acts on the item bound now. The follow button instead reads its position from the view
		// tag when clicked.
		final HomeAttention item = getItem(position);
		final List<Picmlist> picmlist = item.getPicmlist();
		String pfname = item.getPfname();
		String sendtime = item.getSendtime();
		final List<ProductLikeUser> likepeople=item.getLikepeople();
	    final String headimg=item.getHeadimg();
		final String islike=item.getIslike();
		final String pubid=item.getSourceid();
		final String title=item.getTitle();
		final String ppkid=item.getPpkid();
		final String pkid=item.getPkid();

		String houselabel=item.getTag();

        switch (mType) {
        case 0:
        	LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.one_picture_layout
					.getLayoutParams();
			// The picture area is made square. Its width is the screen width when that is known,
			// or else the layout's own width, and the height copies it.
			if (myapp.getScreenWidth() > 0) {
				layoutParams.width = myapp.getScreenWidth();
			}
			layoutParams.height = layoutParams.width;

			if (TextUtils.isEmpty(item.getFashiongradeimg())){
				holder.daren_vip_img.setVisibility(View.GONE);
			}else {
				holder.daren_vip_img.setVisibility(View.VISIBLE);
				ImageLoader.loadImageSmall(holder.daren_vip_img,MyUtils.getQiniuPic(item.getFashiongradeimg(), DisplayUtil.dip2px(mContext,18)));
			}
			if (TextUtils.isEmpty(item.getMembergradeimg())){
				holder.user_vip_img.setVisibility(View.GONE);
			}else {
				holder.user_vip_img.setVisibility(View.VISIBLE);
				ImageLoader.loadImageSmall(holder.user_vip_img,MyUtils.getQiniuPic(item.getMembergradeimg(),DisplayUtil.dip2px(mContext,14)));
			}


			holder.user_name.setText(pfname);
			holder.time_text.setText(sendtime);

			// For example, if 45dp is 135px, the request ends in "?imageMogr2/thumbnail/135x",
			// asking for a 135px-wide avatar.
			String url=myapp.getImageAddress()+item.getHeadimg()+"?imageMogr2/thumbnail/"+headWidth+"x";
			Uri uri=Uri.parse(url);
			holder.user_img.setImageURI(uri);

			// An iffollow of "0" hides the follow button and shows the send time. Any other value,
			// null included, shows the button in the time's place.
			if ("0".equals(item.getIffollow())){
				holder.follow_btn.setVisibility(View.GONE);
				holder.time_text.setVisibility(View.VISIBLE);
			}else {
				holder.follow_btn.setVisibility(View.VISIBLE);
				// Re-enabled on every bind because a click disables it until the subscriber's work
				// leads to a redraw.
				holder.follow_btn.setEnabled(true);
				// The position is kept on the view so the listener looks up the item when clicked
				// rather than holding one item.
				holder.follow_btn.setTag(position);
				holder.follow_btn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {

						if (!myapp.isLogin()){
							Intent intent=new Intent(mContext, UserRegisterActivity.class);
							mContext.startActivity(intent);
						}else {
							// Disabled at once so repeated taps post only one event. The event
							// carries the author's pfid and name with followTag "false" and tag
							// "followUser".
							view.setEnabled(false);
							int index=(int)view.getTag();
							HomeAttention item=getItem(index);
							String pfid=item.getPfid();

							Event.UserInfoFollowEvent followEvent=new Event.UserInfoFollowEvent();
							followEvent.setPfid(pfid);
							followEvent.setPname(item.getPfname());
							followEvent.setFollowTag("false");
							followEvent.setTag("followUser");
							EventBus.getDefault().post(followEvent);
						}
					}
				});
				holder.time_text.setVisibility(View.GONE);
			}

			holder.other_like_tv.setVisibility(View.VISIBLE);
			// A non-empty spepost text wins. Otherwise the first of the first two likers whose
			// name differs from the author is shown: likers [author, Ann] give "Ann也喜欢了", while
			// [author] alone hides the line.
			if (!TextUtils.isEmpty(item.getSpepost())){
				holder.other_like_tv.setText(item.getSpepost());
			}else{
				// 处理喜欢人列表
				if (likepeople!=null&&likepeople.size()>0){
					holder.other_like_tv.setVisibility(View.VISIBLE);

					if (!pfname.equals(likepeople.get(0).getPfname())){
						holder.other_like_tv.setText(likepeople.get(0).getPfname()+"也喜欢了");
					}else if (likepeople.size()>1&&!pfname.equals(likepeople.get(1).getPfname())){
						holder.other_like_tv.setText(likepeople.get(1).getPfname()+"也喜欢了");
					}else {
						holder.other_like_tv.setVisibility(View.GONE);
					}

				}else{
					holder.other_like_tv.setVisibility(View.GONE);
				}
			}

			holder.header_left_rl .setTag(item.getPfid());
			holder.header_left_rl.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					String pfid = (String) v.getTag();
					// The author page opens only when the stored profile id is not null and the
					// author is not the page owner in mPfid.
					if (myapp.getPfprofileId() != null) {
						if (!pfid.equals(mPfid)) {
							Intent intent = new Intent(mContext, UserInfoMainActivity.class);
							intent.putExtra("pfid", pfid);
							intent.putExtra("fromPage", "TA人主页");
							mContext.startActivity(intent);
						}
					}
				}
			});

			holder.post_content.setText(item.getTitle());

			// 设置标签
			holder.top_container.removeAllViews();
			holder.tags_layout.removeAllViews();
            boolean isHouse=false;
			String[] lablelist = item.getLablelist();
			if (lablelist != null && lablelist.length > 0) {
				for (int i = 0; i < lablelist.length; i++) {
					// 处理是不是来自系统发帖的标签
					if ("systempostarticlelablehide_madehouse".equals(lablelist[i])){
						isHouse=true;
					}
					// Empty labels and any label that contains the hidden system marker are left
					// out of the tag row.
					if (lablelist[i].indexOf("systempostarticlelablehide") > -1||"".equals(lablelist[i])) {
						continue;
					}

					holder.tags_layout.setVisibility(View.VISIBLE);
					Resources resources = mContext.getResources();
					TextView textView = new TextView(mContext);
					RelativeLayout.LayoutParams fPParams = new RelativeLayout.LayoutParams(
							ViewGroup.LayoutParams.WRAP_CONTENT,
							ViewGroup.LayoutParams.WRAP_CONTENT);
					textView.setLayoutParams(fPParams);
					textView.setClickable(true);
					// The display marker is removed only from the shown text. The view tag keeps
					// the full label, and that full label is the tagname sent to search.
					if (lablelist[i].indexOf("systempostarticlelabledisplay")>-1){
						textView.setText(lablelist[i].replace("systempostarticlelabledisplay",""));
					}else {
						textView.setText(lablelist[i]);
					}
					textView.setTextColor(resources.getColor(R.color.orange));
					textView.setTextSize(12);
					textView.setGravity(Gravity.CENTER);

					holder.tags_layout.addView(textView);
					textView.setTag(lablelist[i]);
					// The tag icon depends on the array index, so only the label at index 0 gets
					// it.
					if (i==0){
						Drawable tagDrawable = resources.getDrawable(R.mipmap.icon_home_tag_bg);
						tagDrawable.setBounds(0, 0,tagDrawable.getMinimumWidth(), tagDrawable.getMinimumHeight());
						textView.setCompoundDrawables(tagDrawable, null, null, null);
						textView.setCompoundDrawablePadding(10);
					}
					textView.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							String tag = (String) v.getTag();
							Intent intent=new Intent(mContext, ReCommentSearchResultActivity.class);
							intent.putExtra("tagname", tag);
							mContext.startActivity(intent);
						}
					});
				}
			}
			
			// With no pictures, both the grid and the single-picture area are hidden.
			if (picmlist!=null&&picmlist.size()>0) {
				setPicNineGrid(picmlist, holder,item, houselabel, pkid, ppkid, islike, pubid,isHouse);
			} else {
				holder.gridView.setVisibility(View.GONE);
				holder.one_picture_layout.setVisibility(View.GONE);
			}

			// An islike of "1" means the viewer has liked the post; any other value shows the
			// unliked icon.
			if ("1".equals(islike)) {
				holder.like_img.setImageResource(R.mipmap.icon_home_like);
			} else {
				holder.like_img.setImageResource(R.mipmap.icon_home_unlike);
			}
			// A positive count is shown as the number; zero or less, or a missing or non-numeric
			// count, shows the word "喜欢" (like).
			int likeNum;
			try {
				likeNum = Integer.valueOf(item.getLiknenum());
			} catch (NumberFormatException e) {
				likeNum = 0;
			}
			if (likeNum > 0) {
				holder.like_txt.setText(item.getLiknenum());
			} else {
				holder.like_txt.setText("喜欢");
			}
			// Re-enabled on each bind because the click handler disables it until a redraw.
			holder.like_ll.setEnabled(true);
			holder.like_ll.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The current islike travels with the event so the subscriber can tell like
					// from unlike; ppkid and pkid identify the post.
					v.setEnabled(false);
					Event.UserInfoFollowEvent followEvent=new Event.UserInfoFollowEvent();
					followEvent.setLiketag(islike);
					followEvent.setPostId(ppkid);
					followEvent.setPkid(pkid);
					followEvent.setType("publish");
					followEvent.setTag("userinfolike");
					EventBus.getDefault().post(followEvent);
				}
			});

			if (item.getDicussnum()!=null&&Integer.valueOf(item.getDicussnum())>0) {
				holder.comment_txt.setText(item.getDicussnum());
			}else{
				holder.comment_txt.setText("评论");
			}
			
			// Opens the comment screen for this post, with tag "comment".
			holder.comment_ll.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent=new Intent(mContext,PostCommentActivity.class);
					intent.putExtra("pkid", pkid);
					intent.putExtra("pubid", pubid);
					intent.putExtra("tag", "comment");
					mContext.startActivity(intent);
				}
			});
			
			holder.share.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					try {
						// Sharing needs a login; logged-out users are sent to the registration
						// screen instead.
						if (!myapp.isLogin()) {
							Intent navintent = new Intent(mContext, UserRegisterActivity.class);
							mContext.startActivity(navintent);
						} else {
							Intent intent = new Intent(mContext, ShareDialog.class);
							intent.putExtra("pupkid", pkid);
							intent.putExtra("pubid", pubid);
							intent.putExtra("fromType", "userinfo_post");
							// The share image is the first picture. It is left out when the post
							// has no pictures.
							if (picmlist != null && picmlist.size() > 0) {
								intent.putExtra("imgUrl", myapp.getImageAddress()+picmlist.get(0).getImgurl());
							}
							intent.putExtra("postTitle", title);
							intent.putExtra("pfidName", pfname);
							intent.putExtra("headimg", headimg);
							mContext.startActivity(intent);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
        
	       break;
        case 1:
	        // Type 1 tiles load only the first picture, scaled to a third of the screen width; a
	        // 1080px screen asks for 360px.
	        if (picmlist != null && picmlist.size() > 0) {
				if (picmlist.get(0) != null) {
					ImageLoader.loadImage(holder.post_img, MyUtils.getQiniuPic(myapp.getImageAddress()+picmlist.get(0).getImgurl(), myapp.getScreenWidth()/3));
				}
			}
			// Only the row equal to deleteIndex shows the button. Its event carries the post pkid
			// and the row position so the subscriber can remove both.
			if (deleteIndex==position){
				holder.delete_img.setVisibility(View.VISIBLE);
				holder.delete_img.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						Event.UserInfoFollowEvent clickEvent=new Event.UserInfoFollowEvent();
						clickEvent.setTag("deleteLikeItem");
						clickEvent.setPkid(pkid);
						clickEvent.setIndex(position);
						EventBus.getDefault().post(clickEvent);
					}
				});
			}else {
				holder.delete_img.setVisibility(View.GONE);
			}
    	   
    	   break;
       }
		return convertView;
	}

	/**
	 * Holds the views of one row. A type 0 holder fills every view except delete_img, and a type 1
	 * holder fills only delete_img and post_img; type records which one it is.
	 */
	static class ViewHolder {
		 LinearLayout comment_ll;
		 SimpleDraweeView post_img;
		 ImageView share;
		 RelativeLayout top_container;
		 FlowLayout tags_layout;
		 TextView like_txt;
		 ImageView like_img;
		 LinearLayout like_ll;
		 TextView post_content;
		 TextView comment_txt;
        RelativeLayout one_picture_layout;
		 RelativeLayout header_left_rl;
		 SimpleDraweeView user_img;
		 TextView user_name;
		 TextView time_text;
		 SimpleDraweeView user_vip_img;
		SimpleDraweeView daren_vip_img;
		TextView other_like_tv;
		 ImageView follow_btn;
		NoScrollGridView gridView;
		ImageView delete_img;
		int type;
	}

    /**
     * Called only with a non-empty picture list. One picture goes to the large square area with
     * its product tags, and two or more go to the grid.
     */
    private void setPicNineGrid(List<Picmlist> picmlist,ViewHolder holder,HomeAttention item,String houselabel,String pkid,final String ppkid,final String islike,final String pubid,boolean isHouse) {
		if (picmlist.size() == 1) {
			holder.gridView.setVisibility(View.GONE);
			holder.one_picture_layout.setVisibility(View.VISIBLE);
			// 只有一张图片的时候
			String urlStr=myapp.getImageAddress() + picmlist.get(0).getImgurl() + "?imageMogr2/thumbnail/"+myapp.getScreenWidth()+"x";
			Uri uri = Uri.parse(urlStr);
			holder.post_img.setImageURI(uri);

			// 处理浮在图片上的单品标签
			final List<TagProduct> taglisttemp = picmlist.get(0).getTaglisttemp();

			if (taglisttemp != null && taglisttemp.size() > 0) {
				for (int j = 0; j < taglisttemp.size(); j++) {
					final TagProduct productTag= taglisttemp.get(j);
					String type = productTag.getType();
					// Only tags whose type is "decrption" are drawn over the picture; others are
					// ignored.
					if ("decrption".equals(type)) {
						String tag = taglisttemp.get(j).getTag();
						TextView textView = new TextView(mContext);
						textView.setText(tag);
						textView.setTextColor(Color.rgb(255, 255, 255));
						textView.setTextSize(12);
						RelativeLayout.LayoutParams fPParams = new RelativeLayout.LayoutParams(
								ViewGroup.LayoutParams.WRAP_CONTENT,
								ViewGroup.LayoutParams.WRAP_CONTENT);

						// Positions are stored as fractions of the picture side, and both are
						// scaled by screen width because the area is square. An x of 0.5 on a
						// 1080px screen gives a left margin of 540px.
						fPParams.leftMargin = (int) (Float.parseFloat(taglisttemp.get(j).getXpostion())*myapp.getScreenWidth());
						fPParams.topMargin = (int) (Float.parseFloat(taglisttemp.get(j).getYpostion())*myapp.getScreenWidth());
						int padingS = DisplayUtil.dip2px(mContext.getResources(), 4);
						int padingL = DisplayUtil.dip2px(mContext.getResources(), 10);
						int padingR= DisplayUtil.dip2px(mContext.getResources(), 15);

						// A "right" direction gets the left-arrow background and "left" gets the
						// right-arrow one, with the wider padding on the side away from the arrow.
						if ("right".equals(productTag.getDirection())) {
							textView.setBackgroundResource(R.drawable.img_producttag_left);// 向左箭头
							textView.setPadding(padingL, padingS, padingR, padingS);

						} else if ("left".equals(productTag.getDirection())) {
							textView.setBackgroundResource(R.drawable.img_producttag_right);// 向右箭头
							textView.setPadding(padingR, padingS, padingL, padingS);
						} else {
							// With no direction, the label's width is measured plus 25dp. If it
							// would pass the right screen edge it flips to the left arrow and
							// moves left by that width: a margin of 900 and a width of 250 on
							// 1080px gives 1150, so the margin becomes 650.
							float textWidth=getTextViewLength(textView,tag)+DisplayUtil.dip2px(mContext.getResources(), 25);
							if (fPParams.leftMargin+textWidth>myapp.getScreenWidth()){
								textView.setBackgroundResource(R.drawable.img_producttag_left);// 向左箭头
								textView.setPadding(padingL, padingS, padingR, padingS);
								fPParams.leftMargin=(int)(fPParams.leftMargin-textWidth);
							}else {
								textView.setBackgroundResource(R.drawable.img_producttag_right);// 向右箭头
								textView.setPadding(padingR, padingS, padingL, padingS);
							}
						}

						textView.setLayoutParams(fPParams);
						textView.setSingleLine();
						holder.top_container.addView(textView);

						// A tag is clickable only with a non-empty sourcepkid. Its state is kept
						// on the view, and "DEL" shows a removed-product toast instead of opening
						// the product page.
						if (productTag.getSourcepkid()!=null&&!"".equals(productTag.getSourcepkid())){
							textView.setTag(productTag.getState());
							textView.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View view) {
									String state=(String) view.getTag();
									if (state!=null&&"DEL".equals(state)){
										Toast.makeText(mContext,"该商品已下架",Toast.LENGTH_LONG).show();
									}else{
										Intent intent = new Intent(mContext, ProductDetailedActivity.class);
										intent.putExtra("productId",productTag.getSourcepkid());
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
		} else {
			holder.gridView.setVisibility(View.VISIBLE);
			holder.one_picture_layout.setVisibility(View.GONE);

			// Two or four pictures use 2 columns so they fill even rows; every other count uses 3.
			if (picmlist.size() == 2 || picmlist.size()==4) {
				holder.gridView.setNumColumns(2);
			} else {
				holder.gridView.setNumColumns(3);
			}
			
			ArrayList<String> list = new ArrayList<String>();
			for (int j = 0; j < picmlist.size(); j++) {
				list.add(myapp.getImageAddress()+picmlist.get(j).getImgurl());
			}
			// The grid's own adapter gets the item's picture list and draws the cells.
			final HomeAttentionProductAdapter adapter = new HomeAttentionProductAdapter(item.getPicmlist(), mContext, myapp);
			holder.gridView.setAdapter(adapter);
			
			  // Every cell opens the same image-text detail with the whole picture list and
			  // isHouse; the clicked position is not passed.
			  holder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Intent intent=new Intent(mContext,ImageTextDetailedActivity.class);
					intent.putExtra("pubid", pubid);
					intent.putExtra("pkid", pkid);
					intent.putExtra("fromPage", "主页面列表");
					Bundle mBundle = new Bundle();
					mBundle.putSerializable("picmlist", (Serializable) picmlist);
					intent.putExtras(mBundle);
					intent.putExtra("isHouse",isHouse);
					mContext.startActivity(intent);
				}
			}); 
		}
	}
	
	/**
	 * Measures with the view's own paint, so the text size set on the view before the call changes
	 * the result.
	 */
	public float getTextViewLength(TextView textView, String text) {
		TextPaint paint = textView.getPaint();
		// 得到使用该paint写上text的时候,像素为多少
		return paint.measureText(text);
	}

}
