/*
 * Stand-in for the maker's networking library (com.cytavel.networking.http.core): the gateway's
 * reply, {"code": 0, "msg": "...", "data": ...}. Code 0 is success and 401 a missing or invalid
 * login token; a request that got no gateway reply carries the HTTP status, or -1 with the error.
 */
package com.cytavel.networking.http.core;

import org.codehaus.jackson.annotate.JsonIgnore;

public class HiResponse<T> {
    public static final int CODE_SUCCESS = 0;
    public static final int CODE_TOKEN_INVALID = 401;
    public static final int CODE_NETWORK_ERROR = -1;

    private int code;
    private String msg;
    private T data;

    public HiResponse() {
    }

    public HiResponse(int code, String msg, T data) {
        this.code = code;
        this.msg = msg;
        this.data = data;
    }

    public static <T> HiResponse<T> failure(Throwable error) {
        String message = error.getMessage();
        return new HiResponse<>(CODE_NETWORK_ERROR, message != null ? message : error.toString(), null);
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    @JsonIgnore
    public boolean isSuccess() {
        return code == CODE_SUCCESS;
    }

    @JsonIgnore
    public boolean isTokenError() {
        return code == CODE_TOKEN_INVALID;
    }

    @Override
    public String toString() {
        return "HiResponse{code=" + code + ", msg=" + msg + ", data=" + data + "}";
    }
}
