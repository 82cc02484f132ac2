/*
 * Fills a RecyclerView with one row per AppInfo, showing icon, name, size text and install date,
 * and animates rows as they first appear. The fragments build the list and the pending-list key
 * and pass both to the constructor. bindHolder reads the list by position on every bind, and the
 * key only decides the action button's label. Tapping the button or the whole row checks
 * connectivity first, then opens DownLoadAppDetails for that row's package with
 * startActivityForResult, or shows a toast when offline. lastAnimatedPosition is kept across
 * binds, so scrolling back never replays the entrance animation.
 */
package com.drabeno.superphonecleaner.softwareupdate;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.drabeno.superphonecleaner.R;
import com.drabeno.superphonecleaner.util.AnimationHelper;
import com.drabeno.superphonecleaner.util.AppInfo;

import java.util.List;

public class DownloadedAppsAdapter extends RecyclerView.Adapter<DownloadedAppsAdapter.AppViewHolder>  {

    /**
     * The list that rows are read from; setApps replaces it, while originalApps keeps the list
     * passed to the constructor.
     */
    private List<AppInfo> apps;
    private Context context;
    private List<AppInfo> originalApps;
    private String pendingListKey ;
    /**
     * Highest position that has already played the entrance animation; -1 means none yet, so
     * position 0 animates on its first bind.
     */
    int lastAnimatedPosition = -1;


    /**
     * The label of every row's action button depends on pendingListKey being null or not.
     */
    public DownloadedAppsAdapter(Context context,List<AppInfo> apps, String pendingListKey) {
        this.context =context;
        this.apps = apps;
        this.originalApps = apps;
        this.pendingListKey = pendingListKey;
    }

    /**
     * Swaps in a new list and redraws every row; lastAnimatedPosition is not reset, so positions
     * already reached do not animate again.
     */
    public void setApps(List<AppInfo> apps) {
        this.apps = apps;
        notifyDataSetChanged();
    }
    /**
     * Caches the row's child views so bindHolder can fill them without looking them up again.
     */
    public class AppViewHolder extends RecyclerView.ViewHolder{

        private TextView appName;
        private TextView updateLabel;
        private TextView dateText;
        private TextView sizeText;
        private ImageView icon;
        private Button actionButton;
        private  RelativeLayout clickLayout;

        public AppViewHolder(View itemView) {
            super(itemView);
            icon =(android.widget.ImageView) itemView.findViewById(R.id.iconList);
            appName =(android.widget.TextView)itemView.findViewById(R.id.listViewAppDisplay);
            // updateLabel and actionButton are looked up by the same id, so both refer to the one
            // widget.
            updateLabel =(android.widget.TextView)itemView.findViewById(R.id.listViewClickUpdate);
            sizeText =(android.widget.TextView)itemView.findViewById(R.id.listViewApkSize);
            dateText =(android.widget.TextView)itemView.findViewById(R.id.listViewInstallationDate);
            actionButton = (android.widget.Button)itemView.findViewById(R.id.listViewClickUpdate);
            clickLayout =(android.widget.RelativeLayout)itemView.findViewById(R.id.holeLayoutClick);

        }
    }

    /**
     * Inflates the row against the parent for its layout params but does not attach it, since
     * RecyclerView attaches rows itself.
     */
    public  AppViewHolder  inflateHolder (ViewGroup viewGroup,int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.updatedownloadedapplistview,viewGroup,false);
        return new AppViewHolder(view);
    }

    /**
     * Every field of the row is set on each bind because holders are reused for other positions.
     */
    public  void bindHolder (AppViewHolder viewHolder,final int position){

        viewHolder.icon.setImageDrawable(apps.get(position).getIcon());
        viewHolder.appName.setText(apps.get(position).getName());
        viewHolder.sizeText.setText(apps.get(position).getSizeText());
        viewHolder.dateText.setText(apps.get(position).getInstallDate());
        System.out.println("here is button text change "+pendingListKey);
        // Holders are recycled, so the default label is set on every bind before the key check
        // can override it.
        viewHolder.actionButton.setText(R.string.check_now);
        // Any non-null key, even an empty one, shows the update label instead of the check label.
        if (pendingListKey != null){
            System.out.println("here is button text change "+">> "+pendingListKey);
            viewHolder.actionButton.setText(R.string.update_now);
        }


        // A new listener replaces the old one on each bind, so it uses the position from the
        // latest bind of this holder.
        viewHolder.actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isOnline()){

                    new AnimationHelper().animate(context, false);
                    // The result returns to the hosting activity with request code 74; the cast
                    // throws ClassCastException unless the constructor's context is an Activity.
                    Intent i = new Intent(context, DownLoadAppDetails.class);
                    // sending data to new activity
                    i.putExtra("PackageName",apps.get(position).getPackageName());
                    System.out.println("package name is here "+apps.get(position).getPackageName());
                    ((Activity)context).startActivityForResult(i,74);

                }else{
                    Toast.makeText(context,R.string.internetConnetion, Toast.LENGTH_SHORT).show();
                }

            }
        });

        // The whole row behaves like the action button, with the same connectivity check, extra
        // and request code.
        viewHolder.clickLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isOnline()){

                    new AnimationHelper().animate(context, false);
                    Intent i = new Intent(context, DownLoadAppDetails.class);
                    // sending data to new activity
                    i.putExtra("PackageName",apps.get(position).getPackageName());
                    System.out.println("package name is here "+apps.get(position).getPackageName());
                    ((Activity)context).startActivityForResult(i,74);

                }else{
                    Toast.makeText(context,R.string.internetConnetion, Toast.LENGTH_SHORT).show();
                }

            }
        });




        // If the bound view wasn't previously displayed on screen, it's animated
        if (position > lastAnimatedPosition) {
            // Example: after positions 0 to 5 are shown, lastAnimatedPosition is 5; rebinding
            // position 3 while scrolling up skips the animation, while position 6 animates and
            // moves the mark to 6.
            final Animation animation = AnimationUtils.loadAnimation(context, R.anim.up_from_bottom);
            viewHolder.itemView.startAnimation(animation);
            lastAnimatedPosition = position;
        }
    }


    @Override
    public AppViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return inflateHolder(viewGroup,viewType);
    }

    @Override
    public void onBindViewHolder(AppViewHolder holder, int position) {
        bindHolder(holder,position);
    }

    /**
     * RecyclerView reads this on each layout pass, so the list must be non-null from construction
     * on.
     */
    @Override
    public int getItemCount() {
        System.out.println("DownloadedAppsAdapter datalist size "+apps.size());
        return apps.size();
    }

    /**
     * True only when there is an active network and it reports connected; no active network gives
     * null and so false.
     */
    private boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnected();
    }


}
