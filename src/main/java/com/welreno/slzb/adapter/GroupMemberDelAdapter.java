/*
 * Shows group members as rows with a default-then-loaded avatar, a nickname and a checkbox that
 * mirrors each GroupMember's isCheck flag. It reuses the add-member row layout. No listener is set
 * here, so the checkbox only reflects the flag as it was at bind time.
 */
package com.welreno.slzb.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.welreno.slzb.R;
import com.welreno.slzb.dataobject.GroupMember;
import com.welreno.slzb.util.image.DisplayUtil;
import com.welreno.slzb.util.image.RoundedCornersImage;
import com.welreno.slzb.util.storage.WxhStorage;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class GroupMemberDelAdapter extends BaseAdapter {
	/**
	 * Held by reference, so changes made by the caller show after notifyDataSetChanged.
	 */
	private List<GroupMember> items;
	private Context mContext;
	private WxhStorage myapp;
	private DisplayImageOptions options;

	public GroupMemberDelAdapter(Context mContext,
			List<GroupMember> items, WxhStorage myapp) {
		this.items = items;
		this.mContext = mContext;
		this.myapp = myapp;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public GroupMember getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	class ViewHolder {
		RoundedCornersImage user_img;
		TextView user_name_txt;
		CheckBox cb_set_check;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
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
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		GroupMember gm = items.get(position);
		// Setting the placeholder first stops a recycled row from showing the previous member's
		// avatar while the new image loads.
		holder.user_img.setImageResource(R.drawable.im_group_default_user_avatar);
		holder.user_name_txt.setText(gm.nickname);
		
		// The URL joins the storage image base address, the member's head path and the thumbnail
		// suffix, whose width is the value DisplayUtil.dip2px returns for 40 dp. If that is 80,
		// the URL ends in "thumbnail/80x".
		String img = myapp.getImageAddress() + gm.userHead + "?imageMogr2/thumbnail/"
				+ DisplayUtil.dip2px(mContext.getResources(), 40.0F) + "x";
		ImageLoader.getInstance().displayImage(img, holder.user_img, options);
		// Both branches set the state explicitly because a recycled CheckBox keeps the previous
		// row's check.
		if (gm.isCheck()) {
			holder.cb_set_check.setChecked(true);
		} else {
			holder.cb_set_check.setChecked(false);
		}
		return convertView;
	}
}
