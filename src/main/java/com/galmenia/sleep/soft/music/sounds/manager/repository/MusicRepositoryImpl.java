/*
 * Implements MusicRepository over the two DAOs taken from the shared MusicRoomDB instance. A sound
 * mix keeps its music list as a JSON string, so getSoundMixes and getSoundMixWithResources parse
 * that string into resources_list on every call, while getSoundMix returns the row as stored.
 * Banner and thumbnail lists are built from stored rows each time they are requested.
 */
package com.galmenia.sleep.soft.music.sounds.manager.repository;

import android.content.Context;

import com.galmenia.sleep.soft.music.sounds.bean.CourseSubjectThumbBean;
import com.galmenia.sleep.soft.music.sounds.bean.MusicDao;
import com.galmenia.sleep.soft.music.sounds.bean.MusicRoomDB;
import com.galmenia.sleep.soft.music.sounds.bean.MusicsBean;
import com.galmenia.sleep.soft.music.sounds.bean.SoundMixBean;
import com.galmenia.sleep.soft.music.sounds.bean.SoundMixDao;
import com.galmenia.sleep.soft.music.sounds.utils.ProductUtils;
import com.galmenia.sleep.soft.music.sounds.utils.constants.AppConstants;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.TreeMap;

public class MusicRepositoryImpl implements MusicRepository {

    private static final String TAG = "a";
    private MusicDao musicsDao;
    private SoundMixDao soundMixDao;

    public MusicRepositoryImpl(Context context) {
        musicsDao = MusicRoomDB.getInstance(context).getMusicDao();
        soundMixDao = MusicRoomDB.getInstance(context).getSoundMixDao();
    }

    @Override
    public boolean hasMusics() {
        // Loads every row just to count them; an empty table gives false.
        return musicsDao.getAll().size() > 0;
    }

    @Override
    public void addMusic(MusicsBean music) {
        musicsDao.insert(music);
    }

    @Override
    public void removeMusic(MusicsBean music) {
        musicsDao.delete(music);
    }

    @Override
    public boolean containsMusic(MusicsBean music) {
        // Compares by id only, so a different bean with a stored id counts as contained.
        return musicsDao.exists(music.getId());
    }

    @Override
    public List<MusicsBean> getMusics() {
        return musicsDao.getAll();
    }

    @Override
    public long addSoundMix(SoundMixBean soundmix) {
        // Passes the DAO insert's long result to the caller unchanged.
        return soundMixDao.insert(soundmix);
    }

    @Override
    public void removeSoundMix(SoundMixBean soundMixBean) {
        if (soundMixBean != null) {
            soundMixDao.delete(soundMixBean);
        }
    }

    @Override
    public boolean hasSoundMixes() {
        return soundMixDao.getAll().size() > 0;
    }

    @Override
    public boolean containsSoundMix(SoundMixBean soundMix) {
        // A null mix gives false before getId could be called on it.
        if (soundMix == null) return false;
        return soundMixDao.existsById(soundMix.getId());
    }


    @Override
    public boolean containsSoundMixById(SoundMixBean soundMix) {
        if (soundMix == null) return false;
        // Scans all mixes in memory rather than querying by id, and getSoundMixes also parses each
        // mix's JSON on every pass.
        for (SoundMixBean mSoundMix : getSoundMixes()) {
            if (soundMix.getId() == mSoundMix.getId()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public List<SoundMixBean> getSoundMixes() {
        List<SoundMixBean> soundMixes = soundMixDao.getAll();
        for (SoundMixBean soundMix : soundMixes) {
            // resources_list is rebuilt from the stored music_list_tojson string on each call.
            List<MusicsBean> music_list = ProductUtils.jsonToMusicList(soundMix.getMusic_list_tojson());
            soundMix.setResources_list(music_list);
        }
        return soundMixes;
    }

    @Override
    public SoundMixBean getSoundMix(int soundMixId) {
        return soundMixDao.getById(soundMixId);
    }

    @Override
    public SoundMixBean getSoundMixWithResources(int soundMixId) {
        SoundMixBean soundMix = getSoundMix(soundMixId);
        // Returns null when no row has that id.
        if (soundMix != null) {
            List<MusicsBean> music_list = ProductUtils.jsonToMusicList(soundMix.getMusic_list_tojson());
            soundMix.setResources_list(music_list);
            return soundMix;
        } else {
            return null;
        }

    }

    @Override
    public List<String> getBannerUrls() {
        // The DAO decides how many rows getRecent returns; this method caps the merged result at
        // three.
        List<MusicsBean> recentMusics = musicsDao.getRecent();
        List<SoundMixBean> recentSoundMixes = soundMixDao.getRecent();

        // Newest insert time first
        TreeMap<Long, String> bannerList = new TreeMap<>(new Comparator<Long>() {
            @Override
            public int compare(Long o1, Long o2) {
                return compareDescending(o1, o2);
            }

            public int compareDescending(Long o1, Long o2) {
                return o2.compareTo(o1);
            }
        });
        for (MusicsBean music : recentMusics) {
            bannerList.put(music.getInsert_time(), music.getBanner_url());
        }
        // Mixes are put after musics, so when insert times are equal the mix's banner replaces the
        // music's: the map holds one URL per timestamp.
        for (SoundMixBean soundMixBean : recentSoundMixes) {
            bannerList.put(soundMixBean.getInsert_time(), soundMixBean.getBanner_url());
        }

        List<String> list = new ArrayList<>(bannerList.values());
        List<String> recentList = list;
        // Keeps the three newest: times 9, 7, 5 and 3 yield the URLs for 9, 7 and 5. subList is a
        // view backed by the new ArrayList.
        if (list.size() > 3) {
            recentList = list.subList(0, 3);
        }

        return recentList;
    }

    @Override
    public List<CourseSubjectThumbBean> getCourseSubjectThumbs() {
        // Makes one thumbnail per stored mix, in getSoundMixes order, copying its display fields.
        // class_name is always empty and source is always AppConstants.RETRY_SUCCESS.
        List<CourseSubjectThumbBean> list = new ArrayList<>();
        List<SoundMixBean> soundMixes = getSoundMixes();
        for (SoundMixBean soundMixBean : soundMixes) {
            CourseSubjectThumbBean courseSubjectThumbBean = new CourseSubjectThumbBean();
            courseSubjectThumbBean.setBanner_url(soundMixBean.getBanner_url());
            courseSubjectThumbBean.setClass_name("");
            courseSubjectThumbBean.setId(soundMixBean.getId());
            courseSubjectThumbBean.setPay_type(soundMixBean.getPay_type());
            courseSubjectThumbBean.setPosition(soundMixBean.getPosition());
            courseSubjectThumbBean.setTitle(soundMixBean.getTitle());
            courseSubjectThumbBean.setThumb_url(soundMixBean.getThumb_url());
            courseSubjectThumbBean.setSource(AppConstants.RETRY_SUCCESS);
            list.add(courseSubjectThumbBean);
        }
        return list;
    }

    /**
     * Nothing to free: the DAOs belong to the MusicRoomDB instance, and this class opens nothing
     * of its own.
     */
    @Override
    public void release() {
    }
}
