/*
 * Shows the outcome of a security or deep scan as a list of rows, and lets the user fix them one
 * at a time or all in one pass. onCreate reads the scan type and level, builds mDatas as typed
 * rows in a fixed order, and sets up the header, list and listeners. A row fixed on its own goes
 * through processSingleProblem or handleSingleTrojan, and the header is recomputed from the first
 * row left. One-key processing works at processPosition: startExitAnimation removes the row and
 * posts PROCESS_ISSUES, which calls oneKeyProcess again, until the list is empty and
 * prcessFinished moves on to ResultSafetyActivity. mDatas is shared with the adapter, and
 * processPosition and isSingeDelete are shared across listeners, handler messages and activity
 * results, so removals and results must keep them in step.
 */
package com.caldador.security.activity;

import de.greenrobot.event.EventBus;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.lib.util.AppInstallChecker;
import com.common.lib.util.FileUtils;
import com.nineoldandroids.animation.ArgbEvaluator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;
import com.caldador.security.AvlConstants;
import com.caldador.security.R;
import com.caldador.security.adapter.ScanResultAdapter;
import com.caldador.security.constant.Constant;
import com.caldador.security.entity.AppEntity;
import com.caldador.security.entity.info.AppInfo;
import com.caldador.security.entity.info.ScanResultInfo;
import com.caldador.security.entity.info.VirusEntity;
import com.caldador.security.event.ScanResultEvent;
import com.caldador.security.mgr.ScanManager;
import com.caldador.security.prefs.PrefsManager;
import com.caldador.security.ui.OpenPermissionDialog;
import com.caldador.security.ui.ScanTransferDialog;
import com.caldador.security.utils.AppUsageUtils;
import com.caldador.security.utils.RecyclerUtils;
import com.caldador.security.utils.anim.SlideInLeftAnimator;
import com.caldador.security.view.ScanResultDialog;
import mobi.norlevio.browserlibrary.analyse.AnalyseReporter;
import mobi.norlevio.browserlibrary.analyse.DeepScanReporter;
import mobi.norlevio.browserlibrary.model.AnalyseItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 杀毒结果页面
 *
 */

public class ScanResultActivity extends ThemableActivity implements View.OnClickListener {

    /**
     * Clickable areas in the toolbar; onClick dispatches on their view ids.
     */
    private RelativeLayout mBack, mWhiteList;
    private TextView mResultState, mToobarTitle, mProblemNum;
    private ImageView mBg;

    private Button mProcess;
    private ScanManager mScanManager;

    /**
     * Problem count set by initHeadViewDatas and later shown in the transfer dialog text in
     * prcessFinished; the changeTopData methods use a local of the same name, so they leave this
     * field unchanged.
     */
    private int problemNum;

    private RecyclerView mRecycler;
    private RelativeLayout mRlBtn;
    private LinearLayout mTopContent;
    private AppBarLayout mAppBar;
    private CoordinatorLayout mCoordinator;
    private Toolbar mToolbar;
    private ViewGroup mRoot;
    /**
     * Bounds for handleAlphaOnTitle: a collapse fraction in [0, 1) fades the header content, and 1
     * (fully collapsed) shows the toolbar title.
     */
    private static final float PERCENTAGE_TO_SHOW_TITLE_AT_TOOLBAR = 1.0f;
    private static final float PERCENTAGE_TO_HIDE_TITLE_DETAILS = 0.0f;

    private ScanResultAdapter mAdapter;

    /**
     * INIT_ANIMATION, PROCESS_ISSUES and START_PROGRESS are handler message codes; BROWSING,
     * SEARCH, PRIVACY, UNINSTALLAPP and OPEN_USAGE are request codes; CLEAR_MEMORY and
     * CLIPBOARD_PRIVACY are dialog types passed to ScanResultDialog.
     */
    private final int INIT_ANIMATION = 0;
    private final int CLEAR_MEMORY = 11;
    private final int CLIPBOARD_PRIVACY = 22;
    private final int BROWSING = 33;
    private final int SEARCH = 44;
    private final int PRIVACY = 55;
    private final int UNINSTALLAPP = 66;
    private final int PROCESS_ISSUES = 100;
    private final int START_PROGRESS = 200;
    private final int OPEN_USAGE = 77;
    /**
     * Ordered rows, passed by reference to the adapter; every add or remove here must be followed
     * by an adapter notify call before the list is drawn again.
     */
    private List<ScanResultInfo> mDatas = new ArrayList<>();

    /**
     * Level fixed at creation; the header update methods branch on it, while the current level is
     * recomputed from mDatas each time.
     */
    private VirusEntity.SecurityLevel startLevel;
    /**
     * Holds color resource ids, not resolved colors; startBackgroundAnimator resolves them.
     * mStartColor tracks the background the header currently shows.
     */
    private int mStartColor, mEndColor;
    /**
     * Garbage size still shown on the GARBAGE row; seeded in addOptimizableDatas and reduced on
     * each START_PROGRESS tick.
     */
    private long currentGarbage;
    /**
     * Progress of the cleaning bar, from 0 to 100 in steps of 10; reset to 0 when the row is
     * removed.
     */
    private int progress;
    /**
     * True when a row is handled from its own button, false during one-key processing; uninstall
     * and usage-setting results use it to choose whether to remove only that row or continue the
     * chain.
     */
    private boolean isSingeDelete = false;
    /**
     * Index of the row being processed; one-key processing resets it to 0 and usually stays there
     * because rows are removed from the front.
     */
    private int processPosition = 0;
    /**
     * Cleared when the PERMISSION card is added, so problem counts subtract that card from the
     * list size.
     */
    private boolean isHaveRiskApp = true;
    /**
     * Transfer dialog shown before leaving the page; onDestroy cancels its auto-dismiss.
     */
    private ScanTransferDialog safeDialog;

    private AppEntity.ProcessType processType;
    /**
     * Time of the last accepted row click, for the one-second debounce in the item click listener.
     */
    private long lastClickTime;

