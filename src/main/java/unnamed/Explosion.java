/*
 * The effect of the skill on 3: an Effect with no behaviour of its own.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public class Explosion extends Effect {
    public Explosion(int x, int y, Animation anim, Image image) {
        super(x, y, anim, image);
    }
}
