/*
 * Supplies square product images for the horizontal strip in a followed-store row. The side length
 * of each image is computed once in the constructor from the screen width. The tag picks which
 * path of each product is loaded: "store" uses sysimg and any other value uses imgurl. Images are
 * shown by giving a URI to a Fresco SimpleDraweeView.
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
import com.welreno.slzb.dataobject.ProductdataObj;
import com.welreno.slzb.util.image.DisplayUtil;
import com.welreno.slzb.util.storage.WxhStorage;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 产品图片adapter
 * 
 */
public class MyFollowStoreHChildAdapter extends BaseAdapter {
    private List<ProductdataObj> mData = new ArrayList<ProductdataObj>();
    private Context mContext;
    private WxhStorage myapp;
    private int itemHeight;
    private String mTag;
    private int spaceWidth;
    
    public MyFollowStoreHChildAdapter(Context context, List<ProductdataObj> datas, String tag) {
    	mContext = context;
        mData = datas;
        myapp=WxhStorage.getInstance();
        spaceWidth = DisplayUtil.dip2px(mContext.getResources(), 14);  // 计算间距
        // For screen width 1080 and spaceWidth 28 this gives (1080 − 28)·2/7 = 2104/7 = 300 with
        // integer division.
        itemHeight = (myapp.getScreenWidth() - spaceWidth) * 2 / 7;
        mTag = tag;
    }

    public int getCount() {
        return mData.size();
    }

    public ProductdataObj getItem(int position) {
        return mData.get(position);
    }

    public long getItemId(int position) {
        return position;
    }
        
    @Override
	public View getView(int position, View convertView, ViewGroup parent) {
    	ViewHolder holder = null;
    	if (convertView == null) {
    		holder = new ViewHolder();
    		convertView = LayoutInflater.from(mContext).inflate(R.layout.follow_store_child_item, parent, false);
    		holder.proImg = (SimpleDraweeView) convertView.findViewById(R.id.product_img);
    		convertView.setTag(holder);
    	}else {
    		holder = (ViewHolder) convertView.getTag();
    	}
		
		// 改变图片宽高
		LinearLayout.LayoutParams l = (LinearLayout.LayoutParams) holder.proImg.getLayoutParams();
		l.height = itemHeight;
		l.width = l.height;
		// 产品图片
		ProductdataObj item = getItem(position);
		Uri uri = null;
		// store 使用 sysimg，其余使用 imgurl
		if ("store".equals(mTag)) {
			// The thumbnail size equals itemHeight, so the image is requested at the size it is
			// displayed. Each path is appended as it is, without an emptiness check.
			uri = Uri.parse(myapp.getImageAddress()+item.getSysimg()+"?imageMogr2/thumbnail/" + itemHeight + "x");
		}else {
			uri = Uri.parse(myapp.getImageAddress()+item.getImgurl()+"?imageMogr2/thumbnail/" + itemHeight + "x");
		}
		holder.proImg.setImageURI(uri);
		
		return convertView;
	}

    public class ViewHolder
    {   	
        SimpleDraweeView proImg;    // 产品图片
    }
    
}
