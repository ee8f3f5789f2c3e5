/*
 * Checks the result page shown after each task (security scan, clean, battery, phone boost, CPU
 * cooler) on a 2000dp-tall screen, so that every card gets laid out. Card titles are read from the
 * RecyclerView's laid-out children, with the pager card and ads given fixed names. Setup clears
 * the PrefsManager, ScanManager and AppConfigLoader singletons, and config writes app_config.json
 * and then clears the loader again so that it reads the new file. The tests also cover the
 * fast-charging dialog and card, the rating dialog after back, and the upgrade dialog with its
 * settings badge.
 */
package com.caldador.security.activity;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.caldador.security.R;
import com.caldador.security.constant.Constant.DoneWithType;
import com.caldador.security.constant.Constant.ProcessKey;
import com.caldador.security.constant.Constant.ProcessKey.Battery;
import com.caldador.security.entity.AppEntity.ProcessType;
import com.caldador.security.entity.info.AppInfo;
import com.caldador.security.mgr.ScanManager;
import com.caldador.security.net.loader.AppConfigLoader;
import com.caldador.security.prefs.PrefsManager;
import com.caldador.security.ui.FastChargerDialog;
import com.caldador.security.ui.ScoreDialog;
import com.caldador.security.ui.UpgradeDialog;
import com.common.lib.util.PrefUtils;
import com.google.android.gms.fc.sdk.FastCharge;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

