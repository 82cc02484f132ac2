/*
 * Backs a RecyclerView of installed apps, one row per AppInfo with its icon, name and a switch
 * tied to the package list kept in NotificationDatabase. A row's switch is on when its package is
 * absent from that list, and toggling it writes the change both to the database and to the
 * in-memory packageList used for binding. setApps must run before any row is bound, because it is
 * what loads packageList from the database. Rows slide in once per new position, tracked by
 * lastAnimatedPosition.
 */
package com.drabeno.superphonecleaner.noticleaner;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabeno.superphonecleaner.R;
import weltabex.appsbackup.AppInfo;

import java.util.List;

public class NotificationCleanAdapter extends RecyclerView.Adapter {
    private List<AppInfo> apps;
    private Context context;
    private NotificationDatabase database;
    private AdapterView.OnItemClickListener itemClickListener;
    private AdapterView.OnItemLongClickListener itemLongClickListener;
    private int lastAnimatedPosition = -1;
    /**
     * In-memory copy of the database package list, filled by setApps and edited by the row
     * switches so rebinding matches the stored state without a database read per row.
     */
    private List<String> packageList;

    protected class CleanViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        private LinearLayout container;
        private ImageView icon;
        private TextView titleView;
        private SwitchCompat switchView;

        public CleanViewHolder(View itemView) {
            super(itemView);
            this.container = (LinearLayout) itemView.findViewById(R.id.container);
            this.icon = (ImageView) itemView.findViewById(R.id.img_category);
            this.titleView = (TextView) itemView.findViewById(R.id.txt_medianame);
            this.switchView = (SwitchCompat) itemView.findViewById(R.id.enable);
        }

        @Override
        public void onClick(View view) {
            onItemClicked(this);
        }

        @Override
        public boolean onLongClick(View view) {
            onItemLongClicked(this);
            return false;
        }

        public void clearAnimation() {
            this.container.clearAnimation();
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((CleanViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return newViewHolder(parent, viewType);
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        detachViewHolder((CleanViewHolder) holder);
    }

    public NotificationCleanAdapter(Context context, List<AppInfo> apps) {
        this.context = context;
        this.apps = apps;
        // Each adapter opens its own NotificationDatabase for reading and editing the package
        // list.
        database = new NotificationDatabase(this.context);
    }

    public void setApps(List<AppInfo> apps) {
        this.apps = apps;
        // Reloads the package list together with the apps, then redraws every row.
        this.packageList = database.getPackageList();
        notifyDataSetChanged();
    }

    public CleanViewHolder newViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.notification_clean_row, parent, false);
        return new CleanViewHolder(view);
    }

    public void bindViewHolder(CleanViewHolder holder, final int position) {
        final AppInfo app = apps.get(position);
        if (app != null) {
            // Icon order: the bitmap held by AppInfo, then the app icon from PackageManager, then
            // the launcher icon, which is also used on any exception such as a missing package.
            Bitmap icon = app.getAppIcon();
            if (icon != null) {
                holder.icon.setImageBitmap(icon);
            } else {
                try {
                    PackageInfo packageInfo = context.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
                    Drawable drawable = context.getPackageManager().getApplicationIcon(packageInfo.applicationInfo);
                    if (drawable != null) {
                        holder.icon.setImageDrawable(drawable);
                    } else {
                        holder.icon.setImageResource(R.drawable.ic_launcher);
                    }
                } catch (Exception e) {
                    holder.icon.setImageResource(R.drawable.ic_launcher);
                }
            }
            holder.titleView.setText(app.getAppName());
            // Example: a package present in the stored list shows its switch off, an absent one
            // shows it on.
            holder.switchView.setChecked(!packageList.contains(app.getPackageName()));
            // A new listener is set on every bind, replacing the one from the holder's previous
            // item, so the captured app always matches the row shown.
            holder.switchView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The switch has already toggled when this runs, so isChecked() is the new
                    // state: off adds the package to the list, on removes it.
                    if (!((SwitchCompat) view).isChecked() ) {
                        database.addPackageToList(app.getPackageName());
                        packageList.add(app.getPackageName());
                    } else {
                        database.removePackageFromList(app.getPackageName());
                        packageList.remove(app.getPackageName());

                        // After a package leaves the list, the same add_existing broadcast is sent
                        // as when the master switch in NotificationCleanerActivity is turned on.
                        Intent intent = new Intent("com.appnextg.android.NOTIFICATION_ACTION");
                        intent.putExtra("command", "add_existing");
                        context.sendBroadcast(intent);
                    }
                }
            });
        }
        System.out.println("NotificationAdapter.onBindViewHolder ");
        // Runs even when the AppInfo is null, with the same once-per-new-position rule as the junk
        // list.
        animateItem(holder.container, position);
    }

    private void animateItem(View view, int position) {
        if (position > lastAnimatedPosition) {
            view.startAnimation(AnimationUtils.loadAnimation(context, R.anim.appsbackup_bottom_to_top));
            lastAnimatedPosition = position;
        }
    }

    public void detachViewHolder(CleanViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        holder.clearAnimation();
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    private void onItemClicked(CleanViewHolder holder) {
        if (this.itemClickListener != null) {
            // A RecyclerView is not an AdapterView, hence the null first argument.
            this.itemClickListener.onItemClick(null, holder.itemView, holder.getAdapterPosition(), holder.getItemId());
        }
    }

    private void onItemLongClicked(CleanViewHolder holder) {
        if (this.itemLongClickListener != null) {
            this.itemLongClickListener.onItemLongClick(null, holder.itemView, holder.getAdapterPosition(), holder.getItemId());
        }
    }
}
