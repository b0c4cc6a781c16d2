package com.aldelin.messagecenter.api.exception;

/**
 * A token that BaseMsgTokenApi.validToken refuses.
 */
public class TokenException extends Exception {
    public TokenException(String message) {
        super(message);
    }
}
