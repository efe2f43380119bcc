/*
 * Holds right from worldX 80 and checks six units per frame (80 to 104 in four frames) and a
 * scrolled view, then that ten more frames stop at 128 instead of 164.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class WalkTest {
    @Test
    public void theHeroWalksTheViewScrollsAndAWallStopsHim() throws Exception {
        Phone.newGame();
        assertEquals(1, GameScreen2.screenState);
        assertEquals(80, HeroController.worldX);
        Phone.hold(Phone.RIGHT, 4);
        assertEquals("a step a frame", 104, HeroController.worldX);
        assertTrue("the view scrolls", GameScreen2.viewTileX > 0 || GameScreen2.viewOffsetX < 0);
        Phone.hold(Phone.RIGHT, 10);
        assertEquals("the wall at column 9 stops him", 128, HeroController.worldX);
    }
}
