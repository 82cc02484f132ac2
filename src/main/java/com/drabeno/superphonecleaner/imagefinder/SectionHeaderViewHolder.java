/*
 * Holds a duplicate group's header views: the text view that shows the group key, and the close
 * and delete icons. DuplicateAdapter attaches new listeners to both icons on every bind.
 */
package com.drabeno.superphonecleaner.imagefinder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabeno.superphonecleaner.R;

public class SectionHeaderViewHolder extends RecyclerView.ViewHolder {


    TextView textView;
    ImageView closeButton;
    ImageView deleteButton;


    public SectionHeaderViewHolder(View itemView) {
        super(itemView);
        textView = (TextView) itemView.findViewById(R.id.text);

        closeButton = (ImageView) itemView.findViewById(R.id.close_current_section);
        deleteButton = (ImageView) itemView.findViewById(R.id.del_current_section);
    }

    public void bindText(String text) {
        textView.setText(text);
    }
}
