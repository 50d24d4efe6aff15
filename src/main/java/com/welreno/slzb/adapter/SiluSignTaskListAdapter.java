/*
 * Binds evaluation-task rows (签到类行考评任务) to a list view from the list given to the constructor,
 * using a layout id supplied by the caller. Only the task name is written on each row.
 */
package com.welreno.slzb.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welreno.slzb.R;
import com.welreno.slzb.dataobject.SiluSignTaskObj;
import com.welreno.slzb.util.storage.WxhStorage;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: SiluSignTaskListAdapter
 * @Description: 签到类行考评任务列表
 */
public class SiluSignTaskListAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Replaced by the constructor argument; the adapter reads the caller's list live, so changes
	 * there need notifyDataSetChanged.
	 */
	private List<SiluSignTaskObj> mDlist = new ArrayList<SiluSignTaskObj>();
	private int mResource;

	protected ImageLoader imageLoader;
	protected DisplayImageOptions options;

	public SiluSignTaskListAdapter(Context context,
			List<SiluSignTaskObj> dlist, int resource, WxhStorage af) {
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
		// Position doubles as the item id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder1 holder;
		if (convertView == null) {
			// Inflating with a null root means the root layout parameters declared in the XML are
			// not applied.
			convertView = LayoutInflater.from(mContext).inflate(mResource,
					null);
			holder = new ViewHolder1();
			holder.task_name = (TextView) convertView
					.findViewById(R.id.signtask_name);
			holder.task_size = (TextView) convertView
					.findViewById(R.id.signtask_size);
			// The tag caches the holder so recycled rows avoid repeated view lookups.
			convertView.setTag(holder);
		}
		SiluSignTaskObj d = mDlist.get(position);
		// Taken from the tag for both fresh and recycled rows; the layout must hold a
		// signtask_name view.
		holder = (ViewHolder1) convertView.getTag();
		holder.task_name.setText(d.name);

		return convertView;
	}

	static class ViewHolder1 {
		TextView task_name;
		TextView task_size;
	}
}
