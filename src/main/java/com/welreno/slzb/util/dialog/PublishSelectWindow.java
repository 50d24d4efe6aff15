/*
 * Shows a full-screen popup listing publish types in a grid over a blurred snapshot of the host
 * activity's window. init() must run before showPublishWindow so the popup takes the screen's
 * width and height. showPublishWindow then inflates the layout, binds a PublishSelectAdapter to
 * the given list, places the close icon, sets the blurred background and shows the popup at the
 * bottom of parent. Tapping a grid item hands that item to the listener and dismisses at once. The
 * close icon plays a staggered slide-down over the grid's children before dismissing.
 */
package com.welreno.slzb.util.dialog;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welreno.slzb.R;
import com.welreno.slzb.dataobject.FormMataData;
import com.welreno.slzb.util.UIUtils;
import com.welreno.slzb.util.storage.WxhStorage;
import com.welreno.slzb.util.widget.FastBlur;
import com.welreno.slzb.util.widget.KickBackAnimator;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class PublishSelectWindow extends PopupWindow {
    private String TAG = PublishSelectWindow.class.getSimpleName();
    private Activity mContext;

    private int statusBarHeight;
    //popupwindow显示的宽
    private int mWidth;
    private int mHeight;
    //原始大小的Bitmap
    private Bitmap mBitmap = null;
    //处理后的Bitmap
    private Bitmap overlay = null;

    /**
     * Rebuilt on every showPublishWindow call around the list passed in.
     */
    private PublishSelectAdapter adapter;


    //动画效果处理
    private Handler mHandler = new Handler();

    public PublishSelectWindow(Activity context) {
        this.mContext = context;

    }

    /**
     * 得到手机的宽和高
     */
    public void init() {
        /**获取状态栏高度**/
        Rect frame = new Rect();
        //測量状态栏高度
        mContext.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        // The visible frame starts below the status bar, so its top equals the bar's height in
        // pixels.
        statusBarHeight = frame.top;
        DisplayMetrics mDisplayMetrics = UIUtils.getWindowSize(mContext);
        mWidth = mDisplayMetrics.widthPixels;
        mHeight = mDisplayMetrics.heightPixels;

        // A PopupWindow built with no arguments starts at zero size, so without this call the
        // popup shows as 0 by 0.
        this.setWidth(mWidth);
        this.setHeight(mHeight);

    }

    /**
     * 开启高斯模糊效果处理
     *
     * @return
     */
    private Bitmap blur() {
        // The blurred bitmap is made once per window instance. Later shows reuse the first
        // snapshot even if the screen has changed since.
        if (overlay != null) {
            return overlay;
        }
        long startMs = System.currentTimeMillis();
        View view = mContext.getWindow().getDecorView();
        //允许当前窗口保存缓存信息
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache(true);
        // Snapshot of the whole decor view as it is currently drawn.
        mBitmap = view.getDrawingCache();

        float scaleFactor = 8;//图片缩放比例；
        float radius = 10;//模糊程度
        // Allocates a bitmap one eighth of the snapshot in each dimension, truncated: 1080 by 1920
        // becomes 135 by 240. Blurring the small bitmap is cheaper, and once it is stretched back
        // to full screen as a background, a radius of 10 spreads across about 80 screen pixels.
        overlay = Bitmap.createBitmap((int) (mBitmap.getWidth() / scaleFactor), (int) (mBitmap.getHeight() / scaleFactor), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(overlay);

        // Scaling the canvas by 1/8 lets the full-size snapshot be drawn at its own coordinates
        // and land shrunk into the small bitmap.
        canvas.scale(1 / scaleFactor, 1 / scaleFactor);
        Paint paint = new Paint();
        // Filtering smooths the downscale instead of simply dropping pixels.
        paint.setFlags(Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(mBitmap, 0, 0, paint);
        // The blurred result replaces overlay, so the cache checked at the top holds the blurred
        // bitmap, not the plain one.
        overlay = FastBlur.doBlur(overlay, (int) radius, true);
        Log.i(TAG, "blur time is:" + (System.currentTimeMillis() - startMs));
        return overlay;
    }

    /**
     * 全部显示
     *
     * @param parent    弹出框依赖控件
     * @param publishSelectList 数据
     */
    public void showPublishWindow(View parent, final ArrayList<FormMataData> publishSelectList, WxhStorage myapp, final PublishSelectAdapter.OnFormSelectListener onformSelectListener) {

        // A fresh layout is inflated and set as content on each call.
        RelativeLayout layout = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.popup_publish_select_view, null);
        this.setContentView(layout);


        final GridView gridView = (GridView) layout.findViewById(R.id.publish_select_gv);

        // The adapter keeps the caller's list reference. Click positions therefore index the same
        // list the grid displays.
        adapter = new PublishSelectAdapter(mContext, myapp, publishSelectList);
        gridView.setAdapter(adapter);


        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //当前点击的发布类型
                if (onformSelectListener != null) {
                    FormMataData cityStorage = publishSelectList.get(position);
                    onformSelectListener.onFormSelect(cityStorage);
                }

                // The popup closes on any item tap, even when no listener was given.
                dismiss();
            }
        });


        ImageView shanchu = (ImageView) layout.findViewById(R.id.close_iv);

        RelativeLayout.LayoutParams shanchuParam = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
        );
        // Margins are converted by dip2px from 15 dp at the sides, 35 above and 30 below.
        int left = UIUtils.dip2px(15);
        int top = UIUtils.dip2px(35);
        int bot = UIUtils.dip2px(30);

        shanchuParam.bottomMargin = bot;
        // Puts the close icon under the grid, centred horizontally. These params replace whatever
        // the layout file gave it.
        shanchuParam.addRule(RelativeLayout.BELOW, R.id.publish_select_gv);
        shanchuParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
        shanchuParam.topMargin = top;
        shanchuParam.leftMargin = left;
        shanchuParam.rightMargin = left;
        shanchu.setLayoutParams(shanchuParam);


        shanchu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isShowing())
                    closeAnimation(gridView);
            }
        });
        //设置PopupWindow的背景(高斯模糊)
        this.setBackgroundDrawable(new BitmapDrawable(mContext.getResources(), blur()));


        //设置PopupWindow弹出窗体可点击
        this.setOutsideTouchable(true);

        // With a background set above and outside touches allowed, a touch outside the popup
        // dismisses it. Focus also lets the popup take key events such as back.
        this.setFocusable(true);


        //设置对话框消失项目
        this.setOnDismissListener(new OnDismissListener() {
            public void onDismiss() {
            }
        });
        //设置PopupWindow显示的位置

        this.showAtLocation(parent, Gravity.BOTTOM, 0, 0);

    }

    /**
     * dialog关闭的动画效果
     *
     * @param contentView 其子控件依次执行下滑消失的动画
     */
    private void closeAnimation(ViewGroup contentView) {
        // The children here are the grid's laid-out item views, not every list entry. Each gets a
        // delay of (count − i − 1) × 30 ms, so the last one moves first: with 4 children the
        // delays are 90, 60, 30 and 0 ms.
        for (int i = 0; i < contentView.getChildCount(); i++) {
            final View child = contentView.getChildAt(i);
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    child.setVisibility(View.VISIBLE);
                    // Each child slides down 600 px over 200 ms, with KickBackAnimator as the
                    // evaluator shaping the motion, and is hidden when its animation ends.
                    ValueAnimator animator1 = ObjectAnimator.ofFloat(child, "translationY", 0f, 600f);
                    animator1.setDuration(200);
                    KickBackAnimator kickBackAnimator = new KickBackAnimator();
                    kickBackAnimator.setDuration(100);
                    animator1.setEvaluator(kickBackAnimator);
                    animator1.start();
                    animator1.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            child.setVisibility(View.INVISIBLE);

                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    });

                }
            }, (contentView.getChildCount() - i - 1) * 30);
            // Scheduled only once, on the first pass, at count × 30 + 80 ms: 200 ms for 4
            // children.
            if (i == 0) {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dismiss();
                    }
                }, (contentView.getChildCount() - i) * 30 + 80);
            }
        }
    }


    /**
     * Draws each FormMataData as an icon above its describe text. It uses myapp for the screen
     * width and the image address prefix.
     */
    public static class PublishSelectAdapter extends BaseAdapter {
        private Activity mContext;
        private ArrayList<FormMataData> items;
        private WxhStorage myapp;

        public PublishSelectAdapter(Activity context, WxhStorage myapp, ArrayList<FormMataData> lists){
            this.mContext = context;
            this.myapp = myapp;
            this.items = lists;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public FormMataData getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if(convertView == null){
                // Inflates a row only when no recycled view is passed. The ViewHolder kept in the
                // tag saves the view lookups on reuse.
                convertView = View.inflate(mContext, R.layout.popup_publish_select_item,null);
                holder = new ViewHolder();
                holder.img_iv = (ImageView)convertView.findViewById(R.id.img_iv);
                holder.text_tv = (TextView) convertView.findViewById(R.id.text_tv);
                convertView.setTag(holder);
            }else {
                holder = (ViewHolder)convertView.getTag();
            }
            ViewGroup.LayoutParams params = holder.img_iv.getLayoutParams();
            // Icon size is a third of the screen after 30 dp of padding, minus 20 dp, then minus
            // 40 dp more. On a 1080 px screen where a dp is 3 px, (1080 − 90) / 3 − 60 = 270, so
            // the icon is 270 − 120 = 150 px square.
            int width = (myapp.getScreenWidth()-UIUtils.dip2px(30))/3- UIUtils.dip2px(20);
            params.width = width - UIUtils.dip2px(40);
            params.height = width - UIUtils.dip2px(40);
            holder.img_iv.setLayoutParams(params);
            FormMataData catcord = getItem(position);
            String s = catcord.getType();
            // Known type strings use built-in icons, matched by exact, case-sensitive text. A null
            // type falls through to the image branch.
            if ("normal".equals(s)) {
                holder.img_iv.setImageResource(R.mipmap.icon_normal_publish);
            } else if ("article".equals(s)) {
                holder.img_iv.setImageResource(R.mipmap.icon_zhuantiwenzhang_publish);
            } else if ("topic".equals(s)) {
                holder.img_iv.setImageResource(R.mipmap.icon_remenhuati_publish);
            } else if ("activities".equals(s)) {
                holder.img_iv.setImageResource(R.mipmap.icon_huodongzhuanqu_publish);
            } else if ("imaget".equals(s)) {
                holder.img_iv.setImageResource(R.mipmap.icon_tuwendongtai_publish);
            } else if ("madehouse".equals(s)) {
                holder.img_iv.setImageResource(R.mipmap.icon_madehouse);
            } else if ("cancel".equals(s)) {
                holder.img_iv.setImageResource(R.mipmap.icon_cancel_form);
            } else {
                String channel_img = catcord.getSys_img();
                // Other types show the remote sys_img appended to myapp's image address, or a
                // default drawable when sys_img is null or empty.
                if (channel_img == null || channel_img.equals("")) {
                    holder.img_iv.setImageResource(R.drawable.default_item_bg_small);
                } else {
                    ImageLoader.getInstance().displayImage(myapp.getImageAddress() + channel_img, holder.img_iv);
                }
            }
            String ctname = catcord.getDescribe();
            holder.text_tv.setText(ctname);
            return convertView;
        }


        /**
         * Hides the view, then after delay × 50 ms shows it and slides it up from 600 px below
         * into place over 300 ms. A delay of 3 waits 150 ms.
         */
        private void slideInWithDelay(int delay, final View view) {
            view.setVisibility(View.INVISIBLE);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    view.setVisibility(View.VISIBLE);
                    ValueAnimator animator2 = ObjectAnimator.ofFloat(view, "translationY", 600f, 0f);
                    animator2.setDuration(300);
                    KickBackAnimator kickBackAnimator = new KickBackAnimator();
                    kickBackAnimator.setDuration(150);
                    animator2.setEvaluator(kickBackAnimator);
                    animator2.start();
                }
            }, delay * 50);
        }


        class ViewHolder {
            private ImageView img_iv;
            private TextView text_tv;

        }

        public static interface OnFormSelectListener {
            /**
             * 选择发布类型后的接口回调
             *
             * @param catcord
             */
            public void onFormSelect(FormMataData catcord);
        }
    }
}
