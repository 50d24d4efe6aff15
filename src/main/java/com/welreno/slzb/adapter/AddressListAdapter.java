/*
 * Shows a list of AddressObj delivery addresses under letter headers, with edit, delete and
 * set-default controls on each row. Rows are inflated from the layout resource id passed in, and
 * their views are cached in a ViewHolder tag. The SectionIndexer methods decide which rows start a
 * letter group: a row shows its header only when it is the first row whose sort letter matches its
 * own. Button taps do not call the owner directly; they post Event.DeliveryAddressEvent objects on
 * the default EventBus, told apart by a tag string, for whichever subscriber handles address
 * changes.
 */
package com.welreno.slzb.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.welreno.slzb.R;
import com.welreno.slzb.dataobject.AddressObj;
import com.welreno.slzb.util.event.Event;
import com.welreno.slzb.util.storage.WxhStorage;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 收货地址列表适配器
 */
public class AddressListAdapter extends BaseAdapter implements SectionIndexer {

    protected ImageLoader imageLoader;  //ImageLoader
    protected DisplayImageOptions options;
    private Context mContext;
    private List<AddressObj> mDlist = new ArrayList<AddressObj>();

    /**
     * Layout inflated for each row; it must contain every view id looked up in getView.
     */
    private int mResource;

    public AddressListAdapter(Context context, List<AddressObj> list, int resource, WxhStorage myapp){
        mContext = context;
        mDlist = list;
        mResource = resource;
    }

    /**
     * 获取当前数据的数量
     * @return
     */
    @Override
    public int getCount() {
        return mDlist.size();
    }

    /**
     * 获取当前索引的项目
     * @param index
     * @return
     */
    @Override
    public Object getItem(int index) {
        return mDlist.get(index);
    }

    /**
     * 根据当前的索引获得唯一ID
     * @param index
     * @return
     */
    @Override
    public long getItemId(int index) {
        return index;
    }

    /**
     * 返回当前索引的显示的视图。这里的显示的是一项，而不是整个列表
     * @param index
     * @param convertView
     * @param parent
     * @return
     */
    @Override
    public View getView(final int index, View convertView, ViewGroup parent) {
        // Only a fresh row gets a new holder; a recycled row already carries the one set when it
        // was inflated, which is read back below.
        if(convertView == null){
            convertView = LayoutInflater.from(mContext).inflate(mResource, null);
            ViewHolder holder = new ViewHolder();
            holder.letterTv = (TextView) convertView.findViewById(R.id.letter_tv);
            holder.user_name = (TextView) convertView.findViewById(R.id.user_name);
            holder.phone = (TextView) convertView.findViewById(R.id.phone);
            holder.address = (TextView) convertView.findViewById(R.id.address);
            holder.dulef_btn = (ImageView) convertView.findViewById(R.id.dulef_btn);
            holder.update_btn = (LinearLayout) convertView.findViewById(R.id.update_btn);
            holder.delete_btn = (LinearLayout) convertView.findViewById(R.id.delete_btn);
            holder.main_layout = (LinearLayout) convertView.findViewById(R.id.main_layout);
            convertView.setTag(holder);
        }

        AddressObj obj = mDlist.get(index);
        final String pkid = obj.getAddr_id();
        String receiver = obj.getName();
        String mobile = obj.getMobile();
        String addr_area = obj.getAddr_area();
        String addr = obj.getAddr();
        String def_addr = obj.getDef_addr();   // 1默认地址

        ViewHolder holder = (ViewHolder) convertView.getTag();
        holder.user_name.setText(receiver);
        holder.phone.setText(mobile);
        // Area and street parts are joined with no separator.
        holder.address.setText(addr_area+addr);
        //显示字母
        int section = getSectionForPosition(index);
        if(index == getPositionForSection(section)){
            holder.letterTv.setVisibility(View.VISIBLE);
            holder.letterTv.setText(obj.getSortLetters());
        }else{
            holder.letterTv.setVisibility(View.GONE);
        }

        final int radioPos = index;
        // 默认地址
        try{
            // Only the exact string "1" marks the default address; null or any other value shows
            // the unchecked box.
            if(def_addr!=null && def_addr.equals("1")){
                holder.dulef_btn.setImageResource(R.mipmap.cart_checkbox_true);
            }else{
                holder.dulef_btn.setImageResource(R.mipmap.cart_checkbox_false);
            }
        }catch(Exception e){
            e.printStackTrace();
        }

        /**
         * 修改地址
         */
        holder.update_btn.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The edit request carries only the row position, so the subscriber must read the
                // same list to find the address.
                Event.DeliveryAddressEvent event = new Event.DeliveryAddressEvent();
                event.setTag("openUpdate");
                event.setIndex(index);
                EventBus.getDefault().post(event);
            }
        });

        /**
         * 删除地址
         */
        holder.delete_btn.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The delete request identifies the address by its addr_id rather than by
                // position.
                Event.DeliveryAddressEvent event = new Event.DeliveryAddressEvent();
                event.setTag("openDeleteView");
                event.setPkid(pkid);
                EventBus.getDefault().post(event);
            }
        });

        /**
         * 设置默认地址
         */
        holder.dulef_btn.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is set to "1" before posting so that the event carries the updated
                // object and the redraw below shows it checked.
                AddressObj obj = mDlist.get(radioPos);
                obj.setDef_addr("1");
                Event.DeliveryAddressEvent event = new Event.DeliveryAddressEvent();
                event.setTag("upDuelft");
                event.setAddress( mDlist.get(radioPos) );
                EventBus.getDefault().post(event);
                // Rebinds the visible rows so their checkbox images reflect the changed flag.
                notifyDataSetChanged();
            }
        });

        return convertView;
    }

    //根据Item的position获取分类的首字母Char的ascii值
    @Override
    public int getSectionForPosition(int position) {
        // The section is the first character's code; for example, sort letters "B" give 66. The
        // string must be non-null and non-empty, or charAt throws.
        return mDlist.get(position).getSortLetters().charAt(0);
    }

    //根据分类的首字母Char的ascii值获取其第一次出现该首字母的位置
    @Override
    public int getPositionForSection(int section) {
        // Scans linearly from the top and returns the first matching row. It returns -1 when
        // nothing matches; no row index equals -1, so the header stays hidden.
        for(int i = 0; i < getCount(); i++){
            char s = mDlist.get(i).getSortLetters().toUpperCase().charAt(0);
            if (s == section){
                return i;
            }
        }
        return -1;
    }

    @Override
    public Object[] getSections() {
        // No section objects are supplied; getView uses only the two position-mapping methods.
        return null;
    }

    static class ViewHolder{
        LinearLayout update_btn;//编辑按钮
        LinearLayout delete_btn;//删除按钮
        TextView letterTv; //字母
        LinearLayout main_layout;//整个显示item布局
        TextView user_name;//收货人名字
        TextView phone;//收货人电话
        TextView address;//收货人地址
        ImageView dulef_btn;//设为默认
    }

}
