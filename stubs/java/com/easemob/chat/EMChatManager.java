// Stand-in for the Easemob chat SDK's EMChatManager (com.easemob.chat), as the chat rows call it.
// The app's chat runs over its own push connection, not Easemob's, so there is no Easemob server
// to send a read receipt to: ackMessageRead only checks its arguments.
package com.easemob.chat;

import com.easemob.exceptions.EaseMobException;

public class EMChatManager {

    private static EMChatManager instance;

    private final EMChatOptions chatOptions = new EMChatOptions();

    public static synchronized EMChatManager getInstance() {
        if (instance == null) {
            instance = new EMChatManager();
        }
        return instance;
    }

    public EMChatOptions getChatOptions() {
        return chatOptions;
    }

    public void ackMessageRead(String username, String messageId) throws EaseMobException {
        if (username == null || messageId == null) {
            throw new EaseMobException("no user or message id");
        }
    }
}
