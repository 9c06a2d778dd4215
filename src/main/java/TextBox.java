/**
 * Draws text one character at a time with the owner widget's font. It starts 4 pixels inside the
 * box and steps 12 pixels right per glyph, and it starts a new row 12 pixels lower on '\n' or once
 * ptrX + 12 reaches left + width - 6. For example, with a width of 100 the glyphs land at x
 * offsets 4 to 76, seven per row. When animated is set, only the first charCount characters are
 * drawn, so charCount must not exceed the text length or charAt throws.
 */
final class TextBox
{
  private Widget owner;
  private int left;
  private int top;
  private int width;
  String text;
  int charCount;
  boolean animated;
  boolean visible;
  private CQuest quest;

  TextBox(CQuest quest, int left, int top, int width, boolean animated, Widget owner)
  {
    this.quest = quest;
    this.left   = left;
    this.top    = top;
    this.width  = width;
    this.animated = animated;
    this.owner  = owner;
    text = "";
  }
  final void drawText()
  {
    if (animated) {  // 先頭からcharCount文字まで表示
      int ptrX = left + 4;
      int ptrY = top + 4;
      for (int i = 0; i < charCount; i++) {
        char c;
        if ((c = text.charAt(i)) == '\n') {
          ptrY += 12;
          ptrX = left + 4;
        } else {
          if (ptrX + 12 >= left + width - 6) {
            ptrY += 12;
            ptrX = left + 4;
          }
          owner.font.drawString(String.valueOf(c), ptrX, ptrY, quest.graphics);
          ptrX += 12;
        }
      }
    } else /*全文を表示*/ {
      int ptrX = left + 4;
      int ptrY = top + 4;
      for (int i = 0; i < text.length(); i++) {
        char c;
        if ((c = text.charAt(i)) == '\n') {
          ptrY += 12;
          ptrX = left + 4;
        } else {
          if (ptrX + 12 >= left + width - 6) {
            ptrY += 12;
            ptrX = left + 4;
          }
          owner.font.drawString(String.valueOf(c), ptrX, ptrY, quest.graphics);
          ptrX += 12;
        }
      }
    }
  }
}
