/*
 * Listens for posted status-bar notifications, cancels every clearable one whose package is absent
 * from the store's package list, and turns it into a NotificationInfo record that is saved when
 * valid. Each capture runs on a CaptureTask in the background, and for live posts the main thread
 * then broadcasts the record and rebuilds one ongoing summary notification showing the junk count
 * and up to four app icons. On first setup onCreate seeds the package list, and
 * onListenerConnected then sweeps the notifications already showing. A registered receiver lets
 * other components request that sweep or a summary refresh.
 */
package com.drabeno.superphonecleaner.noticleaner;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcelable;
import android.provider.Settings;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.RemoteViews;

import com.drabeno.superphonecleaner.R;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

@TargetApi(value = Build.VERSION_CODES.JELLY_BEAN_MR2)
@RequiresApi(value = Build.VERSION_CODES.JELLY_BEAN_MR2)

public class NLService extends NotificationListenerService
{
    /**
     * Created in onCreate; every later callback reads it, so none of them may run before onCreate.
     */
    private NotificationPreferences cleanerPrefs;
    private CommandReceiver commandReceiver;

    /**
     * Holds the package list that decides what is left alone, plus the saved records that
     * showJunkSummary counts.
     */
    private NotificationDatabase notificationStore;
    /**
     * Channel id, name and description are used only on Android O and later to create the channel
     * for the summary notification.
     */
    private String channelId = "910";
    private String channelName = "Phone Cleaner";
    private String channelDescription = "Phone Cleaner Notification";
    private String TAG = this.getClass().getSimpleName();
    /**
     * Set in onCreate on first setup and consumed once in onListenerConnected.
     */
    private boolean loadOnConnect;


    @Override
    public void onListenerConnected() {
        super.onListenerConnected();

        System.out.println("NLService.onListenerConnected");
        // The active notifications can be read only once the listener is connected.
        if (loadOnConnect) {
            // Cleared before loading so a later reconnect does not sweep the active notifications
            // again.
            loadOnConnect = false;
            loadExistingNotifications();
        }
    }

    public NLService() {

    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
        // the service.
        commandReceiver = new CommandReceiver();

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.appnextg.android.NOTIFICATION_ACTION");

        registerReceiver(commandReceiver, filter);

        notificationStore = new NotificationDatabase(getApplicationContext());
        cleanerPrefs = new NotificationPreferences(getApplicationContext());

        // First-setup path: seeds the default packages and defers the sweep of existing
        // notifications until the listener connects.
        if (!cleanerPrefs.isNotificationOnceEnabled()) {
            notificationStore.addDefaultPackages();
            cleanerPrefs.setNotificationEnabled(true);

            loadOnConnect = true;

            sendBroadcast(new Intent("com.appnextg.settings.notification.action"));
        }
    }


    @Override
    public IBinder onBind(Intent mIntent) {
        return super.onBind(mIntent);
    }


    @Override
    public void onDestroy()
    {
        super.onDestroy();

        unregisterReceiver(commandReceiver);
    }


