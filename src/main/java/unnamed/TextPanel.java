/*
 * A box of wrapped text that scrolls one line at a time: scroll -1 moves up a line, -2 down a line
 * and 0 holds still, applied by each draw within the text's bounds.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class TextPanel {
    public int x;
    public int y;
    public int w;
    public int h;
    public int textColor;
    public int scroll;
    public String[] lines = new String[0];
    /**
     * Index of the first visible line.
     */
    public int top;

    public TextPanel(int x, int y, int w, int h) {
        this.x = x;
        this.y = y;
        this.w = w;
        this.h = h;
    }

    public void setText(String text) {
        this.lines = ResourceLoader.wrapText(text, this.w);
        this.top = 0;
    }

    public void draw(Graphics g, boolean framed) {
        int visible = this.h / Fonts.normal.getHeight();
        if (this.scroll == -1 && this.top > 0) {
            this.top--;
        } else if (this.scroll == -2 && this.top + visible < this.lines.length) {
            this.top++;
        }
        g.setColor(this.textColor);
        if (framed) {
            g.drawRect(this.x, this.y, this.w - 1, this.h - 1);
        }
        g.setClip(this.x, this.y, this.w, this.h);
        for (int i = this.top; i < this.lines.length && i < this.top + visible; i++) {
            g.drawString(this.lines[i], this.x, this.y + (i - this.top) * Fonts.normal.getHeight(), Graphics.TOP | Graphics.LEFT);
        }
        g.setClip(0, 0, GameCanvas.screenWidth(), GameCanvas.screenHeight());
    }
}
