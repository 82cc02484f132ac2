/*
 * RecyclerView adapter that shows AppInfo entries as cards, each with an icon, a name, a check
 * badge and a status button labelled by the type given to the constructor. Taps and long presses
 * on a card are forwarded with the adapter position to the AdapterView listeners set on it, with a
 * null parent. Type 1 shows the badge only for restorable apps, and type 2 hides it and labels the
 * button restore. The constructor keeps the caller's list itself, so removeApp also changes that
 * list. setApps swaps in a new list and reallocates selected.
 */
package weltabex.appsbackup;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabeno.superphonecleaner.R;

import java.util.List;

public class AppBackupAdapter extends RecyclerView.Adapter<AppBackupAdapter.AppViewHolder> {

	private Context context;
	private List<AppInfo> apps;
	/**
	 * Holds one flag per position; it is reallocated with every flag false whenever a list is set.
	 */
	public boolean[] selected;

	protected class AppViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

		private Button statusButton;

		private CardView container;
		private ImageView icon;
		private TextView nameView;
		protected ImageView checkBadge;

		public AppViewHolder(View view) {
			super(view);

			container = (CardView) view.findViewById(R.id.container);
			icon = (ImageView) view.findViewById(R.id.img_category);
			nameView = (TextView) view.findViewById(R.id.txt_medianame);
			checkBadge = (ImageView) view.findViewById(R.id.checkTextViewFromMediaChooserGridItemRowView);
			statusButton = (Button) view.findViewById(R.id.app_status);

			// mType belongs to the outer adapter. Holders are only created after the adapter
			// constructor has run, so the type is already set here.
			if (mType == 2) {
				statusButton.setText(context.getString(R.string.option_restore));
			} else {
				statusButton.setText(context.getString(R.string.option_backup));
			}

			view.setOnClickListener(this);
			view.setOnLongClickListener(this);
		}

		@Override
		public void onClick(View view) {
			dispatchItemClick(this);
		}

		@Override
		public boolean onLongClick(View view) {
			dispatchItemLongClick(this);
			// Returning true consumes the long press, so the view does not also run onClick when
			// the finger lifts.
			return true;
		}

		public void clearAnimation() {
			container.clearAnimation();
		}
	}

	/**
	 * Only 1 and 2 change the badge in onBindViewHolder; any other value gets the backup label and
	 * leaves the badge as inflated.
	 */
	private int mType = 0;

	public AppBackupAdapter(Context context, List<AppInfo> apps,
			int type) {
		this.context = context;
		this.apps = apps;
		selected = new boolean[this.apps.size()];
		mType = type;
	}

	public void setApps(List<AppInfo> apps) {
		this.apps = apps;
		selected = new boolean[this.apps.size()];
		notifyDataSetChanged();
	}

	@Override
	public AppViewHolder onCreateViewHolder(ViewGroup parent, int type) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.appsbackup_fmanager_appbackuprow, parent, false);
		return new AppViewHolder(view);
	}

	@Override
	public void onBindViewHolder(AppViewHolder holder, int position) {
		AppInfo app = apps.get(position);

		if (app != null) {
			Bitmap icon = app.getAppIcon();

			if (icon != null) {
				holder.icon.setImageBitmap(icon);
			} else {
				try {
					PackageInfo packageInfo = context.getPackageManager().getPackageInfo(app.getPackageName(),
							PackageManager.GET_PERMISSIONS);
					ApplicationInfo appInfo = packageInfo.applicationInfo;
					appInfo.sourceDir = app.getPath();
					appInfo.publicSourceDir = app.getPath();
					holder.icon.setImageDrawable(context.getPackageManager().getApplicationIcon(appInfo));
				} catch (Exception e) {
					holder.icon.setImageBitmap(null);
				}
			}

			holder.nameView.setText(app.getAppName());

			if (mType == 1) {
				if (app.isRestorable()) {
					holder.checkBadge.setVisibility(View.VISIBLE);
				} else {
					holder.checkBadge.setVisibility(View.GONE);
				}
			} else if (mType == 2) {
				holder.checkBadge.setVisibility(View.GONE);
			}
		}
		// Runs even for a null entry, so every bound position takes part in the slide-in check.
		animateItem(holder.container, position);
	}

	@Override
	public int getItemCount() {
		return apps.size();
	}

	/**
	 * Only ever grows, so each position animates the first time it is reached going down. After
	 * reaching position 10, scrolling back to position 3 plays nothing.
	 */
	private int lastAnimatedPosition = -1;

	private void animateItem(View container, int position) {
		if (position > lastAnimatedPosition) {
			container.startAnimation(AnimationUtils.loadAnimation(context, R.anim.appsbackup_bottom_to_top));

			lastAnimatedPosition = position;
		}
	}

	public AppInfo getApp(int position) {
		return apps.get(position);
	}

	public void removeApp(AppInfo app) {
		// Matches with equals through indexOf. An app not in the list is ignored, and no removal
		// is notified.
		int position = apps.indexOf(app);
		if (position >= 0) {
			apps.remove(position);
			notifyItemRemoved(position);
		}
	}

	/**
	 * Matches on package name, so a different AppInfo object for the same package is still found.
	 * The first match wins, and -1 means none.
	 */
	public int indexOfApp(AppInfo app) {
		for (AppInfo other : apps) {
			if (app.getPackageName().equals(other.getPackageName())) {
				return apps.indexOf(other);
			}
		}
		return -1;
	}

	@Override
	public void onViewDetachedFromWindow(AppViewHolder holder) {
		super.onViewDetachedFromWindow(holder);
		// Stops a half-played slide-in so a recycled holder does not resume it when it is bound
		// again.
		holder.clearAnimation();
	}

	private AdapterView.OnItemClickListener itemClickListener;
	private AdapterView.OnItemLongClickListener itemLongClickListener;

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		this.itemClickListener = listener;
	}

	public void setOnItemLongClickListener(AdapterView.OnItemLongClickListener listener) {
		this.itemLongClickListener = listener;
	}

	private void dispatchItemClick(AppViewHolder holder) {
		if (itemClickListener != null) {
			// There is no AdapterView here, so the parent argument is null. Listeners must rely on
			// the view, position and id.
			itemClickListener.onItemClick(null, holder.itemView, holder.getAdapterPosition(), holder.getItemId());
		}
	}

	private void dispatchItemLongClick(AppViewHolder holder) {
		if (itemLongClickListener != null) {
			itemLongClickListener.onItemLongClick(null, holder.itemView, holder.getAdapterPosition(), holder.getItemId());
		}
	}
}
