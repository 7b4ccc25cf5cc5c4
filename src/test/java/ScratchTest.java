import org.junit.Test;
import org.junit.runner.RunWith;
import static org.junit.Assert.*;
@RunWith(EmulatedRunner.class)
public class ScratchTest {
  @Test public void autoGame() {
    GameMidlet.gameCanvas = new GameCanvas(new GameMidlet());
    GameCanvas.select(0);
    BattleScreen.autoPlay1 = true;
    int i;
    long t = System.currentTimeMillis();
    for (i = 0; i < 30000 && !BattleScreen.gameOver; i++) {
      GameMidlet.gameCanvas.tick();
      if (i % 500 == 0) System.err.println("F " + i + " seat " + BattleScreen.currentSeat + " phase " + BattleScreen.players[BattleScreen.currentSeat].phase + " op " + BattleScreen.operateMode + " acts " + BattleScreen.actionList.size() + " sel " + BattleScreen.selectedCard + " dlg " + BattleScreen.dialogType + " hp " + BattleScreen.players[0].curHp+ "," + BattleScreen.players[1].curHp+ "," + BattleScreen.players[2].curHp+ "," + BattleScreen.players[3].curHp);
    }
    System.err.println("DONE " + i + " " + BattleScreen.gameOver + " ms " + (System.currentTimeMillis() - t));
    assertTrue(BattleScreen.gameOver);
  }
}
