/*
 * Takes a first temperature reading into tempBefore when the screen opens. A tap disables the
 * button, stops the background apps and stores the time of the cooling. The Handler then runs a
 * second reading SETTLE_TIME later on the main thread and opens the result page with the new
 * temperature and the drop between the two readings.
 */
package com.caldador.security.activity;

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

import mobi.yellow.booster.junkclean.cpu.CpuUtils;

/**
 * CPU cooler: shows the CPU temperature and the apps running in the background, and stops them.
 * The temperature is read again after SETTLE_TIME; the result page gets it with the drop as a
 * String.
 */
public class CpuCoolActivity extends ThemableActivity implements View.OnClickListener
{
    /**
     * Milliseconds between stopping the apps and the second temperature reading.
     */
    static final long SETTLE_TIME = 2000;

    private final Handler handler = new Handler();
    /**
     * Set once in onCreate; the delayed runnable subtracts the later reading from it.
     */
    private int tempBefore;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tool);
        ((TextView) findViewById(R.id.tool_title)).setText(R.string.ui_title_cpu_cool);
        tempBefore = CpuUtils.getTemperature();
        ((TextView) findViewById(R.id.tool_message)).setText(getString(R.string.tool_cpu_temp, tempBefore));
        List<String> apps = CleanManager.getInstance().getBackgroundApps();
        ((TextView) findViewById(R.id.tool_list)).setText(CleanManager.getInstance().getAppNames(apps));
        Button action = (Button) findViewById(R.id.tool_action);
        action.setText(R.string.tool_cool);
        action.setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        // Disabled so repeated taps cannot queue more delayed result pages.
        v.setEnabled(false);
        ((TextView) findViewById(R.id.tool_message)).setText(R.string.tool_working);
        CleanManager.getInstance().stopBackgroundApps();
        // Saved at the moment of the tap, in milliseconds since the epoch, before the delayed
        // reading.
        PrefsManager.getInstance().putLong("CPU_COOLER_LAST_TIME", System.currentTimeMillis());
        handler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                int temp = CpuUtils.getTemperature();
                Intent intent = new Intent(CpuCoolActivity.this, ResultSafetyActivity.class);
                intent.putExtra(Constant.ProcessKey.ProcessType, AppEntity.ProcessType.CPU_COOLER);
                intent.putExtra(Constant.ProcessKey.DoneWithType, Constant.DoneWithType.SCANED);
                intent.putExtra(Constant.ProcessKey.CpuClean.CPUTempRature, temp);
                // Clamped at zero and sent as text: 45 before and 47 after gives "0", and 47
                // before and 43 after gives "4".
                intent.putExtra(Constant.ProcessKey.CpuClean.CPUDropedTempRature,
                        String.valueOf(Math.max(0, tempBefore - temp)));
                startActivity(intent);
                finish();
            }
        }, SETTLE_TIME);
    }
}
