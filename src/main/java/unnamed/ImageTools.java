/*
 * Image helpers for translucent panels and overlays.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class ImageTools {
    private static ImageTools instance;

    public static ImageTools getInstance() {
        if (instance == null) {
            instance = new ImageTools();
        }
        return instance;
    }

    /**
     * A new image whose non-transparent pixels take the alpha byte of argb, for example 0xA0000000.
     */
    public Image setAlpha(Image image, int argb) {
        int[] pixels = new int[image.getWidth() * image.getHeight()];
        image.getRGB(pixels, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
        for (int i = 0; i < pixels.length; i++) {
            if ((pixels[i] & 0xFF000000) != 0) {
                pixels[i] = (pixels[i] & 0xFFFFFF) | (argb & 0xFF000000);
            }
        }
        return Image.createRGBImage(pixels, image.getWidth(), image.getHeight(), true);
    }
}
