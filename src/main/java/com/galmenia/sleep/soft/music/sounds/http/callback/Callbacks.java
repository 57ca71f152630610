package com.galmenia.sleep.soft.music.sounds.http.callback;

/**
 * All callbacks of Http API.
 */

public interface Callbacks {
    /**
     * No arg callbacks
     */
    interface NoArgCallback {
        void onDone();
    }

    /**
     * One arg callbacks
     */
    interface OneArgCallback<T> {
        void accept(T value);
    }

    /**
     * 2 arg callbacks
     */
    interface TwoArgCallback<T, V> {
        /**
         * Both values arrive in one call, in the order given by T and V.
         */
        void accept(T value1, V value2);
    }
}
