/*
 * Robolectric tests for push notifications, the start-up alarms and background service, the daily
 * exit toast and the new-app toast, checked through shadow notifications, toasts and started
 * activities. reset runs before and after each test, so each test gets new singletons bound to the
 * current application, with global push caps loosened. The helpers fake battery broadcasts, memory
 * figures, installed packages with their APKs and alarm firing. drainTasks waits for the single
 * background executor and then idles the main looper, so posted work is seen before asserting.
 * Every helper reads app, so reset must run first.
 */
package com.caldador.security.push;

import android.app.*;
import android.content.*;
import android.content.pm.*;
import android.net.Uri;
import android.os.BatteryManager;
import android.view.KeyEvent;

import com.caldador.security.*;
import com.caldador.security.activity.*;
import com.caldador.security.mgr.*;
import com.caldador.security.net.loader.AppConfigLoader;
import com.caldador.security.prefs.PrefsManager;
import com.caldador.security.push.checker.*;
import com.caldador.security.service.AvlBackgroudkService;
import com.common.lib.task.TaskExecutor;
import com.common.lib.util.PrefUtils;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.io.*;
import java.lang.reflect.*;
import java.util.*;
import java.util.concurrent.*;
import java.util.zip.*;

import mobi.norlevio.browserlibrary.config.ConfigManager;
import mobi.norlevio.browserlibrary.config.jsonbean.PushConfigBean;
import mobi.norlevio.browserlibrary.push.manager.*;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    static Application app;
    static NotificationManager nm;

    // Singletons keep the context of the test that made them
    @Before
    @After
    public void reset() throws Exception {
        // Only static fields typed as their own class are cleared, so the next getInstance builds
        // a new instance; static fields of any other type keep their values between tests.
        for (Class<?> c : new Class<?>[]{PrefsManager.class, ScanManager.class, BatteryMonitor.class, AvlScanMgr.class,
                PushManager.class, PushNotifyManager.class, ConfigManager.class, AppConfigLoader.class}) {
            for (Field f : c.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers()) && f.getType() == c) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
        // app must be set before push() is called, because ConfigManager.getInstance(app) creates
        // its instance with this context.
        app = RuntimeEnvironment.getApplication();
        nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        PushConfigBean.GlobRule glob = push().globRule;
        // With no gap between pushes and caps of 100, only the rule under test limits pushes;
        // globalCaps tightens these values again within its own test.
        glob.multiInterval = 0;
        glob.oneDayMaxNum = glob.threeDayMaxNum = glob.senvenDayMaxNum = 100;
    }

    static PushConfigBean push() {
        // The bean is held by the current ConfigManager instance, so changes made through it last
        // until reset clears that instance.
        return ConfigManager.getInstance(app).getPushConfigBean();
    }

    // An open rule: five pushes a day, no check interval
    static PushConfigBean.PushRuleItem rule(String name) {
        PushConfigBean bean = push();
        // The rule map may be null when the config has none; a rule with the same name replaces
        // the earlier one.
        if (bean.mRules == null) {
            bean.mRules = new HashMap<>();
        }
        PushConfigBean.PushRuleItem item = new PushConfigBean.PushRuleItem();
        item.setName(name);
        item.setDailyTimes(5);
        bean.mRules.put(name, item);
        return item;
    }

    static int shown() {
        // Counts the notifications still posted; nm.cancelAll() brings this back to zero.
        return shadowOf(nm).size();
    }

    static void battery(int percent) {
        // Sticky, so anything that reads the battery state later still gets this level; with scale
        // 100, percent 15 gives level 15 of 100.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, percent).putExtra(BatteryManager.EXTRA_SCALE, 100));
    }

    // The device's own figures, in GiB
    static void memory(long total, long available) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        // Shifting by 30 turns GiB into bytes: 4 << 30 is 4294967296.
        info.totalMem = total << 30;
        info.availMem = available << 30;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(info);
    }

    static String title(Notification n) {
        return n.extras.getCharSequence(Notification.EXTRA_TITLE).toString();
    }

    // Taps the notification, returns the screen it opens
    static String tap(Notification n) throws Exception {
        // Sending the PendingIntent and then idling the main looper records the started activity;
        // getNextStartedActivity removes it from the queue, so each tap reads its own screen.
        n.contentIntent.send();
        ShadowLooper.idleMainLooper();
        return shadowOf(app).getNextStartedActivity().getComponent().getClassName();
    }

    static void drainTasks() throws InterruptedException {
        // The executor runs one task at a time in order, so this latch opens only after every
        // earlier queued task has finished; the assert fails after 10 seconds.
        final CountDownLatch latch = new CountDownLatch(1);
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                latch.countDown();
            }
        });
        assertTrue(latch.await(10, TimeUnit.SECONDS));
        // Runs whatever those tasks posted back to the main thread.
        ShadowLooper.idleMainLooper();
    }

    // Fires the first alarm set at start and runs the service that it starts
    static AvlBackgroudkService alarm() throws Exception {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // Takes the first scheduled alarm, and the assert below requires it to start
        // AvlBackgroudkService, so this depends on the order in which alarms are scheduled.
        alarms.fireAlarm(alarms.getScheduledAlarms().get(0));
        ShadowLooper.idleMainLooper();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(AvlBackgroudkService.class.getName(), started.getComponent().getClassName());
        // Start id 1 with flags 0; drainTasks then waits for the work the service queued.
        AvlBackgroudkService service = Robolectric.buildService(AvlBackgroudkService.class, started)
                .create().startCommand(0, 1).get();
        drainTasks();
        return service;
    }

    // An APK with one entry holding that content, uncompressed
    static String apk(String name, String content) throws Exception {
        File file = new File(app.getCacheDir(), name + ".apk");
        ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file));
        // With no compression, the content bytes are stored unchanged inside the APK file.
        zip.setLevel(Deflater.NO_COMPRESSION);
        zip.putNextEntry(new ZipEntry("classes.dex"));
        zip.write(content.getBytes("US-ASCII"));
        zip.close();
        return file.getPath();
    }

    // Robolectric drops the manifest's data scheme, so sendBroadcast would not reach the receivers
    static void packageBroadcast(String action, String pkg) {
        // The package name goes in a "package:" URI; each matching receiver is called directly, on
        // this thread, before this method returns.
        Intent intent = new Intent(action, Uri.parse("package:" + pkg));
        for (BroadcastReceiver receiver : shadowOf(app).getReceiversForIntent(intent)) {
            receiver.onReceive(app, intent);
        }
    }

    static void install(String pkg, String label, String apkPath, String... permissions) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        // Both source paths point at the fake APK, so a reader of either path gets the same file.
        info.applicationInfo.sourceDir = info.applicationInfo.publicSourceDir = apkPath;
        info.requestedPermissions = permissions;
        shadowOf(app.getPackageManager()).installPackage(info);
        packageBroadcast(Intent.ACTION_PACKAGE_ADDED, pkg);
    }

    @Test
    public void alarmsAreSetAtStartAndOneRunsTheService() throws Exception {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        List<String> actions = new ArrayList<>();
        // containsAll ignores the order of the alarms and any extra ones.
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            actions.add(shadowOf(alarm.operation).getSavedIntent().getAction());
        }
        assertTrue(actions.containsAll(Arrays.asList(AvlConstants.Actions.PRIMARY_ACTION,
                AvlConstants.Actions.SECONDARY_ACTION, AvlConstants.Actions.TERTIARY_ACTION)));

        rule("PUSH_LOW_POWER");
        battery(15);
        AvlBackgroudkService service = alarm();
        // Battery at 15 with the PUSH_LOW_POWER rule open must post notification 105 and let the
        // service stop itself.
        assertNotNull(shadowOf(nm).getNotification(105));
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void lowBatteryAndHighMemoryPostNotificationsThatOpenTheirScreens() throws Exception {
        rule("PUSH_LOW_POWER");
        rule("PUSH_MEMORY_CLEAN");
        battery(15);
        new BatteryPushChecker().check();
        Notification n = shadowOf(nm).getNotification(105);
        assertEquals("15% battery left", title(n));
        assertEquals(BatteryScanActivity.class.getName(), tap(n));

        // 4 GiB total with 1 GiB free is 3 of 4 used, which the text shows as "75% ".
        memory(4, 1);
        new MemoryPushChecker().check();
        n = shadowOf(nm).getNotification(106);
        assertTrue(n.extras.getCharSequence(Notification.EXTRA_TEXT).toString().startsWith("75% "));
        assertEquals(PhoneBoostActivity.class.getName(), tap(n));

        // a quarter used is no reason to boost
        nm.cancelAll();
        // 1 of 4 GiB used is 25%.
        memory(4, 3);
        new MemoryPushChecker().check();
        assertEquals(0, shown());
    }

    @Test
    public void checkerRules() {
        PushConfigBean.PushRuleItem rule = rule("PUSH_LOW_POWER");
        battery(20);
        // Two checks, one with the battery notification setting off and one with the rule closed;
        // neither may post.
        PrefsManager.getInstance().setNotificationBattery(false);
        new BatteryPushChecker().check();
        PrefsManager.getInstance().setNotificationBattery(true);
        rule.setOpen(false);
        new BatteryPushChecker().check();
        assertEquals(0, shown());

        // The first check starts the interval clock
        rule.setOpen(true);
        // The interval is in seconds: 3601 seconds written back into "check_PUSH_LOW_POWER" puts
        // the last check just over 3600 seconds ago.
        rule.setCheckInteval(3600);
        rule.setDailyTimes(1);
        new BatteryPushChecker().check();
        assertEquals(0, shown());
        long hourAgo = System.currentTimeMillis() - 3601 * 1000L;
        PrefUtils.putLong(app, "check_PUSH_LOW_POWER", hourAgo);
        new BatteryPushChecker().check();
        assertEquals(1, shown());
        nm.cancelAll();
        new BatteryPushChecker().check();
        assertEquals(0, shown());

        // An hour on, the day's one push is used up
        PrefUtils.putLong(app, "check_PUSH_LOW_POWER", hourAgo);
        new BatteryPushChecker().check();
        assertEquals(0, shown());
    }

    @Test
    public void globalCaps() {
        rule("PUSH_LOW_POWER");
        rule("PUSH_MEMORY_CLEAN");
        PushConfigBean.GlobRule glob = push().globRule;
        // With 120 as the gap between pushes, the memory push right after the battery push is held
        // back.
        glob.multiInterval = 120;
        battery(15);
        memory(4, 1);
        new BatteryPushChecker().check();
        new MemoryPushChecker().check();
        assertEquals(1, shown());

        glob.multiInterval = 0;
        // One push is already shown today, so a cap of 1 blocks the next one and a cap of 2 lets
        // it through.
        glob.oneDayMaxNum = 1;
        new MemoryPushChecker().check();
        assertEquals(1, shown());
        glob.oneDayMaxNum = 2;
        new MemoryPushChecker().check();
        assertEquals(2, shown());
    }

    @Test
    public void homeKeyShowsDailyExitToastOnceADay() {
        Robolectric.buildActivity(MainActivity.class).setup();
        // The broadcast carries "homekey" as its reason; the second one, sent the same day, must
        // not show another toast.
        Intent home = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey");
        app.sendBroadcast(home);
        ShadowLooper.idleMainLooper();
        assertEquals("Scan your phone now and then to keep it safe.", ShadowToast.getTextOfLatestToast());
        app.sendBroadcast(home);
        ShadowLooper.idleMainLooper();
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void doubleBackOnMainScreenShowsDailyExitToast() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first back press shows nothing; the second shows the toast and finishes the
        // activity.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertNull(ShadowToast.getLatestToast());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals(app.getString(R.string.browserlib_toast_daily_exit), ShadowToast.getTextOfLatestToast());
        assertTrue(main.isFinishing());
    }

    @Test
    public void newCleanAppShowsToastWithItsName() throws Exception {
        // gone before its check: nothing to name
        packageBroadcast(Intent.ACTION_PACKAGE_ADDED, "com.example.gone");
        ShadowLooper.idleMainLooper();
        assertNull(ShadowToast.getLatestToast());

        install("com.example.notes", "Notes", apk("notes", "plain notes app"));
        // Polls up to 100 times, draining the executor and sleeping 20 ms between polls, because
        // the check of the new app may post its toast after more than one round of background
        // work.
        for (int i = 0; i < 100 && ShadowToast.getLatestToast() == null; i++) {
            drainTasks();
            Thread.sleep(20);
        }
        assertEquals("Notes was checked and is safe", ShadowToast.getTextOfLatestToast());
        // A clean app gets only a toast, never a notification.
        assertEquals(0, shown());
    }
}
