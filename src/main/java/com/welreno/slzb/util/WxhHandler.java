/*
 * Handler base that holds its owner only through a WeakReference, so pending messages do not keep
 * the owner alive. Subclasses must expect mOuterClass.get() to return null.
 */
package com.welreno.slzb.util;

import android.os.Handler;

import java.lang.ref.WeakReference;

public class WxhHandler<T> extends Handler {
    public WeakReference<T> mOuterClass;

    public WxhHandler(T outerClass){
        mOuterClass = new WeakReference<T>(outerClass);
    }
}
