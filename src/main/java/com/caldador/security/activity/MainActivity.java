/*
 * Runs the home screen of a device security scanner. It shows a level title and theme colour, and
 * when the scan button is tapped it plays a scan sequence driven by callbacks from ScanManager.
 * Tapping rl_scan calls startScanAnimation, whose animation chain ends by calling
 * ScanManager.startScan(mIStageChange). The onFindVirus, onFindPrivate and onFindGarbage callbacks
 * then each animate one of the three scan items and update the title through onScanLevelChange.
 * onFindGarbage ends in onScanOverAnimator, which opens ScanResultActivity and restores the idle
 * layout, while scanInfo collects counts through the scan and is sent as JSON. CurrentLevel and
 * firstChangeColor carry the colour state between changeTheme calls; the side menu, back key and
 * stop dialog share the drawer and the ScanManager stopped flag.
 */
package com.caldador.security.activity;

import de.greenrobot.event.EventBus;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.common.lib.util.MarketUtils;
import com.common.lib.util.PrefUtils;
import com.google.gson.Gson;
import com.nineoldandroids.animation.ArgbEvaluator;
import com.nineoldandroids.animation.ValueAnimator;
import com.caldador.security.Iface.INavigation;
import com.caldador.security.Iface.IProcessChange;
import com.caldador.security.Iface.IStageChange;
import com.caldador.security.MyApp;
import com.caldador.security.R;
import com.caldador.security.activity.presenter.Iface.IAnimaView;
import com.caldador.security.constant.Constant;
import com.caldador.security.prefs.PrefsManager;
import com.caldador.security.entity.AppEntity;
import com.caldador.security.entity.UIBean;
import com.caldador.security.entity.info.AppInfo;
import com.caldador.security.entity.info.VirusEntity.SecurityLevel;
import com.caldador.security.event.ScanResultEvent;
import com.caldador.security.mgr.CleanManager;
import com.caldador.security.mgr.ScanManager;
import com.caldador.security.mgr.RateManager;
import com.caldador.security.mgr.ResourceManager;
import com.caldador.security.ui.InterruptDialog;
import com.caldador.security.ui.ScoreDialog;
import com.caldador.security.ui.UpgradeDialog;
import com.caldador.security.upgrade.UpgradeInfo;
import com.caldador.security.utils.AppUsageUtils;
import com.caldador.security.view.fragment.NavigationFragment;
import com.caldador.security.view.widget.ScanProgressView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import mobi.norlevio.browserlibrary.analyse.AnalyseConfig;
import mobi.norlevio.browserlibrary.analyse.EventReporter;
import mobi.norlevio.browserlibrary.analyse.jasonbean.ScanInfo;
import mobi.norlevio.browserlibrary.push.PushConstants;
import mobi.norlevio.browserlibrary.push.manager.PushManager;

import org.dragonboy.alog.ALog;

/**
 * Acts as the click listener for the home buttons, as the INavigation target that
 * NavigationFragment calls with menu items, and as the IAnimaView that supplies the floating views
 * and ripple view to ActivityAnimationProxy.
 */
