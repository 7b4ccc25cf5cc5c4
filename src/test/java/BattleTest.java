import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import static org.junit.Assert.*;

/**
 * The battle's frame: dealing, the turns of an AI seat and of seat 0, distance, the draw pile's
 * refill and each way a game ends.
 */
@RunWith(EmulatedRunner.class)
public class BattleTest {
	private Player2[] p = BattleScreen.players;

	@Before
	public void setUp() {
		Table.deal();
	}

	// Start game deals four seats with one role each, four cards each, from the full deck; the lord, with a lord skill, moves first.
	// Seed 2783 puts the lord at seat 3 and would give seats 0 to 2 the three lord heroes if they were dealt first.
	@Test(timeout = 20000)
	public void startDealsTheTable() {
		GameUtil.random = new java.util.Random(2783);
		BattleScreen.startGame();
		int roles = 0;
		int cards = BattleScreen.drawPile.size();
		for (int i = 0; i < 4; i++) {
			roles |= 1 << p[i].faction;
			cards += p[i].hand.size();
			assertEquals(4, p[i].hand.size());
			assertEquals(p[i].maxHp, p[i].curHp);
		}
		assertEquals(15, roles);
		assertEquals(GameDataSource.deckTable.length, cards);
		Player2 lord = p[BattleScreen.currentSeat];
		assertEquals(0, lord.faction);
		assertTrue(lord.skillSlot((byte) 1) >= 0 || lord.skillSlot((byte) 12) >= 0 || lord.skillSlot((byte) 23) >= 0);
	}

	// An AI seat runs its phases: it draws two, keeps its dodges, and hands the turn on.
	@Test
	public void aiSeatTakesATurn() {
		Table.stack(new int[] { 1, 1 });
		BattleScreen.currentSeat = 1;
		p[1].setPhase((byte) 0);
		Table.endTurnOf(1);
		assertEquals(2, BattleScreen.currentSeat);
		assertEquals(2, p[1].hand.size());
		assertEquals(6, p[1].phase);
	}

	// Seat 0's turn: banners, the draw, then the right soft key and confirm end the play phase and the turn.
	@Test
	public void humanSeatTakesATurnByKeys() {
		Table.stack(new int[] { 1, 1 });
		BattleScreen.currentSeat = 0;
		p[0].setPhase((byte) 0);
		Table.toPhase(3);
		assertEquals(2, p[0].hand.size());
		Table.tick(Table.BACK);
		assertEquals(2, BattleScreen.dialogType);
		Table.tick(Table.OK);
		Table.endTurnOf(0);
		assertEquals(1, BattleScreen.currentSeat);
		assertEquals(0, p[1].phase);
	}

	// Distance: living seats the shorter way round, +1 for the target's defence horse, -1 for the attack horse, at least 1.
	@Test
	public void distanceRule() {
		assertEquals(2, BattleScreen.distance(p[0], p[2]));
		p[2].equipArea[2] = Table.card(26, 0, 5);
		assertEquals(3, BattleScreen.distance(p[0], p[2]));
		p[0].equipArea[3] = Table.card(27, 0, 5);
		assertEquals(2, BattleScreen.distance(p[0], p[2]));
		p[1].dead = true;
		p[3].dead = true;
		assertEquals(1, BattleScreen.distance(p[0], p[2]));
		assertEquals(1, BattleScreen.distance(p[2], p[1]));
	}

	// A low draw pile takes the discard pile back, shuffled, leaving out cards a seat still holds.
	@Test
	public void drawPileRefills() {
		BattleScreen.drawPile.setSize(3);
		BattleScreen.discardPile.removeAllElements();
		for (int i = 0; i < 20; i++) {
			BattleScreen.addToDiscard(Table.card(0, 0, 5));
		}
		Badge held = Table.give(p[1], 2);
		BattleScreen.addToDiscard(held);
		Table.tick(0);
		assertEquals(23, BattleScreen.drawPile.size());
		assertFalse(BattleScreen.drawPile.contains(held));
		assertEquals(0, BattleScreen.discardPile.size());
		p[2].drawCards(10);
		assertEquals(13, BattleScreen.drawPile.size());
	}

	// The lord's death gives the rebel the game; a key on the end screen goes back to the menu.
	@Test
	public void lordDeadRebelWins() {
		p[0].die();
		assertTrue(BattleScreen.gameOver);
		assertEquals(2, BattleScreen.winner);
		assertFalse(BattleScreen.won);
		Table.frames(40);
		Table.tick(Table.OK);
		assertEquals(GameCanvas.MENU, GameCanvas.state);
	}

	// The traitor standing alone when the lord dies wins; until then the game goes on.
	@Test
	public void traitorLastStandingWins() {
		p[1].die();
		p[2].die();
		assertFalse(BattleScreen.gameOver);
		p[0].die();
		assertEquals(3, BattleScreen.winner);
	}

	// Rebel and traitor dead: lord and loyalist win, and seat 0, the lord, has won.
	@Test
	public void lordSideWins() {
		p[3].die();
		assertFalse(BattleScreen.gameOver);
		p[2].die();
		assertTrue(BattleScreen.gameOver);
		assertEquals(0, BattleScreen.winner);
		assertTrue(BattleScreen.won);
	}
}
