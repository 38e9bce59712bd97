/*
 * Adds a typed payload. HttpUtils hands Gson the full generic type, so data is built as T.
 */
package com.elnorex.phonelocation.net.net;

/**
 * An answer that carries data besides code and message.
 */
public class DataResponse<T> extends ApiResponse {
    private T data;

    public T getData() {
        return data;
    }

    public DataResponse<T> setData(T data) {
        this.data = data;
        return this;
    }
}
