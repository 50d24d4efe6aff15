/*
 * Binds a list of TopicClassObj categories to list rows, where each row shows the category name
 * and up to two of its topics, each with a thumbnail, a description and a #title#. Tapping a topic
 * slot opens TopicForPostListActivity with that topic's fields as intent extras, and tapping the
 * more view opens TopicListForClassActivity with the category name. Rows are recycled through a
 * ViewHolder, so every bind either sets or clears each slot's image, texts and click listener.
 * Images load through the shared Universal Image Loader with one set of options and a listener
 * that records each loaded URI.
 */
package com.welreno.slzb.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welreno.slzb.R;
import com.welreno.slzb.Topic.TopicForPostListActivity;
import com.welreno.slzb.Topic.TopicListForClassActivity;
import com.welreno.slzb.dataobject.TopicClassObj;
import com.welreno.slzb.dataobject.TopicObj;
import com.welreno.slzb.util.widget.STGVImageView;
import com.welreno.slzb.util.storage.WxhStorage;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class TopicClassAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Replaced in the constructor by the caller's own list, not a copy, so outside changes show
	 * after the data-changed notice.
	 */
	private List<TopicClassObj> mDlist = new ArrayList<TopicClassObj>();
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	protected ImageLoader imageLoader ;
	protected DisplayImageOptions options;


	private int mResource;
	private WxhStorage myapp;

	public TopicClassAdapter(Context context, List<TopicClassObj> dlist, int resource,WxhStorage myapp) {
		mContext = context;
		mDlist = dlist;
		mResource = resource;
		this.myapp=myapp;
		imageLoader = ImageLoader.getInstance();
		// Because showImageForEmptyUri is set, the loadImage(null, ...) calls in getView show
		// default_image_bg in a slot instead of leaving a recycled row's old picture.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_image_bg)
				.showImageForEmptyUri(R.drawable.default_image_bg)
				.showImageOnFail(R.drawable.default_image_bg)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.resetViewBeforeLoading(false)
				.build();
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

	/**
	 * Holds every child view of one row: the category header, the more link, and for slots 1 and 2
	 * an image, a description, a title and the clickable layout around them.
	 */
	static class ViewHolder {
		TextView topicclass_item_classname;
		TextView topicclass_item_more;
		STGVImageView topicclass_item_img1;
		TextView topicclass_item_info1;
		TextView topicclass_item_title1;
		STGVImageView topicclass_item_img2;
		TextView topicclass_item_info2;
		TextView topicclass_item_title2;
		LinearLayout topicclass_item_ll1;
		LinearLayout topicclass_item_ll2;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Views are looked up once per inflated row; recycled rows reuse the holder stored as the
		// tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(mResource,
					null);
			ViewHolder holder = new ViewHolder();
			holder.topicclass_item_classname = (TextView) convertView.findViewById(R.id.topicclass_item_classname);
			holder.topicclass_item_more = (TextView) convertView.findViewById(R.id.topicclass_item_more);
			holder.topicclass_item_img1 = (STGVImageView) convertView.findViewById(R.id.topicclass_item_img1);
			holder.topicclass_item_info1 = (TextView) convertView.findViewById(R.id.topicclass_item_info1);
			holder.topicclass_item_title1 = (TextView) convertView.findViewById(R.id.topicclass_item_title1);
			holder.topicclass_item_img2 = (STGVImageView) convertView.findViewById(R.id.topicclass_item_img2);
			holder.topicclass_item_info2 = (TextView) convertView.findViewById(R.id.topicclass_item_info2);
			holder.topicclass_item_title2 = (TextView) convertView.findViewById(R.id.topicclass_item_title2);
			holder.topicclass_item_ll1=(LinearLayout)convertView.findViewById(R.id.topicclass_item_ll1);
			holder.topicclass_item_ll2=(LinearLayout)convertView.findViewById(R.id.topicclass_item_ll2);
			convertView.setTag(holder);
		}
		// CC and holder are final so the click listeners below can capture them; the listeners are
		// rebuilt on every bind, so a recycled row always opens the category it now shows.
		final TopicClassObj CC = mDlist.get(position);
		final ViewHolder holder = (ViewHolder) convertView.getTag();

		holder.topicclass_item_classname.setText(CC.typename);

		// Only entries 0 and 1 of activityInfo are shown. A null or empty list sets the category
		// name and clears both slots.
		if(CC.activityInfo!=null&& CC.activityInfo.size()>0){
			final TopicObj topic1=CC.activityInfo.get(0);
			// The thumbnail URL joins the image address, the topic's imgurl and a width query;
			// with a screen width of 720 it ends in ?imageMogr2/thumbnail/720x.
			loadImage(myapp.getImageAddress()+topic1.imgurl+"?imageMogr2/thumbnail/" + myapp.getScreenWidth() + "x",holder.topicclass_item_img1);
			holder.topicclass_item_info1.setText(topic1.desprtion);
			holder.topicclass_item_title1.setText("#"+topic1.title+"#");
			holder.topicclass_item_ll1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Extra keys don't all match field names: filtertag carries lable, topicname
					// carries title, remarks desprtion, link linkurl, desc linkurlname, topictemp
					// toppictemplate and btnimg buttonimg.
					Intent itt = new Intent(mContext, TopicForPostListActivity.class);
				    Bundle bundle=new Bundle();
					itt.putExtra("filtertag",topic1.lable);
					itt.putExtra("topicname", topic1.title);
					itt.putExtra("remarks", topic1.desprtion);
					itt.putExtra("imgurl", topic1.imgurl);
					itt.putExtra("bimgurl", topic1.bimgurl);
					itt.putExtra("link", topic1.linkurl);
					itt.putExtra("desc", topic1.linkurlname);
					itt.putExtra("topictemp", topic1.toppictemplate);
					itt.putExtra("btnimg",topic1.buttonimg);
					itt.putExtra("roletype",topic1.roletype);
					itt.putExtras(bundle);
					mContext.startActivity(itt);
				}
			});
			// With exactly one topic the else branch blanks slot 2 and drops its listener, so a
			// row recycled from a two-topic category neither shows nor opens the old second topic.
			if(CC.activityInfo.size()>1){
				final TopicObj topic2=CC.activityInfo.get(1);
				loadImage(myapp.getImageAddress()+topic2.imgurl+"?imageMogr2/thumbnail/" + myapp.getScreenWidth() + "x",holder.topicclass_item_img2);
				holder.topicclass_item_info2.setText(topic2.desprtion);
				holder.topicclass_item_title2.setText("#"+topic2.title+"#");
				holder.topicclass_item_ll2.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Uses the same keys as slot 1, so both slots open the activity in the
						// same form and differ only in which topic they read.
						Intent itt = new Intent(mContext, TopicForPostListActivity.class);
						Bundle bundle = new Bundle();
						itt.putExtra("filtertag", topic2.lable);
						itt.putExtra("topicname", topic2.title);
						itt.putExtra("remarks", topic2.desprtion);
						itt.putExtra("imgurl", topic2.imgurl);
						itt.putExtra("bimgurl", topic2.bimgurl);
						itt.putExtra("link", topic2.linkurl);
						itt.putExtra("desc", topic2.linkurlname);
						itt.putExtra("topictemp", topic2.toppictemplate);
						itt.putExtra("btnimg", topic2.buttonimg);
						itt.putExtra("roletype",topic2.roletype);
						itt.putExtras(bundle);
						mContext.startActivity(itt);
					}
				});
			} else {
				loadImage(null, holder.topicclass_item_img2);
				holder.topicclass_item_info2.setText("");
				holder.topicclass_item_title2.setText("");
				holder.topicclass_item_ll2.setOnClickListener(null);
			}
			// The more link is wired only when the category has at least one topic, and it passes
			// typename to the class list screen.
			holder.topicclass_item_more.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent itt = new Intent();
					itt.setClass(mContext, TopicListForClassActivity.class);
					itt.putExtra("typename",CC.typename);
					mContext.startActivity(itt);
				}
			});
		} else {
			// The more link loses its listener too; each reset matters because the row may be
			// recycled from a category that had topics.
			loadImage(null, holder.topicclass_item_img1);
			holder.topicclass_item_info1.setText("");
			holder.topicclass_item_title1.setText("");
			holder.topicclass_item_ll1.setOnClickListener(null);
			loadImage(null, holder.topicclass_item_img2);
			holder.topicclass_item_info2.setText("");
			holder.topicclass_item_title2.setText("");
			holder.topicclass_item_ll2.setOnClickListener(null);
			holder.topicclass_item_more.setOnClickListener(null);
		}
		return convertView;
	}

	public void loadImage(String uri, STGVImageView imgimg) {
		imageLoader.displayImage(uri, imgimg, options, animateFirstListener);
	}

	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null) {
				STGVImageView imageView = (STGVImageView) view;
				// This nested class's static list is separate from TopicAdapter's and is shared by
				// all TopicClassAdapter instances; each URI is added once and the bitmap is kept
				// as the image view's tag.
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					displayedImages.add(imageUri);
				}
				imageView.setTag(loadedImage);
			}
		}
	}
}
