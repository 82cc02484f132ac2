package com.drabeno.superphonecleaner.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.drabeno.superphonecleaner.sleepingapp.AppInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStoreTest {

    static AppInfo app(String packageName, String name, int status) {
        AppInfo info = new AppInfo();
        info.packageName = packageName;
        info.appName = name;
        info.versionName = "1." + status;
        info.iconPath = "/icons/" + name;
        info.lastModified = 86400000L;
        info.status = status;
        return info;
    }

    @Test
    public void saveInsertsOrReplacesByPackageAndOnlyInstalledAppsSleep() {
        AppStore writer = new AppStore(RuntimeEnvironment.getApplication());
        writer.saveApp(app("com.example.b", "Beta", 0));
        writer.saveApp(app("com.example.a", "Alpha", 0));
        writer.saveApp(app("com.example.c", "Gamma", 0));
        writer.saveApp(app("com.example.c", "Gamma", 1));

        // the screen reads through the second name, a fresh instance over the same file
        com.drabeno.superphonecleaner.data.AppStore reader =
                new com.drabeno.superphonecleaner.data.AppStore(RuntimeEnvironment.getApplication());
        AppInfo gamma = reader.findByPackage("com.example.c");
        assertEquals(1, gamma.status);
        assertEquals("Gamma", gamma.appName);
        assertEquals("1.1", gamma.versionName);
        assertEquals("/icons/Gamma", gamma.iconPath);
        assertEquals(86400000L, gamma.lastModified);
        assertNull(reader.findByPackage("com.example.unknown"));

        assertEquals(2, reader.getSleepingApps().size());
        assertEquals("Alpha", reader.getSleepingApps().get(0).appName);
        assertEquals("Beta", reader.getSleepingApps().get(1).appName);
    }
}
