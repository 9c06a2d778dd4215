/*
 * Builds a preset entry for one of eighteen numeric types, 0 through 17. The constructor switches
 * on the type to set a display name, a BattleUnit made from five numbers, a list of Spell objects
 * and a power value, then stores the given icon. Every BattleUnit and Spell it creates gets the
 * same CQuest that the entry keeps, so they all share that one object.
 */
import java.awt.Image;
import java.util.ArrayList;

/**
 * An entry whose name, stats, effects and power are fixed by a numeric type. This class never sets
 * selected, active, blinkTimer or defeated, so they keep Java defaults, false and 0.
 */
final class ShopItem
{
  /**
   * Built fresh for each entry from five numbers in the matching case. It stays null if the type
   * falls outside 0 to 17.
   */
  BattleUnit stats;
  
  /**
   * Assigned after the switch, so it is set for every type, including those no case handles.
   */
  Image icon;
  
  String name;
  boolean selected;
  boolean active;
  /**
   * Holds Spell objects in the order they are added. The same Spell type can appear more than
   * once; type 6, for example, adds Spell 0 twice and then Spell 7, giving three entries. Counts
   * and positions therefore differ between types.
   */
  ArrayList effects;
  /**
   * Set only in the switch, from 1 for type 0 up to 1000 for type 17. It stays 0 for any type
   * outside that range.
   */
  int power;
  int blinkTimer;
  boolean defeated;
  /**
   * The only field that is final. It is assigned first so the same reference is ready to pass into
   * every BattleUnit and Spell built below.
   */
  final CQuest quest;
  
