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
    public static final int loginActivity = 10;
    public static final int loginViewModel = 11;
    public static final int moreFragment = 12;
    public static final int moreFragmentViewModel = 13;
    public static final int registrationActivity = 14;
    public static final int registrationViewModel = 15;
    public static final int description = 30;
    public static final int imageUrl = 31;
    public static final int movie = 32;
    public static final int movieInfoObj = 33;
    public static final int objectvideo = 34;
    public static final int showInfo = 35;
    public static final int title = 36;
}
