/*
 * Checks the Music tab under Robolectric against the content server: its category tabs, top list
 * and grids, the cache read back when the server is unreachable, the layout shown without network,
 * and the screens its taps open. Further tests check, without the UI, how tracks are saved, how a
 * reply envelope counts as a success, and when a paid track is locked or playable. The tap helper
 * clicks a view, lets the app settle and returns the intent of the screen it started. Each test
 * resets in finally the static flags and stores it changes.
 */
package com.galmenia.sleep.soft.music.sounds;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.daltedex.billing.bean.PurchaseBean;
import com.daltedex.business.utils.JsonHelper;
import com.flyco.tablayout.SlidingTabLayout;
import com.galmenia.sleep.soft.music.sounds.abt.AbTestConfig;
import com.galmenia.sleep.soft.music.sounds.activity.MixesListActivity;
import com.galmenia.sleep.soft.music.sounds.activity.MyFavoritesActivity;
import com.galmenia.sleep.soft.music.sounds.activity.NewMainActivity;
import com.galmenia.sleep.soft.music.sounds.activity.NewPremiumCenterActivity;
import com.galmenia.sleep.soft.music.sounds.activity.PlayerActivity;
import com.galmenia.sleep.soft.music.sounds.activity.SoundMixActivity;
import com.galmenia.sleep.soft.music.sounds.activity.TopMusicActivity;
import com.galmenia.sleep.soft.music.sounds.bean.MusicsBean;
import com.galmenia.sleep.soft.music.sounds.fragment.MusicFragment;
import com.galmenia.sleep.soft.music.sounds.http.data.SMBaseHttpResultBean;
import com.galmenia.sleep.soft.music.sounds.manager.SharedPrefs;
import com.galmenia.sleep.soft.music.sounds.manager.billing.PurchaseStore;
import com.galmenia.sleep.soft.music.sounds.manager.downloadmanager.DownloadFiles;
import com.galmenia.sleep.soft.music.sounds.manager.downloadmanager.DownloadHelper;
import com.galmenia.sleep.soft.music.sounds.manager.repository.MusicRepositoryImpl;
import com.galmenia.sleep.soft.music.sounds.utils.ProductUtils;
import com.galmenia.sleep.soft.music.sounds.utils.VipStatus;

import contentserver.ContentServer;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The Music tab: what it shows from the content server and where its taps lead. */
@RunWith(RobolectricTestRunner.class)
public class MusicTabTest {
    /** The server's category_type 1 classes except "Quick Relaxation", which feeds the four icons. */
    private static final String[] TABS = {"Anti-Stress", "Sleep", "Meditation", "Wake Up"};
    /** The server's top list for the tab's request: the 6 most played free and 4 most played paid. */
    private static final List<String> TOP = Arrays.asList("Rain", "Ocean Waves", "Forest", "Stream", "Wind",
            "Calm Breathing", "Night Rain", "Deep Sleep", "Midnight Stream", "Inner Peace");

    @Test
    public void showsTheServersCategoriesAndTopList() throws Exception {
        // After launch, the tab shows the four category titles and six entries of the top list,
        // all of them from TOP.
        View tab = musicTab(AppRunner.launch());
        assertArrayEquals(TABS, tabTitles(tab));
        List<String> top = AppRunner.visibleTexts(tab.findViewById(R.id.top_list));
        assertEquals(top.toString(), 6, top.size());
        assertTrue(top.toString(), TOP.containsAll(top));
        // The first category's grid holds that category's tracks.
        assertEquals(Arrays.asList("Anti-Stress", "Rain", "Ocean Waves", "Forest", "Stream"),
                AppRunner.visibleTexts(((RecyclerView) tab.findViewById(R.id.type_list_view)).getChildAt(0)));
    }

