package com.caldador.security.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

import com.caldador.security.R;
import com.google.android.gms.fc.sdk.FastCharge;

/**
 * Offers to turn on fast charging. Turning it on sets the FastCharge user switch, then tells the
 * listener, which may be set after show(); it is read on click.
 */
public class FastChargerDialog extends Dialog
{
    public interface OnOpenListener
    {
        void onOpen();
    }

    private OnOpenListener onOpenListener;

    public FastChargerDialog(Context context)
    {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_fast_charger);
        findViewById(R.id.dialog_positive).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                FastCharge.setDefaultUserSwitchEnable(getContext(), true);
                dismiss();
                if (onOpenListener != null)
                {
                    onOpenListener.onOpen();
                }
            }
        });
        findViewById(R.id.dialog_negative).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dismiss();
            }
        });
    }

    public void setOnOpenListener(OnOpenListener onOpenListener)
    {
        this.onOpenListener = onOpenListener;
    }
}
