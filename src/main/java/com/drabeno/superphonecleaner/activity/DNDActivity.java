/*
 * Shows a screen with an on/off switch and two 24-hour time pickers for a start time and an end
 * time, all stored in PrefsStore. init reads the stored flag and the stored "HH:mm" times into the
 * views, and the switch's click handler writes the flag back. onCreate, onResume and the switch
 * each use that flag to choose between enablePickers and disablePickers, which are where the
 * pickers are locked or unlocked. Time changes reach PrefsStore through the listeners that
 * enablePickers attaches.
 */
package com.drabeno.superphonecleaner.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import app.cyvabex.AdBannerLoader;

import com.drabeno.superphonecleaner.R;
import com.drabeno.superphonecleaner.prefs.PrefsStore;

public class DNDActivity extends AppCompatActivity implements View.OnClickListener
{
    private TimePicker startTimePicker, endTimePicker;
    private SwitchCompat dndSwitch;
    private TextView statusText;
    /**
     * overlayLayout sits over the pickers. While they are disabled it is visible and clickable, so
     * taps land on it and show a toast; otherwise it is invisible.
     */
    private LinearLayout overlayLayout, adBannerLayout;
    private LinearLayout pickerLayout;
    /**
     * Created in init. The later reads in onClick, onResume and the time listeners all depend on
     * init having run first.
     */
    private PrefsStore prefs;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dnd_layout);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitle(getResources().getString(R.string.settings));
        toolbar.setTitleTextColor(getResources().getColor(R.color.deep_white));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        adBannerLayout = findViewById(R.id.adsbannerdnd);
        adBannerLayout.addView(new AdBannerLoader().createBanner(this));

        init();
        // Has to come after init, which assigns both dndSwitch and prefs; before init both fields
        // are still null.
        dndSwitch.setChecked(prefs.isDndEnabled());

    }


    /// initialising all views
    private void init()
    {
        startTimePicker = findViewById(R.id.startTimePicker);
        endTimePicker = findViewById(R.id.endTimePicker);
        dndSwitch = findViewById(R.id.dndswitch);
        statusText = findViewById(R.id.txt);
        overlayLayout = findViewById(R.id.translayout);
        pickerLayout = findViewById(R.id.pickerLayout);

        startTimePicker.setIs24HourView(true);
        endTimePicker.setIs24HourView(true);

        prefs = new PrefsStore(this);

        System.out.println("147 time picker onCreate " + prefs.getStartTime() + " " + prefs.getEndTime());
        // Stored times are split at the colon, so "07:30" gives hour 7 and minute 30. A value
        // without a colon, or with non-numeric parts, would throw here.
        String[] start= prefs.getStartTime().split(":");
        startTimePicker.setCurrentHour(Integer.parseInt(start[0]));
        startTimePicker.setCurrentMinute(Integer.parseInt(start[1]));

        String[] end = prefs.getEndTime().split(":");

        endTimePicker.setCurrentHour(Integer.parseInt(end[0]));
        endTimePicker.setCurrentMinute(Integer.parseInt(end[1]));

        // This is a click listener rather than a change listener, so the setChecked call in
        // onCreate does not write the flag back.
        dndSwitch.setOnClickListener(this);

        if (prefs.isDndEnabled())
        {
            statusText.setText(getResources().getString(R.string.on));
            enablePickers();
        } else
        {
            statusText.setText(getResources().getString(R.string.off));
            disablePickers();
        }
    }

    @Override
    public void onClick(View v)
    {
        if (v.getId() == R.id.dndswitch)
        {

            // When onClick runs, the switch has already toggled, so isChecked gives the new state,
            // and that state is what gets stored.
            if (dndSwitch.isChecked())
            {
                prefs.setDndEnabled(true);
                statusText.setText(getResources().getString(R.string.on));
                enablePickers();
            } else
            {
                prefs.setDndEnabled(false);
                statusText.setText(getResources().getString(R.string.off));
                disablePickers();
            }
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Repeats the state sync from init, so the status text and the picker lock follow the
        // stored flag each time the screen returns to the front.
        if (prefs.isDndEnabled())
        {
            statusText.setText(getResources().getString(R.string.on));
            enablePickers();
        } else
        {
            statusText.setText(getResources().getString(R.string.off));
            disablePickers();
        }


    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();
        // The toolbar's up arrow arrives as android.R.id.home and closes the screen.
        if (id == android.R.id.home)
        {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    private void disablePickers()
    {
        overlayLayout.setVisibility(View.VISIBLE);
        pickerLayout.setClickable(false);

        startTimePicker.setClickable(false);
        endTimePicker.setClickable(false);
        startTimePicker.setEnabled(false);
        endTimePicker.setEnabled(false);
        // The overlay stays clickable, so a tap over the disabled pickers lands on it and shows
        // the dndToast message.
        overlayLayout.setClickable(true);

        overlayLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.dndToast),
                        Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void enablePickers()
    {
        // INVISIBLE views get no touch events, so taps reach the pickers again, and the layout
        // space is kept.
        overlayLayout.setVisibility(View.INVISIBLE);
        pickerLayout.setClickable(true);
        startTimePicker.setClickable(true);
        endTimePicker.setClickable(true);
        overlayLayout.setClickable(true);
        startTimePicker.setEnabled(true);
        endTimePicker.setEnabled(true);

        // The listener is set again on each call, and setOnTimeChangedListener replaces any
        // earlier one, so repeated enabling still leaves one listener per picker.
        startTimePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener()
        {
            @Override
            public void onTimeChanged(TimePicker view, int hourOfDay, int minute)
            {
                System.out.println("147 inside startPicker " + hourOfDay + " " + minute);
                // Both parts are zero-padded to two digits to match the format init parses: hour
                // 7, minute 5 becomes "07:05", and hour 14, minute 30 becomes "14:30".
                String hourText = hourOfDay < 10 ? "0"+hourOfDay : hourOfDay + "",
                        minuteText = minute < 10 ? "0"+minute : minute + "";

                prefs.setStartTime(hourText + ":" + minuteText);

            }
        });

        endTimePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener()
        {
            @Override
            public void onTimeChanged(TimePicker view, int hourOfDay, int minute)
            {
                System.out.println("147 inside endPicker " + hourOfDay + " " + minute);

                String hourText = hourOfDay < 10 ? "0"+hourOfDay : hourOfDay + "" ,
                        minuteText = minute < 10 ? "0"+minute : minute + "" ;

                // Uses the same padding as the start picker. Each change is stored at once, with
                // no check that the end comes after the start.
                prefs.setEndTime(hourText + ":" + minuteText);
            }
        });
    }


}
