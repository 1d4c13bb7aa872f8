/*
 * A hit mark at a map point: cell type of the seven-cell item image, shown for a few frames.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class HitMark {
    public int x;
    public int y;
    public int type;
    private int ticks;

    public HitMark(int x, int y, int type) {
        this.x = x;
        this.y = y;
        this.type = type;
    }

    /**
     * BattleScreen draws the marks from the end of the list, so a finished mark drops itself.
     */
    public void draw(Graphics g, BattleScreen bs) {
        int cell = GameData.itemImg.getWidth() / 7;
        g.drawRegion(GameData.itemImg, this.type * cell, 0, cell, GameData.itemImg.getHeight(), 0, this.x - bs.camera.offsetX, this.y - bs.camera.offsetY, Graphics.VCENTER | Graphics.HCENTER);
        if (++this.ticks >= 4) {
            GameData.hitMarks.removeElement(this);
        }
    }

    public void release() {
    }
}
