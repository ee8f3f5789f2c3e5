package com.caldador.security.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

/**
 * Root of all app activities. Gives subclasses a hook that runs right after super.onCreate, before
 * their own onCreate body continues.
 */
public class BaseActivity extends AppCompatActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        initProxy();
    }

    /**
     * Empty hook; subclasses create their helper objects here.
     */
    protected void initProxy()
    {
    }

    /**
     * Finds the toolbar of this screen and makes its back control finish the screen.
     */
    protected Toolbar initBackToolbar(int toolbarId)
    {
        Toolbar toolbar = (Toolbar) findViewById(toolbarId);
        toolbar.setNavigationOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
        return toolbar;
    }
}
