/*
 * Counts per resource how often items are shown, clicked, played and played whole, and for how
 * long, then posts the batch to the server. The static record methods add to the shared map
 * pendingResources. A registered instance also feeds that map from MusicTrackItem and
 * MusicPlaylistItem events on the main thread. uploadResources copies the map, clears it and posts
 * the copy under the key data. Finished whole plays are also logged as a sound_play_complete usage
 * event.
 */
package com.galmenia.sleep.soft.music.sounds.http.api;

import android.text.TextUtils;
import android.util.Log;

import com.daltedex.business.bbase;
import com.galmenia.sleep.soft.music.sounds.bean.MusicsBean;
import com.galmenia.sleep.soft.music.sounds.bean.ResultBean;
import com.galmenia.sleep.soft.music.sounds.bean.SoundMixBean;
import com.galmenia.sleep.soft.music.sounds.bean.UploadResourceBean;
import com.galmenia.sleep.soft.music.sounds.models.MusicPlaylistItem;
import com.galmenia.sleep.soft.music.sounds.models.MusicTrackItem;
import com.galmenia.sleep.soft.music.sounds.models.SoundMixItem;
import com.galmenia.sleep.soft.music.sounds.http.BaseHttpClient;
import com.galmenia.sleep.soft.music.sounds.http.SMException;
import com.galmenia.sleep.soft.music.sounds.http.callback.ActionCallback;
import com.galmenia.sleep.soft.music.sounds.utils.VipStatus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ResourceUploader extends BaseHttpClient {

    /**
     * Shared by every instance and the static record methods and keyed by resource id alone. A
     * later call for the same id adds to the existing bean and keeps the category type set by the
     * first call.
     */
    public static Map<Integer, UploadResourceBean> pendingResources = new HashMap<>();

    /**
     * Registering lets the onEvent methods below receive posted item events until release runs,
     * which happens when an upload request finishes.
     */
    public ResourceUploader() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Copies the values into a new list, so clearing the map afterwards leaves the list to send
     * intact. The list follows HashMap iteration order, not the order of recording.
     */
    private List<UploadResourceBean> collectResources() {
        List<UploadResourceBean> result = new ArrayList<>();

        for (Map.Entry<Integer, UploadResourceBean> pendingEntity : pendingResources.entrySet()) {
            UploadResourceBean resource = pendingEntity.getValue();
            result.add(resource);
        }

        return result;
    }

    /**
     * An empty map still produces a request whose data list is empty. Once the request ends, this
     * instance stops counting item events, but the static record methods keep filling the map.
     */
    public void uploadResources() {
        final List<UploadResourceBean> resources = collectResources();
        if (resources == null) {
            return;
        }
        // The collected beans leave the map now, so counts recorded while the request is
        // pending start new entries for the next batch.
        pendingResources.clear();
        // The body is a single map holding the list under data, posted to the data-count URL with
        // an empty string as the last argument.
        Map<String, Object> uploadResourceBean = new HashMap<>();
        uploadResourceBean.put("data", resources);
        sendWithSimpleCallback(newPostBuilder(getDataCountUrl(), uploadResourceBean).build(), new ActionCallback() {
            @Override
            public void onSuccess() {
                Log.e("dev8", "==onSuccess==");
                // The sent counts were taken out of the map at collection, so they are not sent twice.
                release();
            }

            @Override
            public void onError(SMException e) {
                Log.e("dev8", "=getErrorCode===\n" + e.getErrorCode());
                // On failure the gathered counts are dropped as well, not kept for another
                // attempt.
                release();
            }
        }, "");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SoundMixItem event) {
    }

    /**
     * A pinned track counts one play and adds its position to play time under the MUSIC category
     * ordinal. An unpinned, downloaded track with volume 1 counts one whole play and logs
     * completion. Example: a pinned event at position 90500 adds play 1 and play_time 90.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MusicTrackItem event) {
        MusicsBean musicsBean = event.getMusic();
        if (musicsBean == null) {
            return;
        }
        // Pinned is checked first, so an event that is both pinned and downloaded counts only as a
        // play.
        if (event.isPinned()) {
            recordPlayCount(musicsBean, ResultBean.RadioType.MUSIC.ordinal());
            recordPlayDuration(musicsBean, event.getPosition(), ResultBean.RadioType.MUSIC.ordinal());
        } else if (event.isDownloaded()) {
            if (event.getVolume() == 1) {
                recordWholePlay(musicsBean, ResultBean.RadioType.MUSIC.ordinal());
                reportSoundPlayComplete(musicsBean);
            }
        }
    }

    /**
     * Same rules as the track handler, but under the COURSE category ordinal, and a whole play
     * needs volume 2.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MusicPlaylistItem event) {
        MusicsBean musicsBean = event.getMusic();
        if (musicsBean == null) {
            return;
        }

        if (event.isPinned()) {
            recordPlayCount(musicsBean, ResultBean.RadioType.COURSE.ordinal());
            recordPlayDuration(musicsBean, event.getPosition(), ResultBean.RadioType.COURSE.ordinal());
        } else if (event.isDownloaded()) {
            if (event.getVolume() == 2) {
                recordWholePlay(musicsBean, ResultBean.RadioType.COURSE.ordinal());
                reportSoundPlayComplete(musicsBean);
            }
        }
    }

    //曝光次数
    public static void recordImpression(MusicsBean musicsBean, int categoryType) {
        // Starts a new id at impression 1 and adds one on later calls. musicsBean must be non-null
        // because its id is read first. Example: three calls for id 7 leave impression 3.
        if (pendingResources.get(musicsBean.getId()) == null) {
            UploadResourceBean resource = new UploadResourceBean();
            resource.setResource_id(musicsBean.getId());
            resource.setCategory_type(categoryType);
            resource.setImpression(1);
            pendingResources.put(musicsBean.getId(), resource);
        } else {
            UploadResourceBean resource = pendingResources.get(musicsBean.getId());
            resource.setImpression(resource.getImpression() + 1);
        }
    }

    //点击次数
    public static void recordClick(MusicsBean musicsBean, int categoryType) {
        // A first click on an id also sets impression 1, so a click is never sent without an
        // impression. Later clicks raise only click. Example: two clicks on a new id give
        // impression 1 and click 2.
        if (pendingResources.get(musicsBean.getId()) == null) {
            UploadResourceBean resource = new UploadResourceBean();
            resource.setResource_id(musicsBean.getId());
            resource.setCategory_type(categoryType);
            resource.setImpression(1); //Click miss Impression
            resource.setClick(1);
            pendingResources.put(musicsBean.getId(), resource);
            Log.i("dev9", "updateClickTimes UploadResourceBean = " + resource);
        } else {
            UploadResourceBean resource = pendingResources.get(musicsBean.getId());
            resource.setClick(resource.getClick() + 1);
            Log.i("dev9", "updateClickTimes UploadResourceBean = " + resource);
        }
    }

    //累计播放时间
    public static void recordPlayDuration(MusicsBean musicsBean, int duration, int categoryType) {
        // Integer division by 1000 drops the remainder on every call: 1500 adds 1, and two calls
        // of 999 add 0. A new entry also gets impression 1.
        if (pendingResources.get(musicsBean.getId()) == null) {
            UploadResourceBean resource = new UploadResourceBean();
            resource.setResource_id(musicsBean.getId());
            resource.setCategory_type(categoryType);
            resource.setImpression(1);
            resource.setPlay_time(duration / 1000);
            pendingResources.put(musicsBean.getId(), resource);
            Log.e("dev9", "updatePlayDuration UploadResourceBean = " + resource);
        } else {
            UploadResourceBean resource = pendingResources.get(musicsBean.getId());
            resource.setPlay_time(resource.getPlay_time() + duration / 1000);
            Log.e("dev9", "updatePlayDuration UploadResourceBean = " + resource);
        }
    }

    //播放次数
    public static void recordPlayCount(MusicsBean musicsBean, int categoryType) {
        // Same pattern as recordClick for the play field: impression 1 and play 1 at first, then
        // only play rises.
        if (pendingResources.get(musicsBean.getId()) == null) {
            UploadResourceBean resource = new UploadResourceBean();
            resource.setResource_id(musicsBean.getId());
            resource.setCategory_type(categoryType);
            resource.setImpression(1); //play miss impression
            resource.setPlay(1);
            pendingResources.put(musicsBean.getId(), resource);
            Log.e("dev9", "updatePlayNumber UploadResourceBean = " + resource);
        } else {
            UploadResourceBean resource = pendingResources.get(musicsBean.getId());
            resource.setPlay(resource.getPlay() + 1);
            Log.e("dev9", "updatePlayNumber UploadResourceBean = " + resource);
        }
    }

    //完整播放次数
    public static void recordWholePlay(MusicsBean musicsBean, int categoryType) {
        // Same pattern for whole_play. The handlers call it only for unpinned, downloaded events
        // with the matching volume.
        if (pendingResources.get(musicsBean.getId()) == null) {
            UploadResourceBean resource = new UploadResourceBean();
            resource.setResource_id(musicsBean.getId());
            resource.setCategory_type(categoryType);
            resource.setImpression(1); //play miss impression
            resource.setWhole_play(1);
            pendingResources.put(musicsBean.getId(), resource);
            Log.i("dev9", "updateWholePlayTimes UploadResourceBean = " + resource);
        } else {
            UploadResourceBean resource = pendingResources.get(musicsBean.getId());
            resource.setWhole_play(resource.getWhole_play() + 1);
            Log.i("dev9", "updateWholePlayTimes UploadResourceBean = " + resource);
        }
    }

    /**
     * Unregisters only this instance. After this, playback events are no longer counted here.
     */
    public void release() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * price_type is free when the product id is null or empty and chargeable otherwise. vip_type
     * follows VipStatus.isVip, and the class name fills both sound_type and sound_catagory.
     */
    private void reportSoundPlayComplete(MusicsBean bean) {
        Map<String, Object> eventMap = new HashMap<>();
        eventMap.put("sound_type", bean.getClass_name());
        if (TextUtils.isEmpty(bean.getProduct_id())) {
            eventMap.put("price_type", "free");
        } else {
            eventMap.put("price_type", "chargeable");
        }
        if (VipStatus.isVip()) {
            eventMap.put("vip_type", "premium");
        } else {
            eventMap.put("vip_type", "ordinariry");
        }
        eventMap.put("sound_catagory", bean.getClass_name());
        eventMap.put("sound_id", bean.getId());
        bbase.usage().record("sound_play_complete", eventMap);
    }

    /**
     * Sends the same event and keys for a mix, taking both sound fields from the category type.
     * Only a pay type of exactly 20000 counts as free.
     */
    private void reportMixPlayComplete(SoundMixBean bean) {
        Map<String, Object> eventMap = new HashMap<>();
        eventMap.put("sound_type", bean.getCategory_type());
        if (bean.getPay_type() == 20000) {
            eventMap.put("price_type", "free");
        } else {
            eventMap.put("price_type", "chargeable");
        }
        if (VipStatus.isVip()) {
            eventMap.put("vip_type", "premium");
        } else {
            eventMap.put("vip_type", "ordinariry");
        }
        eventMap.put("sound_catagory", bean.getCategory_type());
        eventMap.put("sound_id", bean.getId());
        bbase.usage().record("sound_play_complete", eventMap);
    }
}
