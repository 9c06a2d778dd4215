/*
 * Builds one battle action from an integer type. The constructor's switch fills in the name, the
 * messages, the MP cost, the learn level, the effect kind and one matching magnitude, and copies
 * an effect image reference out of the given quest. Type -1 is defending and 0 is the plain
 * attack. Types 1 to 21 are learned skills whose learnLevel rises strictly from 2 to 65, and types
 * 22 to 25 are enemy-only attacks with empty names. Each case sets only the magnitude paired with
 * its effect: damageScale for DAMAGE_SCALE, power for DAMAGE_FIX, healAmount for RECOVERY,
 * defenceRate for the status changes and none for DEFENCE, so the others stay 0.
 */
import java.awt.Image;

final class Spell
{
  /**
   * SpellButton draws this string as its label; it is empty for types 22 to 25.
   */
  String name;
  String useMessage;
  /**
   * Empty for types -1, 0 and 22 to 25; in cases 19 and 20 it contains '\n', which
   * TextBox.drawText turns into a line break if the text is drawn there.
   */
  String description;
  int mpCost;                // 必要ＭＰ
  int learnLevel;            // 使用可能になるレベル
  EffectType effect; // 効果を示す
  int power;                 // 攻撃魔法の威力
  int healAmount;            // ＨＰ回復量
  float defenceRate;   // 防御力の変化率
  float damageScale;   // ダメージ倍率
  Image icon;                // 魔法を使ったときのエフェクト画像
  boolean allTargets;        // 敵全体を対象とするか
  /**
   * No case assigns this, so every new Spell starts with enabled false until other code sets it.
   */
  boolean enabled;
  int hitCount;              // 攻撃回数
  
