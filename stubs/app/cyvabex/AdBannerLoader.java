// A plain stand-in for the app's ad façade: no ad network answers here. Banner and native getters give an
// empty view with no parent, show calls show nothing, a load gets no answer, an upgrade buys nothing. The two
// members that name a screen of this app open it.
package app.cyvabex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.drabeno.superphonecleaner.activity.AboutActivity;
import com.drabeno.superphonecleaner.ads.AdsActivity;

public class AdBannerLoader {

    /** Ad callbacks; a caller overrides the ones it needs. */
    public static abstract class AdLoadListener {
        public void onAdLoaded() {
        }

        public void onAdFailed() {
        }

        public void onAdClosed() {
        }
    }

    public void init(Activity activity) {
    }

    public void initAds(Activity activity) {
    }

    public void preloadAds(Activity activity) {
    }

    public void loadAd(Context context, AdLoadListener listener) {
    }

    public void loadAds(Activity activity, AdLoadListener listener) {
    }

    public void showInterstitial(Activity activity, boolean flag) {
    }

    public void showStartupAd(Activity activity) {
    }

    public void showExitAd(Activity activity) {
    }

    public void showAd(Activity activity, boolean flag) {
    }

    public void openUpgrade(Activity activity) {
    }

    public void showAboutUs(Activity activity) {
        activity.startActivity(new Intent(activity, AboutActivity.class));
    }

    public void showAds(Activity activity) {
        activity.startActivity(new Intent(activity, AdsActivity.class));
    }

    private View emptyView(Activity activity) {
        View view = new View(activity);
        view.setVisibility(View.GONE); // takes no room in the screen's layout
        return view;
    }

    public View getBannerView(Activity activity) {
        return emptyView(activity);
    }

    public View createBanner(Activity activity) {
        return emptyView(activity);
    }

    public View createBannerView(Activity activity) {
        return emptyView(activity);
    }

    public View getBannerAd(Activity activity) {
        return emptyView(activity);
    }

    public View getBannerHeader(Activity activity) {
        return emptyView(activity);
    }

    public View getBottomBannerView(Activity activity) {
        return emptyView(activity);
    }

    public View createPopupBanner(Activity activity) {
        return emptyView(activity);
    }

    public View getFingerprintBanner(Activity activity) {
        return emptyView(activity);
    }

    public View getPinBanner(Activity activity) {
        return emptyView(activity);
    }

    public View getNativeLarge(Activity activity) {
        return emptyView(activity);
    }

    public View getNativeMedium(Activity activity) {
        return emptyView(activity);
    }

    public View createLargeNative(Activity activity) {
        return emptyView(activity);
    }

    public View createMediumNative(Activity activity) {
        return emptyView(activity);
    }
}
