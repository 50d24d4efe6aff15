// Stand-in for the Alipay SDK's PayTask (com.alipay.sdk.app). Neither the Alipay app nor its
// payment service is here: every payment ends as cancelled by the user, so nothing is paid.
// payV2 answers with the map the SDK gives: "resultStatus" "6001" (cancelled), "result" ""
// and "memo" "用户取消".
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        Map<String, String> result = new HashMap<String, String>();
        result.put("resultStatus", "6001");
        result.put("result", "");
        result.put("memo", "用户取消");
        return result;
    }
}
