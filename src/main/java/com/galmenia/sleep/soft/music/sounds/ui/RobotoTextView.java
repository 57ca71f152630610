/*
 * A TextView that, when created from layout XML, applies the typeface TypefaceCache returns for
 * fonts/roboto_light.ttf; only the two-argument constructor exists.
 */
package com.galmenia.sleep.soft.music.sounds.ui;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.galmenia.sleep.soft.music.sounds.utils.TypefaceCache;

public class RobotoTextView extends TextView {
    public RobotoTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        super.setTypeface(TypefaceCache.getTypeface(getContext(), "fonts/roboto_light.ttf"));
    }
}
