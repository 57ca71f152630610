/*
 * Load-more row for the bottom of a RecyclerView that inflates its layout at full width and 30 dp
 * high. setState decides its visibility and whether a tap reaches the retry listener.
 */
package com.galmenia.sleep.soft.music.sounds.adapter.xrecyclerview.loading;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.galmenia.sleep.soft.music.sounds.R;
import com.galmenia.sleep.soft.music.sounds.utils.ScreenUtils;

public class LoadingMoreFooter extends LinearLayout implements View
        .OnClickListener {
    private OnRetryListener retryListener;

    public LoadingMoreFooter(Context context) {
        super(context);
        initView(context);
    }

    public LoadingMoreFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.list_footer_more,
                this);
        // RecyclerView.LayoutParams let the footer be laid out directly as a list item.
        this.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams
                .MATCH_PARENT, ScreenUtils.dpToPx(context, 30.0F)));

    }


    /**
     * Only state 19 makes the footer clickable, so that a tap calls onRetry. States 16 and 18 show
     * it without a click handler, 17 just clears the handler, and other values change nothing.
     */
    public void setState(int state) {
        switch (state) {
            case 16:
                setOnClickListener(null);
                setVisibility(View.VISIBLE);
                break;
            case 17:
                setOnClickListener(null);
                break;
            case 18:
                setOnClickListener(null);
                setVisibility(View.VISIBLE);
                break;
            case 19:
                setOnClickListener(this);
                setVisibility(View.VISIBLE);
                break;
        }
    }


    @Override
    public void onClick(View view) {
        // With no retry listener set, taps are ignored.
        if (null != this.retryListener) {
            this.retryListener.onRetry();
        }
    }

    public void setProgressStyle(int style) {

    }

    public void setOnRetryListener(OnRetryListener onRetryListener) {
        this.retryListener = onRetryListener;
    }

    public interface OnRetryListener {
        void onRetry();
    }
}
