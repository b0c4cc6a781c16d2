package com.aldelin.tqim.sdk.config;

/**
 * How incoming-message notifications are folded: all into one, one per contact, or each expanded.
 */
public enum NotificationFoldStyle {
    ALL,
    CONTACT,
    EXPAND
}
