/*
 * Fetches an ad description as JSON, turns it into card views and appends them to a container the
 * caller supplies. show stores the container and callback, then an AsyncTask downloads the text
 * off the main thread and hands it to load on the main thread. load parses it with Gson, sorts the
 * blocks and builds a banner card for type one or a row of up to three apps for type two. When
 * parsing or building fails, load falls back to the bundled ads.json asset. Each card launches the
 * advertised app if it is installed and otherwise opens its download link, and the callback fires
 * once loading finishes or gives up.
 */
package com.drabeno.superphonecleaner.ads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.drabeno.superphonecleaner.R;
import com.squareup.picasso.Picasso;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Collections;

/**
 * Each wrapper keeps its Activity context, the screen width and the retry count across load calls.
 */
public class AdsViewWrapper {

    /**
     * Must be an Activity: the constructor casts it to read the window's display, and openUrl and
     * launchApp start activities from it.
     */
    private Context mContext;
    private LayoutInflater layoutInflater;
    /**
     * Full display width in pixels, read once in the constructor; the banner and icon sizes are
     * derived from it.
     */
    private int screenWidth;

    /**
     * Block type codes compared with AdBlock.type; load builds views only for typeOne and typeTwo,
     * so blocks with any other code add nothing.
     */
    private final int typeNone = 0;
    private final int typeOne = 1;
    private final int typeTwo = 2;
    private final int typeThree = 3;
    private final int typeFour = 4;
    private final int typeFive = 5;
    private final int defaultType = typeOne;
    /**
     * Number of reloads from the asset file that load has made; once it reaches five, load stops
     * retrying.
     */
    private int count = 0;

    private ViewGroup adContainer;
    /**
     * Result of the latest parse; a retry replaces it, and it stays unchanged when parsing the
     * asset throws inside the inner try.
     */
    private AdResponse adResponse;
    /**
     * Called once load has appended its views, or after the retries run out, so callers can stop
     * waiting.
     */
    private AdsLoadCallback loadCallback;

    /**
     * Runs on the main thread, because load is reached from onPostExecute.
     */
    public interface AdsLoadCallback {
        void onLoadFinished();
    }

    /**
     * Reads the display size once; a context that is not an Activity fails the cast with
     * ClassCastException.
     */
    public AdsViewWrapper(Context context) {
        mContext = context;
        layoutInflater = LayoutInflater.from(mContext);
        Display display = ((Activity) mContext).getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        screenWidth = size.x;
    }

    /**
     * Both fields must be set before the task starts, because load reads them when the download
     * completes. Each call starts a new download and appends views to the container without
     * clearing it.
     */
    public void show(ViewGroup adContainerView, AdsLoadCallback callback) {
        loadCallback = callback;
        adContainer = adContainerView;
        prepare();
        new AdsFetchTask().execute();
    }

    /**
     * Does the blocking network read in doInBackground and passes the text to load in
     * onPostExecute, which runs on the main thread where views may be changed.
     */
    private class AdsFetchTask extends AsyncTask<Void, Void, String> {
        @Override
        protected String doInBackground(Void... params) {
            return loadAdsJson(params);
        }

        @Override
        protected void onPostExecute(String json) {
            deliverJson(json);
        }

        protected String loadAdsJson(Void... params) {
            return fetchRemoteAds();
        }

        protected void deliverJson(String json) {
            super.onPostExecute(json);
            load(json);
        }
    }

    private void prepare() {

    }

