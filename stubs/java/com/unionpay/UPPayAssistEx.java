// Stand-in for the UnionPay payment plugin's UPPayAssistEx (com.unionpay). The plugin and its
// payment service are not here: every payment ends as cancelled by the user, so nothing is paid.
// startPay answers the calling activity as the plugin would: on the main thread its
// onActivityResult gets request code 10, RESULT_CANCELED and the extra "pay_result" "cancel".
package com.unionpay;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class UPPayAssistEx {

    private static final int REQUEST_CODE = 10;

    public static int startPay(final Activity activity, String spId, String sysProvider, String orderInfo, String mode) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Intent data = new Intent();
                data.putExtra("pay_result", "cancel");
                try {
                    Method onActivityResult = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
                    onActivityResult.setAccessible(true);
                    onActivityResult.invoke(activity, REQUEST_CODE, Activity.RESULT_CANCELED, data);
                } catch (NoSuchMethodException | IllegalAccessException e) {
                    throw new IllegalStateException(e);
                } catch (InvocationTargetException e) {
                    Throwable cause = e.getCause();
                    throw cause instanceof RuntimeException ? (RuntimeException) cause : new IllegalStateException(cause);
                }
            }
        });
        return 0;
    }
}
