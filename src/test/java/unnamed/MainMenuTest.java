/*
 * Drives the title screen through its stages: the music prompt (stage 0), the intro (stage 1) and
 * the menu (stage 2), including its load, settings, help, about and start pages. setUp restarts
 * the game and clears the save slots before each test. Each test then forces a stage through fresh
 * or reaches the menu through Game.title. Private menu fields such as menuItems, menuIndex,
 * pageIndex and readIndex are read by name through Game.field.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

public class MainMenuTest {
    @Before
    public void setUp() throws Exception {
        Game.start();
        Game.clearSaves();
    }

    /**
     * MainMenu.stage is static, so setting it before switching to state 0 decides where the new
     * menu starts. One tick lets the switch take effect before current is cast.
     */
    private static MainMenu fresh(int stage) {
        MainMenu.stage = (byte)stage;
        SceneManager.instance.changeState((byte)0, true);
        Game.tick(1);
        return (MainMenu)SceneManager.instance.current;
    }

    /**
     * Presses down, with 12 ticks between presses, until the highlighted item equals label, then
     * confirms with -5. The label must be in menuItems or the loop never ends.
     */
    private static void choose(MainMenu menu, String label) throws Exception {
        String[] items = (String[])Game.field(menu, "menuItems");
        while (!items[((Integer)Game.field(menu, "menuIndex")).intValue()].equals(label)) {
            Game.key(-2);
            Game.tick(12);
        }
        Game.key(-5);
    }

    /**
     * The open page is named by the menu item at pageIndex, so a return to the first page reads as
     * the start entry.
     */
    private static String page(MainMenu menu) throws Exception {
        return ((String[])Game.field(menu, "menuItems"))[((Integer)Game.field(menu, "pageIndex")).intValue()];
    }

    @Test
    public void musicPromptAnswersYesOrNo() {
        fresh(0);
        // -6 and -7 answer yes and no, and '5' also counts as yes. Every answer moves on to stage
        // 1, and a no sets the first music label to the off text.
        Game.key(-6);
        assertEquals(1, MainMenu.stage);
        assertTrue(MainMenu.musicOn);
        fresh(0);
        Game.key(-7);
        assertEquals(1, MainMenu.stage);
        assertFalse(MainMenu.musicOn);
        assertEquals("音乐：关", MainMenu.musicLabels[0]);
        fresh(0);
        Game.key('5');
        assertTrue(MainMenu.musicOn);
    }

    @Test
    public void introPlaysToTheMenuOrIsSkipped() {
        MainMenu menu = fresh(1);
        // Up to 600 ticks are allowed for the intro to end on its own. Pressing -7 skips it
        // straight to stage 2.
        for (int i = 0; i < 600 && MainMenu.stage == 1; i++) {
            Game.tick(1);
        }
        assertEquals(2, MainMenu.stage);
        assertEquals(58, menu.posX);
        fresh(1);
        Game.key(-7);
        assertEquals(2, MainMenu.stage);
    }

    @Test
    public void menuWrapsAndOffersLoadingOnlyWithASave() throws Exception {
        MainMenu menu = Game.title();
        String[] items = (String[])Game.field(menu, "menuItems");
        assertEquals("游戏设置", items[1]);
        assertEquals("更多精彩", items[items.length - 1]);
        // Up from index 0 wraps to the last item. After the wait, '8' steps down from the last
        // item and wraps back to 0.
        Game.key(-1);
        assertEquals(items.length - 1, ((Integer)Game.field(menu, "menuIndex")).intValue());
        Game.tick(12);
        Game.key('8');
        assertEquals(0, ((Integer)Game.field(menu, "menuIndex")).intValue());

        // A save in slot 1 replaces item 1, the settings entry, with the load entry, and the
        // cursor then starts on it.
        GameData.reset();
        GameData.getInstance().save(1);
        menu = Game.title();
        assertEquals("读取游戏", ((String[])Game.field(menu, "menuItems"))[1]);
        assertEquals(1, ((Integer)Game.field(menu, "menuIndex")).intValue());
    }

    @Test
    public void loadPageShowsSlotsAndIgnoresAnEmptyOne() throws Exception {
        GameData.reset();
        GameData.getInstance().save(1);
        MainMenu menu = Game.title();
        Game.key(-5);
        assertEquals("读取游戏", page(menu));
        assertTrue(GameData.getInstance().save0Year <= 0);
        assertTrue(GameData.getInstance().save1Year >= 2000);
        // Slot 0 was never saved, so its year stays at 0 or below. Confirming on it does nothing,
        // and the menu remains the current scene.
        Game.key(-5);
        assertSame(menu, SceneManager.instance.current);
        // Down and up move readIndex between the two slots, and -7 backs out to the start page.
        Game.key(-2);
        assertEquals(1, ((Integer)Game.field(menu, "readIndex")).intValue());
        Game.key(-1);
        assertEquals(0, ((Integer)Game.field(menu, "readIndex")).intValue());
        Game.key(-7);
        assertEquals("开始游戏", page(menu));
    }

    @Test
    public void settingsToggleTheMusic() throws Exception {
        MainMenu menu = Game.title();
        // Forces music off so the toggle has a known starting state. -6 and then -5 each flip
        // musicOn and its label.
        MainMenu.musicOn = false;
        MainMenu.musicLabels[0] = "音乐：关";
        choose(menu, "游戏设置");
        Game.key(-6);
        assertTrue(MainMenu.musicOn);
        assertEquals("音乐：开", MainMenu.musicLabels[0]);
        Game.key(-5);
        assertFalse(MainMenu.musicOn);
        Game.key(-7);
        assertEquals("开始游戏", page(menu));
    }

    @Test
    public void helpAndAboutScroll() throws Exception {
        MainMenu menu = Game.title();
        choose(menu, "游戏帮助");
        TextPanel help = (TextPanel)Game.field(menu, "helpPanel");
        // How many lines the text runs past the box depends on the font that wraps it.
        int room = help.lines.length - help.h / Fonts.normal.getHeight();
        // room is how many lines can scroll out of the box. '8' and -2 each scroll down one line,
        // so top is min(2, room), and -1 takes it back by one.
        assertTrue(room >= 1);
        Game.key('8');
        Game.key(-2);
        assertEquals(Math.min(2, room), help.top);
        Game.key(-1);
        assertEquals(Math.min(2, room) - 1, help.top);
        Game.key(-7);
        choose(menu, "游戏关于");
        TextPanel about = (TextPanel)Game.field(menu, "aboutPanel");
        // The about text likewise scrolls one line per press down.
        Game.key(-2);
        assertEquals(1, about.top);
        Game.key(-7);
        assertEquals("开始游戏", page(menu));
    }

    @Test
    public void startGameResetsAndOpensTheFieldScene() throws Exception {
        MainMenu menu = Game.title();
        // sceneId is preset to 2 so the assertions show that starting a game resets it to 1 and
        // resets the player to level 1.
        GameData.sceneId = 2;
        choose(menu, "开始游戏");
        Game.tick(1);
        assertTrue(SceneManager.instance.current instanceof BattleScreen);
        assertEquals(1, GameData.sceneId);
        assertEquals(1, GameData.player.level);
    }
}
