/*
 * A settings screen for an update reminder stored in UpdatePrefs. A switch stores whether the
 * reminder is on, and five radio buttons store an index from 0 to 4 together with a check interval
 * of 1, 2, 5, 15 or 30 days in milliseconds. onCreate shows the saved state and only then attaches
 * the listeners. The switch writes only the on flag and shows or hides the radio group, while each
 * radio click writes both the index and the interval. onStop checks the radio for the saved index
 * again.
 */
package com.drabeno.superphonecleaner.softwareupdate;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.drabeno.superphonecleaner.R;

import app.cyvabex.AdBannerLoader;

public class ActivitySetting extends AppCompatActivity {

    private UpdatePrefs settings;


    private SwitchCompat notificationToggle;
    private RadioButton oneDayRadio, twoDaysRadio, fiveDaysRadio,fifteenDaysRadio, thirtyDaysRadio;
    private RadioGroup radioGroup;

    /**
     * Index of the chosen interval, read from prefs. The values 0 to 4 match the five radio
     * buttons, and any other value leaves all of them unchecked.
     */
    private int selectedIndex;

    private LinearLayout adsBannerLayout;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activitysetting);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getApplicationContext().getResources().getString(R.string.settings));
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);

        //guide button to go back
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        /* codes for ads banner view*/
        adsBannerLayout = (LinearLayout) findViewById(R.id.adsbannerswsetting);
        adsBannerLayout.addView(new AdBannerLoader().getBannerView(ActivitySetting.this));



        //preferences holding the notification switch, the selected radio button and the time interval
        settings = new UpdatePrefs(this);


        notificationToggle = (SwitchCompat) findViewById(R.id.toggleButton);
        // The ids don't run in interval order: radioButton1 is one day and radioButton is two
        // days.
        oneDayRadio = (RadioButton) findViewById(R.id.radioButton1);
        twoDaysRadio = (RadioButton) findViewById(R.id.radioButton);
        fiveDaysRadio = (RadioButton)findViewById(R.id.radioButton2);
        fifteenDaysRadio = (RadioButton) findViewById(R.id.radioButton3);
        thirtyDaysRadio = (RadioButton) findViewById(R.id.radioButton4);

        radioGroup = (RadioGroup) findViewById(R.id.radioGroup);

        boolean preferenceValue = settings.isChecked();
        // With the switch off, no radio is checked from prefs, and the group keeps whatever
        // visibility the layout gives it.
        if (preferenceValue == true) {
            radioGroup.setVisibility(View.VISIBLE);
            selectedIndex = settings.getSelected();
            System.out.println("ActivitySetting here is RadioButton " + selectedIndex);

            if (selectedIndex == 0) {
                oneDayRadio.setChecked(true);
            } else if (selectedIndex == 1) {

                twoDaysRadio.setChecked(true);
            }
            else if (selectedIndex == 2) {
                fiveDaysRadio.setChecked(true);
            }
            else if (selectedIndex == 3) {
                fifteenDaysRadio.setChecked(true);
            }
            else if (selectedIndex == 4) {
                thirtyDaysRadio.setChecked(true);
            }
        }
        // This runs before the listener is attached below, so restoring the switch does not fire
        // onCheckedChanged or write the flag back to prefs.
        notificationToggle.setChecked(preferenceValue);
        System.out.println("ActivitySetting here is preference value " + preferenceValue);


        notificationToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Turning the switch on restores the saved choice but does not write the check interval, so
                // the interval stays at the last saved value.
                if (isChecked) {
                    settings.setChecked(true);
                    radioGroup.setVisibility(View.VISIBLE);
                    selectedIndex = settings.getSelected();
                    System.out.println("ActivitySetting here is RadioButton " + selectedIndex);

                    if (selectedIndex == 0) {
                        oneDayRadio.setChecked(true);
                    } else if (selectedIndex == 1) {

                        twoDaysRadio.setChecked(true);
                    }
                    else if (selectedIndex == 2) {

                        fiveDaysRadio.setChecked(true);
                    }
                    else if (selectedIndex == 3) {
                        fifteenDaysRadio.setChecked(true);
                    }
                    else if (selectedIndex == 4) {
                        thirtyDaysRadio.setChecked(true);
                    }


                    System.out.println("JunkNotification Services Start");
                    System.out.println("ActivitySetting here is charsequence if " + notificationToggle.getText() + "   " + isChecked);


                } else {
                    // INVISIBLE hides the group but keeps its space in the layout, unlike GONE.
                    radioGroup.setVisibility(View.INVISIBLE);

                    // The index and the interval stay saved, so turning the switch back on checks
                    // the same radio again.
                    settings.setChecked(false);

                    System.out.println("ActivitySetting here is charsequence else " + notificationToggle.getText() + "    " + isChecked);

                    System.out.println("JunkNotification Services Stop");
                }
            }
        });
        oneDayRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                    // The index and the interval are written as a pair, but the switch handler and
                    // onStop read back only the index.
                    settings.setSelected(0);
                    // 86400000 ms is 24 × 60 × 60 × 1000, one day, and the other radios use
                    // multiples of it.
                    settings.setCheckInterval(86400000L);

            }
        });
        twoDaysRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                settings.setSelected(1);
                // Two days: 2 × 86400000 = 172800000 ms.
                settings.setCheckInterval(172800000L);

            }
        });
        fiveDaysRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                settings.setSelected(2);
                // Five days: 5 × 86400000 = 432000000 ms.
                settings.setCheckInterval(432000000L);

            }
        });
        fifteenDaysRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                settings.setSelected(3);
                // Fifteen days: 15 × 86400000 = 1296000000 ms.
                settings.setCheckInterval(1296000000L);


            }
        });
        thirtyDaysRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                settings.setSelected(4);
                // Thirty days: 30 × 86400000 = 2592000000 ms. This is above Integer.MAX_VALUE of
                // 2147483647, so the literal needs the L suffix to compile.
                settings.setCheckInterval(2592000000L);

            }
        });




}

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // android.R.id.home is the up arrow enabled in onCreate, and pressing it closes this
            // screen.
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The buttons are checked again from the saved index, which radio clicks write to the prefs.
     */
    @Override
    protected void onStop() {
        super.onStop();
        //check the radio button of the selected index again
        selectedIndex = settings.getSelected();
        if (selectedIndex == 0) {
            oneDayRadio.setChecked(true);
        }else if(selectedIndex == 1)
        {
            twoDaysRadio.setChecked(true);
        }
        else if(selectedIndex == 2)
        {
            fiveDaysRadio.setChecked(true);
        }
        else if(selectedIndex == 3)
        {
            fifteenDaysRadio.setChecked(true);
        }
        else if(selectedIndex == 4)
        {
            thirtyDaysRadio.setChecked(true);
        }


        // Both values are read only for the log line below.
        long checkInterval = settings.getCheckInterval();
        int selectedDay = settings.getSelected();

        System.out.println("notification preference value " + checkInterval + " radioButton value "+ selectedDay);
    }


}
