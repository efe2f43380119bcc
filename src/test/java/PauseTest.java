import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Form;
import javax.microedition.media.Player;

import org.junit.Test;

/**
 * Hides the game canvas behind another screen and shows it again. It checks that the music player
 * is stopped and restarted, and that a new player replaced the old one.
 */
public class PauseTest {
    @Test
    public void hidingStopsTheMusicAndShowingStartsItAgain() throws Exception {
        Phone.newGame();
        assertEquals(Player.STARTED, MusicPlayer.player.getState());
        Player before = MusicPlayer.player;
        // Making a Form current hides the canvas. The loop waits up to 250 times 20 ms, five
        // seconds, for the paused flag.
        GameAppBase.display.setCurrent(new Form("call"));
        for (int i = 0; i < 250 && !GameScreen.paused; i++) {
            Thread.sleep(20);
        }
        assertEquals(Player.PREFETCHED, MusicPlayer.player.getState());
        GameAppBase.display.setCurrent(Phone.screen);
        for (int i = 0; i < 250 && GameScreen.paused; i++) {
            Thread.sleep(20);
        }
        assertEquals(Player.STARTED, MusicPlayer.player.getState());
        // Showing the canvas loads the track again, so the player held before the pause must now
        // be closed.
        assertEquals("the track reloaded on showing closes the old player", Player.CLOSED, before.getState());
    }
}
