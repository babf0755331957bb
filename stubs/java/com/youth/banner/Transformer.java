package com.youth.banner;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Stand-in for youth Banner 1.4 (not served by the registry): the page animations a Banner takes
 * in setBannerAnimation, as classes the banner instantiates. Only Accordion is provided: the
 * leaving page folds towards its outer edge while the entering one unfolds from the other.
 */
public class Transformer {

    public static final Class<? extends ViewPager.PageTransformer> Accordion = AccordionTransformer.class;

    /** Scales each page horizontally around the edge it shares with its neighbour. */
    public static class AccordionTransformer implements ViewPager.PageTransformer {
        @Override
        public void transformPage(View page, float position) {
            if (position < -1f || position > 1f) {
                page.setScaleX(1f);
                return;
            }
            page.setPivotX(position < 0f ? 0f : page.getWidth());
            page.setScaleX(position < 0f ? 1f + position : 1f - position);
        }
    }
}
