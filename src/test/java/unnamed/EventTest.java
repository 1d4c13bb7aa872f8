/*
 * Tests for the scripted events of the field scenes. The scene-one opening locks input and plays a
 * letterboxed, camera-focused talk before handing control back. An NPC talk runs once, the exit
 * zone carries the player into scene two, and scene two plays an animation before the fight
 * resumes. Unknown events and commands end without error, and the camera prefers a followed unit
 * over a focus point over the player. Each test starts from the shared headless game that
 * Game.start brings up once per JVM.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

public class EventTest {
    @Before
    public void setUp() throws Exception {
        Game.start();
    }

    /**
     * Builds a scene the same way Game.scene does, but stops as soon as the message timer drops
     * below zero, so the scene's opening event is still running when the test gets the screen.
     */
    private static BattleScreen opening(int sceneId) {
        GameData.reset();
        GameData.sceneId = sceneId;
        SceneManager.instance.changeState((byte)3, true);
        // One tick lets the state change install the new BattleScreen, which the cast on the next
        // line relies on.
        Game.tick(1);
        BattleScreen bs = (BattleScreen)SceneManager.instance.current;
        while (bs.messageTimer >= 0) {
            Game.tick(1);
        }
        return bs;
    }

    @Test
    public void sceneOneOpensWithItsEventAndGivesControlBack() {
        BattleScreen bs = opening(1);
        Unit npc = Game.unit(bs, 6, 0);
        // Right after the opening message, the stage holds the event lock and the canvas drops
        // input.
        assertTrue(bs.stage.eventLocked);
        assertTrue(Game.canvas.inputLocked);
        Game.tick(8);
        assertTrue(Overlay.letterbox);
        assertEquals(30, Overlay.barHeight);
        Game.tick(2);
        assertTrue(Overlay.focusing);
        // 480 - 240 = 240 is the largest offset the camera allows on the 480-wide map, so the
        // focus point sits near the right edge.
        assertEquals(480 - 240, bs.camera.offsetX);
        assertTrue(bs.hud.active);
        // The speaker is the kind-6 unit looked up before the event began.
        assertSame(npc, Overlay.speaker);
        // Keys are dropped: the player neither moves nor opens the menu
        int y = bs.player.y;
        Game.key(-1);
        Game.key(-6);
        assertEquals(y, bs.player.y);
        assertFalse(GameData.menuOpen);
        // The loop is capped at 300 ticks so that an event that never ends fails the assertions
        // below instead of hanging.
        for (int i = 0; i < 300 && bs.stage.eventLocked; i++) {
            Game.tick(1);
        }
        assertFalse(Game.canvas.inputLocked);
        assertFalse(Overlay.letterbox);
        assertNull(Overlay.speaker);
        assertEquals("向北前进，击败魔王！", ((Message)bs.messages.lastElement()).text);
        Game.key(-1);
        // Once the lock is gone, key -1 moves the player up 4 pixels.
        assertEquals(y - 4, bs.player.y);
    }

    @Test
    public void npcTalkRunsOnceWithPopupAndFlash() {
        BattleScreen bs = Game.scene(1);
        Game.alone(bs, null);
        // At y 598, one step of 4 pixels takes the player to 594, which must start the talk event.
        bs.player.x = 380;
        bs.player.y = 600 - 2;
        Game.key(-1);
        assertTrue(bs.stage.eventLocked);
        Game.tick(1);
        // Unlike the opening, this talk leaves input open so that FIRE can reach the dialogue.
        assertFalse(Game.canvas.inputLocked);
        assertTrue(bs.hud.active);
        // FIRE ends the talk line at once
        Game.key(-5);
        Game.tick(1);
        assertTrue(GameData.popupTimer > 0);
        assertEquals("得到了村长的祝福", GameData.popupText);
        assertTrue(GameData.flashing || GameData.flashCount > 0);
        assertSame(bs.player, Overlay.speaker);
        Game.key(-5);
        Game.tick(1);
        assertFalse(bs.stage.eventLocked);
        // A second step from below must not start the event again.
        bs.player.y = 620;
        Game.key(-1);
        assertFalse(bs.stage.eventLocked);
    }

    @Test
    public void exitChangesToSceneTwoKeepingThePlayer() {
        BattleScreen bs = Game.scene(1);
        Game.alone(bs, null);
        Unit player = bs.player;
        // Values that differ from a new game's, so the checks below prove they carry over into
        // scene two.
        player.level = 3;
        player.score = 1234;
        player.hp = 150;
        ((Skill)player.skills.elementAt(0)).count = 1;
        player.x = 240;
        // At y 26, one step up to 22 lands the player in the exit zone.
        player.y = 26;
        Game.key(-1);
        Game.tick(1);
        BattleScreen two = (BattleScreen)SceneManager.instance.current;
        assertNotSame(bs, two);
        assertEquals(2, GameData.sceneId);
        assertSame(player, two.player);
        assertEquals(3, player.level);
        assertEquals(1234, player.score);
        assertEquals(150, player.hp);
        assertEquals(1, ((Skill)player.skills.elementAt(0)).count);
        // Scene two places the same player object at x 120.
        assertEquals(120, player.x);
        assertEquals("/music/boss.mid", GameData.bgmPath);
        assertEquals("第二章 魔王洞穴", two.message);
        assertTrue(two.fade != null);
    }

    @Test
    public void sceneTwoPlaysItsAnimationThenTheFightGoesOn() {
        BattleScreen bs = opening(2);
        // The animation starts within 10 ticks of the message ending.
        for (int i = 0; i < 10 && !Overlay.playing; i++) {
            Game.tick(1);
        }
        assertTrue(Overlay.playing);
        assertTrue(bs.stage.eventLocked);
        int ticks = 0;
        while (Overlay.playing) {
            Game.tick(1);
            ticks++;
        }
        // The animation lasts exactly 8 ticks.
        assertEquals(8, ticks);
        Game.tick(1);
        assertTrue(bs.hud.active);
        for (int i = 0; i < 300 && bs.stage.eventLocked; i++) {
            Game.tick(1);
        }
        assertFalse(bs.stage.eventLocked);
        assertTrue(GameData.bossHp > 0);
    }

    @Test
    public void unknownEventAndCommandEndQuietly() throws Exception {
        BattleScreen bs = Game.scene(1);
        // Event 99 has no script section, so the lock set here clears on the next tick.
        bs.stage.startEvent(99);
        assertTrue(bs.stage.eventLocked);
        Game.tick(1);
        assertFalse(bs.stage.eventLocked);
        java.lang.reflect.Field script = Stage.class.getDeclaredField("script");
        script.setAccessible(true);
        // Replaces the stage's private script with a one-event script whose jump line is a command
        // the stage does not know.
        script.set(bs.stage, "event5:\njump 1 2\nmessage 还在\nevent5End\n");
        bs.stage.startEvent(5);
        Game.tick(1);
        assertFalse(bs.stage.eventLocked);
        // The unknown command is skipped and the message line after it still runs.
        assertEquals("还在", ((Message)bs.messages.lastElement()).text);
    }

    @Test
    public void cameraFollowsUnitOverFocusOverPlayer() {
        BattleScreen bs = Game.scene(1);
        Game.alone(bs, null);
        bs.player.x = 240;
        bs.player.y = 400;
        Overlay.focusing = true;
        Overlay.focusX = 100;
        Overlay.focusY = 100;
        Game.tick(1);
        // The focus point wins over the player at y 400: 100 - 160 is negative and clamps to 0.
        assertEquals(0, bs.camera.offsetY);
        Overlay.followUnit = true;
        for (int i = 0; i < bs.units.length; i++) {
            if (bs.units[i] == Game.unit(bs, 6, 0)) {
                Overlay.followIndex = i;
            }
        }
        Game.tick(1);
        // Following the kind-6 unit overrides the focus, and its low position clamps the offset at
        // the map's bottom limit, 640 - 320.
        assertEquals(640 - 320, bs.camera.offsetY);
        Overlay.clear();
        Game.tick(1);
        // With the overlay cleared, the camera centres on the player again: 400 - 160 = 240.
        assertEquals(400 - 160, bs.camera.offsetY);
    }
}
