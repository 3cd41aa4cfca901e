package com.galvivo.hymns;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.galvivo.phrases.Constants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteException;
import net.sqlcipher.database.SQLiteOpenHelper;

//behaviour for how the database works

public class HymnDatabase extends SQLiteOpenHelper {

    private static String dbName = "hymnsDb";
    private SQLiteDatabase database;
    private static String dbPath;
    private final Context context;

    /**
     * Schema version 3; raising it makes onUpgrade copy the bundled file again.
     */
    public HymnDatabase(Context context) {
        super(context, dbName, null, 3);

        //get the location where the databasee is given


        dbPath = context.getFilesDir().getAbsolutePath().replace("files", "databases") + File.separator;
        this.context = context;
        //initialise the library sqlcipher bed on context

        SQLiteDatabase.loadLibs(context);
    }


    private boolean databaseExists() {
        SQLiteDatabase database = null;
        try {
            //open the database based on location and name

            database = SQLiteDatabase.openDatabase(dbPath + dbName, Constants.APP_KEY, null, SQLiteDatabase.OPEN_READWRITE);

        } catch (SQLiteException e) {
            Log.d("DB not exist", "The database does not exist");
            //if does not exist, this exception will be thrown
        }
        if (database != null) {
            database.close(); //close
        }
        return database != null;
    }

    /**
     * Overwrites the on-device file byte by byte with the bundled asset, replacing any local
     * changes.
     */
    private void copyDatabaseFromAssets() {
        SQLiteDatabase.loadLibs(context); //load the SQLCipher native libraries
        //open the Database in the assets folder.
        Log.i("Database", "New database is being copied to device!");

        // Copies in 1024-byte chunks; the loop stops once read returns 0 or -1.
        byte[] buffer = new byte[1024]; //number of bytes for each of the arrays
        OutputStream myOutput = null;
        int length;
        // Open your local db as the input stream
        InputStream myInput = null;
        try {
            //this is database in asset folder
            myInput = context.getAssets().open("paen.db");
            // Path to the db on the device
            String outFileName = dbPath + dbName;
            //this is the real Database
            myOutput = new FileOutputStream(outFileName);
            //transfering bytes from inputfile to #output file
            while ((length = myInput.read(buffer)) > 0) {
                myOutput.write(buffer, 0, length); //position 0,legth of the file
            }
            //Close the streams
            myOutput.close();
            myOutput.flush();
            myInput.close();
            Log.i("Database", "New database has been copied to device!");
        } catch (IOException e) {
            // The device file may be left partly written, so the failure goes to the caller.
            throw new IllegalStateException("Could not copy paen.db to the device", e);
        }
    }

    public void createIfMissing() {
        //check if database already exists. If it does, this will do nothing

        if (!databaseExists()) {
            //calling this will make the callback to onCreate method

            this.getWritableDatabase(Constants.APP_KEY);
            close(); //the copy goes over a closed file
            copyDatabaseFromAssets();
        }
    }

    //close the opened database

    @Override
    public synchronized void close() {
        if (database != null) {
            database.close();
        }

        super.close();
    }

