package com.caldador.security.activity;

import com.caldador.security.R;
import com.caldador.security.mgr.ScanManager;

import java.util.List;

/**
 * Lists the browser's searches the scan found. Clean deletes them and returns result code 44,
 * which the scan result page counts as the search row handled.
 */
public class SearchHistoryActivity extends BrowsingHistoryActivity
{
    @Override
    protected int getTitleId()
    {
        return R.string.ui_title_search_history;
    }

    @Override
    protected List<String> getRecords()
    {
        return ScanManager.getInstance().getSearchHistory();
    }

    @Override
    protected int clean()
    {
        ScanManager.getInstance().cleanSearchHistory();
        return 44;
    }
}