  /**
   * The quest's image fields are read once, here, so they must already hold their images;
   * reassigning them on the quest later does not reach an existing Spell. Types that take no image
   * (-1, 2, 4, 5, 12, 16, 17 and 20 to 24) never touch quest at all.
   */
  Spell(CQuest quest, int type)
  {
    // A type outside -1 to 25 matches no case and leaves every field at its default: null strings,
    // a null effect and icon, zero cost, zero level and zero hitCount.
    switch (type) {
      // Defending sets no magnitude and no image, and it shares learnLevel 0 with the plain
      // attack, so both are usable from the start.
      case -1:                 // ぼうぎょ
        name       = "ぼうぎょ";
        useMessage = "*はぼうぎょのたいせいにはいった！";
        description  = "";
        mpCost     = 0;
        effect     = EffectType.DEFENCE;
        icon       = null;
        hitCount   = 1;
        allTargets = false;

        learnLevel = 0;
        break;
      case 0:                  // こうげき
        name       = "こうげき";
        useMessage = "*のこうげき！";
        description  = "";
        mpCost     = 0;
        // The other DAMAGE_SCALE skills are sized against this 1f: いあいぎり uses 1.2f, たつじんけん 1.8f
        // and the all-target なぎはらい 0.8f.
        damageScale = 1f;
        effect     = EffectType.DAMAGE_SCALE;
        icon       = quest.effectAttackImage;
        hitCount   = 1;
        allTargets = false;

        learnLevel = 0;
        break;
      case 1:                  // ふりまわし
        name       = "ふりまわし";
        useMessage = "*はもっているぶきをふりまわした！";
        description  = "ぶきを　ふりまわしてこうげき";
        mpCost     = 2;
        // This is the first learned skill, at level 2, and its power of 10 is a fixed amount
        // rather than a scale like the one in case 0.
        power      = 10;
        effect     = EffectType.DAMAGE_FIX;
        icon       = quest.effectAttackImage;
        hitCount   = 1;
        allTargets = false;

        learnLevel = 2;
        break;
      case 2:                  // ケア
        name       = "ケア";
        useMessage = "*はケアをとなえた！";
        description  = "じぶんのたいりょくを　すこしかいふく";
        mpCost     = 3;
        // Heal amounts step up through 40, 100, 200 and 999 across types 2, 5, 12 and 16, at 3, 5,
        // 10 and 20 MP, which is about 13, 20, 20 and 50 HP per MP.
        healAmount = 40;
        effect     = EffectType.RECOVERY;
        icon       = null;
        hitCount   = 1;
        allTargets = false;

        learnLevel = 3;
        break;
      case 3:                  // ファイア
        name       = "ファイア";
        useMessage = "*はひのたまをなげとばした！";
        description  = "ひのたまを　てきひとりになげとばす";
        mpCost     = 3;
        power      = 18;
        effect     = EffectType.DAMAGE_FIX;
        icon       = quest.effectFireImage;
        hitCount   = 1;
        allTargets = false;

        learnLevel = 5;
        break;
      case 4:                  // シールド
        name       = "シールド";
        useMessage = "*はシールドをはなった！";
        description  = "じぶんのぼうぎょりょくを　すこしあげる";
        mpCost     = 5;
        // Types 4 and 11 both use a 0.5f rate; only the effect kind tells them apart (PLAYER_DEF
        // here, ENEMY_DEF there), which matches descriptions that raise your own defence or lower
        // one enemy's.
        defenceRate = 0.5f;
        effect     = EffectType.STATUS_CHANGE_PLAYER_DEF;
        icon       = null;
        hitCount   = 1;
        allTargets = false;

        learnLevel = 7;
        break;
      case 5:                  // リカバリー
        name       = "リカバリー";
        useMessage = "*はリカバリーをとなえた！";
        description  = "じぶんのたいりょくを　ちゅうくらいかいふく";
        mpCost     = 5;
        healAmount = 100;
        effect     = EffectType.RECOVERY;
        icon       = null;
        hitCount   = 1;
        allTargets = false;

        learnLevel = 9;
        break;
      case 6:                  // かえんのかぜ
        name       = "かえんのかぜ";
        useMessage = "*はかえんのかぜをまきおこした！";
        description  = "てきぜんたいを　かえんでつつみこむ";
        mpCost     = 5;
        power      = 25;
        effect     = EffectType.DAMAGE_FIX;
        icon       = quest.effectFireImage;
        hitCount   = 1;
        // This is the first skill with allTargets true; the others are types 8, 10, 15, 17, 19 and
        // 20.
        allTargets = true;

        learnLevel = 11;
        break;
      case 7:                  // いあいぎり
        name       = "いあいぎり";
        useMessage = "*はいあいぎりをはなった！";
        description  = "てきひとりに　いあいぎりをはなつ";
        mpCost     = 7;
        damageScale = 1.2f;
        effect     = EffectType.DAMAGE_SCALE;
        icon       = quest.effectAttackImage;
        hitCount   = 1;
        allTargets = false;

        learnLevel = 12;
        break;
      case 8:                  // なぎはらい
        name       = "なぎはらい";
        useMessage = "*はなぎはらった！";
        description  = "てきぜんたいを　なぎはらう";
        mpCost     = 9;
        // The 0.8f scale is below the plain attack's 1f and is paired with allTargets true.
        damageScale = 0.8f;
        effect     = EffectType.DAMAGE_SCALE;
        icon       = quest.effectAttackImage;
        hitCount   = 1;
        allTargets = true;

        learnLevel = 14;
        break;
      case 9:                  // メガファイア
        name       = "メガファイア";
        useMessage = "*はおおきなひのたまをなげとばした！";
        description  = "おおきなひのたまを　てきひとりになげとばす";
        mpCost     = 10;
        power      = 70;
        effect     = EffectType.DAMAGE_FIX;
        icon       = quest.effectFireImage;
        hitCount   = 1;
        allTargets = false;

        learnLevel = 16;
        break;
      case 10:                 // ほのおのうず
        name       = "ほのおのうず";
        useMessage = "*はほのおのうずをまきおこした！";
        description  = "てきぜんたいを　ほのおのうずにまきこむ";
        mpCost     = 13;
        power      = 65;
        effect     = EffectType.DAMAGE_FIX;
        icon       = quest.effectFireImage;
        hitCount   = 1;
        allTargets = true;

        learnLevel = 18;
        break;
      case 11:                 // アンシールド
        name       = "アンシールド";
        useMessage = "*はアンシールドをはなった！";
        description  = "てきひとりの　ぼうぎょりょくをさげる";
        mpCost     = 7;
        defenceRate = 0.5f;
        effect     = EffectType.STATUS_CHANGE_ENEMY_DEF;
        icon       = quest.effectMagicImage;
        hitCount   = 1;
        allTargets = false;

        learnLevel = 19;
        break;
      case 12:                 // リバイバル
        name       = "リバイバル";
        useMessage = "*はリバイバルをとなえた！";
        description  = "じぶんのたいりょくを　かなりかいふく";
        mpCost     = 10;
        healAmount = 200;
        effect     = EffectType.RECOVERY;
        icon       = null;
        hitCount   = 1;
        allTargets = false;

        learnLevel = 20;
        break;
      case 13:                 // ギガファイア
        name       = "ギガファイア";
        useMessage = "*はきょだいなひのたまをなげつけた！";
        description  = "きょだいなひのたまを　てきひとりになげとばす";
        mpCost     = 20;
        // Types 13 and 15 share power 150 and the explosion image; type 15 costs 5 more MP (25
        // against 20) and hits all targets.
        power      = 150;
        effect     = EffectType.DAMAGE_FIX;
        icon       = quest.effectExplosionImage;
        hitCount   = 1;
        allTargets = false;

        learnLevel = 25;
        break;
      case 14:                 // たつじんけん
        name       = "たつじんけん";
        useMessage = "*はたつじんけんをはなった！";
        description  = "たつじんのけんわざで　てきひとりをきりさく";
        mpCost     = 20;
        damageScale = 1.8f;
        effect     = EffectType.DAMAGE_SCALE;
        icon       = quest.effectAttackImage;
        hitCount   = 1;
        allTargets = false;

        learnLevel = 30;
        break;
      case 15:                 // じごくのごうか
        name       = "じごくのごうか";
        useMessage = "*はじごくのごうかをまきおこした！";
        description  = "じごくのごうかで　てきぜんたいをやきはらう";
        mpCost     = 25;
        power      = 150;
        effect     = EffectType.DAMAGE_FIX;
        icon       = quest.effectExplosionImage;
        hitCount   = 1;
        allTargets = true;

        learnLevel = 35;
        break;
      case 16:                 // リバイバルS
        name       = "リバイバルS";
        useMessage = "*はリバイバルSをとなえた！";
        description  = "じぶんのたいりょくを　かんぜんにかいふくする";
        mpCost     = 20;
        healAmount = 999;
        effect     = EffectType.RECOVERY;
        icon       = null;
        hitCount   = 1;
        allTargets = false;

        learnLevel = 38;
        break;
      case 17:                 // メテオ
        name       = "メテオ";
        useMessage = "*はうちゅうからいんせきをよびよせた！";
        description  = "てきぜんたいに　うちゅうからいんせきをよびよせる";
        mpCost     = 35;
        power      = 250;
        effect     = EffectType.DAMAGE_FIX;
        icon       = null;
        hitCount   = 1;
        allTargets = true;

        learnLevel = 40;
        break;
      case 18:                 // ゴッドソード
        name       = "ゴッドソード";
        useMessage = "*はゴッドソードをはなった！";
        description  = "かみのけんわざで　てきひとりにだいダメージ";
        mpCost     = 35;
        power      = 400;
        effect     = EffectType.DAMAGE_FIX;
        icon       = quest.effectAttackImage;
        // hitCount is 2 only here and in type 19; every other case sets 1.
        hitCount   = 2;
        allTargets = false;

        learnLevel = 45;
        break;
      case 19:                 // テラファイア
        name       = "テラファイア";
        // The '\n' splits this message over two lines; type 19 is the only case with both
        // allTargets true and hitCount 2.
        useMessage = "*はたいようのごときかたまりを\nなげとばした！";
        description  = "たいようのごときかたまりを\nてきぜんたいになげとばす";
        mpCost     = 40;
        power      = 350;
        effect     = EffectType.DAMAGE_FIX;
        icon       = quest.effectExplosionImage;
        hitCount   = 2;
        allTargets = true;

        learnLevel = 50;
        break;
      case 20:                 // ブラックホール
        name       = "ブラックホール";
        useMessage = "*はブラックホールをよびよせた！";
        description  = "すべてをのみこむブラックホールで\nてきぜんたいをほろぼす";
        // MP cost does not follow type order: this costs 70 while アルティメット costs 50.
        mpCost     = 70;
        power      = 500;
        effect     = EffectType.DAMAGE_FIX;
        icon       = null;
        hitCount   = 1;
        allTargets = true;

        learnLevel = 58;
        break;
      case 21:                 // アルティメット
        name       = "アルティメット";
        useMessage = "*はアルティメットをはなった！";
        description  = "うちゅうをこえた　きゅうきょくのわざ";
        mpCost     = 50;
        power      = 800;
        effect     = EffectType.DAMAGE_FIX;
        icon       = null;
        hitCount   = 1;
        // Despite the highest power, 800, this one targets a single enemy, whereas type 20 puts
        // 500 on all targets.
        allTargets = false;

        learnLevel = 65;
        break;
 
 // ここから下は敵の攻撃
      case 22:
        // Types 22 to 25 leave name and description empty and share the same learnLevel as this
        // case; of them, only type 25 reads an image from quest.
        name       = "";
        useMessage = "*はつめたいふぶきをまきおこした！";
        description  = "";
        mpCost     = 15;
        power      = 40;
        effect     = EffectType.DAMAGE_FIX;
        icon       = null;
        hitCount   = 1;
        allTargets = false;

        // No hero level reaches this; the last player spell is learned at 65.
        learnLevel = 10000000;
        break;
      case 23:
        name       = "";
        useMessage = "*はばくはつをおこした！";
        description  = "";
        mpCost     = 15;
        power      = 35;
        effect     = EffectType.DAMAGE_FIX;
        icon       = null;
        hitCount   = 1;
        allTargets = false;

        learnLevel = 10000000;
        break;
      case 24:
        name       = "";
        // This reuses the message of type 10 but with power 40 instead of 65 and no image.
        useMessage = "*はほのおのうずをまきおこした！";
        description  = "";
        mpCost     = 13;
        power      = 40;
        effect     = EffectType.DAMAGE_FIX;
        icon       = null;
        hitCount   = 1;
        allTargets = false;

        learnLevel = 10000000;
        break;
      case 25:
        name       = "";
        // This reuses the message of type 9 with power 50 instead of 70 and the same fire image.
        useMessage = "*はおおきなひのたまをなげとばした！";
        description  = "";
        mpCost     = 10;
        power      = 50;
        effect     = EffectType.DAMAGE_FIX;
        icon       = quest.effectFireImage;
        hitCount   = 1;
        allTargets = false;

        learnLevel = 10000000;
        break;
      }
  }
}
