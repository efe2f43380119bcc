import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest {
    @Test
    public void theSplashGivesWayToTheTitleMenu() throws Exception {
        assertTrue(Phone.boot() instanceof SplashCanvas);
        GameScreen screen = Phone.title();
        assertSame(screen, Phone.current());
        assertTrue(GameScreen.currentScreen instanceof MenuScreen);
        MenuScreen menu = (MenuScreen) GameScreen.currentScreen;
        int banner = menu.scrollOffset;
        Phone.frame();
        assertTrue("a frame scrolls the banner", menu.scrollOffset < banner);
    }
}
