package com.bs.health.baoShouApi.utils;

import com.google.gson.annotations.SerializedName;

/**
 * A server reply: {"code": 200, "message": "...", "data": ...}. The code is numeric, so
 * gson.toJson(getCode()) gives "200".
 */
public class ResultVO {
    private Integer code;
    @SerializedName("message")
    private String msg;
    private Object data;

    public Integer getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public Object getData() {
        return data;
    }
}
