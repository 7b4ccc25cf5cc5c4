import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import static org.junit.Assert.*;

/**
 * Seat 0 driven by key bits alone: playing cards on chosen seats and cards, answering, the
 * discard, the refusals and auto-play.
 */
@RunWith(EmulatedRunner.class)
public class ControlsTest {
	private Player2[] p = BattleScreen.players;

	@Before
	public void setUp() {
		Table.deal();
		BattleScreen.currentSeat = 0;
		p[0].phase = 3;
	}

	// An attack on the seat picked with the cursor: confirm, move right past seat 1, confirm.
	@Test
	public void attackOnChosenSeat() {
		Table.give(p[0], 0);
		Table.tick(Table.OK);
		assertEquals(1, BattleScreen.selectionMode);
		assertEquals(1, BattleScreen.cursorSeat);
		Table.tick(Table.RIGHT);
		Table.tick(Table.OK);
		Table.frames(80);
		Table.settle();
		assertEquals(4, p[1].curHp);
		assertEquals(3, p[3].curHp);
		assertEquals(1, p[0].attacksThisTurn);
	}

	// Kind 5 takes the card picked in the target's row; a weapon card goes into the weapon slot.
	@Test
	public void stealChosenCardAndEquip() {
		Badge horse = Table.card(27, 0, 5);
		p[1].equipArea[3] = horse;
		Table.give(p[1], 1);
		Table.give(p[0], 5);
		Table.tick(Table.OK);
		Table.tick(Table.OK);
		assertEquals(3, BattleScreen.selectionMode);
		Table.tick(Table.RIGHT);
		Table.tick(Table.OK);
		Table.frames(80);
		Table.settle();
		assertTrue(p[0].hand.contains(horse));
		Table.tick(0);
		Table.tick(Table.RIGHT);
		Table.give(p[0], 16);
		Table.tick(Table.RIGHT);
		Table.tick(Table.OK);
		Table.frames(80);
		Table.settle();
		assertEquals(16, p[0].equipArea[0].kind);
	}

	// Asked for a dodge, confirm plays it; asked for a nullify against a trick on seat 0, confirm cancels it.
	@Test
	public void answersByKeys() {
		BattleScreen.currentSeat = 1;
		p[0].phase = 6;
		Badge dodge = Table.give(p[0], 1);
		Table.play(0, 1, new Player2[] { p[0] });
		Table.frames(3);
		assertTrue(p[0].hand.contains(dodge));
		Table.tick(Table.OK);
		Table.settle();
		assertEquals(4, p[0].curHp);
		Badge peach = Table.give(p[0], 2);
		Table.give(p[0], 12);
		Table.play(4, 1, new Player2[] { p[0] });
		BattleScreen.top().items.addElement(peach);
		for (int i = 0; i < 20 && p[0].findCardIndex(12) >= 0; i++) {
			Table.tick(Table.OK);
		}
		Table.settle();
		assertEquals(1, p[0].hand.size());
		assertTrue(p[0].hand.contains(peach));
	}

	// The discard phase: confirm marks cards until the hand is down to HP, then the turn ends.
	@Test
	public void discardDownToHp() {
		for (int i = 0; i < 6; i++) {
			Table.give(p[0], 1);
		}
		p[0].curHp = 4;
		p[0].setPhase((byte) 4);
		Table.toPhase(4);
		Table.tick(Table.OK);
		assertEquals(6, p[0].hand.size());
		Table.tick(Table.RIGHT);
		Table.tick(Table.OK);
		assertEquals(4, p[0].hand.size());
		Table.endTurnOf(0);
		assertEquals(1, BattleScreen.currentSeat);
	}

