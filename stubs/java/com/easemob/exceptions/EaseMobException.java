// Stand-in for the Easemob chat SDK's EaseMobException (com.easemob.exceptions): what its calls
// throw, as MessageAdapter catches it.
package com.easemob.exceptions;

public class EaseMobException extends Exception {

    public EaseMobException(String message) {
        super(message);
    }
}
