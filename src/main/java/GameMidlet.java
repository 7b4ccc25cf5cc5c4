/*
 * Runs the MIDlet lifecycle: the constructor stores the single instance and its Display, startApp
 * creates one GameCanvas and shows it, and pauseApp and destroyApp forward to the canvas. exitApp
 * and openUrl are static helpers that work through the stored instance.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public class GameMidlet
    extends MIDlet {
  public static  GameMidlet instance;
  public static GameCanvas gameCanvas;
  public static Display display;

  /**
   * Default constructor.
   */
  public GameMidlet() {
    instance = this;
    display = Display.getDisplay(this);
  }
  /**
   * @see javax.microedition.midlet.MIDlet#destroyApp(boolean)
   */
  public void destroyApp(boolean unconditional) throws
      MIDletStateChangeException {
    gameCanvas.shutdown();
  }
  /**
   * @see javax.microedition.midlet.MIDlet#pauseApp()
   */

  public void pauseApp() {
    gameCanvas.hideNotify();
  }
  /**
   * @see javax.microedition.midlet.MIDlet#startApp()
   */
  public void startApp() throws MIDletStateChangeException {
    // startApp runs again after each resume, so the canvas is created on the first call and reused
    // afterwards.
    if (null == gameCanvas)
      gameCanvas = new GameCanvas(this);
    display.setCurrent(gameCanvas);
  }
  public static void exitApp() {
    try {
      instance.destroyApp(true);
      instance.notifyDestroyed();
      // Cleared after exiting, so later static helper calls have no instance to use.
      instance = null;
    }
    catch (MIDletStateChangeException e) {
      e.printStackTrace();
    }
  }
  public static void openUrl(String url) {
    try {
      instance.platformRequest(url);
      // Exits whatever platformRequest returns; if it throws, the app stays open.
      exitApp();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }
}
