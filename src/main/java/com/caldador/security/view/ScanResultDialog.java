package com.caldador.security.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.caldador.security.R;

/**
 * Confirms the cleaning of one scan result (junk or clipboard). OK reports the data as cleaned.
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

    public ScanResultDialog(Context context, int type)
    {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_scan_result);
        ((TextView) findViewById(R.id.dialog_message)).setText(type == CLIPBOARD_PRIVACY
                ? R.string.ui_scan_result_clipboard : R.string.ui_scan_result_junk);
        findViewById(R.id.dialog_positive).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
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
