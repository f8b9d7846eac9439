package pakistan.lescobill;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Keeps the reference numbers that were checked, for the suggestions of CheckBill.
 */
public class DBHelper extends SQLiteOpenHelper {

    public DBHelper(Context context) {
        super(context, "References.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The unique refNum makes a second insert of the same reference fail, which recordRef
        // reports as false.
        db.execSQL("create table refs(id integer primary key autoincrement, refNum text unique)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An upgrade drops every saved reference; the table comes back empty.
        db.execSQL("drop table if exists refs");
        onCreate(db);
    }

    /**
     * Returns false when the reference is not saved, as for one that is saved already.
     */
    public boolean recordRef(String refNum) {
        ContentValues values = new ContentValues();
        values.put("refNum", refNum);
        return getWritableDatabase().insert("refs", null, values) != -1;
    }

    public Cursor getNumbers() {
        // Column 0 is id and column 1 is refNum, in the order the table declares them.
        return getReadableDatabase().rawQuery("select * from refs", null);
    }
}