    @Override
    protected boolean isHaveToolbar() {
        return true;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {

        // initHeadView must run before initData, since the SAFETY branch of initData writes to
        // mRoot, mCoordinator and mRlBtn.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_scan_result);

        initHeadView();
        initData();
        // A page that starts at SAFETY gets no list, header data, listeners or show report; it
        // only shows the transfer dialog that initData schedules.
        if (startLevel != VirusEntity.SecurityLevel.SAFETY) {
            initHeadViewDatas();
            initResultView();
            initAnimation();
            initListener();
            AnalyseReporter.reportResultPageShow();
        }

    }

    private void gotoDealResultPage(boolean isSafe) {
        Intent intent = new Intent(ScanResultActivity.this, ResultSafetyActivity.class);
        // The "safe" extra is set only when the page itself started at SAFETY; the finish path
        // after processing passes false.
        if (isSafe)
            intent.putExtra("scanState", "safe");
        intent.putExtra(Constant.ProcessKey.ProcessType, processType);
        startActivity(intent);
        // Zero resource ids turn off the window transition for this switch.
        ScanResultActivity.this.overridePendingTransition(0, 0);
    }

    private void initData() {
        // The extra must be present: the equals call on the next line dereferences processType.
        processType = (AppEntity.ProcessType) getIntent().getSerializableExtra(Constant.ProcessKey.ProcessType);
        mScanManager = ScanManager.getInstance();

        // Security scans reuse the level stored in ScanManager; any other type computes it from
        // trojans and risk apps alone.
        if (processType.equals(AppEntity.ProcessType.SECURITY_SCAN))
            startLevel = mScanManager.getSecurityLevel();
        else startLevel = checkDeepSecurityLevel();


        // Rows are added from most to least severe, followed by the informational cards;
        // updateCurrentSecurityLevel depends on this order because it only looks at the first row.
        switch (startLevel) {
            case SAFETY:
                mRoot.setBackgroundColor(getResources().getColor(R.color.blue_main));
                mCoordinator.setVisibility(View.GONE);
                mRlBtn.setVisibility(View.GONE);
                safeDialog = new ScanTransferDialog(this, AppEntity.ProcessType.SECURITY_SCAN, "");
                // The dialog is shown 100 ms later through the handler rather than directly in
                // onCreate.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        safeDialog.show();
                    }
                }, 100);
                // Dismissal, whether by the user or by auto-dismiss, opens the result page as safe
                // and closes this one.
                safeDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        gotoDealResultPage(true);
                        ScanResultActivity.this.finish();
                    }
                });
                break;

            case OPTIMIZABLE:
                // Deep scans at OPTIMIZABLE get no garbage row, only the cards.
                if (processType.equals(AppEntity.ProcessType.SECURITY_SCAN))
                    addOptimizableDatas();
                addEmptyCardDatas();
                break;

            case RISK:
                addRiskDatas();
                addEmptyCardDatas();
                break;

            case DANGER:
                addDangerDatas();
                addEmptyCardDatas();
                break;
        }

        // Writes the level back so ScanManager holds the same value the page started with.
        if (processType == AppEntity.ProcessType.SECURITY_SCAN) {
            mScanManager.setSecurityLevel(startLevel);
        }

    }

    /**
     * Order: usage row, one row per trojan, protection row, then all risk rows; each row type here
     * maps to DANGER in updateCurrentSecurityLevel.
     */
    private void addDangerDatas() {
        //使用记录
        if (mScanManager.needUsagePermission() && processType.equals(AppEntity.ProcessType.SECURITY_SCAN))
            addDatas("USEAGE", null);
        //木马
        if (mScanManager.hasTrojan()) {
            Map<String, AppInfo> trojanApps = mScanManager.getTrojanApps();
            // Security scans add trojans as TROJAN, handled by uninstalling the app; deep scans
            // add TROJAN_FILE, handled by file deletion or manager removal. Row order follows the
            // map's key order.
            for (String trojan : trojanApps.keySet()) {
                AppInfo trojapAppInfo = trojanApps.get(trojan);
                if (processType.equals(AppEntity.ProcessType.SECURITY_SCAN))
                    addDatas("TROJAN", trojapAppInfo);
                else addDatas("TROJAN_FILE", trojapAppInfo);
            }
        }

        // 实时保护
        if (!PrefsManager.getInstance().isRealTimeProtection() && processType.equals(AppEntity.ProcessType.SECURITY_SCAN))
            addDatas("PROTECTION", null);

        // Danger pages also list every risk and garbage row, so removing all danger rows lets the
        // level drop to RISK or lower.
        addRiskDatas();
    }

    /**
     * The PRIVACY row appears for both scan types; browsing, search, clipboard and garbage rows
     * only for security scans.
     */
    private void addRiskDatas() {
        //权限
        if (mScanManager.hasPrivacyApps())
            addDatas("PRIVACY", mScanManager.getRiskApps());

        if (processType.equals(AppEntity.ProcessType.SECURITY_SCAN)) {
            //浏览器
            if (mScanManager.hasBrowsingHistory())
                addDatas("BROWSING", mScanManager.getBrowsingHistory());
            //搜索
            if (mScanManager.hasSearchHistory())
                addDatas("SEARCH", mScanManager.getSearchHistory());
            //剪切板
            if (mScanManager.hasClipboardData())
                addDatas("CLIPBOARD", mScanManager.getClipboardData());
            addOptimizableDatas();
        }

    }

    private void addOptimizableDatas() {
        //垃圾
        if (mScanManager.hasGarbage()) {
            addDatas("GARBAGE", mScanManager.getGarbageSize());
            // Seeds the value the START_PROGRESS ticks shrink to zero.
            currentGarbage = mScanManager.getGarbageSize();
        }
    }

    /**
     * These cards are not problems: getFinalSize leaves them out, and the header counts subtract
     * them. DANGER pages get no VIRUS card, which is why danger counts subtract one less.
     */
    private void addEmptyCardDatas() {
        //病毒检测
        if (startLevel != VirusEntity.SecurityLevel.DANGER)
            addDatas("VIRUS", null);

        //权限开启
        if (!mScanManager.hasPrivacyApps()) {
            // From here on the PERMISSION card is in the list, and every count subtracts one for
            // it.
            isHaveRiskApp = false;
            addDatas("PERMISSION", null);
        }
    }

    private void addDatas(String type, Object object) {
        // The payload type depends on the row type: AppInfo for trojans, ScanManager data for the
        // clean rows, null for the cards.
        ScanResultInfo info = new ScanResultInfo();
        info.setType(type);
        info.setObject(object);
        mDatas.add(info);
    }

    private void initHeadView() {
        // Binds the header and layout views; must precede initData, which uses several of them.
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mRoot = (ViewGroup) findViewById(R.id.root);
        mAppBar = (AppBarLayout) findViewById(R.id.app_bar);
        mToobarTitle = (TextView) findViewById(R.id.toobar_title);
        mBack = (RelativeLayout) findViewById(R.id.rl_back);
        mWhiteList = (RelativeLayout) findViewById(R.id.rl_white_list);
        mResultState = (TextView) findViewById(R.id.tv_result_state);
        mProblemNum = (TextView) findViewById(R.id.tv_result_problems);
        mBg = (ImageView) findViewById(R.id.im_background);
        mTopContent = (LinearLayout) findViewById(R.id.ll_top_content);
        mCoordinator = (CoordinatorLayout) findViewById(R.id.coordinator);
        mRlBtn = (RelativeLayout) findViewById(R.id.rl_btn);

        // The gradient height is taken from the text paint, so the text size must be set before
        // this runs.
        initTitleColor();
    }

    private void initTitleColor() {
        // Vertical gradient from y 0 to the text size, mirrored beyond that height, applied to the
        // paint as a shader so the result text is drawn in a two-color fade.
        LinearGradient linearGradient = new LinearGradient(0, 0, 0, mResultState.getPaint().getTextSize(),
                getResources().getColor(R.color.result_title_start),
                getResources().getColor(R.color.result_title_end),
                Shader.TileMode.MIRROR);
        mResultState.getPaint().setShader(linearGradient);
    }

    /**
     * Counts problems from the list size minus cards. RISK with privacy apps: [PRIVACY, BROWSING,
     * VIRUS] gives 3 - 1 = 2; without: [BROWSING, VIRUS, PERMISSION] gives 3 - 2 = 1. DANGER has
     * no VIRUS card: [TROJAN, PERMISSION] gives 2 - 1 = 1.
     */
    private void initHeadViewDatas() {
        switch (startLevel) {
            case OPTIMIZABLE:
                addHeadViewDatas(getStrings(R.string.result_state_optimizable)
                        , getStrings(R.string.result_state_optimizable), 0, true);
                addHeadViewBackground(R.color.blue_main);
                mRoot.setBackgroundColor(getResources().getColor(R.color.blue_main));
                mAppBar.setBackgroundColor(getResources().getColor(R.color.blue_main));
                // The count is 1 for the transfer text, but the header hides it because the
                // isOptimizable flag is passed.
                problemNum = 1;

                break;

            case RISK:
                if (isHaveRiskApp)
                    problemNum = mDatas.size() - 1;
                else problemNum = mDatas.size() - 2;
                addHeadViewDatas(getStrings(R.string.result_state_risk)
                        , getStrings(R.string.result_state_risk), problemNum, false);
                addHeadViewBackground(R.color.yellow_main);
                mRoot.setBackgroundColor(getResources().getColor(R.color.yellow_main));
                mAppBar.setBackgroundColor(getResources().getColor(R.color.yellow_main));


                break;

            case DANGER:
                if (isHaveRiskApp)
                    problemNum = mDatas.size();
                else
                    problemNum = mDatas.size() - 1;
                addHeadViewDatas(getStrings(R.string.result_state_danger)
                        , getStrings(R.string.result_state_danger), problemNum, false);
                addHeadViewBackground(R.color.red_main);
                mRoot.setBackgroundColor(getResources().getColor(R.color.red_main));
                mAppBar.setBackgroundColor(getResources().getColor(R.color.red_main));
                break;
        }
        // Only security scans store the count in ScanManager.
        if (processType == AppEntity.ProcessType.SECURITY_SCAN)
            mScanManager.setFoundProblemNum(problemNum);
    }

    /**
     * Both the toolbar and the large header get the same string; the count line is hidden, and a
     * count of 0 is stored, when the page is optimizable or the count is zero.
     */
    private void addHeadViewDatas(String toolbarTitle, String resultState, int problems, boolean isOptimizable) {
        mToobarTitle.setText(toolbarTitle);
        mResultState.setText(resultState);
        if (isOptimizable || problems == 0) {
            mProblemNum.setVisibility(View.GONE);
            if (processType == AppEntity.ProcessType.SECURITY_SCAN)
                mScanManager.setProblemNum(0);
        } else {
            mProblemNum.setText(problems + " " + getStrings(R.string.result_top_problems_num));
            if (processType == AppEntity.ProcessType.SECURITY_SCAN)
                mScanManager.setProblemNum(problems);
        }
    }

    private void addHeadViewBackground(int resId) {
        // Both ends get the same id, so the page starts with a flat color; later transitions
        // animate from mStartColor.
        mStartColor = resId;
        mEndColor = resId;
    }

    private void initResultView() {
        mRecycler = (RecyclerView) findViewById(R.id.result_desc);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        // The adapter gets mDatas itself, so every change to the list is seen through the notify
        // calls that follow it.
        mAdapter = new ScanResultAdapter(this, mDatas, processType);
        mRecycler.setLayoutManager(manager);
        mRecycler.setItemAnimator(new SlideInLeftAnimator());
        mRecycler.setAdapter(mAdapter);
        // Bound here, so initListener, which attaches its click listener, must run after this
        // method.
        mProcess = (Button) findViewById(R.id.btn_process);


        // Shown rows are recorded only when a scroll comes to rest, from the positions
        // RecyclerUtils reports as visible.
        mRecycler.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    List<Integer> list_shows = RecyclerUtils.getVisiblePositions(ScanResultActivity.this, mRecycler);
                    recordShownItems(list_shows);
                }
            }
        });


    }

    private void initListener() {
        mBack.setOnClickListener(this);
        mWhiteList.setOnClickListener(this);
        mProcess.setOnClickListener(this);
        mAppBar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // Collapse fraction from the app bar offset: a range of 300 px and an offset of
                // -150 gives 0.5.
                int maxScroll = appBarLayout.getTotalScrollRange();
                float percentage = (float) Math.abs(verticalOffset) / (float) maxScroll;
                handleAlphaOnTitle(percentage);
            }
        });

        mAdapter.setOnItemClickListener(new ScanResultAdapter.OnRecycleViewItemClickListener() {
            @Override
            public void onItemClick(View view, String type) {
                // Clicks closer than 1000 ms to the last accepted one are dropped, so a double tap
                // cannot open two screens or dialogs.
                if (System.currentTimeMillis() - lastClickTime >= 1000) {
                    lastClickTime = System.currentTimeMillis();
                    if (type.equals("PRIVACY")) {
                        //隐私清理进入权限管理
                        Intent intent = new Intent(ScanResultActivity.this, UninstallAppActivity.class);
                        intent.putExtra(Constant.ProcessKey.ProcessType, processType);
                        startActivityForResult(intent, PRIVACY);
                        AnalyseReporter.reportItemClick(AnalyseItem.PERMISSION);
                    } else if (type.equals("BROWSING")) {
                        // Browsing and search screens follow the same rule: their own request code
                        // must come back as the result code.
                        Intent intent = new Intent(ScanResultActivity.this, BrowsingHistoryActivity.class);
                        startActivityForResult(intent, BROWSING);
                        AnalyseReporter.reportItemClick(AnalyseItem.BROWSING);
                    } else if (type.equals("SEARCH")) {
                        Intent intent = new Intent(ScanResultActivity.this, SearchHistoryActivity.class);
                        startActivityForResult(intent, SEARCH);
                        AnalyseReporter.reportItemClick(AnalyseItem.SEARCH);
                    } else if (type.equals("CLIPBOARD")) {
                        // The dialog shows the clipboard as it is now; its dataCleaned callback
                        // removes the row through processSingleProblem.
                        mScanManager.prepareClipboardClean();
                        handleDialogData(CLIPBOARD_PRIVACY, type);
                        AnalyseReporter.reportItemClick(AnalyseItem.CLIP);
                    } else if (!type.equals("CLIPBOARD") && type.equals("GARBAGE")) {
                        // Garbage cleaning goes through the dialog, and its dataCleaned callback
                        // removes the GARBAGE row.
                        handleDialogData(CLEAR_MEMORY, type);
                        AnalyseReporter.reportItemClick(AnalyseItem.JUNK);
                    }
                }
            }
        });

        // Buttons on danger rows: onFinished fixes the row, onIgnore dismisses it; both remove
        // only that row.
        mAdapter.setOnProcessDangerListener(new ScanResultAdapter.OnProcessDangerListener() {
            @Override
            public void onFinished(String type, int position) {

                if (type.equals("PROTECTION")) {
                    // Protection is switched on at once; the row disappears after
                    // processSingleProblem's 200 ms delay.
                    ScanManager.getInstance().enableRealTimeProtection();
                    processSingleProblem(type);
                    AnalyseReporter.reportItemClick(AnalyseItem.REAL_TIME_PROTECTION);
                } else if (type.equals("TROJAN")) {
                    //木马卸载
                    isSingeDelete = true;

                    // Marks single handling so the UNINSTALLAPP result removes just this row; the
                    // uninstall screen opens only if the package is still installed.
                    if (position < mDatas.size()) {
                        processPosition = position;
                        AppInfo appInfo = (AppInfo) mDatas.get(position).getObject();
                        if (AppInstallChecker.isInstalled(ScanResultActivity.this, appInfo.getPackageName())) {
                            uninstallApp(appInfo.getPackageName());
                            List<String> list = new ArrayList<>();
                            list.add(appInfo.getPackageName());
                            AnalyseReporter.reportTrojanProcess("0", "0", list);
                        }
                    }

                } else if (type.equals("TROJAN_FILE")) {
                    // Deep-scan trojan: reports it, drops it from ScanManager, then removes the
                    // row and updates the header.
                    isSingeDelete = true;
                    if (position < mDatas.size()) {
                        processPosition = position;
                        AppInfo trojanAppInfo = (AppInfo) mDatas.get(position).getObject();
                        List<String> list = new ArrayList<>();
                        list.add(trojanAppInfo.getPackageName());
                        AnalyseReporter.reportTrojanProcess("0", "2", list);
                        mScanManager.removeTrojan(trojanAppInfo);
                    }
                    handleSingleTrojan(position);
                } else if (type.equals("USEAGE")) {
                    // Opens usage-access settings; the row is removed when the OPEN_USAGE result
                    // arrives, with isSingeDelete choosing the single path.
                    isSingeDelete = true;
                    ScanManager.getInstance().setUsageCheck(false);
                    jumpToUsageSetting();
                    AnalyseReporter.reportItemClick(AnalyseItem.USAGE);
                }
            }

            @Override
            public void onIgnore(String type, int position) {
                if (type.equals("TROJAN")) {
                    ScanResultInfo info = mDatas.get(position);
                    AppInfo trojanAppInfo = (AppInfo) info.getObject();
                    // The trojan is marked ignored in ScanManager, not removed, before its row
                    // leaves the list.
                    trojanAppInfo.setType(AvlConstants.TrojanType.IGNORED);
                    mScanManager.updateTrojan(trojanAppInfo);
                    List<String> list = new ArrayList<>();
                    list.add(trojanAppInfo.getPackageName());
                    AnalyseReporter.reportTrojanProcess("0", "1", list);
                    handleSingleTrojan(position);

                } else if (type.equals("USEAGE")) {
                    ScanManager.getInstance().setUsageCheck(false);
                    // Records that the user declined usage access, then removes the row after the
                    // usual delay.
                    mScanManager.ignoreUsagePermission();
                    processSingleProblem(type);
                }
            }
        });
    }

    private void uninstallApp(String packageName) {
        // Opens the system uninstall screen for the package; the result comes back as UNINSTALLAPP
        // whether or not the app was removed, so onActivityResult checks the installation again.
        startActivityForResult(new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + packageName))
                , UNINSTALLAPP);
    }

    private void handleDialogData(int dialogType, String rowType) {
        // The row of the given type is removed only after the dialog reports dataCleaned; closing
        // the dialog without cleaning leaves it.
        ScanResultDialog scanResultDialog = new ScanResultDialog(ScanResultActivity.this, dialogType);
        scanResultDialog.setProcessData(new ScanResultDialog.ProcessData() {
            @Override
            public void dataCleaned() {
                processSingleProblem(rowType);
            }
        });
        scanResultDialog.show();
    }

    private void initAnimation() {
        // Hidden until the INIT_ANIMATION slide-in ends, which shows the toolbar and then the
        // button.
        mToolbar.setVisibility(View.INVISIBLE);
        mRlBtn.setVisibility(View.INVISIBLE);
        if (startLevel != VirusEntity.SecurityLevel.SAFETY)
            handler.sendEmptyMessage(INIT_ANIMATION);
    }

    /**
     * Rewrites the count on the privacy row from the current risk app list; a row scrolled off
     * screen has no holder and is left alone.
     */
    private void updatePrivacyNumUI() {
        //重新计算隐私数量
        if (getPrivacyItemPosition() != -1) {
            RecyclerView.ViewHolder viewHolder = mRecycler.findViewHolderForAdapterPosition(getPrivacyItemPosition());
            if (viewHolder instanceof ScanResultAdapter.PrivacyViewHolder) {
                ((ScanResultAdapter.PrivacyViewHolder) viewHolder).mItemNum.setText(mScanManager.getRiskApps().size() + getStrings((R.string.result_privacy_num)));
            }
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                // Back posts the same HandleDatas event as the key handler, then closes the page.
                ScanResultEvent.HandleDatas datas = new ScanResultEvent.HandleDatas();
                EventBus.getDefault().post(datas);
                finish();
                break;

            case R.id.rl_white_list:
                Intent intent = new Intent(this, WhiteListActivity.class);
                startActivity(intent);
                break;

            case R.id.btn_process:
                // One-key processing always starts from the first row.
                processPosition = 0;
                oneKeyProcess();
                AnalyseReporter.reportOneKeyProcess();
                break;

        }
    }

    /**
     * Handles the row at processPosition. Most branches end in startExitAnimation, which removes
     * it and, 250 ms later, calls this method again, so rows are consumed from the front until the
     * list is empty and prcessFinished runs. BROWSING, SEARCH and GARBAGE first run the
     * START_PROGRESS bar; TROJAN waits for the uninstall result; USEAGE waits for a dialog choice
     * or the settings result.
     */
    private void oneKeyProcess() {

        if (mDatas.size() == 0) {
            prcessFinished();
            if (processType.equals(AppEntity.ProcessType.DEEP_SCAN)) {
                DeepScanReporter.reportFinished();
            }
        } else if (mDatas.size() > processPosition) {
            //滚动列表到指定位置
            mRecycler.scrollToPosition(processPosition);


            String type = mDatas.get(processPosition).getType();

            //跳转使用记录
            if (type.equals("USEAGE")) {
                // Cleared so the OPEN_USAGE result continues the chain through startExitAnimation.
                isSingeDelete = false;
                final OpenPermissionDialog openPermissionDialog = new OpenPermissionDialog(ScanResultActivity.this);
                openPermissionDialog.setOnIgnoreListener(new OpenPermissionDialog.OnIgnoreListner() {
                    @Override
                    public void onIgnore() {
                        // Ignoring stops the usage check, records the refusal and moves on to the
                        // next row.
                        ScanManager.getInstance().setUsageCheck(false);
                        ScanManager.getInstance().ignoreUsagePermission();
                        startExitAnimation();
                    }
                });
                openPermissionDialog.setOnSettingListener(new OpenPermissionDialog.OnSettingListener() {
                    @Override
                    public void onSetting() {
                        // The chain resumes in onActivityResult under OPEN_USAGE once settings
                        // returns.
                        ScanManager.getInstance().setUsageCheck(false);
                        jumpToUsageSetting();
                    }
                });
                openPermissionDialog.show();
                AnalyseReporter.reportUsageDialogShow("0");

            } else
            //跳转实时保护
            if (type.equals("PROTECTION")) {
                mScanManager.enableRealTimeProtection();
                startExitAnimation();

            } else
            //木马卸载
            if (type.equals("TROJAN")) {
                // No removal here: the UNINSTALLAPP result removes the row, or skips past it if
                // the app is still installed.
                isSingeDelete = false;
                AppInfo trojanAppInfo = (AppInfo) mDatas.get(processPosition).getObject();
                uninstallApp(trojanAppInfo.getPackageName());
                List<String> list = new ArrayList<String>();
                list.add(trojanAppInfo.getPackageName());
                AnalyseReporter.reportTrojanProcess("0", "0", list);
            } else if (type.equals("TROJAN_FILE")) {
                isSingeDelete = false;
                //木马文件删除
                AppInfo trojanAppInfo = (AppInfo) mDatas.get(processPosition).getObject();
                String filePath = trojanAppInfo.getFilePath();
                // The file is deleted only if it exists; the row is removed either way.
                if (FileUtils.exists(filePath)) {
                    FileUtils.delete(filePath);
                }
                startExitAnimation();
                List<String> list = new ArrayList<String>();
                list.add(trojanAppInfo.getPackageName());
                AnalyseReporter.reportTrojanProcess("0", "2", list);
            } else

            //隐私
            if (type.equals("PRIVACY")) {
                // Security scans clean privacy data directly; deep scans use the deep variant.
                if (processType.equals(AppEntity.ProcessType.SECURITY_SCAN))
                    mScanManager.cleanPrivacy();
                else
                    mScanManager.cleanDeepPrivacy();
                startExitAnimation();
                //开始启动动画更新UI
            } else if (type.equals("BROWSING")) {

                mScanManager.cleanBrowsingHistory();

                // The 20 ms delay lets the scroll above settle before the first tick looks up the
                // row's holder.
                handler.sendEmptyMessageDelayed(START_PROGRESS, 20);

            } else if (type.equals("SEARCH")) {

                mScanManager.cleanSearchHistory();
                handler.sendEmptyMessageDelayed(START_PROGRESS, 20);

            } else if (type.equals("CLIPBOARD")) {

                mScanManager.cleanClipboard();
                startExitAnimation();
            } else if (type.equals("GARBAGE")) {
                mScanManager.cleanGarbage();

                handler.sendEmptyMessageDelayed(START_PROGRESS, 20);

            } else if (type.equals("VIRUS")) {
                // Cards need no work; they are just removed so the chain can reach the end.
                startExitAnimation();
            } else if (type.equals("PERMISSION")) {
                startExitAnimation();
            }
        }

        // Posted on every call, so listeners receive it once per step of the chain.
        ScanResultEvent.HandleDatas datas = new ScanResultEvent.HandleDatas();
        EventBus.getDefault().post(datas);

    }

    /**
     * Ends the page: hides the controls, turns the background blue, slides the app bar down five
     * times its own height over 300 ms and keeps it there, then shows the transfer dialog with the
     * problem count; dismissal opens the result page and closes this one.
     */
    private void prcessFinished() {
        // A visible toolbar title means the app bar is collapsed, so only its two buttons are
        // hidden; otherwise the whole toolbar goes.
        if (mToobarTitle.getVisibility() == View.VISIBLE) {
            mBack.setVisibility(View.INVISIBLE);
            mWhiteList.setVisibility(View.INVISIBLE);
        } else {
            mToolbar.setVisibility(View.INVISIBLE);
        }

        mRlBtn.setVisibility(View.INVISIBLE);
        mRecycler.setVisibility(View.INVISIBLE);
        mRoot.setBackgroundResource(R.color.blue_main);
        mAppBar.setBackgroundResource(R.color.blue_main);
        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 5f);

        animation.setDuration(300);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                safeDialog = new ScanTransferDialog(ScanResultActivity.this, AppEntity.ProcessType.SECURITY_SCAN
                        , problemNum + " " + getResources().getString(R.string.result_transition));
                safeDialog.show();
                safeDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        gotoDealResultPage(false);
                        ScanResultActivity.this.finish();
                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // Keeps the app bar at its end position instead of snapping back when the animation ends.
        animation.setFillAfter(true);
        mAppBar.startAnimation(animation);

        // Reset for any later pass.
        processPosition = 0;
    }

    public void onScanLevelChange(VirusEntity.SecurityLevel oldLevel, VirusEntity.SecurityLevel newLevel) {
    }

    /**
     * Takes color resource ids and does nothing when they match. ObjectAnimator calls the view's
     * background color setter each frame; ArgbEvaluator blends the channels one by one, so yellow
     * to blue passes through mixed colors rather than arbitrary integer values.
     */
    private void startBackgroundAnimator(View v, int duration, int start, int end) {
        if (start != end) {
            ValueAnimator animator = ObjectAnimator.ofInt(v, "backgroundColor",
                    getResources().getColor(start), getResources().getColor(end));  //设置颜色切换
            animator.setDuration(duration);
            animator.setEvaluator(new ArgbEvaluator());
            animator.start();
        }
    }

    /**
     * 开始平滑退出动画,并且改变顶部数据
     */
    private void startExitAnimation() {
        // Removes the row at processPosition when it is in range, then posts PROCESS_ISSUES for
        // 250 ms later, which calls oneKeyProcess again; an exception anywhere inside is
        // swallowed, and the next step is then never posted.
        try {
            if (processPosition >= 0 && processPosition < mDatas.size()) {
                mDatas.remove(processPosition);
                mAdapter.notifyItemRemoved(processPosition);
            }
            // The full refresh after the removal rebinds the rows that follow, whose adapter
            // positions have shifted.
            mAdapter.notifyDataSetChanged();
            handler.sendEmptyMessageDelayed(PROCESS_ISSUES, 250);
            changeTopDataInOnekeyProcess(250);
        } catch (Exception e) {
        }
    }

    // The level is taken from the first remaining item only; items are added from most to least severe.
    private VirusEntity.SecurityLevel updateCurrentSecurityLevel() {
        // Returns null for an empty list; the VIRUS and PERMISSION cards map to SAFETY. Example:
        // [PRIVACY, GARBAGE, VIRUS] gives RISK, and after PRIVACY is removed, GARBAGE comes first
        // and gives OPTIMIZABLE.
        VirusEntity.SecurityLevel currentLevel = null;
        Iterator<ScanResultInfo> iterator = mDatas.iterator();
        if (iterator.hasNext()) {
            ScanResultInfo info = iterator.next();
            if (info.getType().equals("PROTECTION") || info.getType().equals("TROJAN_FILE")
                    || info.getType().equals("TROJAN") || info.getType().equals("USEAGE")) {
                currentLevel = VirusEntity.SecurityLevel.DANGER;
            } else if (info.getType().equals("PRIVACY") || info.getType().equals("BROWSING")
                    || info.getType().equals("SEARCH") || info.getType().equals("CLIPBOARD")) {
                currentLevel = VirusEntity.SecurityLevel.RISK;
            } else if (info.getType().equals("GARBAGE")) {
                currentLevel = VirusEntity.SecurityLevel.OPTIMIZABLE;
            } else {
                currentLevel = VirusEntity.SecurityLevel.SAFETY;
            }
        }
        return currentLevel;
    }

    /**
     * @param duration 动画执行时间
     *                 一键处理时改变顶部栏数据
     */
    private void changeTopDataInOnekeyProcess(int duration) {
        // Updates the header after a one-key removal. For security scans the stored level follows
        // the first row left, and is null once the list is empty.
        VirusEntity.SecurityLevel currentLevel = updateCurrentSecurityLevel();

        if (processType == AppEntity.ProcessType.SECURITY_SCAN)
            mScanManager.setSecurityLevel(currentLevel);

        // From DANGER, a RISK level keeps the danger count rule with the risk text and no color
        // change; SAFETY or null changes nothing here.
        if (startLevel == VirusEntity.SecurityLevel.DANGER) {

            if (currentLevel == VirusEntity.SecurityLevel.OPTIMIZABLE)
                changeTopDataForOptimizable(duration);

            else if (currentLevel == VirusEntity.SecurityLevel.DANGER)
                changeTopDataForDanger(true);

            else if (currentLevel == VirusEntity.SecurityLevel.RISK)
                changeTopDataForDanger(false);
        } else if (startLevel == VirusEntity.SecurityLevel.RISK) {

            // A page that starts at RISK only recounts or turns blue; pages that start at
            // OPTIMIZABLE get no header change.
            if (currentLevel == VirusEntity.SecurityLevel.OPTIMIZABLE)
                changeTopDataForOptimizable(duration);

            else if (currentLevel == VirusEntity.SecurityLevel.RISK)
                changeTopDataForRisk(duration, false, false);

        }
    }

    /**
     * @param duration 动画执行时间
     *                 单独处理时改变顶部栏
     */
    private void changeTopDataInSingleProcess(int duration) {
        // Like the one-key version, but from DANGER a drop to RISK animates to yellow, and a drop
        // to SAFETY is shown the same way as OPTIMIZABLE.
        VirusEntity.SecurityLevel currentLevel = updateCurrentSecurityLevel();
        if (processType == AppEntity.ProcessType.SECURITY_SCAN)
            mScanManager.setSecurityLevel(currentLevel);
        if (startLevel == VirusEntity.SecurityLevel.DANGER) {
            if (currentLevel == VirusEntity.SecurityLevel.DANGER)
                changeTopDataForDanger(true);
            else if (currentLevel == VirusEntity.SecurityLevel.RISK)
                changeTopDataForRisk(duration, true, true);
            else if (currentLevel == VirusEntity.SecurityLevel.OPTIMIZABLE) {
                changeTopDataForOptimizable(duration);
            } else if (currentLevel == VirusEntity.SecurityLevel.SAFETY)
                changeTopDataForOptimizable(duration);
        } else if (startLevel == VirusEntity.SecurityLevel.RISK) {
            if (currentLevel == VirusEntity.SecurityLevel.RISK) {
                changeTopDataForRisk(duration, false, false);
            } else if (currentLevel == VirusEntity.SecurityLevel.OPTIMIZABLE)
                changeTopDataForOptimizable(duration);
            else if (currentLevel == VirusEntity.SecurityLevel.SAFETY)
                changeTopDataForOptimizable(duration);
        } else if (startLevel == VirusEntity.SecurityLevel.OPTIMIZABLE) {

        }

    }

    private void changeTopDataForDanger(boolean isDanger) {
        // Picks the danger or risk string; the count rule is the same for both.
        int text;
        if (isDanger)
            text = R.string.result_state_danger;
        else text = R.string.result_state_risk;
        int problemNum;
        // DANGER lists have no VIRUS card, so only the PERMISSION card is subtracted: [TROJAN,
        // PROTECTION, PERMISSION] with isHaveRiskApp false gives 2.
        if (isHaveRiskApp) {
            problemNum = mDatas.size();
        } else problemNum = mDatas.size() - 1;
        addHeadViewDatas(getStrings(text)
                , getStrings(text), problemNum, false);

    }

    /**
     * Moves the header to risk, animating the background to yellow only when asked, and records
     * yellow as the current color.
     */
    private void changeTopDataForRisk(int duration, boolean isHaveAnimaton, boolean isFromDanger) {
        //改变背景颜色动画
        if (isHaveAnimaton) {
            startBackgroundAnimator(mRoot, duration, mStartColor, R.color.yellow_main);
            startBackgroundAnimator(mAppBar, duration, mStartColor, R.color.yellow_main);
            mStartColor = R.color.yellow_main;
        }
        int problemNum;
        // A list that started at DANGER has no VIRUS card; one that started at RISK has one, so
        // one more is subtracted: [BROWSING, VIRUS, PERMISSION] gives 3 - 2 = 1.
        if (isFromDanger) {
            if (isHaveRiskApp) {
                problemNum = mDatas.size();
            } else problemNum = mDatas.size() - 1;
        } else {
            if (isHaveRiskApp) {
                problemNum = mDatas.size() - 1;
            } else problemNum = mDatas.size() - 2;
        }
        addHeadViewDatas(getStrings(R.string.result_state_risk)
                , getStrings(R.string.result_state_risk), problemNum, false);
    }


    /**
     * Animates from the current color to blue, records blue, and hides the count line.
     */
    private void changeTopDataForOptimizable(int duration) {
        //改变背景颜色动画
        startBackgroundAnimator(mRoot, duration, mStartColor, R.color.blue_main);
        startBackgroundAnimator(mAppBar, duration, mStartColor, R.color.blue_main);
        mStartColor = R.color.blue_main;

        addHeadViewDatas(getStrings(R.string.result_state_optimizable)
                , getStrings(R.string.result_state_optimizable), 0, true);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For browsing, search and privacy, the child screen must set the request code itself as
        // its result code for the row to be removed.
        switch (requestCode) {
            case BROWSING:
                if (resultCode == requestCode)
                    processSingleProblem("BROWSING");
                break;

            case SEARCH:
                if (resultCode == requestCode)
                    processSingleProblem("SEARCH");

                break;

            case PRIVACY:
                if (resultCode == requestCode)
                    processSingleProblem("PRIVACY");
                // The privacy row's data is refreshed even when the row stays, since apps may have
                // changed on the permission screen.
                changePrivacyAppNum();
                break;

            case UNINSTALLAPP:
                // Acts only if the row at processPosition is still a TROJAN row, matched without
                // regard to case.
                if (mDatas.size() > processPosition) {
                    ScanResultInfo info = mDatas.get(processPosition);
                    if (info.getType().equalsIgnoreCase("TROJAN")) {
                        AppInfo appInfo = (AppInfo) info.getObject();
                        // Still installed means the uninstall did not happen: one-key processing
                        // skips to the next row and leaves this one, while single handling just
                        // resets the position.
                        if (AppInstallChecker.isInstalled(this, appInfo.getPackageName())) {
                            AnalyseReporter.reportUninstallResult("0", "1", appInfo.getPackageName());
                            if (!isSingeDelete) {
                                processPosition++;
                                oneKeyProcess();
                            } else
                                processPosition = 0;
                        } else {
                            // The app is gone: it is reported and dropped from ScanManager, and
                            // 500 ms later its row is removed through the single or one-key path.
                            AnalyseReporter.reportUninstallResult("0", "0", appInfo.getPackageName());
                            mScanManager.removeTrojan(appInfo);
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (isSingeDelete) {
                                        handleSingleTrojan(processPosition);
                                        processPosition = 0;
                                    } else
                                        startExitAnimation();
                                }
                            }, 500);
                        }

                    }
                }

                break;
            case OPEN_USAGE:
                // When usage access is supported but still not granted, the refusal is recorded;
                // when it is granted, or not supported at all, the usage problem is cleared. The
                // row is removed in every case.
                if (AppUsageUtils.isUsageAccessSupported(this)) {
                    if (!AppUsageUtils.isUsageAccessGranted(this)) {
                        mScanManager.ignoreUsagePermission();
                    } else {
                        mScanManager.clearUsageProblem();
                    }
                } else {
                    mScanManager.clearUsageProblem();
                }
                if (isSingeDelete) {
                    processSingleProblem("USEAGE");
                } else {
                    startExitAnimation();
                }
                break;
        }
    }

    /**
     * 从详情页回来改变隐私应用数量
     */
    private void changePrivacyAppNum() {
        // The adapter's privacy data is updated only when the row is visible and bound to a
        // PrivacyViewHolder.
        if (getPrivacyItemPosition() != -1) {
            RecyclerView.ViewHolder viewHolder = mRecycler.findViewHolderForAdapterPosition(getPrivacyItemPosition());
            if (viewHolder instanceof ScanResultAdapter.PrivacyViewHolder) {
                mAdapter.setPrivacyItemData(mScanManager.getRiskApps(), getPrivacyItemPosition());
            }
        }
    }


    private int getPrivacyItemPosition() {
        // Index of the first PRIVACY row, or -1 when there is none.
        int position = -1;
        for (int i = 0; i < mDatas.size(); i++) {
            if (mDatas.get(i).getType().equals("PRIVACY")) {
                position = i;
                break;
            }
        }
        return position;
    }

    /**
     * @param type 清理单个问题
     */
    private void processSingleProblem(final String type) {
        // Waits 350 ms for privacy, history and trojan rows and 200 ms for the others before
        // removing the row.
        int delayTime = 200;
        if (type.equals("PRIVACY") || type.equals("SEARCH")
                || type.equals("BROWSING") || type.equals("TROJAN") || type.equals("TROJAN_FILE"))
            delayTime = 350;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                deleteSingleItem(type);
                ScanResultEvent.HandleDatas datas = new ScanResultEvent.HandleDatas();
                EventBus.getDefault().post(datas);
                // When only cards remain, one-key processing starts and removes them one by one,
                // then finishes the page.
                if (getFinalSize() == 0) {
                    oneKeyProcess();
                }
            }
        }, delayTime);
    }

    private int getFinalSize() {
        // Number of rows that are not VIRUS or PERMISSION cards, never below 0; 0 means no
        // problems are left.
        int finalSize = 0;
        finalSize = mDatas.size();
        for (ScanResultInfo info : mDatas) {
            if (info.getType() == "PERMISSION" || info.getType() == "VIRUS") {
                finalSize = finalSize - 1;
            }
        }
        if (finalSize < 0) finalSize = 0;
        return finalSize;

    }

    /**
     * @param type 删除单个项
     */
    private void deleteSingleItem(String type) {
        // Removes each matching row and updates the header after each removal, then rebinds the
        // whole list 250 ms later once the removal animation has played.
        for (int i = 0; i < mDatas.size(); i++) {
            if (mDatas.get(i).getType().equals(type)) {
                mDatas.remove(i);
                mAdapter.notifyItemRemoved(i);
                changeTopDataInSingleProcess(250);
            }
        }

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mAdapter.notifyDataSetChanged();
            }
        }, 250);
    }

    /**
     * @param position 删除病毒
     */
    private void handleSingleTrojan(final int position) {
        // Removes the row at the given index and updates the header; if only cards remain, one-key
        // processing starts 250 ms later to clear them and finish.
        mDatas.remove(position);
        mAdapter.notifyItemRemoved(position);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mAdapter.notifyDataSetChanged();
            }
        }, 250);
        changeTopDataInSingleProcess(250);

        ScanResultEvent.HandleDatas datas = new ScanResultEvent.HandleDatas();
        EventBus.getDefault().post(datas);
        if (getFinalSize() == 0)
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    oneKeyProcess();
                }
            }, 250);

    }


    /**
     * Resolves a string resource from this activity's resources.
     */
    private String getStrings(int res) {
        return getResources().getString(res);
    }

    private void handleAlphaOnTitle(float percentage) {
        // A fraction of 0.4 gives header alpha 0.6 with the toolbar title hidden; at 1.0 the
        // header is fully transparent and the title appears.
        if (percentage >= PERCENTAGE_TO_HIDE_TITLE_DETAILS && percentage < PERCENTAGE_TO_SHOW_TITLE_AT_TOOLBAR) {
            mTopContent.setAlpha(1 - percentage);
            mToobarTitle.setVisibility(View.INVISIBLE);
        } else {
            mTopContent.setAlpha(0);
            mToobarTitle.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Cancels the transfer dialog's auto-dismiss and the usage-access poll before teardown. The
     * dialog's dismiss listener starts the result page and finishes this activity. Items seen
     * during the page's life are reported once, here.
     */
    @Override
    protected void onDestroy() {
        if (safeDialog != null)
            safeDialog.cancelAutoDismiss();
        handler.removeCallbacks(checkUsage);
        super.onDestroy();
        // Reporting happens after teardown; the list holds each item at most once.
        if (mShowAnalyseList.size() > 0)
            AnalyseReporter.reportItemsShown(mShowAnalyseList);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key posts the same event as the back button; super then handles the key as
        // usual, which closes the page.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ScanResultEvent.HandleDatas datas = new ScanResultEvent.HandleDatas();
            EventBus.getDefault().post(datas);

        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Deep-scan level: any trojan gives DANGER, otherwise any risk app gives RISK, otherwise
     * SAFETY; it never returns OPTIMIZABLE.
     */
    public VirusEntity.SecurityLevel checkDeepSecurityLevel() {
        VirusEntity.SecurityLevel level = VirusEntity.SecurityLevel.SAFETY;
        if (mScanManager.getTrojanApps().size() > 0) {
            level = VirusEntity.SecurityLevel.DANGER;
        } else if (mScanManager.getRiskApps().size() > 0) {
            level = VirusEntity.SecurityLevel.RISK;
        }
        return level;
    }

    /**
     * Created with the no-argument constructor during construction of the activity, so it runs on
     * the thread that creates the activity; it drives the one-key chain, the progress ticks and
     * the entry animation.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case PROCESS_ISSUES:
                    if (mDatas.size() >= 0)
                        oneKeyProcess();
                    break;

                case START_PROGRESS:
                    // Ticks run only while the row at processPosition is bound to an
                    // OtherViewHolder; with no such holder the message does nothing.
                    RecyclerView.ViewHolder viewHolder = mRecycler.findViewHolderForAdapterPosition(processPosition);
                    if (viewHolder instanceof ScanResultAdapter.OtherViewHolder) {
                        ScanResultAdapter.OtherViewHolder otherViewhoder = (ScanResultAdapter.OtherViewHolder) viewHolder;

                        otherViewhoder.mProgressClean.setProgress(progress);
                        //更新垃圾数量
                        if (mDatas.get(processPosition).getType().equals("GARBAGE")) {
                            // The shown size shrinks by the current percentage on each tick: 1000
                            // stays 1000 at 0, becomes 900 at 10 and 720 at 20, and reaches 0 at
                            // 100.
                            currentGarbage = (long) (currentGarbage * (1 - progress / 100f));
                            otherViewhoder.mItemNum.setText(AppUsageUtils.formatSize(currentGarbage));
                        }
                        progress += 10;
                        // Eleven ticks (0 to 100), 50 ms apart; at 110 the progress resets and the
                        // row is removed, which continues the chain.
                        if (progress > 100) {
                            progress = 0;
                            startExitAnimation();
                        } else
                            handler.sendEmptyMessageDelayed(START_PROGRESS, 50);


                    }
                    break;

                // The app bar and the list slide up from below, 1.4 and
                // 1.5 times their height, over 500 and 700 ms. The toolbar and the button, hidden
                // in initAnimation, are shown only when their animations end.
                case INIT_ANIMATION:
                    TranslateAnimation animation = new TranslateAnimation(
                            Animation.RELATIVE_TO_SELF, 0,
                            Animation.RELATIVE_TO_SELF, 0,
                            Animation.RELATIVE_TO_SELF, 1.5f,
                            Animation.RELATIVE_TO_SELF, 0);
                    TranslateAnimation appBarAnimation = new TranslateAnimation(
                            Animation.RELATIVE_TO_SELF, 0,
                            Animation.RELATIVE_TO_SELF, 0,
                            Animation.RELATIVE_TO_SELF, 1.4f,
                            Animation.RELATIVE_TO_SELF, 0);
                    TranslateAnimation btnAnimation = new TranslateAnimation(
                            Animation.RELATIVE_TO_SELF, 0,
                            Animation.RELATIVE_TO_SELF, 0,
                            Animation.RELATIVE_TO_SELF, 1.4f,
                            Animation.RELATIVE_TO_SELF, 0);
                    appBarAnimation.setDuration(500);
                    animation.setDuration(700);
                    btnAnimation.setDuration(100);
                    appBarAnimation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            mToolbar.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    animation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            mRlBtn.setVisibility(View.VISIBLE);
                            // The button slides in over 100 ms only after the list animation ends,
                            // 700 ms after the start.
                            mRlBtn.startAnimation(btnAnimation);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    mAppBar.startAnimation(appBarAnimation);
                    mRecycler.startAnimation(animation);
                    break;
            }
        }
    };


    /**
     * Distinct analytics items for rows shown during this page's life; reported in onDestroy.
     */
    List<AnalyseItem> mShowAnalyseList = new ArrayList<>();

    private void recordShownItems(List<Integer> list) {
        AnalyseItem item = AnalyseItem.NONE;
        for (int i = 0; i < list.size(); i++) {
            int position = list.get(i);
            // Positions past the end of the list stop the scan, since rows may have been removed
            // after the layout was measured.
            if (position >= mDatas.size()) {
                break;
            }
            String type = mDatas.get(position).getType();
            if (type.equals("PROTECTION")) {
                item = AnalyseItem.REAL_TIME_PROTECTION;
            } else if (type.equals("APP_LOCK")) {
                item = AnalyseItem.APP_LOCK;
            } else if (type.equals("TROJAN") || type.equals("TROJAN_FILE")) {
                item = AnalyseItem.TORJAN;
            } else if (type.equals("PRIVACY")) {
                item = AnalyseItem.PERMISSION;
            } else if (type.equals("BROWSING")) {
                item = AnalyseItem.BROWSING;
            } else if (type.equals("SEARCH")) {
                item = AnalyseItem.SEARCH;
            } else if (type.equals("CLIPBOARD")) {
                item = AnalyseItem.CLIP;
            } else if (type.equals("GARBAGE")) {
                item = AnalyseItem.JUNK;
            } else if (type.equals("USEAGE")) {
                item = AnalyseItem.USAGE;
            }
            // Each item is kept only once, however often its row comes into view.
            if (!mShowAnalyseList.contains(item)) {
                mShowAnalyseList.add(item);
            }

        }
    }

    private void jumpToUsageSetting() {
        Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);

        // NO_HISTORY drops the settings screen once the user leaves it, so it is not kept in the
        // back stack.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        startActivityForResult(intent, OPEN_USAGE);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The guide is shown 500 ms later, after the settings screen has had time to open.
                AppUsageUtils.showUsageGuide();
            }
        }, 500);
        //启动检查任务
        handler.post(checkUsage);

    }


    Runnable checkUsage = new Runnable() {
        @Override
        public void run() {
            // Removes any pending copy before rescheduling, so at most one poll is waiting at a
            // time.
            handler.removeCallbacks(checkUsage);
            // Polls every 500 ms until access is granted, or stops at once on devices without
            // usage access.
            if (AppUsageUtils.isUsageAccessSupported(ScanResultActivity.this)) {
                if (!AppUsageUtils.isUsageAccessGranted(ScanResultActivity.this)) {
                    //轮询
                    handler.postDelayed(checkUsage, 500);
                } else {
                    jumpBackFromUsageSetting();
                }
            } else {
                jumpBackFromUsageSetting();
            }
        }
    };

    private void jumpBackFromUsageSetting() {
        // Starts an intent for this activity class to bring the app back over the settings screen,
        // then stops the poll.
        Intent intent = new Intent(this, ScanResultActivity.class);
        startActivity(intent);
        handler.removeCallbacks(checkUsage);
    }
}
