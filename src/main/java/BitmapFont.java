/*
 * Renders text from a single-row glyph strip. The constructor loads a 3180×12 image resource and
 * recolors it into two colors plus transparency. The draw methods then copy one 12×12 cell per
 * character, scaled by the current scale. A character's cell is found from its index in the glyph
 * strings, so cell n starts at x = n × 12. The three string methods differ only in how they offset
 * the starting point before laying characters out left to right.
 */
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.awt.image.MemoryImageSource;
import java.awt.image.PixelGrabber;

import javax.imageio.ImageIO;

final class BitmapFont {

    /**
     * KANA begins both lookup strings, so a kana character gets the same cell index whichever
     * string finds it.
     */
    private static final String KANA = "あいうえおかきくけこさしすせそたちつてとなにぬねのはひふへほまみむめもやゆよらりるれろわゐゑをんがぎぐげござじずぜぞだぢづでどばびぶべぼぱぴぷぺぽぁぃぅぇぉっゃゅょ"
            + "アイウエオカキキクケコサシスセソタチツテトナニヌネノハヒフヘホマミムメモヤユヨラリルレロワヰヱヲンヴガギグゲゴザジズゼゾダヂヅデドバビブベボパピプペポァィゥェォッャュョ";
    private static final String GLYPHS = KANA
            + "！”＃＄％＆‘（）＊＋、ー。／０１２３４５６７８９：；＜＝＞？＠ＡＢＣＤＥＦＧＨＩＪＫＬＭＮＯＰＱＲＳＴＵＶＷＸＹＺ「￥」＾＿‘ａｂｃｄｅｆｇｈｉｊｋｌｍｎｏｐｑｒｓｔｕｖｗｘｙｚ｛｜｝～"
            + "・↑↓←→";
    // 半角文字は全角文字と同じ位置のグリフを使う。
    private static final String ASCII_GLYPHS = KANA
            + "!\"#$%&'()*+,-./0123456789:;<=>?@ABCDEFGHIJKLMNOPQRSTUVWXYZ[\\]^_`abcdefghijklmnopqrstuvwxyz{|}~"
            + "･↑↓←→";
    private static final int FONT_HEIGHT = 12;
    private static final int FONT_IMAGE_WIDTH = 3180;
    private Image fontImage;
    private int scale = 1;
    /**
     * Holds width × height ARGB values in row-major order. The constructor fills it, and it is the
     * source of the rendered image.
     */
    private int[] pixels = new int[FONT_IMAGE_WIDTH * FONT_HEIGHT];

    // フォントイメージを調整。
    BitmapFont(Color chars, Color back) {
        int charsint = chars.getRGB();
        int backint = back.getRGB();
        PixelGrabber pg = null;

        try {
            // The resource is resolved relative to this class through getResource.
            BufferedImage bufimg = ImageIO.read(this.getClass().getResource("font_j.dat"));
            pg = new PixelGrabber(bufimg, 0, 0, FONT_IMAGE_WIDTH, FONT_HEIGHT, true);
            pg.grabPixels();
        } catch (Exception e) {
            e.printStackTrace();
        }

        int[] pix = (int[]) pg.getPixels();
        for (int i = 0; i < pixels.length; i++) {
            // Each pixel is first reduced to exactly opaque black, opaque white or fully
            // transparent. Any other value, including grey or partly transparent, becomes
            // transparent.
            switch (pix[i]) {
            case 0xff000000:
                pixels[i] = 0xff000000;
                break;
            case 0xffffffff:
                pixels[i] = 0xffffffff;
                break;
            default:
                pixels[i] = 0x00ffffff;
                break;
            }

            // White then becomes the text color and black the background color. Because of the
            // else-if, a pixel just recolored to chars is not tested again, even when chars is
            // itself black.
            if (pixels[i] == 0xffffffff) {
                pixels[i] = charsint;
            } else if (pixels[i] == 0xff000000) {
                pixels[i] = backint;
            }
        }
        // MemoryImageSource reads the pixels array from offset 0 with a scan width of 3180, so
        // each 3180 entries form one row.
        fontImage = Toolkit.getDefaultToolkit().createImage(
                new MemoryImageSource(FONT_IMAGE_WIDTH, FONT_HEIGHT, pixels, 0, FONT_IMAGE_WIDTH));
    }

    private void drawChar(char ch, float x, float y, Graphics g) {
        // GLYPHS is searched first, so full-width characters and kana use their own cells.
        // Half-width characters are then matched in ASCII_GLYPHS at the same position as their
        // full-width counterparts. An unknown character draws nothing, but callers still advance
        // the position, which leaves a blank cell.
        int chsub = GLYPHS.indexOf(ch);
        if (chsub == -1) {
            chsub = ASCII_GLYPHS.indexOf(ch);
        }

        if (chsub == -1) {
            return;
        } else {
            chsub *= FONT_HEIGHT;
        }
        // Example: index 3 gives a source x range of 36 to 48. At scale 2 that 12×12 cell is
        // stretched to a 24×24 square whose corner is (x, y) truncated to int.
        g.drawImage(fontImage, (int) x, (int) y, (int) x + (FONT_HEIGHT * scale), (int) y + (FONT_HEIGHT * scale),
                chsub, 0, chsub + FONT_HEIGHT, FONT_HEIGHT, null);
    }

    final void drawString(String str, float x, float y, Graphics g) {
        for (int i = 0; i < str.length(); i++) {
            // Character i starts 12 × scale pixels after the one before it, so a 5-character
            // string at scale 2 spans 120 pixels.
            drawChar(str.charAt(i), x + FONT_HEIGHT * i * scale, y, g);
        }
    }

    final void drawStringRaised(String str, float x, float y, Graphics g) {
        // Moves y up by half a cell (6 × scale), so the given y becomes the vertical middle of the
        // text.
        y -= (FONT_HEIGHT / 2) * scale;
        for (int i = 0; i < str.length(); i++) {
            drawChar(str.charAt(i), x + FONT_HEIGHT * i * scale, y, g);
        }
    }

    final void drawStringCentered(String str, float x, float y, Graphics g) {
        // Moves x left by half the total width. For "HP" at scale 1 and x = 100, the text spans 88
        // to 112.
        x -= (str.length() * (FONT_HEIGHT / 2) * scale);
        y -= (FONT_HEIGHT / 2) * scale;
        for (int i = 0; i < str.length(); i++) {
            drawChar(str.charAt(i), x + FONT_HEIGHT * i * scale, y, g);
        }
    }

    /**
     * Affects only later draw calls.
     */
    final void resetScale(int scale) {
        this.scale = scale;
    }
}
