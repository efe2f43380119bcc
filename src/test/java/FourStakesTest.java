import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Wins four stake fights in a row, then walks back to the officer. It checks that his dialog 2
 * gives armour 0, sets the next task and marks action 2 done.
 */
public class FourStakesTest {
    @Test
    public void afterFourStakesTheOfficerGivesArmourAndTheNextTask() throws Exception {
        Phone.newGame();
        Phone.hold(Phone.DOWN, 12);
        Phone.hold(Phone.RIGHT, 25);
        for (int stake = 0; stake < 4; stake++) {
            // After the first stake, each later stake is reached by going back up and then 12
            // frames further right.
            if (stake > 0) {
                Phone.hold(Phone.UP, 12);
                Phone.hold(Phone.RIGHT, 12);
            }
            FightWonTest.walkIntoStake();
            assertEquals(4, GameScreen2.screenState);
            FightWonTest.winFight();
        }
        assertEquals(4, HeroController.stakesCut);

        Phone.hold(Phone.UP, 12);
        // The hero walks left until worldX is 160 or less, for at most 60 presses.
        for (int i = 0; i < 60 && HeroController.worldX > 160; i++) {
            Phone.press(Phone.LEFT);
        }
        // Up and fire are repeated until a dialog opens, for at most ten tries.
        for (int i = 0; i < 10 && !GameScreen2.dialogActive; i++) {
            Phone.press(Phone.UP);
            Phone.press(Phone.FIRE);
            Phone.frame();
        }
        assertEquals(2, GameScreen2.pendingDialogId);
        Phone.readDialog();
        assertArrayEquals("action 2 gives armour 0", new int[] {0}, GameScreen.armorIDList);
        assertEquals("the next task", 1, Entry.taskList[0]);
        assertTrue(GameScreen.actionDone[2]);
    }
}
