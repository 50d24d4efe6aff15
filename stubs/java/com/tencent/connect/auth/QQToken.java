// Stand-in for the QQ SDK's QQToken (com.tencent.connect.auth): the app id and the signed-in
// user's access token, its expiry and open id.
package com.tencent.connect.auth;

/**
 * Holds the app id and session; an expiry that fails to parse, or is null, counts as zero seconds.
 */
public class QQToken {

    private final String appId;
    private String accessToken;
    private long expiresAt;
    private String openId;

    public QQToken(String appId) {
        this.appId = appId;
    }

    public String getAppId() {
        return appId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getOpenId() {
        return openId;
    }

    public void setAccessToken(String accessToken, String expiresInSeconds) {
        this.accessToken = accessToken;
        long seconds;
        try {
            seconds = Long.parseLong(expiresInSeconds);
        } catch (NumberFormatException e) {
            seconds = 0;
        }
        this.expiresAt = System.currentTimeMillis() + seconds * 1000;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public boolean isSessionValid() {
        return accessToken != null && accessToken.length() > 0 && openId != null
                && System.currentTimeMillis() < expiresAt;
    }
}
