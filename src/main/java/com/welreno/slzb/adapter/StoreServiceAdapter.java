/*
 * Lists the services attached to a product, one row per entry in the constructor's list. Each row
 * shows the supplier name and the service description.
 */
package com.welreno.slzb.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welreno.slzb.R;
import com.welreno.slzb.dataobject.ServiceInfo;

import java.util.ArrayList;
import java.util.List;

public class StoreServiceAdapter extends BaseAdapter {
	/**
	 * The constructor replaces this list with the caller's one; a null argument makes getCount
	 * throw.
	 */
	List<ServiceInfo> mData = new ArrayList<ServiceInfo>();
	Context mContext;

	public StoreServiceAdapter(Context context, List<ServiceInfo> data) {
		super();
		mContext = context;
		mData = data;

	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public ServiceInfo getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is the position.
		return position;
	}

	static class ViewHolder {
		TextView name;
		TextView decription;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView =
					LayoutInflater.from(mContext).inflate(R.layout.product_service_item_view,
							parent, false);
			viewHolder.name = (TextView) convertView.findViewById(R.id.product_service_name);
			viewHolder.decription =
					(TextView) convertView.findViewById(R.id.product_service_detail);
			// The cached holder saves view lookups when a row is recycled.
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		ServiceInfo obj = getItem(position);
		String name = obj.getSuppname();
		String depriton = obj.getServicedepriton();
		// Name and description are written when non-empty and cleared otherwise.
		if (!TextUtils.isEmpty(name)) {
			viewHolder.name.setText(name);
		} else {
			viewHolder.name.setText("");
		}
		if (!TextUtils.isEmpty(depriton)) {
			viewHolder.decription.setText(depriton);
		} else {
			viewHolder.decription.setText("");
		}
		return convertView;
	}
}
