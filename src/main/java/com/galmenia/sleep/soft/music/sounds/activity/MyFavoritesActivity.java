/*
 * Shows the user's favorites as swipeable tabs, one page for saved sound mixes and one for saved
 * music, each added only when the repository holds such items. setupTabs fills two parallel lists
 * of titles and fragments that a FragmentStatePagerAdapter reads by position. A favorites-change
 * event arriving on the EventBus clears both lists and runs setupTabs again. The activity
 * registers with the bus in onCreate and unregisters in onDestroy.
 */
package com.galmenia.sleep.soft.music.sounds.activity;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.daltedex.business.base.BBaseActivity;
import com.galmenia.sleep.soft.music.sounds.R;
import com.galmenia.sleep.soft.music.sounds.abt.AbTestConfig;
import com.galmenia.sleep.soft.music.sounds.adapter.xrecyclerview.models.VerticalModel;
import com.galmenia.sleep.soft.music.sounds.bean.CategoriesBean;
import com.galmenia.sleep.soft.music.sounds.fragment.MixesRecyclerViewListFragment;
import com.galmenia.sleep.soft.music.sounds.fragment.MyFavoritesMusicFragment;
import com.galmenia.sleep.soft.music.sounds.manager.repository.MusicRepository;
import com.galmenia.sleep.soft.music.sounds.manager.repository.MusicRepositoryImpl;
import com.galmenia.sleep.soft.music.sounds.models.PlaylistModelStub;
import com.galmenia.sleep.soft.music.sounds.utils.StatusBarUtils;
import com.flyco.tablayout.SlidingTabLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyFavoritesActivity extends BBaseActivity {
    @BindView(R.id.typeTabLayout)
    SlidingTabLayout tabLayout_type;
    @BindView(R.id.viewpager_mixes)
    ViewPager viewPager_mixes;

    private FavoritesPagerAdapter pagerAdapter;

    /**
     * Kept the same length as pageFragments: the title at index i labels the fragment at index i.
     */
    private List<String> pageTitles = new ArrayList<>();
    private List<Fragment> pageFragments = new ArrayList<Fragment>();

    private MusicRepository favoritesSource;

    private VerticalModel musicModel;

    /**
     * ButterKnife.bind must follow setContentView, or the annotated views cannot be found.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_my_favorites);
        ButterKnife.bind(this);
        EventBus.getDefault().register(this);
        // Makes the status bar translucent through a platform-specific call, and leaves it
        // unchanged below KitKat.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            StatusBarUtils.translucentStatusBar(this.getWindow());
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            StatusBarUtils.translucentStatusBar(this);
        }
        setupTabs();
    }

    @OnClick({R.id.btn_back})
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Each run builds a new repository and adapter and appends to the page lists. For example, if
     * the sound-mix tab is switched off but music exists, the result is one "Music" tab. If
     * neither check passes, the adapter reports zero pages.
     */
    private void setupTabs() {
        favoritesSource = new MusicRepositoryImpl(this);
        pagerAdapter = new FavoritesPagerAdapter(getSupportFragmentManager());
        // The mix tab needs both the A/B flag and at least one saved mix.
        if (AbTestConfig.getInstance().isSoundMixShown() && favoritesSource.hasSoundMixes()) {
            pageTitles.add("Sound Mix");
            CategoriesBean bean = new CategoriesBean();
            // The mix fragment receives the repository's thumbnails wrapped in a CategoriesBean.
            bean.setColumns(favoritesSource.getCourseSubjectThumbs());
            pageFragments.add(MixesRecyclerViewListFragment.newInstance(bean));
        }
        if (favoritesSource.hasMusics()) {
            pageTitles.add("Music");
            musicModel = new VerticalModel(1);
            musicModel.datas = favoritesSource.getMusics();
            pageFragments.add(MyFavoritesMusicFragment.newInstance(musicModel));
        }
        // Set only after both lists are filled, so the first getCount() sees the final tab set.
        viewPager_mixes.setAdapter(pagerAdapter);
        // The tab strip takes its titles and page count from the pager, so it is bound after the
        // adapter is set.
        tabLayout_type.setViewPager(viewPager_mixes);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFavorEvent(PlaylistModelStub event) {
        // Both lists are cleared first; otherwise setupTabs would append the same tabs a second
        // time.
        pageFragments.clear();
        pageTitles.clear();
        setupTabs();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * The adapter holds no data of its own and reads the activity's lists on every call, so it
     * reflects whatever they hold at that moment.
     */
    private class FavoritesPagerAdapter extends FragmentStatePagerAdapter {
        public FavoritesPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return pageFragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Fails with an index error if pageTitles is shorter than pageFragments.
            return pageTitles.get(position);
        }

        @Override
        public Fragment getItem(int position) {
            return pageFragments.get(position);
        }
    }
}
