/*
 * Shows SiluBillObj records as rows of remark, date and time, and signed amount. getView reads the
 * stored amount string as hundredths, converts it to a two-decimal figure, and adds a minus sign
 * according to the drcrf code. Rows come from the caller's layout id and are recycled through a
 * ViewHolder1 in the view tag.
 */
package com.welreno.slzb.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welreno.slzb.R;
import com.welreno.slzb.dataobject.SiluBillObj;
import com.welreno.slzb.util.storage.WxhStorage;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/*
 * Silu 账单
 */
public class SiluBillListAdapter extends BaseAdapter {

    private List<SiluBillObj> mDlist = new ArrayList<SiluBillObj>();

    private Context mContext;

    private int mResource;

    public SiluBillListAdapter(Context context, List<SiluBillObj> items, int resource, WxhStorage app) {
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
        SiluBillObj result = mDlist.get(position);
        // The holder is read back from the tag in both cases, so a newly inflated row and a
        // recycled row take the same path from here on.
        viewHolder = (ViewHolder1) convertView.getTag();
        viewHolder.bill_name.setText(result.remarks);
        // The date and time fields are joined with a single space between them.
        viewHolder.bill_time.setText(result.busidate+" "+result.busitime);
        // parseDouble throws NumberFormatException for non-numeric text and NullPointerException
        // for null, which aborts binding of the row.
        double d = Double.parseDouble(result.amount);
        // For example, the amount "12345" becomes 123.45 and is formatted as "123.45", while "5"
        // becomes "0.05".
        double cashnum = d/100.0;
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        String cash = decimalFormat.format(cashnum);
        // A drcrf of "2" shows the amount as it is, and "1" shows it with a leading minus.
        if (result.drcrf.equals("2")){
            viewHolder.bill_amount.setText(cash);
        }else if (result.drcrf.equals("1")){
            viewHolder.bill_amount.setText("-"+cash);
        }

        return convertView;
    }
}
