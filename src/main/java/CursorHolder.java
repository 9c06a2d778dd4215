/**
 * Wraps a single BattleUnit built for the quest from fixed constructor arguments.
 */
final class CursorHolder {

    BattleUnit cursor;

    CursorHolder(CQuest quest) {
        cursor = new BattleUnit(quest, 40, 0, 3, 3, 2);
    }
}
