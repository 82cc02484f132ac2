/*
 * Shows a detail card for the app and media item that AppSelectionHolder currently holds.
 * showBackupInfo runs before showAppItem, so when both are set the media item's details text
 * replaces the app's, and it may also replace the image. Whether the media item's title replaces
 * the app name or the title is hidden depends on the isTextAttached extra. That extra also decides
 * whether the file name appears in the details text. Tapping the root layout goes back.
 */
package weltabex.appsbackup;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabeno.superphonecleaner.R;

import java.io.File;

public class DetailsActivity extends AppCompatActivity {
    public ImageView image;
    private RelativeLayout rootLayout;
    private TextView titleView, detailsView;
    private MediaInfo selectedAppItem;
    private AppInfo selectedApp;
    private boolean isTextAttached;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.appsbackup_app_detail);

        // Both selections come from a shared holder, not from the intent. Either one may be null,
        // and its section is then skipped.
        selectedApp = AppSelectionHolder.getInstance().getApp();
        selectedAppItem = AppSelectionHolder.getInstance().getMediaItem();
        isTextAttached = getIntent().getBooleanExtra("isTextAttached", false);

        rootLayout = (RelativeLayout) findViewById(R.id.rootlayout);
        image = (ImageView) findViewById(R.id.image);
        titleView = (TextView) findViewById(R.id.txt_title);
        detailsView = (TextView) findViewById(R.id.txt_details);
        rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        showBackupInfo();
        showAppItem();
    }

    private void showAppItem() {
        if (selectedAppItem != null) {
            int mediaType = selectedAppItem.getMediaType();

            Resources resources = getResources();
            int dimensionPixelSize = resources.getDimensionPixelSize(R.dimen.image_detail_height);
            // Only media type 4 swaps in an application icon, taken from the item's
            // ApplicationInfo. Other types leave the image as it was.
            if (mediaType == 4) {
                image.setImageDrawable(getPackageManager().getApplicationIcon(selectedAppItem.getApplicationInfo()));
            }

            if (isTextAttached) {
                // Takes the text after the last '/'. With no slash, lastIndexOf returns -1 and the
                // whole path is used. Example: "/a/b/app.apk" gives "app.apk".
                String title = selectedAppItem.getMediaPath().substring(selectedAppItem.getMediaPath().lastIndexOf("/") + 1);
                titleView.setText(title);
            }else{
                titleView.setVisibility(View.GONE);
            }
            detailsView.setText(describeAppItem(selectedAppItem));
        }
    }

    private void showBackupInfo() {
        if (selectedApp != null) {
            Bitmap icon = selectedApp.getAppIcon();
            // A stored bitmap is used as is. Otherwise the icon is looked up through the
            // PackageManager.
            if (icon != null) {
                image.setImageBitmap(icon);
            } else {
                try {
                    // Throws NameNotFoundException when the package is not installed, and the
                    // catch then clears the image. sourceDir and publicSourceDir are pointed at
                    // the stored path so the icon lookup uses that location.
                    PackageInfo info = getPackageManager().getPackageInfo(selectedApp.getPackageName(), PackageManager.GET_PERMISSIONS);
                    info.applicationInfo.sourceDir = selectedApp.getPath();
                    info.applicationInfo.publicSourceDir = selectedApp.getPath();

                    //make image padding
                    int widthHeightViews = 500;
                    // The cast assumes the image sits in a LinearLayout. Any exception here also
                    // ends in the catch, which clears the image.
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) image.getLayoutParams();
                    // Fixed 500 px height and 30 px padding, given in raw pixels rather than dp.
                    layoutParams.height = widthHeightViews;
                    image.setPadding(30, 30, 30, 30);
                    image.setImageDrawable(getPackageManager().getApplicationIcon(info.applicationInfo));
                } catch (Exception e) {
                    image.setImageBitmap(null);
                }
            }

            titleView.setText(selectedApp.getAppName());
            detailsView.setText(describeBackup(selectedApp));
        }
    }

    /**
     * Reports the size and last-modified time of the file at the app's stored path. For a missing
     * file, File.lastModified returns 0.
     */
    private String describeBackup(AppInfo item) {
        StringBuilder text = new StringBuilder();
        File file = new File(item.getPath());

        // get size
        text.append(getString(R.string.size_s, FileUtils.formatFileSize(file)));
        text.append("\n\n");

        // get datetime
        long date = file.lastModified();
        text.append(getString(R.string.date_s, FileUtils.formatDate(date)));
        text.append("\n");
        return text.toString();
    }

    private String describeAppItem(MediaInfo item) {
        StringBuilder text = new StringBuilder();

        File file = new File(item.getMediaPath());
        String name = file.getName();

        // get name
        if (!isTextAttached) {
            text.append(getString(R.string.title_s, name));
            text.append("\n\n");
        }

        // get size
        text.append(getString(R.string.size_s, FileUtils.formatFileSize(file)));
        text.append("\n\n");

        // get path
        text.append(getString(R.string.path_s, item.getMediaPath()));
        text.append("\n\n");

        // get datetime
        long date = file.lastModified();
        text.append(getString(R.string.date_s, FileUtils.formatDate(date)));
        text.append("\n");
        return text.toString();
    }
}
