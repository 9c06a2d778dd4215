import java.awt.Color;

// 敵選択時にアイコンが映し出されるパネルを描くクラス。
final class EnemyPanel extends Widget {

    // 表示する敵。
    ShopItem target = null;
    private boolean hovered;
    boolean pressed;
    private boolean enabled;
    TileSprite effect;
    int damage;
    int timer = -1;
    private float floatY;
    private float floatVelocity;
    private CQuest quest;

    EnemyPanel(CQuest quest, int x, int y, int width, int height, ShopItem target) {
        // Top, width and height are fixed at 125, 40 and 50; only x comes from the arguments, and
        // target stays null until it is assigned.
        super(quest, x, 125, 40, 50, false);
        this.quest = quest;
        this.enabled = true;
    }

    @Override
    final void enable() {
        this.enabled = true;
    }

    @Override
    final void disable() {
        this.enabled = false;
    }

    @Override
    final void update() {
        // 攻撃時の効果のアニメーションを進める。
        if (effect != null) {
            effect.age++;
            if (effect.age > effect.delay) {
                // Once age passes delay, the frame steps forward every ticksPerFrame ticks, and
                // the effect ends when it steps past the last frame of the strip.
                if (effect.age % effect.ticksPerFrame == 0) {
                    effect.currentFrame++;
                }
                if (effect.currentFrame * effect.width >= effect.image.getWidth(null)) {
                    effect = null;
                }
            }
        }

        // A defeated target whose blinkTimer has counted down to 0 is dropped, so it is no
        // longer drawn or clickable.
        if (target != null && target.defeated && target.blinkTimer == 0) {
            target = null;
        }

        if (quest.phaseTimer > 0 || !enabled || target == null) {
            hovered = false;
            pressed = false;
            return;
        }

        hovered = quest.mouseX >= left && quest.mouseX < left + width && quest.mouseY >= top
                && quest.mouseY < top + height;
        pressed = hovered && quest.leftDown && !quest.leftDownPrev;
    }

    @Override
    final void draw() {

        if (target != null) {
            if (enabled && quest.phaseTimer == 0) {
                quest.graphics.setColor(new Color(128, 128, 128));
                quest.graphics.drawRect(left, top, width - 1, height - 1);
            }

            // カーソルが乗っている場合、ボタンの縁を赤くする。
            if (hovered) {
                quest.graphics.setColor(new Color(192, 0, 0));
                quest.graphics.drawRect(left, top, width - 1, height - 1);
                font.drawStringCentered(target.name, left + width / 2, top + height + 10, quest.graphics);
            }

            // blinkTimerを減らしながら、正の間は点滅させて描く。
            int centerX = left + width / 2;
            int centerY = top + height / 2;
            // blinkTimer counts down once per draw call, not per update.
            if (target.blinkTimer > 0) {
                target.blinkTimer--;
            } else {
                target.blinkTimer = 0;
            }
            // While blinkTimer is positive, the target shows for 5 draws and hides for 5; for example
            // 14..10 are shown and 9..5 are hidden. It is always shown at 0.
            if (target.blinkTimer > 0 && target.blinkTimer / 5 % 2 == 0 || target.blinkTimer == 0) {
                // The -16 offset centres a 32x32 image on the panel.
                target.quest.graphics.drawImage(target.icon, centerX - 16, centerY - 16, null);
            }
        }

        // 攻撃時の効果を描く。
        if (effect != null) {
            // Draws frame currentFrame of a horizontal strip, scaled by its scale around (x, y).
            effect.owner.graphics.drawImage(effect.image, effect.x - (effect.width / 2) * effect.scale, effect.y
                    - (effect.height / 2) * effect.scale, effect.x + (effect.width / 2) * effect.scale, effect.y
                    + (effect.height / 2) * effect.scale, effect.currentFrame * effect.width, 0, effect.currentFrame
                    * effect.width + effect.width, effect.height, null);
        }

        // Setting timer to 0 starts the damage number. It then shows for 36 draws, rising about 21
        // px by draw 20 at a -2 start with +0.1 gravity, then falls back to about 9 px up.
        if (timer != -1) {
            timer++;
            floatY += floatVelocity;
            floatVelocity += 0.1f;
            // The text renderer is shared, so its colours and scale are set again on every draw.
            quest.textRenderer.setColors(new Color(255, 255, 255), new Color(0, 0, 0));
            quest.textRenderer.setScale(1);
            quest.textRenderer.drawString("" + damage, left + width / 2, top + height / 2 + floatY,
                    quest.graphics);

            if (timer > 35) {
                timer = -1;
            }
        } else {
            // The reset happens here, on the first draw after timer returns to -1.
            floatY = 0;
            floatVelocity = -2;
        }
    }
}
