/*
 * Checks the save and load screens. A password taken from the save screen restores every hero stat
 * and floor in a second game. A wrong or altered password is refused and leaves the game on the
 * title. The text area and its buttons are attached only while the screen is open, so the tests
 * check their parent after closing.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class PasswordTest {

    private final GameDriver game = new GameDriver();

    @AfterEach
    void close() {
        game.close();
    }

    @Test
    void savedPasswordResumesTheGame() {
        // Floor 10 allows saving. A highest floor of 12 and non-default stats make each field
        // checkable after the load.
        game.resume(10, 12, h -> {
            h.hp = 30;
            h.maxHp = 120;
            h.mp = 7;
            h.maxMp = 40;
            h.atk = 25;
            h.def = 14;
            h.spd = 9;
            h.level = 8;
            h.exp = 600;
        });
        game.click(200, 35);
        // Opening the save screen clears loaded until the screen is closed.
        GameDriver.waitFor(() -> !game.quest.loaded, () -> "the save screen");
        String password = game.quest.passwordArea.getText();
        assertEquals("復活の呪文をコピーして保存してください", game.quest.messageLabel.getText());
        game.press(game.quest.closeButton);
        GameDriver.waitFor(() -> game.quest.loaded, () -> "the floor menu again");
        assertNull(game.quest.passwordArea.getParent());

        // A second, fresh game loads the password, so nothing carries over except the password
        // text.
        GameDriver other = new GameDriver();
        try {
            other.load(password);
            GameDriver.waitFor(() -> other.quest.loaded, () -> "the loaded game");
            assertEquals("復活の呪文を読み込みました", other.quest.messageLabel.getText());
            assertEquals(Scene.FLOOR, other.phase());
            assertEquals("ゆうしゃはぼうけんをさいかいした。", other.message());
            assertEquals(10, other.quest.floorNumber);
            assertEquals(12, GameDriver.get(other.quest, "maxFloor"));
            // After loading, the warp floor equals the floor the password was saved on.
            assertEquals(10, GameDriver.get(other.quest, "warpFloor"));
            BattleUnit h = other.hero();
            assertEquals("30 120 7 40 25 14 9 8 600", h.hp + " " + h.maxHp + " " + h.mp + " " + h.maxMp + " "
                    + h.atk + " " + h.def + " " + h.spd + " " + h.level + " " + h.exp);
        } finally {
            other.close();
        }
    }

    @Test
    void wrongOrEditedPasswordIsRefused() {
        String password = game.password(5, 5, h -> h.level = 30);
        // Swaps the first k for U, a one-character edit that must fail the check.
        String edited = password.replaceFirst("k", "U");
        for (String wrong : new String[] { "ab", edited }) {
            game.load(wrong);
            // The load should not happen, so nothing can be waited on; 200 ms gives any load time
            // to start before the refusal is checked.
            GameDriver.pause(200);
            assertEquals("呪文が違います", game.quest.messageLabel.getText());
            assertFalse(game.quest.loaded || game.quest.loadRequested);
            game.press(game.quest.closeButton);
            GameDriver.waitFor(() -> game.quest.loaded, () -> "the title again");
            assertEquals(Scene.TITLE, game.phase());
            assertNull(game.quest.loadButton.getParent());
            // A short pause before the next loop pass clicks the title's continue button again.
            GameDriver.pause(100);
        }
    }

    @Test
    void releasingTheMouseSelectsThePassword() {
        game.click(200, 260);
        GameDriver.waitFor(() -> !game.quest.loaded, () -> "the load screen");
        game.quest.passwordArea.setText("kAfTkAvT3Je");
        // A mouse release on the text area selects its whole text.
        game.release(game.quest.passwordArea);
        assertEquals("kAfTkAvT3Je", game.quest.passwordArea.getSelectedText());
        assertTrue(game.quest.passwordArea.getParent() != null);
    }
}
