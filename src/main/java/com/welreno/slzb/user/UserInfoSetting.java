/*
 * Settings screen that routes each tapped row to another screen, to the store listing or to a
 * cache clear, and shows the combined size of the image caches. initView sets the title and
 * registers this activity as the click listener for all six tappable views. It also stores the
 * ImageLoader disk cache directory in cachePath for later size checks. onClick then dispatches on
 * the view id.
 */
package com.welreno.slzb.user;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welreno.slzb.R;
import com.welreno.slzb.util.SurveyFinalActivity;
import com.welreno.slzb.util.dialog.Exit;
import com.welreno.slzb.util.file.FileSizeUtil;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.fresco.helper.Phoenix;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

import net.tsz.afinal.annotation.view.ViewInject;

public class UserInfoSetting extends SurveyFinalActivity implements View.OnClickListener {

    @ViewInject(id = R.id.wxh_comment)
    RelativeLayout wxh_comment;

    @ViewInject(id = R.id.feedback)
    RelativeLayout feedback;

    @ViewInject(id = R.id.relative_clause)
    RelativeLayout relative_clause;

    @ViewInject(id = R.id.message_setting)
    RelativeLayout message_setting;

    @ViewInject(id = R.id.clear_cache)
    RelativeLayout clear_cache;

    @ViewInject(id = R.id.exit_btn)
    Button exit_btn;
    @ViewInject(id = R.id.cache_size)
    TextView cache_size;
    @ViewInject(id = R.id.head_title_txt)
    TextView head_title_txt;
    @ViewInject(id = R.id.title_layout)
    LinearLayout title_layout;

    /**
     * Set in initView and reused by the clear-cache branch to recompute the size.
     */
    String cachePath;//imageloader图片文件夹


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_info_setting);
        initView();
    }

    @Override
    public String getActivityName() {
        return "UserInfoSetting";
    }

    public void initView() {
        try {
            title_layout.setVisibility(View.VISIBLE);
            head_title_txt.setText("APP设置");
            wxh_comment.setOnClickListener(this);
            exit_btn.setOnClickListener(this);
            relative_clause.setOnClickListener(this);
            message_setting.setOnClickListener(this);
            feedback.setOnClickListener(this);
            clear_cache.setOnClickListener(this);
            cachePath = ImageLoader.getInstance().getDiskCache().getDirectory().toString();
            // The shown size is the Fresco disk cache size from Phoenix plus the bytes in the
            // ImageLoader directory, formatted by FileSizeUtil; any failure here is only logged,
            // and the label keeps its layout text.
            cache_size.setText(FileSizeUtil.getFormatSize(Phoenix.getDiskStorageCacheSize() + FileSizeUtil.FileSizes(new File(cachePath))));
            } catch(Exception e){
                e.printStackTrace();
            }
        }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.wxh_comment:
                //goto play
                Uri uri = Uri.parse("market://details?id=" + this.getPackageName());
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }

                break;
            case R.id.feedback:
                Intent intent1 = new Intent(this, UserInfoHelpFeedBack.class);
                startActivity(intent1);
                break;
            case R.id.relative_clause:
                Intent intent2 = new Intent(this, UserInfoClauseActivity.class);
                startActivity(intent2);
                break;
            case R.id.message_setting:
                Intent intent3 = new Intent(this, MessageSettingActivity.class);
                startActivity(intent3);
                break;
            case R.id.clear_cache:
                //自家磁盘缓存 自家内存缓存
                ImageLoader.getInstance().clearDiskCache();
                ImageLoader.getInstance().clearMemoryCache();
                // The label is recomputed from the ImageLoader directory alone, right after that
                // cache is cleared and before the Fresco caches are cleared.
                cache_size.setText(FileSizeUtil.getCacheSize(cachePath).toString());
                //fresco库 清除缓存
                Fresco.getImagePipeline().clearMemoryCaches();
                Fresco.getImagePipeline().clearDiskCaches();
                break;
            case R.id.exit_btn:
                // Exit is started before this screen finishes, so this screen does not stay on the
                // back stack.
                startActivity(new Intent(this, Exit.class));
                finish();
                break;
            default:
                break;
        }
    }


}
