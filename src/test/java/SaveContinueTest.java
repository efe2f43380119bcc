import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Saves after a won fight, starts a new empty game from the title menu, then continues. It checks
 * that position, gold, inventory, stake count, story flags and tasks all come back.
 */
public class SaveContinueTest {
    /** From the map: left soft key, then the side menu's entry. */
    static void sideMenu(int entry) {
        Phone.press(Phone.SOFT_LEFT);
        for (int i = 0; i < entry; i++) {
            Phone.press(Phone.DOWN);
        }
        Phone.press(Phone.FIRE);
    }

    @Test
    public void aSavedGameComesBackThroughContinue() throws Exception {
        Phone.newGame();
        Phone.takeSword();
        Phone.hold(Phone.LEFT, 4);
        Phone.hold(Phone.DOWN, 12);
        Phone.hold(Phone.RIGHT, 20);
        FightWonTest.walkIntoStake();
        FightWonTest.winFight();
        int x = HeroController.worldX;
        int y = HeroController.worldY;
        int gold = GameScreen.gold;

        // Entry 2 saves. The stored record must then hold more than 100 characters.
        sideMenu(2);
        assertTrue("the saved message shows", Phone.screen.showingSaveMessage);
        assertTrue(SaveStore.loadRecord("aoshib").length() > 100);
        // Sixteen frames pass before the menu is opened again. Entry 4 then goes to the title
        // menu.
        Phone.frames(16);
        sideMenu(4);
        assertTrue(GameScreen.currentScreen instanceof MenuScreen);

        // Fire on the title's first entry starts a new game, which has no weapons.
        Phone.press(Phone.FIRE);
        Phone.frames(2);
        assertNull("a new game starts empty-handed", GameScreen.weaponIDList);
        sideMenu(4);

        // Back at the title, one down and fire pick the second entry, which loads the save.
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
        Phone.frames(2);
        assertEquals(1, GameScreen2.screenState);
        assertEquals(0, GameScreen.shopMode);
        assertEquals(0, GameScreen.shopSubMode);
        assertEquals(x, HeroController.worldX);
        assertEquals(y, HeroController.worldY);
        assertEquals(gold, GameScreen.gold);
        assertArrayEquals(new int[] {0}, GameScreen.weaponIDList);
        assertEquals(1, HeroController.stakesCut);
        assertTrue("story flags", GameScreen.actionDone[0]);
        assertArrayEquals("task list", new int[] {0}, Entry.taskList);
    }
}
