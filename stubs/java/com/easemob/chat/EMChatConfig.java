// Stand-in for the Easemob chat SDK's EMChatConfig (com.easemob.chat), as ShowNormalFileActivity
// calls it. There is no Easemob storage server here: getStorageUrl() is empty, so only a file
// message whose content is a full URL can be downloaded.
package com.easemob.chat;

public class EMChatConfig {

    private static final EMChatConfig instance = new EMChatConfig();

    public static EMChatConfig getInstance() {
        return instance;
    }

    public String getStorageUrl() {
        return "";
    }
}
