/*
 * The effect of the skill on 1: an Effect with no behaviour of its own.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public class Beam extends Effect {
    public Beam(int x, int y, Animation anim, Image image) {
        super(x, y, anim, image);
    }
}
