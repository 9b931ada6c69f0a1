package com.calrefen.android.sdk;

/** The SDK's version, sent with ad requests. */
final class SdkVersion {
    private static final String VERSION = "1.0";

    static String getVersion() {
        return VERSION;
    }
}
