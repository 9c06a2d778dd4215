/*
 * Picks values for each floor number: either type and count ranges, or a fixed five-slot frames
 * array. On floors 32 to 34 there is a roughly one-in-ten chance of a layout with a single middle
 * entry. A static helper, tintTile, copies a 32 by 32 tile from a sheet, makes the colour key
 * transparent and scales each channel of every pixel that is not white.
 */
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.awt.image.WritableRaster;

class SpriteFrames {

	/**
	 * In every listed floor minType is no greater than maxType and minCount is no greater than
	 * maxCount.
	 */
	int minType; int maxType; int minCount; int maxCount;

	/**
	 * Non-null only for floors 10, 20, 30, 31, 32 and 34, and for the rare branch of 33.
	 */
	int[] frames;

	/**
	 * Sets either random ranges (minType, maxType, minCount, maxCount) or a five-entry frames array,
	 * never both. An unlisted floor leaves every field at zero and frames null.
	 */
	SpriteFrames(CQuest quest, int floor) {
		switch (floor) {
			case 0: minType = 0; maxType = 0; minCount = 1; maxCount = 2; break;
			case 1: minType = 0; maxType = 1; minCount = 1; maxCount = 2; break;
			case 2: minType = 0; maxType = 2; minCount = 2; maxCount = 3; break;
			case 3: minType = 1; maxType = 2; minCount = 2; maxCount = 3; break;
			case 4: minType = 2; maxType = 3; minCount = 2; maxCount = 3; break;
			case 5: minType = 4; maxType = 4; minCount = 1; maxCount = 2; break;
			case 6: minType = 4; maxType = 5; minCount = 2; maxCount = 3; break;
			case 7: minType = 5; maxType = 6; minCount = 2; maxCount = 2; break;
			case 8: minType = 5; maxType = 6; minCount = 3; maxCount = 4; break;
			case 9: minType = 6; maxType = 6; minCount = 3; maxCount = 4; break;
			case 10: frames = new int[] { -1, 8, 7, 8, -1 }; break;
			case 11: minType = 8; maxType = 8; minCount = 2; maxCount = 3; break;
			case 12: minType = 8; maxType = 9; minCount = 2; maxCount = 3; break;
			case 13: minType = 8; maxType = 9; minCount = 2; maxCount = 3; break;
			case 14: minType = 9; maxType = 9; minCount = 2; maxCount = 3; break;
			case 15: minType = 9; maxType = 9; minCount = 3; maxCount = 4; break;
			case 16: minType = 9; maxType = 10; minCount = 2; maxCount = 3; break;
			case 17: minType = 9; maxType = 10; minCount = 2; maxCount = 3; break;
			case 18: minType = 10; maxType = 10; minCount = 3; maxCount = 3; break;
			case 19: minType = 10; maxType = 10; minCount = 3; maxCount = 3; break;
			case 20: frames = new int[] { 4, 11, 11, 11, 4 }; break;
			case 21: minType = 12; maxType = 12; minCount = 2; maxCount = 2; break;
			case 22: minType = 12; maxType = 12; minCount = 3; maxCount = 3; break;
			case 23: minType = 12; maxType = 13; minCount = 2; maxCount = 3; break;
			case 24: minType = 12; maxType = 13; minCount = 3; maxCount = 3; break;
			case 25: minType = 13; maxType = 13; minCount = 3; maxCount = 3; break;
			case 26: minType = 13; maxType = 13; minCount = 3; maxCount = 3; break;
			case 27: minType = 13; maxType = 14; minCount = 2; maxCount = 3; break;
			case 28: minType = 13; maxType = 14; minCount = 3; maxCount = 3; break;
			case 29: minType = 13; maxType = 14; minCount = 4; maxCount = 4; break;
			case 30: frames = new int[] { -1, 7, 15, 7, -1 }; break;
			case 31: frames = new int[] { -1, 14, 14, 16, -1 }; break;
			case 32:
				// Math.random() > .9f is true about one time in ten, so the single-entry layout is
				// the uncommon outcome.
				if (Math.random() > .9f) {
					frames = new int[] { -1, -1, 17, -1, -1 };
				} else {
					frames = new int[] { -1, 14, 16, 16, -1 };
				}
				break;
			case 33:
				if (Math.random() > .9f) {
					frames = new int[] { -1, -1, 17, -1, -1 };
				} else {
					// The common branch of floor 33 uses ranges, so frames stays null here.
					minType = 16; maxType = 16; minCount = 2; maxCount = 4;
				}
				break;
			case 34:
				if (Math.random() > .9f) {
					frames = new int[] { -1, -1, 17, -1, -1 };
				} else {
					frames = new int[] { 14, 14, 16, 16, -1 };
				}
				break;
			case 35: minType = 16; maxType = 16; minCount = 3; maxCount = 4; break;
		}
	}

	/**
	 * Leaves every field at zero and frames null; only code inside this class can call it.
	 */
	private SpriteFrames() { }

	static Image tintTile(Image image, int srcX, int srcY, int srcW, int srcH, int red, int green, int blue, int red2, int green2, int blue2) {

		BufferedImage spr = new BufferedImage(32, 32, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = spr.createGraphics();

		// The tile is copied at 1:1 scale from column srcX of the sheet's top 32-pixel row.
		g.drawImage(image, 0, 0, 32, 32, srcX, 0, srcX + 32, 32, null);

		g.dispose();

		WritableRaster raster = spr.getRaster();
		// 1024 is 32 times 32, one packed ARGB int per pixel, because the image is TYPE_INT_ARGB.
		int[] cd = new int[1024];
		raster.getDataElements(0, 0, 32, 32, cd);

		for (int i = 0; i < 1024; i++) {
			int rgb = cd[i];
			int r = (rgb >> 16) & 0xFF;
			int gr = (rgb >> 8) & 0xFF;
			int b = rgb & 0xFF;

			// (0, 0, 128) is the colour key and becomes transparent; pure white is left untinted
			if (r == 0 && gr == 0 && b == 128) {
				// Zero is fully transparent black.
				cd[i] = 0;
			} else if (r != 255 || gr != 255 || b != 255) {
				// Each channel is multiplied by its factor and shifted right by 8, so 256 keeps it
				// unchanged and 128 halves it. For example, r = 200 with red = 128 gives 25600 >>
				// 8 = 100. Alpha is forced to opaque.
				cd[i] = 0xFF << 24 |
					r * red >> 8 << 16 |
					gr * green >> 8 << 8 |
					b * blue >> 8;
			}
		}

		// Writing the array back changes spr itself, which is the image returned.
		raster.setDataElements(0, 0, 32, 32, cd);

		return spr;
	}

}
