/*
 * setItemAction binds the three TOGGLE rows from getSetItem. Each switch starts from its
 * PrefsManager flag and then writes the user's changes back to that flag. Both switches pick the
 * preference by the row's title id. The clipboard row is reached through default in each switch,
 * so it is the only row not named in a case.
 */
package com.caldador.security.activity;

import android.support.v7.widget.SwitchCompat;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.caldador.security.R;
import com.caldador.security.entity.AppEntity;
import com.caldador.security.prefs.PrefsManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Privacy settings: which privacy records the scan looks at (browsing history, searches, the
 * clipboard). Each switch is keyed by its row's title string id.
 */
public class PrivacySettingActivity extends BaseSettingActivity
{
    /**
     * The PrefsManager singleton, used for both the initial reads and the writes.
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
        list.add(AppEntity.AppSetItem.formatItem(-1, AppEntity.AppSetItemType.TOGGLE, AppEntity.GapType.NONE,
                R.string.setting_scan_browsing, -1, "", true));
        list.add(AppEntity.AppSetItem.formatItem(-1, AppEntity.AppSetItemType.TOGGLE, AppEntity.GapType.NONE,
                R.string.setting_scan_search, -1, "", true));
        // This is the last row and the only one that passes false as the final argument.
        list.add(AppEntity.AppSetItem.formatItem(-1, AppEntity.AppSetItemType.TOGGLE, AppEntity.GapType.NONE,
                R.string.setting_scan_clipboard, -1, "", false));
        return list;
    }

    @Override
    public void setItemAction(LinearLayout view, final AppEntity.AppSetItem item)
    {
        SwitchCompat toggle = (SwitchCompat) view.findViewById(R.id.cb_action);
        switch (item.mTitleId)
        {
            case R.string.setting_scan_browsing:
                toggle.setChecked(manager.isBrowsingNeedScan());
                break;
            case R.string.setting_scan_search:
                toggle.setChecked(manager.isSearchNeedScan());
                break;
            // Any title other than browsing and search is treated as the clipboard row. A new row
            // needs its own case here and in the listener; otherwise it would show and change the
            // clipboard setting.
            default:
                toggle.setChecked(manager.isClipboardNeedScan());
                break;
        }
        // Set after the initial state, so binding writes nothing back.
        toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                // The item is final and captured, so each listener keeps the title id of the row
                // it was bound for.
                switch (item.mTitleId)
                {
                    case R.string.setting_scan_browsing:
                        manager.setBrowsingNeedScan(isChecked);
                        break;
                    case R.string.setting_scan_search:
                        manager.setSearchNeedScan(isChecked);
                        break;
                    default:
                        manager.setClipboardNeedScan(isChecked);
                        break;
                }
            }
        });
    }

    @Override
    public String getSettingName()
    {
        return getString(R.string.ui_title_privacy_setting);
    }
}
