/*
 * Shows a full-screen splash, starts the background services and loads ads, then opens
 * MainActivity. On the first launch the user must tap the start layout, which appears when the
 * fade-in ends. On later launches the screen moves on by itself after a 6-second timer, an ad
 * close or an ad failure, whichever comes first. The launched flag makes launchMain open
 * MainActivity only once across these paths.
 */
package com.drabeno.superphonecleaner.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import app.cyvabex.AdBannerLoader;
import app.data.ads.AdPlacements;
import app.ads.AppLinks;
import app.fcm.FcmSender;

import com.drabeno.superphonecleaner.R;
import com.drabeno.superphonecleaner.applockapi.Lockservice;
import com.drabeno.superphonecleaner.applockapi.OnOffService;
import com.drabeno.superphonecleaner.notification.NotificationService;
import com.drabeno.superphonecleaner.notification.ReceiverService;
import com.drabeno.superphonecleaner.prefs.PrefsStore;
import com.drabeno.superphonecleaner.server.campaign.CampaignManager;
import com.drabeno.superphonecleaner.service.SleepingIntentService;
import com.drabeno.superphonecleaner.sleepingapp.BoosterService;
import com.drabeno.superphonecleaner.tool.MeFragment;

public class AppNextGSplash extends Activity {

    private LinearLayout adsContainer;
    private ImageView splashImage;
    private Animation animation;

    private FcmSender pushPrefs;
    private PrefsStore positionPrefs;
    RelativeLayout startLayout;


    private Handler handler;
    /**
     * Delay in milliseconds before launchRunnable opens the main screen on launches after the
     * first.
     */
    private int splashDelay = 6000;
    private CampaignManager adManager;
    /**
     * Set by the first launchMain call; every later call from the timer, an ad callback or a tap
     * is ignored.
     */
    private boolean launched = false;



    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.appnextg_splash);
        adsContainer = (LinearLayout) findViewById(R.id.adsSplash);
        positionPrefs = new PrefsStore(this);

        // Applies the language saved as a position in PrefsStore before the splash text is shown.
        MeFragment.applyLanguage(this,positionPrefs.getPosition());

        splashImage = (ImageView) findViewById(R.id.imageView);
        pushPrefs = new FcmSender(this);

        animation = AnimationUtils.loadAnimation(this,R.anim.fade_in_splash);


        startLayout = (RelativeLayout) findViewById(R.id.layoutStart);

        startLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                    launchMain();
                    // The first-launch flag is cleared only after the tap, so the next start takes
                    // the timed path.
                    pushPrefs.setFirstLaunch(false);

            }
        });
        // On the first launch the user starts the app by tapping; later launches continue on their own
         if(pushPrefs.isFirstLaunch()){
            splashImage.startAnimation(animation);
        }
        else{
             splashImage.setVisibility(View.VISIBLE);
             splashImage.startAnimation(animation);
             startLayout.setVisibility(View.INVISIBLE);

            // The handler exists only on the timed path; on the first launch it stays null, which
            // the later null checks rely on.
            handler = new Handler();
            handler.postDelayed(launchRunnable, splashDelay);
        }





        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }



            @Override
            public void onAnimationEnd(Animation animation) {
              // On the first launch the start layout appears only once the fade-in has finished.
              if(pushPrefs.isFirstLaunch()){
                  startLayout.setVisibility(View.VISIBLE);
              }
            }



            @Override
            public void onAnimationRepeat(Animation animation) {

            }

        });




        LinearLayout privacyStmt =(LinearLayout) findViewById(R.id.layout_tnc);
        // The first-launch flag is passed along, so the terms layout can differ between the first
        // and later launches.
        new AppLinks().setupTermsLayout(this,privacyStmt,pushPrefs.isFirstLaunch());



        setupAds();
        // From API 26, services started in the background must be started as foreground services;
        // ReceiverService is started only on this path.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundServices();
        } else {
            startServices();
        }

        // Started the same way on every API level.
        startService(new Intent(this, SleepingIntentService.class));
    }

    private void setupAds(){
        // Campaigns load only when the user is not ad-free, but the banner below loads in both
        // cases.
        if(!AdPlacements.isAdFree(this)) {

            adManager = CampaignManager.getInstance();
            adManager.loadCampaigns(this, null);
        }

        AdBannerLoader bannerLoader = new AdBannerLoader();
        bannerLoader.loadAds(this, new AdBannerLoader.AdLoadListener() {
            @Override
            public void onAdClosed() {

                // An ad closing moves on only after the first launch; on the first launch, waiting
                // for the tap takes priority.
                if(!pushPrefs.isFirstLaunch()){
                    launchMain();
                }

            }

            @Override
            public void onAdFailed() {

                if(!pushPrefs.isFirstLaunch()){
                    launchMain();

                    try {
                        if(handler!=null){
                            // Cancels the pending timer; launched already stops a second launch,
                            // so this only drops a timer that has nothing left to do.
                            handler.removeCallbacks(launchRunnable);
                         }
                    }catch (Exception e){
                        System.out.println("exception splash 1 "+e);
                    }
                }

            }
        });

        // A second AdBannerLoader supplies the banner view added to the splash's ad container.
        AdBannerLoader loader = new AdBannerLoader();
        adsContainer.addView(loader.getBannerView(this));


    }


    private Runnable launchRunnable = new Runnable() {
        @Override
        public void run() {
            launchMain();
        }
    };


    private void startServices(){

        startService(new Intent(this, NotificationService.class));
        startService(new Intent(this, Lockservice.class));
        startService(new Intent(this, BoosterService.class));
        startService(new Intent(this, OnOffService.class));
     }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private void startForegroundServices(){

        startForegroundService(new Intent(this, NotificationService.class));
        startForegroundService(new Intent(this, Lockservice.class));
        startForegroundService(new Intent(this, BoosterService.class));
        startForegroundService(new Intent(this, OnOffService.class));
        startForegroundService(new Intent(this, ReceiverService.class));
     }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A splash left before the timer fires does not open the main screen afterwards.
        if (handler != null) {
            handler.removeCallbacks(launchRunnable);
        }
    }

    /**
     * Called from the timer, both ad callbacks and the start tap; finish() removes the splash so
     * back does not return to it.
     */
    private void launchMain(){
        System.out.println("1241 app launch logs "+launched);

        if(!launched){
            launched = true;
            Intent intent = new Intent(this,MainActivity.class);
            startActivity(intent);
            finish();
        }

    }

}
