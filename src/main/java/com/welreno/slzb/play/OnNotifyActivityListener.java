/*
 * Single no-argument callback, onNotifyActivity, that an implementing class receives.
 */
package com.welreno.slzb.play;

public interface OnNotifyActivityListener {

    void onNotifyActivity();

}
