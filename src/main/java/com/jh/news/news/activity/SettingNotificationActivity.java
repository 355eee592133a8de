/*
 * Settings screen for notifications with three on/off switches: push, disclose/contact and
 * feedback. Each is stored as a boolean in the private "notifiOnOff" preferences, and the screen
 * also shows a social switch read from UserSettingHelper. It also edits a quiet-hours window
 * stored through MesReceiveControlPre as "HH:mm-HH:mm". onCreate sets up the views, then loads the
 * switch states and pushes them into NotifyManager, NotificationUtilAdviews and
 * FeedBackActivityNew. After that, each tap flips a flag, commits it, applies it and redraws its
 * icon.
 */
package com.jh.news.news.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jh.common.about.activity.FeedBackActivityNew;
import com.jh.common.messagecenter.MesReceiveControlPre;
import com.jh.common.messagecenter.notification.NotifyManager;
import com.jh.common.wheel.widget.dialog.TimePickerDialog;
import com.jh.contact.util.NotificationUtilAdviews;
import com.jh.news.R;
import com.jh.news.com.activity.NewsBaseActivity;
import com.jh.news.usercenter.model.UserSettingHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 消息通知 设置
 *
 */
public class SettingNotificationActivity extends NewsBaseActivity implements View.OnClickListener {

    /**
     * Preference file name and keys; renaming any of them makes earlier choices unreadable, so the
     * switch falls back to its default of true.
     */
    private String SP_TABLE_NAME = "notifiOnOff" ;
    private String PUSH_KEY = "pushKey" ;
    private String CONTACT_KEY = "contactKey" ;
    private String FEEDBACK_KEY = "feedbackKey" ;

    /**
     * These in-memory flags mirror the stored values once initSwitchState has run; the toggle
     * handlers flip them.
     */
    private boolean pushEnable = true ;
    private boolean contactEnable = true ;
    private boolean feedbackEnable = true ;

