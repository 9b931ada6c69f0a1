package com.jalnevia.filmrise;

/**
 * Bindable property ids, written by hand since no data-binding processor runs. MoreDetails
 * notifies with the numbers of isLoginEnabled, isShowRegLog, uid and userName.
 */
public class BR {
    public static final int _all = 0;
    public static final int isLoginEnabled = 8;
    public static final int isShowRegLog = 9;
    public static final int uid = 16;
    public static final int userName = 17;
    public static final int movie = 18;
}