// tall enough for every card to be laid out
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class ResultPageTest {

    private Context app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Fresh singletons per test, so handled apps, problem counts and the loaded config don't
        // carry over.
        reset(PrefsManager.class, "instance");
        reset(ScanManager.class, "instance");
        reset(AppConfigLoader.class, "sInstance");
        // cooled just now: the cool-down card shows whatever the host's CPU temperature
        PrefsManager.getInstance().putLong("CPU_COOLER_LAST_TIME", System.currentTimeMillis());
    }

    private static void reset(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        // For a static field the target is ignored; the next getInstance call builds a new object.
        field.set(null, null);
    }

    private void config(String json) throws Exception {
        // Single quotes are swapped for double quotes so that the JSON can be written inline,
        // which means no value in a test config may itself contain a single quote.
        Files.write(new File(app.getFilesDir(), "app_config.json").toPath(), json.replace('\'', '"').getBytes());
        // The loader is cleared after writing, so the next getInstance reads this file rather than
        // an earlier config.
        reset(AppConfigLoader.class, "sInstance");
    }

    private void installApp(String pkg, byte[] apk, String... permissions) throws Exception {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        // The scanner reads the app's bytes from this temporary file through sourceDir.
        info.applicationInfo.sourceDir = File.createTempFile(pkg, ".apk").getPath();
        Files.write(new File(info.applicationInfo.sourceDir).toPath(), apk);
        info.requestedPermissions = permissions;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    private static ResultSafetyActivity open(ProcessType type, Intent extras) {
        // The task type is added to the caller's intent, which is modified in place.
        extras.putExtra(ProcessKey.ProcessType, type);
        ResultSafetyActivity page = Robolectric.buildActivity(ResultSafetyActivity.class, extras).setup().get();
        // Idling runs posted work, so the cards are in the list before their titles are read.
        ShadowLooper.idleMainLooper();
        return page;
    }

    private static RecyclerView list(ResultSafetyActivity page) {
        return (RecyclerView) page.findViewById(R.id.result_desc);
    }

    // the title of each card, "pager" for the pager card, "ad" for an ad
    private static List<String> cards(ViewGroup list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View title = list.getChildAt(i).findViewById(R.id.tv_process_result_card);
            // A ViewPager child is "pager", a child with no title view is "ad", and any other
            // child gives its title text; only laid-out children count, hence the tall screen.
            titles.add(list.getChildAt(i) instanceof ViewPager ? "pager" : title == null ? "ad" : text(title));
        }
        return titles;
    }

    private static List<String> cards(ResultSafetyActivity page) {
        return cards(list(page));
    }

    private static View card(ResultSafetyActivity page, String title) {
        // An absent title gives index -1, and getChildAt then returns null, so the caller fails
        // with a null pointer.
        return list(page).getChildAt(cards(page).indexOf(title));
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    private static String message(View card) {
        return text(card.findViewById(R.id.tv_process_result_message));
    }

    private static Intent clickButton(ResultSafetyActivity page, View card) {
        card.findViewById(R.id.bt_process_result).performClick();
        // Returns and consumes the next started intent, or null if the button started nothing.
        return shadowOf(page).getNextStartedActivity();
    }

    @Test
    public void securityScanPageShowsIgnoredAppsAndCardsOpenTools() throws Exception {
        // ignored: a trojan (the standard anti-virus test file), a risky app, an uninstalled one
        installApp("com.test.trojan", ("X5O!P%@AP[4\\PZX54(P^)7CC)7}$" + "EICAR-STANDARD-ANTIVIRUS-TEST-FILE!$H+H*").getBytes());
        // Risky through its SMS permission.
        installApp("com.test.spy", new byte[]{1}, "android.permission.READ_SMS");
        // com.test.gone is never installed, yet it is ignored like the other two.
        for (String pkg : new String[]{"com.test.trojan", "com.test.spy", "com.test.gone"}) {
            AppInfo ignored = new AppInfo();
            ignored.setPackageName(pkg);
            ScanManager.getInstance().addHandledApps(Arrays.asList(ignored));
        }
        // The problem count feeds the header text and the summary card below.
        ScanManager.getInstance().setFoundProblemNum(3);
        ResultSafetyActivity page = open(ProcessType.SECURITY_SCAN, new Intent());

        assertEquals("3 problems resolved", text(page.findViewById(R.id.tv_result_desc)));
        // The toolbar title is expected to be empty on this page.
        assertEquals("", ((Toolbar) page.findViewById(R.id.toolbar)).getTitle().toString());
        assertEquals(Arrays.asList("pager", "Fast charging", "Battery saver", "CPU cooler", "Junk clean", "Deep scan",
                "Summary", "Security tip", "Security scan"), cards(page));
        // the ignored virus leads the pager, the statistic page comes last
        ViewPager pager = (ViewPager) list(page).getChildAt(0);
        // Moving to the middle page makes the pager lay out the pages on both sides of it, so
        // cards(pager) sees all three.
        pager.setCurrentItem(1);
        assertEquals(Arrays.asList("1 ignored viruses", "1 ignored risks", "3 problems found"), cards(pager));
        assertEquals("3 problems found, 1 viruses and 1 risks ignored", message(card(page, "Summary")));

        // In order, these tools belong to the cards at children 2 to 5: Battery saver, CPU cooler,
        // Junk clean and Deep scan.
        Class<?>[] tools = {BatteryScanActivity.class, CpuCoolActivity.class, CleanActivity.class, DeepScannerActivity.class};
        for (int i = 0; i < tools.length; i++) {
            assertEquals(tools[i].getName(), clickButton(page, list(page).getChildAt(2 + i)).getComponent().getClassName());
        }
    }

    @Test
    public void otherTasksShowTheirHeaderAndCards() {
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // 1 GiB free, above the 800 MB mark, so the memory card leads the CPU cooler page later in
        // this test.
        memory.availMem = 1L << 30;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        open(ProcessType.CLEAN, new Intent());
        // Idles 100 ms so the clean page's dialog is showing before its text is read.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals("No junk files found", text(ShadowDialog.getLatestDialog().findViewById(R.id.transfer_type)));

        // The times are minutes: 135 is shown as 2h15m, 50 as 50m and 600 as 10h0m.
        ResultSafetyActivity page = open(ProcessType.BATTERY, new Intent().putExtra(Battery.BatteryScanType, 1)
                .putExtra(Battery.PhoneTimeOn, 135).putExtra(Battery.VidioTimeOn, 50).putExtra(Battery.WifiTimeOn, 600));
        assertEquals("Calls: 2h15m\nVideo: 50m\nWi-Fi: 10h0m", message(card(page, "Battery time left")));

        page = open(ProcessType.PHONE_BOOST, new Intent().putExtra(ProcessKey.PhoneBoost.UseMemory, 42)
                .putExtra(ProcessKey.PhoneBoost.CleanSpace, 3L << 20));
        assertEquals("Memory used: 42%", text(page.findViewById(R.id.tv_result_state)));
        assertEquals("3 MB of memory freed", text(page.findViewById(R.id.tv_result_desc)));

        // above 800 MB free the memory card leads; each task drops its own tool's card; the fast
        // charger card's place alternates (4th page: after the general cards)
        page = open(ProcessType.CPU_COOLER, new Intent().putExtra(ProcessKey.DoneWithType, DoneWithType.SCANED));
        // On the CPU cooler page there is no CPU cooler card, and Fast charging comes after the
        // general cards.
        assertEquals(Arrays.asList("Phone boost", "Battery saver", "Junk clean", "Deep scan", "Fast charging"),
                cards(page).subList(0, 5));
        assertEquals("1 GB of memory available", message(list(page).getChildAt(0)));
    }

    @Test
    public void configuredAdsAndPromoteCardsTakeTheirPlaces() throws Exception {
        // Ads go before the original cards at positions 1, 5, 0 and 4. Of the 8 cards (Fast
        // charging, Speed up your phone, Phone boost, Battery saver, CPU cooler, Deep scan,
        // Security tip, Junk clean), an ad goes before each of Fast charging, Speed up your phone,
        // CPU cooler and Deep scan, giving the 12 entries below.
        config("{'adConfig': {'nativeAd': {'isAvailable': true, 'positionInElse': '1,5,0,4'}, 'promoteAd': {"
                + "'BOOST': {'isAvailable': true, 'position': 1, 'packageName': 'com.test.boost'},"
                + "'BATTERY': {'isAvailable': true, 'position': -1, 'packageName': 'com.test.saver'}}}}");
        ResultSafetyActivity page = open(ProcessType.CLEAN, new Intent().putExtra(ProcessKey.Booster.CleanSpace, 2048L));
        // 8 cards before the ads; an ad's position counts the original cards only
        assertEquals(Arrays.asList("ad", "Fast charging", "ad", "Speed up your phone", "Phone boost", "Battery saver",
                "ad", "CPU cooler", "ad", "Deep scan", "Security tip", "Junk clean"), cards(page));
        // Child 3 is the promote card placed at position 1; its button opens a link ending with
        // the configured package name.
        assertTrue(clickButton(page, list(page).getChildAt(3)).getDataString().endsWith("id=com.test.boost"));

        page = open(ProcessType.BATTERY, new Intent());
        // BATTERY's position is -1, yet its card still shows on the battery page.
        assertTrue(cards(page).contains("Save more battery"));
    }

    @Test
    public void fastChargerDialogAndCardTurnFastChargingOn() {
        // the dialog follows the header animation, at most once a day
        ResultSafetyActivity page = open(ProcessType.PHONE_BOOST, new Intent());
        // Three seconds cover the header animation that the dialog follows.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof FastChargerDialog);
        dialog.findViewById(R.id.dialog_positive).performClick();
        // The positive button turns the user switch on.
        assertTrue(FastCharge.isUserSwitchEnable(app));
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        // With the switch on, the Fast charging card is taken off the page.
        assertFalse(cards(page).contains("Fast charging"));

        // Switches fast charging off again so that the card returns on the next page.
        FastCharge.setDefaultUserSwitchEnable(app, false);
        page = open(ProcessType.PHONE_BOOST, new Intent());
        clickButton(page, card(page, "Fast charging"));
        assertTrue(FastCharge.isUserSwitchEnable(app));
        // 300 ms let the card's removal run after its button was clicked.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertFalse(cards(page).contains("Fast charging"));
        FastCharge.setDefaultUserSwitchEnable(app, false);
        open(ProcessType.PHONE_BOOST, new Intent());
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        // The latest dialog is still the first one, so no new dialog appeared the same day.
        assertSame(dialog, ShadowDialog.getLatestDialog());
    }

    private static Dialog back(ActivityController<MainActivity> main) {
        // Opens a scan result page, presses back, and passes the started intent to the main screen
        // as a new intent; the dialog returned may be one left from an earlier call.
        ResultSafetyActivity page = open(ProcessType.SECURITY_SCAN, new Intent());
        page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.newIntent(shadowOf(page).getNextStartedActivity());
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void backWithProblemsAsksForScoreAsTheConfigAllows() {
        // Problems were found, which the rating dialog's title repeats.
        ScanManager.getInstance().setFoundProblemNum(3);
        FastCharge.setDefaultUserSwitchEnable(app, true);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // not on the day of the first scan, then due; close postpones it by the config's interval
        assertNull(back(main));
        // A first-scan date far in the past makes the rating due.
        PrefUtils.putString(app, "FIRST_SCAN_TIME", "2000-01-01");
        Dialog dialog = back(main);
        assertTrue(dialog instanceof ScoreDialog && dialog.isShowing());
        assertTrue(text(dialog.findViewById(R.id.score_title)).startsWith("We solved 3 problems"));
        dialog.findViewById(R.id.score_close).performClick();
        // After close, back again shows no new dialog, so the same one is still the latest.
        assertSame(dialog, back(main));
        // Moving score_time 86401 seconds back, one second over a day, makes the rating due again.
        PrefUtils.putLong(app, "score_time", System.currentTimeMillis() - 86401 * 1000L);
        Dialog again = back(main);
        assertTrue(again != dialog && again.isShowing());
        // 5 stars open the market, and it is not asked again
        again.findViewById(R.id.star_5).performClick();
        assertTrue(shadowOf(main.get()).getNextStartedActivity().getDataString().contains("details?id="));
        // Even with score_time cleared, a 5-star rating stops the question from being asked again.
        PrefUtils.putLong(app, "score_time", 0);
        assertSame(again, back(main));
    }

    @Test
    public void lowRatingOpensFeedbackAndCloses() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Shown directly on a main screen, without a scan or the back flow.
        ScoreDialog dialog = new ScoreDialog(main);
        dialog.show();
        dialog.findViewById(R.id.star_3).performClick();
        assertEquals(FeedbackActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // A 3-star rating opens feedback and closes the dialog.
        assertTrue(!dialog.isShowing());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void newerVersionShowsUpgradeDialogOncePerIntervalAndBadge() throws Exception {
        // Version 2 with timeInterval 86400 seconds; the escaped \n becomes a newline in the JSON,
        // which splits upgradeContent into the two log lines checked below.
        config("{'upgradeConfig': {'isAvailable': true, 'isUpgradContentAvailable': true, 'versionName': '2.0',"
                + " 'version': 2, 'timeInterval': 86400, 'upgradeContent': 'Faster scan\\nNew cards'}}");
        Robolectric.buildActivity(MainActivity.class).setup();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof UpgradeDialog && dialog.isShowing());
        assertEquals("v2.0", text(dialog.findViewById(R.id.upgrade_version)));
        ListView log = (ListView) dialog.findViewById(R.id.upgrade_lsv);
        assertEquals(2, log.getCount());
        assertEquals("New cards", log.getItemAtPosition(1));

        // A second main screen within the interval shows no new dialog.
        Robolectric.buildActivity(MainActivity.class).setup();
        assertSame(dialog, ShadowDialog.getLatestDialog());
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // The seventh row of the settings list is the one that carries the upgrade badge.
        View about = ((ViewGroup) settings.findViewById(R.id.setting_list)).getChildAt(6);
        assertEquals(View.VISIBLE, about.findViewById(R.id.action_upgrade).getVisibility());
        // the badge is a sign of its own, not the row's icon
        assertTrue(MainScanTest.centre(about.findViewById(R.id.action_upgrade)) != MainScanTest.centre(about.findViewById(R.id.iv_icon)));
    }
}
