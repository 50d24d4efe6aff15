// Stand-in for MPAndroidChart's Utils (com.github.mikephil.charting.utils), a chart renderer that is not
// served: helpers; getSDKInt() is the device's SDK level.
package com.github.mikephil.charting.utils;

import android.os.Build;

public class Utils {

    public static int getSDKInt() {
        return Build.VERSION.SDK_INT;
    }
}
