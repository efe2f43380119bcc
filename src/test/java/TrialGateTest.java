/*
 * Starts a new game, walks down and then right until the shop sub-mode turns 1, and checks that
 * the unanswered SMS unlock sends play back to the title menu without buying unlimited play.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class TrialGateTest {
    @Test
    public void theExitToMap01EndsTheFreeTrial() throws Exception {
        Phone.newGame();
        Phone.hold(Phone.DOWN, 12);
        // The 100-press cap turns a missing trigger into a failed assertion instead of an endless
        // loop.
        for (int i = 0; i < 100 && GameScreen.shopSubMode == 0; i++) {
            Phone.press(Phone.RIGHT);
        }
        assertEquals(1, GameScreen.shopSubMode);
        Phone.frames(3);
        assertEquals("SMS_CODE_UNLOCK", MessageBox.getInstance().smsNumber);
        assertTrue("unpaid: back to the title", GameScreen.currentScreen instanceof MenuScreen);
        assertEquals(0, GameScreen2.purchasedUnlimited);
    }
}
