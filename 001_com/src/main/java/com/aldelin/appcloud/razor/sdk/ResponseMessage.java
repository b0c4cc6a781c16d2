package com.aldelin.appcloud.razor.sdk;

import com.aldelin.appcloud.razor.sdk.domain.AbstractResponse;

/**
 * Answer of the razor API: code/msg from {@link AbstractResponse} plus the data text.
 */
public class ResponseMessage extends AbstractResponse {

    private String data;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
