/*
 * Reads the junk size once while the screen is built and cleans only on the button tap. It then
 * passes the value cleanJunk returns, not the size shown, to ResultSafetyActivity under the
 * CleanSpace key and closes.
 */
package com.caldador.security.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.caldador.security.R;
import com.caldador.security.constant.Constant;
import com.caldador.security.entity.AppEntity;
import com.caldador.security.mgr.CleanManager;
import com.caldador.security.utils.AppUsageUtils;

/**
 * Junk clean: shows the size of the junk files and deletes them; the result page shows the bytes
 * freed.
 */
public class CleanActivity extends ThemableActivity implements View.OnClickListener
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tool);
        ((TextView) findViewById(R.id.tool_title)).setText(R.string.ui_title_clean);
        // The byte count is turned into readable text by formatSize for the message line.
        long size = CleanManager.getInstance().findJunk();
        ((TextView) findViewById(R.id.tool_message)).setText(getString(R.string.tool_junk_found,
                AppUsageUtils.formatSize(size)));
        Button action = (Button) findViewById(R.id.tool_action);
        action.setText(R.string.tool_clean);
        action.setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        Intent intent = new Intent(this, ResultSafetyActivity.class);
        intent.putExtra(Constant.ProcessKey.ProcessType, AppEntity.ProcessType.CLEAN);
        intent.putExtra(Constant.ProcessKey.Booster.CleanSpace, CleanManager.getInstance().cleanJunk());
        startActivity(intent);
        // Finishing here means Back from the result page does not return to this screen to offer a
        // second clean.
        finish();
    }
}
