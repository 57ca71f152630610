/*
 * Declares the store of saved MusicsBean items and SoundMixBean mixes: adding, removing, lookup
 * and listing. It also has lookups that pair a mix with its music list, and lists derived from
 * stored items for banners and course thumbnails. MusicRepositoryImpl backs it with the MusicDao
 * and SoundMixDao from MusicRoomDB.
 */
package com.galmenia.sleep.soft.music.sounds.manager.repository;

import com.galmenia.sleep.soft.music.sounds.bean.CourseSubjectThumbBean;
import com.galmenia.sleep.soft.music.sounds.bean.MusicsBean;
import com.galmenia.sleep.soft.music.sounds.bean.SoundMixBean;

import java.util.List;

public interface MusicRepository {

    boolean hasMusics();

    void addMusic(MusicsBean music);

    void removeMusic(MusicsBean music);

    boolean containsMusic(MusicsBean music);

    List<MusicsBean> getMusics();

    void release();

    long addSoundMix(SoundMixBean soundmix);

    void removeSoundMix(SoundMixBean soundMixBean);

    boolean hasSoundMixes();

    boolean containsSoundMix(SoundMixBean soundMix);

    boolean containsSoundMixById(SoundMixBean soundMix);

    List<SoundMixBean> getSoundMixes();

    SoundMixBean getSoundMix(int soundMixId);

    SoundMixBean getSoundMixWithResources(int soundMixId);

    List<String> getBannerUrls();

    List<CourseSubjectThumbBean> getCourseSubjectThumbs();
}
