/*
 * Turns a byte count into a display number and unit, with precision that shrinks as the magnitude
 * grows. Bytes and KB are whole numbers, MB has two decimals below 10 MB and one below 100 MB,
 * larger MB values are whole, and GB has one decimal. All steps use powers of 1024.
 */
package com.drabeno.superphonecleaner.imagefinder;

public class FileSizeFormatter {

    public FileSizeFormatter() {
    }

    public static FileSizeFormatter.FormattedSize formatFileSize(long fileSize) {
        String sizeText = "";
        String unitText = "";
        if(fileSize < 1024L) {
            sizeText = fileSize + "";
            unitText = "Bytes";
        } else if(fileSize < 1048576L) {
            // Integer division truncates, so 1536 bytes shows as "1".
            sizeText = fileSize / 1024L + "";
            unitText = "KB";
        } else if(fileSize < 10485760L) {
            // For example, 5,000,000 bytes gives 4.768… and shows as "4.77". String.format uses
            // the default locale, so the separator may be a comma.
            sizeText = String.format("%.2f", fileSize / 1048576.0D);
            unitText = "MB";
        } else if(fileSize < 104857600L) {
            sizeText = String.format("%.1f", fileSize / 1048576.0D);
            unitText = "MB";
        } else if(fileSize < 1073741824L) {
            // From 100 MB to 1 GB the whole number of MB is truncated, so 157,286,399 bytes shows
            // "149".
            sizeText = fileSize / 1024L / 1024L + "";
            unitText = "MB";
        } else {
            sizeText = String.format("%.1f", fileSize / 1.073741824E9D);
            unitText = "GB";
        }

        return new FileSizeFormatter.FormattedSize(sizeText, unitText);
    }

    public static class FormattedSize {
        String number;
        String unit;

        FormattedSize(String number, String unit) {
            this.number = number;
            this.unit = unit;
        }

        public String toString() {
            // The parts are joined with no space, giving text such as "4.77MB".
            return this.number + this.unit;
        }
    }
}
