/*
 * Shows a one-switch settings screen that turns the DefenderSDK standby feature on or off.
 * getSetItem supplies a single TOGGLE row titled with the standby string. setItemAction binds that
 * row's switch to DefenderSDK's stored value, reading it on bind and writing it on each change.
 */
package com.caldador.security.activity;

import android.support.v7.widget.SwitchCompat;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.caldador.security.R;
import com.caldador.security.entity.AppEntity;

import java.util.ArrayList;
import java.util.List;

import mobi.dotc.defender.lib.DefenderSDK;

public class StandbySettingActvity extends BaseSettingActivity
{
    @Override
    public void initContentView()
    {

    }

    @Override
    public List<AppEntity.AppSetItem> getSetItem()
    {
        List<AppEntity.AppSetItem> list = new ArrayList<>();
        // -1 is passed for both the icon and the message. Adding at index 0 of an empty list is
        // the same as appending.
        list.add(0, AppEntity.AppSetItem.formatItem(-1, AppEntity.AppSetItemType.TOGGLE, AppEntity.GapType.NONE,
                R.string.standby, -1, "", false));
        return list;
    }

    @Override
    public void setItemAction(LinearLayout view, AppEntity.AppSetItem item)
    {
        // This lookup runs before the switch statement, so any view passed in is expected to
        // contain a cb_action view. Only the standby case uses it.
        SwitchCompat standbySwitch = (SwitchCompat) view.findViewById(R.id.cb_action);
        switch (item.mTitleId)
        {
            case R.string.standby: {
                boolean isOpen = DefenderSDK.getDefenderSwitch(this);
                // The initial state is set before the listener is attached, so binding does not
                // call setDefenderSwitch.
                standbySwitch.setChecked(isOpen);
                standbySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
                {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
                    {
                        DefenderSDK.setDefenderSwitch(StandbySettingActvity.this, isChecked);
                    }
                });
            }
            break;
            default:
                break;
        }

    }

    @Override
    public String getSettingName()
    {
        // The screen title reuses the row's title string.
        return getResources().getString(R.string.standby);
    }
}
