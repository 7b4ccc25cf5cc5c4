import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import static org.junit.Assert.*;

/**
 * Playing a card and answering it, resolved by BattleScreen with AI answers: each card kind's
 * effect, the attack's limit and reach, a nullify chain, and a dying seat saved or not.
 */
@RunWith(EmulatedRunner.class)
public class ActionTest {
	private Player2[] p = BattleScreen.players;

	@Before
	public void setUp() {
		Table.deal();
		BattleScreen.currentSeat = 1;
	}

	// An attack is dodged with a dodge card, else it deals 1 damage.
	@Test
	public void attackDodgedOrHits() {
		Badge dodge = Table.give(p[2], 1);
		Table.play(0, 1, Table.at(p[2]));
		Table.settle();
		assertEquals(4, p[2].curHp);
		assertFalse(p[2].hand.contains(dodge));
		Table.play(0, 1, Table.at(p[2]));
		Table.settle();
		assertEquals(3, p[2].curHp);
	}

	// One attack a turn (more with weapon 15), only at seats within the weapon's reach.
	@Test
	public void attackLimitAndReach() {
		Badge attack = Table.give(p[1], 0);
		BattleScreen.markTargets(p[1], 0);
		assertTrue(p[0].targetable && p[2].targetable && !p[3].targetable);
		p[1].equipArea[0] = Table.card(18, 0, 5);
		BattleScreen.markTargets(p[1], 0);
		assertTrue(p[3].targetable);
		assertEquals(0, BattleScreen.playableAs(p[1], attack));
		p[1].attacksThisTurn = 1;
		assertEquals(-1, BattleScreen.playableAs(p[1], attack));
		p[1].equipArea[0] = Table.card(15, 0, 5);
		assertEquals(0, BattleScreen.playableAs(p[1], attack));
	}

	// Duel: the target answers first; the first who has no attack takes the damage, dealt by the other duelist.
	@Test
	public void duel() {
		Table.give(p[2], 0);
		Table.play(3, 1, Table.at(p[2]));
		Table.settle();
		assertEquals(3, p[1].curHp);
		assertEquals(2, BattleScreen.damageSourceSeat);
		assertEquals(4, p[2].curHp);
		assertEquals(0, p[2].hand.size());
	}

	// Kind 4 discards the chosen card of the target, kind 5 takes it.
	@Test
	public void dismantleAndSteal() {
		Badge horse = Table.card(26, 0, 5);
		p[2].equipArea[2] = horse;
		Badge peach = Table.give(p[2], 2);
		Table.play(5, 1, Table.at(p[2]));
		BattleScreen.top().items.addElement(peach);
		Table.settle();
		assertTrue(p[1].hand.contains(peach));
		Table.play(4, 1, Table.at(p[2]));
		BattleScreen.top().items.addElement(horse);
		Table.settle();
		assertNull(p[2].equipArea[2]);
		assertTrue(BattleScreen.discardPile.contains(horse));
	}

	// Kind 6 asks every other seat for a dodge, kind 7 for an attack; kind 8 heals everyone.
	@Test
	public void groupTricks() {
		Table.give(p[2], 1);
		Table.play(6, 1, null);
		Table.settle();
		assertEquals(4, p[1].curHp);
		assertEquals(4, p[2].curHp);
		assertEquals(3, p[3].curHp);
		assertEquals(3, p[0].curHp);
		Table.give(p[3], 0);
		Table.play(7, 1, null);
		Table.settle();
		assertEquals(3, p[3].curHp);
		assertEquals(3, p[2].curHp);
		Table.play(8, 1, null);
		Table.settle();
		assertEquals(4, p[3].curHp);
		assertEquals(4, p[2].curHp);
	}

	// Kind 9 draws two; kind 10 turns up a card per living seat and each seat takes one.
	@Test
	public void drawAndHarvest() {
		Table.play(9, 1, null);
		Table.settle();
		assertEquals(2, p[1].hand.size());
		p[0].dead = true;
		Table.play(10, 1, null);
		Table.settle();
		assertEquals(3, p[1].hand.size());
		assertEquals(1, p[2].hand.size());
		assertEquals(1, p[3].hand.size());
	}

	// Kind 11: the weapon holder attacks the second target, or hands its weapon to the player.
	@Test
	public void borrowedKnife() {
		Badge weapon = Table.card(16, 0, 5);
		p[2].equipArea[0] = weapon;
		Table.give(p[2], 0);
		Table.play(11, 1, new Player2[] { p[2], p[3] });
		Table.settle();
		assertEquals(3, p[3].curHp);
		assertSame(weapon, p[2].equipArea[0]);
		Table.play(11, 1, new Player2[] { p[2], p[3] });
		Table.settle();
		assertNull(p[2].equipArea[0]);
		assertTrue(p[1].hand.contains(weapon));
	}

