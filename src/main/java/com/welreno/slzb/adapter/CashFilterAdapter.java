/*
 * Lists CashFilterObj entries as single-line filter choices showing each entry's title. Each row's
 * TextView is reused through a holder stored in the view tag.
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
import com.welreno.slzb.dataobject.CashFilterObj;

import java.util.List;

public class CashFilterAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	/**
	 * The list is kept as given, not copied. getCount reads its size without a null check, so a
	 * null list fails on first layout.
	 */
	private List<CashFilterObj> mData;


	public CashFilterAdapter(Context context, List<CashFilterObj> list){
		mInflater = LayoutInflater.from(context);
		mData = list;
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public CashFilterObj getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they are not stable across list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView == null){
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.cashback_seach_item_view,parent, false);
			holder.filterTv = (TextView) convertView.findViewById(R.id.filter_tv);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}

		CashFilterObj mObj = getItem(position);
		// Empty titles clear the view.
		if(!TextUtils.isEmpty(mObj.getTitle())){
			holder.filterTv.setText(mObj.getTitle());
		}else {
			holder.filterTv.setText("");
		}

		return convertView;
	}

	/**
	 * Holds the row's text view, so rebinding a recycled row skips findViewById.
	 */
	static class ViewHolder {
		TextView filterTv;
	}



}
