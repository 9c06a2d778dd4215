/*
 * Holds one animated 32 by 32 sprite: its image, position, frame timing, delay and scale, plus the
 * CQuest it belongs to.
 */
import java.awt.Image;

final class TileSprite extends QuestEntity {

	Image image;

	int currentFrame;

	int x, y;

	int width, height;

	private int speed;

	int ticksPerFrame;

	int delay;

	int scale;

	final CQuest owner;

	TileSprite(CQuest quest, Image image, int x, int y, int width, int height, int speed, int ticksPerFrame, int delay, int scale) {
		super(quest);

		owner = quest;

		this.image = image;

		this.x = x;
		this.y = y;

		this.width = 32;
		this.height = 32;

		this.speed = 8;
		this.ticksPerFrame = 3;

		this.delay = delay;
		this.scale = scale;

		currentFrame = -1;
	}

}
