/*
 * Settings screen for the app lock: lock type, brief-exit interval, hint question, missed-SMS
 * alert and the vibration, notification, reboot and hide-password options. onCreate reads stored
 * values from LockPreferences, AppSettings and PrefsStore into labels and checkboxes. The
 * missed-SMS and notification toggles are saved as soon as they change, while vibration, reboot
 * and hide-password are written back only in onDestroy. The lock-type and exit-time dialogs save
 * the chosen index right away, and onResume redraws the lock-type row after pages those dialogs
 * open. Lock type values 0, 1 and 2 mean PIN, pattern and fingerprint, and they index
 * lockTypeNames and select the row icon.
 */
package com.drabeno.superphonecleaner.applockapi;

import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.app.admin.DevicePolicyManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.drabeno.superphonecleaner.R;
import com.drabeno.superphonecleaner.prefs.PrefsStore;

import app.cyvabex.AdBannerLoader;

public class SettingPage extends AppCompatActivity {

    // Fields
    private String[] lockTypeNames = {"PIN code", "Lock pattern", "Fingerprint"};

    /**
     * Indexed by the stored exit time, 0 to 6; index 6 is the screen-off choice that the exit
     * dialog handles separately.
     */
    private String[] lockIntervalNames = {"Always lock", "15 seconds", "30 seconds", "1 minute", "5 minutes", "30 minutess", "Until the screen turns OFF"};

    private TextView lockTypeLabel, briefExitLabel, languageLabel;

    private ImageView lockTypeIcon;

    private RelativeLayout lockTypeRow, briefExitRow, resetRecoveryRow;
    private RelativeLayout languageRow;

    private CheckBox musicCheckBox, videoCheckBox, apkCheckBox, photoCheckBox, enableCheckBox;

    private RelativeLayout setHintRow;
    private CheckBox rebootCheckBox;
    RelativeLayout firstSection;
    RelativeLayout secondSection, thirdSection;

    Lockservice lockService;
    private AppCompatCheckBox notificationCheckBox;
    private PrefsStore prefsStore;
    private AppCompatCheckBox vibrationCheckBox;
    private AppCompatCheckBox hidePasswordCheckBox;
    private DevicePolicyManager devicePolicy;

    private LinearLayout adsBannerContainer;
    private AppSettings lockOptions;
    LockPreferences prefs;
    private LinearLayout adsBannerLayout;
    private LockStorage pinStore;
    private KeyguardManager keyguardManager;
    private FingerprintManager fingerprintManager;
    /**
     * A second LockPreferences used only to check whether fingerprint support is enabled before
     * fingerprint can be chosen.
     */
    private LockPreferences hardwarePrefs;


    boolean defaultPin;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitle(getResources().getString(R.string.settings));
        toolbar.setTitleTextColor(getResources().getColor(R.color.deep_white));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Both preference objects are created before init(), which reads the lock type and exit
        // time from prefs to fill the rows.
        hardwarePrefs=new LockPreferences(this);
        prefs = new LockPreferences(this);
        adsBannerContainer = (LinearLayout) findViewById(R.id.adsbanner_setting_page);
        AdBannerLoader adBannerLoader = new AdBannerLoader();
        View v = adBannerLoader.getBannerAd(this);
        adsBannerContainer.addView(v);

        prefsStore = new PrefsStore(getApplicationContext());
        enableCheckBox = (CheckBox) findViewById(R.id.enableSwitch);

