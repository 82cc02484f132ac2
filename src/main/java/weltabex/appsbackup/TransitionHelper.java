/*
 * Opens the details screen for an app with shared-element animations. openDetails finds the icon
 * and name views inside a tile and pairs them with the transition names "tImage" and
 * "tNameHolder", plus the navigation bar background when present. It then stores the app in
 * AppSelectionHolder and starts DetailsActivity with the resulting scene-transition options. The
 * details layout has to use the same transition names for those views to animate across.
 */
package weltabex.appsbackup;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.util.Pair;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabeno.superphonecleaner.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TransitionHelper {

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static Pair[] makeTransitionPairs(@NonNull Activity activity,
                                             boolean includeStatusBar,
                                             @Nullable Pair... otherElementsToPair) {
        // The bars are looked up in the decor view by their system ids; passing includeStatusBar
        // as false skips the status bar, as openDetails does.
        View decor = activity.getWindow().getDecorView();
        View statusBar = includeStatusBar ? decor.findViewById(
                android.R.id.statusBarBackground) : null;
        View navigationBar = decor.findViewById(
                android.R.id.navigationBarBackground);
        // Bar views may be missing; only those found are paired
        List<Pair> result = new ArrayList<>(3);
        addPairIfNotNull(statusBar, result);
        addPairIfNotNull(navigationBar, result);
        // A single null vararg arrives as an array holding one null, so that case adds nothing.
        if (otherElementsToPair != null && !(otherElementsToPair.length == 1
                && otherElementsToPair[0] == null)) {
            result.addAll(Arrays.asList(otherElementsToPair));
        }
        return result.toArray(new Pair[result.size()]);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private static void addPairIfNotNull(View view,
                                         List<Pair> result) {
        if (view == null) {
            return;
        }
        result.add(new Pair<>(view, view.getTransitionName()));
    }


    public static void openDetails(Activity activity, View view, AppInfo app) {
        ImageView imageView =
                (ImageView) view.findViewById(R.id.img_category);
        TextView nameView =(TextView) view.findViewById(R.id.txt_medianame);
        startDetailsActivity(activity, makeTransitionPairs(
                activity, false, new Pair<View, String>(imageView, "tImage"), new Pair<View, String>(nameView, "tNameHolder")),app);
    }

    /**
     * The name the backed-up tab uses for openDetails.
     */
    public static void showDetails(Activity activity, View view, AppInfo app) {
        openDetails(activity, view, app);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private static void startDetailsActivity(Activity activity, Pair<View, String>[] sharedElements,AppInfo app) {
        // The intent carries no extras; the app is handed over through AppSelectionHolder instead.
        AppSelectionHolder.getInstance().setApp(app);
        Intent intent = new Intent(activity, DetailsActivity.class);
        // Before Lollipop the compat options give a null bundle, so the activity starts without
        // the animation.
        ActivityOptionsCompat options =
                ActivityOptionsCompat.makeSceneTransitionAnimation(activity, sharedElements);

        activity.startActivity(intent, options.toBundle());

    }
}
