/*
 * Lists followed people and stores (MyFollow) as candidates for a group, showing a name, an avatar
 * thumbnail and either a checkbox or an already-in-group marker. An ifaddgroup value of "true"
 * swaps the checkbox for the marker. Otherwise the checkbox shows the isCheck flag. A type of
 * "person" selects nickname and headimg, and any other type uses storename and storeimg. setData
 * swaps the backing list without refreshing, so rows update only after notifyDataSetChanged.
 */
package com.welreno.slzb.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.welreno.slzb.R;
import com.welreno.slzb.dataobject.MyFollow;
import com.welreno.slzb.util.image.DisplayUtil;
import com.welreno.slzb.util.image.RoundedCornersImage;
import com.welreno.slzb.util.storage.WxhStorage;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

public class GroupMembersAddAdapter extends BaseAdapter {
	private Context mContext;
	private List<MyFollow> mList;
	private WxhStorage myapp;
	private DisplayImageOptions options;

	public GroupMembersAddAdapter(Context mContext,
			List<MyFollow> mList,WxhStorage myapp) {
		this.mContext = mContext;
		this.mList = mList;
		this.myapp = myapp;
		// The default avatar covers empty URIs, failures and loading, and images are cached in
		// memory and on disk. RGB_565 uses 2 bytes per pixel instead of ARGB_8888's 4, halving
		// memory per decoded avatar.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(
						R.drawable.im_group_default_user_avatar)// 图片为空时的图片
				.showImageOnFail(R.drawable.im_group_default_user_avatar) // 下载失败时的图片
				.showImageOnLoading(R.drawable.im_group_default_user_avatar)// 正在下载中的图片
				.cacheInMemory(true)// 缓存在内存
				.cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY)// 缓存在磁盘
				.bitmapConfig(Bitmap.Config.RGB_565).resetViewBeforeLoading(false)
				.build();// 创建配置

	}

	/**
	 * Replaces the reference only; getCount and getView read the new list from the next layout
	 * pass.
	 */
	public void setData(List<MyFollow> list) {
		this.mList = list;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public MyFollow getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		MyFollow mData = getItem(position);

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_group_add_member, parent, false);
			holder.user_img = (RoundedCornersImage) convertView
					.findViewById(R.id.user_img);
			holder.user_name_txt = (TextView) convertView
					.findViewById(R.id.user_name_txt);
			holder.cb_set_check = (CheckBox) convertView
					.findViewById(R.id.cb_set_check);
			holder.iv_been_in_group = (ImageView) convertView
					.findViewById(R.id.iv_been_in_group);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Comparing from the literal is null-safe: a null ifaddgroup counts as not yet in the
		// group and shows the checkbox.
		if ("true".equals(mData.getIfaddgroup())) {
			holder.cb_set_check.setVisibility(View.GONE);
			holder.iv_been_in_group.setVisibility(View.VISIBLE);
		} else {
			holder.cb_set_check.setVisibility(View.VISIBLE);
			holder.iv_been_in_group.setVisibility(View.GONE);
		}
		
		// Set on every bind because a recycled CheckBox would otherwise keep the previous row's
		// state.
		if (mData.isCheck()) {
			holder.cb_set_check.setChecked(true);
		} else {
			holder.cb_set_check.setChecked(false);
		}
		// The placeholder goes in before the load so a recycled row never flashes another follow's
		// avatar.
		holder.user_img
				.setImageResource(R.drawable.im_group_default_user_avatar);
		// A null type throws here; every non-"person" value is shown as a store.
		if(mData.getType().equals("person")){
			holder.user_name_txt.setText(mData.getNickname());
			// Base address plus image path plus a thumbnail width of dip2px(40 dp), e.g.
			// "thumbnail/80x" when that returns 80.
			String img = myapp.getImageAddress() + mData.getHeadimg() + "?imageMogr2/thumbnail/"
					+ DisplayUtil.dip2px(mContext.getResources(), 40.0F) + "x";
			ImageLoader.getInstance().displayImage(img, holder.user_img, options);
		}else{
			holder.user_name_txt.setText(mData.getStorename());
			String img = myapp.getImageAddress() + mData.getStoreimg() + "?imageMogr2/thumbnail/"
					+ DisplayUtil.dip2px(mContext.getResources(), 40.0F) + "x";
			ImageLoader.getInstance().displayImage(img, holder.user_img, options);
		}
		
		
		return convertView;
	}

	public class ViewHolder {
		RoundedCornersImage user_img;
		TextView user_name_txt;
		CheckBox cb_set_check;
		ImageView iv_been_in_group;
	}

}
