/*
 * Holds the single text view of a section footer cell, which is inflated from the header layout,
 * and sets its text on bind.
 */
package com.drabeno.superphonecleaner.imagefinder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.drabeno.superphonecleaner.R;

public class FooterViewHolder extends RecyclerView.ViewHolder {


    TextView textView;

    public FooterViewHolder(View itemView) {
        super(itemView);
        textView = (TextView) itemView.findViewById(R.id.text);

    }

    public void bindText(String text) {
        textView.setText(text);
    }
}
