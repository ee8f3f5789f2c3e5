package com.caldador.security.activity;

import android.widget.TextView;

import com.caldador.security.R;

/**
 * Placeholder deep-scan screen that only shows its title. The storage check of the base class
 * runs after doCreateInit.
 */
public class DeepScannerActivity extends StoreagePermisionActivity
{
    @Override
    public void doCreateInit()
    {
        TextView title = new TextView(this);
        title.setText(R.string.ui_title_deep_scanner);
        setContentView(title);
    }
}
