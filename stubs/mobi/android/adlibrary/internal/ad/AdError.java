package mobi.android.adlibrary.internal.ad;

/**
 * Plain stand-in for the ad SDK's load error. The stand-in AdAgent never fails, so no error is
 * ever created by it.
 */
public class AdError {

    @Override
    public String toString() {
        return "AdError";
    }
}
