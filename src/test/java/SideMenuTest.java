import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.media.Player;

import org.junit.Test;

/**
 * Works through the side menu's first, second and fourth entries. It checks that unpaid purchase
 * labels stay unmarked, that back closes the menu, and that the sound entry mutes and unmutes the
 * player.
 */
public class SideMenuTest {
    @Test
    public void treasuryBackAndSound() throws Exception {
        Phone.newGame();
        GameScreen2 scene = GameScreen.mainScene;
        SaveContinueTest.sideMenu(0);
        assertTrue("the purchase list", scene.promptOpen);
        // Fire is pressed on each of the first three purchase entries. Since nothing is paid, no
        // label may end with the marker suffix.
        for (int i = 0; i < 3; i++) {
            Phone.press(Phone.FIRE);
            Phone.press(Phone.DOWN);
        }
        for (String label : scene.shopLabels) {
            assertFalse("unpaid: " + label, label.endsWith("(已购买)"));
        }
        // The right soft key closes the list but leaves the side menu open.
        Phone.press(Phone.SOFT_RIGHT);
        assertFalse(scene.promptOpen);
        assertTrue(GameScreen2.menuVisible);

        // Entry 1 closes the side menu.
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
        assertFalse("back closes the menu", GameScreen2.menuVisible);

        // Entry 3 mutes, which stops the player at PREFETCHED. Three downs and fire then turn the
        // music back on.
        SaveContinueTest.sideMenu(3);
        assertTrue(MusicPlayer.muted);
        assertEquals(Player.PREFETCHED, MusicPlayer.player.getState());
        Phone.press(Phone.DOWN);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
        assertFalse(MusicPlayer.muted);
        assertEquals(Player.STARTED, MusicPlayer.player.getState());
    }
}
