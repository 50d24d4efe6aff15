/*
 * Fills a premises lease with the operator and business names, the operator's residence and the
 * premises address from the intent, each through SiLuWordActivity.blank; the landlord line, dates
 * and rent terms stay blank for completion by hand. Saving draws the content layout to a PNG
 * through SiLuWordActivity.saveWord.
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
 * 房屋租赁合同：填入字号名称（name）、经营场所（address）、经营者住所（zhusuo）和经营者（fdname），
 * 可保存为图片，打印签名后拍照上传。
 */
public class SiLuWordZLActivity extends BaseProductShareActivity {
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
        String address = SiLuWordActivity.blank(intent.getStringExtra("address"));
        String zhusuo = SiLuWordActivity.blank(intent.getStringExtra("zhusuo"));
        String fdname = SiLuWordActivity.blank(intent.getStringExtra("fdname"));
        setContentView(R.layout.activity_silu_word_zl);
        mTitleTv.setText("房屋租赁合同");
        silu_word_title.setText("房屋租赁合同");
        // The tenant appears as fdname followed by name in full-width brackets; the address extra
        // fills the property location in article one, and zhusuo is the tenant's own residence.
        silu_word_body.setText("出租方（甲方）：　　　　　　\n承租方（乙方）：" + fdname + "（" + name + "）\n"
                + "乙方住所：" + zhusuo + "\n"
                + "　　第一条　甲方将坐落于" + address + "的房屋出租给乙方，作为乙方的经营场所使用。\n"
                + "　　第二条　租赁期限自　　年　　月　　日起至　　年　　月　　日止。\n"
                + "　　第三条　租金及支付方式由双方另行约定。\n"
                + "　　第四条　乙方应合法经营，不得利用租赁房屋从事违法活动。\n"
                + "　　第五条　本合同一式两份，甲乙双方各执一份，自双方签字之日起生效。");
        // Two signature lines, one per party, unlike the single-signer commitment letters.
        silu_word_sign.setText("甲方（签名）：　　　　　　\n乙方（签名）：　　　　　　\n日期：　　年　　月　　日");
        silu_word_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // "word_zulin.png" is this letter's own file, so repeated saves replace only the
                // lease image.
                SiLuWordActivity.saveWord(SiLuWordZLActivity.this, silu_word_content, "word_zulin.png");
            }
        });
    }

    @Override
    public String getActivityName() {
        return "SiLuWordZLActivity";
    }
}
