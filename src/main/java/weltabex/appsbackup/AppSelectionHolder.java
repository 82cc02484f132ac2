package weltabex.appsbackup;

/**
 * Process-wide single instance holding one chosen app. Choosing an app clears the session.
 */
public class AppSelectionHolder {
	private AppInfo app;
	private static AppSelectionHolder INSTANCE = new AppSelectionHolder();
	private MediaInfo session;

	public static AppSelectionHolder getInstance() {
		return INSTANCE;
	}

	private AppSelectionHolder() {
	}

	public MediaInfo getSession() {
		return session;
	}

	public AppInfo getApp() {
		return app;
	}

	public void setApp(AppInfo app) {
		session = null;
		this.app = app;
	}
}
