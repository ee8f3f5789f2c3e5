package com.caldador.security.activity.presenter.Iface;

import android.view.View;

import java.util.List;

/**
 * A screen whose decorative views ActivityAnimationProxy animates.
 */
public interface IAnimaView
{
    /**
     * Views that float gently up and down.
     */
    List<View> getFloatViews();

    /**
     * The view that pulses like a ripple.
     */
    View getRipple();
}
