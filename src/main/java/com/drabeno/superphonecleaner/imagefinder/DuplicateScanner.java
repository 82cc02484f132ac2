/*
 * Runs the same duplicate-image scan over the public DCIM directory without a screen. It ignores
 * every directory, file, progress and group callback and passes only the final file count and
 * total size to the caller's ScanListener.
 */
package com.drabeno.superphonecleaner.imagefinder;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;

import com.drabeno.superphonecleaner.imagefinder.DuplicateImageFindTask.DuplicateGroup;

public class DuplicateScanner {

    public interface ScanListener {
        /**
         * Receives the number of scanned images and their total size.
         */
        void onFinished(int count, long size);
    }

    public void startScan(Context context, final ScanListener listener) {
        DuplicateImageFindTask task = new DuplicateImageFindTask(
                new DuplicateImageFindTask.DuplicateScanListener() {
                    @Override
                    public void onDirectoryEntered(String directoryPath, int fileCount) {

                    }

                    @Override
                    public void onFileFound(String filePath, long size) {

                    }

                    @Override
                    public void onProgressChanged(double percent) {

                    }

                    @Override
                    public void onFilesScanned(int filesCount, long totalSize) {
                        listener.onFinished(filesCount, totalSize);
                    }

                    @Override
                    public void onGroupFound(DuplicateGroup section) {

                    }
                },
                context);
        String rootPath = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DCIM).getAbsolutePath();
        // Starts on the shared thread pool and returns at once, and onFinished arrives later from
        // the task.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, rootPath);
    }


}
