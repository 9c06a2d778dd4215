/*
 * Draws a fixed 120×80 status box at the top left showing a name label, HP, MP, level and current
 * floor. It reads the shared BattleUnit and quest values on every draw. The text switches to the
 * red theme when HP is low, and the box shakes while the quest's flash timer is positive.
 */
import java.awt.geom.AffineTransform;

// ステータスを表示するウィンドウ。
final class StatusWindow extends Widget {

    private BattleUnit player;
    private CQuest quest;

    StatusWindow(CQuest quest, int x, int y, BattleUnit player) {
        // The x and y arguments are ignored; this constructor places the window at (0, 0) with
        // animation off.
        super(quest, 0, 0, 120, 80, false);
        this.quest = quest;
        this.player = player;
    }

    @Override
    final void setText(String text) {

    }

    @Override
    final void draw() {
        // Draws the background, border and children first, with their own shake. The transform is
        // restored before the text below is drawn.
        super.draw();

        // Uses the red theme once HP is at or below maxHp / 5 (integer division; maxHp 52 gives
        // 10).
        if (player.hp <= player.maxHp / 5) {
            // The chosen theme stays in the inherited font field until the next draw.
            font = quest.redTheme;
        } else {
            font = quest.whiteTheme;
        }

        final AffineTransform old = quest.graphics.getTransform();

        // Picks a fresh random offset of up to 2 pixels each way, independent of the offset used
        // for the frame.
        if (quest.flashTimer > 0) {
            quest.graphics.translate(Math.random() * 4 - 2, Math.random() * 4 - 2);
        }

        // drawStringRaised lifts each line by 6 pixels at scale 1, so the rows start at top + 4
        // and sit 15 pixels apart.
        font.drawStringRaised("ゆうしゃ", left + 5, top + 10, quest.graphics);
        font.drawStringRaised("HP  " + player.hp, left + 5, top + 25, quest.graphics);
        font.drawStringRaised("MP  " + player.mp, left + 5, top + 40, quest.graphics);
        font.drawStringRaised("LV  " + player.level, left + 5, top + 55, quest.graphics);
        font.drawStringRaised("ばしょ　" + (quest.floorNumber == 0 ? "いりぐち" : quest.floorNumber + "かい"),
                left + 5, top + 70, quest.graphics);

        quest.graphics.setTransform(old);
    }
}
