/*
 * Wraps one value that may be null, so callers can check for emptiness or fetch it with or without
 * a null check.
 */
package com.aldelin.pat.im.bean;

import java.util.NoSuchElementException;

/**
 * Holder for a value that may be null.
 */
public class Optional<M> {
    private final M optional;

    public Optional(M optional) {
        this.optional = optional;
    }

    public boolean isEmpty() {
        return optional == null;
    }

    public M get() {
        if (optional == null)
            throw new NoSuchElementException("No value present");
        return optional;
    }

    /**
     * Returns the value even when it is null, unlike get.
     */
    public M getIncludeNull(){
        return optional;
    }
}
