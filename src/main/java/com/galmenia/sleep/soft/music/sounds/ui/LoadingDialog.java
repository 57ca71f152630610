/*
 * A full-screen loading overlay: on construction it inflates a layout holding an
 * AVLoadingIndicatorView, gives that view a LoadingIndicator, starts it at once, and stretches the
 * dialog window to fill the screen. Every constructor runs the same setup, so the dialog is ready
 * to show as soon as it is built.
 */
package com.galmenia.sleep.soft.music.sounds.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AppCompatDialog;
import android.view.Window;
import android.view.WindowManager;

import com.galmenia.sleep.soft.music.sounds.R;
import com.galmenia.sleep.soft.music.sounds.ui.loadingview.AVLoadingIndicatorView;
import com.galmenia.sleep.soft.music.sounds.ui.loadingview.LoadingIndicator;

public class LoadingDialog extends AppCompatDialog {

    private AVLoadingIndicatorView loadingView;

    public LoadingDialog(Context context) {
        // The default theme is the app's transparent-background style, so only the layout's own
        // content is visible over the screen.
        this(context, R.style.AppTheme_SM_Transparent_Background);
    }

    public LoadingDialog(Context context, int theme) {
        super(context, theme);
        setupView();
    }

    public LoadingDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        // This constructor keeps the platform's default theme instead of the transparent one.
        super(context, cancelable, cancelListener);
        setupView();
    }

    private void setupView(){
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // The title feature is requested before setContentView, because window features can no
        // longer be changed once content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_sm_loading);
        loadingView = findViewById(R.id.avi);
        loadingView.setIndicator(new LoadingIndicator());
        loadingView.show();
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // MATCH_PARENT in both directions makes the dialog cover the whole screen rather than
        // wrapping the indicator.
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;

        getWindow().setAttributes(params);
    }
}
