/*
 * Counts down to a deadline on the elapsed-realtime clock, calling the listener's onTick once per
 * interval and onFinish at the end. All scheduling runs through one Handler message, MSG_TICK:
 * start or restart sets stopTimeMillis and posts an immediate tick, and each tick computes the
 * time left, reports it and posts the next one. pause drops pending ticks, and resume re-derives
 * the deadline from millisRemaining, the value recorded at the last tick.
 */
package com.galmenia.sleep.soft.music.sounds.utils;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;

public class CountDownTimer {

    /**
     * Total countdown duration in millis.
     */
    private long millisInFuture;

    /**
     * The interval in millis that the user receives callbacks
     */
    private long countdownInterval;

    /**
     * Time left as of the most recent tick; set to 0 once fewer than countdownInterval millis
     * remain, which also makes pause and resume do nothing from then on.
     */
    private long millisRemaining;

    private CountDownListener listener;

    private boolean cancelled = false;

    private boolean paused = false;

    private static final int MSG_TICK = 1;

    private long stopTimeMillis;

    public CountDownTimer() {
    }

    public CountDownTimer(long millisInFuture, long countDownInterval) {
        this.millisInFuture = millisInFuture;
        this.countdownInterval = countDownInterval;
    }

    public CountDownTimer(long millisInFuture, long countDownInterval, CountDownListener countDownListener) {
        this.millisInFuture = millisInFuture;
        this.countdownInterval = countDownInterval;
        this.listener = countDownListener;
    }

    /**
     * Built with the no-argument Handler constructor, so it is bound to the Looper of the thread
     * that constructs this timer, and listener callbacks run on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            synchronized (CountDownTimer.this) {
                if (cancelled) {
                    return;
                }

                // Measured against the absolute deadline rather than by counting ticks, so late
                // messages do not add up to drift.
                final long millisLeft = stopTimeMillis - SystemClock.elapsedRealtime();

                if (millisLeft <= 0) {
                    millisRemaining = 0;
                    if (listener != null) {
                        listener.onFinish();
                    }
                } else if (millisLeft < countdownInterval || countdownInterval <= 0) {
                    // no tick, just delay until done
                    millisRemaining = 0;
                    sendMessageDelayed(obtainMessage(MSG_TICK), millisLeft);
                } else {
                    long lastTickStart = SystemClock.elapsedRealtime();
                    if (listener != null) {
                        listener.onTick(millisLeft);
                    }
                    millisRemaining = millisLeft;

                    // take into account user's onTick taking time to execute
                    long delay = lastTickStart + countdownInterval - SystemClock.elapsedRealtime();

                    // Skips whole intervals when onTick ran longer than one; e.g. interval 1000
                    // and an onTick taking 2300 ms gives delay -1300, then -300, then 700.
                    while (delay < 0) {
                        delay += countdownInterval;
                    }

                    sendMessageDelayed(obtainMessage(MSG_TICK), delay);
                }
            }
        }
    };

    /**
     * Requires at least one of millisInFuture or countdownInterval to be positive. Removing queued
     * ticks first means calling start twice does not leave two tick chains running.
     */
    public final synchronized void start() {
        if (!((millisInFuture > 0) || (countdownInterval > 0))) {
            throw new RuntimeException("you must set the millisInFuture > 0 or countdownInterval >0");
        }

        cancelled = false;
        stopTimeMillis = SystemClock.elapsedRealtime() + millisInFuture;
        paused = false;
        handler.removeMessages(MSG_TICK);
        handler.sendMessage(handler.obtainMessage(MSG_TICK));
    }

    public final synchronized void cancel() {
        if (handler != null) {
            cancelled = true;
            paused = false;
            handler.removeMessages(MSG_TICK);
        }
    }

    public final synchronized void pause() {
        if (handler != null) {
            if (cancelled) {
                return;
            }

            // Refuses to pause during the final stretch shorter than one interval, when
            // millisRemaining is 0, and before any tick has recorded a remaining time.
            if (millisRemaining < countdownInterval) {
                return;
            }

            if (!paused) {
                handler.removeMessages(MSG_TICK);
                paused = true;
            }
        }
    }

    public void resume() {
        if (!((millisInFuture > 0) || (this.countdownInterval > 0))) {
            Log.e("CountDown", "you must set the millisInFuture > 0 or countdownInterval >0");
            return;
        }

        if (cancelled) {
            return;
        }

        if (millisRemaining < countdownInterval) {
            return;
        }

        if (paused) {
            // The deadline is rebuilt from the remaining time seen at the last tick; e.g. a tick
            // at 10000 ms left, paused 400 ms later, resumes with 10000 ms left.
            stopTimeMillis = SystemClock.elapsedRealtime() + millisRemaining;
            handler.sendMessage(handler.obtainMessage(MSG_TICK));
            paused = false;
        }
    }

    /**
     * Behaves like start: clears cancellation and pause, counts the full millisInFuture again from
     * now and replaces any queued tick.
     */
    public void restart() {
        if (!((millisInFuture > 0) || (countdownInterval > 0))) {
            throw new RuntimeException("you must set the millisInFuture > 0 or countdownInterval >0");
        }

        cancelled = false;
        paused = false;
        stopTimeMillis = SystemClock.elapsedRealtime() + millisInFuture;
        handler.removeMessages(MSG_TICK);
        handler.sendMessage(handler.obtainMessage(MSG_TICK));
    }

    public void setMillisInFuture(long millisInFuture) {
        this.millisInFuture = millisInFuture;
    }

    public void setCountdownInterval(long countdownInterval) {
        this.countdownInterval = countdownInterval;
    }

    public void setListener(CountDownListener listener) {
        this.listener = listener;
    }

    public long getMillisInFuture() {
        return millisInFuture;
    }

    public boolean isPaused() {
        return paused;
    }

    /**
     * Changes only the flag; resume acts only when it is true, and no ticks are removed or posted
     * here.
     */
    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public long getMillisRemaining() {
        return millisRemaining;
    }

    /**
     * resume takes this value as the new remaining time, and pause and resume compare it with
     * countdownInterval.
     */
    public void setMillisRemaining(long millisRemaining) {
        this.millisRemaining = millisRemaining;
    }

    public interface CountDownListener {
        void onStart();

        void onTick(long millisUntilFinish);

        void onFinish();
    }


}
