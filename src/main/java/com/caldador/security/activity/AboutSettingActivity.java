/*
 * Supplies three rows to BaseSettingActivity, which lays them out in getSetItem order and then
 * calls setItemAction on each. The name row gets no click, while the terms and privacy rows each
 * open a WebView dialog picked by the row's title id.
 */
package com.caldador.security.activity;

import android.app.AlertDialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.caldador.security.R;
import com.caldador.security.constant.Constant;
import com.caldador.security.entity.AppEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * About screen: the app name with its version, and the terms and privacy pages from the assets,
 * each shown in a WebView dialog.
 */
public class AboutSettingActivity extends BaseSettingActivity
{
    /**
     * The base class calls this between setting the title and building the rows, and nothing is
     * added here.
     */
    @Override
    public void initContentView()
    {
    }

    @Override
    public List<AppEntity.AppSetItem> getSetItem()
    {
        // Stays empty when the package lookup fails, so the first row then shows the about message
        // with nothing appended.
        String version = "";
        try
        {
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        List<AppEntity.AppSetItem> list = new ArrayList<>();
        // An icon id and message id of -1 make bindRow hide the icon and show the text given here.
        // Only the last row passes false, so it alone has no divider.
        list.add(AppEntity.AppSetItem.formatItem(-1, AppEntity.AppSetItemType.MORE, AppEntity.GapType.NONE,
                R.string.app_name, -1, getString(R.string.setting_about_message) + version, true));
        list.add(AppEntity.AppSetItem.formatItem(-1, AppEntity.AppSetItemType.MORE, AppEntity.GapType.NONE,
                R.string.about_terms, -1, "", true));
        list.add(AppEntity.AppSetItem.formatItem(-1, AppEntity.AppSetItemType.MORE, AppEntity.GapType.NONE,
                R.string.about_privacy, -1, "", false));
        return list;
    }

    @Override
    public void setItemAction(LinearLayout view, final AppEntity.AppSetItem item)
    {
        // The name row only displays the version, so it gets no click listener.
        if (item.mTitleId == R.string.app_name)
        {
            return;
        }
        view.findViewById(R.id.layout_item).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                WebView page = new WebView(AboutSettingActivity.this);
                // Any row reaching here that is not the terms row is the privacy row, since the
                // name row returned above.
                page.loadUrl(item.mTitleId == R.string.about_terms ? Constant.TermsAndPrivacy.TERMS_OF_SERVICE
                        : Constant.TermsAndPrivacy.PRIVACY_POLICY);
                new AlertDialog.Builder(AboutSettingActivity.this).setView(page).show();
            }
        });
    }

    @Override
    public String getSettingName()
    {
        return getString(R.string.ui_title_about);
    }
}
