// Stand-in for the IDCardCamera library's camera screen (com.wildma.idcardcamera.camera): there is
// no camera here, so it closes at once with no picture (RESULT_CANCELED).
package com.wildma.idcardcamera.camera;

import android.app.Activity;
import android.os.Bundle;

public class CameraActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
