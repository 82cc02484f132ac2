/*
 * Checks three broadcast receivers against the Robolectric application. A boot broadcast delivered
 * through the manifest must start five services in a fixed order, and a direct screen-on call must
 * start none. AppBroadcastReceiver must prune only the replaced or removed package from the
 * pending-update list kept by UpdatePrefs. PackageRemovedReceiver must forward removals to its
 * listener only between register and unregister. Broadcasts sent with sendBroadcast are queued, so
 * each test idles the main looper before reading the started services or the listener's log.
 */
package com.drabeno.superphonecleaner.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.drabeno.superphonecleaner.softwareupdate.UpdatePrefs;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ReceiversTest {

    /**
     * One application context serves every helper and assertion, so services started in a test all
     * land in its shadow's queue.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void bootStartsTheServicesAndOtherActionsNothing() {
        // This check runs before the boot broadcast, so the started-service queue is still empty
        // and a null result means onReceive started nothing for this action.
        new PlugInControl().onReceive(app, new Intent(Intent.ACTION_SCREEN_ON));
        assertNull(shadowOf(app).getNextStartedService());

        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Without this idle the queued boot broadcast would not have been delivered, and the loop
        // below would find no services.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> started = new ArrayList<>();
        // Each call pops one intent and returns null once the queue is empty, so the loop collects
        // every start in the order it happened.
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            started.add(i.getComponent().getShortClassName());
        }
        // The whole sequence is compared, so starting the same five services in a different order
        // also fails.
        assertEquals(Arrays.asList(".notification.NotificationService", ".applockapi.Lockservice",
                ".sleepingapp.BoosterService", ".applockapi.OnOffService", ".notification.ReceiverService"), started);
    }

    /**
     * Seeds the list [a, b, c] before every call, so each case starts the same. It then hands one
     * package intent straight to onReceive and reads the list back through a new UpdatePrefs, so
     * the result is what the receiver saved.
     */
    private List<String> afterBroadcast(String action, boolean replacing, String packageName) {
        UpdatePrefs prefs = new UpdatePrefs(app);
        prefs.setUpdateList(new ArrayList<>(Arrays.asList("com.example.a", "com.example.b", "com.example.c")));
        // The package name goes in the scheme-specific part of a package: URI, and uid 10001 is
        // attached as EXTRA_UID.
        Intent intent = new Intent(action, Uri.parse("package:" + packageName)).putExtra(Intent.EXTRA_UID, 10001);
        // EXTRA_REPLACING is added only for the replacement case.
        if (replacing) {
            intent.putExtra(Intent.EXTRA_REPLACING, true);
        }
        new AppBroadcastReceiver().onReceive(app, intent);
        return new UpdatePrefs(app).getUpdateList();
    }

    @Test
    public void aReplacedOrRemovedPackageLeavesThePendingUpdates() {
        // Replacing b gives [a, c] and removing c gives [a, b]. An ADDED broadcast for a, or a
        // removal of a package not in the list, leaves all three entries.
        assertEquals(Arrays.asList("com.example.a", "com.example.c"),
                afterBroadcast(Intent.ACTION_PACKAGE_REPLACED, true, "com.example.b"));
        assertEquals(Arrays.asList("com.example.a", "com.example.b"),
                afterBroadcast(Intent.ACTION_PACKAGE_REMOVED, false, "com.example.c"));
        assertEquals(Arrays.asList("com.example.a", "com.example.b", "com.example.c"),
                afterBroadcast(Intent.ACTION_PACKAGE_ADDED, false, "com.example.a"));
        assertEquals(Arrays.asList("com.example.a", "com.example.b", "com.example.c"),
                afterBroadcast(Intent.ACTION_PACKAGE_REMOVED, false, "com.example.other"));
    }

    @Test
    public void removedPackagesReachTheListenerOnlyWhileRegistered() {
        List<String> heard = new ArrayList<>();
        PackageRemovedReceiver receiver = new PackageRemovedReceiver();
        receiver.setListener((packageName, action) -> heard.add(packageName + " " + action));
        // Registering twice must not make the listener hear each broadcast twice.
        receiver.register(app);
        receiver.register(app);
        // The ADDED broadcast must not reach the listener, because only removals are forwarded.
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.a")));
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.b")));
        shadowOf(Looper.getMainLooper()).idle();
        receiver.unregister(app);
        // A second unregister must not throw, and after the first one the removal of c goes
        // unheard.
        receiver.unregister(app);
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.c")));
        shadowOf(Looper.getMainLooper()).idle();
        // The listener gets the package name and the action, and only b's removal is recorded.
        assertEquals(Arrays.asList("com.example.b " + Intent.ACTION_PACKAGE_REMOVED), heard);
    }
}
