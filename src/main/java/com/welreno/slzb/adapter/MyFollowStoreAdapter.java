/*
 * Binds followed stores to rows that show a store avatar, name, follower and sales counts, a count
 * of new items and a horizontal strip of product images. Each bind builds a fresh
 * MyFollowStoreHChildAdapter for the strip and sizes the strip so its height matches that
 * adapter's square images. Tapping a strip image opens ProductDetailedActivity for that product's
 * pid, and tapping the title area opens CategoryThemeActivity for the store. setData only swaps
 * the list reference, so the adapter must be notified afterwards for the new list to show.
 */
package com.welreno.slzb.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welreno.slzb.R;
import com.welreno.slzb.dataobject.MyFollow;
import com.welreno.slzb.dataobject.ProductdataObj;
import com.welreno.slzb.product.CategoryThemeActivity;
import com.welreno.slzb.product.ProductDetailedActivity;
import com.welreno.slzb.util.image.DisplayUtil;
import com.welreno.slzb.util.image.RoundedCornersImage;
import com.welreno.slzb.util.storage.WxhStorage;
import com.welreno.slzb.util.widget.HorizontalListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

/**
 * 
 * 已关注品牌adapter
 * 
 */
public class MyFollowStoreAdapter extends BaseAdapter {
    private List<MyFollow>mList;
    private Context mContext;
    private WxhStorage myapp;
    /**
     * Subtracted from the screen width in the same formula the child adapter uses, which keeps the
     * strip height and the image size equal.
     */
    private int spaceWidth;
    private int length;
	/**
	 * Unlike the favorites adapter, these options cache images in memory as well as on disk.
	 */
	private DisplayImageOptions options;
    
    public MyFollowStoreAdapter(final Context context, List<MyFollow> BusinessList) {
        mContext = context;
        mList=BusinessList;
        myapp=WxhStorage.getInstance();
        spaceWidth = DisplayUtil.dip2px(mContext.getResources(), 14);  // 计算间距
        length = DisplayUtil.dip2px(mContext.getResources(), 40); // 图片大小
        //配置设置
    	options = new DisplayImageOptions.Builder()
    	.showImageForEmptyUri(R.drawable.default_image_bg)//在空URI的时候显示的图片
    	.showImageOnFail(R.drawable.default_image_bg)//加载失败时显示图片
    	.showImageOnLoading(R.drawable.default_image_bg)//图片加载时显示图片
    	.cacheInMemory(true)//缓存到内存
    	.cacheOnDisk(true)//缓存到 sd卡
    	.imageScaleType(ImageScaleType.EXACTLY)//设置图片的缩放方式
    	.bitmapConfig(Bitmap.Config.RGB_565)//设置图片的解码类型
    	.resetViewBeforeLoading(false)//设置图片在下载前是否重置，复位
    	.build();
    }
    
    /**
     * Swaps the reference only and does not refresh the view.
     */
    public void setData(List<MyFollow> datalist){
    	this.mList = datalist;
    }
    
    public int getCount() {
        return mList.size();
    }

    public MyFollow getItem(int position) {
        return mList.get(position);
    }

    public long getItemId(int position) {
        return position;
    }
    
