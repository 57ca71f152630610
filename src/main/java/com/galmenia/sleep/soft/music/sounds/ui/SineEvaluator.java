package com.galmenia.sleep.soft.music.sounds.ui;

import android.animation.TypeEvaluator;

/**
 * Instead of traversing a linear path with t in range "[0-1]",
 * it traverses 2PI so it plots a sine function (negative half clamped to 0),
 * scaled by the distance between the start and end values
 */
public class SineEvaluator implements TypeEvaluator {
    @Override
    public Object evaluate(float t, Object startValue, Object endValue) {
        return evaluateSine(t, (Number) startValue, (Number) endValue);
    }

    public Number evaluateSine(float t, Number startValue, Number endValue) {
        // The result is measured from 0, not from startValue. For start 10 and end 30: t=0.25
        // gives 20, t=0.75 gives 0.
        return Math.max(0, Math.sin(2 * Math.PI * t))  * (endValue.floatValue() - startValue.floatValue());
    }

}
