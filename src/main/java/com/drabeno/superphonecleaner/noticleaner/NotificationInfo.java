/*
 * Plain data holder for one captured notification: its text parts as strings, its icons, picture
 * and launch intent as byte arrays, and flags for ongoing, selected and validity. String fields
 * start as empty strings rather than null. Being Serializable, an instance can be written whole,
 * and compareTo looks only at the selected flag.
 */
package com.drabeno.superphonecleaner.noticleaner;

import android.support.annotation.NonNull;

import java.io.Serializable;

public class NotificationInfo implements Serializable, Comparable {
    public String bigText = "";
    public byte[] smallIcon;
    public byte[] largeIcon;
    public byte[] largeIconBig;
    public byte[] picture;
    public String convTitle = "";
    public String displayName = "";
    public byte[] intentBytes;
    public String message = "";
    public boolean ongoing;
    public String packageName = "";
    public boolean selected;
    public String subText = "";
    public String infoText = "";
    public String summaryText = "";
    public String template = "";
    public String text = "";
    public String textLines = "";
    public String ticker = "";
    public String title = "";
    public String titleBig = "";
    /**
     * Epoch milliseconds as a decimal string; JunkNotificationAdapter reads it with
     * Long.parseLong.
     */
    public String time = "";
    /**
     * Set by NLService when the notification carried any content worth storing.
     */
    public boolean valid;
    /**
     * Set by NotificationDatabase when the package is in the apps_list whitelist.
     */
    public boolean inPackageList;

    @Override
    public int compareTo(@NonNull Object obj) {
        // Casts the argument, so comparing with any other type throws ClassCastException.
        return compareSelection((NotificationInfo) obj);
    }

    // equal selection state compares as 0, otherwise -1
    public int compareSelection(@NonNull NotificationInfo notificationInfo) {
        return this.selected == notificationInfo.selected ? 0 : -1;
    }

    @Override
    public String toString() {
        // Byte array fields print in their default Object form (type and hash), or null, not their
        // contents, so this text shows which arrays are set but not their data.
        return "Package Name=" + this.packageName + "\nTitle=" + this.title + "\nTitle Big=" + this.titleBig + "\nText=" + this.text + "\nSubtext=" + this.subText
                + "\nInfoText=" + this.infoText + "\nSummaryText=" + this.summaryText + "\nBigText=" + this.bigText + "\nSmallIcon=" + this.smallIcon + "\nLargeIcon=" + this.largeIcon
                + "\nLargeIconBig=" + this.largeIconBig + "\nPicture=" + this.picture + "\nTextLines=" + this.textLines + "\nTemplate=" + this.template + "\nDisplayName="
                + this.displayName + "\nConvTitle=" + this.convTitle + "\nMessage=" + this.message + "\nTicker=" + this.ticker + "\nIntent=" + this.intentBytes
                + "\ntime=" + time + "\nPackage Name=" + this.packageName + "\n";
    }
}
