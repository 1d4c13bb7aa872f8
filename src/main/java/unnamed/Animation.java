/*
 * A frame animation read from an .ani text file: image=<file under base>, then
 * frame=sx,sy,w,h,dx,dy lines (a source rectangle and the offset of its top-left from the draw
 * point), then action=i,j,... lines (frame indices, action 0 first). Each action keeps its own
 * frame index.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Animation {
    public Image image;
    public int[][] frames;
    public int[][] actions;
    public int[] frameIndex;

    public Animation(String aniPath, String base) {
        String text = ResourceLoader.readText(aniPath);
        try {
            this.image = ResourceLoader.loadImage(base + ResourceLoader.getValue(text, "image"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        String[] frameLines = ResourceLoader.getValues(text, "frame");
        this.frames = new int[frameLines.length][];
        for (int i = 0; i < frameLines.length; i++) {
            this.frames[i] = ResourceLoader.toInts(frameLines[i]);
        }
        String[] actionLines = ResourceLoader.getValues(text, "action");
        this.actions = new int[actionLines.length][];
        for (int i = 0; i < actionLines.length; i++) {
            this.actions[i] = ResourceLoader.toInts(actionLines[i]);
        }
        this.frameIndex = new int[actionLines.length];
    }

    /**
     * Draws the action's current frame at its offset from x, y; flip mirrors it about x.
     */
    public void draw(Graphics g, int action, int x, int y, boolean flip) {
        int[] f = this.frames[this.actions[action][this.frameIndex[action]]];
        if (flip) {
            g.drawRegion(this.image, f[0], f[1], f[2], f[3], 2, x - f[4] - f[2], y + f[5], Graphics.TOP | Graphics.LEFT);
        } else {
            g.drawRegion(this.image, f[0], f[1], f[2], f[3], 0, x + f[4], y + f[5], Graphics.TOP | Graphics.LEFT);
        }
    }

    /**
     * Advances the action by one frame, wrapping to 0 after the last.
     */
    public void nextFrame(int action) {
        this.frameIndex[action] = (this.frameIndex[action] + 1) % this.actions[action].length;
    }

    /**
     * Whether the action stands on its last frame.
     */
    public boolean isFinished(int action) {
        return this.frameIndex[action] == this.actions[action].length - 1;
    }

    public void setAction(int action, int frame) {
        this.frameIndex[action] = frame;
    }

    public void release() {
        this.image = null;
    }
}
