/*
 * Shows, one per line, the strings that the starting intent carries as an ArrayList under the key
 * held in UpdateNotification.extraPackageNames.
 */
package com.drabeno.superphonecleaner.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import com.drabeno.superphonecleaner.R;

import java.util.ArrayList;

public class ExampleNoti extends Activity {
    PackageManager packageManager;
    UpdateNotification updateNotification;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notiexample);

        // This instance is used below only to read the extra's key.
        updateNotification = new UpdateNotification();
        packageManager = getApplicationContext( ).getPackageManager( );

        TextView textView = (TextView) findViewById(R.id.textView);

        Intent intent = getIntent( );
        // Reads the extra under the key held in UpdateNotification.extraPackageNames, where the
        // sender puts an ArrayList<String>. Opened without it, the list is empty.
        ArrayList<String> stringArrayList = (ArrayList<String>) intent.getSerializableExtra(updateNotification.extraPackageNames);
        if (stringArrayList == null) stringArrayList = new ArrayList<>();
        System.out.println("checking list size" + stringArrayList.size());
        StringBuilder builder = new StringBuilder();

        for (String stringIter : stringArrayList) {
            builder.append(stringIter).append("\n");
            System.out.println("checking list items " + stringIter);

        }
        // Each entry is followed by a newline, so trim drops the last one: ["a", "b"] builds
        // "a\nb\n" and shows "a\nb". An empty list leaves the text empty.
        textView.setText(builder.toString().trim());

    }
}
