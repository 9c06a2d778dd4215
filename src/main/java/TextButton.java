/*
 * A clickable rectangle with a centered label. update hit-tests the quest's mouse position and
 * records a press, and draw fills the box and prints the text. Unlike Widget, it neither updates
 * nor draws typewriter text, a border or children.
 */
import java.awt.Color;

// 文字だけのボタンを作るクラス。
final class TextButton extends Widget {

    String text;
    private boolean hovered;
    boolean pressed;
    private boolean enabled;

    private CQuest quest;

    TextButton(CQuest quest, int x, int y, int width, int height, String text) {
        super(quest, x, y, width, height, false);
        this.quest = quest;
        this.text = text;
        this.enabled = true;
    }

    @Override
    final void setText(String text) {
        this.text = text;
    }

    @Override
    final void enable() {
        this.enabled = true;
    }

    @Override
    final void disable() {
        // Clearing hovered and pressed stops a disabled button from keeping its red fill or
        // reporting a press made before it was disabled.
        this.enabled = false;
        this.hovered = false;
        this.pressed = false;
    }

    @Override
    final void update() {
        // While phaseTimer is positive, input is ignored just as when the button is disabled.
        if (!enabled || quest.phaseTimer > 0) {
            hovered = false;
            pressed = false;
            return;
        }

        // The bounds are half-open: with left 10 and width 40, x from 10 to 49 counts as inside.
        hovered = quest.mouseX >= left && quest.mouseX < left + width && quest.mouseY >= top
                && quest.mouseY < top + height;
        // True only on the update where the left button goes from up to down over the button, so
        // holding it down gives a single press.
        pressed = hovered && quest.leftDown && !quest.leftDownPrev;
    }

    @Override
    final void draw() {

        // カーソルが乗っている場合、ボタンを赤くする。
        if (hovered) {
            quest.graphics.setColor(new Color(128, 0, 0));
        } else {
            quest.graphics.setColor(new Color(0, 0, 0));
        }

        quest.graphics.fillRect(left, top, width, height);
        // drawStringCentered subtracts half the text width and half a cell height, so the label's
        // center matches the button's center.
        font.drawStringCentered(text, left + width / 2, top + height / 2, quest.graphics);
    }
}
