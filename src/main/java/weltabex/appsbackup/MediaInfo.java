/*
 * Serializable record of one media file: its type, title, path, size, dates, optional
 * ApplicationInfo and a status flag. Only the no-argument constructor exists, and the only field
 * writable from outside is the public mediaPath; the getters read the type, path and
 * ApplicationInfo. toString prints every field except applicationInfo as comma-separated "name :
 * value" pairs.
 */
package weltabex.appsbackup;

import android.content.pm.ApplicationInfo;

import java.io.Serializable;

public class MediaInfo implements Serializable {
    private long mediaId;
    private String mimeType;
    private int mediaType;
    private String mediaTitle;
    public String mediaPath;
    private String artistName;
    private long duration;
    private String coverPath;
    private long mediaSize;
    private long dateAdded;
    private long dateModified;
    private String displayName;
    private ApplicationInfo applicationInfo;
    private boolean status;

    public MediaInfo() {
    }

    public ApplicationInfo getApplicationInfo() {
        return applicationInfo;
    }

    public int getMediaType() {
        return mediaType;
    }


    public String getMediaPath() {
        return mediaPath;
    }


    @Override
    public String toString() {
        // The labels differ from the field names for mimeType and coverPath.
        return "status : " + status + "," +
                "mediaType : " + mediaType + "," +
                "mediaId : " + mediaId + "," +
                "mediaMimeType : " + mimeType + "," +
                "mediaTitle : " + mediaTitle + "," +
                "mediaPath : " + mediaPath + "," +
                "artistName : " + artistName + "," +
                "mediaCoverPath : " + coverPath + "," +
                "mediaSize : " + mediaSize + "," +
                "dateAdded : " + dateAdded + "," +
                "dateModified : " + dateModified + "," +
                "duration : " + duration + "," +
                "displayName : " + displayName;
    }
}
