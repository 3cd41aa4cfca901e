/*
 * Stand-in for SQLCipher for Android's SQLiteDatabase, whose native library is built for Android's
 * libc and cannot load on the JVM. It hands the work on to the sqlite-jdbc driver of
 * io.github.willena, which reads and writes SQLCipher 4 files. Only the members that the project
 * calls are here.
 */
package net.sqlcipher.database;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;

import org.sqlite.SQLiteConfig;
import org.sqlite.SQLiteJDBCLoader;
import org.sqlite.SQLiteOpenMode;

public class SQLiteDatabase {

    public static final int OPEN_READWRITE = 0;
    public static final int OPEN_READONLY = 1;
    static final int CREATE_IF_NECESSARY = 0x10000000;

    final Connection connection;

    private SQLiteDatabase(Connection connection) {
        this.connection = connection;
    }

    public static void loadLibs(Context context) {
        try {
            SQLiteJDBCLoader.initialize();
        } catch (Exception e) {
            throw new SQLiteException("SQLCipher library not loaded", e);
        }
    }

    /**
     * Opens the file read-write, or read-only when flags hold OPEN_READONLY, and creates it only
     * when they hold CREATE_IF_NECESSARY; a missing file or a wrong password fails.
     */
    public static SQLiteDatabase openDatabase(String path, String password, Object factory, int flags) {
        SQLiteConfig config = new SQLiteConfig();
        config.setPragma(SQLiteConfig.Pragma.PASSWORD, password);
        config.setReadOnly((flags & OPEN_READONLY) != 0);
        if ((flags & CREATE_IF_NECESSARY) == 0) {
            config.resetOpenMode(SQLiteOpenMode.CREATE);
        }
        try {
            return new SQLiteDatabase(DriverManager.getConnection(
                    "jdbc:sqlite:file:" + path + "?cipher=sqlcipher&legacy=4", config.toProperties()));
        } catch (SQLException e) {
            throw new SQLiteException("cannot open " + path, e);
        }
    }

    public Cursor rawQuery(String sql, String[] selectionArgs) {
        try (PreparedStatement statement = connection.prepareStatement(sql)) {
            for (int i = 0; selectionArgs != null && i < selectionArgs.length; i++) {
                statement.setString(i + 1, selectionArgs[i]);
            }
            ResultSet rows = statement.executeQuery();
            ResultSetMetaData meta = rows.getMetaData();
            String[] columns = new String[meta.getColumnCount()];
            for (int i = 0; i < columns.length; i++) {
                columns[i] = meta.getColumnLabel(i + 1);
            }
            // Every row is read into memory before this returns. SQLCipher's own cursor fills its
            // window only as it is read.
            MatrixCursor cursor = new MatrixCursor(columns);
            while (rows.next()) {
                Object[] row = new Object[columns.length];
                for (int i = 0; i < columns.length; i++) {
                    row[i] = rows.getObject(i + 1);
                }
                cursor.addRow(row);
            }
            return cursor;
        } catch (SQLException e) {
            throw new SQLiteException(e.getMessage(), e);
        }
    }

    public void close() {
        try {
            connection.close();
        } catch (SQLException e) {
            throw new SQLiteException(e.getMessage(), e);
        }
    }
}
