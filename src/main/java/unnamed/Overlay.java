/*
 * What a stage event shows over the field scene: the camera held on a unit (followUnit with
 * followIndex) or on a map point (focusing with focusX, focusY), the letterbox bars, an animation
 * played once on layer 0 (under the map) or 1 (over the units), and the speaker's bubble.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class Overlay {
    public static boolean followUnit;
    public static int followIndex;
    public static boolean focusing;
    public static int focusX;
    public static int focusY;
    public static boolean letterbox;
    public static int barHeight;
    public static boolean playing;
    public static Unit speaker;

    private static Animation animation;
    private static int layer;
    private static int x;
    private static int y;

    public static void play(int layer, Animation animation, int x, int y) {
        Overlay.layer = layer;
        Overlay.animation = animation;
        Overlay.x = x;
        Overlay.y = y;
        Overlay.animation.setAction(0, 0);
        playing = true;
    }

    /**
     * Draws and advances the event animation when it plays on this layer.
     */
    public static void renderLayer(Graphics g, int layer) {
        if (!playing || layer != Overlay.layer) {
            return;
        }
        Camera camera = GameData.screen.camera;
        animation.draw(g, 0, x - camera.offsetX, y - camera.offsetY, false);
        if (animation.isFinished(0)) {
            playing = false;
            animation = null;
        } else {
            animation.nextFrame(0);
        }
    }

    /**
     * Draws the bubble over the unit whose line the talk box shows.
     */
    public static void renderOverlay(Graphics g, BattleScreen bs) {
        if (speaker != null && speaker.bubbleAnim != null && bs.hud.active) {
            speaker.bubbleAnim.draw(g, 0, speaker.x - bs.camera.offsetX, speaker.y - speaker.h - 4 - bs.camera.offsetY, false);
            speaker.bubbleAnim.nextFrame(0);
        }
    }

    public static void clear() {
        followUnit = false;
        focusing = false;
        letterbox = false;
        barHeight = 0;
        playing = false;
        animation = null;
        speaker = null;
    }
}
