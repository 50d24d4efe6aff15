/*
 * Shows one member's avatar, nickname and assignment status in a list row, and reports avatar
 * taps. The constructor builds the image-loading options and reads the screen density once.
 * initConvertView inflates the row. bindData2View then builds a thumbnail URL from the storage
 * object's image address, sets the status text and colour, and wires the avatar click to the
 * listener passed in, handing it the member's profile id.
 */
package com.welreno.slzb.holder;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.welreno.slzb.R;
import com.welreno.slzb.base.BaseHolder;
import com.welreno.slzb.dataobject.SubmissionStatus;
import com.welreno.slzb.util.UIUtils;
import com.welreno.slzb.util.image.RoundedCornersImage;
import com.welreno.slzb.util.storage.WxhStorage;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;

public class EmployeeExhibitionHolder extends BaseHolder<SubmissionStatus> {

    private ImageSize imagesize;
    private DisplayImageOptions options;
    float scale;
    private WxhStorage myapp;
    private TextView tv_status, user_name_txt;
    private RoundedCornersImage user_img;
    private OnUserHeadClickListener listener;

    /**
     * Lets the host screen react to an avatar tap. The callback receives the tapped member's
     * profile id, which is "" when the data had none.
     */
    public interface OnUserHeadClickListener {
        void onUserHeadClick(String pfid);
    }

    public EmployeeExhibitionHolder(Context context, WxhStorage myapp, OnUserHeadClickListener listener) {
        super(context);
        this.myapp = myapp;
        this.listener = listener;
        // The density converts the 36dp avatar size into the pixel width requested from the image
        // server.
        scale = context.getResources().getDisplayMetrics().density;
        imagesize = new ImageSize(320, 480);
        // The group avatar drawable stands in while loading, on failure and for an empty URI.
        // resetViewBeforeLoading(false) keeps the old bitmap visible until the new one arrives.
        options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.im_group_default_user_avatar).showImageOnFail(R.drawable.im_group_default_user_avatar).showImageOnLoading(R.drawable.im_group_default_user_avatar).cacheInMemory(true).cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).resetViewBeforeLoading(false).build();

    }

    @Override
    public View initConvertView() {
        View view = UIUtils.inflate(R.layout.item_employee_exhibition);
        user_img = (RoundedCornersImage) view.findViewById(R.id.user_img);
        user_name_txt = (TextView) view.findViewById(R.id.user_name_txt);
        tv_status = (TextView) view.findViewById(R.id.tv_status);
        return view;
    }

    @Override
    public void bindData2View() {
        SubmissionStatus submissionStatus = getmData();
        // Every field is turned from null or empty into "", so the later string building and
        // comparisons never see null.
        String nickname = TextUtils.isEmpty(submissionStatus.nickname) ? "" : submissionStatus.nickname;
        String issubmit = TextUtils.isEmpty(submissionStatus.issubmit) ? "" : submissionStatus.issubmit;

        String headimg = TextUtils.isEmpty(submissionStatus.headimg) ? "" : submissionStatus.headimg;
        String pfprofile_id = TextUtils.isEmpty(submissionStatus.pfprofile_id) ? "" : submissionStatus.pfprofile_id;
        user_name_txt.setText(nickname);


        if (!TextUtils.isEmpty(submissionStatus.headimg)) {
            // Adding 0.5 before the cast rounds to the nearest pixel. At density 2.0, 36 * 2.0 +
            // 0.5 = 72.5, which truncates to 72.
            int head_w = (int) (36 * scale + 0.5f);
            // The URL is the image address, then the image path, then "?imageMogr2/thumbnail/72x"
            // at density 2.0, which asks for a thumbnail 72 pixels wide.
            String add = myapp.getImageAddress() + headimg + "?imageMogr2/thumbnail/" + head_w + "x";
            ImageLoader.getInstance().displayImage(add, user_img, options);
        } else {
            // Cancelling any pending load stops a recycled row's earlier request from later
            // overwriting this default avatar.
            ImageLoader.getInstance().cancelDisplayTask(user_img);
            user_img.setImageResource(R.drawable.icon_default_avatar);
        }

        // Only the exact string "false" counts as not submitted. An empty, missing or any other
        // value shows the submitted text and colour.
        if ("false".equals(issubmit)) {//未提交

            tv_status.setText("作业未提交");
            tv_status.setTextColor(UIUtils.getColor(R.color.golden));

        } else {
            tv_status.setText("作业已提交");
            tv_status.setTextColor(UIUtils.getColor(R.color.title_bg_color));
        }

        // A final local is needed so the anonymous listener can capture it. Because the listener
        // is replaced on every bind, a recycled row always reports the current member.
        final String pfid = pfprofile_id;
        user_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onUserHeadClick(pfid);
                }
            }
        });
    }
}
