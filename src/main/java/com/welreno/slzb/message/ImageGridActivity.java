/*
 * Shows a screen whose whole content is an ImageGridFragment, added into the window's root content
 * view on first creation, and reports its name as the same tag used to find that fragment.
 */
package com.welreno.slzb.message;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.welreno.slzb.util.SurveyFragmentFinalActivity;
import com.welreno.slzb.util.image.ImageGridFragment;

public class ImageGridActivity extends SurveyFragmentFinalActivity {

    private static final String TAG = "ImageGridActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The fragment manager restores fragments after recreation, so adding only when the tag is
        // absent keeps one grid.
        if (getSupportFragmentManager().findFragmentByTag(TAG) == null) {
            final FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.add(android.R.id.content, new ImageGridFragment(), TAG);
            ft.commit();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public String getActivityName() {
        return TAG;
    }

}
