/*
 * A few dozen points drifting down across the screen over the field scene.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Places forty white 2-by-2 points at random and registers itself in GameData.particleSystem. Each
 * update moves every point one pixel left and 1 to 3 pixels down, wrapping at the screen edges.
 */
public final class Particles {
    public boolean running = true;
    private int[] px = new int[40];
    private int[] py = new int[40];

    public Particles() {
        for (int i = 0; i < this.px.length; i++) {
            this.px[i] = ResourceLoader.random(0, GameCanvas.screenWidth());
            this.py[i] = ResourceLoader.random(0, GameCanvas.screenHeight());
        }
        GameData.particleSystem = this;
    }

    public void update() {
        for (int i = 0; this.running && i < this.px.length; i++) {
            // Adding width - 1 before the modulo steps x one pixel left and wraps 0 to width - 1.
            this.px[i] = (this.px[i] + GameCanvas.screenWidth() - 1) % GameCanvas.screenWidth();
            this.py[i] = (this.py[i] + 1 + i % 3) % GameCanvas.screenHeight();
        }
    }

    public void draw(Graphics g, BattleScreen bs) {
        g.setColor(0xffffff);
        for (int i = 0; i < this.px.length; i++) {
            g.fillRect(this.px[i], this.py[i], 2, 2);
        }
    }
}
