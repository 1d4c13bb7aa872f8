/*
 * A skill effect kept in GameData.sparks: an Effect with no behaviour of its own.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public class Spark extends Effect {
    public Spark(int x, int y, Animation anim, Image image) {
        super(x, y, anim, image);
    }
}
