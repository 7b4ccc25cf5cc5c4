import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The one Canvas of the MIDlet: runs the game loop, keeps the shared images, sprites and key
 * bits, and shows the title, the main menu, the help text and the battle.
 */
public class GameCanvas extends Canvas implements Runnable, ImageNames {
	/**
	 * Key bits of keyState and keysHeld: 0x4020 are the confirm keys (5 and fire), 0x10000 the
	 * right soft key.
	 */
	public static final int KEY_UP = 0x1, KEY_DOWN = 0x2, KEY_LEFT = 0x4, KEY_RIGHT = 0x8, KEY_FIVE = 0x20,
			KEY_FIRE = 0x4000, KEY_SOFT_RIGHT = 0x10000, KEY_SOFT_LEFT = 0x20000, KEY_OTHER = 0x40000;
	public static final int KEY_CONFIRM = KEY_FIVE | KEY_FIRE;

	public static final byte TITLE = 0, MENU = 1, HELP = 2, BATTLE = 3;
	public static final String[] MENU_ITEMS = { "\u5f00\u59cb\u6e38\u620f", "\u96be\u5ea6", "\u58f0\u97f3", "\u5e2e\u52a9", "\u66f4\u591a\u6e38\u620f", "\u9000\u51fa" };

	public static int screenWidth;
	public static int screenHeight;
	public static Image[] images = new Image[imagePaths.length];
	public static SpriteData[] sprites = new SpriteData[31];
	public static int frameTick;
	public static int keyState;
	public static int lineHeight;
	public static int digitWaveFrame;
	public static ImgFont bitmapFont;
	public static int scrollStartFrame;
	public static boolean soundEnabled = true;
	/**
	 * The Graphics that sprites and Badge draw on; set at the start of every paint.
	 */
	public static Graphics graphics;
	public static byte state = TITLE;
	public static int menuIndex;

	private static Thread loop;
	private static boolean running;
	private static boolean inTick;

	public GameCanvas(GameMidlet midlet) {
		setFullScreenMode(true);
		screenWidth = getWidth();
		screenHeight = getHeight();
		lineHeight = Font.getDefaultFont().getHeight();
		for (int i = 0; i < images.length; i++) {
			// Portraits (10-40, 121-152) and skill icons (43-92) are loaded by Player2 by path.
			if (!(i >= 10 && i <= 40 || i >= 43 && i <= 92 || i >= 121)) {
				images[i] = GameUtil.loadImageByID(i);
			}
		}
		for (int i = 0; i < sprites.length; i++) {
			sprites[i] = SpriteData.load(i);
		}
		bitmapFont = new ImgFont(12);
		SoundPlayer.playTrack(3, -1);
	}

	protected void sizeChanged(int w, int h) {
		screenWidth = w;
		screenHeight = h;
	}

	/**
	 * Starts the loop and the music behind the events already queued: shown again while it is
	 * current (startApp after pauseApp), the canvas has a hideNotify queued after this call.
	 */
	protected void showNotify() {
		GameMidlet.display.callSerially(new Runnable() {
			public void run() {
				if (!running) {
					running = true;
					loop = new Thread(GameCanvas.this);
					loop.start();
					SoundPlayer.restart();
				}
			}
		});
	}

	/**
	 * Stops the loop and the music; showNotify resumes both.
	 */
	public void hideNotify() {
		running = false;
		SoundPlayer.stop();
	}

	public void shutdown() {
		running = false;
		SoundPlayer.stopAll();
	}

	public void run() {
		while (running && Thread.currentThread() == loop) {
			tick();
			delay(60);
		}
	}

