// Stand-in for the Umeng push SDK's IUmengCallback (com.umeng.message): the answer to turning
// push on or off.
package com.umeng.message;

public interface IUmengCallback {

    void onSuccess();

    void onFailure(String errorCode, String errorMessage);
}
