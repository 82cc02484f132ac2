/*
 * Static helpers for the backup screens: joining strings, testing system and install state,
 * launching the installer for an APK, turning drawables into small bitmaps and PNG bytes, and
 * printing byte sizes. They keep no state, and each call stands alone.
 */
package weltabex.appsbackup;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.math.BigDecimal;

public class AppUtils {

    /**
     * Puts '#' between items and none after the last: {"a","b","c"} gives "a#b#c", and an empty
     * array gives an empty buffer.
     */
    public static StringBuffer joinWithHash(String[] strings) {
        StringBuffer sb = new StringBuffer("");
        for (int i = 0; i < strings.length; i++) {
            if (i != strings.length-1) {
                sb.append (strings[i]+"#");
            } else {
                sb.append (strings[i]);
            }
        }
        return sb;
    }

    public static boolean isSystemApp(final PackageInfo pkgInfo) {
        // Tests only the FLAG_SYSTEM bit of applicationInfo.flags.
        return (pkgInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
    }
    public static void installApk(Context context, String path) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Intent intent = new Intent(Intent.ACTION_INSTALL_PACKAGE);
            Uri apkUri = FileProvider.getUriForFile(context, context.getPackageName()+".provider", new File(path));
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.startActivity(intent);
        } else {
            // Older versions hand the raw file URI to ACTION_VIEW.
            Intent intent = new Intent(Intent.ACTION_VIEW);
            Uri uri = Uri.fromFile(new File(path));
            intent.setAction(Intent.ACTION_VIEW);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            context.startActivity(intent);
        }
    }

    public static byte[] bitmapToPng(final Bitmap bitmap) {
        // A null bitmap yields a one-byte array, not null or an empty array.
        byte[] bytes = new byte[1];
        if (bitmap != null) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
            bytes = baos.toByteArray();
        }
        return bytes;
    }
    public static boolean isPackageInstalled(Context ctx, String packageName) {
        PackageManager packageManager = ctx.getPackageManager();
        try {
            // Any lookup failure, such as NameNotFoundException, reads as not installed.
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        }
        catch (Exception e) {
            return false;
        }
    }


    public static Bitmap drawableToBitmap(Drawable drawable) {
        try {
            // A BitmapDrawable's own bitmap is returned as it is, unscaled. Every other drawable
            // is drawn onto a canvas and scaled to 50x50.
            if (drawable instanceof BitmapDrawable) {
                BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
                if (bitmapDrawable.getBitmap() != null) {
                    return bitmapDrawable.getBitmap();
                }
            }

            Bitmap bitmap;
            // Drawables with no intrinsic size, such as a plain color, get a 1x1 canvas, so
            // createBitmap never receives zero or negative sizes.
            if (drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
                bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
            } else {
                bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            }
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
            // Scaled to 50x50 without filtering, whatever the aspect ratio; a 100x200 icon ends up
            // squashed.
            bitmap = Bitmap.createScaledBitmap(bitmap, 50, 50, false);
            return bitmap;
        } catch (OutOfMemoryError e) {
            return null;
        }
    }
    /**
     * Format size number into string
     */
    public static String formatDecimal(double size, int decPlace) {
        // new BigDecimal(double) keeps the exact binary value, so the half-down rule rarely sees a
        // true tie; 1.25 is exact and gives 1.2 at one place.
        BigDecimal decimal = new BigDecimal(size);
        decimal = decimal.setScale(decPlace, BigDecimal.ROUND_HALF_DOWN);

        return decimal.toString();
    }

    public static String formatSize(long size) {
        // Thresholds are binary: 1536 bytes gives "1.5KB" and 5242880 gives "5.0MB". Anything
        // under 1 MB, including 0, is shown in KB.
        if (size >= 1024 * 1024 * 1024) {
            return formatDecimal(size / 1073741824.0, 1) + "GB";
        } else if (size >= 1024 * 1024) {
            return formatDecimal(size / 1048576.0, 1) + "MB";
        } else if (size >= 1024 * 1024) {
            return formatDecimal(size / 1048576.0, 1) + "MB";
        } else {
            return formatDecimal(size / 1024.0, 1) + "KB";
        }
    }
}