	public static void delay(int ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
		}
	}

	/**
	 * One loop step: update, repaint, serviceRepaints. Called again from inside a frame
	 * (Player2.takeDamage and heal wait on it), it only moves their animation on and repaints.
	 */
	public void tick() {
		frameTick++;
		if (inTick) {
			if (Player2.damageAnimating || Player2.healAnimating) {
				Player2.effectFrame++;
			}
		} else {
			inTick = true;
			try {
				update();
			} catch (Exception e) {
				e.printStackTrace();
			}
			inTick = false;
		}
		repaint();
		serviceRepaints();
	}

	private void update() {
		int keys = keyState;
		if (state == BATTLE) {
			BattleScreen.getInstance().update();
			return;
		}
		resetKeys();
		if (keys == 0) {
			return;
		}
		if (state != MENU) {
			showMenu();
			return;
		}
		if ((keys & KEY_UP) != 0) {
			menuIndex = (menuIndex + MENU_ITEMS.length - 1) % MENU_ITEMS.length;
		} else if ((keys & KEY_DOWN) != 0) {
			menuIndex = (menuIndex + 1) % MENU_ITEMS.length;
		} else if ((keys & KEY_CONFIRM) != 0) {
			select(menuIndex);
		}
	}

	public static void select(int item) {
		switch (item) {
			case 0:
				BattleScreen.startGame();
				state = BATTLE;
				SoundPlayer.playTrack(2, -1);
				break;
			case 1:
				BattleScreen.difficulty = (byte) (1 - BattleScreen.difficulty);
				break;
			case 2:
				soundEnabled = !soundEnabled;
				if (soundEnabled) {
					SoundPlayer.restart();
				} else {
					SoundPlayer.stop();
				}
				break;
			case 3:
				GameUtil.resetScroll(40, 40);
				state = HELP;
				break;
			case 4:
				// The address is a MIDlet attribute, so the build names no fixed address.
				String url = GameMidlet.instance.getAppProperty("More-Games-URL");
				if (url != null) {
					GameMidlet.openUrl(url);
				}
				break;
			default:
				GameMidlet.exitApp();
				break;
		}
	}

	public static void showMenu() {
		state = MENU;
		SoundPlayer.playTrack(3, -1);
	}

	protected void paint(Graphics g) {
		graphics = g;
		g.setClip(0, 0, screenWidth, screenHeight);
		g.setColor(0);
		g.fillRect(0, 0, screenWidth, screenHeight);
		switch (state) {
			case TITLE:
				drawImageAt(g, images[107], 0, 0, 0);
				g.setColor(0xFFFF00);
				g.drawString("\u56db\u4eba\u724c\u6218", screenWidth >> 1, screenHeight / 3, Graphics.TOP | Graphics.HCENTER);
				if (frameTick % 20 < 14) {
					g.drawString("\u6309\u4efb\u610f\u952e\u7ee7\u7eed", screenWidth >> 1, screenHeight * 2 / 3, Graphics.TOP | Graphics.HCENTER);
				}
				break;
			case MENU:
				drawImageAt(g, images[99], 0, 0, 0);
				for (int i = 0; i < MENU_ITEMS.length; i++) {
					String text = MENU_ITEMS[i];
					if (i == 1) {
						text += BattleScreen.difficulty == 1 ? "\uff1a\u56f0\u96be" : "\uff1a\u666e\u901a";
					} else if (i == 2) {
						text += soundEnabled ? "\uff1a\u5f00" : "\uff1a\u5173";
					}
					g.setColor(i == menuIndex ? 0xFFFF00 : 0xFFFFFF);
					g.drawString(text, screenWidth >> 1, 90 + i * (lineHeight + 8), Graphics.TOP | Graphics.HCENTER);
				}
				break;
			case HELP:
				g.setColor(0xFFFF00);
				g.drawString(MENU_ITEMS[3], screenWidth >> 1, 10, Graphics.TOP | Graphics.HCENTER);
				GameUtil.drawScrollingText(g, GameUtil.retrieveString(0, 0), 0, 40, screenWidth, screenHeight - 80, 0xFFFFFF, 0, 0, 1);
				break;
			default:
				BattleScreen.getInstance().paint(g);
				break;
		}
	}

	public static void drawImageAt(Graphics g, Image img, int x, int y, int anchor) {
		if (img != null) {
			g.drawImage(img, x, y, anchor);
		}
	}

	public static void resetKeys() {
		keyState = 0;
	}

	private int keyBit(int keyCode) {
		switch (keyCode) {
			case -6:
				return KEY_SOFT_LEFT;
			case -7:
				return KEY_SOFT_RIGHT;
			case KEY_NUM2:
				return KEY_UP;
			case KEY_NUM8:
				return KEY_DOWN;
			case KEY_NUM4:
				return KEY_LEFT;
			case KEY_NUM6:
				return KEY_RIGHT;
			case KEY_NUM5:
				return KEY_FIVE;
			default:
				break;
		}
		try {
			switch (getGameAction(keyCode)) {
				case UP:
					return KEY_UP;
				case DOWN:
					return KEY_DOWN;
				case LEFT:
					return KEY_LEFT;
				case RIGHT:
					return KEY_RIGHT;
				case FIRE:
					return KEY_FIRE;
				default:
					break;
			}
		} catch (Exception e) {
		}
		return KEY_OTHER;
	}

	protected void keyPressed(int keyCode) {
		int bit = keyBit(keyCode);
		keyState |= bit;
		GameConfig.keysHeld |= bit;
	}

	protected void keyRepeated(int keyCode) {
		keyState |= keyBit(keyCode) & (KEY_UP | KEY_DOWN | KEY_LEFT | KEY_RIGHT);
	}

	protected void keyReleased(int keyCode) {
		GameConfig.keysHeld &= ~keyBit(keyCode);
	}
}