	// Kind 13 goes to the target's judge area, 14 to the player's own; equipment replaces the old piece.
	@Test
	public void delayedTricksAndEquipment() {
		Table.play(13, 1, Table.at(p[2]));
		Table.play(14, 1, null);
		Table.settle();
		assertEquals(13, p[2].judgeArea[0].kind);
		assertEquals(14, p[1].judgeArea[0].kind);
		Table.play(18, 1, null);
		Table.play(27, 1, null);
		Table.settle();
		Badge old = p[1].equipArea[0];
		Table.play(19, 1, null);
		Table.settle();
		assertEquals(19, p[1].equipArea[0].kind);
		assertEquals(27, p[1].equipArea[3].kind);
		assertTrue(BattleScreen.discardPile.contains(old));
	}

	// A judged kind 13 skips the play phase unless the judge card is a heart; a kind 14 hits on spade 2 to 9.
	// Both then go to the discard pile, for seat 0 and an AI seat, and no card leaves the game. Seat 1 draws attacks.
	// A kind 14 that misses is passed on to the next seat alone.
	@Test
	public void judgedDelayedTrick() {
		for (int s = 1; s >= 0; s--) {
			BattleScreen.currentSeat = (byte) s;
			Badge trick = Table.card(13, 0, 5), lightning = Table.card(14, 0, 5);
			p[s].addJudgeCard(trick);
			p[s].addJudgeCard(lightning);
			for (int k = 0; k < 4; k++) {
				BattleScreen.drawPile.insertElementAt(Table.card(0, 0, 5), 0);
			}
			int cards = Table.cardCount();
			p[s].setPhase((byte) 0);
			for (int i = 0; i < 300 && p[s].phase != 3 && p[s].pendingPhase != 3; i++) {
				Table.tick(0);
			}
			assertNull(p[s].judgeArea[0]);
			assertNull(p[s].judgeArea[1]);
			assertTrue(p[s].skipPlayPhase);
			assertEquals(1, p[s].curHp);
			assertTrue(BattleScreen.discardPile.contains(trick) && BattleScreen.discardPile.contains(lightning));
			assertEquals(cards, Table.cardCount());
		}
		BattleScreen.currentSeat = 1;
		Badge passed = Table.card(14, 0, 5);
		p[1].addJudgeCard(passed);
		BattleScreen.drawPile.insertElementAt(Table.card(0, 1, 5), 0);
		p[1].setPhase((byte) 0);
		for (int i = 0; i < 300 && p[1].phase != 3; i++) {
			Table.tick(0);
		}
		assertSame(passed, p[2].judgeArea[0]);
		assertFalse(BattleScreen.discardPile.contains(passed));
	}

	// Nullify chain of two: seat 0 cancels the trick by keys, its player cancels that; the trick takes effect.
	@Test
	public void nullifyChainOfTwo() {
		Table.give(p[0], 12);
		Table.give(p[1], 12);
		Table.play(9, 1, null);
		for (int i = 0; i < 50 && p[0].hand.size() > 0; i++) {
			Table.tick(Table.OK);
		}
		Table.settle();
		assertEquals(2, BattleScreen.nullifyCount);
		assertEquals(2, p[1].hand.size());
		assertEquals(12, ((Badge) BattleScreen.discardPile.lastElement()).kind);
	}

	// A seat at 0 HP is saved by a peach (its own here) at 1 HP; with none it dies.
	@Test
	public void dyingSavedOrNot() {
		p[2].curHp = 1;
		Table.give(p[2], 2);
		Table.play(0, 1, Table.at(p[2]));
		Table.settle();
		for (int i = 0; i < 50 && BattleScreen.dyingSeat >= 0; i++) {
			Table.tick(0);
		}
		assertEquals(1, p[2].curHp);
		assertFalse(p[2].dead);
		Table.play(0, 1, Table.at(p[2]));
		Table.settle();
		for (int i = 0; i < 50 && BattleScreen.dyingSeat >= 0; i++) {
			Table.tick(0);
		}
		assertTrue(p[2].dead);
	}

	// Armour: 25 stops a black attack, 24 dodges on a red judge card; weapon 23 discards a horse of the seat it hits.
	@Test
	public void armourAndWeapons() {
		p[2].equipArea[1] = Table.card(25, 0, 5);
		Table.play(0, 1, Table.at(p[2]));
		Table.settle();
		assertEquals(4, p[2].curHp);
		p[2].equipArea[1] = Table.card(24, 0, 5);
		BattleScreen.drawPile.insertElementAt(Table.card(0, 1, 5), 0);
		Table.play(0, 1, Table.at(p[2]));
		Table.settle();
		assertEquals(4, p[2].curHp);
		p[2].equipArea[1] = null;
		p[2].equipArea[2] = Table.card(26, 0, 5);
		p[1].equipArea[0] = Table.card(23, 0, 5);
		Table.play(0, 1, Table.at(p[2]));
		Table.settle();
		assertNull(p[2].equipArea[2]);
		assertEquals(3, p[2].curHp);
	}
}
