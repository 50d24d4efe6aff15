/*
 * Lists FormDatalist entries as single-selection rows, each showing the entry's value text in the
 * same option layout that SingleSelectOptionAdapter uses.
 */
package com.welreno.slzb.util.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welreno.slzb.R;
import com.welreno.slzb.dataobject.FormDatalist;

import java.util.List;

public class SingleFormDateListAdapter extends BaseAdapter {

	/**
	 * Held by reference, so the caller's later changes appear once the adapter is notified.
	 */
	private List<FormDatalist> items;
	private Context context;

	public SingleFormDateListAdapter(Context context, List<FormDatalist> items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public FormDatalist getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * The ViewHolder stored in the row's tag means findViewById runs only once per inflated row;
	 * positions map one-to-one onto items.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_single_selection_option, null);
			holder = new ViewHolder();
			holder.tv_option_name = (TextView) convertView.findViewById(R.id.tv_option_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		FormDatalist datalist = items.get(position);
		holder.tv_option_name.setText(datalist.value);
		return convertView;
	}

	class ViewHolder {
		TextView tv_option_name;
	}
}
