import static org.junit.Assert.*;

import org.junit.Test;

public class StartTest {
    @Test
    public void logoThenTitleThenAKeyLoadsTheMenu() throws Exception {
        Phone.startNew();
        assertEquals(16, GameScreen.gameState);
        Phone.awaitState(0);
        Phone.frames(4);
        Phone.press(53);
        assertEquals(14, GameScreen.gameState);
        Phone.awaitState(1);
        assertNotNull(Phone.screen.frames[0][3][10]);
    }
}
