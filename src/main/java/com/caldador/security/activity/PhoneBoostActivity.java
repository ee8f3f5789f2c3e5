/*
 * onCreate lists the background apps that CleanManager reports. A click on the button records the
 * available memory, stops those apps, stores the boost time, then waits SETTLE_TIME on the handler
 * before reading memory again. The delayed task passes the memory gained and the percentage in use
 * to ResultSafetyActivity and closes this screen.
 */
package com.caldador.security.activity;

import android.app.ActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.caldador.security.R;
import com.caldador.security.constant.Constant;
import com.caldador.security.entity.AppEntity;
import com.caldador.security.mgr.CleanManager;
import com.caldador.security.prefs.PrefsManager;

import java.util.List;

/**
 * Phone boost: lists the apps running in the background and stops them. The memory freed is
 * measured once the system has had SETTLE_TIME to take it back; the result page shows it with the
 * share of memory in use.
 */
public class PhoneBoostActivity extends ThemableActivity implements View.OnClickListener
{
    static final long SETTLE_TIME = 2000;

    /**
     * The Handler is created with the activity on the main thread, so the delayed result runs on
     * the UI thread.
     */
    private final Handler handler = new Handler();
    /**
     * The available memory just before the apps are stopped. The delayed task subtracts it from
     * the later reading.
     */
    private long availBefore;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tool);
        ((TextView) findViewById(R.id.tool_title)).setText(R.string.ui_title_phone_boost);
        List<String> apps = CleanManager.getInstance().getBackgroundApps();
        ((TextView) findViewById(R.id.tool_message)).setText(getString(R.string.tool_apps_found, apps.size()));
        ((TextView) findViewById(R.id.tool_list)).setText(CleanManager.getInstance().getAppNames(apps));
        Button action = (Button) findViewById(R.id.tool_action);
        action.setText(R.string.tool_boost);
        action.setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        // Disabling the button stops a second tap from stopping apps again and posting a second
        // delayed result.
        v.setEnabled(false);
        ((TextView) findViewById(R.id.tool_message)).setText(R.string.tool_working);
        availBefore = CleanManager.getInstance().getMemoryInfo().availMem;
        CleanManager.getInstance().stopBackgroundApps();
        PrefsManager.getInstance().putLong("PHONE_BOOST_LAST_TIME", System.currentTimeMillis());
        handler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                ActivityManager.MemoryInfo info = CleanManager.getInstance().getMemoryInfo();
                Intent intent = new Intent(PhoneBoostActivity.this, ResultSafetyActivity.class);
                intent.putExtra(Constant.ProcessKey.ProcessType, AppEntity.ProcessType.PHONE_BOOST);
                // Available memory can fall during the wait, so a negative difference is clamped
                // to 0. For example, 900 MB before and 1200 MB after gives 300 MB, in bytes.
                intent.putExtra(Constant.ProcessKey.PhoneBoost.CleanSpace, Math.max(0L, info.availMem - availBefore));
                intent.putExtra(Constant.ProcessKey.PhoneBoost.UseMemory,
                        info.totalMem > 0 ? (int) ((info.totalMem - info.availMem) * 100 / info.totalMem) : 0);
                startActivity(intent);
                finish();
            }
        }, SETTLE_TIME);
    }
}
