/*
 * Shows Smaato SDK ads with AdMob as the fallback, through one shared instance from getInstance().
 * createMediumNative parses a publisherId#adSpaceId placement, starts a native load and returns a
 * container that callbacks fill later. They add the inflated Smaato layout when a view arrives, or
 * an AdMob banner on a parse failure or load error. loadFullscreenAd prepares a Smaato
 * interstitial, and showFullscreenAd shows it if ready or AdMob otherwise, then always starts the
 * next load. Parsed ids, containers and the interstitial live in fields, so each call replaces the
 * previous call's values.
 */
package app.ads;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import app.cyvabex.ConsolePrinter;
import app.base.resources.AppResources;
import app.data.ads.AdPlacements;

import com.smaato.soma.ErrorCode;
import com.smaato.soma.ReceivedBannerInterface;
import com.smaato.soma.SOMA;

public class SmaatoAdHelper {

    //smaato
    private com.smaato.soma.interstitial.Interstitial interstitialAd;

    /**
     * Set once by getInstance(); since the helper keeps its state in instance fields, every caller
     * shares that state.
     */
    static SmaatoAdHelper instance;
    /**
     * Last placement string and its two halves; overwritten by every create or load call.
     */
    String adSpaceString, publisherId, adSpaceId;
    LinearLayout adContainer;
    /**
     * Content area of the most recently inflated medium layout; the next createMediumNative call
     * clears its children before pointing the field at the new layout.
     */
    LinearLayout adContentContainer;
    LinearLayout mediumAdLayout;
    /**
     * Created on first need by any fallback path and reused afterwards.
     */
    AdmobFallback admobFallback;

    public View createMediumNative(Activity activity, String mediumPlacement) {

        // Trimmed so surrounding spaces in a configured placement do not break the Long parsing
        // below.
        String adSpace = mediumPlacement.trim();

        SOMA.init(activity.getApplication());

        adContainer = new LinearLayout(activity);

        com.smaato.soma.g.NativeAd nativeAd = new com.smaato.soma.g.NativeAd(activity);

        LayoutInflater layoutInflater = LayoutInflater.from(activity);

        try {
            // The container is passed only so the inflater can build layout params; the layout is
            // attached later, in onViewReceived.
            mediumAdLayout = (LinearLayout) layoutInflater.inflate(AppResources.LayoutRes.ang_smaato_native_medium_ads, adContainer, false);

            adSpaceString = adSpace;
            // Expected format is publisherId#adSpaceId, e.g. "1100#1300" gives publisher 1100 and
            // ad space 1300. A missing '#' throws ArrayIndexOutOfBoundsException and a non-numeric
            // part throws NumberFormatException, both caught below.
            String[] splittedAdSpaceString = adSpaceString.split("#");
            publisherId = splittedAdSpaceString[0];
            adSpaceId = splittedAdSpaceString[1];

            nativeAd.getAdSettings().setPublisherId(Long.parseLong(publisherId));
            nativeAd.getAdSettings().setAdspaceId(Long.parseLong(adSpaceId));

            if (adContentContainer != null && adContentContainer.getChildCount() > 0) {
                adContentContainer.removeAllViews();
                ConsolePrinter.print("ANG_SmaatoAdUtils.getSmaatoNative");
            }

            adContentContainer = (LinearLayout) mediumAdLayout.findViewById(AppResources.IdRes.container);

            nativeAd.setAdLayout((RelativeLayout) mediumAdLayout.findViewById(AppResources.IdRes.nativeAdLayout));
            nativeAd.aZ(11);

        } catch (Exception e) {

            if (admobFallback == null) {
                admobFallback = new AdmobFallback(activity);
            }

            // Any failure in the setup above puts an AdMob medium banner in the container;
            // execution then continues to the Smaato load below.
            adContainer.addView(new AdmobBanner().create(activity, AdPlacements.admobMediumPlacement, false));
            ConsolePrinter.print("1401 ANG_SmaatoAdUtils MediumNative catch admob");
        }

        // This call's own views: a later call replaces the fields before these callbacks fire.
        final LinearLayout container = adContainer;
        final LinearLayout layout = mediumAdLayout;

        nativeAd.loadAd(com.smaato.soma.g.NativeAd.Type.NEWS_FEED, new com.smaato.soma.g.NativeAd.NativeAdListener() {

            @Override
            public void onError(ErrorCode errorCode, String error) {

                // Falls back only when the SDK supplied an error message; a null message leaves
                // the container unchanged.
                if (error != null) {

                    if (admobFallback == null) {
                        admobFallback = new AdmobFallback(activity);
                    }

                    container.addView(new AdmobBanner().create(activity, AdPlacements.admobMediumPlacement, false));
                    ConsolePrinter.print("1401 ANG_SmaatoAdUtils MediumNative OnErrorResponse" + errorCode + " " + error);
                }
            }

            @Override
            public void onViewReceived(ViewGroup contentContainer) {

                // Only a non-null content view leads to the inflated layout being attached to this
                // call's container.
                if (contentContainer != null) {
                    ConsolePrinter.print("1401 ANG_SmaatoAdUtils MediumNative Generated RelativeLayout (NEWS_FEED) view received");
                    nativeAd.d(contentContainer);
                    container.addView(layout);
                }
            }
        });

        nativeAd.addAdListener(new com.smaato.soma.AdListenerInterface() {

            @Override
            public void onReceiveAd(com.smaato.soma.AdDownloaderInterface downloader, ReceivedBannerInterface receivedBanner) {

                // Success only logs, since the view itself arrives through onViewReceived; any
                // other status with a real error code adds an AdMob banner to the same container.
                if (receivedBanner.getStatus() == com.smaato.soma.a.a.BannerStatus.SUCCESS) {
                    ConsolePrinter.print("1401 ANG_SmaatoAdUtils MediumNative ads loaded");

                } else if (receivedBanner.getErrorCode() != ErrorCode.NO_ERROR) {

                    if (admobFallback == null) {
                        admobFallback = new AdmobFallback(activity);
                    }

                    container.addView(new AdmobBanner().create(activity, AdPlacements.admobMediumPlacement, false));
                    ConsolePrinter.print("1401 ANG_SmaatoAdUtils MediumNative ads " + receivedBanner.getErrorMessage());
                }

            }
        });

        // The container goes back to the caller while the load is in progress, before the
        // callbacks above have added anything to it.
        return adContainer;
    }


