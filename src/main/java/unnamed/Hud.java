/*
 * The talk box of stage events: a line shows until FIRE or 5 is pressed or its time runs out.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * show wraps the text to the screen width less 40 and keeps it for 45 ticks, about three seconds
 * at the loop's pace; update must run each tick for the countdown, and draw paints nothing once
 * active is false.
 */
public final class Hud {
    public boolean active = false;
    private String[] lines;
    private int timer;

    public void show(String text) {
        this.lines = ResourceLoader.wrapText(text, GameCanvas.screenWidth() - 40);
        this.timer = 45;
        this.active = true;
    }

    public void update() {
        // The timer counts down first, so it runs even on the tick a key closes the box; 0x10020
        // holds FIRE (0x10000) and digit 5 (0x20).
        if (this.active && (--this.timer <= 0 || GameCanvas.getInstance().isKeyPressed(0x10020))) {
            this.active = false;
        }
    }

    public void draw(Graphics g) {
        if (!this.active) {
            return;
        }
        int h = this.lines.length * Fonts.normal.getHeight() + 12;
        int top = GameCanvas.screenHeight() - h - 40;
        g.setColor(0x202020);
        g.fillRect(10, top, GameCanvas.screenWidth() - 20, h);
        g.setColor(251, 189, 106);
        g.drawRect(10, top, GameCanvas.screenWidth() - 21, h - 1);
        g.setColor(0xffffff);
        for (int i = 0; i < this.lines.length; i++) {
            g.drawString(this.lines[i], 20, top + 6 + i * Fonts.normal.getHeight(), Graphics.TOP | Graphics.LEFT);
        }
    }

    public void release() {
        this.active = false;
        this.lines = null;
    }
}
