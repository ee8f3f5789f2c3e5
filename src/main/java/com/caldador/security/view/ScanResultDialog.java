package com.caldador.security.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.caldador.security.R;
import com.caldador.security.mgr.ScanManager;
import com.caldador.security.utils.AppUsageUtils;

/**
 * Shows what one scan result holds (the junk files or the clipboard text); OK cleans it and
 * reports the data as cleaned.
 */
public class ScanResultDialog extends Dialog
{
    /** Type used by the scan result screen for the clipboard row; any other type means junk. */
    private static final int CLIPBOARD_PRIVACY = 22;

    public interface ProcessData
    {
        void dataCleaned();
    }

    private ProcessData processData;

    public ScanResultDialog(Context context, final int type)
    {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_scan_result);
        final ScanManager scans = ScanManager.getInstance();
        ((TextView) findViewById(R.id.dialog_message)).setText(type == CLIPBOARD_PRIVACY
                ? context.getString(R.string.ui_scan_result_clipboard) + "\n\n" + scans.getClipboardData()
                : context.getString(R.string.result_junk_files, scans.getJunkFiles().size(),
                AppUsageUtils.formatSize(scans.getGarbageSize())));
        findViewById(R.id.dialog_positive).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (type == CLIPBOARD_PRIVACY)
                {
                    scans.cleanClipboard();
                }
                else
                {
                    scans.cleanGarbage();
                }
                dismiss();
                if (processData != null)
                {
                    processData.dataCleaned();
                }
            }
        });
    }

    public void setProcessData(ProcessData processData)
    {
        this.processData = processData;
    }
}
