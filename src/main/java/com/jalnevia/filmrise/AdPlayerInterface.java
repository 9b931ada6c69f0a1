package com.jalnevia.filmrise;

/**
 * Told by an ad player of the ads it plays over the content. The transaction id and the ad
 * provider's name and priority go to the ad log.
 */
public interface AdPlayerInterface {
    void onAdGroupComplete();

    void onAdError(String transactionId, String adProviderName, String adProviderPriority);

    void onAdLoadError(String transactionId, String adProviderName, String adProviderPriority);

    void onStartAd();

    void onCompleteAd(String transactionId, String adProviderName, String adProviderPriority);

    void onUserCloseAd(String transactionId, String adProviderName, String adProviderPriority);

    void onPauseAd();

    void onPlayAd();

    void onClickAd();

    void onLoadedAds();

    void onGroupStart();

    void onSkipAd();

    void onTimeUpdateAd();
}
