/*
 * Robolectric tests for the setting screens: each builds a screen, clicks rows of its setting_list
 * by position and checks what was stored in PrefsManager, DefenderSDK or the app language, or
 * which intent was started. Some tests then run a scan from the main screen to see the setting
 * take effect on the scan. After each test the PrefsManager singleton is dropped by reflection so
 * the next test reads its own application's preferences.
 */
package com.caldador.security.activity;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Checkable;
import android.widget.TextView;

import com.caldador.security.R;
import com.caldador.security.constant.Constant;
import com.caldador.security.mgr.ScanManager;
import com.caldador.security.prefs.PrefsManager;
import com.caldador.security.utils.AppUsageUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;

import mobi.dotc.defender.lib.DefenderSDK;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingScreensTest
{
    /** PrefsManager keeps the first test application's preferences; the next test starts afresh. */
    @After
    public void forgetPrefs() throws Exception
    {
        // Reads the private static field by name; getDeclaredField throws NoSuchFieldException if
        // it is renamed, failing every test in the class.
        Field instance = PrefsManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // A null receiver sets the static field, so the next getInstance call builds a new
        // manager.
        instance.set(null, null);
    }

    private static View row(Activity activity, int index)
    {
        // Rows are addressed by their position in setting_list, so indexes follow the order the
        // screen adds them, for example 0 for protection and 4 for language in settings.
        return ((ViewGroup) activity.findViewById(R.id.setting_list)).getChildAt(index);
    }

    private static String text(View row, int id)
    {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static <T extends Activity> T open(Class<T> screen)
    {
        return Robolectric.buildActivity(screen).setup().get();
    }

    /** Runs a scan from the main screen, as the user's next scan after a setting. */
    private static MainActivity scanFromMainScreen() throws Exception
    {
        MainActivity main = open(MainActivity.class);
        main.findViewById(R.id.rl_scan).performClick();
        // The scan is started only; this returns once MainScanTest.waitForStart sees it begin,
        // without waiting for a result page.
        MainScanTest.waitForStart(main);
        return main;
    }

    @Test
    public void settingsListSevenRowsAndProtectionSwitchStores() throws Exception
    {
        MainScanTest.resetSingletons();
        SettingsActivity settings = open(SettingsActivity.class);
        ViewGroup list = (ViewGroup) settings.findViewById(R.id.setting_list);
        // Seven rows: protection at 0, language at 4, the store link at 5 and the version at 6.
        assertEquals(7, list.getChildCount());
        assertEquals(settings.getString(R.string.setting_protection), text(row(settings, 0), R.id.tv_title));
        assertEquals(settings.getString(R.string.language_default), text(row(settings, 4), R.id.content_message));
        assertEquals("Version 1.0", text(row(settings, 6), R.id.content_message));
        // Only the protection row has a switch; the last row has no divider.
        assertEquals(View.VISIBLE, row(settings, 0).findViewById(R.id.cb_action).getVisibility());
        assertEquals(View.GONE, row(settings, 1).findViewById(R.id.cb_action).getVisibility());
        assertEquals(View.VISIBLE, row(settings, 5).findViewById(R.id.setting_divider).getVisibility());
        assertEquals(View.GONE, row(settings, 6).findViewById(R.id.setting_divider).getVisibility());

        assertFalse(PrefsManager.getInstance().isRealTimeProtection());
        // Protection starts off after the singleton reset, and one click on its switch stores
        // true.
        row(settings, 0).findViewById(R.id.cb_action).performClick();
        assertTrue(PrefsManager.getInstance().isRealTimeProtection());
        // The scan run right after the switch shows "0" in its virus counter.
        assertEquals("0", ((TextView) scanFromMainScreen().findViewById(R.id.tv_virus)).getText().toString());

        row(settings, 5).findViewById(R.id.layout_item).performClick();
        Intent market = shadowOf(settings).getNextStartedActivity();
        // Row 5 starts an intent whose data ends with the store id of the package.
        assertTrue(market.getDataString().endsWith("id=com.supo.security"));
    }

    @Test
    public void privacyBrowsingSwitchOffLeavesBrowserRowsOut() throws Exception
    {
        MainScanTest.resetSingletons();
        MainScanTest.FakeBrowser browser = Robolectric.buildContentProvider(MainScanTest.FakeBrowser.class)
                .create("browser").get();
        ContentValues row = new ContentValues();
        row.put("url", "a.test");
        // bookmark 0 marks a plain history entry, one a browsing scan would report if it were on.
        row.put("bookmark", 0);
        browser.insert(Uri.parse("content://browser/bookmarks"), row);
        PrivacySettingActivity privacy = open(PrivacySettingActivity.class);
        View browsing = row(privacy, 0).findViewById(R.id.cb_action);
        assertTrue(((Checkable) browsing).isChecked());
        // Only the browsing switch turns off; the search and clipboard switches keep their stored
        // true.
        browsing.performClick();
        assertFalse(PrefsManager.getInstance().isBrowsingNeedScan());
        assertTrue(PrefsManager.getInstance().isSearchNeedScan());
        assertTrue(PrefsManager.getInstance().isClipboardNeedScan());
        scanFromMainScreen();
        // With browsing off, the scan collects no browsing history even though a history row
        // exists.
        assertEquals(0, ScanManager.getInstance().getBrowsingHistory().size());
    }

    @Test
    public void notificationJunkSwitchAndStandbyScreen()
    {
        NotificationSettingActivity notification = open(NotificationSettingActivity.class);
        // Six rows; the switch in row 2 turns the junk-notification setting off and leaves the
        // suspicious-app setting on.
        assertEquals(6, ((ViewGroup) notification.findViewById(R.id.setting_list)).getChildCount());
        row(notification, 2).findViewById(R.id.cb_action).performClick();
        assertFalse(PrefsManager.getInstance().isNotificationClean());
        assertTrue(PrefsManager.getInstance().isNotificationSuspicious());

        row(notification, 5).findViewById(R.id.layout_item).performClick();
        Intent next = shadowOf(notification).getNextStartedActivity();
        assertEquals(StandbySettingActvity.class.getName(), next.getComponent().getClassName());
        StandbySettingActvity standby = Robolectric.buildActivity(StandbySettingActvity.class, next).setup().get();
        // The standby switch is stored by DefenderSDK, not PrefsManager, and starts off here.
        assertFalse(DefenderSDK.getDefenderSwitch(standby));
        row(standby, 0).findViewById(R.id.cb_action).performClick();
        assertTrue(DefenderSDK.getDefenderSwitch(standby));
    }

    @Test
    public void languageRussianThenAuto()
    {
        LanguageSettingActivity language = open(LanguageSettingActivity.class);
        assertEquals("Русский", text(row(language, 5), R.id.tv_title));
        row(language, 5).findViewById(R.id.layout_item).performClick();
        // Row 5 stores the code "ru" and then restarts the main screen.
        assertEquals("ru", PrefsManager.getInstance().getAppLanguage(language));

        Intent next = shadowOf(language).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // FLAG_ACTIVITY_CLEAR_TASK on the restart intent drops the old screens so the app comes
        // back in the new language.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertEquals("ru", AppUsageUtils.getLanguage(main));
        assertEquals("ru", main.getResources().getConfiguration().locale.getLanguage());
        // Under Russian the main screen's scan texts take the scan_text_size_two and
        // scan_message_size dimensions.
        assertEquals(main.getResources().getDimensionPixelSize(R.dimen.scan_text_size_two),
                ((TextView) main.findViewById(R.id.tv_scan)).getTextSize(), 0.01f);
        assertEquals(main.getResources().getDimensionPixelSize(R.dimen.scan_message_size),
                ((TextView) main.findViewById(R.id.tv_scan_message)).getTextSize(), 0.01f);
        assertEquals("ru", text(row(open(SettingsActivity.class), 4), R.id.content_message));

        language = open(LanguageSettingActivity.class);
        row(language, 0).findViewById(R.id.layout_item).performClick();
        // Row 0 stores "AUTO", which the settings screen shows with the default-language label.
        assertEquals("AUTO", PrefsManager.getInstance().getAppLanguage(language));
        SettingsActivity settings = open(SettingsActivity.class);
        assertEquals(settings.getString(R.string.language_default), text(row(settings, 4), R.id.content_message));
        // With "AUTO" the language falls back to the environment's, which is "en" in this test
        // setup.
        assertEquals("en", AppUsageUtils.getLanguage(settings));
    }

    @Test
    public void aboutShowsVersionAndOpensTerms()
    {
        AboutSettingActivity about = open(AboutSettingActivity.class);
        assertEquals("Version 1.0", text(row(about, 0), R.id.content_message));
        row(about, 1).findViewById(R.id.layout_item).performClick();
        // The terms row opens an alert dialog whose view is a WebView loaded with the
        // terms-of-service URL constant.
        WebView page = (WebView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
        assertEquals(Constant.TermsAndPrivacy.TERMS_OF_SERVICE, shadowOf(page).getLastLoadedUrl());
    }
}
