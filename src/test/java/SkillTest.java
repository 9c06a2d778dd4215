/*
 * Plays the skill command through its window. Hovering an entry writes its description and cost
 * into the log window, and clicking the entry casts it. Comparing mp before and after each cast
 * shows the cost taken.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class SkillTest {

    private final GameDriver game = new GameDriver();

    @AfterEach
    void close() {
        game.close();
    }

    /**
     * hp 10 of 200 leaves room for healing to show, and def 999 keeps the hero alive through enemy
     * turns.
     */
    private void fight(int floor, int level, int mp) {
        game.resume(floor, floor, h -> {
            h.level = level;
            h.hp = 10;
            h.maxHp = 200;
            h.mp = h.maxMp = mp;
            h.def = 999;
        });
        game.explore();
    }

    private boolean windowOpen() {
        // The window counts as open while it is a child of the main group widget.
        return game.widget("mainGroup").children.contains(game.widget("skillWindow"));
    }

    private String log() {
        return game.widget("logWindow").typewriter.text;
    }

    @Test
    void skillWindowDescribesClosesHealsAndBurns() {
        fight(0, 11, 50);
        game.click(35, 237);
        assertTrue(windowOpen());
        game.move(200, 61);
        assertEquals("じぶんのたいりょくを　すこしかいふく\nしょうひMP：3/50", log());
        // A click off the entries, at (200, 35), closes the window without casting.
        game.click(200, 35);
        assertFalse(windowOpen());

        game.click(35, 237);
        game.click(200, 61);
        game.shown("ゆうしゃはケアをとなえた！");
        // The cost of 3 is taken from 50.
        assertEquals(47, game.hero().mp);
        game.shown("ゆうしゃのたいりょくがかいふくした！！");
        assertTrue(game.hero().hp > 10);

        game.commandMenu();
        game.click(35, 237);
        game.click(300, 61);
        game.clickFirstEnemy();
        game.shown("ゆうしゃはひのたまをなげとばした！");
        // The targeted skill at (300, 61) needs an enemy click and costs 3 more, taking mp from 47
        // to 44.
        assertEquals(44, game.hero().mp);
        game.shown("アメーバに");
    }

    @Test
    void groupSkillHitsEveryEnemyForOneCost() {
        fight(2, 11, 50);
        List<ShopItem> enemies = new ArrayList<>();
        for (EnemyPanel panel : game.enemies()) {
            if (panel.target != null) {
                enemies.add(panel.target);
            }
        }
        game.click(35, 237);
        game.click(300, 80);
        game.shown("ゆうしゃはかえんのかぜをまきおこした！");
        game.shown("モンスターたちをやっつけた！！");
        // One cast costs 5, taking mp from 50 to 45, however many enemies it hits; floor 2
        // supplies at least two.
        assertEquals(45, game.hero().mp);
        assertTrue(enemies.size() >= 2);
        for (ShopItem enemy : enemies) {
            assertTrue(enemy.defeated && enemy.stats.hp <= 0, enemy.name);
        }
    }

    @Test
    void unlearnedSkillsAreRefused() {
        fight(0, 1, 50);
        game.click(35, 237);
        // At level 1 no skill is known, so the window never opens.
        game.shown("ゆうしゃはつかえるとくぎをおぼえていない！");
        assertFalse(windowOpen());
        game.close();

        GameDriver second = new GameDriver();
        try {
            second.resume(0, 0, h -> {
                h.level = 2;
                h.mp = h.maxMp = 50;
            });
            second.explore();
            second.click(35, 237);
            second.move(200, 61);
            // At level 2 the window opens, but hovering the entry at (200, 61) leaves the log
            // empty and clicking it changes nothing.
            assertEquals("", second.widget("logWindow").typewriter.text);
            second.click(200, 61);
            GameDriver.pause(200);
            assertEquals(BattleStep.SELECT_COMMAND, second.step());
            assertEquals(50, second.hero().mp);
        } finally {
            second.close();
        }
    }

    @Test
    void skillNeedsEnoughMp() {
        fight(0, 5, 2);
        game.click(35, 237);
        game.move(300, 61);
        // The cost of 3 exceeds mp 2, and the log window then uses the red theme.
        assertEquals("ひのたまを　てきひとりになげとばす\nしょうひMP：3/2", log());
        assertEquals(game.quest.redTheme, game.widget("logWindow").font);
        game.click(300, 61);
        GameDriver.pause(200);
        // The refused cast keeps the window open and leaves mp untouched.
        assertTrue(windowOpen());
        assertEquals(BattleStep.SELECT_COMMAND, game.step());
        assertEquals(2, game.hero().mp);
    }
}