    /**
     * Left empty because the tables come from the copied asset file rather than from SQL.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    /**
     * Runs on every open and leaves the file as it is; createIfMissing and openDatabase copy the
     * asset while they hold no open handle on it.
     */
    @Override
    public void onOpen(SQLiteDatabase db) {
        onCreate(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The copy only happens when the version goes up; a downgrade just calls the empty
        // onCreate.
        if (newVersion > oldVersion)
            copyDatabaseFromAssets();
        onCreate(db);
    }



    public String[] getWordIds() {
        // The three word getters run the same query and order, so index i in each array refers to
        // the same word row.
        Cursor assCursor = database.rawQuery("SELECT * FROM word WHERE langId=1 ORDER BY id ASC", null);
        // Every query below needs openDatabase first.
        int wordSize = assCursor.getCount();

        // Array size comes from getCount, so the loop fills exactly that many slots and returns an
        // empty array when nothing matches.
        String[] woordIds = new String[wordSize];
        int i = 0;
        if (assCursor != null) {
            while (assCursor.moveToNext()) {
                woordIds[i] = assCursor.getString(assCursor.getColumnIndex("id"));
                i++;
            }
        }
        assCursor.close();
        return woordIds;
    }

    public String[] getWordNames() {
        Cursor assCursor = database.rawQuery("SELECT * FROM word WHERE langId=1 ORDER BY id ASC", null);
        int wordSize = assCursor.getCount();

        String[] woordNames = new String[wordSize];
        int i = 0;
        if (assCursor != null) {
            while (assCursor.moveToNext()) {
                woordNames[i] = assCursor.getString(assCursor.getColumnIndex("name"));
                i++;
            }
        }

        assCursor.close();
        return woordNames;
    }

    public String[] getWordTranscriptions() {
        Cursor assCursor = database.rawQuery("SELECT * FROM word WHERE langId=1 ORDER BY id ASC", null);
        int wordSize = assCursor.getCount();

        String[] woordTranscriptions = new String[wordSize];
        int i = 0;
        if (assCursor != null) {
            while (assCursor.moveToNext()) {
                woordTranscriptions[i] = assCursor.getString(assCursor.getColumnIndex("transcription"));
                i++;
            }
        }

        assCursor.close();
        return woordTranscriptions;
    }

    public Integer[] getTranslationCategoryIds(String idWord) {
        Cursor assCursor = database.rawQuery("SELECT * FROM translation WHERE idWord = ?", new String[]{idWord});
        int wordSize = assCursor.getCount();

        Integer[] categoryIds = new Integer[wordSize];
        int i = 0;
        if (assCursor != null) {
            while (assCursor.moveToNext()) {
                categoryIds[i] = assCursor.getInt(assCursor.getColumnIndex("idCategory"));
                i++;
            }
        }

        assCursor.close();
        return categoryIds;

    }

    public String getCategoryName(int idCategory) {
        // The id is quoted as a string literal, so the match depends on SQLite type affinity on
        // the id column.
        Cursor assCursor = database.rawQuery("SELECT * FROM category WHERE id =\"" + idCategory + "\"", null);
        int wordSize = assCursor.getCount();


        // Returns the empty string when no row matches; with several matches the last row wins.
        String categoryName = "";
        if (assCursor != null) {
            while (assCursor.moveToNext()) {
                categoryName = assCursor.getString(assCursor.getColumnIndex("name"));
            }
        }

        assCursor.close();
        return categoryName;
    }

    public String getWordTranscriptionById(int idWord) {
        Cursor assCursor = database.rawQuery("SELECT * FROM word WHERE id =\"" + idWord + "\"", null);
        int wordSize = assCursor.getCount();


        // Empty string when the word id is absent; same rule for getWordNameById.
        String woordTranscriptions = "";
        if (assCursor != null) {
            while (assCursor.moveToNext()) {
                woordTranscriptions = assCursor.getString(assCursor.getColumnIndex("transcription"));
            }
        }

        assCursor.close();
        return woordTranscriptions;
    }

    public String getWordNameById(int idWord) {
        Cursor assCursor = database.rawQuery("SELECT * FROM word WHERE id =\"" + idWord + "\"", null);
        int wordSize = assCursor.getCount();


        String woordName = "";
        if (assCursor != null) {
            while (assCursor.moveToNext()) {
                woordName = assCursor.getString(assCursor.getColumnIndex("name"));
            }
        }

        assCursor.close();
        return woordName;

    }

    public Integer[] getTranslationIds(String idWord) {
        Cursor assCursor = database.rawQuery("SELECT * FROM translation WHERE idWord = ?", new String[]{idWord});
        int wordSize = assCursor.getCount();

        Integer[] woordIds = new Integer[wordSize];
        int i = 0;
        if (assCursor != null) {
            while (assCursor.moveToNext()) {
                woordIds[i] = assCursor.getInt(assCursor.getColumnIndex("idTranslation"));
                i++;
            }
        }

        assCursor.close();
        return woordIds;
    }

    //open the encrypted database and refresh it from the assets

    public void openDatabase() {

        // The file is replaced from assets first, then it is opened read-only with the app key.
        copyDatabaseFromAssets();
        database = SQLiteDatabase.openDatabase(dbPath + dbName, Constants.APP_KEY, null, SQLiteDatabase.OPEN_READONLY);
    }
}
