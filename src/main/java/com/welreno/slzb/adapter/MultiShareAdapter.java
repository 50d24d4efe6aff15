/*
 * Shows product pictures as 100-pixel-wide thumbnails loaded through Fresco, each with a tick icon
 * that reflects the item's select flag. Tapping the tick area does not change the item itself.
 * Instead, it posts a MultiShareEvent on the default EventBus carrying the row index, with
 * "select" or "unSelect" chosen from the current flag. The icon therefore changes only when the
 * list is bound again after the item's flag has been updated elsewhere.
 */
package com.welreno.slzb.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.welreno.slzb.R;
import com.welreno.slzb.dataobject.GalleryImage;
import com.welreno.slzb.util.event.Event;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * 产品图文分享界面
 */
public class MultiShareAdapter extends BaseAdapter {
    private Context mContext;
    private List<GalleryImage> mImageList = null;

    public MultiShareAdapter(Context context, List<GalleryImage> list) {
        this.mImageList = list;
        mContext = context;
    }

    public int getCount() {
        return mImageList.size();
    }

    public GalleryImage getItem(int position) {
        return mImageList.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.product_multi_share_item, parent, false);
            //产品图片
            holder.proImgView = (SimpleDraweeView) convertView.findViewById(R.id.pro_img);
            //选择标示布局
            holder.select_ll = (LinearLayout)convertView.findViewById(R.id.select_ll);
            //选择标示
            holder.select_img = (ImageView)convertView.findViewById(R.id.select_img);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }

        GalleryImage proImg = getItem(position);


        // The query asks the image service for a 100-pixel-wide version of the product picture.
        Uri uri = Uri.parse(proImg.getUrl() + "?imageMogr2/thumbnail/100x");
        // Passing the view's current controller lets Fresco reuse it when the row is recycled.
        AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                .setUri(uri)
                .setOldController(holder.proImgView.getController())
                .build();

        holder.proImgView.setController(controller);
        if(proImg.isSelect()){
            holder.select_img.setImageResource(R.mipmap.icon_figureshare_check);
        }else{
            holder.select_img.setImageResource(R.mipmap.icon_figureshare_uncheck);
        }
        // The position is stored on the view and read back on click, so the listener uses the row
        // the view shows at click time, not the one it was first bound to.
        holder.select_ll.setTag(position);
        holder.select_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int index = (int)v.getTag();
                GalleryImage image = getItem(index);
                Event.MultiShareEvent event = new Event.MultiShareEvent();
                event.setIndex(index);
                // The tag names the action wanted: an already selected image asks to be
                // unselected, and an unselected one asks to be selected.
                if(image.isSelect()){
                    event.setTag("unSelect");
                }else{
                    event.setTag("select");
                }
                EventBus.getDefault().post(event);
            }
        });
        return convertView;
    }

    static private class ViewHolder {
        /** 产品图片  */
        SimpleDraweeView proImgView;
        LinearLayout select_ll;
        ImageView select_img;
    }
}
