package com.lanrenia.sdk.analy.data.model;

import org.json.JSONObject;

/**
 * The analytics server's answer: {"code": 200, "message": "..."}. A body that is not such JSON
 * reads as code -1 with the body as its message.
 */
public class EmptyInfo {
    private int code;
    private String message;

    public static EmptyInfo parse(String json) {
        EmptyInfo info = new EmptyInfo();
        try {
            JSONObject object = new JSONObject(json);
            info.code = object.getInt("code");
            info.message = object.optString("message");
        } catch (Exception e) {
            info.code = -1;
            info.message = json;
        }
        return info;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
