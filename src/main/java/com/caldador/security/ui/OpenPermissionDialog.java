/*
 * Builds a titleless dialog from dialog_open_permission with a settings button (positive) and an
 * ignore button (negative). Each click dismisses the dialog and then calls its own listener. The
 * two listeners are set apart and read at click time, so either may stay null, and that button
 * then only closes the dialog.
 */
package com.caldador.security.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

import com.caldador.security.R;

/**
 * Asks the user to grant usage access, or to ignore that check.
 */
public class OpenPermissionDialog extends Dialog
{
    /**
     * Runs only from the negative button. Back closes the dialog without calling either listener.
     */
    public interface OnIgnoreListner
    {
        void onIgnore();
    }

    public interface OnSettingListener
    {
        void onSetting();
    }

    private OnIgnoreListner onIgnoreListener;
    private OnSettingListener onSettingListener;

    public OpenPermissionDialog(Context context)
    {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_open_permission);
        findViewById(R.id.dialog_positive).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Dismissed before onSetting, so the dialog is already closed when the listener
                // runs.
                dismiss();
                if (onSettingListener != null)
                {
                    onSettingListener.onSetting();
                }
            }
        });
        findViewById(R.id.dialog_negative).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dismiss();
                if (onIgnoreListener != null)
                {
                    onIgnoreListener.onIgnore();
                }
            }
        });
    }

    public void setOnIgnoreListener(OnIgnoreListner onIgnoreListener)
    {
        this.onIgnoreListener = onIgnoreListener;
    }

    public void setOnSettingListener(OnSettingListener onSettingListener)
    {
        this.onSettingListener = onSettingListener;
    }
}
