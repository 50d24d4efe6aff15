// Stand-in for the Easemob chat SDK's EMMessage (com.easemob.chat), as MessageAdapter uses it:
// the message types, whose ordinals the chat's context menu is told.
package com.easemob.chat;

public class EMMessage {

    public enum Type {
        TXT, IMAGE, VIDEO, LOCATION, VOICE, FILE, CMD
    }
}
