/*
 * Shows the result page after a scan or cleanup task. It reads the task type and its figures from
 * the launching intent, fills the collapsing header with a headline and description, and builds
 * the card list mCardData that a ProcessResultAdapter renders in a RecyclerView. onCreate binds
 * the views once, then runs the same sequence as onNewIntent: initDatas (which clears and rebuilds
 * the cards and the header), initResultView, changeMainBg and initNativeAd. Native ads load
 * asynchronously and are spliced into the shared card list at configured positions. The header
 * slide-in chains into an arrow animation and then an optional fast-charge dialog, and cards seen
 * when scrolling stops are collected and reported once in onDestroy.
 */
package com.caldador.security.activity;

import de.greenrobot.event.EventBus;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.fc.sdk.FastCharge;
import com.caldador.security.MyApp;
import com.caldador.security.R;
import com.caldador.security.ads.AdConfigManager;
import com.caldador.security.adapter.ProcessResultAdapter;
import com.caldador.security.constant.Constant;
import com.caldador.security.entity.AppEntity;
import com.caldador.security.event.ScanResultEvent;
import com.caldador.security.mgr.BatteryMonitor;
import com.caldador.security.mgr.MemoryManager;
import com.caldador.security.mgr.ScanManager;
import com.caldador.security.prefs.PrefsManager;
import com.caldador.security.ui.FastChargerDialog;
import com.caldador.security.ui.ScanTransferDialog;
import com.caldador.security.utils.AppUsageUtils;
import com.caldador.security.utils.RecyclerUtils;
import com.caldador.security.utils.anim.SlideInLeftAnimator;
import com.caldador.security.view.card.CardFactory;
import com.caldador.security.view.card.FastChrageCard;
import com.caldador.security.view.card.model.AdCardData;
import com.caldador.security.view.card.model.BaseCardData;
import com.caldador.security.view.card.model.CommonCardData;
import com.caldador.security.view.card.model.GeneralCardData;
import com.caldador.security.view.card.model.PagerCardData;
import com.caldador.security.view.card.model.SafeCardData;
import com.caldador.security.view.card.model.VirusCardData;

import java.util.ArrayList;
import java.util.List;

import mobi.android.adlibrary.AdAgent;
import mobi.android.adlibrary.internal.ad.Ad;
import mobi.android.adlibrary.internal.ad.AdError;
import mobi.android.adlibrary.internal.ad.IAd;
import mobi.android.adlibrary.internal.ad.OnAdLoadListener;
import mobi.android.adlibrary.internal.ad.WrapInterstitialAd;
import mobi.android.adlibrary.internal.utils.StringUtil;
import mobi.norlevio.browserlibrary.AnalyseConstants.CardEvent;
import mobi.norlevio.browserlibrary.analyse.AnalyseReporter;
import mobi.norlevio.browserlibrary.config.RemoteConfig;

import org.dragonboy.alog.ALog;

/**
 * Registers itself as the click listener for the back and white-list header views, which lands in
 * onClick. It is also registered on EventBus in initListener, which delivers
 * HideSafeResultActivity events to onEventMainThread.
 */
public class ResultSafetyActivity extends ThemableActivity implements View.OnClickListener {
    private final String TAG = "ResultSafetyActivity";
    /**
     * Bounds used by handleAlphaOnTitle: a collapse fraction from 0 up to but not including 1
     * fades the header content, and only a fully collapsed bar (fraction 1) shows the toolbar
     * title.
     */
    private static final float PERCENTAGE_TO_SHOW_TITLE_AT_TOOLBAR = 1f;
    private static final float PERCENTAGE_TO_HIDE_TITLE_DETAILS = 0f;

    /**
     * Static, so one counter is shared by every instance of this activity. initNativeAd resets it
     * to 0 and each successful ad insert in handleAdSlot adds one.
     */
    private static int ad_per_num = 2;

    /**
     * Card count at the end of initDatas, before any native ad arrives. While mCardData.size()
     * still equals it, countAdsAtOrBefore skips scanning the list.
     */
    private int standard;
    private RelativeLayout mBack;
    private RelativeLayout mWhiteList;
    private AppBarLayout mAppBar;
    private RecyclerView mRecycler;
    private CollapsingToolbarLayout mColl;
    /**
     * Created on the main thread when the activity is constructed, so the delayed dialog shows,
     * background event and card removal posted through it all run on the UI thread.
     */
    private Handler handler = new Handler();
    private ProcessResultAdapter mAdapter;
    private TextView mHeadDesc;
    private TextView mHeadState;
    /**
     * Task type read from the intent. It selects the header text, the card set, the white-list
     * click target, the back extras, the ad slot position list and whether the snow animation
     * runs.
     */
    private AppEntity.ProcessType type;
    private RelativeLayout mTopContent;
    private TextView mToobarTitle;
    private ImageView mArrow;
    private RelativeLayout mRoot;
    private ImageView mTopSnow;
    /**
     * Overwritten only when the intent carries a non-empty value, so after onNewIntent without the
     * extra the previous value stays in effect. The value "safe" forces the secure description in
     * the scan header.
     */
    private String scanState;

    private RelativeLayout mSnowView;
    /**
     * Created only for CPU_COOLER in initArrowAnimation. The app bar offset listener restarts or
     * cancels it, and onDestroy cancels it and clears the reference.
     */
    private RotateAnimation snowAim;
    /**
     * Last ScanTransferDialog built by initHeadDataFromScan. onDestroy calls cancelAutoDismiss on
     * it if one was created.
     */
    private ScanTransferDialog dialog;

    /**
     * Returns true, matching the layout's toolbar that initHeadView installs as the support action
     * bar.
     */
    @Override
    protected boolean isHaveToolbar() {
        return true;
    }

    /**
     * Reuses this instance for a new result. Listeners stay registered from onCreate, so only the
     * data, adapter, background event and ads are redone.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Clearing the flag lets the rebuilt list include a fast charger card again; without this,
        // initFastChargerCard would return at once for the whole rebuild.
        isFastChargerCardShow = false;
        // Expands the bar so the new header and its entrance animation are visible, even if the
        // user had collapsed it.
        initAppBarExpanded();
        initDatas(intent);
        initResultView();
        changeMainBg();
        initNativeAd();
    }

    private void initAppBarExpanded() {
        mAppBar.setExpanded(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initHeadView, because every findViewById below reads from
        // it.
        setContentView(R.layout.activity_result_safety);
        // Views are bound first because initDatas, through initHeadDataFromScan, writes to mRoot,
        // mWhiteList, mSnowView and mToobarTitle.
        initHeadView();
        initDatas(getIntent());
        initListener();
        // Runs after initDatas so the new adapter is built over the filled list.
        initResultView();
        changeMainBg();
        // Comes last because ad callbacks use mRecycler, mAdapter and the standard count set at
        // the end of initDatas.
        initNativeAd();
    }

    /**
     * Single card list shared by the adapter, the ad loader callbacks, the promote insertions and
     * both fast charger removal paths. Each of them mutates this same instance.
     */
    List<BaseCardData> mCardData = new ArrayList<>();

