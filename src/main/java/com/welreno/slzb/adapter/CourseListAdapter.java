/*
 * Binds a list of course records to ListView rows. Each row shows the course image, its display
 * name and, optionally, a store name, plus up to two buttons: one opens a study destination and
 * the other a certificate page. Two flags fixed at construction shape every row: isShowStoreName
 * toggles the store name strip, and isteacher relabels the study button and hides the certificate
 * button. getView builds fresh row content on each bind, and startThirdAppByPageName either
 * launches an installed app or falls back to HtmlWebViewActivity with the course URL.
 */
package com.welreno.slzb.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welreno.slzb.R;
import com.welreno.slzb.dataobject.CollegeCourseObj;
import com.welreno.slzb.html.HtmlWebViewActivity;
import com.welreno.slzb.util.storage.WxhStorage;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class CourseListAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 *註釋：存儲列表項中的多個值的集合
	 */
	private List<CollegeCourseObj> mDlist = new ArrayList<>();
	private WxhStorage myapp;
	private int index;
	/**
	 * Both flags are read on every bind, so they apply to all rows alike; isteacher changes the
	 * study button label and suppresses the certificate button everywhere.
	 */
	private boolean isShowStoreName,isteacher;//是否显示店铺名称
	protected ImageLoader imageLoader;
	protected DisplayImageOptions options;
	private DecimalFormat fnum;
	
	public CourseListAdapter(Context context, List<CollegeCourseObj> tItems,int tType,WxhStorage myapp,int tindex,boolean isShowStoreName,boolean tisteacher) {
		// 上下文
		this.mContext = context;
		// 数据来源
		this.mDlist = tItems;
		this.myapp =myapp;
		this.index =tindex;
		this.isShowStoreName = isShowStoreName;
		this.isteacher = tisteacher;
		imageLoader = ImageLoader.getInstance();
		// One option set serves every row. A single placeholder covers loading, empty and failed
		// URLs, and results are cached in memory and on disk. RGB_565 stores two bytes per pixel
		// instead of four, and resetViewBeforeLoading clears a recycled ImageView so an earlier
		// course image does not show under a new row.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_image_bg)
				.showImageForEmptyUri(R.drawable.default_image_bg)
				.showImageOnFail(R.drawable.default_image_bg)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.resetViewBeforeLoading(true)
				.build();
		fnum  = new DecimalFormat("##0.00");
	}

	@Override
	public int getCount() {
		return mDlist.size();
	}

	@Override
	public Object getItem(int position) {
		return mDlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView = convertView;
		final ViewHolder viewHolder;
		/**
		 * 加载LISTVIEW列表项布局
		 */
		if (rowView == null) {
			// A recycled row keeps only its outer container; the inner content is rebuilt below on
			// every call.
			rowView = LayoutInflater.from(mContext).inflate(R.layout.course_item, null);// 没有缓存，当前convertView为空，使用mContext指定的列表项模板
			/***********在相关的ADAPTER中，需要创建自定义类*********************/
			viewHolder = new ViewHolder();
			viewHolder.product_container = (LinearLayout) rowView.findViewById(R.id.product_container);
			/**
			 *注意：这里设置的标签是整个列表项的标签，
			 * 复用时不用每次都通过findviewById来查找控件
			 */
			rowView.setTag(viewHolder);
		} else {// 当前convertView不为空，说明有convertView
			viewHolder = (ViewHolder) convertView.getTag();
			// 来防止ViewHolder以及其中的类对象被不必要的重复创建
		}

		final  CollegeCourseObj courseObj= mDlist.get(position);
		// Clearing the previous content first stops a recycled row from stacking one
		// course_item_content per bind.
		viewHolder.product_container.removeAllViews();

		View view =  LayoutInflater.from(mContext).inflate(R.layout.course_item_content, null);

		final LinearLayout store_name_layout =(LinearLayout) view.findViewById(R.id.store_name_layout);
		TextView store_name = (TextView) view.findViewById(R.id.store_name);
		// 品类
		TextView product_type =(TextView) view.findViewById(R.id.product_type);
		ImageView store_icon = (ImageView)view.findViewById(R.id.store_icon);
		TextView order_status_one = (TextView) view.findViewById(R.id.order_status_one);
		TextView order_status_two = (TextView) view.findViewById(R.id.order_status_two);
		ImageView prodoutImg = (ImageView) view.findViewById(R.id.prodout_img);
		TextView product_name = (TextView) view.findViewById(R.id.product_name);
		TextView color_size_txt = (TextView) view.findViewById(R.id.color_size_txt);
		TextView old_price_txt = (TextView) view.findViewById(R.id.old_price_txt);
		TextView price_txt = (TextView) view.findViewById(R.id.price_txt);
		TextView number_txt = (TextView) view.findViewById(R.id.number_txt);
		Button btnGoStudy = (Button) view.findViewById(R.id.btn_go_study);
		Button btnZhengshuInfo = (Button) view.findViewById(R.id.btn_zhengshu_info);
		TextView  course_status_txt = (TextView)view.findViewById(R.id.course_status_txt);
		View bottom_line = view.findViewById(R.id.bottom_line);
		// Hides the divider only under the last row, e.g. position 4 of 5 courses. Because the
		// content view is newly inflated on each bind, a divider hidden here cannot carry over to
		// another position.
		if(position==mDlist.size()-1){
			bottom_line.setVisibility(View.GONE);
		}

		final String edxcouseurl = courseObj.getEdxcouseurl();

		final String edxname = courseObj.getDisplay_name();

		// The study button appears only when the course id is non-empty; for teachers it gets the
		// view label, and other users keep the layout's default text.
		if(!TextUtils.isEmpty(courseObj.getCourseid()))
		{
			btnGoStudy.setVisibility(View.VISIBLE);
			if(isteacher)
			{
				btnGoStudy.setText("去查看");
			}
		}else {
			btnGoStudy.setVisibility(View.GONE);
		}

		// The URL and name were read into finals above, so the listener opens this row's own
		// course.
		btnGoStudy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				startThirdAppByPageName(mContext,"org.edx.mobile",edxcouseurl,edxname);
			}
		});

		// The certificate button needs a non-teacher adapter and a verify URL that is neither null
		// nor empty; it opens HtmlWebViewActivity with that URL and the display name as extras.
		if(!isteacher&&courseObj.getVerify_url()!=null &&!courseObj.getVerify_url().equals(""))
		{
			btnZhengshuInfo.setVisibility(View.VISIBLE);
			btnZhengshuInfo.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {

					Intent intent = new Intent(mContext, HtmlWebViewActivity.class);
					intent.putExtra("url",courseObj.getVerify_url());
					intent.putExtra("name",courseObj.getDisplay_name());
					mContext.startActivity(intent);

				}
			});
		}else {
			btnZhengshuInfo.setVisibility(View.GONE);
		}
		/**
		 *根据isShowStoreName控制店铺名称是否显示
		 */
		if(isShowStoreName){
			store_name_layout.setVisibility(View.VISIBLE);

			// An empty store name is written as an empty string rather than skipped, so the
			// layout's default text is always replaced.
			if(!TextUtils.isEmpty(courseObj.getStorename())){
				store_name.setText(courseObj.getStorename());
			}else{
				store_name.setText("");
			}
		}else{
			store_name_layout.setVisibility(View.GONE);
		}

		course_status_txt.setVisibility(View.GONE);
		String course_image_url = courseObj.getCourse_image_url();
		imageLoader.displayImage(course_image_url,prodoutImg,options);
		product_name.setText(courseObj.getDisplay_name());
		/**
		 *品类不显示
		 */
		product_type.setVisibility(View.GONE);
		viewHolder.product_container.addView(view);
		//设置商品容器layout监听器
		viewHolder.product_container.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
			}
		});

		return rowView;
	}

	/**
	 * 已安装指定包名的应用则启动它，否则在网页中打开链接
	 */
	private void startThirdAppByPageName(Context context, String packageName,String redirecturl,String name) {
		// getLaunchIntentForPackage returns null when the package is not installed or has no
		// launchable activity, and that null selects the web fallback.
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
		if (intent != null) {
			// The installed app starts on its launch screen; the course URL and name are passed
			// only in the fallback below.
			context.startActivity(intent);
		}else {

			Intent intent1 = new Intent(context, HtmlWebViewActivity.class);
			intent1.putExtra("url",redirecturl);
			intent1.putExtra("name",name);
			context.startActivity(intent1);
		}
	}



	// 创建自定义的类。主要用来存放ListView一个项目的多个值

	static class ViewHolder {
		LinearLayout product_container;// 列表项的背景框（包括内容部分）
	}

}
