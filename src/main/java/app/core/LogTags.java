/*
 * Holds the one log tag under which the app's log lines are written, which LoggerTest reads back.
 */
package app.core;

public final class LogTags {
    public static final String TAG = "NotificationReader";
}
