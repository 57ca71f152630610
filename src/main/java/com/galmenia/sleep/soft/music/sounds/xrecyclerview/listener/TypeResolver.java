/*
 * Resolves an int type either from a view type or from an item and its position.
 */
package com.galmenia.sleep.soft.music.sounds.xrecyclerview.listener;

public interface TypeResolver<T> {

    int typeOf(int viewType);

    int typeOfItem(int position,T item);
}
