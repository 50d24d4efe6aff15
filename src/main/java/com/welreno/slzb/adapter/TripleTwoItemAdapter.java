/*
 * Fills grid cells from a list of CardSecond entries, each cell showing a thumbnail loaded by
 * Fresco and the entry's category name. Cells come from the class_one_grid_item layout and are
 * recycled through a ViewHolder stored as the view's tag.
 */
package com.welreno.slzb.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welreno.slzb.R;
import com.welreno.slzb.dataobject.CardSecond;
import com.welreno.slzb.util.storage.WxhStorage;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class TripleTwoItemAdapter extends BaseAdapter{

	private LayoutInflater mLayoutInflater;
	private List<CardSecond> mUI;
	private WxhStorage myapp;
	public TripleTwoItemAdapter(List<CardSecond> mUI, Context context,WxhStorage myapp) {
		super();
		this.mLayoutInflater = LayoutInflater.from(context);
		this.mUI = mUI;
		this.myapp=myapp;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the grid shows no cells instead of failing.
		return mUI == null ? 0 : mUI.size();
	}

	@Override
	public CardSecond getItem(int position) {
		return mUI.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		ViewHolder holder;
		View view;
		if (convertView == null) {
			holder = new ViewHolder();
			// Passing the parent with attachToRoot false applies the grid's layout parameters
			// without attaching the view, which the grid does itself.
			view = mLayoutInflater.inflate(R.layout.class_one_grid_item, viewGroup, false);
			holder.imageView = (SimpleDraweeView) view.findViewById(R.id.product_img);
			holder.title_txt = (TextView)view.findViewById(R.id.title_txt);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			view = convertView;
		}
		// Thumbnails request a quarter of the screen width, so 1080 pixels gives 270 and the
		// suffix ?imageMogr2/thumbnail/270x.
		int wxh=myapp.getScreenWidth()/4;
		CardSecond pb = getItem(position);

		Uri uri = Uri.parse(myapp.getImageAddress()+pb.getImgurl()+"?imageMogr2/thumbnail/"+wxh+"x");
		// Handing the recycled view's current controller to the builder lets Fresco reuse it
		// rather than starting fresh on every bind.
		AbstractDraweeController draweeController =
				Fresco.newDraweeControllerBuilder()
						.setUri(uri)
						.setOldController(holder.imageView.getController())
						.build();
		holder.imageView.setController(draweeController);

		holder.title_txt.setText(pb.getCategoryname());



		return view;
	}

	private static class ViewHolder {
		SimpleDraweeView imageView;
		TextView title_txt;
	}

}
