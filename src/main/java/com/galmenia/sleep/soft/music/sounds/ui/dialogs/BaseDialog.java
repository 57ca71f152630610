package com.galmenia.sleep.soft.music.sounds.ui.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatDialog;
import android.view.Window;

/**
 * Untitled dialog built from one layout; the subclass names the layout and sets up its views once
 * the content is in place.
 */
public abstract class BaseDialog extends AppCompatDialog {

    public BaseDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(getLayoutResId());
        initViews();
    }

    protected abstract int getLayoutResId();

    protected abstract void initViews();
}
