package com.kk.sdk.steer.data_base;

import com.example.litepal.crud.LitePalSupport;

/**
 * A chat's cached messages: one row per chat (indexId), the messages as a JSON array.
 */
public class OnLineMsgBeanWrapper extends LitePalSupport {
    private String indexId;
    private String data;

    public OnLineMsgBeanWrapper setIndexId(String indexId) {
        this.indexId = indexId;
        return this;
    }

    public String getData() {
        return data;
    }

    public OnLineMsgBeanWrapper setData(String data) {
        this.data = data;
        return this;
    }
}
