/*
 * Runs one four-seat card battle. startGame deals the cards and resets the shared static state.
 * update runs once per frame and moves exactly one thing forward: a dialog, a selection by seat 0,
 * a pending answer, a shown judge card, a dying seat, a nullify round, the top action, or the
 * current seat's turn. Actions pile up on actionList and are resolved from the top over several
 * frames; STAGES keeps the stage of any action that a newer one interrupts. Questions to a seat go
 * through ask and askOp, which return -1 while seat 0 decides, so the caller returns and runs
 * again next frame once answerAsk or handleInput has set answered. paint draws all of this state.
 */
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The battle: deals a game, drives the four seats' turns, resolves every action and the answers
 * to it, takes seat 0's keys and draws the table. Player2 holds each seat's own logic and calls
 * in here for the rest.
 */
public final class BattleScreen extends GameConfig implements GameDataSource {
    /**
     * The four seats, indexed by seatIndex. Seat 0 is the one driven by keys unless autoPlay is
     * on.
     */
    public static Player2[] players = new Player2[4];
    /**
     * startGame fills the eleven slots from its defs table; a slot with no sprite stays null.
     */
    public static SpriteInstance[] sprites = new SpriteInstance[11];
    /**
     * Stack of pending actions. top() reads the last element, and that is the one stepAction
     * resolves first.
     */
    public static Vector actionList = new Vector();
    /**
     * Index of the top action after each push or finish; 0 once the stack is empty.
     */
    public static int currentIndex;
    public static Vector listeners = new Vector();
    /**
     * Element 0 is the next card drawn. refill tops the pile up from the discards whenever it
     * drops below 12 cards.
     */
    public static Vector drawPile = new Vector();
    /**
     * addToDiscard keeps out duplicates. refill empties this pile into the draw pile.
     */
    public static Vector discardPile = new Vector();
    /**
     * Cards that a draw action (kind 39) hands to its owner when onModeChanged(1) runs.
     */
    public static Vector drawnCards = new Vector();
    public static Vector playedCards = new Vector();
    public static Vector costCards = new Vector();
    /**
     * Seats chosen for the card being played. It is replaced with a new Vector before each new
     * choice rather than cleared.
     */
    public static Vector targetPlayers = new Vector();
    /**
     * The card row shown in selection modes 2-4, 8 and 9 and in the skill 7 panel; cardCursor[1]
     * walks it.
     */
    public static Vector optionCards = new Vector();
    /**
     * Cards seat 0 hands out with skill 14. While this list is non-empty, update reopens dialog 14
     * whenever nothing else is open.
     */
    public static Vector handOutCards = new Vector();
    /**
     * The card picked from a row. For kinds 4 and 5 it is stored in the action's items, so the
     * action takes that card.
     */
    public static Badge chosenCard;
    public static Badge judgeCard;
    public static Badge shownCard;
    public static Player2 judgeOwner;
    public static Player2 judgeTarget;
    public static byte judgeReason;
    public static byte judgeSlot;
    /**
     * A step counter shared with Player2. A nullify window opened before a judge moves it from 0
     * to 1; a judge for reason 4 moves it from 2 to 3.
     */
    public static byte drawStep;
    /**
     * endJudgeShow sets this to 1 after a judge for reason 3.
     */
    public static byte aiStep;
    /**
     * Seat whose turn it is; passTurn skips dead seats.
     */
    public static byte currentSeat;
    public static byte targetSeat;
    public static byte damageSourceSeat = -1;
    /**
     * -1 when no seat is dying. While it is 0 or more, update runs stepDying ahead of every
     * action.
     */
    public static byte dyingSeat = -1;
    /**
     * Seat 0's selection mode: 0 none, 1 seat cursor, 2/3/4/8/9 a card row, 6 a two-line prompt.
     */
    public static byte selectionMode;
    /**
     * [0] is the cursor in seat 0's hand; [1] is the cursor in the optionCards row.
     */
    public static byte[] cardCursor = new byte[2];
    public static byte cursorSeat;
    /**
     * Only 0 lets stepAction run. 2 is set after seat 0 plays a card, and 3 draws the effect of
     * the top action. setSubMode changes it.
     */
    public static byte operateMode;
    /**
     * -1 means no dialog. 1 is a card dialog, 2 the end-of-phase question, and any other type is a
     * skill question (see dialogText).
     */
    public static byte dialogType = -1;
    public static byte dialogId;
    /**
     * Nullifies played in the current window. An odd count cancels the trick for the responder
     * being asked; an even count lets it stand.
     */
    public static byte nullifyCount;
    public static byte nullifyStart;
    /**
     * Seat asked next in the nullify round. It advances round the table one seat per frame.
     */
    public static byte nullifyCurrent;
    public static byte nullifySource;
    public static byte nullifyRound;
    /**
     * Seat a kind 13 card was last placed on, and the seat that placed it; -1 before any.
     */
    public static byte lastTrickTarget = -1;
    public static byte lastTrickSource = -1;
    public static byte livingCount;
    public static byte difficulty = 1;
    /**
     * Toggled by the left soft key. While on, seat 0 answers like an AI seat, and its dialogs and
     * selections receive the right soft key.
     */
    public static boolean autoPlay;
    /**
     * Set to true each time an action starts to resolve.
     */
    public static boolean canHandleGroupDamageSkill;
    public static boolean turnStarted;
    /**
     * Times skill 1 was used this turn. It is reset whenever currentSeat changes.
     */
    public static byte skill1Uses;
    /**
     * Card kind chosen for an AI play, or -1 when the play is the skill in skillInUse.
     */
    public byte aiCard;
    /**
     * Script rows of a skill; scriptIndex points at the current row. handleInput's prompt case
     * moves to the next row.
     */
    public Vector operateList = new Vector();
    public int scriptIndex;
    /**
     * Status text and its seat. paint shows it for 40 frames after messageTick.
     */
    public String message;
    public byte messageSeat;
    public boolean showHitEffect;

    private static BattleScreen instance;
    /**
     * Rate rows of the role tables and a copy of each as dealt; a new game puts the values back.
     */
    private static final Vector RATES = new Vector();
    /**
     * Saved resolution stage of each action that another one interrupted.
     */
    private static final Hashtable STAGES = new Hashtable();
    /**
     * Cards turned up by a kind 10 action, one per responder. Any left over are discarded when the
     * action finishes.
     */
    private static Vector revealed = new Vector();
    /**
     * The action whose resolution stage is currently held in stage.
     */
    private static BattleAction stepping;
    /**
     * Resolution stage of stepping. 0 opens the nullify window for tricks, 9 deals the hit, and
     * 100 finishes the action.
     */
    private static int stage;
    /**
     * Attacks the current duelist still has to play in this turn of the duel.
     */
    private static int need;
    /**
     * 0 while the target must answer the duel, 1 while the owner must.
     */
    private static int duelTurn;
    /**
     * Index into helpers, the seats asked to dodge for a skill 12 holder.
     */
    private static int helper;
    private static Vector helpers;
    /**
     * Card kind seat 0 is asked for (0 attack, 1 dodge, 2 peach, 12 nullify), -1 when none.
     */
    private static int askKind = -1;
    /**
     * Set when an answer from seat 0's prompt, or an AI choice, is ready. The next ask or askOp
     * call consumes it and clears it.
     */
    private static boolean answered;
    /**
     * The card chosen as the answer, or null for a pass.
     */
    private static Badge given;
    /**
     * 1 for confirm or 0 for refuse, from the prompt of selectionMode 6.
     */
    private static int answer;
    /**
     * True while the card row is a kind 10 pick. The right soft key then takes the first card
     * instead of cancelling.
     */
    private static boolean pickForHarvest;
    private static boolean nullifying;
    /**
     * True when the nullify window was opened before a judge (onModeChanged 2) rather than for a
     * trick.
     */
    private static boolean judgeNullify;
    private static int nullifyKind;
    private static Player2 nullifyTarget;
    /**
     * Seats asked since the last nullify. When it reaches the seat count, stepNullify closes the
     * window.
     */
    private static int nullifyAsked;
    private static boolean judgeShowing;
    /**
     * Next seat asked for a peach; dyingAsked counts the seats asked.
     */
    private static int dyingAsk;
    private static int dyingAsked;
    /**
     * Until frameTick reaches this, update handles only input and does not advance the battle.
     */
    private static int waitUntil;
    /**
     * End of the judge card display. After game over, it is the first frame on which a key returns
     * to the menu.
     */
    private static int showUntil;
    private static int hitTick;
    private static int messageTick;
    /**
     * Last seat seen by update. A change marks a new turn and resets skill1Uses.
     */
    private static int lastSeat = -1;
    /**
     * The card seat 0 is playing, the second card for weapon 21, and the kind the card is played
     * as.
     */
    private static Badge pendingCard;
    private static Badge spareCard;
    private static byte pendingKind;
    /**
     * Number of seats to pick before seatsChosen runs.
     */
    private static int targetCount;
    /**
     * Cards flying between a seat and the centre (seat 4) after a draw or a take.
     */
    private static Vector flying = new Vector();
    /**
     * Seat indices the cards fly between, and the frame the flight started.
     */
    private static int flyFrom;
    private static int flyTo;
    private static int flyTick;
    /**
     * winner is the faction that won: 0 for the lord's side, 2 or 3 otherwise.
     */
    public static boolean gameOver;
    public static boolean won;
    public static int winner;

    static {
        // Each index f is used in both tables, so allyRateTable needs at least as many entries as
        // enemyRateTable.
        for (int f = 0; f < enemyRateTable.length; f++) {
            keepRates(enemyRateTable[f]);
            keepRates(allyRateTable[f]);
        }
    }

    /**
     * Adds each row and then its copy, so every live row sits at an even index with its copy right
     * after it. startGame relies on this pairing.
     */
    private static void keepRates(byte[][] rows) {
        for (int i = 0; i < rows.length; i++) {
            RATES.addElement(rows[i]);
            byte[] copy = new byte[rows[i].length];
            System.arraycopy(rows[i], 0, copy, 0, copy.length);
            RATES.addElement(copy);
        }
    }

    /**
     * Created on first use. Static helpers such as setStatus go through it to reach the message
     * fields.
     */
    public static BattleScreen getInstance() {
        if (instance == null) {
            instance = new BattleScreen();
        }
        return instance;
    }

