import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

/**
 * Opens the shop from a new game, buys weapon 0, and is refused a second purchase. It then sells
 * the weapon and buys a trade item, checking gold at each step and the return to the map.
 */
public class ShopTest {
    @Test
    public void buySellAndAPurchaseRefusedForLackOfGold() throws Exception {
        Phone.newGame();
        Phone.hold(Phone.DOWN, 12);
        Phone.press(Phone.FIRE);
        Phone.frame();
        Phone.press(Phone.FIRE);
        Phone.frame();
        // Two talks with fire lead to state 10, with the weapon list first.
        assertEquals(10, GameScreen2.screenState);

        Phone.press(Phone.FIRE);
        Phone.press(Phone.FIRE);
        // The buy takes two fire presses. 100 starting gold less 80 leaves 20.
        assertEquals("weapon 0 costs 80", 20, GameScreen.gold);
        assertArrayEquals(new int[] {0}, GameScreen.weaponIDList);

        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
        // Without enough gold the purchase becomes the billing prompt text shown here. With no
        // payment, gold and the list stay as they were.
        assertEquals("the 2000-gold offer went to billing", "金钱不足,发送2条此信息获得超大量金钱(2000金),本条0元?",
                MessageBox.getInstance().text);
        assertEquals("unpaid: gold stays", 20, GameScreen.gold);
        assertArrayEquals(new int[] {0}, GameScreen.weaponIDList);

        Phone.press(Phone.RIGHT);
        Phone.press(Phone.FIRE);
        // Selling gives half of 80, so 20 plus 40 leaves 60, and the weapon list goes back to
        // null.
        assertEquals("sold for half", 60, GameScreen.gold);
        assertNull(GameScreen.weaponIDList);

        // The soft key and two downs pick another tab. That purchase costs 30 and adds trade item
        // 0.
        Phone.press(Phone.SOFT_RIGHT);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
        Phone.press(Phone.FIRE);
        assertEquals(30, GameScreen.gold);
        assertArrayEquals(new int[] {0}, GameScreen.tradeIDList);

        // Two soft-key presses reach state 11, and two frames later the map is back.
        Phone.press(Phone.SOFT_RIGHT);
        Phone.press(Phone.SOFT_RIGHT);
        assertEquals(11, GameScreen2.screenState);
        Phone.frames(2);
        assertEquals("back on the map", 1, GameScreen2.screenState);
    }
}
