package com.pelrivik.android.base.net.model;

/**
 * A server reply: the status fields and the data of type T.
 */
public class ResponseModel<T> extends BaseModel {

    public boolean success;
    public int code;
    public int status;
    public String message;
    public T data;
}
