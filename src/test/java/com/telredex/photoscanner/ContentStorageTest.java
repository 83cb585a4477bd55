/*
 * Robolectric tests for ContentStorage's static methods over fresh storage. They cover the 14
 * items filled and saved on the first start and restored by init, getNextItem cycling through them
 * and counting each pick, and saved stat lists of another size merged into the default list. The
 * last test swaps the private static instance, by reflection, for an ImplContentStorage whose
 * default list has three entries, and puts the app's instance back in finally so later tests see
 * it.
 */
package com.telredex.photoscanner;

import com.telredex.photoscanner.model.ImplContentStorage;
import com.telredex.photoscanner.model.Item;
import com.telredex.photoscanner.model.StatModel;
import com.telredex.photoscanner.model.store.ContentStorage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

@RunWith(RobolectricTestRunner.class)
public class ContentStorageTest {

    @Before
    public void setUp() {
        Steps.freshStorage();
    }

    @Test
    public void firstStartFillsAndSavesTheItemsAndALaterStartRestoresThem() {
        assertEquals(14, ContentStorage.getContent().size());
        assertEquals(14, ContentStorage.loadScannerItems().size());
        // Item 0 is picked once, so a restored count of 1 shows the count was saved.
        ContentStorage.getNextItem();

        // Clearing the in-memory list leaves init nothing but the saved items to rebuild it from.
        ContentStorage.getContent().clear();
        ContentStorage.init();
        List<Item> restored = ContentStorage.getContent();
        assertEquals(14, restored.size());
        assertEquals(1, restored.get(0).getTimes());
        assertEquals(R.drawable.h_01, restored.get(0).getImageResId(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void nextItemTakesTheItemsInTurnWrapsAndCounts() {
        List<Item> items = ContentStorage.getContent();
        for (Item item : items) {
            assertSame(item, ContentStorage.getNextItem());
        }
        // The fifteenth pick wraps to item 0, so item 0 has 2 picks and item 13 has 1.
        assertSame(items.get(0), ContentStorage.getNextItem());
        assertEquals(2, items.get(0).getTimes());
        assertEquals(1, items.get(13).getTimes());

        items.clear();
        // With no items there is nothing to pick, and getNextItem throws IllegalStateException.
        assertThrows(IllegalStateException.class, ContentStorage::getNextItem);
    }

    @Test
    public void statListOfAnotherSizeIsMergedKeepingUnlockFlags() throws Exception {
        Field instance = ContentStorage.class.getDeclaredField("instance");
        instance.setAccessible(true);
        Object appStorage = instance.get(null);
        instance.set(null, new ImplContentStorage() {
            @Override
            protected ArrayList<StatModel> getEmptyList() {
                return new ArrayList<>(Arrays.asList(new StatModel(1), new StatModel(2), new StatModel(3)));
            }
        });
        try {
            // With nothing saved, loading returns the three-entry default list.
            assertEquals(3, ContentStorage.loadStatList().size());

            // The saved list has codes 2 and 9, both unlocked. The merge keeps the three defaults
            // and unlocks only 2, the one code in both lists, so 9 is dropped.
            ContentStorage.saveStatList(new ArrayList<>(Arrays.asList(new StatModel(2, true), new StatModel(9, true))));
            List<StatModel> merged = ContentStorage.loadStatList();
            assertEquals(3, merged.size());
            for (StatModel model : merged) {
                assertEquals(model.typeCode == 2, model.isUnlocked);
            }

            // A saved list of three, the default's size, is loaded as saved, so its first code is
            // 7 rather than 1.
            ContentStorage.saveStatList(new ArrayList<>(Arrays.asList(new StatModel(7, true), new StatModel(8), new StatModel(9))));
            assertEquals(7, ContentStorage.loadStatList().get(0).typeCode);
        } finally {
            instance.set(null, appStorage);
        }
    }
}
