package com.caldador.security.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.caldador.security.R;
import com.caldador.security.constant.Constant;
import com.caldador.security.entity.AppEntity;
import com.caldador.security.mgr.BatteryMonitor;
import com.caldador.security.mgr.CleanManager;

import java.util.List;

/**
 * Battery saver: shows the battery level and the apps running in the background, and stops them.
 * The result page gets the time won, MINUTES_PER_APP for each app stopped, and the time the charge
 * left lasts for calls, video and Wi-Fi (type 0, a full battery, instead of the time won).
 */
public class BatteryScanActivity extends ThemableActivity implements View.OnClickListener
{
    /**
     * Minutes a full charge lasts: calls, video, Wi-Fi browsing.
     */
    static final int PHONE_MINUTES = 20 * 60;
    static final int VIDEO_MINUTES = 10 * 60;
    static final int WIFI_MINUTES = 12 * 60;
    /**
     * Minutes of charge one app left running in the background takes.
     */
    static final int MINUTES_PER_APP = 5;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tool);
        ((TextView) findViewById(R.id.tool_title)).setText(R.string.ui_title_battery_scan);
        ((TextView) findViewById(R.id.tool_message)).setText(getString(R.string.tool_battery_level,
                Math.round(BatteryMonitor.getInstance(this).getBatteryLevel() * 100)));
        List<String> apps = CleanManager.getInstance().getBackgroundApps();
        ((TextView) findViewById(R.id.tool_list)).setText(CleanManager.getInstance().getAppNames(apps));
        Button action = (Button) findViewById(R.id.tool_action);
        action.setText(R.string.tool_save);
        action.setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        float level = BatteryMonitor.getInstance(this).getBatteryLevel();
        int won = CleanManager.getInstance().stopBackgroundApps() * MINUTES_PER_APP;
        Intent intent = new Intent(this, ResultSafetyActivity.class);
        intent.putExtra(Constant.ProcessKey.ProcessType, AppEntity.ProcessType.BATTERY);
        intent.putExtra(Constant.ProcessKey.Battery.BatteryScanType, level >= 1 ? 0 : 1);
        intent.putExtra(Constant.ProcessKey.Battery.SaveTimeHour, won / 60);
        intent.putExtra(Constant.ProcessKey.Battery.SaveTimeMinute, won % 60);
        intent.putExtra(Constant.ProcessKey.Battery.PhoneTimeOn, Math.round(level * PHONE_MINUTES));
        intent.putExtra(Constant.ProcessKey.Battery.VidioTimeOn, Math.round(level * VIDEO_MINUTES));
        intent.putExtra(Constant.ProcessKey.Battery.WifiTimeOn, Math.round(level * WIFI_MINUTES));
        startActivity(intent);
        finish();
    }
}
