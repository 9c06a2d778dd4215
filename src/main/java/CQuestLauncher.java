import javax.swing.JFrame;

/**
 * A stand-in for the applet host, which JDK 17 no longer has: a window holding the applet, whose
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
