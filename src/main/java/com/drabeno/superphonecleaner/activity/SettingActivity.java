/*
 * Settings screen with one switch per alert preference and a row that opens the do-not-disturb
 * screen. onCreate binds the views in init, then copies each stored flag from PrefsStore into its
 * switch. Every switch click writes the switch's new checked state back through the matching
 * setter. The do-not-disturb summary is redrawn from PrefsStore in onCreate and again on every
 * onResume. That way changes made in DNDActivity show up on return.
 */
package com.drabeno.superphonecleaner.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.cyvabex.AdBannerLoader;

import com.drabeno.superphonecleaner.R;
import com.drabeno.superphonecleaner.prefs.PrefsStore;

public class SettingActivity extends AppCompatActivity implements View.OnClickListener {

    private SwitchCompat
            chargingSwitch,
            lowPowerSwitch,
            batteryChargerSwitch,
            batteryDrainSwitch,
            highJunkSwitch,
            highMemorySwitch,
            highCacheSwitch,
            duplicateImageSwitch,
            newInstallSwitch;

    private RelativeLayout dndLayout;
    private TextView
            startTimeView,
            endTimeView,
            summaryText;
    /**
     * Created in init. Every read or write of a preference goes through this one instance.
     */
    private PrefsStore settings;
    private LinearLayout adsBannerLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_activity);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitle(getResources().getString(R.string.settings));
        toolbar.setTitleTextColor(getResources().getColor(R.color.deep_white));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        adsBannerLayout = (LinearLayout) findViewById(R.id.adsbannersetting);
        adsBannerLayout.addView(new AdBannerLoader().getBannerView(SettingActivity.this));

        // Has to run before any settings call below, since it creates the settings object and
        // finds the views.
        init();
        System.out.println("SettingActivity savein preferences :" + settings.getLanguage());
        updateDndVisibility();
        System.out.println("starttime " + settings.isMissSmsAlert());

        // chargingSwitch is bound to the isMissSmsAlert flag, both here and in onClick.
        chargingSwitch.setChecked(settings.isMissSmsAlert());
        lowPowerSwitch.setChecked(settings.isLowAlertEnabled());
        batteryChargerSwitch.setChecked(settings.isFullAlertEnabled());
        batteryDrainSwitch.setChecked(settings.isBatDrainAlertEnabled());
        highJunkSwitch.setChecked(settings.isHighJunkAlertEnabled());
        highMemorySwitch.setChecked(settings.isHighMemAlertEnabled());
        highCacheSwitch.setChecked(settings.isHighCacheAlertEnabled());
        duplicateImageSwitch.setChecked(settings.isImgDupAlertEnabled());
        newInstallSwitch.setChecked(settings.isNewAppAlertEnabled());
    }


    /**
     * All switches and the do-not-disturb row share this activity as their click listener. onClick
     * tells them apart by view id.
     */
    private void init() {

        chargingSwitch = (SwitchCompat) findViewById(R.id.charging_switch);
        lowPowerSwitch = (SwitchCompat) findViewById(R.id.low_power_switch);
        batteryChargerSwitch = (SwitchCompat) findViewById(R.id.battery_charger_switch);
        batteryDrainSwitch = (SwitchCompat) findViewById(R.id.battery_drain_switch);
        highJunkSwitch = (SwitchCompat) findViewById(R.id.high_junk_switch);
        highCacheSwitch = (SwitchCompat) findViewById(R.id.high_cache_switch);
        highMemorySwitch = (SwitchCompat) findViewById(R.id.high_memory_switch);
        duplicateImageSwitch = (SwitchCompat) findViewById(R.id.duplicate_image_switch);
        newInstallSwitch = (SwitchCompat) findViewById(R.id.new_install_switch);

        dndLayout = (RelativeLayout) findViewById(R.id.dnd_layout);

        startTimeView = (TextView) findViewById(R.id.startTime);
        endTimeView = (TextView) findViewById(R.id.endTime);

        summaryText = (TextView) findViewById(R.id.txt);
        settings = new PrefsStore(SettingActivity.this);

        chargingSwitch.setOnClickListener(this);
        lowPowerSwitch.setOnClickListener(this);
        batteryChargerSwitch.setOnClickListener(this);
        batteryDrainSwitch.setOnClickListener(this);
        highJunkSwitch.setOnClickListener(this);
        highCacheSwitch.setOnClickListener(this);
        highMemorySwitch.setOnClickListener(this);
        duplicateImageSwitch.setOnClickListener(this);
        newInstallSwitch.setOnClickListener(this);

        dndLayout.setOnClickListener(this);
    }

    /**
     * When do-not-disturb is on, both times are shown and the summary is visible. When off, the
     * start time and summary become INVISIBLE, keeping their space. endTimeView stays visible and
     * shows the "off" string instead of a time.
     */
    private void updateDndVisibility() {
        if (settings.isDndEnabled()) {
            startTimeView.setVisibility(View.VISIBLE);
            summaryText.setVisibility(View.VISIBLE);
            startTimeView.setText(settings.getStartTime());
            endTimeView.setText(settings.getEndTime());
        } else if (!settings.isDndEnabled()) {
            startTimeView.setVisibility(View.INVISIBLE);
            summaryText.setVisibility(View.INVISIBLE);
            endTimeView.setText(getResources().getString(R.string.off));
        }
    }


    /**
     * Refreshes the summary after returning from DNDActivity, where the times or the enabled flag
     * may have changed.
     */
    @Override
    protected void onResume() {
        super.onResume();
        updateDndVisibility();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * A SwitchCompat toggles its own state before the click listener runs, so isChecked() here is
     * the new value the user just chose. Each branch stores that value for its own preference.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.charging_switch) {
            if (chargingSwitch.isChecked()) {
                settings.setMissSmsAlert(true);
            } else {
                settings.setMissSmsAlert(false);
            }
        }

        if (v.getId() == R.id.low_power_switch) {
            if (lowPowerSwitch.isChecked()) {
                settings.setLowAlertEnabled(true);
            } else {
                settings.setLowAlertEnabled(false);
            }
        }
        if (v.getId() == R.id.battery_charger_switch) {
            if (batteryChargerSwitch.isChecked()) {
                settings.setFullAlertEnabled(true);
            } else {
                settings.setFullAlertEnabled(false);
            }
        }
        if (v.getId() == R.id.battery_drain_switch) {
            if (batteryDrainSwitch.isChecked()) {
                settings.setBatDrainAlertEnabled(true);
            } else {
                settings.setBatDrainAlertEnabled(false);
            }
        }

        if (v.getId() == R.id.high_junk_switch) {
            if (highJunkSwitch.isChecked()) {
                settings.setHighJunkAlertEnabled(true);
            } else {
                settings.setHighJunkAlertEnabled(false);
            }
        }
        if (v.getId() == R.id.high_memory_switch) {
            if (highMemorySwitch.isChecked()) {
                settings.setHighMemAlertEnabled(true);
            } else {
                settings.setHighMemAlertEnabled(false);
            }
        }
        if (v.getId() == R.id.high_cache_switch) {
            if (highCacheSwitch.isChecked()) {
                settings.setHighCacheAlertEnabled(true);
            } else {
                settings.setHighCacheAlertEnabled(false);
            }
        }

        if (v.getId() == R.id.duplicate_image_switch) {
            if (duplicateImageSwitch.isChecked()) {
                settings.setImgDupAlertEnabled(true);
            } else {
                settings.setImgDupAlertEnabled(false);
            }
        }

        if (v.getId() == R.id.new_install_switch) {
            if (newInstallSwitch.isChecked()) {
                settings.setNewAppAlertEnabled(true);
            } else {
                settings.setNewAppAlertEnabled(false);
            }
        } else if (v.getId() == R.id.dnd_layout) {
            startActivity(new Intent(SettingActivity.this.getApplicationContext(), DNDActivity.class));
        }
    }
}
