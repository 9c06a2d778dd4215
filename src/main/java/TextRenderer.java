import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;

/**
 * Draws Latin text with a java.awt.Font 12 pixels high times the scale: the first colour over a
 * shadow of the second, one scaled pixel down and to the right.
 */
final class TextRenderer {

    private Font font = new Font(Font.SANS_SERIF, Font.BOLD, 12);
    private Color textColor = Color.WHITE;
    private Color shadowColor = Color.BLACK;

    final void setScale(int scale) {
        font = new Font(Font.SANS_SERIF, Font.BOLD, 12 * scale);
    }

    final void setColors(Color text, Color shadow) {
        textColor = text;
        shadowColor = shadow;
    }

    /**
     * Centres the text on x and on y.
     */
    final void drawText(String str, float x, float y, Graphics g) {
        g.setFont(font);
        FontMetrics fm = g.getFontMetrics();
        int left = (int) x - fm.stringWidth(str) / 2;
        int baseline = (int) y + (fm.getAscent() - fm.getDescent()) / 2;
        int offset = font.getSize() / 12;
        g.setColor(shadowColor);
        g.drawString(str, left + offset, baseline + offset);
        g.setColor(textColor);
        g.drawString(str, left, baseline);
    }

    final void drawString(String str, float x, float y, Graphics g) {
        drawText(str, x, y, g);
    }
}
