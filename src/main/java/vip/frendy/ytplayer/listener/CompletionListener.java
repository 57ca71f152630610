/*
 * Single-method callback fired with no data when some work completes.
 */
package vip.frendy.ytplayer.listener;

public interface CompletionListener {
    void onComplete();
}
