/*
 * Lists the apps that ScanManager holds as risky, in two expandable groups: dangerous apps, ticked
 * by default, and suspicious apps, unticked. The user can uninstall, ignore or delete the ticked
 * ones. The ProcessType intent extra picks the mode: DEEP_SCAN shows a single delete button, and
 * any other type shows the uninstall and ignore pair. Uninstall walks through selectedApps one app
 * at a time, starting the system uninstall screen and moving on from onActivityResult. A row click
 * opens the permission detail screen, whose result can remove that row. Exits through backToPre
 * pass a fixed result code to the caller.
 */
package com.caldador.security.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.lib.util.AppInstallChecker;
import com.caldador.security.AvlConstants;
import com.caldador.security.R;
import com.caldador.security.constant.Constant;
import com.caldador.security.entity.AppEntity;
import com.caldador.security.entity.GroupPermission;
import com.caldador.security.entity.info.AppInfo;
import com.caldador.security.mgr.ScanManager;
import com.caldador.security.utils.AppUsageUtils;
import mobi.norlevio.browserlibrary.analyse.AnalyseReporter;

import java.util.ArrayList;
import java.util.List;

public class UninstallAppActivity extends ThemableActivity implements View.OnClickListener {


    /**
     * Filled by getData and then shown as the child rows of the groups in datas, so removing an
     * app from a group changes these lists too.
     */
    private List<AppInfo> dangerousApps = new ArrayList<>();
    private List<AppInfo> suspiciousApps = new ArrayList<>();
    /**
     * Rebuilt by addHandleData on every button press. It is ordered dangerous apps first, then
     * suspicious apps, and uninstallPosition indexes into it.
     */
    private List<AppInfo> selectedApps = new ArrayList<>();
    private Toolbar mToolbar;
    private ExpandableListView mListView;
    private RiskAppAdapter mAdapter;
    private ScanManager mScanManager;
    private Button mDelete;
    private Button mUninstall;
    private Button mIgnore;
    private LinearLayout mBottomBtn;
    private AppEntity.ProcessType mType;
    /**
     * Result code handed to setResult in backToPre, so the caller can tell a handled exit from a
     * plain finish.
     */
    private int PRIVACY = 55;
    /**
     * Request codes that onActivityResult switches on to tell the system uninstall prompt from the
     * permission detail screen.
     */
    private final int UNINSTALL_APP = 111;
    private final int PERMISSION_DETAIL = 222;


    /**
     * Index in selectedApps of the app whose uninstall is running. It only advances when the app
     * is still installed afterwards; on success that entry is removed, so the same index then
     * points at the next app.
     */
    private int uninstallPosition;
    /**
     * Set when a row is clicked and read back in onActivityResult to remove that row once the
     * detail screen reports it handled.
     */
    private int detailGroupPosition;
    private int detailChildePosition;
    /**
     * Time of the last accepted row click, used to drop clicks that come less than 1000 ms apart.
     */
    private long lastClickTime;

    /**
     * Groups in display order: dangerous first, then suspicious. A group is only added when it has
     * apps, and it is dropped once its last app is removed.
     */
    private List<GroupPermission> datas = new ArrayList<>();

