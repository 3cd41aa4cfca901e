/*
 * Checks FavouritesDatabase against a Robolectric context. Rows added under one title are counted
 * and deleted together. A file left at schema version 1 has its favourites table replaced when the
 * class opens it, so its older rows are gone.
 */
package com.galvivo.hymns;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FavouritesDatabaseTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void addsCountsAndDeletesFavouritesByTitle() {
        FavouritesDatabase favourites = new FavouritesDatabase(context);
        favourites.createIfMissing();
        favourites.addFavourite("Abide with Me", "first");
        // A second row with the same title is kept as its own row rather than merged, which is why
        // the count below is 2.
        favourites.addFavourite("Abide with Me", "second");
        favourites.addFavourite("Amazing Grace", "third");
        favourites.openDatabaseFile();
        assertEquals(2, favourites.countByTitle("Abide with Me"));
        assertEquals(1, favourites.countByTitle("Amazing Grace"));

        // Removes every row with this title: its count falls from 2 to 0, while the other title
        // keeps its 1.
        favourites.deleteFavourite("Abide with Me");
        assertEquals(0, favourites.countByTitle("Abide with Me"));
        assertEquals(1, favourites.countByTitle("Amazing Grace"));
        favourites.close();
    }

    @Test
    public void upgradeFromVersionOneRecreatesTheTable() {
        // Builds the old file with Android's plain SQLite class, under the file name the test
        // expects FavouritesDatabase to use.
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("hymnsDbs"), null);
        old.execSQL("create table favourites(id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, message TEXT)");
        old.execSQL("insert into favourites(title, message) values (?, ?)", new Object[]{"Abide with Me", "old"});
        old.setVersion(1);
        old.close();

        FavouritesDatabase favourites = new FavouritesDatabase(context);
        favourites.createIfMissing();
        favourites.addFavourite("Amazing Grace", "new");
        favourites.openDatabaseFile();
        // The row written before the upgrade no longer counts, so only the row added afterwards is
        // left.
        assertEquals(0, favourites.countByTitle("Abide with Me"));
        assertEquals(1, favourites.countByTitle("Amazing Grace"));
        favourites.close();
    }
}
