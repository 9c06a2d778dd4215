/*
 * Listens for mouse releases. After a left-button release it selects all text in the quest's
 * password field, and it ignores the other mouse events.
 */
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

// マウスイベントで入力フィールドが選択状態になるようにするためのクラス。
final class MouseHandler implements MouseListener {

    private CQuest quest;

    MouseHandler(CQuest quest) {
        this.quest = quest;
    }

    @Override
    public final void mouseReleased(MouseEvent e) {
        // Other buttons are ignored, so a right or middle click keeps the current selection.
        if (e.getButton() == MouseEvent.BUTTON1) {
            quest.passwordArea.selectAll();
        }
    }

    @Override
    public void mousePressed(MouseEvent e) {
    }

    @Override
    public void mouseExited(MouseEvent e) {
    }

    @Override
    public void mouseEntered(MouseEvent e) {
    }

    @Override
    public void mouseClicked(MouseEvent e) {
    }
}
