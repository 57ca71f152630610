/*
 * Places sound items on a circle inside a ConstraintLayout and lets the user toggle each one.
 * setBeans stores the MusicPlayState list, and refreshItems inflates one rounded image per state,
 * loads its banner with Glide and spaces the images evenly around the container's centre with
 * circular constraints. A click flips that state's playing flag, swaps the border colour and
 * reports the position and new state to the OnMixItemClickListener. setupCircles lays out seven
 * fixed splash-icon items that read the same stored list when clicked.
 */
package com.galmenia.sleep.soft.music.sounds.ui;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.ConstraintSet;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.daltedex.business.utils.AppInfo;
import com.galmenia.sleep.soft.music.sounds.R;
import com.galmenia.sleep.soft.music.sounds.bean.MusicPlayState;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;

public class SoundMixWidget extends LinearLayout {

    private ConstraintLayout container;
    private ConstraintSet constraintSet;
    private ColorDrawable placeholder;
    private OnMixItemClickListener listener;

    /**
     * The caller's own list is kept, and clicks call setPlaying on these same objects, so the
     * caller sees each toggle.
     */
    private List<MusicPlayState> beans;

    public SoundMixWidget(Context context) {
        super(context);
        initViews();
    }

    public SoundMixWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public SoundMixWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        if (getContext() != null) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_sound_mix_circle, this, true);
            if (null != view) {
                container = view.findViewById(R.id.circle_layout);
                // Shown by Glide while each banner loads.
                placeholder = new ColorDrawable(getResources().getColor(R.color.ad_title_background));
            }
        }
    }

    public void setBeans(List<MusicPlayState> beans) {
        this.beans = beans;
        refreshItems();
    }

    private void refreshItems() {
        // Old items are removed first, so a second setBeans replaces the circle rather than adding
        // to it; a null or empty list leaves it empty.
        container.removeAllViews();
        if (beans == null || beans.size() == 0)
            return;
        // Integer division spaces the items evenly, e.g. 5 items give 72 degrees each, while 7
        // give 51, which leaves a 3-degree gap before the first item.
        int everyAngle = 360 / beans.size();
        for (int i = 0; i < beans.size(); i++) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.circle_single_layout, this, false);
            RoundedImageView imageView = view.findViewById(R.id.sound_img);
            // The index serves as the view id so constrainCircle can address each child.
            view.setId(i);
            // Border colour encodes state: white when not playing, transparent when playing; the
            // click handler keeps the same mapping.
            if (!beans.get(i).isPlaying()) {
                imageView.setBorderColor(getContext().getResources().getColor(R.color.white));
            } else {
                imageView.setBorderColor(getContext().getResources().getColor(R.color.transparent));
            }
            Glide.with(getContext()).load(beans.get(i).getMusic().getBanner_url()).asBitmap().placeholder(placeholder).into(imageView);
            container.addView(view, i);
        }
        constraintSet = new ConstraintSet();
        // The set is cloned only after every child has been added, so it holds each item's id
        // before the circular constraints are applied.
        constraintSet.clone(container);
        for (int i = 0; i < container.getChildCount(); i++) {
            View child = container.getChildAt(i);
            final int position = i;
            final RoundedImageView image = child.findViewById(R.id.sound_img);
            image.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // The flag is read before it is toggled, so the border matches the new
                        // state, e.g. a playing item gets a white border and becomes not playing;
                        // with no listener, a click changes neither.
                        boolean isSelected = beans.get(position).isPlaying();
                        if (isSelected) {
                            image.setBorderColor(getContext().getResources().getColor(R.color.white));
                        } else {
                            image.setBorderColor(getContext().getResources().getColor(R.color.transparent));
                        }
                        beans.get(position).setPlaying(!isSelected);
                        listener.onItemClick(position, !isSelected);
                    }
                }
            });
            // Each item sits 100 dp from the container's centre at i times the angle step, with
            // angles measured clockwise from the top as in ConstraintLayout circular positioning.
            constraintSet.constrainCircle(child.getId(), container.getId(), AppInfo.dpToPx(getContext(), 100f), i * everyAngle);
        }
        container.setConstraintSet(constraintSet);
    }

    /**
     * Builds seven splash-icon items at 51-degree steps; every item except the one at selectPos
     * gets the circle background.
     */
    public void setupCircles(int selectPos) {
        container.removeAllViews();
        int count = 7;
        for (int i = 0; i < count; i++) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.circle_single_layout, this, false);
            CustomRoundImageView imageView = view.findViewById(R.id.sound_img);
            view.setId(i);
            if (selectPos != i) {
                // Here state is shown by the background rather than the border: the circle
                // background when unselected, a transparent background once a click selects the
                // item.
                view.setBackgroundResource(R.drawable.circle_single_layout_bg);
            }

            imageView.setImageResource(R.drawable.splash_icon);
            container.addView(view, i);
        }
        constraintSet = new ConstraintSet();
        constraintSet.clone(container);
        for (int i = 0; i < container.getChildCount(); i++) {
            View child = container.getChildAt(i);
            final int position = i;
            child.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // These clicks index into beans, so a list of at least seven states must
                        // have been passed to setBeans before they arrive.
                        boolean isSelected = beans.get(position).isPlaying();
                        if (isSelected) {
                            child.setBackgroundResource(R.drawable.circle_single_layout_bg);
                        } else {
                            child.setBackgroundResource(R.drawable.circle_single_layout_transparent_bg);
                        }
                        beans.get(position).setPlaying(!isSelected);
                        listener.onItemClick(position, !isSelected);
                    }
                }
            });
            constraintSet.constrainCircle(child.getId(), container.getId(), AppInfo.dpToPx(getContext(), 100f), i * 51);
        }
        container.setConstraintSet(constraintSet);
    }


    /**
     * One listener is held at a time; a new call replaces the previous one, and null turns off
     * toggling.
     */
    public void setOnMixItemClickListener(OnMixItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnMixItemClickListener {
        void onItemClick(int position, boolean isSelected);
    }
}
