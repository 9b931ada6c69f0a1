package com.calrefen.android.sdk;

/** The kind of asset to download. */
enum AssetType {
    VIDEO, IMAGE
}
