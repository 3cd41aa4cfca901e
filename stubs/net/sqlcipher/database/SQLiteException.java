/*
 * Stand-in for SQLCipher for Android's SQLiteException, whose library cannot load on the JVM: the
 * unchecked error of the stand-in SQLiteDatabase in this folder.
 */
package net.sqlcipher.database;

/**
 * Extends RuntimeException, not android.database.SQLException as SQLCipher's class does.
 */
public class SQLiteException extends RuntimeException {

    public SQLiteException(String message, Throwable cause) {
        super(message, cause);
    }
}
