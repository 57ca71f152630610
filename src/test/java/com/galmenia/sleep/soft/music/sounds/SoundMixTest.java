package com.galmenia.sleep.soft.music.sounds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.daltedex.billing.BillingManager;
import com.flyco.tablayout.SlidingTabLayout;
import com.galmenia.sleep.soft.music.sounds.abt.AbTestConfig;
import com.galmenia.sleep.soft.music.sounds.activity.MixesListActivity;
import com.galmenia.sleep.soft.music.sounds.activity.NewPremiumCenterActivity;
import com.galmenia.sleep.soft.music.sounds.activity.SMPremiumPurchaseActivity;
import com.galmenia.sleep.soft.music.sounds.activity.SoundMixActivity;
import com.galmenia.sleep.soft.music.sounds.bean.MusicsBean;
import com.galmenia.sleep.soft.music.sounds.bean.SoundMixBean;
import com.galmenia.sleep.soft.music.sounds.manager.downloadmanager.DownloadHelper;
import com.galmenia.sleep.soft.music.sounds.manager.repository.MusicRepositoryImpl;
import com.galmenia.sleep.soft.music.sounds.service.SoundMixListenService;
import com.galmenia.sleep.soft.music.sounds.utils.PlayerStore;
import com.galmenia.sleep.soft.music.sounds.utils.VipStatus;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import butterknife.internal.DebouncingOnClickListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * The sound mix: the mixes list from the content server, a mix's tracks playing in
 * SoundMixListenService (one MediaPlayer per track), picking sounds, volume, play/pause, the timer
 * and saving a mix to the favourites.
 */
@RunWith(RobolectricTestRunner.class)
public class SoundMixTest {
    private ServiceController<SoundMixListenService> service;
    private Dialog selector;

    @Before
    public void setUp() {
        // The sound-mix module is on (the A/B test screen's choice).
        AbTestConfig.soundMixShow = true;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
        // As in a fresh process: downloads go to this test's storage.
        ReflectionHelpers.setStaticField(DownloadHelper.class, "saveDir", null);
        // Every track the server or the download folder holds plays for a minute.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60_000, 0));
    }

    @After
    public void cleanUp() {
        if (service != null) {
            service.destroy();
        }
        AbTestConfig.soundMixShow = false;
        BillingManager.clearPurchasesForTest();
        VipStatus.setVip(false);
    }

