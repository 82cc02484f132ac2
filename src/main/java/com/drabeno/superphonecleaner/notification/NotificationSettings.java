package com.drabeno.superphonecleaner.notification;

/**
 * Built by MainActivity and not used further; the alert settings themselves live in PrefsStore.
 */
public class NotificationSettings {
}
