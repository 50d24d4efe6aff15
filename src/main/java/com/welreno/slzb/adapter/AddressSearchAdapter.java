/*
 * Lists AddressObj search results as rows of name, phone and address. ArrayAdapter itself holds
 * the item list, so getItem and getCount work on it. getView only fills the three text views of
 * the given row layout and reuses views through a ViewHolder tag.
 */
package com.welreno.slzb.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.welreno.slzb.R;
import com.welreno.slzb.dataobject.AddressObj;

import java.util.List;

public class AddressSearchAdapter extends ArrayAdapter<AddressObj> {

    private Context mContext;
    private int mResource;

    /**
     * The resource is kept here because getView inflates it itself instead of relying on
     * ArrayAdapter's default text binding.
     */
    public AddressSearchAdapter(Context context, int resource, List<AddressObj> objects) {
        super(context, resource, objects);
        this.mContext = context;
        this.mResource = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate( mResource, null);
            holder = new ViewHolder();
            holder.nameTv = (TextView) convertView.findViewById(R.id.name_tv);
            holder.phoneTv = (TextView) convertView.findViewById(R.id.phone_tv);
            holder.addressTv = (TextView) convertView.findViewById(R.id.address_tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        AddressObj obj = getItem(position);

        String receiver = obj.getName();
        String mobile = obj.getMobile();
        String addr_area = obj.getAddr_area();
        String addr = obj.getAddr();

        holder.nameTv.setText(receiver);
        holder.phoneTv.setText(mobile);
        // Area and street are joined with no separator, as on the other address screens.
        holder.addressTv.setText(addr_area+addr);

        return convertView;
    }

    static class ViewHolder {
        TextView nameTv;
        TextView phoneTv;
        TextView addressTv;
    }
}
