/*
 * Shows second-level category names in a list whose row layout id comes from the caller, with a
 * fixed grey text colour and no selection state. Rows are recycled through a tag-stored holder,
 * and the layout must provide a category_name text view.
 */
package com.welreno.slzb.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welreno.slzb.R;
import com.welreno.slzb.dataobject.CategoryTwo;

import java.util.List;

public class ProductClassTwoAdapter extends BaseAdapter {
    private List<CategoryTwo> mData;
    private int mResource;
    private Context mContext;

    public ProductClassTwoAdapter(Context context, List<CategoryTwo> list,
                                  int resource) {
        mData = list;
        mResource = resource;
        mContext = context;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder viewHolder = null;
        CategoryTwo bean = mData.get(position);
        if (convertView == null) {
            viewHolder = new Holder();
            // View.inflate with a null parent, so the row's root layout parameters are not
            // applied.
            convertView = View.inflate(mContext, mResource, null);
            viewHolder.category_name = (TextView) convertView.findViewById(R.id.category_name);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (Holder) convertView.getTag();
        }
        viewHolder.category_name.setText(bean.getName());
        // The colour is set on every bind, so every row shows the same grey whatever colour the
        // layout or a recycled view had.
        viewHolder.category_name.setTextColor(Color.parseColor("#939393"));

        return convertView;
    }

    class Holder {
        TextView category_name;
    }
}
