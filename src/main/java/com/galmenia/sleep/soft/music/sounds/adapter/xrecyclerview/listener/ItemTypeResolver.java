/*
 * Maps a list position, optionally with its data, to a view type.
 */
package com.galmenia.sleep.soft.music.sounds.adapter.xrecyclerview.listener;

/**
 * 通过position解析出item的type
 * 并根据type加载布局
 */
public interface ItemTypeResolver<T> {
    int resolveItemType(int position, T data);

    int getItemType(int position);
}
