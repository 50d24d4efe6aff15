/*
 * Binds DarenObj entries to the recomment_card_item layout. Each card shows the first picture of
 * the entry's Picmlist, an avatar, a name and up to two grade badges. Every size derives from the
 * WxhStorage singleton's screen width minus a padding computed once in the constructor. Every
 * image goes through ImageLoader.loadImageSmall with a URL shaped by MyUtils.getQiniuPic. Rows are
 * recycled through a ViewHolder in the view tag, so each branch in getView either sets or clears
 * every view it touches.
 */
package com.welreno.slzb.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welreno.slzb.R;
import com.welreno.slzb.dataobject.DarenObj;
import com.welreno.slzb.dataobject.Picmlist;
import com.welreno.slzb.util.MyUtils;
import com.welreno.slzb.util.image.DisplayUtil;
import com.welreno.slzb.util.storage.WxhStorage;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.fresco.helper.ImageLoader;

import java.util.List;

public class RecommentCardsAdapter extends BaseAdapter {

    private Context mContext;
    private List<DarenObj> mDatas;
    private WxhStorage myapp;

    public RecommentCardsAdapter(Context context, List<DarenObj> mDatas) {
        this.mContext = context;
        this.myapp = WxhStorage.getInstance();
        this.mDatas = mDatas;
        // This padding is computed once from the construction-time resources and is subtracted
        // from the screen width in every size calculation below.
        this.mCardPading = DisplayUtil.dip2px(this.mContext.getResources(), 32);
    }

    private int mCardPading;

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.recomment_card_item, parent, false);
            viewHolder.post_img = (SimpleDraweeView) convertView.findViewById(R.id.post_img);
            viewHolder.header_rl = (RelativeLayout) convertView.findViewById(R.id.header_rl);
            viewHolder.top_rl = (RelativeLayout) convertView.findViewById(R.id.top_rl);
            viewHolder.user_name = (TextView) convertView.findViewById(R.id.user_name);
            viewHolder.user_vip_img = (SimpleDraweeView) convertView.findViewById(R.id.user_vip_img);
            viewHolder.daren_vip_img = (SimpleDraweeView) convertView.findViewById(R.id.daren_vip_img);
            viewHolder.user_img = (SimpleDraweeView) convertView.findViewById(R.id.user_img);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        LinearLayout.LayoutParams header_rl_lp = (LinearLayout.LayoutParams) viewHolder.top_rl
                .getLayoutParams();
        // The card's upper area is 9/8 of the usable width, and multiplying before dividing keeps
        // precision. For example, width 1080 and padding 96 give 984 * 9 / 8 = 1107 px.
        header_rl_lp.height = (this.myapp.getScreenWidth() - mCardPading)*9/8;

        // Despite the variable's name, these params belong to header_rl, which becomes a square a
        // quarter of the usable width (984 / 4 = 246 px in the example above).
        RelativeLayout.LayoutParams user_img_lp = (RelativeLayout.LayoutParams) viewHolder.header_rl
                .getLayoutParams();
        user_img_lp.height = (this.myapp.getScreenWidth() - mCardPading) / 4;
        user_img_lp.width = (this.myapp.getScreenWidth() - mCardPading) / 4;


        RelativeLayout.LayoutParams post_img_lp = (RelativeLayout.LayoutParams) viewHolder.post_img
                .getLayoutParams();
        // The main picture is a square of the full usable width, 984 px in the example.
        post_img_lp.height = this.myapp.getScreenWidth() - mCardPading;
        post_img_lp.width = this.myapp.getScreenWidth() - mCardPading;
        DarenObj darenObj = mDatas.get(position);
        List<Picmlist> picmlist = darenObj.getPicmlist();
        // Only the first picture is shown, and the null-list, empty-list and blank-URL cases are
        // all checked before get(0) is called.
        if (picmlist != null && picmlist.size()>0 && !TextUtils.isEmpty(picmlist.get(0).getImgurl())) {
            ImageLoader.loadImageSmall(viewHolder.post_img,
                    MyUtils.getQiniuPic(picmlist.get(0).getImgurl(), 800));
        } else {
            // Clearing the controller drops any picture that a recycled row still holds from an
            // earlier position.
            viewHolder.post_img.setController(null);
        }
        // The avatar is requested at the dip2px value for 90; the two badges below use 32 and 14.
        ImageLoader.loadImageSmall(viewHolder.user_img,
                MyUtils.getQiniuPic(darenObj.getHeadimg(),DisplayUtil.dip2px(mContext,90)));
        viewHolder.user_name.setText(darenObj.getPfname());
        // Each badge is hidden when its URL is empty and made visible otherwise. Both branches are
        // needed because a recycled row may arrive in either state.
        if (TextUtils.isEmpty(darenObj.getFashiongradeimg())) {
            viewHolder.daren_vip_img.setVisibility(View.GONE);
        } else {
            viewHolder.daren_vip_img.setVisibility(View.VISIBLE);
            ImageLoader.loadImageSmall(viewHolder.daren_vip_img,
                    MyUtils.getQiniuPic(darenObj.getFashiongradeimg(),DisplayUtil.dip2px(mContext,32)));
        }

        if (TextUtils.isEmpty(darenObj.getMembergradeimg())) {
            viewHolder.user_vip_img.setVisibility(View.GONE);
        } else {
            viewHolder.user_vip_img.setVisibility(View.VISIBLE);
            ImageLoader.loadImageSmall(viewHolder.user_vip_img,
                    MyUtils.getQiniuPic(darenObj.getMembergradeimg(),DisplayUtil.dip2px(mContext,14)));
        }
        return convertView;
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Holds one card's child views, looked up once when the row is inflated and reused on every
     * later bind.
     */
    static class ViewHolder {

        SimpleDraweeView post_img;
        RelativeLayout header_rl;
        RelativeLayout top_rl;
        TextView user_name;
        SimpleDraweeView user_vip_img;
        SimpleDraweeView daren_vip_img;
        SimpleDraweeView user_img;
    }
}
