package com.daltedex.business.base;

import android.support.v7.app.AppCompatActivity;

import com.daltedex.business.bbase;
import com.daltedex.business.func.apptracer.PageType;

/**
 * Base of the app's activities: traces each page while it is in front.
 */
public abstract class BBaseActivity extends AppCompatActivity {

    @Override
    protected void onResume() {
        super.onResume();
        bbase.pageTracer().onPageStart(getClass().getSimpleName());
    }

    @Override
    protected void onPause() {
        super.onPause();
        bbase.pageTracer().onPageEnd(getClass().getSimpleName(), true, PageType.activity);
    }
}
