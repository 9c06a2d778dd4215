import javax.swing.JFrame;

/**
 * Does the applet host's part, which no host does on JDK 17: a window holding the applet, whose
 * init() starts the game.
 */
final class CQuestLauncher {

    public static void main(String[] args) {
        JFrame frame = new JFrame("Command Quest");
        CQuest quest = new CQuest();
        frame.add(quest);
        quest.init();
        frame.pack();
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.setVisible(true);
    }
}
