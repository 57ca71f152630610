package com.galmenia.sleep.soft.music.sounds;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.galmenia.sleep.soft.music.sounds.abt.AbTestConfig;
import com.galmenia.sleep.soft.music.sounds.bean.MusicRoomDB;
import com.galmenia.sleep.soft.music.sounds.bean.MusicsBean;
import com.galmenia.sleep.soft.music.sounds.bean.SoundMixBean;
import com.galmenia.sleep.soft.music.sounds.manager.repository.MusicRepositoryImpl;
import com.galmenia.sleep.soft.music.sounds.models.PlaylistModelStub;
import com.galmenia.sleep.soft.music.sounds.utils.ProductUtils;

import java.util.ArrayList;
import java.util.Arrays;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FavoritesTest {
    static MusicsBean track(int id, String title, String name) {
        MusicsBean b = new MusicsBean();
        b.setId(id); b.setTitle(title); b.setPay_type(10000);
        String base = "https://" + System.getProperty(contentserver.ContentServer.HOST_PROPERTY);
        b.setMusic_url(base + "/default/SleepMusic/res/default/audio/" + name + ".mp3");
        b.setThumb_url(base + "/default/SleepMusic/res/default/image/" + name + ".jpg");
        b.setBanner_url(base + "/default/SleepMusic/res/default/image/" + name + ".jpg");
        b.setType("music"); b.setClass_name("Anti-Stress"); b.setProduct_id("");
        b.setInsert_time(System.currentTimeMillis()); b.setAd(false);
        return b;
    }

    @Test
    public void tracks() throws Exception {
        Activity main = AppRunner.launch();
        Application app = RuntimeEnvironment.getApplication();
        MusicRepositoryImpl repo = new MusicRepositoryImpl(app);
        View row = main.findViewById(R.id.music_collect_layout_new_id);
        System.out.println("ROW before " + row.getVisibility() + " " + row.isShown());
        repo.addMusic(track(101, "Rain", "rain"));
        EventBus.getDefault().post(new PlaylistModelStub());
        AppRunner.settle(300);
        System.out.println("ROW after " + row.getVisibility() + " " + row.isShown());
        MusicRoomDB.getInstance(app).close();
        row.performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        System.out.println("next=" + next);
        Activity favs = AppRunner.startNext(next);
        System.out.println("texts=" + AppRunner.visibleTexts(favs.getWindow().getDecorView()));
        shadowOf(app).grantPermissions("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
        RecyclerView rv = favs.findViewById(R.id.recycler_view);
        System.out.println("rv children " + rv.getChildCount());
        rv.getChildAt(0).findViewById(R.id.iv_is_lock).performClick();
        AppRunner.settle(300);
        Intent play = shadowOf(favs).getNextStartedActivity();
        System.out.println("play=" + play + " " + play.getSerializableExtra("extra_music_bean"));
        Activity player = AppRunner.startNext(play);
        System.out.println("player texts=" + AppRunner.visibleTexts(player.getWindow().getDecorView()));
        // remove
        repo.removeMusic(track(101, "Rain", "rain"));
        EventBus.getDefault().post(new PlaylistModelStub());
        AppRunner.settle(300);
        System.out.println("favs after remove=" + AppRunner.visibleTexts(favs.getWindow().getDecorView()));
        System.out.println("ROW after remove " + row.getVisibility());
    }

    @Test
    public void mixes() throws Exception {
        AbTestConfig.soundMixShow = true;
        try {
            Activity main = AppRunner.launch();
            Application app = RuntimeEnvironment.getApplication();
            MusicRepositoryImpl repo = new MusicRepositoryImpl(app);
            SoundMixBean mix = new SoundMixBean();
            mix.setPay_type(10000);
            mix.setBanner_url("/default/SleepMusic/res/default/image/mix_cover_5.jpg");
            mix.setTitle("My Rainy Mix");
            mix.setInsert_time(System.currentTimeMillis());
            mix.setCategory_type(0);
            mix.setMusic_list_tojson(ProductUtils.toMusicListJson(new ArrayList<>(Arrays.asList(track(101, "Rain", "rain"), track(103, "Forest", "forest")))));
            long id = repo.addSoundMix(mix);
            System.out.println("mix id " + id);
            EventBus.getDefault().post(new PlaylistModelStub());
            AppRunner.settle(300);
            ((ViewPager) main.findViewById(R.id.viewPager)).setCurrentItem(2);
            AppRunner.settle(500);
            main.findViewById(R.id.me_favorites).performClick();
            Activity favs = AppRunner.startNext(shadowOf(main).getNextStartedActivity());
            System.out.println("texts=" + AppRunner.visibleTexts(favs.getWindow().getDecorView()));
            RecyclerView rv = favs.findViewById(R.id.recycler_view);
            rv.getChildAt(0).findViewById(R.id.iv_is_lock).performClick();
            AppRunner.settle(300);
            Intent open = shadowOf(favs).getNextStartedActivity();
            System.out.println("open=" + open + " " + open.getExtras());
            Activity mixAct = AppRunner.startNext(open);
            System.out.println("mix texts=" + AppRunner.visibleTexts(mixAct.getWindow().getDecorView()));
            System.out.println("mix current=" + com.galmenia.sleep.soft.music.sounds.utils.PlayerStore.getInstance().getSoundMix());
        } finally {
            AbTestConfig.soundMixShow = false;
        }
    }

    @Test
    public void favoriteActivity() throws Exception {
        Activity main = AppRunner.launch();
        Application app = RuntimeEnvironment.getApplication();
        MusicRepositoryImpl repo = new MusicRepositoryImpl(app);
        for (MusicsBean m : repo.getMusics()) repo.removeMusic(m);
        repo.addMusic(track(101, "Rain", "rain"));
        repo.addMusic(track(102, "Ocean Waves", "ocean"));
        com.galmenia.sleep.soft.music.sounds.adapter.xrecyclerview.models.VerticalModel model = new com.galmenia.sleep.soft.music.sounds.adapter.xrecyclerview.models.VerticalModel(1);
        model.datas = repo.getMusics();
        com.galmenia.sleep.soft.music.sounds.utils.Navigator.openFavorites(main, model);
        Activity fav = AppRunner.startNext(shadowOf(main).getNextStartedActivity());
        AppRunner.settle(1500);
        System.out.println("FAV texts=" + AppRunner.visibleTexts(fav.getWindow().getDecorView()));
        shadowOf(app).grantPermissions("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
        RecyclerView rv = fav.findViewById(R.id.player_list_view);
        System.out.println("FAV rv " + rv.getChildCount());
        rv.getChildAt(0).performClick();
        AppRunner.settle(300);
        System.out.println("FAV next " + shadowOf(fav).getNextStartedActivity());
    }
}