public class MainActivity extends ThemableActivity implements View.OnClickListener,
        INavigation, IAnimaView {
    /**
     * Created in initProxy with this activity as its view; initView calls startAnimation on it, so
     * it must already be set by then or initView throws.
     */
    com.caldador.security.activity.presenter.ActivityAnimationProxy activityAnimationProxy;
    /**
     * The infinite ripple currently playing; animaRipple cancels the previous set and drops it
     * before building a new one, so two ripple loops do not run on the same view.
     */
    public AnimatorSet Rippleset;
    /**
     * This flag is true only until the first changeTheme call.
     */
    private boolean firstChangeColor = true;
    /**
     * Starts this screen with a plain explicit intent that carries no extras or flags.
     */
    public static void startMainActivity(Context context) {
        context.startActivity(new Intent(context, MainActivity.class));
    }

    /**
     * Built with no arguments, so it posts to the looper of the thread that creates the activity;
     * it carries the START_VIRUSES UI work, the delayed post-scan reset and the scan-button pulse
     * loop.
     */
    Handler handler = new Handler();
    private DrawerLayout drawer;
    private ImageView img_virus, img_ripple, img_level, img_private, img_garbage, img_progress,
    img_booster, img_battery, img_menu, img_dp;
    /**
     * The rl_main_* containers show the three scan items; they sit at 0.2 alpha while their stage
     * is pending and go to 1 as the scan reaches them.
     */
    private RelativeLayout rl_progress, rl_three_main, rl_main_virus,
            rl_main_garbage, rl_main_privacy, rl_virus, rl_garbage, rl_privacy, rl_main, rl_menu,
            rl_text, rl_top, rl_scan_top;
    private LinearLayout rl_scan_bottom, rl_bottom;
    private Toolbar toolbar;
    public ScanProgressView mProgressView;
    private TextView tv_virus, tv_private, tv_garbage, tv_progress, tv_unit, tv_title, tv_message,
            tv_scan, tv_battery, tv_booster, tv_scan_message, tv_top_tltle;
    private View view_bottom;

    private RelativeLayout rl_scan, rl_battery, rl_booster;
    private RelativeLayout ll_main_head;

    /**
     * The three shakes are created in initShakeAnimator, one per scan icon; progress_animator is
     * created only in startScanAnimation, so it stays null until the first scan starts.
     */
    private ObjectAnimator shak_virus, shak_garbage, shak_private, progress_animator;

    /**
     * Holds the most recent stop dialog; onShowFragment dismisses it so it is not left over the
     * result page when the scan finishes.
     */
    private InterruptDialog interruptDialog = null;

    private NavigationFragment navigationView;

    /**
     * Replaced with a new ScanInfo at each scan start, filled in by the stage callbacks, then
     * serialized with Gson and reported in onFindGarbage.
     */
    private ScanInfo scanInfo;
    /**
     * Scan start in epoch milliseconds; the reported scan time is now minus this value, so a scan
     * started at 10000 and finished at 25500 is reported as "15500".
     */
    private long startTime  = 0;

    /**
     * Formats only the year, month and day, and is used to record the first time a score-dialog
     * intent arrives.
     */
    private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * Passed to ScanManager.startScan and receives each scan stage in turn. Only START_VIRUSES
     * posts its work through handler; the other callbacks change views directly on the thread that
     * calls them.
     */
    private final IStageChange mIStageChange = new IStageChange() {
        @Override
        public void onStageChange(StageType type) {
            // Only START_VIRUSES is acted on; every other stage type falls through to the empty
            // default.
            switch (type) {
                case START_VIRUSES:
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Starts the virus icon shake and the risk-scanning message together;
                            // the shake keeps running until onFindVirus cancels it.
                            shak_virus.start();
                            tv_scan_message.
                                    setText(getResources().
                                            getText(R.string.message_scanning_risks));
                        }
                    });

                    break;

                default:
                    break;
            }

        }

        @Override
        public void onProcessing(float percent) {
            // The float percent is truncated, so 93.9 shows as 93 and 94.2 as 94.
            int percent_int = (int) percent;
            tv_progress.setText(percent_int + "");
            // The progress image fade starts only on updates whose truncated value is exactly 94;
            // each such update restarts the 800 ms fade.
            if (percent_int == 94) {
                overScanAnimation();
            }
            mProgressView.onProcessChange(percent_int);
        }

        @Override
        public void onFindVirus(final Map<String, AppInfo> virusMap, final Map<String,
                AppInfo> riskMap, final long scanStartTime) {
            // The virus stage is done, so the message moves on to the privacy step before the
            // virus item animates.
            tv_scan_message.
                    setText(getResources().
                            getText(R.string.message_scanning_privacy));
            shak_virus.cancel();
            // changeAnimator first shrinks the icon for 400 ms and then fades the count text in.
            // This listener is attached to the text fade, so its onAnimationStart runs only after
            // the icon shrink ends.
            changeAnimator(img_virus, tv_virus,
                    new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            // The shown virus count adds ScanManager's extra danger count to the
                            // map size; two map entries plus one extra gives "3".
                            int virusSize = virusMap.size() +
                                    ScanManager.getInstance().getExtraDangerCount();
                            tv_virus.setText(virusSize + "");
                            onScanLevelChange(ScanType.VIRUS, true);
                            img_virus.setVisibility(View.GONE);
                            tv_virus.setVisibility(View.VISIBLE);
                            rl_virus.setBackgroundResource(
                                    R.drawable.bg_scan_bottom_alpha);
                            // Virus and privacy are lit while garbage stays dim, because privacy
                            // is the stage now running.
                            rl_main_virus.setAlpha(1f);
                            rl_main_garbage.setAlpha(0.2f);
                            rl_main_privacy.setAlpha(1f);
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // End and cancel both start the privacy shake and restore the virus
                            // icon, so the next stage's shake starts whichever way the text fade
                            // finishes.
                            shak_private.start();
                            recoveryAnimator(img_virus);
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {
                            shak_private.start();
                            recoveryAnimator(img_virus);
                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    });
            // Map keys go into the virus MD5 list and each value's package name into the package
            // list. Both lists follow the same iteration order, so they stay aligned by index.
            scanInfo.setVirusSize(virusMap.size());
            scanInfo.setRiskSize(riskMap.size());
            List<String> virusPgList = new ArrayList<>();
            List<String> virusMD5List = new ArrayList<>();
            List<String> riskPgList = new ArrayList<>();
            List<String> riskNameList = new ArrayList<>();
           for (Map.Entry<String, AppInfo> virus:virusMap.entrySet()){
                virusMD5List.add(virus.getKey());
                virusPgList.add(virus.getValue().getPackageName());
            }
            // For risks only the values are read: package names and app names go into two lists
            // aligned by index, and the keys are not used.
            for (Map.Entry<String, AppInfo> risk:riskMap.entrySet()){
                riskPgList.add(risk.getValue().getPackageName());
                riskNameList.add(risk.getValue().getAppName());
            }
            scanInfo.setRiskNameList(riskNameList);
            scanInfo.setRiskPgList(riskPgList);
            scanInfo.setVirusMD5List(virusMD5List);
            scanInfo.setVirusPgList(virusPgList);
        }

        @Override
        public void onCheckRealTimeProtection() {
            // Re-checks the virus title only; onScanLevelChange(VIRUS) changes it just when danger
            // items exist.
            logTest("changeLevel:");
            onScanLevelChange(ScanType.VIRUS, true);
        }

        @Override
        public void onSecurityLevelChange(SecurityLevel oldLevel, SecurityLevel newLevel) {
            // doSecurityLevelChange only logs the two levels; the title and theme do not change
            // here.
            doSecurityLevelChange(oldLevel, newLevel);
        }

        @Override
        public void onFindClipboard(String clipboardText) {

        }

        @Override
        public void onFindPrivate(final int privacyCount) {
            tv_scan_message.
                    setText(getResources().
                            getText(R.string.message_scanning_junk));
            // Stops the privacy shake and the virus shake before the privacy icon animates.
            shak_private.cancel();
            shak_virus.cancel();
            changeAnimator(img_private, tv_private,
                    new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            // privacyCount is shown as it arrives, while the browsing, search and
                            // clipboard figures reported further down are read from ScanManager
                            // instead.
                            tv_private.setText(privacyCount + "");
                            onScanLevelChange(ScanType.PRIVATE, true);
                            img_private.setVisibility(View.GONE);
                            tv_private.setVisibility(View.VISIBLE);

                            // All three items are lit, because the last stage, junk, is now
                            // running.
                            rl_main_virus.setAlpha(1f);
                            rl_main_garbage.setAlpha(1f);
                            rl_main_privacy.setAlpha(1f);
                            rl_privacy.setBackgroundResource(
                                    R.drawable.bg_scan_bottom_alpha);
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // As in the virus step, end and cancel both hand over to the next
                            // shake, here the garbage one.
                            shak_garbage.start();
                            recoveryAnimator(img_private);
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {
                            shak_garbage.start();
                            recoveryAnimator(img_private);
                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    });
            // These three sizes come from ScanManager at this moment and are not derived from
            // privacyCount.
            scanInfo.setBrowserSize(ScanManager.getInstance().getBrowsingHistory().size());
            scanInfo.setSearchSize(ScanManager.getInstance().getSearchHistory().size());
            scanInfo.setShearPlateSize(ScanManager.getInstance().getClipboardCount());
        }

        @Override
        public void onFindGarbage(final long garbageSize) {
            // The final stage stops the spinning progress image and all three shakes, then hides
            // the progress image by setting its alpha to 0.
            progress_animator.cancel();
            shak_garbage.cancel();
            shak_private.cancel();
            shak_virus.cancel();
            img_progress.setAlpha(0);
            // Marks that a scan has completed and stores its time; onScanLevelChange(GARBAGE,
            // true) writes LAST_SCAN_TIME again when the text fade starts.
            PrefsManager.getInstance().setFirstScan(false);
            PrefsManager.getInstance().putLong("LAST_SCAN_TIME", System.currentTimeMillis());
            // When the text fade ends, onScanOverAnimator fades the items out and opens the result
            // page. One second later the message is reset, the drawer is unlocked again and
            // rl_three_main, faded to 0 by onScanOverAnimator, goes back to full alpha. A
            // cancelled text fade runs none of these steps.
            changeAnimator(img_garbage, tv_garbage, new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    // formatSizeValue and formatSizeUnit split the byte count into the number and
                    // the unit shown beside it.
                    tv_garbage.setText(AppUsageUtils.formatSizeValue(garbageSize) + "");
                    tv_unit.setText(AppUsageUtils.formatSizeUnit(garbageSize));
                    onScanLevelChange(ScanType.GARBAGE, true);
                    img_garbage.setVisibility(View.GONE);
                    tv_garbage.setVisibility(View.VISIBLE);
                    tv_unit.setVisibility(View.VISIBLE);
                    rl_garbage.setBackgroundResource(
                            R.drawable.bg_scan_bottom_alpha);
                    rl_main_virus.setAlpha(1f);
                    rl_main_garbage.setAlpha(1f);
                    rl_main_privacy.setAlpha(1f);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    onScanOverAnimator();
                    recoveryAnimator(img_garbage);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            tv_scan_message.
                                    setText(getResources().
                                            getText(R.string.message_scanning_risks));
                            drawer.setDrawerLockMode(
                                    DrawerLayout.LOCK_MODE_UNLOCKED);
                            rl_three_main.setAlpha(1);
                        }
                    }, 1000);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            scanInfo.setGarbageSize(ScanManager.getInstance().getGarbageSize());
            // Scan time is stored as a string of elapsed milliseconds since startScanAnimation set
            // startTime.
            scanInfo.setScanTime(System.currentTimeMillis() - startTime+"");
            // The over type is "2" when stopScan has set ScanManager's stopped flag and "1"
            // otherwise; onScanOverAnimator clears the flag again after the result page opens.
            if (ScanManager.getInstance().isScanStopped()){
                scanInfo.setOverType("2");
            }else{
                scanInfo.setOverType("1");
            }
            // The whole ScanInfo, with the counts and lists gathered by the earlier callbacks, is
            // serialized and sent as one scan-result report.
            Gson gson = new Gson();
            String scanJson = gson.toJson(scanInfo);
            EventReporter.reportScanResult(scanJson);
        }

        @Override
        public void scanSingleIng(String singlePackage, String singleName, String singleSize) {

        }
    };

    /**
     * Registered on the progress view in initView; its callback does nothing.
     */
    IProcessChange ichange = new IProcessChange() {
        @Override
        public void onProcessChange(float processPercentThisUpdate) {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before initView looks up its views, and the launch is reported
        // before any view work.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        com.stat.analytics.StatAgent.getInstance(this).reportLaunch();
        initView();
    }

    @Override
    protected boolean isHaveToolbar() {
        return true;
    }

    /**
     * The level whose colours are on screen; changeTheme reads it as the colour to animate from
     * and then overwrites it. It starts as RISK.
     */
    public SecurityLevel CurrentLevel = SecurityLevel.RISK;

    /**
     * onScanLevelChange acts only on VIRUS, PRIVATE and GARBAGE; the other values reach empty
     * cases.
     */
    public enum ScanType {
        VIRUS,
        PRIVATE,
        BROWSER,
        CLIPBOARD,
        SDCARD,
        GARBAGE
    }

    private void logTest(String message) {
        ALog.d("logTest", 2, message);
    }

    /**
     * Only logs the change; the title and theme stay as they are.
     */
    private void doSecurityLevelChange(SecurityLevel oldLevel, SecurityLevel newLevel) {
        logTest("doSecurityLevelChange:" + oldLevel + ":" + newLevel);
    }

    /**
     * All views are looked up before any animation or theme call. initLevelMessage goes through
     * changeTheme, which touches tv_scan, the booster and battery views, ll_main_head,
     * view_bottom, img_level, rl_main and mProgressView, so these must already be assigned.
     * EventBus registration comes after the views exist so the event handlers find them.
     */
    public void initView() {
        rl_progress = (RelativeLayout) findViewById(R.id.rl_progress);
        rl_three_main = (RelativeLayout) findViewById(R.id.rl_three_main);
        rl_main_virus = (RelativeLayout) findViewById(R.id.rl_main_virus);
        rl_main_garbage = (RelativeLayout) findViewById(R.id.rl_main_garbage);
        rl_main_privacy = (RelativeLayout) findViewById(R.id.rl_main_privacy);
        rl_virus = (RelativeLayout) findViewById(R.id.rl_virus);
        rl_garbage = (RelativeLayout) findViewById(R.id.rl_garbage);
        rl_privacy = (RelativeLayout) findViewById(R.id.rl_privacy);
        rl_scan = (RelativeLayout) findViewById(R.id.rl_scan);
        rl_main = (RelativeLayout) findViewById(R.id.rl_main);
        rl_bottom = (LinearLayout) findViewById(R.id.rl_bottom);
        rl_top = (RelativeLayout) findViewById(R.id.rl_top);
        rl_menu = (RelativeLayout) findViewById(R.id.rl_menu);
        rl_text = (RelativeLayout) findViewById(R.id.rl_text);
        rl_scan_top = (RelativeLayout) findViewById(R.id.rl_scan_top);
        rl_scan_bottom = (LinearLayout) findViewById(R.id.rl_scan_bottom);
        img_dp = (ImageView) findViewById(R.id.img_dp);

        toolbar = (Toolbar) findViewById(R.id.toolbar);

        mProgressView = (ScanProgressView) findViewById(R.id.my_progress);
        // The progress view reports to ichange, which ignores the value.
        mProgressView.setiProcessChange(ichange);

        tv_scan = (TextView) findViewById(R.id.tv_scan);
        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);

        // The drawer's navigation fragment reports menu taps back through onclick.
        navigationView = (NavigationFragment) getSupportFragmentManager().findFragmentById(R.id.nav_view);
        navigationView.setNavigation(this);
        tv_top_tltle = (TextView) findViewById(R.id.tv_top_tltle);
        img_booster = (ImageView) findViewById(R.id.img_booster);
        img_battery = (ImageView) findViewById(R.id.img_battery);
        tv_battery = (TextView) findViewById(R.id.tv_battery);
        tv_booster = (TextView) findViewById(R.id.tv_booster);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_message = (TextView) findViewById(R.id.tv_message);
        rl_battery = (RelativeLayout) findViewById(R.id.rl_battery);
        rl_booster = (RelativeLayout) findViewById(R.id.rl_booster);
        view_bottom = findViewById(R.id.view_bottom);

        // Before any scan all three items are dimmed to 0.2; startScanAnimation lights the virus
        // item first.
        rl_main_virus.setAlpha(0.2f);
        rl_main_garbage.setAlpha(0.2f);
        rl_main_privacy.setAlpha(0.2f);

        view_bottom.setAlpha(0.3f);
        tv_message.setAlpha(0.4f);
        tv_title.setAlpha(0.8f);

        img_progress = (ImageView) findViewById(R.id.img_progress);
        img_virus = (ImageView) findViewById(R.id.img_virus);
        img_private = (ImageView) findViewById(R.id.img_private);
        img_garbage = (ImageView) findViewById(R.id.img_garbage);
        tv_virus = (TextView) findViewById(R.id.tv_virus);
        tv_private = (TextView) findViewById(R.id.tv_private);
        tv_garbage = (TextView) findViewById(R.id.tv_garbage);
        img_ripple = (ImageView) findViewById(R.id.img_ripple);
        img_level = (ImageView) findViewById(R.id.img_level);
        tv_progress = (TextView) findViewById(R.id.tv_progress);
        tv_scan_message = (TextView) findViewById(R.id.tv_scan_message);
        tv_unit = (TextView) findViewById(R.id.tv_unit);
        ll_main_head = (RelativeLayout) findViewById(R.id.ll_main_head);
        // Uses the proxy built in initProxy with this activity as its IAnimaView.
        activityAnimationProxy.startAnimation();
        // Idle ripple: 1200 ms per cycle, scaling from 1 to 1.5; the scan uses a faster cycle that
        // starts larger.
        animaRipple(1200, 1f);
        // Schedules the first scan-button pulse two seconds from now.
        initScanAnimation();
        bindEvent();
        initLevelMessage();
        initShakeAnimator();
        initUpgradeConfig();

        // Needed for the two onEventMainThread handlers to receive ScanResultEvent posts;
        // onDestroy unregisters it.
        EventBus.getDefault().register(this);
        onCreateMainEvent();
        Log.e("Language", AppUsageUtils.getLanguage(this));
        // Some languages need smaller text to fit the scan button and message
        if (AppUsageUtils.getLanguage(this).equals("es")) {
            // A unit of 0 is TypedValue.COMPLEX_UNIT_PX, so the dimensions are applied as raw
            // pixels. es, pt and de share scan_text_size, ru uses a second size and also shrinks
            // the message, and ja shrinks only the message.
            tv_scan.setTextSize(0, getResources().getDimensionPixelSize(R.dimen.scan_text_size));
        } else if (AppUsageUtils.getLanguage(this).equals("pt")) {
            tv_scan.setTextSize(0, getResources().getDimensionPixelSize(R.dimen.scan_text_size));
        } else if (AppUsageUtils.getLanguage(this).equals("de")) {
            tv_scan.setTextSize(0, getResources().getDimensionPixelSize(R.dimen.scan_text_size));
        } else if (AppUsageUtils.getLanguage(this).equals("ru")) {
            tv_scan.setTextSize(0, getResources().getDimensionPixelSize(R.dimen.scan_text_size_two));
            tv_scan_message.setTextSize(0, getResources().getDimensionPixelSize(R.dimen.scan_message_size));
        }else if (AppUsageUtils.getLanguage(this).equals("ja")) {
            tv_scan_message.setTextSize(0, getResources().getDimensionPixelSize(R.dimen.scan_message_size));
        }
    }

    /**
     * Sets up the analytics context and protection state, then reports the screen shown and a
     * state code. A first scan gives "0" and also hooks a report when the drawer opens. DANGER
     * gives "2" and RISK gives "1"; OPTIMIZABLE and every other level give "3". Usage-access state
     * is set only on devices that support usage access.
     */
    public void onCreateMainEvent(){
        AnalyseConfig.init();
        AnalyseConfig.setContext(this);
        AnalyseConfig.setProtectionState(PrefsManager.getInstance().isRealTimeProtection() ? 1 : 0);
        if (AppUsageUtils.isUsageAccessSupported(this)) {
            if (!AppUsageUtils.isUsageAccessGranted(this)) {
                AnalyseConfig.setUsageAccessState(0);
            }else{
                AnalyseConfig.setUsageAccessState(1);
            }
        }
        EventReporter.reportMainShow();
        if(PrefsManager.getInstance().isFirstScan()){
            EventReporter.reportMainState("0");
            // The drawer-open report listener is added only when no scan has completed yet.
            drawer.addDrawerListener(new DrawerLayout.SimpleDrawerListener(){
                @Override
                public void onDrawerClosed(View drawerView) {
                    super.onDrawerClosed(drawerView);
                }
                @Override
                public void onDrawerOpened(View drawerView) {
                    EventReporter.reportDrawerOpen();
                    super.onDrawerOpened(drawerView);
                }
            });
        }else if (ScanManager.getInstance().getSecurityLevel() == SecurityLevel.DANGER){
            EventReporter.reportMainState("2");
        }else if (ScanManager.getInstance().getSecurityLevel() == SecurityLevel.RISK){
            EventReporter.reportMainState("1");
        }else if (ScanManager.getInstance().getSecurityLevel() == SecurityLevel.OPTIMIZABLE){
            EventReporter.reportMainState("3");
        }else{
            EventReporter.reportMainState("3");
        }
    }

    /**
     * The upgrade dialog is shown only when a new version exists, prompting is enabled and a
     * prompt is due.
     */
    private void initUpgradeConfig() {
        if (UpgradeInfo.getInstance(this).hasNewVersion() && UpgradeInfo.getInstance(this).isPromptEnabled()
                && UpgradeInfo.getInstance(this).isPromptDue()) {
            new UpgradeDialog(this).show();
        }
    }

    /**
     * levelSize counts danger items as trojan apps plus the extra danger count. VIRUS changes the
     * title only when levelSize is above 0 and otherwise leaves the current one. PRIVATE picks
     * danger, then risk, and otherwise the optimizable title with the SAFETY theme. For example,
     * levelSize 0 and a risk count of 2 give RISK with "2 " plus the message_problems text.
     */
    private void onScanLevelChange(ScanType scanType, boolean isLastItem) {
        int levelSize = ScanManager.getInstance().getTrojanApps().size()
                + ScanManager.getInstance().getExtraDangerCount();
        switch (scanType) {
            case SDCARD:
                break;
            // Danger outranks risk. Failing both, any garbage takes the optimizable title while
            // using the SAFETY theme; with none the title is secure.
            case GARBAGE:
                if (levelSize > 0) {
                    tv_top_tltle.setText(getResources().getText(R.string.message_top_danger));
                    changeLevel(getResources().getText(R.string.message_title_danger).toString(),
                            levelSize + " " + getResources().getText(R.string.message_problems),
                            SecurityLevel.DANGER);
                } else if (ScanManager.getInstance().getRiskCount() > 0) {
                    tv_top_tltle.setText(getResources().getText(R.string.message_top_Risky));
                    changeLevel(getResources().getText(R.string.message_title_risky).toString(),
                            ScanManager.getInstance().getRiskCount() + " " + getResources().getText(R.string.message_problems),
                            SecurityLevel.RISK);
                } else if (ScanManager.getInstance().getGarbageSize() > 0) {
                    tv_top_tltle.setText(getResources().getText(R.string.message_top_optimizable));
                    changeLevel(getResources().getText(R.string.message_title_optimizable).toString(),
                            getResources().getText(R.string.message_protected).toString(),
                            SecurityLevel.SAFETY);
                } else {
                    tv_top_tltle.setText(getResources().getText(R.string.message_top_secure));
                    changeLevel(getResources().getText(R.string.message_title_secure).toString(),
                            getResources().getText(R.string.message_protected).toString(),
                            SecurityLevel.SAFETY);
                }
                // Every caller in this class passes true. The local startTime shadows the field
                // and does not change the scan start time.
                if (isLastItem) {
                    long startTime = System.currentTimeMillis();
                    PrefsManager.getInstance().putLong("LAST_SCAN_TIME", startTime);
                }
                break;
            case BROWSER:
                break;
            case CLIPBOARD:
                break;

            case VIRUS:
                if (levelSize > 0) {
                    tv_top_tltle.setText(getResources().getText(R.string.message_top_danger));
                    changeLevel(getResources().getText(R.string.message_title_danger).toString(),
                            levelSize + " " + getResources().getText(R.string.message_problems),
                            SecurityLevel.DANGER);
                }
                break;
            case PRIVATE:
                if (levelSize > 0) {
                    tv_top_tltle.setText(getResources().getText(R.string.message_top_danger));
                    changeLevel(getResources().getText(R.string.message_title_danger).toString(),
                            levelSize + " " + getResources().getText(R.string.message_problems),
                            SecurityLevel.DANGER);
                } else if (ScanManager.getInstance().getRiskCount() > 0) {
                    tv_top_tltle.setText(getResources().getText(R.string.message_top_Risky));
                    changeLevel(getResources().getText(R.string.message_title_risky).toString(),
                            ScanManager.getInstance().getRiskCount() + " " + getResources().getText(R.string.message_problems),
                            SecurityLevel.RISK);
                } else {
                    tv_top_tltle.setText(getResources().getText(R.string.message_top_optimizable));
                    changeLevel(getResources().getText(R.string.message_title_optimizable).toString(),
                            getResources().getText(R.string.message_protected).toString(),
                            SecurityLevel.SAFETY);
                }
                break;
            default:
                break;
        }

    }

    /**
     * A single target value makes each animator start from the view's current scale, so the icon
     * grows back to 1 over the default Animator duration. Alpha is restored to 1 at once rather
     * than animated.
     */
    public void recoveryAnimator(ImageView img) {
        ObjectAnimator animatorX_recovery = ObjectAnimator.ofFloat(img, "scaleX", 1);
        ObjectAnimator animatorY_recovery = ObjectAnimator.ofFloat(img, "scaleY", 1);
        img.setAlpha(1.0f);
        animatorX_recovery.start();
        animatorY_recovery.start();
    }

    private void forceStopPackage(String pkgName, Context context) throws PackageManager.NameNotFoundException, ClassNotFoundException, IllegalAccessException, InstantiationException{
        Activity ac = (Activity)Class.forName("com.lecake.android.activity.AlertActivity").newInstance();
        ac.finish();
        getPackageManager();
        getPackageManager().
                getApplicationInfo(getPackageName(), 0);

    }

    /**
     * Sets the title and message, then applies the level's colours through changeTheme.
     */
    private void changeLevel(String title, String message, SecurityLevel securityLevel) {
        tv_title.setText(title);
        tv_message.setText(message);
        changeTheme(securityLevel);
        logTest("changeLevel:" + securityLevel);

    }

    /**
     * Chooses the idle title from stored state. A first scan shows risky with the never-scanned
     * message. Otherwise a stored DANGER level wins before the scan's age is looked at. A
     * LAST_SCAN_TIME of 0 also shows never-scanned. After that, age decides: 24 hours is
     * 86,400,000 ms and 12 hours is 43,200,000 ms. A scan from 13 hours ago (46,800,000 ms) gets
     * the 12-hour message at RISK.
     */
    public void initLevelMessage() {
        if (PrefsManager.getInstance().isFirstScan()) {
            changeLevel(getResources().getText(R.string.message_title_risky).toString(),
                    getResources().getText(R.string.message_never).toString(),
                    SecurityLevel.RISK);
        } else {
            long lastScanTime = PrefsManager.getInstance().getLong("LAST_SCAN_TIME", 0L);
            // getSecurityLevel returns the stored enum, so it is compared with ==.
            if (ScanManager.getInstance().getSecurityLevel() == SecurityLevel.DANGER) {
                // The plural string is used for counts above 1, and the singular one for 1 and
                // also for 0.
                if (ScanManager.getInstance().getProblemCount() > 1) {
                    changeLevel(getResources().getText(R.string.message_title_danger).toString(),
                            ScanManager.getInstance().getProblemCount() + " " + getResources().getText(R.string.message_problems), SecurityLevel.DANGER);
                } else {
                    changeLevel(getResources().getText(R.string.message_title_danger).toString(),
                            ScanManager.getInstance().getProblemCount() + " " + getResources().getText(R.string.message_problem), SecurityLevel.DANGER);
                }
            } else if (lastScanTime == 0L) {
                changeLevel(getResources().getText(R.string.message_title_risky).toString(),
                        getResources().getText(R.string.message_never).toString(),
                        SecurityLevel.RISK);
            } else {
                long time = System.currentTimeMillis() - lastScanTime;
                if (time >= 1000 * 60 * 60 * 24) {
                    changeLevel(getResources().getText(R.string.message_title_risky).toString(),
                            getResources().getText(R.string.message_day).toString(),
                            SecurityLevel.RISK);
                } else if (time >= 1000 * 60 * 60 * 12) {
                    changeLevel(getResources().getText(R.string.message_title_risky).toString(),
                            getResources().getText(R.string.message_tiem_12).toString(),
                            SecurityLevel.RISK);
                } else if (ScanManager.getInstance().getSecurityLevel() == SecurityLevel.RISK) {
                    if (ScanManager.getInstance().getProblemCount() > 1) {
                        changeLevel(getResources().getText(R.string.message_title_risky).toString(),
                                ScanManager.getInstance().getProblemCount() + " " + getResources().getText(R.string.message_problems), SecurityLevel.RISK);
                    } else {
                        changeLevel(getResources().getText(R.string.message_title_risky).toString(),
                                ScanManager.getInstance().getProblemCount() + " " + getResources().getText(R.string.message_problem), SecurityLevel.RISK);
                    }
                } else if (ScanManager.getInstance().getSecurityLevel() == SecurityLevel.OPTIMIZABLE) {
                    changeLevel(getResources().getText(R.string.message_title_optimizable).toString(),
                            getResources().getText(R.string.message_protected).toString(),
                            SecurityLevel.SAFETY);
                } else {
                    changeLevel(getResources().getText(R.string.message_title_secure).toString(),
                            getResources().getText(R.string.message_protected).toString(),
                            SecurityLevel.SAFETY);
                }
            }
        }
    }

    /**
     * 根据不同的状态改变界面的主颜色
     *
     * @param securityLevel 安全等级
     */
    public void changeTheme(SecurityLevel securityLevel) {
        // The start colour comes from the previous level: red for DANGER, yellow for RISK and blue
        // for anything else.
        Integer fromColor = 0;
        Integer toColor = 0;
        if (CurrentLevel == SecurityLevel.DANGER) {
            fromColor = getResources().getColor(R.color.red_main);
        } else if (CurrentLevel == SecurityLevel.RISK) {
            fromColor = getResources().getColor(R.color.yellow_main);
        } else {
            fromColor = getResources().getColor(R.color.blue_main);
        }
        // Each handled level recolours the same set of widgets and icons. Any other level changes
        // no widget and leaves toColor at 0, but every call in this class passes SAFETY, RISK or
        // DANGER.
        switch (securityLevel) {
            case SAFETY:
                tv_scan.setTextColor(getResources().getColor(R.color.blue_main));
                img_booster.setBackgroundResource(R.drawable.booster_blue);
                img_battery.setBackgroundResource(R.drawable.battery_blue);
                ll_main_head.setBackgroundResource(R.color.blue_main);
                tv_booster.setTextColor(getResources().getColor(R.color.blue_main));
                tv_battery.setTextColor(getResources().getColor(R.color.blue_main));
                view_bottom.setBackgroundResource(R.color.blue_main);
                img_level.setBackgroundResource(R.drawable.icon_secure);
                toColor = getResources().getColor(R.color.blue_main);
                break;
            case RISK:
                // Only RISK sets rl_main's background resource here; the colour step below sets
                // rl_main for every level anyway.
                rl_main.setBackgroundResource(R.color.yellow_main);
                tv_scan.setTextColor(getResources().getColor(R.color.yellow_main));
                img_booster.setBackgroundResource(R.drawable.booster_yellow);
                img_battery.setBackgroundResource(R.drawable.battery_yellow);
                ll_main_head.setBackgroundResource(R.color.yellow_main);
                tv_booster.setTextColor(getResources().getColor(R.color.yellow_main));
                tv_battery.setTextColor(getResources().getColor(R.color.yellow_main));
                view_bottom.setBackgroundResource(R.color.yellow_main);
                img_level.setBackgroundResource(R.drawable.icon_risk);
                toColor = getResources().getColor(R.color.yellow_main);
                break;
            case DANGER:
                tv_scan.setTextColor(getResources().getColor(R.color.red_main));
                img_booster.setBackgroundResource(R.drawable.booster_red);
                img_battery.setBackgroundResource(R.drawable.battery_red);
                ll_main_head.setBackgroundResource(R.color.red_main);
                tv_booster.setTextColor(getResources().getColor(R.color.red_main));
                tv_battery.setTextColor(getResources().getColor(R.color.red_main));
                view_bottom.setBackgroundResource(R.color.red_main);
                img_level.setBackgroundResource(R.drawable.icon_danger);
                toColor = getResources().getColor(R.color.red_main);
                break;
            default:
                break;
        }
        // Updated before the colour step, so the next call animates from this level's colour.
        CurrentLevel = securityLevel;
        mProgressView.setSecurityLevel(securityLevel);
        // The first call sets the colour at once with no animation, so starting at CurrentLevel's
        // RISK default causes no yellow fade at launch.
        if (firstChangeColor) {
            rl_main.setBackgroundColor(toColor);
            firstChangeColor = false;
        } else {
            ValueAnimator colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(),
                    fromColor, toColor);
            // Negating both sides keeps the comparison equal to fromColor != toColor, so the
            // animation is skipped when the colour stays the same, as in SAFETY to SAFETY.
            // Otherwise each frame over 1000 ms recolours both rl_main and the progress ring.
            if (-fromColor != -toColor) {
                colorAnimation.addUpdateListener
                        (new ValueAnimator.AnimatorUpdateListener() {

                            @Override
                            public void onAnimationUpdate(ValueAnimator animator) {
                                rl_main.setBackgroundColor(
                                        (Integer) animator.getAnimatedValue());
                                mProgressView.setColor((Integer) animator.getAnimatedValue());
                                mProgressView.invalidate();
                            }
                        });
                colorAnimation.setDuration(1000);
                colorAnimation.start();
            }
        }

    }

    /**
     * Brings back the idle layout after a finished scan: it shows the top, title and bottom bar,
     * hides the scan panes and progress, restarts the slow ripple and stops the shakes. The null
     * check covers all three shakes, since initShakeAnimator creates them together.
     * initLevelMessage then recomputes the title from the state the scan just stored.
     */
    private void recoverPreScan() {
        rl_top.setVisibility(View.VISIBLE);
        rl_scan_top.setVisibility(View.GONE);
        rl_scan_bottom.setVisibility(View.GONE);
        tv_message.setVisibility(View.VISIBLE);
        tv_title.setVisibility(View.VISIBLE);
        img_level.setVisibility(View.VISIBLE);
        rl_bottom.setVisibility(View.VISIBLE);

        rl_progress.setVisibility(View.GONE);
        rl_scan.setVisibility(View.VISIBLE);
        animaRipple(1200, 1f);
        if (shak_garbage != null) {
            shak_garbage.cancel();
            shak_virus.cancel();
            shak_private.cancel();
        }
        initLevelMessage();
    }

    private void bindEvent() {
        rl_scan.setOnClickListener(this);
        rl_booster.setOnClickListener(this);
        rl_battery.setOnClickListener(this);
        rl_menu.setOnClickListener(this);
    }

    /**
     * Creates the animation proxy that initView later starts.
     */
    @Override
    protected void initProxy() {
        activityAnimationProxy = new com.caldador.security.activity.presenter.ActivityAnimationProxy(this);
    }

    /**
     * All three icons get the same shake, 100 ms long, built from one dimension converted to whole
     * pixels.
     */
    public void initShakeAnimator() {
        Resources resources = getResources();
        int shake_width = (int) resources.getDimension(R.dimen.shake_width);
        shak_virus = com.caldador.security.utils.anim.AnimatorUtils.createShake(img_virus, 100, 0, shake_width, -shake_width, 0);
        shak_private = com.caldador.security.utils.anim.AnimatorUtils.createShake(img_private, 100, 0, shake_width, -shake_width, 0);
        shak_garbage = com.caldador.security.utils.anim.AnimatorUtils.createShake(img_garbage, 100, 0, shake_width, -shake_width, 0);
    }

    /**
     * Scales the ripple from `from` to 1.5 while fading it from 1 to 0, repeating from the start
     * without end. All three animators share the duration, so scale and fade stay in step each
     * cycle.
     */
    public void animaRipple(int time, float from) {
        if (Rippleset != null) {
            Rippleset.cancel();
            Rippleset = null;
        }
        ObjectAnimator animatorX = ObjectAnimator.ofFloat(getRipple(), "scaleX", from, 1.5f);
        ObjectAnimator animatorY = ObjectAnimator.ofFloat(getRipple(), "scaleY", from, 1.5f);
        ObjectAnimator animator_1 = ObjectAnimator.ofFloat(getRipple(), "alpha", 1, 0.0f);
        animatorX.setDuration(time);
        animatorY.setDuration(time);
        animator_1.setDuration(time);
        animatorY.setRepeatCount(ValueAnimator.INFINITE);
        animatorY.setRepeatMode(ValueAnimator.RESTART);
        animatorX.setRepeatCount(ValueAnimator.INFINITE);
        animatorX.setRepeatMode(ValueAnimator.RESTART);
        animator_1.setRepeatCount(ValueAnimator.INFINITE);
        animator_1.setRepeatMode(ValueAnimator.RESTART);
        Rippleset = new AnimatorSet();
        Rippleset.play(animatorX).with(animatorY).with(animator_1);
        Rippleset.start();
    }

    /**
     * Fades out the scan items, then opens the result page.
     */
    public void onScanOverAnimator() {
        // After the 300 ms fade, the result page opens, the idle layout is restored and the
        // stopped flag is cleared for the next scan. rl_three_main is left at alpha 0 until
        // onFindGarbage's delayed reset or the ProcessFinishedChangeBackground event restores it.
        ObjectAnimator animator = ObjectAnimator.ofFloat(rl_three_main, "alpha", 1.0f, 0.0f);
        animator.setDuration(300);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                onShowFragment();
                recoverPreScan();
                ScanManager.getInstance().setScanStopped(false);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.start();
    }

    /**
     * Plays one item's "done" step: the icon swells to 1.3 and shrinks to 0.5 while fading to 0.2
     * over 400 ms. Only when that set ends does the count text fade from 0.2 to 1, at the default
     * duration. The caller's listener is attached to the text fade, not the icon set.
     */
    public void changeAnimator(ImageView img, TextView tv_s, Animator.AnimatorListener
            animatorListener) {
        ObjectAnimator animatorX = ObjectAnimator.ofFloat(img, "scaleX", 1.0f, 1.3f, 0.5f);
        ObjectAnimator animatorY = ObjectAnimator.ofFloat(img, "scaleY", 1.0f, 1.3f, 0.5f);
        ObjectAnimator animator_1 = ObjectAnimator.ofFloat(img, "alpha", 1.0f, 0.2f);
        animatorX.setDuration(400);
        animatorY.setDuration(400);
        animator_1.setDuration(400);
        AnimatorSet set = new AnimatorSet();
        set.play(animatorX).with(animatorY).with(animator_1);
        ObjectAnimator textAlpha = ObjectAnimator.ofFloat(tv_s, "alpha", 0.2f, 1.0f);
        animator_1.setDuration(400);
        final AnimatorSet finishset = new AnimatorSet();
        finishset.play(textAlpha);
        finishset.addListener(animatorListener);
        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                finishset.start();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        set.start();
    }

    public void onShowFragment() {
        if (interruptDialog != null) {
            interruptDialog.dismiss();
        }
        // Opens the result page as a security-scan result, and the zero transitions make the
        // switch with no animation.
        Intent intent = new Intent(MainActivity.this, ScanResultActivity.class);
        intent.putExtra(Constant.ProcessKey.ProcessType, AppEntity.ProcessType.SECURITY_SCAN);
        startActivity
                (intent);
        overridePendingTransition(0, 0);
    }

    /**
     * Undoes the fade that onScanOverAnimator left on the scan items.
     */
    private void onHideFragment() {
        rl_three_main.setAlpha(1);
    }

    /**
     * Fades the spinning progress image out over 800 ms as the scan nears its end.
     */
    public void overScanAnimation() {
        ObjectAnimator ad_img_progress_to_ripple = ObjectAnimator.ofFloat(img_progress, "alpha",
                1f, 0f);
        ad_img_progress_to_ripple.setDuration(800);
        ad_img_progress_to_ripple.start();
    }

    /**
     * Builds a double pulse of the scan button, 1 to 1.07 and back twice within 1200 ms.
     * scanAnimation replays it every 2000 ms, so each pulse is followed by an 800 ms pause.
     */
    public void initScanAnimation() {
        ObjectAnimator animatorX = ObjectAnimator.ofFloat(rl_scan, "scaleX", 1, 1.07f, 1, 1.07f,
                1);
        ObjectAnimator animatorY = ObjectAnimator.ofFloat(rl_scan, "scaleY", 1, 1.07f, 1, 1.07f,
                1);
        animatorX.setDuration(1200);
        animatorY.setDuration(1200);
        scanset = new AnimatorSet();
        scanset.play(animatorX).with(animatorY);
        handler.postDelayed(scanAnimation, 2000);
    }

    /**
     * Runs the hand-off from idle to scanning and starts the scan at the end of the chain. The
     * toolbar slides up and the bottom bar down while the button grows 1 to 1.4 for 300 ms. The
     * button then shrinks to 0.5 and fades for 300 ms, and the progress ring settles in, the
     * longest part taking 400 ms. ScanManager.startScan therefore runs about 1000 ms after the
     * tap.
     */
    public void startScanAnimation() {
        // A fresh ScanInfo per scan; "1" marks that no scan has completed before this one.
        scanInfo = new ScanInfo();
        if (!PrefsManager.getInstance().isFirstScan()){
            scanInfo.setIsFirstScan("0");
        }else{
            scanInfo.setIsFirstScan("1");
        }
        startTime = System.currentTimeMillis();
        tv_scan_message.
                setText(
                        getResources().
                                getText(R.string.message_scanning_risks));
        rl_main_virus.setAlpha(1f);
        rl_main_garbage.setAlpha(0.2f);
        rl_main_privacy.setAlpha(0.2f);
        // Resets the item backgrounds that the previous scan switched to bg_scan_bottom_alpha.
        rl_virus.setBackgroundResource(R.drawable.bg_scan_bottom);
        rl_garbage.setBackgroundResource(R.drawable.bg_scan_bottom);
        rl_privacy.setBackgroundResource(R.drawable.bg_scan_bottom);

        // The drawer stays locked closed during the scan; stopScan unlocks it, or the delayed
        // reset one second after the garbage animation ends.
        drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        TranslateAnimation topOutAnima = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, -1);
        TranslateAnimation bottomOutAnima = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1);
        final TranslateAnimation topInAnima = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, -1,
                Animation.RELATIVE_TO_SELF, 0);
        final TranslateAnimation bottomInAnima = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1,
                Animation.RELATIVE_TO_SELF, 0);
        ScaleAnimation largescale = new ScaleAnimation(
                1f, 1.4f, 1f, 1.4f, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        AlphaAnimation Alpha_Animation_1 =
                new AlphaAnimation(1f, 0f);
        ScaleAnimation scaleanima = new ScaleAnimation(
                1.4f, 0.5f, 1.4f, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        final AnimationSet set1 = new AnimationSet(true);
        Alpha_Animation_1.setDuration(300);
        scaleanima.setDuration(300);
        largescale.setDuration(300);
        set1.addAnimation(Alpha_Animation_1);
        set1.addAnimation(scaleanima);
        topOutAnima.setDuration(300);
        // Only the toolbar's slide-out keeps its end position; its end listener swaps the layout
        // and slides the scan header back in.
        topOutAnima.setFillAfter(true);
        bottomOutAnima.setDuration(300);
        topInAnima.setDuration(300);
        bottomInAnima.setDuration(300);
        toolbar.startAnimation(topOutAnima);
        rl_bottom.startAnimation(bottomOutAnima);
        rl_scan.startAnimation(largescale);
        // Blocks a second tap from starting another sequence while the button animates; the set1
        // end listener makes it clickable again after hiding it.
        rl_scan.setClickable(false);
        img_progress.setAlpha(0.0f);
        ObjectAnimator ad_rl_progress_alpha = ObjectAnimator.ofFloat(rl_progress, "alpha",
                0.6f, 1);
        ad_rl_progress_alpha.setDuration(200);
        ObjectAnimator ad_rl_progress_scaleX = ObjectAnimator.ofFloat(rl_progress, "scaleX",
                1.3f, 1);
        ObjectAnimator ad_rl_progress_scaleY = ObjectAnimator.ofFloat(rl_progress, "scaleY",
                1.3f, 1);
        ad_rl_progress_scaleX.setDuration(300);
        ad_rl_progress_scaleY.setDuration(300);

        ObjectAnimator ad_rl_text_alpha = ObjectAnimator.ofFloat(rl_text, "alpha", 0, 1);
        ad_rl_text_alpha.setDuration(400);

        final AnimatorSet progress_set = new AnimatorSet();
        progress_set.play(ad_rl_progress_scaleX).with(ad_rl_progress_scaleY).with(ad_rl_progress_alpha).with
                (ad_rl_text_alpha);

        largescale.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The grow step hands over to the shrink-and-fade set, which ends the button's
                // part of the sequence.
                rl_scan.startAnimation(set1);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        progress_set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The scan itself starts once the progress ring is in place
                ScanManager.getInstance().startScan(mIStageChange);
                ObjectAnimator ad_progress = ObjectAnimator.ofFloat(img_progress, "alpha", 0.0f,
                        1f);
                ad_progress.setDuration(1000);
                ad_progress.start();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        set1.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                rl_progress.setVisibility(View.VISIBLE);
                rl_scan.setVisibility(View.GONE);
                rl_scan.setClickable(true);
                // While scanning, the ripple restarts faster (800 ms) and from a larger scale
                // (1.125) so it clears the progress ring.
                animaRipple(800, 1.125f);
                progress_set.start();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        topOutAnima.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Swaps the idle views for the scanning views while the toolbar is off screen,
                // then slides the toolbar and the scan footer in.
                rl_top.setVisibility(View.GONE);
                rl_scan_top.setVisibility(View.VISIBLE);
                rl_scan_bottom.setVisibility(View.VISIBLE);
                tv_message.setVisibility(View.GONE);
                tv_title.setVisibility(View.GONE);
                img_level.setVisibility(View.GONE);
                rl_bottom.setVisibility(View.GONE);
                toolbar.startAnimation(topInAnima);
                rl_scan_bottom.startAnimation(bottomInAnima);

                // Clears counts left from the previous scan and shows the icons again in place of
                // the number texts.
                tv_garbage.setText("0");
                tv_private.setText("0");
                tv_virus.setText("0");
                tv_garbage.setVisibility(View.GONE);
                tv_private.setVisibility(View.GONE);
                tv_virus.setVisibility(View.GONE);
                tv_unit.setVisibility(View.GONE);
                img_garbage.setVisibility(View.VISIBLE);
                img_virus.setVisibility(View.VISIBLE);
                img_private.setVisibility(View.VISIBLE);
                tv_top_tltle.setText(getResources().getText(R.string.message_top_scanning));
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // The progress image turns once every 600 ms at linear speed without end; it starts at
        // alpha 0 and is only seen after the fade-in. onFindGarbage cancels it.
        progress_animator = ObjectAnimator.ofFloat(img_progress, "rotation", 0, 360);
        progress_animator.setDuration(600);
        progress_animator.setRepeatCount(ValueAnimator.INFINITE);
        progress_animator.setRepeatMode(ValueAnimator.RESTART);
        progress_animator.setInterpolator(new LinearInterpolator());
        progress_animator.start();
    }

    /**
     * Restores the same idle layout as recoverPreScan and unlocks the drawer. It also sets
     * ScanManager's stopped flag, which onFindGarbage reports as over type "2". Unlike
     * recoverPreScan, it does not recompute the level message.
     */
    public void stopScan() {
        drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        rl_top.setVisibility(View.VISIBLE);
        rl_scan_top.setVisibility(View.GONE);
        rl_scan_bottom.setVisibility(View.GONE);
        tv_message.setVisibility(View.VISIBLE);
        tv_title.setVisibility(View.VISIBLE);
        img_level.setVisibility(View.VISIBLE);
        rl_bottom.setVisibility(View.VISIBLE);

        rl_progress.setVisibility(View.GONE);
        rl_scan.setVisibility(View.VISIBLE);
        ScanManager.getInstance().setScanStopped(true);
        animaRipple(1200, 1f);
        if (shak_garbage != null) {
            shak_garbage.cancel();
            shak_virus.cancel();
            shak_private.cancel();
        }

    }


    @Override
    public void onBackPressed() {
        // Closes the drawer on the start edge if it is open, and otherwise falls back to the
        // default back behaviour.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_settings) {
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onClick(View v) {
        // Each handled tap reports its own click code, from "0" for scan to "3" for the menu.
        switch (v.getId()) {
            case R.id.rl_back:
                stop();
                break;
            case R.id.rl_scan:
                startScanAnimation();
                EventReporter.reportMainClick("0");
                break;
            case R.id.rl_menu:
                EventReporter.reportMainClick("3");
                // openDrawer throws when the layout has no drawer on that edge, so the failure is
                // caught and only printed.
                try {
                    drawer.openDrawer(GravityCompat.END);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.rl_booster:
                EventReporter.reportMainClick("1");
                // With nothing to clean, the result page opens directly as a CLEAN result with 0
                // space freed.
                if (CleanManager.getInstance().needClean()) {
                    startActivity(new Intent(this, CleanActivity.class));
                } else {
                    Intent intent = new Intent(this, ResultSafetyActivity.class);
                    intent.putExtra(Constant.ProcessKey.ProcessType, AppEntity.ProcessType.CLEAN);
                    intent.putExtra(Constant.ProcessKey.Booster.CleanSpace, 0);
                    startActivity(intent);
                    overridePendingTransition(0, 0);
                }
                break;
            case R.id.rl_battery:
                EventReporter.reportMainClick("2");
                startActivity(new Intent(this, BatteryScanActivity.class));
                break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Filled with seven views on the first getFloatViews call; later calls return the same list.
     */
    private List<View> flotViews = new ArrayList<>();

    @Override
    public List<View> getFloatViews() {
        if (flotViews == null || flotViews.size() <= 0) {
            flotViews.add(findViewById(R.id.view_float1));
            flotViews.add(findViewById(R.id.view_float2));
            flotViews.add(findViewById(R.id.view_float3));
            flotViews.add(findViewById(R.id.view_float4));
            flotViews.add(findViewById(R.id.view_float5));
            flotViews.add(findViewById(R.id.view_float6));
            flotViews.add(findViewById(R.id.view_float7));
        }
        return flotViews;
    }


    /**
     * Looks the view up when the field is still unset, so a caller that runs before initView
     * assigns it still gets the view.
     */
    @Override
    public View getRipple() {
        if (img_ripple == null) {
            img_ripple = (ImageView) findViewById(R.id.img_ripple);
        }
        return img_ripple;
    }

    public int pendingCount = 0;

    private Runnable clostDrawer = new Runnable() {
        @Override
        public void run() {
            drawer.closeDrawers();
        }
    };

    /**
     * Handles a drawer menu item: each branch reports its own menu code and opens a screen, and
     * the drawer closes on the end edge afterwards, whichever branch ran, the default included.
     */
    @Override
    public void onclick(UIBean.NavigateItemType type) {
        switch (type) {
            case Booster:
                EventReporter.reportMenuClick("1");
                if (CleanManager.getInstance().needClean()) {
                    startActivity(new Intent(this, CleanActivity.class));
                } else {
                    Intent intent = new Intent(this, ResultSafetyActivity.class);
                    intent.putExtra(Constant.ProcessKey.ProcessType, AppEntity.ProcessType.CLEAN);
                    intent.putExtra(Constant.ProcessKey.Booster.CleanSpace, 0);
                    startActivity(intent);
                    overridePendingTransition(0, 0);
                }
                break;
            case PhoneBooster:
                EventReporter.reportMenuClick("2");
                // Boosting again within five minutes only shows the result page
                if (System.currentTimeMillis() - PrefsManager.getInstance().getLong("PHONE_BOOST_LAST_TIME", 0L) > (1000 * 5 * 60)) {
                    Intent intent = new Intent(this, PhoneBoostActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(this, ResultSafetyActivity.class);
                    intent.putExtra(Constant.ProcessKey.ProcessType, AppEntity.ProcessType.PHONE_BOOST);
                    intent.putExtra(Constant.ProcessKey.PhoneBoost.CleanSpace, 0);
                    intent.putExtra(Constant.ProcessKey.PhoneBoost.UseMemory, 0);
                    startActivity(intent);
                    overridePendingTransition(0, 0);
                }
                break;
            case CPUCOOL:
                // Uses the same five-minute window as the phone boost, but the "11" report is sent
                // only when the full cooler screen opens. The result branch passes the current
                // temperature and a drop of 0.
                if (System.currentTimeMillis() - PrefsManager.getInstance().getLong("CPU_COOLER_LAST_TIME", 0L) > (1000 * 5 * 60)) {
                    EventReporter.reportMenuClick("11");
                    startActivity(new Intent(this, CpuCoolActivity.class));
                } else {
                    Intent intent = new Intent(this, ResultSafetyActivity.class);
                    intent.putExtra(Constant.ProcessKey.ProcessType, AppEntity.ProcessType.CPU_COOLER);
                    intent.putExtra(Constant.ProcessKey.CpuClean.CPUTempRature,
                            mobi.yellow.booster.junkclean.cpu.CpuUtils.getTemperature());
                    intent.putExtra(Constant.ProcessKey.CpuClean.CPUDropedTempRature, 0);
                    intent.putExtra(Constant.ProcessKey.DoneWithType, Constant.DoneWithType.EMPTY);
                    startActivity(intent);
                    overridePendingTransition(0, 0);
                }
                break;
            case Batter:
                EventReporter.reportMenuClick("3");
                startActivity(new Intent(this, BatteryScanActivity.class));
                break;
            case SdScan:
                EventReporter.reportMenuClick("5");
                startActivity(new Intent(this, DeepScannerActivity.class));
                break;
            case Setting:
                EventReporter.reportMenuClick("10");
                startActivity(new Intent(this, SettingsActivity.class));
                break;
            case FeedBack:
                EventReporter.reportMenuClick("8");
                startActivity(new Intent(this, FeedbackActivity.class));
                break;
            case Share:
                EventReporter.reportMenuClick("9");
                // The share image is read from the resource file store by file name and shared
                // with the share_title string.
                String imgPath = ResourceManager.getInstance().getFileStore().getFilePath("share_app.png");
                AppUsageUtils.shareImage(this, imgPath, "", "title",
                        "subject", getString(R.string.share_title));
                break;
            case Update:
                EventReporter.reportMenuClick("6");
                // A known newer version opens the market page for this package; otherwise a long
                // toast is shown 30 pixels above the bottom edge.
                if (UpgradeInfo.getInstance(this).hasNewVersion()) {
                    MarketUtils.openMarket(this, MyApp.getInstance().getPackageName());
                } else {
                    Toast toast = Toast.makeText(this, getResources().getString(R.string.upgrade_no_update), Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.BOTTOM, 0, 30);
                    toast.show();
                }
                break;
            default:
                break;
        }
        drawer.closeDrawer(GravityCompat.END);

    }

    /**
     * A posted HandleDatas event recomputes the idle title from stored scan state.
     */
    public void onEventMainThread(ScanResultEvent.HandleDatas event) {
        initLevelMessage();
    }

    /**
     * Restores the scan items' alpha when the process-finished event arrives.
     */
    public void onEventMainThread(ScanResultEvent.ProcessFinishedChangeBackground event) {
        onHideFragment();

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // handleIntent is called only from here, so its extras are acted on only when an intent
        // reaches an existing instance.
        handleIntent(intent);
    }

    /**
     * A score-dialog intent with a question number above 0 records the first date once, then shows
     * the score dialog if RateManager allows it. A rescan intent starts the full scan sequence,
     * and any other or empty type is ignored.
     */
    private void handleIntent(Intent intent) {
        if (intent != null) {
            String type = intent.getStringExtra(Constant.IntentAction.INTNT_TYPE);
            if (!TextUtils.isEmpty(type)) {
                if (type.equals("com.caldador.security.INTNT_TYPE_SCORE_DIALOG")) {
                    int questionNum = intent.getIntExtra("com.caldador.security.PARAMS_QUESTION_NUM", 0);
                    System.currentTimeMillis();
                    if (questionNum > 0) {
                        if (TextUtils.isEmpty(PrefUtils.getString(MyApp.getInstance(), "FIRST_SCAN_TIME", ""))) {
                            PrefUtils.putString(MyApp.getInstance(), "FIRST_SCAN_TIME", dateFormat.format(new Date()));
                        }
                        if (RateManager.getInstance(MainActivity.this).shouldShowDialog()) {
                            ScoreDialog dialog = new ScoreDialog(MainActivity.this);
                            dialog.setScore(questionNum);
                            dialog.show();
                        }
                    }
                } else if(type.equals("com.caldador.security.INTNT_TYPE_RESCAN")){
                    startScanAnimation();
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters from EventBus and removes the pending pulse, which otherwise keeps
        // rescheduling itself through handler.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        handler.removeCallbacks(scanAnimation);
    }

    // Pulses the scan button every two seconds
    Runnable scanAnimation = new Runnable() {
        // Posting itself again at the end keeps the pulse going until onDestroy removes it.
        public void run() {
            scanset.start();
            handler.postDelayed(scanAnimation, 2000);
        }
    };
    /**
     * Assigned in initScanAnimation before the first post, so it is set when scanAnimation first
     * runs.
     */
    private AnimatorSet scanset;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // A hidden scan button means the scan sequence is on screen, so back opens the
                // stop dialog instead of leaving.
                if (rl_scan.getVisibility() == View.GONE) {
                    stop();
                }else{
                    // A second back press within two seconds exits
                    if (System.currentTimeMillis() - mLastBackTime > 2000) {
                        // mLastBackTime starts at 0, so the first press only records its time.
                        // Presses at 0 and 1500 ms apart exit; presses 2500 ms apart only record
                        // again.
                        mLastBackTime = System.currentTimeMillis();
                    } else {
                        PushManager.getInstance(this).showPush(PushConstants.PushType.TOAST,
                                "PUSH_DAILY_FIRST_EXIST");
                        finish();
                    }
                }
                return true;
        }
        // Back is consumed above; other keys get the system's handling.
        return super.onKeyDown(keyCode, event);
    }

    private long mLastBackTime = 0;
    /**
     * Each call builds a new dialog and stores it for onShowFragment to dismiss. Continue leaves
     * the scan running, and cancel reports the stop and restores the idle layout through stopScan.
     */
    private void stop(){
        EventReporter.reportStopDialog();
        interruptDialog = new InterruptDialog(this);
        interruptDialog.setInterruptClickInterface(new InterruptDialog.InterruptClickInterface() {
            @Override
            public void onContinue() {
            }

            @Override
            public void cancel() {
                EventReporter.reportStopScan();
                stopScan();
            }
        }).show();
    }
}
