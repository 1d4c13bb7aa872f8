/*
 * Something shown at a map point until it ends: an animation played once, or an image held for
 * twenty frames.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Each draw both paints and advances the effect, so the caller's draw calls are its clock, and
 * once alive is false draw does nothing. An animated effect plays action 0 of its Animation and
 * ends on the draw that shows the last frame; when both are given, the animation wins.
 */
public class Effect {
    public boolean alive = true;
    public int x;
    public int y;
    public Animation anim;
    public Image image;
    private int ticks;

    public Effect(int x, int y, Animation anim, Image image) {
        this.x = x;
        this.y = y;
        this.anim = anim;
        this.image = image;
    }

    public void draw(Graphics g, BattleScreen bs) {
        if (!this.alive) {
            return;
        }
        if (this.anim != null) {
            this.anim.draw(g, 0, this.x - bs.camera.offsetX, this.y - bs.camera.offsetY, false);
            if (this.anim.isFinished(0)) {
                this.alive = false;
            } else {
                this.anim.nextFrame(0);
            }
        } else {
            if (this.image != null) {
                g.drawImage(this.image, this.x - bs.camera.offsetX, this.y - bs.camera.offsetY - this.ticks, Graphics.BOTTOM | Graphics.HCENTER);
            }
            // The image rises one pixel per draw; ticks 0 to 19 give twenty draws, then alive
            // turns false.
            this.alive = ++this.ticks < 20;
        }
    }

    public void release() {
        this.anim = null;
        this.image = null;
    }
}
