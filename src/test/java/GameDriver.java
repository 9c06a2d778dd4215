/*
 * Drives one game window from a test. The constructor runs the launcher and picks out the new
 * frame, the mouse helpers dispatch events synchronously on the event thread, and the wait helpers
 * poll the game's private state by reflection until a condition holds or 20 seconds pass. A
 * typical test calls resume to load a built password, explore to reach the command menu, then
 * click, shown and advance. Passwords come from the game's private buildPassword, called on the
 * live hero, so resume first changes the current game's state and then loads it back.
 */
import static org.junit.jupiter.api.Assertions.fail;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.function.Supplier;

import javax.swing.JFrame;

/**
 * Starts the game through its launcher and plays it with the mouse events that CQuest listens to.
 */
final class GameDriver {

    final JFrame frame;
    final CQuest quest;

    GameDriver() {
        // Frames open before the launch are remembered so that only a frame created by the
        // launcher is picked.
        List<Frame> before = Arrays.asList(Frame.getFrames());
        CQuestLauncher.main(new String[0]);
        JFrame started = null;
        for (Frame f : Frame.getFrames()) {
            if (!before.contains(f)) {
                started = (JFrame) f;
            }
        }
        frame = started;
        // JFrame.add puts the game in the content pane, so it is that pane's first component.
        quest = (CQuest) frame.getContentPane().getComponent(0);
        // A non-null offscreen buffer is taken as the sign that the first frame has been drawn.
        waitFor(() -> get(quest, "offscreenBuffer") != null, () -> "the first frame");
    }

    void close() {
        quest.destroy();
        frame.dispose();
    }

    /**
     * Reads a field declared directly on the object's runtime class, so inherited fields are not
     * found. Any reflection failure becomes an AssertionError.
     */
    static Object get(Object owner, String name) {
        try {
            Field f = owner.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Polls every 10 ms for up to 20 seconds. The description is built only when the wait times
     * out.
     */
    static void waitFor(BooleanSupplier condition, Supplier<String> what) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what.get());
            }
            pause(10);
        }
    }

    static void pause(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    private void send(Component target, int id, int x, int y, int button) {
        try {
            // invokeAndWait dispatches on the event thread and returns after the listeners have
            // run, so game state changed by the event is visible right after.
            EventQueue.invokeAndWait(() -> target.dispatchEvent(
                    new MouseEvent(target, id, System.currentTimeMillis(), 0, x, y, 1, false, button)));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    void move(int x, int y) {
        send(quest, MouseEvent.MOUSE_MOVED, x, y, MouseEvent.NOBUTTON);
        pause(80);
    }

    /** Holds the left button for a few frames, as a player's click does. */
    void click(int x, int y) {
        // The press is held 80 ms so the game sees the button down for a few frames. The 60 ms
        // after the release gives the game time before the next call.
        send(quest, MouseEvent.MOUSE_MOVED, x, y, MouseEvent.NOBUTTON);
        send(quest, MouseEvent.MOUSE_PRESSED, x, y, MouseEvent.BUTTON1);
        pause(80);
        send(quest, MouseEvent.MOUSE_RELEASED, x, y, MouseEvent.BUTTON1);
        pause(60);
    }

    void release(Component target) {
        send(target, MouseEvent.MOUSE_RELEASED, 5, 5, MouseEvent.BUTTON1);
    }

    void press(java.awt.Button button) {
        try {
            EventQueue.invokeAndWait(() -> button.dispatchEvent(
                    new ActionEvent(button, ActionEvent.ACTION_PERFORMED, button.getLabel())));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Robot grabs the real screen, so this needs a visible window and a display. The 400 by 300
     * area starts at the game's top-left corner.
     */
    BufferedImage screen() {
        try {
            Point p = quest.getLocationOnScreen();
            return new Robot().createScreenCapture(new Rectangle(p.x, p.y, 400, 300));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    Widget widget(String name) {
        return (Widget) get(quest, name);
    }

    String message() {
        return widget("messageWindow").typewriter.text;
    }

    Object phase() {
        return get(quest, "gamePhase");
    }

    Object step() {
        return get(quest, "battleStep");
    }

    BattleUnit hero() {
        return ((CursorHolder) get(quest, "playerHolder")).cursor;
    }

    EnemyPanel[] enemies() {
        return (EnemyPanel[]) get(quest, "enemySlots");
    }

    /** Waits until the message is fully typed out, then returns it. */
    String shown(String prefix) {
        TextBox typewriter = widget("messageWindow").typewriter;
        // The text is set whole before it is typed, so matching the prefix alone is not enough;
        // the typed count must also reach the text's length.
        waitFor(() -> message().startsWith(prefix) && typewriter.visible
                && typewriter.charCount == typewriter.text.length(),
                () -> "the message " + prefix + " (now " + message() + ")");
        return message();
    }

    /** Clicks on through a message that waits for a click. */
    void advance(String prefix) {
        shown(prefix);
        // A phaseTimer above a tenth of Integer.MAX_VALUE is taken as the sign that the message
        // waits for a click.
        waitFor(() -> quest.phaseTimer > Integer.MAX_VALUE / 10, () -> "a message held for a click");
        click(200, 250);
    }

    /** A password built by the game's own save, from a hero and floors as the setup leaves them. */
    String password(int floor, int maxFloor, Consumer<BattleUnit> setup) {
        // Changes this game's hero and floors in place, then builds the password from them.
        setup.accept(hero());
        quest.floorNumber = floor;
        try {
            Field max = CQuest.class.getDeclaredField("maxFloor");
            max.setAccessible(true);
            max.setInt(quest, maxFloor);
            Method save = CQuest.class.getDeclaredMethod("buildPassword");
            save.setAccessible(true);
            return (String) save.invoke(quest);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Pastes a password on the title's continue screen and presses ロード. */
    void load(String password) {
        click(200, 260);
        // The continue button clears loaded while the password screen is open.
        waitFor(() -> !quest.loaded, () -> "the load screen");
        quest.passwordArea.setText(password);
        press(quest.loadButton);
    }

    /** Continues a saved game and waits for its floor menu. */
    void resume(int floor, int maxFloor, Consumer<BattleUnit> setup) {
        // The password is built and loaded in the same game, so the hero's stats and floors come
        // back through the load path.
        load(password(floor, maxFloor, setup));
        waitFor(() -> quest.loaded && phase() == Scene.FLOOR, () -> "the floor menu");
    }

    /** From the floor menu: explores, clicks through the opening and waits for the command menu. */
    void explore() {
        click(200, 150);
        waitFor(() -> message().contains("モンスターのけはいがする"), () -> "a fight");
        // An empty prefix matches whatever opening message is already shown.
        advance("");
        commandMenu();
    }

    void commandMenu() {
        // A phaseTimer of 0 together with the prompt text marks the menu as ready for a command
        // click.
        waitFor(() -> step() == BattleStep.SELECT_COMMAND && quest.phaseTimer == 0
                && message().equals("コマンド？"), () -> "the command menu (now " + message() + ")");
    }

    /** Clicks the first enemy panel that holds a monster, and returns it. */
    EnemyPanel clickFirstEnemy() {
        for (EnemyPanel panel : enemies()) {
            if (panel.target != null) {
                // Clicks the panel's centre: for example, left 100 and width 60 give x = 130.
                click(panel.left + panel.width / 2, panel.top + panel.height / 2);
                return panel;
            }
        }
        throw new AssertionError("no enemy");
    }
}
