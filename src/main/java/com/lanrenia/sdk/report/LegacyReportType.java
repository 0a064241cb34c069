package com.lanrenia.sdk.report;

import com.lanrenia.sdk.config.SdkSettings;

/**
 * The legacy H5 reporter's endpoint (type 103).
 */
public class LegacyReportType {
    private static final String BASE = SdkSettings.SERVER + "/h5/";

    public static final String INSTALL_URL = BASE + "install";
}
