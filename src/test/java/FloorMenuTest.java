/*
 * Exercises the floor menu reached after loading a save: resting, climbing, going down, exploring,
 * saving and warping. Each is done by clicking its button in the column at x = 200, or the warp
 * arrows beside it. A refusal is checked by its message and by the scene and floor staying as they
 * were.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class FloorMenuTest {

    private final GameDriver game = new GameDriver();

    @AfterEach
    void close() {
        game.close();
    }

    /**
     * The warp button's label, read from the private field; it follows the chosen warp floor.
     */
    private String warpText() {
        return ((TextButton) GameDriver.get(game.quest, "warpButton")).text;
    }

    private int warpFloor() {
        return (Integer) GameDriver.get(game.quest, "warpFloor");
    }

    @Test
    void restThenClimbToTheNextFloor() {
        // hp and mp start below their maxima on floor 5, where resting is allowed, so the rest
        // refills them to 100 and 20.
        game.resume(5, 5, h -> {
            h.hp = 10;
            h.maxHp = 100;
            h.mp = 0;
            h.maxMp = 20;
        });
        game.click(200, 90);
        game.shown("ゆうしゃのたいりょくがぜんかいした！");
        assertEquals(100, game.hero().hp);
        assertEquals(20, game.hero().mp);
        game.click(200, 120);
        GameDriver.waitFor(() -> game.phase() == Scene.BATTLE, () -> "the next floor");
        assertEquals(6, game.quest.floorNumber);
        game.shown("モンスターのけはいがする・・・");
    }

    @Test
    void downFloorAndExplore() {
        // Going down from floor 10 at (200, 180) lands on floor 9 and starts a fight there.
        game.resume(10, 10, h -> { });
        game.click(200, 180);
        GameDriver.waitFor(() -> game.phase() == Scene.BATTLE, () -> "the floor below");
        assertEquals(9, game.quest.floorNumber);
        game.close();

        GameDriver tenth = new GameDriver();
        try {
            tenth.resume(10, 10, h -> { });
            tenth.click(200, 150);
            assertEquals(Scene.BATTLE, tenth.phase());
            tenth.shown("きょうりょくなモンスターのけはいがする・・・！");
            // Floor 10 gets a fixed line-up in slots 1 to 3; slot 0 is not checked.
            ShopItem[] members = (ShopItem[]) GameDriver.get(tenth.quest, "battleMembers");
            assertEquals("たたかうせきぞう ボスアメーバ たたかうせきぞう",
                    members[1].name + " " + members[2].name + " " + members[3].name);
            assertEquals(10, tenth.quest.floorNumber);
        } finally {
            tenth.close();
        }
    }

    @Test
    void offAWarpFloorRestWarpAndSaveAreRefused() {
        // Floor 6, with a highest floor of 10, refuses rest, warp and save. The save screen never
        // opens, so loaded stays true.
        game.resume(6, 10, h -> h.hp = 1);
        game.click(200, 90);
        game.shown("このフロアはやすむにはきけんだろう・・・");
        game.click(200, 60);
        game.shown("このフロアではワープできない！");
        game.click(200, 35);
        game.shown("このフロアではセーブできない！");
        assertTrue(game.quest.loaded);
        // Stepping the warp floor down from 6 leaves it at 6.
        game.click(125, 60);
        assertEquals(6, warpFloor());
        assertEquals(6, game.quest.floorNumber);
    }

    @Test
    void restAtFullAndDownFromTheEntranceAreRefused() {
        game.resume(0, 0, h -> { });
        game.click(200, 90);
        game.shown("いまはやすむひつようはなさそうだ・・・");
        game.click(200, 180);
        game.shown("これよりしたへはおりられない！！");
        assertEquals(Scene.FLOOR, game.phase());
        assertEquals(0, game.quest.floorNumber);
    }

    @Test
    void topFloorCannotBeClimbed() {
        game.resume(35, 35, h -> { });
        game.click(200, 120);
        game.shown("「ここからさきはかいはつちゅう」とかいてある・・・");
        assertEquals(Scene.FLOOR, game.phase());
        assertEquals(35, game.quest.floorNumber);
    }

    @Test
    void warpStepsByFiveUpToTheHighestFloor() {
        // On floor 20 with 23 reached, the up arrow at x = 275 cannot pass 23, so the warp floor
        // stays 20. The down arrow at x = 125 steps by 5.
        game.resume(20, 23, h -> { });
        game.click(275, 60);
        assertEquals(20, warpFloor());
        game.click(125, 60);
        assertEquals("15かいにワープ", warpText());
        game.click(200, 60);
        game.shown("ゆうしゃは15かいにワープした。");
        assertEquals(15, game.quest.floorNumber);
        game.click(200, 60);
        game.shown("このフロアへワープするひつようはないだろう・・・");
        // From 15, three steps reach 0, so the fourth shows the warp floor does not go below it.
        // From 0, one step up gives 5.
        for (int i = 0; i < 4; i++) {
            game.click(125, 60);
        }
        assertEquals(0, warpFloor());
        assertEquals("いりぐちにワープ", warpText());
        game.click(275, 60);
        assertEquals(5, warpFloor());
    }
}
