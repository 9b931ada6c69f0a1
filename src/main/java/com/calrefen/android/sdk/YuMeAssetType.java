package com.calrefen.android.sdk;

/** The kind of base asset the player shows. */
enum YuMeAssetType {
    VIDEO, IMAGE
}
