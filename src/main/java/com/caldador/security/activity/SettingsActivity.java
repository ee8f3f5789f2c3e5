/*
 * Builds the app's main settings screen as a list of rows for BaseSettingActivity. getSetItem
 * declares each row's icon, type, title and message. setItemAction receives a row's view together
 * with its item and wires it up. The two methods share one key: the title string id, which
 * setItemAction switches on. One toggle writes real-time protection to PrefsManager. The other
 * rows open sub-screens or the app store, and the language and about rows also fill in extra text.
 */
package com.caldador.security.activity;

import android.content.Intent;
import android.support.v7.widget.SwitchCompat;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.lib.util.MarketUtils;
import com.caldador.security.R;
import com.caldador.security.prefs.PrefsManager;
import com.caldador.security.entity.AppEntity;
import com.caldador.security.upgrade.UpgradeInfo;

import java.util.ArrayList;
import java.util.List;

public class SettingsActivity extends BaseSettingActivity{
    /**
     * Preferences singleton that the protection toggle reads on bind and writes on every change.
     */
    private PrefsManager manager = PrefsManager.getInstance();

    @Override
    protected boolean isHaveToolbar() {
        // Declares that this screen has a toolbar. ThemableActivity.setContentView adds its
        // status-bar spacer only when this returns false.
        return true;
    }

    @Override
    public void initContentView() {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any menu item, including the toolbar's home arrow, closes the screen. Returning true
        // marks the event handled.
        finish();
        return true;
    }

    @Override
    public List<AppEntity.AppSetItem> getSetItem() {
        // The order of the additions is the on-screen row order. Each row's title id must match a
        // case in setItemAction, or the row gets no behaviour.
        List<AppEntity.AppSetItem> list = new ArrayList<>();
        // This is the only TOGGLE row. setItemAction binds its switch to the real-time protection
        // preference.
        list.add(AppEntity.AppSetItem.formatItem(R.drawable.icon_protection, AppEntity.AppSetItemType.TOGGLE, AppEntity.GapType.NONE, R.string
                .setting_protection, R.string.setting_protection_messgae, "", true));

        list.add(AppEntity.AppSetItem.formatItem(R.drawable.icon_white_list, AppEntity.AppSetItemType.MORE, AppEntity.GapType.NONE, R.string
                .setting_ignore, R.string.setting_ignore_message, "", true));

        list.add(AppEntity.AppSetItem.formatItem(R.drawable.icon_privacy_cleanup, AppEntity.AppSetItemType.MORE, AppEntity.GapType.NONE, R.string
                .setting_privacy, R.string.setting_privacy_message, "", true));

        list.add(AppEntity.AppSetItem.formatItem(R.drawable.icon_notification_setting, AppEntity.AppSetItemType.MORE, AppEntity.GapType.NONE, R
                .string.setting_notification, R.string.setting_notification_message, "", true));

        // Unlike the other rows, this one passes -1 instead of a message string id. setItemAction
        // shows the selected language in content_message instead.
        list.add(AppEntity.AppSetItem.formatItem(R.drawable.icon_language, AppEntity.AppSetItemType.MORE, AppEntity.GapType.NONE, R.string
                .setting_language, -1, "", true));

        list.add(AppEntity.AppSetItem.formatItem(R.drawable.icon_score, AppEntity.AppSetItemType.MORE, AppEntity.GapType.NONE, R.string
                .setting_score, R.string.setting_score_message, "", true));

        list.add(AppEntity.AppSetItem.formatItem(R.drawable.icon_about, AppEntity.AppSetItemType.MORE, AppEntity.GapType.NONE, R.string
                .setting_about, R.string.setting_about_message, "", false));

        return list;
    }

    @Override
    public void setItemAction(LinearLayout view, AppEntity.AppSetItem item) {
        // A null view or item returns early, leaving that row unwired.
        if (view == null || item == null) {
            return;
        }
        // Dispatch is keyed on the title string id. An id with no matching case falls through and
        // is left unwired.
        switch (item.mTitleId) {
            case R.string.setting_protection:
                boolean isRealTimeProtectionOpen = manager.isRealTimeProtection();
                SwitchCompat realTimeProtectionSwitch = (SwitchCompat) view.findViewById(R.id.cb_action);
                // The stored state is applied before the listener is attached, so setting the
                // initial value does not write back to PrefsManager.
                realTimeProtectionSwitch.setChecked(isRealTimeProtectionOpen);
                realTimeProtectionSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // Each flip by the user is persisted at once.
                        manager.setRealTimeProtection(isChecked);
                    }
                });
                break;
            case R.string.setting_ignore:
                // MORE rows take their clicks on the layout_item child rather than on the row view
                // passed in.
                view.findViewById(R.id.layout_item).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(SettingsActivity.this, WhiteListActivity.class);
                        startActivity(intent);
                    }
                });
                break;
            case R.string.setting_privacy:
                view.findViewById(R.id.layout_item).setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        Intent intent = new Intent(SettingsActivity.this, PrivacySettingActivity.class);
                        startActivity(intent);
                    }
                });
                break;
            case R.string.setting_notification:
                view.findViewById(R.id.layout_item).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(SettingsActivity.this, NotificationSettingActivity.class);
                        startActivity(intent);
                    }
                });
                break;
            case R.string.setting_language:
                view.findViewById(R.id.layout_item).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(SettingsActivity.this, LanguageSettingActivity.class);
                        startActivity(intent);
                    }
                });

                // The content_message view is made visible here to carry the current language,
                // since this row was built without a message id.
                TextView language = (TextView) view.findViewById(R.id.layout_item).findViewById(R.id.content_message);
                language.setVisibility(View.VISIBLE);
                // The stored value "AUTO" is shown as the localized default label. Any other
                // stored value is shown exactly as stored, so the text is the raw preference
                // string.
                if (PrefsManager.getInstance().getAppLanguage(this.getApplication()).equals("AUTO")) {
                    language.setText(this.getString(R.string.language_default));
                } else {
                    language.setText(PrefsManager.getInstance().getAppLanguage(this.getApplication()));
                }
                break;
            case R.string.setting_about:
                view.findViewById(R.id.layout_item).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(SettingsActivity.this, AboutSettingActivity.class);
                        startActivity(intent);
                    }
                });
                TextView version = (TextView) view.findViewById(R.id.layout_item).findViewById(R.id.content_message);
                ImageView upgrade = (ImageView) view.findViewById(R.id.layout_item).findViewById(R.id.action_upgrade);

                // The upgrade badge is shown only while UpgradeInfo reports a newer version, and
                // is hidden otherwise.
                if (UpgradeInfo.getInstance(this).hasNewVersion()) {
                    upgrade.setVisibility(View.VISIBLE);
                } else {
                    upgrade.setVisibility(View.GONE);
                }

                try {
                    // Appends the installed versionName to whatever label text the view already
                    // holds. For example, a label "Version " plus versionName "1.2" reads "Version
                    // 1.2". If the package lookup throws, the stack trace is printed and the label
                    // stays as it was.
                    version.setText(version.getText() + getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
                } catch (Exception e){
                    e.printStackTrace();
                }
                break;
            case R.string.setting_score:
                view.findViewById(R.id.layout_item).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the store listing, through MarketUtils, for the package id given
                        // here.
                        MarketUtils.openMarket(SettingsActivity.this, "com.supo.security");
                    }
                });
                break;
        }
    }

    @Override
    public String getSettingName() {
        // The screen title comes from the setting_title resource.
        return getResources().getString(R.string.setting_title);
    }
}
