/*
 * A bottom-sheet dialog that lists timer options in a RecyclerView through a TimePickAdapter.
 * setTimers gives the dialog and the adapter the same list. A tap marks that item as the only
 * enabled one, refreshes the rows, and then passes the tapped item to the registered listener. The
 * window is as wide as the screen and three quarters of its height, anchored to the bottom, and it
 * closes on an outside touch or the close button.
 */
package com.galmenia.sleep.soft.music.sounds.ui.timepick;

import android.content.Context;
import android.support.v7.app.AppCompatDialog;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.galmenia.sleep.soft.music.sounds.R;
import com.galmenia.sleep.soft.music.sounds.bean.SoundState;
import com.galmenia.sleep.soft.music.sounds.utils.ScreenUtils;
import com.galmenia.sleep.soft.music.sounds.utils.VipStatus;

import java.util.List;

public class TimePickDialog extends AppCompatDialog implements BaseQuickAdapter.OnItemClickListener {

  RecyclerView recyclerView;
  ImageView closeButton;

  /**
   * This may be null, in which case taps only update the selection.
   */
  private OnTimeSelectListener listener;

  private List<SoundState> timers;
  private TimePickAdapter adapter;

  public interface OnTimeSelectListener {
    void onTimeSelected(View v, SoundState soundState);
  }

  public void setListener(OnTimeSelectListener listener) {
    this.listener = listener;
  }

  public TimePickDialog(Context context) {
    this(context, R.style.AppTheme_SM_Transparent_Background);
  }

  public TimePickDialog(Context context, int theme) {
    super(context, theme);
    initView();
  }

  private void initView() {
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    this.requestWindowFeature(Window.FEATURE_NO_TITLE);
    // Dim-behind is cleared, so the content under the sheet stays fully visible.
    this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    this.setCanceledOnTouchOutside(true);
    this.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
    this.setContentView(R.layout.dialog_sm_time_pick);

    recyclerView = findViewById(R.id.rv_timers);
    closeButton = findViewById(R.id.iv_close);

    closeButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dismiss();
      }
    });

    WindowManager.LayoutParams p = getWindow().getAttributes();  //获取对话框当前的参数值

    p.width = getContext().getResources().getDisplayMetrics().widthPixels; //宽度
    // Example: on a 1920 px screen the sheet is 1440 px tall.
    p.height = ScreenUtils.getScreenHeight(getContext()) * 3 / 4; //高度

    getWindow().setGravity(Gravity.BOTTOM);
    getWindow().setAttributes(p);     //设置生效

    adapter = new TimePickAdapter();
    adapter.setOnItemClickListener(this);
    recyclerView.setAdapter(adapter);
  }

  public void setTimers(List<SoundState> timers) {
    this.timers = timers;
    if (adapter != null) {
      // The dialog keeps the same list it hands to the adapter, so the enabled flags that
      // selectItem changes are what the rows display.
      adapter.replaceItems(timers);
    }
  }

  @Override
  public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
    // Selection runs before the callback, so the listener already sees the tapped item as enabled.
    selectItem(position);
    if (listener != null) {
      listener.onTimeSelected(view, (SoundState) adapter.getItem(position));
    }
  }

  private void selectItem(int position) {
    // For non-VIP users, position 7 leaves every flag unchanged, but onItemClick still reports the
    // tap to the listener.
    if (position == 7 && !VipStatus.isVip()) {
      return;
    }
    if (timers != null) {
      for (int i = 0; i < timers.size(); i++) {
        SoundState state = timers.get(i);
        if (state != null) {
          if (i == position) {
            // Exactly one non-null entry, the tapped one, ends up enabled. This keeps the list
            // single-choice.
            state.setEnabled(true);
          } else {
            state.setEnabled(false);
          }
        }
      }
    }
    if (adapter != null) {
      // A full refresh is needed because both the newly selected row and the previously selected
      // row change.
      adapter.notifyDataSetChanged();
    }
  }
}
