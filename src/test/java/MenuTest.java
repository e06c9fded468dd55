/*
 * Checks that 2 and 8 move the menu cursor round five items: up from 0 wraps to 4, and down from 4
 * wraps to 0. The right soft key exits, and the exit leaves gameThread null.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class MenuTest {
    @Test
    public void upAndDownWrapOverFiveItemsAndTheRightSoftKeyExits() throws Exception {
        Phone.startNew();
        Phone.toMenu();
        assertEquals(0, Phone.getInt("cursor"));
        Phone.press(50);
        assertEquals(4, Phone.getInt("cursor"));
        Phone.press(56);
        assertEquals(0, Phone.getInt("cursor"));
        Phone.press(56);
        assertEquals(1, Phone.getInt("cursor"));
        Phone.press(-7);
        assertNull(Phone.screen.gameThread);
    }
}