    /**
     * Deals a new game: the shuffled deck, a role and a random hero for each seat (the lord from
     * the heroes with a lord skill), four cards each; the lord moves first.
     */
    public static void startGame() {
        // Even positions hold the live rows and odd positions their copies, so this undoes any
        // change made to the rates in the last game.
        for (int i = 0; i < RATES.size(); i += 2) {
            byte[] row = (byte[]) RATES.elementAt(i);
            System.arraycopy(RATES.elementAt(i + 1), 0, row, 0, row.length);
        }
        actionList.removeAllElements();
        STAGES.clear();
        drawPile.removeAllElements();
        discardPile.removeAllElements();
        drawnCards.removeAllElements();
        playedCards.removeAllElements();
        costCards.removeAllElements();
        // A new Vector rather than a cleared one, as elsewhere in this class.
        targetPlayers = new Vector();
        optionCards.removeAllElements();
        handOutCards.removeAllElements();
        revealed.removeAllElements();
        // One Badge per deck row; column 3 of the row indexes CARD_NAMES.
        for (int i = 0; i < deckTable.length; i++) {
            drawPile.addElement(new Badge(deckTable[i], CARD_NAMES[deckTable[i][3]]));
        }
        shuffle(drawPile);
        // The loop below stops at the first seat with faction 0 and makes it currentSeat, so
        // factions must contain a 0.
        int[] factions = GameUtil.randomArray(4, 4);
        Vector pool = new Vector();
        // Hero numbers run through the three tables end to end; heroRow maps each number back to
        // its row.
        for (int i = 0; i < heroTable.length + specialHeroTable.length + heroFactionTable.length; i++) {
            pool.addElement(new Integer(i));
        }
        for (currentSeat = 0; factions[currentSeat] != 0; currentSeat++) {
        }
        // The lord's seat is dealt first, while the pool still holds every lord hero.
        for (int n = 0; n < players.length; n++) {
            int seat = (currentSeat + n) % players.length;
            int idx;
            int hero;
            // A faction 0 seat redraws until the hero's column 4 names a skill whose
            // skillTypeTable type is 2. Every other seat takes the first hero drawn.
            do {
                idx = GameUtil.randomInt(pool.size());
                hero = ((Integer) pool.elementAt(idx)).intValue();
            } while (factions[seat] == 0 && (heroRow(hero)[4] < 0 || skillTypeTable[heroRow(hero)[4]][0] != 2));
            // Removed from the pool so no hero is dealt twice.
            pool.removeElementAt(idx);
            players[seat] = new Player2(factions[seat], hero, (byte) seat, heroRow(hero), HERO_NAMES[hero]);
        }
        for (int seat = 0; seat < players.length; seat++) {
            // Cards are dealt only after all four seats exist.
            players[seat].drawCards(4);
        }
        // Sprite table index for each slot of sprites; -1 leaves that slot empty.
        int[] defs = {0, -1, -1, 1, 4, -1, 6, 2, 8, -1, 10};
        for (int i = 0; i < sprites.length; i++) {
            sprites[i] = defs[i] < 0 ? null : new SpriteInstance(GameCanvas.sprites[defs[i]]);
        }
        chosenCard = judgeCard = shownCard = pendingCard = null;
        stepping = null;
        dyingSeat = damageSourceSeat = lastTrickTarget = lastTrickSource = -1;
        dialogType = -1;
        askKind = -1;
        // Every selection, step and count from the last game starts over at zero.
        selectionMode = operateMode = drawStep = aiStep = nullifyCount = skill1Uses = 0;
        livingCount = (byte) players.length;
        autoPlay = gameOver = answered = nullifying = judgeShowing = pickForHarvest = false;
        Player2.effectDone = Player2.damageAnimating = Player2.healAnimating = false;
        getInstance().message = null;
        lastSeat = -1;
        // The faction 0 seat takes the first turn, starting at phase 0.
        players[currentSeat].setPhase((byte) 0);
    }

    /**
     * Example: with 20 heroes in heroTable and 5 in specialHeroTable, hero 23 is
     * specialHeroTable[3] and hero 27 is heroFactionTable[2].
     */
    private static byte[] heroRow(int hero) {
        if (hero < heroTable.length) {
            return heroTable[hero];
        }
        hero -= heroTable.length;
        return hero < specialHeroTable.length ? specialHeroTable[hero] : heroFactionTable[hero - specialHeroTable.length];
    }

    /**
     * Walks down from the last position and swaps each position with a random one at or below it.
     * A list of 0 or 1 cards stays as it is.
     */
    private static void shuffle(Vector cards) {
        for (int i = cards.size() - 1; i > 0; i--) {
            GameUtil.swapElements(cards, i, GameUtil.randomInt(i + 1));
        }
    }

    /**
     * One frame of the battle: dialogs and seat 0's selections first, then the windows that
     * wait on answers (judge shown, dying seat, nullify round, pending actions), then the turn.
     */
    public void update() {
        // Keys are reset as soon as they are read, so each press is handled in one frame only.
        int keys = GameCanvas.keyState;
        GameCanvas.resetKeys();
        // Once the game is over, only a key pressed after showUntil does anything, and it leaves
        // for the menu.
        if (gameOver) {
            if (keys != 0 && GameCanvas.frameTick > showUntil) {
                GameCanvas.showMenu();
            }
            return;
        }
        Player2 human = players[0];
        if ((keys & GameCanvas.KEY_SOFT_LEFT) != 0) {
            autoPlay = !autoPlay;
            human.deselect();
            setStatus((byte) 0, autoPlay ? "\u6258\u7ba1\u5f00\u542f" : "\u6258\u7ba1\u5173\u95ed");
        }
        // Runs every frame, so the draw pile holds 12 cards or more whenever the discards allow
        // it.
        refill();
        if (currentSeat != lastSeat) {
            lastSeat = currentSeat;
            skill1Uses = 0;
        }
        // At the first tick of phase 10, seat 0's sprite 3 animation is chosen from pendingPhase
        // and both sprites restart.
        if (human.phase == 10 && human.phaseTicks == 0) {
            sprites[3].setAnim(1 + human.pendingPhase);
            sprites[3].rewind();
            sprites[4].rewind();
        }
        if (human.skillInUse == 14 && handOutCards.size() > 0 && dialogType < 0 && selectionMode == 0) {
            openDialog((byte) 0, (byte) 14);
        }
        // Dialogs come first, then selections, then a pending ask. Each one returns, so everything
        // below waits until it is settled.
        if (dialogType >= 0) {
            human.onKeyPressed(autoPlay ? GameCanvas.KEY_SOFT_RIGHT : keys);
            return;
        }
        if (selectionMode != 0) {
            handleInput(selectionMode, autoPlay ? GameCanvas.KEY_SOFT_RIGHT : keys);
            return;
        }
        if (askKind >= 0) {
            answerAsk(keys);
            return;
        }
        // The pause set by ask, kind 10 and other steps holds everything from here on.
        if (GameCanvas.frameTick < waitUntil) {
            return;
        }
        // Only one of these windows advances per frame, in this order of priority.
        if (judgeShowing) {
            endJudgeShow();
        } else if (dyingSeat >= 0) {
            stepDying();
        } else if (nullifying) {
            stepNullify();
        } else if (actionList.size() > 0 && operateMode == 0) {
            stepAction();
        } else if (players[currentSeat].dead) {
            passTurn();
        } else if (currentSeat == 0) {
            // In operateMode 3, confirm hands the top action to Player2.finishEffect, which ends
            // its effect early.
            if (operateMode == 3 && (keys & GameCanvas.KEY_CONFIRM) != 0 && actionList.size() > 0) {
                Player2.finishEffect(top(), false);
            }
            human.updateHuman(keys);
        } else {
            players[currentSeat].updateAI();
        }
    }

    /**
     * Needs a non-empty actionList.
     */
    static BattleAction top() {
        return (BattleAction) actionList.elementAt(actionList.size() - 1);
    }

    /**
     * Clears the per-turn modes and moves to the next living seat. At least one seat must be
     * alive.
     */
    private static void passTurn() {
        operateMode = drawStep = aiStep = 0;
        do {
            currentSeat = (byte) ((currentSeat + 1) % players.length);
        } while (players[currentSeat].dead);
        players[currentSeat].setPhase((byte) 0);
    }

    /**
     * Shuffles the discard pile back under the draw pile when it runs low; cards a seat still
     * holds (skills 11 and 21 keep cards that were also discarded) stay out.
     */
    private static void refill() {
        // Example: with 11 cards in the draw pile and 20 discards, 3 of which a seat still holds,
        // 17 cards are shuffled back. The held 3 are dropped from the discard pile.
        if (drawPile.size() >= 12) {
            return;
        }
        Vector back = new Vector();
        for (int i = 0; i < discardPile.size(); i++) {
            Badge card = (Badge) discardPile.elementAt(i);
            if (holder(card) == null && !drawPile.contains(card)) {
                back.addElement(card);
            }
        }
        discardPile.removeAllElements();
        shuffle(back);
        GameUtil.addAllUnique(drawPile, back);
    }

    /**
     * Returns the first seat holding the card in its hand, equipment or judge area, or null. Used
     * to skip held cards and to check that a card is still where an action expects it.
     */
    private static Player2 holder(Badge card) {
        for (int i = 0; i < players.length; i++) {
            if (players[i].hand.contains(card) || players[i].hasEquip(card) || players[i].hasJudgeCard(card)) {
                return players[i];
            }
        }
        return null;
    }

    /**
     * Hides and unmarks the card; a card already in the pile is not added again.
     */
    public static void addToDiscard(Badge card) {
        card.visible = false;
        card.selected = false;
        if (!discardPile.contains(card)) {
            discardPile.addElement(card);
        }
    }

    /**
     * Living seats between the two the shorter way round, plus the target's defence horse
     * (equipArea[2]) and less the attacker's attack horse (equipArea[3]); at least 1.
     */
    public static int distance(Player2 from, Player2 to) {
        // Each loop counts the living seats passed on one way round, counting the target even when
        // it is dead.
        if (from == to) {
            return 0;
        }
        int n = players.length;
        int right = 0;
        int left = 0;
        for (int s = from.seatIndex; s != to.seatIndex; ) {
            s = (s + 1) % n;
            if (!players[s].dead || s == to.seatIndex) {
                right++;
            }
        }
        for (int s = from.seatIndex; s != to.seatIndex; ) {
            s = (s + n - 1) % n;
            if (!players[s].dead || s == to.seatIndex) {
                left++;
            }
        }
        // Example: from seat 0 to seat 2 with seat 1 dead, the right count is 1 and the left count
        // (seats 3, 2) is 2. That gives 1, plus 1 for a defence horse on seat 2, minus 1 for an
        // attack horse on seat 0: 1.
        int d = Math.min(left, right) + (to.equipArea[2] != null ? 1 : 0) - (from.equipArea[3] != null ? 1 : 0);
        // Horses never bring a distance below 1.
        return d < 1 ? 1 : d;
    }

    /**
     * 1 without a weapon, otherwise column 1 of the weaponTable row for that weapon's kind.
     */
    private static int reach(Player2 p) {
        return p.equipArea[0] == null ? 1 : GameUtil.findRow(weaponTable, 0, p.equipArea[0].kind)[1];
    }

    /**
     * The first attack of a turn is always allowed; weapon 15 or skill 3 removes the limit.
     */
    private static boolean canAttack(Player2 p) {
        return p.attacksThisTurn <= 0 || p.equipArea[0] != null && p.equipArea[0].kind == 15 || p.skillSlot((byte) 3) >= 0;
    }

    private static boolean hasCards(Player2 p) {
        return p.hand.size() > 0 || p.hasAnyEquip() || p.hasAnyJudge();
    }

