/*
 * Checks that choosing the title menu's last entry makes the MIDlet ask the emulator to open a web
 * address and stops the canvas loop. A MessageListener captures the text that microemu shows for
 * that request.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.microemu.app.ui.Message;
import org.microemu.app.ui.MessageListener;

public class LinkTest {
    private String shown;

    @Test
    public void moreLinkRequestsTheAddressThenEnds() throws Exception {
        Game.start();
        Game.clearSaves();
        Message.addListener(new MessageListener() {
            public void showMessage(int level, String title, String text, Throwable throwable) {
                shown = text;
            }
        });
        Game.title();
        // Key -1 on the first item wraps the cursor to the last entry, as MainMenuTest also
        // asserts.
        Game.key(-1);
        Game.tick(12);
        Game.key(-5);
        assertFalse(Game.canvas.running);
        // Waits for the message by polling up to 100 times, 20 ms apart, which is about two
        // seconds.
        for (int i = 0; i < 100 && shown == null; i++) {
            Thread.sleep(20);
        }
        assertEquals("MIDlet requests that the device handle the following URL: http://localhost:8080/", shown);
    }
}
