package com.galvivo.hymns;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.File;

/**
 * Keeps user favourites in a plain SQLite file, separate from the encrypted hymn database; schema
 * version 2 means any older install drops and recreates the table.
 */
public class FavouritesDatabase extends SQLiteOpenHelper {

    private static String dbName = "hymnsDbs";
    private SQLiteDatabase database;
    private static String dbPath;
    String createTableSql = "create table favourites(id INTEGER PRIMARY KEY AUTOINCREMENT," +
            "title TEXT, " +
            "message TEXT)";


    public FavouritesDatabase(Context context) {
        // The path is rebuilt by swapping "files" for "databases" in the files directory, so every
        // "files" in the absolute path is replaced, not just the last segment.
        super(context, dbName, null, 2);

        //get the location where the databasee is given
        dbPath = context.getFilesDir().getAbsolutePath().replace("files", "databases") + File.separator;
    }

    private boolean databaseExists() {
        SQLiteDatabase database = null;
        try {
            //open the database based on location and name, a readable Database only

            database = SQLiteDatabase.openDatabase(dbPath + dbName, null, SQLiteDatabase.OPEN_READONLY);

        } catch (SQLiteException e) {
            Log.d("DB not exist", "The database does not exist");
            //if does not exist, this exception will be thrown
        }
        if (database != null) {
            database.close(); //close
        }
        return database != null;
    }

    public void createIfMissing() {
        //check if database already exists. If it does, this will do nothing

        if (!databaseExists()) {
            //calling this will make the callback to onCreate method

            this.getWritableDatabase();

        }
    }

    //close the opened database

    @Override
    public synchronized void close() {
        // database is only set by openDatabaseFile, so it may still be null here.
        if (database != null) {
            database.close();
        }

        super.close();
    }

    //called the first time this database is created.

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(createTableSql); //execute the SQL

    }

    /**
     * Any version change drops the table first, so stored favourites are lost on upgrade.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        //drop the table if it exists in the Database

        db.execSQL("DROP TABLE IF EXISTS favourites");
        onCreate(db); //call the onCreate
    }

    public void deleteFavourite(String title) {
        SQLiteDatabase d = this.getWritableDatabase();

        // Removes every row with this title, not just one, since titles are not unique.
        d.execSQL("delete from favourites where title=?", new Object[]{title});
    }

    //count rows with the given title

    public int countByTitle(String title) {
        // Needs openDatabaseFile to have run first, otherwise database is null.
        Cursor cursor = database.rawQuery("SELECT * FROM favourites WHERE title = ?", new String[]{title});

        Log.d("Number of titles", String.valueOf(cursor.getCount()));
        //get number of rows in a cursor,from count

        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    public void addFavourite(String title, String message) {
        SQLiteDatabase d = this.getWritableDatabase();

        //create new row

        ContentValues favourit = new ContentValues();

        //goes to that column, value is loaded

        favourit.put("title", title);


        favourit.put("message", message);

        // A failed insert is only logged, so callers cannot tell whether the favourite was stored.
        try {
            d.insertOrThrow("favourites", null, favourit); //insert the values into the Favourite

        } catch (SQLException e) {
            Log.d("SQLITE exception", e.getMessage());
        }
    }

    //open the favourites database read-only

    public void openDatabaseFile() {
        // Opened read-only, so writes go through getWritableDatabase instead of this handle.
        database = SQLiteDatabase.openDatabase(dbPath + dbName, null, SQLiteDatabase.OPEN_READONLY);
    }
}
