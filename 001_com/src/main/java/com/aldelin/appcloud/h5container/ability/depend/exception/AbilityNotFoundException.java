/*
 * Checked exception carrying only a detail message, which is passed straight to Exception's
 * constructor.
 */
package com.aldelin.appcloud.h5container.ability.depend.exception;

public class AbilityNotFoundException extends Exception {

    public AbilityNotFoundException(String detailMessage) {
        super(detailMessage);
    }

}
