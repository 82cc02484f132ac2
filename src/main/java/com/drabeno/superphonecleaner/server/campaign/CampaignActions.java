package com.drabeno.superphonecleaner.server.campaign;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.drabeno.superphonecleaner.mapper.MapperActivity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * What a campaign row does when tapped, and the reading of the bundled reply (store.txt).
 * A URL campaign opens its link; a DEEPLINK campaign's pageId is a MapperActivity value_key.
 */
public class CampaignActions {

    private Context context;

    public CampaignActions(Context context) {
        this.context = context;
    }

    /** The asset's text, or null when it can't be read. */
    public String readFile(String name) {
        try {
            return read(context.getAssets().open(name));
        } catch (IOException e) {
            return null;
        }
    }

    /** The stream's text (UTF-8); closes it. */
    public static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toString("UTF-8");
    }

    public void openUrl(Activity activity, String url) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public void openDeepLink(Activity activity, String pageId) {
        Intent intent = new Intent(activity, MapperActivity.class);
        intent.putExtra("value_key", pageId);
        activity.startActivity(intent);
    }
}
