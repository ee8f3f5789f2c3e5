package com.caldador.security.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.caldador.security.Iface.IProcessChange;
import com.caldador.security.R;
import com.caldador.security.entity.info.VirusEntity;

/**
 * Circular scan progress: a faint full track with an arc over it that sweeps clockwise from the top
 * as the percentage grows. Both take the colour of the current security level.
 */
public class ScanProgressView extends View
{
    /** Ring thickness, in dp. */
    private static final float STROKE_DP = 4f;
    /** Alpha of the track, as a colour mask (30%). */
    private static final int TRACK_ALPHA = 0x4D000000;

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();

    private IProcessChange iProcessChange;
    /** Current progress, 0 to 100. */
    private float percent;

    public ScanProgressView(Context context)
    {
        this(context, null);
    }

    public ScanProgressView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public ScanProgressView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        float stroke = STROKE_DP * getResources().getDisplayMetrics().density;
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(stroke);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(stroke);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        setColor(getResources().getColor(R.color.blue_main));
    }

    public void setiProcessChange(IProcessChange iProcessChange)
    {
        this.iProcessChange = iProcessChange;
    }

    /**
     * Sets the progress (clamped to 0..100), redraws, and reports the value to the listener.
     */
    public void onProcessChange(float percent)
    {
        this.percent = Math.max(0f, Math.min(100f, percent));
        invalidate();
        if (iProcessChange != null)
        {
            iProcessChange.onProcessChange(this.percent);
        }
    }

    /**
     * DANGER is red, RISK is yellow, and every other level is blue, as on the main screen.
     */
    public void setSecurityLevel(VirusEntity.SecurityLevel securityLevel)
    {
        int colorId = R.color.blue_main;
        if (securityLevel == VirusEntity.SecurityLevel.DANGER)
        {
            colorId = R.color.red_main;
        }
        else if (securityLevel == VirusEntity.SecurityLevel.RISK)
        {
            colorId = R.color.yellow_main;
        }
        setColor(getResources().getColor(colorId));
    }

    public void setColor(int color)
    {
        arcPaint.setColor(color);
        trackPaint.setColor((color & 0x00FFFFFF) | TRACK_ALPHA);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        float inset = arcPaint.getStrokeWidth() / 2f;
        bounds.set(getPaddingLeft() + inset, getPaddingTop() + inset,
                getWidth() - getPaddingRight() - inset, getHeight() - getPaddingBottom() - inset);
        canvas.drawOval(bounds, trackPaint);
        canvas.drawArc(bounds, -90f, 360f * percent / 100f, false, arcPaint);
    }
}
