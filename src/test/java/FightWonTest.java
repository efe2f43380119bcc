/*
 * Walks a new game to a stake and checks the fight on the way. It covers the side menu opened
 * mid-scroll, a free skill, a jump, and the win with its pay, then the return to the map with the
 * stake gone. walkIntoStake and winFight are shared by the other fight and save tests.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class FightWonTest {
    /** Walks down from the path along row 11 until a stake's contact starts a fight. */
    static void walkIntoStake() {
        // At most 20 presses, ending as soon as the state leaves the map.
        for (int i = 0; i < 20 && GameScreen2.screenState == 1; i++) {
            Phone.press(Phone.DOWN);
        }
        Phone.frame();
    }

    /** Closes in on the enemy and attacks until it dies, then leaves the reward summary. */
    static void winFight() {
        Enemy enemy = GameScreen.mainScene.enemies.actors[0];
        // Each loop stops once the hero is within 30 pixels of the enemy's x, from either side, or
        // after 30 presses.
        for (int i = 0; i < 30 && HeroController.screenX + 30 < enemy.x; i++) {
            Phone.press(Phone.RIGHT);
        }
        for (int i = 0; i < 30 && HeroController.screenX > enemy.x + 30; i++) {
            Phone.press(Phone.LEFT);
        }
        // One attack per two frames until mapLocked marks the reward summary. Each pair of frames
        // either leaves the enemy's HP as it was or takes exactly 7.
        for (int i = 0; i < 100 && !GameScreen.mapLocked; i++) {
            int hp = enemy.hp;
            Phone.press(Phone.FIRE);
            Phone.frame();
            assertTrue("damage is magic less defence", enemy.hp == hp || hp - enemy.hp == 7);
        }
        assertTrue("the reward summary shows", GameScreen.mapLocked);
        Phone.press(Phone.FIRE);
        Phone.frames(2);
    }

    @Test
    public void aStakeFightIsWonAndPaid() throws Exception {
        Phone.newGame();
        Phone.hold(Phone.DOWN, 12);
        Phone.hold(Phone.RIGHT, 25);
        walkIntoStake();
        assertEquals(4, GameScreen2.screenState);
        Enemy stake = GameScreen.mainScene.enemies.actors[0];
        assertTrue(stake.active);
        assertEquals(0, stake.type);

        // The hero is moved right to x 150 or beyond. Right is then held while the left soft key
        // opens the side menu in the same frame.
        for (int i = 0; i < 30 && HeroController.screenX < 150; i++) {
            Phone.press(Phone.RIGHT);
        }
        Phone.screen.keyPressed(Phone.RIGHT);
        Phone.screen.keyPressed(Phone.SOFT_LEFT);
        Phone.frame();
        Phone.screen.keyReleased(Phone.SOFT_LEFT);
        assertTrue("the side menu opens while the view scrolls", GameScreen2.menuVisible);
        int x = stake.x;
        // Three frames with the menu open must leave the stake's x unchanged. The right soft key
        // then closes the menu.
        Phone.frames(3);
        assertEquals("the stake keeps its place behind the menu", x, stake.x);
        Phone.press(Phone.SOFT_RIGHT);

        int mp = GameScreen.mp;
        // Digit 1 puts the hero in state 3, and MP stays the same on this ground.
        Phone.press('1');
        assertEquals("digit 1 starts skill 0", 3, HeroController.state);
        assertEquals("free on the practice ground", mp, GameScreen.mp);
        Phone.frames(30);
        int banner = GameScreen.mainScene.scrollOffset;
        // After the skill has run for 30 frames, up starts a jump, which is state 2, and the
        // banner offset moves.
        Phone.press(Phone.UP);
        assertEquals("up jumps", 2, HeroController.state);
        assertTrue("the practice banner scrolls", GameScreen.mainScene.scrollOffset != banner);
        Phone.frames(10);

        winFight();
        assertFalse(stake.active);
        // 107 gold is the 100 a new game starts with plus this win's pay, and the fight gives 1
        // experience.
        assertEquals(107, GameScreen.gold);
        assertEquals(1, GameScreen.exp);
        assertEquals(1, HeroController.stakesCut);
        assertEquals("back on the map", 1, GameScreen2.screenState);
        // Walking down again over the same spot stays on the map, because no stake is there to
        // start a fight.
        Phone.hold(Phone.DOWN, 4);
        assertEquals("the stake is gone", 1, GameScreen2.screenState);
    }
}
