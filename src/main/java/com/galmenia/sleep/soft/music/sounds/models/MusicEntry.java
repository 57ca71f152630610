/*
 * Mutable holder pairing a MusicsBean with the purchase screen's MusicEntranceEnum value. Both
 * start null and the setters accept null, so readers have to handle an unset music or entrance.
 */
package com.galmenia.sleep.soft.music.sounds.models;

import com.galmenia.sleep.soft.music.sounds.activity.SMPremiumPurchaseActivity;
import com.galmenia.sleep.soft.music.sounds.bean.MusicsBean;

public class MusicEntry {

    private MusicsBean music;
    private SMPremiumPurchaseActivity.MusicEntranceEnum entrance;

    public MusicsBean getMusic() {
        return music;
    }

    public void setMusic(MusicsBean music) {
        this.music = music;
    }

    public SMPremiumPurchaseActivity.MusicEntranceEnum getEntrance() {
        return entrance;
    }

    public void setEntrance(SMPremiumPurchaseActivity.MusicEntranceEnum entrance) {
        this.entrance = entrance;
    }
}
