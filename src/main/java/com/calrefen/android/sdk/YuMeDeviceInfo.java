package com.calrefen.android.sdk;

/** What the SDK knows about the device and its place, sent with ad requests. */
final class YuMeDeviceInfo {
    YuMeDeviceType eType;
    String uuid;
    String make;
    String model;
    String osPlatform;
    String swVersion;
    String hwVersion;
    int displayWidth;
    int displayHeight;
    String serviceProvider;
    String countryCode;
    String state;
    String city;
    String postalCode;
}
