/*
 * Drives the main screen's security scan end to end under Robolectric. Apps are put into the
 * shadow package manager with chosen file bytes, flags and permissions; FakeBrowser serves browser
 * history; and the clipboard and external storage are seeded before the scan button is clicked.
 * resetSingletons clears the PrefsManager and ScanManager singletons before each test so that
 * stored levels and ignored apps don't carry over, and ignoredAppsAreLeftOut calls it mid-test to
 * force a reload from storage. waitForStart pumps the main looper while the scan thread works, and
 * FakeBrowser's latches can park that thread in the bookmarks query so that back can be pressed
 * mid-scan.
 */
package com.caldador.security.activity;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.text.Editable;
import android.text.TextWatcher;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.caldador.security.AvlConstants;
import com.caldador.security.R;
import com.caldador.security.constant.Constant;
import com.caldador.security.entity.AppEntity;
import com.caldador.security.entity.info.AppInfo;
import com.caldador.security.entity.info.VirusEntity.SecurityLevel;
import com.caldador.security.mgr.ScanManager;
import com.caldador.security.prefs.PrefsManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainScanTest {

    // The browser's provider; while release is set, a bookmarks query waits for it.
    public static class FakeBrowser extends ContentProvider {
        /**
         * Counted down when a bookmarks query arrives while release is set, telling the test
         * thread that the scan is parked inside the query.
         */
        static CountDownLatch entered;
        /**
         * Null lets every query run straight through. When set, a bookmarks query waits on it for
         * up to ten seconds. resetSingletons puts it back to null.
         */
        static CountDownLatch release;
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            // A null path gives an in-memory database, so each provider instance starts empty and
            // nothing persists on disk.
            db = SQLiteDatabase.create(null);
            // The table names must match the last path segment of the content URIs used, because
            // query, insert and delete all take that segment as the table name.
            db.execSQL("CREATE TABLE bookmarks (url TEXT, bookmark INTEGER)");
            db.execSQL("CREATE TABLE searches (search TEXT)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Reads release once into a local, so a test thread clearing the field between the
            // check and await cannot cause a null dereference.
            CountDownLatch wait = release;
            // Only a bookmarks query is held; searches and other paths run at once.
            if (wait != null && uri.getPath().endsWith("bookmarks")) {
                entered.countDown();
                try {
                    // The timeout bounds a test that never counts release down: after ten seconds
                    // the query proceeds anyway, and an interrupt also ends the wait without
                    // failing the query.
                    wait.await(10, TimeUnit.SECONDS);
                } catch (InterruptedException ignored) {
                }
            }
            // The sort argument becomes ORDER BY; grouping and having are passed as null.
            return db.query(uri.getLastPathSegment(), projection, selection, args, null, null, sort);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // The row id from insert is dropped and the given URI is returned unchanged.
            db.insert(uri.getLastPathSegment(), null, values);
            return uri;
        }

        @Override
        public String getType(Uri uri) { return null; }

        @Override
        public int delete(Uri uri, String selection, String[] args) { return db.delete(uri.getLastPathSegment(), selection, args); }

        /**
         * Updates change nothing and report zero rows.
         */
        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /**
     * The digest under which the scan reports the app whose file holds eicar();
     * signatureAndPermissionRules looks the trojan up by it in getTrojanApps, and the scan report
     * must list it.
     */
    private static final String EICAR_MD5 = "44d88612fea8a8f36de82e1278abb02f";
    /**
     * The intent started by the latest scanFromMainScreen call, checked by
     * scanShowsStagesReportsAndOpensResult.
     */
    private Intent started;

    // the standard anti-virus test string, built here only
    static byte[] eicar() {
        // The two literals are joined at run time; getBytes uses the platform charset, which for
        // these ASCII characters gives one byte each.
        return ("X5O!P%@AP[4\\PZX54(P^)7CC)7}$" + "EICAR-STANDARD-ANTIVIRUS-TEST-FILE!$H+H*").getBytes();
    }

    @Before
    public void setUp() throws Exception {
        // Each test starts from fresh singletons, so a previous test's scan results are not read
        // back.
        resetSingletons();
    }

    static void resetSingletons() throws Exception {
        // Both classes must keep their singleton in a static field named instance; a rename makes
        // getDeclaredField throw NoSuchFieldException, and every test then fails in setUp.
        for (Class<?> type : new Class<?>[]{PrefsManager.class, ScanManager.class}) {
            Field field = type.getDeclaredField("instance");
            field.setAccessible(true);
            // For a static field the target object is ignored, so null is passed; the next
            // getInstance call then builds a new instance.
            field.set(null, null);
        }
        // Clearing release makes any later bookmarks query run without waiting, even after a test
        // that left a latch set.
        FakeBrowser.release = null;
    }

    static void installApp(String pkg, byte[] apk, int flags, String... permissions) throws Exception {
        // Each app gets its own temporary file, deleted when the JVM exits, and the scanner reads
        // its bytes through sourceDir.
        File file = File.createTempFile(pkg, ".apk");
        file.deleteOnExit();
        writeFile(file, apk);
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.sourceDir = file.getPath();
        // Flags let a test mark an app as a system app; see com.test.system in
        // signatureAndPermissionRules.
        info.applicationInfo.flags = flags;
        // With no permissions given, the varargs array is empty rather than null.
        info.requestedPermissions = permissions;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    static void writeFile(File file, byte[] data) throws Exception {
        // Missing parent folders are created first; mkdirs returning false for folders that
        // already exist is ignored, and Files.write then creates or replaces the file.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), data);
    }

    // idles the main looper while the scan thread works, until the activity starts another
    public static Intent waitForStart(MainActivity main) throws Exception {
        // Stops at the first started activity or after 1000 rounds. Each round advances the looper
        // clock by 50 ms and sleeps 5 ms of real time so that the scan thread can post its
        // results. Giving up takes 50 s of looper time and at least 5 s of wall time, after which
        // null is returned.
        for (int i = 0; i < 1000 && shadowOf(main).peekNextStartedActivity() == null; i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(5);
        }
        // getNextStartedActivity also consumes the intent, so a later call sees the next start
        // rather than this one.
        return shadowOf(main).getNextStartedActivity();
    }

    private MainActivity scanFromMainScreen() throws Exception {
        // A fresh main screen on each call; its scan sees whatever apps, files and clipboard the
        // test set up beforehand.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rl_scan).performClick();
        started = waitForStart(main);
        return main;
    }

    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    // the colour at the middle of a view as it is drawn (needs native graphics)
    static int centre(View view) {
        // The view must already be laid out, since createBitmap throws on a zero width or height.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // Integer halving picks the sampled pixel; for example, a 41x41 view is sampled at
        // (20,20).
        return bitmap.getPixel(view.getWidth() / 2, view.getHeight() / 2);
    }

    // the contrast ratio of two opaque colours, from 1 (the same) to 21
    static double contrast(int one, int other) {
        // Holds the relative luminance of each colour; alpha is ignored, which is why both colours
        // must be opaque.
        double[] l = new double[2];
        for (int k = 0; k < 2; k++) {
            int color = k == 0 ? one : other;
            int[] channels = {Color.red(color), Color.green(color), Color.blue(color)};
            double[] weights = {0.2126, 0.7152, 0.0722};
            for (int i = 0; i < 3; i++) {
                double c = channels[i] / 255.0;
                // Each channel is linearised, with small values divided by 12.92 and larger ones
                // put through the 2.4 power curve, and then weighted with green highest; pure
                // white comes to 1 and black to 0.
                l[k] += weights[i] * (c <= 0.03928 ? c / 12.92 : Math.pow((c + 0.055) / 1.055, 2.4));
            }
        }
        // The lighter luminance goes on top so the ratio is at least 1; white on black gives (1 +
        // 0.05) / (0 + 0.05) = 21.
        return (Math.max(l[0], l[1]) + 0.05) / (Math.min(l[0], l[1]) + 0.05);
    }

    private static String lastReport(String prefix) {
        // Keeps the last matching message, so when several scans have logged, the newest report
        // wins; null when none matched.
        String found = null;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Analyse")) {
            // Only messages under the Analyse tag count, and the prefix includes its trailing
            // space, so "mainState" alone would not match "mainStateX".
            found = item.msg.startsWith(prefix) ? item.msg : found;
        }
        return found;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void mainScreenShowsStoredLevel() {
        // With fresh singletons there is no stored scan, so the never-scanned message is expected.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(main.getString(R.string.message_never), text(main, R.id.tv_message));

        // The stored values are read when a main screen is created, which is why each change is
        // followed by building a new activity.
        PrefsManager.getInstance().setFirstScan(false);
        PrefsManager.getInstance().putLong("LAST_SCAN_TIME", System.currentTimeMillis());
        ScanManager.getInstance().setSecurityLevel(SecurityLevel.DANGER);
        ScanManager.getInstance().setProblemNum(2);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(main.getString(R.string.message_title_danger), text(main, R.id.tv_title));
        assertEquals("2 " + main.getString(R.string.message_problems), text(main, R.id.tv_message));
        assertTrue(lastReport("mainState ").startsWith("mainState 2"));
        // the danger sign stands out from the danger colour
        assertTrue(contrast(centre(main.findViewById(R.id.img_level)), main.getResources().getColor(R.color.red_main)) >= 3);

        ScanManager.getInstance().setSecurityLevel(SecurityLevel.SAFETY);
        // A last scan 25 hours back is more than a day old, which turns a stored safe level into
        // the risky title and the day message.
        PrefsManager.getInstance().putLong("LAST_SCAN_TIME",
                System.currentTimeMillis() - 25 * 60 * 60 * 1000L);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(main.getString(R.string.message_title_risky), text(main, R.id.tv_title));
        assertEquals(main.getString(R.string.message_day), text(main, R.id.tv_message));
    }

    @Test
    public void scanShowsStagesReportsAndOpensResult() throws Exception {
        // One app is flagged by its file contents, the other by its SMS and contacts permissions.
        installApp("com.test.trojan", eicar(), 0);
        installApp("com.test.spy", new byte[]{1}, 0, "android.permission.READ_SMS",
                "android.permission.READ_CONTACTS");
        // Registered under the authority browser so the scan's history and search queries reach
        // this provider.
        FakeBrowser browser = Robolectric.buildContentProvider(FakeBrowser.class).create("browser").get();
        for (String url : new String[]{"a.test", "b.test", "saved.test"}) {
            ContentValues row = new ContentValues();
            row.put("url", url);
            // Only saved.test is a bookmark; the other two rows are history, and the report
            // expects browserSize 2 for them.
            row.put("bookmark", url.startsWith("saved") ? 1 : 0);
            browser.insert(Uri.parse("content://browser/bookmarks"), row);
        }
        ((ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE))
                .setPrimaryClip(ClipData.newPlainText("note", "secret"));
        // 2048 bytes under the spy's external cache, expected back as garbageSize 2048 and shown
        // on screen as 2 with the unit KB.
        writeFile(new File(Environment.getExternalStorageDirectory(),
                "Android/data/com.test.spy/cache/c.bin"), new byte[2048]);

        MainActivity main = scanFromMainScreen();
        // one trojan plus real-time protection off
        assertEquals("2", text(main, R.id.tv_virus));
        // Three private items: two history rows, no searches and one clipboard entry, matching the
        // sizes in the report below.
        assertEquals("3", text(main, R.id.tv_private));
        assertEquals("2", text(main, R.id.tv_garbage));
        assertEquals("KB", text(main, R.id.tv_unit));
        String report = lastReport("scanResult ");
        // The report is matched as text, so these checks depend on the exact key order and the
        // absence of spaces.
        assertTrue(report, report.contains("\"virusSize\":1,\"riskSize\":1,\"riskNameList\":[\"com.test.spy\"]"));
        assertTrue(report, report.contains("\"virusMD5List\":[\"" + EICAR_MD5 + "\"]"));
        assertTrue(report, report.contains("\"browserSize\":2,\"searchSize\":0,\"shearPlateSize\":1,\"garbageSize\":2048"));
        assertEquals(SecurityLevel.DANGER, ScanManager.getInstance().getSecurityLevel());
        assertEquals(ScanResultActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(AppEntity.ProcessType.SECURITY_SCAN,
                started.getSerializableExtra(Constant.ProcessKey.ProcessType));
    }

    // starts a scan, waits until it is held in the browser query and presses back
    private static Dialog backDuringScan(MainActivity main) throws Exception {
        // New latches on each call, so a second back within the same test waits on its own query.
        FakeBrowser.entered = new CountDownLatch(1);
        FakeBrowser.release = new CountDownLatch(1);
        main.findViewById(R.id.rl_scan).performClick();
        // Polls entered every 5 ms while still running the main looper, so any main-thread steps
        // the scan needs before the bookmarks query can run.
        while (!FakeBrowser.entered.await(5, TimeUnit.MILLISECONDS)) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }
        // Back is pressed while the scan thread is still blocked, so the dialog appears with the
        // scan in progress.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // The caller must count release down afterwards, or the scan thread stays blocked for up
        // to ten seconds.
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void backStopsOrContinuesScan() throws Exception {
        // Only the provider registration is needed here; release stays null until backDuringScan
        // sets it.
        Robolectric.buildContentProvider(FakeBrowser.class).create("browser");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        Dialog dialog = backDuringScan(main);
        assertTrue(dialog.isShowing());
        // The negative button is expected to stop the scan: after release no result page opens,
        // and the scan button replaces the progress view.
        dialog.findViewById(R.id.dialog_negative).performClick();
        FakeBrowser.release.countDown();
        // About two seconds of looper time in 20 steps, enough for a scan that was not stopped to
        // finish and start its result page.
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(5);
        }
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals(View.VISIBLE, main.findViewById(R.id.rl_scan).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.rl_progress).getVisibility());

        // The positive button lets the scan go on, so the result page still opens once the query
        // is released.
        backDuringScan(main).findViewById(R.id.dialog_positive).performClick();
        FakeBrowser.release.countDown();
        assertEquals(ScanResultActivity.class.getName(),
                waitForStart(main).getComponent().getClassName());
    }

    @Test
    public void otherKeysPassOnAndPulseStopsWhenClosed() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        // false means the volume key is left to the default handling.
        assertFalse(main.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        // 2.5 s lets the pulse animation run and reschedule itself before the activity is torn
        // down.
        ShadowLooper.idleMainLooper(2500, TimeUnit.MILLISECONDS);
        controller.pause().stop().destroy();
        // Destroying the activity must remove the pending scanAnimation callback from its handler.
        assertFalse(main.handler.hasCallbacks(main.scanAnimation));
    }

    @Test
    public void rescanFromResultPageStartsScan() throws Exception {
        ActivityController<MainActivity> controller =
                Robolectric.buildActivity(MainActivity.class).setup();
        Intent intent = new Intent().putExtra(Constant.ProcessKey.ProcessType,
                AppEntity.ProcessType.SECURITY_SCAN);
        ResultSafetyActivity resultPage =
                Robolectric.buildActivity(ResultSafetyActivity.class, intent).setup().get();
        // the control says what it does
        View rescan = resultPage.findViewById(R.id.rl_white_list);
        // The rescan row's label is its second child.
        assertEquals(resultPage.getString(R.string.layout_rescan), ((TextView) ((ViewGroup) rescan).getChildAt(1)).getText());
        rescan.performClick();
        // The result page's start intent is delivered to the existing main screen as a new intent,
        // which must start a scan that ends on the scan result page.
        controller.newIntent(shadowOf(resultPage).getNextStartedActivity());

        assertEquals(ScanResultActivity.class.getName(),
                waitForStart(controller.get()).getComponent().getClassName());
    }

    @Test
    public void signatureAndPermissionRules() throws Exception {
        // Also asking for CAMERA does not put the trojan among the risk apps; it appears only as a
        // trojan.
        installApp("com.test.trojan", eicar(), 0, "android.permission.CAMERA");
        // Same bytes as the trojan but with FLAG_SYSTEM: the single entry in trojans must still be
        // com.test.trojan.
        installApp("com.test.system", eicar(), ApplicationInfo.FLAG_SYSTEM);
        // INTERNET alone does not make an app risky.
        installApp("com.test.plain", "plain".getBytes(), 0, "android.permission.INTERNET");
        installApp("com.test.one", new byte[]{1}, 0, "android.permission.CAMERA",
                "android.permission.INTERNET");
        installApp("com.test.two", new byte[]{2}, 0, "android.permission.READ_SMS",
                "android.permission.SEND_SMS", "android.permission.READ_CONTACTS");
        installApp("com.test.three", new byte[]{3}, 0, "android.permission.READ_CALL_LOG",
                "android.permission.ACCESS_FINE_LOCATION", "android.permission.RECORD_AUDIO");
        scanFromMainScreen();
        Map<String, AppInfo> trojans = ScanManager.getInstance().getTrojanApps();
        Map<String, AppInfo> risks = ScanManager.getInstance().getRiskApps();
        assertEquals(1, trojans.size());
        assertEquals("com.test.trojan", trojans.get(EICAR_MD5).getPackageName());
        // Per the assertions below, CAMERA with INTERNET, or SMS and contacts permissions, are
        // suspicious, while call log, fine location and audio together are dangerous.
        assertEquals(new HashSet<>(Arrays.asList("com.test.one", "com.test.two", "com.test.three")),
                risks.keySet());
        assertEquals(AvlConstants.SecurityLevel.SUSPICIOUS, risks.get("com.test.one").getSecurityLevel());
        assertEquals(AvlConstants.SecurityLevel.SUSPICIOUS, risks.get("com.test.two").getSecurityLevel());
        assertEquals(AvlConstants.SecurityLevel.DANGEROUS, risks.get("com.test.three").getSecurityLevel());

    }

    @Test
    public void ignoredAppsAreLeftOut() throws Exception {
        installApp("com.test.spy", new byte[]{1}, 0, "android.permission.CAMERA");
        scanFromMainScreen();
        AppInfo spy = ScanManager.getInstance().getRiskApps().get("com.test.spy");
        // Marking the spy as handled and saving persists the ignore list, and resetSingletons then
        // forces ScanManager to load it back before the second scan.
        ScanManager.getInstance().addHandledApps(Arrays.asList(spy));
        ScanManager.getInstance().saveHandledApps();
        resetSingletons();
        scanFromMainScreen();
        assertEquals(0, ScanManager.getInstance().getRiskApps().size());
    }

    @Test
    public void levelFollowsFindingsInOrder() throws Exception {
        ScanManager scans = ScanManager.getInstance();
        // Protection on removes the finding that otherwise counts as a virus, as in
        // scanShowsStagesReportsAndOpensResult.
        PrefsManager.getInstance().setRealTimeProtection(true);
        File sdcard = Environment.getExternalStorageDirectory();
        // A photo under Pictures is not junk, so the first scan ends at SAFETY.
        writeFile(new File(sdcard, "Pictures/photo.jpg"), new byte[100]);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final List<String> titles = new ArrayList<>();
        ((TextView) main.findViewById(R.id.tv_title)).addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            // Every title set during the scan is recorded in order.
            public void onTextChanged(CharSequence s, int start, int before, int count) { titles.add(s.toString()); }
            public void afterTextChanged(Editable s) {}
        });
        main.findViewById(R.id.rl_scan).performClick();
        waitForStart(main);
        assertEquals(SecurityLevel.SAFETY, scans.getSecurityLevel());
        // the privacy stage sets the first title and the junk stage the second: without junk, secure
        assertEquals(main.getString(R.string.message_title_secure), titles.get(1));

        // A 10-byte .tmp and a 5-byte .log give garbage 15 and raise the level to OPTIMIZABLE.
        writeFile(new File(sdcard, "Download/x.tmp"), new byte[10]);
        writeFile(new File(sdcard, "logs/y.log"), new byte[5]);
        scanFromMainScreen();
        assertEquals(SecurityLevel.OPTIMIZABLE, scans.getSecurityLevel());
        assertEquals(15, scans.getGarbageSize());

        ((ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE))
                .setPrimaryClip(ClipData.newPlainText("note", "secret"));
        scanFromMainScreen();
        // Clipboard text on top of the junk raises the level to RISK.
        assertEquals(SecurityLevel.RISK, scans.getSecurityLevel());

        PrefsManager.getInstance().setRealTimeProtection(false);
        scanFromMainScreen();
        // Turning protection off with the other findings still present gives DANGER.
        assertEquals(SecurityLevel.DANGER, scans.getSecurityLevel());
    }
}
