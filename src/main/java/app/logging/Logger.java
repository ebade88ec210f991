/*
 * Static logging front end that formats messages and writes them to android.util.Log under
 * LogTags.TAG. Each public method picks a level and feeds the shared log method; debug output
 * appears only after setVerbose(true), and calls are dropped whenever enabled is false.
 */
package app.logging;

import android.util.Log;

import app.core.LogTags;

public final class Logger {
    /**
     * Volatile so a change made on one thread is seen by logging calls on other threads.
     */
    private static volatile boolean enabled = true;
    private static volatile boolean verbose = false;

    public static void info(final String msg, final Object... args) {
        log(Log.INFO, null, msg, args);
    }

    public static void warn(final String msg, final Object... args) {
        log(Log.WARN, null, msg, args);
    }

    public static void error(final Throwable t) {
        log(Log.ERROR, t, null);
    }

    public static void debug(final String msg, final Object... args) {
        if (verbose) {
            log(Log.DEBUG, null, msg, args);
        }
    }

    private static void log(final int level, final Throwable t, final String msg, final Object... args) {
        if (!enabled) return;

        String message = msg;
        // Formatting runs only when arguments are given, so a message containing a percent sign
        // and no arguments is printed unchanged.
        if (args.length > 0) {
            message = String.format(message, args);
        }

        if (t != null) {
            // error passes no message, so the throwable's own message is used, and its stack trace
            // is then appended on a new line.
            if (message == null) {
                message = t.getMessage();
            }
            message = String.format("%1$s\n%2$s", message, Log.getStackTraceString(t));
        }
        Log.println(level, LogTags.TAG, message);
    }

    public static void setVerbose(final boolean flag) {
        verbose = flag;
    }
}