  /**
   * The type picks one fixed preset. No default case exists, so a type outside 0 to 17 leaves name
   * and stats null, power 0 and effects empty, and it raises no error.
   */
  ShopItem(CQuest quest, int type, Image icon)
  {
    this.quest = quest;
    // Created before the switch so every case can add to it. An unhandled type therefore still
    // gets an empty list rather than null.
    this.effects = new ArrayList();
    // Each case ends in break except the last, which simply reaches the end of the switch. No type
    // falls through into another type's values.
    switch (type)
    {
    case 0: 
      this.name = "アメーバ";
      this.stats = new BattleUnit(quest, 7, 0, 3, 1, 0);
      this.effects.add(new Spell(quest, 0));
      this.power = 1;
      break;
    case 1: 
      this.name = "いしおとこ";
      this.stats = new BattleUnit(quest, 12, 0, 4, 2, 0);
      this.effects.add(new Spell(quest, 0));
      this.power = 2;
      break;
    case 2: 
      this.name = "アメーバタワー";
      this.stats = new BattleUnit(quest, 15, 0, 6, 3, 0);
      this.effects.add(new Spell(quest, 0));
      this.power = 3;
      break;
    case 3: 
      this.name = "みどりまめ";
      this.stats = new BattleUnit(quest, 18, 4, 8, 4, 0);
      this.effects.add(new Spell(quest, 0));
      this.effects.add(new Spell(quest, 1));
      this.power = 5;
      break;
    case 4: 
      this.name = "ひとつめあくま";
      this.stats = new BattleUnit(quest, 25, 6, 11, 5, 0);
      this.effects.add(new Spell(quest, 0));
      this.effects.add(new Spell(quest, 3));
      this.power = 8;
      break;
    case 5: 
      this.name = "ブリックマン";
      this.stats = new BattleUnit(quest, 18, 5, 14, 10, 0);
      this.effects.add(new Spell(quest, 0));
      this.effects.add(new Spell(quest, 4));
      this.power = 10;
      break;
    case 6: 
      this.name = "ダークアメーバ";
      this.stats = new BattleUnit(quest, 20, 14, 15, 10, 0);
      this.effects.add(new Spell(quest, 0));
      // Adding Spell 0 again puts a second, separate Spell object in the list instead of replacing
      // the first one.
      this.effects.add(new Spell(quest, 0));
      this.effects.add(new Spell(quest, 7));
      this.power = 12;
      break;
    case 7: 
      this.name = "ボスアメーバ";
      this.stats = new BattleUnit(quest, 200, 100, 20, 10, 0);
      this.effects.add(new Spell(quest, 0));
      this.effects.add(new Spell(quest, 0));
      this.effects.add(new Spell(quest, 3));
      this.effects.add(new Spell(quest, 4));
      this.effects.add(new Spell(quest, 7));
      this.effects.add(new Spell(quest, 7));
      this.power = 45;
      break;
    case 8: 
      this.name = "たたかうせきぞう";
      this.stats = new BattleUnit(quest, 30, 12, 18, 10, 0);
      this.effects.add(new Spell(quest, 0));
      this.effects.add(new Spell(quest, 0));
      this.effects.add(new Spell(quest, 6));
      this.power = 17;
      break;
    case 9: 
      this.name = "はにわせんし";
      this.stats = new BattleUnit(quest, 35, 18, 20, 10, 0);
      this.effects.add(new Spell(quest, 0));
      this.effects.add(new Spell(quest, 0));
      this.effects.add(new Spell(quest, 7));
      this.power = 20;
      break;
    case 10: 
      this.name = "マグマアメーバ";
      this.stats = new BattleUnit(quest, 50, 45, 20, 15, 0);
      this.effects.add(new Spell(quest, 0));
      this.effects.add(new Spell(quest, 0));
      this.effects.add(new Spell(quest, 24));
      this.power = 28;
      break;
    case 11: 
      this.name = "あくまのししゃ";
      this.stats = new BattleUnit(quest, 150, 500, 20, 15, 0);
      this.effects.add(new Spell(quest, 0));
      this.effects.add(new Spell(quest, 0));
      this.effects.add(new Spell(quest, 0));
      this.effects.add(new Spell(quest, 2));
      this.effects.add(new Spell(quest, 22));
      this.effects.add(new Spell(quest, 23));
      this.effects.add(new Spell(quest, 24));
      this.power = 90;
      break;
    case 12: 
      this.name = "さまようけんし";
      this.stats = new BattleUnit(quest, 90, 500, 22, 15, 0);
      this.effects.add(new Spell(quest, 0));
      this.effects.add(new Spell(quest, 0));
      this.effects.add(new Spell(quest, 7));
      this.effects.add(new Spell(quest, 7));
      this.effects.add(new Spell(quest, 14));
      this.power = 32;
      break;
    case 13: 
      this.name = "ダークタワー";
      this.stats = new BattleUnit(quest, 120, 500, 25, 15, 0);
      this.effects.add(new Spell(quest, 0));
      this.effects.add(new Spell(quest, 0));
      this.effects.add(new Spell(quest, 22));
      this.effects.add(new Spell(quest, 23));
      this.effects.add(new Spell(quest, 24));
      this.power = 40;
      break;
    case 14: 
      this.name = "ガーディアン";
      this.stats = new BattleUnit(quest, 150, 500, 27, 18, 0);
      this.effects.add(new Spell(quest, 0));
      this.effects.add(new Spell(quest, 0));
      this.effects.add(new Spell(quest, 25));
      this.effects.add(new Spell(quest, 11));
      this.power = 60;
      break;
    case 15: 
      this.name = "たんさいぼう";
      this.stats = new BattleUnit(quest, 700, 0, 40, 20, 0);
      this.effects.add(new Spell(quest, 0));
      this.effects.add(new Spell(quest, 0));
      this.effects.add(new Spell(quest, 0));
      this.effects.add(new Spell(quest, 18));
      this.power = 200;
      break;
    case 16: 
      this.name = "かいふくそうりょ";
      this.stats = new BattleUnit(quest, 150, 999, 30, 20, 0);
      // Unlike the earlier types, this list starts with Spell 25 rather than Spell 0. Code that
      // reads effects by position will see a different first entry here.
      this.effects.add(new Spell(quest, 25));
      this.effects.add(new Spell(quest, 0));
      this.effects.add(new Spell(quest, 16));
      this.power = 100;
      break;
    case 17: 
      this.name = "メタルアメーバ";
      this.stats = new BattleUnit(quest, 4, 999, 40, 2000, 0);
      // This list also starts with a Spell other than 0, namely Spell 9. Spell 0 sits in second
      // place.
      this.effects.add(new Spell(quest, 9));
      this.effects.add(new Spell(quest, 0));
      this.effects.add(new Spell(quest, 3));
      this.power = 1000;
    }
    // Placed after the switch so the icon is stored whatever the type, including types no case
    // matches.
    this.icon = icon;
  }
}
