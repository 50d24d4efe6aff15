/*
 * Fills a grid of images, one PublishProductItem per cell. An item tagged "0" is a chosen image
 * with a delete button, and any other tag makes the cell the add-image slot. The adapter never
 * changes its own list. Clicks post a PublishViewColseAddClickEvent on the default EventBus: "del"
 * with the cell position for delete, or "addimg" for the add slot. Subscribers to that event are
 * left to change the list and refresh.
 */
package com.welreno.slzb.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.welreno.slzb.R;
import com.welreno.slzb.dataobject.PublishProductItem;
import com.welreno.slzb.util.event.Event;
import com.welreno.slzb.util.storage.WxhStorage;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;

import de.greenrobot.event.EventBus;

import java.util.List;

public class PublishViewProductAdapter extends BaseAdapter {

	private List<PublishProductItem> mUI; 
	private LayoutInflater mLayoutInflater;
	
	/**
	 * The context is used only to build the inflater. appstorage is accepted but not kept.
	 */
	public PublishViewProductAdapter(List<PublishProductItem> ui, Context context,
                                     WxhStorage appstorage) {
		mLayoutInflater = LayoutInflater.from(context);
		mUI = ui;
	}

	@Override
	public int getCount() {
		return mUI == null ? 0 : mUI.size();
	}

	@Override
	public PublishProductItem getItem(int position) {
		return mUI.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	private static class MyGridViewHolder {
		SimpleDraweeView imageView;
		ImageView delete_btn;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		MyGridViewHolder holder;
		View v;
		if (convertView == null) {
			holder = new MyGridViewHolder();
			v = mLayoutInflater.inflate(R.layout.publish_view_product_item, parent, false);
            holder.imageView = (SimpleDraweeView) v.findViewById(R.id.product_img);
            holder.delete_btn = (ImageView) v.findViewById(R.id.delete_btn);
			v.setTag(holder);
		} else {
            v = convertView;
            holder = (MyGridViewHolder) v.getTag();
        }
		final PublishProductItem item = getItem(position);
		// The item's tag is copied onto the image view so that the click handler can read it from
		// the clicked view later.
		holder.imageView.setTag(item.getTag());
		// getTag must not be null.
		if(item.getTag().equals("0"))
        {
            // An img of "a.jpg" becomes "a.jpg?imageMogr2/thumbnail/400x". Passing the old
            // controller lets Fresco reuse the one the recycled cell already holds.
            Uri imageUri = Uri.parse(item.getImg()+"?imageMogr2/thumbnail/"+400+"x");
            AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setUri(imageUri)
                    .setOldController(holder.imageView.getController())
                    .build();
            holder.imageView.setController(controller);
            holder.delete_btn.setVisibility(View.VISIBLE);
            holder.delete_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                   // delete_pro
                    Event.PublishViewColseAddClickEvent closeaddpublish = new Event.PublishViewColseAddClickEvent();
                    closeaddpublish.setTag("del");
                    // The position is captured at bind time, so the event carries the index this
                    // cell had when it was last bound.
                    closeaddpublish.setIndex(position);
                    EventBus.getDefault().post(closeaddpublish);
                }
            });


        }
        else
        {
            String url = "res://com.welreno.gongjiangyun/2131492867";
            Uri imageUri = Uri.parse(url);
            holder.imageView.setImageURI(imageUri);
            holder.delete_btn.setVisibility(View.GONE);
            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The tag is read again at click time because this listener stays on the image
                    // view if the cell is later rebound as an image cell. The "0" check stops such
                    // a cell from posting "addimg".
                    String myv = (String)view.getTag();
                    if(!"0".equals(myv)) {
                        Event.PublishViewColseAddClickEvent closeaddpublish = new Event.PublishViewColseAddClickEvent();
                        closeaddpublish.setTag("addimg");
                        EventBus.getDefault().post(closeaddpublish);
                    }
                }
            });
        }
		return v;
	}

}