    /**
     * Rebuilds the header and the card list for the intent's task type. Each branch appends cards
     * in display order, and standard records the final count.
     */
    private void initDatas(Intent intent) {
        ALog.d(TAG, 4, "initDatas");
        // Emptied first so a rebuild from onNewIntent does not append to the previous result's
        // cards.
        mCardData.clear();
        if(!TextUtils.isEmpty(intent.getStringExtra("scanState"))){
            scanState = intent.getStringExtra("scanState");
        }
        // The intent must carry the ProcessType extra, since its ordinal is read on the next line.
        type = (AppEntity.ProcessType) intent.getSerializableExtra(Constant.ProcessKey.ProcessType);

        AnalyseReporter.reportProcessType(type.ordinal());
        AnalyseReporter.reportResultPage();

        // Reset runs before the SECURITY_SCAN branch below reads its statistics from ScanManager.
        if(type == AppEntity.ProcessType.SECURITY_SCAN){
            ScanManager.getInstance().reset();
        }
        // Binds mHeadState and mHeadDesc and applies the gradient; it must run before
        // initHeadDataFromScan sets their text and visibility.
        initTitleColor();

        /**
         * 第一次进来的时候或是扫描后, 切换到分析页面, 从扫描中带过来的数据，进行初始化头部
         * */
        initHeadDataFromScan(type, intent);
        // Most branches follow the pattern initFastChargerCard(true), initGeneralCard,
        // initFastChargerCard(false). The fast charger card lands before or after the general
        // cards depending on the stored choice, and the flag keeps it to at most one.
        switch (type) {
            case SECURITY_SCAN:
                List<BaseCardData> cardDatas = new ArrayList<>();
                AppEntity.StatisticResult sta = ScanManager.getInstance().getStatistic();
                AppEntity.StatisticResult problemSta = ScanManager.getInstance().getProblemStatistic();
                // With any ignored virus or risk, the pager opens on the virus card when
                // ignoreVirusNum is above 0, otherwise on the risk card. For example, 0 viruses
                // and 3 risks gives the order risk, virus, statistic.
                if (problemSta.ignoreVirusNum+problemSta.ignoreRiskNum > 0){
                    VirusCardData virusCardData = CardFactory.createVirusCard(this, problemSta);
                    if (problemSta.ignoreVirusNum > 0) {
                        cardDatas.add(virusCardData);
                        cardDatas.add(CardFactory.createRiskCard(problemSta));
                    }else{
                        cardDatas.add(CardFactory.createRiskCard(problemSta));
                        cardDatas.add(virusCardData);
                    }
                    cardDatas.add(CardFactory.createStatisticCard(sta));
                }else{
                    // No ignored problems: risk card, statistic card, then a SafeCardData as the
                    // third page.
                    cardDatas.add(CardFactory.createRiskCard(problemSta));
                    cardDatas.add(CardFactory.createStatisticCard(sta));
                    cardDatas.add(new SafeCardData());
                }
                // The pages are wrapped in one PagerCardData, so they take a single row of the
                // list.
                PagerCardData pagerCardData = new PagerCardData( cardDatas);
                mCardData.add(pagerCardData);



                // The general cards exclude PHONEBOOSTER here, the same exclusion as the
                // PHONE_BOOST branch.
                initFastChargerCard(true);
                initGeneralCard(GeneralCardData.GeneralCardType.PHONEBOOSTER);
                initFastChargerCard(false);


                // The summary card is built from a separate summary statistic, not from the
                // problem statistic used for the pager.
                AppEntity.StatisticResult summerySta = ScanManager.getInstance().getSummaryStatistic();
                mCardData.add(CardFactory.createSummaryCard(summerySta));
                mCardData.add(CardFactory.createSecurityTipCard(ResultSafetyActivity.this));
                mCardData.add(CardFactory.createProcessCard(AppEntity.ProcessType.SECURITY_SCAN));

                break;

            case DEEP_SCAN:
                initFastChargerCard(true);
                initGeneralCard(GeneralCardData.GeneralCardType.SDSCAN);
                initFastChargerCard(false);


                // The summary statistic is fetched here but no card is built from it in DEEP_SCAN.
                ScanManager.getInstance().getSummaryStatistic();
                mCardData.add(CardFactory.createSecurityTipCard(ResultSafetyActivity.this));
                mCardData.add(CardFactory.createProcessCard(AppEntity.ProcessType.DEEP_SCAN));
                break;

            case CLEAN:
                initFastChargerCard(true);
                initGeneralCard(GeneralCardData.GeneralCardType.CLEAN);
                initFastChargerCard(false);

                mCardData.add(CardFactory.createSecurityTipCard(ResultSafetyActivity.this));
                mCardData.add(CardFactory.createProcessCard(AppEntity.ProcessType.CLEAN));
                // Added after the tip and process cards, so the promote's configured index counts
                // those cards too. List.add requires that index to be no larger than the card
                // count at this point.
                loadPromoteAd("BOOST");
                break;

            case BATTERY:
                // Missing extras default to 0. The battery card takes the times in the order
                // phone, video, wifi, not the order they are read in.
                int phoneTimeOn = intent.getIntExtra(Constant.ProcessKey.Battery.PhoneTimeOn, 0);
                int wifiTimeOn = intent.getIntExtra(Constant.ProcessKey.Battery.WifiTimeOn, 0);
                int vidioTimeOn = intent.getIntExtra(Constant.ProcessKey.Battery.VidioTimeOn, 0);
                // This is the first card in the BATTERY list, ahead of any fast charger or general
                // card.
                mCardData.add(CardFactory.createBatteryCard(BatteryMonitor.getInstance(this).getTimeText(phoneTimeOn), BatteryMonitor.getInstance(this).getTimeText(vidioTimeOn), BatteryMonitor.getInstance(this).getTimeText(wifiTimeOn)));

                initFastChargerCard(true);
                initGeneralCard(GeneralCardData.GeneralCardType.BATTERY);
                initFastChargerCard(false);


                mCardData.add(CardFactory.createSecurityTipCard(ResultSafetyActivity.this));
                mCardData.add(CardFactory.createProcessCard(AppEntity.ProcessType.BATTERY));
                // The battery promote card is inserted into a list that already holds the battery,
                // general, tip and process cards.
                loadPromoteAd("BATTERY");
                break;

            case PHONE_BOOST:
                initFastChargerCard(true);
                initGeneralCard(GeneralCardData.GeneralCardType.PHONEBOOSTER);
                initFastChargerCard(false);


                mCardData.add(CardFactory.createSecurityTipCard(ResultSafetyActivity.this));
                mCardData.add(CardFactory.createProcessCard(AppEntity.ProcessType.PHONE_BOOST));
                break;
            case PRIVACY_CLEAN:
                initFastChargerCard(true);
                initGeneralCard(GeneralCardData.GeneralCardType.SDSCAN);
                initFastChargerCard(false);


                // Uses the same SDSCAN exclusion as DEEP_SCAN, then adds a privacy card of its own
                // ahead of the tip card.
                mCardData.add(CardFactory.createPrivacyCard(ResultSafetyActivity.this));
                mCardData.add(CardFactory.createSecurityTipCard(ResultSafetyActivity.this));
                mCardData.add(CardFactory.createProcessCard(AppEntity.ProcessType.PRIVACY_CLEAN));
                break;

            case CPU_COOLER:
                initFastChargerCard(true);
                initGeneralCard(GeneralCardData.GeneralCardType.CPUCOOLING);
                initFastChargerCard(false);


                mCardData.add(CardFactory.createSecurityTipCard(ResultSafetyActivity.this));
                mCardData.add(CardFactory.createProcessCard(AppEntity.ProcessType.CPU_COOLER));
                break;
        }
        // standard is the card count before any ad is inserted; countAdsAtOrBefore compares against
        // it to tell whether ads are already in the list. Promote cards added inside the switch
        // are part of this count.
        standard = mCardData.size();
    }



