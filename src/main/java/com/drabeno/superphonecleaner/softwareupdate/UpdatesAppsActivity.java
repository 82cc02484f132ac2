package com.drabeno.superphonecleaner.softwareupdate;

/**
 * Pending updates, opened from the update notification with "_data" naming the extra that holds
 * the package list. It shows the same two tabs; their fragments find "_data" on this intent and
 * label every row Update now.
 */
public class UpdatesAppsActivity extends SoftwareUpdateActivity {
}
