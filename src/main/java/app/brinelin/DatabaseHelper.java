package app.brinelin;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the database without creating or migrating any tables: onCreate and onUpgrade are empty,
 * so the schema must already exist.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    Context context;

    public DatabaseHelper(Context context, String name,
                          SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
        // The context is kept so callers can read it later through this helper.
        this.context = context;
    }

    // Called when there is no database and the program needs one
    // which passes a SQLiteDatabase object
    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    // Called when there is a database version mismatch meaning that
    // the version of the database on disk needs to be upgraded to
    // the current version.
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
