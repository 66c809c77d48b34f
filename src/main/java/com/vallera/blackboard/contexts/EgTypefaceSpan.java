/*
 * Puts one fixed Typeface on the TextPaint used for the spanned text.
 */
package com.vallera.blackboard.contexts;

import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

/**
 * Draws and measures the spanned text in the given Typeface.
 */
public class EgTypefaceSpan extends MetricAffectingSpan {
    private final Typeface mTypeface;

    public EgTypefaceSpan(String family, Typeface tf) {
        mTypeface = tf;
    }

    /**
     * Setting the typeface here as well as in updateDrawState keeps the measured widths equal to
     * the drawn ones.
     */
    @Override
    public void updateMeasureState(TextPaint p) {
        p.setTypeface(mTypeface);
    }

    @Override
    public void updateDrawState(TextPaint p) {
        p.setTypeface(mTypeface);
    }
}
