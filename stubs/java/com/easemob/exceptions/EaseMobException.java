// Stand-in for the Easemob chat SDK's EaseMobException (com.easemob.exceptions): a chat call that
// failed.
package com.easemob.exceptions;

public class EaseMobException extends Exception {

    public EaseMobException(String message) {
        super(message);
    }
}
