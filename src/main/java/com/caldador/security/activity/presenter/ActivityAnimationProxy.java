package com.caldador.security.activity.presenter;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.caldador.security.activity.presenter.Iface.IAnimaView;

import java.util.List;

/**
 * Runs the idle decoration animations of a screen: the float views drift up and down, and the
 * ripple pulses once.
 */
public class ActivityAnimationProxy
{
    /** How far a float view drifts, in dp. */
    private static final float FLOAT_DISTANCE_DP = 8f;
    private static final long FLOAT_DURATION = 2000;
    private static final long RIPPLE_DURATION = 1200;

    private final IAnimaView view;

    public ActivityAnimationProxy(IAnimaView view)
    {
        this.view = view;
    }

    public void startAnimation()
    {
        if (view == null)
        {
            return;
        }
        startFloat(view.getFloatViews());
        startRipple(view.getRipple());
    }

    /**
     * Each view gets a slightly different period so they do not move in step. Null views are
     * skipped.
     */
    private void startFloat(List<View> floatViews)
    {
        if (floatViews == null)
        {
            return;
        }
        for (int i = 0; i < floatViews.size(); i++)
        {
            View floatView = floatViews.get(i);
            if (floatView == null)
            {
                continue;
            }
            float distance = FLOAT_DISTANCE_DP * floatView.getResources().getDisplayMetrics().density;
            ObjectAnimator animator = ObjectAnimator.ofFloat(floatView, "translationY", 0f, -distance);
            animator.setDuration(FLOAT_DURATION + i * 300);
            animator.setInterpolator(new AccelerateDecelerateInterpolator());
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.setRepeatMode(ValueAnimator.REVERSE);
            animator.start();
        }
    }

    /**
     * One pulse: the ripple grows and fades a little, then returns to its normal state.
     */
    private void startRipple(View ripple)
    {
        if (ripple == null)
        {
            return;
        }
        AnimatorSet set = new AnimatorSet();
        set.playTogether(ObjectAnimator.ofFloat(ripple, "scaleX", 1f, 1.15f, 1f),
                ObjectAnimator.ofFloat(ripple, "scaleY", 1f, 1.15f, 1f),
                ObjectAnimator.ofFloat(ripple, "alpha", 1f, 0.6f, 1f));
        set.setDuration(RIPPLE_DURATION);
        set.start();
    }
}
