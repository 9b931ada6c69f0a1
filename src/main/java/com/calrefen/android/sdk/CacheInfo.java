package com.calrefen.android.sdk;

/** Where downloaded ad assets are kept and how much room (in MB) they may take. */
final class CacheInfo {
    String cacheDir;
    float storageQuota;
}
