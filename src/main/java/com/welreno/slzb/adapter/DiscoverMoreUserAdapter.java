/*
 * Lists users from HomeAttention records. Each row shows an avatar, a nickname, follow and fan
 * counts, optional grade badges, and a horizontal strip of that user's products. Avatars load
 * through Universal Image Loader with one shared options object. Badges load through the Fresco
 * helper. Tapping the title area opens the user's profile, and tapping a product opens the
 * picture-text detail screen. setData only swaps the list reference, so the caller must notify the
 * adapter afterwards.
 */
package com.welreno.slzb.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welreno.slzb.R;
import com.welreno.slzb.dataobject.HomeAttention;
import com.welreno.slzb.dataobject.ProductdataObj;
import com.welreno.slzb.product.ImageTextDetailedActivity;
import com.welreno.slzb.user.UserInfoMainActivity;
import com.welreno.slzb.util.MyUtils;
import com.welreno.slzb.util.image.DisplayUtil;
import com.welreno.slzb.util.image.RoundedCornersImage;
import com.welreno.slzb.util.storage.WxhStorage;
import com.welreno.slzb.util.widget.HorizontalListView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

public class DiscoverMoreUserAdapter extends BaseAdapter {
	private List<HomeAttention> mList;
	private WxhStorage myapp;
	private Context mContext;
	/**
	 * length and spaceWidth are pixel values worked out once in the constructor from 40dp and
	 * 14dp.
	 */
	private int length;
	private int spaceWidth;
	private DisplayImageOptions options;

	public DiscoverMoreUserAdapter(Context context, List<HomeAttention> list) {
		mContext = context;
		mList = list;
		myapp = WxhStorage.getInstance();
		// spaceWidth feeds the product strip height and length feeds the avatar thumbnail width.
		// Both are converted from dp, so they scale with screen density.
		spaceWidth =  DisplayUtil.dip2px(context.getResources(), 14);
		length = DisplayUtil.dip2px(mContext.getResources(),40);
		// The default avatar is shown while loading, for an empty URI and on failure. Bitmaps are
		// cached in memory and on disk, decoded as RGB_565.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.mipmap.im_group_default_user_avatar)
				.showImageOnFail(R.mipmap.im_group_default_user_avatar)
				.showImageOnLoading(R.mipmap.im_group_default_user_avatar)
				.cacheInMemory(true).cacheOnDisk(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).resetViewBeforeLoading(false)
				.build();
	}
	public void setData(List<HomeAttention> list) {
		mList = list;
	}
	@Override
	public int getCount() {
		// Unlike the other adapters, there is no null check here, so mList must be non-null before
		// the list is drawn.
		return mList.size();
	}

