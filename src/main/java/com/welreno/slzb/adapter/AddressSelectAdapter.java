/*
 * Lists AddressObj entries for picking delivery addresses, grouped under letter headers, with a
 * check icon on each row. The type string fixed at construction decides whether the check icon is
 * shown at all; only "select" shows it. Each row's icon follows two flags on the item: isSelect()
 * equal to "y" forces the not-clickable icon, and otherwise isChoice() picks checked or unchecked.
 * The adapter attaches no click listeners, so changing those flags and refreshing the list is left
 * to the code that owns the list.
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

import java.util.ArrayList;
import java.util.List;

/**
 * 选择收货地址
 */
public class AddressSelectAdapter extends BaseAdapter implements SectionIndexer {

    private Context mContext;
    private List<AddressObj> mDlist = new ArrayList<AddressObj>();

    private int mResource;
    /**
     * Mode string, compared to "select" only when a row is inflated.
     */
    private String mType;
    public AddressSelectAdapter(Context context, List<AddressObj> list, int resource, String type){
        mContext = context;
        mDlist = list;
        mResource = resource;
        mType = type;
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
    public AddressObj getItem(int index) {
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
    public View getView(int index, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if(convertView == null){
            convertView = LayoutInflater.from(mContext).inflate(mResource, null);
            holder = new ViewHolder();
            holder.letterTv = (TextView) convertView.findViewById(R.id.letter_tv);
            holder.nameTv = (TextView) convertView.findViewById(R.id.name_tv);
            holder.phoneTv = (TextView) convertView.findViewById(R.id.phone_tv);
            holder.addressTv = (TextView) convertView.findViewById(R.id.address_tv);
            holder.checkIv = (ImageView) convertView.findViewById(R.id.check_iv);
            holder.item_ll = (LinearLayout) convertView.findViewById(R.id.item_ll);
            // Visibility is set once, at inflation; recycled rows keep it, which holds because
            // mType never changes after construction.
            if ("select".equals(mType)){
                holder.checkIv.setVisibility(View.VISIBLE);
            }else {
                holder.checkIv.setVisibility(View.GONE);
            }

            convertView.setTag(holder);
        }else{
            holder = (ViewHolder)convertView.getTag();
        }

        AddressObj obj = mDlist.get(index);

        String receiver = obj.getName();
        String mobile = obj.getMobile();
        String addr_area = obj.getAddr_area();
        String addr = obj.getAddr();

        holder.nameTv.setText(receiver);
        holder.phoneTv.setText(mobile);
        holder.addressTv.setText(addr_area+addr);

        //显示字母
        int section = getSectionForPosition(index);
        // A row shows its letter only when it is the first row of its section; for example, sort
        // letters C, D, D show headers on rows 0 and 1 only.
        if(index == getPositionForSection(section)){
            holder.letterTv.setVisibility(View.VISIBLE);
            holder.letterTv.setText(obj.getSortLetters());
        }else{
            holder.letterTv.setVisibility(View.GONE);
        }

        // The "y" check comes first, so such an address shows the not-clickable icon even when
        // isChoice() is true.
        if ("y".equals(obj.isSelect())){
            // 不可点击
            holder.checkIv.setImageResource(R.mipmap.icon_address_select_unclick);
        }else {
            // 可以点击
            if (obj.isChoice()){
                // 被选中状态
                holder.checkIv.setImageResource(R.mipmap.cart_checkbox_true);
            }else {
                holder.checkIv.setImageResource(R.mipmap.cart_checkbox_false);
            }
        }

        return convertView;
    }

    //根据Item的position获取分类的首字母Char的ascii值
    @Override
    public int getSectionForPosition(int position) {
        // The section is the first character's code; for example, "D" gives 68. An empty or null
        // sort string throws here.
        return mDlist.get(position).getSortLetters().charAt(0);
    }

    //根据分类的首字母Char的ascii值获取其第一次出现该首字母的位置
    @Override
    public int getPositionForSection(int section) {
        // Returns the first row whose uppercased first character equals the section, or -1 when
        // none does, in which case no header is shown.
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
        // Returns no section objects; getView relies only on the two mapping methods above.
        return null;
    }

    static class ViewHolder{
        TextView letterTv; //字母
        TextView nameTv; //名字
        TextView phoneTv; //电话
        TextView addressTv; //地址
        ImageView checkIv; //选择按钮
        LinearLayout item_ll;
    }

}
