/*
 * Lists OptionInfo entries as single-selection rows, one row per entry, showing the text returned
 * by getOption in the shared option layout.
 */
package com.welreno.slzb.util.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welreno.slzb.R;
import com.welreno.slzb.dataobject.OptionInfo;

import java.util.List;

public class SingleSelectOptionAdapter extends BaseAdapter {

	/**
	 * Held by reference; getCount, getItem and getView all read this list directly, so positions
	 * match list indices.
	 */
	private List<OptionInfo> items;
	private Context context;

	public SingleSelectOptionAdapter(Context context, List<OptionInfo> items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public OptionInfo getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * A recycled row reuses its tagged ViewHolder, and only the text is rebound, because every row
	 * has the same layout.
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
		OptionInfo optionInfo = items.get(position);
		holder.tv_option_name.setText(optionInfo.getOption());
		return convertView;
	}

	class ViewHolder {
		TextView tv_option_name;
	}
}
