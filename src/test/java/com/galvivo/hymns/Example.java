/*
 * Walks through the library as a caller would: it installs and opens the hymn database and prints
 * every word with its transcription, then lists each of that word's translations with its
 * transcription and category. It then stores favourites under titles taken from a system property,
 * counts them by title, deletes the first title and counts again. Favourites are added before
 * openDatabaseFile and counted after it, the same order the favourites test uses.
 */
package com.galvivo.hymns;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * What a caller of the library does, with Robolectric standing in for the device; run it with
 * mvn -q test -Dtest=Example -Dtitles="Abide with Me,Amazing Grace"
 */
@RunWith(RobolectricTestRunner.class)
public class Example {

    @Test
    public void run() {
        Context context = RuntimeEnvironment.getApplication();

        HymnDatabase hymns = new HymnDatabase(context);
        hymns.createIfMissing();
        hymns.openDatabase();
        String[] ids = hymns.getWordIds();
        String[] names = hymns.getWordNames();
        String[] transcriptions = hymns.getWordTranscriptions();
        for (int i = 0; i < ids.length; i++) {
            System.out.println(names[i] + " [" + transcriptions[i] + "]");
            Integer[] translations = hymns.getTranslationIds(ids[i]);
            // These are read alongside translations, so categories[j] is the category of
            // translations[j]; for word 3 that is translation 13 in category 2.
            Integer[] categories = hymns.getTranslationCategoryIds(ids[i]);
            for (int j = 0; j < translations.length; j++) {
                System.out.println("    " + hymns.getWordNameById(translations[j]) + " ["
                        + hymns.getWordTranscriptionById(translations[j]) + "], "
                        + hymns.getCategoryName(categories[j]));
            }
        }

        FavouritesDatabase favourites = new FavouritesDatabase(context);
        favourites.createIfMissing();
        // Titles are not trimmed, so -Dtitles="A, B" gives the titles "A" and " B", the second
        // with a leading space.
        String[] titles = System.getProperty("titles", "Abide with Me,Amazing Grace").split(",");
        for (String title : titles) {
            favourites.addFavourite(title, "added by the example");
        }
        favourites.openDatabaseFile();
        for (String title : titles) {
            System.out.println("favourites titled " + title + ": " + favourites.countByTitle(title));
        }
        favourites.deleteFavourite(titles[0]);
        System.out.println("after deleting " + titles[0] + ": " + favourites.countByTitle(titles[0]));

        hymns.close();
        favourites.close();
    }
}
