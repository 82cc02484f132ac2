/*
 * A mutable holder for one list row, filled field by field through setters. Nothing is computed
 * here, and fields that are never set stay null or 0.
 */
package com.drabeno.superphonecleaner.util;

import android.graphics.drawable.Drawable;

/**
 * One row of the software update lists: the app's icon, label, package, installed version, APK
 * size (bytes and formatted text) and install date text.
 */
public class AppInfo {
    private Drawable icon;
    /**
     * A CharSequence, the type PackageManager.getApplicationLabel returns, so the label is stored
     * without conversion.
     */
    private CharSequence name;
    private String packageName;
    private String version;
    /**
     * The raw byte count, kept beside sizeText; the two are set separately, so nothing here keeps
     * them in step.
     */
    private long size;
    private String sizeText;
    private String installDate;

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public CharSequence getName() {
        return name;
    }

    public void setName(CharSequence name) {
        this.name = name;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getSizeText() {
        return sizeText;
    }

    public void setSizeText(String sizeText) {
        this.sizeText = sizeText;
    }

    public String getInstallDate() {
        return installDate;
    }

    public void setInstallDate(String installDate) {
        this.installDate = installDate;
    }
}
