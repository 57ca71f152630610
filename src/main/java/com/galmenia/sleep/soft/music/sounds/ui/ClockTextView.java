/*
 * Shows a time string as up to five separate digit views from an inflated layout. setCurrentTime
 * picks characters by position and skips the separator character.
 */
package com.galmenia.sleep.soft.music.sounds.ui;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galmenia.sleep.soft.music.sounds.R;

public class ClockTextView extends RelativeLayout {

    private TextView timeDigit0, timeDigit1, timeDigit2, timeDigit3, timeDigit4;
    private LinearLayout container;

    private int measuredWidth = 0;
    private int measuredHeight = 0;

    public ClockTextView(Context context) {
        super(context);
        initViews();
    }

    public ClockTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public ClockTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Stores the raw measure-spec ints as passed in, not the decoded sizes.
        measuredWidth = widthMeasureSpec;
        measuredHeight = heightMeasureSpec;
    }

    private void initViews() {
        View.inflate(getContext(), R.layout.layout_clock_text_view, this);
        container = (LinearLayout) findViewById(R.id.current_time_layout);
        timeDigit0 = (TextView) findViewById(R.id.current_time0);
        timeDigit1 = (TextView) findViewById(R.id.current_time1);
        timeDigit2 = (TextView) findViewById(R.id.current_time2);
        timeDigit3 = (TextView) findViewById(R.id.current_time3);
        timeDigit4 = (TextView) findViewById(R.id.current_time4);
    }

    public void setCurrentTime(String time) {
        // Six characters such as "123:45" fill all five digits from indices 0, 1, 2, 4 and 5,
        // skipping index 3. Five characters such as "12:34" hide the first digit and fill the rest
        // from indices 0, 1, 3 and 4, skipping index 2. Any other length leaves the digits
        // unchanged.
        if (time.length() == 6) {
            timeDigit0.setText(time.substring(0, 1));
            timeDigit0.setVisibility(View.VISIBLE);
            timeDigit1.setText(time.substring(1, 2));
            timeDigit2.setText(time.substring(2, 3));
            timeDigit3.setText(time.substring(4, 5));
            timeDigit4.setText(time.substring(5, 6));
        } else if (time.length() == 5) {
            timeDigit0.setVisibility(View.INVISIBLE);
            timeDigit1.setText(time.substring(0, 1));
            timeDigit2.setText(time.substring(1, 2));
            timeDigit3.setText(time.substring(3, 4));
            timeDigit4.setText(time.substring(4, 5));
        }
    }
}
