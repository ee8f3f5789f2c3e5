package com.caldador.security.activity;

import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caldador.security.R;
import com.caldador.security.entity.AppEntity;

import java.util.List;

/**
 * Base of the settings screens: a toolbar with the screen name and a back control, then one row
 * per item from getSetItem, which the subclass wires up in setItemAction.
 */
public abstract class BaseSettingActivity extends ThemableActivity
{
    public abstract void initContentView();

    public abstract List<AppEntity.AppSetItem> getSetItem();

    public abstract void setItemAction(LinearLayout view, AppEntity.AppSetItem item);

    public abstract String getSettingName();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_setting);

        Toolbar toolbar = initBackToolbar(R.id.setting_toolbar);
        toolbar.setTitle(getSettingName());

        initContentView();

        LinearLayout list = (LinearLayout) findViewById(R.id.setting_list);
        LayoutInflater inflater = LayoutInflater.from(this);
        for (AppEntity.AppSetItem item : getSetItem())
        {
            LinearLayout row = (LinearLayout) inflater.inflate(R.layout.item_setting, list, false);
            bindRow(row, item);
            list.addView(row);
            setItemAction(row, item);
        }
    }

    /**
     * Fills a row from its item. A resource id of -1 hides the icon; a message id of -1 shows the
     * item's message text instead, or hides the message when that text is empty.
     */
    private void bindRow(LinearLayout row, AppEntity.AppSetItem item)
    {
        ImageView icon = (ImageView) row.findViewById(R.id.iv_icon);
        if (item.mIconId > 0)
        {
            icon.setImageResource(item.mIconId);
        }
        else
        {
            icon.setVisibility(View.GONE);
        }

        ((TextView) row.findViewById(R.id.tv_title)).setText(item.mTitleId);

        TextView message = (TextView) row.findViewById(R.id.content_message);
        if (item.mMessageId > 0)
        {
            message.setText(item.mMessageId);
        }
        else if (!TextUtils.isEmpty(item.mMessageText))
        {
            message.setText(item.mMessageText);
        }
        else
        {
            message.setVisibility(View.GONE);
        }
        row.findViewById(R.id.setting_divider).setVisibility(item.mShowDivider ? View.VISIBLE : View.GONE);

        SwitchCompat action = (SwitchCompat) row.findViewById(R.id.cb_action);
        action.setVisibility(item.mType == AppEntity.AppSetItemType.TOGGLE ? View.VISIBLE : View.GONE);
    }
}
