package com.music.listening.networkDto;

/**
 * Common server reply wrapper: a status code (200 = ok), a message and the payload, filled by Gson.
 */
public class HttpResultDto<T> {
    // 状态码，200表示成功
    int code;
    // 提示信息
    String msg;
    // 业务数据
    T data;
    public int getCode() {
        return code;
    }
    public String getMsg() {
        return msg;
    }
    public T getData() {
        return data;
    }
}
