/*
 * A screen fade: type 0 fades in from black over ten paints.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Each draw fills the w by h buffer with one black, translucent colour, blends it over the screen
 * and counts a step; isFinished turns true after ten draws.
 */
public final class Fade {
    public int type;
    private int w;
    private int h;
    private int step = 0;
    private int[] pixels;

    public Fade(int type, int w, int h) {
        this.type = type;
        this.w = w;
        this.h = h;
        this.pixels = new int[w * h];
    }

    public void draw(Graphics g) {
        // Alpha falls by a tenth per step: step 5 gives 255 - 1275/10 = 128, and the last step
        // drawn, 9, gives 26.
        int alpha = 255 - this.step * 255 / 10;
        for (int i = 0; i < this.pixels.length; i++) {
            this.pixels[i] = alpha << 24;
        }
        g.drawRGB(this.pixels, 0, this.w, 0, 0, this.w, this.h, true);
        this.step++;
    }

    public boolean isFinished() {
        return this.step >= 10;
    }
}
