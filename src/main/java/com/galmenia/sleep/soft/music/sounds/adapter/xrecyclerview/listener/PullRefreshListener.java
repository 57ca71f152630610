/*
 * Pull-to-refresh hooks: pull fraction, refresh trigger and a refreshing-state query.
 */
package com.galmenia.sleep.soft.music.sounds.adapter.xrecyclerview.listener;

/**
 * 下拉刷新监听
 */
public interface PullRefreshListener {

    void onPull(float fraction);

    void onRefresh();

    boolean isRefreshing();
}
