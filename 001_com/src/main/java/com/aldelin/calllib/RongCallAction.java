package com.aldelin.calllib;

/**
 * How a call screen was opened; the name travels as the "callAction" extra.
 */
public enum RongCallAction {
    ACTION_OUTGOING_CALL("ACTION_OUTGOING_CALL");

    private final String name;

    RongCallAction(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
