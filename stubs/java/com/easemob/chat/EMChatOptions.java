// Stand-in for the Easemob chat SDK's EMChatOptions (com.easemob.chat), as VoicePlayClickListener
// reads it: voice messages play through the speaker.
package com.easemob.chat;

public class EMChatOptions {

    private final boolean useSpeaker = true;

    public boolean getUseSpeaker() {
        return useSpeaker;
    }
}
