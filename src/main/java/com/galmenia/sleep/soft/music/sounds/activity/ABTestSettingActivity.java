/*
 * Lets a tester switch A/B test variants at runtime by mirroring fields of AbTestConfig in five
 * radio groups. onCreate looks up each group, registers this activity as its single check
 * listener, then checks the button matching the current AbTestConfig value. onCheckedChanged
 * writes the chosen variant back into the same static AbTestConfig fields, so other code that
 * reads them sees the change in this process right away.
 */
package com.galmenia.sleep.soft.music.sounds.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;

import com.daltedex.business.base.BBaseActivity;
import com.galmenia.sleep.soft.music.sounds.R;
import com.galmenia.sleep.soft.music.sounds.abt.PremiumGuideEnum;
import com.galmenia.sleep.soft.music.sounds.abt.PurchaseRetainDialogDivEnum;
import com.galmenia.sleep.soft.music.sounds.abt.AbTestConfig;

public class ABTestSettingActivity extends BBaseActivity implements RadioGroup.OnCheckedChangeListener {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_abtest_layout);

    Button allOpen = ((Button) findViewById(R.id.open_all_test));
    allOpen.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
      }
    });

    // ab test google play style
    RadioGroup g1 = ((RadioGroup) findViewById(R.id.google_play_style));
    // The listener is registered before check() runs, so the initial check also reaches
    // onCheckedChanged and writes the value it was read from back into AbTestConfig, leaving it
    // unchanged.
    g1.setOnCheckedChangeListener(this);
    // If googlePlayStyle matches none of the three cases, no button in this group starts checked.
    switch (AbTestConfig.googlePlayStyle) {
      case DEFAULT:
        g1.check(R.id.google_play_style_default);
        break;
      case FIRST_TEXT:
        g1.check(R.id.google_play_style_one);
        break;
      case SECOND_TEXT:
        g1.check(R.id.google_play_style_two);
        break;
    }

    //mix sound
    RadioGroup mixGroup = (RadioGroup) findViewById(R.id.sound_mix);
    mixGroup.setOnCheckedChangeListener(this);
    if (AbTestConfig.soundMixShow) {
      mixGroup.check(R.id.sound_mix_show);
    } else {
      mixGroup.check(R.id.sound_mix_default);
    }

    //Central test
    RadioGroup centerGroup = (RadioGroup) findViewById(R.id.center_test);
    centerGroup.setOnCheckedChangeListener(this);
    // The mapping is direct: true checks the default button and false checks the dialog button,
    // matching the writes in onCheckedChanged.
    if (AbTestConfig.centerTestDefault) {
      centerGroup.check(R.id.center_test_default);
    } else {
      centerGroup.check(R.id.center_test_dialog);
    }

    //premium overview
    RadioGroup guidePage = (RadioGroup) findViewById(R.id.guide_page);
    guidePage.setOnCheckedChangeListener(this);
    // Same pattern as the Play style group: each PremiumGuideEnum value checks one button, and any
    // other value leaves the group unchecked.
    switch (AbTestConfig.guidePage){
      case DEFAULT:
        guidePage.check(R.id.guide_page_default);
        break;
      case WEEKLY:
        guidePage.check(R.id.guide_page_weekly);
        break;
      case MONTHLY:
        guidePage.check(R.id.guide_page_monthly);
        break;
    }

    //Guide page close
    RadioGroup guideClose = (RadioGroup) findViewById(R.id.guide_close);
    guideClose.setOnCheckedChangeListener(this);
    if (AbTestConfig.guideCloseDefault){
      guideClose.check(R.id.guide_close_default);
    }else {
      guideClose.check(R.id.guide_close_back);
    }

  }

  @Override
  public void onCheckedChanged(RadioGroup radioGroup, int i) {
    // One callback serves all five groups and dispatches only on the checked button id, ignoring
    // radioGroup, so button ids must be unique across groups. For example, tapping
    // guide_page_weekly sets guidePage to WEEKLY and leaves every other field alone. An id
    // matching no case, such as -1 when a group is cleared, changes nothing.
    switch (i) {
      case R.id.google_play_style_default:
        AbTestConfig.googlePlayStyle = PurchaseRetainDialogDivEnum.DEFAULT;
        break;
      case R.id.google_play_style_one:
        AbTestConfig.googlePlayStyle = PurchaseRetainDialogDivEnum.FIRST_TEXT;
        break;
      case R.id.google_play_style_two:
        AbTestConfig.googlePlayStyle = PurchaseRetainDialogDivEnum.SECOND_TEXT;
        break;
      case R.id.sound_mix_default:
        AbTestConfig.soundMixShow = false;
        break;
      case R.id.sound_mix_show:
        AbTestConfig.soundMixShow = true;
        break;
      case R.id.center_test_default :
        AbTestConfig.centerTestDefault = true;
        break;
      case R.id.center_test_dialog :
        AbTestConfig.centerTestDefault = false;
        break;
      case R.id.guide_page_default :
        AbTestConfig.guidePage = PremiumGuideEnum.DEFAULT;
        break;
      case R.id.guide_page_weekly:
        AbTestConfig.guidePage = PremiumGuideEnum.WEEKLY;
        break;
      case R.id.guide_page_monthly:
        AbTestConfig.guidePage = PremiumGuideEnum.MONTHLY;
        break;
      case R.id.guide_close_default:
        AbTestConfig.guideCloseDefault = true;
        break;
      case R.id.guide_close_back:
        AbTestConfig.guideCloseDefault = false;
        break;
    }

  }
}
