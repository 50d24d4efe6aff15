/*
 * Binds followed users and stores into one list. Rows of type "person" show an avatar, a nickname
 * and a follow button, and any other type shows a store icon, a store name and the button. The
 * adapter never changes data itself: taps on the follow button or on either image post an
 * Event.MyFollowEvent on the default EventBus, so a row changes only when its MyFollow data
 * changes and getView runs again. Follow state moves from isfollow into the button's Boolean tag
 * and is read back on click to choose between follow and unfollow events.
 */
package com.welreno.slzb.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welreno.slzb.R;
import com.welreno.slzb.dataobject.MyFollow;
import com.welreno.slzb.util.event.Event;
import com.welreno.slzb.util.image.RoundedCornersImage;
import com.welreno.slzb.util.storage.WxhStorage;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * 
 * 已关注用户和品牌
 * 
 */
public class MyFollowUserAdapter extends BaseAdapter {

	private List<MyFollow> mList;
	private Context mContext;
	private WxhStorage myapp;
	/**
	 * Display density, used to turn 36 into the pixel size of the thumbnail query.
	 */
	float scale;
	private ImageSize imagesize ;
	private DisplayImageOptions options;
	
	/**
	 * The storage instance is passed in, and its image address and current profile id are read for
	 * every bind.
	 */
	public MyFollowUserAdapter(final Context context, List<MyFollow> friendList, WxhStorage myapp) {
		mContext = context;
		mList = friendList;
		this.myapp = myapp;
		scale = mContext.getResources().getDisplayMetrics().density;
		imagesize = new ImageSize(320,480);
		//配置设置
		options = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.im_group_default_user_avatar)//在空URI的时候显示的图片
		.showImageOnFail(R.drawable.im_group_default_user_avatar)//加载失败时显示图片
		.showImageOnLoading(R.drawable.im_group_default_user_avatar)//图片加载时显示图片
		.cacheInMemory(true)//缓存到内存
		.cacheOnDisk(true)//缓存到 sd卡
		.imageScaleType(ImageScaleType.EXACTLY)//设置图片的缩放方式
		.bitmapConfig(Bitmap.Config.RGB_565)//设置图片的解码类型
		.resetViewBeforeLoading(false)//设置图片在下载前是否重置，复位
		.build();
	}

	public void setData(List<MyFollow> datalist) {
		this.mList = datalist;
	}

	public int getCount() {
		return mList.size();
	}

	public MyFollow getItem(int index) {
		return mList.get(index);
	}

	public long getItemId(int index) {
		return index;
	}

	public View getView(int index, View view, ViewGroup parent) {
		ViewHolder holder = null;
		if (view == null) {
			holder = new ViewHolder();
			view = LayoutInflater.from(mContext).inflate(R.layout.participants_item_view, parent, false);
			holder.user_img = (RoundedCornersImage) view.findViewById(R.id.user_img);
			holder.user_name_txt = (TextView) view.findViewById(R.id.user_name_txt);
			holder.follow_img =  (ImageView) view.findViewById(R.id.follow_img);
			holder.store_icon =  (ImageView) view.findViewById(R.id.store_icon);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		final MyFollow item = getItem(index);
		// getType must not be null because equals is called on it. Any value other than "person"
		// is handled as a store.
		if(item.getType().equals("person")){ //关注的用户
				holder.user_img.setVisibility(View.VISIBLE);
				holder.store_icon.setVisibility(View.GONE);
				// The default avatar is set first so a reused row does not keep showing the
				// previous user's image while the new one loads.
				holder.user_img.setImageResource(R.drawable.icon_default_avatar);
				holder.user_name_txt.setText(item.getNickname());
				
				if (!TextUtils.isEmpty(item.getHeadimg())) {
					// Adding 0.5 before truncating rounds to the nearest pixel: scale 1.5 gives
					// 54.5, which becomes 54, and scale 3 gives 108.
					String url = myapp.getImageAddress()+item.getHeadimg()+"?imageMogr2/thumbnail/"+(int)(36*scale+0.5f)+"x";
					ImageLoader.getInstance().displayImage(url, holder.user_img, options);// 网络图片
			   	} else {
					// Cancelling keeps a load started for this reused view's earlier row from
					// replacing the default avatar set above.
					ImageLoader.getInstance().cancelDisplayTask(holder.user_img);
			   	}
				// The follow button is hidden only on the current user's own entry. A null pfid
				// always shows the button.
				if(item.getPfid() != null && item.getPfid().equals(myapp.getPfprofileId())) { // 自己 隐藏follow_img控件
					holder.follow_img.setVisibility(View.GONE);
			   }else{
					holder.follow_img.setVisibility(View.VISIBLE);
			   		// isfollow must not be null, and only the exact string "true" counts as
			   		// followed. The Boolean tag is what the click listener reads.
			   		if(item.getIsfollow().equals("true")){ // 是否关注当前item 个人或品牌
			   			holder.follow_img.setImageResource(R.mipmap.btn_discover_follow);
			   			holder.follow_img.setTag(true);
			   		}else{
			   			holder.follow_img.setImageResource(R.mipmap.btn_discover_unfollow);
			   			holder.follow_img.setTag(false);
			   		}
			   }
		}else{									  //关注品牌	
			    holder.user_img.setVisibility(View.GONE);
			    holder.store_icon.setVisibility(View.VISIBLE);
			    holder.user_name_txt.setText(item.getStorename());
				// 请求头像
			    if (!TextUtils.isEmpty(item.getStoreimg())) {
			    	String url = myapp.getImageAddress()+item.getStoreimg()+"?imageMogr2/thumbnail/"+(int)(36*scale+0.5f)+"x";
			    	ImageLoader.getInstance().displayImage(url, holder.store_icon, options);// 网络图片
			    } else {
			    	ImageLoader.getInstance().cancelDisplayTask(holder.store_icon);
			    	holder.store_icon.setImageResource(R.drawable.im_group_default_user_avatar);
			    }
				// Store rows always show the follow button, since there is no own-entry check for
				// stores.
				holder.follow_img.setVisibility(View.VISIBLE);
		   		if(item.getIsfollow().equals("true")){ // 是否关注当前item 个人或品牌
		   			holder.follow_img.setImageResource(R.mipmap.btn_discover_follow);
		   			holder.follow_img.setTag(true);
		   		}else{
		   			holder.follow_img.setImageResource(R.mipmap.btn_discover_unfollow);
		   			holder.follow_img.setTag(false);
		   		}
		}
		//follow_img 点击处理	 
		holder.follow_img.setOnClickListener(new View.OnClickListener(){
			   @Override
			   public void onClick(View v) {
				     // The tag holds the state from the last bind, so a tap posts the opposite
				     // action: true posts an unfollow and false posts a follow.
				     boolean isfollow = (Boolean) v.getTag(); 
				     if(isfollow == true){ // 已关注，取消关注
	                       Event.MyFollowEvent event = new Event.MyFollowEvent();
	                       // Person events carry pfid as pkid and store events carry storeid.
	                       // pubid is always the item's own pkid, and the tags containing "N" mark
	                       // unfollow.
	                       if(item.getType().equals("person")){
	               		       event.setTag("userNfollow");
	               		       event.setPkid(item.getPfid());
	               		       event.setPubid(item.getPkid());
	                       }else{
	                    	   event.setTag("storeNfollow");
	                    	   event.setPkid(item.getStoreid());
	               			   event.setPubid(item.getPkid());
	                       }
               			   // The bind-time position tells the subscriber which row the event
               			   // refers to.
               			   event.setIndex(index);
               			   EventBus.getDefault().post(event);
					 }else{
						   Event.MyFollowEvent event = new Event.MyFollowEvent();
		                   if(item.getType().equals("person")){
		               		   event.setTag("userfollow");
		               		   event.setPkid(item.getPfid());
		               		   event.setPubid(item.getPkid());
		                   }else{
		                	   event.setTag("storefollow");
		                	   event.setPkid(item.getStoreid());
		               		   event.setPubid(item.getPkid());
		                   }
               			   event.setIndex(index);
               			   EventBus.getDefault().post(event);
					 }
			   }
	    });
		  
		/**
		 * user_img 或 store_icon 通用单击事件(头像)
		 */		
		holder.user_img.setTag(index);
		// Both image listeners post the same "clickuserimg" event carrying the whole item. Only
		// one of the two images is visible in any row type.
		holder.user_img.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				Event.MyFollowEvent event = new Event.MyFollowEvent();
				event.setTag("clickuserimg");
				event.setItem(item);
				EventBus.getDefault().post(event);		
			}
		});
		
		holder.store_icon.setTag(index);
		holder.store_icon.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				Event.MyFollowEvent event = new Event.MyFollowEvent();
				event.setTag("clickuserimg");
				event.setItem(item);
				EventBus.getDefault().post(event);		
			}
		});
		
		return view;
	}

	public class ViewHolder {
		RoundedCornersImage user_img;
		ImageView store_icon;
		TextView user_name_txt;
		TextView signature_txt;
		ImageView follow_img;
	}
}
