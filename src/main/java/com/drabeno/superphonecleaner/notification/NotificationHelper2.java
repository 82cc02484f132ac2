package com.drabeno.superphonecleaner.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.drabeno.superphonecleaner.R;
import com.drabeno.superphonecleaner.mapper.MapperActivity;

import java.util.ArrayList;

/**
 * Posts the device-health alerts of NotificationService. Each alert has its own id, so a new one
 * replaces only the earlier alert of its kind, and a tap opens its screen through MapperActivity's
 * "value_key".
 */
public class NotificationHelper2 {
    public static final int RAM_ID = 201, BATTERY_LOW_ID = 202, BATTERY_FULL_ID = 203, TEMPERATURE_ID = 204,
            STORAGE_ID = 205, CACHE_ID = 206, JUNK_ID = 207, DUPLICATE_ID = 208;
    private static final int[] ICON_VIEWS = {R.id.image1, R.id.image2, R.id.image3, R.id.image4, R.id.image5, R.id.image6, R.id.image7};

    public void showBatteryLowNotification(String title, String sub, Context context) {
        post(context, BATTERY_LOW_ID, title, sub, "battery_key", null);
    }

    public void showBatteryFullNotification(String title, String sub, Context context) {
        post(context, BATTERY_FULL_ID, title, sub, "battery_key", null);
    }

    public void showTemperatureNotification(String title, String sub, Context context) {
        post(context, TEMPERATURE_ID, title, sub, "cpu_cooler_key", null);
    }

    public void showStorageNotification(String title, String value, String sub, Context context) {
        post(context, STORAGE_ID, title + value, sub, "storage_key", null);
    }

    public void showCacheNotification(String value, String title, String sub, Context context) {
        post(context, CACHE_ID, value + title, sub, "cache_key", null);
    }

    public void showJunkNotification(String title, String value, String sub, Context context) {
        post(context, JUNK_ID, title + value, sub, "junk_key", null);
    }

    public void showDuplicateImagesNotification(String value, String msg, String sub, Context context) {
        post(context, DUPLICATE_ID, value + msg, sub, "duplicate_image", null);
    }

    /**
     * Shows up to seven of the icons in the layout NotificationService uses for its update alert,
     * with "..." when there are more.
     */
    public void showRamNotification(String title, String value, ArrayList<Drawable> icons, Context context) {
        RemoteViews view = new RemoteViews(context.getPackageName(), R.layout.notification);
        for (int i = 0; i < icons.size() && i < ICON_VIEWS.length; i++) {
            view.setImageViewBitmap(ICON_VIEWS[i], toBitmap(icons.get(i)));
        }
        if (icons.size() > ICON_VIEWS.length) {
            view.setTextViewText(R.id.tv, "...");
        }
        view.setTextViewText(R.id.contentTitle, title + value);
        post(context, RAM_ID, title + value, null, "ram_key", view);
    }

    private void post(Context context, int id, String title, String text, String key, RemoteViews view) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("12345", "Phone Cleaner", NotificationManager.IMPORTANCE_HIGH);
            channel.setDescription("Phone Cleaner Notification");
            manager.createNotificationChannel(channel);
        }
        Intent intent = new Intent(context, MapperActivity.class)
                .putExtra("value_key", key).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "12345")
                .setSmallIcon(R.drawable.noti_app_icon)
                .setContentTitle(title)
                .setContentText(text)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);
        if (view != null) {
            builder.setCustomContentView(view);
        }
        Notification notification = builder.build();
        notification.defaults |= Notification.DEFAULT_SOUND;
        manager.notify(id, notification);
    }

    private Bitmap toBitmap(Drawable drawable) {
        Bitmap bmp = Bitmap.createBitmap(Math.max(1, drawable.getIntrinsicWidth()), Math.max(1, drawable.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bmp;
    }
}
