/*
 * Checks the start-up path: a logo state, then the title with music when sound is on, then a key
 * press that loads the menu's images.
 */
import static org.junit.Assert.*;

import javax.microedition.media.Player;
import org.junit.Test;

public class StartTest {
    @Test
    public void logoThenTitleWithMusicThenAKeyLoadsTheMenu() throws Exception {
        Phone.startNew();
        assertEquals(16, GameScreen.gameState);
        // Sound is switched on before the title appears, so the background player is started
        // there.
        Phone.screen.soundOn = true;
        Phone.awaitState(0);
        assertEquals(Player.STARTED, ((Player) Phone.get("bgPlayer")).getState());
        Phone.frames(4);
        Phone.press(53);
        assertEquals(14, GameScreen.gameState);
        Phone.awaitState(1);
        assertNotNull(Phone.screen.frames[0][1][7]);
        assertNotNull(Phone.screen.hudImage);
    }
}
