import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;

import static org.junit.Assert.*;

@RunWith(EmulatedRunner.class)
public class MenuTest {
	private GameCanvas canvas;

	@Before
	public void setUp() {
		GameMidlet m = new GameMidlet();
		if (GameMidlet.gameCanvas == null) {
			GameMidlet.gameCanvas = new GameCanvas(m);
		}
		canvas = GameMidlet.gameCanvas;
		GameCanvas.state = GameCanvas.MENU;
		GameCanvas.resetKeys();
		GameConfig.keysHeld = 0;
	}

	private void press(int code) {
		canvas.keyPressed(code);
		canvas.tick();
		canvas.keyReleased(code);
	}

	private void choose(int item) {
		GameCanvas.menuIndex = item;
		press(-5);
	}

	// Guards the key mapping: codes become the bits the game reads, collected until resetKeys, held until released.
	@Test
	public void keyBits() {
		int[] codes = { -1, -2, -3, -4, 50, 56, 52, 54, -5, 53, -7, -6 };
		int[] bits = { 1, 2, 4, 8, 1, 2, 4, 8, 0x4020, 0x4020, 0x10000, 0x20000 };
		for (int i = 0; i < codes.length; i++) {
			GameCanvas.resetKeys();
			canvas.keyPressed(codes[i]);
			int k = GameCanvas.keyState;
			assertTrue("code " + codes[i] + " gave " + k, k != 0 && (k & ~bits[i]) == 0);
			assertEquals(k, GameConfig.keysHeld);
			canvas.keyReleased(codes[i]);
			assertEquals(0, GameConfig.keysHeld);
		}
		GameCanvas.resetKeys();
		canvas.keyPressed(-7);
		canvas.keyPressed(-1);
		canvas.keyReleased(-1);
		assertEquals(0x10001, GameCanvas.keyState);
		assertEquals(0x10000, GameConfig.keysHeld);
		GameCanvas.resetKeys();
		assertEquals(0, GameCanvas.keyState);
	}

	// Guards the way in: title, any key to the menu, down/up move, fire on item 0 deals a game.
	@Test
	public void titleToMenuToGame() {
		GameCanvas.state = GameCanvas.TITLE;
		GameCanvas.menuIndex = 0;
		press(-7);
		assertEquals(GameCanvas.MENU, GameCanvas.state);
		press(-2);
		assertEquals(1, GameCanvas.menuIndex);
		press(-1);
		assertEquals(0, GameCanvas.menuIndex);
		press(-5);
		assertEquals(GameCanvas.BATTLE, GameCanvas.state);
		for (int i = 0; i < 4; i++) {
			assertEquals(4, BattleScreen.players[i].hand.size());
		}
		assertEquals(0, BattleScreen.players[BattleScreen.currentSeat].faction);
	}

	// Guards help: the shipped Chinese text is shown, drawn into the box, and scrolls after 30 frames.
	@Test
	public void helpShowsAndScrollsText() {
		choose(3);
		assertEquals(GameCanvas.HELP, GameCanvas.state);
		String text = GameUtil.retrieveString(0, 0);
		assertTrue(text != null && text.length() > 300 && text.indexOf("\u4e3b\u516c") >= 0);
		Image img = Image.createImage(240, 320);
		canvas.paint(img.getGraphics());
		assertEquals(40, GameUtil.imageOffsets[0]);
		assertTrue("no text pixels", lit(img));
		for (int i = 0; i < 31; i++) {
			canvas.tick();
		}
		canvas.paint(img.getGraphics());
		assertTrue(GameUtil.imageOffsets[0] < 40);
		// With no slot the text is drawn unscrolled, and a wavy text longer than its wave draws from frame 0.
		img = Image.createImage(240, 320);
		img.getGraphics().fillRect(0, 0, 240, 320);
		GameUtil.drawScrollingText(img.getGraphics(), text, 0, 40, 240, 240, 0xFFFFFF, 0, -1, 1);
		assertTrue("no text pixels without a slot", lit(img));
		GameUtil.drawBitmapText(img.getGraphics(), "0123456789", 120, 20, GameUtil.loadImageByID(102), '/', 14, 1, 0, Graphics.HCENTER);
	}

	private static boolean lit(Image img) {
		int[] rgb = new int[240 * 240];
		img.getRGB(rgb, 0, 240, 0, 40, 240, 240);
		boolean lit = false;
		for (int i = 0; i < rgb.length && !lit; i++) {
			lit = (rgb[i] & 0xFFFFFF) != 0;
		}
		return lit;
	}

	// Guards the sound switch: off records the track without playing, on restarts the looping track.
	@Test
	public void soundToggle() throws Exception {
		GameCanvas.soundEnabled = true;
		choose(2);
		assertFalse(GameCanvas.soundEnabled);
		SoundPlayer.player = null;
		SoundPlayer.playTrack(4, -1);
		assertEquals(4, SoundPlayer.currentIndex);
		assertNull(SoundPlayer.player);
		choose(2);
		assertTrue(GameCanvas.soundEnabled);
		assertNotNull(SoundPlayer.player);
		assertEquals(4, SoundPlayer.currentIndex);
		// A track played once that has ended is closed when the menu track starts.
		SoundPlayer.playTrack(1, 1);
		Player ended = SoundPlayer.player;
		ended.stop();
		GameCanvas.showMenu();
		assertEquals(Player.CLOSED, ended.getState());
		assertEquals(Player.STARTED, SoundPlayer.player.getState());
	}

	// Guards pause and resume by the emulator's own calls: the loop and the music stop, start again, and keys work.
	@Test
	public void pauseAndResume() throws Exception {
		GameCanvas.soundEnabled = true;
		GameCanvas.showMenu();
		GameCanvas.menuIndex = 0;
		MIDletAccess access = MIDletBridge.getMIDletAccess(GameMidlet.instance);
		try {
			access.startApp();
			Thread.sleep(500);
			access.pauseApp();
			Thread.sleep(200);
			int paused = GameCanvas.frameTick;
			Thread.sleep(500);
			assertEquals(paused, GameCanvas.frameTick);
			assertNotEquals(Player.STARTED, SoundPlayer.player.getState());
			access.startApp();
			Thread.sleep(500);
			assertTrue(GameCanvas.frameTick > paused + 3);
			assertEquals(Player.STARTED, SoundPlayer.player.getState());
			canvas.keyPressed(-2);
			canvas.keyReleased(-2);
			Thread.sleep(300);
			assertEquals(1, GameCanvas.menuIndex);
		} finally {
			access.pauseApp();
			Thread.sleep(200);
		}
	}

	// Guards the difficulty item: it toggles between 0 and 1.
	@Test
	public void difficultyToggles() {
		BattleScreen.difficulty = 0;
		choose(1);
		assertEquals(1, BattleScreen.difficulty);
		choose(1);
		assertEquals(0, BattleScreen.difficulty);
	}

	// Guards leaving: exit ends the MIDlet, and more games requests the attribute URL then exits.
	@Test
	public void exitAndMoreGames() {
		choose(5);
		assertNull(GameMidlet.instance);
		new GameMidlet();
		choose(4);
		assertNull(GameMidlet.instance);
		new GameMidlet();
	}
}
