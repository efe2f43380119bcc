import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import javax.microedition.lcdui.Image;

import org.junit.Test;

/**
 * Draws the splash into an off-screen 240x320 image and looks for dark prompt text. It then checks
 * that leaving the splash brings the title menu, whose banner scrolls with each frame.
 */
public class StartTest {
    @Test
    public void theSplashGivesWayToTheTitleMenu() throws Exception {
        assertTrue(Phone.boot() instanceof SplashCanvas);
        Image shot = Image.createImage(240, 320);
        // The splash is painted with its frame count set to 20. A 16-row band starting at row 156
        // is read back.
        Phone.splash.frameCount = 20;
        Phone.splash.paint(shot.getGraphics());
        int[] band = new int[240 * 16];
        shot.getRGB(band, 0, 240, 0, 156, 240, 16);
        // A pixel counts as dark text when its red, green and blue add up to less than 60.
        assertTrue("the prompt's dark text shows on the screen", Arrays.stream(band)
                .anyMatch(p -> ((p >> 16) & 255) + ((p >> 8) & 255) + (p & 255) < 60));
        GameScreen screen = Phone.title();
        assertSame(screen, Phone.current());
        assertTrue(GameScreen.currentScreen instanceof MenuScreen);
        MenuScreen menu = (MenuScreen) GameScreen.currentScreen;
        int banner = menu.scrollOffset;
        Phone.frame();
        assertTrue("a frame scrolls the banner", menu.scrollOffset < banner);
    }
}