    @Override
    protected boolean isHaveToolbar() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_uninstall_app);
        // getType must run first, because getData ends in updateTitle, which calls mType.equals
        // and would fail on a null mType.
        getType();
        // initView expands one group per entry in datas, so getData has to fill it before initView
        // runs.
        getData();
        initView();
    }


    private void getType() {
        mType = (AppEntity.ProcessType) getIntent().getSerializableExtra(Constant.ProcessKey.ProcessType);
    }

    /**
     * Rebuilds both level lists and the groups from ScanManager's current risk apps. Apps at any
     * other security level are left out. It runs again from afterDelete.
     */
    private void getData() {
        if (suspiciousApps.size() > 0) {
            suspiciousApps.clear();
        }
        if (dangerousApps.size() > 0) {
            dangerousApps.clear();
        }
        if (datas.size() > 0) {
            datas.clear();
        }
        mScanManager = ScanManager.getInstance();
        for (AppInfo appInfo : mScanManager.getRiskApps().values()) {
            if (appInfo.getSecurityLevel() == AvlConstants.SecurityLevel.SUSPICIOUS) {
                // Resets the tick on every reload, so dangerous apps start selected and suspicious
                // apps start unselected.
                appInfo.setSelected(false);
                suspiciousApps.add(appInfo);
            } else if (appInfo.getSecurityLevel() == AvlConstants.SecurityLevel.DANGEROUS) {
                appInfo.setSelected(true);
                dangerousApps.add(appInfo);
            }
        }

        if (dangerousApps.size() > 0) {
            datas.add(new GroupPermission(dangerousApps, "dangerousApps"));
        }
        if (suspiciousApps.size() > 0) {
            datas.add(new GroupPermission(suspiciousApps, "suspiciousApps"));

        }

        initHeadView();

    }

    private void initHeadView() {
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        // The title carries the row count. For example, 2 dangerous and 1 suspicious apps give
        // "<title>(3)".
        updateTitle(dangerousApps.size() + suspiciousApps.size());


        setSupportActionBar(mToolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.back);

    }

    private void updateTitle(int numbers) {
        // DEEP_SCAN uses the delete wording; every other process type uses the uninstall wording.
        if (mType.equals(AppEntity.ProcessType.DEEP_SCAN)) {
            mToolbar.setTitle(getResources().getString(R.string.delete_app_title) + "(" + numbers + ")");
        } else {
            mToolbar.setTitle(getResources().getString(R.string.uninstall_app_title) + "(" + numbers + ")");
        }

    }

    private void initView() {

        mBottomBtn = (LinearLayout) findViewById(R.id.ll_btn);
        mDelete = (Button) findViewById(R.id.btn_delete);
        mUninstall = (Button) findViewById(R.id.bt_ok);
        // Only one set of buttons is visible: the delete button for DEEP_SCAN, the
        // uninstall/ignore row otherwise.
        if (mType.equals(AppEntity.ProcessType.DEEP_SCAN)) {
            mBottomBtn.setVisibility(View.GONE);
            mDelete.setVisibility(View.VISIBLE);
        } else {
            mBottomBtn.setVisibility(View.VISIBLE);
            mDelete.setVisibility(View.GONE);
        }

        mIgnore = (Button) findViewById(R.id.bt_cancel);

        mUninstall.setOnClickListener(this);
        mIgnore.setOnClickListener(this);
        mDelete.setOnClickListener(this);

        mListView = (ExpandableListView) findViewById(R.id.listView);

        mAdapter = new RiskAppAdapter();
        mListView.setAdapter(mAdapter);
        for (int i = 0; i < datas.size(); i++) {
            mListView.expandGroup(i);
        }

        // Returning true consumes the group click, so the groups expanded above cannot be
        // collapsed.
        mListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v,
                                        int groupPosition, long id) {
                return true;
            }
        });
        adapteLanguage();
    }

    /**
     * For a Russian locale, shrinks the text of the uninstall and ignore buttons and resets the
     * title without the count. Any later updateTitle call adds the count back.
     */
    private void adapteLanguage() {
        Log.e("Language", AppUsageUtils.getLanguage(this));
        if ("ru".equals(AppUsageUtils.getLanguage(this))) {
            mIgnore.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.scan_result_dialog_btn_ru));
            mUninstall.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.scan_result_dialog_btn_ru));

            if (mType.equals(AppEntity.ProcessType.DEEP_SCAN)) {
                mToolbar.setTitle(getResources().getString(R.string.delete_app_title));
            } else {
                mToolbar.setTitle(getResources().getString(R.string.uninstall_app_title));
            }

        }
    }

    /**
     * The last child of a group gets extra bottom padding. setItemMargin clears it again because
     * child views are recycled between positions.
     */
    private void setLastItemMarginBottom(View convertView) {
        convertView.setPadding(0, 0, 0, (int) (getResources().getDimension(R.dimen.risk_app_padding_bottom)));

    }

    private void setItemMargin(View convertView) {
        convertView.setPadding(0, 0, 0, 0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 删除
            case R.id.btn_delete:

                // Clearing first stops apps collected on an earlier press from being counted
                // twice.
                if (selectedApps.size() > 0) {
                    selectedApps.clear();
                }

                addHandleData(AvlConstants.AppStatus.REMOVED);
                if (selectedApps.size() > 0) {
                    // afterDelete calls finish, but this method keeps running, so the report below
                    // still sends the package names that were just collected.
                    afterDelete();

                    List<String> handledApp = new ArrayList<>();
                    for (AppInfo info : selectedApps) {
                        handledApp.add(info.getPackageName());
                    }
                    AnalyseReporter.report("1", "2", handledApp);

                }
                break;
            // 忽略
            case R.id.bt_cancel:

                if (selectedApps.size() > 0) {
                    selectedApps.clear();
                }

                // The ignore branch saves even when nothing is ticked, in which case an empty list
                // goes to ScanManager before the screen closes.
                addHandleData(AvlConstants.AppStatus.IGNORED);

                ScanManager.getInstance().addHandledApps(selectedApps);

                ScanManager.getInstance().saveHandledApps();

                backToPre();
                break; // 当check box 选中时，开始调用系统卸载接口

            case R.id.bt_ok:
                if (selectedApps.size() > 0) {
                    selectedApps.clear();
                }

                addHandleData(AvlConstants.AppStatus.REMOVED);


                if (selectedApps.size() > 0) {
                    // Starts only the first uninstall. The next ones are started from
                    // onActivityResult, one at a time.
                    String packageName = selectedApps.get(uninstallPosition).getPackageName();

                    uninstallApp(packageName);

                    List<String> handledApp = new ArrayList<>();
                    for (AppInfo info : selectedApps) {
                        handledApp.add(info.getPackageName());
                    }
                    // The package list is reported here, before the user has confirmed any of the
                    // uninstall prompts.
                    AnalyseReporter.report("1", "0", handledApp);


                }
                break;
            default:
                break;
        }
    }


    /**
     * Tags every ticked app in every group with the given status and appends it to selectedApps in
     * display order. For example, ticked dangerous apps A and B and suspicious app C give [A, B,
     * C].
     */
    private void addHandleData(int status) {

        for (int i = 0; i < datas.size(); i++) {
            for (int j = 0; j < datas.get(i).getList().size(); j++) {
                AppInfo appInfo = datas.get(i).getList().get(j);
                if (appInfo.isSelected()) {
                    appInfo.setStatus(status);
                    selectedApps.add(appInfo);
                }
            }
        }

    }

    private void uninstallApp(String packageName) {

        // ACTION_DELETE with a "package:" URI opens the system uninstall prompt for that package.
        // Its result comes back under UNINSTALL_APP.
        Uri uri = Uri.parse("package:" + packageName);
        Intent intent = new Intent(Intent.ACTION_DELETE, uri);
        startActivityForResult(intent, UNINSTALL_APP);
    }

    /**
     * Runs once the current app is gone. For example, with [A, B, C] at position 0, removing A
     * leaves [B, C] at position 0, so B is uninstalled next.
     */
    private void afterUninstall() {
        ScanManager.getInstance().removeApp(selectedApps.get(uninstallPosition));
        // Must run before selectedApps.remove, because removeDatasAtPosition looks up the app
        // through selectedApps.get(position).
        removeDatasAtPosition(uninstallPosition);
        selectedApps.remove(uninstallPosition);

        mAdapter.notifyDataSetChanged();
        // The count is the number of rows left in the list; the group lists are the same lists.
        updateTitle(dangerousApps.size() + suspiciousApps.size());

        // When the index has reached the end of the shortened list, every selected app has been
        // handled, so the screen closes.
        if (uninstallPosition == selectedApps.size()) {
            backToPre();
        } else {
            String packageName = selectedApps.get(uninstallPosition).getPackageName();
            uninstallApp(packageName);
        }
    }

    /**
     * Finds the group and child that hold the selected app by equals. It removes that child, then
     * removes the group if it is now empty, which shifts later group positions down.
     */
    private void removeDatasAtPosition(int position) {
        int childIndex = 0;
        int groupIndex = 0;
        for (int i = 0; i < datas.size(); i++) {
            for (int j = 0; j < datas.get(i).getList().size(); j++) {
                if (datas.get(i).getList().get(j).equals(selectedApps.get(position))) {
                    childIndex = j;
                    groupIndex = i;
                }
            }
        }

        if (datas.get(groupIndex).getList().size() > 0) {
            datas.get(groupIndex).getList().remove(childIndex);
        }

        if (datas.get(groupIndex).getList().size() == 0)
            datas.remove(groupIndex);
    }

    /**
     * Drops every selected app from ScanManager, reloads the lists from what remains and closes
     * the screen.
     */
    private void afterDelete() {
        for (int i = 0; i < selectedApps.size(); i++) {
            ScanManager.getInstance().removeApp(selectedApps.get(i));
        }
        getData();
        mAdapter.notifyDataSetChanged();
        backToPre();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case UNINSTALL_APP:
                // Guards the index before reading selectedApps, since the list may have changed
                // while the prompt was open.
                if (selectedApps.size() != 0 && selectedApps.size() > uninstallPosition) {

                    // If the package is still installed, the user cancelled or the uninstall did
                    // not happen: the app is skipped by advancing the index, and the next one is
                    // prompted.
                    if (AppInstallChecker.isInstalled(this, selectedApps.get(uninstallPosition).getPackageName())) {
                        AnalyseReporter.report("1", "1", selectedApps.get(uninstallPosition).getPackageName());
                        uninstallPosition++;
                        if (uninstallPosition == selectedApps.size()) {
                            backToPre();
                        } else {
                            String packageName = selectedApps.get(uninstallPosition).getPackageName();
                            uninstallApp(packageName);
                        }
                    } else {
                        AnalyseReporter.report("1", "0", selectedApps.get(uninstallPosition).getPackageName());
                        afterUninstall();
                    }
                }
                break;

            case PERMISSION_DETAIL:

                int remainingSize = 0;

                // the detail screen reports a handled app by returning its own request code
                if (requestCode == resultCode) {

                    // Uses the positions saved at click time, which are only right if the list has
                    // not changed since the detail screen was opened.
                    datas.get(detailGroupPosition).getList().remove(detailChildePosition);
                    if (datas.get(detailGroupPosition).getList().size() == 0) {
                        datas.remove(detailGroupPosition);
                    }
                    mAdapter.notifyDataSetChanged();


                    // Counts the rows still shown by adding up every group's size, then uses that
                    // count for the title and for deciding whether to close.
                    for (GroupPermission group : datas) {
                        remainingSize += group.getList().size();
                    }

                    updateTitle(remainingSize);


                    if (remainingSize == 0) {
                        backToPre();
                    }
                }
                break;
            default:
                break;
        }


    }

    /**
     * Every handled exit passes through here with result code PRIVACY and an empty intent.
     */
    private void backToPre() {
        Intent intent = new Intent();
        setResult(PRIVACY, intent);
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any menu item, including the up arrow, finishes without setResult, so the caller gets
        // Android's default RESULT_CANCELED rather than PRIVACY.
        finish();
        return super.onOptionsItemSelected(item);
    }


    /**
     * Caches the child row's views on the row through setTag, so recycled rows skip findViewById.
     */
    private class ChildViewHolder {
        TextView nameView;
        ImageView iconView;
        CheckBox checkBox;
        View divider;
    }


    /**
     * Reads datas directly, so callers must call notifyDataSetChanged after every change to datas
     * or to the group lists.
     */
    public class RiskAppAdapter extends BaseExpandableListAdapter {


        @Override
        public int getGroupCount() {

            return datas.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {

            return datas.get(groupPosition).getList().size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return datas.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return datas.get(groupPosition).getList().get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }


        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

            // Inflates a new header every time and ignores convertView, so header views are never
            // reused.
            View groupView = LayoutInflater.from(UninstallAppActivity.this).inflate(R.layout.item_risk_title, null);
            setGroupItemData(groupView, groupPosition);
            return groupView;
        }

        @Override
        public View getChildView(final int groupPosition, final int childPosition, final boolean isLastChild, View convertView, ViewGroup parent) {
            ChildViewHolder holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(UninstallAppActivity.this).inflate(R.layout.item_risk_apps, null);
                holder = new ChildViewHolder();
                holder.nameView = (TextView) convertView.findViewById(R.id.tv_app_name);
                holder.iconView = (ImageView) convertView.findViewById(R.id.iv_icon);
                holder.checkBox = (CheckBox) convertView.findViewById(R.id.cb_action);
                holder.divider = convertView.findViewById(R.id.view_line);

                convertView.setTag(holder);
            } else {
                holder = (ChildViewHolder) convertView.getTag();
            }
            setChildItemData(convertView, holder, groupPosition, childPosition);
            return convertView;
        }

        private void setGroupItemData(View convertView, int groupPosition) {
            ImageView icon = (ImageView) convertView.findViewById(R.id.iv_type);
            TextView title = (TextView) convertView.findViewById(R.id.tv_title_content);
            // The group's type string picks the look. Any type other than "dangerousApps" is drawn
            // as suspicious.
            if (datas.get(groupPosition).getType().equals("dangerousApps")) {
                icon.setImageResource(R.drawable.risk_dangerous);
                if (mType.equals(AppEntity.ProcessType.DEEP_SCAN)) {
                    title.setText(getResources().getString(R.string.delete_app_dangerous));
                } else {
                    title.setText(getResources().getString(R.string.uninstall_app_dangerous));
                }
                title.setTextColor(getResources().getColor(R.color.risk_app_title_dangerous));
            } else {
                icon.setImageResource(R.drawable.risk_suspicious);
                if (mType.equals(AppEntity.ProcessType.DEEP_SCAN)) {
                    title.setText(getResources().getString(R.string.delete_app_suspicious));
                } else {
                    title.setText(getResources().getString(R.string.uninstall_app_suspicious));
                }
                title.setTextColor(getResources().getColor(R.color.risk_app_title_risk));
            }

        }


        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return false;
        }

        private void setChildItemData(View convertView, ChildViewHolder holder, final int groupPosition, final int childPosition) {
            // The last child of a group gets the bottom padding and no divider line under it.
            if (childPosition == (getChildrenCount(groupPosition) - 1)) {
                setLastItemMarginBottom(convertView);
                holder.divider.setVisibility(View.GONE);
            } else {
                setItemMargin(convertView);
                holder.divider.setVisibility(View.VISIBLE);
            }


            final AppInfo appInfo = datas.get(groupPosition).getList().get(childPosition);
            if (appInfo.getAppIcon() != null) {
                holder.iconView.setImageDrawable(appInfo.getAppIcon());
            } else {
                holder.iconView.setImageResource(R.drawable.default_trojan_icon);
            }
            holder.nameView.setText(appInfo.getAppName());
            // The old listener is detached before setChecked, so that on a recycled view it cannot
            // write the new row's state into the previous row's AppInfo.
            holder.checkBox.setOnCheckedChangeListener(null);
            holder.checkBox.setChecked(appInfo.isSelected());

            holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Writes the tick straight into the AppInfo; addHandleData later reads that
                    // flag.
                    appInfo.setSelected(isChecked);

                }
            });

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Ignores taps that come within 1000 ms of the last accepted one, so a double
                    // tap opens only one detail screen.
                    if ((System.currentTimeMillis() - lastClickTime) >= 1000) {
                        lastClickTime = System.currentTimeMillis();


                        detailGroupPosition = groupPosition;
                        detailChildePosition = childPosition;

                        Intent intent = new Intent(UninstallAppActivity.this, PermissionDetailActivity.class);
                        // DEEP_SCAN passes the app's file path and SECURITY_SCAN passes its
                        // package name. Other process types pass neither, only the source type and
                        // the process type.
                        if (mType == AppEntity.ProcessType.DEEP_SCAN) {
                            intent.putExtra("FILE_PATH", appInfo.getFilePath());
                        } else if (mType == AppEntity.ProcessType.SECURITY_SCAN) {
                            intent.putExtra("PKG_KEY", appInfo.getPackageName());
                        }

                        intent.putExtra("TYPE_KEY", AppEntity.PermissonActivitySourceType.ONKEYSCAN);
                        intent.putExtra(Constant.ProcessKey.ProcessType, mType);
                        startActivityForResult(intent, PERMISSION_DETAIL);
                    }

                }
            });
        }
    }
}