    private SharedPreferences sp ;
    /**
     * One editor is created in initSwitchState and reused; each toggle commits at once, so nothing
     * waits for onPause.
     */
    private SharedPreferences.Editor editor ;
    private TextView pushMessageTime;
    private Context mContext = null ;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_notification);
        mContext = this.getApplicationContext() ;
        // Both calls rely on setContentView having run, because they look views up by id.
        initView();
        initSwitchState();
    }

    private void initSwitchState() {
        sp = this.getSharedPreferences(SP_TABLE_NAME, Context.MODE_PRIVATE);
        editor = sp.edit() ;

        // Keys that were never saved default to true, so on first launch every switch shows as on.
        pushEnable = sp.getBoolean(PUSH_KEY, true) ;
        contactEnable = sp.getBoolean(CONTACT_KEY, true) ;
        feedbackEnable = sp.getBoolean(FEEDBACK_KEY, true) ;

        setSwitch(R.id.push_message, pushEnable);
        setSwitch(R.id.disclose_message, contactEnable);
        setSwitch(R.id.feedback_message, feedbackEnable);

        // Pushes the loaded states into the notifier modules each time the screen opens, so they
        // match storage even if no switch is tapped.
        setDefaultState();
        
        // The social switch only mirrors UserSettingHelper; no click handler is registered for it
        // here.
        setSwitch(R.id.social_message, UserSettingHelper.isSocialMessageEnable(mContext));
    }

    /**
     * 将当前开关状态应用到各通知模块
     */
    private void setDefaultState() {
        // The contact flag controls NotificationUtilAdviews sound, while vibration is set false
        // whatever the switches say.
        NotificationUtilAdviews.getInstance().setNotificationSound(contactEnable);
        NotificationUtilAdviews.getInstance().setNotificationVibrate(false);
        // 应用反馈 声音 指示灯
        FeedBackActivityNew.soundAndLED = feedbackEnable;
        NotifyManager.getManager().setSoundAndLED(pushEnable);
    }

    private void initView() {
        TextView title = (TextView)findViewById(R.id.include_nav_textview_title);
        pushMessageTime = (TextView) findViewById(R.id.tv_notification_time) ;
        title.setText(R.string.message_tixing_setting);
        String notificationTime = MesReceiveControlPre.getInstance(mContext).getNotificationTime();
        // An empty or null stored window is replaced by 09:00-22:00, which is both shown and
        // saved.
        if (TextUtils.isEmpty(notificationTime)){
            pushMessageTime.setText("09:00-22:00");
            MesReceiveControlPre.getInstance(mContext).setNotificationTime("09:00-22:00");
        }else {
            try {
                // The value must split into exactly two parts that each parse as HH:mm; the parsed
                // dates only validate it. For example "08:30-21:00" is shown as is, while "08:30"
                // or "ab-cd" is reset to 09:00-22:00.
                String[] times = notificationTime.split("-");
                if (times.length==2){
                    SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
                    Date startDate = formatter.parse(times[0]);
                    Date endDate = formatter.parse(times[1]);
                    pushMessageTime.setText(notificationTime);
                }else {
                    pushMessageTime.setText("09:00-22:00");
                    MesReceiveControlPre.getInstance(mContext).setNotificationTime("09:00-22:00");
                }
            } catch (ParseException e) {
                e.printStackTrace();
                pushMessageTime.setText("09:00-22:00");
                MesReceiveControlPre.getInstance(mContext).setNotificationTime("09:00-22:00");
            }

        }
        // Registers the back button, the time row and the three switch rows; onClick tells them
        // apart by view id.
        findViewById(R.id.include_nav_button_return).setOnClickListener(this);
        findViewById(R.id.notification_time).setOnClickListener(this);
        findViewById(R.id.push_message_enable).setOnClickListener(this);
        findViewById(R.id.disclose_message_enable).setOnClickListener(this);
        findViewById(R.id.feedback_message_enable).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.include_nav_button_return) {
            finish();
        }else if (viewId == R.id.notification_time){
            showDialog();
        }
        else if ( viewId == R.id.push_message_enable){
            // Each switch branch follows the same order: flip the flag, persist it with a
            // synchronous commit, apply it to its module, then redraw the icon.
            pushEnable = !pushEnable ;
            editor.putBoolean(PUSH_KEY, pushEnable) ;
            editor.commit() ;
            NotifyManager.getManager().setSoundAndLED(pushEnable);
            setSwitch(R.id.push_message, pushEnable);

        }else if ( viewId == R.id.disclose_message_enable){
            contactEnable = !contactEnable ;
            editor.putBoolean(CONTACT_KEY, contactEnable) ;
            editor.commit() ;
            NotificationUtilAdviews.getInstance().setNotificationSound(contactEnable);
            // Vibration is set false again on every contact toggle, matching setDefaultState.
            NotificationUtilAdviews.getInstance().setNotificationVibrate(false);
            setSwitch(R.id.disclose_message, contactEnable);

        }else if ( viewId == R.id.feedback_message_enable){
            feedbackEnable = !feedbackEnable ;
            editor.putBoolean(FEEDBACK_KEY, feedbackEnable) ;
            editor.commit() ;
            // 应用反馈 声音 指示灯
            FeedBackActivityNew.soundAndLED = feedbackEnable;
            setSwitch(R.id.feedback_message, feedbackEnable);

        }
    }
    /**
     * Kept as fields so setDefaultCalender can reach them; showDialog replaces both on every call.
     */
    private Calendar startCalendar, endCalendar;
    public void showDialog() {
        startCalendar = Calendar.getInstance();
        endCalendar = Calendar.getInstance();
        String notificationTime = MesReceiveControlPre.getInstance(mContext).getNotificationTime();
        if (TextUtils.isEmpty(notificationTime)){
            setDefaultCalender();
        }else {
            try {
                String[] times = notificationTime.split("-");
                SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
                // Uses the same checks as initView, but a bad value only sets the picker to 9:00
                // and 22:00 and is not written back.
                if (times.length==2){
                    Date startDate = formatter.parse(times[0]);
                    Date endDate = formatter.parse(times[1]);
                    startCalendar.setTime(startDate);
                    endCalendar.setTime(endDate);
                }else {
                    setDefaultCalender();
                }
            } catch (ParseException e) {
                e.printStackTrace();
                setDefaultCalender();
            }

        }
        final TimePickerDialog tpd = new TimePickerDialog(this, R.style.timepicker_dialog);

        // Default times must be set before show so the picker opens on the current window.
        tpd.setDefaultStartTime(startCalendar);
        tpd.setDefaultEndTime(endCalendar);
        tpd.show();
        tpd.getOKButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no time view, nothing is saved and the dialog simply closes.
                if (pushMessageTime != null) {
                    // Each hour and minute is padded to two digits, so 9:05 becomes "09:05".
                    String starttime = String.format("%02d", tpd.getStartTime().get(Calendar.HOUR_OF_DAY)) + ":"
                            + String.format("%02d", tpd.getStartTime().get(Calendar.MINUTE));
                    String endtime = String.format("%02d", tpd.getEndTime().get(Calendar.HOUR_OF_DAY)) + ":"
                            + String.format("%02d", tpd.getEndTime().get(Calendar.MINUTE));
                    // Equal start and end times are rejected and the dialog stays open. A start
                    // later than the end, such as 22:00-07:00, is accepted.
                    if (starttime.equals(endtime)) {
                        showToastShort(getString(R.string.reset_set_message_tixing));
                        return;
                    }
                    pushMessageTime.setText(String.format("%02d", tpd.getStartTime().get(Calendar.HOUR_OF_DAY)) + ":"
                            + String.format("%02d", tpd.getStartTime().get(Calendar.MINUTE)) + "-"
                            + String.format("%02d", tpd.getEndTime().get(Calendar.HOUR_OF_DAY)) + ":"
                            + String.format("%02d", tpd.getEndTime().get(Calendar.MINUTE)));
                    // The saved value is read back from the TextView, so the shown and stored
                    // windows always match.
                    MesReceiveControlPre.getInstance(mContext).setNotificationTime(pushMessageTime.getText().toString());
                }
                tpd.dismiss();
            }
        });
        tpd.getCancelButton().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                tpd.dismiss();
            }
        });

    }

    private void setDefaultCalender() {
        // Only HOUR_OF_DAY and MINUTE matter, because the OK handler reads only those; the date
        // fields are set to zero.
        startCalendar.set(0,0,0,9,0);
        endCalendar.set(0,0,0,22,0);
    }
    /**
     * Picks the on or off drawable. The id must name an ImageView in the layout, or the cast
     * fails.
     */
    private  void setSwitch(int id, boolean isEnable) {
        if (isEnable) {
            setSwitchOn(id);
        } else {
            setSwitchOff(id);
        }

    }
    private void setSwitchOn(int id) {
        ImageView switchBtn = (ImageView) findViewById(id);
        switchBtn.setImageResource(R.drawable.auto_read_on);
    }
    private void setSwitchOff(int id) {
        ImageView switchBtn = (ImageView) findViewById(id);
        switchBtn.setImageResource(R.drawable.auto_read_off);
    }
}
