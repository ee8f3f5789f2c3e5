package mobi.android.adlibrary.internal.ad;

/**
 * Plain stand-in for the ad SDK's load callback.
 */
public interface OnAdLoadListener {

    void onLoad(IAd ad);

    void onLoadFailed(AdError error);

    void onLoadInterstitialAd(WrapInterstitialAd ad);
}
