/*
 * Robolectric tests that drive the main screen into each tool screen (junk cleaner, phone booster,
 * CPU cooler, battery, deep SD scan, share, settings and feedback) and check the result page each
 * one ends on. setUp nulls the static instance field of four manager classes and builds a fresh
 * MainActivity, so no held object crosses from one test to the next. The helpers fake the system
 * around the app: setProcesses and setMemory feed the shadow ActivityManager, setBattery sends a
 * sticky battery broadcast, and write puts files on the emulated external storage. A test taps a
 * button or a drawer item, passes the started intent to open, which checks its target class and
 * builds that activity, and then uses runTool or resultOf to press the tool button, advance the
 * looper and open the result page.
 */
package com.caldador.security.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Environment;
import android.provider.OpenableColumns;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.view.ViewGroup;
import android.widget.TextView;

import com.caldador.security.R;
import com.caldador.security.constant.Constant.ProcessKey;
import com.caldador.security.entity.AppEntity;
import com.caldador.security.entity.UIBean.NavigateItemType;
import com.caldador.security.mgr.BatteryMonitor;
import com.caldador.security.mgr.ResourceManager;
import com.caldador.security.mgr.ScanManager;
import com.caldador.security.prefs.PrefsManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ToolsTest {

    /**
     * Resolved once per test instance; the files the cleaner and the deep scan must find are
     * written below this root.
     */
    private final File sdcard = Environment.getExternalStorageDirectory();
    private Application app;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        // Sets the static field named instance to null in each of these four classes before the
        // activity is built, so objects held from an earlier test are dropped; getDeclaredField
        // throws NoSuchFieldException if a class lacks that field.
        for (Class<?> type : new Class<?>[]{PrefsManager.class, ScanManager.class, BatteryMonitor.class,
                ResourceManager.class}) {
            Field field = type.getDeclaredField("instance");
            field.setAccessible(true);
            field.set(null, null);
        }
        app = RuntimeEnvironment.getApplication();
        // setup() takes the activity through create, start and resume until it is visible, so its
        // views can be found and clicked at once.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        // The CPU cooler test sets this property to a temporary folder; clearing it keeps the
        // setting from reaching later tests in the same JVM.
        System.clearProperty("booster.thermal.dir");
    }

    private static File write(File file, String data) throws Exception {
        // Files.write does not create missing directories, so the parents are made first; the
        // result of mkdirs is not checked.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), data.getBytes());
        return file;
    }

    // running processes: our own, one in front and the background ones given
    private void setProcesses(String... background) {
        // The first two entries keep the importance the constructor gives them and only the added
        // packages are marked IMPORTANCE_CACHED; the booster test expects exactly those added
        // packages, in the given order, to be listed.
        List<RunningAppProcessInfo> list = new ArrayList<>();
        list.add(new RunningAppProcessInfo("own", 1, new String[]{app.getPackageName()}));
        list.add(new RunningAppProcessInfo("shown", 2, new String[]{"com.test.shown"}));
        for (String pkg : background) {
            list.add(new RunningAppProcessInfo(pkg, 3, new String[]{pkg}));
            list.get(list.size() - 1).importance = RunningAppProcessInfo.IMPORTANCE_CACHED;
        }
        am().setProcesses(list);
    }

    private ShadowActivityManager am() {
        return shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE));
    }

    private void setMemory(long availMb) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        // Shifting left by 20 turns megabytes into bytes: 4096 << 20 is 4,294,967,296, and a call
        // with 1024 gives 1,073,741,824 available.
        info.totalMem = 4096L << 20;
        info.availMem = availMb << 20;
        am().setMemoryInfo(info);
    }

    private void setBattery(int level) {
        // Sticky, so a receiver registered later still gets this intent; with EXTRA_SCALE 100 the
        // level reads directly as a percentage, 33 meaning 33%.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_SCALE, 100));
    }

    // idles while the screen is drawn, which moves the drawer
    private boolean drawerOpenAfterFrames() {
        // Ten rounds advance one second of looper time in total; the check uses END because that
        // is the side the drawer opens from.
        for (int i = 0; i < 10; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            main.getWindow().getDecorView().draw(new Canvas(Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888)));
        }
        return ((DrawerLayout) main.findViewById(R.id.drawer_layout)).isDrawerOpen(GravityCompat.END);
    }

    // opens the drawer, taps the item and returns the screen it opened
    private Intent tapMenu(NavigateItemType type) {
        // The child at type.ordinal() is tapped, so the order of the rows in navigation_list must
        // match the declaration order of NavigateItemType; the drawer must be open before the tap
        // and closed after it.
        main.findViewById(R.id.rl_menu).performClick();
        assertTrue(drawerOpenAfterFrames());
        ((ViewGroup) main.findViewById(R.id.navigation_list)).getChildAt(type.ordinal()).performClick();
        assertFalse(drawerOpenAfterFrames());
        // getNextStartedActivity removes the intent it returns from the shadow's queue, so each
        // call sees only what was started since the previous one.
        return shadowOf(main).getNextStartedActivity();
    }

    private Intent tap(int id) {
        main.findViewById(id).performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    private static void allowStorage() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        // Comparing class names fails at once when a tap opens the wrong screen; an intent without
        // a component throws a NullPointerException here.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    // taps the tool's button and returns the result page it ends in
    private static ResultSafetyActivity runTool(Activity tool) {
        tool.findViewById(R.id.tool_action).performClick();
        return resultOf(tool);
    }

    private static ResultSafetyActivity resultOf(Activity tool) {
        // Two seconds of main-looper time let delayed work posted by the tool run; the tool must
        // have finished itself and started the result page.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertTrue(tool.isFinishing());
        return open(ResultSafetyActivity.class, shadowOf(tool).getNextStartedActivity());
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void boosterCleansJunk() throws Exception {
        // 1024 + 512 + 512 = 2048 bytes of junk, which the screen shows as "2 KB" and the result
        // receives as CleanSpace 2048; keep.tmpx lies under files rather than cache and does not
        // end in .tmp, and it must survive the clean.
        File cache = write(new File(sdcard, "Android/data/com.test.a/cache/c.bin"), new String(new char[1024]));
        File temp = write(new File(sdcard, "Download/x.tmp"), new String(new char[512]));
        File log = write(new File(sdcard, "logs/y.log"), new String(new char[512]));
        File kept = write(new File(sdcard, "Android/data/com.test.a/files/keep.tmpx"), "keep");

        CleanActivity clean = open(CleanActivity.class, tap(R.id.rl_booster));
        // the button is labelled with the screen it opens
        assertTrue(text(main, R.id.tv_booster).equalsIgnoreCase(text(clean, R.id.tool_title)));
        assertEquals(clean.getString(R.string.tool_junk_found, "2 KB"), text(clean, R.id.tool_message));
        ResultSafetyActivity result = runTool(clean);
        assertEquals(2048L, result.getIntent().getLongExtra(ProcessKey.Booster.CleanSpace, 0));
        assertEquals("2 KB " + result.getString(R.string.safe_head_clean), text(result, R.id.tv_result_state));
        assertFalse(cache.exists() || temp.exists() || log.exists());
        assertTrue(kept.exists());

        // With the junk already removed, the same button goes straight to the result page, which
        // reports that nothing was found.
        result = open(ResultSafetyActivity.class, tap(R.id.rl_booster));
        assertEquals(result.getString(R.string.safe_state_no_junks), text(result, R.id.tv_result_state));
    }

    @Test
    public void phoneBoosterStopsAppsAndMeasuresMemory() throws Exception {
        // Two cached apps and 1024 MB of 4096 MB available before the boost.
        setProcesses("com.test.one", "com.test.two");
        setMemory(1024);
        PhoneBoostActivity boost = open(PhoneBoostActivity.class, tapMenu(NavigateItemType.PhoneBooster));
        assertEquals("com.test.one\ncom.test.two", text(boost, R.id.tool_list));

        boost.findViewById(R.id.tool_action).performClick();
        // The shadow keeps only the last package passed to killBackgroundProcesses, so
        // "com.test.two" shows that the last listed app was stopped.
        assertEquals("com.test.two", am().getBackgroundPackage());
        // Memory is raised after the click but before resultOf advances the clock: 1536 − 1024 =
        // 512 MB freed, and 62% fits the used share after the boost, (4096 − 1536) / 4096 = 62.5%,
        // with the fraction dropped.
        setMemory(1536);
        ResultSafetyActivity result = resultOf(boost);
        assertEquals(result.getString(R.string.safe_head_booster_title) + "62%", text(result, R.id.tv_result_state));
        assertEquals("512 MB " + result.getString(R.string.safe_head_booster_desc), text(result, R.id.tv_result_desc));

        // within five minutes the plain result, after them the booster again
        result = open(ResultSafetyActivity.class, tapMenu(NavigateItemType.PhoneBooster));
        assertEquals(result.getString(R.string.safe_state_phone_booster), text(result, R.id.tv_result_state));
        // A last-boost time 301 seconds back, one second past five minutes, makes the next tap
        // open the booster screen rather than the plain result.
        PrefsManager.getInstance().putLong("PHONE_BOOST_LAST_TIME", System.currentTimeMillis() - 301000);
        open(PhoneBoostActivity.class, tapMenu(NavigateItemType.PhoneBooster));
    }

    @Test
    public void cpuCoolerShowsTemperatureAndCools() throws Exception {
        // The file holds 52000 and the screen shows 52, so the value is divided by 1000; the
        // property names the folder that contains thermal_zone0.
        File temp = write(new File(app.getCacheDir(), "thermal/thermal_zone0/temp"), "52000\n");
        System.setProperty("booster.thermal.dir", temp.getParentFile().getParent());
        setProcesses("com.test.hot");
        CpuCoolActivity cool = open(CpuCoolActivity.class, tapMenu(NavigateItemType.CPUCOOL));
        assertEquals(cool.getString(R.string.tool_cpu_temp, 52), text(cool, R.id.tool_message));

        cool.findViewById(R.id.tool_action).performClick();
        // The temperature drops only after the click, so the result carries 52 − 47 = "5" as the
        // degrees lowered.
        write(temp, "47000\n");
        ResultSafetyActivity result = resultOf(cool);
        assertEquals("com.test.hot", am().getBackgroundPackage());
        assertEquals("5", result.getIntent().getStringExtra(ProcessKey.CpuClean.CPUDropedTempRature));
        assertEquals(result.getString(R.string.safe_head_cpu_desc), text(result, R.id.tv_result_desc));

        result = open(ResultSafetyActivity.class, tapMenu(NavigateItemType.CPUCOOL));
        assertEquals(result.getString(R.string.safe_head_cpu_temp), text(result, R.id.tv_result_state));
    }

    @Test
    public void batteryShowsLevelAndTimeWon() throws Exception {
        setBattery(33);
        setProcesses("a.a", "a.b", "a.c", "a.d", "a.e", "a.f", "a.g", "a.h", "a.i", "a.j", "a.k", "a.l", "a.m");
        BatteryScanActivity battery = open(BatteryScanActivity.class, tap(R.id.rl_battery));
        assertEquals(battery.getString(R.string.tool_battery_level, 33), text(battery, R.id.tool_message));
        // five minutes for each of the 13 apps; a third of a full charge's times
        ResultSafetyActivity result = runTool(battery);
        // The three times fit 33 per cent multiplied by 12, 6 and 7.2 minutes: 396, 198, and
        // 237.6, which gives the expected 238 when rounded.
        assertEquals("1h 5mins " + result.getString(R.string.safe_head_battery), text(result, R.id.tv_result_state));
        Intent extras = result.getIntent();
        assertEquals(396, extras.getIntExtra(ProcessKey.Battery.PhoneTimeOn, 0));
        assertEquals(198, extras.getIntExtra(ProcessKey.Battery.VidioTimeOn, 0));
        assertEquals(238, extras.getIntExtra(ProcessKey.Battery.WifiTimeOn, 0));

        // At full charge the scan type extra is 0; the default of −1 in the check shows that the
        // extra was actually set.
        setBattery(100);
        extras = runTool(open(BatteryScanActivity.class, tapMenu(NavigateItemType.Batter))).getIntent();
        assertEquals(0, extras.getIntExtra(ProcessKey.Battery.BatteryScanType, -1));
    }

    @Test
    public void deepScanAsksForStorageThenFindsEicar() throws Exception {
        File eicar = write(new File(sdcard, "Download/game.apk"), // the anti-virus test string
                "X5O!P%@AP[4\\PZX54(P^)7CC)7}$" + "EICAR-STANDARD-ANTIVIRUS-TEST-FILE!$H+H*");
        // A second file with ordinary content, which must not appear among the found trojans.
        write(new File(sdcard, "Download/plain.apk"), "plain");

        DeepScannerActivity scanner = open(DeepScannerActivity.class, tapMenu(NavigateItemType.SdScan));
        allowStorage();
        assertEquals(3, shadowOf(scanner).getLastRequestedPermission().requestCode);
        // Drops the intent already queued, so the wait loop below stops only on one started after
        // the grant.
        shadowOf(scanner).getNextStartedActivity();

        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE);
        // The permission callback is called by hand with request code 3 and result 0, which is
        // PERMISSION_GRANTED.
        scanner.onRequestPermissionsResult(3, new String[]{WRITE_EXTERNAL_STORAGE}, new int[]{0});
        // The scan runs off the main thread: at most 1000 rounds of 10 ms looper time and 5 ms
        // real sleep, ending as soon as an activity is started.
        for (int i = 0; i < 1000 && shadowOf(scanner).peekNextStartedActivity() == null; i++) {
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            Thread.sleep(5);
        }
        Intent intent = shadowOf(scanner).getNextStartedActivity();
        assertEquals(AppEntity.ProcessType.DEEP_SCAN, intent.getSerializableExtra(ProcessKey.ProcessType));
        // The key set printing as exactly "[path]" means the EICAR file is the only trojan and
        // plain.apk was not flagged.
        assertEquals("[" + eicar + "]", ScanManager.getInstance().getTrojanApps().keySet().toString());
        assertTrue(ScanManager.getInstance().getRiskApps().isEmpty());

        ScanResultActivity list = open(ScanResultActivity.class, intent);
        list.findViewById(R.id.btn_process).performClick();
        // Deleting the file is waited for in steps of 100 ms of looper time, up to 50 steps.
        for (int i = 0; i < 50 && eicar.exists(); i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        assertFalse(eicar.exists());
        // the SD scan's result page counts what the SD scan found
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        ResultSafetyActivity result = open(ResultSafetyActivity.class, shadowOf(list).getNextStartedActivity());
        assertEquals("1 " + result.getString(R.string.safe_state_problem_content), text(result, R.id.tv_result_desc));
    }

    @Test
    public void deepScanSendsToSettingsOnceNotAsked() {
        // With the reminder off, accepting the dialog starts an activity for result with code 2
        // instead of requesting the permission with code 3.
        PrefsManager.getInstance().setStoragePermissionNeedRemind(false);
        DeepScannerActivity scanner = open(DeepScannerActivity.class, tapMenu(NavigateItemType.SdScan));
        allowStorage();
        assertEquals(2, shadowOf(scanner).getNextStartedActivityForResult().requestCode);
    }

    @Test
    public void shareSettingsAndFeedbackFromDrawer() throws Exception {
        Intent chooser = tapMenu(NavigateItemType.Share);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(main.getString(R.string.share_title), send.getStringExtra(Intent.EXTRA_TEXT));
        // The read-grant flag lets the app chosen by the user open the stream Uri; the SIZE column
        // must equal the length of share_app.png, so the Uri serves that file.
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Cursor picture = app.getContentResolver().query((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM),
                null, null, null, null);
        assertTrue(picture.moveToFirst());
        long kept = new File(app.getFilesDir(), "share_app.png").length();
        assertTrue(kept > 0);
        assertEquals(kept, picture.getLong(picture.getColumnIndex(OpenableColumns.SIZE)));

        // open asserts the target class, so each drawer item must start its own screen.
        open(SettingsActivity.class, tapMenu(NavigateItemType.Setting));
        open(FeedbackActivity.class, tapMenu(NavigateItemType.FeedBack));
    }
}
