package com.lanrenia.sdk.net;

import android.util.Base64;

import java.net.URLEncoder;
import java.util.Map;

public class RoleEncoder {

    /**
     * The role field as sent: Base64 of its UTF-8 bytes, so that any name travels as plain text.
     */
    public static String encode(String role) {
        if (role == null) {
            return "";
        }
        try {
            return Base64.encodeToString(role.getBytes("UTF-8"), Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The params as a URL query, "?k=v&k2=v2", values URL-encoded and null sent as "".
     */
    public static String encodeParams(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                sb.append(sb.length() == 0 ? '?' : '&').append(URLEncoder.encode(entry.getKey(), "UTF-8"))
                        .append('=').append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }
}
