/*
 * Drives the batch uninstaller screen under Robolectric against a shadow package manager that
 * install seeds, and reads rows back through the list adapter with name. The one test checks
 * several behaviours in turn. Only non-system apps are listed, ordered by label. Ticked rows each
 * produce one delete request. A package-removed broadcast drops that package's row. A later
 * Uninstall asks again only for ticked apps that are still installed.
 */
package com.drabeno.superphonecleaner.batchuninstaller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.drabeno.superphonecleaner.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BatchUninstallerTest {

    /**
     * Registers a package with the shadow package manager. The label goes into nonLocalizedLabel,
     * so no string resource is needed. The flags decide whether the app counts as a system app.
     */
    static void install(String packageName, String label, int flags) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.flags = flags;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /**
     * Inflates a fresh row for the position and reads its batch_name text, so the check follows
     * the adapter's data rather than whatever rows are on screen.
     */
    static String name(ListView list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(R.id.batch_name)).getText().toString();
    }

    @Test
    public void uninstallsEachChosenAppInTurnAndDropsEachRemovedOne() {
        install("com.example.c", "Gamma", 0);
        install("com.example.a", "Alpha", 0);
        install("com.example.b", "Beta", 0);
        install("com.example.sys", "System", ApplicationInfo.FLAG_SYSTEM);
        install("com.example.upd", "Updated", ApplicationInfo.FLAG_UPDATED_SYSTEM_APP);
        BatchUninstaller activity = Robolectric.buildActivity(BatchUninstaller.class).setup().get();
        ListView list = activity.findViewById(R.id.batch_list);
        // Five packages were installed, but only three rows appear: the ones flagged FLAG_SYSTEM
        // and FLAG_UPDATED_SYSTEM_APP are left out.
        assertEquals(3, list.getAdapter().getCount());
        // Alpha comes first and Gamma last, although Gamma was installed first, so rows are
        // ordered by label rather than by install order.
        assertEquals("Alpha", name(list, 0));
        assertEquals("Gamma", name(list, 2));

        // Ticks Alpha and Gamma. Beta is then clicked twice, so it ends unticked, which shows the
        // checkbox toggles both ways.
        list.getAdapter().getView(0, null, list).findViewById(R.id.batch_check).performClick();
        list.getAdapter().getView(2, null, list).findViewById(R.id.batch_check).performClick();
        View beta = list.getAdapter().getView(1, null, list).findViewById(R.id.batch_check);
        beta.performClick();
        beta.performClick();
        activity.findViewById(R.id.batch_uninstall).performClick();
        List<String> requests = new ArrayList<>();
        // Drains every started activity and checks each is a delete request. The package data is
        // collected and sorted so the check doesn't depend on launch order.
        for (Intent request; (request = shadowOf(activity).getNextStartedActivity()) != null; ) {
            assertEquals(Intent.ACTION_DELETE, request.getAction());
            requests.add(request.getDataString());
        }
        Collections.sort(requests);
        assertEquals(Arrays.asList("package:com.example.a", "package:com.example.c"), requests);

        // Simulates the system reporting that the Alpha package was removed. Idling the main
        // looper delivers the broadcast to the screen's receiver before the count is read.
        activity.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.a")));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, list.getAdapter().getCount());
        // With Alpha gone, Beta moves to the top, which shows the removed row is dropped from the
        // list rather than just unticked.
        assertEquals("Beta", name(list, 0));

        // a later Uninstall asks only for the chosen app still installed
        activity.findViewById(R.id.batch_uninstall).performClick();
        // Only Gamma is requested. Alpha is no longer installed, and Beta was never left ticked,
        // so exactly one request follows.
        assertEquals(Uri.parse("package:com.example.c"), shadowOf(activity).getNextStartedActivity().getData());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
