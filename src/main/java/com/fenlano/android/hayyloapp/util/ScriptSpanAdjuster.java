/*
 * Span that shifts text vertically by ratio times the font ascent, applied in both measure and
 * draw so layout matches rendering. Ascent is negative, so the default 0.5 raises text by half its
 * ascent.
 */
package com.fenlano.android.hayyloapp.util;

import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

public class ScriptSpanAdjuster extends MetricAffectingSpan {
    double ratio = 0.5;

    public ScriptSpanAdjuster() {
        super();
    }

    public ScriptSpanAdjuster(double ratio) {
        super();
        this.ratio = ratio;
    }

    @Override
    public void updateDrawState(TextPaint tp) {
        tp.baselineShift += (int) (tp.ascent() * ratio);
    }

    @Override
    public void updateMeasureState(TextPaint tp) {
        tp.baselineShift += (int) (tp.ascent() * ratio);
    }

}
