import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import static org.junit.Assert.*;

/**
 * Hero skills through the real classes: the cards they turn into others, the once-a-turn
 * counts, the damage hooks, the attack skills, the lord skills and seat 0's skill dialogs.
 */
@RunWith(EmulatedRunner.class)
public class SkillTest {
	private Player2[] p = BattleScreen.players;

	@Before
	public void setUp() {
		Table.deal();
		BattleScreen.currentSeat = 1;
	}

	// Skills 2 and 4 make attacks, 24 a kind 4, 29 a kind 13 of cards that could not be played as themselves.
	@Test
	public void cardsTurnedIntoOthers() {
		Badge redPeach = Table.give(Table.seat(1, 1, 2, -1), 2);
		assertEquals(0, BattleScreen.playableAs(p[1], redPeach));
		Badge dodge = Table.give(Table.seat(1, 1, 4, -1), 1);
		assertEquals(0, BattleScreen.playableAs(p[1], dodge));
		assertEquals(4, BattleScreen.playableAs(Table.seat(2, 2, 24, -1), Table.card(1, 0, 5)));
		assertEquals(13, BattleScreen.playableAs(Table.seat(2, 2, 29, -1), Table.card(1, 3, 5)));
		assertEquals(-1, BattleScreen.playableAs(Table.seat(2, 2, 42, -1), Table.card(1, 3, 5)));
		Table.give(Table.seat(3, 3, 4, -1), 0);
		Table.play(0, 1, Table.at(p[3]));
		Table.settle();
		assertEquals(4, p[3].curHp);
		assertEquals(0, p[3].hand.size());
	}

	// Skills 22 and 36 act once a turn: the redraw and the heal happen once, counted in skill22Uses and skill36Uses.
	@Test
	public void onceATurn() {
		Table.seat(1, 1, 22, 36);
		p[0].curHp = 2;
		Table.give(p[1], 10);
		Table.give(p[1], 1);
		Table.stack(new int[] { 1, 1, 1, 1 });
		p[1].phase = 3;
		for (int i = 0; i < 400 && p[1].phase == 3; i++) {
			Table.tick(0);
		}
		assertEquals(1, p[1].skill22Uses);
		assertEquals(1, p[1].skill36Uses);
		assertEquals(3, p[0].curHp);
	}

	// Damage hooks: 11 takes the attack card, 15 a card of the attacker, 17 costs the attacker 1 HP dealt by its holder, 14 draws two.
	@Test
	public void damageHooks() {
		Table.seat(2, 2, 11, 15);
		Badge held = Table.give(p[1], 9);
		Table.play(0, 1, Table.at(p[2]));
		Badge attack = (Badge) BattleScreen.top().units.elementAt(0);
		Table.settle();
		assertTrue(p[2].hand.contains(attack));
		assertTrue(p[2].hand.contains(held));
		Table.seat(3, 3, 17, 14);
		Table.play(0, 1, Table.at(p[3]));
		Table.settle();
		assertEquals(3, p[1].curHp);
		assertEquals(3, BattleScreen.damageSourceSeat);
		assertEquals(2, p[3].hand.size());
	}

	// Skill 21 with 13, of an AI seat and of seat 0 by keys: black judge cards, then a red one or seat 0 stopping, all kept; no card leaves the game.
	@Test
	public void judgeAgainKeepsEveryCard() {
		for (int s = 1; s >= 0; s--) {
			BattleScreen.currentSeat = (byte) s;
			Table.seat(s, s, 21, 13).phase = 0;
			Table.stack(new int[] { 0 });
			for (int k = 0; k < 2; k++) {
				BattleScreen.drawPile.insertElementAt(Table.card(0, 0, 5), 0);
			}
			int cards = Table.cardCount();
			for (int i = 0; i < 300 && p[s].phase != 1 && p[s].pendingPhase != 1; i++) {
				Table.tick(s == 0 ? Table.OK : 0);
			}
			assertEquals(3, p[s].hand.size());
			assertEquals(cards, Table.cardCount());
		}
		Table.seat(0, 0, 21, 13).phase = 0;
		Badge black = Table.card(0, 2, 5);
		BattleScreen.drawPile.insertElementAt(black, 0);
		int cards = Table.cardCount();
		for (int i = 0; i < 300 && p[0].judgedCards.size() == 0; i++) {
			Table.tick(Table.OK);
		}
		for (int i = 0; i < 300 && p[0].phase != 1 && p[0].pendingPhase != 1; i++) {
			Table.tick(Table.BACK);
		}
		assertTrue(p[0].hand.contains(black));
		assertEquals(cards, Table.cardCount());
	}

	// Skill 19 adds 1 to its holder's attacks; skill 37 needs two dodges against them.
	@Test
	public void attackSkills() {
		p[1].drewWithSkill = true;
		Table.play(0, 1, Table.at(p[2]));
		Table.settle();
		assertEquals(2, p[2].curHp);
		Table.seat(1, 1, 37, -1);
		Table.give(p[3], 1);
		Table.play(0, 1, Table.at(p[3]));
		Table.settle();
		assertEquals(3, p[3].curHp);
		Table.give(p[3], 1);
		Table.give(p[3], 1);
		Table.play(0, 1, Table.at(p[3]));
		Table.settle();
		assertEquals(3, p[3].curHp);
		assertEquals(0, p[3].hand.size());
	}

