/*
 * A number that rises from a map point for a few frames: type 1 the dodge image (a dodge or no
 * damage), 2 a critical hit, 3 a monster's lost HP, 4 the player's lost HP, 6 HP and 7 MP restored,
 * each in its own digit image.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class FloatText {
    public boolean alive = true;
    public int x;
    public int y;
    public int value;
    public int type;
    private int ticks;

    public FloatText(int x, int y, int value, int type) {
        this.x = x;
        this.y = y;
        this.value = value;
        this.type = type;
    }

    public void draw(Graphics g, BattleScreen bs) {
        int sx = this.x - bs.camera.offsetX;
        int sy = this.y - bs.camera.offsetY - this.ticks * 2;
        if (this.type == 1) {
            g.drawImage(GameData.shangbi, sx, sy, Graphics.BOTTOM | Graphics.HCENTER);
        } else {
            Image digits = this.type == 2 ? GameData.numBlastHit : this.type == 3 ? GameData.numLostHp : this.type == 4 ? GameData.myselfLostHp : this.type == 6 ? GameData.myselfHp : GameData.myselfSp;
            ResourceLoader.drawNumber(g, this.value, sx, sy, digits, digits.getWidth() / 10, digits.getHeight(), Graphics.BOTTOM | Graphics.HCENTER);
        }
        this.alive = ++this.ticks < 12;
    }
}
