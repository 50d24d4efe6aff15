/*
 * Renders a commitment letter from the intent's name and address extras and saves the rendered
 * content view as a PNG. Its two static helpers are shared: blank also fills missing values for
 * SiLuWordYFJYActivity and SiLuWordZLActivity, and saveWord is the save routine of all three
 * letter screens, each passing its own layout and file name.
 */
package com.welreno.slzb.silunew;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welreno.slzb.R;
import com.welreno.slzb.product.BaseProductShareActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 市场主体住所(经营场所)使用承诺书：填入字号名称（name）和经营场所（address），可保存为图片，
 * 打印签名后拍照上传。
 */
public class SiLuWordActivity extends BaseProductShareActivity {
    @ViewInject(id = R.id.head_title_txt)
    TextView mTitleTv;
    @ViewInject(id = R.id.silu_word_save)
    TextView silu_word_save;
    @ViewInject(id = R.id.silu_word_content)
    LinearLayout silu_word_content;
    @ViewInject(id = R.id.silu_word_title)
    TextView silu_word_title;
    @ViewInject(id = R.id.silu_word_body)
    TextView silu_word_body;
    @ViewInject(id = R.id.silu_word_sign)
    TextView silu_word_sign;

    /**
     * Same external-storage directory string the photo and signature screens use; saveWord writes
     * only here.
     */
    private static final String PHOTO_DIR = Environment.getExternalStorageDirectory() + "/silu/image/";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String name = blank(intent.getStringExtra("name"));
        String address = blank(intent.getStringExtra("address"));
        setContentView(R.layout.activity_silu_word);
        mTitleTv.setText("住所使用承诺书");
        silu_word_title.setText("市场主体住所(经营场所)使用承诺书");
        silu_word_body.setText("　　本市场主体（字号名称：" + name + "）申请登记的住所(经营场所)为：" + address
                + "。\n　　本市场主体承诺对该住所(经营场所)享有合法使用权，住所(经营场所)符合法律法规规定的使用条件，"
                + "提交的住所(经营场所)信息真实有效。如有不实，本市场主体愿意承担由此产生的一切法律责任。");
        silu_word_sign.setText("承诺人（签名）：　　　　　　\n日期：　　年　　月　　日");
        silu_word_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveWord(SiLuWordActivity.this, silu_word_content, "word_zhusuo.png");
            }
        });
    }

    static String blank(String value) {
        // A missing extra and the literal text "null" both become a run of full-width spaces,
        // leaving a visible gap to fill in by hand on the printed letter.
        return value == null || value.equals("null") ? "　　　　　　" : value;
    }

    /**
     * 把文书内容画成 PNG 图片保存到 /silu/image/ 下
     */
    static void saveWord(BaseProductShareActivity activity, View content, String fileName) {
        // Before layout the view's size is zero and createBitmap would reject it, so the save
        // stops with a failure message instead.
        if (content.getWidth() <= 0 || content.getHeight() <= 0) {
            activity.makeText("图片保存失败");
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(content.getWidth(), content.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // A new ARGB_8888 bitmap starts fully transparent; filling it white first keeps
        // transparent parts of the layout white in the PNG.
        canvas.drawColor(Color.WHITE);
        content.draw(canvas);
        File dir = new File(PHOTO_DIR);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // One fixed name per letter, so saving again overwrites that letter's previous image.
        File file = new File(dir, fileName);
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // PNG is lossless, so the quality argument 100 has no effect here.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            activity.makeText("已保存到" + file.getPath());
        } catch (IOException e) {
            e.printStackTrace();
            activity.makeText("图片保存失败");
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Recycled in finally so the pixels are freed whether or not writing succeeded; the
            // bitmap must not be used afterwards.
            bitmap.recycle();
        }
    }

    @Override
    public String getActivityName() {
        return "SiLuWordActivity";
    }
}