	// Skill 8 (empty hand) shields from attacks, 31 from kinds 5 and 13; skill 10 steals beyond reach.
	@Test
	public void targetingSkills() {
		Table.seat(0, 0, 8, -1);
		Table.seat(2, 2, 31, -1).hand.addElement(Table.card(1, 1, 5));
		Table.give(p[3], 1);
		BattleScreen.markTargets(p[1], 0);
		assertFalse(p[0].targetable);
		BattleScreen.markTargets(p[1], 5);
		assertFalse(p[2].targetable);
		assertFalse(p[3].targetable);
		Table.seat(1, 1, 10, -1);
		BattleScreen.markTargets(p[1], 5);
		assertTrue(p[3].targetable);
		BattleScreen.markTargets(p[1], 13);
		assertFalse(p[2].targetable);
	}

	// Lord skills: 12 lets a side-1 seat dodge for the lord; 23 makes a side-2 seat's peach save it with 2 HP.
	@Test
	public void lordSkills() {
		BattleScreen.autoPlay = true;
		Table.seat(0, 0, 12, 23);
		Player2 helper = Table.seat(1, 1, 42, -1);
		helper.side = 1;
		Table.give(helper, 1);
		Table.play(0, 3, Table.at(p[0]));
		Table.settle();
		assertEquals(4, p[0].curHp);
		assertEquals(0, helper.hand.size());
		BattleScreen.autoPlay = false;
		p[0].curHp = 0;
		Table.seat(2, 1, 42, -1).side = 2;
		Table.give(p[2], 2);
		BattleScreen.dyingSeat = 0;
		BattleScreen.onModeChanged((byte) 6);
		Table.frames(20);
		assertEquals(2, p[0].curHp);
	}

	// Skill 34 draws two when an equipment piece is lost.
	@Test
	public void drawOnLostEquipment() {
		Table.seat(2, 2, 34, -1).equipArea[1] = Table.card(24, 0, 5);
		Table.play(4, 1, Table.at(p[2]));
		Table.settle();
		assertNull(p[2].equipArea[1]);
		assertEquals(2, p[2].hand.size());
	}

	// Seat 0's skill 18 by keys: confirm the dialog, one seat, that seat: a card of its hand instead of the draw.
	@Test
	public void humanTakesInsteadOfDrawing() {
		BattleScreen.currentSeat = 0;
		Table.seat(0, 0, 18, -1).phase = 2;
		Badge card = Table.give(p[1], 2);
		Table.tick(0);
		assertEquals(18, BattleScreen.dialogId);
		Table.tick(Table.OK);
		Table.tick(Table.OK);
		Table.tick(Table.OK);
		Table.settle();
		assertTrue(p[0].hand.contains(card));
		assertEquals(1, p[0].hand.size());
	}

	// Seat 0's skill 14 by keys: hit, it draws two and hands them to the seat it picks.
	@Test
	public void humanHandsOutDrawnCards() {
		Table.seat(0, 0, 14, -1).phase = 6;
		Table.play(0, 1, Table.at(p[0]));
		Table.toDialog();
		assertEquals(14, BattleScreen.dialogId);
		Table.tick(Table.OK);
		Table.tick(Table.OK);
		Table.tick(Table.RIGHT);
		Table.tick(Table.OK);
		Table.settle();
		assertEquals(0, p[0].hand.size());
		assertEquals(2, p[2].hand.size());
	}

	// Seat 0's skill 15 by keys: hit, it takes the card picked from the attacker's row.
	@Test
	public void humanTakesFromAttacker() {
		Table.seat(0, 0, 15, -1).phase = 6;
		Table.give(p[1], 1);
		Badge second = Table.give(p[1], 2);
		Table.play(0, 1, Table.at(p[0]));
		Table.toDialog();
		Table.tick(Table.OK);
		Table.tick(Table.RIGHT);
		Table.tick(Table.OK);
		Table.settle();
		assertTrue(p[0].hand.contains(second));
	}

	// Seat 0's skill 7 by keys: confirm, put the second top card first, right soft key: phase 1 follows.
	@Test
	public void humanReordersTopCards() {
		BattleScreen.currentSeat = 0;
		Table.seat(0, 0, 7, -1).phase = 0;
		Table.stack(new int[] { 1, 2 });
		Badge second = (Badge) BattleScreen.drawPile.elementAt(1);
		Table.tick(0);
		Table.tick(Table.OK);
		Table.tick(Table.RIGHT);
		Table.tick(Table.OK);
		assertSame(second, BattleScreen.drawPile.elementAt(0));
		Table.tick(Table.BACK);
		assertEquals(1, p[0].pendingPhase);
	}

	// An AI lord without an attack uses skill 1: a side-0 ally attacks for it, and the lord's enemy is hit.
	@Test
	public void lordAsksForAnAttack() {
		Table.seat(1, 0, 1, 42);
		Player2 helper = Table.seat(2, 1, 42, -1);
		Table.give(helper, 0);
		Table.seat(0, 2, 42, -1);
		p[1].phase = 3;
		for (int i = 0; i < 300 && p[1].phase == 3; i++) {
			Table.tick(0);
		}
		assertEquals(0, helper.hand.size());
		assertEquals(3, p[0].curHp);
		assertEquals(1, BattleScreen.skill1Uses);
	}

	// Seat 0's skill 17 by keys: hit, confirm, and the attacker, with too few cards to discard, loses 1 HP.
	@Test
	public void humanMakesAttackerPay() {
		Table.seat(0, 0, 17, -1).phase = 6;
		Table.play(0, 1, Table.at(p[0]));
		Table.toDialog();
		assertEquals(17, BattleScreen.dialogId);
		Table.tick(Table.OK);
		Table.settle();
		assertEquals(3, p[1].curHp);
	}
}
