/*
 * A list adapter whose rows each show a category theme above three images: one large image and two
 * small ones, sized from the screen width. getView reuses rows through a ViewHolder kept in the
 * view tag and recomputes the image sizes. It positions the triangle marker from those sizes and
 * loads every image through the shared ImageLoader with a single options set. A missing image gets
 * an empty URL, so the placeholder drawable replaces whatever a recycled row showed before.
 */
package com.welreno.slzb.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welreno.slzb.R;
import com.welreno.slzb.dataobject.CardListImg;
import com.welreno.slzb.dataobject.CategoryInfoMore;
import com.welreno.slzb.util.storage.WxhStorage;
import com.welreno.slzb.util.widget.STGVImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

public class CategoryMoreAdapter extends BaseAdapter {

    /**
     * Caches the row's child views so findViewById runs only once per inflated row.
     */
    private static class ViewHolder {
        STGVImageView one_2;
        STGVImageView two_2;
        STGVImageView three_2;
        TextView title;
        TextView more_action;
        ImageView triangle;
    }


    /**
     * Uses the same placeholder for loading, empty URI and failure, caches in memory and on disk,
     * and decodes as RGB_565.
     */
    protected DisplayImageOptions options;

    private List<CategoryInfoMore> mItem;
    private LayoutInflater mLayoutInflater;
    private WxhStorage myapp;

    public CategoryMoreAdapter(List<CategoryInfoMore> Item, Context context, WxhStorage myapp) {
        this.mLayoutInflater = LayoutInflater.from(context);
        this.mItem = Item;
        this.myapp = myapp;
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.default_image_bg).showImageForEmptyUri(R.drawable.default_image_bg)
                .showImageOnFail(R.drawable.default_image_bg).cacheInMemory(true)
                .cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565).resetViewBeforeLoading(false)
                .build();
    }

    @Override
    public int getCount() {
        // A null list yields zero rows rather than throwing.
        return mItem == null ? 0 : mItem.size();
    }

    @Override
    public CategoryInfoMore getItem(int position) {
        // There is no bounds or null check; this relies on the list view asking only for positions
        // below getCount.
        return mItem.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        final CategoryInfoMore item = getItem(position);
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mLayoutInflater.inflate(R.layout.category_three_item, parent, false);
            holder.one_2 = (STGVImageView) convertView.findViewById(R.id.one_img);
            holder.two_2 = (STGVImageView) convertView.findViewById(R.id.two_img);
            holder.three_2 = (STGVImageView) convertView.findViewById(R.id.three_img);
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.more_action = (TextView) convertView.findViewById(R.id.more_activity);
            holder.triangle = (ImageView) convertView.findViewById(R.id.triangle);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Sizes are set on every bind, including reused rows. For a screen width of 1080, the
        // large image is (1080 - 20) * 2 / 3 = 706 and each small one is 1060 / 3 = 353, using
        // integer division.
        holder.one_2.mHeight = (myapp.getScreenWidth() - 20) * 2 / 3;
        holder.one_2.mWidth = (myapp.getScreenWidth() - 20) * 2 / 3;
        holder.two_2.mHeight = (myapp.getScreenWidth() - 20) / 3;
        holder.two_2.mWidth = (myapp.getScreenWidth() - 20) / 3;
        holder.three_2.mHeight = (myapp.getScreenWidth() - 20) / 3;
        holder.three_2.mWidth = (myapp.getScreenWidth() - 20) / 3;

        // 更多活动
        holder.more_action.setVisibility(View.GONE);

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.triangle.getLayoutParams();
        // The marker sits past the large image plus a third of a small one; with the sizes above
        // that is 706 + 353 / 3 = 706 + 117 = 823.
        params.leftMargin = holder.one_2.mWidth + holder.three_2.mWidth / 3;
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        holder.triangle.setLayoutParams(params);

        List<CardListImg> imglist = item.getImglist();
        //处理图片
        if (imglist != null && imglist.size() > 0) {
            // The thumbnail query asks the image host for a width matching the view's computed
            // width, followed by "x" with no height.
            loadImage(myapp.getImageAddress() + imglist.get(0).getImgurl() + "?imageMogr2/thumbnail/" + holder.one_2.mWidth + "x", holder.one_2);
        } else {
            // The empty URL makes the loader show the empty-URI placeholder, clearing any image
            // left on a recycled row.
            loadImage("", holder.one_2);
        }
        // Each slot checks its own index, so a list of two images fills the first two slots and
        // leaves the third on the placeholder.
        if (imglist != null && imglist.size() > 1) {
            loadImage(myapp.getImageAddress() + imglist.get(1).getImgurl() + "?imageMogr2/thumbnail/" + holder.two_2.mWidth + "x", holder.two_2);
        } else {
            loadImage("", holder.two_2);
        }
        if (imglist != null && imglist.size() > 2) {
            loadImage(myapp.getImageAddress() + imglist.get(2).getImgurl() + "?imageMogr2/thumbnail/" + holder.three_2.mWidth + "x", holder.three_2);
        } else {
            loadImage("", holder.three_2);
        }
        holder.title.setText(item.getTheme());
        return convertView;
    }

    /**
     * All three slots go through here so they share one options object.
     */
    public void loadImage(String url, STGVImageView imageView) {
        ImageLoader.getInstance().displayImage(url, imageView, options);
    }
}
