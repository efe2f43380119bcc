import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;

/**
 * The list helpers return a shorter copy, or null when the last entry goes, and treat null as an
 * empty list to append to.
 */
public class InventoryTest {
    @Test
    public void listsShrinkToNullAndGrowFromNull() {
        int[] list = {4, 7, 9};
        assertArrayEquals(new int[] {4, 9}, GameScreen.removeAt(list, 1));
        // An index past the end returns the very same array, unchanged.
        assertSame("out of range", list, GameScreen.removeAt(list, 3));
        assertNull("the last one gone", GameScreen.removeAt(new int[] {4}, 0));
        assertArrayEquals(new int[] {5}, GameScreen.appendItem(null, 5));
    }

    @Test
    public void anItemHealsUpToTheLevelCapAndItsEmptiedSlotGoes() {
        // Level 1 caps HP at maxHpTable[0], so healing from 20 stops there. All three parallel
        // trade arrays hold slot 0 as item 3, count 1, key 2.
        GameScreen.level = 1;
        GameScreen.equipIds = new int[] {-1, -1, -1};
        GameScreen.hp = 20;
        GameScreen.tradeIDList = new int[] {3, 0};
        GameScreen.tradeCount = new int[] {1, 2};
        GameScreen.tradeKeys = new int[] {2, -1};
        // Using slot 0 spends its only copy, so the slot leaves all three arrays. Item 0 with
        // count 2 and no key is left in first place.
        new Entry(null).useItem(0);
        assertEquals(GameScreen.maxHpTable[0], GameScreen.hp);
        assertArrayEquals(new int[] {0}, GameScreen.tradeIDList);
        assertArrayEquals(new int[] {2}, GameScreen.tradeCount);
        assertArrayEquals(new int[] {-1}, GameScreen.tradeKeys);
    }
}
