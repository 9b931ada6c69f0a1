package com.calrefen.android.sdk;

/** The device functions the app hands in. */
interface YuMeBSPInterface {
    /** Writes the content view's width and height into dims. */
    void YuMeBSP_GetContentViewSize(int[] dims);

    String YuMeBSP_GetUserAgent();

    String YuMeBSP_GetYuMeUserAgent();

    String YuMeBSP_GetAppName();

    String YuMeBSP_GetDeviceOrientation();

    YuMeConnectionType YuMeBSP_GetConnectionType() throws YuMeBSPException;

    boolean YuMeBSP_IsCallOperationSupported() throws YuMeBSPException;

    /** Places a call to a "tel:" URI. */
    void YuMeBSP_MakeCall(String telUri) throws YuMeBSPException;
}
