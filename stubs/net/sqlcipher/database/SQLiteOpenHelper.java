/*
 * Stand-in for SQLCipher for Android's SQLiteOpenHelper, whose library cannot load on the JVM: it
 * opens the stand-in SQLiteDatabase of this folder at the context's database path and runs the
 * subclass's callbacks as Android's helper does. Only the members that the project calls are here.
 */
package net.sqlcipher.database;

import android.content.Context;

import java.io.File;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public abstract class SQLiteOpenHelper {

    private final Context context;
    private final String name;
    private final int version;
    private SQLiteDatabase database;

    public SQLiteOpenHelper(Context context, String name, Object factory, int version) {
        this.context = context;
        this.name = name;
        this.version = version;
    }

    /**
     * Opens or creates the file. A new file goes to onCreate and a file with another stored
     * version, older or newer, to onUpgrade, and the version is stored; then onOpen runs.
     */
    public synchronized SQLiteDatabase getWritableDatabase(String password) {
        if (database != null) {
            return database;
        }
        File file = context.getDatabasePath(name);
        file.getParentFile().mkdirs();
        SQLiteDatabase db = SQLiteDatabase.openDatabase(file.getPath(), password, null,
                SQLiteDatabase.CREATE_IF_NECESSARY);
        try (Statement statement = db.connection.createStatement()) {
            ResultSet stored = statement.executeQuery("PRAGMA user_version");
            stored.next();
            int storedVersion = stored.getInt(1);
            // There is no transaction here. Android's helper runs the callback and the version
            // write in one transaction, so a failure rolls both back.
            if (storedVersion != version) {
                if (storedVersion == 0) {
                    onCreate(db);
                } else {
                    onUpgrade(db, storedVersion, version);
                }
                statement.executeUpdate("PRAGMA user_version = " + version);
            }
        } catch (SQLException e) {
            db.close();
            throw new SQLiteException(e.getMessage(), e);
        }
        onOpen(db);
        database = db;
        return db;
    }

    public abstract void onCreate(SQLiteDatabase db);

    public abstract void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);

    public void onOpen(SQLiteDatabase db) {
    }

    public synchronized void close() {
        if (database != null) {
            database.close();
            database = null;
        }
    }
}
