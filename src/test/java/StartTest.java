import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import javax.microedition.lcdui.Image;

import org.junit.Test;

public class StartTest {
    @Test
    public void theSplashGivesWayToTheTitleMenu() throws Exception {
        assertTrue(Phone.boot() instanceof SplashCanvas);
        Image shot = Image.createImage(240, 320);
        Phone.splash.frameCount = 20;
        Phone.splash.paint(shot.getGraphics());
        int[] row = new int[240];
        shot.getRGB(row, 0, 240, 0, 160, 240, 1);
        assertTrue("the prompt shows on the screen", Arrays.stream(row).anyMatch(p -> (p & 0xffffff) == 0));
        GameScreen screen = Phone.title();
        assertSame(screen, Phone.current());
        assertTrue(GameScreen.currentScreen instanceof MenuScreen);
        MenuScreen menu = (MenuScreen) GameScreen.currentScreen;
        int banner = menu.scrollOffset;
        Phone.frame();
        assertTrue("a frame scrolls the banner", menu.scrollOffset < banner);
    }
}
