/*
 * A button that shows a spell's name and reports a fresh left click inside its rectangle. update()
 * recomputes hovered and pressed from the quest's mouse state on each call, and draw() paints from
 * those flags, so update must run before draw and before pressed is read.
 */
import java.awt.Color;

final class SpellButton extends Widget
{
  Spell spell;        // このボタンでとなえる魔法
  boolean hovered;    // マウス指定されているときtrue
  boolean pressed;    // このボタンが選ばれたらtrue
  private boolean active;        // 有効ならtrue
  private CQuest quest;
  
  SpellButton(CQuest quest,int x, int y, int w,int h, Spell spell)
  {
    super(quest,x, y, w /*幅*/,h, false);
    this.quest = quest;
    this.spell = spell;
    active = true;
  }
  @Override
  final void enable()
  {
    active = true;
  }
  @Override
  final void disable()
  {
    active = false;
    hovered = false;
    pressed = false;
  }
  @Override
  final void update()
  {
    // Input is ignored, and both flags are cleared, while quest.phaseTimer is positive, the button
    // is inactive or no spell is set.
    if (active && spell != null && quest.phaseTimer <= 0) {
      hovered = quest.mouseX >= left && quest.mouseX < left + width
        && quest.mouseY >= top  && quest.mouseY < top  + height;
      // This is true only on an update where leftDown is set and leftDownPrev is not, so holding
      // the button does not repeat the press.
      pressed = hovered && quest.leftDown && !quest.leftDownPrev;
    } else {
      hovered = false;
      pressed = false;
    }
  }
  @Override
  final void draw()
  {
  	// ボタンの背景を描画
    if (hovered) {
        quest.graphics.setColor(new Color(128, 0, 0));
    } else {
        quest.graphics.setColor(new Color(0, 0, 0));
    }
    quest.graphics.fillRect(left, top, width, height);
    if (spell != null && active) {
      font.drawStringCentered(spell.name,
                                         left + width  / 2,
                                         top  + height / 2,
                                         quest.graphics);
    }
  }
}
