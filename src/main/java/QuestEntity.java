/**
 * The constructor takes the quest but keeps no reference to it.
 */
abstract class QuestEntity {

    int value;

    QuestEntity(CQuest quest) {
    }
}
