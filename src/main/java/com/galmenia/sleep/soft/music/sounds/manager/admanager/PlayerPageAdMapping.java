/*
 * Lookup table from a PlayerPageADDivEnum ordinal to a small case number for a switch: SINGLE_ONE
 * maps to 1 and EVERY_TEN_SECONDS to 2. The array is sized to all enum values, so any other
 * constant keeps the default 0.
 */
package com.galmenia.sleep.soft.music.sounds.manager.admanager;

import com.galmenia.sleep.soft.music.sounds.abt.PlayerPageADDivEnum;

import kotlin.Metadata;

/**
 * Switch index table for PlayerPageADDivEnum.
 **/
@Metadata(bv = { 1, 0, 2 }, k = 3, mv = { 1, 1, 11 })
public final class PlayerPageAdMapping
        {
    public static final int[] $SwitchMap$com$deepsleep$sleep$soft$music$sounds$abt$PlayerPageADDivEnum = new int[PlayerPageADDivEnum.values().length];

    static {
        $SwitchMap$com$deepsleep$sleep$soft$music$sounds$abt$PlayerPageADDivEnum[PlayerPageADDivEnum.SINGLE_ONE.ordinal()] = 1;
        $SwitchMap$com$deepsleep$sleep$soft$music$sounds$abt$PlayerPageADDivEnum[PlayerPageADDivEnum.EVERY_TEN_SECONDS.ordinal()] = 2;
    }
}
