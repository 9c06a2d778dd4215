/**
 * Names the battle phases from the start through the turns to the results.
 */
enum BattleStep
{
  START_BATTLE,      // バトル開始処理
  SELECT_COMMAND,    // ユーザーの操作でコマンドを選択
  SELECT_ENEMY,
  PLAYER_TURN,
  ENEMY_TURN,
  ENEMY_RESULT,
  BATTLE_RESULT
}
