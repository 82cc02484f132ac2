/*
 * Backs a list of installed apps with a lock switch on each row. Lock state lives in two parallel
 * structures indexed by each app's absolute position in the first full list: lockedPackages holds
 * a package name for a locked app or "unlock", and lockedFlags mirrors it as booleans.
 * setLockedPackages must be called before setApps, which sizes and fills lockedFlags from it.
 * filterApps narrows the shown list and records in searchOffset where the matches start, so a
 * row's absolute index is its position plus searchOffset. Switch taps edit both structures
 * directly, while lockSelected and unlockSelected change the two linked apps together and then
 * refresh the list.
 */
package com.drabeno.superphonecleaner.applockapi;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.drabeno.superphonecleaner.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AppListAdapter extends BaseAdapter {
    public static int rowLimit = 9;
    /**
     * Absolute index of the first shown app after filterApps, and 0 when unfiltered or when
     * nothing matched. It is added to a row position to reach lockedFlags and lockedPackages.
     */
    int searchOffset = 0;
    Context mContext;
    /**
     * Running count adjusted by lock and unlock taps and reset to 0 by setApps.
     */
    int lockedCount = 0;
    /**
     * Icons keyed by package name. A row whose package has no entry, or any row when no cache is
     * set, shows defaultIcon.
     */
    private Map<String, Drawable> iconCache;
    private int baseIndex = 0;
    private List<AppItem> apps;
    private List<AppItem> allApps;
    private LayoutInflater mInflater;
    private Drawable defaultIcon;
    private int stepSize = 1;
    private View lastClickedView;
    private ArrayList<String> lockedPackages;
    private boolean[] lockedFlags;
    private LockStorage lockStorage;

    public AppListAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        defaultIcon = context.getResources().getDrawable(
                R.drawable.iconload);
        lockStorage = new LockStorage(mContext);

    }

    public int getCount() {

        // apps starts out null, so setApps must have supplied a list before the list view asks for
        // a count.
        return apps.size();
    }


    public Object getItem(int i) {
        return apps.get(i);
    }


    public long getItemId(int i) {
        return i;
    }


    /**
     * Reuses a row's ViewHolder through the view tag, then binds the title, icon and switch state
     * for the absolute index position + searchOffset. That index is also stored as the switch's
     * id, so the click listener can find the app again after filtering.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.v2_app_row, null);
            holder = new ViewHolder();
            holder.titleView = (TextView) convertView.findViewById(R.id.apptitle);
            holder.mIcon = (ImageView) convertView.findViewById(R.id.appicon);
            holder.lockToggle = (SwitchCompat) convertView.findViewById(R.id.checkBox1);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        AppItem appItem = null;

        appItem = this.apps.get(position);

        System.out.println("here is the printing of app " + appItem.getTitle());

        holder.setTitle(appItem.getTitle());

        if (iconCache != null && iconCache.get(appItem.getPackageName()) != null) {
            holder.setIcon(iconCache.get(appItem.getPackageName()));
        } else {
            holder.setIcon(defaultIcon);
        }

        // A new listener is attached on every bind and replaces the one left by a recycled row, so
        // the id read from v belongs to the current binding.
        holder.lockToggle.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View v) {

                final SwitchCompat checkbox = (SwitchCompat) v;
                lastClickedView = v;

                // getPin returns "NA" when no PIN has been stored, so this branch covers an unset
                // PIN. The dialog then offers to open PinLock for setup, and choosing NOT NOW
                // turns the switch back off.
                if (lockStorage.getPin(mContext) == null || lockStorage.getPin(mContext).equalsIgnoreCase("na")) {
                    if (lockStorage.getPin(mContext) != null && lockStorage.getPin(mContext).equalsIgnoreCase("na")) {
                        new AlertDialog.Builder(mContext)
                                .setTitle("App Lock")
                                .setMessage("First you have to set password to lock this app.")
                                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        try {
                                            // Request code 100 lets the hosting activity recognise
                                            // the result of PIN setup. mContext must be an
                                            // Activity for the cast below.
                                            Intent lockScreen = new Intent(mContext, PinLock.class);
                                            lockScreen.putExtra("data", "1");
                                            lockScreen.putExtra("appdeatils", AppSettings.targetPackage);
                                            lockScreen.putExtra("key", "1");
                                            lockScreen.putExtra("pkg", AppSettings.targetPackage);
                                            System.out.println("this is my checking mode");

                                            ((Activity) mContext).startActivityForResult(lockScreen, 100);
                                        } catch (Exception e) {
                                        }
                                    }
                                })
                                .setNegativeButton("NOT NOW", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.cancel();
                                        // Reverts the switch, which had already toggled on when it
                                        // was tapped.
                                        checkbox.setChecked(false);
                                        ((AppLockActivity) mContext).onLockSetupCancelled();

                                    }
                                })
                                .setIcon(R.drawable.ic_launcher)
                                .setCancelable(false)
                                .show();

                    }
                } else {

                    System.out.println("AppListAdapter.onClick 122 " + lockedPackages.size());
                    // isChecked already reflects the new state, because a switch toggles itself
                    // before its click listener runs.
                    if (checkbox.isChecked()) {
                        lockedCount++;
                        System.out.println("Contatc id " + AppLockActivity.contactsAppIndex);
                        System.out.println("Contatc cur " + v.getId());
                        // The two linked apps are always locked and unlocked together
                        if ((v.getId() == AppLockActivity.contactsAppIndex) || ((v.getId() == AppLockActivity.linkedAppIndex) && AppLockActivity.contactsAppIndex > 0 && AppLockActivity.linkedAppIndex > 0))
                            lockSelected();
                        else
                        {
                            checkbox.setChecked(true);
                            // Example: with searchOffset 1 and the tapped row at position 0, the
                            // id is 1, so lockedFlags[1] and lockedPackages[1] change and the
                            // title comes from apps.get(0).
                            lockedFlags[v.getId()] = true;
                            lockedPackages.set(v.getId(), apps.get(v.getId() - searchOffset).getPackageName());

                            if (lockStorage.getPin(mContext) != null && !lockStorage.getPin(mContext).equalsIgnoreCase("na")) {
                                Toast.makeText(mContext, apps.get(v.getId() - searchOffset).getTitle() + " Locked", Toast.LENGTH_LONG).show();
                            }


                            System.out.println("<<listsize=" + lockedPackages.size());
                        }

                    }

                    else {

                        // Same linked-pair test as in the lock branch: unlocking either linked app
                        // unlocks both through unlockSelected.
                        if ((v.getId() == AppLockActivity.contactsAppIndex) || ((v.getId() == AppLockActivity.linkedAppIndex) && AppLockActivity.contactsAppIndex > 0 && AppLockActivity.linkedAppIndex > 0))
                            unlockSelected();
                        else {
                            lockedCount--;
                            checkbox.setChecked(false);
                            lockedFlags[v.getId()] = false;
                            // The literal "unlock" marks an unlocked slot. setApps treats every
                            // other entry as locked.
                            lockedPackages.set(v.getId(), "unlock");
                            Toast.makeText(mContext, apps.get(v.getId() - searchOffset).getTitle() + " Unlocked", Toast.LENGTH_LONG).show();
                        }


                    }
                }
            }
        });


        // setChecked does not fire the click listener, so restoring a recycled row's state here
        // leaves the lock arrays untouched.
        if (lockedFlags[(searchOffset + position)]) {
            holder.lockToggle.setChecked(true);
        } else {
            holder.lockToggle.setChecked(false);
        }

        holder.lockToggle.setId(position + searchOffset);

        return convertView;
    }

    /**
     * Replaces the shown list and rebuilds lockedFlags from lockedPackages. If lockedPackages has
     * not been set yet, lockedFlags gets length 0.
     */
    public void setApps(List<AppItem> apps) {
        this.apps = apps;
        // allApps keeps the first, full list: the absolute indices of lockedFlags refer to it.
        if (allApps == null) {
            allApps = new ArrayList<AppItem>();
            allApps.addAll(apps);
        }
        lockedCount = 0;

        if (lockedPackages != null) {
            lockedFlags = new boolean[lockedPackages.size()];
        } else {
            lockedFlags = new boolean[0];
        }

        // Only indices from searchOffset upward are filled, so entries below it stay false in the
        // new array.
        for (int i = searchOffset; i < lockedFlags.length; i++) {
            if (lockedPackages.get(i).equalsIgnoreCase("unlock"))
                continue;
            lockedFlags[i] = true;
        }

    }

    public void setLockedPackages(ArrayList<String> lockedPackages) {
        this.lockedPackages = lockedPackages;
    }

    public void setIconCache(Map<String, Drawable> iconCache) {
        this.iconCache = iconCache;

    }

    /**
     * Returns the contiguous run of apps that starts at the first case-insensitive prefix match
     * and stops at the first title that doesn't match, so every match is found only when the list
     * is ordered by title. Example: titles Camera, Chrome, Clock, Drive and the search "ch" give
     * searchOffset 1 and the result [Chrome]. An empty search returns every app, and a search with
     * no match returns an empty list.
     */
    public List<AppItem> filterApps(List<AppItem> apps, CharSequence searchString) {

        List<AppItem> filteredApps = new ArrayList<AppItem>();

        String appName = "";

        int startIndex = findFirstMatch(apps, searchString.toString());

        for (int i = startIndex; i < apps.size(); i++) {
            // A title shorter than the search text is compared whole, so it can never equal the
            // search text and it ends the run.
            appName = apps.get(i).getTitle().length() > searchString.length() ? apps.get(i).getTitle().substring(0, searchString.length()) : apps.get(i).getTitle();
            if (appName.equalsIgnoreCase(searchString.toString())) {
                filteredApps.add(apps.get(i));
            } else
                break;
        }
        return filteredApps;
    }

    /**
     * Sets searchOffset as a side effect, which getView and the click handler then use to map rows
     * back to absolute indices.
     */
    private int findFirstMatch(List<AppItem> apps, String prefix) {
        searchOffset = 0;
        if (apps != null) {
            for (int i = 0; i < apps.size(); i++) {

                if (apps.get(i).getTitle().toUpperCase().startsWith(prefix.toUpperCase())) {
                    searchOffset = i;
                    return searchOffset;
                }
            }
        }

        return searchOffset;
    }

    /**
     * Returns the live array rather than a copy, so callers see later taps.
     */
    public boolean[] getLockedFlags() {
        return lockedFlags;
    }

    /**
     * Locks both linked apps by absolute index, reading their package names from allApps because
     * those indices refer to the full list and not the filtered one. An index of 0 or below is
     * skipped. notifyDataSetChanged then redraws the switches from the updated flags.
     */
    public void lockSelected() {
        if (AppLockActivity.contactsAppIndex > 0) {
            lockedFlags[AppLockActivity.contactsAppIndex] = true;
            lockedPackages.set(
                    AppLockActivity.contactsAppIndex,
                    allApps.get(AppLockActivity.contactsAppIndex)
                            .getPackageName());

        }

        if (AppLockActivity.linkedAppIndex > 0) {
            // Only the linked app's lock adds to lockedCount here.
            lockedCount++;
            lockedFlags[AppLockActivity.linkedAppIndex] = true;
            lockedPackages.set(
                    AppLockActivity.linkedAppIndex,
                    allApps.get(AppLockActivity.linkedAppIndex)
                            .getPackageName());
        }

        notifyDataSetChanged();

    }

    /**
     * Mirror of lockSelected: it writes false and "unlock" into both slots, and lowers lockedCount
     * only for the linked app.
     */
    public void unlockSelected() {
        if (AppLockActivity.contactsAppIndex > 0) {
            lockedFlags[AppLockActivity.contactsAppIndex] = false;
            lockedPackages.set(AppLockActivity.contactsAppIndex, "unlock");

        }

        if (AppLockActivity.linkedAppIndex > 0) {
            lockedCount--;
            lockedFlags[AppLockActivity.linkedAppIndex] = false;
            lockedPackages.set(AppLockActivity.linkedAppIndex, "unlock");
        }

        notifyDataSetChanged();

    }


    /**
     * Caches a row's views so that recycled rows skip findViewById. setIcon ignores null, which
     * leaves the previous image in place.
     */
    public class ViewHolder {
        private TextView titleView;
        private ImageView mIcon;
        private SwitchCompat lockToggle;

        public void setTitle(String title) {
            this.titleView.setText(title);
        }

        public void setIcon(Drawable icon) {
            if (icon != null) {
                this.mIcon.setImageDrawable(icon);
            }
        }
    }

}
