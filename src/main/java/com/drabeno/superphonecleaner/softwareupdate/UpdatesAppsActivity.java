package com.drabeno.superphonecleaner.softwareupdate;

/**
 * Pending updates, opened from the update notification with "_data" naming the extra that holds
 * the package list. It shows the same two tabs; their fragments find "_data" on this intent and
 * list only those packages, each labelled Update now.
 */
public class UpdatesAppsActivity extends SoftwareUpdateActivity {
}
