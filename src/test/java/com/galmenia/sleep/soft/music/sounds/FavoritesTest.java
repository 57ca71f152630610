/*
 * Robolectric tests of favourite tracks and saved sound mixes, stored through MusicRepositoryImpl
 * as the player and the mix screen store them and shown in MyFavoritesActivity. Each store or
 * removal posts a PlaylistModelStub on the EventBus and waits a little, so shown lists and the
 * Music tab row refresh. Each test first empties the repository, because the database instance
 * outlives a test. The favourites screen is opened from the Music tab row or the Me tab, and its
 * cells are tapped to check the intents they start. resetMixSwitch turns the sound-mix flag off
 * after each test, as one test turns it on.
 */
package com.galmenia.sleep.soft.music.sounds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.galmenia.sleep.soft.music.sounds.abt.AbTestConfig;
import com.galmenia.sleep.soft.music.sounds.activity.MyFavoritesActivity;
import com.galmenia.sleep.soft.music.sounds.activity.PlayerActivity;
import com.galmenia.sleep.soft.music.sounds.activity.SoundMixActivity;
import com.galmenia.sleep.soft.music.sounds.bean.MusicRoomDB;
import com.galmenia.sleep.soft.music.sounds.bean.MusicsBean;
import com.galmenia.sleep.soft.music.sounds.bean.SoundMixBean;
import com.galmenia.sleep.soft.music.sounds.manager.repository.MusicRepositoryImpl;
import com.galmenia.sleep.soft.music.sounds.models.PlaylistModelStub;
import com.galmenia.sleep.soft.music.sounds.utils.PlayerStore;
import com.galmenia.sleep.soft.music.sounds.utils.ProductUtils;

import contentserver.ContentServer;

import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Favourites kept in Room (MusicRoomDB through MusicRepositoryImpl) and shown by
 * MyFavoritesActivity, reached from the Music tab's favourites row and the Me tab.
 */
@RunWith(RobolectricTestRunner.class)
public class FavoritesTest {

    /**
     * soundMixShow is a static switch; leaving it on would put mix rows into later tests.
     */
    @After
    public void resetMixSwitch() {
        AbTestConfig.soundMixShow = false;
    }

    @Test
    public void favouriteTrackShowsAfterAReopenAndOpensThePlayer() throws Exception {
        // Emptied before launch, so the favourites row starts hidden.
        MusicRepositoryImpl repository = emptyFavourites();
        Activity main = AppRunner.launch();
        View favouritesRow = main.findViewById(R.id.music_collect_layout_new_id);
        assertEquals(View.GONE, favouritesRow.getVisibility());

        // Insert times 1000 and 2000 order the list; Ocean Waves, the later one, shows first.
        addAsThePlayerDoes(repository, track(101, "Rain", "rain"), 1000L);
        addAsThePlayerDoes(repository, track(102, "Ocean Waves", "ocean"), 2000L);
        // The posted event and the wait make the row appear without a relaunch.
        assertEquals(View.VISIBLE, favouritesRow.getVisibility());
        // The favourites must come back from the file, not from the open connection.
        MusicRoomDB.getInstance(RuntimeEnvironment.getApplication()).close();

        favouritesRow.performClick();
        Activity favourites = AppRunner.startNext(shadowOf(main).getNextStartedActivity());
        assertEquals(MyFavoritesActivity.class, favourites.getClass());
        // Newest first.
        assertEquals(Arrays.asList("My Favorites", "Music", "Ocean Waves", "Rain"), texts(favourites));

        grantStorage();
        // Cell 1 is Rain, id 101, as Ocean Waves sits at 0; its intent carries position 1 in a
        // list of two.
        tapCell(favourites, 1);
        Intent player = shadowOf(favourites).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals(101, ((MusicsBean) player.getSerializableExtra("extra_music_bean")).getId());
        assertEquals(1, player.getIntExtra("extra_music_position", -1));
        assertEquals(2, ((List<?>) player.getSerializableExtra("extra_music_list")).size());
    }

    @Test
    public void removedFavouriteIsGone() throws Exception {
        MusicRepositoryImpl repository = emptyFavourites();
        addAsThePlayerDoes(repository, track(101, "Rain", "rain"), 1000L);
        addAsThePlayerDoes(repository, track(102, "Ocean Waves", "ocean"), 2000L);
        Activity main = AppRunner.launch();
        Activity favourites = openFromMeTab(main);

        removeAsThePlayerDoes(repository, track(101, "Rain", "rain"));
        // Removing Rain leaves the header and Ocean Waves in the open screen.
        assertEquals(Arrays.asList("My Favorites", "Music", "Ocean Waves"), texts(favourites));

        removeAsThePlayerDoes(repository, track(102, "Ocean Waves", "ocean"));
        // With both gone, the category header goes too and the Music tab row hides again.
        assertEquals(Arrays.asList("My Favorites"), texts(favourites));
        assertEquals(View.GONE, main.findViewById(R.id.music_collect_layout_new_id).getVisibility());

        // A free track (pay type 0) is found among the favourites as well.
        MusicsBean free = track(104, "Birds", "birds");
        // track() sets pay type 10000; this one is changed to 0.
        free.setPay_type(0);
        addAsThePlayerDoes(repository, free, 3000L);
        // containsMusic finds it all the same.
        assertTrue(repository.containsMusic(free));
    }

