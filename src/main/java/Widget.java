/*
 * Base for windows and buttons. It holds a rectangle, a font, a TextBox for typed-out text and a
 * list of child widgets. enable, disable, update and draw each act on this widget and then pass
 * the call to every child in insertion order. draw paints the black fill, the text, the children
 * and then the border, all under an optional shake.
 */
import java.awt.Color;
import java.awt.geom.AffineTransform;
import java.util.ArrayList;
import java.util.Iterator;

// ウィンドウやボタンの元となるクラス。
class Widget {

    BitmapFont font;
    /**
     * Raw list of child widgets, visited in insertion order.
     */
    ArrayList children;
    int left, top, width, height;
    TextBox typewriter;
    private CQuest quest;

    Widget(CQuest quest, int x, int y, int width, int height, boolean animated) {
        this.quest = quest;
        children = new ArrayList();
        left = x;
        top = y;
        this.width = width;
        this.height = height;
        // The TextBox gets this widget as its owner, along with the same x, y, width and animated
        // flag.
        typewriter = new TextBox(quest, x, y, width, animated, this);
        font = quest.whiteTheme;
    }

    /**
     * The base class keeps no enabled state of its own; it only forwards the call to its children.
     */
    void enable() {
        for (Iterator itr = children.iterator(); itr.hasNext();) {
            Widget w = (Widget) itr.next();
            w.enable();
        }
    }

    void disable() {
        for (Iterator itr = children.iterator(); itr.hasNext();) {
            Widget w = (Widget) itr.next();
            w.disable();
        }
    }

    final void addChild(Widget child) {
        children.add(child);
    }

    /**
     * ArrayList.remove takes out the first equal element and does nothing if the child is absent.
     */
    final void removeChild(Widget child) {
        children.remove(child);
    }

    void setText(String str) {
        typewriter.text = str;
        // Resetting charCount restarts the reveal animation for the new text.
        this.typewriter.charCount = 0;
    }

    void update() {
        // visible stays false while characters are still appearing. One character is revealed per
        // update, and only when animated is set.
        typewriter.visible = false;

        // 文字出現アニメーションを更新。
        if (typewriter.charCount < typewriter.text.length() && typewriter.animated) {
            // Example: for animated text of length 3, three updates raise charCount to 3 while
            // visible stays false, and the fourth update sets visible to true. Without animation,
            // visible is true after every update.
            typewriter.charCount++;
        } else {
            typewriter.visible = true;
        }

        for (Iterator itr = children.iterator(); itr.hasNext();) {
            Widget w = (Widget) itr.next();
            w.update();
        }
    }

    void draw() {
        final AffineTransform old = quest.graphics.getTransform();

        if (quest.flashTimer > 0) {
            // ウィンドウを揺らす。
            quest.graphics.translate(Math.random() * 4 - 2, Math.random() * 4 - 2);
        }

        // The fill is painted before the text and children so that they appear on top of it.
        quest.graphics.setColor(new Color(0, 0, 0));
        quest.graphics.fillRect(left, top, width, height);

        typewriter.drawText();

        for (Iterator itr = children.iterator(); itr.hasNext();) {
            Widget w = (Widget) itr.next();
            w.draw();
        }

        // The border is drawn after the children so it stays on top. drawRect with width - 1
        // covers exactly width pixels, giving grey, white and grey rings at insets 0, 1 and 2.
        quest.graphics.setColor(new Color(96, 96, 96));
        quest.graphics.drawRect(left, top, width - 1, height - 1);
        quest.graphics.drawRect(left + 2, top + 2, width - 5, height - 5);
        quest.graphics.setColor(new Color(255, 255, 255));
        quest.graphics.drawRect(left + 1, top + 1, width - 3, height - 3);

        // Restoring the saved transform keeps the shake offset from affecting later drawing. A
        // child drawn above still adds its own shake on top of its parent's.
        quest.graphics.setTransform(old);
    }
}
