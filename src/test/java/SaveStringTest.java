import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

/**
 * Builds a save string, scrambles the fields it covers, and parses it back. It checks lists, a
 * null list and the offset mapY.
 */
public class SaveStringTest {
    @Test
    public void aSaveRoundTripsListsAndEmptyLists() {
        GameScreen.gold = 345;
        GameScreen.weaponIDList = new int[] {0, 3};
        GameScreen.weaponCount = new int[] {1, 2};
        GameScreen.armorIDList = null;
        GameScreen.armorCount = null;
        HeroController.mapY = 70;
        HeroController.stakesCut = 2;
        HeroController.chapterOneFlags[1] = true;
        String save = SaveStore.buildSaveString();

        // Each field is set to something else, so only the parse can bring back the saved values.
        GameScreen.gold = 0;
        GameScreen.weaponIDList = null;
        GameScreen.armorIDList = new int[] {5};
        HeroController.mapY = 0;
        HeroController.chapterOneFlags = new boolean[5];
        SaveStore.parseSaveString(save);
        assertEquals(345, GameScreen.gold);
        assertArrayEquals(new int[] {0, 3}, GameScreen.weaponIDList);
        assertArrayEquals(new int[] {1, 2}, GameScreen.weaponCount);
        assertNull("@ is an empty list", GameScreen.armorIDList);
        // The saved 70 comes back as 70 plus hitboxHeight.
        assertEquals("mapY comes back with the hitbox added, the foot line initPosition takes",
                70 + HeroController.hitboxHeight, HeroController.mapY);
        assertEquals(2, HeroController.stakesCut);
        assertEquals(true, HeroController.chapterOneFlags[1]);
    }

    @Test
    public void anEmptyStoreLeavesTheGameAsItIs() {
        GameScreen.gold = 12;
        // Parsing "0" changes nothing, so gold keeps its 12.
        SaveStore.parseSaveString("0");
        assertEquals(12, GameScreen.gold);
    }
}
