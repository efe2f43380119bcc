/*
 * Walks the title menu entries. It checks wrap-around, help paging, the contact page, music
 * toggled by key and by tap, and exit.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import org.junit.Test;

public class TitleMenuTest {
    @Test
    public void entriesWrapPageHelpToggleMusicAndExit() throws Exception {
        Phone.boot();
        GameScreen screen = Phone.title();
        MenuScreen menu = (MenuScreen) GameScreen.currentScreen;
        // Up from entry 0 wraps to 5, the last entry, and down wraps back to 0.
        Phone.press(Phone.UP);
        assertEquals(5, MenuScreen.selected);
        Phone.press(Phone.DOWN);
        assertEquals(0, MenuScreen.selected);

        // Entry 2 opens help, and two downs turn it to page 2. Fire goes back to the entries.
        Phone.press(Phone.DOWN);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
        assertFalse("help shows", menu.topLevel);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.DOWN);
        Field page = MenuScreen.class.getDeclaredField("helpPage");
        page.setAccessible(true);
        assertEquals(2, page.getInt(null));
        Phone.press(Phone.FIRE);
        assertTrue(menu.topLevel);
        // Returning from a page sets the selection back to 0, so three downs reach entry 3.
        // Leaving that page resets it to 0 again.
        for (int i = 0; i < 3; i++) {
            Phone.press(Phone.DOWN);
        }
        Phone.press(Phone.FIRE);
        assertFalse("contact lines show", menu.topLevel);
        assertEquals(3, MenuScreen.selected);
        Phone.press(Phone.FIRE);
        assertTrue(menu.topLevel);
        assertEquals(0, MenuScreen.selected);

        // Five downs reach entry 5, where each fire flips muted.
        for (int i = 0; i < 5; i++) {
            Phone.press(Phone.DOWN);
        }
        Phone.press(Phone.FIRE);
        assertTrue("music off", MusicPlayer.muted);
        Phone.press(Phone.FIRE);
        assertFalse("music on", MusicPlayer.muted);
        // A tap at (130, 220), on the row that is already selected, flips muted just as fire does.
        screen.pointerPressed(130, 220);
        assertTrue("a tap on the selected music row", MusicPlayer.muted);
        screen.pointerPressed(130, 220);
        assertFalse(MusicPlayer.muted);

        // Up from entry 5 selects 4, and fire there sets isExit.
        Phone.press(Phone.UP);
        Phone.press(Phone.FIRE);
        assertTrue("exit requested", screen.isExit);
    }
}
