/**
 * Holds one combatant's battle numbers: current and maximum HP and MP, base attack, defence and
 * speed, separate bonus fields, level, experience, gain fields and a guard flag. The constructor
 * starts the unit at level 1 with full HP and MP through recoverFully. calculateDamage is called
 * on the defender and turns a spell plus the attacker's boosted stats into an amount whose meaning
 * depends on the spell's effect.
 */
final class BattleUnit {

	int maxHp, maxMp;
	int hp, mp;

	int atk, def;

	int spd;

	int extraAtk;
	int bonusDef;
	int bonusSpd;

	int level;
	int exp;

	boolean guarded;

	int hpGain;
	int mpGain;

	int atkGain;
	int defGain;
	int spdGain;

	private CQuest quest;

	BattleUnit(CQuest quest, int maxHp, int maxMp, int atk, int def, int spd) {
		this.quest = quest;

		this.maxHp = maxHp;
		this.maxMp = maxMp;

		this.atk = atk;
		this.def = def;

		this.spd = spd;

		level = 1;

		recoverFully();
	}

	final void recoverFully() {
		hp = maxHp;
		mp = maxMp;
	}

	/**
	 * Called on the defender, with user as the attacker. The copy adds the attacker's bonuses
	 * without changing user.
	 */
	final int calculateDamage(BattleUnit user, Spell spell) {
		BattleUnit attacker = new BattleUnit(quest, user.hp, user.mp, user.atk, user.def, user.spd);
		attacker.atk += user.extraAtk;
		attacker.def += user.bonusDef;
		attacker.spd += user.bonusSpd;

		// The defender's side uses base defence plus bonusDef for both damage formulas and the
		// enemy defence change.
		int defCombined = def + bonusDef;

		// roll is 0 or 1 and is added to attack only in the two damage cases.
		int roll = (int) (Math.random() * 2);

		switch (spell.effect) {
			case DAMAGE_SCALE:
				attacker.atk = (int) (attacker.atk * spell.damageScale);
				// Worked example: atk 20 plus extraAtk 5 gives 25, and a 1.5 scale gives 37; with
				// defCombined 10 the subtraction is 3, so roll 1 gives 35, a variance of 1.0 keeps
				// 35, and guarding halves it to 17. The result is never below 1.
				return Math.max((int) ((attacker.atk + roll - defCombined * .3f) * (.9f + Math.random() * .2f) / (guarded ? 2 : 1)), 1);
			case DAMAGE_FIX:
				attacker.atk = (int) (spell.power * (.9f + Math.random() * .2f));
				return Math.max((int) ((attacker.atk + roll - defCombined * .3f) / (guarded ? 2 : 1)), 1);
			case RECOVERY:
				attacker.atk = (int) (spell.healAmount * (.9f + Math.random() * .2f));
				// Healing ignores defence, roll and guarding, and is still at least 1.
				return Math.max(attacker.atk, 1);
			case STATUS_CHANGE_PLAYER_ATK:
				// The status cases are not clamped to 1. The player cases scale the user's base
				// stat, and the enemy cases scale this unit's stats.
				return (int) (spell.defenceRate * user.atk * (.9f + Math.random() * .2f));
			case STATUS_CHANGE_PLAYER_DEF:
				return (int) (spell.defenceRate * user.def * (.9f + Math.random() * .2f));
			case STATUS_CHANGE_ENEMY_ATK:
				return (int) (spell.defenceRate * atk * (.9f + Math.random() * .2f));
			case STATUS_CHANGE_ENEMY_DEF:
				return (int) (spell.defenceRate * defCombined * (.9f + Math.random() * .2f));
			default:
			return 0;
		}
	}

}
