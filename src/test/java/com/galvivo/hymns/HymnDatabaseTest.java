/*
 * Checks HymnDatabase against the bundled paen.db asset. The installed file must be an exact copy,
 * and word lookups must give the asset's rows in id order. Unknown ids must give empty strings or
 * arrays, and an installed file must be kept until its stored version differs. The installed
 * helper reads and writes that file directly through the sqlite-jdbc driver with the app key, so
 * these checks do not rest on HymnDatabase's own queries.
 */
package com.galvivo.hymns;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.galvivo.phrases.Constants;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Properties;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HymnDatabaseTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * This is where createIfMissing is expected to place the copy of the asset; the byte
     * comparison and the direct SQL below both use this path.
     */
    private final File installed = context.getDatabasePath("hymnsDb");

    private HymnDatabase installAndOpen() {
        HymnDatabase hymns = new HymnDatabase(context);
        hymns.createIfMissing();
        hymns.openDatabase();
        return hymns;
    }

    private byte[] asset() throws Exception {
        try (InputStream in = context.getAssets().open("paen.db")) {
            return in.readAllBytes();
        }
    }

    @Test
    public void installsTheAssetAndReadsLanguageOneWordsInIdOrder() throws Exception {
        HymnDatabase hymns = installAndOpen();
        // Byte equality shows that the install copies the asset unchanged rather than rebuilding
        // it.
        assertArrayEquals(asset(), Files.readAllBytes(installed.toPath()));
        assertArrayEquals(new String[]{"1", "2", "3", "4"}, hymns.getWordIds());
        assertArrayEquals(new String[]{"hymn", "praise", "grace", "amen"}, hymns.getWordNames());
        assertArrayEquals(new String[]{"him", "prayz", "grays", "ah-men"}, hymns.getWordTranscriptions());
        hymns.close();
    }

    @Test
    public void looksUpAWordsTranslationWithItsCategory() {
        HymnDatabase hymns = installAndOpen();
        assertArrayEquals(new Integer[]{13}, hymns.getTranslationIds("3"));
        assertArrayEquals(new Integer[]{2}, hymns.getTranslationCategoryIds("3"));
        assertEquals("gratia", hymns.getWordNameById(13));
        assertEquals("grah-tee-ah", hymns.getWordTranscriptionById(13));
        assertEquals("faith", hymns.getCategoryName(2));
        hymns.close();
    }

    @Test
    public void unknownIdsAndUntranslatedWordsGiveEmptyAnswers() {
        HymnDatabase hymns = installAndOpen();
        // A lookup that misses comes back as an empty string, not null.
        assertEquals("", hymns.getWordNameById(99));
        assertEquals("", hymns.getWordTranscriptionById(99));
        assertEquals("", hymns.getCategoryName(99));
        assertArrayEquals(new Integer[0], hymns.getTranslationIds("4"));
        assertArrayEquals(new Integer[0], hymns.getTranslationCategoryIds("4"));
        hymns.close();
    }

    @Test
    public void keepsAnInstalledFileOnOpenAndRecopiesTheAssetOnUpgrade() throws Exception {
        new HymnDatabase(context).createIfMissing();
        // Marks the installed copy so the next step can tell whether it was overwritten.
        installed("UPDATE word SET name = 'changed' WHERE id = 1");

        HymnDatabase hymns = new HymnDatabase(context);
        hymns.createIfMissing();
        hymns.getWritableDatabase(Constants.APP_KEY);
        // Closing clears the helper's cached connection; without it, the next getWritableDatabase
        // would return that connection and skip the version check.
        hymns.close();
        assertEquals("changed", installed("SELECT name FROM word WHERE id = 1"));

        // A stored version of 2 differs from the helper's, so the next open goes to onUpgrade.
        // That is expected to recopy the asset, after which the helper stores version 3.
        installed("PRAGMA user_version = 2");
        hymns.getWritableDatabase(Constants.APP_KEY);
        hymns.close();
        assertEquals("hymn", installed("SELECT name FROM word WHERE id = 1"));
        assertEquals("3", installed("PRAGMA user_version"));
    }

    /** Runs the SQL on the installed file and gives the first column of its first row, if any. */
    private String installed(String sql) throws Exception {
        Properties key = new Properties();
        key.setProperty("password", Constants.APP_KEY);
        try (Connection connection = DriverManager.getConnection("jdbc:sqlite:file:" + installed
                + "?cipher=sqlcipher&legacy=4", key); Statement statement = connection.createStatement()) {
            if (!statement.execute(sql)) {
                return null;
            }
            ResultSet rows = statement.getResultSet();
            return rows.next() ? rows.getString(1) : null;
        }
    }
}
