package com.welreno.slzb.adapter;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.Toast;

import com.welreno.slzb.R;
import com.welreno.slzb.dataobject.LocalImageTwoObject;
import com.welreno.slzb.util.widget.STGVImageView;
import com.welreno.slzb.util.storage.WxhStorage;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 图片选择列表
 */
public class ImageFolderTwoAdapter extends BaseAdapter {
    private LayoutInflater mLayoutInflater;
    private List<LocalImageTwoObject> list;
    private WxhStorage myapp;
    private Context mContext;
    /**
     * Running count checked against imgMaxNum. It starts at the size of the storage object's item
     * list, so pictures already held there count toward the limit.
     */
    private int selectTotal = 0;
    private boolean isMoreSel = true;
    /**
     * Items ticked through this adapter, in click order; unticking removes them again. Pictures
     * counted at construction from the storage list are not in it.
     */
    public List<LocalImageTwoObject> selList;
    //最多能选的图片张数
    private int imgMaxNum;
    protected DisplayImageOptions options;

    public ImageFolderTwoAdapter(List<LocalImageTwoObject> list, Context mContext,
                                 WxhStorage myapp, boolean isMoreSel, int imgMaxNum) {
        this.mLayoutInflater = LayoutInflater.from(mContext);
        this.list = list;
        this.myapp = myapp;
        this.mContext = mContext;
        this.isMoreSel = isMoreSel;
        this.selList = new ArrayList<LocalImageTwoObject>();
        // Example: with imgMaxNum 9 and three items already in the storage list, selectTotal
        // starts at 3, so six more ticks are accepted before the limit message appears.
        this.selectTotal = this.myapp.getItemlist().size();
        //最多能选的图片张数
        this.imgMaxNum = imgMaxNum;
        //初始化UNIVERSAL IMAGE裝載工具的O对象
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.bg_photoframe)
                .showImageForEmptyUri(R.mipmap.bg_photoframe)
                .cacheInMemory(true)//设置下载的图像是否缓存在内存中
                .cacheOnDisk(true)//设置下载的图像是否缓存在SD卡中
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)//图片采用RGB_565 以减少内存占用
                .resetViewBeforeLoading(false)//设置图片在下载前是否重置，复位
                .build();//构建完成
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public LocalImageTwoObject getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        MyGridViewHolder holder;
        if (convertView == null) {
            holder = new MyGridViewHolder();
            convertView = mLayoutInflater.inflate(R.layout.publish_image_two_item,
                    parent, false);
            //图片容器控件
            holder.folderImg = (STGVImageView) convertView.findViewById(R.id.folderImg);
            //是否选中点
            holder.folderImg_sel = (ImageView) convertView.findViewById(R.id.folderImg_sel);
            convertView.setTag(holder);

        } else {
            holder = (MyGridViewHolder) convertView.getTag();
        }

        final LocalImageTwoObject info = list.get(position);
        // A null item leaves the recycled view as it was. Each cell is sized square at a quarter
        // of the screen width, for example 270 by 270 on a 1080-pixel-wide screen.
        if (info != null) {
            //图片可配置高度：屏宽的1/4
            holder.folderImg.mHeight = myapp.getScreenWidth() / 4;
            //图片可配置宽度：屏宽的1/4
            holder.folderImg.mWidth = myapp.getScreenWidth() / 4;
            //图片路径
            String path = info.getPath();
            // Stays 0 if reading the rotation throws; the toast then warns, but the picture is
            // still shown, just unrotated.
            int degree = 0;
            try {
                //判断图片文件的旋转角度
                degree = myapp.readPictureDegree(path);
            } catch (Exception e) {
                Toast.makeText(mContext, "该图像文件不支持", Toast.LENGTH_SHORT).show();
            }
            //如果是assets中的图片，则直接从assets读取并显示
            if (path.indexOf("android_asset") >= 0) {
                String title = info.getTitle();
                // Cancels any loader task still bound to this recycled view, so an earlier file
                // load cannot land on top of the asset bitmap.
                ImageLoader.getInstance().cancelDisplayTask(holder.folderImg);
                try {
                    AssetManager am = mContext.getAssets();
                    // The title, not the path, is used as the asset name. A failure to open or
                    // decode is only logged, leaving whatever the view showed before.
                    InputStream in = am.open(title);
                    Bitmap aboutbg = BitmapFactory.decodeStream(in);
                    in.close();
                    holder.folderImg.setImageBitmap(aboutbg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                //使用 UNIVERSAL IMAGE进行缓存并传入图片配置工具
                final int finalDegree = degree;
                // The degree is copied to a final local so the callback can use it. The
                // placeholder shows while loading, and the listener then sets the loaded bitmap
                // itself, rotated first when needed.
                ImageLoader.getInstance().displayImage("file://" + path, holder.folderImg, options, new ImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String imageUri, View view) {

                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                            }

                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                //如果该图片旋转值大于0 ,要旋转该图片
                                if (finalDegree > 0) {
                                    //压缩该图片到屏幕的宽度的四份之1
                                    float scale = myapp.getScreenWidth() / 4 / (float) loadedImage.getWidth();
                                    // Scaling before rotating keeps the rotated bitmap small. On a
                                    // 1080-wide screen, a 540x720 picture gets scale 270/540 = 0.5
                                    // and becomes 270x360 before rotation.
                                    Bitmap nbt = WxhStorage.zoomImage(loadedImage, (int) (loadedImage.getWidth() * scale), (int) (loadedImage.getHeight() * scale));
                                    loadedImage = myapp.rotaingImageView(finalDegree, nbt);
                                }

                                //把该图片赋值给组件
                                ((STGVImageView) view).setImageBitmap(loadedImage);
                            }

                            @Override
                            public void onLoadingCancelled(String imageUri, View view) {

                            }
                        }
                );
            }
            // The icon and click listener are reset on every bind, since a recycled view may have
            // shown another item.
            if (isMoreSel) {
                holder.folderImg_sel.setVisibility(View.VISIBLE);
                if (!info.isSelect()) {
                    holder.folderImg_sel.setImageResource(R.mipmap.order_status_end_n);
                } else {
                    holder.folderImg_sel.setImageResource(R.mipmap.order_status_end_s);
                }
                holder.folderImg_sel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!info.isSelect()) {
                            // Only new ticks are limited; unticking is never refused.
                            if (selectTotal == imgMaxNum) {
                                Toast.makeText(mContext, "最多只能选" + imgMaxNum + "张", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            info.setSelect(true);
                            ((ImageView) v).setImageResource(R.mipmap.order_status_end_s);
                            // The count and selList change together, so each tick or untick made
                            // here moves both by one.
                            selectTotal += 1;
                            selList.add(info);
                        } else {
                            info.setSelect(false);
                            ((ImageView) v).setImageResource(R.mipmap.order_status_end_n);
                            selectTotal -= 1;
                            selList.remove(info);
                        }
                    }
                });

            } else {
                holder.folderImg_sel.setVisibility(View.GONE);
            }
        }

        return convertView;
    }

    /**
     * Caches the two child views per cell so findViewById runs only when a cell is inflated.
     */
    private static class MyGridViewHolder {
        /**
         * 自定义的图片容器
         */
        STGVImageView folderImg;
        /**
         * 是否选择
         */
        ImageView folderImg_sel;
    }
}
