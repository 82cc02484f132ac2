/*
 * Scans one file into the media store. The constructor connects at once, the connected callback
 * scans the file, and completion disconnects, so each instance handles a single file and needs no
 * further calls.
 */
package weltabex.appsbackup;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

import java.io.File;

public class MediaScanner implements MediaScannerConnection.MediaScannerConnectionClient {
    private MediaScannerConnection scanner;
    private File mFile;
    public MediaScanner(Context context, File file) {
        mFile = file;
        scanner = new MediaScannerConnection(context, this);
        scanner.connect();
    }

    @Override
    public void onMediaScannerConnected() {
        scanner.scanFile(mFile.getAbsolutePath(), null);
    }

    @Override
    public void onScanCompleted(String path, Uri uri) {
        scanner.disconnect();
    }
}
