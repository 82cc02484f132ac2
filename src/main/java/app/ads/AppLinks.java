/*
 * Turns a user or push action into an Intent and starts it from the given Activity. Links that
 * leave the app use one of two launchers. open starts the intent and shows the no_app_found toast
 * if nothing can handle it. openLink first asks the package manager and falls back to
 * SplashActivity when the link is missing, empty or unhandled. Screens inside the app, such as
 * settings and the privacy page, are started directly. The class keeps no state, so a new instance
 * per call is enough.
 */
package app.ads;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.drabeno.superphonecleaner.R;
import com.drabeno.superphonecleaner.activity.PrivacyPolicy;
import com.drabeno.superphonecleaner.activity.SettingActivity;
import com.drabeno.superphonecleaner.activity.SplashActivity;

import app.cyvabex.AdConfig;

/**
 * Opens the app's outside links and screens: store pages, feedback mail, settings and the
 * privacy and terms pages.
 */
public class AppLinks {

    /** The developer's store page ("more apps"). */
    public void openStore(Activity activity) {
        open(activity, new Intent(Intent.ACTION_VIEW, Uri.parse(AdConfig.developerUrl)));
    }

    /** This app's own store page, where an update is installed. */
    public void openUpdate(Activity activity) {
        // The store URL is built from the running package name, so it follows whatever id the
        // installed build has; a package a.b gives ...details?id=a.b.
        open(activity, new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=" + activity.getPackageName())));
    }

    public void openSettings(Activity activity) {
        // SettingActivity belongs to this app, so it is started without open's catch.
        activity.startActivity(new Intent(activity, SettingActivity.class));
    }

    /** Same job as sendFeedback, under the name the Me tab uses. */
    public void openFeedback(Activity activity) {
        sendFeedback(activity);
    }

    /** A mail to the feedback address, its subject naming the app. */
    public void sendFeedback(Activity activity) {
        // ACTION_SENDTO with a mailto: URI offers only mail apps. The subject reads: app name, a
        // space, then the feedback string.
        Intent mail = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + activity.getString(R.string.feedback_mail)));
        mail.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name) + " " + activity.getString(R.string.feedback));
        open(activity, mail);
    }

    /**
     * On first launch fills the layout with the privacy and terms links (each opens PrivacyPolicy)
     * and shows it; later launches hide it.
     */
    public void setupTermsLayout(final Activity activity, LinearLayout layout, boolean firstLaunch) {
        if (!firstLaunch) {
            layout.setVisibility(View.GONE);
            return;
        }
        // The links are added in this order, so the privacy link comes before the terms link in
        // the layout.
        layout.addView(policyLink(activity, R.string.privacy_policy, true));
        layout.addView(policyLink(activity, R.string.terms_conditions, false));
        layout.setVisibility(View.VISIBLE);
    }

    /**
     * Builds one clickable text link. isPrivacy travels to PrivacyPolicy as the boolean extra
     * "_is_privacy": true for the privacy page, false for the terms page.
     */
    private TextView policyLink(final Activity activity, int text, final boolean isPrivacy) {
        TextView link = new TextView(activity);
        link.setText(text);
        // setPadding takes raw pixels, so this spacing does not scale with screen density.
        link.setPadding(20, 10, 20, 10);
        link.setTextColor(activity.getResources().getColor(R.color.deep_white));
        link.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.startActivity(new Intent(activity, PrivacyPolicy.class).putExtra("_is_privacy", isPrivacy));
            }
        });
        return link;
    }

    /** Push type 4: names no link of its own, so it opens the app. */
    public void handleType4(Activity activity) {
        openLink(activity, null);
    }

    /** Push type 5: names no link of its own, so it opens the app. */
    public void handleType5(Activity activity) {
        openLink(activity, null);
    }

    /** Push type 6: names no link of its own, so it opens the app. */
    public void handleType6(Activity activity) {
        openLink(activity, null);
    }

    /** The developer's page of links (push "links" key). */
    public void openLinks(Activity activity) {
        openLink(activity, AdConfig.developerUrl);
    }

    /** The app store link of AdConfig (push "app links" key). */
    public void openAppLinks(Activity activity) {
        openLink(activity, AdConfig.appStoreUrl);
    }

    /** Push "rate" key: this app's store page, where it is rated. */
    public void rateApp(Activity activity) {
        openUpdate(activity);
    }

    /** Opens the link when something can show it, else the app through its splash screen. */
    private void openLink(Activity activity, String url) {
        // A null or empty url gives no intent and so takes the else branch; handleType4 passes
        // null and always lands on the splash screen.
        Intent view = url == null || url.isEmpty() ? null : new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // resolveActivity returns null when no installed app handles the link, so this path never
        // starts an unhandled intent. It checks first, where open instead catches the failure.
        if (view != null && view.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivity(view);
        } else {
            activity.startActivity(new Intent(activity, SplashActivity.class));
        }
    }

    /**
     * For links that leave the app, a missing handler (no browser, store or mail app) throws
     * ActivityNotFoundException, which becomes a short toast rather than a crash.
     */
    private void open(Activity activity, Intent intent) {
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, activity.getString(R.string.no_app_found), Toast.LENGTH_SHORT).show();
        }
    }
}
