package com.lanrenia.hgame.data;

/**
 * The upgrade server's address. HOST is a setting: here it points at the stand-in server on this
 * machine (README).
 */
public final class RemoteAPI {
    public static final String HOST = "http://localhost:8477";

    public static final String UPGRADE_APP = HOST + "/app/upgrade";
}
