/*
 * Robolectric tests that drive the scan-result page from a planted set of findings through to the
 * result screens. makeFindings installs two apps, adds browser rows to a fake content provider,
 * sets a clipboard clip and writes a 2048-byte junk file; scan() then runs a scan from
 * MainActivity and opens the ScanResultActivity it starts. Screens never launch each other here:
 * next() takes the intent a screen started, open() builds the target from it, and receiveResult
 * hands a code back so the calling page updates. The main looper is idled by hand, so row updates,
 * dialogs and usage polling only advance when a helper idles or runs tasks.
 */
package com.caldador.security.activity;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.caldador.security.R;
import com.caldador.security.mgr.ScanManager;
import com.caldador.security.prefs.PrefsManager;
import com.caldador.security.push.RiskPushItem;
import com.caldador.security.ui.ScoreDialog;
import com.common.lib.util.PrefUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static com.caldador.security.activity.MainScanTest.eicar;
import static com.caldador.security.activity.MainScanTest.installApp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScanHandlingTest {

    private MainScanTest.FakeBrowser browser;
    /**
     * Kept so a later step can deliver a new intent to the same MainActivity that ran the scan,
     * rather than building a fresh one.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        MainScanTest.resetSingletons();
        browser = Robolectric.buildContentProvider(MainScanTest.FakeBrowser.class).create("browser").get();
    }

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    private int rows(String table) {
        // Counts every row of the table: no projection, selection or sort order is passed.
        return browser.query(Uri.parse("content://browser/" + table), null, null, null, null).getCount();
    }

    private static ClipboardManager clipboard() {
        return (ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE);
    }

    private File makeFindings() throws Exception {
        // The app built from MainScanTest.eicar() bytes is the one the tests expect on the trojan
        // row; the CAMERA app feeds the privacy row.
        installApp("com.test.trojan", eicar(), 0);
        installApp("com.test.spy", new byte[]{1}, 0, "android.permission.CAMERA");
        ContentValues row = new ContentValues();
        for (String url : new String[]{"a.test", "saved.test"}) {
            row.put("url", url);
            // One ContentValues is reused for both inserts, so the bookmark flag is put each time:
            // "a.test" has 6 characters and gets 0, "saved.test" has 10 and gets 1.
            row.put("bookmark", url.length() > 6 ? 1 : 0);
            browser.insert(Uri.parse("content://browser/bookmarks"), row);
        }
        // Cleared so the url and bookmark keys do not ride along into the searches insert.
        row.clear();
        row.put("search", "query");
        browser.insert(Uri.parse("content://browser/searches"), row);
        clipboard().setPrimaryClip(ClipData.newPlainText("note", "secret"));
        File junk = new File(Environment.getExternalStorageDirectory(), "Download/x.tmp");
        // 2048 zero bytes, which the junk row and its dialog show as "2 KB".
        MainScanTest.writeFile(junk, new byte[2048]);
        return junk;
    }

    private ScanResultActivity scan() throws Exception {
        // setup() takes MainActivity through create, start and resume before the scan button is
        // clicked.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        main.findViewById(R.id.rl_scan).performClick();
        // the app keeps one list of started activities, the last first
        Intent next;
        // Idles the looper 50 ms and lets 5 ms of real time pass per round, popping started
        // intents until one targets ScanResultActivity; intents for other screens are dropped on
        // the way.
        do {
            idle(50);
            Thread.sleep(5);
            next = shadowOf(main).getNextStartedActivity();
        } while (next == null || !next.getComponent().getClassName().endsWith("ScanResultActivity"));
        return open(ScanResultActivity.class, next);
    }

    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // Checks the target class first, so a wrong navigation fails with both class names instead
        // of a cast error later.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static void idle(long ms) {
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    private static View row(Activity page, int title) {
        // Waits a second on the looper so rows added or removed by earlier steps are settled;
        // returns null when no row carries that title, which tests use to assert a row is gone.
        idle(1000);
        return find(page, R.id.result_desc, R.id.tv_scan_result_title, page.getString(title));
    }

    private static View find(Activity activity, int listId, int textId, String text) {
        // Only direct children of the list are searched and the text must match exactly; the whole
        // row is returned so its buttons can be reached.
        ViewGroup list = (ViewGroup) activity.findViewById(listId);
        for (int i = 0; i < list.getChildCount(); i++) {
            View view = list.getChildAt(i).findViewById(textId);
            if (view != null && text.equals(text(view))) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    // rows ignore a tap within a second (of real time) of the last one
    private static void tap(View row) throws InterruptedException {
        Thread.sleep(1000);
        row.performClick();
    }

    private static Intent next(Activity from) {
        // The screens open these pages for a result, so the for-result queue is popped first; the
        // plain started intent is what gets returned and later passed back to receiveResult.
        shadowOf(from).getNextStartedActivityForResult();
        return shadowOf(from).getNextStartedActivity();
    }

    private static void uninstall(Activity activity, String pkg, boolean remove) {
        // remove=true stands for the user confirming, by deleting the package from the shadow
        // PackageManager; false leaves it installed, yet RESULT_OK is sent either way, so the
        // result code alone does not say whether the app went.
        Intent request = next(activity);
        assertEquals("package:" + pkg, request.getDataString());
        if (remove) {
            shadowOf(app().getPackageManager()).removePackage(pkg);
        }
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, null);
    }

    private static Activity handleIn(Activity from, Class<? extends Activity> screen, int button, int code) {
        // The opened screen must set the given code itself, then the same code is forwarded to the
        // caller with its own request intent, as onActivityResult would receive it.
        Intent request = next(from);
        Activity opened = open(screen, request);
        opened.findViewById(button).performClick();
        assertEquals(code, shadowOf(opened).getResultCode());
        shadowOf(from).receiveResult(request, code, null);
        return opened;
    }

    private static void cleanInDialog(View row, String message) throws InterruptedException {
        // The dialog text must equal the message exactly; clicking the positive button confirms
        // the clean.
        tap(row);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(message, text(dialog.findViewById(R.id.dialog_message)));
        dialog.findViewById(R.id.dialog_positive).performClick();
    }

    private static Object listItem(Activity activity, int position) {
        // Adapter items on these list screens are compared as plain strings, such as a URL, a
        // query or a permission name.
        return ((ListView) activity.findViewById(R.id.list_view)).getItemAtPosition(position);
    }

    // the colour behind a view is the nearest background colour
    private static int behind(View view) {
        // Views whose background is not a plain colour, or who have none, are passed over for
        // their parent.
        while (!(view.getBackground() instanceof ColorDrawable)) {
            view = (View) view.getParent();
        }
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    // every text of every row stands out from what is behind it (contrast of 4.5 or more)
    private static void assertRowsReadable(Activity page) {
        ViewGroup list = (ViewGroup) page.findViewById(R.id.result_desc);
        for (int i = 0; i < list.getChildCount(); i++) {
            for (int id : new int[]{R.id.tv_scan_result_title, R.id.tv_scan_result_num}) {
                TextView view = (TextView) list.getChildAt(i).findViewById(id);
                int back = behind(view), fore = view.getCurrentTextColor();
                // The text colour is blended over the background by its alpha: white text at alpha
                // 128 (a ≈ 0.502) over black gives red = 255 × 0.502 + 0 ≈ 128, so grey 128 is
                // what is measured against black.
                float a = Color.alpha(fore) / 255f;
                int seen = Color.rgb((int) (Color.red(fore) * a + Color.red(back) * (1 - a)),
                        (int) (Color.green(fore) * a + Color.green(back) * (1 - a)),
                        (int) (Color.blue(fore) * a + Color.blue(back) * (1 - a)));
                assertTrue(text(view), MainScanTest.contrast(seen, back) >= 4.5);
            }
        }
    }

    private static void usageAccess(int mode) {
        // Sets the usage-stats app op for this app's own uid and package; MODE_IGNORED makes the
        // usage row appear, MODE_ALLOWED is what the page's polling then detects.
        AppOpsManager ops = (AppOpsManager) app().getSystemService(Context.APP_OPS_SERVICE);
        shadowOf(ops).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app().getPackageName(), mode);
    }

    @Test
    public void oneKeyProcessHandlesEveryRow() throws Exception {
        File junk = makeFindings();
        ScanResultActivity page = scan();
        // The problem count shown at the top begins with 7 for these findings.
        assertTrue(text(page.findViewById(R.id.tv_result_problems)).startsWith("7 "));
        // One-key processing starts with an uninstall request for the trojan, answered here with
        // the package actually removed.
        page.findViewById(R.id.btn_process).performClick();
        uninstall(page, "com.test.trojan", true);
        List<String> sizes = new ArrayList<>();
        // Runs the main looper one task at a time until the page starts its next screen, recording
        // each new size on the first row while it is the junk row, so intermediate values of the
        // size countdown are caught and repeats skipped.
        while (shadowOf(page).peekNextStartedActivity() == null) {
            shadowOf(Looper.getMainLooper()).runOneTask();
            View row = ((ViewGroup) page.findViewById(R.id.result_desc)).getChildAt(0);
            if (row != null && text(row.findViewById(R.id.tv_scan_result_title)).equals(page.getString(R.string.result_row_junk))
                    && !sizes.contains(text(row.findViewById(R.id.tv_scan_result_num)))) {
                sizes.add(text(row.findViewById(R.id.tv_scan_result_num)));
            }
        }
        assertTrue(PrefsManager.getInstance().isRealTimeProtection());
        // Of the two bookmark-table rows, only one is left after processing.
        assertEquals(1, rows("bookmarks"));
        assertEquals(0, rows("searches"));
        // The clipboard ends up holding an empty text clip rather than having no clip.
        assertEquals("", clipboard().getPrimaryClip().getItemAt(0).getText().toString());
        assertFalse(junk.exists());
        // The countdown from 2048 bytes is sampled as 2 KB, 1.8 KB, 1.4 KB first and must end at 0
        // B.
        assertEquals(Arrays.asList("2 KB", "1.8 KB", "1.4 KB"), sizes.subList(0, 3));
        assertEquals("0 B", sizes.get(sizes.size() - 1));
        assertEquals("7 " + page.getString(R.string.result_transition),
                text(ShadowDialog.getLatestDialog().findViewById(R.id.transfer_result)));
        assertTrue(page.isFinishing());
        // the result page and the score dialog count the problems the scan found
        ResultSafetyActivity result = open(ResultSafetyActivity.class, shadowOf(page).getNextStartedActivity());
        assertEquals("7 " + page.getString(R.string.safe_state_problem_content), text(result.findViewById(R.id.tv_result_desc)));
        // A first-scan time in the past is stored before leaving the result page; with it, the
        // main screen shows the ScoreDialog asserted below.
        PrefUtils.putString(app(), "FIRST_SCAN_TIME", "2000-01-01");
        result.findViewById(R.id.rl_back).performClick();
        // The intent the result page started is delivered to the MainActivity built by scan(),
        // which is where the score dialog appears.
        controller.newIntent(shadowOf(result).getNextStartedActivity());
        Dialog score = ShadowDialog.getLatestDialog();
        assertTrue(score instanceof ScoreDialog && score.isShowing());
        assertTrue(text(score.findViewById(R.id.score_title)).startsWith("We solved 7 problems"));
    }

    @Test
    public void singleRowsAndWhiteList() throws Exception {
        File junk = makeFindings();
        // Usage access is denied before the scan so a usage row is listed.
        usageAccess(AppOpsManager.MODE_IGNORED);
        ScanResultActivity page = scan();
        idle(1000);
        assertRowsReadable(page);
        row(page, R.string.result_row_usage).findViewById(R.id.btn_scan_result_handle).performClick();
        // The settings request is kept unanswered so polling can be seen working while the page
        // waits for it.
        Intent settings = next(page);
        idle(600);
        assertEquals(app().getString(R.string.result_usage_guide), ShadowToast.getTextOfLatestToast());
        // once access is granted the polling brings the page back
        usageAccess(AppOpsManager.MODE_ALLOWED);
        idle(600);
        // The page's polling notices the granted access within 600 ms and starts
        // ScanResultActivity again.
        assertTrue(next(page).getComponent().getClassName().endsWith("ScanResultActivity"));
        shadowOf(page).receiveResult(settings, Activity.RESULT_OK, null);
        // Ignoring the trojan row puts the app on the white list checked further down.
        row(page, R.string.result_row_trojan).findViewById(R.id.btn_scan_result_ignore).performClick();
        row(page, R.string.result_row_protection).findViewById(R.id.btn_scan_result_handle).performClick();
        row(page, R.string.ui_title_browsing_history).performClick();
        // The browsing screen's first item is the unsaved URL; its button returns 33, which is
        // passed back to the page.
        assertEquals("a.test", listItem(handleIn(page, BrowsingHistoryActivity.class, R.id.list_button, 33), 0));
        // tap() is used here because the browsing row was clicked less than a second ago.
        tap(row(page, R.string.ui_title_search_history));
        assertEquals("query", listItem(handleIn(page, SearchHistoryActivity.class, R.id.list_button, 44), 0));
        // the dialog shows what is on the clipboard now, which is then cleared
        clipboard().setPrimaryClip(ClipData.newPlainText("note", "copied since"));
        cleanInDialog(row(page, R.string.result_row_clipboard), page.getString(R.string.ui_scan_result_clipboard) + "\n\ncopied since");
        assertEquals("", clipboard().getPrimaryClip().getItemAt(0).getText().toString());
        // The junk dialog is formatted with one file and its size "2 KB".
        cleanInDialog(row(page, R.string.result_row_junk), page.getString(R.string.result_junk_files, 1, "2 KB"));
        assertFalse(junk.exists());
        idle(1000);
        // only the privacy row is left
        assertTrue(text(page.findViewById(R.id.tv_result_problems)).startsWith("1 "));
        // With access now granted the manager no longer asks for usage permission.
        assertFalse(ScanManager.getInstance().needUsagePermission());

        // the ignored trojan is on the white list; taken off, the next scan finds it again
        page.findViewById(R.id.rl_white_list).performClick();
        ListView list = (ListView) open(WhiteListActivity.class, next(page)).findViewById(R.id.list_view);
        assertEquals("com.test.trojan", list.getItemAtPosition(0));
        // The item click checks the entry and list_button removes checked entries, leaving the
        // list empty.
        list.performItemClick(list.getChildAt(0), 0, 0);
        ((View) list.getParent()).findViewById(R.id.list_button).performClick();
        assertEquals(0, list.getCount());
        scan();
        // The rescan with an empty white list reports the trojan app once more.
        assertEquals(1, ScanManager.getInstance().getTrojanApps().size());
    }

    @Test
    public void usagePollingEndsWithThePage() throws Exception {
        makeFindings();
        usageAccess(AppOpsManager.MODE_IGNORED);
        // A second page with its own controller is built from the scan page's intent so it can be
        // taken through destroy.
        ActivityController<ScanResultActivity> page =
                Robolectric.buildActivity(ScanResultActivity.class, scan().getIntent()).setup();
        row(page.get(), R.string.result_row_usage).findViewById(R.id.btn_scan_result_handle).performClick();
        next(page.get());
        idle(600);
        // Destroyed before access is granted: if polling kept running it would start a screen
        // after the next idle.
        page.pause().stop().destroy();
        usageAccess(AppOpsManager.MODE_ALLOWED);
        idle(600);
        assertNull(shadowOf(page.get()).getNextStartedActivity());
    }

    @Test
    public void privacyRowUninstallScreenAndDetails() throws Exception {
        PrefsManager.getInstance().setRealTimeProtection(true);
        // Both d-apps ask for the same three permissions; s1 asks only for CAMERA.
        for (String pkg : new String[]{"com.test.d1", "com.test.d2"}) {
            installApp(pkg, pkg.getBytes(), 0, "android.permission.READ_CALL_LOG",
                    "android.permission.ACCESS_FINE_LOCATION", "android.permission.RECORD_AUDIO");
        }
        installApp("com.test.s1", new byte[]{3}, 0, "android.permission.CAMERA");
        ScanResultActivity page = scan();
        row(page, R.string.result_row_privacy).performClick();
        Intent request = next(page);
        UninstallAppActivity screen = open(UninstallAppActivity.class, request);
        find(screen, R.id.listView, R.id.tv_app_name, "com.test.s1").performClick();
        // The details screen for s1 lists CAMERA first; ignoring there returns 222 to the
        // uninstall screen.
        assertEquals("CAMERA", listItem(handleIn(screen, PermissionDetailActivity.class, R.id.list_ignore, 222), 0));
        // the dangerous apps start checked: the first goes, the second stays
        screen.findViewById(R.id.bt_ok).performClick();
        // The order of the uninstall requests is not fixed, so the first package is read from its
        // request and the other derived from it.
        String first = shadowOf(screen).peekNextStartedActivity().getData().getSchemeSpecificPart();
        String second = first.equals("com.test.d1") ? "com.test.d2" : "com.test.d1";
        uninstall(screen, first, true);
        uninstall(screen, second, false);
        // After both uninstall answers the screen closes with 55, and only the app still installed
        // stays a risk app.
        assertEquals(55, shadowOf(screen).getResultCode());
        assertTrue(ScanManager.getInstance().getRiskApps().containsKey(second));
        assertEquals(1, ScanManager.getInstance().getRiskApps().size());
        shadowOf(page).receiveResult(request, 55, null);
        // Code 55 handed back to the page removes the privacy row.
        assertNull(row(page, R.string.result_row_privacy));

        // nothing checked: uninstall does nothing; the last row handled in its details closes the screen
        screen = open(UninstallAppActivity.class, request);
        View last = find(screen, R.id.listView, R.id.tv_app_name, second);
        // Unchecking the only remaining app leaves nothing checked, so bt_ok starts no uninstall
        // request.
        last.findViewById(R.id.cb_action).performClick();
        screen.findViewById(R.id.bt_ok).performClick();
        assertNull(shadowOf(screen).getNextStartedActivity());
        last.performClick();
        // Ignoring the last app in its details returns 222, and the uninstall screen then closes
        // with 55.
        handleIn(screen, PermissionDetailActivity.class, R.id.list_ignore, 222);
        assertEquals(55, shadowOf(screen).getResultCode());
        // ignore with nothing checked closes the screen and saves nothing
        screen = open(UninstallAppActivity.class, request);
        screen.findViewById(R.id.bt_cancel).performClick();
        assertEquals(55, shadowOf(screen).getResultCode());
        // s1 and the kept app were handled by ignoring in their details; the uninstalled app is
        // not in the handled set.
        assertEquals(new HashSet<>(Arrays.asList("com.test.s1", second)), ScanManager.getInstance().getHandledApps());

        // a risk notification opens the details on their own
        PermissionDetailActivity detail = open(PermissionDetailActivity.class,
                new RiskPushItem("t", "d", "b", null, "com.test.s1", 1, null).getIntent(app()));
        assertEquals("CAMERA", listItem(detail, 0));
        detail.findViewById(R.id.list_button).performClick();
        uninstall(detail, "com.test.s1", true);
        // After the uninstall is answered the details screen returns 222 on its own.
        assertEquals(222, shadowOf(detail).getResultCode());
    }

    @Test
    public void dangerThenSafeResultAndBackToMainScreen() throws Exception {
        // Protection off and a trojan installed give a danger scan; going back shows two problems
        // on the main screen.
        PrefsManager.getInstance().setRealTimeProtection(false);
        installApp("com.test.trojan", eicar(), 0);
        ScanResultActivity page = scan();
        page.findViewById(R.id.rl_back).performClick();
        assertEquals(main.getString(R.string.message_title_danger), text(main.findViewById(R.id.tv_title)));
        assertEquals("2 " + main.getString(R.string.message_problems), text(main.findViewById(R.id.tv_message)));

        PrefsManager.getInstance().setRealTimeProtection(true);
        // Turning protection on and removing the trojan makes the second scan safe.
        shadowOf(app().getPackageManager()).removePackage("com.test.trojan");
        page = scan();
        idle(2000);
        // the transfer dialog's spring ran to rest
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("ScanTransferDialog");
        // The last log line of ScanTransferDialog shows its spring animation finished before the
        // safe screen is checked.
        assertTrue(logs.get(logs.size() - 1).msg.startsWith("onSpringAtRest"));
        Intent safe = shadowOf(page).getNextStartedActivity();
        assertEquals("safe", safe.getStringExtra("scanState"));
        assertTrue(page.isFinishing());
        // the safe scan found nothing: no count from the scan before is handed on
        ResultSafetyActivity result = open(ResultSafetyActivity.class, safe);
        result.findViewById(R.id.rl_back).performClick();
        // -1 is the default, so 0 proves the extra was sent with a zero count rather than left
        // out.
        assertEquals(0, shadowOf(result).getNextStartedActivity().getIntExtra("com.caldador.security.PARAMS_QUESTION_NUM", -1));
    }
}
