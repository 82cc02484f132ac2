/*
 * Shows the image list from the shared GalleryState in a horizontal DiscreteScrollView picker,
 * starting at GalleryState's index, and lets the user share the shown image or close the screen.
 * onCreate builds the adapter from GalleryState.getInstance().getItems(), registers this activity
 * as scroll and item-changed listener, then scrolls to the stored index. The share button later
 * reads the same list at the picker's current position, so the list must stay unchanged while the
 * screen is open. Overlays use two resource colours blended by one ArgbEvaluator, and Picasso's
 * cache is cleared when the activity is destroyed.
 */
package com.drabeno.superphonecleaner.imagefinder.gallery;

import android.animation.ArgbEvaluator;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.drabeno.superphonecleaner.R;
import com.squareup.picasso.ClearCache;
import com.squareup.picasso.Picasso;
import com.yarolegovich.discretescrollview.DiscreteScrollView;

import java.io.File;

/**
 * Full-screen picker over the list held in GalleryState. The activity registers itself with the
 * picker as both DiscreteScrollView.OnItemChangedListener and DiscreteScrollView.ScrollListener.
 */
public class GalleryActivity extends AppCompatActivity implements View.OnClickListener,
        DiscreteScrollView.OnItemChangedListener, DiscreteScrollView.ScrollListener<GalleryAdapter.GalleryViewHolder> {

    /**
     * Holds the adapter; its current item position selects which GalleryState item the share
     * button sends.
     */
    private DiscreteScrollView itemPicker;

    /**
     * Single evaluator reused by interpolateColor; created in onCreate before any listener is
     * registered.
     */
    private ArgbEvaluator argbEvaluator;
    /**
     * Overlay colour for the centred item.
     */
    private int currentItemOverlayColor;
    /**
     * Overlay colour for items away from the centre; updateOverlays blends between this and the
     * current-item colour.
     */
    private int itemOverlayColor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // setStatusBarColor exists only from API 21, and it takes effect only when the
        // translucent-status flag is cleared and the system-bar-background flag is set, which is
        // why both flag calls come first.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();

            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            window.setStatusBarColor(ContextCompat.getColor(this, R.color.textColorPrimary));
        }

        setContentView(R.layout.activity_gallery);

        // Colours and the evaluator are set before the listeners are registered below, so
        // callbacks raised by scrollToPosition find them ready.
        argbEvaluator = new ArgbEvaluator();
        currentItemOverlayColor = ContextCompat.getColor(this, R.color.galleryCurrentItemOverlay);
        itemOverlayColor = ContextCompat.getColor(this, R.color.galleryItemOverlay);

        itemPicker = findViewById(R.id.item_picker);
        System.out.println("GalleryActivity.onCreate " + GalleryState.getInstance().getItems());
        // The adapter gets the very list object GalleryState holds, so onClick's lookup by
        // position in GalleryState matches what the picker shows.
        itemPicker.setAdapter(new GalleryAdapter(GalleryState.getInstance().getItems()));
        itemPicker.addScrollListener(this);
        itemPicker.addOnItemChangedListener(this);
        // Opens at the position stored in GalleryState's public index field.
        itemPicker.scrollToPosition(GalleryState.getInstance().index);

        findViewById(R.id.home).setOnClickListener(this);
        findViewById(R.id.fab_share).setOnClickListener(this);
    }

    /**
     * Wraps the URI in an ACTION_SEND intent with the generic image MIME type and lets the system
     * chooser pick the receiving app.
     */
    private void shareImage(Uri uri) {
        Intent shareIntent = new Intent();

        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setType("image/*");
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);

        startActivity(Intent.createChooser(shareIntent, getString(R.string.share_image)));
    }

    @Override
    public void onClick(View v) {
        // The picker's current position indexes GalleryState's list; that item's path becomes a
        // file URI for sharing.
        switch (v.getId()) {
            case R.id.fab_share:
                shareImage(Uri.fromFile(new File(GalleryState.getInstance().getItems().get(itemPicker.getCurrentItem()).getPath())));
                break;

            case R.id.home:
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Empties Picasso's cache through its shared instance when the screen closes.
        ClearCache.clearCache(Picasso.get());
    }

    @Override
    public void onCurrentItemChanged(@Nullable RecyclerView.ViewHolder holder, int position) {
        // The cast relies on GalleryAdapter creating only GalleryViewHolder instances; a null
        // holder passes through and is checked in highlightCurrentItem.
        highlightCurrentItem((GalleryAdapter.GalleryViewHolder) holder, position);
    }

    public void updateOverlays(float positionOffset, @NonNull GalleryAdapter.GalleryViewHolder current,
                               @NonNull GalleryAdapter.GalleryViewHolder next) {
        // Only the magnitude of the offset counts, so both scroll directions blend alike: an
        // offset of -0.25 moves current 25% toward the plain colour and next 25% toward the
        // highlight colour.
        final float absOffset = Math.abs(positionOffset);

        current.setOverlayColor(interpolateColor(absOffset, currentItemOverlayColor, itemOverlayColor));
        next.setOverlayColor(interpolateColor(absOffset, itemOverlayColor, currentItemOverlayColor));
    }

    /**
     * Sets only the given holder; other holders keep whatever overlay colour they last received.
     */
    public void highlightCurrentItem(@Nullable GalleryAdapter.GalleryViewHolder holder, int position) {
        if (holder != null) {
            holder.setOverlayColor(currentItemOverlayColor);
        }
    }

    /**
     * ArgbEvaluator.evaluate returns Object, so the result is unboxed to a colour int; fraction 0
     * gives startValue and 1 gives endValue.
     */
    private int interpolateColor(float fraction, int startValue, int endValue) {
        return (Integer) argbEvaluator.evaluate(fraction, startValue, endValue);
    }
}
