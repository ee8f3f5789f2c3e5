/*
 * Base activity for the app's screens. It applies the app theme, and on API 19+ screens without a
 * toolbar it adds a status-bar-coloured spacer above the content. While resumed it listens for
 * home-key presses and theme-change events. onResume registers a broadcast receiver and an
 * EventBus subscription, and onPause removes both, so they only live between those two calls. A
 * home press shows a toast push. A ThemeSettingsEntity event, and every resume, calls the
 * onThemeSettings hook.
 */
package com.caldador.security.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.caldador.security.R;
import com.caldador.security.entity.AppEntity;
import com.caldador.security.ui.ThemeUtils;
import com.caldador.security.utils.AppUsageUtils;

import de.greenrobot.event.EventBus;
import mobi.norlevio.browserlibrary.LayoutParamsConstants;
import mobi.norlevio.browserlibrary.push.PushConstants;
import mobi.norlevio.browserlibrary.push.manager.PushManager;

public abstract class ThemableActivity extends BaseActivity
{
    protected View statusBarView;
    /**
     * True only when this class made the EventBus registration, so onPause does not remove a
     * subscription that a subclass made itself.
     */
    protected boolean registerByTheme;

    /**
     * Subclasses with a toolbar return true to skip the spacer in setContentView.
     */
    protected boolean isHaveToolbar()
    {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The theme is applied right after super.onCreate, before a subclass inflates its layout
        // in its own onCreate.
        ThemeUtils.applyTheme(this);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Theme settings are re-applied on every resume, so changes made on another screen show up
        // here.
        onThemeSettings();
        IntentFilter filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        // This is paired with unregisterReceiver in onPause. Unregistering a receiver that is not
        // registered throws, so the two calls must stay balanced.
        registerReceiver(homeListenerReceiver, filter);

        if (!EventBus.getDefault().isRegistered(this))
        {
            EventBus.getDefault().register(this);
            registerByTheme = true;
        }
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        if (registerByTheme)
        {
            EventBus.getDefault().unregister(this);
            registerByTheme = false;
        }

        unregisterReceiver(homeListenerReceiver);
    }

    private BroadcastReceiver homeListenerReceiver = new BroadcastReceiver()
    {
        final String REASON_EXTRA = "reason";
        final String HOMEKEY_REASON = "homekey";
        final String RECENT_APPS_REASON = "recentapps";

        @Override
        public void onReceive(Context context, Intent intent)
        {
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS))
            {
                String reason = intent.getStringExtra(REASON_EXTRA);
                // Only the home-key reason triggers the push. A recent-apps press sends the same
                // action and is ignored.
                if (!TextUtils.isEmpty(reason) && reason.equals(HOMEKEY_REASON))
                {
                    PushManager.getInstance(context).showPush(PushConstants.PushType.TOAST, "PUSH_DAILY_FIRST_EXIST");
                }
            }
        }
    };

    @Override
    public void setContentView(View view)
    {
        // On API 19+ without a toolbar, the content is wrapped in a vertical LinearLayout. A
        // blue_main spacer as tall as the status bar sits on top of it.
        if (!isHaveToolbar() && Build.VERSION.SDK_INT >= 19)
        {
            LinearLayout rootView = new LinearLayout(this);
            rootView.setOrientation(LinearLayout.VERTICAL);
            statusBarView = new View(this);
            statusBarView.setBackgroundColor(getResources().getColor(R.color.blue_main));
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppUsageUtils.getStatusBarHeight(this));
            rootView.addView(statusBarView, lp);
            rootView.addView(view, LayoutParamsConstants.MATCH_PARENT_PARAMS);
            super.setContentView(rootView);
        }
        else
        {
            super.setContentView(view);
        }
    }

    @Override
    public void setContentView(int layoutResID)
    {
        LayoutInflater inflater = LayoutInflater.from(this);
        // Inflated with no parent so the view can be wrapped later. Layout params declared on the
        // XML root are therefore dropped.
        View view = inflater.inflate(layoutResID, null);
        // Delegating here gives layouts set by resource id the same spacer handling.
        setContentView(view);
    }

    protected void restart()
    {
        // The Bundle filled here is not put on the Intent, so the new instance starts without it.
        onSaveInstanceState(new Bundle());

        // Starts a new instance of the concrete subclass. Finishing first and using a 0,0
        // transition swaps the screens without animation.
        Intent intent = new Intent(this, getClass());
        finish();
        startActivity(intent);
        overridePendingTransition(0, 0);
    }

    protected void onThemeSettings()
    {
    }

    public void onEventMainThread(AppEntity.ThemeSettingsEntity event)
    {
        // EventBus calls this on the main thread because of the onEventMainThread method name.
        onThemeSettings();
    }

    @Override
    protected void onStart()
    {
        super.onStart();
    }
}
