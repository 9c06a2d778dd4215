/**
 * Which screen the game is on; each value names one screen.
 */
enum Scene {
  TITLE,       // タイトル画面
  BATTLE,      // バトル画面
  FLOOR,       // フロア画面
  GAMEOVER     // ゲームオーバー
}
