/*
 * Checks the Me tab of MainActivity under Robolectric: each row's click is matched against the
 * screen, intent or toast it should produce, then the language picker is traced through the stored
 * preferences and a restart via SplashActivity, and signing out is checked against a signed-in
 * state prepared in preferences and the files dir. Started activities are read back from the
 * shadow activity queue in the order they were launched. The helpers P, tab and tap come from
 * HomeFragmentTest; tap's return value is compared with a class name. Each test builds its own
 * MainActivity through MainActivityTest.
 */
package com.drabeno.superphonecleaner.tool;

import static com.drabeno.superphonecleaner.tool.HomeFragmentTest.P;
import static com.drabeno.superphonecleaner.tool.HomeFragmentTest.tab;
import static com.drabeno.superphonecleaner.tool.HomeFragmentTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.support.design.widget.CollapsingToolbarLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.drabeno.superphonecleaner.R;
import com.drabeno.superphonecleaner.activity.MainActivity;
import com.drabeno.superphonecleaner.activity.MainActivityTest;
import com.drabeno.superphonecleaner.activity.SplashActivity;
import com.drabeno.superphonecleaner.prefs.PrefsStore;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MeFragmentTest {

    /**
     * Depth-first search over the view tree that returns the first RatingBar it meets, or null if
     * there is none. Searching the dialog's whole decor view means the test needs no id from the
     * rating dialog's layout.
     */
    static RatingBar findRating(View v) {
        if (v instanceof RatingBar) return (RatingBar) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                RatingBar r = findRating(((ViewGroup) v).getChildAt(i));
                if (r != null) return r;
            }
        }
        return null;
    }

    @Test
    public void rowsOpenTheirScreens() {
        // The controller is kept, not just the activity, because the sign-in part below drives a
        // pause and resume on it.
        ActivityController<MainActivity> controller = MainActivityTest.openMainController();
        MainActivity main = controller.get();
        View me = tab(main, MeFragment.class).getView();
        assertEquals(P + "activity.SettingActivity", tap(main, me.findViewById(R.id.settingLayout)));
        assertEquals(P + "activity.AboutActivity", tap(main, me.findViewById(R.id.aboutusLayout)));

        me.findViewById(R.id.feedbackLayout).performClick();
        Intent mail = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // Feedback goes out as an ACTION_SENDTO intent whose data is the mailto: form of the
        // feedback_mail string resource.
        assertEquals("mailto:" + main.getString(R.string.feedback_mail), mail.getDataString());

        // Both the update row and the rating below must land on this exact store URI, built from
        // the app's own package name.
        Uri storePage = Uri.parse("https://play.google.com/store/apps/details?id=" + main.getPackageName());
        me.findViewById(R.id.updateLayout).performClick();
        assertEquals(storePage, shadowOf(main).getNextStartedActivity().getData());

        // Rate: the dialog with the app icon; a rating opens the store page, the Me tab stays.
        me.findViewById(R.id.rateappLayout).performClick();
        AlertDialog rate = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(rate.isShowing());
        // Setting 5 stars is the only input given; the assertions that follow expect it to start
        // the store page and dismiss the dialog while MainActivity keeps running.
        findRating(rate.getWindow().getDecorView()).setRating(5);
        assertEquals(storePage, shadowOf(main).getNextStartedActivity().getData());
        assertFalse(rate.isShowing());
        assertFalse(main.isFinishing());

        // Upgrade needs a connection.
        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        me.findViewById(R.id.upgradeLayout).performClick();
        assertEquals(main.getString(R.string.internetConnetion), ShadowToast.getTextOfLatestToast());

        // Sign-in goes to the sign-in screen; nobody signs in, and the tab keeps its "More" title.
        assertEquals(P + "activity.LoginActivity", tap(main, me.findViewById(R.id.facebooksignbutton)));
        new PrefsStore(main).setMenuLabel(new String("")); // an empty label that is not the "" literal
        // The pause and resume cycle comes after the label is stored, so both the stored label and
        // the collapsing toolbar title are read as they stand after resume.
        controller.pause().resume();
        assertEquals("More", new PrefsStore(main).getMenuLabel());
        assertEquals("More", ((CollapsingToolbarLayout) me.findViewById(R.id.collapsing)).getTitle().toString());
    }

    @Test
    public void languageChoiceIsStoredAndRestartsThroughSplash() {
        MainActivity main = MainActivityTest.openMain();
        tab(main, MeFragment.class).getView().findViewById(R.id.localizationLayout).performClick();
        android.support.v7.app.AlertDialog list = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        // The picker offers 8 languages; clicking position 1 (id 1) must store "German" as the
        // language and 1 as the position.
        assertEquals(8, list.getListView().getAdapter().getCount());
        list.getListView().performItemClick(null, 1, 1);

        PrefsStore prefs = new PrefsStore(main);
        assertEquals("German", prefs.getLanguage());
        assertEquals(1, prefs.getPosition());
        Intent restart = shadowOf(main).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), restart.getComponent().getClassName());
        // The restart intent must carry exactly NEW_TASK and CLEAR_TASK, with no other flags, so
        // the old task is replaced rather than stacked.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, restart.getFlags());
        assertTrue(main.isFinishing());

        // The application configuration is forced back to English first, so the "de" seen by
        // SplashActivity can only come from the stored choice being applied, not from a
        // configuration left over from before.
        Configuration conf = RuntimeEnvironment.getApplication().getResources().getConfiguration();
        conf.locale = Locale.ENGLISH;
        RuntimeEnvironment.getApplication().getResources().updateConfiguration(conf, null);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, restart).setup().get();
        assertEquals("de", splash.getResources().getConfiguration().locale.getLanguage());

        // A fresh MainActivity reads the stored choice: the locale row shows "German" and the
        // settings row label comes from the German resources.
        MainActivity again = MainActivityTest.openMain();
        assertEquals("German", ((TextView) tab(again, MeFragment.class).getView().findViewById(R.id.localeText)).getText().toString());
        ViewGroup settingsRow = tab(again, MeFragment.class).getView().findViewById(R.id.settingLayout);
        assertEquals("Einstellungen", ((TextView) settingsRow.getChildAt(0)).getText().toString());
    }

    @Test
    public void signOutDeletesTheCachedPicture() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The image flag, the label "Ann" and a 4x4 PNG in the private files dir are all prepared
        // before MainActivity opens, so the Me tab starts in its signed-in state.
        new PrefsStore(app).setImageEnabled(true);
        new PrefsStore(app).setMenuLabel("Ann");
        try (FileOutputStream out = app.openFileOutput("my_image.png", Context.MODE_PRIVATE)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        MainActivity main = MainActivityTest.openMain();
        View me = tab(main, MeFragment.class).getView();
        assertEquals("Ann", ((TextView) me.findViewById(R.id.userName)).getText().toString());
        assertEquals(View.VISIBLE, me.findViewById(R.id.facebooklogoutbutton).getVisibility());

        me.findViewById(R.id.facebooklogoutbutton).performClick();
        // Signing out must delete the cached picture file, clear the image flag, show the sign-in
        // button again and start LoginActivity.
        assertFalse(new File(app.getFilesDir(), "my_image.png").exists());
        assertFalse(new PrefsStore(app).isImageEnabled());
        assertEquals(View.VISIBLE, me.findViewById(R.id.facebooksignbutton).getVisibility());
        assertEquals(P + "activity.LoginActivity", shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // The "Loading" dialog closes itself after a second, from a thread of its own.
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
