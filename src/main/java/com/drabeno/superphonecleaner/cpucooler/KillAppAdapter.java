/*
 * Shows a list of apps, one row per entry with label and icon, and empties it on a timer for the
 * cooler screen. The adapter works directly on the list it is given, so removals here change the
 * caller's list. kill removes the top row every 300 ms through nested Handler posts and then calls
 * back into the context as a CPUKillActivity. KillItemHolder caches each row's views and, as a
 * SwipeRemovalAgent, supplies a slide-right fade-out removal animation.
 */
package com.drabeno.superphonecleaner.cpucooler;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Handler;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorListener;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import lib.recyclerview.item.animators.holder.SwipeRemovalAgent;

import com.drabeno.superphonecleaner.R;

import java.util.ArrayList;

public class KillAppAdapter extends RecyclerView.Adapter {

    /**
     * The same list object the caller passed in. removeTop removes from it, so the caller sees it
     * shrink.
     */
    private ArrayList<ApplicationInfo> apps;
    /**
     * Used for the PackageManager when binding and cast to CPUKillActivity when kill ends. It must
     * be that activity, or the final step throws ClassCastException.
     */
    private Context context;


    //RecyclerView implementation
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // The cast holds because buildItemHolder is the only source of holders and always returns
        // a KillItemHolder.
        bindItem((KillItemHolder) viewHolder, i);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return buildItemHolder(viewGroup,i);
    }

    /**
     * No copy is made and nothing is checked. A null list would throw on the first getItemCount.
     */
    public KillAppAdapter(ArrayList<ApplicationInfo> list,Context context) {
        this.apps = list;
        this.context = context;
    }

    public KillAppAdapter.KillItemHolder buildItemHolder(ViewGroup parent, int viewType) {
        // Inflated with the parent so its layout params apply, but with attachToRoot false,
        // because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cpu_kill_view,parent,false);
        return new KillAppAdapter.KillItemHolder(view);
    }

    public void bindItem(KillAppAdapter.KillItemHolder killItemHolder, int position){
            // Label and icon are loaded from the PackageManager on every bind, on the main thread,
            // for the entry at this position at bind time.
            killItemHolder.nameText.setText(apps.get(position).loadLabel(context.getPackageManager()));
            killItemHolder.icon.setImageDrawable(apps.get(position).loadIcon(context.getPackageManager()));
    }

    @Override
    public int getItemCount() {
        // Drops by one with each removeTop, which keeps it in step with the removal notice.
        return apps.size();
    }


    /**
     * Removes the top row 12 times, 300 ms apart, then calls onKillFinished 300 ms after the last
     * removal. The removals happen at 0, 300, ..., 3300 ms, and onKillFinished at 3600 ms. Steps after
     * the list is empty remove nothing. This must be called on the main thread,
     * because each new Handler binds to the calling thread's looper.
     */
    public void kill(){
        // The first removal happens at once. The rest follow in the nested runnables below.
        removeTop();
        // Each runnable removes one row and only then schedules the next, so the 300 ms delays add
        // up rather than all firing together.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                removeTop();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        removeTop();
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                removeTop();
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        removeTop();
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                removeTop();
                                                new Handler().postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        removeTop();
                                                        new Handler().postDelayed(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                removeTop();
                                                                new Handler().postDelayed(new Runnable() {
                                                                    @Override
                                                                    public void run() {
                                                                        removeTop();
                                                                        new Handler().postDelayed(new Runnable() {
                                                                            @Override
                                                                            public void run() {
                                                                                removeTop();
                                                                                new Handler().postDelayed(new Runnable() {
                                                                                    @Override
                                                                                    public void run() {
                                                                                        removeTop();
                                                                                        new Handler().postDelayed(new Runnable() {
                                                                                            @Override
                                                                                            public void run() {
                                                                                                removeTop();
                                                                                                // This last post removes nothing. It waits one more
                                                                                                // 300 ms and then ends the screen through the
                                                                                                // context.
                                                                                                new Handler().postDelayed(new Runnable() {
                                                                                                    @Override
                                                                                                    public void run() {
                                                                                                        ((CPUKillActivity) context).onKillFinished();
                                                                                                    }
                                                                                                }, 300);
                                                                                            }
                                                                                        }, 300);
                                                                                    }
                                                                                }, 300);
                                                                            }
                                                                        }, 300);
                                                                    }
                                                                }, 300);
                                                            }
                                                        }, 300);
                                                    }
                                                }, 300);
                                            }
                                        }, 300);
                                    }
                                }, 300);
                            }
                        }, 300);
                    }
                }, 300);
            }
        }, 300);

    }



    private void removeTop() {
        // Example: with 5 rows, the first five steps remove one row each and the remaining seven
        // stop at this check.
        if (!apps.isEmpty()) {
            apps.remove(0);
            // The notice comes after the removal, so the RecyclerView reads the new size from
            // getItemCount and animates row 0 out. Without it the RecyclerView would not learn
            // that row 0 is gone.
            notifyItemRangeRemoved(0, 1);
        }
    }

    /**
     * Row view holder that finds its name, icon and parent views once per inflated row. Of its
     * SwipeRemovalAgent callbacks, only the removal ones do anything.
     */
    public class KillItemHolder extends RecyclerView.ViewHolder implements SwipeRemovalAgent {
        private TextView nameText;
        private ImageView icon;
        private LinearLayout parentLayout;

        public KillItemHolder(View itemView) {
            super(itemView);
            nameText = (TextView)itemView.findViewById(R.id.tvAppName);
            icon = (ImageView)itemView.findViewById(R.id.ivIcon);
            parentLayout = (LinearLayout)itemView.findViewById(R.id.parent);
        }

        @Override
        public void preAnimateAdd(RecyclerView.ViewHolder holder) {

        }

        @Override
        public void preAnimateRemove(RecyclerView.ViewHolder holder) {
            System.out.println("agent on pre removal");
        }

        @Override
        public void animateAdd(RecyclerView.ViewHolder holder, ViewPropertyAnimatorListener viewPropertyAnimatorListener) {

        }


        @Override
        public void animateRemove(RecyclerView.ViewHolder holder, ViewPropertyAnimatorListener viewPropertyAnimatorListener) {
            System.out.println("agent on post removal");
            // Slides the row right by its own width while fading alpha to 0 over 300 ms. The given
            // listener is attached, so the item animator gets its callbacks. Example: a 1080 px
            // wide row ends at translationX 1080.
            ViewCompat.animate(itemView).translationX(itemView.getWidth()).alpha(0.0f).setDuration(300).setListener(viewPropertyAnimatorListener).start();
        }



    }
}
