/*
 * Shows a promotional dialog screen and records a show event on creation. Tapping subscribe
 * records a click, opens the discount web view through Navigator with argument 0 and closes the
 * screen; the close icon only closes it.
 */
package com.galmenia.sleep.soft.music.sounds.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.daltedex.business.base.BBaseActivity;
import com.daltedex.business.bbase;
import com.galmenia.sleep.soft.music.sounds.R;
import com.galmenia.sleep.soft.music.sounds.utils.Navigator;

public class HomePageDialogActivity extends BBaseActivity implements View.OnClickListener{
    private LinearLayout btnSubscribe;
    private ImageView btnClose;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_homepage_dialog);
        initView();

        bbase.usage().record("blkfripromo_popup_show");
    }


    private void initView() {
        btnSubscribe = (LinearLayout) findViewById(R.id.btn_subscribe);
        btnClose = (ImageView) findViewById(R.id.close);

        // Both views must exist in the layout, because the listeners are set without null checks.
        btnSubscribe.setOnClickListener(this);
        btnClose.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_subscribe:
                bbase.usage().record("blkfripromo_popup_click");
                Navigator.openWebViewDiscount(this, 0);
                // Finishing after opening the web view means that returning from it does not show
                // this dialog again.
                finish();
                break;
            case R.id.close:
                finish();
                break;
        }
    }


}
