package weltabex.appsbackup;

/**
 * Process-wide single instance holding one chosen app. Choosing an app clears the media item.
 */
public class AppSelectionHolder {
	private AppInfo app;
	private static AppSelectionHolder INSTANCE = new AppSelectionHolder();
	private MediaInfo mediaItem;

	public static AppSelectionHolder getInstance() {
		return INSTANCE;
	}

	private AppSelectionHolder() {
	}

	public MediaInfo getMediaItem() {
		return mediaItem;
	}

	public AppInfo getApp() {
		return app;
	}

	public void setApp(AppInfo app) {
		mediaItem = null;
		this.app = app;
	}
}
