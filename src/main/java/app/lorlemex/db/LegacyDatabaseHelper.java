/*
 * Creates and upgrades a plain SQLite schema of three tables, a, b and c, through the platform
 * open helper, with the file name and version chosen by the caller. onCreate declares every column
 * at once, while onUpgrade appends three of those same columns to databases stored below version
 * 2.
 */
package app.lorlemex.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class LegacyDatabaseHelper extends SQLiteOpenHelper {

    @SuppressWarnings("unused")
    public LegacyDatabaseHelper(
            final Context context, final String name,
            final SQLiteDatabase.CursorFactory factory, final int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(final SQLiteDatabase sqLiteDatabase) {
        // Table a is keyed by the integer column d, and its other columns hold one integer and six
        // blobs. Columns f and h are also appended by onUpgrade, so a column added here may need a
        // matching ALTER step there.
        sqLiteDatabase.execSQL(
                "CREATE TABLE a ("
                        + "d INTEGER PRIMARY KEY,"
                        + "a INTEGER,"
                        + "b BLOB,"
                        + "c BLOB,"
                        + "e BLOB,"
                        + "g BLOB,"
                        + "h BLOB,"
                        + "f BLOB"
                        + ");"
        );

        // The composite key on (a, f) lets the same a value repeat once per distinct f.
        sqLiteDatabase.execSQL(
                "CREATE TABLE b ("
                        + "a INTEGER,"
                        + " c BLOB,"
                        + " d BLOB,"
                        + " e BLOB,"
                        + " f INTEGER,"
                        + " g INTEGER DEFAULT 0,"
                        + " PRIMARY KEY(a, f)"
                        + ");"
        );

        // AUTOINCREMENT stops SQLite from reusing a key of c, even after the highest row is
        // deleted.
        sqLiteDatabase.execSQL(
                "CREATE TABLE c ("
                        + "a INTEGER PRIMARY KEY AUTOINCREMENT,"
                        + "b BLOB"
                        + ");"
        );
    }

    @Override
    public void onUpgrade(final SQLiteDatabase sqLiteDatabase, final int oldVersion, final int newVersion) {

        // ADD COLUMN with DEFAULT 0 fills g for rows that already exist, while the two blob
        // columns start as NULL.
        if (oldVersion < 2) {
            sqLiteDatabase.execSQL("ALTER TABLE b ADD COLUMN g INTEGER DEFAULT 0");
            sqLiteDatabase.execSQL("ALTER TABLE a ADD COLUMN f BLOB");
            sqLiteDatabase.execSQL("ALTER TABLE a ADD COLUMN h BLOB");
        }
    }
}
