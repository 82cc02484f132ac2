/*
 * Feeds a RecyclerView with captured notifications, one row per NotificationInfo showing an icon,
 * a title, a body text and a time. Each field is filled from a chain of fallbacks, so a row still
 * shows something when parts of the notification are empty. A row slides in only the first time
 * its position, or a higher one, is bound. New notifications are prepended to the shared list, and
 * clear() removes up to ten items one at a time before wiping the rest at once. Row taps are
 * forwarded to an AdapterView.OnItemClickListener with a null parent view.
 */
package com.drabeno.superphonecleaner.noticleaner;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabeno.superphonecleaner.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class JunkNotificationAdapter extends RecyclerView.Adapter {
    private Context context;
    private AdapterView.OnItemClickListener itemClickListener;
    private AdapterView.OnItemLongClickListener itemLongClickListener;
    private List<NotificationInfo> notifications;
    /**
     * Public selection flags, one per notification; addNotification replaces the array with a new
     * all-false one sized to the grown list, so earlier selections are dropped.
     */
    public boolean[] selection;
    /**
     * Highest position that has played the slide-in animation; -1 means none yet, so position 0
     * animates first.
     */
    private int lastAnimatedPosition = -1;
    /**
     * Counts the delayed single removals made by clear(); it is never reset, so after ten of them
     * any later clear() empties the list in one step.
     */
    private int clearCount;
    private Calendar calendar = Calendar.getInstance();
    /**
     * Holds the date captured in the constructor and is the reference for the same-day test in
     * bindViewHolder; it is not refreshed afterwards, so it always reflects the adapter's creation
     * day.
     */
    private Calendar today = Calendar.getInstance();
    /**
     * Twelve-hour clock with an AM/PM marker, used for today's notifications; dateFormat gives day
     * and short month, e.g. 14 Feb in an English locale, for other days.
     */
    private SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm a");
    private SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM");

    protected class JunkViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        private LinearLayout container;
        private ImageView icon;
        private TextView titleView;
        private TextView tickerView;
        private TextView timeView;
        private TextView textView;

        public JunkViewHolder(View itemView) {
            super(itemView);
            this.container = (LinearLayout) itemView.findViewById(R.id.container);
            this.icon = (ImageView) itemView.findViewById(R.id.img_category);
            this.titleView = (TextView) itemView.findViewById(R.id.txt_medianame);
            this.tickerView = (TextView) itemView.findViewById(R.id.txt_ticker);
            this.timeView = (TextView) itemView.findViewById(R.id.txt_time);
            this.textView = (TextView) itemView.findViewById(R.id.txt_text);
            // Registers this holder for taps on the whole row, which then reach onItemClicked.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            onItemClicked(this);
        }

        @Override
        public boolean onLongClick(View view) {
            onItemLongClicked(this);
            // Returning false leaves the long press unconsumed, so other handlers on the view
            // still receive it.
            return false;
        }

        public void clearAnimation() {
            this.container.clearAnimation();
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((JunkViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return newViewHolder(parent, viewType);
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        detachViewHolder((JunkViewHolder) holder);
    }

    public JunkNotificationAdapter(Context context, List<NotificationInfo> notifications) {
        this.context = context;
        this.notifications = notifications;
        selection = new boolean[this.notifications.size()];
        today.setTime(new Date());
    }

    public void addNotification(NotificationInfo notification) {
        // Inserting at index 0 makes the newest notification the first row, and
        // notifyItemInserted(0) lets RecyclerView animate just that row.
        this.notifications.add(0, notification);
        selection = new boolean[this.notifications.size()];
        notifyItemInserted(0);
    }

    public void removeNotification(int position) {
        // Position must be within 0..size-1 or List.remove throws; only that one position is
        // reported to RecyclerView.
        notifications.remove(position);
        notifyItemRemoved(position);
    }

    // removes the first items one by one with a delay, then clears the rest at once
    public void clear() {
        try {
            if (notifications.size() > 0) {
                // Example with 15 items: ten calls each schedule one removal 300 ms apart, every
                // removal calling clear() again, so 10 rows vanish over about 3 s; the eleventh
                // call finds clearCount at 10 and drops the remaining 5 with
                // notifyDataSetChanged().
                if (clearCount < 10) {
                    clearCount++;
                    // Handler() binds to the calling thread's Looper, so clear() must run on a
                    // Looper thread such as the main thread, and the delayed removal then runs
                    // there too.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // If a removal fails, for example because the list is already empty,
                            // the exception is swallowed and the chain stops, since clear() is not
                            // called again.
                            try {
                                notifications.remove(0);
                                notifyItemRemoved(0);
                                clear();
                            } catch (Exception e) {
                            }
                        }
                    }, 300);
                } else {
                    notifications.clear();
                    notifyDataSetChanged();
                }
            }
        } catch (IndexOutOfBoundsException e) {
        } catch (Exception exception) {
            // Any other failure logs and finishes the host; the context is cast to Activity here,
            // so this path expects the adapter to be built with an Activity.
            System.out.println("exception junk notification adapter " + exception);
            ((Activity) context).finish();
        }
    }

    public JunkViewHolder newViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.notification_junk_row, parent, false);
        return new JunkViewHolder(view);
    }

    public void bindViewHolder(JunkViewHolder holder, int position) {
        // A null entry gets no content but still reaches the slide-in animation below.
        NotificationInfo notification = notifications.get(position);
        if (notification != null) {
            try {
                // Icon order: decoded largeIcon bytes, then the owning app's icon from
                // PackageManager, then the launcher icon; any exception, such as an unknown
                // package name, also falls back to the launcher icon.
                if (notification.largeIcon != null) {
                    holder.icon.setImageBitmap(BitmapFactory.decodeByteArray(notification.largeIcon, 0, notification.largeIcon.length));
                } else {
                    PackageInfo packageInfo = this.context.getPackageManager().getPackageInfo(notification.packageName, PackageManager.GET_PERMISSIONS);
                    Drawable icon = this.context.getPackageManager().getApplicationIcon(packageInfo.applicationInfo);
                    if (icon != null) {
                        holder.icon.setImageDrawable(icon);
                    } else {
                        holder.icon.setImageResource(R.drawable.ic_launcher);
                    }
                }
            } catch (Exception e) {
                holder.icon.setImageResource(R.drawable.ic_launcher);
            }
            // A null or empty title falls back to the ticker text.
            if (notification.title == null || notification.title.equals("")) {
                holder.titleView.setText(notification.ticker);
            } else {
                holder.titleView.setText(notification.title);
            }
            // Body text order: bigText, then text, then subText rendered as HTML, and the more
            // string when all three are null or empty.
            if (notification.bigText == null || notification.bigText.length() <= 0) {
                if (notification.text == null || notification.text.length() <= 0) {
                    if (notification.subText == null || notification.subText.length() <= 0) {
                        holder.textView.setText(context.getString(R.string.more));
                    } else {
                        holder.textView.setText(Html.fromHtml(notification.subText));
                    }
                } else {
                    holder.textView.setText(notification.text);
                }
            } else {
                holder.textView.setText(notification.bigText);
            }
            if (notification.time != null) {
                // time holds epoch milliseconds as a decimal string, so a notification from
                // earlier today shows e.g. 09:15 PM while one from another day shows e.g. 14 Feb.
                calendar.setTimeInMillis(Long.parseLong(notification.time));
                // A matching day of the year shows the clock time, otherwise
                // day and month are shown. The year is not compared.
                if (calendar.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR)) {
                    holder.timeView.setText(timeFormat.format(calendar.getTime()));
                } else {
                    holder.timeView.setText(dateFormat.format(calendar.getTime()));
                }
            }
            System.out.println("JunkNotificationAdapter.onBindViewHolder " + notification.title);
            if (notification.intentBytes != null) {
                // Rebuilds the stored Intent from its parcel bytes through ParcelUtils with
                // Intent.CREATOR; here it is only printed, not attached to the row.
                Intent intent = ParcelUtils.fromBytes(notification.intentBytes, Intent.CREATOR);
                System.out.println("JunkNotificationAdapter.onBindViewHolder " + intent);
            }
            System.out.println("JunkNotificationAdapter.onBindViewHolder " + notification.subText);
        }
        animateItem(holder.container, position);
    }

    private void animateItem(View view, int position) {
        // Example: the first layout binds 0..5, each animates and lastAnimatedPosition becomes 5;
        // scrolling back to 3 plays nothing, while binding 6 animates again.
        if (position > lastAnimatedPosition) {
            view.startAnimation(AnimationUtils.loadAnimation(this.context, R.anim.appsbackup_bottom_to_top));
            lastAnimatedPosition = position;
        }
    }

    public void detachViewHolder(JunkViewHolder holder) {
        // Stops any running slide-in so a detached row that gets recycled does not carry a
        // half-played animation.
        super.onViewDetachedFromWindow(holder);
        holder.clearAnimation();
    }

    @Override
    public int getItemCount() {
        return this.notifications.size();
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    private void onItemClicked(JunkViewHolder holder) {
        if (this.itemClickListener != null) {
            // A RecyclerView is not an AdapterView, hence the null first argument;
            // getAdapterPosition() returns RecyclerView.NO_POSITION if the item was removed before
            // the tap is handled.
            this.itemClickListener.onItemClick(null, holder.itemView, holder.getAdapterPosition(), holder.getItemId());
        }
    }

    private void onItemLongClicked(JunkViewHolder holder) {
        if (this.itemLongClickListener != null) {
            this.itemLongClickListener.onItemLongClick(null, holder.itemView, holder.getAdapterPosition(), holder.getItemId());
        }
    }
}
