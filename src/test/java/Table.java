import java.util.Vector;

/**
 * Test table: deals a game through BattleScreen.startGame, then puts the seats, cards and turn
 * a test needs in place, and runs the real loop (GameCanvas.tick) with key bits.
 */
final class Table {
	static final int OK = GameCanvas.KEY_CONFIRM, BACK = GameCanvas.KEY_SOFT_RIGHT, RIGHT = GameCanvas.KEY_RIGHT;

	/** A dealt game with every seat waiting (phase 6), so nothing moves until a test starts it. */
	static void deal() {
		if (GameMidlet.gameCanvas == null) {
			GameMidlet.gameCanvas = new GameCanvas(new GameMidlet());
		}
		GameCanvas.select(0);
		BattleScreen.difficulty = 1;
		for (int i = 0; i < 4; i++) {
			seat(i, i, 42, -1);
		}
	}

	/** Seat s anew: faction, 4 HP, side 0, the two skills (-1 none), no cards, waiting. */
	static Player2 seat(int s, int faction, int skillA, int skillB) {
		Player2 p = new Player2(faction, 0, (byte) s, new byte[] { 0, 4, 0, (byte) skillA, (byte) skillB }, "P" + s);
		p.phase = 6;
		BattleScreen.players[s] = p;
		return p;
	}

	static Badge card(int kind, int suit, int rank) {
		return new Badge(new byte[] { (byte) suit, (byte) rank, 0, (byte) kind }, GameConfig.CARD_NAMES[kind]);
	}

	/** A card of this kind (spade 5, or heart 5 for dodges and peaches) into p's hand. */
	static Badge give(Player2 p, int kind) {
		Badge c = card(kind, kind == 1 || kind == 2 ? 1 : 0, 5);
		p.hand.addElement(c);
		return c;
	}

	/** These kinds on top of the draw pile, first one on top. */
	static void stack(int[] kinds) {
		for (int i = kinds.length - 1; i >= 0; i--) {
			BattleScreen.drawPile.insertElementAt(card(kinds[i], 1, 5), 0);
		}
	}

	static Player2[] at(Player2 target) {
		return new Player2[] { target };
	}

	/** Seat `seat` plays a card of this kind at the targets, as executeAiPlay hands it on. */
	static void play(int kind, int seat, Player2[] targets) {
		BattleScreen.targetPlayers = new Vector();
		for (int i = 0; targets != null && i < targets.length; i++) {
			BattleScreen.targetPlayers.addElement(targets[i]);
		}
		Vector cards = new Vector();
		cards.addElement(card(kind, 0, 5));
		BattleScreen.getInstance().pushAction(kind, seat, null, cards);
	}

	static void tick(int keys) {
		GameCanvas.keyState = keys;
		GameMidlet.gameCanvas.tick();
	}

	static void frames(int n) {
		for (int i = 0; i < n; i++) {
			tick(0);
		}
	}

	/** Cards in the piles, hands, judged cards, equipment and judge areas. */
	static int cardCount() {
		int n = BattleScreen.drawPile.size() + BattleScreen.discardPile.size();
		for (int i = 0; i < 4; i++) {
			Player2 p = BattleScreen.players[i];
			n += p.hand.size() + p.judgedCards.size();
			for (int j = 0; j < 4; j++) {
				n += (p.equipArea[j] != null ? 1 : 0) + (j < 2 && p.judgeArea[j] != null ? 1 : 0);
			}
		}
		return n;
	}

	/** Runs until no action is pending (bounded). */
	static void settle() {
		for (int i = 0; i < 400 && BattleScreen.actionList.size() > 0; i++) {
			tick(0);
		}
	}

	/** Runs until a dialog opens (bounded). */
	static void toDialog() {
		for (int i = 0; i < 100 && BattleScreen.dialogType < 0; i++) {
			tick(0);
		}
	}

	/** Runs until the turn has passed from this seat (bounded). */
	static void endTurnOf(int seat) {
		for (int i = 0; i < 300 && BattleScreen.currentSeat == seat; i++) {
			tick(0);
		}
	}

	/** Runs until seat 0 reaches this phase (bounded). */
	static void toPhase(int phase) {
		for (int i = 0; i < 400 && BattleScreen.players[0].phase != phase; i++) {
			tick(0);
		}
	}
}
