/*
 * Reacts to package install and removal broadcasts. On removal it drops any notification
 * PushManager holds for that package, except for one fixed package name that is skipped. On
 * install it scans the new package through AvlScanMgr, and when the scan ends it raises a danger
 * notification if a dangerous app is reported. Otherwise it raises a risk notification if a risky
 * app is reported, or else a toast naming the app as safe. Both notification paths register their
 * id with PushManager under the package name and may also open a dialog when the push config
 * switches it on.
 */
package com.caldador.security.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.caldador.security.AvlScanMgr;
import com.caldador.security.R;
import com.caldador.security.entity.info.AppInfo;
import com.caldador.security.mgr.ScanManager;
import com.caldador.security.push.DangerNotification;
import com.caldador.security.push.RiskPushItem;
import com.caldador.security.push.checker.NewInstallPushChecker;
import com.caldador.security.push.checker.RiskPushChecker;

import java.util.List;

import battery.yellow.mobi.library.LibraryApp;
import mobi.norlevio.browserlibrary.config.ConfigManager;
import mobi.norlevio.browserlibrary.config.jsonbean.PushConfigBean;
import mobi.norlevio.browserlibrary.push.PushConstants;
import mobi.norlevio.browserlibrary.push.manager.PushManager;
import mobi.norlevio.browserlibrary.push.model.item.PushItem;
import mobi.norlevio.browserlibrary.push.utils.BitmapUtils;

public class NewInstallAppReceiver extends BroadcastReceiver {
    String tag = "NewInstallAppReceiver";

    /**
     * Builds the risk notification from string resources and the app icon; nothing is pushed when
     * the icon cannot be turned into a bitmap. The id is the current time in ten-second units, so
     * pushes in the same window share an id: 1700000005000 ms and 1700000009000 ms both give
     * 170000000.
     */
    private void pushRiskNotification(Context context, AppInfo appInfo) {
        String checkStr = context.getResources().getString(R.string.notification_check);
        String content = context.getResources().getString(R.string.notification_app_desc);
        String title = String.format(context.getResources().getString(R.string.notification_risk_title), appInfo.getAppName());

        Bitmap icon = BitmapUtils.drawableToBitmap(appInfo.getAppIcon());
        if (null != icon) {
            int id = (int) (System.currentTimeMillis() / 10000);
            PushConfigBean.PushRuleItem item = ConfigManager.getInstance(context).getPushConfigBean().getRuleItemByName("PUSH_RISK_FOND");
            RiskPushItem pushItem = new RiskPushItem(title, content, checkStr, icon, appInfo.getPackageName(),
                    id, item);

            // The item is handed to check() on the checker, which is the only call that acts on it
            // here; any outcome of that call is not read.
            RiskPushChecker checker = new RiskPushChecker(pushItem);
            checker.check();
            // Recording the id under the package name lets the removal branch of onReceive clear
            // this notification when the app is uninstalled.
            PushManager.getInstance(LibraryApp.appContext).addNotification(appInfo.getPackageName(), id);
            //热更新是否弹窗
            if (ConfigManager.getInstance(context).getPushConfigBean().globRule.riskShowDialog) {
                ScanManager.getInstance().showDialog(appInfo, id);
            }
        }
    }

