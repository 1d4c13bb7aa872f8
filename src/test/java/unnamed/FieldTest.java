/*
 * Tests for the field scene's play. A new game opens with a fade, a message and music; walking,
 * the camera and depth order are checked next. The tests cover attacks, knockback, kills and
 * levelling up, monster chases, the shield-gated skill on key 9, items, the boss bar, death and
 * armor. Most tests use Game.scene to get a live scene and Game.alone to leave a single monster in
 * play.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

public class FieldTest {
    @Before
    public void setUp() throws Exception {
        Game.start();
    }

    @Test
    public void newGameOpensSceneOneWithFadeMessageAndUnits() throws Exception {
        Game.title();
        Game.key(-5);
        Game.tick(1);
        BattleScreen bs = (BattleScreen)SceneManager.instance.current;
        assertNotNull(bs.fade);
        assertEquals("第一章 海边小路", bs.message);
        assertTrue(GameData.messageActive);
        assertEquals("/music/sea.mid", GameData.bgmPath);
        // Scene one holds seven units on a 480-wide map.
        assertEquals(7, bs.units.length);
        assertEquals(480, bs.camera.mapWidth);
        // The fade ends within 12 ticks, but the message timer keeps running; 30 more ticks end
        // the message and clear messageActive.
        Game.tick(12);
        assertNull(bs.fade);
        assertTrue(bs.messageTimer >= 0);
        Game.tick(30);
        assertEquals(-1, bs.messageTimer);
        assertFalse(GameData.messageActive);
    }

    @Test
    public void playerWalksWithinTheMapAndTheCameraFollows() {
        BattleScreen bs = Game.scene(1);
        Unit player = bs.player;
        int offsetY = bs.camera.offsetY;
        for (int i = 0; i < 40; i++) {
            Game.key('2');
        }
        assertEquals(600 - 160, player.y);
        assertTrue(bs.camera.offsetY < offsetY);
        // The camera keeps the player 160 pixels, half the 320 screen height, below the top of the
        // view.
        assertEquals(player.y - 160, bs.camera.offsetY);
        // The wall of column 0 stops the walk at x 16
        player.x = 24;
        player.y = 100;
        Game.key(-3);
        Game.key(-3);
        Game.key(-3);
        assertEquals(16, player.x);
        // Near the left edge, the horizontal offset clamps to 0.
        assertEquals(0, bs.camera.offsetX);
        // Depth order follows y after each tick
        for (int i = 1; i < bs.units.length; i++) {
            assertTrue(bs.units[i - 1].y <= bs.units[i].y);
        }
    }

    @Test
    public void attacksHurtKnockBackKillAndLevelUp() {
        BattleScreen bs = Game.scene(1);
        Unit player = bs.player;
        Unit walker = Game.unit(bs, 2, 2);
        Game.alone(bs, walker);
        player.x = 240;
        player.y = 300;
        player.facing = 1;
        walker.x = 240;
        walker.y = 270;
        walker.facing = 2;
        Game.key(-5);
        // The walker starts with 80 hp, so the damage dealt is 80 minus what is left.
        int damage = 80 - walker.hp;
        FloatText text = (FloatText)GameData.floatTexts.lastElement();
        assertEquals(damage, text.value);
        // A plain hit is the attack of 20 within 20 percent, a critical one half again
        assertTrue(text.type == 3 ? damage >= 16 && damage <= 24 : text.type == 2 && damage >= 24 && damage <= 36);
        assertFalse(GameData.hitMarks.isEmpty());
        // A walker facing down is knocked 16 pixels up
        assertEquals(254, walker.y);
        // Hp below zero kills the walker on the next tick, and the energy set just short of its
        // maximum lets the kill bring the player to level 2.
        walker.hp = -1;
        player.energy = player.maxEnergy - 20;
        Game.tick(2);
        assertTrue(walker.dead);
        assertEquals(80, player.score);
        assertFalse(GameData.effects.isEmpty());
        // Levelling up resets energy to 0 and raises max energy to 120, attack to 25 and max hp to
        // 220.
        assertEquals(2, player.level);
        assertEquals(0, player.energy);
        assertEquals(120, player.maxEnergy);
        assertEquals(25, player.attack);
        assertEquals(220, player.getMaxHp());
        assertEquals(1, GameData.popups.size());
    }

    @Test
    public void monstersChaseAndHurtThePlayer() {
        BattleScreen bs = Game.scene(1);
        Unit player = bs.player;
        Unit walker = Game.unit(bs, 2, 3);
        Game.alone(bs, walker);
        player.x = 240;
        player.y = 300;
        walker.x = 240;
        walker.y = 200;
        Game.tick(10);
        // From 100 pixels above, the walker closes 20 pixels in 10 ticks and turns to face down at
        // the player.
        assertEquals(220, walker.y);
        assertEquals(2, walker.facing);
        // Waits up to 200 ticks for the first hit, which shows either as lost hp or as a float
        // text.
        for (int i = 0; i < 200 && player.hp == 200 && GameData.floatTexts.isEmpty(); i++) {
            Game.tick(1);
        }
        assertEquals(1, bs.avatarIndex);
        FloatText text = (FloatText)GameData.floatTexts.lastElement();
        // A type-1 float leaves hp at 200; a type-4 float carries the damage subtracted from hp.
        assertTrue(text.type == 1 ? player.hp == 200 : text.type == 4 && player.hp == 200 - text.value);
    }

    @Test
    public void skillOnNineNeedsAFullShieldAndHitsTheArea() {
        BattleScreen bs = Game.scene(1);
        Unit player = bs.player;
        Unit plain = Game.unit(bs, 2, 0);
        Game.alone(bs, plain);
        player.x = 300;
        player.y = 420;
        // One short of the full shield, key 9 does nothing: the plain monster keeps its 60 hp and
        // the shield stays at 99.
        player.shield = 99;
        Game.key('9');
        assertEquals(60, plain.hp);
        assertEquals(99, player.shield);
        // The skill icon is blacked out while the shield is empty and clear once it is full
        assertEquals(0xff000000, skillIconPixel(bs, 0));
        assertTrue(skillIconPixel(bs, 200) != 0xff000000);
        player.shield = 100;
        Game.key('9');
        // Using the skill spends the whole shield and adds one wave, which takes at least 50 hp
        // within 3 ticks.
        assertEquals(0, player.shield);
        assertEquals(1, GameData.waves.size());
        Game.tick(3);
        assertTrue(plain.hp <= 60 - 50);
    }

    /**
     * Paints a whole frame at the given shield value into a 240x320 image and reads the pixel at
     * (107, 303), inside the skill icon; opaque black means the icon is blacked out. It leaves the
     * player's shield at that value.
     */
    private static int skillIconPixel(BattleScreen bs, int shield) {
        bs.player.shield = shield;
        javax.microedition.lcdui.Image image = javax.microedition.lcdui.Image.createImage(240, 320);
        bs.paint(image.getGraphics());
        int[] rgb = new int[1];
        image.getRGB(rgb, 0, 1, 107, 303, 1, 1);
        return rgb[0];
    }

    @Test
    public void itemsRestoreAndRunOut() {
        BattleScreen bs = Game.scene(1);
        Unit player = bs.player;
        Game.alone(bs, null);
        player.hp = 100;
        player.mp = 10;
        Game.key('*');
        // Key * uses item 0, adding 50 hp and lowering its count from 3 to 2; key # adds 50 mp.
        assertEquals(150, player.hp);
        assertEquals(2, ((Skill)player.skills.elementAt(0)).count);
        Game.key('#');
        assertEquals(60, player.mp);
        Game.key('*');
        Game.key('*');
        // Hp is capped at 200, yet the second use still spends an item, so the count reaches 0.
        assertEquals(200, player.hp);
        assertEquals(0, ((Skill)player.skills.elementAt(0)).count);
        player.hp = 100;
        Game.key('*');
        // With no items left, key * heals nothing.
        assertEquals(100, player.hp);
        assertEquals(0, ((Skill)player.skills.elementAt(0)).count);
    }

    @Test
    public void bossKeepsItsHpBarWhileItLives() {
        BattleScreen bs = Game.scene(2);
        Unit boss = Game.unit(bs, 2, 4);
        assertEquals(1200, GameData.bossMaxHp);
        boss.hp = 300;
        Game.tick(1);
        // Each tick copies the boss's hp into GameData.bossHp, and reports 0 once the boss is dead
        // even though its hp is -1.
        assertEquals(300, GameData.bossHp);
        boss.hp = -1;
        Game.tick(1);
        assertEquals(0, GameData.bossHp);
    }

    @Test
    public void deathPlaysThenOpensTheReviveOffer() {
        BattleScreen bs = Game.scene(1);
        Unit player = bs.player;
        Game.alone(bs, null);
        player.hp = 0;
        Game.tick(1);
        // Zero hp starts the death animation, and the revive offer (dialog mode 8) opens only
        // after it ends and the default animation returns.
        assertEquals(player.dieAnim, player.currentAnim);
        assertFalse(bs.dialogOpen);
        for (int i = 0; i < 10 && !bs.dialogOpen; i++) {
            Game.tick(1);
        }
        assertEquals(player.defaultAnim, player.currentAnim);
        assertTrue(bs.dialogOpen);
        assertEquals(8, bs.dialogMode);
    }

    @Test
    public void armorFloorsMonsterDamageAtZero() {
        BattleScreen bs = Game.scene(1);
        Unit player = bs.player;
        Unit plain = Game.unit(bs, 2, 0);
        Game.alone(bs, plain);
        // At level 10, the player's armor outweighs the plain monster's attack, so its hit shows
        // as a type-1 float and takes no hp.
        player.level = 10;
        player.x = 300;
        player.y = 440;
        plain.facing = 2;
        for (int i = 0; i < 60 && GameData.floatTexts.isEmpty(); i++) {
            Game.tick(1);
        }
        assertEquals(1, ((FloatText)GameData.floatTexts.lastElement()).type);
        assertEquals(200, player.hp);
    }

    @Test
    public void knockbackStopsAtSolidTilesAndHpZeroStillLives() {
        BattleScreen bs = Game.scene(1);
        Unit player = bs.player;
        Unit walker = Game.unit(bs, 2, 2);
        Game.alone(bs, walker);
        walker.active = true;
        // Facing up at the player, the walker is knocked down into the wall of row 39, which holds it
        walker.x = 100;
        walker.y = 620;
        player.x = 100;
        player.y = 590;
        player.facing = 2;
        walker.hp = 100;
        Game.key(-5);
        assertTrue(walker.hp < 100);
        assertEquals(1, walker.facing);
        // The tile wall holds the walker at y 620 even though the hit turned it to face up.
        assertEquals(620, walker.y);
        walker.hp = 0;
        Game.tick(1);
        // Zero hp does not kill; only a negative value does.
        assertFalse(walker.dead);
        walker.hp = -1;
        Game.tick(1);
        assertTrue(walker.dead);
    }

    @Test
    public void cameraStaysWithinTheMap() {
        BattleScreen bs = Game.scene(1);
        // follow centres the view on a point, offset = x - 120 and y - 160, clamped to between 0
        // and the map size minus the screen size; for example, (200, 300) gives (80, 140), and
        // (479, 639) gives (359, 479), which clamps to (240, 320).
        bs.camera.follow(0, 0);
        assertEquals(0, bs.camera.offsetX);
        assertEquals(0, bs.camera.offsetY);
        bs.camera.follow(479, 639);
        assertEquals(480 - 240, bs.camera.offsetX);
        assertEquals(640 - 320, bs.camera.offsetY);
        bs.camera.follow(200, 300);
        assertEquals(80, bs.camera.offsetX);
        assertEquals(140, bs.camera.offsetY);
    }
}
