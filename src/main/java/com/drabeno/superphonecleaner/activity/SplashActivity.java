/*
 * Shows the launch screen, then moves on to MainActivity by one of several routes, chosen by
 * PrefsStore.isSplashEnabled, which the start button's listener sets to true. On a first run the
 * particle title animates, the start button slides in and is clicked by code, and the banner ad's
 * load or failure calls launchMain. On later runs the ad area is shown and a timed post opens
 * MainActivity after SPLASH_DISPLAY_TIME. The launched flag stops repeat calls to launchMain, and
 * the timed post skips its start once the screen is finishing. Each creation also initialises
 * CampaignManager and StoreManager and starts four services.
 */
package com.drabeno.superphonecleaner.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabeno.superphonecleaner.R;
import com.drabeno.superphonecleaner.applockapi.Lockservice;
import com.drabeno.superphonecleaner.notification.NotificationService;
import com.drabeno.superphonecleaner.prefs.PrefsStore;
import com.drabeno.superphonecleaner.server.campaign.CampaignManager;
import com.drabeno.superphonecleaner.service.SleepingIntentService;
import com.drabeno.superphonecleaner.sleepingapp.BoosterService;
import com.drabeno.superphonecleaner.store.StoreManager;
import com.drabeno.superphonecleaner.tool.MeFragment;

import app.cyvabex.AdBannerLoader;
import app.cyvabex.AdBannerLoader.AdLoadListener;

import me.wangyuwei.particleview.ParticleView;

public class SplashActivity extends AppCompatActivity {

    private LinearLayout adsContainer;
    private TextView privacyText, termsText;
    private Handler handler;
    private LinearLayout bottomLayout;
    private PrefsStore settings;
    private CampaignManager adManager;
    private ImageView regularIcon;
    public static String superCleanerTag = "QUANTUM_SUPER_CLEANER";
    public static String shareCpKey = "ShareAll_CP";
    private ParticleView appNameView;
    private Button startButtonLayout;
    /**
     * Holds the return value of the scripted performClick; the start button's listener ignores
     * clicks until it is true.
     */
    private boolean isAnimationDone;

    /**
     * Used only by the returning-user timed post; 3000 ms is three seconds.
     */
    private int SPLASH_DISPLAY_TIME = 3000;


    // launched flag is used to prevent launching activity multiple times on splash screen.
    private boolean launched = false;


