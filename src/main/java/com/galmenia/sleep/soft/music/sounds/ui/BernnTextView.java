/*
 * Text view whose typeface is always set from the bundled fonts/bernn.ttf through TypefaceCache.
 */
package com.galmenia.sleep.soft.music.sounds.ui;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.galmenia.sleep.soft.music.sounds.utils.TypefaceCache;

public class BernnTextView extends TextView {

    public BernnTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        super.setTypeface(TypefaceCache.getTypeface(getContext(), "fonts/bernn.ttf"));
    }
}
