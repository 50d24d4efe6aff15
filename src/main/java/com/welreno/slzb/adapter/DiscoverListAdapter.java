/*
 * Binds HomeAttention records to rows inflated from a caller-chosen layout, filling a row only
 * when the record's tag is "1" or "5". A filled row shows the first picture, the avatar, the
 * nickname and a description. Taps open the author's profile, open the picture-text detail screen,
 * or post a like event on the default EventBus. The adapter keeps the caller's list by reference,
 * so changes made to it by the caller show up in the rows.
 */
package com.welreno.slzb.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welreno.slzb.R;
import com.welreno.slzb.dataobject.HomeAttention;
import com.welreno.slzb.dataobject.Picmlist;
import com.welreno.slzb.product.ImageTextDetailedActivity;
import com.welreno.slzb.user.UserInfoMainActivity;
import com.welreno.slzb.util.event.Event;
import com.welreno.slzb.util.storage.WxhStorage;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.fresco.helper.ImageLoader;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class DiscoverListAdapter extends BaseAdapter {
	private String mFromPage;
	private Context mContext;
	/**
	 * The constructor replaces this empty list with the caller's list, which may be null; getCount
	 * treats null as zero rows.
	 */
	private List<HomeAttention> mItems = new ArrayList<HomeAttention>();
	private WxhStorage myapp;
	private int layout;
	/**
	 * layoutId lets one adapter serve screens with different row layouts. fromPage is only
	 * forwarded to the detail screen.
	 */
	public DiscoverListAdapter(Context context, List<HomeAttention> products, WxhStorage wxhstorage,int layoutId,String fromPage) {
		mContext = context;
		mItems = products;
		myapp = wxhstorage;
		layout = layoutId;
		mFromPage = fromPage;
	}
	@Override
	public int getCount() {
		return mItems == null ? 0 : mItems.size();
	}

	@Override
	public Object getItem(int index) {
		return mItems.get(index);

	}
	@Override
	public View getView(final int index, View convertView, ViewGroup parent) {
		Holder holder;
		LayoutInflater inflater = LayoutInflater.from(mContext);
		View view;
		// The row's data is read into final locals so each listener built below captures this
		// position's record, not whatever the recycled view showed before.
		final HomeAttention item = mItems.get(index);
		if (convertView == null) {
			holder = new Holder();
			view = inflater.inflate(layout, parent, false);
			holder.user_img = (SimpleDraweeView) view.findViewById(R.id.user_img);
			holder.user_name = (TextView) view.findViewById(R.id.user_name);
			holder.product_img = (SimpleDraweeView) view.findViewById(R.id.product_img);
			holder.like_txt = (TextView) view.findViewById(R.id.like_txt);
			holder.like_img = (ImageView) view.findViewById(R.id.like_img);
			holder.content = (TextView) view.findViewById(R.id.content);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (Holder) view.getTag();
		}
		final String islike = item.getIslike();//是否喜欢(1是)
		final String ppid = item.getPpkid();//商品货号
		final String pkid = item.getPkid();//照片发表主键
		final String tag = item.getTag();//发布类型
		final String pubid = item.getSourceid();

		// Rows for records with any other tag are returned without rebinding, so their views keep
		// what they were last given.
		if ("1".equals(tag) || "5".equals(tag)) {
			//图片
			List<Picmlist> piclist = item.getPicmlist();
			if (piclist != null && piclist.size() >0){
				// The first picture is requested at a third of the screen width. For example, a
				// 1080-pixel screen gives a thumbnail query ending in "360x".
				loadImage(myapp.getImageAddress()+piclist.get(0).getImgurl()+"?imageMogr2/thumbnail/"+myapp.getScreenWidth()/3+"x",holder.product_img);
			}

			//用户头像
			loadImage(myapp.getImageAddress()+item.getHeadimg()+"?imageMogr2/thumbnail/90x",holder.user_img);
			//用户昵称
			String fanslist_txt = item.getPfname();
			holder.user_name.setText(fanslist_txt);

			//发布描述
			String contentTxt = item.getTitle();
			// A forwarded post gets the source author and title appended. For example, title "A",
			// source name "B" and source title "C" display as "A//@BC".
			if (item.getSourcetitle()!=null&&!"".equals(item.getSourcetitle())){
				holder.content.setText(contentTxt+"//@"+item.getSourcepfname()+item.getSourcetitle());
			}else{
				holder.content.setText(contentTxt);
			}

			//点击头像，传递pfid
			holder.user_img.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, UserInfoMainActivity.class);
					intent.putExtra("pfid",item.getPfid());
					mContext.startActivity(intent);
				}
			});
			//点赞结果显示
			if(islike.equals("1")){
				holder.like_img.setImageResource(R.mipmap.icon_discover_like);
			}else{
				holder.like_img.setImageResource(R.mipmap.icon_discover_unlike);
			}
			// The like image is re-enabled on every bind. This undoes the disable done by its
			// click handler once the row is drawn again.
			holder.like_img.setEnabled(true);
			holder.like_img.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A disabled view delivers no clicks, so extra taps post nothing until getView
					// binds this row again.
					v.setEnabled(false);
					// The event carries the row index and the like state seen at bind time, so a
					// subscriber can update the matching item.
					Event.HometItemPayClickEvent event = new Event.HometItemPayClickEvent();
					event.setIndex(index);
					event.setLiketag(islike);
					event.setProductid(ppid);
					event.setPkid(pkid);
					if(tag.equals("2")){
						event.setType("publish");
					}else{
						event.setType("publish");
					}
					// Subscribers can tell this like event apart from others by this tag string.
					event.setTag("recommentlistlike");
					EventBus.getDefault().post(event);
				}
			});


			holder.product_img.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, ImageTextDetailedActivity.class);
					intent.putExtra("pubid",pubid);
					intent.putExtra("pkid",pkid);
					// index is this row's position in mItems, passed on together with the page
					// name given to the constructor.
					intent.putExtra("index",index);
					intent.putExtra("fromPage",mFromPage);
					mContext.startActivity(intent);
				}
			});
		}
		return view;
	}
	/**
	 * Every image in a row goes through this helper, which passes fixed 400 by 400 arguments to
	 * the Fresco helper loader.
	 */
	public void loadImage(String image_url, SimpleDraweeView draweeView){
		ImageLoader.loadImage(draweeView,image_url,400,400);
	}
	@Override
	public long getItemId(int position) {
		// Row ids are just positions, so they change whenever the list is reordered.
		return position;
	}
	/**
	 * Caches the row's child views in the view tag, so findViewById runs only when a row is first
	 * inflated.
	 */
	static class Holder {
		ImageView like_img;
		SimpleDraweeView product_img,user_img;
		TextView user_name,like_txt,content;
	}

}
