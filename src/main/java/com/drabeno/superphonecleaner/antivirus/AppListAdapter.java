/*
 * Fills a list view with one row per ScanResult, showing its package name and an icon. The icon
 * comes from an optional map keyed by package name, and falls back to the launcher drawable when
 * the map or the entry is missing. setApps must be called before the list asks for its count,
 * since getCount reads the list directly. Rows are inflated once, and later calls reuse them
 * through a ViewHolder stored in the view's tag.
 */
package com.drabeno.superphonecleaner.antivirus;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabeno.superphonecleaner.R;

import java.util.List;
import java.util.Map;

public class AppListAdapter extends BaseAdapter {

    /**
     * Created once from the constructor's context and reused for every new row.
     */
    private LayoutInflater mInflater;
    /**
     * Stored by reference as passed to setApps, so later changes to the caller's list appear on
     * the next redraw.
     */
    private List<ScanResult> apps;
    /**
     * May be null, in which case every row shows defaultIcon.
     */
    private Map<String, Drawable> iconCache;
    private Drawable defaultIcon;

    public AppListAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
        defaultIcon = context.getResources().getDrawable(R.drawable.ic_launcher);
    }

    @Override
    public int getCount() {
        return apps.size();
    }

    @Override
    public Object getItem(int i) {
        return apps.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids change whenever the list order changes.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // A null view means no recycled row is available, so the row is inflated and its child
        // views are looked up once and cached in the tag.
        if (view == null) {
            view = mInflater.inflate(R.layout.permission_info_item, viewGroup, false);
            holder = new ViewHolder();
            holder.titleView = (TextView) view.findViewById(R.id.txt_title);
            holder.mIcon = (ImageView) view.findViewById(R.id.imageView);
            view.setTag(holder);
        } else {
            // A recycled row already carries its holder, which skips the findViewById lookups.
            holder = (ViewHolder) view.getTag();
        }
        ScanResult result = apps.get(i);
        holder.setTitle(result.getPackageName());
        // Both a missing key and a key mapped to null fall back to the default icon.
        if (iconCache != null && iconCache.get(result.getPackageName()) != null) {
            holder.setIcon(iconCache.get(result.getPackageName()));
        } else {
            holder.setIcon(defaultIcon);
        }
        return view;
    }

    public void setApps(List<ScanResult> apps) {
        this.apps = apps;
    }

    public void setIconCache(Map<String, Drawable> iconCache) {
        this.iconCache = iconCache;
    }

    public Map<String, Drawable> getIconCache() {
        return iconCache;
    }

    public class ViewHolder {
        private TextView titleView;
        private ImageView mIcon;

        public void setTitle(String title) {
            titleView.setText(title);
        }

        public void setIcon(Drawable icon) {
            // A null icon leaves the image untouched, so a recycled row would keep the previous
            // row's picture.
            if (icon != null) {
                mIcon.setImageDrawable(icon);
            }
        }
    }
}