    public void loadFullscreenAd(Activity activity, String fullscreenPlacement) {

        String adSpace = fullscreenPlacement.trim();

        SOMA.init(activity.getApplication());

        // Each call makes a new interstitial, replacing whatever the field held before, ready or
        // not.
        interstitialAd = new com.smaato.soma.interstitial.Interstitial(activity);

        try {

            adSpaceString = adSpace;
            String[] splittedAdSpaceString = adSpaceString.split("#");
            publisherId = splittedAdSpaceString[0];
            adSpaceId = splittedAdSpaceString[1];

            interstitialAd.getAdSettings().setPublisherId(Long.parseLong(publisherId));
            interstitialAd.getAdSettings().setAdspaceId(Long.parseLong(adSpaceId));

        } catch (Exception e) {

            // With a bad placement the AdMob fullscreen ad is shown at once instead of being kept
            // for later, and the Smaato setup below still runs.
            if (admobFallback == null) {
                admobFallback = new AdmobFallback(activity);
            }

            admobFallback.show(activity, AdPlacements.admobFullscreenPlacement);
            ConsolePrinter.print("1401 ANG_SmaatoAdUtils fullads catch admob");
        }


        interstitialAd.setInterstitialAdListener(new com.smaato.soma.interstitial.InterstitialAdListener() {
            @Override
            public void onReadyToShow() {
                ConsolePrinter.print("1401 ANG_SmaatoAdUtils full ads loaded ");
            }

            @Override
            public void onWillShow() {

            }

            @Override
            public void onWillOpenLandingPage() {

            }

            @Override
            public void onWillClose() {

            }

            @Override
            public void onFailedToLoadAd() {
                ConsolePrinter.print("1401 ANG_SmaatoAdUtils full ads failed ");
            }
        });

        // Starts the load only when the SDK reports the new interstitial as not ready.
        if (interstitialAd != null && !interstitialAd.isInterstitialReady()) {

            interstitialAd.loadAd();

        }
    }


    /**
     * Shows the Smaato interstitial when it is non-null and isInterstitialReady() is true; otherwise it shows
     * AdMob.
     */
    public void showFullscreenAd(Activity activity, String fullscreenPlacement) {

        // The trimmed placement is used only for the reload at the end.
        String adSpace = fullscreenPlacement.trim();

        if (interstitialAd != null && interstitialAd.isInterstitialReady()) {
            interstitialAd.show();
            ConsolePrinter.print("1401 ANG_SmaatoAdUtils full show ");
        } else {

            if (admobFallback == null) {
                admobFallback = new AdmobFallback(activity);
            }

            admobFallback.show(activity, AdPlacements.admobFullscreenPlacement);
        }

        // Runs after either branch, so a new interstitial starts loading for the next show and
        // replaces the one just shown.
        loadFullscreenAd(activity, adSpace);
    }

    /**
     * Creates the helper on the first call and returns that same object on every later call.
     */
    public static SmaatoAdHelper getInstance() {
        if (instance == null) {
            instance = new SmaatoAdHelper();
        }
        return instance;
    }

}
