// Stand-in for the Easemob chat SDK's EMMessage (com.easemob.chat), as MessageAdapter uses it:
// only the message kinds, whose ordinal the chat rows pass to the long-press menu.
package com.easemob.chat;

public class EMMessage {

    public enum Type {
        TXT, IMAGE, VIDEO, LOCATION, VOICE, FILE
    }
}
