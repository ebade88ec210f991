// Stand-in for the app's analytics tracker: keeps its configuration and sends nothing.
package tracking;

public class Tracker {

    private static final Tracker INSTANCE = new Tracker();

    private TrackerConfig config;

    private Tracker() {
    }

    public static Tracker getInstance() {
        return INSTANCE;
    }

    public void init(TrackerConfig config) {
        this.config = config;
    }
}
