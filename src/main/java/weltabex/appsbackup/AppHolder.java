/*
 * Holds one process-wide AppInfo through a single eagerly built instance; the installed-apps
 * fragment reads it to start a preselected backup.
 */
package weltabex.appsbackup;

public class AppHolder {
    private AppInfo selectedApp;
    private static AppHolder instance = new AppHolder();
    private AppHolder(){

    }

    public static AppHolder getInstance() {
        return instance;
    }

    public AppInfo getSelectedApp() {
        return selectedApp;
    }

    public void setSelectedApp(AppInfo selectedApp) {
        this.selectedApp = selectedApp;

    }
}