    // Runnable that launches the main activity.
    private Runnable launchRunnable = new Runnable() {
        @Override
        public void run() {
            launchMain();
        }
    };

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature must run before setContentView, because Android throws if a window
        // feature is requested after content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);
        bottomLayout = findViewById(R.id.bottom);
        regularIcon = findViewById(R.id.regularIcon);
        adsContainer = findViewById(R.id.adsSplash);
        settings = new PrefsStore(this);
        // The start button's listener sets this flag to true. This branch therefore builds the
        // returning-user look: the regular icon and the ad area are shown and the plain app icon
        // is hidden.
        if (settings.isSplashEnabled()) {
            regularIcon.setVisibility(View.VISIBLE);
            adsContainer.setVisibility(View.VISIBLE);
            ImageView appIcon = findViewById(R.id.appIcon);
            appIcon.setVisibility(View.GONE);

        }
        MeFragment.applyLanguage(this, settings.getPosition());
        appNameView = findViewById(R.id.appName);
        appNameView.startAnim();
        // The listener uses startButtonLayout, which is only looked up further down in onCreate,
        // so it relies on the animation ending after onCreate has run.
        appNameView.setOnParticleAnimListener(
                new ParticleView.ParticleAnimListener() {
                    @Override
                    public void onAnimationEnd() {
                        Animation animation = AnimationUtils.loadAnimation(SplashActivity.this, android.R.anim.slide_in_left);

                        startButtonLayout.setAnimation(animation);
                        startButtonLayout.setVisibility(View.VISIBLE);

                        startButtonLayout.startAnimation(animation);

                        // Half a second after the slide-in starts, the button is clicked by code.
                        // performClick returns true when a click listener is attached, but that
                        // value is stored only after the listener has run. The scripted click
                        // therefore finds isAnimationDone still false and opens nothing; it only
                        // arms the button for the user's next tap.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                isAnimationDone = startButtonLayout.performClick();
                                // Setting and clearing the pressed state, with an invalidate after
                                // each step, asks for the pressed look to be redrawn so the
                                // scripted click shows as a tap.
                                startButtonLayout.setPressed(true);
                                startButtonLayout.invalidate();
                                startButtonLayout.setPressed(false);
                                startButtonLayout.invalidate();

                                System.out.println("0507 here is  " + isAnimationDone);
                            }
                        }, 500);

                    }

                });

        privacyText = findViewById(R.id.tvPrivacy);
        termsText = findViewById(R.id.tvTerms);
        startButtonLayout = findViewById(R.id.startLayout);

        // All three views get the same bundled asset font.
        Typeface startFont = Typeface.createFromAsset(this.getAssets(), "fonts/agencybold.ttf");
        Typeface privacyFont = Typeface.createFromAsset(this.getAssets(), "fonts/agencybold.ttf");
        Typeface termsFont = Typeface.createFromAsset(this.getAssets(), "fonts/agencybold.ttf");
        startButtonLayout.setTypeface(startFont);
        privacyText.setTypeface(privacyFont);
        termsText.setTypeface(termsFont);

        // Both stay hidden for now; bottomLayout is made visible again further down only when
        // isSplashEnabled is false.
        startButtonLayout.setVisibility(View.INVISIBLE);
        bottomLayout.setVisibility(View.INVISIBLE);


        findViewById(R.id.startLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Acts only after the scripted click has set isAnimationDone. It finishes this
                // screen, opens MainActivity and stores isSplashEnabled as true, so later launches
                // take the returning-user path. It does not go through launchMain, so the launched
                // flag stays unset on this route.
                if (isAnimationDone) {
                    finish();
                    startActivity(new Intent(getApplicationContext(), MainActivity.class));
                    settings.setSplashEnabled(true);
                }

            }

        });
        // Returning users go on to MainActivity after SPLASH_DISPLAY_TIME. The isFinishing check
        // keeps a second MainActivity from starting if another path already finished this screen,
        // and onDestroy drops the wait of a screen that is gone (rotated or left).
        if (settings.isSplashEnabled()) {
            handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!SplashActivity.this.isFinishing()) {
                        startActivity(new Intent(SplashActivity.this, MainActivity.class));
                        SplashActivity.this.finish();
                    }
                }
            }, SPLASH_DISPLAY_TIME);
            // Returning users never see the particle title, although its animation was started
            // above.
            appNameView.setVisibility(View.INVISIBLE);
        }

        termsText.setClickable(true);
        // LinkMovementMethod makes any link spans in the text respond to taps, and the click
        // listener below opens the PrivacyPolicy screen for a tap anywhere on the view.
        termsText.setMovementMethod(LinkMovementMethod.getInstance());

        termsText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The terms and privacy links open the same screen and differ only in the
                // _is_privacy extra: false here, true for privacy.
                startActivity(new Intent(SplashActivity.this, PrivacyPolicy.class).putExtra("_is_privacy", false));
            }
        });

        privacyText.setClickable(true);
        privacyText.setMovementMethod(LinkMovementMethod.getInstance());

        privacyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(SplashActivity.this, PrivacyPolicy.class).putExtra("_is_privacy", true));
            }
        });

        // First run: the links row is shown and the ad area is hidden. Returning run: the ad area
        // stays visible.
        if (!settings.isSplashEnabled()) {
            bottomLayout.setVisibility(View.VISIBLE);
            adsContainer.setVisibility(View.GONE);

        } else {
            adsContainer.setVisibility(View.VISIBLE);
        }

        // initAds has to follow the creation of settings and the lookup of adsContainer, because
        // its callbacks read isSplashEnabled and it adds the banner to that container.
        initAds();
        startServices();


    }

    @Override
    protected void onResume() {
        super.onResume();

        System.out.println("0313 onresume");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // Passing null removes every callback and message posted to this handler, including
            // the timed MainActivity post.
            handler.removeCallbacksAndMessages(null);
        }
    }

    private void initAds() {
        adManager = CampaignManager.getInstance();
        adManager.init(this, null);
        StoreManager.getInstance().init(this, null);
        AdBannerLoader adBanner = new AdBannerLoader();
        // On a first run, either outcome of the ad load moves on through launchMain. For returning
        // users both callbacks do nothing, and the timed post in onCreate handles the move.
        AdLoadListener adLoadListener = new AdLoadListener() {

            @Override
            public void onAdFailed() {

                if (!settings.isSplashEnabled()) {
                    launchMain();
                }
            }

            @Override
            public void onAdLoaded() {

                if (!settings.isSplashEnabled()) {
                    launchMain();
                    try {
                        if (handler != null) {
                            // Drops a pending launchRunnable so it cannot run after the ad has already
                            // led to MainActivity.
                            handler.removeCallbacks(launchRunnable);
                        }
                    } catch (Exception e) {
                        System.out.println("exception splash 1 " + e);
                    }

                }
            }
        };

        adBanner.loadAd(SplashActivity.this, adLoadListener);

        // A second AdBannerLoader builds the banner view placed in adsContainer, apart from the
        // loader whose callbacks drive navigation.
        adsContainer.addView(new AdBannerLoader().createBannerView(this));
    }

    private void startServices() {
        // These run on every creation of this screen; starting a service that is already running
        // calls its onStartCommand again rather than creating a second instance.
        startService(new Intent(this, NotificationService.class));
        startService(new Intent(this, Lockservice.class));
        startService(new Intent(this, BoosterService.class));
        startService(new Intent(this, SleepingIntentService.class));
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Disabling and then enabling in one pass leaves the button enabled after each focus
        // change.
        startButtonLayout.setEnabled(false);
        startButtonLayout.setEnabled(true);

    }


    private void launchMain() {
        System.out.println("1241 app launch logs " + launched);
        // Only the first call starts MainActivity. The flag is set before startActivity, so a
        // second ad callback that arrives later sees it and returns.
        if (!launched) {
            launched = true;
            startActivity(new Intent(this, MainActivity.class));
            finish();
        }
    }

}
