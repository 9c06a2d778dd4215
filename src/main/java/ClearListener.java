/*
 * On an action event, removes the load button, close button, password field and message label from
 * the quest, then marks the quest as loaded.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ClearListener implements ActionListener {

    private CQuest quest;

    ClearListener(CQuest quest) {
        this.quest = quest;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        quest.remove(quest.loadButton);
        quest.remove(quest.closeButton);
        quest.remove(quest.passwordArea);
        quest.remove(quest.messageLabel);
        quest.loaded = true;
    }
}
