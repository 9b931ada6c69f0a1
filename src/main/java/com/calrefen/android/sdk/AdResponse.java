package com.calrefen.android.sdk;

import java.util.ArrayList;

/** An ad received from the ad server and the assets to download for it. */
final class AdResponse {
    private final Ad ad;
    private final ArrayList<DownloadAsset> assets = new ArrayList<DownloadAsset>();

    AdResponse(Ad ad) {
        this.ad = ad;
    }

    Ad getAd() {
        return ad;
    }

    ArrayList<DownloadAsset> getAssets() {
        return assets;
    }

    void addAsset(DownloadAsset asset) {
        assets.add(asset);
    }
}
