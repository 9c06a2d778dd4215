/*
 * Draws each child widget in list order; it takes no text of its own.
 */
import java.util.ArrayList;

final class CompositeWidget extends Widget {

	CompositeWidget(CQuest quest) {
		super(quest, 0, 0, 0, 0, false);
	}

	@Override
	final void setText(String text) { }

	@Override
	final void draw() {
		for (Widget wid : (ArrayList<Widget>) children) {
			wid.draw();
		}
	}

}
