/*
 * List item that carries a tab name and gets its view type by passing itself to the parse overload
 * of the given TypeFactory.
 */
package com.galmenia.sleep.soft.music.sounds.adapter.multitypeadapter.model

import com.galmenia.sleep.soft.music.sounds.adapter.multitypeadapter.factory.TypeFactory

class CrossAdItem(tabName: String) : PlayerListItem {
    var tabName: String = tabName
        public get() = field

    override fun type(typeFactory: TypeFactory): Int {
        return typeFactory.parse(this)
    }
}
