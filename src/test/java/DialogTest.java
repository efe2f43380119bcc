/*
 * Walks a new game to the officer and then to the shopkeeper. It checks which dialog opens, which
 * actions each dialog ends with, and that answering yes opens the shop.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class DialogTest {
    @Test
    public void theOfficerGivesTheSwordAndTheShopkeeperAsks() throws Exception {
        Phone.newGame();
        Phone.hold(Phone.RIGHT, 9);
        Phone.press(Phone.FIRE);
        Phone.frame();
        assertTrue(GameScreen2.dialogActive);
        assertEquals(0, GameScreen2.pendingDialogId);
        Phone.readDialog();
        assertArrayEquals("action 0 gives weapon 0", new int[] {0}, GameScreen.weaponIDList);

        assertArrayEquals("task 0 is the only one", new int[] {0}, Entry.taskList);
        // Dialog 27 is queued by hand after clearing the text state, so readDialog runs its action
        // without walking anywhere.
        Phone.screen.resetTextState();
        GameScreen2.dialogQueued = true;
        GameScreen2.pendingDialogId = 27;
        Phone.readDialog();
        assertArrayEquals("action 27 gives five of item 10", new int[] {5}, GameScreen.tradeCount);
        // With task 0 finished, the task list shrinks to null rather than to an empty array.
        assertNull("and completes task 0", Entry.taskList);
        assertTrue("the action ran to its end", GameScreen.actionDone[27]);

        Phone.hold(Phone.LEFT, 9);
        Phone.hold(Phone.DOWN, 12);
        Phone.press(Phone.FIRE);
        Phone.frame();
        // A choice is then made: right and fire choose no, which queues dialog 10 instead of
        // closing.
        assertEquals(9, GameScreen2.pendingDialogId);
        Phone.press(Phone.RIGHT);
        Phone.press(Phone.FIRE);
        Phone.frame();
        assertEquals("no queues attribute 3", 10, GameScreen2.pendingDialogId);
        Phone.readDialog();

        // Talking again and choosing left before fire answers yes, which moves to screen state 9.
        Phone.press(Phone.FIRE);
        Phone.frame();
        Phone.press(Phone.LEFT);
        Phone.press(Phone.FIRE);
        assertEquals("yes opens the shop", 9, GameScreen2.screenState);
    }
}
