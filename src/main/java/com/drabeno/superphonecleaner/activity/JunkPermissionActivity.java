/*
 * Asks the user to turn on an accessibility permission. Continue opens the system accessibility
 * settings, registers a receiver for a custom broadcast action, and half a second later launches a
 * PermissionHelper prompt. When that broadcast arrives, the receiver closes the settings screen
 * and then this one. Skip simply closes this screen.
 */
package com.drabeno.superphonecleaner.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.drabeno.superphonecleaner.R;
import com.drabeno.superphonecleaner.permissionpromp.PermissionHelper;

public class JunkPermissionActivity extends AppCompatActivity {

    /**
     * Request code for the settings launch. The receiver passes it to finishActivity to close that
     * same settings screen.
     */
    private final int SETTINGS_RESULT = 9856;

    /**
     * Records registration so that onDestroy only unregisters a receiver that is registered;
     * unregistering one that is not registered throws.
     */
    private boolean receiverRegistered;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.junk_permission);

        Button btn_continue = (Button) findViewById(R.id.btn_continue);

        btn_continue.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS), SETTINGS_RESULT);
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction("com.appnextg.settings.junk_clean.action");
                registerReceiver(mBroadcastReceiver, intentFilter);
                receiverRegistered = true;


                // Runs on this thread's looper 500 ms after the settings launch is requested, so
                // the prompt is launched after the settings screen.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        PermissionHelper.launch(JunkPermissionActivity.this, getString(R.string.clean_permission_msg));
                    }
                },500);

            }
        });

        TextView skip = findViewById(R.id.skip);

        skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        if (receiverRegistered) {
            unregisterReceiver(mBroadcastReceiver);
            receiverRegistered = false;
        }
        super.onDestroy();
    }

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            System.out.println("JunkCleanActivity.onReceive " + intent.getAction());
            // The action is checked again here even though the filter holds only this one action.
            if (intent.getAction().equals("com.appnextg.settings.junk_clean.action")) {

                JunkPermissionActivity.this.finishActivity(SETTINGS_RESULT);
                JunkPermissionActivity.this.finish();


            }
        }
    };
}
