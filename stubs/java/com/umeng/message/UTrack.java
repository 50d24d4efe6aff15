// Stand-in for the Umeng push SDK's UTrack (com.umeng.message): message statistics and the alias
// callback. The push service is not here: tracked clicks are sent nowhere.
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UTrack {

    public interface ICallBack {
        void onMessage(boolean isSuccess, String message);
    }

    private static UTrack instance;

    private UTrack() {
    }

    public static synchronized UTrack getInstance(Context context) {
        if (instance == null) {
            instance = new UTrack();
        }
        return instance;
    }

    /** Reports a message click; with no push service here it is sent nowhere. */
    public void trackMsgClick(UMessage message) {
    }

    /** Reports a dismissed message; with no push service here it is sent nowhere. */
    public void trackMsgDismissed(UMessage message) {
    }
}
