/*
 * Plays a new game into the menu opened by the right soft key on the map. It checks weapon and
 * accessory equipping, binding an item and a skill to digit keys, using the item, and closing the
 * menu without reloading the map. Every Phone key press runs one frame. The opening key sequence
 * takes the sword, moves the hero and clears the screens and dialog it opens. It must leave
 * exactly one trade item, because a single use later empties the list.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class CharacterMenuTest {
    @Test
    public void equipUseAndPutOnKeysThenBackToTheMap() throws Exception {
        Phone.newGame();
        Phone.takeSword();
        Phone.hold(Phone.LEFT, 9);
        Phone.hold(Phone.DOWN, 12);
        Phone.press(Phone.FIRE);
        Phone.frame();
        Phone.press(Phone.FIRE);
        Phone.frame();
        Phone.press(Phone.DOWN);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
        Phone.press(Phone.FIRE);
        Phone.press(Phone.SOFT_RIGHT);
        Phone.press(Phone.SOFT_RIGHT);
        Phone.frames(2);
        Phone.press(Phone.RIGHT);
        Phone.press(Phone.FIRE);
        Phone.frame();
        Phone.readDialog();
        // The position is kept to show at the end that closing the menu does not rebuild the map.
        // HP is set to 5 so the item's healing can be checked as 5 plus itemHp[0].
        int heroX = HeroController.worldX;
        GameScreen.hp = 5;

        Phone.press(Phone.SOFT_RIGHT);
        Phone.frame();
        // The right soft key from the map moves to screen state 7.
        assertEquals(7, GameScreen2.screenState);
        Phone.press(Phone.RIGHT);
        // A tap between frames must not bind a skill: after the move back left, skill slot 0 still
        // has no key, which is -1.
        Phone.screen.pointerPressed(218, 260);
        Phone.frame();
        Phone.screen.pointerReleased(218, 260);
        Phone.press(Phone.LEFT);
        assertEquals("a tap on key 6 in the equip tab does not carry over", -1, GameScreen.skillSlotKeys[0]);
        // Attack before equipping, so the status check below must differ by exactly
        // weaponAttack[0].
        int attack = GameScreen.magic + GameScreen.getStatBonus(2);
        Phone.press(Phone.RIGHT);
        Phone.press(Phone.FIRE);
        Phone.press(Phone.FIRE);
        assertEquals("weapon 0 equipped", 0, GameScreen.equipIds[0]);
        assertEquals("status shows its bonus", attack + Entry.weaponAttack[0], GameScreen.magic + GameScreen.getStatBonus(2));

        // Two known accessories with one copy each, so the wear-and-swap steps below have a fixed
        // outcome.
        GameScreen.accessoryIDList = new int[] {2, 3};
        GameScreen.accessoryCount = new int[] {1, 1};
        Phone.press(Phone.DOWN);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
        assertEquals("the second accessory of the list is worn", 3, GameScreen.equipIds[2]);
        Phone.press(Phone.FIRE);
        Phone.press(Phone.FIRE);
        assertEquals(2, GameScreen.equipIds[2]);
        // The list was {2, 3}. Wearing 3 takes its only copy and leaves {2}. Wearing 2 then takes
        // that last copy and returns the replaced 3, which gives {3}.
        assertArrayEquals("with no armour worn, the last copy goes and the old one comes back", new int[] {3}, GameScreen.accessoryIDList);

        Phone.press(Phone.RIGHT);
        Phone.press(Phone.FIRE);
        Phone.press(Phone.FIRE);
        Phone.press('3');
        // While an item is selected, a digit press binds it, so the first trade slot's key becomes
        // 3.
        assertEquals("the item is on key 3", 3, GameScreen.tradeKeys[0]);
        Phone.press(Phone.SOFT_RIGHT);
        Phone.press(Phone.RIGHT);
        Phone.press(Phone.FIRE);
        assertEquals("used: HP rises", 5 + Entry.itemHp[0], GameScreen.hp);
        assertNull("and the last one is gone", GameScreen.tradeIDList);

        // Two moves left reach the skill tab, where digit 2 binds skill 0 to key 2.
        Phone.press(Phone.LEFT);
        Phone.press(Phone.LEFT);
        Phone.press('2');
        assertEquals("skill 0 is on key 2", 2, GameScreen.skillSlotKeys[0]);
        assertEquals(0, GameScreen.skillSlotIds[0]);

        // One more move left reaches tab index 5.
        Phone.press(Phone.LEFT);
        assertEquals("the task tab", 5, GameScreen.menuTab);
        Phone.frame();

        // Closing goes through state 8 and is back at state 1 after two frames, with the hero
        // where it was.
        Phone.press(Phone.SOFT_RIGHT);
        assertEquals(8, GameScreen2.screenState);
        Phone.frames(2);
        assertEquals(1, GameScreen2.screenState);
        assertEquals("the map is not reloaded", heroX, HeroController.worldX);
    }
}
