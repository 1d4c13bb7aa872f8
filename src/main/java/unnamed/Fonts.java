/*
 * The font both screens draw with.
 */
package unnamed;

import javax.microedition.lcdui.Font;

public final class Fonts {
    public static final Font normal = Font.getDefaultFont();
}
