/*
 * Serializable pair of host and author strings for object storage, set with chained setters.
 */
package com.aldelin.tqim.sdk.config;

import java.io.Serializable;

/**
 * OSS 配置
 */
public class TQimOssConfig implements Serializable {
    /**
     * Fixed version id keeps serialized instances readable while the fields stay unchanged.
     */
    private static final long serialVersionUID = 6052435647702332984L;
    private String author ;
    private String host;

    public String getHost() {
        return host;
    }

    public TQimOssConfig setHost(String host) {
        this.host = host;
        return this;
    }

    public String getAuthor() {
        return author;
    }

    public TQimOssConfig setAuthor(String author) {
        this.author = author;
        return this;
    }
}
