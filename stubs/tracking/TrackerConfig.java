// Stand-in for the app's analytics tracker configuration: keeps the application context only.
package tracking;

import android.content.Context;

public class TrackerConfig {

    private final Context context;

    private TrackerConfig(Context context) {
        this.context = context;
    }

    public static TrackerConfig create(Context context) {
        return new TrackerConfig(context.getApplicationContext());
    }
}
