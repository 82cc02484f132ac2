/*
 * Builds a tappable banner for the in-house ad network: it wraps one ImageView in a LinearLayout,
 * starts an InhouseAdLoader request for the given ad unit, and returns the layout once the request
 * has started. The image and the click address arrive later through callbacks. When the loader
 * reports data, InhouseAdFetcher turns it into an image address and a click address. Picasso draws
 * the image, and the click address goes into a field that the layout's click listener reads. The
 * context, display and click address are instance fields, so each call overwrites them for this
 * object.
 */
package app.ads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import app.base.resources.AppResources;
import app.config.ads.AdRequestOptions;
import app.data.ads.InhouseAdFetcher;
import app.inhouse.InhouseAdListener;
import app.inhouse.InhouseAdLoader;

public class InhouseNativeBanner {

    /**
     * Placement keys exposed as public mutable statics; the medium and alternate medium keys hold
     * the same value.
     */
    public static String nativeMediumPlacement = "native_medium";
    public static String nativeMediumAltPlacement = "native_medium";
    public static String nativeLargePlacement = "native_large";
    public static String topBannerPlacement = "top_banner";
    public static String bottomBannerPlacement = "bottom_banner";
    public static String cpStartPlacement = "cp_start";
    public static String cpExitPlacement = "cp_exit";

    private Display display;

    /**
     * Click target from the latest fetch that supplied a non-empty URL; null until then, and
     * shared by every view this instance creates.
     */
    private String clickUrl;

    private Context context;

    public LinearLayout createNativeView(Context context, String adUnit) {

        this.context = context;
        // The cast requires an Activity context; any other Context throws ClassCastException here.
        // The display width becomes the target width of the ad image.
        display = ((Activity) context).getWindowManager().getDefaultDisplay();

        ImageView imageView = new ImageView(context);

        //setting layout params to wrap and match
        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        LinearLayout nativeView = new LinearLayout(context);
        nativeView.setLayoutParams(layoutParams);
        // The same params object serves both the layout and the image: full parent width, height
        // from content.
        imageView.setLayoutParams(layoutParams);
        nativeView.addView(imageView);

        AdRequestOptions requestOptions = new AdRequestOptions();

        // The listener runs later; the layout and image view it touches are this call's locals,
        // captured by the anonymous classes.
        InhouseAdLoader loader = new InhouseAdLoader(context, new InhouseAdListener() {
            @Override
            public void onAdLoaded(Object data, int numberOfAdsLoaded, boolean scrollingEnabled) {

                System.out.println("here is the response of INHOUSE " + data);

                InhouseAdFetcher fetcher = new InhouseAdFetcher();
                // The loader's payload is handed over in string form; the fetcher reports back an
                // image address and a click address, either of which may be null or empty.
                fetcher.fetch(context, data.toString(), new InhouseAdFetcher.FetchCallback() {
                    @Override
                    public void onFetched(String ad, String url) {
                        if (ad != null && !ad.isEmpty()) {
                            // Both memory policies bypass Picasso's in-memory cache for this
                            // image; height is the image view's current height, which getHeight()
                            // reports as 0 before layout.
                            Picasso.get()
                                    .load(ad)
                                    .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                                    .resize(display.getWidth(), imageView.getHeight())
                                    .placeholder(AppResources.DrawableRes.blank)
                                    .into(imageView);

                            // Takes whatever drawable the image view holds when into() returns and
                            // sets it as the layout's background too.
                            Drawable image = imageView.getDrawable();
                            nativeView.setOrientation(LinearLayout.HORIZONTAL); //set orientation for the linearlayout
                            nativeView.setBackground(image); // set background to linearlayout

                        }
                        // A null or empty URL leaves any earlier click address in place.
                        if (url != null && !url.isEmpty()) {
                            clickUrl = url;
                        }
                    }
                });


            }

            @Override
            public void onAdError(String data, int error) {
                // Errors are only printed; the layout stays empty, and clicks open nothing unless
                // a click address was stored earlier.
                System.out.println("here is the error INHOUSE " + data);
            }
        }, 6);

        loader.setAdUnit(adUnit);
        loader.loadAd(requestOptions);

        nativeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickUrl != null && !clickUrl.isEmpty()) {
                    // ACTION_VIEW hands the stored address to whichever app can open it, for
                    // example a browser for an http URL.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(clickUrl));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            }
        });

        return nativeView;
    }
}
