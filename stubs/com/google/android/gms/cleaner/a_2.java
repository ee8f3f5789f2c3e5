package com.google.android.gms.cleaner;

/**
 * Plain stand-in for the cleaner SDK's switch class, which is not rebuilt: a(boolean) only
 * records the switch in a static field.
 */
public class a_2 {

    private static boolean sEnabled = true;

    /**
     * Turns the cleaner feature on or off for this process.
     */
    public static void a(boolean enable) {
        sEnabled = enable;
    }
}
