/*
 * Keeps the application context rather than the caller's, alongside fixed connect and read
 * timeouts of 5000 and 20000.
 */
package app.timeouts;

import android.content.Context;

public class TimeoutConfig implements Timeouts {
    protected final Context context;
    protected final int connectTimeout = 5000;
    protected final int readTimeout = 20000;

    public TimeoutConfig(final Context context) {
        this.context = context.getApplicationContext();
    }
}
