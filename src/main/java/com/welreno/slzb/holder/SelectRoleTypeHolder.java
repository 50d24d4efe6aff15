/*
 * Shows one role type as an icon and a name, reusing the identity-selection row layout. The image
 * URL is built from the storage object's image address plus the role's image path and loaded
 * through the shared ImageLoader. An empty role name shows as "".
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
import com.welreno.slzb.dataobject.RoleTypeObj;
import com.welreno.slzb.util.storage.WxhStorage;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

public class SelectRoleTypeHolder extends BaseHolder<RoleTypeObj> {

    protected DisplayImageOptions option;
    private WxhStorage myapp;
    private ImageView iv_identity;
    private TextView tv_identity;

    public SelectRoleTypeHolder(Context context, WxhStorage myapp) {
        super(context);
        this.myapp = myapp;
        // These options show default_image_bg while loading, for an empty URI and on failure.
        option = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.default_image_bg)
                .showImageForEmptyUri(R.drawable.default_image_bg).showImageOnFail(R.drawable.default_image_bg).cacheInMemory(true)
                .cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565).resetViewBeforeLoading(false).build();
    }

    @Override
    public View initConvertView() {
        View view = View.inflate(context, R.layout.item_select_identity, null);
        iv_identity = (ImageView) view.findViewById(R.id.iv_identity);
        tv_identity = (TextView) view.findViewById(R.id.tv_identity);
        return view;
    }

    @Override
    public void bindData2View() {
        RoleTypeObj roleTypeObj = getmData();
        String sys_img = roleTypeObj.getImgurl();
        String describe = roleTypeObj.getRolename();
        tv_identity.setText(TextUtils.isEmpty(describe) ? "" : describe);

        // With an image path, the loader handles placeholders. Without one, the row shows a fixed
        // role icon instead.
        if (!TextUtils.isEmpty(sys_img)) {
            String add = myapp.getImageAddress() + sys_img;
            ImageLoader.getInstance().displayImage(add, iv_identity, option);
        } else {
            // Cancelling first keeps a recycled row's earlier request from replacing the fallback
            // icon once it finishes.
            ImageLoader.getInstance().cancelDisplayTask(iv_identity);
            iv_identity.setImageResource(R.mipmap.icon_college_name);
        }
    }
}
