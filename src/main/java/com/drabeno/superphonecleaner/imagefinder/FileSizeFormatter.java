package com.drabeno.superphonecleaner.imagefinder;

public class FileSizeFormatter {

    public FileSizeFormatter() {
    }

    /**
     * Uses binary units. For example, 1536 gives "1KB", because KB is truncated.
     */
    public static FileSizeFormatter.FormattedSize formatFileSize(long fileSize) {
        String sizeText = "";
        String bytesText = "";
        double mb;
        if(fileSize < 1024L) {
            sizeText = fileSize + "";
            bytesText = "Bytes";
        } else if(fileSize < 1048576L) {
            sizeText = fileSize / 1024L + "";
            bytesText = "KB";
        } else if(fileSize < 10485760L) {
            mb = (double)fileSize;
            sizeText = String.format("%.2f", new Object[]{Double.valueOf(mb / 1048576.0D)});
            bytesText = "MB";
        } else if(fileSize < 104857600L) {
            mb = (double)fileSize;
            sizeText = String.format("%.1f", new Object[]{Double.valueOf(mb / 1048576.0D)});
            bytesText = "MB";
        } else if(fileSize < 1073741824L) {
            sizeText = fileSize / 1024L / 1024L + "";
            bytesText = "MB";
        } else {
            mb = (double)fileSize;
            sizeText = String.format("%.1f", new Object[]{Double.valueOf(mb / 1.073741824E9D)});
            bytesText = "GB";
        }

        return new FileSizeFormatter.FormattedSize(sizeText, bytesText);
    }

    public static class FormattedSize {
        String number;
        String unit;

        FormattedSize(String number, String unit) {
            this.number = number;
            this.unit = unit;
        }

        /**
         * Number and unit are joined with no space, e.g. "1.5GB".
         */
        public String toString() {
            return this.number + this.unit;
        }
    }
}
