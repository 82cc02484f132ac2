/*
 * Loads a square, centre-cropped thumbnail of a local image file into an ImageView. The background
 * step just passes the first path through. onPostExecute, on the UI thread, hands the path to
 * Picasso, which shows a transparent placeholder until the image is resized to mSize by mSize.
 */
package com.drabeno.superphonecleaner.imagefinder;

import android.net.Uri;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.drabeno.superphonecleaner.R;
import com.squareup.picasso.Picasso;

import java.io.File;

public class ThumbnailLoadTask extends AsyncTask<String, Object, String> {
    private ImageView imageView;
    private int mSize;

    public ThumbnailLoadTask(ImageView imageView, int size) {
        this.imageView = imageView;
        this.mSize = size;
    }

    @Override
    protected String doInBackground(String... filePaths) {
        return getImagePath(filePaths);
    }

    @Override
    protected void onPostExecute(String path) {
        showThumbnail(path);
    }

    protected String getImagePath(String... paths) {
        // Throws if execute was called with no paths.
        return paths[0];
    }

    protected void showThumbnail(String path) {
        super.onPostExecute(path);
        // Picasso performs its own asynchronous load, so this call returns before the image
        // appears.
        Picasso.get().load(Uri.fromFile(new File(path))).placeholder(R.drawable.transparent).resize(mSize, mSize).centerCrop().into(this.imageView);
    }
}
