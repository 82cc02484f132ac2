/*
 * Supplies the gallery picker with one full-width item per image, each 60% of the display height
 * tall, and loads each image on a background thread. The height is measured once when the adapter
 * is attached to its RecyclerView, which happens before holders are created, and is reused both to
 * size each inflated item view and as the size handed to ThumbnailLoadTask. Each holder keeps the
 * image view and an overlay view whose background colour GalleryActivity sets to mark the current
 * item.
 */
package com.drabeno.superphonecleaner.imagefinder.gallery;

import android.app.Activity;
import android.graphics.Point;
import android.os.AsyncTask;
import android.support.annotation.ColorInt;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.drabeno.superphonecleaner.R;
import com.drabeno.superphonecleaner.imagefinder.DuplicateImageFindTask;
import com.drabeno.superphonecleaner.imagefinder.ThumbnailLoadTask;

import java.util.List;

public class GalleryAdapter extends RecyclerView.Adapter {

    /**
     * List shared with GalleryState; adapter positions index straight into it.
     */
    private List<DuplicateImageFindTask.ImageItem> items;
    /**
     * Item height in pixels, also passed to ThumbnailLoadTask; stays 0 until
     * onAttachedToRecyclerView runs.
     */
    private int itemHeight;

    public GalleryAdapter(List<DuplicateImageFindTask.ImageItem> items) {
        this.items = items;
        System.out.println("GalleryAdapter.GalleryAdapter " + items);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);

        // The cast requires the RecyclerView's context to be an Activity; any other context type
        // throws ClassCastException here.
        final Activity activity = (Activity) recyclerView.getContext();

        final Point screenSize = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(screenSize);

        // Example: a display height of 1920 pixels gives round(1152.0) = 1152 pixels per item.
        itemHeight = Math.round(screenSize.y * 0.6f);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        loadImage((GalleryViewHolder) holder, position);
    }

    public GalleryAdapter.GalleryViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        final View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_gallery, parent, false);

        // Replaces the layout's own height with itemHeight while keeping full width.
        v.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight));

        return new GalleryViewHolder(v);
    }

    public void loadImage(GalleryAdapter.GalleryViewHolder holder, int position) {
        // The ImageView and itemHeight go to ThumbnailLoadTask, the item's path is its only
        // argument, and the shared thread pool lets several loads run in parallel.
        new ThumbnailLoadTask(holder.image, itemHeight).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, items.get(position).getPath());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Keeps the found views so setOverlayColor needs no lookup on each scroll update.
     */
    static class GalleryViewHolder extends RecyclerView.ViewHolder {

        private ImageView image;
        private View overlayView;

        public GalleryViewHolder(View itemView) {
            super(itemView);

            image = itemView.findViewById(R.id.image);
            overlayView = itemView.findViewById(R.id.overlay);
        }

        /**
         * Colours the overlay view laid over the image.
         */
        public void setOverlayColor(@ColorInt int color) {
            overlayView.setBackgroundColor(color);
        }
    }
}
