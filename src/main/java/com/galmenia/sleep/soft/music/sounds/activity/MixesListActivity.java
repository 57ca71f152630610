/*
 * Shows mix categories as tabs over a ViewPager, with a create-mix shortcut and an offline panel.
 * loadCategories shows the list only when the network is up and ActivationGate reports activation.
 * It then requests subjects and, on success, builds a MixesTypeAdapter from the first result's
 * categories; a failed check or a request error shows the offline panel instead. A reload comes
 * from btn_refresh or from a RefreshEvent on EventBus, which is registered in onCreate and
 * unregistered in onDestroy.
 */
package com.galmenia.sleep.soft.music.sounds.activity;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.daltedex.business.base.BBaseActivity;
import com.daltedex.business.bbase;
import com.daltedex.business.func.noah.activation.ActivationGate;
import com.galmenia.sleep.soft.music.sounds.R;
import com.galmenia.sleep.soft.music.sounds.adapter.xrecyclerview.adapter.MixesTypeAdapter;
import com.galmenia.sleep.soft.music.sounds.models.RefreshEvent;
import com.galmenia.sleep.soft.music.sounds.bean.CategoriesBean;
import com.galmenia.sleep.soft.music.sounds.bean.CourseSubjectListBean;
import com.galmenia.sleep.soft.music.sounds.http.callback.Callback2;
import com.galmenia.sleep.soft.music.sounds.http.api.SoundApiImpl;
import com.galmenia.sleep.soft.music.sounds.utils.Navigator;
import com.galmenia.sleep.soft.music.sounds.utils.NetworkUtils;
import com.galmenia.sleep.soft.music.sounds.utils.StatusBarUtils;
import com.flyco.tablayout.SlidingTabLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MixesListActivity extends BBaseActivity {
    @BindView(R.id.typeTabLayout)
    SlidingTabLayout tabLayout_type;

    @BindView(R.id.viewpager_mixes)
    ViewPager viewPager_mixes;

    @BindView(R.id.rl_without_network)
    RelativeLayout rlWithoutNetwork;


    private MixesTypeAdapter mixesAdapter;

    /**
     * Replaced, not appended to, by each successful load. The loaded list may be null, and
     * showMixesTabs checks for that.
     */
    private List<CategoriesBean> categories = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mixes_list);
        ButterKnife.bind(this);

        // Lollipop and later take the Window overload, and KitKat takes the Activity overload.
        // Older versions keep the default status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            StatusBarUtils.translucentStatusBar(getWindow());
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            StatusBarUtils.translucentStatusBar(this);
        }

        // Registration comes before the first load so that a RefreshEvent posted from now on
        // triggers a reload.
        EventBus.getDefault().register(this);
        loadCategories();
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy so that no RefreshEvent reaches a destroyed
        // activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @OnClick({R.id.btn_back, R.id.layout_create_mix, R.id.btn_refresh})
    public void onViewClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_back) {
            finish();
        } else if (id == R.id.layout_create_mix) {
            // Opens the mix editor with -1 and logs a "create" click event. The back and refresh
            // buttons log nothing.
            Navigator.openSoundMixReset(MixesListActivity.this, -1);

            //点击事件上报
            Map<String, Object> eventDataMap = new HashMap<>();
            eventDataMap.put("type", "create");
            bbase.usage().record("featured_mix_list_ck", eventDataMap);
        } else if (id == R.id.btn_refresh) {
            loadCategories();
        }
    }

    /**
     * Get mixes categories data
     */
    private void loadCategories() {
        // Both checks must pass. Otherwise the request is not sent at all and the offline panel
        // and a toast appear.
        if (NetworkUtils.isNetworkAvailable(this) && ActivationGate.isActivated(this)) {
            tabLayout_type.setVisibility(View.VISIBLE);
            viewPager_mixes.setVisibility(View.VISIBLE);
            rlWithoutNetwork.setVisibility(View.GONE);

            SoundApiImpl soundsApiImpl = new SoundApiImpl();
            Map<String, Object> params = new HashMap<>();
            params.put("platform", "Android");
            // The request asks for category_type 3 for the Android platform; the empty string is
            // passed as the other argument to getSubjects.
            params.put("category_type", 3);
            soundsApiImpl.getSubjects(new Callback2<CourseSubjectListBean>() {

                @Override
                public void onSuccess(CourseSubjectListBean result) {
                    // Only the first result's categories are used. A null or empty result changes
                    // nothing, leaving the list visible without showing the offline panel.
                    if (result != null && result.getResult() != null && result.getResult().size() > 0) {
                        categories = result.getResult().get(0).getCategories();
                        showMixesTabs();
                    }
                }

                // On error the list is hidden and the offline panel shown, so btn_refresh can retry.
                @Override
                public void onError(Exception e) {
                    if (isFinishing())
                        return;
                    tabLayout_type.setVisibility(View.GONE);
                    viewPager_mixes.setVisibility(View.GONE);
                    rlWithoutNetwork.setVisibility(View.VISIBLE);
                }
            }, "", params);
        } else {
            tabLayout_type.setVisibility(View.GONE);
            viewPager_mixes.setVisibility(View.GONE);
            rlWithoutNetwork.setVisibility(View.VISIBLE);
            // The toast appears only on this path; a request error shows the panel silently.
            Toast.makeText(this, getResources().getString(R.string.network_error_hint), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * show Mixes category list
     */
    private void showMixesTabs() {
        if (isFinishing())
            return;
        // An empty or null category list leaves the pager without an adapter, which shows an empty
        // area rather than the offline panel.
        if (categories == null || categories.size() == 0)
            return;
        // Each successful load builds a fresh adapter and rebinds the tab strip, replacing the
        // tabs from any earlier load.
        mixesAdapter = new MixesTypeAdapter(getSupportFragmentManager(), categories);
        viewPager_mixes.setAdapter(mixesAdapter);
        tabLayout_type.setViewPager(viewPager_mixes);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RefreshEvent event) {
        // A reload is skipped while the activity is finishing, so no request starts for a closing
        // screen.
        if (isFinishing())
            return;
        loadCategories();
    }
}
