/*
 * Sets up the Me tab's rows once in initViews. Every click goes to one onClick, which picks the
 * screen to open by view id. The premium row's visibility follows the A/B switch and the VIP
 * status through updatePremiumEntrance, which runs at setup and again on each purchase event. The
 * favourites click also records a usage event before it opens its screen.
 */
package com.galmenia.sleep.soft.music.sounds.fragment;

import android.view.View;
import android.widget.TextView;

import com.daltedex.business.bbase;
import com.galmenia.sleep.soft.music.sounds.BuildConfig;
import com.galmenia.sleep.soft.music.sounds.R;
import com.galmenia.sleep.soft.music.sounds.abt.AbTestConfig;
import com.galmenia.sleep.soft.music.sounds.models.TitledItem;
import com.galmenia.sleep.soft.music.sounds.utils.Navigator;
import com.galmenia.sleep.soft.music.sounds.utils.VipStatus;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;

/**
 * The Me tab: a list of rows that open the premium center (non-VIP users, when the A/B switch
 * shows it), the favourites, the reminder settings, the update check and the settings.
 */
public class MeFragment extends LazyLoadFragment implements View.OnClickListener {

    /**
     * Kept so its visibility can change after setup. It is null until initViews runs.
     */
    private View premiumEntrance;

    @Override
    public int getLayoutId() {
        return R.layout.layout_fragment_me;
    }

    @Override
    public void initViews(@NotNull View inflated) {
        premiumEntrance = inflated.findViewById(R.id.me_premium);
        premiumEntrance.setOnClickListener(this);
        inflated.findViewById(R.id.me_favorites).setOnClickListener(this);
        inflated.findViewById(R.id.me_notifications).setOnClickListener(this);
        inflated.findViewById(R.id.me_check_update).setOnClickListener(this);
        inflated.findViewById(R.id.me_settings).setOnClickListener(this);
        ((TextView) inflated.findViewById(R.id.me_version)).setText("V" + BuildConfig.VERSION_NAME);
        updatePremiumEntrance();
    }

    private void updatePremiumEntrance() {
        // Visible only when both hold: the switch is on and the user is not VIP. Otherwise the row
        // is hidden with GONE, so it takes no space.
        if (AbTestConfig.getInstance().isMeEntrancePremiumShown() && !VipStatus.isVip()) {
            premiumEntrance.setVisibility(View.VISIBLE);
        } else {
            premiumEntrance.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.me_premium:
                Navigator.openPremiumCenter(getActivity());
                break;
            case R.id.me_favorites:
                // Only this row records a usage event before opening its screen.
                bbase.usage().record("my_favorites_ck");
                Navigator.openMyFavorites(getActivity());
                break;
            case R.id.me_notifications:
                Navigator.openNotifications(getActivity());
                break;
            case R.id.me_check_update:
                Navigator.openCheckUpdate(getActivity(), BuildConfig.VERSION_NAME);
                break;
            case R.id.me_settings:
                // Only the settings screen is also handed the clicked view.
                Navigator.openSettings(getActivity(), v);
                break;
        }
    }

    /**
     * A purchase may make the user VIP, which hides the premium row.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPurchaseEvent(TitledItem event) {
        // premiumEntrance is set only in initViews, but the subscription starts in onCreate, so an
        // event can arrive before there is a row to update.
        if (premiumEntrance != null) {
            updatePremiumEntrance();
        }
    }
}
