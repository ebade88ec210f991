/*
 * Treats the MyData table as a list of app names, one _id per row. open must run before any other
 * call, since it builds the helper and the database handle every method uses. findRowId looks a
 * name up and inserts it only when absent, so callers that go through it get one id per name.
 */
package app.notes;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import java.util.ArrayList;

public class NoteStore {


private NoteDbHelper dbHelper;
private SQLiteDatabase database;
    Context context;
    public NoteStore(Context context) {
        this.context = context;

    }

    public int insert(String appName){
        // -1 stays the result if insert throws; SQLiteDatabase.insert also returns -1 on failure,
        // and the long row id is cast to int.
        int i = -1;
        try {
            final ContentValues values = new ContentValues();


            values.put("app", appName);
            i = ((int) database.insert("MyData", null, values));
        } catch (SQLiteException e) {
            e.printStackTrace();
        }
        return i;
    }
    /**
     * Returns the _id of the row for this package, inserting one when there is none.
     */
    public int findRowId(String appName) {
        Cursor cursor = database.query("MyData", new String[]{"_id"}, "app=?", new String[]{appName}, null, null, null);
        try {
            if (cursor.moveToFirst()) {
                return cursor.getInt(0);
            }
        } finally {
            // The finally also closes the cursor on the early return above.
            cursor.close();
        }
        return insert(appName);
    }
    @SuppressLint("LongLogTag")
    public void open() {
        try {

            dbHelper = new NoteDbHelper(context, "SPEAK_NOTIFICATION", null, 1);
            database = dbHelper.getWritableDatabase();

        } catch (SQLiteException e) {
            Log.i("Open database exception caught", e.getMessage());
            database = dbHelper.getReadableDatabase();


        }
    }
    public void deleteById(final int id) {

        database.delete("MyData", "_id=" + id, null);

    }
    public Cursor query() {
        // Null columns select every column; rows come newest first by _id.
        return database.query("MyData", null, null, null, null, null, "_id desc");
    }

    public ArrayList<NoteItem> getAll(){

   ArrayList<NoteItem> items = new ArrayList<NoteItem>();

        Cursor cursor = query();
        if (cursor.moveToFirst()) {
            do {

                items.add(new NoteItem(cursor.getInt(cursor.getColumnIndex("_id")),cursor.getString(cursor.getColumnIndex("app"))));
            } while (cursor.moveToNext());
        }
        cursor.close();

    return items;
    }
    public void clear() {
        database.delete("MyData", null, null);
        database.execSQL("delete from MyData");
        // The database is closed here, so open must be called again before this store is used
        // further.
        database.close();

    }
    public void close() {
        dbHelper.close();
    }
}
