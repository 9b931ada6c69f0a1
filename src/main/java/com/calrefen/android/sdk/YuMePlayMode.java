package com.calrefen.android.sdk;

/** How the player gets the base asset: from a local file or by progressive download. */
enum YuMePlayMode {
    LOCAL_FILE, PROGRESSIVE
}
