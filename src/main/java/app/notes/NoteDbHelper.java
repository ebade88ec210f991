/*
 * Creates the notes database with one MyData table: an autoincrement _id and an app text column.
 * On any version change it drops that table and builds it again, so stored rows do not survive an
 * upgrade.
 */
package app.notes;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

public class NoteDbHelper extends SQLiteOpenHelper {

    public NoteDbHelper(final Context context, final String name,
                        final SQLiteDatabase.CursorFactory factory, final int version) {
        super(context, name, factory, version);
    }
    @Override
    public void onCreate(final SQLiteDatabase db) {
        try {
            db.execSQL("CREATE TABLE MyData(_id INTEGER PRIMARY KEY AUTOINCREMENT,app TEXT);");

        } catch (SQLiteException e) {
        }
    }
    @Override
    public void onUpgrade(final SQLiteDatabase db, final int oldVersion,
                          final int newVersion) {

        // Dropping first lets the CREATE TABLE in onCreate run without meeting an existing table.
        db.execSQL("drop table if exists MyData");
        onCreate(db);
    }
}
