/*
 * Base for xUtils string callbacks that prints a cancellation's stack trace. Subclasses must
 * supply the remaining callbacks.
 */
package com.welreno.slzb.util;

import org.xutils.common.Callback;

public abstract class XUtilCommonCallback implements Callback.CommonCallback<String> {
    @Override
    public void onCancelled(CancelledException cex) {
        cex.printStackTrace();
    }
}
