/*
 * Keeps three checkboxes working as one exclusive choice, each stored in its own UserSettingHelper
 * value: 1 for the always box, 3 for the no-picture box, 2 for the Wi-Fi-only box, and 0 when
 * unchecked. Checking a box unchecks the other two, whose listeners then write 0. It also makes
 * its own row unclickable so the chosen option cannot be tapped off. Rows toggle their boxes
 * through onClick, saved state is restored at the end of initView, and onDestroy falls back to the
 * always value when neither other box is checked.
 */
package com.jh.news.more.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jh.news.R;
import com.jh.news.com.activity.NewsBaseActivity;
import com.jh.news.usercenter.model.UserSettingHelper;

/**
 * 图片加载设置
 *
 */
public class PhotoLoadManagerActivity extends NewsBaseActivity implements View.OnClickListener {
    private CheckBox alwaysLoadCheckBox;
    private CheckBox NOPicCheckBox;
    private CheckBox onlyWifiCheckBox;

    /**
     * Rows that wrap each checkbox; they are the tap targets sent to onClick, and their
     * clickability marks which option is current.
     */
    private RelativeLayout alwaysLoadRl;
    private RelativeLayout NOPicRl;
    private RelativeLayout onlyWifiRl;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photoloadsetting);
        initView();
    }

    private void initView() {
        TextView titleTextView = (TextView) findViewById(R.id.include_nav_textview_title);
        titleTextView.setText(R.string.loadpic_by);
        Button menu = (Button) findViewById(R.id.include_nav_button_return);
        menu.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                PhotoLoadManagerActivity.this.finish();
            }
        });


        alwaysLoadCheckBox = (CheckBox) findViewById(R.id.alwaysimage);
        alwaysLoadRl = (RelativeLayout) findViewById(R.id.alwaysimage_rl);
        alwaysLoadRl.setOnClickListener(this);

        NOPicCheckBox = (CheckBox) findViewById(R.id.alwaysnoimage);
        NOPicRl = (RelativeLayout) findViewById(R.id.alwaysnoimage_rl);
        NOPicRl.setOnClickListener(this);

        onlyWifiCheckBox = (CheckBox) findViewById(R.id.onlywifiimage);
        onlyWifiRl = (RelativeLayout) findViewById(R.id.onlywifiimage_rl);
        onlyWifiRl.setOnClickListener(this);

        alwaysLoadCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Unchecking the other boxes after saving 1 fires their listeners, which write 0
                // to their own values. Example: switching from Wi-Fi-only stores always = 1, then
                // Wi-Fi-only = 0.
                if (isChecked) {
                    alwaysLoadRl.setClickable(false);
                    NOPicRl.setClickable(true);
                    onlyWifiRl.setClickable(true);
                    UserSettingHelper.setLoadPicWhenReadNews_always(
                            PhotoLoadManagerActivity.this, 1);
                    if (NOPicCheckBox.isChecked()) {
                        NOPicCheckBox.setChecked(false);
                    }
                    if (onlyWifiCheckBox.isChecked()) {
                        onlyWifiCheckBox.setChecked(false);
                    }
                } else {
                    // Unchecking only clears this value; row clickability is set by whichever box
                    // was checked instead.
                    UserSettingHelper.setLoadPicWhenReadNews_always(
                            PhotoLoadManagerActivity.this, 0);

                }

            }
        });

        NOPicCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    alwaysLoadRl.setClickable(true);
                    NOPicRl.setClickable(false);
                    onlyWifiRl.setClickable(true);
                    UserSettingHelper.setLoadPicWhenReadNews_NoAlways(
                            PhotoLoadManagerActivity.this, 3);
                    if (alwaysLoadCheckBox.isChecked()) {
                        alwaysLoadCheckBox.setChecked(false);
                    }
                    if (onlyWifiCheckBox.isChecked()) {
                        onlyWifiCheckBox.setChecked(false);
                    }
                } else {
                    UserSettingHelper.setLoadPicWhenReadNews_NoAlways(
                            PhotoLoadManagerActivity.this, 0);

                }
            }
        });

        onlyWifiCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    alwaysLoadRl.setClickable(true);
                    NOPicRl.setClickable(true);
                    onlyWifiRl.setClickable(false);
                    UserSettingHelper.setLoadPicWhenReadNews_onlyWifi(
                            PhotoLoadManagerActivity.this, 2);
                    if (alwaysLoadCheckBox.isChecked()) {
                        alwaysLoadCheckBox.setChecked(false);
                    }
                    if (NOPicCheckBox.isChecked()) {
                        NOPicCheckBox.setChecked(false);
                    }
                } else {
                    UserSettingHelper.setLoadPicWhenReadNews_onlyWifi(
                            PhotoLoadManagerActivity.this, 0);

                }
            }
        });

        // State is restored after the listeners are attached, so checking a box here also rewrites
        // its value and sets the rows' clickability. setChecked(false) on a box that is already
        // unchecked fires no listener.
        if (UserSettingHelper.getLoadImageType_always(this) == 1) {
            alwaysLoadCheckBox.setChecked(true);
        } else {
            alwaysLoadCheckBox.setChecked(false);
        }

        if (UserSettingHelper.getLoadImageType_noAlways(this) == 3) {
            NOPicCheckBox.setChecked(true);
        } else {
            NOPicCheckBox.setChecked(false);
        }

        if (UserSettingHelper.getLoadImageType_onlywifi(this) == 2) {
            onlyWifiCheckBox.setChecked(true);
        } else {
            onlyWifiCheckBox.setChecked(false);
        }
    }

    @Override
    public void onClick(View v) {
        // Tapping a row flips its box, which in turn runs that box's listener and saves the
        // change.
        if (v.getId() == R.id.alwaysimage || v.getId() == R.id.alwaysimage_rl) {
            alwaysLoadCheckBox.setChecked(!alwaysLoadCheckBox.isChecked());
        }
        if (v.getId() == R.id.alwaysnoimage || v.getId() == R.id.alwaysnoimage_rl) {
            NOPicCheckBox.setChecked(!NOPicCheckBox.isChecked());
        }
        if (v.getId() == R.id.onlywifiimage || v.getId() == R.id.onlywifiimage_rl) {
            onlyWifiCheckBox.setChecked(!onlyWifiCheckBox.isChecked() ? true : false);
        }
    }


    @Override
    protected void onDestroy() {
        // The condition holds exactly when the no-picture or Wi-Fi-only box is checked. In every
        // other case, including when nothing is checked, the settings are reset to always-load (1)
        // with the other two at 0 before the screen closes.
        if ((NOPicCheckBox.isChecked() || onlyWifiCheckBox.isChecked())
                && (NOPicCheckBox.isChecked() || onlyWifiCheckBox.isChecked() || alwaysLoadCheckBox
                .isChecked())) {

        } else {
            UserSettingHelper.setLoadPicWhenReadNews_always(this, 1);
            UserSettingHelper.setLoadPicWhenReadNews_NoAlways(this, 0);
            UserSettingHelper.setLoadPicWhenReadNews_onlyWifi(this, 0);
        }
        super.onDestroy();
    }

}
