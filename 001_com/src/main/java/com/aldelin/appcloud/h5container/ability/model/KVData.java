package com.aldelin.appcloud.h5container.ability.model;

/**
 * A key-value ability call: the store id, the key, the value to set or the default to read.
 */
public class KVData {
    public String kvId;
    public String key;
    public String value;
    public String defValue;
}