    /**
     * Rebinds the two header text views on each initDatas call. The shader runs vertically from y
     * 0 to the text size in pixels, between the two resource colours, and MIRROR reflects it
     * beyond that span.
     */
    private void initTitleColor() {
        mHeadState = (TextView) findViewById(R.id.tv_result_state);
        mHeadDesc = (TextView) findViewById(R.id.tv_result_desc);
        LinearGradient gradient = new LinearGradient(0, 0, 0, mHeadState.getPaint().getTextSize(), getResources().getColor(R.color.result_title_start), getResources().getColor(R.color.result_title_end), Shader.TileMode.MIRROR);
        mHeadState.getPaint().setShader(gradient);
    }

    /**
     * Reads foundProblemNum from getStatistic, which back passes to MainActivity. The scan header
     * reads it from getProblemStatistic instead.
     */
    private int getProcessNum(){
        return ScanManager.getInstance().getStatistic().foundProblemNum;
    }

    /**
     * Sets the header views for the task type and decides when the entrance animation starts: at
     * once, or only after a ScanTransferDialog is dismissed.
     */
    private void initHeadDataFromScan(AppEntity.ProcessType type, Intent intent){
        // The root stays invisible until initAnimation shows it. In the dialog branches that
        // happens only when the dialog is dismissed.
        mRoot.setVisibility(View.INVISIBLE);
        switch (type) {
            case SECURITY_SCAN:
            case DEEP_SCAN:
                mHeadDesc.setVisibility(View.VISIBLE);
                mWhiteList.setVisibility(View.VISIBLE);
                mSnowView.setVisibility(View.GONE);
                mHeadState.setVisibility(View.VISIBLE);
                AppEntity.StatisticResult problemSta = ScanManager.getInstance().getProblemStatistic();
                int processNum = problemSta.foundProblemNum;
                // Unless scanState is "safe", a positive problem count shows as "N " plus the
                // problem text, for example 3 gives "3 " followed by safe_state_problem_content.
                // Zero problems, or a "safe" state, shows the secure text.
                if(TextUtils.isEmpty(scanState) || !scanState.equals("safe")) {
                    if (processNum > 0) {
                        mHeadDesc.setText(processNum + " " + getResources().getString(R.string.safe_state_problem_content));
                    } else {
                        mHeadDesc.setText(getResources().getString(R.string.safe_state_secure_content));
                    }
                } else {
                    mHeadDesc.setText(getResources().getString(R.string.safe_state_secure_content));
                }

                // The scan headline is safe_state_safe whatever the problem count.
                mHeadState.setText(getResources().getString(R.string.safe_state_safe));
                mToobarTitle.setText(getResources().getString(R.string.safe_state_safe));
                initAnimation();

                break;
            case BATTERY:
                mWhiteList.setVisibility(View.GONE);
                mHeadDesc.setVisibility(View.GONE);
                mSnowView.setVisibility(View.GONE);
                mHeadState.setVisibility(View.VISIBLE);
                // Missing extras default to 0, which selects the full-battery branch. A
                // batteryType other than 0 or 1 sets no text and starts no animation, so mRoot
                // stays invisible.
                int batteryType = intent.getIntExtra(Constant.ProcessKey.Battery.BatteryScanType, 0);
                int saveTimeHour = intent.getIntExtra(Constant.ProcessKey.Battery.SaveTimeHour, 0);
                int saveTimeMinute = intent.getIntExtra(Constant.ProcessKey.Battery.SaveTimeMinute, 0);
                switch (batteryType) {
                    case 0://电量满的时候
                        mHeadState.setText(getResources().getString(R.string.safe_state_safe_full));
                        mToobarTitle.setText(getResources().getString(R.string.safe_state_safe_full));
                        // The header animation is deferred until this dialog is dismissed.
                        dialog = new ScanTransferDialog(this, AppEntity.ProcessType.BATTERY, getResources().getString(R.string.safe_state_safe_full));
                        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialogInterface) {
                                initAnimation();
                            }
                        });
                        // Showing is posted 100 ms later on the handler instead of being called
                        // inline during initDatas.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                dialog.show();
                            }
                        }, 100);
                        break;

                    case 1:
                        // When getBatteryLevel returns 1, the full-battery text is used instead of
                        // the saved time.
                        if(BatteryMonitor.getInstance(this).getBatteryLevel() == 1){
                            mHeadState.setText(getResources().getString(R.string.safe_state_safe_full));
                            mToobarTitle.setText(getResources().getString(R.string.safe_state_safe_full));
                        }else{
                            // The hour part is left out when it is 0. For example, 0 h and 25 min
                            // gives "25mins ", and 2 h and 5 min gives "2h 5mins ", each followed
                            // by safe_head_battery.
                            mHeadState.setText((saveTimeHour == 0 ? "" : saveTimeHour+"h ") + saveTimeMinute + "mins " + getString(R.string.safe_head_battery));
                            mToobarTitle.setText((saveTimeHour == 0 ? "" : saveTimeHour+"h ") + saveTimeMinute + "mins " + getString(R.string.safe_head_battery));
                        }

                        initAnimation();
                        break;
                }
                break;
            case CLEAN:
                mWhiteList.setVisibility(View.GONE);
                mHeadDesc.setVisibility(View.GONE);
                mSnowView.setVisibility(View.GONE);
                mHeadState.setVisibility(View.VISIBLE);
                // A positive cleaned size shows the formatted size and animates at once. Zero or a
                // missing extra shows the no-junk text and defers the animation to a dialog.
                long cleanSpace = intent.getLongExtra(Constant.ProcessKey.Booster.CleanSpace, 0);
                if (cleanSpace > 0) {
                    mHeadState.setText(AppUsageUtils.formatSize(cleanSpace) + " " + getString(R.string.safe_head_clean));
                    mToobarTitle.setText(AppUsageUtils.formatSize(cleanSpace) + " " + getString(R.string.safe_head_clean));
                    initAnimation();
                } else {
                    mHeadState.setText(getResources().getString(R.string.safe_state_no_junks));
                    mToobarTitle.setText(getResources().getString(R.string.safe_state_no_junks));
                    dialog = new ScanTransferDialog(this, AppEntity.ProcessType.CLEAN, getResources().getString(R.string.safe_state_no_junks));
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {
                            initAnimation();
                        }
                    });
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.show();
                        }
                    }, 100);
                }
                break;
            case PHONE_BOOST:
                mWhiteList.setVisibility(View.GONE);
                mSnowView.setVisibility(View.GONE);
                mHeadState.setVisibility(View.VISIBLE);
                // mHeadDesc is shown or hidden in both branches below, since this case sets no
                // visibility for it beforehand.
                int useMemory = intent.getIntExtra(Constant.ProcessKey.PhoneBoost.UseMemory, 0);
                long boostMemory = intent.getLongExtra(Constant.ProcessKey.PhoneBoost.CleanSpace, 0);
                // Nothing freed (0 or less) gives the generic booster headline with no
                // description. Otherwise the headline ends with the used percentage, for example
                // 63 gives "...63%", and the description shows the freed size.
                if (boostMemory <= 0) {
                    mHeadState.setText(getResources().getString(R.string.safe_state_phone_booster));
                    mToobarTitle.setText(getResources().getString(R.string.safe_state_phone_booster));
                    mHeadDesc.setVisibility(View.GONE);
                } else {
                    mHeadState.setText(getString(R.string.safe_head_booster_title) + useMemory + "%");
                    mToobarTitle.setText(getString(R.string.safe_head_booster_title) + useMemory + "%");
                    mHeadDesc.setVisibility(View.VISIBLE);
                    mHeadDesc.setText(AppUsageUtils.formatSize(boostMemory) + " " + getString(R.string.safe_head_booster_desc));
                }
                initAnimation();
                // Runs after the texts are set and only in the PHONE_BOOST case, adjusting their
                // sizes for some languages.
                adapteLanguage();
                break;
            case PRIVACY_CLEAN:
                mWhiteList.setVisibility(View.GONE);
                mHeadDesc.setVisibility(View.VISIBLE);
                mSnowView.setVisibility(View.GONE);
                mHeadState.setVisibility(View.VISIBLE);
                // A positive count is prefixed to the privacy text. Zero or a missing extra shows
                // the secure text.
                int privacyNum = intent.getIntExtra(Constant.ProcessKey.PrivacyClean.CleanCount, 0);
                if (privacyNum > 0) {
                    mHeadDesc.setText(privacyNum + " " + getResources().getString(R.string.safe_state_privacy_content));
                } else {
                    mHeadDesc.setText(getResources().getString(R.string.safe_state_secure_content));
                }
                initAnimation();
                break;
            case CPU_COOLER:
                // The intent must carry DoneWithType, since its ordinal is read on the next line.
                // The dropped-temperature string is optional.
                Constant.DoneWithType doneWithType = (Constant.DoneWithType) intent.getSerializableExtra(Constant.ProcessKey.DoneWithType);
                int doneWithOrdinal = doneWithType.ordinal();
                String droppedTemp = intent.getStringExtra(Constant.ProcessKey.CpuClean.CPUDropedTempRature);
                mWhiteList.setVisibility(View.GONE);
                // EMPTY defers the header animation to a ScanTransferDialog. Any other value
                // animates at once.
                if (doneWithOrdinal == Constant.DoneWithType.EMPTY.ordinal()) {//不用降温
                    mHeadDesc.setVisibility(View.GONE);
                    mHeadState.setText(getString(R.string.safe_head_cpu_temp));
                    mToobarTitle.setText(getString(R.string.safe_head_cpu_temp));
                    dialog = new ScanTransferDialog(this, AppEntity.ProcessType.CPU_COOLER, getResources().getString(R.string.safe_head_cpu_temp));
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {
                            initAnimation();
                        }
                    });
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.show();
                        }
                    }, 100);
                } else {
                    // With a dropped temperature the snow view replaces the headline, which is
                    // made invisible so its space is kept, and the description turns white.
                    // Without one, the temperature headline is shown and the description hidden.
                    if (!TextUtils.isEmpty(droppedTemp)) {
                        mHeadDesc.setVisibility(View.VISIBLE);
                        mHeadState.setVisibility(View.INVISIBLE);
                        mSnowView.setVisibility(View.VISIBLE);
                        mToobarTitle.setText(getResources().getString(R.string.menu_text_cpu));
                        mHeadDesc.setText(getString(R.string.safe_head_cpu_desc));
                        mHeadDesc.setTextColor(Color.WHITE);
                    } else {
                        mHeadDesc.setVisibility(View.GONE);
                        mHeadState.setText(getString(R.string.safe_head_cpu_temp));
                        mToobarTitle.setText(getString(R.string.safe_head_cpu_temp));
                    }
                    initAnimation();
                }
                break;
        }
    }

    /**
     * Applies the alternate size dimensions when the language is "pt" or "ja". getDimension
     * returns pixels, which is why the size unit is COMPLEX_UNIT_PX.
     */
    private void adapteLanguage(){
        Log.e("Language",AppUsageUtils.getLanguage(this));
        if("pt".equals(AppUsageUtils.getLanguage(this))
                || "ja".equals(AppUsageUtils.getLanguage(this))){
            mHeadState.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    getResources().getDimension(R.dimen.safe_result_head_state_pt));
            mToobarTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    getResources().getDimension(R.dimen.safe_result_tool_title_pt));
        }
    }


    /**
     * Binds the header and toolbar views once per activity and installs the toolbar as the support
     * action bar.
     */
    private void initHeadView() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        mColl = (CollapsingToolbarLayout) findViewById(R.id.coll);
        mAppBar = (AppBarLayout) findViewById(R.id.app_bar);

        mToobarTitle = (TextView) findViewById(R.id.toobar_title);
        mBack = (RelativeLayout) findViewById(R.id.rl_back);
        mWhiteList = (RelativeLayout) findViewById(R.id.rl_white_list);
        mTopContent = (RelativeLayout) findViewById(R.id.ll_top_content);
        mArrow = (ImageView) findViewById(R.id.iv_arrow);
        mRoot = (RelativeLayout) findViewById(R.id.root);
        mTopSnow = (ImageView) findViewById(R.id.iv_snow);
        mSnowView = (RelativeLayout) findViewById(R.id.rl_snow);

        // setStatusBarColor exists from Lollipop on, and FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is
        // needed for that colour to be drawn.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // 设置状态栏颜色
            mRoot.setFitsSystemWindows(true);
            mAppBar.setFitsSystemWindows(true);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary));
        }
    }

    /**
     * Second link of the entrance chain, called when the header slide-in ends. When the arrow
     * bounce finishes it calls initFastChargeDialog.
     */
    private void initArrowAnimation() {
        //箭头动画
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1);
        // The arrow moves up by its own height in 300 ms. REVERSE with 5 repeats gives 6 passes,
        // up and down three times, ending back in place after 1800 ms.
        animation.setDuration(300);

        animation.setRepeatMode(Animation.REVERSE);
        animation.setRepeatCount(5);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                initFastChargeDialog();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mArrow.startAnimation(animation);

        // Only CPU_COOLER gets the rotating snow icon. Every other type hides the snow view here.
        if(type == AppEntity.ProcessType.CPU_COOLER){
            // One full turn about the center every 5000 ms, repeated without end. The offset
            // listener starts and cancels it as the app bar expands or collapses.
            snowAim = new RotateAnimation(0,360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            snowAim.setRepeatCount(Animation.INFINITE);
            snowAim.setRepeatMode(Animation.RESTART);
            snowAim.setInterpolator(new LinearInterpolator());
            snowAim.setDuration(5000);
            mTopSnow.startAnimation(snowAim);
        }else{
            mSnowView.setVisibility(View.GONE);
        }
    }

    /**
     * First link of the entrance chain: the root becomes visible and slides up from one full
     * height below its place over 800 ms, and its end starts the arrow animation.
     */
    private void initAnimation() {
        mRoot.setVisibility(View.VISIBLE);
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0);
        animation.setDuration(800);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                initArrowAnimation();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mRoot.startAnimation(animation);

    }

    /**
     * Called only from onCreate, so the EventBus registration and the listeners are not added
     * twice when onNewIntent rebuilds the page.
     */
    private void initListener() {
        // Paired with unregister in onDestroy.
        EventBus.getDefault().register(this);
        mBack.setOnClickListener(this);
        mWhiteList.setOnClickListener(this);
        mAppBar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // Collapse fraction: for example, an offset of -150 with a 300 px range gives 0.5.
                // Only a fully expanded bar (0) restarts the snow rotation, and any collapse
                // cancels it.
                int maxScroll = appBarLayout.getTotalScrollRange();
                float percentage = (float) Math.abs(verticalOffset) / (float) maxScroll;

                if (percentage == 0f) {
                    if(snowAim != null && type == AppEntity.ProcessType.CPU_COOLER)
                        snowAim.start();
                } else {
                    if(snowAim != null && type == AppEntity.ProcessType.CPU_COOLER)
                    snowAim.cancel();
                }

                // Every offset change also updates the header fade and the toolbar title.
                handleAlphaOnTitle(percentage);
            }
        });
    }

    /**
     * Creates a new adapter over mCardData on each call, which onNewIntent relies on to show the
     * rebuilt list.
     */
    private void initResultView() {
        mRecycler = (RecyclerView) findViewById(R.id.result_desc);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        mAdapter = new ProcessResultAdapter(this, mCardData);
        mRecycler.setLayoutManager(layoutManager);
        // Items animate in from the left when the adapter reports insertions or removals.
        mRecycler.setItemAnimator(new SlideInLeftAnimator());
        mRecycler.setAdapter(mAdapter);
        // Visible cards are recorded only when scrolling comes to rest, not on every scroll frame.
        mRecycler.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        // 停止滚动时，检测当前窗口可见的item
                        recordShownCardEvents(RecyclerUtils.getVisiblePositions(ResultSafetyActivity.this, mRecycler));

                        break;

                    default:
                        break;
                }
            }
        });
        // Lets the fast charger card ask for its own removal through mCardCallback.
        mAdapter.setCardCallback( mCardCallback);
    }

    /**
     * Posts ProcessFinishedChangeBackground on EventBus 500 ms later, so listeners act after this
     * page has started.
     */
    private void changeMainBg() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ScanResultEvent.ProcessFinishedChangeBackground event = new ScanResultEvent.ProcessFinishedChangeBackground();
                EventBus.getDefault().post(event);
            }
        }, 500);
    }

    /**
     * 重写整个系统的KeyDown事件，在按下退回键时，返回首页
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The back key goes through back(), which starts MainActivity and finishes this activity
        // before the default handling runs.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                back();
                break;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Returns to MainActivity. After a security scan it also passes the score-dialog action and
     * the problem count from getProcessNum.
     */
    private void back(){
        Intent intent = new Intent(this, MainActivity.class);
        if (type == AppEntity.ProcessType.SECURITY_SCAN) {
            int processNum = getProcessNum();
            intent.putExtra(Constant.IntentAction.INTNT_TYPE, "com.caldador.security.INTNT_TYPE_SCORE_DIALOG");
            intent.putExtra("com.caldador.security.PARAMS_QUESTION_NUM", processNum);
        }
        startActivity(intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        // The white-list view is shown only for SECURITY_SCAN and DEEP_SCAN, the only types
        // handled below.
        switch (v.getId()) {
            case R.id.rl_back:
                back();
                break;
            case R.id.rl_white_list:
                switch (type){
                    // Asks MainActivity to rescan but keeps this activity open.
                    case SECURITY_SCAN:
                        Intent intent = new Intent(this, MainActivity.class);
                        intent.putExtra(Constant.IntentAction.INTNT_TYPE, "com.caldador.security.INTNT_TYPE_RESCAN");
                        startActivity(intent);
                        break;
                    // Starts a new deep scan and closes this result page.
                    case DEEP_SCAN:
                        Intent intent1 = new Intent(this, DeepScannerActivity.class);
                        startActivity(intent1);
                        finish();
                        break;
                }

                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the dialog's auto-dismiss before teardown, so it does not act after the activity
        // is gone.
        if (dialog != null){
            dialog.cancelAutoDismiss();
        }
        super.onDestroy();
        // Matches the register call in initListener.
        EventBus.getDefault().unregister(this);
        // Collected card events are sent in one batch, and only if at least one was recorded.
        if (mShowAnalyseList.size() > 0) {
            AnalyseReporter.reportShownCards(mShowAnalyseList);
        }

        // Cancels the endless rotation and drops the reference.
        if(snowAim != null) {
            snowAim.cancel();
            snowAim = null;
        }
    }

    /**
     * Toolbar逐渐变化的动画
     *
     * @param percentage
     */
    private void handleAlphaOnTitle(float percentage) {
        // For example, a fraction of 0.25 sets the header alpha to 0.75 and hides the toolbar
        // title. At 1 the header alpha is 0 and the toolbar title is shown.
        if (percentage >= PERCENTAGE_TO_HIDE_TITLE_DETAILS && percentage < PERCENTAGE_TO_SHOW_TITLE_AT_TOOLBAR) {
            mTopContent.setAlpha(1 - percentage);
            mToobarTitle.setVisibility(View.GONE);
        } else {
            mTopContent.setAlpha(0f);
            mToobarTitle.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Read from AdConfigManager in initNativeAd.
     */
    private int topLimit = 0;

    /**
     * Loads one native ad for the slot. On success it inserts an ad card at the configured
     * position, shifted past ads already in the list, and refreshes the recycler.
     */
    private void handleAdSlot(final String slot, final int position) {
        // The ad is built at 330 by 360 with a transparent background and the progress button
        // selector as its call-to-action background.
        final Ad ad = new Ad.Builder(MyApp.getInstance(), slot)
                .setWidth(330)
                .setHight(360)
                .setCtaBackground(R.drawable.progress_btn_selector)
                .setTransparent(true)
                .build();
        AdAgent.getInstance().loadAd(MyApp.getInstance(), ad, new OnAdLoadListener() {
            @Override
            public void onLoad(IAd iAd) {
                // A null ad is logged and dropped, leaving the list unchanged.
                if (iAd == null) {
                    ALog.d(TAG, 4, "Ad_" + slot + " is null");
                    return;
                }
                if (mCardData == null) {
                    return;
                }
                ALog.d(TAG, 4, "Ad_onLoadSuccess " + slot);
                AdCardData adCard = CardFactory.createAdCard(iAd, slot);
                // Earlier ads push later positions down. For example, position 5 with one ad
                // already at index 1 gives index 6.
                int index = countAdsAtOrBefore(position) + position;
                // An index past the last card appends the ad instead, so a configured position
                // larger than the list still shows it.
                if (index > mCardData.size() - 1) {
                    ALog.d(TAG, 4, "越界，广告位加在末尾 ");
                    mCardData.add(adCard);
                } else {
                    mCardData.add(index, adCard);
                }

                // Counts ads inserted since initNativeAd reset the counter.
                ad_per_num++;
                // The adapter is set again before update so the recycler rebinds with the grown
                // list.
                mRecycler.setAdapter(mAdapter);
                mAdapter.update(mCardData);
            }

            @Override
            public void onLoadFailed(AdError e) {
                ALog.d(TAG, 4, "Ad_onLoadFailed: " + e.toString());
            }

            @Override
            public void onLoadInterstitialAd(WrapInterstitialAd wrapInterstitialAd) {
                ALog.d(TAG, 4, "Ad_onLoadInterstitialAd");
            }
        });

    }


    /**
     * 由于广告位都是insert到指定位置的，所以这里判断集合里面广告位放在指定指定位置得后面，并没有覆盖掉原先的卡片
     *
     * @param position
     */
    private int countAdsAtOrBefore(int position) {
        // Returns 0 while the list size equals standard. Otherwise it counts the AdvertiseMent
        // cards at indices up to and including position; for example, ads at 1 and 7 with position
        // 5 give 1.
        int num = 0;
        ALog.d(TAG, 4, "standard :" + standard + " size : " + mCardData.size());
        // The size check relies on ads being the only cards added after initDatas records
        // standard.
        if (standard != mCardData.size()) {
            List<Integer> adPositions = new ArrayList<>();
            for (int i = 0; i < mCardData.size(); i++) {
                if (mCardData.get(i).getCardType() == BaseCardData.CardType.AdvertiseMent) {
                    ALog.d(TAG, 4, "AdvertiseMent : i : " + i);
                    adPositions.add(i);
                }
            }
            // Current indices are compared, so an ad placed earlier counts only if it sits at or
            // before the requested position.
            for (Integer pos : adPositions) {
                if (pos <= position) {
                    num++;
                }
            }
        }
        ALog.d(TAG, 4, "gap : " + num);
        return num;
    }

    /**
     * Reads comma-separated slot positions from the scan list for SECURITY_SCAN, or the other list
     * for the other types, then starts a load for each enabled slot.
     */
    private void initNativeAd() {
        // Resets the shared insert counter for this page build.
        ad_per_num = 0;
        topLimit = AdConfigManager.getInstance().getTopLimit();
        // Stays null when the config string is null, and each slot then uses its default position.
        String[] slotPositions = null;
        if (type == AppEntity.ProcessType.SECURITY_SCAN) {
            String scanSlots = AdConfigManager.getInstance().getScanSlots();
            slotPositions = scanSlots != null ? scanSlots.split(",") : null;
        } else {
            String otherSlots = AdConfigManager.getInstance().getOtherSlots();
            slotPositions = otherSlots != null ? otherSlots.split(",") : null;
        }
        // The split positions are only logged here; they are used per slot below.
        if (slotPositions != null) {
            for (String s : slotPositions) {
                ALog.d(TAG, 4, "tmp _ " + s);
            }
        }

        // Each of the four slots is checked and loaded independently. Their default positions are
        // 1, 5, 0 and 4, used when no list is configured or an entry does not parse as an int.
        if (AdConfigManager.getInstance().isSlotEnabled(Constant.AD_SLOT_NAME.SLOT_RESULT_ONE)) {
            ALog.d(TAG, 4, "Ad_25001 start to load");
            // The first configured entry belongs to SLOT_RESULT_ONE, and the order continues
            // through SLOT_RESULT_FOUR.
            handleAdSlot(Constant.AD_SLOT_NAME.SLOT_RESULT_ONE, slotPositions!=null?StringUtil.valueOfInt(slotPositions[0],1):1);
        }

        if (AdConfigManager.getInstance().isSlotEnabled(Constant.AD_SLOT_NAME.SLOT_RESULT_TWO)) {
            ALog.d(TAG, 4, "Ad_25002 start to load");
            handleAdSlot(Constant.AD_SLOT_NAME.SLOT_RESULT_TWO, slotPositions!=null?StringUtil.valueOfInt(slotPositions[1],5):5);
        }

        if (AdConfigManager.getInstance().isSlotEnabled(Constant.AD_SLOT_NAME.SLOT_RESULT_THREE)) {
            ALog.d(TAG, 4, "Ad_25003 start to load");
            handleAdSlot(Constant.AD_SLOT_NAME.SLOT_RESULT_THREE, slotPositions!=null?StringUtil.valueOfInt(slotPositions[2],0):0);
        }

        if (AdConfigManager.getInstance().isSlotEnabled(Constant.AD_SLOT_NAME.SLOT_RESULT_FOUR)) {
            ALog.d(TAG, 4, "Ad_25004 start to load");
            handleAdSlot(Constant.AD_SLOT_NAME.SLOT_RESULT_FOUR, slotPositions!=null?StringUtil.valueOfInt(slotPositions[3],4):4);
        }


    }

    /**
     * Distinct card events seen since the activity was created. onDestroy reports them.
     */
    List<CardEvent> mShowAnalyseList = new ArrayList<>();

    /**
     * Inserts a promote card when AdConfigManager has a promote for the slot. Only "BATTERY" and
     * "BOOST" build a card; any other name adds nothing.
     */
    private void loadPromoteAd(String slotName) {
        ALog.d(TAG, 4, "loadPromoteAd " + slotName);
        if (AdConfigManager.getInstance().hasPromote(slotName)) {
            int pos = AdConfigManager.getInstance().getPromote(slotName).getPosition();
            // A configured position of -1 places the card at the top.
            if (pos == -1) {
                pos = 0;
            }
            if ("BATTERY".equals(slotName)) {
                BaseCardData promoteBatterCard = CardFactory.createBatteryPromoteCard(this);
                mCardData.add(pos, promoteBatterCard);
            } else if ("BOOST".equals(slotName)) {
                BaseCardData promoteBoostCard = CardFactory.createBoostPromoteCard(this);
                mCardData.add(pos, promoteBoostCard);
            }



        }
    }

    /**
     * Maps each newly visible card to a CardEvent and collects each event once. Card types without
     * a matching branch assign no new event.
     */
    private void recordShownCardEvents(List<Integer> positions) {
        // Declared once before the loop, so it keeps the last event assigned while the remaining
        // positions are walked.
        CardEvent cardEvent = CardEvent.NONE;
        for (int i = 0; i < positions.size(); i++) {
            int position = positions.get(i);
            // The reported flag lives on the card itself, so a card scrolled into view again adds
            // nothing.
            if (!mCardData.get(position).isReported()) {
                mCardData.get(position).setReported(true);
                BaseCardData.CardType cardType = mCardData.get(position).getCardType();
                // Common, pager and general cards need a second, sub-type check to choose their
                // event.
                switch (cardType) {
                    case FastCharger:
                        cardEvent = CardEvent.FAST_CHARGE;
                        break;
                    case CommonCard:
                        CommonCardData.CommonCardType commonCardType = ((CommonCardData)mCardData.get(position)).getCommonCardType();
                        if(commonCardType == CommonCardData.CommonCardType.PHONEBOOSTER){

                        } else if(commonCardType == CommonCardData.CommonCardType.PROTECTION){

                        } else if(commonCardType == CommonCardData.CommonCardType.COOLDOWN){
                            cardEvent = CardEvent.SUPO_CLEAN;
                        } else if(commonCardType == CommonCardData.CommonCardType.POWWERSAVE){
                            cardEvent = CardEvent.SUPO_BATTERY;
                        } else if(commonCardType == CommonCardData.CommonCardType.FACEBOOK){
                            cardEvent = CardEvent.FACEBOOK;
                        }

                        break;
                    case Battery:
                        cardEvent = CardEvent.BATTERY_INFO;
                        break;

                    case PagerCard:
                        // A pager card is identified by the page type it reports.
                        BaseCardData.CardType pageCardType = ((PagerCardData)mCardData.get(position)).getPageCardType();
                        if(pageCardType == BaseCardData.CardType.IgnoreCard){
                            cardEvent = CardEvent.INGORE;
                        } else if(pageCardType == BaseCardData.CardType.ShareCard){
                            cardEvent = CardEvent.SHARE;
                        } else if(pageCardType == BaseCardData.CardType.ScanSummerCard){
                            cardEvent = CardEvent.PHONE_STATUE;
                        } else if(pageCardType == BaseCardData.CardType.ScanWeekCard){
                            cardEvent = CardEvent.SUMMARISE;
                        }
                        break;
                    case FuncitonCard:
                        cardEvent = CardEvent.FUNCTION_CARD;
                        break;
                    case GeneralCard:
                        GeneralCardData.GeneralCardType generalCardType = ((GeneralCardData)mCardData.get(position)).getGeneralCardType();
                        if(generalCardType == GeneralCardData.GeneralCardType.BATTERY){
                            cardEvent = CardEvent.BATTERY_INNER;
                        } else if(generalCardType == GeneralCardData.GeneralCardType.PHONEBOOSTER){
                            cardEvent = CardEvent.BOOST_INNER;
                        } else if(generalCardType == GeneralCardData.GeneralCardType.CLEAN){
                            cardEvent = CardEvent.CLEAN_INNER;
                        } else if(generalCardType == GeneralCardData.GeneralCardType.SDSCAN){
                            cardEvent = CardEvent.FILE_SCAN;
                        }
                        break;

                }
                // NONE is never stored, and an event already in the list is not added twice.
                if (!mShowAnalyseList.contains(cardEvent) && cardEvent != CardEvent.NONE) {
                    mShowAnalyseList.add(cardEvent);
                }
            }

        }
    }

    /**
     * EventBus calls this on the main thread for HideSafeResultActivity events. The null check
     * covers an event arriving before the views are bound.
     */
    public void onEventMainThread(ScanResultEvent.HideSafeResultActivity event){
        if(mRoot != null)
            mRoot.setVisibility(View.INVISIBLE);
    }


    /**
     * Index of the FastCharger card found by the removal runnable below.
     */
    int position = 0;

    /**
     * Handed to the adapter so a fast charger card can ask to be taken out of the list.
     */
    FastChrageCard.CardCallback mCardCallback = new FastChrageCard.CardCallback() {
        @Override
        public void onCardRemoved() {
            // The removal waits 250 ms, then looks up the FastCharger card's index as the list
            // stands; without one, nothing is removed.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Starts at -1 as "not found". The loop keeps the last FastCharger index if
                    // several exist.
                    position = -1;
                    for (int i = 0; i < mCardData.size(); i++) {
                        if (mCardData.get(i).getCardType() == BaseCardData.CardType.FastCharger) {
                            position = i;
                        }
                    }
                    if (position >= 0) {
                        mCardData.remove(position);
                        // The item removal is followed by a full data change.
                        mAdapter.notifyItemRemoved(position);
                        mAdapter.notifyDataSetChanged();
                    }
                }
            }, 250);
        }
    };

    /**
     * Allows at most one fast charger card per build. onNewIntent clears it before rebuilding.
     */
    private boolean isFastChargerCardShow = false;
    /**
     * Adds a fast charger card when the remote guide flag is on, the main switch is enabled and
     * the user switch is not. Choice first places it on the call with guidePage true, before the
     * general cards; choice second places it on the call with guidePage false, after them.
     */
    private void initFastChargerCard(boolean guidePage) {
        if (isFastChargerCardShow) return;
        if (RemoteConfig.getConfig(this).fastcharge_guid_open
                &&  FastCharge.isMainSwitchEnable(this) && !FastCharge.isUserSwitchEnable(this)) {
            if (AppUsageUtils.getFastChargerChoice() == PrefsManager.Choice.first && guidePage) {
                mCardData.add(CardFactory.createFastChargerCard());
                isFastChargerCardShow = true;
            } else if (AppUsageUtils.getFastChargerChoice() == PrefsManager.Choice.second && !guidePage) {
                mCardData.add(CardFactory.createFastChargerCard());
                isFastChargerCardShow = true;
            }
        }
    }

    /**
     * Last link of the entrance chain, run when the arrow bounce ends. If the dialog is due, it is
     * shown at full display width and its open action removes the fast charger card from the list.
     */
    private void initFastChargeDialog(){
        if(AppUsageUtils.shouldShowFastChargeDialog(this)){
            final FastChargerDialog fastChargerDialog = new FastChargerDialog(this);
            fastChargerDialog.show();
            // The width is set after show, when the dialog's window has its attributes, stretching
            // it to the display width.
            Display display = getWindowManager().getDefaultDisplay();
            WindowManager.LayoutParams params = fastChargerDialog.getWindow().getAttributes();
            params.width = display.getWidth();
            fastChargerDialog.getWindow().setAttributes(params);
            // Opening fast charge from the dialog removes the last FastCharger card from the list,
            // if there is one.
            fastChargerDialog.setOnOpenListener(new FastChargerDialog.OnOpenListener() {
                @Override
                public void onOpen() {
                    int removePos = -1;
                    for (int i = 0; i < mCardData.size(); i++) {
                        if (mCardData.get(i).getCardType() == BaseCardData.CardType.FastCharger) {
                            removePos = i;
                        }
                    }
                    // Setting the adapter again makes the recycler redraw without the removed
                    // card.
                    if(removePos != -1){
                        mCardData.remove(removePos);
                        mRecycler.setAdapter(mAdapter);
                    }
                }
            });
            // Reports the dialog being shown, with the string "0".
            AnalyseReporter.reportFastChargeDialog("0");
        }
    }

    /**
     * Builds the row of general cards and appends all of them except the first one whose type
     * matches the exclusion.
     */
    private void initGeneralCard(GeneralCardData.GeneralCardType exclusion){
        List<GeneralCardData> cardDatas = new ArrayList<>();

        // The temperature is compared in the unit ScanManager reports.
        int temperature = ScanManager.getInstance().getCpuTemperature();
        long availableMemory = MemoryManager.getInstance().getAvailableMemory();

        String temperatureUnit = ScanManager.getInstance().getTemperatureUnit();

        // Cooling is needed at 50 or more in °C, or 122 or more in any other unit; 122 °F equals
        // 50 °C.
        boolean needCpuCool = false;
        if(temperatureUnit.equals("°C")){
            if(temperature >= 50)
                needCpuCool = true;
        } else {
            if(temperature >= 122)
                needCpuCool = true;
        }

        // 800 * 1024 * 1024 = 838,860,800 bytes, which still fits in an int. With more free memory
        // than that, the memory card leads the list.
        if(availableMemory > 800 * 1024 *1024){
            cardDatas.add(CardFactory.createMemoryCard(this, availableMemory));
            // The temperature card replaces the cool-down card only when cooling is needed and the
            // last CPU cooling was more than 300,000 ms (5 minutes) ago.
            if(System.currentTimeMillis() - PrefsManager.getInstance().getLong("CPU_COOLER_LAST_TIME", 0L) > 300*1000 && needCpuCool){
                cardDatas.add(CardFactory.createTemperatureCard(this, temperature));
                cardDatas.add(CardFactory.createAppsCard(this));
                cardDatas.add(CardFactory.createCleanCard(this));
                cardDatas.add(CardFactory.createPrivacyCard(this));
            } else {
                cardDatas.add(CardFactory.createCoolDownCard(this));
                cardDatas.add(CardFactory.createAppsCard(this));
                cardDatas.add(CardFactory.createCleanCard(this));
                cardDatas.add(CardFactory.createPrivacyCard(this));
            }

        } else {
            // With little free memory and cooling due, the temperature card comes first, ahead of
            // the memory card.
            if(System.currentTimeMillis() - PrefsManager.getInstance().getLong("CPU_COOLER_LAST_TIME", 0L) > 300*1000 && needCpuCool){
                cardDatas.add(CardFactory.createTemperatureCard(this, temperature));
                cardDatas.add(CardFactory.createMemoryCard(this, availableMemory));
                cardDatas.add(CardFactory.createAppsCard(this));
                cardDatas.add(CardFactory.createCleanCard(this));
                cardDatas.add(CardFactory.createPrivacyCard(this));
            } else {
                // With little free memory and no cooling due, the cool-down card sits third, after
                // the memory and apps cards.
                cardDatas.add(CardFactory.createMemoryCard(this, availableMemory));
                cardDatas.add(CardFactory.createAppsCard(this));
                cardDatas.add(CardFactory.createCoolDownCard(this));
                cardDatas.add(CardFactory.createCleanCard(this));
                cardDatas.add(CardFactory.createPrivacyCard(this));
            }
        }

        // Types are matched by ordinal. Only the first match is removed and the loop stops, so
        // removing while indexing skips nothing.
        for(int i = 0; i < cardDatas.size(); i++) {
            if(cardDatas.get(i).getGeneralCardType().ordinal() == exclusion.ordinal()){
                cardDatas.remove(i);
                break;
            }
        }
        // The remaining cards are appended after whatever initDatas has already added.
        mCardData.addAll(cardDatas);

    }


}