    /**
     * Sets targetable on every seat for a card of this kind from this seat: reach for attacks
     * (kind 0) and kind 5 (1, or any with skill 10), skills 8 and 31, a weapon for kind 11.
     */
    public static void markTargets(Player2 from, int cardKind) {
        for (int i = 0; i < players.length; i++) {
            Player2 p = players[i];
            // The base rule for every kind: a living seat other than the player. Kinds without a
            // case keep just this rule.
            boolean ok = p != from && !p.dead;
            switch (cardKind) {
                case 0:
                    // A skill 8 holder with an empty hand cannot be attacked.
                    ok = ok && distance(from, p) <= reach(from) && (p.skillSlot((byte) 8) < 0 || p.hand.size() > 0);
                    break;
                case 4:
                    ok = ok && hasCards(p);
                    break;
                case 5:
                    ok = ok && hasCards(p) && p.skillSlot((byte) 31) < 0
                            && (from.skillSlot((byte) 10) >= 0 || distance(from, p) <= 1);
                    break;
                case 11:
                    ok = ok && p.equipArea[0] != null;
                    break;
                case 13:
                    // Kind 13 needs a seat without skill 31 and with no delayed trick already
                    // placed.
                    ok = ok && p.skillSlot((byte) 31) < 0 && !p.hasDelayedTrick();
                    break;
                default:
                    break;
            }
            p.targetable = ok;
            // Every living seat stays selectable, and earlier picks are cleared.
            p.selectable = !p.dead;
            p.targeted = false;
        }
    }

    /**
     * The mode passed to BattleAction depends on the kind: 6 and 7 give 1, 8 and 10 give 2, 30 and
     * 31 give 4, and all others 0.
     */
    public void pushAction(int kind, int seat, Badge badge, Vector cards) {
        byte mode = 0;
        if (kind == 6 || kind == 7) {
            mode = 1;
        } else if (kind == 8 || kind == 10) {
            mode = 2;
        } else if (kind == 30 || kind == 31) {
            mode = 4;
        }
        actionList.addElement(new BattleAction(kind, players[seat], badge, cards, mode));
        currentIndex = actionList.size() - 1;
    }

    /**
     * Clearing stepping makes the next stepAction load the stage that was saved for whichever
     * action is now on top.
     */
    private static void finish(BattleAction a) {
        actionList.removeElement(a);
        STAGES.remove(a);
        if (a == stepping) {
            stepping = null;
        }
        currentIndex = actionList.size() > 0 ? actionList.size() - 1 : 0;
        // Kind 10's revealed cards that nobody took go to the discard pile.
        if (a.kind == 10) {
            for (int i = 0; i < revealed.size(); i++) {
                addToDiscard((Badge) revealed.elementAt(i));
            }
            revealed.removeAllElements();
        }
    }

    /**
     * Turns Player2.planPlay's result into the action: a card of kind aiCard (playedCards, to
     * targetPlayers) or, with aiCard -1, skillInUse paid with costCards (kind 50 + id;
     * skill 1 is kind 31).
     */
    public void executeAiPlay(Player2 p) {
        Vector cards = new Vector();
        int kind = aiCard;
        // For a skill, the costCards are taken from the seat: skill 0 only from the hand, other
        // skills through removeCard. They are not put on the discard pile here.
        if (kind < 0) {
            kind = 50 + p.skillInUse;
            GameUtil.addAllUnique(cards, costCards);
            for (int i = 0; i < cards.size(); i++) {
                Badge card = (Badge) cards.elementAt(i);
                card.visible = false;
                if (p.skillInUse == 0) {
                    p.hand.removeElement(card);
                } else {
                    p.removeCard(card);
                }
            }
            // Skill 1 resolves as action kind 31 and is counted in skill1Uses.
            if (p.skillInUse == 1) {
                kind = 31;
                skill1Uses++;
            }
        } else {
            GameUtil.addAllUnique(cards, playedCards);
            for (int i = 0; i < cards.size(); i++) {
                Badge card = (Badge) cards.elementAt(i);
                card.visible = false;
                p.hand.removeElement(card);
                // Kinds below 13 are discarded at once. Kind 13 and above (delayed tricks,
                // equipment) stay out of the pile, because the action places them.
                if (kind < 13) {
                    addToDiscard(card);
                }
                // The card's name is shown only when it is played as its own kind.
                if (card.kind == kind) {
                    setStatus(p.seatIndex, CARD_NAMES[kind]);
                }
            }
            if (kind == 0) {
                attackMade(p);
            }
        }
        pushAction(kind, p.seatIndex, null, cards);
        // Kinds 4 and 5 record chosenCard in items, so stepAction takes that card if the target
        // still holds it.
        if (kind == 4 || kind == 5) {
            top().items.addElement(chosenCard);
        }
    }

    /**
     * Seat p is asked for a card that serves as kind; returns 1 when one is played, 0 on a pass,
     * -1 while seat 0 decides. AI seats answer when aiWill.
     */
    private static int ask(Player2 p, int kind, boolean aiWill) {
        // A two-pass protocol. On the first call, seat 0 only sets askKind and returns -1;
        // answerAsk then fills given and answered, and the caller's next call goes straight to the
        // consume step below. An AI seat sets given and falls through in the same call.
        if (!answered) {
            Badge card = findAnswer(p, kind);
            // With no card that could answer, the seat passes without being asked.
            if (card == null) {
                return 0;
            }
            if (p.seatIndex == 0 && !autoPlay) {
                askKind = kind;
                return -1;
            }
            if (!aiWill) {
                return 0;
            }
            given = card;
        }
        // The answer is consumed here, so each answer serves exactly one call.
        answered = false;
        if (given == null) {
            return 0;
        }
        // The card leaves the seat and is shown as shownCard; it is not put on the discard pile
        // here.
        p.removeCard(given);
        shownCard = given;
        String text = CARD_NAMES[kind];
        // A card played as another kind shows the skill name first: skill 4 for an attack or dodge
        // card, otherwise skill 2.
        if (given.kind != kind) {
            text = SKILL_NAMES[given.kind == 0 || given.kind == 1 ? 4 : 2] + " " + text;
        }
        setStatus(p.seatIndex, text);
        // Holds the battle for 6 frames so the shown card can be seen.
        waitUntil = GameCanvas.frameTick + 6;
        return 1;
    }

    /**
     * A hand card that serves as kind: the kind itself, else a dodge or attack turned into the
     * other by skill 4, or an odd-suit card as an attack by skill 2.
     */
    private static Badge findAnswer(Player2 p, int kind) {
        // The card's own kind wins over any conversion.
        int idx = p.findCardIndex(kind);
        if (idx >= 0) {
            return (Badge) p.hand.elementAt(idx);
        }
        for (int i = 0; i < p.hand.size(); i++) {
            Badge card = (Badge) p.hand.elementAt(i);
            if (kind == 1 && card.kind == 0 && p.skillSlot((byte) 4) >= 0
                    || kind == 0 && (card.kind == 1 && p.skillSlot((byte) 4) >= 0
                    || card.suit % 2 == 1 && p.skillSlot((byte) 2) >= 0)) {
                return card;
            }
        }
        return null;
    }

    /**
     * A yes/no choice of seat p by operateKind (weapon prompts 3 to 9, skill 17's 8): seat 0
     * answers the prompt of selectionMode 6, AI seats take aiChoice.
     */
    private static int askOp(Player2 p, int op, boolean aiChoice) {
        // An answer from the prompt of a previous frame is returned once and then cleared.
        if (answered) {
            answered = false;
            return answer;
        }
        if (p.seatIndex == 0 && !autoPlay) {
            selectionMode = 6;
            p.operateKind = (byte) op;
            return -1;
        }
        return aiChoice ? 1 : 0;
    }

    /**
     * With autoPlay on, askKind is cleared without setting answered, so the next ask call takes
     * the AI path instead.
     */
    private void answerAsk(int keys) {
        if (autoPlay) {
            askKind = -1;
        } else if ((keys & GameCanvas.KEY_CONFIRM) != 0) {
            // The answer card is looked up again on confirm, from seat 0's hand as it is now.
            given = findAnswer(players[0], askKind);
            answered = true;
            askKind = -1;
        } else if ((keys & GameCanvas.KEY_SOFT_RIGHT) != 0) {
            given = null;
            answered = true;
            askKind = -1;
        }
    }

