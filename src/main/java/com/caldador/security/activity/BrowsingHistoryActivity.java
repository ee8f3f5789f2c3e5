package com.caldador.security.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import com.caldador.security.R;
import com.caldador.security.mgr.ScanManager;

import java.util.List;

/**
 * Lists the browser's history records the scan found. Clean deletes them and returns result code
 * 33, which the scan result page counts as the browsing row handled.
 */
public class BrowsingHistoryActivity extends ThemableActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        Toolbar toolbar = initBackToolbar(R.id.list_toolbar);
        toolbar.setTitle(getTitleId());
        ((ListView) findViewById(R.id.list_view)).setAdapter(
                new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, getRecords()));
        Button clean = (Button) findViewById(R.id.list_button);
        clean.setText(R.string.ui_list_clean);
        clean.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                setResult(clean());
                finish();
            }
        });
    }

    protected int getTitleId()
    {
        return R.string.ui_title_browsing_history;
    }

    protected List<String> getRecords()
    {
        return ScanManager.getInstance().getBrowsingHistory();
    }

    /**
     * Deletes the records and returns the result code that tells so.
     */
    protected int clean()
    {
        ScanManager.getInstance().cleanBrowsingHistory();
        return 33;
    }
}