    /**
     * Parses json, or the asset when json is null, then builds and appends one view per supported
     * block in sorted order. Any exception, whether from Gson, a missing list, a color or rating
     * that cannot be parsed, or a drawable cast, lands in the outer catch and restarts from the
     * asset.
     */
    private void load(String json) {
        System.out.println("AdsViewWrapper.load1 " + json);
        try {
            Gson gson = new Gson();
            // fetchRemoteAds always returns a string, so this branch is reached only through the
            // retry in the catch below.
            if(json == null){
                try{
                    adResponse = gson.fromJson(readAdsJsonFromAssets(), AdResponse.class);
                }catch (Exception e) {
                    e.printStackTrace();
                }
            }else{
                // A failed download yields an empty string, for which Gson returns null; the
                // adResponse access below then throws, which triggers the asset fallback.
                adResponse = gson.fromJson(json, AdResponse.class);
            }

            // An empty or missing list adds nothing but still falls through to the callback.
            if (adResponse.adList != null && adResponse.adList.ads != null && adResponse.adList.ads.size() > 0) {
                // Orders the blocks by AdBlock's compareTo, so the container shows them in that
                // order rather than in JSON order.
                Collections.sort(adResponse.adList.ads);
                for (AdBlock block : adResponse.adList.ads) {
                    System.out.println("AdsViewWrapper.load " + block.type);
                    View view = null;
                    if (block.type == typeOne) {
                        view = createTypeOneView(block);
                    } else if (block.type == typeTwo) {
                        view = createTypeTwoView(block);
                    }
                    if (view != null && block.type != typeNone) {
                        adContainer.addView(view);
                        if (block.type == typeOne || block.type == typeTwo) {
                            // getDimensionPixelSize rounds to whole pixels; the same margin goes
                            // on all four sides.
                            int padding = mContext.getResources().getDimensionPixelSize(R.dimen.ad_one_padding);
                            // The view was inflated without a parent, so it has layout params only
                            // after addView; the cast assumes adContainer is a LinearLayout.
                            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
                            params.setMargins(padding, padding, padding, padding);
                        }
                    }
                }
            }
            // Also with an empty or missing ad list, so the caller stops waiting.
            this.loadCallback.onLoadFinished();

        } catch (Exception e) {
            e.printStackTrace();
            // Retry from the bundled ads.json, giving up after five attempts
            if (count < 5) {
                // Each retry calls load with null, so the recursion goes at most five levels deep.
                count++;
                load(null);
            } else {
                // count is shared by every call on this wrapper, so once five retries are used, a
                // later failing show comes straight here.
                loadCallback.onLoadFinished();
            }
        }
    }

