/*
 * Lists the apps that AppStore reports as sleeping. onCreate loads that list once into
 * sleepingApps, then either reveals the empty-state view or attaches a RecyclerView adapter that
 * reads the same field for its count and its rows. Each row shows the icon, name, version and two
 * dates formatted by formatDate, and its button passes the package name to AppActions.openApp. The
 * toolbar's up item finishes the screen with a transition, and its info item opens a dialog. A row
 * slides in only the first time its position is bound.
 */
package com.drabeno.superphonecleaner.activity.sleepingapp;

import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.cyvabex.AdBannerLoader;

import com.drabeno.superphonecleaner.R;
import com.drabeno.superphonecleaner.data.AppStore;
import com.drabeno.superphonecleaner.sleepingapp.AppInfo;
import com.drabeno.superphonecleaner.util.AnimationHelper;
import com.drabeno.superphonecleaner.util.AppActions;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class SleepingAppsActivity extends AppCompatActivity {

    private RecyclerView recyclerView;
    private TextView emptyView;
    private LinearLayout adsBannerContainer;
    private AppActions appActions;
    private AppStore sleepingAppStore;
    /**
     * Filled once in onCreate and shared with the adapter. The adapter is created only when this
     * list is non-null and non-empty, so getItemCount never sees null.
     */
    private ArrayList<AppInfo> sleepingApps;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.sleepingapp);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getApplicationContext().getResources().getString(
                R.string.sleepingapps));
        toolbar.setTitleTextColor(Color.WHITE);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        emptyView = findViewById(R.id.noApps);
        sleepingAppStore = new AppStore(this);
        recyclerView = findViewById(R.id.list);
        adsBannerContainer = findViewById(R.id.adsBannerSleeping);
        adsBannerContainer.addView(new AdBannerLoader().getBannerView(this));

        appActions = new AppActions(this);
        sleepingApps = sleepingAppStore.getSleepingApps();

        // A null list and an empty list are treated the same way; in that case the RecyclerView
        // keeps whatever visibility the layout gives it.
        if( sleepingApps==null || sleepingApps.size()<=0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            //Show the data on the list
            recyclerView.setVisibility(View.VISIBLE);
            // A RecyclerView lays out nothing without a layout manager, so one is set before the
            // adapter is attached.
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            SleepingAppAdapter adapter = new SleepingAppAdapter();
            recyclerView.setAdapter(adapter);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.sleepingappsmenu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes the screen and then applies the transition animation to this
        // activity.
        if (item.getItemId() == android.R.id.home) {
            finish();
            new AnimationHelper().applyTransition(this, false);

        } else if(item.getItemId() == R.id.action_info) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getResources().getString(R.string.info))
                    .setMessage(getResources().getString(R.string.sleepingapp_info_text))
                    .setPositiveButton(getResources().getString(R.string.ok), null)
                    .show();
        }
        // Handled items still fall through to the superclass, and its result is returned.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds a new SimpleDateFormat on every call and formats in the default time zone and locale.
     * With "dd/MM/yyyy" the result is day, month and year separated by slashes, with two-digit day
     * and month. An invalid pattern makes the constructor throw IllegalArgumentException. The
     * method is static and the adapter uses it for both row dates.
     */
    public static String formatDate(long timeInMillis, String dateTimeFormat) {
        SimpleDateFormat formatter =
                new SimpleDateFormat(dateTimeFormat);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeInMillis);
        return formatter.format(calendar.getTime());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private class SleepingAppAdapter extends RecyclerView.Adapter<SleepingAppAdapter.SleepingAppViewHolder> {
        /**
         * Highest position that has been animated so far. It starts at -1 so that position 0
         * animates. It only ever grows and is never reset.
         */
        int lastAnimatedPosition = -1;

        @Override
        public SleepingAppViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = getLayoutInflater().inflate(R.layout.sleeping_item, null);
            return new SleepingAppViewHolder(view);
        }

        @Override
        public void onBindViewHolder(SleepingAppViewHolder holder, int position) {
            final AppInfo appInfo = sleepingApps.get(position);
            holder.icon.setImageURI(Uri.parse(appInfo.iconPath));
            holder.titleText.setText(appInfo.appName);
            // lastUsedText shows the last-used time, and installText shows the
            // last-modified time.
            holder.lastUsedText.setText(formatDate(appInfo.lastUsedTime, "dd/MM/yyyy"));
            holder.versionText.setText(appInfo.versionName);
            holder.installText.setText(formatDate(appInfo.lastModified, "dd/MM/yyyy"));

            // The listener is set on every bind because holders are recycled. Each click must open
            // the package captured from this position's appInfo, not from a row the holder showed
            // earlier.
            holder.goButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    appActions.openApp(appInfo.packageName);
                }
            });

            //Animate Layout
            if (position > lastAnimatedPosition) {
                //Load Animate
                Animation animation =
                        AnimationUtils.loadAnimation(getApplicationContext(), R.anim.up_from_bottom);
                holder.itemView.startAnimation(animation);
                lastAnimatedPosition = position;
            }
        }

        @Override
        public int getItemCount() {
            // The count is read from the shared field each time it is asked for.
            return sleepingApps.size();
        }

        /**
         * Looks up the row's child views once per holder, so that binding does not repeat
         * findViewById.
         */
        public class SleepingAppViewHolder extends RecyclerView.ViewHolder {
            private ImageView icon;
            private TextView titleText;
            private TextView lastUsedText;
            private TextView installText;
            private TextView versionText;
            private Button goButton;

            public SleepingAppViewHolder(View view) {
                super(view);

                icon = view.findViewById(R.id.img_icon);
                titleText = view.findViewById(R.id.txt_title);
                lastUsedText = view.findViewById(R.id.txt_uninstall);
                installText = view.findViewById(R.id.txt_install);
                versionText = view.findViewById(R.id.txt_version);
                goButton = view.findViewById(R.id.btn_go);
            }
        }
    }
}
