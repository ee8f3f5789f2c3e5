package com.caldador.security.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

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
}