    /**
     * Builds a banner card from the block and its first item only; any later items are ignored.
     * Every color string must be one Color.parseColor accepts, or it throws
     * IllegalArgumentException into load's catch.
     */
    private View createTypeOneView(AdBlock block) {
        View view = layoutInflater.inflate(R.layout.ad_type_one, null);

        AdItem item = null;
        if (block.items != null && block.items.size() > 0) {
            item = block.items.get(0);
        }

        // Effectively final copy so the click listener can capture it; with no items, the card
        // does nothing when clicked.
        final AdItem clickItem = item;

        CardView adRootOne = (CardView) view.findViewById(R.id.root);
        adRootOne.setCardBackgroundColor(Color.parseColor(block.backgroundColor));
        adRootOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickItem != null) {
                    // Installed state is checked at click time, so an app installed after the card
                    // was built is launched instead of downloaded.
                    if (isAppInstalled(clickItem.packageId)) {
                        launchApp(mContext, clickItem.packageId);
                    } else {
                        openUrl(clickItem.downloadUrl);
                    }
                }
            }
        });

        ImageView adBannerOne = (ImageView) view.findViewById(R.id.banner);
        // Banner width is the screen width minus the padding on both sides, for example 1080 - 24
        // - 24 = 1032 pixels with a 24-pixel padding, which matches the card once load applies its
        // margins.
        loadImage(block.bannerUrl, adBannerOne, screenWidth - dimenToPixels(R.dimen.ad_one_padding) - dimenToPixels(R.dimen.ad_one_padding), dimenToPixels(R.dimen.ad_one_banner_height));

        RelativeLayout rlOne = (RelativeLayout) view.findViewById(R.id.bottom);

        // When showBottom is false, the bottom section keeps the visibility set in the layout and
        // nothing in it is filled.
        if (block.showBottom) {
            rlOne.setVisibility(View.VISIBLE);

            TextView adTitleOne = (TextView) view.findViewById(R.id.title);
            adTitleOne.setText(block.title);
            adTitleOne.setTextColor(Color.parseColor(block.titleColor));
            if (block.titleBold == 1) {
                adTitleOne.setTypeface(null, Typeface.BOLD);
            }

            // Without an item only the title is set; the icon, summary and button keep their
            // layout defaults.
            if (item != null) {
                ImageView adIconOne = (ImageView) view.findViewById(R.id.icon);
                loadImage(item.iconUrl, adIconOne, dimenToPixels(R.dimen.ad_one_icon), dimenToPixels(R.dimen.ad_one_icon));

                TextView adSummaryOne = (TextView) view.findViewById(R.id.summary);
                adSummaryOne.setText(item.name);
                adSummaryOne.setTextColor(Color.parseColor(item.nameColor));
                if (item.nameBold == 1) {
                    adSummaryOne.setTypeface(null, Typeface.BOLD);
                }

                Button button = (Button) view.findViewById(R.id.button);
                // The cast requires the button background in the layout to be a shape drawable;
                // setColor replaces its fill.
                GradientDrawable drawable = (GradientDrawable) button.getBackground();
                drawable.setColor(Color.parseColor(item.buttonBgColor));

                // The label is chosen once, when the view is built: an app installed later keeps
                // the download text until the view is rebuilt, although clicks already launch it.
                if(isAppInstalled(item.packageId)){
                    button.setText(mContext.getString(R.string.launch_app));
                }else{
                    button.setText(item.buttonText);
                }

                button.setTextColor(Color.parseColor(item.buttonColor));
                if (item.buttonBold == 1) {
                    button.setTypeface(null, Typeface.BOLD);
                }
            }
        }
        return view;
    }

    /**
     * Builds a titled card with up to three app slots filled from items 0, 1 and 2; further items
     * are ignored, and slots with no item or a null entry keep their layout content.
     */
    private View createTypeTwoView(AdBlock block) {
        View view = layoutInflater.inflate(R.layout.ad_type_two, null);
        CardView cardView = (CardView) view.findViewById(R.id.root);
        cardView.setCardBackgroundColor(Color.parseColor(block.backgroundColor));

        TextView adTitleTwo = (TextView) view.findViewById(R.id.title);
        adTitleTwo.setText(block.title);
        adTitleTwo.setTextColor(Color.parseColor(block.titleColor));
        if (block.titleBold == 1) {
            adTitleTwo.setTypeface(null, Typeface.BOLD);
        }

        if (block.items != null) {
            // Square icon size in pixels, for example 1080 / 3 - 100 = 260; integer division drops
            // the remainder.
            int itemWidth = (screenWidth / 3) - 100;
            if (block.items.size() > 0) {
                final AdItem item = block.items.get(0);
                if (item != null) {

                    LinearLayout llOne = (LinearLayout) view.findViewById(R.id.ll_one);

                    llOne.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (isAppInstalled(item.packageId)) {
                                launchApp(mContext, item.packageId);
                            } else {
                                openUrl(item.downloadUrl);
                            }
                        }
                    });

                    ImageView adIconTwo = (ImageView) view.findViewById(R.id.icon_one);
                    loadImage(item.iconUrl, adIconTwo, itemWidth, itemWidth);

                    TextView adSummaryTwo = (TextView) view.findViewById(R.id.title_one);
                    adSummaryTwo.setText(item.name);
                    adSummaryTwo.setTextColor(Color.parseColor(item.nameColor));
                    if (item.nameBold == 1) {
                        adSummaryTwo.setTypeface(null, Typeface.BOLD);
                    }

                    RatingBar ratingOneTwo = (RatingBar) view.findViewById(R.id.ratingBar_one);

                    // Only null and empty strings hide the bar; any other text goes to
                    // Float.parseFloat, and a value that is not a number throws into load's catch.
                    if (isNonEmpty(item.rating)) {
                        ratingOneTwo.setRating(Float.parseFloat(item.rating));
                        tintRatingBar(ratingOneTwo);
                    } else {
                        // INVISIBLE keeps the bar's space in the layout instead of collapsing it.
                        ratingOneTwo.setVisibility(View.INVISIBLE);
                    }

                    Button button = (Button) view.findViewById(R.id.button_one);
                    GradientDrawable drawable = (GradientDrawable) button.getBackground();
                    drawable.setColor(Color.parseColor(item.buttonBgColor));
                    if(isAppInstalled(item.packageId)){
                        button.setText(mContext.getString(R.string.launch_app));
                    }else{
                        button.setText(item.buttonText);
                    }
                    button.setTextColor(Color.parseColor(item.buttonColor));
                    if (item.buttonBold == 1) {
                        button.setTypeface(null, Typeface.BOLD);
                    }
                }
            }
            // Second slot, filled the same way as the first from item 1 and the views ending in
            // two or second.
            if (block.items.size() > 1) {
                final AdItem item = block.items.get(1);
                if (item != null) {
                    LinearLayout llSecond = (LinearLayout) view.findViewById(R.id.ll_two);

                    llSecond.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (isAppInstalled(item.packageId)) {
                                launchApp(mContext, item.packageId);
                            } else {
                                openUrl(item.downloadUrl);
                            }
                        }
                    });

                    ImageView adIconSecond = (ImageView) view.findViewById(R.id.icon_second);
                    loadImage(item.iconUrl, adIconSecond, itemWidth, itemWidth);


                    TextView adSummarySecond = (TextView) view.findViewById(R.id.title_second);
                    adSummarySecond.setText(item.name);
                    adSummarySecond.setTextColor(Color.parseColor(item.nameColor));
                    if (item.nameBold == 1) {
                        adSummarySecond.setTypeface(null, Typeface.BOLD);
                    }

                    RatingBar ratingTwoTwo = (RatingBar) view.findViewById(R.id.ratingBar_two);
                    if (isNonEmpty(item.rating)) {
                        ratingTwoTwo.setRating(Float.parseFloat(item.rating));
                        tintRatingBar(ratingTwoTwo);
                    } else {
                        ratingTwoTwo.setVisibility(View.INVISIBLE);
                    }

                    Button buttonTwo = (Button) view.findViewById(R.id.button_second);
                    GradientDrawable secondDrawable = (GradientDrawable) buttonTwo.getBackground();
                    secondDrawable.setColor(Color.parseColor(item.buttonBgColor));
                    if(isAppInstalled(item.packageId)){
                        buttonTwo.setText(mContext.getString(R.string.launch_app));
                    }else{
                        buttonTwo.setText(item.buttonText);
                    }

                    buttonTwo.setTextColor(Color.parseColor(item.buttonColor));

                    if (item.buttonBold == 1) {
                        buttonTwo.setTypeface(null, Typeface.BOLD);
                    }
                }
            }

            // Third and last slot; a fourth item has no views to fill.
            if (block.items.size() > 2) {
                final AdItem item = block.items.get(2);
                if (item != null) {
                    LinearLayout llThird = (LinearLayout) view.findViewById(R.id.ll_three);

                    llThird.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (isAppInstalled(item.packageId)) {
                                launchApp(mContext, item.packageId);
                            } else {
                                openUrl(item.downloadUrl);
                            }
                        }
                    });

                    ImageView adIconThird = (ImageView) view.findViewById(R.id.icon_three);
                    loadImage(item.iconUrl, adIconThird, itemWidth, itemWidth);

                    TextView adSummaryThird = (TextView) view.findViewById(R.id.title_three);
                    adSummaryThird.setText(item.name);
                    adSummaryThird.setTextColor(Color.parseColor(item.nameColor));
                    if (item.nameBold == 1) {
                        adSummaryThird.setTypeface(null, Typeface.BOLD);
                    }

                    RatingBar ratingThreeTwo = (RatingBar) view.findViewById(R.id.ratingBar_three);
                    if (isNonEmpty(item.rating)) {
                        ratingThreeTwo.setRating(Float.parseFloat(item.rating));
                        tintRatingBar(ratingThreeTwo);
                    } else {
                        ratingThreeTwo.setVisibility(View.INVISIBLE);
                    }

                    Button buttonThree = (Button) view.findViewById(R.id.button_three);
                    GradientDrawable thirdDrawable = (GradientDrawable) buttonThree.getBackground();
                    thirdDrawable.setColor(Color.parseColor(item.buttonBgColor));
                    if(isAppInstalled(item.packageId)){
                        buttonThree.setText(mContext.getString(R.string.launch_app));
                    }else{
                        buttonThree.setText(item.buttonText);
                    }
                    buttonThree.setTextColor(Color.parseColor(item.buttonColor));
                    if (item.buttonBold == 1) {
                        buttonThree.setTypeface(null, Typeface.BOLD);
                    }
                }
            }
        }
        return view;
    }

    /**
     * Colors the layers of the bar's LayerDrawable: layers 1 and 2 (secondary and main progress in
     * the platform rating bar) get ratingBarColor and layer 0, the background, gets white.
     * SRC_ATOP colors only the star shapes. The cast and indices need a LayerDrawable with at
     * least three layers.
     */
    private void tintRatingBar(RatingBar ratingBar) {
        LayerDrawable progressDrawable = (LayerDrawable) ratingBar.getProgressDrawable();
        progressDrawable.getDrawable(2).setColorFilter(ContextCompat.getColor(mContext, R.color.ratingBarColor), PorterDuff.Mode.SRC_ATOP);
        progressDrawable.getDrawable(1).setColorFilter(ContextCompat.getColor(mContext, R.color.ratingBarColor), PorterDuff.Mode.SRC_ATOP);
        progressDrawable.getDrawable(0).setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
    }

    /**
     * Returns the bundled ads.json decoded as UTF-8 text, or null if the asset cannot be opened or
     * read.
     */
    public String readAdsJsonFromAssets() {
        String json = null;
        try {
            InputStream is = mContext.getAssets().open("ads.json");
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, "UTF-8");
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;
    }

    /**
     * Blocking network read, so it must run off the main thread; it is called only from
     * doInBackground. Lines are joined again with newlines, and any IOException is swallowed,
     * which leaves an empty or partial string rather than null.
     */
    private String fetchRemoteAds() {
        StringBuilder response = new StringBuilder();
        try {
            URL url = new URL("http://adserver.example/piqvalue.php?val=SHAREALL_DB_V2");
            BufferedReader input = new BufferedReader(new InputStreamReader(url.openStream()));
            String strLine = null;
            while ((strLine = input.readLine()) != null) {
                response.append(strLine + "\n");
            }
            input.close();
        } catch (IOException e) {
        }
        return response.toString();
    }

    private void openUrl(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        mContext.startActivity(intent);
    }

    /**
     * Picasso loads asynchronously and shows a transparent placeholder until the bitmap arrives,
     * resized to exactly width by height pixels.
     */
    private void loadImage(String url, ImageView imageView, int width, int height) {
        Picasso.get().load(url).resize(width, height).placeholder(R.drawable.transparent).into(imageView);

    }

    /**
     * getPackageInfo throws NameNotFoundException for a package that is not on the device, which
     * this maps to false.
     */
    private boolean isAppInstalled(String bundle) {
        PackageManager packageManager = mContext.getPackageManager();
        boolean is_installed;
        try {
            packageManager.getPackageInfo(bundle, PackageManager.GET_ACTIVITIES);
            is_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            is_installed = false;
        }
        return is_installed;
    }

    /**
     * getDimension returns a float pixel value that this truncates, while load uses
     * getDimensionPixelSize, which rounds, so the two can differ by one pixel.
     */
    private int dimenToPixels(int dimenResId) {
        return (int) mContext.getResources().getDimension(dimenResId);
    }

    /**
     * Text made only of whitespace counts as non-empty.
     */
    private boolean isNonEmpty(String string) {
        return string != null && !string.equals("");
    }

    /**
     * Static so any context can use it; getLaunchIntentForPackage returns null for a package
     * without a launcher activity, and then nothing happens.
     */
    public static void launchApp(Context mContext, String appbundle) {
        Intent launchIntent = mContext.getPackageManager().getLaunchIntentForPackage(appbundle);
        if (launchIntent != null) {
            mContext.startActivity(launchIntent);
        }
    }
}
