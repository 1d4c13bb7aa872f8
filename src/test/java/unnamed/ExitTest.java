/*
 * Checks that, from a fresh title menu with no saves, two presses of key -1 and then key -5 stop
 * the canvas loop.
 */
package unnamed;

import static org.junit.Assert.assertFalse;

import org.junit.Test;

public class ExitTest {
    @Test
    public void quitEndsTheProgram() throws Exception {
        Game.start();
        Game.clearSaves();
        MainMenu menu = Game.title();
        Game.key(-1);
        Game.tick(12);
        Game.key(-1);
        Game.tick(12);
        Game.key(-5);
        assertFalse(Game.canvas.running);
    }
}
