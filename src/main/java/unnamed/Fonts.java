/*
 * The fonts the screens draw with: font for the title menu, normal for the field scene.
 */
package unnamed;

import javax.microedition.lcdui.Font;

public final class Fonts {
    public static final Font font = Font.getDefaultFont();
    public static final Font normal = Font.getDefaultFont();
}
