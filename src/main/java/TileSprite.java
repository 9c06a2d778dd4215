import java.awt.Image;

final class TileSprite extends QuestEntity {

	Image image;

	int currentFrame;

	int x, y;

	int width, height;

	private int speed;

	int frameCount;

	int duration;

	int depth;

	final CQuest owner;

	/**
	 * The size is always 32x32, matching tiles cut by tintTile.
	 */
	TileSprite(CQuest quest, Image image, int x, int y, int cols, int cx, int cy, int width, int duration, int depth) {
		super(quest);

		owner = quest;

		this.image = image;

		this.x = x;
		this.y = y;

		this.width = 32;
		this.height = 32;

		speed = 8;
		frameCount = 3;

		this.duration = duration;
		this.depth = depth;

		// -1 means no frame has been shown yet.
		currentFrame = -1;
	}

}
