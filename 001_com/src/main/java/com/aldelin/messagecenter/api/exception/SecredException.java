package com.aldelin.messagecenter.api.exception;

/**
 * A signed message or token request that fails the checks of BaseMsgAuthApi / BaseMsgTokenApi.
 */
public class SecredException extends Exception {
    public SecredException(String message) {
        super(message);
    }
}
