/*
 * A Robolectric test that walks the app from a start activity through each activity it starts, and
 * reports what appears on each screen. start first sets up a local server behind the JVM proxy
 * properties, Picasso's content provider and a prebuilt ScanService. It then builds the first
 * intent from system properties. Hop by hop, it sets up each activity, idles the main looper,
 * creates the scan service when asked and follows the next started activity. print and texts write
 * the visible text of each screen, and the last screen is drawn to a PNG.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.drabeno.superphonecleaner.antivirus.ScanService;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README): does the host's part and no more. It opens the launcher activity, or the one
 * named by -Dactivity=Class (relative to the app package, or fully qualified) with -Dextras=key=value,key2=value2
 * (true and false become booleans), follows each activity that is started, lets the main looper run, prints each
 * activity shown with the visible texts of its views, and writes a PNG of the last screen to target/screen.png.
 * With -Dtap=id, the view of that id is tapped, as a user would, on the first screen that shows it. It asserts
 * nothing.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Launch {
    static final String PKG = "com.drabeno.superphonecleaner";

    @Test
    public void start() throws Exception {
        // The policy pages' server (stubs/policyhost), reached through the JVM's HTTP proxy setting.
        int policyPort = policyhost.PolicyServer.start();
        // Plain HTTP connections in this JVM then go through the local server on that port, which
        // answers the page requests.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(policyPort));
        // The system's part: the manifest's provider that gives Picasso its context, and the service that the
        // virus scan binds to (started below when the screen starts it).
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class);
        ServiceController<ScanService> scan = Robolectric.buildService(ScanService.class);
        // A bindService call on that component gets the binder of this prebuilt service, which
        // need not be created first.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(PKG, ScanService.class.getName()), scan.get().onBind(null));
        String name = System.getProperty("activity", "");
        Intent intent;
        if (name.isEmpty()) {
            intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(PKG);
            // setClassName makes the launcher intent explicit, naming NotificationLauncher
            // directly instead of resolving the category.
            intent.setClassName(PKG, PKG + ".firebase.NotificationLauncher");
        } else {
            // "ui.Main" and ".ui.Main" both become the app package plus ".ui.Main"; if no such
            // class loads, the name is used as given.
            String relative = PKG + (name.startsWith(".") ? "" : ".") + name;
            intent = new Intent().setClassName(PKG, exists(relative) ? relative : name);
        }
        for (String kv : System.getProperty("extras", "").split(",")) {
            int i = kv.indexOf('=');
            // Skips entries with no key: "=x", a part without '=', and the single empty part left
            // when the property is unset.
            if (i < 1) continue;
            String value = kv.substring(i + 1);
            if (value.equals("true") || value.equals("false")) intent.putExtra(kv.substring(0, i), Boolean.parseBoolean(value));
            else intent.putExtra(kv.substring(0, i), value);
        }
        String tap = System.getProperty("tap");
        Activity shown = null;
        // At most 8 activities are followed, so screens that keep starting each other still end.
        for (int hop = 0; intent != null && hop < 8; hop++) {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity a = Robolectric.buildActivity(cls, intent).setup().get();
            intent = null;
            // Up to "seconds" rounds (8 by default), each advancing one simulated second of
            // main-looper time; the loop stops early once an activity is started.
            for (int s = 0; s < Integer.getInteger("seconds", 8) && intent == null; s++) {
                Thread.sleep(200); // real time for the app's background threads
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                for (Intent started; (started = shadowOf(a).getNextStartedService()) != null; ) {
                    // The service is created only while it doesn't report itself running, however
                    // often the app starts it.
                    if (ScanService.class.getName().equals(started.getComponent().getClassName()) && !ScanService.isRunning()) {
                        scan.create();
                    }
                }
                intent = shadowOf(a).getNextStartedActivity();
                // Waiting for s to reach 1 gives the screen one idle round before the tap; tap is
                // then cleared, so only one view is ever tapped.
                if (intent == null && tap != null && s >= 1) {
                    // the user's tap, when -Dtap names a view of this screen
                    View v = a.findViewById(a.getResources().getIdentifier(tap, "id", PKG));
                    if (v != null && v.isShown()) {
                        System.out.println("  (tap " + tap + ")");
                        v.performClick();
                        tap = null;
                    }
                }
                // An intent with no component is implicit, such as a web link; it is printed, and
                // the walk ends on this screen.
                if (intent != null && intent.getComponent() == null) {
                    System.out.println("  -> " + intent + " (outside the app)");
                    intent = null;
                    break;
                }
            }
            print(a);
            shown = a;
        }
        if (shown != null) {
            View root = shown.getWindow().getDecorView();
            // A decor view that was never laid out has zero size, and no image is written then.
            if (root.getWidth() > 0 && root.getHeight() > 0) {
                Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
                root.draw(new Canvas(bmp));
                File out = new File("target/screen.png");
                // The target directory must already exist, or this throws and the test fails.
                try (FileOutputStream fos = new FileOutputStream(out)) {
                    bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
                }
                System.out.println("screen: " + out.getAbsolutePath());
            }
        }
    }

    static boolean exists(String className) {
        try {
            Class.forName(className);
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    static void print(Activity a) {
        // Finished marks an activity that called finish, such as one that only forwards to
        // another.
        System.out.println("== " + a.getClass().getName() + (a.isFinishing() ? " (finished)" : ""));
        texts(a.getWindow().getDecorView(), "  ");
    }

    static void texts(View v, String indent) {
        // INVISIBLE and GONE views are skipped together with all their children.
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            // Newlines become spaces so that each text prints as one line; every level uses the
            // same indent.
            if (t != null && t.length() > 0) System.out.println(indent + t.toString().replace('\n', ' '));
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) texts(g.getChildAt(i), indent);
        }
    }
}
