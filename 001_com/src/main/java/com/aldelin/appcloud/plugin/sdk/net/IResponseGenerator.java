package com.aldelin.appcloud.plugin.sdk.net;

import java.io.IOException;

/**
 * Makes the response of one request.
 */
public interface IResponseGenerator<T> {
    Response<T> generate() throws IOException;

    IResponseGenerator<T> newInstance();
}
