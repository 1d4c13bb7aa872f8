/*
 * Every unit of a field scene: the player (kind 1), monsters (kind 2: subKind 1 a trap that never
 * moves or dies, 2 and 3 walkers, 4 and 6 bosses, others stand), NPCs (kind 6) and props (3 and 8
 * drawn above the map, 5 on the ground, 10 above flashes). x, y is the unit's foot point in map
 * pixels. Facing is 1 up, 2 down, 3 right, 4 left. An animated unit's .ani holds its actions in
 * one order: stand and walk (one per facing), the attacks (attackAnims[k][facing - 1]: attacks
 * 1 to 3 of weapon 0 in rows 0 to 2, the skill cast in row 3, weapon 1 in rows 4 to 6), the death
 * and the fallen pose that defaultAnim names.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Unit {
    public int standUp = 0;
    public int standDown = 1;
    public int standRight = 2;
    public int standLeft = 3;
    public int walkUp = 4;
    public int walkDown = 5;
    public int walkRight = 6;
    public int walkLeft = 7;
    public int[][] attackAnims = new int[7][4];
    public int dieAnim = 36;
    public int defaultAnim = 37;
    public int currentAnim = 1;

    public int kind;
    public int subKind;
    public int x;
    public int y;
    // Body box size
    public int w = 20;
    public int h = 28;
    public int facing = 2;
    public int hp;
    public int maxHp;
    public int power;
    public int attack;
    public boolean active = true;
    public boolean dead = false;
    public boolean canAttack = true;
    public boolean visible = true;
    public boolean isMain = false;

    public boolean usesAnim;
    public String animPath;
    public String animBase;
    public Animation anim;
    public Animation bubbleAnim;
    public Image sprite;

    public Stage stage;

    // The player's own state
    public int level = 1;
    public int mp = 100;
    public int energy = 0;
    public int maxEnergy = 100;
    public int shield = 0;
    public int score = 0;
    public int crystals = 0;
    public int hpCharge = 0;
    public int mpCharge = 0;
    public int skillIndex = 0;
    public int skillLevel = 0;
    public int skillLeft = -1;
    public int skillRight = -1;
    public int specialState = 0;
    public int weaponType = 0;
    public int unlock1 = 0;
    public int unlock2 = 0;
    public int unlock3 = 0;
    public Vector skills = new Vector();
    public Vector quests = new Vector();

    private int combo;
    private boolean comboQueued;
    private boolean dying;
    private int skillTimer;
    private int cooldown;
    private int lastHp;

    /**
     * A unit as a scene script lists it; a path ending in .ani is animated, any other is a still
     * image.
     */
    public Unit(int kind, int subKind, int x, int y, int hp, int power, String path) {
        this.kind = kind;
        this.subKind = subKind;
        this.x = x;
        this.y = y;
        this.hp = hp;
        this.maxHp = hp;
        this.lastHp = hp;
        this.power = power;
        this.attack = power;
        this.animPath = path;
        this.animBase = path.substring(0, path.lastIndexOf('/') + 1);
        this.usesAnim = path.endsWith(".ani");
        for (int k = 0; k < 7; k++) {
            for (int f = 0; f < 4; f++) {
                this.attackAnims[k][f] = 8 + k * 4 + f;
            }
        }
        if (subKind == 4 || subKind == 6) {
            this.w = 40;
            this.h = 48;
        }
    }

    public int getMaxHp() {
        return this.kind == 1 ? 180 + 20 * this.level : this.maxHp;
    }

    public int getMaxMp() {
        return 90 + 10 * this.level;
    }

    public int armor() {
        return 2 * this.level;
    }

    // Per mille
    public int critRate() {
        return 50 + 10 * this.level;
    }

    public int dodgeRate() {
        return 30 + 5 * this.level;
    }

    private boolean attacking() {
        return this.currentAnim >= this.attackAnims[0][0] && this.currentAnim <= this.attackAnims[6][3] && (this.currentAnim < this.attackAnims[3][0] || this.currentAnim > this.attackAnims[3][3]);
    }

    private boolean casting() {
        return this.currentAnim >= this.attackAnims[3][0] && this.currentAnim <= this.attackAnims[3][3];
    }

    private void setAnim(int action) {
        if (this.currentAnim != action) {
            this.currentAnim = action;
            this.anim.setAction(action, 0);
        }
    }

    private void startAttack() {
        setAnim(this.attackAnims[this.combo + this.weaponType * 4][this.facing - 1]);
    }

    /**
     * Box 1 is the attack box on an attack's hit frame (else null), box 2 the body box (null for a
     * trap, which nothing can hit); each is {x, y, w, h} in map pixels.
     */
    public short[] hitBox(int n) {
        if (n == 1) {
            return this.attacking() && this.anim.frameIndex[this.currentAnim] == 1 ? attackBox(1) : null;
        }
        return this.kind == 2 && this.subKind == 1 ? null : attackBox(2);
    }

    public short[] attackBox(int n) {
        int bx = this.x - this.w / 2;
        int by = this.y - this.h;
        if (n == 2) {
            return new short[] { (short)bx, (short)by, (short)this.w, (short)this.h };
        }
        if (this.kind == 2 && this.subKind == 1) {
            return new short[] { (short)(this.x - 16), (short)(this.y - 16), 32, 32 };
        }
        switch (this.facing) {
            case 1:
                return new short[] { (short)bx, (short)(by - 20), (short)this.w, 24 };
            case 2:
                return new short[] { (short)bx, (short)(this.y - 4), (short)this.w, 24 };
            case 3:
                return new short[] { (short)(bx + this.w - 4), (short)by, 24, (short)this.h };
            default:
                return new short[] { (short)(bx - 20), (short)by, 24, (short)this.h };
        }
    }

    /**
     * The area of the player's skill on its hit tick, else null.
     */
    public short[] skillBox(int n) {
        if (this.skillTimer != 1) {
            return null;
        }
        int side = 100 + 30 * this.skillIndex;
        return new short[] { (short)(this.x - side / 2), (short)(this.y - side / 2 - this.h / 2), (short)side, (short)side };
    }

    /**
     * Whether the unit may step by dx, dy: inside the map and off solid tiles. It does not move.
     */
    public boolean canMove(int dx, int dy) {
        Camera camera = GameData.screen.camera;
        int nx = this.x + dx;
        int ny = this.y + dy;
        return nx >= 0 && ny >= 0 && nx < camera.mapWidth && ny < camera.mapHeight && !camera.blocked(nx, ny);
    }

    /**
     * The player's keys: move, attack (a combo of three when pressed again in time), the skill on
     * 9, the unlocked skills on 1 and 3, the weapon on 7 and the items on * and #.
     */
    public void update() {
        GameCanvas gc = GameCanvas.getInstance();
        if (this.hp <= 0 || casting()) {
            return;
        }
        if (attacking()) {
            if (gc.isKeyPressed(0x10020)) {
                this.comboQueued = true;
            }
            return;
        }
        if (gc.isKeyPressed(0x10020)) {
            this.combo = 0;
            this.comboQueued = false;
            startAttack();
            return;
        }
        if (gc.isKeyPressed(0x200) && this.shield >= GameData.skillCost[this.skillLevel]) {
            this.shield -= GameData.skillCost[this.skillLevel];
            cast(0, new Wave(this.x, this.y, new Animation("/roleAndMap/skill.ani", "/roleAndMap/"), null), GameData.waves);
            return;
        }
        if (gc.isKeyPressed(0x2) && this.unlock1 == 1 && GameData.skill1Unlocked && this.mp >= 30) {
            this.mp -= 30;
            cast(1, new Beam(this.x, this.y, new Animation("/roleAndMap/skill.ani", "/roleAndMap/"), null), GameData.beams);
            return;
        }
        if (gc.isKeyPressed(0x8) && this.unlock3 == 1 && GameData.skill3Unlocked && this.mp >= 50) {
            this.mp -= 50;
            cast(2, new Explosion(this.x, this.y, new Animation("/roleAndMap/skill.ani", "/roleAndMap/"), null), GameData.explosions);
            return;
        }
        if (gc.isKeyPressed(0x80) && this.specialState == 1) {
            this.weaponType = 1 - this.weaponType;
        }
        if (gc.isKeyPressed(0x400)) {
            useItem(this.skillLeft);
        }
        if (gc.isKeyPressed(0x800)) {
            useItem(this.skillRight);
        }
        int dx = 0;
        int dy = 0;
        if (gc.isKeyDown(0x1004)) {
            dy = -4;
            this.facing = 1;
        } else if (gc.isKeyDown(0x2100)) {
            dy = 4;
            this.facing = 2;
        } else if (gc.isKeyDown(0x8040)) {
            dx = 4;
            this.facing = 3;
        } else if (gc.isKeyDown(0x4010)) {
            dx = -4;
            this.facing = 4;
        }
        if (dx == 0 && dy == 0) {
            setAnim(this.standUp + this.facing - 1);
            return;
        }
        if (canMove(dx, dy)) {
            this.x += dx;
            this.y += dy;
        }
        setAnim(this.walkUp + this.facing - 1);
    }

    private void cast(int index, Effect effect, Vector list) {
        this.skillIndex = index;
        this.skillTimer = 4;
        GameData.skillMode = true;
        setAnim(this.attackAnims[3][this.facing - 1]);
        list.addElement(effect);
    }

    private void useItem(int index) {
        if (index < 0) {
            return;
        }
        Skill item = (Skill)this.skills.elementAt(index);
        if (item.count <= 0) {
            return;
        }
        item.count--;
        if (item.hp > 0) {
            this.hp = Math.min(this.hp + item.hp, getMaxHp());
            GameData.floatTexts.addElement(new FloatText(this.x, this.y - 40, item.hp, 6));
        }
        if (item.mp > 0) {
            this.mp = Math.min(this.mp + item.mp, getMaxMp());
            GameData.floatTexts.addElement(new FloatText(this.x, this.y - 40, item.mp, 7));
        }
    }

    /**
     * One tick of simulation: the player's actions play out, monsters chase, attack and die, and
     * the others only animate.
     */
    public void act(BattleScreen bs) {
        if (this.dead || !this.usesAnim) {
            return;
        }
        if (this.kind == 1) {
            actPlayer();
        } else if (this.kind == 2) {
            actMonster(bs.player);
        } else {
            this.anim.nextFrame(this.currentAnim);
        }
    }

    private void actPlayer() {
        if (this.hp <= 0) {
            // The death plays once, then the fallen pose, which BattleScreen waits for
            if (!this.dying) {
                this.dying = true;
                setAnim(this.dieAnim);
            } else if (this.currentAnim == this.dieAnim) {
                if (this.anim.isFinished(this.dieAnim)) {
                    this.currentAnim = this.defaultAnim;
                } else {
                    this.anim.nextFrame(this.dieAnim);
                }
            }
            return;
        }
        if (this.skillTimer > 0) {
            this.skillTimer--;
        }
        if ((attacking() || casting()) && this.anim.isFinished(this.currentAnim)) {
            GameData.skillMode = false;
            if (this.comboQueued && this.combo < 2 && attacking()) {
                this.combo++;
                this.comboQueued = false;
                startAttack();
            } else {
                this.comboQueued = false;
                setAnim(this.standUp + this.facing - 1);
            }
        } else {
            this.anim.nextFrame(this.currentAnim);
        }
        if (this.energy >= this.maxEnergy) {
            levelUp();
        }
    }

    private void actMonster(Unit player) {
        // A hit since the last tick charges the player's shield and energy
        if (this.hp < this.lastHp) {
            player.shield += 20;
            player.energy += 5;
            this.lastHp = this.hp;
        }
        if (this.hp < 0) {
            this.dead = true;
            player.score += this.maxHp;
            player.energy += 20;
            GameData.effects.addElement(new Effect(this.x, this.y, new Animation("/roleAndMap/effect.ani", "/roleAndMap/"), null));
            if (this.subKind == 4 || this.subKind == 6) {
                GameData.bossHp = 0;
            }
            return;
        }
        if (this.subKind == 4 || this.subKind == 6) {
            GameData.bossHp = this.hp;
            GameData.bossMaxHp = this.maxHp;
        }
        if (this.cooldown > 0) {
            this.cooldown--;
        }
        if (attacking()) {
            if (this.anim.isFinished(this.currentAnim)) {
                setAnim(this.standUp + this.facing - 1);
            } else {
                this.anim.nextFrame(this.currentAnim);
            }
            return;
        }
        int dx = player.x - this.x;
        int dy = player.y - this.y;
        boolean walks = this.subKind == 2 || this.subKind == 3 || this.subKind == 4 || this.subKind == 6;
        if (Math.abs(dx) <= this.w / 2 + 20 && Math.abs(dy) <= this.h / 2 + 16) {
            if (this.subKind != 1) {
                this.facing = Math.abs(dx) > Math.abs(dy) ? (dx > 0 ? 3 : 4) : (dy > 0 ? 2 : 1);
            }
            if (this.cooldown == 0 && player.hp > 0) {
                this.cooldown = 20;
                this.combo = 0;
                startAttack();
                return;
            }
        } else if (walks && Math.abs(dx) + Math.abs(dy) < 160) {
            int sx = 0;
            int sy = 0;
            if (Math.abs(dx) > Math.abs(dy)) {
                sx = dx > 0 ? 2 : -2;
                this.facing = dx > 0 ? 3 : 4;
            } else {
                sy = dy > 0 ? 2 : -2;
                this.facing = dy > 0 ? 2 : 1;
            }
            if (canMove(sx, sy)) {
                this.x += sx;
                this.y += sy;
            }
            setAnim(this.walkUp + this.facing - 1);
            this.anim.nextFrame(this.currentAnim);
            return;
        }
        setAnim(this.standUp + this.facing - 1);
        this.anim.nextFrame(this.currentAnim);
    }

    /**
     * A full energy bar: one level more, a stronger attack and a level-up popup.
     */
    public void levelUp() {
        this.level++;
        this.energy = 0;
        this.maxEnergy += 20;
        this.attack += 5;
        this.hpCharge++;
        this.mpCharge++;
        GameData.popups.addElement(new Popup(this.x, this.y - 50, null, GameData.levelUp));
    }

    public void revive() {
        this.hp = getMaxHp();
        this.mp = getMaxMp();
        this.dying = false;
    }

    /**
     * Grants quest i's reward once, when the quest is done.
     */
    public void applyQuest(int i) {
        Quest quest = (Quest)this.quests.elementAt(i);
        if (quest.state == 1) {
            this.crystals += quest.reward;
            quest.state = 2;
        }
    }

    public void draw(Graphics g, int ox, int oy) {
        if (GameData.arrowImg != null) {
            g.drawImage(GameData.arrowImg, this.x - ox, this.y - oy, Graphics.VCENTER | Graphics.HCENTER);
        }
        if (this.anim != null) {
            this.anim.draw(g, this.currentAnim, this.x - ox, this.y - oy, false);
        } else if (this.sprite != null) {
            g.drawImage(this.sprite, this.x - ox, this.y - oy, Graphics.BOTTOM | Graphics.HCENTER);
        }
    }

    public void release() {
        if (this.anim != null) {
            this.anim.release();
        }
        this.anim = null;
        this.bubbleAnim = null;
        this.sprite = null;
    }
}
