/*
 * Launches the splash screen on a fresh install under Robolectric and checks three things in
 * order: the first-launch flag is cleared and a shortcut install is broadcast during setup; after
 * one second of main-looper time the main screen is started and the splash finishes; the main
 * screen shows the never-scanned message under the risky title.
 */
package com.caldador.security;

import android.content.Intent;
import android.widget.TextView;

import com.caldador.security.activity.MainActivity;
import com.caldador.security.activity.StartPageActivity;
import com.common.lib.util.PrefUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartTest
{
    @Test
    public void firstLaunchReachesMainScreenNeverScanned()
    {
        StartPageActivity splash = Robolectric.buildActivity(StartPageActivity.class).setup().get();
        // The flag is read with a default of true, so this passes only if the splash screen wrote
        // false during setup.
        assertFalse(PrefUtils.getBoolean(splash, "first_launch", true));
        List<Intent> broadcasts = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // Only the first broadcast is checked, so the shortcut request must come before any other
        // broadcast.
        assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", broadcasts.get(0).getAction());

        // Advances the main looper's clock by one second so the splash screen's delayed start
        // runs.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Intent next = Shadows.shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // The main screen is built from the very intent the splash screen started, so any extras
        // it carried reach it.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertEquals(main.getString(R.string.message_never),
                ((TextView) main.findViewById(R.id.tv_message)).getText().toString());
        assertEquals(main.getString(R.string.message_title_risky),
                ((TextView) main.findViewById(R.id.tv_title)).getText().toString());
    }
}
