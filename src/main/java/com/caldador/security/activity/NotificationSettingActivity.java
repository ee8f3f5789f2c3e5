/*
 * getSetItem returns five TOGGLE rows and one MORE row. The base settings screen then passes each
 * bound row to setItemAction. For a toggle, setItemAction reads the switch state from PrefsManager
 * by the row's title id and attaches a listener that writes changes back. The MORE row instead
 * opens StandbySettingActvity. Nothing but the title id links a row to its preference, so the ids
 * in getSetItem and in both switches must agree.
 */
package com.caldador.security.activity;

import android.content.Intent;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.caldador.security.R;
import com.caldador.security.entity.AppEntity;
import com.caldador.security.prefs.PrefsManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Notification settings: one switch per kind of notification the background checks post, and a
 * row that opens the standby screen. Rows are keyed by their title string id.
 */
public class NotificationSettingActivity extends BaseSettingActivity
{
    /**
     * The PrefsManager singleton, read when a row is bound and written on each switch change.
     */
    private PrefsManager manager = PrefsManager.getInstance();

    @Override
    public void initContentView()
    {
    }

    @Override
    public List<AppEntity.AppSetItem> getSetItem()
    {
        List<AppEntity.AppSetItem> list = new ArrayList<>();
        // The order of this array is the order of the rows on screen. Every toggle row passes true
        // as the last argument, and the standby row after them passes false.
        int[] toggles = {R.string.setting_notify_suspicious, R.string.setting_notify_records,
                R.string.setting_notify_junk, R.string.setting_notify_memory, R.string.setting_notify_battery};
        for (int title : toggles)
        {
            list.add(AppEntity.AppSetItem.formatItem(-1, AppEntity.AppSetItemType.TOGGLE, AppEntity.GapType.NONE,
                    title, -1, "", true));
        }
        list.add(AppEntity.AppSetItem.formatItem(-1, AppEntity.AppSetItemType.MORE, AppEntity.GapType.NONE,
                R.string.standby, -1, "", false));
        return list;
    }

    @Override
    public void setItemAction(LinearLayout view, final AppEntity.AppSetItem item)
    {
        // This lookup runs for every row, including the standby MORE row, which never uses the
        // switch.
        SwitchCompat toggle = (SwitchCompat) view.findViewById(R.id.cb_action);
        switch (item.mTitleId)
        {
            case R.string.setting_notify_suspicious:
                toggle.setChecked(manager.isNotificationSuspicious());
                break;
            case R.string.setting_notify_records:
                toggle.setChecked(manager.isNotificationRecords());
                break;
            case R.string.setting_notify_junk:
                toggle.setChecked(manager.isNotificationClean());
                break;
            case R.string.setting_notify_memory:
                toggle.setChecked(manager.isNotificationMemory());
                break;
            case R.string.setting_notify_battery:
                toggle.setChecked(manager.isNotificationBattery());
                break;
            // Any title not matched above, here the standby row, gets a click that opens the
            // standby screen. It returns early, so no change listener is attached to it.
            default:
                view.findViewById(R.id.layout_item).setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        startActivity(new Intent(NotificationSettingActivity.this, StandbySettingActvity.class));
                    }
                });
                return;
        }
        // Set after the initial state, so binding writes nothing back.
        toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                switch (item.mTitleId)
                {
                    case R.string.setting_notify_suspicious:
                        manager.setNotificationSuspicious(isChecked);
                        break;
                    case R.string.setting_notify_records:
                        manager.setNotificationRecords(isChecked);
                        break;
                    case R.string.setting_notify_junk:
                        manager.setNotificationClean(isChecked);
                        break;
                    case R.string.setting_notify_memory:
                        manager.setNotificationMemory(isChecked);
                        break;
                    // Only the five toggle titles reach this listener, so default stands for the
                    // battery row. A new toggle title needs its own case in both switches;
                    // otherwise its changes would be written to the battery setting.
                    default:
                        manager.setNotificationBattery(isChecked);
                        break;
                }
            }
        });
    }

    @Override
    public String getSettingName()
    {
        return getString(R.string.ui_title_notification_setting);
    }
}
