/**
 * Lists the kinds of effect a Spell carries; each is paired with one magnitude field there.
 */
enum EffectType
{
  DAMAGE_SCALE,       // ダメージ：強さ倍率
  DAMAGE_FIX,         // ダメージ：固定値
  RECOVERY,           // 回復
  STATUS_CHANGE_PLAYER_ATK,
  STATUS_CHANGE_PLAYER_DEF,
  STATUS_CHANGE_ENEMY_ATK,
  STATUS_CHANGE_ENEMY_DEF,
  DEFENCE, // 防御
}
