package com.daltedex.business.func.hades;

/**
 * Layouts a BBaseHadesView can show an embedded material in: full_bottom is a full-width card with
 * the media on top, feeds_banner_60 a 60dp row for lists.
 */
public enum BBaseTemplate {
    full_bottom,
    feeds_banner_60
}
