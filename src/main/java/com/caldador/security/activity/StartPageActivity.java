/*
 * Runs the splash screen. On the first launch it records the launch date, turns off several
 * bundled library features, stores a fast-charger dialog timestamp, sets the analytics channel and
 * adds a home-screen shortcut. After one second it opens MainActivity and closes itself. A
 * first-launch flag in PrefUtils limits that setup to one run per app data. The delayed Runnable
 * is cancelled in onDestroy.
 */
package com.caldador.security.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;

import com.common.lib.util.AppInstallChecker;
import com.common.lib.utils.ShortcutUtils;
import com.common.lib.util.PrefUtils;
import com.google.android.gms.fc.sdk.FastCharge;
import com.max.maxlibrary.MaxConfig;
import com.caldador.security.MyApp;
import com.caldador.security.R;
import com.caldador.security.prefs.PrefsManager;
import com.caldador.security.utils.PermissionUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import mobi.dotc.defender.lib.DefenderSDK;
import mobi.norlevio.browserlibrary.analyse.AnalyseConfig;

import org.dragonboy.alog.ALog;

public class StartPageActivity extends ThemableActivity {
    private boolean isFirstLaunch = false;
    /**
     * Date-only pattern (year, month, day, no time), used for the stored first-launch time.
     */
    private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Bound to the main looper, so the delayed Runnable runs on the UI thread.
     */
    final Handler handler  = new Handler(Looper.getMainLooper());

    @Override
    protected boolean isHaveToolbar() {
        // Returning true keeps ThemableActivity from adding its status-bar spacer above the splash
        // layout.
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);

        initView();
        initData();

        // 请求 Permission
        if (!PermissionUtils.hasInternetPermission(StartPageActivity.this)) {
            ActivityCompat.requestPermissions(StartPageActivity.this, new String[] {
                    Manifest.permission.INTERNET
            }, 1);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    private void initView() {
        // Defaults to true when the key is absent, so a fresh install counts as a first launch.
        isFirstLaunch = PrefUtils.getBoolean(this, "first_launch", true);
        if (isFirstLaunch) {
            PrefUtils.putString(this, "first_launch_time", dateFormat.format(new Date()));
            // The flag is cleared right after the time is stored, so later launches skip this
            // whole block.
            PrefUtils.putBoolean(this, "first_launch", false);
            FastCharge.setDefaultUserSwitchEnable(StartPageActivity.this, false);
            MaxConfig.setEnable(StartPageActivity.this, false);
            com.google.android.gms.cleaner.a_2.a(false);
            DefenderSDK.setPowerLimitEnable(this, false);
            // Sets the fast-charger dialog's last-shown time to the current time in epoch
            // milliseconds.
            PrefsManager.getInstance().setFastChargerDialogLastShowTime(System.currentTimeMillis());
            AnalyseConfig.setChannel(AppInstallChecker.getInstance(MyApp.getInstance()).getChannel());

            createShortCut(StartPageActivity.this);
        }
    }

    private void initData() {
        // Queues the one-second splash delay, after which runnable opens MainActivity.
        handler.postDelayed(runnable, 1000);
    }

    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            Intent intent = new Intent(StartPageActivity.this, MainActivity.class);
            startActivity(intent);
            // After finish, this sets no enter animation (0) and activity_fade_in as the exit
            // animation.
            StartPageActivity.this.finish();
            StartPageActivity.this.overridePendingTransition(0, R.anim.activity_fade_in);
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the pending jump if the splash is destroyed within the first second, so
        // MainActivity is not started from a finished screen.
        handler.removeCallbacks(runnable);
    }

    private void createShortCut(Context context) {
        ALog.d("BaseActivity", 4, "creteShortcut");
        String className = AppInstallChecker.getInstance(context).getLauncherClassName();
        ShortcutUtils shortCut = new ShortcutUtils(context);
        String action = shortCut.getShortcutAction();
        // Looks for an existing shortcut by the app-name label and the shortcut action. A new one
        // is added only when that lookup finds none.
        boolean hasShortCut = shortCut.hasShortcut(context, context.getString(R.string.app_name), action);
        if (!hasShortCut) {
            shortCut.addShortcut(context, StartPageActivity.class, R.mipmap.ic_launcher, className);
        }
    }
}
