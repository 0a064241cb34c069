/*
 * Endpoint URLs for the global reporter, each under SdkSettings.SERVER plus /global/. Compared
 * with the OAID set, it adds login_type and has no logout or upgrade.
 */
package com.lanrenia.sdk.report;

import com.lanrenia.sdk.config.SdkSettings;

/**
 * The global reporter's endpoints (type 104).
 */
public class ReportType {
    private static final String BASE = SdkSettings.SERVER + "/global/";

    public static final String INSTALL_URL = BASE + "install";
    public static final String REGISTER_URL = BASE + "register";
    public static final String LOGIN_URL = BASE + "login";
    public static final String LOGIN_TYPE_URL = BASE + "login_type";
    public static final String SESSION_URL = BASE + "session";
    public static final String PAYMENT_URL = BASE + "payment";
    public static final String ROLE_INFO_URL = BASE + "role_info";
    public static final String SDK_VERSION_URL = BASE + "sdk_version";
    public static final String ACTIVATION_URL = BASE + "activation";
}
