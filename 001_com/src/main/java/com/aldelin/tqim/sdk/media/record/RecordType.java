package com.aldelin.tqim.sdk.media.record;

/**
 * The audio recording format.
 */
public enum RecordType {
    AMR,
    AAC
}
