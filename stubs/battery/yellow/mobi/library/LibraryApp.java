package battery.yellow.mobi.library;

import android.content.Context;

/**
 * Small working replacement for the battery library's application holder: only the static
 * application context, which MyApp sets at start-up.
 */
public class LibraryApp {

    public static Context appContext;
}
