/*
 * Robolectric tests for the push notifications that depend on scanning: junk above a size
 * threshold, privacy records, trojan or risky new installs, and the global gap and caps on pushes.
 * Helpers such as app, nm, rule, push, install, alarm, shown, title and tap come from PushTest's
 * static members, and PushTest's reset runs before and after each test. Each test sets rule values
 * or the state of files, clipboard, browser provider and battery, triggers a checker, an alarm or
 * an install, and then calls settle so the background work can post before the notification
 * manager's shadow is inspected. flip toggles switches on a settings screen, and trojan writes an
 * APK holding the EICAR test string.
 */
package com.caldador.security.push;

import android.Manifest;
import android.app.*;
import android.content.*;
import android.net.Uri;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.ListView;

import com.caldador.security.R;
import com.caldador.security.activity.*;
import com.caldador.security.push.checker.*;
import com.caldador.security.utils.AppUsageUtils;
import com.common.lib.util.PrefUtils;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.*;

import mobi.norlevio.browserlibrary.config.jsonbean.PushConfigBean;

import static com.caldador.security.push.PushTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

// The pushes that rest on the scan engine
@RunWith(RobolectricTestRunner.class)
public class PushScanTest {

    @Before
    @After
    public void reset() throws Exception {
        new PushTest().reset();
    }

    // Runs the background work, up to two seconds, until a notification is there
    static void settle() throws InterruptedException {
        // When no notification is expected, the loop runs all 100 rounds, so each check for zero
        // pays the whole wait.
        for (int i = 0; i < 100 && shown() == 0; i++) {
            drainTasks();
            Thread.sleep(20);
        }
    }

    // Flips the switches of these rows on a settings screen
    static void flip(Class<? extends Activity> screen, int... rows) {
        // Each call builds a new screen, so flipping the same rows twice puts them back, which the
        // privacy test relies on.
        Activity activity = Robolectric.buildActivity(screen).setup().get();
        for (int row : rows) {
            ((ViewGroup) activity.findViewById(R.id.setting_list)).getChildAt(row)
                    .findViewById(R.id.cb_action).performClick();
        }
    }

    // An APK whose MD5 is among the signatures
    static String trojan(String name) throws Exception {
        // Put together here so that no file holds the test virus string
        String eicar = "X5O!P%@AP[4\\PZX54(P^)7CC)7}$" + "EIC" + "AR-STANDARD-ANTIVIRUS-TEST-FILE!$H+H*";
        // The file goes in the cache folder as name + ".apk", and its path is handed to install.
        File trojan = new File(app.getCacheDir(), name + ".apk");
        FileOutputStream out = new FileOutputStream(trojan);
        out.write(eicar.getBytes("US-ASCII"));
        out.close();
        return trojan.getPath();
    }

    @Test
    public void junkOverThresholdPostsJunkNotificationOnceWithinInterval() throws Exception {
        PushConfigBean.PushRuleItem rule = rule("PUSH_JUNK_FOND");
        rule.setCheckInteval(3600);
        // Threshold 1 against a 2 MiB file; the last check is set 3601 seconds back, one second
        // past the 3600-second interval.
        push().globRule.junkSize = 1;
        File cache = new File(Environment.getExternalStorageDirectory(), "Android/data/com.example.junk/cache");
        cache.mkdirs();
        FileOutputStream out = new FileOutputStream(new File(cache, "junk.tmp"));
        out.write(new byte[2 * 1024 * 1024]);
        out.close();
        PrefUtils.putLong(app, "check_PUSH_JUNK_FOND", System.currentTimeMillis() - 3601 * 1000L);

        new JunkPushChecker().check();
        settle();
        // Id 104 is the junk notification; its title carries the formatted size, and tapping it
        // must open CleanActivity.
        Notification n = shadowOf(nm).getNotification(104);
        assertEquals(String.format(app.getString(R.string.notification_junk_title),
                AppUsageUtils.formatSize(2 * 1024 * 1024)), title(n));
        assertEquals(CleanActivity.class.getName(), tap(n));

        nm.cancelAll();
        // A check right after the first posts nothing, which shows the first check restarted the
        // interval.
        new JunkPushChecker().check();
        settle();
        assertEquals(0, shown());

        // past the interval again, but the user turned the junk notification off
        PrefUtils.putLong(app, "check_PUSH_JUNK_FOND", System.currentTimeMillis() - 3601 * 1000L);
        flip(NotificationSettingActivity.class, 2);
        new JunkPushChecker().check();
        settle();
        assertEquals(0, shown());
    }

