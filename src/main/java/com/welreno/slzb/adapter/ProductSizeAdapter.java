/*
 * Shows a list of product attributes, one row per ProductAttribute, with its name and its value in
 * two text views. getView inflates product_size_item only when no recycled row is passed in. It
 * keeps both TextViews in a ViewHolder stored as the row's tag, so recycled rows skip the view
 * lookups.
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
import com.welreno.slzb.dataobject.ProductAttribute;

import java.util.List;

/**
 * 产品详情页属性列表
 */
public class ProductSizeAdapter extends BaseAdapter {
	/**
	 * The list is kept by reference, not copied, so later changes show once the caller notifies
	 * the adapter. getCount and getItem throw if it is null.
	 */
	List<ProductAttribute> mData;
	Context mContext;

	public ProductSizeAdapter(Context context, List<ProductAttribute> list) {
		this.mData = list;
		this.mContext = context;
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public ProductAttribute getItem(int index) {
		return mData.get(index);
	}

	@Override
	public long getItemId(int index) {
		return index;
	}

	@Override
	public View getView(int index, View convertView, ViewGroup parent) {
		ViewHolder holder;

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.product_size_item, parent, false);
			holder.attrNameTv = (TextView) convertView.findViewById(R.id.attr_name);
			holder.attrValueTv = (TextView) convertView.findViewById(R.id.attr_value);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Every field is rewritten on each bind because a recycled row still holds the text of the
		// item it showed before.
		ProductAttribute item = getItem(index);
		String name = item.getName();
		String value = item.getValue();
		// A null or empty name becomes "", so a recycled row never keeps an older attribute's
		// name.
		if (!TextUtils.isEmpty(name)) {
			holder.attrNameTv.setText(name);
		} else {
			holder.attrNameTv.setText("");;
		}
		if (!TextUtils.isEmpty(value)) {
			holder.attrValueTv.setText(value);
		} else {
			holder.attrValueTv.setText("");
		}
		holder.attrValueTv.setText(value);

		return convertView;
	}

	public static class ViewHolder{
		TextView attrNameTv;
		TextView attrValueTv;
	}

}
