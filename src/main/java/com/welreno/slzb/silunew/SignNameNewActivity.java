/*
 * Collects a handwritten signature and passes it on. The OK button checks that the pad has
 * strokes, then opens the Exit confirmation screen tagged "signNameNewTip". A later SiLuEvent
 * tagged "toSignName", delivered on the main thread through EventBus, runs toSign. toSign saves
 * the pad as a PNG, reads it back and Base64-encodes it, then starts SiluSignMyThirdActivity with
 * every incoming extra plus "hashtex". The activity is registered with EventBus from onCreate
 * until onDestroy, so the event only reaches it in that window.
 */
package com.welreno.slzb.silunew;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.welreno.slzb.R;
import com.welreno.slzb.product.BaseProductShareActivity;
import com.welreno.slzb.util.dialog.Exit;
import com.welreno.slzb.util.event.Event;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 签名任务的手写签名：书写后经确认提示（Exit "signNameNewTip" → SiLuEvent "toSignName"），签名存成
 * PNG，以 Base64 作为 "hashtex" 连同签名任务的参数交给 SiluSignMyThirdActivity 做证书签名。
 */
public class SignNameNewActivity extends BaseProductShareActivity {
    @ViewInject(id = R.id.head_title_txt)
    TextView mTitleTv;
    @ViewInject(id = R.id.sign_name_view)
    SignNameView sign_name_view;
    @ViewInject(id = R.id.sign_name_clear_btn)
    Button sign_name_clear_btn;
    @ViewInject(id = R.id.sign_name_ok_btn)
    Button sign_name_ok_btn;

    /**
     * Resolved once when the class loads; SignNameView.save creates the directory if it is
     * missing.
     */
    private static final String PHOTO_DIR = Environment.getExternalStorageDirectory() + "/silu/image/";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_name_new);
        // Pairs with the unregister in onDestroy; onEventMainThread can only be called between the
        // two.
        EventBus.getDefault().register(this);
        mTitleTv.setText("手写签名");

        sign_name_clear_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sign_name_view.clear();
            }
        });
        sign_name_ok_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // isSigned turns true on any move or lift, so even a single tap on the pad counts
                // as signed.
                if (!sign_name_view.isSigned()) {
                    makeText("请先签名");
                    return;
                }
                // Nothing is saved yet; saving waits for the event handled in onEventMainThread.
                Intent intent = new Intent(SignNameNewActivity.this, Exit.class);
                intent.putExtra("tag", "signNameNewTip");
                intent.putExtra("msg", "");
                startActivity(intent);
            }
        });
    }

    // 确认录入手写签名后进入电子签名
    public void onEventMainThread(Event.SiLuEvent event) {
        // Events with any other tag are ignored, so other SiLuEvent posts do not trigger saving.
        if ("toSignName".equals(event.getTag())) {
            toSign();
        }
    }

    private void toSign() {
        // Each attempt gets its own file name from the current millisecond time, so earlier files
        // are not overwritten.
        File file = new File(PHOTO_DIR, "shouxie_" + System.currentTimeMillis() + ".png");
        if (!sign_name_view.save(file)) {
            makeText("签名保存失败");
            return;
        }
        String shouxieimg;
        try {
            // NO_WRAP gives one string with no newline characters, so the extra holds the PNG
            // bytes as a single line.
            shouxieimg = Base64.encodeToString(readFile(file), Base64.NO_WRAP);
        } catch (IOException e) {
            e.printStackTrace();
            makeText("签名保存失败");
            return;
        }
        Intent intent_sign = getIntent();
        Intent i = new Intent(SignNameNewActivity.this, SiluSignMyThirdActivity.class);
        // Copies the signing-task parameters through unchanged; hashtex is added afterwards and
        // replaces any extra of the same name.
        i.putExtras(intent_sign);
        i.putExtra("hashtex", shouxieimg);
        startActivity(i);
        // Finishing removes the pad, so going back from the next screen skips it.
        finish();
    }

    /**
     * Sizes the array from file.length() and loops because one read call may return fewer bytes
     * than asked. It stops early at end of stream, and the finally block closes the stream even
     * when a read throws.
     */
    private static byte[] readFile(File file) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            byte[] data = new byte[(int) file.length()];
            int read = 0;
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            return data;
        } finally {
            in.close();
        }
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public String getActivityName() {
        return "SignNameNewActivity";
    }
}
