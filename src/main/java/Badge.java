/**
 * Holds one badge's suit, rank and kind bytes plus UI flags, and draws it, an empty slot or a back
 * using sprite 11 of GameCanvas.sprites. Each draw method reads frame 0's bounds for the sprite
 * size and subtracts half of it, so x and y name the centre of the picture.
 */
public final class Badge {

	public String name;

	public byte suit, rank, kind;

	public boolean visible;

	public boolean enabled = true;

	public boolean selected;

	public byte tag;
	
	/**
	 * Reads bytes 0, 1 and 3 of param as suit, rank and kind; byte 2 is skipped, so param needs at
	 * least four entries.
	 */
	public Badge(byte[] param, String name) {
		this.name = name;
		System.out.println(this.name);
		this.suit = param[0];
		this.rank = param[1];		
		this.kind = param[3];
	}

	/**
	 * Stacks anim 0 frame kind, then anim 2+suit, then a level anim picked by suit parity: suit 1
	 * rank 3 gives 6+2 = 8, suit 2 rank 1 gives 19.
	 */
	public final void draw(int x, int y) {
		try {
			int[] spr_bounds = new int[] { 0, 0, 0, 0 };
			GameCanvas.sprites[11].getFrameBounds(spr_bounds, 0, 0, 0, 0, 0);
			int imgWidth = spr_bounds[2] - spr_bounds[0];
			int imgHeight = spr_bounds[3] - spr_bounds[1];

			// draw icon
			GameCanvas.sprites[11].drawFrame(0, kind, x - imgWidth / 2, y - imgHeight / 2, 0);

			// The suit frame sits two pixels in from the icon's top-left corner.
			GameCanvas.sprites[11].drawFrame(2 + suit, 0, x - imgWidth / 2 + 2, y - imgHeight / 2 + 2, 0);

			// draw level
			GameCanvas.sprites[11].drawFrame((suit % 2 == 0 ? 19 : 6) + (rank - 1), 0, x - imgWidth / 2 + 10, y - imgHeight / 2 + 2, 0);

		} catch (Exception e) {
			// A failure partway, such as a null sprite, is printed and leaves the badge partly
			// drawn.
			e.printStackTrace();
		}
	}

	public static void drawSlot(int x, int y) {
		int[] spr_bounds = new int[] { 0, 0, 0, 0 };
		GameCanvas.sprites[11].getFrameBounds(spr_bounds, 0, 0, 0, 0, 0);
		int imgWidth = spr_bounds[2] - spr_bounds[0];
		int imgHeight = spr_bounds[3] - spr_bounds[1];
		GameCanvas.sprites[11].drawFrame(1, 0, x - imgWidth / 2, y - imgHeight / 2, 0);
	}

	/**
	 * Draws the card's back, anim 32 of the card sprite, centred on x and y like draw.
	 */
	public static void drawBack(int x, int y) {
		int[] spr_bounds = new int[] { 0, 0, 0, 0 };
		GameCanvas.sprites[11].getFrameBounds(spr_bounds, 0, 0, 0, 0, 0);
		GameCanvas.sprites[11].drawFrame(32, 0, x - (spr_bounds[2] - spr_bounds[0]) / 2, y - (spr_bounds[3] - spr_bounds[1]) / 2, 0);
	}
}
