package com.caldador.security.utils.anim;

import android.support.v7.widget.DefaultItemAnimator;

/**
 * Item animator of the result lists. For now it animates like DefaultItemAnimator.
 */
public class SlideInLeftAnimator extends DefaultItemAnimator {
}
