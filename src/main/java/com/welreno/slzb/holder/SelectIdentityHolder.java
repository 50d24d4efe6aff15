/*
 * Shows one selectable identity as an icon with a description. The image path comes from
 * FormMataData and is appended to the storage object's image address, then loaded through the
 * shared ImageLoader. An empty description shows as "".
 */
package com.welreno.slzb.holder;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welreno.slzb.R;
import com.welreno.slzb.base.BaseHolder;
import com.welreno.slzb.dataobject.FormMataData;
import com.welreno.slzb.util.storage.WxhStorage;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

public class SelectIdentityHolder extends BaseHolder<FormMataData> {

    protected DisplayImageOptions option;
    private WxhStorage myapp;
    private ImageView iv_identity;
    private TextView tv_identity;

    public SelectIdentityHolder(Context context, WxhStorage myapp) {
        super(context);
        this.myapp = myapp;
        // The same default background drawable covers loading, an empty URI and failure. Images
        // are cached in memory and on disk, and RGB_565 halves bitmap memory compared with
        // ARGB_8888.
        option = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.default_image_bg)
                .showImageForEmptyUri(R.drawable.default_image_bg).showImageOnFail(R.drawable.default_image_bg).cacheInMemory(true)
                .cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565).resetViewBeforeLoading(false).build();
    }

    @Override
    public View initConvertView() {
        // Inflated with a null parent, so the list supplies the layout params when it attaches the
        // row.
        View view = View.inflate(context, R.layout.item_select_identity, null);
        iv_identity = (ImageView) view.findViewById(R.id.iv_identity);
        tv_identity = (TextView) view.findViewById(R.id.tv_identity);
        return view;
    }

    @Override
    public void bindData2View() {
        FormMataData formMataData = getmData();
        String sys_img = formMataData.getSys_img();
        String describe = formMataData.getDescribe();
        tv_identity.setText(TextUtils.isEmpty(describe) ? "" : describe);

        // The URL is the configured image address followed by sys_img as stored, with no size
        // parameters.
        if (!TextUtils.isEmpty(sys_img)) {
            String add = myapp.getImageAddress() + sys_img;
            ImageLoader.getInstance().displayImage(add, iv_identity, option);
        } else {
            // Any pending load for this recycled view is cancelled first, so a late result cannot
            // replace the default background.
            ImageLoader.getInstance().cancelDisplayTask(iv_identity);
            iv_identity.setImageResource(R.drawable.default_image_bg);
        }
    }
}
