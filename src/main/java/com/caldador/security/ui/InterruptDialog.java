/*
 * Builds a titleless dialog from dialog_interrupt, where the positive button maps to onContinue
 * and the negative one to cancel. Each click dismisses first and then calls the interface. The
 * interface is read at click time, so it may be set after show.
 */
package com.caldador.security.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

import com.caldador.security.R;

/**
 * Asks whether a running scan should go on or stop.
 */
public class InterruptDialog extends Dialog
{
    public interface InterruptClickInterface
    {
        void onContinue();

        /**
         * Called only by the negative button. Back cancels the dialog without calling this.
         */
        void cancel();
    }

    private InterruptClickInterface clickInterface;

    public InterruptDialog(Context context)
    {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_interrupt);
        findViewById(R.id.dialog_positive).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dismiss();
                // With no interface set, a click only closes the dialog.
                if (clickInterface != null)
                {
                    clickInterface.onContinue();
                }
            }
        });
        findViewById(R.id.dialog_negative).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dismiss();
                if (clickInterface != null)
                {
                    clickInterface.cancel();
                }
            }
        });
    }

    /**
     * Returns this dialog so that show() can be chained.
     */
    public InterruptDialog setInterruptClickInterface(InterruptClickInterface clickInterface)
    {
        this.clickInterface = clickInterface;
        return this;
    }
}