    /**
     * Follows the same steps as pushRiskNotification. It uses the danger strings, the
     * PUSH_NEW_INSTALL_DANGEROUS rule, NewInstallPushChecker and the virusShowDialog switch
     * instead of riskShowDialog.
     */
    private void pushDangerNotification(Context context, AppInfo appInfo) {
        String checkStr = context.getResources().getString(R.string.notification_fix);
        String content = context.getResources().getString(R.string.notification_danger_desc);
        String title = String.format(context.getResources().getString(R.string.notification_danger_title), appInfo.getAppName());

        Bitmap icon = BitmapUtils.drawableToBitmap(appInfo.getAppIcon());

        if (null != icon) {
            int id = (int) (System.currentTimeMillis() / 10000);
            PushConfigBean.PushRuleItem item = ConfigManager.getInstance(context).getPushConfigBean().getRuleItemByName("PUSH_NEW_INSTALL_DANGEROUS");
            DangerNotification pushItem = new DangerNotification(title, content, checkStr, icon, appInfo.getPackageName(),
                    id, item);
            NewInstallPushChecker checker = new NewInstallPushChecker(pushItem);
            checker.check();
            PushManager.getInstance(LibraryApp.appContext).addNotification(appInfo.getPackageName(), id);
            //热更新是否弹窗
            if (ConfigManager.getInstance(context).getPushConfigBean().globRule.virusShowDialog) {
                ScanManager.getInstance().showDialog(appInfo, id);
            }
        }
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        if (intent != null) {
            String action = intent.getAction();

            if (action != null
                    && action.equals(Intent.ACTION_PACKAGE_REMOVED)) {
                // The package name is the scheme-specific part of the intent's data URI, so
                // package:com.example.app yields com.example.app.
                String packageName = intent.getData()
                        .getSchemeSpecificPart();
                // The single hard-coded package is ignored; every other removed package has the
                // notifications recorded for it cleared.
                if (packageName.equalsIgnoreCase("com.supo.security")) {
                } else {
                    PushManager.getInstance(context).removeNotification(packageName);
                }
            } else if (action != null
                    && action.equals(Intent.ACTION_PACKAGE_ADDED)) {

                final String packageName = intent.getData()
                        .getSchemeSpecificPart();


                // Of the scan callbacks, only onScanEnd acts; the timeout, count and per-app
                // callbacks are empty here.
                AvlScanMgr.getInstance().scanInstalledApp(packageName, new AvlScanMgr.IScanInstallApp() {

                    @Override
                    public void onScanOverTime() {

                    }

                    @Override
                    public void onScanNum(int num) {

                    }

                    @Override
                    public void onSingleScan(String name, String pack, String result) {
                    }

                    @Override
                    public void onScanEnd(List<AppInfo> dangerousAppInfoList, List<AppInfo> riskAppInfoList) {

                        // Only the first entry of a list is used, and dangerous results take
                        // precedence: a scan reporting both a dangerous and a risky app produces
                        // only the danger notification.
                        if (dangerousAppInfoList != null && dangerousAppInfoList.size() > 0) {
                            AppInfo newApp = dangerousAppInfoList.get(0);
                            pushDangerNotification(context, newApp);
                        } else if (riskAppInfoList != null && riskAppInfoList.size() > 0) {
                            AppInfo newApp = riskAppInfoList.get(0);
                            pushRiskNotification(context, newApp);
                        } else {
                            //新应用无问题的提示

                            PushManager.getInstance(context).show(PushConstants.PushType.TOAST, new PushItem() {
                                @Override
                                public boolean isValid() {
                                    return !TextUtils.isEmpty(getContent());
                                }

                                @Override
                                public int getPriority() {
                                    return 999;
                                }

                                @Override
                                public int getId() {
                                    return 0;
                                }

                                @Override
                                public void onShown() {
                                }

                                @Override
                                public String getContent() {
                                    // The label is resolved when the toast content is read. If the
                                    // package is gone by then, the content is empty and no toast
                                    // is shown.
                                    PackageManager pm = context.getPackageManager();
                                    String label = "";
                                    try {
                                        ApplicationInfo info = pm.getPackageInfo(packageName, 0).applicationInfo;
                                        label = info.loadLabel(pm).toString();
                                    } catch (PackageManager.NameNotFoundException e) {
                                        e.printStackTrace();
                                    }
                                    // For an app labelled Maps, the content is the
                                    // notification_safe_title format string filled in with Maps.
                                    return label.isEmpty() ? "" : String.format(context.getString(R.string.notification_safe_title), label);
                                }
                            });
                        }
                    }
                });
            }
        }
    }
}