    /**
     * Counts only cards of that exact kind, found by findCardIndex, in the hands of living seats.
     */
    private static boolean anyoneHolds(int kind) {
        for (int i = 0; i < players.length; i++) {
            if (!players[i].dead && players[i].findCardIndex(kind) >= 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * The round starts at the trick owner's seat. No window opens when no living seat holds a
     * nullify.
     */
    private static void openNullify(BattleAction a, Player2 target) {
        nullifyCount = 0;
        nullifyRound = 1;
        nullifyKind = a.kind;
        nullifyTarget = target;
        nullifySource = nullifyStart = nullifyCurrent = a.owner.seatIndex;
        nullifyAsked = 0;
        judgeNullify = false;
        nullifying = anyoneHolds(12);
    }

    /**
     * One seat of the nullify round: it may play kind 12, which flips the trick and starts a new
     * round from the next seat; the window closes when every seat has passed in a round.
     */
    private static void stepNullify() {
        // The window closes once every seat has been asked since the last nullify, or when no
        // nullify is left anywhere.
        if (nullifyAsked >= players.length || !anyoneHolds(12)) {
            nullifying = false;
            // After a judge window, drawStep moves from 0 to 1 so the judge can go on.
            if (judgeNullify && drawStep == 0) {
                drawStep = 1;
            }
            return;
        }
        Player2 p = players[nullifyCurrent];
        int result = 0;
        if (!p.dead) {
            // Seat 0 gets the prompt. An AI seat picks a card with chooseNullify, and ask then
            // plays it in the same call.
            if (p.seatIndex == 0 && !autoPlay) {
                result = ask(p, 12, false);
            } else {
                given = p.chooseNullify(players[nullifySource], nullifyTarget, nullifyKind);
                answered = given != null;
                result = answered ? ask(p, 12, true) : 0;
            }
        }
        // Waiting for seat 0; this seat is asked again next frame.
        if (result < 0) {
            return;
        }
        nullifyCurrent = (byte) ((nullifyCurrent + 1) % players.length);
        nullifyAsked++;
        // A nullify flips the parity and restarts the count, so every seat gets another chance.
        // Example: seat 1 nullifies and seat 2 answers with one of its own; the count is 2, which
        // is even, so the trick stands.
        if (result > 0) {
            nullifyCount++;
            nullifyRound++;
            nullifyStart = nullifyCurrent;
            nullifyAsked = 0;
        }
    }

    /**
     * Stays on screen until showUntil, 16 frames after the judge was shown.
     */
    private static void endJudgeShow() {
        if (GameCanvas.frameTick < showUntil) {
            return;
        }
        judgeShowing = false;
        // Skill 21 keeps its black cards itself; the red card that ends it is kept like any other.
        if (judgeOwner != null && judgeCard != null && (judgeReason != 3 || judgeCard.suit % 2 == 1) && judgeOwner.skillSlot((byte) 13) >= 0) {
            judgeOwner.addCardToHand(judgeCard);
            setStatus(judgeOwner.seatIndex, SKILL_NAMES[13]);
        }
        // A judge for reason 4 moves drawStep from 2 to 3; one for reason 3 sets aiStep to 1.
        if (judgeReason == 4 && drawStep == 2) {
            drawStep = 3;
        } else if (judgeReason == 3) {
            aiStep = 1;
        }
    }

    /**
     * Asks the seats in turn, from the one whose turn it is, for a peach for the dying seat;
     * saved it lives on, else it dies.
     */
    private static void stepDying() {
        // Healed above 0 or already dead: the window closes.
        Player2 d = players[dyingSeat];
        if (d.curHp > 0 || d.dead) {
            dyingSeat = -1;
            return;
        }
        // Every seat has been asked and none gave a peach, so the seat dies.
        if (dyingAsked >= players.length) {
            dyingSeat = -1;
            d.die();
            return;
        }
        Player2 p = players[dyingAsk];
        // An AI seat gives a peach only to itself or an ally.
        int result = p.dead ? 0 : ask(p, 2, p == d || p.isAlly(d));
        if (result < 0) {
            return;
        }
        // A peach does not move the question on, so the same seat is asked again. Example: at -1
        // hp, one peach brings it to 0, which is still dying, so it is asked once more.
        if (result > 0) {
            int amount = 1;
            // A side 2 helper heals a skill 23 holder by 2 instead of 1.
            if (p != d && p.side == 2 && d.skillSlot((byte) 23) >= 0) {
                amount = 2;
                setStatus(d.seatIndex, SKILL_NAMES[23]);
            }
            d.heal(amount);
            return;
        }
        dyingAsk = (dyingAsk + 1) % players.length;
        dyingAsked++;
    }

    /**
     * Steps the action on top of actionList; an action another one interrupted keeps its stage.
     */
    private void stepAction() {
        // currentIndex is set here to the top action before it is stepped.
        BattleAction a = top();
        currentIndex = actionList.size() - 1;
        // When the top action changes, the stage of the previous one is saved and the new one's
        // saved stage is loaded (0 when it has none).
        if (a != stepping) {
            if (stepping != null && actionList.contains(stepping)) {
                STAGES.put(stepping, new Integer(stage));
            }
            Integer saved = (Integer) STAGES.remove(a);
            stage = saved == null ? 0 : saved.intValue();
            stepping = a;
        }
        // Runs once for each action, the first time it reaches the top.
        if (!a.active) {
            a.active = true;
            canHandleGroupDamageSkill = true;
            // Kind 10 turns up one card from the top of the draw pile for each responder.
            if (a.kind == 10) {
                revealed.removeAllElements();
                for (int i = 0; i < a.respondList.size(); i++) {
                    revealed.addElement(drawPile.elementAt(0));
                    drawPile.removeElementAt(0);
                }
            }
        }
        // Kinds 50 and up, and kinds 30 to 49 except 31, are skill actions resolved by stepSkill.
        if (a.kind >= 50 || a.kind >= 30 && a.kind != 31) {
            stepSkill(a);
            return;
        }
        // These kinds walk respondList with cursor, one responder after another; the other kinds
        // act on their owner.
        boolean entries = a.kind == 0 || a.kind == 4 || a.kind == 5 || a.kind == 6 || a.kind == 7 || a.kind == 8
                || a.kind == 10 || a.kind == 11 || a.kind == 31 || a.kind == 3;
        // Stage 100, or a cursor past the last responder, ends the action.
        if (stage == 100 || entries && a.cursor >= a.respondList.size()) {
            finish(a);
            return;
        }
        Player2 r = entries ? (Player2) a.respondList.elementAt(a.cursor) : a.owner;
        // Dead responders are skipped, except when their hit is already pending at stage 9.
        if (entries && r.dead && stage < 9) {
            nextEntry(a, r);
            return;
        }
        // Tricks 3 to 11 open a nullify window for each responder at stage 0 and return. update
        // then runs stepNullify until the window closes.
        if (a.kind >= 3 && a.kind <= 11) {
            if (stage == 0) {
                stage = 1;
                openNullify(a, r);
                return;
            }
            // An odd count cancels the trick only for this responder; a trick with responders
            // moves on to the next one.
            if (stage == 1 && nullifyCount % 2 == 1) {
                setStatus(r.seatIndex, CARD_NAMES[a.kind] + "\u65e0\u6548");
                if (entries) {
                    nextEntry(a, r);
                } else {
                    finish(a);
                }
                return;
            }
        }
        switch (a.kind) {
            case 0:
                stepAttack(a, r);
                return;
            case 2:
                finish(a);
                a.owner.heal(1);
                return;
            case 3:
                stepDuel(a, r);
                return;
            case 4:
            case 5: {
                // The card recorded at play time is used only if r still holds it; otherwise a
                // random card of r's.
                Badge card = (Badge) (a.items.size() > 0 ? a.items.elementAt(0) : null);
                if (card == null || holder(card) != r) {
                    card = anyCard(r);
                }
                finish(a);
                if (card != null) {
                    // Kind 5 moves the card to the owner; kind 4 passes no taker.
                    lose(r, card, a.kind == 5 ? a.owner : null);
                }
                return;
            }
            case 6:
            case 7: {
                if (stage == 9) {
                    hit(a, r);
                    return;
                }
                // Kind 6 asks for a dodge and kind 7 for an attack. Answering moves on; passing
                // sets stage 9 so the hit comes next frame.
                int result = ask(r, a.kind == 6 ? 1 : 0, true);
                if (result > 0) {
                    nextEntry(a, r);
                } else if (result == 0) {
                    stage = 9;
                }
                return;
            }
            case 8:
                nextEntry(a, r);
                r.heal(1);
                return;
            case 9:
                finish(a);
                a.owner.showDrawChoice(2);
                return;
            case 10: {
                // An AI seat takes the first card; seat 0 picks in card row 9, and its choice
                // comes back through given.
                Badge card = (Badge) revealed.elementAt(0);
                if (r.seatIndex == 0 && !autoPlay) {
                    if (!answered) {
                        optionCards.removeAllElements();
                        GameUtil.addAllUnique(optionCards, revealed);
                        cardCursor[1] = 0;
                        pickForHarvest = true;
                        selectionMode = 9;
                        return;
                    }
                    answered = false;
                    card = given;
                }
                revealed.removeElement(card);
                r.addCardToHand(card);
                setStatus(r.seatIndex, card.name);
                waitUntil = GameCanvas.frameTick + 6;
                nextEntry(a, r);
                return;
            }
            case 11: {
                // candidates[1] is the seat r is told to attack. An AI seat does it only when the
                // victim is not its ally; refusing gives r's weapon to the owner.
                Player2 victim = (Player2) a.candidates.elementAt(1);
                int result = ask(r, 0, !r.isAlly(victim));
                if (result < 0) {
                    return;
                }
                finish(a);
                if (result > 0) {
                    attack(r, victim, shownCard);
                } else if (r.equipArea[0] != null) {
                    lose(r, r.equipArea[0], a.owner);
                }
                return;
            }
            case 13:
                finish(a);
                r = (Player2) a.candidates.elementAt(0);
                r.addJudgeCard((Badge) a.units.elementAt(0));
                lastTrickTarget = r.seatIndex;
                lastTrickSource = a.owner.seatIndex;
                return;
            case 14:
                finish(a);
                a.owner.addJudgeCard((Badge) a.units.elementAt(0));
                return;
            // Each responder is asked for an attack, and an AI seat gives one only to an ally of
            // the owner. A pass moves just one entry on.
            case 31: {
                int result = ask(r, 0, r.isAlly(a.owner));
                if (result < 0) {
                    return;
                }
                if (result == 0) {
                    a.cursor++;
                    return;
                }
                finish(a);
                // The attack goes to the first seat, by index, that the owner can reach and that
                // is its enemy. With none, the card is discarded.
                markTargets(a.owner, 0);
                for (int i = 0; i < players.length; i++) {
                    if (players[i].targetable && a.owner.isEnemy(players[i])) {
                        a.owner.attacksThisTurn++;
                        attack(a.owner, players[i], shownCard);
                        return;
                    }
                }
                addToDiscard(shownCard);
                return;
            }
            default:
                finish(a);
                // Equipment kinds 15 to 27 are equipped; every other kind just finishes.
                if (a.kind >= 15 && a.kind <= 27) {
                    equip(a.owner, (Badge) a.units.elementAt(0));
                }
                return;
        }
    }

    /**
     * Moves past this responder and every repeat of it right after (skill 37 lists one twice).
     */
    private static void nextEntry(BattleAction a, Player2 r) {
        // stage is reset afterwards so the next responder starts from the beginning.
        do {
            a.cursor++;
        } while (a.cursor < a.respondList.size() && a.respondList.elementAt(a.cursor) == r);
        stage = 0;
    }

    /**
     * Pushes a new attack on top of the stack. It interrupts the current action, whose stage
     * stepAction saves.
     */
    private void attack(Player2 from, Player2 to, Badge card) {
        targetPlayers = new Vector();
        targetPlayers.addElement(to);
        Vector cards = new Vector();
        cards.addElement(card);
        pushAction(0, from.seatIndex, null, cards);
    }

    /**
     * An attack on responder r: armour (25 stops black attacks, 24 dodges on a red judge, both
     * unless the weapon is 20), the dodge (lord skill 12 lets side-1 seats dodge for it), the
     * weapons that act after a dodge (18, 19) or a hit (17, 23), then the damage.
     */
    private void stepAttack(BattleAction a, Player2 r) {
        Player2 owner = a.owner;
        // -1 when the owner has no weapon.
        int weapon = owner.equipArea[0] == null ? -1 : owner.equipArea[0].kind;
        switch (stage) {
            case 0: {
                // Stage 1 is set first, so any return below goes on to the dodge question.
                stage = 1;
                Badge armour = r.equipArea[1];
                if (armour == null || weapon == 20) {
                    return;
                }
                // Armour 25 stops the attack when the attack card (units[0]) has an even suit.
                if (armour.kind == 25 && ((Badge) a.units.elementAt(0)).suit % 2 == 0) {
                    setStatus(r.seatIndex, CARD_NAMES[25]);
                    nextEntry(a, r);
                } else if (armour.kind == 24) {
                    setStatus(r.seatIndex, CARD_NAMES[24]);
                    showJudge(r, r.drawJudgeCard());
                    // An odd-suit judge counts as a dodge and jumps to stage 4.
                    if (judgeCard.suit % 2 == 1) {
                        stage = 4;
                    }
                }
                return;
            }
            case 1: {
                int result = ask(r, 1, true);
                if (result > 0) {
                    stage = 4;
                } else if (result == 0) {
                    if (r.skillSlot((byte) 12) >= 0) {
                        // The helpers are the respondList of a kind 30 action that is built here
                        // and never pushed.
                        helpers = new BattleAction(30, r, null, null, (byte) 4).respondList;
                        helper = 0;
                        stage = 2;
                    } else {
                        stage = 7;
                    }
                }
                return;
            }
            case 2: {
                if (helper >= helpers.size()) {
                    stage = 7;
                    return;
                }
                Player2 h = (Player2) helpers.elementAt(helper);
                // Helpers are asked in list order; an AI helper dodges only for an ally.
                int result = ask(h, 1, h.isAlly(r));
                if (result > 0) {
                    setStatus(r.seatIndex, SKILL_NAMES[12]);
                    stage = 4;
                } else if (result == 0) {
                    helper++;
                }
                return;
            }
            case 4:
                // Dodged: a repeat of the same responder (skill 37) must dodge again.
                if (a.cursor + 1 < a.respondList.size() && a.respondList.elementAt(a.cursor + 1) == r) {
                    setStatus(owner.seatIndex, SKILL_NAMES[37]);
                    a.cursor++;
                    stage = 1;
                    return;
                }
                stage = 5;
                return;
            case 5: {
                int result = 0;
                // Weapon 18 offers another attack after a dodge; weapon 19 offers discarding two
                // cards to force the hit, which an AI takes when r has 2 hp or less.
                if (weapon == 18 && findAnswer(owner, 0) != null) {
                    result = askOp(owner, 4, true);
                } else if (weapon == 19 && owner.hand.size() >= 2) {
                    result = askOp(owner, 5, r.curHp <= 2);
                }
                if (result < 0) {
                    return;
                }
                if (result > 0 && weapon == 19) {
                    owner.pickCards(2);
                    setStatus(owner.seatIndex, CARD_NAMES[19]);
                    stage = 7;
                    return;
                }
                // Any other outcome moves on. Weapon 18 then plays the extra attack as a new
                // action.
                nextEntry(a, r);
                if (result > 0) {
                    Badge card = findAnswer(owner, 0);
                    owner.removeCard(card);
                    setStatus(owner.seatIndex, CARD_NAMES[18]);
                    attack(owner, r, card);
                }
                return;
            }
            case 7: {
                int result = 0;
                // Weapon 17 offers taking cards instead of the damage, which an AI takes when r
                // has 3 hp or more. Weapon 23 offers taking a horse.
                if (weapon == 17 && hasCards(r)) {
                    result = askOp(owner, 3, r.curHp >= 3);
                } else if (weapon == 23 && (r.equipArea[2] != null || r.equipArea[3] != null)) {
                    result = askOp(owner, 6, true);
                }
                if (result < 0) {
                    return;
                }
                stage = 9;
                if (result > 0) {
                    setStatus(owner.seatIndex, CARD_NAMES[weapon]);
                    // Weapon 23 takes the defence horse first. The return leaves stage 9, so the
                    // hit still follows.
                    if (weapon == 23) {
                        lose(r, r.equipArea[2] != null ? r.equipArea[2] : r.equipArea[3], null);
                        return;
                    }
                    // With weapon 17, nextEntry moves on before stage 9 runs, so r loses up to two
                    // cards instead of taking the damage.
                    nextEntry(a, r);
                    for (int i = 0; i < 2 && hasCards(r); i++) {
                        lose(r, anyCard(r), null);
                    }
                }
                return;
            }
            default:
                hit(a, r);
                return;
        }
    }

    /**
     * Shows the hit on r, then deals the damage (skill 19 adds 1 to its holder's attacks and
     * duels); the action has moved on before takeDamage, which may push actions of its own.
     */
    private void hit(BattleAction a, Player2 r) {
        // The first call only starts the effect. Later calls wait until Player2 reports it done or
        // 20 frames pass.
        if (!showHitEffect) {
            showHitEffect = true;
            Player2.effectFrame = 0;
            Player2.effectDone = false;
            hitTick = GameCanvas.frameTick;
            return;
        }
        if (!Player2.effectDone && GameCanvas.frameTick - hitTick < 20) {
            return;
        }
        showHitEffect = false;
        Player2.effectDone = false;
        // When the owner loses a duel, the damage comes from the other duelist.
        Player2 source = a.kind == 3 && r == a.owner ? (Player2) a.respondList.elementAt(0) : a.owner;
        int amount = 1;
        // A source with drewWithSkill adds 1 to attack and duel damage.
        if ((a.kind == 0 || a.kind == 3) && source.drewWithSkill) {
            amount++;
            setStatus(source.seatIndex, SKILL_NAMES[19]);
        }
        if (a.kind == 3) {
            stage = 100;
            // An owner losing its duel is hurt by the other duelist: takeDamage reads kind 35's
            // source at the cursor.
            if (r == a.owner) {
                a.kind = 35;
            }
        } else {
            // The action moves past r before takeDamage, so actions pushed by the damage resolve
            // on top of it.
            nextEntry(a, r);
        }
        r.takeDamage(amount);
    }

    /**
     * Duel: from the target on, each in turn plays an attack (two against a skill 37 owner);
     * the first who cannot takes the damage.
     */
    private void stepDuel(BattleAction a, Player2 r) {
        // Stage 1, after the nullify window, sets the duel up.
        if (stage == 1) {
            duelTurn = 0;
            // The target owes one attack for each respondList entry. Example: [t, t] makes t play
            // 2 each time round, while the owner plays 1.
            need = a.respondList.size();
            stage = 2;
        }
        Player2 duelist = duelTurn == 0 ? r : a.owner;
        if (stage == 9) {
            hit(a, duelist);
            return;
        }
        // A pass sets stage 9, so the hit on this duelist comes next frame.
        int result = ask(duelist, 0, true);
        if (result == 0) {
            stage = 9;
        } else if (result > 0 && --need <= 0) {
            duelTurn = 1 - duelTurn;
            need = duelTurn == 1 ? 1 : a.respondList.size();
        }
    }

    /**
     * Skill actions (kind 50 + skill id) and the actions of the skill dialogs and hooks.
     */
    private void stepSkill(BattleAction a) {
        Player2 owner = a.owner;
        Player2 first = a.candidates.size() > 0 ? (Player2) a.candidates.elementAt(0) : null;
        switch (a.kind) {
            case 33:
                finish(a);
                // Skill 15 takes chosenCard from whoever holds it, unless that is the owner itself
                // or nobody.
                Player2 from = chosenCard == null ? null : holder(chosenCard);
                if (from != null && from != owner) {
                    setStatus(owner.seatIndex, SKILL_NAMES[15]);
                    lose(from, chosenCard, owner);
                }
                return;
            case 34: {
                // The seat that dealt the damage is the one added last; the list starts with stale targets.
                Player2 source = (Player2) a.respondList.lastElement();
                int result = askOp(source, 8, source.hand.size() >= 2 && source.curHp <= 2);
                if (result < 0) {
                    return;
                }
                setStatus(owner.seatIndex, SKILL_NAMES[17]);
                if (result > 0 && source.hand.size() >= 2) {
                    source.pickCards(2);
                } else {
                    // Still on top, the action makes its owner the source of this damage.
                    source.takeDamage(1);
                }
                finish(a);
                return;
            }
            case 68:
                finish(a);
                // units[i] is taken from the hand of candidates[i] and given to the owner.
                for (int i = 0; i < a.units.size() && i < a.candidates.size(); i++) {
                    Badge card = (Badge) a.units.elementAt(i);
                    ((Player2) a.candidates.elementAt(i)).hand.removeElement(card);
                    card.visible = false;
                    owner.addCardToHand(card);
                }
                return;
            case 50:
                finish(a);
                // The first candidate gets the units; handing out two or more heals the owner by
                // 1.
                first.addCardsFromList(a.units);
                if (a.units.size() >= 2) {
                    owner.heal(1);
                }
                return;
            case 72:
                finish(a);
                owner.skill22Uses++;
                // Draws as many cards as units were given.
                owner.showDrawChoice(a.units.size());
                return;
            case 76:
                finish(a);
                // Costs 1 hp directly, without takeDamage, then draws 2.
                owner.curHp--;
                owner.showDrawChoice(2);
                return;
            case 83:
                finish(a);
                owner.skill33Uses++;
                owner.heal(1);
                first.heal(1);
                return;
            case 86:
                finish(a);
                owner.skill36Uses++;
                first.heal(1);
                return;
            case 88:
                finish(a);
                owner.skill38Uses++;
                targetPlayers = new Vector();
                targetPlayers.addElement(a.candidates.elementAt(1));
                // The first candidate starts a duel against the second.
                pushAction(3, first.seatIndex, null, new Vector());
                return;
            default:
                finish(a);
                return;
        }
    }

    /**
     * A random hand card, otherwise the first equipment, otherwise judge slot 0 or 1. It can be
     * null.
     */
    private static Badge anyCard(Player2 p) {
        if (p.hand.size() > 0) {
            return (Badge) p.hand.elementAt(GameUtil.randomInt(p.hand.size()));
        }
        for (int i = 0; i < p.equipArea.length; i++) {
            if (p.equipArea[i] != null) {
                return p.equipArea[i];
            }
        }
        return p.judgeArea[0] != null ? p.judgeArea[0] : p.judgeArea[1];
    }

    /**
     * Seat p loses a card of its hand, equipment or judge area: to taker's hand, or to the
     * discard pile when taker is null. Skill 34 draws 2 for a lost equipment.
     */
    private static void lose(Player2 p, Badge card, Player2 taker) {
        // Checked before removal, while the card is still equipped.
        boolean equip = p.hasEquip(card);
        p.removeCard(card);
        if (taker != null) {
            // Taken back out of the discard pile so the card is not both there and in the taker's
            // hand.
            discardPile.removeElement(card);
            taker.addCardToHand(card);
            Vector one = new Vector();
            one.addElement(card);
            fly(one, p.seatIndex, taker.seatIndex);
        }
        if (equip && p.skillSlot((byte) 34) >= 0) {
            p.showDrawChoice(2);
            setStatus(p.seatIndex, SKILL_NAMES[34]);
        }
    }

    /**
     * Weapons 15-23 go to slot 0, armour 24-25 to 1, horse 26 to 2 and 27 to 3; the old card is
     * discarded.
     */
    private static void equip(Player2 p, Badge card) {
        // Example: kind 20 goes to slot 0, 24 to 1, 26 to 2, 27 to 3.
        int slot = card.kind <= 23 ? 0 : card.kind <= 25 ? 1 : card.kind - 24;
        if (p.equipArea[slot] != null) {
            // The old card goes through lose, so skill 34 also triggers on a replacement.
            lose(p, p.equipArea[slot], null);
        }
        p.equipArea[slot] = card;
    }

    /**
     * Counts an attack played in the turn; a second one shows skill 3. An AI seat with weapon 16
     * attacking the other gender draws 1, as dialog 16 offers seat 0.
     */
    private static void attackMade(Player2 p) {
        // Only the second and later attacks in a turn show skill 3.
        if (++p.attacksThisTurn > 1 && p.skillSlot((byte) 3) >= 0) {
            setStatus(p.seatIndex, SKILL_NAMES[3]);
        }
        if (p.seatIndex != 0 && p.equipArea[0] != null && p.equipArea[0].kind == 16 && targetPlayers.size() > 0
                && ((Player2) targetPlayers.elementAt(0)).gender != p.gender) {
            setStatus(p.seatIndex, CARD_NAMES[16]);
            p.showDrawChoice(1);
        }
    }

    /**
     * One flight at a time; a new call replaces the current one.
     */
    private static void fly(Vector cards, int from, int to) {
        flying = new Vector();
        GameUtil.addAllUnique(flying, cards);
        flyFrom = from;
        flyTo = to;
        flyTick = GameCanvas.frameTick;
    }

    /**
     * Judges shown this way carry reason 5 and the seat as both owner and target.
     */
    private static void showJudge(Player2 p, Badge card) {
        shownCard = judgeCard = card;
        judgeOwner = judgeTarget = p;
        judgeReason = 5;
        onModeChanged((byte) 5);
    }

    /**
     * 1 resolves a draw (action 39) at once, other actions over the next frames; 2 opens the
     * nullify round before a judge; 5 shows the judge card; 6 asks for peaches for dyingSeat.
     */
    public static void onModeChanged(byte mode) {
        switch (mode) {
            case 1:
                // A draw action is resolved at once; for any other top action this does nothing.
                if (actionList.size() > 0 && top().kind == 39) {
                    BattleAction a = top();
                    a.owner.addCardsFromList(drawnCards);
                    fly(drawnCards, 4, a.owner.seatIndex);
                    finish(a);
                }
                return;
            case 2: {
                Player2 p = players[currentSeat];
                nullifyCount = 0;
                nullifyAsked = 0;
                nullifyTarget = p;
                // The judge card in judgeSlot decides the kind: 14 stays 14, anything else counts
                // as 13.
                nullifyKind = p.judgeArea[judgeSlot].kind == 14 ? 14 : 13;
                judgeNullify = true;
                nullifying = true;
                return;
            }
            case 5:
                // The display starts only once, so repeat calls do not extend it.
                if (!judgeShowing) {
                    judgeShowing = true;
                    showUntil = GameCanvas.frameTick + 16;
                }
                return;
            case 6:
                // Peaches are asked for starting with the seat whose turn it is.
                dyingAsk = currentSeat;
                dyingAsked = 0;
                return;
            default:
                return;
        }
    }

    public static void setSubMode(byte mode) {
        operateMode = mode;
        // Mode 3 restarts sprites 6 to 8 and the effect frame for the action effect.
        if (mode == 3) {
            sprites[6].rewind();
            sprites[7].rewind();
            sprites[8].rewind();
            Player2.effectFrame = 0;
        }
    }

    public static void openDialog(byte type, byte id) {
        dialogType = type;
        dialogId = id;
    }

    public static void closeDialog() {
        dialogType = -1;
    }

    public static void setTargetSeat(byte seat) {
        targetSeat = seat;
    }

    /**
     * Also printed to the console with its seat.
     */
    public static void setStatus(byte seat, String text) {
        getInstance().message = text;
        getInstance().messageSeat = seat;
        messageTick = GameCanvas.frameTick;
        System.out.println("[" + seat + "] " + text);
    }

    /**
     * Ends the game when the lord is dead (the rebel wins, or the traitor as the last one
     * standing) or the rebel and the traitor are (lord and loyalist win).
     */
    public static void onPlayerDied(Player2 p) {
        setStatus(p.seatIndex, p.name + "\u9635\u4ea1");
        Player2 lord = null;
        Player2 last = null;
        int alive = 0;
        boolean rebels = false;
        for (int i = 0; i < players.length; i++) {
            // The faction 0 seat is the lord, so one must exist. rebels becomes true while any
            // living seat has faction 2 or 3.
            if (players[i].faction == 0) {
                lord = players[i];
            }
            if (!players[i].dead) {
                alive++;
                last = players[i];
                rebels |= players[i].faction >= 2;
            }
        }
        if (lord.dead) {
            // With the lord dead, faction 3 wins only when it is the last seat alive; otherwise
            // faction 2 wins.
            winner = alive == 1 && last.faction == 3 ? 3 : 2;
        } else if (!rebels) {
            winner = 0;
        } else {
            return;
        }
        gameOver = true;
        // Seat 0 wins with winner 0 when its faction is 0 or 1, otherwise only when its faction is
        // the winner.
        won = winner == 0 ? players[0].faction <= 1 : players[0].faction == winner;
        // The end screen holds 30 frames before a key leaves it.
        showUntil = GameCanvas.frameTick + 30;
        SoundPlayer.playTrack(won ? 4 : 1, 1);
    }

    /**
     * Fills optionCards for a card row: 2 and 3 the seat's hand, equipment and judge cards, 4
     * its equipment, 8 its hand, 9 the cards turned up by kind 10.
     */
    public static void prepareTargets(byte mode, byte seat) {
        Player2 p = players[seat];
        optionCards.removeAllElements();
        if (mode == 9) {
            GameUtil.addAllUnique(optionCards, revealed);
            return;
        }
        // Mode 4 skips the hand, and further down the judge cards too.
        if (mode != 4) {
            GameUtil.addAllUnique(optionCards, p.hand);
        }
        if (mode == 8) {
            return;
        }
        for (int i = 0; i < p.equipArea.length; i++) {
            if (p.equipArea[i] != null) {
                optionCards.addElement(p.equipArea[i]);
            }
        }
        for (int i = 0; mode != 4 && i < p.judgeArea.length; i++) {
            if (p.judgeArea[i] != null) {
                optionCards.addElement(p.judgeArea[i]);
            }
        }
    }

    /**
     * A selection with no options ends the skill script at once.
     */
    public void startSelection(byte skillInUse, Vector options, byte seat) {
        targetSeat = seat;
        cardCursor[1] = 0;
        chosenCard = null;
        if (options.size() == 0) {
            endScript();
        }
    }

    /**
     * Starts the skill script at row 0. handleInput's prompt case reads the next row.
     */
    public void fillList(int forAction, byte[][] rows) {
        operateList.removeAllElements();
        for (int i = 0; i < rows.length; i++) {
            operateList.addElement(rows[i]);
        }
        scriptIndex = 0;
        players[0].usingSkill = true;
    }

    /**
     * Clears the cards marked for discard and, for seat 0, the marks and the cursor.
     */
    public void startDiscardPhase(Player2 p) {
        operateMode = 0;
        p.discardCards.removeAllElements();
        if (p.seatIndex == 0) {
            p.deselect();
            cardCursor[0] = 0;
        }
    }

    /**
     * The skill 14 hand-out is over, refused or done.
     */
    public void endHandOut() {
        players[0].skillInUse = -1;
    }

    /**
     * Seat 0 is played by the AI; the keys are ignored.
     */
    public void autoStep(int keys) {
        players[0].updateAI();
    }

    /**
     * Skill 7: the top cards, as many as the living seats, shown in the skill panel.
     */
    public void prepareTopCards(int count) {
        // Takes up to count cards from the top; fewer when the pile is shorter.
        optionCards.removeAllElements();
        for (int i = 0; i < count && i < drawPile.size(); i++) {
            optionCards.addElement(drawPile.elementAt(i));
        }
        cardCursor[1] = 0;
    }

    /**
     * Skill 7 panel: confirm puts the card under the cursor on top of the pile, the right soft
     * key ends it and moves on to phase 1.
     */
    public void handleSkillInput(int keys) {
        int n = optionCards.size();
        if (n > 0) {
            // The cursor wraps at both ends of the row.
            cardCursor[1] = (byte) ((cardCursor[1] + direction(keys) + n) % n);
        }
        // The picked card moves to the front of both the row and the pile. Example: row [a, b, c]
        // with the cursor on c becomes [c, a, b] with c on top, so the card picked last ends on
        // top.
        if ((keys & GameCanvas.KEY_CONFIRM) != 0 && n > 0) {
            Badge card = (Badge) optionCards.elementAt(cardCursor[1]);
            optionCards.removeElement(card);
            optionCards.insertElementAt(card, 0);
            drawPile.removeElement(card);
            drawPile.insertElementAt(card, 0);
            cardCursor[1] = 0;
        }
        if ((keys & GameCanvas.KEY_SOFT_RIGHT) != 0) {
            players[0].usingSkill = false;
            setStatus((byte) 0, SKILL_NAMES[7]);
            players[0].setPhase((byte) 1);
        }
    }

    /**
     * +1 for right or down, -1 for left or up, 0 for none or both.
     */
    private static int direction(int keys) {
        return ((keys & (GameCanvas.KEY_RIGHT | GameCanvas.KEY_DOWN)) != 0 ? 1 : 0)
                - ((keys & (GameCanvas.KEY_LEFT | GameCanvas.KEY_UP)) != 0 ? 1 : 0);
    }

    /**
     * Seat 0's keys by selection mode: 0 the hand (play phase: play a card, right soft key ends
     * the phase; discard phase: mark cards), 1 the seat cursor, 6 a prompt, others a card row.
     */
    public void handleInput(int mode, int keys) {
        Player2 me = players[0];
        boolean ok = (keys & GameCanvas.KEY_CONFIRM) != 0;
        boolean back = (keys & GameCanvas.KEY_SOFT_RIGHT) != 0;
        switch (mode) {
            case 0: {
                int n = me.hand.size();
                // The cursor is first clamped to a hand that may have shrunk, then moved with
                // wrap-around. Example: 3 cards and cursor 5 gives 2; right then gives 0.
                cardCursor[0] = (byte) (n == 0 ? 0 : (Math.min(cardCursor[0], n - 1) + direction(keys) + n) % n);
                if (!ok || n == 0) {
                    // In the play phase, the right soft key asks whether to end the phase.
                    if (back && me.phase == 3) {
                        openDialog((byte) 2, (byte) 0);
                    }
                    return;
                }
                Badge card = (Badge) me.hand.elementAt(cardCursor[0]);
                // In the discard phase, confirm marks or unmarks a card through visible. Once the
                // marks reach hand size minus hp, they are discarded. Example: 6 cards at 3 hp
                // discards on the third mark.
                if (me.phase == 4) {
                    card.visible = !card.visible;
                    Vector marked = new Vector();
                    me.collectSelectedCards(marked);
                    if (marked.size() >= n - me.curHp) {
                        me.collectSelectedCards(me.discardCards);
                        me.discardSelected(0);
                    }
                    return;
                }
                choose(card);
                return;
            }
            case 1: {
                int dir = direction(keys);
                // Moves at most one lap to the next seat that can still be picked.
                for (int i = 0; dir != 0 && i < players.length; i++) {
                    cursorSeat = (byte) ((cursorSeat + dir + players.length) % players.length);
                    if (players[cursorSeat].targetable && !players[cursorSeat].targeted) {
                        break;
                    }
                }
                if (back) {
                    cancelSelection();
                    return;
                }
                Player2 t = players[cursorSeat];
                if (!ok || !t.targetable || t.targeted) {
                    return;
                }
                t.targeted = true;
                targetPlayers.addElement(t);
                // More targets are wanted, so the cursor goes to the lowest seat still open.
                if (targetPlayers.size() < targetCount && firstTarget() >= 0) {
                    cursorSeat = (byte) firstTarget();
                    return;
                }
                seatsChosen(t);
                return;
            }
            case 6: {
                if (!ok && !back) {
                    return;
                }
                byte op = me.operateKind;
                // Prompt 9 (weapon 21): confirm pairs pendingCard with the next hand card and
                // plays both as an attack.
                if (op == 9) {
                    selectionMode = 0;
                    if (ok) {
                        spareCard = (Badge) me.hand.elementAt((me.hand.indexOf(pendingCard) + 1) % me.hand.size());
                        pendingKind = 0;
                        target((byte) 0);
                    } else {
                        pendingCard = null;
                    }
                    return;
                }
                // Prompts above 2 answer an askOp question.
                if (op > 2) {
                    answer = ok ? 1 : 0;
                    answered = true;
                    selectionMode = 0;
                    return;
                }
                // Prompts 0 to 2 belong to a skill script. Confirm asks for 1 seat and refuse for
                // 2, with 1 more for prompt 2. Example: prompt 2 with confirm wants 2 seats.
                targetCount = (ok ? 1 : 2) + (op == 2 ? 1 : 0);
                scriptIndex++;
                me.processOperation((byte[]) operateList.elementAt(scriptIndex));
                targetPlayers = new Vector();
                // Prompt 2 picks targets like an attack, prompt 0 like kind 4 and limited to seats
                // with a hand, prompt 1 like kind 3.
                markTargets(me, op == 2 ? 0 : op == 0 ? 4 : 3);
                for (int i = 0; op == 0 && i < players.length; i++) {
                    players[i].targetable &= players[i].hand.size() > 0;
                }
                if (firstTarget() < 0) {
                    cancelSelection();
                } else {
                    cursorSeat = (byte) firstTarget();
                }
                return;
            }
            default: {
                int n = optionCards.size();
                if (n == 0) {
                    cancelSelection();
                    return;
                }
                cardCursor[1] = (byte) ((cardCursor[1] + direction(keys) + n) % n);
                // The right soft key cancels the row, except in the harvest pick.
                if (!ok && !(back && pickForHarvest)) {
                    if (back) {
                        cancelSelection();
                    }
                    return;
                }
                // In the harvest pick, the right soft key takes the first card.
                chosenCard = (Badge) optionCards.elementAt(ok ? cardCursor[1] : 0);
                if (pickForHarvest) {
                    pickForHarvest = false;
                    given = chosenCard;
                    answered = true;
                    selectionMode = 0;
                } else if (pendingCard != null) {
                    // A pending kind 4 or 5 play is carried out with the card just chosen.
                    playHuman();
                } else {
                    endScript();
                }
                return;
            }
        }
    }

    /**
     * Lowest seat index that is targetable and not yet picked, or -1.
     */
    private static int firstTarget() {
        for (int i = 0; i < players.length; i++) {
            if (players[i].targetable && !players[i].targeted) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The kind a hand card of seat p may be played as now, or -1: itself (a dodge or a nullify
     * only as an answer, a peach only when hurt, an attack within the limit and reach, a trick or
     * equipment with a target), else what skills 2 and 4 (attack), 24 (kind 4) or 29 (kind 13)
     * turn it into.
     */
    public static byte playableAs(Player2 p, Badge card) {
        // Candidates in order: the card's own kind, then an attack by skill 2 or 4, kind 4 by
        // skill 24 for an even suit, kind 13 by skill 29 for suit 3.
        byte[] kinds = {card.kind, 0, 4, 13};
        boolean[] by = {true, card.kind == 1 && p.skillSlot((byte) 4) >= 0 || card.suit % 2 == 1 && p.skillSlot((byte) 2) >= 0,
                card.suit % 2 == 0 && p.skillSlot((byte) 24) >= 0, card.suit == 3 && p.skillSlot((byte) 29) >= 0};
        for (int i = 0; i < kinds.length; i++) {
            byte kind = kinds[i];
            // Dodges and nullifies are never played this way, since they serve only as answers.
            if (!by[i] || kind == 1 || kind == 12 || kind == 2 && p.curHp >= p.maxHp || kind == 0 && !canAttack(p)
                    || kind == 14 && p.hasLightning()) {
                continue;
            }
            // markTargets leaves the targetable flags of the kind it tried; target() marks them
            // again for the kind returned.
            if (needsTarget(kind)) {
                markTargets(p, kind);
                if (firstTarget() < 0) {
                    continue;
                }
            }
            return kind;
        }
        return -1;
    }

    private static boolean needsTarget(int kind) {
        return kind == 0 || kind == 3 || kind == 4 || kind == 5 || kind == 11 || kind == 13;
    }

    private void choose(Badge card) {
        Player2 me = players[0];
        pendingKind = playableAs(me, card);
        pendingCard = card;
        spareCard = null;
        if (pendingKind < 0) {
            // An unplayable card can still be half of a weapon 21 attack, once seat 0 confirms
            // prompt 9.
            if (me.equipArea[0] != null && me.equipArea[0].kind == 21 && me.hand.size() >= 2 && canAttack(me)) {
                selectionMode = 6;
                me.operateKind = 9;
                return;
            }
            pendingCard = null;
            setStatus((byte) 0, "\u73b0\u5728\u4e0d\u80fd\u51fa\u8fd9\u5f20\u724c");
            return;
        }
        target(pendingKind);
    }

    private void target(byte kind) {
        Player2 me = players[0];
        targetPlayers = new Vector();
        // Kinds without a target are played at once.
        if (!needsTarget(kind)) {
            playHuman();
            return;
        }
        markTargets(me, kind);
        if (firstTarget() < 0) {
            pendingCard = null;
            setStatus((byte) 0, "\u6ca1\u6709\u53ef\u9009\u7684\u76ee\u6807");
            return;
        }
        cursorSeat = (byte) firstTarget();
        targetCount = 1;
        // Weapon 22 with the attack as the last hand card first offers dialog 22.
        if (kind == 0 && me.hand.size() == 1 && me.equipArea[0] != null && me.equipArea[0].kind == 22) {
            openDialog((byte) 1, (byte) 22);
            return;
        }
        selectionMode = 1;
    }

    /**
     * The seat cursor is done: the card's second target (kind 11) or card choice (kinds 4, 5),
     * else the play; or skill 18 takes a card from each chosen seat, skill 14 hands out the
     * drawn cards.
     */
    private void seatsChosen(Player2 t) {
        Player2 me = players[0];
        if (pendingCard != null) {
            // Kind 11's second seat must be within the first seat's reach, and cannot be the first
            // seat or seat 0.
            if (pendingKind == 11 && targetPlayers.size() == 1) {
                for (int i = 0; i < players.length; i++) {
                    players[i].targetable = players[i] != t && players[i] != me && !players[i].dead && distance(t, players[i]) <= reach(t);
                }
                if (firstTarget() < 0) {
                    cancelSelection();
                } else {
                    cursorSeat = (byte) firstTarget();
                }
                return;
            }
            if (pendingKind == 4 || pendingKind == 5) {
                targetSeat = t.seatIndex;
                // Kinds 4 and 5 go on to choosing one of the target's cards.
                me.processOperation(new byte[] {(byte) (pendingKind == 4 ? 2 : 3)});
                return;
            }
            playHuman();
            return;
        }
        if (me.skillInUse == 18) {
            Vector stolen = new Vector();
            for (int i = 0; i < targetPlayers.size(); i++) {
                Vector hand = ((Player2) targetPlayers.elementAt(i)).hand;
                // Takes a random hand card from each picked seat; these seats were limited to ones
                // with a hand.
                stolen.addElement(hand.elementAt(GameUtil.randomInt(hand.size())));
            }
            pushAction(68, 0, null, stolen);
            onModeChanged((byte) 1);
            setStatus((byte) 0, SKILL_NAMES[18]);
            me.setPhase((byte) 3);
        } else if (me.skillInUse == 14) {
            for (int i = 0; i < handOutCards.size(); i++) {
                Badge card = (Badge) handOutCards.elementAt(i);
                me.hand.removeElement(card);
                ((Player2) targetPlayers.elementAt(i * targetPlayers.size() / handOutCards.size())).addCardToHand(card);
            }
            handOutCards.removeAllElements();
            setStatus((byte) 0, SKILL_NAMES[14]);
        }
        endScript();
    }

    private void endScript() {
        Player2 me = players[0];
        selectionMode = 0;
        me.usingSkill = false;
        me.skillInUse = -1;
        me.operateKind = -1;
        pendingCard = null;
        for (int i = 0; i < players.length; i++) {
            players[i].targeted = false;
        }
    }

    /**
     * The right soft key in a selection: a play goes back to the hand, skill 18 draws instead,
     * skill 14 keeps the cards, skill 15 takes nothing.
     */
    private void cancelSelection() {
        Player2 me = players[0];
        // Cancelling skill 18 draws 2 instead and moves to phase 3.
        if (pendingCard == null && me.skillInUse == 18) {
            me.showDrawChoice(2);
            me.setPhase((byte) 3);
        }
        handOutCards.removeAllElements();
        chosenCard = null;
        endScript();
    }

    private void playHuman() {
        Player2 me = players[0];
        Vector cards = new Vector();
        cards.addElement(pendingCard);
        if (spareCard != null) {
            cards.addElement(spareCard);
            setStatus((byte) 0, CARD_NAMES[21]);
        } else if (pendingCard.kind != pendingKind) {
            setStatus((byte) 0, SKILL_NAMES[pendingKind == 4 ? 24 : pendingKind == 13 ? 29 : pendingCard.kind == 1 ? 4 : 2]);
        } else {
            setStatus((byte) 0, CARD_NAMES[pendingKind]);
        }
        for (int i = 0; i < cards.size(); i++) {
            Badge card = (Badge) cards.elementAt(i);
            card.visible = false;
            me.hand.removeElement(card);
            // As for AI plays, only kinds below 13 are discarded at once.
            if (pendingKind < 13) {
                addToDiscard(card);
            }
        }
        if (pendingKind == 0) {
            attackMade(me);
        }
        // Read before endScript so kinds 4 and 5 can store it in the new action's items.
        Badge card = chosenCard;
        endScript();
        pushAction(pendingKind, 0, null, cards);
        if (pendingKind == 4 || pendingKind == 5) {
            top().items.addElement(card);
        }
        Player2.animStartTick = GameCanvas.frameTick;
        // operateMode 2 keeps stepAction from resolving the new action until Player2 sets the mode
        // back to 0.
        setSubMode((byte) 2);
    }

    public static void drawCentered(Graphics g, Image img) {
        GameCanvas.drawImageAt(g, img, GameCanvas.screenWidth >> 1, GameCanvas.screenHeight >> 1, Graphics.HCENTER | Graphics.VCENTER);
    }

    private static int[] cardSize() {
        int[] box = new int[4];
        // Width and height come from frame 0 of sprite 11.
        GameCanvas.sprites[11].getFrameBounds(box, 0, 0, 0, 0, 0);
        return new int[] {box[2] - box[0], box[3] - box[1]};
    }

    /**
     * A row of cards from x within width, the one at cursor raised and framed; cards in another
     * seat's hand show their backs.
     */
    public static void drawCardRow(Graphics g, Vector cards, int x, int y, int width, byte cursor) {
        int[] size = cardSize();
        int n = cards.size();
        // Cards overlap to fit the width. Example: 30-wide cards, width 100 and 5 cards give a
        // step of min(32, 70 / 4) = 17.
        int step = n > 1 ? Math.min(size[0] + 2, (width - size[0]) / (n - 1)) : 0;
        for (int i = 0; i < n; i++) {
            Badge card = (Badge) cards.elementAt(i);
            int cx = x + size[0] / 2 + i * step;
            int cy = y + size[1] / 2 - (i == cursor ? 6 : 0);
            Player2 p = holder(card);
            // Cards still in another seat's hand show their backs.
            if (p != null && p.seatIndex != 0 && p.hand.contains(card)) {
                Badge.drawBack(cx, cy);
            } else {
                card.draw(cx, cy);
            }
            if (i == cursor) {
                g.setColor(0xFFFF00);
                g.drawRect(cx - size[0] / 2 - 1, cy - size[1] / 2 - 1, size[0] + 1, size[1] + 1);
            }
        }
    }

    /**
     * Seat 0's hand, drawn from the last card to the first so the first lies on top; marked
     * cards are raised, and while seat 0 chooses, the card under the cursor too, with its name.
     */
    public static void drawCardRowReversed(Graphics g, Vector cards, int x, int y, int width) {
        int[] size = cardSize();
        int n = cards.size();
        int step = n > 1 ? Math.min(size[0] + 2, (width - size[0]) / (n - 1)) : 0;
        // The cursor and card name are shown only while seat 0 is choosing in its play or discard
        // phase, with nothing else open.
        boolean choosing = currentSeat == 0 && operateMode == 0 && selectionMode == 0 && dialogType < 0
                && (players[0].phase == 3 || players[0].phase == 4) && !autoPlay;
        for (int i = n - 1; i >= 0; i--) {
            Badge card = (Badge) cards.elementAt(i);
            // visible doubles as the discard mark, and marked cards are raised.
            boolean up = card.visible || choosing && i == cardCursor[0];
            card.draw(x + size[0] / 2 + i * step, y + size[1] / 2 - (up ? 6 : 0));
            if (card.visible) {
                g.setColor(0xFF0000);
                g.drawRect(x + i * step, y - 6, size[0] - 1, size[1] - 1);
            }
        }
        if (choosing && cardCursor[0] < n) {
            g.setColor(0xFFFF00);
            g.drawRect(x + cardCursor[0] * step - 1, y - 7, size[0] + 1, size[1] + 1);
            g.drawString(((Badge) cards.elementAt(cardCursor[0])).name, x + width / 2, y - 8, Graphics.BOTTOM | Graphics.HCENTER);
        }
    }

    public void drawSkillPanel(Graphics g) {
        GameCanvas.sprites[19].draw(5, 0, 0, 200, 0);
        g.setColor(0xFFFF00);
        g.drawString(SKILL_NAMES[7] + "\uff1a5\u952e\u7f6e\u9876\uff0c\u53f3\u8f6f\u952e\u7ed3\u675f", GameCanvas.screenWidth >> 1, 204,
                Graphics.TOP | Graphics.HCENTER);
        drawCardRow(g, optionCards, 13, 225, GameCanvas.screenWidth - 26, cardCursor[1]);
    }

    private static String dialogText() {
        // Type 2 and type 1 have their own texts, and dialog 16 differs from the other card
        // dialogs; every other type uses the skill name.
        if (dialogType == 2) {
            return "\u7ed3\u675f\u51fa\u724c\u9636\u6bb5\uff1f";
        }
        if (dialogType == 1) {
            return CARD_NAMES[dialogId] + (dialogId == 16 ? "\uff1a\u6478\u4e00\u5f20\u724c\uff1f" : "\uff1a\u6307\u5b9a\u591a\u4e2a\u76ee\u6807\uff1f");
        }
        return SKILL_NAMES[dialogId] + "\uff1a\u53d1\u52a8\u6280\u80fd\uff1f";
    }

    private static void drawPrompt(Graphics g, String first, String second) {
        GameCanvas.sprites[19].draw(5, 0, 0, 200, 0);
        g.setColor(0xFFFF00);
        g.drawString(first, GameCanvas.screenWidth >> 1, 220, Graphics.TOP | Graphics.HCENTER);
        g.drawString(second, GameCanvas.screenWidth >> 1, 220 + GameCanvas.lineHeight, Graphics.TOP | Graphics.HCENTER);
    }

    /**
     * The table: the seats, the shown card, the effects and animations, the status text, the
     * open prompt or dialog and the end screen.
     */
    public void paint(Graphics g) {
        int w = GameCanvas.screenWidth;
        int h = GameCanvas.screenHeight;
        g.setColor(0x204020);
        g.fillRect(0, 0, w, h);
        // Seats 1 to 3 are drawn first, so seat 0 and the effects are drawn over them.
        for (int i = 1; i < players.length; i++) {
            players[i].paintAI(g);
            g.setColor(0xFFFFFF);
            g.drawString(players[i].name, Player2.seatPositions[i][0], Player2.seatPositions[i][1] + 80, Graphics.TOP | Graphics.LEFT);
        }
        if (shownCard != null) {
            shownCard.draw(w >> 1, (h >> 1) - 20);
        }
        g.setColor(0xFFFFFF);
        g.drawString("" + drawPile.size(), (w >> 1) + 20, (h >> 1) - 30, Graphics.TOP | Graphics.LEFT);
        if (revealed.size() > 0) {
            drawCardRow(g, revealed, 40, (h >> 1) + 5, w - 80, (byte) -1);
        }
        players[0].paint(g);
        // Flights last 20 frames. animStartTick is set to the flight start while Player2 draws and
        // restored afterwards.
        if (flying.size() > 0 && GameCanvas.frameTick - flyTick < 20) {
            int keep = Player2.animStartTick;
            Player2.animStartTick = flyTick;
            // Faces are shown only when seat 0 receives the cards, or sends or receives a single
            // card; otherwise backs.
            if (flying.size() > 1) {
                if (flyTo == 0) {
                    Player2.drawFlyingCards(flying, g, flyFrom, flyTo);
                } else {
                    Player2.drawFlyingCardBacks(flying, g, flyFrom, flyTo);
                }
            } else if (flyTo == 0 || flyFrom == 0) {
                Player2.drawFlyingCard((Badge) flying.elementAt(0), g, flyFrom, flyTo);
            } else {
                Player2.drawFlyingCardBack((Badge) flying.elementAt(0), g, flyFrom, flyTo);
            }
            Player2.animStartTick = keep;
        }
        g.setColor(0xFFFFFF);
        g.drawString(players[0].name, w - 2, h, Graphics.BOTTOM | Graphics.RIGHT);
        Player2 cur = players[currentSeat];
        if (currentSeat != 0 && cur.phase == 3 && operateMode == 3 && actionList.size() > 0) {
            Player2.drawActionEffect(g, top());
        }
        // A damage or heal animation is drawn in place of the hit effect while it runs.
        if (Player2.damageAnimating || Player2.healAnimating) {
            int seat = Player2.damageAnimating ? Player2.damageSeat : Player2.healSeat;
            int x = Player2.seatPositions[seat][0] + (seat == 0 ? 14 : 0);
            int y = Player2.seatPositions[seat][1] + (seat == 0 ? 26 : 0);
            sprites[10].sprite.draw(Player2.damageAnimating ? 3 : 2, Player2.effectFrame, x, y, 0);
            GameUtil.drawOutlinedString(g, Player2.damageAnimating ? "-" + Player2.damageAmount : "+" + Player2.healAmount, x + 28,
                    y + 30 - Player2.effectFrame, 0, Player2.damageAnimating ? 0xFF4040 : 0x40FF40);
        } else if (showHitEffect && stepping != null) {
            Player2.drawActionEffect(g, stepping);
        }
        if (judgeShowing && judgeCard != null) {
            judgeCard.draw(w >> 1, (h >> 1) - 20);
            GameUtil.drawOutlinedString(g, "\u5224\u5b9a", w >> 1, (h >> 1) - 42, 0, 0xFFFF00);
        }
        // Status text lasts 40 frames; seat 0's is drawn at a fixed height.
        if (message != null && GameCanvas.frameTick - messageTick < 40) {
            int x = messageSeat == 0 ? w >> 1 : Player2.seatPositions[messageSeat][0] + 28;
            int y = messageSeat == 0 ? 213 : Player2.seatPositions[messageSeat][1] + 66;
            GameUtil.drawOutlinedString(g, message, x, y, 0, 0xFFFF00);
        }
        if (selectionMode != 0 && selectionMode != 6) {
            GameUtil.drawOutlinedString(g, selectionMode == 1 ? "\u9009\u62e9\u76ee\u6807\uff0c5\u952e\u786e\u5b9a" : "\u9009\u62e9\u4e00\u5f20\u724c\uff0c5\u952e\u786e\u5b9a",
                    w >> 1, selectionMode == 1 ? 213 : 222, 0, 0xFFFFFF);
        }
        if (askKind >= 0) {
            drawPrompt(g, "\u662f\u5426\u51fa" + CARD_NAMES[askKind] + "\uff1f", "5\u952e\u51fa\u724c\uff0c\u53f3\u8f6f\u952e\u653e\u5f03");
        } else if (dialogType >= 0) {
            drawPrompt(g, dialogText(), "5\u952e\u786e\u5b9a\uff0c\u53f3\u8f6f\u952e\u53d6\u6d88");
        }
        g.setColor(0xFFFFFF);
        g.drawString(autoPlay ? "\u6258\u7ba1\u4e2d" : "\u6258\u7ba1", 2, h, Graphics.BOTTOM | Graphics.LEFT);
        if (gameOver) {
            g.setColor(0);
            g.fillRect(0, (h >> 1) - 30, w, 60);
            g.setColor(won ? 0xFFFF00 : 0xFF6060);
            g.drawString(won ? "\u80dc\u5229" : "\u5931\u8d25", w >> 1, (h >> 1) - 24, Graphics.TOP | Graphics.HCENTER);
            // Indexed by winner, which is 0, 2 or 3, so entry 1 is never shown.
            String[] roles = {"\u4e3b\u516c\u548c\u5fe0\u81e3", "", "\u53cd\u8d3c", "\u5185\u5978"};
            g.drawString(roles[winner] + "\u83b7\u80dc", w >> 1, h >> 1, Graphics.TOP | Graphics.HCENTER);
        }
    }
}
