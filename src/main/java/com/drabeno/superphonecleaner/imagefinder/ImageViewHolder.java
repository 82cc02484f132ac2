/*
 * Holds one image cell's thumbnail, size label and checkbox for DuplicateAdapter. The constructor
 * forces the cell container into a square a third of the screen width minus 10 pixels, which
 * matches the three-column grid and the thumbnail size the adapter requests.
 */
package com.drabeno.superphonecleaner.imagefinder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabeno.superphonecleaner.R;

public class ImageViewHolder extends RecyclerView.ViewHolder {

    public ImageView imageView;
    public TextView sizeText;
    public CheckBox checkBox;
    public int size;
    private View rootView;
    private RelativeLayout itemContainer;

    public ImageViewHolder(View itemView) {
        super(itemView);

        // A 720-pixel-wide screen, for example, gives 230.
        size = ScreenUtil.getScreenWidth(itemView.getContext()) / 3 - 10;
        itemContainer = (RelativeLayout) itemView.findViewById(R.id.rl_item);
        itemContainer.getLayoutParams().height = size;
        itemContainer.getLayoutParams().width = size;

        this.rootView = itemView;
        this.sizeText = (TextView) itemView.findViewById(R.id.txt_size);
        this.imageView = (ImageView) itemView.findViewById(R.id.image);
        this.checkBox = (CheckBox) itemView.findViewById(R.id.checkBox);


    }
}
