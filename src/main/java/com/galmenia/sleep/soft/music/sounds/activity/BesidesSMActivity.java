/*
 * A small dialog screen with two buttons. On creation it logs a show event through bbase.usage().
 * Each button then logs its own event, starts its next step and finishes this activity. The close
 * button opens the exit screen through Navigator, and the play button starts background music
 * through MusicServiceLauncher.
 */
package com.galmenia.sleep.soft.music.sounds.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.daltedex.business.base.BBaseActivity;
import com.daltedex.business.bbase;
import com.galmenia.sleep.soft.music.sounds.R;
import com.galmenia.sleep.soft.music.sounds.utils.MusicServiceLauncher;
import com.galmenia.sleep.soft.music.sounds.utils.Navigator;

/**
 * The desktop popup, shown outside the app: playing starts a relaxing track and closes it;
 * closing leaves through the exit screen.
 */
public class BesidesSMActivity extends BBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sm_notification_dialog);
        // Recorded on every onCreate, so a recreated activity logs the show event again.
        bbase.usage().record("desk_popup_show");
        ((TextView) findViewById(R.id.tv_dialog_content)).setText(R.string.desk_popup_content);
        ((TextView) findViewById(R.id.tvPlayNow)).setText(R.string.desk_popup_play);
        findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bbase.usage().record("desk_popup_close");
                Navigator.openContent(BesidesSMActivity.this);
                finish();
            }
        });
        findViewById(R.id.btnPlayNow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bbase.usage().record("desk_popup_play");
                // DIALOG_PLAY is the source tag passed along with the play request.
                MusicServiceLauncher.playBgm(BesidesSMActivity.this, "DIALOG_PLAY");
                finish();
            }
        });
    }
}
