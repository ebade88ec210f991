/*
 * Holds one MyData row's app text and _id; the single-argument constructor leaves rowId 0.
 */
package app.notes;

public class NoteItem {


    public String appName;
    public int rowId;

    public NoteItem(int id, String appName) {
        this.appName = appName;
        this.rowId = id;
    }
    public NoteItem(String appName) {
        this.appName = appName;

    }
}
