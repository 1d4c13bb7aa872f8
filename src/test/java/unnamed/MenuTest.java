/*
 * Covers the battle screen's menu and shop, saving a game and loading it from the title, and the
 * paid offers and revive prompt. The outcome of an offer depends on the static paid flag of
 * microemu's sms Connection, which the tests set. setUp restarts the game and clears the saves,
 * and the After method sets paid back to false so a paying test cannot affect the next one.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.microemu.cldc.sms.Connection;

public class MenuTest {
    @Before
    public void setUp() throws Exception {
        Game.start();
        Game.clearSaves();
    }

    @After
    public void unpaid() {
        Connection.paid = false;
    }

    /**
     * Reads the battle menu's private cursor by name.
     */
    private static int index(BattleScreen bs) throws Exception {
        return ((Integer)Game.field(bs.menu, "index")).intValue();
    }

    @Test
    public void menuOpensMovesAndCloses() throws Exception {
        BattleScreen bs = Game.scene(1);
        Game.alone(bs, null);
        // -6 opens the menu with nextScene 1. While the menu is open, -2 moves its cursor and the
        // player's y does not change.
        Game.key(-6);
        assertTrue(GameData.menuOpen);
        assertEquals(1, GameData.nextScene);
        int y = bs.player.y;
        Game.key(-2);
        assertEquals(1, index(bs));
        assertEquals(y, bs.player.y);
        // Two presses up from index 1 pass 0 and wrap to index 2.
        Game.key(-1);
        Game.key(-1);
        assertEquals(2, index(bs));
        Game.key(-7);
        assertFalse(GameData.menuOpen);
        // Confirming the first entry with -5 also closes the menu. After that, -1 moves the player
        // up by 4.
        Game.key(-6);
        Game.key(-5);
        assertFalse(GameData.menuOpen);
        Game.key(-1);
        assertEquals(y - 4, bs.player.y);
    }

    @Test
    public void savedGameLoadsFromTheTitle() throws Exception {
        // Stage 2 is the menu stage, so the later return to the title opens on the menu.
        MainMenu.stage = 2;
        BattleScreen bs = Game.scene(2);
        Unit player = bs.player;
        player.level = 4;
        player.hp = 123;
        player.score = 4567;
        ((Skill)player.skills.elementAt(1)).count = 2;
        // -6, -2 and -5 reach the save list, and -2 then -5 save into slot 1, leaving slot 0
        // empty.
        Game.key(-6);
        Game.key(-2);
        Game.key(-5);
        Game.key(-2);
        Game.key(-5);
        assertTrue(GameData.getInstance().save1Year >= 2000);
        assertTrue(GameData.getInstance().save0Year <= 0);
        // -7 closes the list, then the third menu entry returns to the title. The 30 ticks let
        // that switch finish.
        Game.key(-7);
        Game.key(-6);
        Game.key(-2);
        Game.key(-2);
        Game.key(-5);
        Game.tick(30);
        MainMenu menu = (MainMenu)SceneManager.instance.current;
        assertEquals("读取游戏", ((String[])Game.field(menu, "menuItems"))[1]);
        // On the title, -5 opens the load page, -2 selects slot 1 and -6 loads it. The values set
        // before saving must then come back unchanged.
        Game.key(-5);
        Game.key(-2);
        Game.key(-6);
        Game.tick(1);
        BattleScreen loaded = (BattleScreen)SceneManager.instance.current;
        assertEquals(2, GameData.sceneId);
        assertEquals(Game.unit(loaded, 2, 4).maxHp, 1200);
        assertEquals(4, loaded.player.level);
        assertEquals(123, loaded.player.hp);
        assertEquals(4567, loaded.player.score);
        assertEquals(2, ((Skill)loaded.player.skills.elementAt(1)).count);
        // Skill 0 was never changed, so it reads back at 3.
        assertEquals(3, ((Skill)loaded.player.skills.elementAt(0)).count);
    }

    @Test
    public void shopOffersOpenDialogsThatAnswerUnpaid() throws Exception {
        BattleScreen bs = Game.scene(1);
        Game.alone(bs, null);
        Unit player = bs.player;
        // -7 opens the shop, with nextScene 3 and six offers. Three presses down reach index 3.
        Game.key(-7);
        assertTrue(GameData.menuOpen);
        assertEquals(3, GameData.nextScene);
        String[] offers = (String[])Game.field(bs.menu, "offers");
        assertEquals(6, offers.length);
        assertEquals("积分大礼 2元", offers[3]);
        Game.key(-2);
        Game.key(-2);
        Game.key(-2);
        // Confirming opens dialog mode 5, whose panel holds the offer's text line and its price
        // line.
        Game.key(-5);
        assertTrue(bs.dialogOpen);
        assertEquals(5, bs.dialogMode);
        TextPanel panel = (TextPanel)Game.field(bs.dialog, "panel");
        assertEquals("立即获得50000积分。", panel.lines[0]);
        assertEquals("资费：2元", panel.lines[1]);
        // The first -7 closes the dialog and the shop together. Then -7 and -5 open the first
        // offer as mode 2.
        Game.key(-7);
        assertFalse(bs.dialogOpen);
        assertFalse(GameData.menuOpen);
        Game.key(-7);
        Game.key(-5);
        assertEquals(2, bs.dialogMode);
        // With paid false, accepting closes everything and sets bs.menu to null. No score,
        // crystals or quest change is granted, and the battle scene stays current.
        Game.key(-6);
        assertFalse(bs.dialogOpen);
        assertFalse(GameData.menuOpen);
        assertNull(bs.menu);
        assertEquals(0, player.score);
        assertEquals(0, player.crystals);
        assertEquals(0, ((Quest)player.quests.elementAt(30)).state);
        assertSame(bs, SceneManager.instance.current);
    }

    @Test
    public void refusedOrUnpaidReviveReturnsToTheTitle() {
        BattleScreen bs = Game.scene(1);
        Game.alone(bs, null);
        // With hp at 0, revive dialog mode 8 appears within 10 ticks. Declining it with -7, or
        // accepting it unpaid with -6, both return to the title after one tick.
        bs.player.hp = 0;
        Game.tick(10);
        assertEquals(8, bs.dialogMode);
        Game.key(-7);
        Game.tick(1);
        assertTrue(SceneManager.instance.current instanceof MainMenu);
        bs = Game.scene(1);
        Game.alone(bs, null);
        bs.player.hp = 0;
        Game.tick(10);
        Game.key(-6);
        Game.tick(1);
        assertTrue(SceneManager.instance.current instanceof MainMenu);
    }

    @Test
    public void paidOffersGrantTheirRewards() {
        Connection.paid = true;
        BattleScreen bs = Game.scene(1);
        Game.alone(bs, null);
        Unit player = bs.player;
        int[] modes = new int[] { 2, 3, 4, 5, 6, 7 };
        // Shows and accepts every mode from 2 to 7 in turn. Connection.sent keeps only the last
        // message sent, and the rewards add up, for example crystals 3000 + 5000.
        for (int i = 0; i < modes.length; i++) {
            bs.showDialog(modes[i]);
            Game.key(-6);
        }
        assertEquals("sms://1066000007 CRYSTAL", Connection.sent);
        assertEquals(3000 + 5000, player.crystals);
        assertEquals(2, ((Quest)player.quests.elementAt(32)).state);
        assertEquals(0, ((Quest)player.quests.elementAt(29)).state);
        assertEquals(1, player.unlock3);
        assertEquals(1, player.unlock1);
        assertEquals(1, player.unlock2);
        assertEquals(51000, player.score);
        assertEquals(11, player.level);
        assertFalse(bs.dialogOpen);
        player.hp = 0;
        Game.tick(10);
        assertEquals(8, bs.dialogMode);
        // A paid revive raises the level from 11 to 14, refills hp, switches to the standing
        // animation and starts the grace timer.
        Game.key(-6);
        assertEquals(14, player.level);
        assertEquals(player.getMaxHp(), player.hp);
        assertEquals(player.standDown, player.currentAnim);
        // The grace period began, and this tick's resolveHits counted it down once
        assertEquals(19, GameData.graceTimer);
        // The battle scene is still current after the revive.
        Game.tick(1);
        assertSame(bs, SceneManager.instance.current);
    }
}
