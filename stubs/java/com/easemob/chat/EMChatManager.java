// Stand-in for the Easemob chat SDK's EMChatManager (com.easemob.chat), as MessageAdapter and
// VoicePlayClickListener call it. There is no Easemob chat server here: a read receipt cannot be
// sent, so ackMessageRead always fails with EaseMobException (the caller tries again later).
package com.easemob.chat;

import com.easemob.exceptions.EaseMobException;

public class EMChatManager {

    private static final EMChatManager instance = new EMChatManager();
    private final EMChatOptions chatOptions = new EMChatOptions();

    public static EMChatManager getInstance() {
        return instance;
    }

    public EMChatOptions getChatOptions() {
        return chatOptions;
    }

    public void ackMessageRead(String username, String messageId) throws EaseMobException {
        throw new EaseMobException("Easemob chat server is not reachable");
    }
}
