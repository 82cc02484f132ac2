/*
 * Shows a list of strings in an AdapterView, one text row per entry, inflating a fresh row on each
 * getView call.
 */
package com.drabeno.superphonecleaner.softwareupdate;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drabeno.superphonecleaner.R;

import java.util.List;

public class ExpandableTextAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<String> items;

    public ExpandableTextAdapter(Context context, List<String> items) {
        this.items = items;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the index itself, boxed, not the string stored at that index.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is replaced rather than reused, and the row is inflated without a parent.
        convertView = inflater.inflate(R.layout.expandablelistview, null);
        TextView textView = (TextView) convertView.findViewById(R.id.ExpandableListView);
        textView.setText(items.get(position));

        return convertView;
    }
}