    /**
     * The Music tab's mixes row lists the server's mix categories (offline, the panel whose
     * refresh loads them); a mix opens its screen.
     */
    @Test
    public void mixesRowListsTheServersCategoriesAndOpensAMix() throws Exception {
        Activity main = AppRunner.launch();
        ConnectivityManager connectivity = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        Activity list = mixesList(main);
        assertEquals(View.VISIBLE, list.findViewById(R.id.rl_without_network).getVisibility());
        assertEquals(View.GONE, list.findViewById(R.id.viewpager_mixes).getVisibility());
        shadowOf(connectivity).setActiveNetworkInfo(network);
        list.findViewById(R.id.btn_refresh).performClick();
        AppRunner.settle(1000);
        assertEquals(View.GONE, list.findViewById(R.id.rl_without_network).getVisibility());
        // A tab per category, and a page of mixes per tab.
        assertEquals(Arrays.asList("Sound Mixes", "Featured", "Nature", "Rainy Forest", "Ocean Breeze", "Night Storm", "Morning Stream", "Create Mix"),
                AppRunner.visibleTexts(list.getWindow().getDecorView()));

        Intent open = tapMix(list, "Ocean Breeze");
        assertEquals(SoundMixActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(402, open.getIntExtra(SoundMixActivity.EXTRA_SOUND_ID, -1));
    }

    /** A featured mix loaded from /column/content plays each of its tracks, looping. */
    @Test
    public void featuredMixPlaysItsTracks() throws Exception {
        Activity mix = openMix("Rainy Forest");
        assertEquals(Arrays.asList("Rain", "Forest"), playing());
        assertTrue(players().get(0).isLooping() && players().get(1).isLooping());
        assertEquals("45:00", clock(mix));
    }

    /** A new mix from the Music tab plays each sound picked, the first through a start, the next added. */
    @Test
    public void createdMixPlaysThePickedSounds() throws Exception {
        Activity mix = createMix();
        assertTrue(AppRunner.visibleTexts(mix.getWindow().getDecorView()).contains("Create Mix"));
        pick(mix, "Rain");
        pick(mix, "Stream");
        assertEquals(Arrays.asList("Rain", "Stream"), playing());
    }

    /**
     * A sound's volume bar sets its own player's volume; pause stops every track and play
     * restarts them at their volumes; a sound's circle pauses that sound alone.
     */
    @Test
    public void volumePauseAndPlay() throws Exception {
        Activity mix = openMix("Rainy Forest");
        setVolume(mix, "Forest", 35);
        assertEquals(0.35f, volumeOf("Forest"), 0.001f);
        assertEquals(1f, volumeOf("Rain"), 0.001f);

        mix.findViewById(R.id.iv_favor_pause_btn).performClick();
        serve();
        assertEquals(Collections.emptyList(), playing());
        mix.findViewById(R.id.iv_favor_pause_btn).performClick();
        serve();
        assertEquals(Arrays.asList("Rain", "Forest"), playing());
        assertEquals(0.35f, volumeOf("Forest"), 0.001f);

        ViewGroup circle = mix.findViewById(R.id.circle_layout);
        circle.getChildAt(PlayerStore.getInstance().getCourseMusics().indexOf(music("Rain")))
                .findViewById(R.id.sound_img).performClick();
        AppRunner.settle(300);
        assertEquals(Collections.singletonList("Forest"), playing());
    }

    /**
     * The sleep timer counts down the chosen time and stops the mix at its end, after which
     * play starts it again; "no timer" needs VIP.
     */
    @Test
    public void timerStopsTheMixWhenItRunsOut() throws Exception {
        Activity mix = openMix("Rainy Forest");
        RecyclerView timers = timers(mix);
        timers.findViewHolderForAdapterPosition(0).itemView.performClick();
        serve();
        advance(Duration.ofMillis(2500));
        assertEquals("04:58", clock(mix));
        advance(Duration.ofMinutes(5));
        assertEquals(Collections.emptyList(), playing());
        assertEquals("05:00", clock(mix));
        // Play after the end starts the mix again.
        mix.findViewById(R.id.iv_favor_pause_btn).performClick();
        serve();
        assertEquals(Arrays.asList("Rain", "Forest"), playing());

        // 24 hours ("no timer") is for VIP users; others get the purchase screen.
        timers = timers(mix);
        timers.scrollToPosition(7);
        AppRunner.settle(100);
        timers.findViewHolderForAdapterPosition(7).itemView.performClick();
        AppRunner.settle(300);
        assertEquals(NewPremiumCenterActivity.class.getName(), shadowOf(mix).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * A mix saved under a name (one is needed) is kept in tb_soundmix and listed by My
     * Favorites until collect removes it.
     */
    @Test
    public void savedMixShowsInMyFavorites() throws Exception {
        MusicRepositoryImpl repository = new MusicRepositoryImpl(RuntimeEnvironment.getApplication());
        for (SoundMixBean saved : repository.getSoundMixes()) {
            repository.removeSoundMix(saved);
        }
        Activity mix = openMix("Rainy Forest");
        mix.findViewById(R.id.iv_collect).performClick();
        AppRunner.settle(300);
        Dialog save = ShadowDialog.getLatestDialog();
        save.findViewById(R.id.btn_save_layout).performClick();
        assertEquals("Please Enter mix's name", ShadowToast.getTextOfLatestToast());
        ((EditText) save.findViewById(R.id.edit_mix)).setText("My Night");
        save.findViewById(R.id.btn_save_layout).performClick();
        AppRunner.settle(300);

        assertTrue(AppRunner.visibleTexts(mix.getWindow().getDecorView()).contains("Added to favorites"));
        AppRunner.find(mix.getWindow().getDecorView(), "Go").performClick();
        Activity favourites = AppRunner.startNext(shadowOf(mix).getNextStartedActivity());
        assertEquals(Arrays.asList("My Favorites", "Sound Mix", "My Night"), AppRunner.visibleTexts(favourites.getWindow().getDecorView()));
        SoundMixBean saved = repository.getSoundMixes().get(0);
        assertEquals(Arrays.asList("Rain", "Forest"), titles(saved.getResources_list()));

        // Collect again offers to remove it, and the list follows.
        mix.findViewById(R.id.iv_collect).performClick();
        AppRunner.settle(300);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRunner.settle(300);
        assertEquals(Collections.singletonList("My Favorites"), AppRunner.visibleTexts(favourites.getWindow().getDecorView()));
    }

    /** Rule: a mix holds at most the service's eight tracks; a VIP's ninth pick is refused. */
    @Test
    @Config(qualifiers = "h1600dp")
    public void aMixHoldsAtMostEightTracks() throws Exception {
        BillingManager.setPurchaseForTest("breeze_premium_weekly_9.99");
        Activity mix = createMix();
        List<String> eight = Arrays.asList("Rain", "Ocean Waves", "Forest", "Stream", "Soft Forest", "Focus Flow", "Morning Birds", "Sunrise");
        for (String title : eight) {
            pick(mix, title);
        }
        pick(mix, "Deep Sleep");
        assertEquals("Can only mix 8 sounds at most", ShadowToast.getTextOfLatestToast());
        assertEquals(eight, playing());
    }

    /** Rule: after sounds are taken out and another added, a volume change still reaches its own sound's player. */
    @Test
    public void volumeReachesTheRightPlayerAfterRemovals() throws Exception {
        Activity mix = createMix();
        pick(mix, "Rain");
        pick(mix, "Ocean Waves");
        pick(mix, "Forest");
        // A second tap takes a sound out; Stream then needs a free player.
        pick(mix, "Rain");
        pick(mix, "Forest");
        pick(mix, "Stream");
        assertEquals(Arrays.asList("Ocean Waves", "Stream"), sorted(playing()));
        setVolume(mix, "Ocean Waves", 20);
        assertEquals(0.2f, volumeOf("Ocean Waves"), 0.001f);
        assertEquals(1f, volumeOf("Stream"), 0.001f);
    }

    /**
     * Rule: paid mixes and sounds are locked for a non-VIP user: the paid mix shows its crown and
     * opens the purchase screen, as do a paid sound and a fourth sound in a new mix.
     */
    @Test
    public void paidMixesAndSoundsAreLockedForNonVip() throws Exception {
        Activity main = AppRunner.launch();
        Activity list = mixesList(main);
        ((SlidingTabLayout) list.findViewById(R.id.typeTabLayout)).getTitleView(1).performClick();
        AppRunner.settle(300);
        assertEquals(View.VISIBLE, AppRunner.cellOf(list.getWindow().getDecorView(), "Night Storm").findViewById(R.id.premium_style_crown).getVisibility());
        assertEquals(View.GONE, AppRunner.cellOf(list.getWindow().getDecorView(), "Morning Stream").findViewById(R.id.premium_style_crown).getVisibility());
        Intent paywall = tapMix(list, "Night Storm");
        assertEquals(NewPremiumCenterActivity.class.getName(), paywall.getComponent().getClassName());
        assertEquals(SMPremiumPurchaseActivity.EntranceEnum.MIX, paywall.getSerializableExtra("/K_WHICH_ENTRANCE"));

        Activity mix = createMix(main);
        tapSound(mix, "Deep Sleep");
        assertEquals(SMPremiumPurchaseActivity.EntranceEnum.MIXSINGLRE, shadowOf(mix).getNextStartedActivity().getSerializableExtra("/K_WHICH_ENTRANCE"));
        pick(mix, "Rain");
        pick(mix, "Ocean Waves");
        pick(mix, "Forest");
        tapSound(mix, "Stream");
        assertEquals(SMPremiumPurchaseActivity.EntranceEnum.MIXCHOOSE, shadowOf(mix).getNextStartedActivity().getSerializableExtra("/K_WHICH_ENTRANCE"));
        assertEquals(Arrays.asList("Forest", "Ocean Waves", "Rain"), sorted(playing()));
    }

    // ---- how a user gets there ----

    private static Activity mixesList(Activity main) throws Exception {
        main.findViewById(R.id.sound_mix_text).performClick();
        Activity list = AppRunner.startNext(shadowOf(main).getNextStartedActivity());
        assertEquals(MixesListActivity.class, list.getClass());
        return list;
    }

    private static Intent tapMix(Activity list, String title) {
        AppRunner.cellOf(list.getWindow().getDecorView(), title).findViewById(R.id.iv_is_lock).performClick();
        Intent intent = shadowOf(list).getNextStartedActivity();
        assertNotNull(intent);
        return intent;
    }

    /** From the start to a mix of the list, with its service running. */
    private Activity openMix(String title) throws Exception {
        Activity mix = AppRunner.startNext(tapMix(mixesList(AppRunner.launch()), title));
        serve();
        return mix;
    }

    private Activity createMix() throws Exception {
        return createMix(AppRunner.launch());
    }

    /** The Music tab's Create Mix, then the screen's own Create Mix, which opens the sound selector. */
    private Activity createMix(Activity main) throws Exception {
        main.findViewById(R.id.create_mix).performClick();
        Activity mix = AppRunner.startNext(shadowOf(main).getNextStartedActivity());
        serve();
        mix.findViewById(R.id.create_mix).performClick();
        AppRunner.settle(300);
        selector = ShadowDialog.getLatestDialog();
        assertTrue(selector.isShowing());
        return mix;
    }

    private void tapSound(Activity mix, String title) throws Exception {
        View tile = AppRunner.cellOf(selector.getWindow().getDecorView(), title);
        tile.findViewById(R.id.click_target).performClick();
        // A sound not yet downloaded is fetched first, then picked.
        for (int i = 0; i < 50 && tile.findViewById(R.id.loading_layout).getVisibility() == View.VISIBLE; i++) {
            AppRunner.settle(100);
        }
        AppRunner.settle(200);
    }

    /** Taps a sound in the selector and hands the service what the screen sent it. */
    private void pick(Activity mix, String title) throws Exception {
        tapSound(mix, title);
        serve();
    }

    private static void setVolume(Activity mix, String title, int percent) throws Exception {
        mix.findViewById(R.id.iv_favor_volume).performClick();
        AppRunner.settle(300);
        Dialog volumes = ShadowDialog.getLatestDialog();
        RecyclerView rows = volumes.findViewById(R.id.sound_mix_volume_list);
        int row = PlayerStore.getInstance().getCourseMusics().indexOf(music(title));
        ((SeekBar) rows.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.sound_volume)).setProgress(percent);
        volumes.findViewById(R.id.btn_pack_up).performClick();
        AppRunner.settle(300);
    }

    private static RecyclerView timers(Activity mix) throws Exception {
        mix.findViewById(R.id.iv_favor_time_setting).performClick();
        AppRunner.settle(300);
        return ShadowDialog.getLatestDialog().findViewById(R.id.rv_timers);
    }

    /**
     * Delivers the service starts the app asked for to the sound-mix service, creating it with the
     * first, as the system does.
     */
    private void serve() throws Exception {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (!SoundMixListenService.class.getName().equals(intent.getComponent().getClassName())) {
                continue;
            }
            if (service == null) {
                service = Robolectric.buildService(SoundMixListenService.class, intent).create();
            }
            service.get().onStartCommand(intent, 0, 1);
        }
        AppRunner.settle(300);
        // The system reports music playing while the mix's players play.
        AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
        shadowOf(audio).setIsMusicActive(!playing().isEmpty());
    }

    private static void advance(Duration time) {
        shadowOf(Looper.getMainLooper()).idleFor(time);
    }

    // ---- what plays ----

    private List<MediaPlayer> players() {
        return ReflectionHelpers.getField(service.get(), "trackPlayers");
    }

    /** The titles of the mix's sounds that a player plays, in player order. */
    private List<String> playing() {
        List<String> titles = new ArrayList<>();
        for (MediaPlayer player : players()) {
            if (player.isPlaying()) {
                titles.add(trackOf(player));
            }
        }
        return titles;
    }

    private float volumeOf(String title) {
        for (MediaPlayer player : players()) {
            if (player.isPlaying() && title.equals(trackOf(player))) {
                return shadowOf(player).getLeftVolume();
            }
        }
        throw new AssertionError(title + " is not playing");
    }

    /** The mix's sound whose file (downloaded under its title) or server URL the player plays. */
    private static String trackOf(MediaPlayer player) {
        String source = ReflectionHelpers.getField(shadowOf(player).getDataSource(), "dataSource");
        for (MusicsBean music : PlayerStore.getInstance().getCourseMusics()) {
            if (source.equals(music.getMusic_url()) || source.endsWith("/" + music.getTitle() + ".mp3")) {
                return music.getTitle();
            }
        }
        return source;
    }

    private static MusicsBean music(String title) {
        for (MusicsBean music : PlayerStore.getInstance().getCourseMusics()) {
            if (title.equals(music.getTitle())) {
                return music;
            }
        }
        throw new AssertionError(title + " is not in the mix");
    }

    private static List<String> titles(List<MusicsBean> musics) {
        List<String> titles = new ArrayList<>();
        for (MusicsBean music : musics) {
            titles.add(music.getTitle());
        }
        return titles;
    }

    private static List<String> sorted(List<String> list) {
        Collections.sort(list);
        return list;
    }

    private static String clock(Activity mix) {
        return ((TextView) mix.findViewById(R.id.clock_text_view)).getText().toString();
    }
}
