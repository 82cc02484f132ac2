/*
 * show builds the rating bar, wraps it and creates the AlertDialog, and only then attaches the
 * listeners, because both listeners use the dialog. Choosing any star dismisses the dialog and
 * opens the store page through AppLinks.openUpdate; the Later button only dismisses. Both paths
 * run the dismiss listener, which finishes the host when finishOnClose is set.
 */
package app.cyvabex;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RatingBar;

import com.drabeno.superphonecleaner.R;

import app.ads.AppLinks;

/**
 * The rate-us dialog: the app icon, the prompt text and five stars. Giving a rating opens this
 * app's store page, where the rating is made. finishOnClose closes the host activity with the
 * dialog (for a host that only exists to show it).
 */
public class RateAppDialog {

    public void show(final Activity activity, Drawable icon, final boolean finishOnClose) {
        RatingBar ratingBar = new RatingBar(activity);
        ratingBar.setNumStars(5);
        // A step of 1 keeps ratings to whole stars, so a tap gives 1 to 5.
        ratingBar.setStepSize(1f);
        // Wrapped, so the bar keeps its own width and shows exactly five stars.
        LinearLayout holder = new LinearLayout(activity);
        holder.setGravity(Gravity.CENTER);
        holder.addView(ratingBar, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        final AlertDialog dialog = new AlertDialog.Builder(activity)
                .setIcon(icon)
                .setTitle(activity.getString(R.string.app_name))
                .setMessage(AdConfig.ratePromptMessage)
                .setView(holder)
                .setNegativeButton(activity.getString(R.string.later), null)
                .create();

        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar bar, float rating, boolean fromUser) {
                // Only a rating above zero acts. fromUser is not read, so any change to a positive
                // rating counts.
                if (rating > 0) {
                    // The dialog is dismissed before the store opens, so with finishOnClose the
                    // host finishes in the same step.
                    dialog.dismiss();
                    new AppLinks().openUpdate(activity);
                }
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (finishOnClose) {
                    activity.finish();
                }
            }
        });
        dialog.show();
    }
}
