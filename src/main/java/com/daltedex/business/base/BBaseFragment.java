package com.daltedex.business.base;

import android.support.v4.app.Fragment;

import com.daltedex.business.bbase;
import com.daltedex.business.func.apptracer.PageType;

/**
 * Base of the app's fragments: traces each fragment while it is resumed.
 */
public abstract class BBaseFragment extends Fragment {

    @Override
    public void onResume() {
        super.onResume();
        bbase.pageTracer().onPageStart(getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        bbase.pageTracer().onPageEnd(getClass().getSimpleName(), true, PageType.fragment);
    }
}
