package com.lanrenia.hgame.data.model;

/**
 * A server answer: ret 0 means success, msg says why not, data is the payload.
 */
public class ObjectBean<T> {
    private int ret;
    private String msg;
    public T data;

    public int getRet() {
        return ret;
    }

    public String getMsg() {
        return msg;
    }
}
