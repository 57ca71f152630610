package com.galmenia.sleep.soft.music.sounds.activity;

import android.os.Bundle;

import com.daltedex.business.base.BBaseActivity;
import com.galmenia.sleep.soft.music.sounds.fragment.ExitFragment;

/**
 * Shows ExitFragment as its whole content after the desktop popup closes; the fragment closes this
 * screen itself a moment later.
 */
public class ContentActivity extends BBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .add(android.R.id.content, ExitFragment.newInstance())
                    .commit();
        }
    }
}
