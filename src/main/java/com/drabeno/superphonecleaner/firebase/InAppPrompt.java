/*
 * Shows a promotional image and sends a tap on it to a destination, both taken from one
 * comma-separated string extra. onCreate splits the extra in two. The image source goes to a
 * background task that downloads the bitmap and shows it, and the link is kept for the click
 * handler. On a tap, a link without "http" is treated as an activity class name and started
 * directly, and any other link opens through ACTION_VIEW. When neither works, the screen falls
 * back to NotificationLauncher, and every tap path finishes this screen.
 */
package com.drabeno.superphonecleaner.firebase;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import com.drabeno.superphonecleaner.R;

import java.net.URL;

public class InAppPrompt extends Activity {

    /**
     * BitmapLoadTask starts before this field is assigned. That works because onPostExecute runs
     * on the main thread only after onCreate has returned.
     */
    ImageView imageView;

    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.inapp);

        Intent intent = getIntent();
        String inappText = intent.getStringExtra("Utility.INAPP_Text");
        // For an extra "A,B", values[0] is the image source A and values[1] is the tap target B. A
        // comma inside either part would shift the pieces.
        final String[] values = inappText.split(",");

        if (values[0] != null) {
            new BitmapLoadTask().execute(new String[]{values[0]});
        }

        final String link = values[1];

        imageView = (ImageView) findViewById(R.id.iv);

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                if(!link.contains("http")){

                    Class<?> clazz = null;

                    try {
                        // Passing false loads the class without running its static initializers.
                        // The isAssignableFrom check keeps only Activity subclasses, so any other
                        // class falls through to the fallback, the same as an unknown name.
                        Class<?> candidate = Class.forName(link, false, getClassLoader());
                        if (Activity.class.isAssignableFrom(candidate)) {
                            clazz = candidate;
                        }
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    }

                    if(clazz != null) {

                        // finish only schedules the close, so the startActivity below still runs.
                        finish();

                        Intent intent = new Intent(InAppPrompt.this, clazz);
                        startActivity(intent);
                    } else {
                        // NotificationLauncher gets no type extras here, so it reaches its last
                        // else branch and opens the splash screen.
                        openNotificationLauncher();
                    }



                } else {

                    try{
                        // Any exception from parsing the link or starting the view intent is
                        // caught and sends the user to the fallback. This includes the case where
                        // no app can handle the link.
                        finish();
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(link));
                        startActivity(intent);

                    } catch (Exception e){
                        openNotificationLauncher();
                    }
                }



            }
        });
    }

    private void openNotificationLauncher(){
        Intent intent = new Intent(this, NotificationLauncher.class);

        startActivity(intent);

        finish();
    }

    /**
     * With the raw AsyncTask, execute receives the String array itself as its varargs array, which
     * is why doInBackground can cast it back to String[].
     */
    private class BitmapLoadTask extends AsyncTask {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }



        @Override
        protected Object doInBackground(Object[] objects) {
            return downloadBitmap((String[]) objects);
        }

        @Override
        protected void onPostExecute(Object o) {
            // Hands off to the Bitmap overload, which does the view update on the main thread.
            onPostExecute((Bitmap) o);
        }


        protected void onPostExecute(Bitmap bitmap) {

            // bitmap is null when the download failed, which clears the image in the view.
            imageView.setImageBitmap(bitmap);
        }


        // DownloadBitmap
        protected Bitmap downloadBitmap(String... param) {
            // The bitmap stays null if the URL is malformed, the stream cannot be opened or the
            // data cannot be decoded. Each of these failures is caught and printed, not thrown.
            Bitmap bmp = null;
            String url = param[0];

            try {
                URL uri = new URL(url);

                bmp = BitmapFactory.decodeStream(uri
                        .openStream());
            } catch (Exception e) {
                e.printStackTrace();
            }

            return bmp;
        }
    }
}
