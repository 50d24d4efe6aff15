/*
 * Shows a membership tip dialog filled from a CommissionObj: onCreate centres the window, sets it
 * to 85% of the display width and calls initView. initView binds the views, fills them from the
 * data, and gives the single bottom button a listener. That button dismisses the dialog and then
 * calls jumpToNext on the registered callback, except when the member grade is "V1". mData must be
 * non-null, because initView reads it without a check.
 */
package com.welreno.slzb.util.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.welreno.slzb.R;
import com.welreno.slzb.dataobject.CommissionObj;
import com.welreno.slzb.util.MyUtils;
import com.welreno.slzb.util.image.DisplayUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.fresco.helper.ImageLoader;

public class WxhVipDialog extends Dialog {

    /**
     * Kept to reach resources when converting the grade icon size from dp to pixels.
     */
    private Context mContext;
    private SimpleDraweeView topImg, vipImg;
    private TextView titleTv, contentTv, cancleTv;
    //会员等级
    String profilegrade;
    private CommissionObj mData;
    private int width;
    private WxhVipDialogCallBack mCallBack;

    public WxhVipDialog(Context context, CommissionObj mData) {
        super(context, R.style.MyDialogStyle);
        this.mContext = context;
        this.mData = mData;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.popup_vip_tip_view);
        //获取默认显示屏
        Display d = ((WindowManager) this.getContext().getSystemService(
                Context.WINDOW_SERVICE)).getDefaultDisplay();
        getWindow().setGravity(Gravity.CENTER);
        WindowManager.LayoutParams p = getWindow().getAttributes(); // 获取对话框当前的参数值
        // Example: a 1080-pixel-wide display gives 918 pixels.
        width = (int) (d.getWidth() * 0.85);
        p.width = width;
        getWindow().setAttributes(p);
        initView();
    }


    private void initView() {
        topImg = (SimpleDraweeView) findViewById(R.id.tip_top_img);
        vipImg = (SimpleDraweeView) findViewById(R.id.vip_img);
        titleTv = (TextView) findViewById(R.id.title_tv);
        contentTv = (TextView) findViewById(R.id.content_tv);
        cancleTv = (TextView) findViewById(R.id.cancle_tv);
        //设置内容
        String content = mData.getContent();
        // Content is rendered as HTML markup; null or empty content leaves the layout's text.
        if (!TextUtils.isEmpty(content))
            contentTv.setText(Html.fromHtml(content));
        String imgurl = mData.getImgurl();
        // The top image loads only when a URL is present, so the view otherwise keeps whatever the
        // layout gives it.
        if (!TextUtils.isEmpty(imgurl)) {
            ImageLoader.loadImageSmall(topImg, MyUtils.getQiniuPic(imgurl, 400));
        }
        profilegrade = mData.getProfilegrade();

        // With no invite URL the button gets a fixed dismissive label; otherwise the layout's
        // label stays.
        if (TextUtils.isEmpty(mData.getInviteurl())) {
            cancleTv.setText("知道了");
        }
        if (!TextUtils.isEmpty(mData.getTitle()))
            titleTv.setText(mData.getTitle());
        // Unlike the top image, the grade image loads without an emptiness check; the 28 dp size
        // is converted to pixels for the current screen density.
        ImageLoader.loadImageSmall(vipImg, MyUtils.getQiniuPic(mData.getGradeimg(), DisplayUtil.dip2px(mContext.getResources(), 28)));
        cancleTv.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            dismiss();
                                            // A null grade does not equal "V1", so the callback
                                            // still fires; dismissal happens first and regardless
                                            // of grade.
                                            if (mCallBack != null && !"V1".equals(profilegrade)) {
                                                mCallBack.jumpToNext();
                                            }
                                        }
                                    }

        );
    }

    /**
     * Read at click time, so it may be set before or after the dialog is shown.
     */
    public void setWxhVipDialogCallBack(WxhVipDialogCallBack mCallBack) {
        this.mCallBack = mCallBack;
    }

    public interface WxhVipDialogCallBack {
        void jumpToNext();
    }
}
