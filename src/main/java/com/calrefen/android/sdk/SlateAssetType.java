package com.calrefen.android.sdk;

/** The kind of asset a slate shows. */
enum SlateAssetType {
    VIDEO, IMAGE
}
