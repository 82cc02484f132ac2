/*
 * Shows a running virus scan: an app-name line, an app-count line, a scan image and a stop button.
 * ScanController drives those views through a ScanViews bundle. It starts a new scan, or, if
 * ScanService is already running, binds to it and restores its state. A scan graphic slides back
 * and forth for as long as the screen is shown. onDestroy unbinds the controller and clears the
 * static isActive flag.
 */
package com.drabeno.superphonecleaner.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabeno.superphonecleaner.R;
import com.drabeno.superphonecleaner.antivirus.ScanController;
import com.drabeno.superphonecleaner.antivirus.ScanService;
import com.drabeno.superphonecleaner.antivirus.ScanViews;

public class AntiVirusScanActivity extends Activity implements View.OnClickListener {

    private Button stopButton;
    private ImageView virusScanImage;
    private TextView appNameView,totalAppsView;
    private ScanController scanner;
    /**
     * Static, so other classes can read it without an instance. onCreate sets it true, onDestroy false.
     */
    public static boolean isActive = false;
    private ImageView scanImage;

    /**
     * Set once from the scan image's measured width in the first pre-draw callback; it stays 0
     * until then.
     */
    float width;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.anti_virus_activity);
        isActive = true;
        appNameView = (TextView) findViewById(R.id.textViewAppName);
        scanImage  = (ImageView) findViewById(R.id.scan);
        totalAppsView = (TextView) findViewById(R.id.textViewTotalApps);
        virusScanImage = (ImageView)  findViewById(R.id.imageVirusScan);
        stopButton = (Button) findViewById(R.id.buttonStopScan);
        stopButton.setOnClickListener(this);


        // The third view slot is passed as null, so this screen supplies no view for it.
        ScanViews scanViews = new ScanViews(appNameView,totalAppsView,null,virusScanImage);
        scanner = new ScanController(scanViews,this);

        // A scan already running in the service is picked up instead of starting a new one
        if(!ScanService.isRunning()){
            scanner.startScan();
        }else{
            scanner.bindScanService();
            scanner.restoreScanState();
        }

        // Width is known only after layout, so it is read just before the first draw; the listener
        // removes itself to run only once.
        virusScanImage.getViewTreeObserver().addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        virusScanImage.getViewTreeObserver().removeOnPreDrawListener(this);

                         width = virusScanImage.getWidth();
                        // Returning false cancels that one draw pass; later frames draw normally.
                        return false;
                    }
                });
        // A 55-pixel offset makes the image slide from -55 to +55 pixels horizontally.
        animateScanner(scanImage,55);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){
            case R.id.buttonStopScan:
                scanner.stopScan();
                break;
        }
    }

    /**
     * Each leg takes 600 ms; REVERSE with INFINITE repeats gives a continuous back-and-forth sweep
     * of 1.2 s per full cycle.
     */
    private void animateScanner(ImageView view, float x){
        TranslateAnimation animation = new TranslateAnimation(-x, x,
                0,  0);
        animation.setDuration(600);
        animation.setRepeatMode(Animation.REVERSE);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setFillAfter(false);

        view.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }



    /**
     * Public so code holding this activity can close it.
     */
    public void kill(){
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unbinds before the flag is cleared, so isActive stays true until the controller is
        // released.
        scanner.unbind();
        isActive = false;
    }
}
