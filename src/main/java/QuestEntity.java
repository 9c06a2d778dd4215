/**
 * Base type holding an age counter; its constructor ignores the quest argument.
 */
abstract class QuestEntity {

    int age;

    QuestEntity(CQuest quest) {
    }
}
