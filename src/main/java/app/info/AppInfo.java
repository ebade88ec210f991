/*
 * Holds three strings that are set once in the constructor and read back through getters.
 * AppLinkFetcher.parseApps builds one of these for each entry of a loaded list.
 */
package app.info;

/**
 * One app of the studio's list: its name, icon URL and store URL.
 */
public class AppInfo {
    private final String name;
    private final String iconUrl;
    private final String storeUrl;

    /**
     * No argument is checked, so any of the three may be null or empty.
     */
    public AppInfo(String name, String iconUrl, String storeUrl) {
        this.name = name;
        this.iconUrl = iconUrl;
        this.storeUrl = storeUrl;
    }

    public String getName() {
        return name;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getStoreUrl() {
        return storeUrl;
    }
}
