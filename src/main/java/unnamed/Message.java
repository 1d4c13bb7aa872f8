/*
 * One line of the field scene's message list, drawn outlined and counted down once per paint.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Paints its text outlined: four copies offset by one pixel in GameData.textColor, then a white
 * copy on top, centred horizontally with y as the text's bottom edge. timer starts at 45 and drops
 * by one on each draw.
 */
public final class Message {
    public String text;
    public int y;
    public int timer = 45;

    public Message(String text) {
        this.text = text;
        this.y = GameCanvas.screenHeight() - 60;
    }

    public void draw(Graphics g) {
        int x = GameCanvas.screenWidth() >> 1;
        g.setColor(GameData.textColor);
        g.drawString(this.text, x + 1, this.y, Graphics.HCENTER | Graphics.BOTTOM);
        g.drawString(this.text, x - 1, this.y, Graphics.HCENTER | Graphics.BOTTOM);
        g.drawString(this.text, x, this.y + 1, Graphics.HCENTER | Graphics.BOTTOM);
        g.drawString(this.text, x, this.y - 1, Graphics.HCENTER | Graphics.BOTTOM);
        g.setColor(0xffffff);
        g.drawString(this.text, x, this.y, Graphics.HCENTER | Graphics.BOTTOM);
        this.timer--;
    }
}
