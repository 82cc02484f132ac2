/*
 * Builds the home cleaning view for a host activity: two arc gauges for storage and RAM use, each
 * with a number label, that open the junk cleaner and the RAM screen when tapped. createView binds
 * the views, zeroes both counters and starts one background thread per gauge. Each thread raises
 * its counter once every 35 ms up to the current percentage and posts a message. The handler then
 * copies the counter into the arc, whose change listener writes it into the label. bindViews must
 * run before the animations, since both read the arcs it assigns.
 */
package com.drabeno.superphonecleaner.tool.home;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabeno.superphonecleaner.R;
import com.drabeno.superphonecleaner.activity.rambooster.RAMActivity;
import com.drabeno.superphonecleaner.notification.NotificationHelper;
import com.drabeno.superphonecleaner.util.AnimationHelper;
import com.drabeno.superphonecleaner.util.MemoryUtils;
import com.drabeno.superphonecleaner.util.SeekArc;

import org.mazhuang.cleanexpert.ui.JunkCleanActivity;

public class HomeCleanView {

    private Activity activity;
    private SeekArc storageArc, ramArc;
    /**
     * Counters written by the animation threads and read by the handler; createView resets both to
     * 0 before starting them.
     */
    private int storageProgress, ramProgress;
    private TextView storageProgressText, ramProgressText;
    private AnimationHelper adManager;

    private int lastProgress = 0;

    private boolean isRunning = false;

    /**
     * Created with no looper argument, so it binds to the thread that constructs this object. That
     * must be the main thread for setProgress to run on the UI thread. Messages 0 and 1 push the
     * counters into the arcs; 2 restarts the RAM animation.
     */
    private Handler handler = new Handler() {
        // Updates the arcs with the current progress values
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                storageArc.setProgress(storageProgress);
            }
            if (msg.what == 1) {
                ramArc.setProgress(ramProgress);
            }
            if (msg.what == 2) {
                animateRam();

            }
        }
    };
    private NotificationHelper notificationHelper;

    public View createView(Activity activity, LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.activity = activity;
        adManager = new AnimationHelper();
        View layout = inflater.inflate(R.layout.home_clean_fragment, container, false);

        notificationHelper = NotificationHelper.getInstance(this.activity);
        bindViews(layout);
        ramProgress = 0;
        storageProgress = 0;
        animateStorage();
        animateRam();
        if (layout != null)
            System.out.println("1234 if not null");

        return layout;
    }

    private void bindViews(View view) {

        // The font from assets is applied to both progress labels.
        final Typeface typeface = Typeface.createFromAsset(activity.getAssets(), "fonts/main.ttf");
        storageArc = (SeekArc) view.findViewById(R.id.arc_storage);
        storageProgressText = (TextView) view.findViewById(R.id.seekArcProgress);
        ramArc = (SeekArc) view.findViewById(R.id.arc_ram);
        ramProgressText = (TextView) view.findViewById(R.id.seekArcProgress2);
        TextView spaceText = (TextView) view.findViewById(R.id.txt_space);

        //check storage percentage is greater then 90 then show alert
        ImageView alert = (ImageView) view.findViewById(R.id.storagealert);
        // The alert shows at 90 percent or more: 90 shows it, while 89 keeps the layout's
        // visibility.
        if (MemoryUtils.getStoragePercent() >= 90) {
            alert.setVisibility(View.VISIBLE);
        }

        storageProgressText.setTypeface(typeface);
        ramProgressText.setTypeface(typeface);

        // Shows used/total storage; if reading or formatting throws, the exception is printed and
        // the label keeps its layout text.
        try {
            spaceText.setText(MemoryUtils.formatSize(MemoryUtils.getStorageInfo(MemoryUtils.STORAGE_USED), true) + "/" + MemoryUtils.formatSize(MemoryUtils.getStorageInfo(MemoryUtils.STORAGE_TOTAL), true));
        } catch (Exception e) {
            System.out.println("1200 exp " + e);
        }


        // The label follows every progress change, so each handler step shows the new number.
        storageArc.setOnSeekArcChangeListener(new SeekArc.OnSeekArcChangeListener() {
            @Override
            public void onProgressChanged(SeekArc seekArc, int progress, boolean b) {
                storageProgressText.setText(String.valueOf(progress));

            }
        });

        ramArc.setOnSeekArcChangeListener(new SeekArc.OnSeekArcChangeListener() {
            @Override
            public void onProgressChanged(SeekArc seekArc, int progress, boolean b) {
                ramProgressText.setText(String.valueOf(progress));

            }
        });

        storageArc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                adManager.showAd(activity, false);
                activity.startActivity(new Intent(activity, JunkCleanActivity.class));

            }
        });

        ramArc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                adManager.showAd(activity, false);
                activity.startActivity(new Intent(activity, RAMActivity.class));
            }
        });
    }

    /**
     * Resets the arc to 0 before counting. Example: a storage percent of 72 gives 72 steps of 35
     * ms, about 2.5 s, ending at progress 72; a percent of 0 or less sends no messages.
     */
    private void animateStorage() {
        storageArc.setProgress(0);
        storageArc.setRoundedEdges(true);
        storageArc.setTouchInSide(false);
        storageArc.invalidate();
        new Thread(new Runnable() {
            @Override
            public void run() {
                int maxValue = MemoryUtils.getStoragePercent();
                System.out.println("312 max value " + maxValue);
                for (int i = 0; i < maxValue; i++) {
                    storageProgress++;
                    // The counter rises before the sleep, so an interrupted step skips its
                    // message, but the next message still includes it.
                    try {
                        Thread.sleep(35);
                        handler.sendEmptyMessage(0);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();

    }

    /**
     * Uses the same 35 ms stepping as animateStorage, targets MemoryUtils.getRamPercent for the
     * activity and posts message 1.
     */
    private void animateRam() {

        ramArc.setProgress(0);
        ramArc.setRoundedEdges(true);
        ramArc.setTouchInSide(false);
        ramArc.invalidate();
        new Thread(new Runnable() {
            @Override
            public void run() {
                int maxRam = MemoryUtils.getRamPercent(activity);
                for (int i = 0; i < maxRam; i++) {
                    ramProgress++;
                    try {
                        Thread.sleep(35);
                        handler.sendEmptyMessage(1);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

}
