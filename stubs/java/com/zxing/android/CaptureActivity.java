// Stand-in for the QR scanner screen com.zxing.android.CaptureActivity, a camera device that is
// not here: it closes at once with no code (RESULT_CANCELED). A scanner that read one answers
// RESULT_OK with the text in the extra "codedContent".
package com.zxing.android;

import android.app.Activity;
import android.os.Bundle;

public class CaptureActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
