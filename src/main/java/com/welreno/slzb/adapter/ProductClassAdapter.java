/*
 * Shows category names in a list whose row layout id comes from the caller, marking the selected
 * category by showing a background image. Selection is read from each Category's own isSelect
 * flag, so the caller changes those flags and refreshes the adapter to move the highlight.
 */
package com.welreno.slzb.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.welreno.slzb.R;
import com.welreno.slzb.dataobject.Category;

import java.util.List;

public class ProductClassAdapter extends BaseAdapter {
    private List<Category> mData;
    /**
     * Row layout id supplied by the caller; it must contain category_name, category_layout and
     * bg_img, or the lookups in getView return null.
     */
    private int mResource;
    private Context mContext;

    public ProductClassAdapter(Context context, List<Category> list,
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
        Category bean = mData.get(position);
        if (convertView == null) {
            viewHolder = new Holder();
            // View.inflate with a null parent, so the layout's root parameters are not applied to
            // the row.
            convertView = View.inflate(mContext, mResource, null);
            viewHolder.category_name = (TextView) convertView.findViewById(R.id.category_name);
            viewHolder.category_layout = (FrameLayout) convertView.findViewById(R.id.category_layout);
            viewHolder.bg_img = (ImageView) convertView.findViewById(R.id.bg_img);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (Holder) convertView.getTag();
        }
        viewHolder.category_name.setText(bean.getName());
        // Visibility is set in both branches because rows are recycled, and a reused view would
        // otherwise keep the previous category's highlight.
        if (bean.isSelect()) {

            viewHolder.bg_img.setVisibility(View.VISIBLE);

        } else {

            viewHolder.bg_img.setVisibility(View.GONE);
        }


        return convertView;
    }

    class Holder {
        TextView category_name;
        FrameLayout category_layout;
        ImageView bg_img;
    }
}
