/*
 * Fills the law-abiding business commitment letter with the business name, operator name and phone
 * from the intent, each passed through SiLuWordActivity.blank so missing values become blank gaps.
 * The save button hands the whole content layout to SiLuWordActivity.saveWord, which draws it into
 * a PNG in the shared image directory.
 */
package com.welreno.slzb.silunew;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welreno.slzb.R;
import com.welreno.slzb.product.BaseProductShareActivity;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 市场主体依法经营信用承诺书：填入字号名称（name）、经营者（fdname）和联系电话（fdtel），可保存为图片，
 * 打印签名后拍照上传。
 */
public class SiLuWordYFJYActivity extends BaseProductShareActivity {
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String name = SiLuWordActivity.blank(intent.getStringExtra("name"));
        String fdname = SiLuWordActivity.blank(intent.getStringExtra("fdname"));
        String fdtel = SiLuWordActivity.blank(intent.getStringExtra("fdtel"));
        setContentView(R.layout.activity_silu_word_yfjy);
        mTitleTv.setText("依法经营信用承诺书");
        silu_word_title.setText("市场主体依法经营信用承诺书");
        // Values are inserted as plain text; the full-width spaces at line starts act as paragraph
        // indents in the rendered letter.
        silu_word_body.setText("　　本市场主体（字号名称：" + name + "，经营者：" + fdname + "，联系电话：" + fdtel
                + "）郑重承诺：\n　　一、遵守国家法律法规，依法从事经营活动，不从事无照经营和超范围经营；\n"
                + "　　二、依法纳税，按时公示年度报告，如实报告经营信息；\n"
                + "　　三、诚实守信，公平竞争，不侵害消费者合法权益；\n"
                + "　　四、自愿接受政府部门和社会公众的监督，如有违反，愿意承担相应的法律责任和信用惩戒。");
        silu_word_sign.setText("承诺人（签名）：　　　　　　\n日期：　　年　　月　　日");
        silu_word_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // "word_yfjy.png" differs from the other letters' file names, so each letter keeps
                // its own saved image and saving this one again overwrites only it.
                SiLuWordActivity.saveWord(SiLuWordYFJYActivity.this, silu_word_content, "word_yfjy.png");
            }
        });
    }

    @Override
    public String getActivityName() {
        return "SiLuWordYFJYActivity";
    }
}
