import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Method;

import org.junit.Test;

public class EnemyRulesTest {
    /** The pig of FightLostTest's fight, with its turn and reach rules called as its AI calls them. */
    @Test
    public void thePigTurnsAwayAndMeasuresItsReachToTheHerosFrame() throws Exception {
        FightLostTest.walkIntoPig();
        Enemy pig = GameScreen.mainScene.enemies.actors[0];
        // Both methods are private, so reflection calls them as the AI would.
        Method face = Enemy.class.getDeclaredMethod("face", boolean.class);
        Method inRange = Enemy.class.getDeclaredMethod("heroInRange");
        face.setAccessible(true);
        inRange.setAccessible(true);

        // Hero 100 pixels to the pig's right.
        HeroController.screenX = pig.x + 100;
        pig.direction = 1;
        // false means walking away, so the pig ends up facing left.
        face.invoke(pig, false);
        assertEquals("walking away turns its back on the hero on its right", 0, pig.direction);
        // true turns it back toward the hero.
        face.invoke(pig, true);
        assertEquals(1, pig.direction);

        // Facing right at a hero who faces left: the hero's 32-wide box at the end of frame 9 is
        // 20 pixels into the pig's 35-pixel reach.
        HeroController.facing = 0;
        // State 0 selects frameWidths[0] as the pig's own width in the reach sum.
        pig.state = 0;
        HeroController.screenX = pig.x + pig.frameWidths[0] + pig.attackData[23] + 5 + 20 + 32 - HeroController.frameWidths[9];
        assertTrue((Boolean) inRange.invoke(pig));
    }
}
