/*
 * Checks the game's static data tables and a few utility routines against the cards, seats and
 * heroes that startGame actually sets up. setUp builds the canvas once, since
 * GameMidlet.gameCanvas is static and survives between tests, then deals a fresh game before each
 * test. The deck test compares every dealt card with deckTable; the rate test matches each seat's
 * enemy and ally lists to the rate tables. The hero, lookup and utility tests read the tables
 * directly.
 */
import java.util.Vector;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import static org.junit.Assert.*;

@RunWith(EmulatedRunner.class)
public class DataTest {
	/**
	 * Ids sit between commas so that indexOf("," + id + ",") matches whole ids only; a search for
	 * 1 cannot hit the 1 inside 13.
	 */
	private static final String CARRIED = ",0,1,2,3,4,7,8,9,10,11,12,13,14,15,17,18,19,21,22,23,24,25,26,27,29,31,32,33,34,36,37,38,39,43,44,";
	private static final String MODES = ",1,2,3,4,6,8,9,";

	@Before
	public void setUp() {
		GameMidlet m = new GameMidlet();
		// Only the first test creates the canvas; later tests reuse it.
		if (GameMidlet.gameCanvas == null) {
			GameMidlet.gameCanvas = new GameCanvas(m);
		}
		BattleScreen.startGame();
	}

	// Guards the deck: the dealt cards are the 104 deckTable rows, with every kind, suit and the judgement cards.
	@Test
	public void dealtDeckIsTheTable() {
		Vector all = new Vector();
		for (int i = 0; i < BattleScreen.drawPile.size(); i++) {
			all.addElement(BattleScreen.drawPile.elementAt(i));
		}
		for (int s = 0; s < 4; s++) {
			for (int i = 0; i < BattleScreen.players[s].hand.size(); i++) {
				all.addElement(BattleScreen.players[s].hand.elementAt(i));
			}
		}
		// The draw pile plus the four hands must hold the whole deck, with nothing left in play
		// elsewhere.
		assertEquals(104, all.size());
		// A count for each (suit, rank, kind) triple at index (suit*14 + rank)*28 + kind; suit 2,
		// rank 5, kind 3 gives 33*28 + 3 = 927. Ranks 1 to 13 stay below 14 and kinds below 28, so
		// triples never share a slot.
		int[] left = new int[4 * 14 * 28];
		int[] suits = new int[4];
		int kinds = 0, spade29 = 0;
		for (int i = 0; i < GameDataSource.deckTable.length; i++) {
			byte[] r = GameDataSource.deckTable[i];
			// Column 2 is fixed by the kind in column 3: kinds up to 2 give 0, 3 to 14 give 1, and
			// higher kinds give 2.
			assertEquals("row " + i, r[3] <= 2 ? 0 : r[3] <= 14 ? 1 : 2, r[2]);
			assertTrue("row " + i, r[1] >= 1 && r[1] <= 13);
			left[(r[0] * 14 + r[1]) * 28 + r[3]]++;
		}
		for (int i = 0; i < all.size(); i++) {
			Badge b = (Badge) all.elementAt(i);
			// Each dealt card uses up one table row; going below zero means a card that is not in
			// the table, or one dealt twice.
			assertTrue("extra card", --left[(b.suit * 14 + b.rank) * 28 + b.kind] >= 0);
			assertEquals(GameConfig.CARD_NAMES[b.kind], b.name);
			suits[b.suit]++;
			kinds |= 1 << b.kind;
			if (b.suit == 0 && b.rank >= 2 && b.rank <= 9) {
				spade29++;
			}
		}
		// One bit per kind; all 28 bits set means every kind 0 to 27 was dealt.
		assertEquals((1 << 28) - 1, kinds);
		assertTrue(suits[0] > 0 && suits[1] > 0 && suits[2] > 0 && suits[3] > 0);
		// 104 / 3 is 34 in integer maths, so each pair of suits needs at least 35 cards.
		assertTrue(suits[0] + suits[2] > 104 / 3 && suits[1] + suits[3] > 104 / 3);
		assertTrue(spade29 > 0);
	}