    @Override
    public void onNotificationPosted(StatusBarNotification sbn)
    {
        // Non-clearable notifications, such as ongoing ones, are never captured or cancelled.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 && sbn.isClearable()) {

            if (cleanerPrefs.isNotificationEnabled()) {
                try {
                    // The capture runs on the task's thread; its result comes back to the main
                    // thread, which does not wait for it.
                    CaptureTask task = new CaptureTask() {
                        @Override
                        protected void onPostExecute(Object result) {
                            // result is null when the package is in the store's list, and an
                            // invalid record was not saved, so both are skipped.
                            NotificationInfo info = (NotificationInfo) result;

                            if (info != null && info.valid) {

                                Intent intent = new Intent("com.appnextg.android.NOTIFICATION_ACTION_ACTIVITY");
                                intent.setPackage(getPackageName());
                                intent.putExtra("notification_event", "add_notification");
                                // saveNotification already ran on the background thread before
                                // this, so only the broadcast copy loses the image.
                                info.largeIconBig = null;
                                intent.putExtra("notification", info);
                                sendBroadcast(intent);

                                System.out.println("NLService.onNotificationPosted " + info.toString());

                                // Rebuilt after every captured post so the count and icons follow
                                // the store.
                                showJunkSummary(NLService.this);
                            }
                        }
                    };

                    // The array itself becomes the varargs parameter, which is what lets
                    // doInBackground cast it back to StatusBarNotification[].
                    task.execute(new StatusBarNotification[] { sbn });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }


    @Override
    public void onNotificationRemoved(StatusBarNotification sbn){
    }


    /**
     * Looks up a declared method named getIntent by reflection and invokes it; any failure, from
     * lookup to invocation or the cast, yields null.
     */
    public Intent getIntentFromPendingIntent(PendingIntent pendingIntent)
    {
        try
        {
            java.lang.reflect.Method getIntent = PendingIntent.class.getDeclaredMethod("getIntent");

            return (Intent)getIntent.invoke(pendingIntent);
        }
        catch (Exception e) {}
        return null;
    }



    /**
     * Unlike onNotificationPosted, these tasks have no onPostExecute, so the sweep saves records
     * but sends no broadcast and no summary.
     */
    private void loadExistingNotifications()
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2)
        {
            // A null result is skipped, which covers a sweep requested before the listener is
            // connected.
            if (getActiveNotifications() != null) {
                for (StatusBarNotification sbn : getActiveNotifications()) {
                    try {
                        CaptureTask task = new CaptureTask();
                        // Runs on the thread pool so the captures of a large sweep can proceed in
                        // parallel instead of one after another.
                        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new StatusBarNotification[] { sbn });
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }


    /**
     * Plain substring test of the package name against the secure setting; a missing setting
     * counts as disabled.
     */
    public static boolean isListenerEnabled(Context context)
    {
        boolean enabled = false;

        String enabledListeners = Settings.Secure.getString(context.getContentResolver(), "enabled_notification_listeners");

        String packageName = context.getPackageName();

        if ((enabledListeners != null) && (enabledListeners.contains(packageName))) {
            enabled = true;
        }
        return enabled;
    }

    /**
     * Runs on a CaptureTask thread. It returns null for listed packages; otherwise it cancels the
     * notification, fills a record and saves it only if at least one field marked it valid.
     */
    private NotificationInfo captureNotification(StatusBarNotification sbn)
    {
        List<String> packageList = notificationStore.getPackageList();
        // A package found in the store's list is left alone: nothing is cancelled or recorded.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 && (!packageList.contains(sbn.getPackageName()))) {

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    cancelNotification(sbn.getPackageName(),sbn.getTag(), sbn.getId());

                }
            } else {
                // Cancellation happens before any field is read and does not depend on validity,
                // so a notification with no usable content is removed yet never saved.
                cancelNotification(sbn.getKey());
            }


            NotificationInfo notificationInfo = new NotificationInfo();

            notificationInfo.packageName = sbn.getPackageName();

            // Post time in epoch milliseconds as a decimal string, for example 1500000000000
            // becomes "1500000000000".
            notificationInfo.time = String.valueOf(sbn.getPostTime());

            if (sbn.getNotification().tickerText != null) {
                notificationInfo.ticker = sbn.getNotification().tickerText.toString();
            }

            // A ticker of only spaces is still copied but does not make the record valid; "  hi "
            // does.
            if (sbn.getNotification().tickerText != null && !sbn.getNotification().tickerText.toString().trim().equals("")) {
                notificationInfo.valid = true;
            }
            System.out.println("NLService.addNotification0 " + notificationInfo.valid);

            // Both getIntentFromPendingIntent calls must succeed; if serialising fails,
            // intentBytes simply stays unset.
            if ((sbn.getNotification().contentIntent != null) &&
                    (getIntentFromPendingIntent(sbn.getNotification().contentIntent) != null)) {
                try {
                    notificationInfo.intentBytes = ParcelUtils.toBytes(getIntentFromPendingIntent(sbn.getNotification().contentIntent));
                } catch (Exception e) {
                }
            }
            System.out.println("NLService.addNotification1 " + notificationInfo.valid);
            // Below KitKat only the ticker and the intent are captured, so such a record is valid
            // only through a non-blank ticker.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                Bundle b = sbn.getNotification().extras;
                if (b.getCharSequence("android.title") != null) {
                    notificationInfo.title = b.getCharSequence("android.title").toString();
                    notificationInfo.valid = true;
                }

                System.out.println("NLService.addNotification2 " + notificationInfo.valid);
                if (b.getCharSequence("android.title.big") != null) {
                    notificationInfo.titleBig = b.getCharSequence("android.title.big").toString();
                    notificationInfo.valid = true;
                }
                System.out.println("NLService.addNotification3 " + notificationInfo.valid);
                if (b.getCharSequence("android.text") != null) {
                    notificationInfo.text = b.getCharSequence("android.text").toString();
                    notificationInfo.valid = true;
                }
                System.out.println("NLService.addNotification4 " + notificationInfo.valid);
                if (b.getCharSequence("android.subText") != null) {
                    notificationInfo.subText = b.getCharSequence("android.subText").toString();
                    notificationInfo.valid = true;
                }
                System.out.println("NLService.addNotification5 " + notificationInfo.valid);
                if (b.getCharSequence("android.infoText") != null) {
                    notificationInfo.infoText = b.getCharSequence("android.infoText").toString();
                    notificationInfo.valid = true;
                }
                System.out.println("NLService.addNotification6 " + notificationInfo.valid);
                if (b.getCharSequence("android.summaryText") != null) {
                    notificationInfo.summaryText = b.getCharSequence("android.summaryText").toString();
                    notificationInfo.valid = true;
                }
                System.out.println("NLService.addNotification7 " + notificationInfo.valid);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    if (b.getCharSequence("android.bigText") != null) {
                        notificationInfo.bigText = b.getCharSequence("android.bigText").toString();
                        notificationInfo.valid = true;
                    }
                    System.out.println("NLService.addNotification8 " + notificationInfo.valid);
                }

                // Stored as lossless PNG; any extra that is not a Bitmap throws, is caught and
                // leaves picture unset.
                try {
                    Bitmap bmp = (Bitmap) b.get("android.picture");
                    if (bmp != null) {
                        ByteArrayOutputStream bitmapData = new ByteArrayOutputStream();
                        bmp.compress(Bitmap.CompressFormat.PNG, 100, bitmapData);
                        notificationInfo.picture = bitmapData.toByteArray();

                        if (notificationInfo.picture != null) {
                            notificationInfo.valid = true;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                System.out.println("NLService.addNotification9 " + notificationInfo.valid);
                // Every line is logged, but only the first non-null line is kept, and only when it
                // is at index 0.
                CharSequence[] lines = b.getCharSequenceArray("android.textLines");
                if (lines != null) {
                    System.out.println("NLService.addNotification text lines1 " + lines.length);
                    for (CharSequence seq : lines) {
                        System.out.println("NLService.addNotification text lines2 " + seq);
                    }
                    if (lines.length > 0) {
                        if (lines[0] != null) {
                            notificationInfo.textLines = lines[0].toString();
                            notificationInfo.valid = true;
                        }
                    }
                }
                System.out.println("NLService.addNotification10 " + notificationInfo.valid);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    notificationInfo.template = b.getString("android.template");
                    if (notificationInfo.template != null) {
                        notificationInfo.valid = true;
                    }

                    System.out.println("NLService.addNotification11 " + notificationInfo.valid);
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    if (b.getCharSequence("android.selfDisplayName") != null) {
                        notificationInfo.displayName = b.getCharSequence("android.selfDisplayName").toString();
                        notificationInfo.valid = true;
                    }
                    System.out.println("NLService.addNotification12 " + notificationInfo.valid);
                    if (b.getCharSequence("android.conversationTitle") != null) {
                        notificationInfo.convTitle = b.getCharSequence("android.conversationTitle").toString();
                        notificationInfo.valid = true;
                    }
                    System.out.println("NLService.addNotification13 " + notificationInfo.valid);

                    // getMessagesFromBundleArray never returns null, so any non-null array, even
                    // one yielding zero messages, marks the record valid; the messages themselves
                    // are only logged.
                    Parcelable[] messageBundles = b.getParcelableArray("android.messages");
                    if (messageBundles != null) {

                        List<NotificationCompat.MessagingStyle.Message> messages = getMessagesFromBundleArray(messageBundles);
                        if (messages != null) {
                            for (NotificationCompat.MessagingStyle.Message message : messages) {
                                System.out.println("NLService.addNotification " + message);
                            }

                            notificationInfo.valid = true;
                        }
                    }
                    System.out.println("NLService.addNotification14 " + notificationInfo.valid);
                }

                try {
                    // The small icon's resource id belongs to the posting app, so it must be
                    // resolved through that app's package context.
                    Context packageContext = getApplicationContext().createPackageContext(notificationInfo.packageName, 0);
                    Drawable appIcon = ContextCompat.getDrawable(packageContext, b.getInt("android.icon"));

                    if (appIcon != null) {
                        Bitmap bitmap = getBitmapFromDrawable(appIcon);
                        if (bitmap != null) {
                            ByteArrayOutputStream out = new ByteArrayOutputStream();

                            // JPEG keeps no alpha channel, so transparent areas of the icon do not
                            // survive.
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);

                            notificationInfo.smallIcon = out.toByteArray();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    // A large icon stored as something other than a Bitmap throws
                    // ClassCastException here; it is caught and largeIcon stays null.
                    Bitmap largeIcon = (Bitmap)b.get("android.largeIcon");

                    System.out.println("NLService.addNotification1 " + largeIcon);

                    // The Icon is fetched only for logging and is not stored.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        Icon icon = sbn.getNotification().getLargeIcon();

                        System.out.println("NLService.addNotification2 " + icon);
                    }

                    if (largeIcon != null) {
                        ByteArrayOutputStream largeIconData = new ByteArrayOutputStream();

                        largeIcon.compress(Bitmap.CompressFormat.PNG, 100, largeIconData);

                        notificationInfo.largeIcon = largeIconData.toByteArray();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    // Stored as JPEG, unlike the PNG large icon; onPostExecute strips it from the
                    // broadcast copy.
                    if (b.containsKey("android.largeIcon.big")) {
                        Bitmap bigIcon = (Bitmap)b.getParcelable("android.largeIcon.big");

                        if (bigIcon != null) {
                            ByteArrayOutputStream bigIconData = new ByteArrayOutputStream();

                            bigIcon.compress(Bitmap.CompressFormat.JPEG, 100, bigIconData);

                            notificationInfo.largeIconBig = bigIconData.toByteArray();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Example: a notification whose only content is the title "Hi" is saved, while one
            // with no ticker and no readable extras is cancelled but not saved.
            if (notificationInfo.valid) {
                notificationStore.saveNotification(notificationInfo);
            }

            // Returned even when invalid; onPostExecute checks valid itself.
            return notificationInfo;
        }
        else
        return null;
    }

    /**
     * Builds and posts one ongoing summary: the total count of saved records, up to four app icons
     * from the first records, and a tap target opening JunkNotificationsActivity. Any failure is
     * logged and nothing is posted.
     */
    public void showJunkSummary(Context context){
        try{
            NotificationManager mNotifyMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            List<NotificationInfo> list = notificationStore.getNotifications();

            ArrayList<Object> iconList = new ArrayList<>();

            // Collect at most the first four app icons
            for(int i=0; i<list.size(); i++){
                NotificationInfo nInfo = list.get(i);
                try {
                    // Records whose package can no longer be looked up are skipped, so fewer than
                    // four icons can appear even when more records exist.
                    PackageInfo packageInfo = context.getPackageManager().getPackageInfo(nInfo.packageName, PackageManager.GET_PERMISSIONS);

                    iconList.add(context.getPackageManager().getApplicationIcon(packageInfo.applicationInfo));
                }catch (Exception e){

                }

                // Stops after index 3, so at most the first four records are looked at.
                if(i == 3){
                    break;
                }
            }

            System.out.println("here is the size "+iconList.size());

            RemoteViews expandedView = new RemoteViews(
                    context.getPackageName(), R.layout.block_notification_view);

            // Slots that have an entry but no BitmapDrawable show an empty image; slots without an
            // entry are hidden. With no icons at all, no slot is changed.
            if(iconList.size() > 0){
                if(iconList.get(0) instanceof BitmapDrawable){
                    expandedView.setImageViewBitmap(R.id.image1, getBitmapFromDrawable((Drawable) iconList.get(0)));
                }else{
                    expandedView.setImageViewBitmap(R.id.image1, null);
                }

                if(iconList.size() > 1){
                    if(iconList.get(1) instanceof BitmapDrawable){
                        expandedView.setImageViewBitmap(R.id.image2, getBitmapFromDrawable((Drawable) iconList.get(1)));
                    }else{
                        expandedView.setImageViewBitmap(R.id.image2, null);
                    }
                }else{
                    expandedView.setViewVisibility(R.id.image2, View.GONE);
                }

                if(iconList.size() > 2){
                    if(iconList.get(2) instanceof BitmapDrawable){
                        expandedView.setImageViewBitmap(R.id.image3, getBitmapFromDrawable((Drawable) iconList.get(2)));
                    }else{
                        expandedView.setImageViewBitmap(R.id.image3, null);
                    }
                }else{
                    expandedView.setViewVisibility(R.id.image3, View.GONE);
                }

                if(iconList.size() > 3){
                    if(iconList.get(3) instanceof BitmapDrawable){
                        expandedView.setImageViewBitmap(R.id.image4, getBitmapFromDrawable((Drawable) iconList.get(3)));
                    }else{
                        expandedView.setImageViewBitmap(R.id.image4, null);
                    }
                }else{
                    expandedView.setViewVisibility(R.id.image4, View.GONE);
                }

                // Example: six records with one uninstalled package give three icons, image4
                // hidden and tv shown, since the count is above four.
                if(list.size() > 4){
                    expandedView.setViewVisibility(R.id.tv, View.VISIBLE);
                }
            }

            // Counts every saved record, not only the ones shown as icons.
            expandedView.setTextViewText(R.id.contentTitle, "Junk Notifications: "+String.valueOf(list.size()));


            Intent targetIntent = new Intent(context, JunkNotificationsActivity.class);
            int NOTIFICATION_REQUEST_CODE = 9090;

            // FLAG_UPDATE_CURRENT with a fixed request code reuses one PendingIntent across
            // rebuilds.
            PendingIntent contentIntent = PendingIntent.getActivity(context, NOTIFICATION_REQUEST_CODE, targetIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                NotificationChannel mChannel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH);
                mChannel.setDescription(channelDescription);
                mNotifyMgr.createNotificationChannel(mChannel);
            }

            // Ongoing, with alerts only on first posting, so repeated rebuilds update the view
            // without sounding again.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
                    .setAutoCancel(false).setOngoing(true)
                    .setCustomContentView(expandedView).setOnlyAlertOnce(true);

            builder.setContentIntent(contentIntent);


            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                builder.setSmallIcon(R.drawable.noti_app_icon);
            else
                builder.setSmallIcon(R.drawable.ic_launcher);

            Notification notification = builder.build();
            notification.contentIntent = contentIntent;
            // FLAG_NO_CLEAR together with setOngoing keeps the summary from being dismissed by the
            // user.
            notification.flags |= Notification.FLAG_NO_CLEAR;
            notification.defaults |= Notification.DEFAULT_SOUND;
            notification.defaults |= Notification.DEFAULT_VIBRATE;

            // The fixed id means each call replaces the previous summary instead of adding
            // another.
            mNotifyMgr.notify(NOTIFICATION_REQUEST_CODE, notification);

        }catch (Exception e){
            e.printStackTrace();
        }


    }

    /**
     * Entries that are not Bundles or that fail to parse are dropped; the list is never null.
     */
    List<NotificationCompat.MessagingStyle.Message> getMessagesFromBundleArray(Parcelable[] bundles)
    {
        List<NotificationCompat.MessagingStyle.Message> messages = new ArrayList(bundles.length);
        for (int i = 0; i < bundles.length; i++) {
            if ((bundles[i] instanceof Bundle)) {

                NotificationCompat.MessagingStyle.Message message = getMessageFromBundle((Bundle)bundles[i]);
                if (message != null) {
                    messages.add(message);
                }
            }
        }
        return messages;
    }


    NotificationCompat.MessagingStyle.Message getMessageFromBundle(Bundle bundle)
    {
        try
        {
            // text and time are required; sender is optional and may be null.
            if ((!bundle.containsKey("text")) || (!bundle.containsKey("time"))) {
                return null;
            }
            NotificationCompat.MessagingStyle.Message message = new NotificationCompat.MessagingStyle.Message(bundle.getCharSequence("text"), bundle.getLong("time"), bundle.getCharSequence("sender"));
            // Data is attached only when both type and uri are present.
            if ((bundle.containsKey("type")) && (bundle.containsKey("uri"))) {
                message.setData(bundle.getString("type"), (Uri)bundle.getParcelable("uri"));
            }
            return message;
        }
        catch (ClassCastException e)
        {
            return null;
        }
    }


    @NonNull
    private Bitmap getBitmapFromDrawable(@NonNull Drawable drawable) {

        // Sized from the drawable's intrinsic size; a drawable without one (negative size) makes
        // createBitmap throw, which both callers catch.
        final Bitmap bmp = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
                drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(bmp);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bmp;
    }


    /**
     * Listens on the action registered in onCreate; the command extra picks the job, and unknown
     * or missing commands are ignored.
     */
    class CommandReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            System.out.println("NLServiceReceiver.onReceive " + intent);

            if (intent != null) {
                String command = intent.getStringExtra("command");
                if (command != null) {
                    switch (command) {
                        case "add_existing": {
                            loadExistingNotifications();
                            break;
                        }
                        case "update_notification":
                            showJunkSummary(NLService.this);
                            break;
                    }
                }
            }
        }
    }

    /**
     * Raw AsyncTask that passes the first notification of its parameter array to
     * captureNotification and returns the record or null.
     */
    private class CaptureTask extends AsyncTask
    {
        CaptureTask() {}

        @Override
        protected Object doInBackground(Object[] params)
        {
            // Succeeds only because callers hand over a StatusBarNotification[] as the whole
            // parameter array; a bare sbn would arrive inside an Object[] and this cast would
            // throw.
            return processNotification((StatusBarNotification[])params);
        }

        protected NotificationInfo processNotification(StatusBarNotification... sbn) {
            return captureNotification(sbn[0]);
        }
    }

}
