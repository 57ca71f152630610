/*
 * Draws a seven-day course plan as seven numbered day labels, each with an indicator image under
 * it. Inflation binds the views and stores them in two maps keyed by day number 1 to 7.
 * setCurrentState then restyles every label and indicator from the number of completed days and
 * the current day.
 */
package com.galmenia.sleep.soft.music.sounds.ui;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmenia.sleep.soft.music.sounds.R;

public class CoursePlanView extends LinearLayout {

    /**
     * Upper bound for both day arguments, matching the seven mapped days.
     */
    private static int maxDay = 7;

    private TextView dayOneLabel;
    private TextView dayTwoLabel;
    private TextView dayThreeLabel;
    private TextView dayFourLabel;
    private TextView dayFiveLabel;
    private TextView daySixLabel;
    private TextView daySevenLabel;
    private ImageView dayOneIndicator;
    private ImageView dayTwoIndicator;
    private ImageView dayThreeIndicator;
    private ImageView dayFourIndicator;
    private ImageView dayFiveIndicator;
    private ImageView daySixIndicator;
    private ImageView daySevenIndicator;

    private SparseArray<TextView> dayLabels = new SparseArray<>();
    private SparseArray<ImageView> dayIndicators = new SparseArray<>();

    public CoursePlanView(Context context) {
        super(context);
        inflateLayout(context);
    }

    public CoursePlanView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        inflateLayout(context);
    }

    public CoursePlanView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateLayout(context);
    }

    private void inflateLayout(Context context) {
        if (context != null) {
            // Inflating with attachToRoot true puts the layout inside this view, so lookups on
            // rootView and on this search the same tree.
            View rootView = LayoutInflater.from(context).inflate(R.layout.layout_course_plan, this, true);
            if (rootView != null) {
                bindViews(rootView);
                mapDayViews();
            }
        }
    }

    private void bindViews(View rootView) {
        dayOneLabel = (TextView) rootView.findViewById(R.id.day_one);
        dayTwoLabel = (TextView) findViewById(R.id.day_two);
        dayThreeLabel = (TextView) findViewById(R.id.day_three);
        dayFourLabel = (TextView) findViewById(R.id.day_four);
        dayFiveLabel = (TextView) findViewById(R.id.day_five);
        daySixLabel = (TextView) findViewById(R.id.day_six);
        daySevenLabel = (TextView) findViewById(R.id.day_seven);

        dayOneIndicator = (ImageView) findViewById(R.id.day_one_indicate);
        dayTwoIndicator = (ImageView) findViewById(R.id.day_two_indicate);
        dayThreeIndicator = (ImageView) findViewById(R.id.day_three_indicate);
        dayFourIndicator = (ImageView) findViewById(R.id.day_four_indicate);
        dayFiveIndicator = (ImageView) findViewById(R.id.day_five_indicate);
        daySixIndicator = (ImageView) findViewById(R.id.day_six_indicate);
        daySevenIndicator = (ImageView) findViewById(R.id.day_seven_indicate);
    }

    /**
     * Keys start at 1 so a day number can be used directly as the lookup key. Clearing first keeps
     * a repeated call from mixing in stale views.
     */
    private void mapDayViews() {
        dayLabels.clear();
        dayIndicators.clear();
        dayLabels.put(1, dayOneLabel);
        dayLabels.put(2, dayTwoLabel);
        dayLabels.put(3, dayThreeLabel);
        dayLabels.put(4, dayFourLabel);
        dayLabels.put(5, dayFiveLabel);
        dayLabels.put(6, daySixLabel);
        dayLabels.put(7, daySevenLabel);

        dayIndicators.put(1, dayOneIndicator);
        dayIndicators.put(2, dayTwoIndicator);
        dayIndicators.put(3, dayThreeIndicator);
        dayIndicators.put(4, dayFourIndicator);
        dayIndicators.put(5, dayFiveIndicator);
        dayIndicators.put(6, daySixIndicator);
        dayIndicators.put(7, daySevenIndicator);
    }

    /**
     * Days are 1-based: completeDay must be between 1 and maxDay, because only keys 1 to 7 are
     * mapped. Arguments above maxDay return with nothing changed.
     */
    public void setCurrentState(int completeDay, int currentDay) {
        if (completeDay > maxDay || currentDay > maxDay) {
            return;
        }
        dayIndicators.get(completeDay).setVisibility(View.VISIBLE);
        // Only the indicator under completeDay stays visible. The loop runs from 1 to size(),
        // which is 7.
        for (int i = 1; i < dayIndicators.size() + 1; i++) {
            if (i == completeDay) {
                dayIndicators.get(i).setVisibility(View.VISIBLE);
            } else {
                dayIndicators.get(i).setVisibility(View.INVISIBLE);
            }
        }
        // Days before completeDay get the done drawable with no number, completeDay gets the
        // selected circle with its number, and later days get the unselected circle with their
        // numbers. For example, completeDay 3 shows days 1 and 2 as done, "3" selected, and "4" to
        // "7" unselected.
        for (int i = 1; i < dayLabels.size() + 1; i++) {
            TextView dayLabel = dayLabels.get(i);
            if (i == completeDay) {
                dayLabel.setBackgroundResource(R.drawable.bg_circle_select);
                dayLabel.setText(i + "");
            } else if (i < completeDay) {
                dayLabel.setBackgroundResource(R.drawable.course_plan_done);
                dayLabel.setText("");
            } else {
                dayLabel.setBackgroundResource(R.drawable.bg_circle_not_select);
                dayLabel.setText(i + "");
            }
        }
        // When the current day equals completeDay, that day is shown as done too. For example, (3,
        // 3) marks days 1 to 3 done, while (3, 4) leaves "3" in the selected circle.
        if (completeDay == currentDay) {
            dayLabels.get(completeDay).setBackgroundResource(R.drawable.course_plan_done);
            dayLabels.get(completeDay).setText("");
        }
        // On the last day the indicator under day 7 is hidden, even if the loop above showed it.
        if (currentDay == maxDay) {
            dayIndicators.get(currentDay).setVisibility(View.INVISIBLE);
        }
    }
}
