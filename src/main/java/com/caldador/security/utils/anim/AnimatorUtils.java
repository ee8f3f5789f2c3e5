package com.caldador.security.utils.anim;

import android.animation.ObjectAnimator;
import android.view.View;

/**
 * Builds common animators.
 */
public class AnimatorUtils {

    /**
     * Returns an animator, not yet started, that moves target sideways through the given
     * translationX values, in pixels, over duration milliseconds.
     */
    public static ObjectAnimator createShake(View target, long duration, float... values) {
        return ObjectAnimator.ofFloat(target, "translationX", values).setDuration(duration);
    }
}