    @Test
    public void readsTheCachedCategoriesBackWhenTheServerCannotBeReached() throws Exception {
        Activity main = AppRunner.launch();
        String host = System.getProperty(ContentServer.HOST_PROPERTY);
        // Port 0 gets a free port. The socket is closed when this block ends, so connections to it
        // are refused and the tab falls back to its cache.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty(ContentServer.HOST_PROPERTY, "127.0.0.1:" + closed.getLocalPort());
        }
        try {
            View tab = musicTab(AppRunner.startNext(new Intent(main, NewMainActivity.class)));
            assertArrayEquals(TABS, tabTitles(tab));
            // The top list is not cached for reading back, so its module stays hidden.
            assertEquals(View.GONE, tab.findViewById(R.id.music_hot_mudule).getVisibility());
        } finally {
            System.setProperty(ContentServer.HOST_PROPERTY, host);
        }
    }

    @Test
    public void withoutNetworkShowsTheReloadLayoutWhoseButtonLoadsTheTab() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the network can be restored before reload is tapped.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // With no active network, the tab shows the reload layout instead of its main page.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        View tab = musicTab(AppRunner.launch());
        assertEquals(View.VISIBLE, tab.findViewById(R.id.without_network_layout_id).getVisibility());
        assertEquals(View.GONE, tab.findViewById(R.id.layout_mainpage).getVisibility());

        shadowOf(connectivity).setActiveNetworkInfo(network);
        tab.findViewById(R.id.btn_reload).performClick();
        // 2000 ms lets the reload requests finish before the main page is checked.
        AppRunner.settle(2000);
        assertEquals(View.GONE, tab.findViewById(R.id.without_network_layout_id).getVisibility());
        assertEquals(View.VISIBLE, tab.findViewById(R.id.layout_mainpage).getVisibility());
        assertArrayEquals(TABS, tabTitles(tab));
    }

    @Test
    public void tracksOpenThePlayerAndLockedTracksThePurchaseScreen() throws Exception {
        // Granted so that opening the player does not stop at a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity main = AppRunner.launch();
        View tab = musicTab(main);

        // A free track of the first category's grid.
        RecyclerView grid = ((RecyclerView) tab.findViewById(R.id.type_list_view)).getChildAt(0).findViewById(R.id.rv_recyclerview);
        Intent play = tap(main, grid.getChildAt(0).findViewById(R.id.iv_is_lock));
        assertEquals(PlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("Rain", ((MusicsBean) play.getSerializableExtra("extra_music_bean")).getTitle());

        // A paid track of the top list goes to the purchase screen that Navigator picks.
        RecyclerView top = tab.findViewById(R.id.top_list);
        MusicsBean locked = null;
        // Taps top-list tiles in order until one opens something other than the player. That
        // screen must be the premium center, carrying the track and its product id.
        for (int i = 0; locked == null; i++) {
            Intent intent = tap(main, top.getChildAt(i).findViewById(R.id.iv_is_lock));
            if (!intent.getComponent().getClassName().equals(PlayerActivity.class.getName())) {
                assertEquals(NewPremiumCenterActivity.class.getName(), intent.getComponent().getClassName());
                locked = (MusicsBean) intent.getSerializableExtra("extra_music_bean");
                assertEquals(locked.getProduct_id(), intent.getStringExtra("/K_PRODUCT_ID"));
            }
        }
        // TOP.subList(6, 10) holds the four paid titles, from "Night Rain" to "Inner Peace".
        assertTrue(locked.getTitle(), TOP.subList(6, 10).contains(locked.getTitle()));

        // The first category icon plays the first "Quick Relaxation" track.
        Intent icon = tap(main, tab.findViewById(R.id.tab_meditation));
        assertEquals(PlayerActivity.class.getName(), icon.getComponent().getClassName());
        assertEquals("Wind", ((MusicsBean) icon.getSerializableExtra("extra_music_bean")).getTitle());
    }

    @Test
    public void rowsOpenTopMusicFavouritesMixesAndCreateMix() throws Exception {
        // The stored favourite makes the favourites row show. It is removed in finally.
        MusicRepositoryImpl favourites = new MusicRepositoryImpl(RuntimeEnvironment.getApplication());
        MusicsBean favourite = new MusicsBean();
        favourite.setId(101);
        favourite.setTitle("Rain");
        favourites.addMusic(favourite);
        // A static flag that shows the mix row. It is reset in finally so other tests do not see
        // it.
        AbTestConfig.soundMixShow = true;
        try {
            Activity main = AppRunner.launch();
            View tab = musicTab(main);

            // The full list opens in the order of the tab's grid.
            List<String> grid = AppRunner.visibleTexts(tab.findViewById(R.id.top_list));
            Activity topMusic = AppRunner.startNext(tap(main, tab.findViewById(R.id.btn_top_music)));
            assertEquals(TopMusicActivity.class, topMusic.getClass());
            List<String> shown = new ArrayList<>(AppRunner.visibleTexts(topMusic.getWindow().getDecorView()));
            // Only titles from TOP are kept, so labels and headers on the screen do not count.
            shown.removeIf(text -> !TOP.contains(text));
            assertTrue(shown.toString(), shown.size() >= 3);
            // The screen's first titles follow the tab's grid in the same order.
            assertEquals(grid.subList(0, shown.size()), shown);

            assertEquals(View.VISIBLE, tab.findViewById(R.id.music_collect_layout_new_id).getVisibility());
            assertEquals(MyFavoritesActivity.class.getName(),
                    tap(main, tab.findViewById(R.id.music_collect_layout_new_id)).getComponent().getClassName());

            // The mix row shows the server's first category_type 3 subject.
            assertTrue(AppRunner.visibleTexts(tab.findViewById(R.id.sound_mix)).containsAll(Arrays.asList("Rainy Forest", "Ocean Breeze")));
            assertEquals(MixesListActivity.class.getName(),
                    tap(main, tab.findViewById(R.id.sound_mix_text)).getComponent().getClassName());
            Intent create = tap(main, tab.findViewById(R.id.create_mix));
            assertEquals(SoundMixActivity.class.getName(), create.getComponent().getClassName());
            // The default of 0 would fail this check, so the intent must carry -1 itself.
            assertEquals(-1, create.getIntExtra("extra_sound_id", 0));
        } finally {
            AbTestConfig.soundMixShow = false;
            favourites.removeMusic(favourite);
        }
    }

    @Test
    public void savesTheIconTracksAsTitleMp3AndTellsTheListeners() throws Exception {
        // Each pair is a track title and the server media file its saved copy must match byte for
        // byte.
        String[][] tracks = {{"Wind", "wind.mp3"}, {"Night Rain", "rain.mp3"}, {"Calm Breathing", "anti_stress.mp3"},
                {"Gentle Birds", "birds.mp3"}};
        for (String[] track : tracks) {
            // Deleted first, so the files found later were saved by this launch.
            DownloadFiles.getMp3File(track[0]).delete();
        }
        final AtomicInteger told = new AtomicInteger();
        DownloadHelper.DownloadListener listener = new DownloadHelper.DownloadListener() {
            @Override
            public void onSuccess() {
                told.incrementAndGet();
            }

            @Override
            public void onFailure2() {
            }
        };
        DownloadHelper.getInstance().addListener(listener);
        try {
            AppRunner.launch();
            // Polls at most 50 times for 100 ms each (about 5 seconds) until all four downloads
            // have reported success.
            for (int i = 0; i < 50 && told.get() < tracks.length; i++) {
                AppRunner.settle(100);
            }
            assertEquals(tracks.length, told.get());
            for (String[] track : tracks) {
                File saved = DownloadFiles.getMp3File(track[0]);
                // The file is named after the track title plus .mp3.
                assertEquals(track[0] + ".mp3", saved.getName());
                assertArrayEquals(track[0], Files.readAllBytes(new File(ContentServer.defaultDataDir(), "media/" + track[1]).toPath()),
                        Files.readAllBytes(saved.toPath()));
            }
        } finally {
            DownloadHelper.getInstance().removeListener(listener);
        }
    }

    @Test
    public void aReplySucceedsOnErrorCodeZeroOrResultCode2000() {
        // A reply succeeds with error_code 0, or with result_code 2000 whatever the error code. A
        // reply with neither field does not succeed.
        assertTrue(envelope("{\"error_code\":0,\"msg\":\"ok\"}").isSuccess());
        assertTrue(envelope("{\"error_code\":5,\"result_code\":2000}").isSuccess());
        assertFalse(envelope("{\"error_code\":5,\"result_code\":0}").isSuccess());
        assertFalse(envelope("{\"msg\":\"ok\"}").isSuccess());
    }

    @Test
    public void aPaidTrackIsLockedUntilPremiumBoughtOrRewardedWithinTwoHours() throws Exception {
        MusicsBean paid = new MusicsBean();
        paid.setId(106);
        paid.setProduct_id("sleep_sound_106");
        MusicsBean free = new MusicsBean();
        free.setId(105);
        // An empty product id makes the track free and playable.
        free.setProduct_id("");
        assertTrue(ProductUtils.isPlayable(free));
        assertTrue(ProductUtils.isLocked(paid.getProduct_id()));
        assertFalse(ProductUtils.isPlayable(paid));
        try {
            // A rewarded video unlocks the track for two hours, without lifting its lock.
            SharedPrefs.getInstance().putLong2("106", System.currentTimeMillis() - 119 * 60 * 1000L);
            assertTrue(ProductUtils.isPlayable(paid));
            SharedPrefs.getInstance().putLong2("106", System.currentTimeMillis() - 121 * 60 * 1000L);
            assertFalse(ProductUtils.isPlayable(paid));

            // A recorded purchase of the product id lifts the lock, and revoking it puts the lock
            // back.
            PurchaseStore.getInstance().recordPurchases(Collections.<PurchaseBean>singletonList(
                    new PurchaseBean("{\"productId\":\"sleep_sound_106\"}", "")));
            assertFalse(ProductUtils.isLocked(paid.getProduct_id()));
            PurchaseStore.getInstance().revoke("sleep_sound_106");
            assertTrue(ProductUtils.isLocked(paid.getProduct_id()));

            // VIP status unlocks the track without any purchase.
            VipStatus.setVip(true);
            assertFalse(ProductUtils.isLocked(paid.getProduct_id()));
        } finally {
            // Reset even on failure, so later tests start without VIP status or the purchase.
            VipStatus.setVip(false);
            PurchaseStore.getInstance().revoke("sleep_sound_106");
        }
    }

    private static SMBaseHttpResultBean envelope(String body) {
        // Parses with the app's shared Gson instance, so a field missing from the body keeps its
        // default.
        return JsonHelper.gson.fromJson(body, SMBaseHttpResultBean.class);
    }

    private static View musicTab(Activity main) {
        for (Fragment fragment : ((AppCompatActivity) main).getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MusicFragment) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no Music tab");
    }

    private static String[] tabTitles(View tab) {
        SlidingTabLayout tabs = tab.findViewById(R.id.typeTabLayout);
        List<String> titles = new ArrayList<>();
        // Reads each title view of the sliding tab strip in order.
        for (int i = 0; i < tabs.getTabCount(); i++) {
            titles.add(tabs.getTitleView(i).getText().toString());
        }
        return titles.toArray(new String[0]);
    }

    /** Clicks a view and returns the activity it started. */
    private static Intent tap(Activity main, View view) throws Exception {
        view.performClick();
        // Gives the click 200 ms to start its screen. getNextStartedActivity then takes that
        // intent off the queue.
        AppRunner.settle(200);
        Intent intent = shadowOf(main).getNextStartedActivity();
        if (intent == null) {
            throw new AssertionError("nothing opened");
        }
        return intent;
    }
}