        setHintRow = (RelativeLayout) findViewById(R.id.setHint);
        setHintRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SettingPage.this, SetHint.class);
                intent.putExtra("key", "2");
                startActivity(intent);
            }
        });
        // The checkbox mirrors PrefsStore's missed-SMS alert flag, and each click writes the new
        // state straight back.
        enableCheckBox.setChecked(prefsStore.isMissSmsAlert());
        enableCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (enableCheckBox.isChecked()) {
                    prefsStore.setMissSmsAlert(true);
                } else {
                    prefsStore.setMissSmsAlert(false);
                }
            }
        });
        // init() only attaches the click listeners; lockOptions and pinStore are assigned below
        // and are used only when those listeners fire.
        init();
        lockOptions = new AppSettings();

        pinStore = new LockStorage(this);

        // The fingerprint and keyguard services exist only on API 23 and up; on older devices
        // fingerprintManager stays null, and the lock-type dialog checks for that.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            keyguardManager = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
            fingerprintManager = (FingerprintManager) getSystemService(FINGERPRINT_SERVICE);
        }
        languageLabel = (TextView) findViewById(R.id.tv_changeLang);

        lockService = new Lockservice();
        defaultPin = new AppSettings().isDefaultPin(this);
        devicePolicy = (DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE);

        vibrationCheckBox = (AppCompatCheckBox) findViewById(R.id.ck_vibration);
        // Binds the media checkboxes and the language and recovery rows before the remaining
        // checkboxes are looked up.
        initOptionRows();

        notificationCheckBox = (AppCompatCheckBox) findViewById(R.id.ck_notification);
        rebootCheckBox = (CheckBox) findViewById(R.id.ck_reeboot);

        hidePasswordCheckBox = (AppCompatCheckBox) findViewById(R.id.ck_hidepassword);

        adsBannerLayout = (LinearLayout) findViewById(R.id.adsbanner);
        lockOptions.isNewImage(this);


        // The three checkboxes below start from the stored AppSettings flags; the user's changes
        // are saved later in onDestroy.
        if (lockOptions.isVibration(this)) {
            vibrationCheckBox.setChecked(true);
        } else {
            vibrationCheckBox.setChecked(false);
        }

        if (lockOptions.isNotification(this)) {
            notificationCheckBox.setChecked(true);
        } else {
            notificationCheckBox.setChecked(false);
        }
        if (lockOptions.isRebootEnabled(this)) {
            rebootCheckBox.setChecked(true);
        } else {
            rebootCheckBox.setChecked(false);
        }
        // When hide-password is on, the img2 flag in AppSettings is also cleared.
        if (lockOptions.isPatternEnabled(this)) {
            hidePasswordCheckBox.setChecked(true);
            lockOptions.setGetImg2(this, false);
        } else {
            hidePasswordCheckBox.setChecked(false);
        }

        // Notification changes are saved at once and announced with an "ON_GOING_NOTIFICATION"
        // broadcast so a receiver can update the ongoing notification without waiting for this
        // screen to close.
        notificationCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    lockOptions.setNotification(SettingPage.this, true);
                } else {
                    lockOptions.setNotification(SettingPage.this, false);
                }
                Intent intent = new Intent("ON_GOING_NOTIFICATION");
                sendBroadcast(intent);
            }
        });

        if (AppSettings.enabledFlag) {
            firstSection.setVisibility(View.GONE);
            secondSection.setVisibility(View.GONE);
            thirdSection.setVisibility(View.GONE);
        }

        lockOptions.isGetImg1(this);
        lockOptions.isGetImgCustom(this);
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home)
            finish();
        return super.onOptionsItemSelected(item);
    }

    /**
     * Writes all four checkbox states back to AppSettings; vibration, reboot and hide-password are
     * saved only here, so their changes take effect once the activity is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (vibrationCheckBox.isChecked()) {
            lockOptions.setVibration(this, true);
        } else {
            lockOptions.setVibration(this, false);
        }
        if (notificationCheckBox.isChecked()) {
            lockOptions.setNotification(this, true);
        } else {
            lockOptions.setNotification(this, false);
        }
        if (rebootCheckBox.isChecked()) {
            lockOptions.setRebootEnabled(this, true);
        } else {
            lockOptions.setRebootEnabled(this, false);
        }

        if (hidePasswordCheckBox.isChecked()) {
            lockOptions.setPatternEnabled(this, true);
        } else {
            lockOptions.setPatternEnabled(this, false);
        }
    }

    public void refreshSettings() {

    }


    /**
     * Called again after returning from the password page, so the lock-type label and icon show a
     * type that page may have stored. A stored value outside 0 to 2 leaves the row as it was.
     */
    @Override
    public void onResume() {
        refreshSettings();
        super.onResume();
        System.out.println("SettingPage.onResume " + prefs.getLockType());
        if (prefs.getLockType() == 0) {
            lockTypeLabel.setText(lockTypeNames[0]);
            lockTypeIcon.setImageResource(R.drawable.finger_p_locks);
        } else if (prefs.getLockType() == 1) {
            lockTypeLabel.setText(lockTypeNames[1]);
            lockTypeIcon.setImageResource(R.drawable.lock_pattern);
        } else if (prefs.getLockType() == 2) {
            lockTypeLabel.setText(lockTypeNames[2]);
            lockTypeIcon.setImageResource(R.drawable.lock_finger);
        }
    }


    // To initialize the check boxes and row
    private void initOptionRows() {
        photoCheckBox = (CheckBox) findViewById(R.id.ck_photo);
        musicCheckBox = (CheckBox) findViewById(R.id.ck_music);
        videoCheckBox = (CheckBox) findViewById(R.id.ck_video);
        apkCheckBox = (CheckBox) findViewById(R.id.ck_apk);
        languageRow = (RelativeLayout) findViewById(R.id.rl_changeLang);
        resetRecoveryRow = (RelativeLayout) findViewById(R.id.rl_resetRecovery);
        // Tapping the language row calls changeLanguage(), which has an empty body here.
        languageRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeLanguage();
            }
        });

        // Like the hint row in onCreate, this row opens SetHint with key "2", so the saved hint
        // pair is edited rather than entered from blank.
        resetRecoveryRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SettingPage.this, SetHint.class);
                intent.putExtra("key", "2");
                startActivity(intent);
            }
        });
    }

    public void changeLanguage() {
    }

    /**
     * Offers the three lock types with the current one preselected. How a choice is saved depends
     * on the type: PIN is stored at once, pattern only once a pattern exists, and fingerprint only
     * when the hardware is supported and at least one finger is enrolled.
     */
    private void showLockTypeDialog() {

        android.support.v7.app.AlertDialog alertDialog = new android.support.v7.app.AlertDialog.Builder(this)
                .setTitle("Select lock type")
                .setSingleChoiceItems(lockTypeNames, prefs.getLockType(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {


                        // Fingerprint needs API 23 or higher, a non-null FingerprintManager and
                        // the fingerprint flag in hardwarePrefs; if any of these is missing an
                        // alert is shown and the stored type is left unchanged.
                        if (which == 2) {
                            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M&&fingerprintManager!=null) {
                                System.out.println("here is the value");
                                if(!hardwarePrefs.isFingerprintEnabled()){
                                    new AlertDialog.Builder(SettingPage.this)
                                            .setTitle("Alert!")
                                            .setMessage("Your phone hardware does not support fingerprint sensor. Kindly use PIN, Pattern Lock for your app security")
                                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                // OK closes both the alert and the lock-type list
                                                // behind it.
                                                public void onClick(DialogInterface innerDialog, int which) {
                                                    innerDialog.dismiss();
                                                    dialog.dismiss();
                                                }
                                            })
                                            .setCancelable(false)
                                            .show();
                                }else {
                                    // With no enrolled fingerprints, the user is sent to the
                                    // system security settings to enroll, and the lock type is not
                                    // changed.
                                    if (!fingerprintManager.hasEnrolledFingerprints()) {
                                        Toast.makeText(SettingPage.this, "Register at least one fingerprint in Settings", Toast.LENGTH_SHORT).show();
                                        new AlertDialog.Builder(SettingPage.this)
                                                .setTitle("No Fingerprints Registered")
                                                .setMessage("Please enroll your fingerprints in cachecleaner_settings")
                                                .setPositiveButton("ENROLL NOW", new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface innerDialog, int which) {
                                                        try {
                                                            startActivity(new Intent(Settings.ACTION_SECURITY_SETTINGS));
                                                            dialog.dismiss();
                                                        } catch (Exception e) {
                                                        }
                                                    }
                                                })
                                                .setNegativeButton("DENY", new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface innerDialog, int which) {
                                                        innerDialog.dismiss();
                                                    }
                                                })
                                                .setCancelable(false)
                                                .show();
                                    } else {
                                        Toast.makeText(SettingPage.this, "Lock Type is set to finger print", Toast.LENGTH_SHORT).show();
                                        lockTypeLabel.setText(lockTypeNames[which]);
                                        // Fingerprint is saved only on this path, and the
                                        // default-PIN flag is set to true alongside it.
                                        prefs.setLockType(which);
                                        new AppSettings().setDefaultPin(SettingPage.this, true);
                                        dialog.dismiss();
                                        lockTypeIcon.setImageResource(R.drawable.lock_finger);
                                    }
                                }
                            }else {
                                new AlertDialog.Builder(SettingPage.this)
                                        .setTitle("Alert!")
                                        .setMessage("Your phone hardware does not support fingerprint sensor. Kindly use PIN, Pattern Lock for your app security")
                                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface innerDialog, int which) {
                                                innerDialog.dismiss();
                                                dialog.dismiss();
                                            }
                                        })
                                        .setCancelable(false)
                                        .show();
                            }
                        } else if (which == 1) {
                            // Opens the password page in pattern mode (2) so the user can draw a
                            // pattern, then checks the stored pattern.
                            ActionLogger.showPasswordPage(SettingPage.this, AppSettings.targetPackage, "3", 2);
                            // "NA" means no pattern has been saved yet, so only the label changes
                            // and the stored lock type stays as it was.
                            if (prefs.getPattern().equals("NA")) {
                                lockTypeLabel.setText(lockTypeNames[which]);
                            } else {
                                prefs.setLockType(which);
                                // Choosing pattern clears the default-PIN flag, which PIN and
                                // fingerprint both set to true.
                                new AppSettings().setDefaultPin(SettingPage.this, false);
                                lockTypeLabel.setText(lockTypeNames[which]);
                            }
                            dialog.dismiss();

                            lockTypeIcon.setImageResource(R.drawable.lock_pattern);
                        } else if (which == 0) {
                            // Opens the password page in PIN mode (1); unlike the pattern choice,
                            // type 0 is stored right away without checking that a PIN exists.
                            ActionLogger.showPasswordPage(SettingPage.this, AppSettings.targetPackage, "3", 1);
                            new AppSettings().setDefaultPin(SettingPage.this, true);
                            prefs.setLockType(which);
                            lockTypeLabel.setText(lockTypeNames[which]);
                            lockTypeIcon.setImageResource(R.drawable.finger_p_locks);
                            dialog.dismiss();
                        }
                    }


                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                })
                .create();
        alertDialog.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
    }

    // To initialize all components
    private void init() {

        // Initializing all the widgets
        lockTypeRow = (RelativeLayout) findViewById(R.id.rl_lockType);
        lockTypeIcon = (ImageView) findViewById(R.id.iv_LockType);
        briefExitRow = (RelativeLayout) findViewById(R.id.rl_brief_exit_time);

        lockTypeLabel = (TextView) findViewById(R.id.lockType);
        briefExitLabel = (TextView) findViewById(R.id.tv_briefexitTime);


        // The stored lock type is used directly as an array index, so it must be 0 to 2.
        lockTypeLabel.setText(lockTypeNames[prefs.getLockType()]);

        switch (prefs.getLockType()) {
            case 0:
                lockTypeIcon.setImageResource(R.drawable.finger_p_locks);
                break;
            case 1:
                lockTypeIcon.setImageResource(R.drawable.lock_pattern);
                break;
            case 2:
                lockTypeIcon.setImageResource(R.drawable.lock_finger);
                break;
        }

        // The stored exit time likewise indexes lockIntervalNames and must be 0 to 6.
        briefExitLabel.setText(lockIntervalNames[prefs.getExitTime()]);

        lockTypeRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A stored PIN of "NA" means none has been set. The type dialog is offered only
                // after a PIN exists; otherwise the user is sent to set a PIN, and the type is
                // forced to PIN (0).
                if (!pinStore.getPin(SettingPage.this).equalsIgnoreCase("NA")) {
                    showLockTypeDialog();
                    // Opening the dialog also sets the screen status flag and resets the exit time
                    // in milliseconds to 1.
                    prefs.setScreenStatus(true);
                    prefs.setExitTimeMillis(1);
                } else {
                    ActionLogger.showPasswordPage(SettingPage.this, AppSettings.targetPackage, "3", 1);
                    new AppSettings().setDefaultPin(SettingPage.this, true);
                    prefs.setLockType(0);
                    lockTypeLabel.setText(lockTypeNames[0]);
                    lockTypeIcon.setImageResource(R.drawable.finger_p_locks);
                    Toast.makeText(SettingPage.this, "Please set your PIN first", Toast.LENGTH_SHORT).show();
                }
            }
        });

        briefExitRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showBriefExitDialog();
            }
        });
    }

    //Method to show dialog to input exit time
    private void showBriefExitDialog() {

        android.support.v7.app.AlertDialog alertDialog = new android.support.v7.app.AlertDialog.Builder(this)
                .setTitle("App will not be locked during this time:")
                .setSingleChoiceItems(lockIntervalNames, prefs.getExitTime(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The chosen index is saved and shown at once. For example, picking "1
                        // minute" stores 3, which sets the preselected entry next time.
                        prefs.setExitTime(which);
                        briefExitLabel.setText(lockIntervalNames[which]);

                        // Both branches set the screen status flag; only choices other than 6
                        // ("Until the screen turns OFF") also reset the exit time in milliseconds
                        // to 1.
                        if (which == 6) {
                            System.out.println("<<< onclick position if== " + which);
                            prefs.setScreenStatus(true);
                        } else {
                            System.out.println("<<< onclick position else== " + which);
                            prefs.setScreenStatus(true);
                            prefs.setExitTimeMillis(1);
                        }

                        dialog.dismiss();
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                })
                .create();
        alertDialog.show();
    }

}