    @Override
    public View getView(int position, View v, ViewGroup viewGroup) {
    	ViewHolder holder = null;
        if (v == null) {
            holder = new ViewHolder();
            v = LayoutInflater.from(mContext).inflate(R.layout.follow_store_item, viewGroup, false);
            holder.storeIv = (RoundedCornersImage) v.findViewById(R.id.store_img);
            holder.nameTv = (TextView) v.findViewById(R.id.name_tv);
            holder.salesTv = (TextView) v.findViewById(R.id.sales_tv);
            holder.followNumTv= (TextView) v.findViewById(R.id.follow_num_tv);
            holder.newTv = (TextView) v.findViewById(R.id.new_tv);
            holder.titleLayout = (LinearLayout) v.findViewById(R.id.title_ll);
            holder.hListView = (HorizontalListView) v.findViewById(R.id.horizontalView);
            v.setTag(holder);
        } else {
            holder = (ViewHolder) v.getTag();
        }
        
        final MyFollow item = getItem(position);
        // 显示商品图片
        final List <ProductdataObj>productdatas=item.getProductdata();
        // The strip appears only for a non-empty product list, and a null or empty list hides it
        // with GONE so it takes no space.
        if (productdatas!=null && productdatas.size()>0) {               
            holder.hListView.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams l= (LinearLayout.LayoutParams) holder.hListView.getLayoutParams();
            int width = WxhStorage.getInstance().getScreenWidth() - spaceWidth;
            // Screen 1080 with spaceWidth 28 gives 1052·2/7 = 300 after integer division, the same
            // side length each child image gets. Multiplying before dividing keeps the fraction
            // from being dropped early.
            l.height = width*2 / 7;
            // The "store" tag makes the child adapter load each product's sysimg path.
            MyFollowStoreHChildAdapter hAdapter = new MyFollowStoreHChildAdapter(mContext, productdatas, "store");
            holder.hListView.setAdapter(hAdapter);   
            // The listener is set again on every bind and captures this row's productdatas, so the
            // clicked index always maps into the list the strip is showing.
            holder.hListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View view, int productIndex, long id) {
                        ProductdataObj object = productdatas.get(productIndex);
                        Intent itent = new Intent(mContext,ProductDetailedActivity.class);
                        itent.putExtra("productId", object.getPid());
                        mContext.startActivity(itent);
                }
            });
        } else {
            // 内容 gone
            holder.hListView.setVisibility(View.GONE);
        }
        // 头像图片
      	if (!TextUtils.isEmpty(item.getStoreimg())) {
      		// The avatar URL joins the image address, the store image path and a thumbnail query
      		// sized by length.
      		String url = myapp.getImageAddress()+item.getStoreimg()+"?imageMogr2/thumbnail/"+ length+"x";
      		ImageLoader.getInstance().displayImage(url, holder.storeIv, options);
      	} else {
      		holder.storeIv.setImageResource(R.drawable.default_image_bg);
      	}
        // 商家名称
      	if (!TextUtils.isEmpty(item.getStorename())) {
      		holder.nameTv.setText(item.getStorename());
      	} else {
      		holder.nameTv.setText("");
          }
        // 关注用户数
      	if (!TextUtils.isEmpty(item.getFansnum())) {
      		// A missing follower count is shown as 0, and the sales count below follows the same
      		// rule.
      		holder.followNumTv.setText("关注 "+item.getFansnum());
      	}else {
      		holder.followNumTv.setText("关注 0");
      	}
        // 销量
      	if (!TextUtils.isEmpty(item.getSalesnum())) {
      		holder.salesTv.setText("销量 "+item.getSalesnum());
      	}else {
      		holder.salesTv.setText("销量 0");
      	}
        // 上新
      	if (!TextUtils.isEmpty(item.getNewnum()) && Integer.valueOf(item.getNewnum())>0) {
      		holder.newTv.setText(Html.fromHtml("上新<font color='#DB5440'>"+item.getNewnum()+"</font>件商品"));
      	}else {
      		holder.newTv.setText("");
      	}

        // The position is kept on the view and read back at click time, so the lookup uses the
        // list the adapter holds when the tap happens.
        holder.titleLayout.setTag(position);
        holder.titleLayout.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View view) {
				int index = (Integer) view.getTag();
				MyFollow item = getItem(index);
				
                Intent itent = new Intent(mContext,CategoryThemeActivity.class);
                // The store id, the fixed tag "store" and the store name are passed to the
                // category page as extras.
                itent.putExtra("storeid", item.getStoreid());
                itent.putExtra("tag", "store");  // 品牌
                itent.putExtra("name", item.getStorename()); // 品牌名
                mContext.startActivity(itent);
			}
		});
        return v;
    }

    public class ViewHolder{
    	RoundedCornersImage storeIv; // 商家头像
    	TextView nameTv;             // 商家名
        TextView followNumTv;        // 关注人数
        TextView salesTv;            // 销量
        TextView newTv;              // 上新
        LinearLayout titleLayout;           // 标题布局  点击进入品牌页
        HorizontalListView hListView;  // 商品图片列表
    }
    
}
