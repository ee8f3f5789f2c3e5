package mobi.android.adlibrary.internal.ad;

/**
 * Plain stand-in for the ad SDK's interstitial ad wrapper; the stand-in never loads one.
 */
public class WrapInterstitialAd {
}
