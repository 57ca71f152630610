/*
 * Binds a list row that holds an ad slot. For a VIP user it hides the ad frame. Otherwise it
 * passes the row's ad view to AdsHelper with 1 and the feeds_banner_60 template. The AdItem,
 * position, adapter and source are not read.
 */
package com.galmenia.sleep.soft.music.sounds.adapter.multitypeadapter.crossad;

import android.view.View;
import android.widget.FrameLayout;

import com.daltedex.business.func.hades.BBaseHadesView;
import com.daltedex.business.func.hades.BBaseTemplate;
import com.galmenia.sleep.soft.music.sounds.R;
import com.galmenia.sleep.soft.music.sounds.adapter.multitypeadapter.adapter.MultiTypeAdapter;
import com.galmenia.sleep.soft.music.sounds.adapter.multitypeadapter.model.AdItem;
import com.galmenia.sleep.soft.music.sounds.bbase.ads.AdsHelper;
import com.galmenia.sleep.soft.music.sounds.utils.VipStatus;

public class AdViewHolder extends BaseViewHolder<AdItem> {

    public AdViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bind(AdItem item, int position, MultiTypeAdapter adapter, String source) {
        FrameLayout frameLayout = findView(R.id.fl_list_ad);
        // VipStatus is read on every bind rather than once in the constructor, so each reuse of
        // the holder sees the current status.
        if (VipStatus.isVip()) {
            frameLayout.setVisibility(View.GONE);
        } else {
            BBaseHadesView ad = findView(R.id.material_view);
            AdsHelper.getIns().showAds(ad,
                    1, BBaseTemplate.feeds_banner_60);
        }
    }

}
