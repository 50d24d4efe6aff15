// Stand-in for the Umeng push SDK's UMessage (com.umeng.message.entity): a push message parsed
// from its JSON ("body": {"title", "text", "ticker", "custom"}; "custom" may also sit at the top).
package com.umeng.message.entity;

import org.json.JSONObject;

public class UMessage {

    public String title;
    public String text;
    public String ticker;
    public String custom;

    private final JSONObject raw;

    public UMessage(JSONObject json) {
        this.raw = json;
        JSONObject body = json.optJSONObject("body");
        if (body == null) {
            body = json;
        }
        title = body.optString("title");
        text = body.optString("text");
        ticker = body.optString("ticker");
        custom = body.optString("custom", json.optString("custom"));
    }

    public JSONObject getRaw() {
        return raw;
    }
}
