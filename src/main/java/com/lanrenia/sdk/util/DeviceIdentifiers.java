/*
 * Collects identifiers for reporting: a random UUID kept in preferences, the IMEI, the wlan0 MAC
 * address and ANDROID_ID. The IMEI and MAC getters catch any exception and return an empty string,
 * and a null ANDROID_ID also becomes empty.
 */
package com.lanrenia.sdk.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.net.NetworkInterface;
import java.util.UUID;

/**
 * The device's ids; each is "" where the device refuses it.
 */
public class DeviceIdentifiers {

    /**
     * Made once and kept in the SDK's preferences.
     */
    public static String getUuid(Context context) {
        String uuid = PrefStore.get(context, "YXKJ_DEVICE_UUID", "");
        // An empty value means none is stored yet; a new random UUID is saved so that later calls
        // return the same value.
        if (uuid.isEmpty()) {
            uuid = UUID.randomUUID().toString();
            PrefStore.put(context, "YXKJ_DEVICE_UUID", uuid);
        }
        return uuid;
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getImei(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getMac(Context context) {
        try {
            NetworkInterface wlan = NetworkInterface.getByName("wlan0");
            byte[] mac = wlan == null ? null : wlan.getHardwareAddress();
            if (mac == null) {
                return "";
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : mac) {
                // Writes each byte as two lower-case hex digits separated by colons, so bytes 0x0a
                // and 0xff give 0a:ff.
                sb.append(sb.length() == 0 ? "" : ":").append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    @SuppressLint("HardwareIds")
    public static String getAndroidId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }
}