    @Test
    public void privacyRecordsPostPrivateCleanNotification() throws Exception {
        rule("PUSH_PRIVATE_CLEAN");
        ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE))
                .setPrimaryClip(ClipData.newPlainText("note", "card 4111 1111 1111 1111"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rl_scan).performClick();
        MainScanTest.waitForStart(main);
        new PrivateCleanPushChecker().check();
        settle();
        // Id 108 is the privacy notification, and tapping it opens the scan result list.
        Notification n = shadowOf(nm).getNotification(108);
        assertEquals(app.getString(R.string.notification_applock_title), title(n));
        assertEquals(ScanResultActivity.class.getName(), tap(n));
    }

    @Test
    public void alarmFindsPrivacyRecordsWithoutAScan() throws Exception {
        rule("PUSH_PRIVATE_CLEAN");
        ContentValues row = new ContentValues();
        row.put("url", "a.test");
        row.put("bookmark", 0);
        // A browser row with bookmark 0 is inserted into the fake browser provider as a privacy
        // record that needs no scan to find.
        Robolectric.buildContentProvider(MainScanTest.FakeBrowser.class).create("browser").get()
                .insert(Uri.parse("content://browser/bookmarks"), row);
        ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE))
                .setPrimaryClip(ClipData.newPlainText("note", "card 4111 1111 1111 1111"));

        // browsing, search and clipboard left out of the privacy scan
        flip(PrivacySettingActivity.class, 0, 1, 2);
        // With the three sources off, the alarm finds nothing; flipping the rows again turns them
        // back on, and the next alarm posts id 108.
        alarm();
        assertEquals(0, shown());

        flip(PrivacySettingActivity.class, 0, 1, 2);
        alarm();
        assertEquals(app.getString(R.string.notification_applock_title), title(shadowOf(nm).getNotification(108)));
    }

    @Test
    public void newAppAlertsPassTheGlobalGapAndCaps() throws Exception {
        rule("PUSH_LOW_POWER");
        // Three low-power checks run at 15% battery before the gap of 120 and the caps of 3 per
        // day and 3 and 5 over three and seven days are set; both install alerts must still post
        // under them.
        battery(15);
        for (int i = 0; i < 3; i++) {
            new BatteryPushChecker().check();
        }
        PushConfigBean.GlobRule glob = push().globRule;
        glob.multiInterval = 120;
        glob.oneDayMaxNum = glob.threeDayMaxNum = 3;
        glob.senvenDayMaxNum = 5;
        for (String name : new String[]{"One", "Two"}) {
            nm.cancelAll();
            install("com.example.trojan" + name, "Trojan " + name, trojan("trojan" + name));
            settle();
            assertEquals(String.format(app.getString(R.string.notification_danger_title), "Trojan " + name),
                    title(shadowOf(nm).getAllNotifications().get(0)));
        }

        // the background pushes stay within them
        nm.cancelAll();
        // The battery check that follows posts nothing once the caps are in place.
        new BatteryPushChecker().check();
        assertEquals(0, shown());
    }

    @Test
    public void newAppsAreScannedAndNotified() throws Exception {
        install("com.example.trojan", "Trojan", trojan("trojan"));
        settle();
        assertEquals(String.format(app.getString(R.string.notification_danger_title), "Trojan"),
                title(shadowOf(nm).getAllNotifications().get(0)));
        Intent detail = shadowOf(app).getNextStartedActivity();
        assertEquals(PermissionDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("com.example.trojan", detail.getStringExtra("PKG_KEY"));
        // The detail screen is started from the application rather than an activity, so it needs
        // FLAG_ACTIVITY_NEW_TASK.
        assertTrue((detail.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // a trojan that asks for no permission: the screen says that it is dangerous
        PermissionDetailActivity screen = Robolectric.buildActivity(PermissionDetailActivity.class, detail).setup().get();
        assertEquals(String.format(app.getString(R.string.notification_danger_title), "Trojan"),
                ((ListView) screen.findViewById(R.id.list_view)).getAdapter().getItem(0));

        // Removing the package and sending the removal broadcast leaves no notification, so the
        // danger notification for it is withdrawn.
        shadowOf(app.getPackageManager()).removePackage("com.example.trojan");
        packageBroadcast(Intent.ACTION_PACKAGE_REMOVED, "com.example.trojan");
        assertEquals(0, shown());

        // with "Suspicious apps" off a risky app gets no notification
        flip(NotificationSettingActivity.class, 0);
        // Snoop asks for READ_SMS while the switch is off and gets nothing; after switching back,
        // Spy with READ_SMS and READ_CONTACTS gets the risk notification.
        install("com.example.snoop", "Snoop", apk("snoop", "reads messages"), Manifest.permission.READ_SMS);
        settle();
        assertEquals(0, shown());
        flip(NotificationSettingActivity.class, 0);
        install("com.example.spy", "Spy", apk("spy", "reads messages"),
                Manifest.permission.READ_SMS, Manifest.permission.READ_CONTACTS);
        settle();
        assertEquals(String.format(app.getString(R.string.notification_risk_title), "Spy"),
                title(shadowOf(nm).getAllNotifications().get(0)));
    }
}
