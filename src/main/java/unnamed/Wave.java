/*
 * The effect of the skill on 9: an Effect with no behaviour of its own.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public class Wave extends Effect {
    public Wave(int x, int y, Animation anim, Image image) {
        super(x, y, anim, image);
    }
}
