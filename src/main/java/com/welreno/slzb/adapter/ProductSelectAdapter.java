/*
 * Lists publishable products or publications, each as a row with a 100 dp thumbnail, a name, a
 * store name, a price, a grade count, a location and up to two service tags. Rows always use
 * publish_item_view and are recycled through a Holder stored in the view tag. Images load through
 * the Fresco helper ImageLoader, with URLs built from WxhStorage's image address.
 */
package com.welreno.slzb.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welreno.slzb.R;
import com.welreno.slzb.dataobject.PublishProduct;
import com.welreno.slzb.util.image.DisplayUtil;
import com.welreno.slzb.util.storage.WxhStorage;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.fresco.helper.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 产品适配器
 */
public class ProductSelectAdapter extends BaseAdapter {

    /**
     * The items list is kept as given. A null list makes getCount report 0.
     */
    public ProductSelectAdapter(Context context, List<PublishProduct> items, WxhStorage myapp) {
        mContext = context;
        mItems = items;
        this.myapp = myapp;
    }

    private Context mContext;
    private List<PublishProduct> mItems = new ArrayList<PublishProduct>();

    private WxhStorage myapp;

    @Override
    public int getCount() {
        return mItems == null ? 0 : mItems.size();
    }

    @Override
    public Object getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        Holder holder;

        if (convertView == null) {
            holder = new Holder();
            // The layout is fixed, and no resource id is taken from the caller.
            convertView = View.inflate(mContext, R.layout.publish_item_view, null);

            holder.product_pic = (SimpleDraweeView) convertView.findViewById(R.id.product_pic);
            holder.product_desc = (TextView) convertView.findViewById(R.id.product_desc);
            holder.product_name = (TextView) convertView.findViewById(R.id.product_name);
            holder.product_price = (TextView) convertView.findViewById(R.id.product_price);
            holder.address = (TextView) convertView.findViewById(R.id.address);
            holder.ifdelivery = (TextView) convertView.findViewById(R.id.ifdelivery);
            holder.ifrefund = (TextView) convertView.findViewById(R.id.ifrefund);
            holder.fins_number = (TextView) convertView.findViewById(R.id.fins_number);

            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        PublishProduct item = mItems.get(position);


        // The thumbnail width is 100 dp in pixels, placed in the URL as
        // "?imageMogr2/thumbnail/<px>x".
        int pictureWith = DisplayUtil.dip2px(mContext.getResources(),100.0F);
        String logoUrl;
            // Type "product" uses proimgurl; any other type uses pubimgurl. getType must not
            // return null.
            if (item.getType().equals("product")) {
                logoUrl = myapp.getImageAddress() + item.getProimgurl();
                logoUrl = "" + logoUrl + "?imageMogr2/thumbnail/";
                logoUrl += pictureWith + "x";
            } else {
                logoUrl = myapp.getImageAddress() + item.getPubimgurl();
                logoUrl = "" + logoUrl + "?imageMogr2/thumbnail/";
                logoUrl += pictureWith + "x";
            }
            ImageLoader.loadImage(holder.product_pic,logoUrl);
            holder.product_desc.setText(item.getPname());
            holder.product_price.setText("￥" + item.getPrice());
            holder.product_name.setText(item.getStorename());
            // A null sgrade shows "0".
            if (item.getSgrade() != null) {
                holder.fins_number.setText("" + item.getSgrade());
            } else {
                holder.fins_number.setText("0");
            }
            // The city and province are joined with no separator, and only when both are non-null.
            // Otherwise the address is cleared.
            if (item.getCity() != null && item.getProvince() != null) {
                holder.address.setText(item.getCity() + item.getProvince());
            } else {
                holder.address.setText("");
            }
            List<String> sponsorList = item.getSupservice();
            // The first two supservice entries fill ifdelivery and ifrefund, each prefixed with "
            // |". When the list has fewer entries, the view for the missing entry is not written
            // in this bind.
            if (sponsorList != null && sponsorList.size() > 0) {
                holder.ifdelivery.setText(" |" + sponsorList.get(0));
            }
            if (sponsorList != null && sponsorList.size() > 1) {
                holder.ifrefund.setText(" |" + sponsorList.get(1));
            }


        return convertView;
    }


    static class Holder {
        SimpleDraweeView product_pic;
        TextView product_desc, product_name, product_price, fins_number, address, ifdelivery, ifrefund;
    }


}
