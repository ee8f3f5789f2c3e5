/*
 * Builds one MORE row per entry of NAMES and gives each bound row a click that stores the entry of
 * CODES at the same index, so the two arrays must stay the same length and in the same order. The
 * base settings screen asks getSetItem for the rows, then calls setItemAction for each row it
 * binds. A click saves the code through PrefsManager and restarts the task at MainActivity.
 */
package com.caldador.security.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.caldador.security.R;
import com.caldador.security.entity.AppEntity;
import com.caldador.security.prefs.PrefsManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Language choice: "AUTO" (the device language) or one of the languages the screens tell apart.
 * The choice is stored and the app restarts at the main screen, whose screens then apply it
 * (ThemeUtils.applyTheme).
 */
public class LanguageSettingActivity extends BaseSettingActivity
{
    /**
     * CODES[i] is the stored value for the row titled NAMES[i]. For example, index 0 is AUTO for
     * the language_default row and index 6 is ja.
     */
    private static final String[] CODES = {"AUTO", "en", "es", "pt", "de", "ru", "ja"};
    private static final int[] NAMES = {R.string.language_default, R.string.language_en, R.string.language_es,
            R.string.language_pt, R.string.language_de, R.string.language_ru, R.string.language_ja};

    @Override
    public void initContentView()
    {
    }

    @Override
    public List<AppEntity.AppSetItem> getSetItem()
    {
        List<AppEntity.AppSetItem> list = new ArrayList<>();
        for (int i = 0; i < NAMES.length; i++)
        {
            // The last argument is true for rows 0 to 5 and false only for row 6. The other
            // setting screens likewise pass false only for their final row.
            list.add(AppEntity.AppSetItem.formatItem(-1, AppEntity.AppSetItemType.MORE, AppEntity.GapType.NONE,
                    NAMES[i], -1, "", i < NAMES.length - 1));
        }
        return list;
    }

    @Override
    public void setItemAction(LinearLayout view, AppEntity.AppSetItem item)
    {
        for (int i = 0; i < NAMES.length; i++)
        {
            // Rows are matched by title string id, so each language needs its own string in NAMES.
            // An item whose title is not in NAMES gets no click listener.
            if (NAMES[i] == item.mTitleId)
            {
                final String code = CODES[i];
                view.findViewById(R.id.layout_item).setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        PrefsManager.getInstance().setAppLanguage(LanguageSettingActivity.this, code);
                        Intent intent = new Intent(LanguageSettingActivity.this, MainActivity.class);
                        // NEW_TASK together with CLEAR_TASK drops every activity in the task, this
                        // one included, so MainActivity starts with an empty back stack.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    }
                });
            }
        }
    }

    @Override
    public String getSettingName()
    {
        return getString(R.string.ui_title_language_setting);
    }
}
