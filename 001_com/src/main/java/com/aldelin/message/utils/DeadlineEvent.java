package com.aldelin.message.utils;

/**
 * EventBus event: an invitation got no answer within the invite timeout.
 */
public class DeadlineEvent {
}
