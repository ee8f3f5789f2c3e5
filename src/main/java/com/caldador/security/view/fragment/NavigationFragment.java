/*
 * Builds the menu when the view is created: one TextView row for each UIBean.NavigateItemType
 * value, in the enum's declaration order, each labelled through getLabel. Each row's listener
 * reads the navigation field only when it is tapped, so setNavigation may be called before or
 * after the view exists.
 */
package com.caldador.security.view.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caldador.security.Iface.INavigation;
import com.caldador.security.R;
import com.caldador.security.entity.UIBean;

/**
 * Drawer menu: one row per navigation item. A tap is passed to the INavigation set by the host.
 */
public class NavigationFragment extends Fragment
{
    private INavigation navigation;

    public void setNavigation(INavigation navigation)
    {
        this.navigation = navigation;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View root = inflater.inflate(R.layout.fragment_navigation, container, false);
        LinearLayout list = (LinearLayout) root.findViewById(R.id.navigation_list);
        // A new NavigateItemType value gets a row on its own, but it also needs a case in
        // getLabel, or it shows the update label.
        for (final UIBean.NavigateItemType type : UIBean.NavigateItemType.values())
        {
            // The list is passed as parent with attachToRoot false, so the row gets LinearLayout
            // params but still has to be added by the addView call below.
            TextView item = (TextView) inflater.inflate(R.layout.item_navigation, list, false);
            item.setText(getLabel(type));
            item.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // A tap made before a host has called setNavigation does nothing.
                    if (navigation != null)
                    {
                        navigation.onclick(type);
                    }
                }
            });
            list.addView(item);
        }
        return root;
    }

    private static int getLabel(UIBean.NavigateItemType type)
    {
        switch (type)
        {
            case Booster:
                return R.string.ui_nav_booster;
            case PhoneBooster:
                return R.string.ui_nav_phone_booster;
            case CPUCOOL:
                return R.string.ui_nav_cpu_cool;
            case Batter:
                return R.string.ui_nav_battery;
            case SdScan:
                return R.string.ui_nav_sd_scan;
            case Setting:
                return R.string.ui_nav_setting;
            case FeedBack:
                return R.string.ui_nav_feedback;
            case Share:
                return R.string.ui_nav_share;
            // Every value without its own case, including any added later, ends up here.
            default:
                return R.string.ui_nav_update;
        }
    }
}
