/*
 * Pager adapter giving one MixesRecyclerViewListFragment page per category, titled with the
 * category's classes text. A null category list yields zero pages and an empty title.
 */
package com.galmenia.sleep.soft.music.sounds.adapter.xrecyclerview.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.galmenia.sleep.soft.music.sounds.bean.CategoriesBean;
import com.galmenia.sleep.soft.music.sounds.fragment.MixesRecyclerViewListFragment;

import java.util.List;

public class MixesTypeAdapter extends FragmentStatePagerAdapter {
    private List<CategoriesBean> categories;

    public MixesTypeAdapter(FragmentManager fm, List<CategoriesBean> categories) {
        super(fm);
        this.categories = categories;
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentStatePagerAdapter calls this to create a page and again to recreate one it has
        // dropped, so each call builds a new fragment.
        return MixesRecyclerViewListFragment.newInstance(categories.get(position));
    }

    @Override
    public int getCount() {
        return categories == null ? 0 : categories.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return categories == null ? "" : categories.get(position).getClasses();
    }
}
