/*
 * Lets the pig beat the hero and checks that defeat leads back to the map and the medic's dialog.
 * The walk ends when a fight screen replaces the map.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class FightLostTest {
    /** From a fresh start, down and along to the pig until its contact starts the fight. */
    static void walkIntoPig() throws InterruptedException {
        Phone.newGame();
        Phone.hold(Phone.DOWN, 12);
        Phone.hold(Phone.RIGHT, 41);
        // Down is pressed at most 40 times, and stops as soon as the screen state leaves 1, the
        // map.
        for (int i = 0; i < 40 && GameScreen2.screenState == 1; i++) {
            Phone.press(Phone.DOWN);
        }
        Phone.frame();
    }

    @Test
    public void thePigStrikesUntilTheHeroFallsAndTheMedicHeals() throws Exception {
        walkIntoPig();
        Enemy pig = GameScreen.mainScene.enemies.actors[0];
        assertEquals(1, pig.type);
        int start = pig.x;
        boolean offered = false;
        // Up to 300 idle frames run until the hero falls. While HP is still positive and the hero
        // is not ready, the refill offer is showing, and the state must stay 4.
        for (int i = 0; i < 300 && !GameScreen2.heroDefeated; i++) {
            Phone.frame();
            if (GameScreen.hp > 0 && !GameScreen.mainScene.hero.ready) {
                offered = true;
                assertEquals(4, GameScreen2.screenState);
            }
        }
        assertTrue("it came closer", pig.x != start);
        assertTrue("the refill offer at a quarter of max HP was answered unpaid", offered);
        assertTrue(GameScreen.hp <= 0);
        assertTrue("the death picture shows", GameScreen2.heroDefeated);

        // Fire leaves the death picture. Two frames later the map is back with fight and shop
        // modes cleared, and dialog 8 is pending.
        Phone.press(Phone.FIRE);
        Phone.frames(2);
        assertEquals(1, GameScreen2.screenState);
        assertFalse(GameScreen.fightMode);
        assertEquals(0, GameScreen.shopSubMode);
        assertEquals(8, GameScreen2.pendingDialogId);
        Phone.readDialog();
        assertEquals("healed", GameScreen.maxHpTable[0], GameScreen.hp);
        // A new game starts with 100 gold, so the full heal costs everything and leaves 0.
        assertEquals("for 100 gold", 0, GameScreen.gold);
    }
}
