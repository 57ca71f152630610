/*
 * Single-method callback that hands one String result to its implementer.
 */
package vip.frendy.ytplayer.listener;

public interface ResultListener {
    void onResult(String result);
}
