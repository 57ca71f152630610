/*
 * Declares the two callbacks a loading listener must implement: one to refresh and one to load
 * more.
 */
package com.galmenia.sleep.soft.music.sounds.xrecyclerview.listener;

public interface LoadingListeners {

    interface LoadingListener{
        /**
         * 开始刷新
         */
        void onRefresh();

        /**
         * 加载更多
         */
        void onLoadMore();
    }


}
