package battery.yellow.mobi.library;

import android.content.Context;

/**
 * Small working replacement for the battery library's application holder (second name of
 * LibraryApp): only the static application context, which MyApp sets at start-up.
 */
public class LibraryApplication {

    public static Context appContext;
}
