package unnamed;

import javax.microedition.lcdui.Image;

public class Spark extends Effect {
    public Spark(int x, int y, Animation anim, Image image) {
        super(x, y, anim, image);
    }
}
