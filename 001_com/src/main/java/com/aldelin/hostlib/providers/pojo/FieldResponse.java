package com.aldelin.hostlib.providers.pojo;

import java.io.Serializable;
import java.util.List;

public class FieldResponse<T> implements Serializable {
    private List<T> data;

    public List<T> getData() {
        return data;
    }

    public void setData(List<T> data) {
        this.data = data;
    }
}
