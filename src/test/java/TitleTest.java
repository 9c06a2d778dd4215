/*
 * Checks the title screen by its pixels in a real screen capture, and checks the start of a new
 * game. count tallies the pixels of one RGB colour inside a box.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class TitleTest {

    private final GameDriver game = new GameDriver();

    @AfterEach
    void close() {
        game.close();
    }

    private static int count(BufferedImage img, int x0, int y0, int x1, int y1, int rgb) {
        int n = 0;
        for (int x = x0; x < x1; x++) {
            for (int y = y0; y < y1; y++) {
                // The mask drops the alpha byte that getRGB returns.
                if ((img.getRGB(x, y) & 0xffffff) == rgb) {
                    n++;
                }
            }
        }
        return n;
    }

    @Test
    void titleScreenShowsItsLinesAndBands() {
        BufferedImage title = game.screen();
        assertEquals(0x80a0c0, title.getRGB(390, 10) & 0xffffff, "background");
        assertTrue(count(title, 100, 80, 300, 120, 0x00c000) > 100, "Command Quest");
        assertTrue(count(title, 100, 80, 300, 120, 0x004000) > 20, "its shadow");
        assertTrue(count(title, 150, 130, 250, 150, 0x00c000) > 20, "Ver. beta");
        assertTrue(count(title, 80, 278, 320, 298, 0x404040) > 30, "copyright");

        // Hovering a menu line turns the pixel left of it 0x800000. Moving to the next line moves
        // that mark and clears the first.
        game.move(200, 220);
        assertEquals(0x800000, game.screen().getRGB(105, 210) & 0xffffff);
        game.move(200, 260);
        BufferedImage second = game.screen();
        assertEquals(0x800000, second.getRGB(105, 250) & 0xffffff);
        assertNotEquals(0x800000, second.getRGB(105, 210) & 0xffffff);
    }

    @Test
    void newGameHoldsTheIntroThenMeetsMonsters() {
        game.click(200, 220);
        assertEquals(Scene.BATTLE, game.phase());
        game.shown("ゆうしゃであるあなたは");
        // The intro waits for a click, so half a second later the step is still the start of the
        // battle.
        GameDriver.pause(500);
        assertEquals(BattleStep.START_BATTLE, game.step());
        game.advance("ゆうしゃであるあなたは");
        game.shown("モンスターがあらわれた");
        game.commandMenu();
        // Slots 1 and 3 hold the opening enemies.
        assertEquals("アメーバ", game.enemies()[1].target.name);
        assertEquals("アメーバ", game.enemies()[3].target.name);
    }
}
