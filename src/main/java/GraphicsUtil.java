import java.util.Random;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Screen size is fixed at 240x320 throughout.
 */
public class GraphicsUtil {

    public final static Font smallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    private static long lastFrameTime;
    private static Random random;

    /**
     * Loads image from bundled resources
     * @param path Image path
     * @return Loaded image, or null on failure
     */
    public static Image loadImage(String path) {
        Image image = null;
        // Drops the first 7 characters wherever "/images" appears, so "/images/role.png" becomes
        // "/role.png". The match is expected at the start of the path.
        if (path.indexOf("/images") != -1) {
            path = path.substring(7);
        }
        try {
            // Returns null when loading fails; the error is only printed.
            image = Image.createImage(path);
        }
        catch (Exception ex) {
            System.out.println("==========path"+path);
            ex.printStackTrace();
        }
        return image;
    }

    /**
     * Draws multi line text; lines containing "T" are centered without their first character
     * @param graphics Graphics
     * @param lines Strings
     * @param beginLine Begin line
     * @param endLine End line
     * @param startY Begin Y position
     * @param color Text color
     */
    public static void drawTextLines(final Graphics graphics, final String[] lines, final int beginLine, final int endLine, final int startY, final int color) {
        // Lines containing "T" lose their first character and are each centred. Other lines share
        // one left edge so the block is centred. endLine must exceed beginLine or the height
        // division fails.
        final int startX = (GameScreen.screenWidth - maxTextWidth(lines, beginLine, endLine, GraphicsUtil.smallFont)) / 2;
        final int fontHeight = (GameScreen.screenHeight - startY * 2) / (endLine - beginLine);
        graphics.setColor(color);
        int i = beginLine;
        int line = 0;
        while (i < endLine && i < lines.length) {
            if (lines[i].indexOf("T") != -1) {
                final String text = lines[i].substring(1, lines[i].length());
                final int x = (GameScreen.screenWidth - GraphicsUtil.smallFont.stringWidth(text)) / 2;
                final int y = startY + line * fontHeight;
                graphics.drawString(text, x, y, 0);
            }
            else {
                graphics.drawString(lines[i], startX, startY + line * fontHeight, 0);
            }
            ++i;
            ++line;
        }
    }

    /**
     * Get max width of the strings not containing "T"
     * @param lines Strings
     * @param beginLine Start line
     * @param endLine End line
     * @param font Font
     * @return Max width
     */
    public static int maxTextWidth(final String[] lines, final int beginLine, final int endLine, final Font font) {
        int maxWidth = 0;
        for (int i = beginLine; i < endLine && i < lines.length; ++i) {
            if (lines[i].indexOf("T") == -1 && maxWidth < font.stringWidth(lines[i])) {
                maxWidth = font.stringWidth(lines[i]);
            }
        }
        return maxWidth;
    }

    /**
     * Draws image clip
     * @param graphics Graphics
     * @param image Image
     * @param x Canvas X
     * @param y Canvas Y
     * @param srcX Begin X
     * @param srcY Begin Y
     * @param width Width
     * @param height Height
     */
    public static void drawImageClip(final Graphics graphics, final Image image, final int x, final int y, final int srcX, final int srcY, final int width, final int height) {
        // The clip is reset to the full screen afterwards, so any clip the caller had is lost.
        graphics.setClip(x, y, width, height);
        graphics.drawImage(image, x - srcX, y - srcY, 0);
        graphics.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
    }

    /**
     * Draws image clip mirrored horizontally, one column at a time
     * @param graphics Graphics
     * @param image Image
     * @param x Canvas X
     * @param y Canvas Y
     * @param srcX Begin x
     * @param srcY Begin Y
     * @param width Width
     * @param height Height
     */
    public static void drawImageMirrored(final Graphics graphics, final Image image, final int x, final int y, final int srcX, final int srcY, final int width, final int height) {
        // One draw per column. Output column i shows source column srcX + width - 1 - i; with
        // width 3, columns 0, 1, 2 show srcX+2, srcX+1, srcX.
        for (int i = 0; i < width; ++i) {
            graphics.setClip(x + i, y, 1, height);
            graphics.drawImage(image, x + i - srcX - width + i + 1, y - srcY, 0);
        }
        graphics.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
    }

    /**
     * Frame limit
     * @param frameTime Time per frame
     */
    public static void frameLimit(final long frameTime) {
        // Sleeps only for the remainder of the frame. The timestamp is taken after sleeping, so
        // the next frame is measured from the end of this call.
        final long elapsed = System.currentTimeMillis() - GraphicsUtil.lastFrameTime;
        if (elapsed < frameTime) {
            try {
                Thread.sleep(frameTime - elapsed);
            }
            catch (Exception ex) {}
        }
        GraphicsUtil.lastFrameTime = System.currentTimeMillis();
    }

    /**
     * Random integer in range [min, max]
     * @param min Min
     * @param max Max
     * @return Random integer
     */
    public static int randomInt(final int min, final int max) {
        // The remainder lies in -(n-1)..n-1 for n = max - min + 1. abs maps it into 0..n-1; for
        // (0,4) that is 0..4.
        return Math.abs(GraphicsUtil.random.nextInt() % (max - min + 1)) + min;
    }

    static {
        GraphicsUtil.lastFrameTime = System.currentTimeMillis();
        GraphicsUtil.random = new Random();
    }
}
