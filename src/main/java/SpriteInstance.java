import javax.microedition.lcdui.Graphics;

/**
 * An animated use of a SpriteData: the current anim and frame and the last draw position.
 * Animations play once and stop on their last frame.
 */
public class SpriteInstance {

	public SpriteData sprite;

	/** state[0] = anim, state[1] = frame within it. */
	public int[] state = new int[2];

	private int x, y;

	public SpriteInstance(SpriteData sprite) {
		this.sprite = sprite;
	}

	/** x of the last drawAt. */
	public int getX() {
		return x;
	}

	/** y of the last drawAt. */
	public int getY() {
		return y;
	}

	/** Switches to anim and rewinds to frame 0, only if anim differs from the current one. */
	public void setAnim(int anim) {
		if (state[0] != anim) {
			state[0] = anim;
			state[1] = 0;
		}
	}

	/**
	 * Remembers x, y and draws the current frame at x, y on g (set as GameCanvas.graphics).
	 * anim is passed to setAnim first, so it is the anim drawn.
	 */
	public void drawAt(Graphics g, int anim, int x, int y) {
		this.x = x;
		this.y = y;
		setAnim(anim);
		if (g != null) {
			GameCanvas.graphics = g;
		}
		if (sprite != null) {
			sprite.draw(state[0], state[1], x, y, 0);
		}
	}

	/** Advances one frame, stopping on the last one. */
	public void update() {
		advance(1);
	}

	/** True when on the last frame of the anim (or the anim has no frames). */
	public boolean isDone() {
		return sprite == null || state[1] >= sprite.getAnimFrameCount(state[0]) - 1;
	}

	/** Advances n frames, stopping on the last one. */
	public void advance(int n) {
		int last = sprite == null ? 0 : sprite.getAnimFrameCount(state[0]) - 1;
		int f = state[1] + n;
		if (f > last) {
			f = last;
		}
		state[1] = f < 0 ? 0 : f;
	}

	/** Back to frame 0 of the current anim. */
	public void rewind() {
		state[1] = 0;
	}
}