	// Refusals: a dodge in the play phase, a second attack, an attack with nobody in reach, confirm on an empty hand.
	@Test
	public void refusals() {
		Table.tick(Table.OK);
		assertEquals(0, BattleScreen.selectionMode);
		Table.give(p[0], 1);
		Table.tick(Table.OK);
		assertEquals(0, BattleScreen.selectionMode);
		assertEquals(0, BattleScreen.actionList.size());
		p[0].hand.removeAllElements();
		Table.give(p[0], 0);
		p[0].attacksThisTurn = 1;
		Table.tick(Table.OK);
		assertEquals(0, BattleScreen.selectionMode);
		p[0].attacksThisTurn = 0;
		p[1].equipArea[2] = Table.card(26, 0, 5);
		p[3].equipArea[2] = Table.card(26, 0, 5);
		p[2].dead = true;
		Table.tick(Table.OK);
		assertEquals(0, BattleScreen.selectionMode);
		assertEquals(1, p[0].hand.size());
	}

	// The left soft key hands seat 0 to the AI, and the game runs to its end screen with no other key.
	@Test
	public void autoPlayFinishesAGame() {
		BattleScreen.startGame();
		Table.tick(GameCanvas.KEY_SOFT_LEFT);
		assertTrue(BattleScreen.autoPlay);
		for (int i = 0; i < 40000 && !BattleScreen.gameOver; i++) {
			Table.tick(0);
		}
		assertTrue(BattleScreen.gameOver);
	}

	// Weapon prompts: with weapon 17 seat 0 confirms taking two cards instead of the damage; with 18 it attacks again after a dodge.
	@Test
	public void weaponPrompts() {
		p[0].equipArea[0] = Table.card(17, 0, 5);
		Table.give(p[1], 2);
		Table.give(p[1], 12);
		Table.play(0, 0, Table.at(p[1]));
		for (int i = 0; i < 20 && BattleScreen.selectionMode != 6; i++) {
			Table.tick(0);
		}
		assertEquals(3, p[0].operateKind);
		Table.tick(Table.OK);
		Table.settle();
		assertEquals(4, p[1].curHp);
		assertEquals(0, p[1].hand.size());
		p[0].equipArea[0] = Table.card(18, 0, 5);
		Table.give(p[1], 1);
		Table.give(p[0], 0);
		Table.play(0, 0, Table.at(p[1]));
		for (int i = 0; i < 20 && BattleScreen.selectionMode != 6; i++) {
			Table.tick(0);
		}
		assertEquals(4, p[0].operateKind);
		Table.tick(Table.OK);
		Table.settle();
		assertEquals(3, p[1].curHp);
		assertEquals(0, p[0].hand.size());
	}

	// Kind 11 by keys: the seat holding a weapon first, then the seat it must attack.
	@Test
	public void twoTargetTrick() {
		p[2].equipArea[0] = Table.card(19, 0, 5);
		Table.give(p[2], 0);
		Table.give(p[0], 11);
		Table.tick(Table.OK);
		assertEquals(2, BattleScreen.cursorSeat);
		Table.tick(Table.OK);
		Table.tick(Table.OK);
		Table.frames(80);
		Table.settle();
		assertEquals(3, p[1].curHp);
	}

	// Weapon 22 with the last card: the dialog, two seats by the prompt, both attacked; weapon 16 then offers a draw.
	@Test
	public void weaponDialogs() {
		p[0].equipArea[0] = Table.card(22, 0, 5);
		p[0].gender = 1;
		Table.give(p[0], 0);
		Table.tick(Table.OK);
		assertEquals(22, BattleScreen.dialogId);
		Table.tick(Table.OK);
		Table.tick(Table.OK);
		Table.tick(Table.OK);
		Table.tick(Table.OK);
		Table.frames(80);
		Table.settle();
		assertEquals(3, p[1].curHp);
		assertEquals(3, p[2].curHp);
		p[0].equipArea[0] = Table.card(16, 0, 5);
		p[0].attacksThisTurn = 0;
		Table.give(p[0], 0);
		Table.tick(Table.OK);
		Table.tick(Table.OK);
		Table.toDialog();
		assertEquals(16, BattleScreen.dialogId);
		Table.tick(Table.OK);
		assertEquals(1, p[0].hand.size());
	}
}