	@Override
	public HomeAttention getItem(int index) {
		return mList.get(index);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView == null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.follow_store_item,parent,false);
			holder.storeIv = (RoundedCornersImage) convertView.findViewById(R.id.store_img);
			holder.nameTv = (TextView) convertView.findViewById(R.id.name_tv);
			holder.salesTv = (TextView) convertView.findViewById(R.id.sales_tv);
			holder.followNumTv = (TextView) convertView.findViewById(R.id.follow_num_tv);
			holder.newTv = (TextView) convertView.findViewById(R.id.new_tv);
			holder.titleLayout = (LinearLayout) convertView.findViewById(R.id.title_ll);
			holder.hListView = (HorizontalListView) convertView.findViewById(R.id.horizontalView);
			holder.user_vip_img= (SimpleDraweeView) convertView.findViewById(R.id.user_vip_iv);
			holder.daren_vip_img= (SimpleDraweeView) convertView.findViewById(R.id.daren_vip_iv);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}

		// The record and its product list are final so the strip's click listener resolves taps
		// against this row's products.
		final HomeAttention homeAttention = getItem(position);
		final List<ProductdataObj> productdatas = homeAttention.getProductdata();
		if(productdatas != null && productdatas.size()>0){
			holder.hListView.setVisibility(View.VISIBLE);
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.hListView.getLayoutParams();
			// The strip height is two sevenths of the screen width minus the spacing. For example,
			// a 1080-pixel screen with a 42-pixel spacing gives (1080 - 42) * 2 / 7 = 296 pixels,
			// with integer division.
			int height = (WxhStorage.getInstance().getScreenWidth() - spaceWidth) * 2 /7;
			params.height = height;
			// A new child adapter is built on every bind, so a recycled strip never shows the
			// previous user's products.
			holder.hListView.setAdapter(new MyFollowStoreHChildAdapter(mContext,productdatas,"post"));
			holder.hListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long adapterId) {
					// This position is the tapped product's index within the strip, hiding the row
					// position of the enclosing method.
					ProductdataObj od = productdatas.get(position);
					Intent intent = new Intent(mContext, ImageTextDetailedActivity.class);
					// Both extras are set from the product's pkid.
					intent.putExtra("pubid",od.getPkid());
					intent.putExtra("pkid",od.getPkid());
					mContext.startActivity(intent);
				}
			});
		}else{
			holder.hListView.setVisibility(View.GONE);
		}

		if(!TextUtils.isEmpty(homeAttention.getHeadimg())){
			String image_address = myapp.getImageAddress()+ homeAttention.getHeadimg()+"?imageMogr2/thumbnail/"+length+"x";
			ImageLoader.getInstance().displayImage(image_address, holder.storeIv, options);
		}else{
			// Cancelling the pending load keeps an avatar request started for an earlier row from
			// drawing over the default image in this recycled view.
			ImageLoader.getInstance().cancelDisplayTask(holder.storeIv);
			holder.storeIv.setImageResource(R.drawable.default_image_bg);
		}
		if(!TextUtils.isEmpty(homeAttention.getPfname())){
			holder.nameTv.setText(homeAttention.getPfname());
		}else{
			holder.nameTv.setText("");
		}

		// Missing counts display as zero instead of leaving a recycled row's old count in place.
		if(!TextUtils.isEmpty(homeAttention.getFollownum())){
			holder.salesTv.setText("关注 " + homeAttention.getFollownum());
		}else{
			holder.salesTv.setText("关注 0");
		}

		if(!TextUtils.isEmpty(homeAttention.getFansnum())){
			holder.followNumTv.setText("粉丝 " + homeAttention.getFansnum());
		}else{
			holder.followNumTv.setText("粉丝  0");
		}

		// The row position is stored on the view and read back at click time, so the listener
		// looks up the current item through getItem.
		holder.titleLayout.setTag(position);
		holder.titleLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// getTag returns the Integer stored above, and the cast unboxes it.
				int position = (int)v.getTag();
				HomeAttention homeAttention = getItem(position);
				Intent intent = new Intent(mContext, UserInfoMainActivity.class);
				intent.putExtra("pfid",homeAttention.getPfid());
				mContext.startActivity(intent);
			}
		});

//设置头像认证
		if (TextUtils.isEmpty(homeAttention.getFashiongradeimg())){
			holder.daren_vip_img.setVisibility(View.GONE);
		}else{
			holder.daren_vip_img.setVisibility(View.VISIBLE);
			com.facebook.fresco.helper.ImageLoader.loadImageSmall(holder.daren_vip_img,  MyUtils.getQiniuPic(homeAttention.getFashiongradeimg(),DisplayUtil.dip2px(mContext,16.0F)));
		}

		if (TextUtils.isEmpty(homeAttention.getMembergradeimg())){
			holder.user_vip_img.setVisibility(View.GONE);
		}else{
			holder.user_vip_img.setVisibility(View.VISIBLE);
			com.facebook.fresco.helper.ImageLoader.loadImageSmall(holder.user_vip_img,  MyUtils.getQiniuPic(homeAttention.getMembergradeimg(),DisplayUtil.dip2px(mContext,14.0F)));

		}

		return convertView;
	}

	/**
	 * Holds the child views found on first inflation, cached in the row's tag.
	 */
	static class ViewHolder{
		TextView nameTv;
		RoundedCornersImage storeIv;
		TextView followNumTv;
		TextView newTv;
		TextView salesTv;
		LinearLayout titleLayout;
		HorizontalListView hListView;
		SimpleDraweeView daren_vip_img;
		SimpleDraweeView user_vip_img;
	}
}
