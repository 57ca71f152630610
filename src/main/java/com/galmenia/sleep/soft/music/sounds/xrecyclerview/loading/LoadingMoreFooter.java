/*
 * Inflates the load-more footer layout into a row that spans the parent width and is 30 dp tall.
 * setState takes a numeric code. Codes 16 and 18 show the footer with no click handling, 17 only
 * removes the click handler, and 19 shows it and makes a tap call the retry listener. Any other
 * code changes nothing.
 */
package com.galmenia.sleep.soft.music.sounds.xrecyclerview.loading;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.galmenia.sleep.soft.music.sounds.R;
import com.galmenia.sleep.soft.music.sounds.utils.ScreenUtils;

public class LoadingMoreFooter extends LinearLayout implements View.OnClickListener {

    private OnRetryListener retryListener;

    public LoadingMoreFooter(Context context) {
        super(context);
        init(context);
    }

    public LoadingMoreFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.list_footer_more, this);
        // The height goes through ScreenUtils.dpToPx, so the 30 is a dp value rather than raw
        // pixels.
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, ScreenUtils.dpToPx(context, 30));
        setLayoutParams(params);
    }

    //设置进度按钮的样式
    public void setProgressStyle(int style) {
    }

    public void setState(int state) {
        switch (state) {
            case 16:
                setOnClickListener(null);
                setVisibility(VISIBLE);
                break;
            case 17:
                setOnClickListener(null);
                break;
            case 18:
                setOnClickListener(null);
                setVisibility(VISIBLE);
                break;
            case 19:
                setOnClickListener(this);
                setVisibility(VISIBLE);
                break;
        }
    }

    @Override
    public void onClick(View view) {
        // A tap with no listener set does nothing. This method only receives taps in state 19,
        // where the view is its own click handler.
        if (retryListener != null) {
            retryListener.onRetry();
        }
    }

    /**
     * The listener can be set before or after setState, because onClick reads the field at the
     * moment of the tap.
     */
    public void setOnRetryListener(OnRetryListener listener) {
        retryListener = listener;
    }


    /**
     * 点击重试的回调接口
     */
    public interface OnRetryListener {
        void onRetry();
    }
}
