/*
 * A skill effect kept in GameData.bullets: an Effect with no behaviour of its own.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public class Bullet extends Effect {
    public Bullet(int x, int y, Animation anim, Image image) {
        super(x, y, anim, image);
    }
}
