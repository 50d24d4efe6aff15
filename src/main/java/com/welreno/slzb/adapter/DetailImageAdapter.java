/*
 * Shows a product's detail images as rows the full width of the screen, each sized to keep the
 * image's aspect ratio. Images load through Fresco with a server thumbnail width in the URL and a
 * separate decode size. Both sizes come from each Productpice's dimensions and the screen width
 * held by the storage object.
 */
package com.welreno.slzb.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.welreno.slzb.R;
import com.welreno.slzb.dataobject.Productpice;
import com.welreno.slzb.util.storage.WxhStorage;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.util.ArrayList;
import java.util.List;

public class DetailImageAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 *註釋：存儲列表項中的多個值的集合
	 */
	private List<Productpice> mItems = new ArrayList<>();
	private WxhStorage myapp;
	private int layout;
	
	public DetailImageAdapter(Context context, List<Productpice> tItems,WxhStorage myapp,int tlayout) {
		// 上下文
		this.mContext = context;
		// 数据来源
		this.mItems = tItems;
		this.myapp = myapp;
		this.layout = tlayout;
	}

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
	public View getView(int position, View convertView, ViewGroup parent) {
		final Productpice productpice = mItems.get(position);
		int phoneWidth = productpice.getImgWidth();
		// The requested thumbnail width is the image's own width. It falls back to the screen
		// width when unknown (0 or less) or wider than the screen, e.g. 1200 on a 1080-pixel
		// screen gives 1080.
		if(phoneWidth<=0||phoneWidth>myapp.getScreenWidth()){
			phoneWidth = myapp.getScreenWidth();
		}
		String uri = myapp.getImageAddress() + productpice.getImg()+"?imageMogr2/thumbnail/"+phoneWidth+"x";
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(mContext).inflate(layout, parent, false);
			holder.pic = (SimpleDraweeView) convertView.findViewById(R.id.pic);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		try {
			
			int imagewidth = myapp.getScreenWidth();

			// 按原图宽高比计算显示高度
			int imageHeight = imagewidth;
			// When both dimensions are known, the height is scaled to the screen width with
			// integer division, e.g. 1200x900 on a 1080 screen gives 900*1080/1200 = 810;
			// otherwise the row stays square.
			if(productpice.getImgWidth()>0&&productpice.getImgHight()>0){
				imageHeight = productpice.getImgHight()*myapp.getScreenWidth()/productpice.getImgWidth();
			}
			LinearLayout.LayoutParams mParam = (LinearLayout.LayoutParams) holder.pic.getLayoutParams();
			mParam.width = myapp.getScreenWidth();
			mParam.height = imageHeight;
			holder.pic.setLayoutParams(mParam);
			
			// The decode width is capped at 800. The decode height is that width, unless a
			// positive image height is smaller, e.g. 1080 becomes 800 and a 900 height still gives
			// 800.
			if(phoneWidth>800){
				phoneWidth = 800;
			}
			int picHeight = phoneWidth;
			if(productpice.getImgHight()<phoneWidth&&productpice.getImgHight()>0){
				picHeight = productpice.getImgHight();
			}
			ImageRequest imageRequest =
					ImageRequestBuilder
							.newBuilderWithSource(Uri.parse(uri))
							.setLocalThumbnailPreviewsEnabled(true)
							.setResizeOptions(new ResizeOptions(phoneWidth, picHeight))
							.build();
			// Passing the old controller lets Fresco reuse it for the recycled view.
			AbstractDraweeController controller1 = Fresco.newDraweeControllerBuilder().setImageRequest(imageRequest).setOldController(holder.pic.getController()).build();
			holder.pic.setController(controller1);
		} catch (Exception e) {
			// Any exception, such as layout params that are not LinearLayout params, is printed,
			// and the row is returned without a new image request.
			e.printStackTrace();
		}
		
		return convertView;
	}
	// 继承自BaseAdapter
	// 创建自定义的类。主要用来存放ListView一个项目的多个值
	public static class Holder {
		SimpleDraweeView pic;// 图片
	}
}