    @Test
    public void savedMixListsAndOpensTheMixScreen() throws Exception {
        AbTestConfig.soundMixShow = true;
        MusicRepositoryImpl repository = emptyFavourites();
        // Saved as SoundMixActivity's save dialog does: a new row (id 0) with the sounds as JSON.
        SoundMixBean mix = new SoundMixBean();
        // Same pay type as the catalog tracks.
        mix.setPay_type(10000);
        mix.setTitle("My Rainy Mix");
        mix.setBanner_url(track(101, "Rain", "rain").getBanner_url());
        mix.setInsert_time(System.currentTimeMillis());
        mix.setMusic_list_tojson(ProductUtils.toMusicListJson(Arrays.asList(track(101, "Rain", "rain"), track(103, "Forest", "forest"))));
        // The returned row id is what the mix cell must hand to SoundMixActivity.
        int id = (int) repository.addSoundMix(mix);

        Activity main = AppRunner.launch();
        Activity favourites = openFromMeTab(main);
        // The mix appears under a Sound Mix header.
        assertEquals(Arrays.asList("My Favorites", "Sound Mix", "My Rainy Mix"), texts(favourites));

        // The only cell, position 0, is the mix.
        tapCell(favourites, 0);
        Intent open = shadowOf(favourites).getNextStartedActivity();
        assertEquals(SoundMixActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(id, open.getIntExtra(SoundMixActivity.EXTRA_SOUND_ID, -1));
        AppRunner.startNext(open);
        // Starting SoundMixActivity with that id puts the mix into PlayerStore, its two sounds
        // read back from the stored JSON.
        SoundMixBean playing = PlayerStore.getInstance().getSoundMix();
        assertEquals("My Rainy Mix", playing.getTitle());
        assertEquals(2, playing.getResources_list().size());
    }

    /** MusicRoomDB's single instance outlives a Robolectric test, so each test starts it empty. */
    private static MusicRepositoryImpl emptyFavourites() {
        // Removes every stored track and every mix through the repository the test then uses.
        MusicRepositoryImpl repository = new MusicRepositoryImpl(RuntimeEnvironment.getApplication());
        for (MusicsBean music : repository.getMusics()) {
            repository.removeMusic(music);
        }
        for (SoundMixBean mix : repository.getSoundMixes()) {
            repository.removeSoundMix(mix);
        }
        return repository;
    }

    /** A catalog track as the content server sends it (media paths on the server). */
    private static MusicsBean track(int id, String title, String file) {
        // The host comes from the system property named by ContentServer, with https.
        String base = "https://" + System.getProperty(ContentServer.HOST_PROPERTY);
        MusicsBean music = new MusicsBean();
        music.setId(id);
        music.setTitle(title);
        // Pay type 10000 for each catalog track built here.
        music.setPay_type(10000);
        music.setProduct_id("");
        music.setType("music");
        music.setClass_name("Anti-Stress");
        // Music, thumb and banner all point to media paths on the content server, named after the
        // file argument.
        music.setMusic_url(base + "/default/SleepMusic/res/default/audio/" + file + ".mp3");
        music.setThumb_url(base + "/default/SleepMusic/res/default/image/" + file + ".jpg");
        music.setBanner_url(base + "/default/SleepMusic/res/default/image/" + file + ".jpg");
        return music;
    }

    /** PlayerActivity's favourite button: stamp, store, tell the lists. */
    private static void addAsThePlayerDoes(MusicRepositoryImpl repository, MusicsBean music, long time) throws Exception {
        // The insert time decides the order of the favourites list.
        music.setInsert_time(time);
        music.setAd(false);
        repository.addMusic(music);
        // The posted stub is what the shown lists listen for; the wait lets them redraw.
        EventBus.getDefault().post(new PlaylistModelStub());
        AppRunner.settle(200);
    }

    private static void removeAsThePlayerDoes(MusicRepositoryImpl repository, MusicsBean music) throws Exception {
        // Removal is announced the same way as an addition.
        repository.removeMusic(music);
        EventBus.getDefault().post(new PlaylistModelStub());
        AppRunner.settle(200);
    }

    private static Activity openFromMeTab(Activity main) throws Exception {
        ((TabLayout) main.findViewById(R.id.tabLayout)).getTabAt(2).select();
        AppRunner.settle(500);
        main.findViewById(R.id.me_favorites).performClick();
        // The favourites screen started by the click is then run as the test's screen.
        return AppRunner.startNext(shadowOf(main).getNextStartedActivity());
    }

    private static List<String> texts(Activity activity) {
        return AppRunner.visibleTexts(activity.getWindow().getDecorView());
    }

    private static void grantStorage() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
    }

    /** Taps the play icon of a cell in the shown favourites grid. */
    private static void tapCell(Activity favourites, int position) throws Exception {
        RecyclerView grid = favourites.findViewById(R.id.recycler_view);
        // Only a laid-out cell has a holder here; the cell must also be shown before its icon is
        // tapped.
        View cell = grid.findViewHolderForAdapterPosition(position).itemView;
        assertTrue(cell.isShown());
        // The click goes to the play icon of the cell.
        cell.findViewById(R.id.iv_is_lock).performClick();
        AppRunner.settle(200);
        // The tap must start a screen, not finish the favourites one.
        assertFalse(favourites.isFinishing());
    }
}
