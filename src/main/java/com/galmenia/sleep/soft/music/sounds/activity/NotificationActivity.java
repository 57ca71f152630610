/*
 * Settings screen for notifications: sleep, work and wake switches with their times, plus a
 * feature-dialog switch, all stored in PreferenceStore under fixed keys. initViews reads the
 * stored values with defaults and then attaches listeners that write each change back and record
 * an open or close usage event. setupClickListeners makes each time label open a TimePickerDialog
 * that saves the chosen time as "HH:mm" under that label's key, the same key initViews reads it
 * from.
 */
package com.galmenia.sleep.soft.music.sounds.activity;

import android.app.TimePickerDialog;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.SwitchCompat;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.daltedex.business.bbase;
import com.daltedex.business.utils.PreferenceStore;
import com.galmenia.sleep.soft.music.sounds.R;
import com.galmenia.sleep.soft.music.sounds.abt.AbTestConfig;
import com.galmenia.sleep.soft.music.sounds.utils.StatusBarUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class NotificationActivity extends BaseActivity {
    private TextView sleepTimeText;
    private TextView workTimeText;
    private SwitchCompat sleepSwitch;
    private TextView wakeTimeText;
    private SwitchCompat workSwitch;
    private SwitchCompat wakeSwitch;
    private SwitchCompat featureDialogSwitch;
    private ImageView backButton;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_layout_notification;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The status bar color is set only on API 21 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            StatusBarUtils.setStatusBarColor(this, getResources().getColor(R.color.webview_nav_color));
        }
        initViews();
        setupClickListeners();
    }

    @Override
    protected boolean shouldShowFloatingView() {
        return false;
    }

    private void setupClickListeners() {
        // One formatter and one Calendar are shared by all three pickers; the Calendar is captured
        // when the listeners are set up, so every picker opens at the time the screen was created,
        // not at the stored time or the time of the tap.
        final SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        final Calendar c = Calendar.getInstance();
        sleepTimeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTimePicker(sleepTimeText, c, sdf, "Notification_Time_Sleep_Music_New_On");
            }
        });
        workTimeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTimePicker(workTimeText, c, sdf, "Notification_Time_Work_Time_Music_On");
            }
        });
        wakeTimeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTimePicker(wakeTimeText, c, sdf, "Notification_Time_Wake_Up_Music_On");
            }
        });
    }

    private void initViews() {
        // The A/B flag decides whether the feature-dialog row is shown at all.
        if (AbTestConfig.getInstance().isFeatureWindowShown()) {
            findViewById(R.id.feature_layout).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.feature_layout).setVisibility(View.GONE);
        }
        sleepTimeText = findViewById(R.id.tv_sleep_music_time);
        workTimeText = findViewById(R.id.tv_work_time_music_time);
        wakeTimeText = findViewById(R.id.tv_wake_up_music_time);
        backButton = findViewById(R.id.notification_toolbar_back);
        sleepSwitch = findViewById(R.id.switch_sleep_music);
        workSwitch = findViewById(R.id.switch_work_music);
        wakeSwitch = findViewById(R.id.switch_wake_music);
        featureDialogSwitch = findViewById(R.id.switch_feature_dialog);

        // Switches are restored before their listeners are attached, so setting the stored states
        // here writes nothing back and records no usage events.
        sleepSwitch.setChecked(PreferenceStore.getInstance().getBoolean("Notification_Sleep_Music_New_On", false));
        workSwitch.setChecked(PreferenceStore.getInstance().getBoolean("Notification_Work_Time_Music_On", false));
        wakeSwitch.setChecked(PreferenceStore.getInstance().getBoolean("Notification_Wake_Up_Music_On", false));
        // Unlike the three music notifications, the feature dialog defaults to on.
        featureDialogSwitch.setChecked(PreferenceStore.getInstance().getBoolean("Notification_Feature_Dialog_On", true));

        // Stored times default to 08:00, 10:00 and 22:00 until a picker saves a new value.
        wakeTimeText.setText(PreferenceStore.getInstance().getString("Notification_Time_Wake_Up_Music_On", "08:00"));
        workTimeText.setText(PreferenceStore.getInstance().getString("Notification_Time_Work_Time_Music_On", "10:00"));
        sleepTimeText.setText(PreferenceStore.getInstance().getString("Notification_Time_Sleep_Music_New_On", "22:00"));

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        sleepSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PreferenceStore.getInstance().putBoolean("Notification_Sleep_Music_New_On", isChecked);
                if (isChecked) {
                    bbase.usage().record("notification_open_sleep", true);
                } else {
                    bbase.usage().record("notification_close_sleep", true);
                }
            }
        });
        workSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PreferenceStore.getInstance().putBoolean("Notification_Work_Time_Music_On", isChecked);
                if (isChecked) {
                    bbase.usage().record("notification_open_work", true);
                } else {
                    bbase.usage().record("notification_close_work", true);
                }
            }
        });
        wakeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PreferenceStore.getInstance().putBoolean("Notification_Wake_Up_Music_On", isChecked);
                if (isChecked) {
                    bbase.usage().record("notification_open_wake", true);
                } else {
                    bbase.usage().record("notification_close_wake", true);
                }
            }
        });
        featureDialogSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PreferenceStore.getInstance().putBoolean("Notification_Feature_Dialog_On", isChecked);
                if (isChecked) {
                    bbase.usage().record("notification_open_feature_dialog", true);
                } else {
                    bbase.usage().record("notification_close_feature_dialog", true);
                }
            }
        });
    }

    /**
     * Opens a picker at the hour and minute of the given Calendar, in 12- or 24-hour style per the
     * device setting; on set the time is formatted with sdf, for example 7 and 5 become "07:05",
     * shown in the label and stored under settingsKey. Cancelling the dialog changes neither.
     */
    private void showTimePicker(final TextView view, Calendar c, final SimpleDateFormat sdf, final String settingsKey) {
        final int hour = c.get(Calendar.HOUR_OF_DAY);
        final int minute = c.get(Calendar.MINUTE);
        final TimePickerDialog td = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view1, int hourOfDay, int minute) {
                // A fresh Calendar is built so the shared one passed in stays unchanged; seconds
                // are zeroed even though the "HH:mm" pattern prints only hours and minutes.
                Calendar t = Calendar.getInstance();
                t.set(Calendar.HOUR_OF_DAY, hourOfDay);
                t.set(Calendar.MINUTE, minute);
                t.set(Calendar.SECOND, 0);
                String timeStr = sdf.format(t.getTime());
                view.setText(timeStr);
                PreferenceStore.getInstance().putString(settingsKey, timeStr);
            }
        }, hour, minute, DateFormat.is24HourFormat(this));
        td.show();
    }
}
