package com.caldador.security.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.caldador.security.R;

/**
 * Placeholder screen that only shows its title.
 */
public class FeedbackActivity extends ThemableActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        TextView title = new TextView(this);
        title.setText(R.string.ui_title_feedback);
        setContentView(title);
    }
}
