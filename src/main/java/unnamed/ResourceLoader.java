/*
 * Reads the game's resources: UTF-8 scripts in key=value lines and marker-delimited sections,
 * images, and a few helpers the screens share (text wrapping, random numbers, box tests and
 * numbers drawn from a ten-digit image strip).
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ResourceLoader {
    private static final Random rnd = new Random();

    public static String readText(String path) {
        try {
            InputStream in = ResourceLoader.class.getResourceAsStream(path);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            in.close();
            return new String(out.toByteArray(), "UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * The text between the start and end markers, or null when the start marker is missing.
     */
    public static String getSection(String text, String start, String end) {
        int from = text.indexOf(start);
        if (from < 0) {
            return null;
        }
        from += start.length();
        int to = text.indexOf(end, from);
        return to < 0 ? text.substring(from) : text.substring(from, to);
    }

    /**
     * The non-empty trimmed pieces of a text between separators, such as its lines or the words
     * of a line; none for a null text.
     */
    public static String[] split(String text, char separator) {
        Vector pieces = new Vector();
        int from = 0;
        while (text != null && from <= text.length()) {
            int to = text.indexOf(separator, from);
            if (to < 0) {
                to = text.length();
            }
            String piece = text.substring(from, to).trim();
            if (piece.length() > 0) {
                pieces.addElement(piece);
            }
            from = to + 1;
        }
        String[] result = new String[pieces.size()];
        pieces.copyInto(result);
        return result;
    }

    public static String[] getList(String text, String start, String end) {
        return split(getSection(text, start, end), '\n');
    }

    public static String getValue(String text, String key) {
        String[] values = getValues(text, key);
        return values == null ? null : values[0];
    }

    /**
     * The values of every line key=value in order, or null when there is none.
     */
    public static String[] getValues(String text, String key) {
        String[] lines = split(text, '\n');
        String[] values = null;
        for (int i = 0; i < lines.length; i++) {
            if (lines[i].startsWith(key + "=")) {
                values = append(values == null ? new String[0] : values, lines[i].substring(key.length() + 1).trim());
            }
        }
        return values;
    }

    /**
     * The numbers of a comma-separated list such as "1,2,-3".
     */
    public static int[] toInts(String csv) {
        String[] numbers = split(csv, ',');
        int[] result = new int[numbers.length];
        for (int i = 0; i < numbers.length; i++) {
            result[i] = Integer.parseInt(numbers[i]);
        }
        return result;
    }

    public static String[] append(String[] list, String item) {
        String[] result = new String[list.length + 1];
        System.arraycopy(list, 0, result, 0, list.length);
        result[list.length] = item;
        return result;
    }

    public static String[] remove(String[] list, int index) {
        String[] result = new String[list.length - 1];
        System.arraycopy(list, 0, result, 0, index);
        System.arraycopy(list, index + 1, result, index, list.length - index - 1);
        return result;
    }

    /**
     * Splits text into lines no wider than width in Fonts.normal, breaking at any character and at
     * each newline.
     */
    public static String[] wrapText(String text, int width) {
        Vector lines = new Vector();
        StringBuffer line = new StringBuffer();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '\r') {
                continue;
            }
            if (c == '\n') {
                lines.addElement(line.toString());
                line.setLength(0);
                continue;
            }
            if (line.length() > 0 && Fonts.normal.stringWidth(line.toString() + c) > width) {
                lines.addElement(line.toString());
                line.setLength(0);
            }
            line.append(c);
        }
        if (line.length() > 0) {
            lines.addElement(line.toString());
        }
        String[] result = new String[lines.size()];
        lines.copyInto(result);
        return result;
    }

    public static Image loadImage(String path) throws IOException {
        return Image.createImage(path);
    }

    public static int random(int min, int max) {
        return min + rnd.nextInt(max - min + 1);
    }

    /**
     * Whether two boxes, each given as x, y, width, height, overlap.
     */
    public static boolean intersects(int x1, int y1, int w1, int h1, int x2, int y2, int w2, int h2) {
        return x1 < x2 + w2 && x2 < x1 + w1 && y1 < y2 + h2 && y2 < y1 + h1;
    }

    /**
     * Draws the decimal digits of value from a strip of ten digit cells, placed by the anchor's
     * LEFT, HCENTER or RIGHT and TOP or BOTTOM bits.
     */
    public static void drawNumber(Graphics g, int value, int x, int y, Image digits, int digitW, int digitH, int anchor) {
        String text = String.valueOf(value);
        int left = x;
        if ((anchor & Graphics.HCENTER) != 0) {
            left = x - text.length() * digitW / 2;
        } else if ((anchor & Graphics.RIGHT) != 0) {
            left = x - text.length() * digitW;
        }
        int top = (anchor & Graphics.BOTTOM) != 0 ? y - digitH : y;
        for (int i = 0; i < text.length(); i++) {
            g.drawRegion(digits, (text.charAt(i) - '0') * digitW, 0, digitW, digitH, 0, left + i * digitW, top, Graphics.TOP | Graphics.LEFT);
        }
    }
}
