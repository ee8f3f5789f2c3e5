package mobi.android.adlibrary;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import mobi.android.adlibrary.internal.ad.Ad;
import mobi.android.adlibrary.internal.ad.IAd;
import mobi.android.adlibrary.internal.ad.OnAdLoadListener;

/**
 * Plain stand-in for the ad SDK, which is not rebuilt: no network request is made; every load
 * hands back one placeholder ad for the requested slot.
 */
public class AdAgent {

    private static AdAgent sInstance;

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    private AdAgent() {
    }

    public static synchronized AdAgent getInstance() {
        if (sInstance == null) {
            sInstance = new AdAgent();
        }
        return sInstance;
    }

    /**
     * Calls listener.onLoad with a placeholder ad for ad's slot, later on the main thread (as a
     * real load would).
     */
    public void loadAd(Context context, final Ad ad, final OnAdLoadListener listener) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onLoad(new IAd(ad));
            }
        });
    }
}
