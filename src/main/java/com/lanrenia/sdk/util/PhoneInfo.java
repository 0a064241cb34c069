package com.lanrenia.sdk.util;

import android.content.Context;
import android.os.Build;

import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

public class PhoneInfo {

    /**
     * MD5, in lower-case hex, of the values of the entries present, in the order of their keys,
     * followed by the key: what the analytics server recomputes. A null value counts as "".
     */
    public static String sign(Map<String, String> params, String key) {
        StringBuilder sb = new StringBuilder();
        for (String value : new TreeMap<>(params).values()) {
            sb.append(value == null ? "" : value);
        }
        sb.append(key);
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(sb.toString().getBytes("UTF-8"))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static String getModel(Context context) {
        return Build.MODEL;
    }

    public static String getBrand(Context context) {
        return Build.BRAND;
    }
}
