/*
 * Server reply envelope parsed by Gson; succeed() is true only for resultCode 1, so an absent
 * code, left at 0, counts as failure.
 */
package com.elsania.common.http;

public class BaseResponse<T> {

    public static final int SUCCEED = 1;

    public int resultCode;

    public String message;

    public T data;

    public boolean succeed() {
        return resultCode == SUCCEED;
    }

    public T getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }
}
