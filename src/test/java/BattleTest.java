/*
 * Plays fights through GameDriver and checks the battle commands (attack, defend, flee and a
 * skill), plus the hero's death and the level-up after a win. Each test loads a hero built from a
 * password in the same game and explores from the floor menu to the command menu. It then clicks
 * command buttons at fixed points along x = 35 and waits on the message window and on the private
 * scene and battle step fields.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class BattleTest {

    private final GameDriver game = new GameDriver();

    @AfterEach
    void close() {
        game.close();
    }

    /**
     * Resumes on the given floor, which is also the highest floor reached. atk 999 and maxHp 999
     * leave only level, hp and def to shape the outcome.
     */
    private void hero(int floor, int level, int hp, int def) {
        game.resume(floor, floor, h -> {
            h.level = level;
            h.hp = hp;
            h.maxHp = 999;
            h.atk = 999;
            h.def = def;
        });
    }

    @Test
    void attackKillsTheEnemyWhichBlinksOut() {
        hero(0, 3, 999, 999);
        game.explore();
        game.click(35, 213);
        EnemyPanel panel = game.clickFirstEnemy();
        ShopItem enemy = panel.target;
        assertNotNull(panel.effect);
        // shown waits until the whole message is typed, so the assert sees the full two-line text,
        // with the damage the panel recorded.
        String text = game.shown("アメーバに");
        assertEquals("アメーバに" + panel.damage + "のダメージ！！\nアメーバをたおした！！", text);
        assertTrue(panel.damage > 0 && enemy.stats.hp <= 0 && enemy.defeated);
        // After the kill the panel drops its target, then its effect once the animation ends; both
        // are polled rather than checked at once.
        GameDriver.waitFor(() -> panel.target == null, () -> "the enemy to blink out");
        GameDriver.waitFor(() -> panel.effect == null, () -> "the effect to end after its strip");
    }

    @Test
    void defendingHalvesTheEnemyTurn() {
        hero(0, 3, 999, 0);
        game.explore();
        game.click(35, 262);
        game.shown("ゆうしゃはぼうぎょのたいせいにはいった！");
        game.shown("ゆうしゃはみをまもっている。");
        GameDriver.waitFor(() -> game.message().contains("のダメージをうけた"), () -> "the enemy's attack");
        String hit = game.message();
        assertTrue(game.hero().guarded);
        // Stripping every non-digit leaves only the damage, since the message holds no other
        // number. With def 0 the damage must fall within 1 to 2.
        int damage = Integer.parseInt(hit.replaceAll("\\D", ""));
        assertTrue(damage >= 1 && damage <= 2, hit);
    }

    @Test
    void fleeRefusals() {
        hero(0, 1, 999, 999);
        game.explore();
        game.click(35, 286);
        game.shown("さいしょのせんとうからにげだすようでは");
        assertEquals(BattleStep.SELECT_COMMAND, game.step());
        // The floor 10 case needs a fresh game, so this driver is closed early and a second one
        // plays it.
        game.close();

        GameDriver tenth = new GameDriver();
        try {
            tenth.resume(10, 10, h -> h.level = 5);
            tenth.explore();
            tenth.click(35, 286);
            tenth.shown("ここにはにげばがない！！");
            assertEquals(10, tenth.quest.floorNumber);
        } finally {
            tenth.close();
        }
    }

    @Test
    void fleeingTakesTheHeroDownAFloor() {
        hero(3, 9, 999, 999);
        game.explore();
        game.click(35, 286);
        game.shown("ゆうしゃはにげだした！");
        game.shown("ゆうしゃはひとつしたのフロアへにげてきた。");
        assertEquals(Scene.FLOOR, game.phase());
        assertEquals(2, game.quest.floorNumber);
    }

    @Test
    void failedEscapeGivesTheEnemiesTheirTurn() {
        hero(1, 2, 999, 999);
        // Escape is random, and a successful flee lands on the floor below. The floor is then set
        // back to 1 and the fight is retried, up to 20 times.
        for (int tries = 0; tries < 20; tries++) {
            game.explore();
            game.click(35, 286);
            game.shown("ゆうしゃはにげだした！");
            if (game.message().contains("にげきれなかった")) {
                GameDriver.waitFor(() -> game.step() == BattleStep.ENEMY_RESULT, () -> "the enemy's turn");
                assertEquals(1, game.quest.floorNumber);
                return;
            }
            GameDriver.waitFor(() -> game.phase() == Scene.FLOOR, () -> "the floor below");
            game.quest.floorNumber = 1;
        }
        fail("never failed to escape");
    }

    @Test
    void deathReturnsTheHeroToTheEntrance() {
        // With 1 hp and def 0 on floor 3, the enemy turn after the defend command kills the hero.
        hero(3, 2, 1, 0);
        game.explore();
        game.click(35, 262);
        GameDriver.waitFor(() -> game.phase() == Scene.GAMEOVER, () -> "the hero's death");
        assertTrue(game.message().endsWith("ゆうしゃはしんでしまった・・・"));
        game.shown("＊「おお、ゆうしゃよ。");
        game.click(200, 250);
        GameDriver.waitFor(() -> game.phase() == Scene.BATTLE, () -> "a new fight");
        assertEquals(0, game.quest.floorNumber);
        // The revived hero is back at the entrance, with hp refilled to the maxHp of 999 set by
        // hero().
        assertEquals(999, game.hero().hp);
        game.advance("ゆうしゃはふたたびとうにあしをふみいれた。");
        game.commandMenu();
    }

    @Test
    void winningGivesExperienceLevelAndSkills() {
        game.resume(0, 0, h -> {
            h.level = 11;
            h.exp = 1321;
            h.hp = h.maxHp = 200;
            h.mp = h.maxMp = 50;
        });
        game.explore();
        game.click(35, 237);
        game.click(300, 80);
        game.advance("モンスター");
        game.advance("ゆうしゃは");
        assertTrue(game.hero().exp > 1321);
        game.advance("レベルアップ！！\nゆうしゃはレベル12にあがった！！");
        assertEquals(12, game.hero().level);
        // Level 12 adds 7 to 9 max hp here, and the next message names that gain: for example,
        // maxHp 208 gives an increase of 8.
        assertTrue(game.hero().maxHp >= 207 && game.hero().maxHp <= 209);
        game.advance("ステータスがそれぞれあがった！");
        game.advance("HPが" + (game.hero().maxHp - 200) + "ふえた！");
        game.advance("いあいぎりをおぼえた！");
        game.shown("フロアをかえられそうだ。");
        assertEquals(Scene.FLOOR, game.phase());
    }
}
