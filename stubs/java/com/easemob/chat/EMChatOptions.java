// Stand-in for the Easemob chat SDK's EMChatOptions (com.easemob.chat): chat settings; voice
// messages play through the speaker.
package com.easemob.chat;

public class EMChatOptions {

    public boolean getUseSpeaker() {
        return true;
    }
}
