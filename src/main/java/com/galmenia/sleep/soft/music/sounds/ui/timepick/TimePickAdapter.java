/*
 * Binds each timer option to a list row. Modes above 90 minutes appear as the no-timer choice,
 * labelled according to the A/B test's time-setting style and marked with an icon for non-VIP
 * users. Other modes show their minute count. A selection mark is displayed on enabled items.
 */
package com.galmenia.sleep.soft.music.sounds.ui.timepick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galmenia.sleep.soft.music.sounds.R;
import com.galmenia.sleep.soft.music.sounds.abt.AbTestConfig;
import com.galmenia.sleep.soft.music.sounds.bean.SoundState;
import com.galmenia.sleep.soft.music.sounds.utils.VipStatus;

public class TimePickAdapter extends BaseQuickAdapter<SoundState, BaseViewHolder> {

  /**
   * Any mode greater than this value is treated as no timer.
   */
  public static final int UNLIMITED_MINUTES = 90;

  public TimePickAdapter() {
    super(R.layout.item_time_pick);
  }

  @Override
  protected void convert(BaseViewHolder helper, SoundState item) {
    if (item.getMode() > UNLIMITED_MINUTES) {
      // setGone's flag means visible, so the icon appears only when the user is not VIP.
      helper.setGone(R.id.iv_no_timer,!VipStatus.isVip());
      switch (AbTestConfig.getInstance().getTimeSettingStyle()) {
        case DEFAULT:
        case NEW_STYLE_OLD_TEXT:
          helper.setText(R.id.tv_time, R.string.time_setting_no_timer);
          break;
        case NEW_STYLE_NEW_TEXT:
          helper.setText(R.id.tv_time, R.string.time_setting_enjoy_unlimited);
          break;
      }
    } else {
      // Hiding the icon explicitly matters because row views are recycled. A row that once showed
      // the no-timer item would otherwise keep its icon.
      helper.setGone(R.id.iv_no_timer, false);
      // Example: a mode of 30 produces "30 " followed by the localized minutes string.
      helper.setText(R.id.tv_time, String.valueOf(item.getMode()) + " " +
          mContext.getResources().getString(R.string.time_setting_mins));
    }

    if (item.isEnabled()) {
      // setVisible hides with INVISIBLE rather than GONE, so the row keeps the mark's space and
      // does not shift when the selection changes.
      helper.setVisible(R.id.iv_select_state, true);
    } else {
      helper.setVisible(R.id.iv_select_state, false);
    }
  }
}
