/*
 * Serializable value holding an app's rank, display label and package name; label and package are
 * fixed at construction, while rank can be changed through setRank.
 */
package app.adapter;

import java.io.Serializable;

public class AppEntry implements Serializable {
    private String label;
    private String packageName;
    private int rank;

    public AppEntry(int rank, String label, String packageName) {
        this.rank = rank;
        this.packageName = packageName;
        this.label = label;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public String getLabel() {
        return label;
    }
}