	// Guards the AI rates: each list adds up to 100 with steps to 0, no self-enemy, and seats hold the rows.
	@Test
	public void ratesAddUpAndReachTheSeats() {
		for (int f = 0; f < 4; f++) {
			byte[][][] lists = { GameDataSource.enemyRateTable[f], GameDataSource.allyRateTable[f] };
			for (int l = 0; l < 2; l++) {
				int sum = 0, steps = 0;
				for (int i = 0; i < lists[l].length; i++) {
					sum += lists[l][i][1];
					steps += lists[l][i][2];
					// Only enemy lists (l == 0) are checked for the seat's own faction; ally lists
					// may contain it.
					assertTrue("faction " + f + " is its own enemy", l == 1 || lists[l][i][0] != f);
				}
				assertEquals("faction " + f, 100, sum);
				// Column 1 must total 100 and column 2 must total 0.
				assertEquals("faction " + f, 0, steps);
			}
		}
		for (int s = 0; s < 4; s++) {
			Player2 p = BattleScreen.players[s];
			byte[][] en = GameDataSource.enemyRateTable[p.faction], al = GameDataSource.allyRateTable[p.faction];
			assertEquals(en.length, p.enemies.size());
			assertEquals(al.length, p.allies.size());
			for (int i = 0; i < en.length; i++) {
				assertSame(en[i], p.enemies.elementAt(i));
			}
			for (int i = 0; i < al.length; i++) {
				assertSame(al[i], p.allies.elementAt(i));
			}
		}
	}

	// Guards the heroes: only carried-out skills, 3 or 4 HP, one name each, and a lord skill for the lord.
	@Test
	public void heroesAreComplete() {
		byte[][][] tables = { GameDataSource.heroTable, GameDataSource.specialHeroTable, GameDataSource.heroFactionTable };
		int heroes = 0;
		for (int t = 0; t < tables.length; t++) {
			// heroes runs across all three tables, so its final value must match the name count.
			for (int i = 0; i < tables[t].length; i++, heroes++) {
				byte[] r = tables[t][i];
				assertTrue("hero " + heroes, r[1] == 3 || r[1] == 4);
				assertTrue("hero " + heroes, CARRIED.indexOf("," + r[3] + ",") >= 0);
				assertTrue("hero " + heroes, r[4] == -1 || CARRIED.indexOf("," + r[4] + ",") >= 0);
			}
		}
		assertEquals(heroes, GameConfig.HERO_NAMES.length);
		int[] skills = BattleScreen.players[BattleScreen.currentSeat].skillIds;
		// The second skill is only looked up when it is not negative.
		assertTrue(GameDataSource.skillTypeTable[skills[0]][0] == 2 || skills[1] >= 0 && GameDataSource.skillTypeTable[skills[1]][0] == 2);
	}

	// Guards the operation lists, weapon reach and name tables that the game looks up by id.
	@Test
	public void lookupTablesAreFilled() {
		int[] keys = { 0, 1, 2, 7 };
		for (int k = 0; k < keys.length; k++) {
			byte[][] rows = GameUtil.findMatrix(GameDataSource.tacticsTable, 0, 1, keys[k]);
			assertTrue("key " + keys[k], rows.length > 0);
			for (int i = 0; i < rows.length; i++) {
				assertTrue("key " + keys[k], MODES.indexOf("," + rows[i][0] + ",") >= 0);
			}
		}
		assertEquals(1, GameDataSource.defaultOperations[0][0][0]);
		for (int kind = 15; kind <= 23; kind++) {
			byte[] row = GameUtil.findRow(GameDataSource.weaponTable, 0, kind);
			assertTrue("weapon " + kind, row != null && row[1] >= 1);
		}
		assertEquals(51, GameConfig.SKILL_NAMES.length);
		assertEquals(51, GameDataSource.skillTypeTable.length);
		assertEquals(28, GameConfig.CARD_NAMES.length);
	}

	// Guards the split of sprite lines and the sine lookup at their edges.
	@Test
	public void splitAndAngleEdges() {
		// Leading and doubled spaces produce no empty pieces.
		assertArrayEquals(new String[] { "frame", "1", "2" }, GameUtil.splitString(" frame  1 2", " "));
		assertEquals(60, GameUtil.getAngleFromSin(512, 1024));
		assertEquals(90, GameUtil.getAngleFromSin(10, 1024));
	}
}
