/*
 * Shows SiluBillBHObj records as rows of subject code, transaction time and amount, copying each
 * field's text straight into a TextView with no parsing. Rows come from the caller's layout id and
 * are recycled through a ViewHolder1 stored in the view tag.
 */
package com.welreno.slzb.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welreno.slzb.R;
import com.welreno.slzb.dataobject.SiluBillBHObj;
import com.welreno.slzb.util.storage.WxhStorage;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/*
 * Silu 账单 adapter
 */
public class SiluBillListBHAdapter extends BaseAdapter {

    private List<SiluBillBHObj> mDlist = new ArrayList<SiluBillBHObj>();

    private Context mContext;

    private int mResource;

    public SiluBillListBHAdapter(Context context, List<SiluBillBHObj> items, int resource, WxhStorage app) {
        this.mContext = context;
        this.mDlist = items;
        this.mResource = resource;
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
        return position;
    }

    static class ViewHolder1 {
        TextView bill_name;
        TextView bill_time;
        TextView bill_amount;
    }

    protected ImageLoader imageLoader;
    protected DisplayImageOptions options;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder1 viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(this.mResource, null);
            viewHolder = new ViewHolder1();
            viewHolder.bill_name = (TextView) convertView.findViewById(R.id.bill_name);
            viewHolder.bill_time = (TextView) convertView.findViewById(R.id.bill_time);
            viewHolder.bill_amount = (TextView) convertView.findViewById(R.id.bill_amount);
            convertView.setTag(viewHolder);
        }
        SiluBillBHObj result = mDlist.get(position);
        // The holder is read from the tag for both new and recycled rows, so a single binding path
        // serves both.
        viewHolder = (ViewHolder1) convertView.getTag();
        viewHolder.bill_name.setText(result.SubjectCode);
        viewHolder.bill_time.setText(result.AcctTransTime);
        // The sign field and the amount are joined as strings; for example, Dorc "+" and
        // CebitAmount "5.00" give "+5.00", and a null part appears as the text null.
        viewHolder.bill_amount.setText(result.Dorc+result.CebitAmount);

        return convertView;
    }
}
