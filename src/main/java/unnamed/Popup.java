/*
 * The level-up popup: an Effect with no behaviour of its own.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public class Popup extends Effect {
    public Popup(int x, int y, Animation anim, Image image) {
        super(x, y, anim, image);
    }
}
