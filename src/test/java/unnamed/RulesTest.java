/*
 * Unit checks of shared helpers: GameCanvas key bits and its pressed-once, held-while-down input
 * model, ResourceLoader parsing and text wrapping, Animation frame stepping, TextPanel scrolling
 * and GameData save-slot dates. setUp only restarts the game, so the test that needs empty slots
 * clears them itself.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;

import javax.microedition.lcdui.Graphics;

import org.junit.Before;
import org.junit.Test;

public class RulesTest {
    @Before
    public void setUp() throws Exception {
        Game.start();
    }

    @Test
    public void keyBitsAndPressedOnceHeldWhileDown() {
        // Each key code maps to one bit of a mask, and a code with no mapping, such as -8, gives
        // 0.
        assertEquals(0x4, GameCanvas.keyBit('2'));
        assertEquals(0x400, GameCanvas.keyBit('*'));
        assertEquals(0x800, GameCanvas.keyBit('#'));
        assertEquals(0x1000, GameCanvas.keyBit(-1));
        assertEquals(0x10000, GameCanvas.keyBit(-5));
        assertEquals(0x40000, GameCanvas.keyBit(-7));
        assertEquals(0, GameCanvas.keyBit(-8));
        final boolean[] seen = new boolean[2];
        Game.tick(1);
        // Swapping in a bare state lets update record what the canvas reports each tick, with no
        // scene logic in between.
        SceneManager.instance.current = new GameState() {
            public void init() {
            }

            public void update() {
                seen[0] = Game.canvas.isKeyPressed(0x10000);
                seen[1] = Game.canvas.isKeyDown(0x10000);
            }

            public void updateLogic() {
            }

            public void paint(Graphics g) {
            }

            public void release() {
            }
        };
        // isKeyPressed is true only on the first tick after a press, while isKeyDown stays true
        // until the key is released.
        Game.canvas.press(-5);
        Game.tick(1);
        assertTrue(seen[0] && seen[1]);
        Game.tick(1);
        assertTrue(!seen[0] && seen[1]);
        Game.canvas.release(-5);
        Game.tick(1);
        assertFalse(seen[1]);
        // A tap shorter than a tick still counts as down for that tick
        Game.key(-5);
        assertTrue(seen[0] && seen[1]);
        // inputLocked hides a tap completely. resetInput forgets a key that is still held, so the
        // next tick sees it neither pressed nor down.
        Game.canvas.inputLocked = true;
        Game.key(-5);
        assertFalse(seen[0] || seen[1]);
        Game.canvas.inputLocked = false;
        Game.canvas.press(-5);
        GameCanvas.resetInput();
        Game.tick(1);
        assertFalse(seen[0] || seen[1]);
    }

    @Test
    public void scriptsParseSectionsListsAndValues() {
        String text = "a=1\nhead:\n  x \n\n y\nheadEnd\naddMenuLink=l\naddMenu=m\naddMenu=n\n";
        // getSection returns the raw text between the markers, and getList trims lines and drops
        // blank ones. getValues collects every addMenu line but not addMenuLink, which only shares
        // the prefix. A missing key gives null.
        assertEquals("\n  x \n\n y\n", ResourceLoader.getSection(text, "head:", "headEnd"));
        assertArrayEquals(new String[] { "x", "y" }, ResourceLoader.getList(text, "head:", "headEnd"));
        assertEquals("1", ResourceLoader.getValue(text, "a"));
        assertArrayEquals(new String[] { "m", "n" }, ResourceLoader.getValues(text, "addMenu"));
        assertNull(ResourceLoader.getValue(text, "b"));
        assertNull(ResourceLoader.getValues(text, "b"));
        // Appending z to [x, y] and then removing index 1 leaves [x, z]. toInts accepts spaces
        // around commas and minus signs.
        assertArrayEquals(new String[] { "x", "z" }, ResourceLoader.remove(ResourceLoader.append(new String[] { "x", "y" }, "z"), 1));
        assertArrayEquals(new int[] { 3, -4, 5 }, ResourceLoader.toInts("3, -4,5"));
    }

    @Test
    public void wrapTextKeepsLinesWithinTheWidth() {
        // A width of three characters fits three per line. The explicit newline breaks after 十
        // even though room is left.
        String[] lines = ResourceLoader.wrapText("一二三四五六七八九十\n甲", Fonts.normal.stringWidth("一二三"));
        assertArrayEquals(new String[] { "一二三", "四五六", "七八九", "十", "甲" }, lines);
    }

    @Test
    public void animationFramesWrapPerAction() {
        // Action 0 finishes after one nextFrame, and the next one wraps frameIndex back to 0.
        // setAction(1, 5) leaves action 1 finished and action 2 at frame 0.
        Animation ani = new Animation("/menu/fengmiandenglong.ani", "/menu/");
        assertFalse(ani.isFinished(0));
        ani.nextFrame(0);
        assertTrue(ani.isFinished(0));
        ani.nextFrame(0);
        assertEquals(0, ani.frameIndex[0]);
        ani.setAction(1, 5);
        assertTrue(ani.isFinished(1));
        assertEquals(0, ani.frameIndex[2]);
    }

    @Test
    public void textPanelScrollsWithinItsText() {
        // A box two lines high holding four lines lets top range from 0 to 2. The first draw keeps
        // top at 0, and five draws with scroll -2 stop at the limit of 2.
        TextPanel panel = new TextPanel(0, 0, 100, Fonts.normal.getHeight() * 2);
        panel.setText("1\n2\n3\n4");
        javax.microedition.lcdui.Image image = javax.microedition.lcdui.Image.createImage(100, 100);
        panel.scroll = -1;
        panel.draw(image.getGraphics(), true);
        assertEquals(0, panel.top);
        panel.scroll = -2;
        for (int i = 0; i < 5; i++) {
            panel.draw(image.getGraphics(), false);
        }
        assertEquals(2, panel.top);
    }

    @Test
    public void saveSlotDatesComeFromTheRecordStore() throws Exception {
        Game.clearSaves();
        // With an empty record store, the slot years are 0. Saving slot 0 stamps it with the
        // current year, the 1-based month, the day and the hour, and slot 1 stays at 0.
        assertEquals(0, GameData.getInstance().save0Year);
        GameData.reset();
        GameData.getInstance().save(0);
        Calendar now = Calendar.getInstance();
        GameData data = GameData.getInstance();
        assertEquals(now.get(Calendar.YEAR), data.save0Year);
        assertEquals(now.get(Calendar.MONTH) + 1, data.save0Month);
        assertEquals(now.get(Calendar.DAY_OF_MONTH), data.save0Day);
        assertEquals(now.get(Calendar.HOUR_OF_DAY), data.save0Hour);
        assertEquals(0, data.save1Year);
    }
}
