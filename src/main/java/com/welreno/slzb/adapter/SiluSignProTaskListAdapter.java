/*
 * Feeds a list view with PK-match task rows (签到类型PK赛) from the list passed to the constructor.
 * Each row is inflated from the layout id supplied by the caller. Four text views on each row are
 * filled with the match name, the PK participants, the match type and the time.
 */
package com.welreno.slzb.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welreno.slzb.R;
import com.welreno.slzb.dataobject.SiluSignProTaskObj;
import com.welreno.slzb.util.storage.WxhStorage;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: SiluSignProTaskListAdapter
 * @Description: 签到类型PK赛
 */
public class SiluSignProTaskListAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Replaced by the constructor argument, so the adapter reads the caller's list directly; the
	 * caller must notify the adapter after it changes that list.
	 */
	private List<SiluSignProTaskObj> mDlist = new ArrayList<SiluSignProTaskObj>();
	/**
	 * Layout resource id inflated for every new row; it must contain the four signprotask_* views
	 * or the setText calls fail with a NullPointerException.
	 */
	private int mResource;

	protected ImageLoader imageLoader;
	protected DisplayImageOptions options;

	public SiluSignProTaskListAdapter(Context context,
									  List<SiluSignProTaskObj> dlist, int resource, WxhStorage af) {
		mContext = context;
		mDlist = dlist;
		mResource = resource;

	}

	@Override
	public int getCount() {
		return mDlist.size();
	}

	@Override
	public Object getItem(int position) {
		return mDlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are positions, so they change when items are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder1 holder;
		if (convertView == null) {
			// With a null root the row's own root layout parameters from the XML are not applied;
			// the parent's defaults are used instead.
			convertView = LayoutInflater.from(mContext).inflate(mResource,
					null);
			holder = new ViewHolder1();
			holder.signprotask_name = (TextView) convertView.findViewById(R.id.signprotask_name);
			holder.signprotask_user = (TextView) convertView.findViewById(R.id.signprotask_user);
			holder.signprotask_type = (TextView) convertView.findViewById(R.id.signprotask_type);
			holder.signprotask_time = (TextView) convertView.findViewById(R.id.signprotask_time);
			// Storing the holder in the tag lets recycled rows skip the findViewById lookups.
			convertView.setTag(holder);
		}
		SiluSignProTaskObj d = mDlist.get(position);
		// The holder is read back from the tag on both paths, so new and recycled rows share the
		// same binding code below.
		holder = (ViewHolder1) convertView.getTag();
		holder.signprotask_name.setText(d.businessname);
		holder.signprotask_user.setText(d.strCN);
		holder.signprotask_type.setText(d.businessType);
		holder.signprotask_time.setText(d.creatime);
		return convertView;
	}

	static class ViewHolder1 {
		TextView signprotask_name;//名称
		TextView signprotask_user;//pk人
		TextView signprotask_type;//pk赛类型
		TextView signprotask_time;//时间
	}
}
