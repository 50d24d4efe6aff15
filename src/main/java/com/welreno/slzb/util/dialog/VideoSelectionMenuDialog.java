/*
 * An activity shown as a bottom menu that reports its outcome only through EventBus posts, never
 * through a result intent. The record row posts at once and finishes. The pick row launches the
 * gallery, and onActivityResult posts the resolved path and then finishes whatever the outcome.
 * Each close in this code goes through the overridden finish, so it always plays the slide-out
 * animation.
 */
package com.welreno.slzb.util.dialog;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.welreno.slzb.R;
import com.welreno.slzb.util.SurveyFinalActivity;
import com.welreno.slzb.util.event.Event;

import de.greenrobot.event.EventBus;

/**
 * Bottom menu for the self-employed registration video: "录制视频" asks the screen to start
 * recording (SiLuEvent "openVideoAct"); "从相册选择" opens the album and hands the picked video's
 * file path back (SiLuEvent "getvideo"); "取消" just closes.
 */
public class VideoSelectionMenuDialog extends SurveyFinalActivity {

    private static final int PICK_VIDEO = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_video_selection_menu);
        Display display = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        // The window width becomes the display width in pixels, and gravity pins the window to the
        // bottom of the screen.
        attributes.width = display.getWidth();
        attributes.gravity = Gravity.BOTTOM;
        getWindow().setAttributes(attributes);

        findViewById(R.id.video_menu_record_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Event.SiLuEvent event = new Event.SiLuEvent();
                event.setTag("openVideoAct");
                EventBus.getDefault().post(event);
                finish();
            }
        });
        findViewById(R.id.video_menu_pick_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
                intent.setDataAndType(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "video/*");
                // The activity stays open while the picker runs; it is finished in
                // onActivityResult.
                startActivityForResult(intent, PICK_VIDEO);
            }
        });
        findViewById(R.id.video_menu_cancel_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Another request code, a cancelled pick, or a result without a URI skips the post but
        // still reaches finish below, as does a URI whose path cannot be resolved.
        if (requestCode == PICK_VIDEO && resultCode == RESULT_OK && data != null && data.getData() != null) {
            String path = getPath(data.getData());
            if (path != null) {
                Event.SiLuEvent event = new Event.SiLuEvent();
                event.setTag("getvideo");
                event.setVideoPath(path);
                EventBus.getDefault().post(event);
            }
        }
        finish();
    }

    private String getPath(Uri uri) {
        // A file URI already carries the path. Other URIs, such as a media store content URI, are
        // looked up through the DATA column.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = null;
        try {
            cursor = getContentResolver().query(uri, new String[]{MediaStore.Video.Media.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                // Only the first row is read; column 0 is the single DATA column requested. A
                // query that throws is logged and yields null, and the finally block closes the
                // cursor on every path.
                return cursor.getString(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    @Override
    public void finish() {
        super.finish();
        // Called right after super.finish so that the exit slides down to the bottom with no enter
        // animation for the screen underneath.
        overridePendingTransition(0, R.anim.push_bottom_out);
    }

    @Override
    public String getActivityName() {
        return "VideoSelectionMenuDialog";
    }
}
