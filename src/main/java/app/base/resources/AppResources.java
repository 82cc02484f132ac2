/*
 * Re-exports a few R ids as static constants so code in other packages can read them through one
 * class: one drawable, one native-ad layout and two view ids.
 */
package app.base.resources;

import com.drabeno.superphonecleaner.R;

/**
 * Resource ids for the app.* ad helpers, which live outside the app package.
 */
public class AppResources {

    public static class DrawableRes {
        public static final int blank = R.drawable.blank;
    }

    public static class LayoutRes {
        public static final int ang_smaato_native_medium_ads = R.layout.ang_smaato_native_medium_ads;
    }

    public static class IdRes {
        public static final int container = R.id.container;
        public static final int nativeAdLayout = R.id.nativeAdLayout;
    }
}
