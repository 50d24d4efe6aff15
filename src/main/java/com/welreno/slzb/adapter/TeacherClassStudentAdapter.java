/*
 * Lists the students of a class. Each row shows the name, the major prefixed with "专业:", and a
 * bind icon. A student with a non-empty pfid gets the bound icon, and tapping it opens
 * UserInfoMainActivity with that pfid. The others get the unbound icon with no click action.
 * setData swaps the list, and notifyDataSetChanged must follow.
 */
package com.welreno.slzb.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welreno.slzb.R;
import com.welreno.slzb.dataobject.TeacherClassStudentObj;
import com.welreno.slzb.user.UserInfoMainActivity;
import com.welreno.slzb.util.storage.WxhStorage;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

public class TeacherClassStudentAdapter extends BaseAdapter {
	private Context mContext;
	private WxhStorage myapp;
	private List<TeacherClassStudentObj> mList;
	private DisplayImageOptions options;

	public TeacherClassStudentAdapter(Context context,
			List<TeacherClassStudentObj> list, WxhStorage myapp) {
		mContext = context;
		mList = list;
		this.myapp = myapp;
		// Same avatar placeholder, caching, exact scaling and RGB_565 options as the class list.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.im_group_default_user_avatar)
				.showImageOnFail(R.drawable.im_group_default_user_avatar)
				.showImageOnLoading(R.drawable.im_group_default_user_avatar)
				.cacheInMemory(true).cacheOnDisk(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).resetViewBeforeLoading(false)
				.build(); // 构建完成

	}

	/**
	 * Swaps the reference only; notifyDataSetChanged must follow.
	 */
	public void setData(List<TeacherClassStudentObj> list) {
		mList = list;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public TeacherClassStudentObj getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.student_item_view,
					parent, false);
			holder.student_name = (TextView) convertView.findViewById(R.id.student_name);
			holder.majorname = (TextView) convertView.findViewById(R.id.majorname);
			holder.haspfid = (ImageView) convertView.findViewById(R.id.haspfid);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final TeacherClassStudentObj obj = getItem(position);
		holder.student_name.setText(obj.getName());
		// A null major shows as "专业:null" because of the string concatenation.
		holder.majorname.setText("专业:" + obj.getMajorname());
		final String pfid = obj.getPfid();
		// Bound means pfid is both non-null and non-empty.
		if (pfid != null && !pfid.equals("")) {
			holder.haspfid.setImageResource(R.mipmap.icon_student_bind);
			holder.haspfid.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, UserInfoMainActivity.class);
					Bundle bundle = new Bundle();
					// The pfid travels under the extra key "pfid"; the Bundle added next is empty
					// and contributes nothing.
					intent.putExtra("pfid",pfid);
					intent.putExtras(bundle);
					// The activity is started from the adapter's Context; the listener captures
					// the final pfid of this row at bind time.
					mContext.startActivity(intent);
				}
			});
		} else {
			// Unbound students get the nobind icon.
			holder.haspfid.setImageResource(R.mipmap.icon_student_nobind);
			// a recycled view may still carry the previous student's listener
			holder.haspfid.setOnClickListener(null);
		}

		return convertView;
	}

	public class ViewHolder {
		TextView student_name;
		TextView majorname;
		ImageView haspfid;
	}

}
