/*
 * Endpoint URLs for the CUID reporter. Each is SdkSettings.SERVER plus /cuid/ and the event name,
 * so the install URL ends in /cuid/install, and changing SERVER moves all of them.
 */
package com.lanrenia.sdk.report;

import com.lanrenia.sdk.config.SdkSettings;

/**
 * The CUID reporter's endpoints (type 102).
 */
public class CuidReportType {
    private static final String BASE = SdkSettings.SERVER + "/cuid/";

    public static final String INSTALL_URL = BASE + "install";
    public static final String REGISTER_URL = BASE + "register";
    public static final String LOGIN_URL = BASE + "login";
    public static final String PAYMENT_URL = BASE + "payment";
    public static final String ROLE_INFO_URL = BASE + "role_info";
    public static final String SDK_VERSION_URL = BASE + "sdk_version";
}
