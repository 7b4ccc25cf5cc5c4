/*
 * Models one seat in a turn-based card battle: its hero, hand, equipment and judge slots, HP,
 * per-turn skill counters and, for AI seats, weighted faction rows used to choose targets.
 * updateHuman serves seat 0 and updateAI the other seats. Both run the same phase machine (0 to 5,
 * with 6 for a seat whose turn it is not and 10 for seat 0's phase banner) and pass work back and
 * forth through BattleScreen's static step fields such as drawStep, aiStep and operateMode. Phase
 * 5 passes the turn by moving BattleScreen.currentSeat to the next living seat and putting that
 * seat in phase 0. The static fields hold animation state shared by every seat: animStartTick must
 * be set when a card flight or effect starts, because the draw methods time themselves from it and
 * report the end through effectDone. AI choices come from planPlay, pickCards and chooseNullify,
 * which read faction rate rows that adjustRates reshapes each round and adjustRatesOnDeath
 * reshapes when a seat dies.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Code in this class indexes BattleScreen.players by seatIndex, for example
 * players[damageSourceSeat] and players[currentSeat]. Each instance is therefore expected to sit
 * in the array slot equal to its own seatIndex.
 */
public final class Player2 extends GameConfig implements GameDataSource, ImageNames {
    /**
     * Faction id. It selects the rows copied from enemyRateTable and allyRateTable, and column 0
     * of every rate row is matched against it in isAlly, isEnemy, pickWeighted and
     * adjustRatesOnDeath. Faction 0 is treated apart: only it can hold skills 12, 1 and 23 (see
     * skillSlot), paintAI always shows its badge, and the turn reaching a faction-0 seat steps
     * every living seat's rates.
     */
    public byte faction;
    /**
     * Rate rows of the form {faction, percent, per-round step}. The Vector is new for each seat,
     * but the byte[] rows are the same arrays held in allyRateTable. The in-place edits made by
     * adjustRates and adjustRatesOnDeath therefore also change the table and are seen by every
     * seat built from the same faction row.
     */
    public Vector allies;
    /**
     * Same row layout as allies, taken from enemyRateTable. pickWeighted rolls against column 1 to
     * choose the faction to attack, and adjustRates keeps the column-1 total at 100 by undoing any
     * step that would change it.
     */
    public Vector enemies;
    /**
     * Set only by die. Both update methods return at once for a dead seat, turn passing skips it,
     * and both paint methods grey its portrait and draw a marker over it.
     */
    public boolean dead;
    /**
     * Positions for drawCardEffect animations: dropY and the four banner fields for kind 7, slideX
     * for kind 11, sweepX for kind 5. updateHuman resets all of them each time operate mode 2 ends
     * its 20-tick wait and switches to sub mode 3.
     */
    public static short dropY = 0;
    public static short leftBannerX = 0;
    public static short rightBannerX = 0;
    public static short leftBannerY = 0;
    public static short rightBannerY = 0;
    public static short slideX = 0;
    public static short sweepX = 0;
    /**
     * Rolled in that same reset. For a hit on seat 0, drawActionEffect flashes image 118 when it
     * is 0 and plays sprite 29 otherwise.
     */
    public static byte hitEffectType = 0;
    /**
     * Per-seat portrait shake. drawActionEffect writes it while a hit plays and paintAI adds it to
     * the portrait position. There are four entries, one per row of seatPositions.
     */
    public static byte[] offsetX = {0, 0, 0, 0};
    public static byte[] offsetY = {0, 0, 0, 0};
    /**
     * True while takeDamage blocks on its animation. damageSeat, damageHp (the HP before the hit)
     * and damageAmount describe that hit, so code run by the canvas tick during the wait can read
     * them.
     */
    public static boolean damageAnimating = false;
    public static byte damageSeat;
    public static byte damageHp;
    public static byte damageAmount;
    /**
     * Heal counterpart of the damage fields. heal sets them before its own blocking animation and
     * clears healAnimating afterwards.
     */
    public static boolean healAnimating = false;
    public static byte healSeat;
    public static byte healHp;
    public static byte healAmount;
    /**
     * Index into the combined hero tables. paint uses it to pick a badge: indexes below
     * heroTable.length get none, the next specialHeroTable.length indexes get badge frame 0, and
     * anything beyond gets frame 1.
     */
    public byte heroIndex;
    public byte seatIndex;
    public Image portrait;
    public String name;
    /**
     * Two skill ids copied from initData; a negative id leaves that slot without a skill.
     * skillSlot checks both slots, and paint indexes skillTypeTable with them.
     */
    public int[] skillIds = new int[2];
    /**
     * curHp starts equal to maxHp. heal clamps it to maxHp, while takeDamage can drive it to 0 or
     * below, at which point the seat either dies at once or enters BattleScreen's dying mode.
     */
    public byte curHp;
    public byte maxHp;
    public byte gender;
    /**
     * Used directly as the sprites[27] frame for each filled HP icon. Frame 4 is the one drawn for
     * lost HP.
     */
    public byte side;
    /**
     * Two judge slots. addJudgeCard always puts the newest card in slot 0, and phase 1 scans from
     * slot 0, so the newest card is resolved first. Cards of kind 14 are counted by hasLightning
     * and move between seats; any other kind counts for hasDelayedTrick.
     */
    public Badge[] judgeArea = new Badge[2];
    /**
     * Four equipment slots. Slot 0's kind is looked up in weaponTable for attack range and is
     * compared with kinds 15, 16 and 20 elsewhere. paint draws each card as sprites[23] frame kind
     * - 15, so equipment kinds start at 15. Slots 2 and 3 share one icon position.
     */
    public Badge[] equipArea = new Badge[4];
    /**
     * The hand. A Badge's visible flag marks it as chosen for the current play or discard:
     * planPlay sets it, and collectSelectedCards and discardSelected read it.
     */
    public Vector hand = new Vector();
    public Image[] skillIcons = new Image[2];
    /**
     * Set by a judge resolved in phase 1. Phase 3 reads it once, jumps straight to phase 4 and
     * clears it.
     */
    public boolean skipPlayPhase;
    /**
     * Selection flags. targeted marks a chosen target for findAllSelectedPlayers, and targetable
     * is read after BattleScreen.markTargets in isCardUseful. In selection mode 1 a portrait is
     * greyed when it is targeted, not selectable or not targetable.
     */
    public boolean targeted;
    public boolean selectable;
    public boolean targetable;
    /**
     * Once-per-turn counters for skills 22, 36, 33 and 38. planPlay offers each of these skills
     * only while its counter is 0 or below, and resetTurnState zeroes them all when phase 1
     * begins.
     */
    public byte skill22Uses;
    public byte skill36Uses;
    public byte skill33Uses;
    public byte skill38Uses;
    public byte spareCounter;
    /**
     * Checked against 0 for skill 25, which skips discarding, and for skill 44, which heals at
     * phase 5. In planPlay a second attack is allowed only with a kind-15 weapon or skill 3.
     */
    public byte attacksThisTurn;
    public boolean drewWithSkill;
    /**
     * Cards kept by the repeating judge of skill 21 in phase 0. They join the hand when the judge
     * stops, and resetTurnState clears the list when phase 1 starts.
     */
    public Vector judgedCards = new Vector();
    public byte judgeStep;
    /**
     * Current phase, by what each value does here: 0 turn start, 1 resolve judge slots, 2 draw, 3
     * play, 4 discard down to curHp, 5 pass the turn, 6 wait for another seat, 10 seat 0's banner.
     * Every seat starts at 6.
     */
    public byte phase = 6;
    /**
     * Phase to enter once the banner in phase 10 finishes. paint also uses it to pick the banner
     * animation, 1 + pendingPhase.
     */
    public byte pendingPhase;
    /**
     * Skill currently being applied, -1 for none. It is passed to startSelection, and planPlay
     * sets it together with aiCard = -1 when it plans a skill instead of a card. Nothing in this
     * class sets it back to -1.
     */
    public byte skillInUse = -1;
    /**
     * Chooses the hint text that drawPhaseHint shows in selection mode 6. The dialog handlers set
     * it next to their fillList call.
     */
    public byte operateKind = -1;
    public boolean usingSkill;
    /**
     * Ticks spent in the banner phase, reset by setPhase. The banner sprites start moving once it
     * exceeds 1, that is from the third call.
     */
    public int phaseTicks = 0;
    /**
     * Start tick shared by whichever card flight or effect is running. The fly routines draw only
     * while frameTick - animStartTick is between 1 and 19, and the play and discard phases wait 20
     * or 38 ticks from it.
     */
    public static int animStartTick;
    /**
     * Raised by the effect drawers so play sub mode 3 can end before its 38-tick limit. The update
     * methods clear it again when they leave sub mode 3.
     */
    public static boolean effectDone;
    /**
     * Five fly points, computed once when the class loads, so GameCanvas.screenWidth and
     * screenHeight must already hold the screen size by then. Indexes 0 to 3 serve as seats
     * (bottom centre, right edge, top, left edge) because the fly routines receive seatIndex as
     * the start point. Index 4 is the screen centre, where played and discarded cards go.
     */
    public static int[][] flyTargets = {{GameCanvas.screenWidth >> 1, GameCanvas.screenHeight - 80},
            {GameCanvas.screenWidth - 20, GameCanvas.screenHeight >> 1}, {GameCanvas.screenWidth >> 1, 20},
            {20, GameCanvas.screenHeight >> 1}, {GameCanvas.screenWidth >> 1, GameCanvas.screenHeight >> 1}};
    /**
     * Frame counter for the running effect. takeDamage, heal and the sub-mode-3 reset set it to 0,
     * and drawCardEffect and drawActionEffect advance it, often only every second or third tick.
     */
    public static byte effectFrame = 0;
    /**
     * Top-left pixel of each seat's panel, indexed by seat. paint, paintAI and drawActionEffect
     * place portraits, HP, equipment, judge icons and effects relative to these points.
     */
    public static short[][] seatPositions = {{4, 205}, {158, 100}, {93, 1}, {4, 100}};
    /**
     * Written by skillSlot with the id it matched.
     */
    public byte lastSkillFound = 0;
    /**
     * AI play rows of the form {chance percent, mode, card kinds...}. planPlay visits the rows in
     * order and enters each one on a roll under its chance, so row 7 is entered only 40 percent of
     * the time. In mode 1 it plays the first held, useful kind in column order; in mode 0 it plays
     * a random card among all held, useful kinds. Row 1 is replaced on every planPlay call, and
     * isCardUseful ranks weapons by their position in it.
     */
    public static byte[][] playPriorities = {{100, 0, 2}, {100, 1, 23, 17, 22, 22, 19, 16, 18, 20, 21, 15},
            {100, 1, 24, 25, 26, 27}, {100, 0, 5, 4, 13, 9}, {100, 0, 7, 6}, {100, 1, 10, 3}, {100, 0, 0},
            {40, 1, 14, 8}, {100, 0, 11}};
    /**
     * Counts play phases in which an AI with skill 25 and no kind-15 weapon ended without a play
     * while kinds 0 and 3 were being held back. From 5 on, planPlay stops holding them back and
     * resets the count once it chooses a card.
     */
    public int holdBackCount = 0;
    /**
     * Cards leaving the hand in phase 4. For the AI, chooseDiscards fills it. For seat 0 it is
     * checked after handleInput. In both cases the cards fly to the centre and the list is cleared
     * after the flight.
     */
    public Vector discardCards = new Vector();
    /**
     * AI discard rows of the form {mode, card kinds...}. Mode 0 takes a random card among the
     * listed kinds held, mode 1 the first listed kind held, and mode 2 a second copy of a listed
     * kind. pickCards rewrites rows 0, 1 and 3 to 7 on every call depending on skills 34 and 9, so
     * the literal values here count only for rows 2 and 8 to 10.
     */
    public static byte[][] discardPriorities = {{1, 26, 27}, {1, 22, 17, 23, 19, 18, 16, 21, 20, 15},
            {2, 0, 1, 11, 14, 8, 10}, {0, 11, 14, 8, 10}, {0, 7, 6, 3}, {0, 5, 4, 13, 9}, {1, 25, 24}, {1, 0},
            {1, 12}, {1, 1}, {1, 2}};

    /**
     * initData holds gender, max HP, side and two skill ids, in that order. A skill id
     * below 0 gets no image.
     */
    public Player2(int factionId, int heroIdx, byte seatIdx, byte[] initData, String name) {
        // factionId and heroIdx are narrowed to bytes. factionId must also be a valid row of both
        // rate tables, which are read below.
        faction = (byte) factionId;
        heroIndex = (byte) heroIdx;
        this.name = name;
        // Worked example for the rebasing below: with heroTable of length H and specialHeroTable
        // of length S, heroIdx = H + S + 2 becomes imageIdx 2, the same image index as hero 2. An
        // index past all three tables keeps its own value.
        int imageIdx = heroIdx;
        // Indexes past the hero and special-hero tables are rebased into the hero faction range.
        // Seat 0 loads the large portrait set.
        if (heroIdx < heroTable.length + specialHeroTable.length) {
            imageIdx = heroIdx;
        } else if (imageIdx < heroTable.length + specialHeroTable.length + heroFactionTable.length) {
            imageIdx = heroIdx - heroTable.length - specialHeroTable.length;
        }
        // Portrait paths start at imagePaths entry 10 for seat 0 and entry 121 for the other
        // seats, each plus imageIdx.
        portrait = GameUtil.loadImage(seatIdx == 0 ? "/image" + imagePaths[10 + imageIdx]
                : "/image" + imagePaths[121 + imageIdx]);
        seatIndex = seatIdx;
        curHp = maxHp = initData[1];
        gender = initData[0];
        side = initData[2];
        skillIds[0] = initData[3];
        skillIds[1] = initData[4];
        for (int i = 0; i < skillIds.length; i++) {
            if (skillIds[i] >= 0) {
                // Skill icons start at imagePaths entry 43, so skill id n loads entry 43 + n.
                skillIcons[i] = GameUtil.loadImage("/image" + imagePaths[43 + skillIds[i]]);
            }
        }
        enemies = new Vector();
        allies = new Vector();
        // A faction whose table rows are empty leaves these lists empty. isEnemy then answers
        // false for every seat, isAlly true only for the seat itself, and pickWeighted returns -1,
        // so such an AI never picks an attack faction.
        for (int i = 0; i < enemyRateTable[factionId].length; i++) {
            enemies.addElement(enemyRateTable[factionId][i]);
        }
        for (int i = 0; i < allyRateTable[factionId].length; i++) {
            allies.addElement(allyRateTable[factionId][i]);
        }
    }

    /**
     * Sets the phase and runs its entry work: phase 1 clears the per-turn counters and phase 4
     * starts BattleScreen's discard handling. For seat 0 and phases 0 to 5, the phase then becomes
     * 10 so a banner plays first, and updateHuman switches to pendingPhase when it ends. The entry
     * work has already run by then, so a deferred phase 1 or 4 is prepared before its banner
     * shows. Phase 6 and above apply at once, even for seat 0.
     */
    public final void setPhase(byte kind) {
        phase = kind;
        switch (phase) {
            case 1:
                resetTurnState();
                break;
            case 4:
                BattleScreen.getInstance().startDiscardPhase(this);
                break;
            default:
                break;
        }
        // The human player shows a phase banner before the phase really starts
        if (seatIndex == 0 && kind <= 5) {
            phase = 10;
            pendingPhase = kind;
            phaseTicks = 0;
        }
    }

    /**
     * Runs on entering phase 1, after phase 0's skill-21 judge and skill 7 and before judging and
     * drawing. judgedCards can be cleared here because both phase-0 paths hand their cards to the
     * hand before they call setPhase(1).
     */
    private void resetTurnState() {
        attacksThisTurn = 0;
        skill22Uses = 0;
        skill36Uses = 0;
        skill33Uses = 0;
        skill38Uses = 0;
        spareCounter = 0;
        drewWithSkill = false;
        judgedCards.removeAllElements();
        judgeStep = 0;
        // With lastTrickTarget back at -1, planPlay and chooseNullify no longer treat any seat as
        // the previous kind-13 target.
        BattleScreen.lastTrickTarget = -1;
    }

    /**
     * Applies a chosen operation. operation[0] becomes the selection mode. Modes 2, 3, 4, 8
     * and 9 open card selection aimed at a seat that depends on the current action.
     */
    public final void processOperation(byte[] operation) {
        BattleScreen.selectionMode = operation[0];
        // The card cursor is zeroed before every new selection, so a position left over from the
        // previous selection is not reused.
        GameUtil.fillBytes(BattleScreen.cardCursor, 0);
        if (BattleScreen.selectionMode == 8 || BattleScreen.selectionMode == 9 || BattleScreen.selectionMode == 2
                || BattleScreen.selectionMode == 3 || BattleScreen.selectionMode == 4) {
            // The selection aims at BattleScreen.targetSeat unless the current action says
            // otherwise. Action kinds 37, 41 and 32, or skill 30 in use, aim at seat 0, and kinds
            // 35 and 38 aim at the seat that owns the action. With an empty actionList, targetSeat
            // is used unchanged.
            byte target = BattleScreen.targetSeat;
            if (BattleScreen.actionList.size() > 0) {
                BattleAction action = (BattleAction) BattleScreen.actionList.elementAt(BattleScreen.currentIndex);
                if (action.kind == 37) {
                    target = 0;
                } else if (action.kind == 41) {
                    target = 0;
                } else if (action.kind == 35) {
                    target = action.owner.seatIndex;
                } else if (action.kind == 38) {
                    target = action.owner.seatIndex;
                } else if (action.kind == 32) {
                    target = 0;
                } else if (skillInUse == 30) {
                    target = 0;
                }
            }
            // prepareTargets receives the same mode and seat first. startSelection then opens the
            // choice for skillInUse over BattleScreen.optionCards, so callers set skillInUse
            // before this call, as the dialog handlers do.
            BattleScreen.prepareTargets(BattleScreen.selectionMode, target);
            BattleScreen.getInstance().startSelection(skillInUse, BattleScreen.optionCards, target);
        }
    }

    /**
     * Takes the top card of the draw pile, which must not be empty. The card goes to the discard
     * pile at once unless this seat holds skill 13; in that case it is left for the caller to
     * place, and the repeating judge in onKeyPressed adds it to the hand.
     */
    public final Badge drawJudgeCard() {
        Badge card = (Badge) BattleScreen.drawPile.elementAt(0);
        BattleScreen.drawPile.removeElement(card);
        if (skillSlot((byte) 13) < 0) {
            BattleScreen.addToDiscard(card);
        }
        return card;
    }

    /**
     * Handles keys while a dialog is open, dispatching on BattleScreen.dialogType and dialogId. In
     * each case CONFIRM accepts and soft-right declines; a handled key closes the dialog, and
     * other keys leave it open. Nothing happens while dialogType is below 0. For the type-0 ids 7,
     * 15, 17, 18, 19 and 21, the dialogs are opened in this class with the number of the skill
     * that triggers them.
     */
    public final void onKeyPressed(int keys) {
        if (BattleScreen.dialogType >= 0) {
            if (BattleScreen.dialogType == 0) {
                switch (BattleScreen.dialogId) {
                    // Skill 7 at turn start. Confirming sets usingSkill, so later phase-0 calls of
                    // updateHuman send keys to handleSkillInput. Declining moves straight on to
                    // phase 1.
                    case 7:
                        if ((keys & GameCanvas.KEY_CONFIRM) != 0) {
                            usingSkill = true;
                            BattleScreen.closeDialog();
                            return;
                        }
                        if ((keys & GameCanvas.KEY_SOFT_RIGHT) != 0) {
                            BattleScreen.closeDialog();
                            setPhase((byte) 1);
                            return;
                        }
                        break;
                    case 14:
                        if ((keys & GameCanvas.KEY_CONFIRM) != 0) {
                            // Accepting pushes action 32 with this seat as responder, loads the
                            // tacticsTable operations keyed by 1 and applies the first of them.
                            // Because the action read back at currentIndex is of kind 32,
                            // processOperation aims the selection at seat 0. The code takes that
                            // read-back action to be the one just pushed.
                            BattleScreen.getInstance().pushAction(32, 0, null, null);
                            ((BattleAction) BattleScreen.actionList.elementAt(BattleScreen.currentIndex)).addRespond(this);
                            BattleScreen.getInstance().fillList(1, GameUtil.findMatrix(tacticsTable, 0, 1, 1));
                            operateKind = 1;
                            skillInUse = 14;
                            processOperation((byte[]) BattleScreen.getInstance().operateList.elementAt(0));
                            BattleScreen.getInstance().scriptIndex = 0;
                            BattleScreen.closeDialog();
                            return;
                        }
                        // Declining returns every card in handOutCards to the hand, skipping any
                        // already there, and ends the hand-out. takeDamage fills handOutCards from
                        // the cards drawn for skill 14.
                        if ((keys & GameCanvas.KEY_SOFT_RIGHT) != 0) {
                            BattleScreen.closeDialog();
                            GameUtil.addAllUnique(hand, BattleScreen.handOutCards);
                            BattleScreen.handOutCards.removeAllElements();
                            BattleScreen.getInstance().endHandOut();
                            return;
                        }
                        break;
                    case 15:
                        if ((keys & GameCanvas.KEY_CONFIRM) != 0) {
                            // Accepting pushes action 33, points targetSeat at the seat that dealt
                            // the last damage and opens selection from tacticsTable row 7.
                            // processOperation keeps that seat as target unless the current
                            // action's kind overrides it.
                            BattleScreen.getInstance().pushAction(33, 0, null, null);
                            ((BattleAction) BattleScreen.actionList.elementAt(BattleScreen.currentIndex)).addRespond(this);
                            BattleScreen.targetSeat = BattleScreen.damageSourceSeat;
                            BattleScreen.getInstance().fillList(1, GameUtil.findMatrix(tacticsTable, 0, 1, 7));
                            operateKind = 7;
                            skillInUse = 15;
                            processOperation((byte[]) BattleScreen.getInstance().operateList.elementAt(0));
                            BattleScreen.getInstance().scriptIndex = 0;
                            BattleScreen.closeDialog();
                            return;
                        }
                        if ((keys & GameCanvas.KEY_SOFT_RIGHT) != 0) {
                            BattleScreen.closeDialog();
                            return;
                        }
                        break;
                    case 17:
                        if ((keys & GameCanvas.KEY_CONFIRM) != 0) {
                            // Accepting pushes action 34 whose responder is the damage source,
                            // then moves the target back to seat 0 and switches to mode 1.
                            // Declining only closes the dialog.
                            BattleScreen.getInstance().pushAction(34, 0, null, null);
                            BattleScreen.targetSeat = BattleScreen.damageSourceSeat;
                            BattleAction action = (BattleAction) BattleScreen.actionList.elementAt(BattleScreen.currentIndex);
                            action.addRespond(BattleScreen.players[BattleScreen.targetSeat]);
                            BattleScreen.setTargetSeat((byte) 0);
                            BattleScreen.onModeChanged((byte) 1);
                            BattleScreen.closeDialog();
                            return;
                        }
                        if ((keys & GameCanvas.KEY_SOFT_RIGHT) != 0) {
                            BattleScreen.closeDialog();
                        }
                        break;
                    case 18:
                        if ((keys & GameCanvas.KEY_CONFIRM) != 0) {
                            // Accepting loads tacticsTable row 0 and switches to selection mode 6.
                            // processOperation opens no card selection for that mode;
                            // drawPhaseHint shows the text chosen by operateKind 0 instead.
                            BattleScreen.getInstance().fillList(0, GameUtil.findMatrix(tacticsTable, 0, 1, 0));
                            operateKind = 0;
                            skillInUse = 18;
                            System.out.println("operate_list.size" + BattleScreen.getInstance().operateList.size());
                            processOperation(new byte[]{6});
                            BattleScreen.closeDialog();
                            return;
                        }
                        if ((keys & GameCanvas.KEY_SOFT_RIGHT) != 0) {
                            // Declining takes the normal draw of two cards and enters phase 3.
                            showDrawChoice(2);
                            BattleScreen.closeDialog();
                            setPhase((byte) 3);
                            return;
                        }
                        break;
                    case 19:
                        if ((keys & GameCanvas.KEY_CONFIRM) != 0) {
                            // Accepting draws one card and records drewWithSkill; declining draws
                            // the usual two. Both enter phase 3, and the dialog is closed before
                            // setPhase so the banner starts with no dialog open.
                            drewWithSkill = true;
                            showDrawChoice(1);
                            BattleScreen.closeDialog();
                            setPhase((byte) 3);
                            return;
                        }
                        if ((keys & GameCanvas.KEY_SOFT_RIGHT) != 0) {
                            showDrawChoice(2);
                            BattleScreen.closeDialog();
                            setPhase((byte) 3);
                            return;
                        }
                        break;
                    case 21:
                        if ((keys & GameCanvas.KEY_CONFIRM) != 0) {
                            Badge card;
                            BattleScreen.shownCard = card = drawJudgeCard();
                            // In this judge, suits 0 and 2 keep the card and repeat phase 0. Any
                            // other suit, or stopping, moves all judged cards to the hand and goes
                            // on to phase 1; with skill 13 the red card that ends it is kept too.
                            if (card.suit % 2 == 0) {
                                judgedCards.addElement(card);
                                // Phase 0 runs again, so once seat 0's banner ends, updateHuman
                                // reopens dialog 21 for the next judge card.
                                setPhase((byte) 0);
                            } else {
                                if (skillSlot((byte) 13) >= 0) {
                                    addCardToHand(card);
                                }
                                for (int i = 0; i < judgedCards.size(); i++) {
                                    addCardToHand((Badge) judgedCards.elementAt(i));
                                }
                                setPhase((byte) 1);
                            }
                            BattleScreen.closeDialog();
                            return;
                        }
                        if ((keys & GameCanvas.KEY_SOFT_RIGHT) != 0) {
                            // Stopping appends the kept cards with addCardsFromList, which does
                            // not skip cards that are already in the hand.
                            addCardsFromList(judgedCards);
                            BattleScreen.closeDialog();
                            setPhase((byte) 1);
                            return;
                        }
                        break;
                    default:
                        break;
                }
                // Any key not handled in a type-0 dialog ends here and leaves the dialog open.
                return;
            }
            if (BattleScreen.dialogType == 1) {
                switch (BattleScreen.dialogId) {
                    case 16:
                        if ((keys & GameCanvas.KEY_CONFIRM) != 0) {
                            // Accepting draws one extra card through the draw-choice action.
                            showDrawChoice(1);
                            BattleScreen.closeDialog();
                            return;
                        }
                        if ((keys & GameCanvas.KEY_SOFT_RIGHT) != 0) {
                            BattleScreen.closeDialog();
                        }
                        break;
                    case 22:
                        if ((keys & GameCanvas.KEY_CONFIRM) != 0) {
                            // Accepting loads tacticsTable row 2 and enters hint mode 6 with
                            // operateKind 2. Declining loads defaultOperations[0], resets
                            // scriptIndex to 0 and applies that list's first operation.
                            BattleScreen.getInstance().fillList(0, GameUtil.findMatrix(tacticsTable, 0, 1, 2));
                            operateKind = 2;
                            processOperation(new byte[]{6});
                            BattleScreen.closeDialog();
                            return;
                        }
                        if ((keys & GameCanvas.KEY_SOFT_RIGHT) != 0) {
                            BattleScreen.getInstance().fillList(0, defaultOperations[0]);
                            BattleScreen.getInstance().scriptIndex = 0;
                            processOperation((byte[]) BattleScreen.getInstance().operateList
                                    .elementAt(BattleScreen.getInstance().scriptIndex));
                            BattleScreen.closeDialog();
                            return;
                        }
                        break;
                    default:
                        break;
                }
                return;
            }
            if (BattleScreen.dialogType == 2) {
                switch (BattleScreen.dialogId) {
                    case 0:
                        if ((keys & GameCanvas.KEY_CONFIRM) != 0) {
                            // Accepting ends the play phase. For seat 0, phase 4 first shows its
                            // banner, but the discard handling has already started inside
                            // setPhase.
                            setPhase((byte) 4);
                            BattleScreen.closeDialog();
                            return;
                        }
                        if ((keys & GameCanvas.KEY_SOFT_RIGHT) != 0) {
                            BattleScreen.closeDialog();
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Steps seat 0 once. A dead seat does nothing. With autoPlay on, BattleScreen.autoStep takes
     * over except in the play phase, which checks autoPlay itself, and during the banner. Key
     * state is cleared at the end unless a branch returned early, so one press acts only once.
     */
    public final void updateHuman(int keys) {
        if (dead) {
            return;
        }
        if (BattleScreen.autoPlay && phase != 3 && phase != 10) {
            BattleScreen.getInstance().autoStep(keys);
            return;
        }
        switch (phase) {
            case 0:
                BattleScreen.turnStarted = true;
                // While phase 0 lasts, a seat with skill 21 reopens its dialog on every call; the
                // answer in onKeyPressed is what moves the phase on.
                if (skillSlot((byte) 21) >= 0) {
                    BattleScreen.openDialog((byte) 0, (byte) 21);
                    break;
                }
                if (skillSlot((byte) 7) >= 0) {
                    if (usingSkill) {
                        BattleScreen.getInstance().handleSkillInput(keys);
                        return;
                    }
                    // prepareTopCards receives the number of living seats before dialog 7 opens.
                    BattleScreen.getInstance().prepareTopCards(BattleScreen.livingCount);
                    BattleScreen.openDialog((byte) 0, (byte) 7);
                    break;
                }
                setPhase((byte) 1);
                break;
            case 1:
                // drawStep walks the judge slots. Step 0 finds a filled slot, step 1 draws the
                // judge card, step 2 hands the judgement to BattleScreen mode 5, and step 3
                // applies the result and empties the slot before returning to 0 for the next slot.
                // When no slot is filled, phase 2 begins. This method itself sets drawStep only to
                // 2, 3 and 0.
                switch (BattleScreen.drawStep) {
                    case 0: {
                        boolean hasJudge = false;
                        for (byte slot = 0; slot < judgeArea.length; slot++) {
                            if (judgeArea[slot] != null) {
                                hasJudge = true;
                                BattleScreen.judgeSlot = slot;
                                break;
                            }
                        }
                        if (hasJudge) {
                            // Mode 2 runs the response round for the card in judgeSlot. Step 1
                            // reads the outcome back from the parity of nullifyCount.
                            BattleScreen.onModeChanged((byte) 2);
                            BattleScreen.nullifyStart = BattleScreen.nullifyCurrent = seatIndex;
                            BattleScreen.nullifyRound = 1;
                            BattleScreen.nullifySource = seatIndex;
                            break;
                        }
                        setPhase((byte) 2);
                        break;
                    }
                    case 1:
                        // An odd nullifyCount means the delayed trick was cancelled. The draw is
                        // skipped and the card is discarded.
                        if (BattleScreen.nullifyCount % 2 == 1) {
                            BattleScreen.drawStep = 3;
                            break;
                        }
                        // animStartTick restarts here so the fly routines time the judge card's
                        // 20-tick flight from this draw.
                        BattleScreen.shownCard = BattleScreen.judgeCard = drawJudgeCard();
                        animStartTick = GameCanvas.frameTick;
                        BattleScreen.drawStep = 2;
                        break;
                    case 2:
                        // judgeReason 4 marks a judge-slot judgement, with this seat as both
                        // target and owner.
                        BattleScreen.onModeChanged((byte) 5);
                        BattleScreen.judgeReason = 4;
                        BattleScreen.judgeTarget = this;
                        BattleScreen.judgeOwner = this;
                        break;
                    case 3:
                        // For a card of any kind but 14, a cancelled card clears skipPlayPhase,
                        // and otherwise a judge card of any suit but 1 sets it, so phase 3 is
                        // skipped. A kind-14 card hits this seat for 3 damage only when it was not
                        // cancelled and the judge card is suit 0 with rank 2 to 9; in every other
                        // case it moves on.
                        if (judgeArea[BattleScreen.judgeSlot] != null) {
                            if (judgeArea[BattleScreen.judgeSlot].kind != 14) {
                                if (BattleScreen.nullifyCount % 2 == 1) {
                                    skipPlayPhase = false;
                                } else if (BattleScreen.judgeCard != null && BattleScreen.judgeCard.suit != 1) {
                                    skipPlayPhase = true;
                                }
                            } else if (judgeArea[BattleScreen.judgeSlot].kind == 14) {
                                if (BattleScreen.nullifyCount % 2 != 0 || BattleScreen.judgeCard.suit != 0
                                        || BattleScreen.judgeCard.rank < 2 || BattleScreen.judgeCard.rank > 9) {
                                    // Pass the card on to the next living player who can take it
                                    int seat;
                                    // Worked example with four seats and this seat at 1: if seat 2
                                    // is dead, seat 3 already holds a kind-14 card and seat 0 is
                                    // free, seat steps to 2, then to 3, and stops because seat 0
                                    // passes the test, so next is 0. The loop also stops when the
                                    // next seat would be this seat again.
                                    for (seat = seatIndex; (BattleScreen.players[(seat + 1) % BattleScreen.players.length].dead
                                            || BattleScreen.players[(seat + 1) % BattleScreen.players.length].hasLightning())
                                            && (seat + 1) % BattleScreen.players.length != seatIndex; seat = (seat
                                            + 1) % BattleScreen.players.length) {}
                                    int next;
                                    // next equals seatIndex only when every other seat is dead or
                                    // already holds a kind-14 card. The card then stays in the
                                    // slot and is discarded below.
                                    if ((next = (seat + 1) % BattleScreen.players.length) != seatIndex) {
                                        BattleScreen.players[next].addJudgeCard(judgeArea[BattleScreen.judgeSlot]);
                                        judgeArea[BattleScreen.judgeSlot] = null;
                                    }
                                } else {
                                    takeDamage(3);
                                }
                            }
                        }
                        // A card not passed on goes to the discard pile: kind 13, and kind 14 after a
                        // hit or when no seat can take it.
                        removeCard(judgeArea[BattleScreen.judgeSlot]);
                        judgeArea[BattleScreen.judgeSlot] = null;
                        // Going back to step 0 lets the next call look for a second filled slot
                        // before the draw phase starts.
                        BattleScreen.drawStep = 0;
                        break;
                    default:
                        break;
                }
                break;
            case 2:
                // The draw phase checks skills in a fixed order, 19, then 18, then 27, so a hero
                // holding several of them only uses the first. Skill 27 draws three cards;
                // otherwise two are drawn.
                if (skillSlot((byte) 19) >= 0) {
                    BattleScreen.openDialog((byte) 0, (byte) 19);
                    break;
                }
                if (skillSlot((byte) 18) >= 0) {
                    System.out.println("\u7a81\u88ad\u64cd\u4f5c\uff01" + usingSkill);
                    if (usingSkill) {
                        // Once usingSkill is set, keys go to handleInput for the current selection
                        // mode until the skill finishes.
                        BattleScreen.getInstance().handleInput(BattleScreen.selectionMode, keys);
                        return;
                    }
                    BattleScreen.openDialog((byte) 0, (byte) 18);
                    break;
                }
                if (skillSlot((byte) 27) >= 0) {
                    showDrawChoice(3);
                    setPhase((byte) 3);
                    BattleScreen.setStatus(seatIndex, SKILL_NAMES[27]);
                    break;
                }
                showDrawChoice(2);
                setPhase((byte) 3);
                break;
            case 3:
                if (skipPlayPhase) {
                    setPhase((byte) 4);
                    skipPlayPhase = false;
                    return;
                }
                // operateMode 0 takes input or autoStep. Mode 2 waits 20 ticks while the played
                // cards fly. Mode 3 waits up to 38 ticks for the card effect, and effectDone ends
                // that wait early.
                switch (BattleScreen.operateMode) {
                    case 0:
                        if (BattleScreen.autoPlay) {
                            BattleScreen.getInstance().autoStep(keys);
                            break;
                        }
                        BattleScreen.getInstance().handleInput(BattleScreen.selectionMode, keys);
                        break;
                    case 2:
                        if (GameCanvas.frameTick - animStartTick >= 20) {
                            BattleScreen.setSubMode((byte) 3);
                            animStartTick = GameCanvas.frameTick;
                            // Starting points for drawCardEffect: dropY 10 pixels above the top,
                            // the left banner one image width off the left edge, the right banner
                            // just past the right edge, slideX one image width off the left, and
                            // sweepX 100 pixels past the right edge. The effects move them inward
                            // from here.
                            dropY = -10;
                            leftBannerX = (short) -GameCanvas.images[100].getWidth();
                            leftBannerY = 50;
                            rightBannerX = (short) GameCanvas.screenWidth;
                            rightBannerY = (short) (GameCanvas.screenHeight / 2 - 10);
                            slideX = (short) -GameCanvas.images[42].getWidth();
                            sweepX = (short) (GameCanvas.screenWidth + 100);
                            hitEffectType = (byte) GameUtil.randomInt(2);
                            effectFrame = 0;
                        }
                        break;
                    case 3:
                        // The most recently played card is kept on show while its effect runs.
                        if (BattleScreen.playedCards.size() > 0) {
                            BattleScreen.shownCard = (Badge) BattleScreen.playedCards
                                    .elementAt(BattleScreen.playedCards.size() - 1);
                        }
                        if (GameCanvas.frameTick - animStartTick < 38 && !effectDone) {
                            break;
                        }
                        // After the effect, mode 1 and sub mode 0 hand control back. effectDone is
                        // cleared so the next effect starts unfinished.
                        BattleScreen.onModeChanged((byte) 1);
                        BattleScreen.setSubMode((byte) 0);
                        effectDone = false;
                        if (BattleScreen.actionList.size() > 0) {
                            BattleAction action = (BattleAction) BattleScreen.actionList.elementAt(BattleScreen.currentIndex);
                            // After-play skills: skill 9 draws one card after action kinds 3 to
                            // 12, and skill 32 lets the action's owner draw one when its hand is
                            // empty. The equipment check below offers dialog 16 only for an
                            // attack.
                            if (action.kind >= 3 && action.kind < 13 && skillSlot((byte) 9) >= 0) {
                                showDrawChoice(1);
                                BattleScreen.setStatus(seatIndex, SKILL_NAMES[9]);
                            }
                            if (action.owner.skillSlot((byte) 32) >= 0 && action.owner.hand.size() == 0) {
                                action.owner.showDrawChoice(1);
                                BattleScreen.setStatus(action.owner.seatIndex, SKILL_NAMES[32]);
                            }
                            // An attack on someone of the other gender, with equip kind 16, offers the
                            // equip selection.
                            if (action.kind == 0 && equipArea[0] != null && equipArea[0].kind == 16
                                    && gender != ((Player2) action.candidates.elementAt(0)).gender) {
                                BattleScreen.openDialog((byte) 1, (byte) 16);
                            }
                        }
                        break;
                    default:
                        break;
                }
                break;
            case 4:
                // A seat with skill 25 that made no attack this turn skips discarding entirely and
                // goes to phase 5.
                BattleScreen.getInstance().messageSeat = 0;
                if (skillSlot((byte) 25) >= 0 && attacksThisTurn <= 0) {
                    setPhase((byte) 5);
                    BattleScreen.setStatus(seatIndex, SKILL_NAMES[25]);
                    break;
                }
                switch (BattleScreen.operateMode) {
                    case 0:
                        // handleInput runs in mode 0. Once cards have been put into discardCards,
                        // sub mode 2 starts their 20-tick flight, and case 2 clears them
                        // afterwards.
                        BattleScreen.getInstance().handleInput(0, keys);
                        if (discardCards.size() > 0) {
                            System.out.println("discardCards.size():" + discardCards.size());
                            BattleScreen.setSubMode((byte) 2);
                            animStartTick = GameCanvas.frameTick;
                        }
                        break;
                    case 2:
                        if (GameCanvas.frameTick - animStartTick >= 20) {
                            BattleScreen.setSubMode((byte) 0);
                            discardCards.removeAllElements();
                            BattleScreen.playedCards.removeAllElements();
                        }
                        break;
                    default:
                        break;
                }
                // Phase 4 ends only in sub mode 0 once the hand is no bigger than curHp. For
                // example, 6 cards at 4 HP keep the phase open until two cards are gone.
                if (BattleScreen.operateMode == 0 && hand.size() <= curHp) {
                    setPhase((byte) 5);
                }
                break;
            case 5:
                // Before the turn passes, skill 39 draws one card, and skill 44 heals 1 if no
                // attack was made this turn.
                if (skillSlot((byte) 39) >= 0) {
                    showDrawChoice(1);
                    BattleScreen.setStatus(seatIndex, SKILL_NAMES[39]);
                }
                if (skillSlot((byte) 44) >= 0 && attacksThisTurn <= 0) {
                    heal(1);
                }
                // Worked example with four seats: if currentSeat is 0 and seat 1 is dead, the loop
                // sees seat 1 dead and moves to 1; seat 2 is alive, so the loop stops, and the
                // step below makes seat 2 current.
                while (BattleScreen.players[(BattleScreen.currentSeat + 1) % BattleScreen.players.length].dead) {
                    BattleScreen.currentSeat = (byte) ((BattleScreen.currentSeat + 1) % BattleScreen.players.length);
                }
                BattleScreen.currentSeat = (byte) ((BattleScreen.currentSeat + 1) % BattleScreen.players.length);
                // This seat goes to phase 6 before the new current seat's setPhase(0), so only the
                // new current seat is left in an active phase.
                setPhase((byte) 6);
                BattleScreen.players[BattleScreen.currentSeat].setPhase((byte) 0);
                // Rates shift each time the turn reaches a faction-0 seat. Every living seat's
                // enemy and ally rows are stepped once.
                if (BattleScreen.players[BattleScreen.currentSeat].faction == 0) {
                    for (int i = 0; i < BattleScreen.players.length; i++) {
                        if (!BattleScreen.players[i].dead) {
                            adjustRates(BattleScreen.players[i].enemies);
                            adjustRates(BattleScreen.players[i].allies);
                        }
                    }
                }
                break;
            case 10:
                // Banner: sprites 4 and 3 advance from the third call. When sprite 3 is done, the
                // deferred phase is set directly rather than through setPhase, so its entry work,
                // already done, does not run twice.
                if (phaseTicks > 1) {
                    BattleScreen.sprites[3].update();
                    BattleScreen.sprites[4].update();
                    if (BattleScreen.sprites[3].isDone()) {
                        phase = pendingPhase;
                    }
                }
                phaseTicks++;
                break;
            default:
                break;
        }
        if (GameCanvas.keyState != 0) {
            GameCanvas.resetKeys();
        }
    }

    /**
     * Steps an AI seat once. Any exception is printed and ends this step. The phases mirror
     * updateHuman, but rules and random rolls replace the dialogs, and AI seats never enter the
     * banner phase.
     */
    public final void updateAI() {
        try {
            if (dead) {
                return;
            }
            switch (phase) {
                case 0:
                    // aiStep 0 starts a skill-21 judge, 1 reacts to its card, and 2 announces
                    // skill 7 and enters phase 1. This method never sets aiStep to 1 itself.
                    switch (BattleScreen.aiStep) {
                        case 0:
                            if (skillSlot((byte) 21) >= 0) {
                                BattleScreen.setStatus(seatIndex, SKILL_NAMES[21]);
                                BattleScreen.shownCard = BattleScreen.judgeCard = drawJudgeCard();
                                BattleScreen.onModeChanged((byte) 5);
                                // judgeReason 3 marks the skill-21 judge, apart from reason 4 used
                                // for judge slots.
                                BattleScreen.judgeReason = 3;
                                BattleScreen.judgeTarget = this;
                                BattleScreen.judgeOwner = this;
                                return;
                            }
                            BattleScreen.aiStep = 2;
                            return;
                        case 1:
                            // An even suit keeps the card and returns to step 0 for another judge;
                            // any other suit moves the kept cards into the hand.
                            if (BattleScreen.judgeCard.suit % 2 == 0) {
                                judgedCards.addElement(BattleScreen.judgeCard);
                                BattleScreen.aiStep = 0;
                                return;
                            }
                            addCardsFromList(judgedCards);
                            BattleScreen.aiStep = 2;
                            return;
                        case 2:
                            if (skillSlot((byte) 7) >= 0) {
                                BattleScreen.setStatus(seatIndex, SKILL_NAMES[7]);
                            }
                            // setPhase(1) clears judgedCards through resetTurnState, after the
                            // cards have been added to the hand.
                            setPhase((byte) 1);
                            BattleScreen.aiStep = 0;
                            break;
                        default:
                            break;
                    }
                    break;
                case 1:
                    switch (BattleScreen.drawStep) {
                        case 0: {
                            boolean hasJudge = false;
                            for (byte slot = 0; slot < judgeArea.length; slot++) {
                                if (judgeArea[slot] != null) {
                                    hasJudge = true;
                                    BattleScreen.judgeSlot = slot;
                                    break;
                                }
                            }
                            if (hasJudge) {
                                BattleScreen.onModeChanged((byte) 2);
                                BattleScreen.nullifyStart = BattleScreen.nullifyCurrent = seatIndex;
                                BattleScreen.nullifyRound = 1;
                                BattleScreen.nullifySource = seatIndex;
                                return;
                            }
                            setPhase((byte) 2);
                            return;
                        }
                        case 1:
                            if (BattleScreen.nullifyCount % 2 == 1) {
                                BattleScreen.drawStep = 3;
                                return;
                            }
                            BattleScreen.shownCard = BattleScreen.judgeCard = drawJudgeCard();
                            animStartTick = GameCanvas.frameTick;
                            BattleScreen.drawStep = 2;
                            return;
                        case 2:
                            // The AI waits more than 20 ticks, so the judge card's flight has
                            // finished before the judgement starts.
                            if (GameCanvas.frameTick - animStartTick > 20) {
                                BattleScreen.onModeChanged((byte) 5);
                                BattleScreen.judgeReason = 4;
                                BattleScreen.judgeTarget = this;
                                BattleScreen.judgeOwner = this;
                                return;
                            }
                            break;
                        case 3:
                            if (judgeArea[BattleScreen.judgeSlot] != null) {
                                if (judgeArea[BattleScreen.judgeSlot].kind != 14) {
                                    if (BattleScreen.nullifyCount % 2 == 1) {
                                        skipPlayPhase = false;
                                    } else if (BattleScreen.judgeCard != null && BattleScreen.judgeCard.suit != 1) {
                                        skipPlayPhase = true;
                                    }
                                } else if (judgeArea[BattleScreen.judgeSlot].kind == 14) {
                                    if (BattleScreen.nullifyCount % 2 != 0 || BattleScreen.judgeCard.suit != 0
                                            || BattleScreen.judgeCard.rank < 2 || BattleScreen.judgeCard.rank > 9) {
                                        int seat;
                                        for (seat = seatIndex; (BattleScreen.players[(seat + 1) % BattleScreen.players.length].dead
                                                || BattleScreen.players[(seat + 1) % BattleScreen.players.length].hasLightning())
                                                && (seat + 1) % BattleScreen.players.length != seatIndex; seat = (seat + 1)
                                                % BattleScreen.players.length) {}
                                        int next;
                                        if ((next = (seat + 1) % BattleScreen.players.length) != seatIndex) {
                                            BattleScreen.players[next].addJudgeCard(judgeArea[BattleScreen.judgeSlot]);
                                            judgeArea[BattleScreen.judgeSlot] = null;
                                        }
                                    } else {
                                        takeDamage(3);
                                    }
                                }
                            }
                            removeCard(judgeArea[BattleScreen.judgeSlot]);
                            judgeArea[BattleScreen.judgeSlot] = null;
                            BattleScreen.drawStep = 0;
                            break;
                        default:
                            break;
                    }
                    break;
                case 2:
                    // On difficulty 1, skill 19 is always used when a kind-0 card is held. With a
                    // kind-3 card it is used on a roll under 50, otherwise under 30. A refusal
                    // takes the normal draw of two.
                    if (skillSlot((byte) 19) >= 0 && BattleScreen.difficulty == 1) {
                        if (findCardIndex(0) >= 0) {
                            drewWithSkill = true;
                            showDrawChoice(1);
                        } else if (findCardIndex(3) >= 0) {
                            if (GameUtil.randomInt(100) < 50) {
                                drewWithSkill = true;
                                showDrawChoice(1);
                            } else {
                                showDrawChoice(2);
                            }
                        } else {
                            if (GameUtil.randomInt(100) < 30) {
                                drewWithSkill = true;
                                showDrawChoice(1);
                            } else {
                                showDrawChoice(2);
                            }
                        }
                        if (drewWithSkill) {
                            BattleScreen.setStatus(seatIndex, SKILL_NAMES[19]);
                        }
                    } else if (skillSlot((byte) 18) >= 0 && BattleScreen.difficulty == 1) {
                        // Skill 18 walks the enemy rate rows in order. For each row it takes the
                        // first living seat of that faction that holds cards, stopping at two
                        // victims, and picks and marks one random card from that seat's hand.
                        Vector victims = new Vector();
                        Vector stolen = new Vector();
                        if (enemies != null) {
                            for (int i = 0; i < enemies.size(); i++) {
                                byte[] rate = (byte[]) enemies.elementAt(i);
                                if (victims.size() >= 2) {
                                    break;
                                }
                                int seat = 0;
                                while (seat < BattleScreen.players.length) {
                                    if (BattleScreen.players[seat].dead || BattleScreen.players[seat].faction != rate[0]
                                            || BattleScreen.players[seat].hand.size() <= 0) {
                                        seat++;
                                        continue;
                                    }
                                    Vector targetHand = BattleScreen.players[seat].hand;
                                    Badge card = (Badge) targetHand.elementAt(GameUtil.randomInt(targetHand.size()));
                                    victims.addElement(BattleScreen.players[seat]);
                                    stolen.addElement(card);
                                    card.visible = true;
                                    break;
                                }
                            }
                        }
                        // Two victims always lead to action 68 with the stolen cards. A single
                        // victim leads to it only on a roll under 30, and then the card is taken
                        // out of the victim's hand first. Otherwise the normal draw of two is
                        // taken.
                        int roll = GameUtil.randomInt(100);
                        if (victims.size() == 2) {
                            BattleScreen.targetPlayers = victims;
                            BattleScreen.getInstance().pushAction(68, seatIndex, null, stolen);
                            BattleScreen.onModeChanged((byte) 1);
                            BattleScreen.setStatus(seatIndex, SKILL_NAMES[18]);
                        } else if (victims.size() == 1 && roll < 30) {
                            BattleScreen.targetPlayers = victims;
                            for (int i = 0; i < stolen.size(); i++) {
                                ((Player2) victims.elementAt(i)).hand.removeElement(stolen.elementAt(i));
                            }
                            BattleScreen.getInstance().pushAction(68, seatIndex, null, stolen);
                            BattleScreen.onModeChanged((byte) 1);
                            BattleScreen.setStatus(seatIndex, SKILL_NAMES[18]);
                        } else {
                            showDrawChoice(2);
                        }
                    } else if (skillSlot((byte) 27) >= 0) {
                        showDrawChoice(3);
                        BattleScreen.setStatus(seatIndex, SKILL_NAMES[27]);
                    } else {
                        showDrawChoice(2);
                    }
                    // Every branch of the AI draw phase ends by entering phase 3 here.
                    setPhase((byte) 3);
                    break;
                case 3:
                    if (skipPlayPhase) {
                        setPhase((byte) 4);
                        skipPlayPhase = false;
                        break;
                    }
                    switch (BattleScreen.operateMode) {
                        case 0:
                            // planPlay fills BattleScreen's play vectors. executeAiPlay acts on
                            // them, and sub mode 2 starts the 20-tick flight timed from
                            // animStartTick.
                            if (planPlay()) {
                                animStartTick = GameCanvas.frameTick;
                                BattleScreen.getInstance().executeAiPlay(this);
                                BattleScreen.setSubMode((byte) 2);
                                return;
                            }
                            // With nothing left to play, the phase moves to 4. A seat with skill
                            // 25 and no kind-15 weapon also counts one held-back turn.
                            BattleScreen.setSubMode((byte) 0);
                            setPhase((byte) 4);
                            if (skillSlot((byte) 25) > -1 && (equipArea[0] == null || equipArea[0].kind != 15)) {
                                holdBackCount++;
                                return;
                            }
                            break;
                        case 2:
                            if (GameCanvas.frameTick - animStartTick >= 20) {
                                BattleScreen.setSubMode((byte) 3);
                                return;
                            }
                            break;
                        case 3:
                            if (BattleScreen.playedCards.size() > 0) {
                                BattleScreen.shownCard = (Badge) BattleScreen.playedCards
                                        .elementAt(BattleScreen.playedCards.size() - 1);
                            }
                            if (GameCanvas.frameTick - animStartTick < 38 && !effectDone) {
                                break;
                            }
                            BattleScreen.onModeChanged((byte) 1);
                            BattleScreen.setSubMode((byte) 0);
                            effectDone = false;
                            if (BattleScreen.actionList.size() > 0) {
                                BattleAction action = (BattleAction) BattleScreen.actionList.elementAt(BattleScreen.currentIndex);
                                if (action.kind >= 3 && action.kind < 13 && skillSlot((byte) 9) >= 0) {
                                    showDrawChoice(1);
                                    BattleScreen.setStatus(seatIndex, SKILL_NAMES[9]);
                                }
                                if (action.owner.skillSlot((byte) 32) >= 0 && action.owner.hand.size() == 0) {
                                    action.owner.showDrawChoice(1);
                                    BattleScreen.setStatus(action.owner.seatIndex, SKILL_NAMES[32]);
                                }
                            }
                            break;
                        default:
                            break;
                    }
                    break;
                case 4:
                    BattleScreen.getInstance().messageSeat = 0;
                    if (attacksThisTurn <= 0 && skillSlot((byte) 25) >= 0) {
                        setPhase((byte) 5);
                        BattleScreen.setStatus(seatIndex, SKILL_NAMES[25]);
                        break;
                    }
                    switch (BattleScreen.operateMode) {
                        case 0:
                            // chooseDiscards takes the chosen cards out of the hand at once, since
                            // pickCards discards them, so the flight that follows only shows cards
                            // that are already gone.
                            chooseDiscards();
                            if (discardCards.size() > 0) {
                                BattleScreen.setSubMode((byte) 2);
                                animStartTick = GameCanvas.frameTick;
                                return;
                            }
                            // With nothing to discard, the end phase starts straight away.
                            setPhase((byte) 5);
                            return;
                        case 2:
                            if (GameCanvas.frameTick - animStartTick >= 20) {
                                BattleScreen.setSubMode((byte) 0);
                                setPhase((byte) 5);
                            }
                            break;
                        default:
                            break;
                    }
                    break;
                case 5:
                    if (skillSlot((byte) 39) >= 0) {
                        showDrawChoice(1);
                        BattleScreen.setStatus(seatIndex, SKILL_NAMES[39]);
                    }
                    // Same turn passing as in updateHuman: step past dead seats, then make the
                    // following seat current and start its phase 0.
                    while (BattleScreen.players[(BattleScreen.currentSeat + 1) % BattleScreen.players.length].dead) {
                        BattleScreen.currentSeat = (byte) ((BattleScreen.currentSeat + 1) % BattleScreen.players.length);
                    }
                    BattleScreen.currentSeat = (byte) ((BattleScreen.currentSeat + 1) % BattleScreen.players.length);
                    setPhase((byte) 6);
                    BattleScreen.players[BattleScreen.currentSeat].setPhase((byte) 0);
                    if (BattleScreen.players[BattleScreen.currentSeat].faction == 0) {
                        for (int i = 0; i < BattleScreen.players.length; i++) {
                            if (!BattleScreen.players[i].dead) {
                                adjustRates(BattleScreen.players[i].enemies);
                                adjustRates(BattleScreen.players[i].allies);
                            }
                        }
                    }
                    return;
                default:
                    return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Draws the cards' faces moving in a straight line from fly point from to fly point to over 20
     * ticks. Worked example from seat 0 at (W/2, H-80) to the centre (W/2, H/2) at elapsed 10: y =
     * H-80 + (H/2 - H + 80) * 10 / 20, halfway. Each card is spread by (2i - n + 1) * 20, so three
     * cards sit at -40, 0 and +40.
     */
    public static void drawFlyingCards(Vector cards, Graphics g, int from, int to) {
        if (cards.size() > 0) {
            // Drawing is clipped to the top 232 pixels during the flight; the clip is restored to
            // the full screen afterwards.
            g.setClip(0, 0, GameCanvas.screenWidth, 232);
            int elapsed = GameCanvas.frameTick - animStartTick;
            if (elapsed < 20 && elapsed > 0) {
                for (int i = 0; i < cards.size(); i++) {
                    ((Badge) cards.elementAt(i)).draw(
                            flyTargets[from][0] + (flyTargets[to][0] - flyTargets[from][0]) * elapsed / 20
                                    + (i * 2 - cards.size() + 1) * 20,
                            flyTargets[from][1] + (flyTargets[to][1] - flyTargets[from][1]) * elapsed / 20);
                }
            }
            g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
            // On the last drawn frame of a flight to the centre (elapsed 19), the first card
            // becomes shownCard, so it stays on show once the flight stops.
            if (to == 4 && elapsed == 19) {
                BattleScreen.shownCard = (Badge) cards.elementAt(0);
            }
        }
    }

    /**
     * Same path and spread as drawFlyingCards but with card backs. It never changes shownCard.
     */
    public static void drawFlyingCardBacks(Vector cards, Graphics g, int from, int to) {
        if (cards.size() > 0) {
            g.setClip(0, 0, GameCanvas.screenWidth, 232);
            int elapsed = GameCanvas.frameTick - animStartTick;
            if (elapsed < 20 && elapsed > 0) {
                for (int i = 0; i < cards.size(); i++) {
                    Badge.drawBack(flyTargets[from][0] + (flyTargets[to][0] - flyTargets[from][0]) * elapsed / 20
                                    + (i * 2 - cards.size() + 1) * 20,
                            flyTargets[from][1] + (flyTargets[to][1] - flyTargets[from][1]) * elapsed / 20);
                }
            }
            g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        }
    }

    /**
     * Single-card version of drawFlyingCards, without the horizontal spread.
     */
    public static void drawFlyingCard(Badge card, Graphics g, int from, int to) {
        if (card != null) {
            g.setClip(0, 0, GameCanvas.screenWidth, 232);
            int elapsed = GameCanvas.frameTick - animStartTick;
            if (elapsed < 20 && elapsed > 0) {
                card.draw(flyTargets[from][0] + (flyTargets[to][0] - flyTargets[from][0]) * elapsed / 20,
                        flyTargets[from][1] + (flyTargets[to][1] - flyTargets[from][1]) * elapsed / 20);
            }
            g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
            if (to == 4 && elapsed == 19) {
                BattleScreen.shownCard = card;
            }
        }
    }

    /**
     * Single-card back version. Like the other fly routines it draws only while elapsed is between
     * 1 and 19.
     */
    public static void drawFlyingCardBack(Badge card, Graphics g, int from, int to) {
        if (card != null) {
            g.setClip(0, 0, GameCanvas.screenWidth, 232);
            int elapsed = GameCanvas.frameTick - animStartTick;
            if (elapsed < 20 && elapsed > 0) {
                Badge.drawBack(flyTargets[from][0] + (flyTargets[to][0] - flyTargets[from][0]) * elapsed / 20,
                        flyTargets[from][1] + (flyTargets[to][1] - flyTargets[from][1]) * elapsed / 20);
            }
            g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        }
    }

    /**
     * Draws one frame of the full-screen effect for a card action, chosen by kind. A case returns
     * while its effect should continue and breaks when it is finished, which sets effectDone;
     * kinds without a case finish at once. Cases 6, 7, 8, 9, 10, 12, 13 and 14 never finish here,
     * so the 38-tick wait in the update methods ends them. Cases 5 and 11 set effectDone
     * themselves.
     */
    private static void drawCardEffect(Graphics g, BattleAction action) {
        switch (action.kind) {
            case 0:
                // effectFrame wraps within the length of anim 17, so that layer loops. It advances
                // every second tick, and the effect ends when sprites[6] finishes anim 1.
                effectFrame %= GameCanvas.sprites[22].getAnimFrameCount(17);
                GameCanvas.sprites[22].draw(17, effectFrame, GameCanvas.screenWidth >> 1, GameCanvas.screenHeight >> 1, 0);
                if (GameCanvas.frameTick % 2 == 0) {
                    effectFrame++;
                }
                BattleScreen.sprites[6].setAnim(1);
                BattleScreen.sprites[6].drawAt(g, 1, GameCanvas.screenWidth >> 1, (GameCanvas.screenHeight >> 1) - 35);
                BattleScreen.sprites[6].update();
                if (BattleScreen.sprites[6].isDone()) {
                    break;
                }
                return;
            case 1:
                BattleScreen.sprites[6].setAnim(17);
                BattleScreen.sprites[6].drawAt(g, 17, GameCanvas.screenWidth >> 1, GameCanvas.screenHeight >> 1);
                if (GameCanvas.frameTick % 2 == 0) {
                    BattleScreen.sprites[6].update();
                }
                // Worked example for an anim 16 of 8 frames: effectFrame 7 draws frame 7, is
                // raised to 8 on an even tick, and the check below then ends the effect before the
                // wrap can take it back to 0.
                effectFrame %= GameCanvas.sprites[22].getAnimFrameCount(16);
                GameCanvas.sprites[22].draw(16, effectFrame, GameCanvas.screenWidth >> 1,
                        (GameCanvas.screenHeight >> 1) - 35, 0);
                if (GameCanvas.frameTick % 2 == 0) {
                    effectFrame++;
                }
                if (effectFrame >= GameCanvas.sprites[22].getAnimFrameCount(16)) {
                    break;
                }
                return;
            case 3:
                GameUtil.fillTiled(g, 0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight, GameCanvas.images[114], 0);
                BattleScreen.sprites[6].setAnim(8);
                BattleScreen.sprites[6].drawAt(g, 8, GameCanvas.screenWidth >> 1, GameCanvas.screenHeight >> 1);
                if (GameCanvas.frameTick % 2 == 0) {
                    BattleScreen.sprites[6].update();
                }
                effectFrame %= GameCanvas.sprites[22].getAnimFrameCount(9);
                GameCanvas.sprites[22].draw(9, effectFrame, GameCanvas.screenWidth >> 1, GameCanvas.screenHeight >> 1, 0);
                if (GameCanvas.frameTick % 2 == 0) {
                    effectFrame++;
                }
                // A second layer, anim 10, is drawn over main frames 7 to 15, starting from its
                // own frame 0.
                if (effectFrame >= 7 && effectFrame <= 15) {
                    GameCanvas.sprites[22].draw(10, (effectFrame - 7) % GameCanvas.sprites[22].getAnimFrameCount(9),
                            GameCanvas.screenWidth >> 1, GameCanvas.screenHeight >> 1, 0);
                }
                if (effectFrame >= GameCanvas.sprites[22].getAnimFrameCount(9)) {
                    break;
                }
                return;
            case 4:
                GameUtil.fillTiled(g, 0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight, GameCanvas.images[114], 0);
                BattleScreen.drawCentered(g, GameCanvas.images[120]);
                g.drawImage(GameCanvas.images[41], GameCanvas.screenWidth >> 1, 80, Graphics.TOP | Graphics.HCENTER);
                // This effect ends 30 ticks after animStartTick.
                if (GameCanvas.frameTick - animStartTick >= 30) {
                    break;
                }
                return;
            case 5: {
                GameUtil.fillTiled(g, 0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight, GameCanvas.images[114], 0);
                BattleScreen.drawCentered(g, GameCanvas.images[120]);
                int frame = effectFrame % GameCanvas.sprites[16].getAnimFrameCount(0);
                GameCanvas.sprites[16].draw(0, frame, sweepX, (GameCanvas.screenHeight >> 1) - 35, 0);
                // Worked example with screen width 240, so centre 120: sweepX runs 340, 310, ...,
                // 160, then 130, clamped to 120. It holds there until effectFrame reaches twice
                // the anim length, then moves 30 per call through 90, 60, ... to -120, where the
                // effect is done.
                if (sweepX > GameCanvas.screenWidth / 2) {
                    sweepX = (short) (sweepX > GameCanvas.screenWidth / 2 + 30 ? sweepX - 30 : GameCanvas.screenWidth / 2);
                    return;
                }
                if (sweepX == GameCanvas.screenWidth / 2) {
                    if (effectFrame < GameCanvas.sprites[16].getAnimFrameCount(0) * 2) {
                        effectFrame++;
                        return;
                    }
                    sweepX -= 30;
                    return;
                }
                if (sweepX > -100 && sweepX < GameCanvas.screenWidth / 2) {
                    sweepX -= 30;
                    return;
                }
                effectDone = true;
                return;
            }
            case 6:
                GameUtil.fillTiled(g, 0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight, GameCanvas.images[114], 0);
                BattleScreen.drawCentered(g, GameCanvas.images[120]);
                GameCanvas.sprites[22].draw(0, 0, 0, 80, 0);
                g.drawImage(GameCanvas.images[115], GameCanvas.screenWidth >> 1, 80, Graphics.TOP | Graphics.HCENTER);
                BattleScreen.sprites[6].setAnim(5);
                BattleScreen.sprites[6].drawAt(g, 5, 0, 70);
                BattleScreen.sprites[6].update();
                return;
            case 7:
                GameUtil.fillTiled(g, 0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight, GameCanvas.images[114], 0);
                // frameTick - animStartTick - 28 < 0 means fewer than 28 ticks have passed since
                // the banners settled, because animStartTick is restarted below until then.
                if (GameCanvas.frameTick - animStartTick - 28 < 0) {
                    BattleScreen.drawCentered(g, GameCanvas.images[120]);
                }
                if (dropY < 30) {
                    GameCanvas.sprites[22].draw(6, 0, GameCanvas.screenWidth / 2, dropY, 0);
                } else if (GameCanvas.frameTick - animStartTick - 28 < 0) {
                    BattleScreen.sprites[6].setAnim(6);
                    BattleScreen.sprites[6].drawAt(g, 6, GameCanvas.screenWidth / 2, dropY);
                    BattleScreen.sprites[6].update();
                }
                if (GameCanvas.frameTick - animStartTick - 28 < 0) {
                    g.drawImage(GameCanvas.images[100], leftBannerX, leftBannerY, 0);
                    g.drawImage(GameCanvas.images[101], rightBannerX, rightBannerY, 0);
                }
                // dropY falls 10 pixels per call from -10 and stops at 30, which takes four calls;
                // only then do the banners move.
                dropY = (short) (dropY < 30 ? dropY + 10 : 30);
                if (dropY >= 30) {
                    // Both stop points use image 100's width, so the two banners settle at the
                    // same x.
                    int leftStop = (GameCanvas.screenWidth - GameCanvas.images[100].getWidth()) / 2;
                    leftBannerX = (short) (leftBannerX < leftStop - 30 ? leftBannerX + 30 : leftStop);
                    int rightStop = (GameCanvas.screenWidth - GameCanvas.images[100].getWidth()) / 2;
                    rightBannerX = (short) (rightBannerX > rightStop + 30 ? rightBannerX - 30 : rightStop);
                    // animStartTick restarts on every call until the right banner reaches its
                    // stop, so every timing below, and the update's 38-tick wait, counts from when
                    // the banners settle.
                    if (rightBannerX > rightStop) {
                        animStartTick = GameCanvas.frameTick;
                    }
                    // Shake the two banners
                    if ((GameCanvas.frameTick - animStartTick) % 4 == 1) {
                        leftBannerY++;
                        rightBannerX++;
                    } else if ((GameCanvas.frameTick - animStartTick) % 4 == 2) {
                        leftBannerY--;
                    } else if ((GameCanvas.frameTick - animStartTick) % 4 == 3) {
                        leftBannerX--;
                        rightBannerY++;
                    } else if ((GameCanvas.frameTick - animStartTick) % 4 == 0) {
                        rightBannerY--;
                    }
                    // Between 9 and 27 ticks after settling, image 109 shows on ticks 9 to 17 and
                    // image 110 on ticks 18 to 27.
                    if (GameCanvas.frameTick - animStartTick - 8 > 0 && GameCanvas.frameTick - animStartTick - 8 < 20) {
                        if ((GameCanvas.frameTick - animStartTick - 8) % 20 < 10) {
                            g.drawImage(GameCanvas.images[109], GameCanvas.screenWidth / 2, GameCanvas.screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
                        } else {
                            g.drawImage(GameCanvas.images[110], GameCanvas.screenWidth / 2, GameCanvas.screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
                        }
                    }
                    int flash;
                    // At tick 28 image 1 is drawn inside a white frame that fills the screen edges
                    // around it. Images 2 and 3 follow centred on ticks 29 and 30. After that only
                    // the tiled background is drawn until the update's wait ends.
                    if (GameCanvas.frameTick - animStartTick - 28 >= 0
                            && (flash = GameCanvas.frameTick - animStartTick - 28) < 3) {
                        if (flash == 0) {
                            int border = (GameCanvas.screenHeight - GameCanvas.images[1 + flash].getHeight()) / 2 + 1;
                            int side = (GameCanvas.screenWidth - GameCanvas.images[1 + flash].getWidth()) / 2 + 1;
                            g.setColor(0xFFFFFF);
                            g.fillRect(0, 0, GameCanvas.screenWidth, border);
                            g.fillRect(0, GameCanvas.screenHeight - border, GameCanvas.screenWidth, border);
                            g.fillRect(0, 0, side, GameCanvas.screenHeight);
                            g.fillRect(GameCanvas.screenWidth - side, 0, side, GameCanvas.screenHeight);
                            g.drawImage(GameCanvas.images[1 + flash], GameCanvas.screenWidth / 2, GameCanvas.screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
                            return;
                        }
                        BattleScreen.drawCentered(g, GameCanvas.images[1 + flash]);
                    }
                    return;
                }
                return;
            case 8:
                GameUtil.fillTiled(g, 0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight, GameCanvas.images[114], 0);
                BattleScreen.drawCentered(g, GameCanvas.images[120]);
                GameCanvas.sprites[22].draw(0, 0, 0, 80, 0);
                g.drawImage(GameCanvas.images[112], GameCanvas.screenWidth >> 1, 80, Graphics.TOP | Graphics.HCENTER);
                BattleScreen.sprites[6].setAnim(7);
                BattleScreen.sprites[6].drawAt(g, 7, GameCanvas.screenWidth >> 1, 95);
                BattleScreen.sprites[6].update();
                return;
            case 9:
                GameUtil.fillTiled(g, 0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight, GameCanvas.images[114], 0);
                BattleScreen.drawCentered(g, GameCanvas.images[120]);
                GameCanvas.sprites[22].draw(0, 0, 0, 80, 0);
                g.drawImage(GameCanvas.images[117], GameCanvas.screenWidth >> 1, 80, Graphics.TOP | Graphics.HCENTER);
                BattleScreen.sprites[6].setAnim(11);
                BattleScreen.sprites[6].drawAt(g, 11, 0, 70);
                BattleScreen.sprites[6].update();
                return;
            case 10:
                GameUtil.fillTiled(g, 0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight, GameCanvas.images[114], 0);
                BattleScreen.drawCentered(g, GameCanvas.images[120]);
                GameCanvas.sprites[22].draw(0, 0, 0, 80, 0);
                g.drawImage(GameCanvas.images[116], GameCanvas.screenWidth >> 1, 80, Graphics.TOP | Graphics.HCENTER);
                BattleScreen.sprites[6].setAnim(12);
                BattleScreen.sprites[6].drawAt(g, 12, 0, 70);
                BattleScreen.sprites[6].update();
                return;
            case 11: {
                GameUtil.fillTiled(g, 0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight, GameCanvas.images[114], 0);
                BattleScreen.drawCentered(g, GameCanvas.images[113]);
                // Timeline: a 10-pixel white bar at elapsed 2, a 4-pixel bar at 3, then image 42
                // slides in from the left.
                int elapsed = GameCanvas.frameTick - animStartTick;
                if (elapsed == 2) {
                    g.setColor(0xFFFFFF);
                    g.fillRect(0, GameCanvas.screenHeight / 2 - 5, GameCanvas.screenWidth, 10);
                    return;
                }
                if (elapsed == 3) {
                    g.setColor(0xFFFFFF);
                    g.fillRect(0, GameCanvas.screenHeight / 2 - 2, GameCanvas.screenWidth, 4);
                    return;
                }
                g.drawImage(GameCanvas.images[42], slideX, GameCanvas.screenHeight / 2, Graphics.VCENTER | Graphics.LEFT);
                int center = (GameCanvas.screenWidth - GameCanvas.images[42].getWidth()) / 2;
                // Worked example with c the centred x: slideX moves 30 per call until it is
                // clamped to c - 8, creeps 1 pixel every second tick up to c + 8, then leaves at
                // 30 per call. Once past screenWidth + 60, effectDone is set.
                if (slideX < center - 5) {
                    slideX = (short) (slideX < center - 8 ? slideX + 30 : center - 8);
                    return;
                }
                if (slideX < center + 8) {
                    if (GameCanvas.frameTick % 2 == 0) {
                        slideX++;
                        return;
                    }
                } else {
                    if (slideX < GameCanvas.screenWidth + 60) {
                        slideX += 30;
                        return;
                    }
                    effectDone = true;
                }
                return;
            }
            case 12:
                GameUtil.fillTiled(g, 0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight, GameCanvas.images[114], 0);
                BattleScreen.drawCentered(g, GameCanvas.images[120]);
                BattleScreen.sprites[8].setAnim(0);
                BattleScreen.sprites[8].drawAt(g, 0, GameCanvas.screenWidth / 2, GameCanvas.screenHeight / 2);
                BattleScreen.sprites[8].update();
                GameCanvas.sprites[25].draw(1, 0, GameCanvas.screenWidth / 2, GameCanvas.screenHeight / 2, 0);
                return;
            case 13:
                GameUtil.fillTiled(g, 0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight, GameCanvas.images[114], 0);
                for (int x = 0; x < GameCanvas.screenWidth; x += GameCanvas.images[114].getWidth()) {
                    for (int y = 0; y < GameCanvas.screenHeight; y += GameCanvas.images[114].getHeight()) {
                        g.drawImage(GameCanvas.images[114], x, y, 0);
                    }
                }
                GameCanvas.sprites[22].draw(3, 0, 0, 80, 0);
                g.drawImage(GameCanvas.images[94], GameCanvas.screenWidth >> 1, 80, Graphics.TOP | Graphics.HCENTER);
                GameCanvas.sprites[22].draw(2, 0, 0, 70, 0);
                return;
            case 14:
                for (int x = 0; x < GameCanvas.screenWidth; x += GameCanvas.images[114].getWidth()) {
                    for (int y = 0; y < GameCanvas.screenHeight; y += GameCanvas.images[114].getHeight()) {
                        g.drawImage(GameCanvas.images[114], x, y, 0);
                    }
                }
                GameCanvas.sprites[22].draw(0, 0, 0, 80, 0);
                g.drawImage(GameCanvas.images[104], GameCanvas.screenWidth >> 1, 80, Graphics.TOP | Graphics.HCENTER);
                GameCanvas.sprites[22].draw(4, 0, 0, 70, 0);
                return;
            default:
                break;
        }
        effectDone = true;
    }

    /**
     * Draws one frame of the effect for the current action, chosen by kind, and sets effectDone
     * when the effect is over. Kinds without a case end at once.
     */
    public static void drawActionEffect(Graphics g, BattleAction action) {
        // Every branch for kinds 50 and above marks the effect done on the first call.
        if (action.kind >= 50) {
            switch (action.kind - 50) {
                case 0:
                    effectDone = true;
                    return;
                case 26:
                    effectDone = true;
                    return;
                case 28:
                    BattleScreen.targetPlayers.elementAt(0);
                    break;
                case 33:
                case 36:
                    effectDone = true;
                    return;
                default:
                    break;
            }
            effectDone = true;
            return;
        }
        switch (action.kind) {
            case 0:
            case 3:
            case 6:
            case 7:
            case 29:
                // With the hit effect on, the action's responder at cursor is shown as hit. The
                // cursor is clamped to the last responder: with two responders and cursor 5,
                // responder 1 is used.
                if (BattleScreen.getInstance().showHitEffect) {
                    if (action.respondList.size() > 0) {
                        int cursor = action.cursor;
                        if (cursor >= action.respondList.size()) {
                            cursor = action.respondList.size() - 1;
                        }
                        Player2 hit = (Player2) action.respondList.elementAt(cursor);
                        // The hit effect lasts 15 frames, counting every call. Sprite 28 plays at
                        // half speed (frame effectFrame / 2) while it has frames, and the portrait
                        // shakes during the first 5 frames.
                        if (effectFrame < 15) {
                            if (effectFrame < GameCanvas.sprites[28].getAnimFrameCount(0) * 2) {
                                // Seat 0's panel is laid out differently, so its hit sprite is
                                // drawn 50 pixels further right.
                                if (hit.seatIndex == 0) {
                                    GameCanvas.sprites[28].draw(0, effectFrame / 2, seatPositions[hit.seatIndex][0] + 50,
                                            seatPositions[hit.seatIndex][1] + 50, 0);
                                } else {
                                    GameCanvas.sprites[28].draw(0, effectFrame / 2, seatPositions[hit.seatIndex][0],
                                            seatPositions[hit.seatIndex][1] + 50, 0);
                                }
                            }
                            if (hit.seatIndex == 0) {
                                if (hitEffectType == 0) {
                                    if (GameCanvas.frameTick % 6 < 3) {
                                        BattleScreen.drawCentered(g, GameCanvas.images[118]);
                                    }
                                } else if (effectFrame < GameCanvas.sprites[29].getAnimFrameCount(0) * 2) {
                                    GameCanvas.sprites[29].draw(0, effectFrame / 2, GameCanvas.screenWidth / 2,
                                            GameCanvas.screenHeight / 2, 0);
                                }
                            }
                            // Shake the portrait of the player being hit
                            if (effectFrame < 5) {
                                offsetX[hit.seatIndex] = (byte) (GameUtil.randomInt(4) - 2);
                                offsetY[hit.seatIndex] = (byte) (GameUtil.randomInt(6) - 3);
                            } else {
                                offsetX[hit.seatIndex] = 0;
                                offsetY[hit.seatIndex] = 0;
                            }
                            BattleScreen.sprites[10].advance(3);
                            effectFrame++;
                            return;
                        }
                        effectDone = true;
                        return;
                    }
                    return;
                }
                // Without the hit effect, only kind 0 draws here: anim 18 first, then anim 16 with
                // frames counted on from where anim 18 ended. With an 18-anim of 6 frames,
                // effectFrame 6 shows anim 16 frame 0.
                if (action.kind == 0) {
                    if (effectFrame < GameCanvas.sprites[22].getAnimFrameCount(18)) {
                        BattleScreen.sprites[6].setAnim(17);
                        BattleScreen.sprites[6].drawAt(g, 17, GameCanvas.screenWidth >> 1, GameCanvas.screenHeight >> 1);
                        if (GameCanvas.frameTick % 2 == 0) {
                            BattleScreen.sprites[6].update();
                        }
                        effectFrame %= GameCanvas.sprites[22].getAnimFrameCount(18);
                        GameCanvas.sprites[22].draw(18, effectFrame, GameCanvas.screenWidth >> 1,
                                (GameCanvas.screenHeight >> 1) - 35, 0);
                        if (GameCanvas.frameTick % 2 == 0) {
                            effectFrame++;
                            return;
                        }
                        return;
                    }
                    BattleScreen.sprites[6].setAnim(17);
                    BattleScreen.sprites[6].drawAt(g, 17, GameCanvas.screenWidth >> 1, GameCanvas.screenHeight >> 1);
                    if (GameCanvas.frameTick % 2 == 0) {
                        BattleScreen.sprites[6].update();
                    }
                    int frame = effectFrame - GameCanvas.sprites[22].getAnimFrameCount(18);
                    GameCanvas.sprites[22].draw(16, frame, GameCanvas.screenWidth >> 1, (GameCanvas.screenHeight >> 1) - 35, 0);
                    if (GameCanvas.frameTick % 2 == 0) {
                        effectFrame++;
                    }
                    if (frame >= GameCanvas.sprites[22].getAnimFrameCount(16)) {
                        effectDone = true;
                    }
                    return;
                }
                return;
            case 2:
                // Worked example for an anim of 6 frames: effectFrame 0 to 5 shows those frames, 6
                // to 11 holds frame 5, and 12 ends the effect. effectFrame advances only every
                // third tick.
                if (effectFrame / 2 < GameCanvas.sprites[21].getAnimFrameCount(0)) {
                    int frame = effectFrame;
                    if (frame >= GameCanvas.sprites[21].getAnimFrameCount(0)) {
                        frame = GameCanvas.sprites[21].getAnimFrameCount(0) - 1;
                    }
                    GameCanvas.sprites[21].draw(0, frame, GameCanvas.screenWidth >> 1, (GameCanvas.screenHeight >> 1) - 35, 0);
                    BattleScreen.sprites[10].advance(2);
                } else {
                    effectDone = true;
                }
                if (GameCanvas.frameTick % 3 == 0) {
                    effectFrame++;
                    return;
                }
                return;
            case 8:
                effectDone = true;
                return;
            case 13: {
                // Drawn at the first candidate's seat, 46 pixels right of its panel, or 78 pixels
                // for seat 0 because of the extra 32.
                int x = seatPositions[((Player2) action.candidates.elementAt(0)).seatIndex][0];
                short y = seatPositions[((Player2) action.candidates.elementAt(0)).seatIndex][1];
                if (((Player2) action.candidates.elementAt(0)).seatIndex <= 0) {
                    x += 32;
                }
                BattleScreen.sprites[7].setAnim(2);
                BattleScreen.sprites[7].drawAt(g, 2, x + 46, y);
                BattleScreen.sprites[7].update();
                if (BattleScreen.sprites[7].isDone()) {
                    break;
                }
                return;
            }
            case 14: {
                Player2 owner = action.owner;
                int x = seatPositions[owner.seatIndex][0];
                short y = seatPositions[owner.seatIndex][1];
                if (owner.seatIndex <= 0) {
                    x += 32;
                }
                BattleScreen.sprites[7].setAnim(2);
                BattleScreen.sprites[7].drawAt(g, 2, x + 46, y);
                BattleScreen.sprites[7].update();
                if (BattleScreen.sprites[7].isDone()) {
                    break;
                }
                return;
            }
            case 15:
            case 16:
            case 17:
            case 18:
            case 19:
            case 20:
            case 21:
            case 22:
            case 23: {
                // Kinds 15 to 23 play at x, kinds 24 and 25 at x + 26, and kinds 26 and 27 at x +
                // 52. These are the columns where paint draws equipment slots 0, 1 and 2/3. Seats
                // other than 0 add 63 to y, the row where paintAI draws their equipment.
                short x = seatPositions[action.owner.seatIndex][0];
                int y = seatPositions[action.owner.seatIndex][1];
                if (action.owner.seatIndex > 0) {
                    y += 63;
                }
                BattleScreen.sprites[7].setAnim(0);
                BattleScreen.sprites[7].drawAt(g, 0, x, y);
                BattleScreen.sprites[7].update();
                if (BattleScreen.sprites[7].isDone()) {
                    break;
                }
                return;
            }
            case 24:
            case 25: {
                int x = seatPositions[action.owner.seatIndex][0] + 26;
                int y = seatPositions[action.owner.seatIndex][1];
                if (action.owner.seatIndex > 0) {
                    y += 63;
                }
                BattleScreen.sprites[7].setAnim(0);
                BattleScreen.sprites[7].drawAt(g, 0, x, y);
                BattleScreen.sprites[7].update();
                if (BattleScreen.sprites[7].isDone()) {
                    break;
                }
                return;
            }
            case 26:
            case 27: {
                int x = seatPositions[action.owner.seatIndex][0] + 52;
                int y = seatPositions[action.owner.seatIndex][1];
                if (action.owner.seatIndex > 0) {
                    y += 63;
                }
                BattleScreen.sprites[7].setAnim(0);
                BattleScreen.sprites[7].drawAt(g, 0, x, y);
                BattleScreen.sprites[7].update();
                if (BattleScreen.sprites[7].isDone()) {
                    break;
                }
                return;
            }
            case 28:
                if (effectFrame / 2 < GameCanvas.sprites[21].getAnimFrameCount(0)) {
                    int frame = effectFrame;
                    if (frame >= GameCanvas.sprites[21].getAnimFrameCount(0)) {
                        frame = GameCanvas.sprites[21].getAnimFrameCount(0) - 1;
                    }
                    GameCanvas.sprites[21].draw(0, frame, GameCanvas.screenWidth >> 1, (GameCanvas.screenHeight >> 1) - 35, 0);
                    BattleScreen.sprites[10].advance(2);
                } else {
                    effectDone = true;
                }
                if (GameCanvas.frameTick % 3 == 0) {
                    effectFrame++;
                    return;
                }
                return;
            default:
                break;
        }
        effectDone = true;
    }

    /**
     * With byAi, kinds 0 and 15 to 27 are left for their drawing to finish, and every other kind
     * ends at once. Without byAi every kind ends at once; case 10 does the same as the default.
     */
    public static void finishEffect(BattleAction action, boolean byAi) {
        if (byAi) {
            switch (action.kind) {
                case 0:
                    return;
                case 15:
                case 16:
                case 17:
                case 18:
                case 19:
                case 20:
                case 21:
                case 22:
                case 23:
                case 24:
                case 25:
                case 26:
                case 27:
                    return;
                default:
                    effectDone = true;
                    return;
            }
        }
        switch (action.kind) {
            case 10:
                effectDone = true;
                return;
            default:
                effectDone = true;
                return;
        }
    }

    /**
     * Draws seat 0's panel relative to seatPositions[0]: faction banner, portrait at (x + 14, y +
     * 26), hand row, HP icons, equipment and judge icons, skill icons and the selection overlay,
     * followed by what the current phase needs. Any exception is printed so one bad frame does not
     * stop drawing.
     */
    public final void paint(Graphics g) {
        try {
            short x = seatPositions[seatIndex][0];
            short y = seatPositions[seatIndex][1];
            if (seatIndex != 0) {
                GameUtil.log(">>>Wrong method called! Use Man.paintAI()");
                return;
            }
            // Faction banner: sprites[30] frame 10 + faction. The death marker at the end uses
            // frame 2 + faction.
            GameCanvas.sprites[30].draw(10 + faction, 0, x - 4, y + 26 + 30, 0);
            GameCanvas.drawImageAt(g, portrait, x + 14, y + 26, 0);
            if (heroIndex >= heroTable.length && heroIndex < heroTable.length + specialHeroTable.length) {
                GameCanvas.sprites[14].draw(0, 0, x + 14 + 90, y + 26 + 24, 0);
            } else if (heroIndex >= heroTable.length + specialHeroTable.length) {
                GameCanvas.sprites[14].draw(1, 0, x + 14 + 90, y + 26 + 24, 0);
            }
            // The portrait is greyed in selection mode 1 when it is targeted, not selectable or
            // not targetable, and always once the seat is dead.
            if (BattleScreen.selectionMode == 1 && (targeted || !selectable || !targetable) || dead) {
                GameUtil.fillTiled(g, x + 14, y + 26, portrait.getWidth(), portrait.getHeight(), GameCanvas.images[114], 0);
            }
            // The phase icon is drawn only for phases 0 to 5, so phases 6 and 10 show none.
            if (phase >= 0 && phase <= 5) {
                GameCanvas.sprites[7].draw(phase, 0, x + 138, y + 12, 0);
            }
            BattleScreen.drawCardRowReversed(g, hand, x + 119, y + 31, 107);
            // One icon per max HP point, in the side's style for current HP and frame 4 for
            // lost HP.
            for (int i = 0; i < maxHp; i++) {
                // Worked example for maxHp 4 and curHp 2: icons at x + 50, x + 64, x + 78 and x +
                // 92, with the first two in the side's style.
                if (i < curHp) {
                    GameCanvas.sprites[27].draw(side, 0, x + 50 + 14 * i, y + 72, 0);
                } else {
                    GameCanvas.sprites[27].draw(4, 0, x + 50 + 14 * i, y + 72, 0);
                }
            }
            if (equipArea[0] != null) {
                // Equipment frames are kind - 15; frame 14 marks an empty slot.
                GameCanvas.sprites[23].draw(equipArea[0].kind - 15, 0, x, y, 0);
            } else {
                GameCanvas.sprites[23].draw(14, 0, x, y, 0);
            }
            if (equipArea[1] != null) {
                GameCanvas.sprites[23].draw(equipArea[1].kind - 15, 0, x + 26, y, 0);
            } else {
                GameCanvas.sprites[23].draw(14, 0, x + 26, y, 0);
            }
            // Slots 2 and 3 share the x + 52 column. Its background is frame 13 when either slot
            // is filled and frame 14 when both are empty, and any filled slot is then drawn on
            // top, slot 3 last.
            if (equipArea[2] == null && equipArea[3] == null) {
                GameCanvas.sprites[23].draw(14, 0, x + 52, y, 0);
            } else {
                GameCanvas.sprites[23].draw(13, 0, x + 52, y, 0);
            }
            if (equipArea[2] != null) {
                GameCanvas.sprites[23].draw(equipArea[2].kind - 15, 0, x + 52, y, 0);
            }
            if (equipArea[3] != null) {
                GameCanvas.sprites[23].draw(equipArea[3].kind - 15, 0, x + 52, y, 0);
            }
            if (judgeArea[0] != null) {
                // Judge icons use frame 16 for a kind-14 card and 15 for any other kind.
                GameCanvas.sprites[23].draw(judgeArea[0].kind == 14 ? 16 : 15, 0, x + 46 + 32, y, 0);
            }
            if (judgeArea[1] != null) {
                GameCanvas.sprites[23].draw(judgeArea[1].kind == 14 ? 16 : 15, 0, x + 63 + 32, y, 0);
            }
            GameCanvas.drawImageAt(g, skillIcons[0], x + 13, y + 28, 0);
            if (skillIcons[1] != null) {
                g.drawImage(skillIcons[1], x + 13, y + 71, 0);
            }
            // A slot-0 weapon of kind 20 adds image 93 next to the first skill icon.
            if (equipArea[0] != null && equipArea[0].kind == 20) {
                g.drawImage(GameCanvas.images[93], x + 13 + 66, y + 28, 0);
            }
            // Column 0 of skillTypeTable set to 2 marks a lord skill, drawn with an overlay. skillIds[0]
            // is read without a check here, so it must be 0 or more.
            if (skillTypeTable[skillIds[0]][0] == 2) {
                GameCanvas.sprites[3].draw(0, 0, x + 13, y + 28, 0);
            }
            if (skillIds[1] >= 0 && skillTypeTable[skillIds[1]][0] == 2) {
                GameCanvas.sprites[3].draw(1, 0, x + 13, y + 71, 0);
            }
            // The offsets 14 and 26 match the portrait offset above, so the selection cursor on
            // seat 0 lands on its portrait.
            drawPhaseHint(g, seatPositions, (byte) 14, (byte) 26);
            switch (phase) {
                case 0:
                    if (usingSkill) {
                        BattleScreen.getInstance().drawSkillPanel(g);
                    }
                    break;
                case 3:
                    switch (BattleScreen.operateMode) {
                        case 2:
                            if (BattleScreen.actionList.size() > 0) {
                                BattleAction action = (BattleAction) BattleScreen.actionList.elementAt(BattleScreen.currentIndex);
                                // Actions of kind 50 or more have no card flight, so the effect
                                // starts at once. A card action with no units does the same once
                                // its empty flight has been handled.
                                if (action.kind >= 50) {
                                    BattleScreen.setSubMode((byte) 3);
                                } else {
                                    drawFlyingCards(action.units, g, seatIndex, 4);
                                    if (action.units.size() <= 0) {
                                        BattleScreen.setSubMode((byte) 3);
                                    }
                                }
                            }
                            break;
                        case 3:
                            if (BattleScreen.actionList.size() > 0) {
                                drawCardEffect(g, (BattleAction) BattleScreen.actionList.elementAt(BattleScreen.currentIndex));
                            }
                            break;
                        default:
                            break;
                    }
                    break;
                case 4:
                    drawFlyingCards(discardCards, g, seatIndex, 4);
                    break;
                case 10:
                    if (phaseTicks > 1) {
                        // Banner: sprites[4] is the backdrop and sprites[3] plays animation 1 +
                        // pendingPhase, both from the third tick on, as in updateHuman.
                        BattleScreen.sprites[4].drawAt(g, 0, GameCanvas.screenWidth >> 1, GameCanvas.screenHeight >> 1);
                        BattleScreen.sprites[3].drawAt(g, 1 + pendingPhase, GameCanvas.screenWidth >> 1,
                                GameCanvas.screenHeight >> 1);
                    }
                    break;
                default:
                    break;
            }
            if (dead) {
                GameCanvas.sprites[30].draw(2 + faction, 0, x + 30, y + 30, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Draws the panel of a seat other than 0 relative to seatPositions. It is laid out more
     * compactly than paint, with a hand count instead of the cards and the equipment row 63 pixels
     * lower.
     */
    public final void paintAI(Graphics g) {
        if (seatIndex == 0) {
            GameUtil.log(">>>Wrong method called! Use Man.paint()");
            return;
        }
        short x = seatPositions[seatIndex][0];
        short y = seatPositions[seatIndex][1];
        try {
            if (BattleScreen.currentSeat == seatIndex) {
                // The seat whose turn it is gets image 8 behind its panel.
                g.drawImage(GameCanvas.images[8], x - 6, y - 6, 0);
            }
            // offsetX and offsetY carry the hit shake set by drawActionEffect.
            GameCanvas.drawImageAt(g, portrait, x + offsetX[seatIndex], y + offsetY[seatIndex], 0);
            // Faction badges show for faction 0 always, and for every seat while the soft-right
            // bit is set in keysHeld.
            if (faction == 0 || (keysHeld & GameCanvas.KEY_SOFT_RIGHT) != 0) {
                GameCanvas.sprites[30].draw(6 + faction, 0, x + 16, y, 0);
            }
            if (dead) {
                GameUtil.fillTiled(g, x, y, portrait.getWidth(), portrait.getHeight(), GameCanvas.images[114], 0);
            }
            if (phase >= 0 && phase <= 5) {
                // Phase icon positions differ per seat: above the panel for seats 1 and 3, to the
                // right for seat 2.
                if (seatIndex == 1) {
                    GameCanvas.sprites[7].draw(phase, 0, x + 28, y - 9, 0);
                } else if (seatIndex == 2) {
                    GameCanvas.sprites[7].draw(phase, 0, x + 88, y + 52, 0);
                } else if (seatIndex == 3) {
                    GameCanvas.sprites[7].draw(phase, 0, x + 28, y - 9, 0);
                }
            }
            if (BattleScreen.selectionMode == 1 && (targeted || !selectable || !targetable)) {
                GameUtil.fillTiled(g, x, y, portrait.getWidth(), portrait.getHeight(), GameCanvas.images[114], 0);
            }
            GameCanvas.sprites[30].draw(14, 0, x + 50, y + 20, 0);
            // The hand size is drawn as bitmap digits from image 105 under sprites[30] frame 14.
            GameUtil.drawBitmapText(g, "" + hand.size(), x + 48, y + 20 + 16, GameCanvas.images[105], '/', 11, 0,
                    GameCanvas.frameTick, 4);
            for (int i = 0; i < maxHp; i++) {
                if (i < curHp) {
                    GameCanvas.sprites[27].draw(side, 0, x + 2 + 14 * i, y + 48, 0);
                } else {
                    // Lost-HP icons are drawn 2 pixels higher than filled ones.
                    GameCanvas.sprites[27].draw(4, 0, x + 2 + 14 * i, y + 46, 0);
                }
            }
            if (equipArea[0] != null) {
                GameCanvas.sprites[23].draw(equipArea[0].kind - 15, 0, x, y + 63, 0);
            } else {
                GameCanvas.sprites[23].draw(14, 0, x, y + 63, 0);
            }
            if (equipArea[1] != null) {
                GameCanvas.sprites[23].draw(equipArea[1].kind - 15, 0, x + 26, y + 63, 0);
            } else {
                GameCanvas.sprites[23].draw(14, 0, x + 26, y + 63, 0);
            }
            if (equipArea[2] == null && equipArea[3] == null) {
                GameCanvas.sprites[23].draw(14, 0, x + 52, y + 63, 0);
            } else {
                GameCanvas.sprites[23].draw(13, 0, x + 52, y + 63, 0);
            }
            if (equipArea[2] != null) {
                GameCanvas.sprites[23].draw(equipArea[2].kind - 15, 0, x + 52, y + 63, 0);
            }
            if (equipArea[3] != null) {
                GameCanvas.sprites[23].draw(equipArea[3].kind - 15, 0, x + 52, y + 63, 0);
            }
            if (judgeArea[0] != null) {
                GameCanvas.sprites[23].draw(judgeArea[0].kind == 14 ? 16 : 15, 0, x + 46, y, 0);
            }
            if (judgeArea[1] != null) {
                GameCanvas.sprites[23].draw(judgeArea[1].kind == 14 ? 16 : 15, 0, x + 63, y, 0);
            }
            switch (phase) {
                case 3:
                    switch (BattleScreen.operateMode) {
                        case 2: {
                            if (BattleScreen.actionList.size() > 0) {
                                BattleAction action = (BattleAction) BattleScreen.actionList.elementAt(BattleScreen.currentIndex);
                                if (action.kind >= 50) {
                                    BattleScreen.setSubMode((byte) 3);
                                } else {
                                    drawFlyingCards(action.units, g, seatIndex, 4);
                                }
                            }
                            break;
                        }
                        default:
                            break;
                    }
                    break;
                case 4:
                    switch (BattleScreen.operateMode) {
                        case 2: {
                            int elapsed;
                            // The discard flight is drawn only while elapsed is between 1 and 19,
                            // the same window drawFlyingCards checks.
                            if (discardCards.size() > 0 && (elapsed = GameCanvas.frameTick - animStartTick) < 20 && elapsed > 0) {
                                drawFlyingCards(discardCards, g, seatIndex, 4);
                            }
                            break;
                        }
                        default:
                            break;
                    }
                    break;
                default:
                    break;
            }
            if (dead) {
                GameCanvas.sprites[30].draw(2 + faction, 0, x, y, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Draws the selection overlay for BattleScreen.selectionMode. heroDx and heroDy shift the
     * cursor only when it is on seat 0, whose panel is laid out differently. Mode 1 draws the seat
     * cursor (animation 1 for seat 0, 0 for others). Modes 2, 3, 4, 8 and 9 draw the optionCards
     * strip with cardCursor[1] as the cursor. Mode 6 draws two yellow text lines chosen by
     * operateKind. Any other mode draws nothing.
     */
    private void drawPhaseHint(Graphics g, short[][] positions, byte heroDx, byte heroDy) {
        switch (BattleScreen.selectionMode) {
            case 0:
                return;
            case 1:
                BattleScreen.sprites[0].drawAt(g, BattleScreen.cursorSeat == 0 ? 1 : 0,
                        positions[BattleScreen.cursorSeat][0] + (BattleScreen.cursorSeat == 0 ? heroDx : 0),
                        positions[BattleScreen.cursorSeat][1] + (BattleScreen.cursorSeat == 0 ? heroDy : 0));
                BattleScreen.sprites[0].update();
                return;
            case 2:
            case 3:
            case 4:
            case 8:
            case 9: {
                GameCanvas.sprites[19].draw(5, 0, 0, 200, 0);
                BattleScreen.drawCardRow(g, BattleScreen.optionCards, 13, 225, GameCanvas.screenWidth - 26, BattleScreen.cardCursor[1]);
                return;
            }
            case 6:
                GameCanvas.sprites[19].draw(5, 0, 0, 200, 0);
                g.setColor(0xFFFF00);
                // operateKind 0 to 6, 8 and 9 have text. Any other value, such as 7, leaves only
                // the panel.
                switch (operateKind) {
                    case 0:
                        g.drawString("5\u952e\u6216\u786e\u5b9a\u952e\u5bf9\u4e00\u4e2a\u4eba\u53d1\u52a8\uff0c",
                                GameCanvas.screenWidth >> 1, 220, Graphics.TOP | Graphics.HCENTER);
                        g.drawString("\u53f3\u8f6f\u952e\u5bf9\u4e24\u4e2a\u4eba\u53d1\u52a8", GameCanvas.screenWidth >> 1,
                                220 + GameCanvas.lineHeight, Graphics.TOP | Graphics.HCENTER);
                        return;
                    case 1:
                        g.drawString("5\u952e\u6216\u786e\u5b9a\u952e\u5bf9\u4e00\u4e2a\u4eba\u5206\u724c\uff0c",
                                GameCanvas.screenWidth >> 1, 220, Graphics.TOP | Graphics.HCENTER);
                        g.drawString("\u53f3\u8f6f\u952e\u5bf9\u4e24\u4e2a\u4eba\u5206\u724c", GameCanvas.screenWidth >> 1,
                                220 + GameCanvas.lineHeight, Graphics.TOP | Graphics.HCENTER);
                        return;
                    case 2:
                        g.drawString("5\u952e\u6216\u786e\u5b9a\u952e\u5bf9\u4e24\u4e2a\u4eba\u53d1\u52a8\uff0c",
                                GameCanvas.screenWidth >> 1, 220, Graphics.TOP | Graphics.HCENTER);
                        g.drawString("\u53f3\u8f6f\u952e\u5bf9\u4e09\u4e2a\u4eba\u53d1\u52a8", GameCanvas.screenWidth >> 1,
                                220 + GameCanvas.lineHeight, Graphics.TOP | Graphics.HCENTER);
                        return;
                    case 3:
                        g.drawString("\u662f\u5426\u53d1\u52a8\u5bd2\u51b0\u5251\u6280\u80fd", GameCanvas.screenWidth >> 1,
                                220, Graphics.TOP | Graphics.HCENTER);
                        g.drawString("\u5f03\u6389\u5bf9\u65b9\u4e24\u5f20\u724c\uff1f", GameCanvas.screenWidth >> 1,
                                220 + GameCanvas.lineHeight, Graphics.TOP | Graphics.HCENTER);
                        return;
                    case 4:
                        g.drawString("\u662f\u5426\u53d1\u52a8\u9752\u9f99\u5043\u6708\u5200", GameCanvas.screenWidth >> 1,
                                220, Graphics.TOP | Graphics.HCENTER);
                        g.drawString("\u6280\u80fd\u7ee7\u7eed\u51fa\u6740\uff1f", GameCanvas.screenWidth >> 1,
                                220 + GameCanvas.lineHeight, Graphics.TOP | Graphics.HCENTER);
                        return;
                    case 5:
                        g.drawString("\u662f\u5426\u53d1\u52a8\u8d2f\u77f3\u65a7\u6280\u80fd", GameCanvas.screenWidth >> 1,
                                220, Graphics.TOP | Graphics.HCENTER);
                        g.drawString("\u5f03\u4e24\u5f20\u724c\u4f7f\u6740\u751f\u6548\uff1f", GameCanvas.screenWidth >> 1,
                                220 + GameCanvas.lineHeight, Graphics.TOP | Graphics.HCENTER);
                        return;
                    case 6:
                        g.drawString("\u662f\u5426\u53d1\u52a8\u9e92\u9e9f\u5f13\u6280\u80fd", GameCanvas.screenWidth >> 1,
                                220, Graphics.TOP | Graphics.HCENTER);
                        g.drawString("\u5f03\u6389\u5bf9\u65b9\u9a6c\u724c\uff1f", GameCanvas.screenWidth >> 1,
                                220 + GameCanvas.lineHeight, Graphics.TOP | Graphics.HCENTER);
                        return;
                    case 8:
                        g.drawString("5\u952e\u6216\u786e\u5b9a\u952e\u5f03\u4e24\u5f20\u724c\uff0c",
                                GameCanvas.screenWidth >> 1, 220, Graphics.TOP | Graphics.HCENTER);
                        g.drawString("\u53f3\u8f6f\u952e\u6389\u8840", GameCanvas.screenWidth >> 1,
                                220 + GameCanvas.lineHeight, Graphics.TOP | Graphics.HCENTER);
                        return;
                    case 9:
                        g.drawString("\u662f\u5426\u53d1\u52a8\u4e08\u516b\u86c7\u77db\u6280", GameCanvas.screenWidth >> 1,
                                220, Graphics.TOP | Graphics.HCENTER);
                        g.drawString("\u80fd\u7528\u4e24\u5f20\u724c\u5f53\u6740\uff1f", GameCanvas.screenWidth >> 1,
                                220 + GameCanvas.lineHeight, Graphics.TOP | Graphics.HCENTER);
                        return;
                    default:
                        return;
                }
            default:
                break;
        }
    }

    /**
     * Appends the hand's marked cards in hand order. out is not cleared first, so callers pass an
     * empty Vector or expect appending.
     */
    public final void collectSelectedCards(Vector out) {
        for (int i = 0; i < hand.size(); i++) {
            if (((Badge) hand.elementAt(i)).visible) {
                out.addElement(hand.elementAt(i));
            }
        }
    }

    /**
     * Appends every seat with targeted set, in seat order. out is not cleared first.
     */
    public static void findAllSelectedPlayers(Vector out) {
        for (int i = 0; i < BattleScreen.players.length; i++) {
            if (BattleScreen.players[i].targeted) {
                out.addElement(BattleScreen.players[i]);
            }
        }
    }

    /**
     * Sends the marked cards of one area to the discard pile: 0 hand, 1 equipment, 2 judge slots.
     * In the hand, the scan restarts from 0 after each removal. For example, with [A*, B*, C], A
     * goes, the scan restarts on [B*, C], B goes, and [C] is left.
     */
    public final void discardSelected(int area) {
        switch (area) {
            case 0:
                for (int i = 0; i < hand.size(); i++) {
                    if (((Badge) hand.elementAt(i)).visible) {
                        BattleScreen.addToDiscard((Badge) hand.elementAt(i));
                        hand.removeElementAt(i);
                        i = -1;
                    }
                }
                return;
            case 1:
                for (int i = 0; i < equipArea.length; i++) {
                    if (equipArea[i] != null && equipArea[i].visible) {
                        BattleScreen.addToDiscard(equipArea[i]);
                        equipArea[i] = null;
                    }
                }
                return;
            case 2:
                for (int i = 0; i < judgeArea.length; i++) {
                    if (judgeArea[i] != null && judgeArea[i].visible) {
                        BattleScreen.addToDiscard(judgeArea[i]);
                        judgeArea[i] = null;
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * The card goes to the discard pile once for each area holding it. Equipment and judge slots
     * match by equals and are emptied. A card held nowhere is left untouched.
     */
    public final void removeCard(Badge card) {
        if (hand.contains(card)) {
            BattleScreen.addToDiscard(card);
        }
        hand.removeElement(card);
        for (int i = 0; i < equipArea.length; i++) {
            if (equipArea[i] != null && equipArea[i].equals(card)) {
                BattleScreen.addToDiscard(card);
                equipArea[i] = null;
            }
        }
        for (int i = 0; i < judgeArea.length; i++) {
            if (judgeArea[i] != null && judgeArea[i].equals(card)) {
                BattleScreen.addToDiscard(card);
                judgeArea[i] = null;
            }
        }
    }

    /**
     * Marks the first count cards of the given kind if at least that many are held, and returns
     * true. Otherwise it marks nothing and returns false. Worked example with count 2 and hand
     * kinds [0, 3, 0, 0]: the scan stops at index 2 with found = 2, so the cards at 0 and 2 are
     * marked.
     */
    public final boolean selectCardsOfKind(byte kind, int count) {
        int found = 0;
        for (int i = 0; i < hand.size() && (((Badge) hand.elementAt(i)).kind != kind || ++found < count); i++) {}
        if (found == count) {
            for (int i = 0; i < hand.size(); i++) {
                if (((Badge) hand.elementAt(i)).kind == kind) {
                    ((Badge) hand.elementAt(i)).visible = true;
                    if (--found <= 0) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Moves count cards from the top of the draw pile straight into the hand. The pile must hold
     * at least count cards.
     */
    public final void drawCards(int count) {
        for (int i = 0; i < count; i++) {
            hand.addElement(BattleScreen.drawPile.elementAt(0));
            BattleScreen.drawPile.removeElementAt(0);
        }
    }

    /**
     * Moves count cards from the top of the pile into BattleScreen.drawnCards, which is cleared
     * first, and pushes action 39 for this seat. The cards are not added to the hand here. The
     * mode then switches to 1 with seat 0 as target.
     */
    public final void showDrawChoice(int count) {
        BattleScreen.drawnCards.removeAllElements();
        for (int i = 0; i < count; i++) {
            BattleScreen.drawnCards.addElement(BattleScreen.drawPile.elementAt(0));
            BattleScreen.drawPile.removeElementAt(0);
        }
        BattleScreen.getInstance().pushAction(39, seatIndex, null, null);
        BattleScreen.onModeChanged((byte) 1);
        BattleScreen.setTargetSeat((byte) 0);
    }

    /**
     * Moves the first card of the given kind in the draw pile into the hand; does nothing if the
     * pile has none.
     */
    public final void putCard(int kind) {
        for (int i = 0; i < BattleScreen.drawPile.size(); i++) {
            if (((Badge) BattleScreen.drawPile.elementAt(i)).kind == kind) {
                addCardToHand((Badge) BattleScreen.drawPile.elementAt(i));
                BattleScreen.drawPile.removeElementAt(i);
                return;
            }
        }
    }

    /**
     * Adds the card only if it is not already in the hand, so repeated calls cannot duplicate a
     * card.
     */
    public final void addCardToHand(Badge card) {
        if (!hand.contains(card)) {
            hand.addElement(card);
        }
    }

    /**
     * Appends every card in order with no duplicate check, unlike addCardToHand. An empty list
     * changes nothing.
     */
    public final void addCardsFromList(Vector cards) {
        System.out.println("cardList:" + (cards == null ? 0 : cards.size()));
        if (cards.size() > 0) {
            for (int i = 0; i < cards.size(); i++) {
                Badge card = (Badge) cards.elementAt(i);
                hand.addElement(card);
                System.out.println("\u6dfb\u52a0cardList:" + hand.size());
            }
        }
        System.out.println("cardList:" + hand.size());
    }

    /**
     * Clears the visible mark on every card in the hand, equipment and judge slots.
     */
    public final void deselect() {
        for (int i = 0; i < hand.size(); i++) {
            if (hand.size() > 0 && ((Badge) hand.elementAt(i)).visible) {
                ((Badge) hand.elementAt(i)).visible = false;
            }
        }
        for (int i = 0; i < equipArea.length; i++) {
            if (equipArea[i] != null && equipArea[i].visible) {
                equipArea[i].visible = false;
            }
        }
        for (int i = 0; i < judgeArea.length; i++) {
            if (judgeArea[i] != null && judgeArea[i].visible) {
                judgeArea[i].visible = false;
            }
        }
    }

    /**
     * Clears the selected flag, which is kept apart from visible, across the same three areas.
     */
    public final void resetMark() {
        for (int i = 0; i < hand.size(); i++) {
            if (hand.size() > 0 && ((Badge) hand.elementAt(i)).selected) {
                ((Badge) hand.elementAt(i)).selected = false;
            }
        }
        for (int i = 0; i < equipArea.length; i++) {
            if (equipArea[i] != null && equipArea[i].selected) {
                equipArea[i].selected = false;
            }
        }
        for (int i = 0; i < judgeArea.length; i++) {
            if (judgeArea[i] != null && judgeArea[i].selected) {
                judgeArea[i].selected = false;
            }
        }
    }

    /**
     * Applies damage to this seat: plays a blocking hit animation, lowers curHp, records the
     * damage source, then handles death or the after-damage skills 11, 14, 15 and 17. The current
     * action is read first, so the source and the cards for skill 11 come from it. An amount of 0
     * skips the animation but still runs the skill checks.
     */
    public final void takeDamage(int amount) {
        BattleAction action = null;
        if (BattleScreen.actionList.size() != 0) {
            action = (BattleAction) BattleScreen.actionList.elementAt(BattleScreen.currentIndex);
        }
        if (curHp > 0) {
            if (amount > 0) {
                effectFrame = 0;
                damageSeat = seatIndex;
                damageHp = curHp;
                damageAmount = (byte) amount;
                damageAnimating = true;
                // The wait lasts as many frames as sprites[10] animation 3 has. Only the code run
                // by gameCanvas.tick can raise effectFrame and end this loop, which sleeps 50 ms
                // per pass.
                int frames = BattleScreen.sprites[10].sprite.getAnimFrameCount(3);
                // Block until the damage animation has played
                while (effectFrame < frames) {
                    GameMidlet.gameCanvas.tick();
                    GameCanvas.delay(50);
                }
                damageAnimating = false;
            }
            // curHp is a byte and may drop below 0 here.
            curHp -= amount;
            if (BattleScreen.actionList.size() != 0) {
                // For action kinds 35, 37 and 38 the damage counts as coming from the responder at
                // the action's cursor; for any other kind it comes from the owner. With no action
                // at all, the source is -1.
                if (action.kind != 35 && action.kind != 37 && action.kind != 38) {
                    BattleScreen.damageSourceSeat = action.owner.seatIndex;
                } else {
                    BattleScreen.damageSourceSeat = ((Player2) action.respondList.elementAt(action.cursor)).seatIndex;
                }
            } else {
                BattleScreen.damageSourceSeat = -1;
            }
        }
        // This also catches a seat already at 0 HP on entry. With autoPlay the seat dies at once
        // and seat 0 draws 3 cards.
        if (curHp <= 0) {
            // With autoPlay the seat dies at once and seat 0 draws 3. Otherwise dyingSeat is set
            // and mode 6 lets others respond.
            if (BattleScreen.autoPlay) {
                die();
                BattleScreen.players[0].drawCards(3);
                return;
            }
            BattleScreen.dyingSeat = seatIndex;
            BattleScreen.onModeChanged((byte) 6);
            return;
        }
        // Skill 11 takes the cards that caused the damage: chosenCard for action kind 29, else the
        // action's units when it has any, else its items.
        if (skillSlot((byte) 11) >= 0) {
            if (action != null && action.kind == 29) {
                addCardToHand(BattleScreen.chosenCard);
            } else {
                addCardsFromList(action != null && action.units != null && action.units.size() > 0 ? action.units
                        : action.items);
            }
            BattleScreen.setStatus(seatIndex, GameConfig.SKILL_NAMES[11]);
        }
        // Skill 14 draws twice the damage, so 3 damage shows 6 cards. For seat 0 those cards are
        // copied into handOutCards to be handed out, and skill 43 ends the method before that copy
        // and the status text.
        if (skillSlot((byte) 14) >= 0) {
            showDrawChoice(amount * 2);
            BattleScreen.canHandleGroupDamageSkill = false;
            if (skillSlot((byte) 43) >= 0) {
                return;
            }
            BattleScreen.setStatus(seatIndex, SKILL_NAMES[14]);
            if (seatIndex == 0) {
                BattleScreen.handOutCards.removeAllElements();
                GameUtil.addAllUnique(BattleScreen.handOutCards, BattleScreen.drawnCards);
                skillInUse = 14;
            }
        }
        // Skill 15 needs a known source with cards in hand. Seat 0 is asked through dialog 15. An
        // AI responds only to an enemy and picks the source's card in this order: the first
        // equipment of kind 15, 24, 25 or 26, then a random hand card, then any equipment.
        if (BattleScreen.damageSourceSeat >= 0 && skillSlot((byte) 15) >= 0
                && BattleScreen.players[BattleScreen.damageSourceSeat].hand.size() > 0) {
            if (seatIndex == 0) {
                BattleScreen.openDialog((byte) 0, (byte) 15);
            } else if (isEnemy(BattleScreen.players[BattleScreen.damageSourceSeat])) {
                Badge card = null;
                Player2 source = BattleScreen.players[BattleScreen.damageSourceSeat];
                for (int i = 0; i < source.equipArea.length; i++) {
                    if (source.equipArea[i] != null && (source.equipArea[i].kind == 15 || source.equipArea[i].kind == 26
                            || source.equipArea[i].kind >= 24 && source.equipArea[i].kind < 26)) {
                        card = source.equipArea[i];
                        break;
                    }
                }
                if (card == null && source.hand.size() > 0) {
                    card = (Badge) source.hand.elementAt(GameUtil.randomInt(source.hand.size()));
                }
                if (card == null) {
                    for (int i = 0; i < source.equipArea.length; i++) {
                        if (source.equipArea[i] != null) {
                            card = source.equipArea[i];
                            break;
                        }
                    }
                }
                if (card != null) {
                    BattleScreen.chosenCard = card;
                    BattleScreen.getInstance().pushAction(33, seatIndex, null, null);
                    ((BattleAction) BattleScreen.actionList.elementAt(BattleScreen.currentIndex)).addRespond(this);
                    BattleScreen.setStatus(seatIndex, SKILL_NAMES[15]);
                    BattleScreen.canHandleGroupDamageSkill = false;
                }
            }
        }
        // Skill 17 needs a known source. Seat 0 is asked through dialog 17, and the method stops
        // there. An AI responds only to an enemy by pushing action 34 with the source as
        // responder.
        if (skillSlot((byte) 17) >= 0 && BattleScreen.damageSourceSeat >= 0) {
            if (seatIndex == 0) {
                BattleScreen.openDialog((byte) 0, (byte) 17);
                return;
            }
            if (isEnemy(BattleScreen.players[BattleScreen.damageSourceSeat])) {
                BattleScreen.getInstance().pushAction(34, seatIndex, null, null);
                ((BattleAction) BattleScreen.actionList.elementAt(BattleScreen.currentIndex))
                        .addRespond(BattleScreen.players[BattleScreen.damageSourceSeat]);
                BattleScreen.setStatus(seatIndex, SKILL_NAMES[17]);
                BattleScreen.canHandleGroupDamageSkill = false;
            }
        }
    }

    /**
     * Heals only below maxHp, after a blocking animation of sprites[10] animation 2 that sleeps
     * 100 ms per pass. The result is clamped: 3 of 4 HP healed by 2 gives 5, then 4. At full HP
     * nothing happens and no animation plays.
     */
    public final void heal(int amount) {
        if (curHp < maxHp) {
            if (amount > 0) {
                effectFrame = 0;
                healSeat = seatIndex;
                healHp = curHp;
                healAmount = (byte) amount;
                healAnimating = true;
                int frames = BattleScreen.sprites[10].sprite.getAnimFrameCount(2);
                while (effectFrame < frames) {
                    GameMidlet.gameCanvas.tick();
                    GameCanvas.delay(100);
                }
                healAnimating = false;
            }
            curHp += amount;
        }
        if (curHp > maxHp) {
            curHp = maxHp;
        }
    }

    /**
     * Marks the seat dead before emptying its areas, so dead is already true when onPlayerDied and
     * the rate updates run. Each removeCard takes the hand's first card, so the hand loop ends
     * once it is empty. Every seat, including dead ones and this one, then updates its rates for
     * the death.
     */
    public final void die() {
        BattleScreen.livingCount--;
        dead = true;
        while (hand.size() > 0) {
            removeCard((Badge) hand.elementAt(0));
        }
        for (int i = 0; i < equipArea.length; i++) {
            if (equipArea[i] != null) {
                removeCard(equipArea[i]);
            }
        }
        for (int i = 0; i < judgeArea.length; i++) {
            if (judgeArea[i] != null) {
                removeCard(judgeArea[i]);
            }
        }
        setPhase((byte) 6);
        BattleScreen.onPlayerDied(this);
        for (int i = 0; i < BattleScreen.players.length; i++) {
            BattleScreen.players[i].adjustRatesOnDeath(this);
        }
    }

    /**
     * The newest card always goes to slot 0. An older card there moves to slot 1, replacing
     * whatever slot 1 held.
     */
    public final void addJudgeCard(Badge card) {
        if (judgeArea[0] == null) {
            judgeArea[0] = card;
            return;
        }
        judgeArea[1] = judgeArea[0];
        judgeArea[0] = card;
    }

    /**
     * Returns the index of the first hand card of this kind, or -1 for none or an empty hand.
     */
    public final int findCardIndex(int kind) {
        if (hand != null && hand.size() > 0) {
            for (int i = 0; i < hand.size(); i++) {
                if (((Badge) hand.elementAt(i)).kind == kind) {
                    return i;
                }
            }
            return -1;
        }
        return -1;
    }

    /**
     * Matches by equals, as removeCard does.
     */
    public final boolean hasEquip(Badge card) {
        for (int i = 0; i < equipArea.length; i++) {
            if (equipArea[i] != null && equipArea[i].equals(card)) {
                return true;
            }
        }
        return false;
    }

    public final boolean hasAnyEquip() {
        for (int i = 0; i < equipArea.length; i++) {
            if (equipArea[i] != null) {
                return true;
            }
        }
        return false;
    }

    public final int equipCount() {
        int count = 0;
        for (int i = 0; i < equipArea.length; i++) {
            if (equipArea[i] != null) {
                count++;
            }
        }
        return count;
    }

    public final boolean hasJudgeCard(Badge card) {
        for (int i = 0; i < judgeArea.length; i++) {
            if (judgeArea[i] != null && judgeArea[i].equals(card)) {
                return true;
            }
        }
        return false;
    }

    public final boolean hasAnyJudge() {
        for (int i = 0; i < judgeArea.length; i++) {
            if (judgeArea[i] != null) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when either judge slot holds a kind-14 card. Phase 1 uses it to skip seats that already
     * hold one when passing such a card on.
     */
    public final boolean hasLightning() {
        for (int i = 0; i < judgeArea.length; i++) {
            if (judgeArea[i] != null && judgeArea[i].kind == 14) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when either judge slot holds a card of any kind other than 14. The AI avoids giving
     * such a seat another kind-13 card.
     */
    public final boolean hasDelayedTrick() {
        for (int i = 0; i < judgeArea.length; i++) {
            if (judgeArea[i] != null && judgeArea[i].kind != 14) {
                return true;
            }
        }
        return false;
    }

    // Returns the slot (0 or 1) holding the skill, or -1
    public final byte skillSlot(byte skill) {
        // Skills 12, 1 and 23 count only for faction 0; every other faction gets -1 for them.
        if (faction != 0 && (skill == 12 || skill == 1 || skill == 23)) {
            return -1;
        }
        // A pairTable row whose column 1 is this skill makes its column-0 id count as the skill
        // too. For example, a row {40, 7} would make skillSlot(7) return 0 for a hero whose first
        // skill id is 40.
        byte[] pair = GameUtil.findRow(pairTable, 1, skill);
        if (skillIds[0] != skill && (pair == null || skillIds[0] != pair[0])) {
            if (skillIds[1] != skill && (pair == null || skillIds[1] != pair[0])) {
                return -1;
            }
            lastSkillFound = skill;
            return 1;
        }
        lastSkillFound = skill;
        return 0;
    }

    /**
     * Plans one play for an AI seat. On true, BattleScreen.playedCards, costCards or
     * targetPlayers, together with aiCard or skillInUse, describe the move. On false, the seat has
     * nothing to play and its play phase ends. Any exception is printed and treated as false.
     */
    private boolean planPlay() {
        byte cardKind = -1;
        try {
            // Row 1 is rebuilt on every call. With skill 3, kind 15 sits in the sixth column,
            // right after kind 22; without it, kind 15 is last. isCardUseful treats a weapon as an
            // upgrade when its kind sits later in this row than the held one.
            if (skillSlot((byte) 3) >= 0) {
                playPriorities[1] = new byte[]{100, 1, 23, 17, 22, 15, 19, 16, 18, 20, 21};
            } else {
                playPriorities[1] = new byte[]{100, 1, 23, 17, 22, 19, 16, 18, 20, 21, 15};
            }
            // The output vectors are emptied so each plan starts from nothing.
            BattleScreen.playedCards.removeAllElements();
            BattleScreen.costCards.removeAllElements();
            BattleScreen.targetPlayers.removeAllElements();
            boolean chosen = false;
            // On difficulty 1, skill plays are tried first in a fixed order: 24, 29, 33, 0, 26,
            // 22, 36. The first that applies returns true, except skill 24, which only picks the
            // card and sets chosen; targeting then happens after the priority loop, which chosen
            // skips.
            if (BattleScreen.difficulty == 1) {
                boolean skillChosen = false;
                if (skillSlot((byte) 24) > -1) {
                    for (int i = 0; i < hand.size(); i++) {
                        Badge card = (Badge) hand.elementAt(i);
                        if (card.suit % 2 == 0) {
                            cardKind = 4;
                            BattleScreen.playedCards.addElement(card);
                            card.visible = true;
                            chosen = true;
                            skillChosen = true;
                            break;
                        }
                    }
                }
                if (!skillChosen && skillSlot((byte) 29) > -1) {
                    for (int i = 0; i < hand.size(); i++) {
                        Badge card = (Badge) hand.elementAt(i);
                        // Only the first suit-3 card is tried. If no enemy qualifies, the break
                        // gives up skill 29 for this plan.
                        if (card.suit == 3) {
                            for (int seat = 0; seat < BattleScreen.players.length; seat++) {
                                if (seat != seatIndex && !BattleScreen.players[seat].dead && isEnemy(BattleScreen.players[seat])
                                        && BattleScreen.players[seat].skillSlot((byte) 31) < 0
                                        && !BattleScreen.players[seat].hasDelayedTrick()) {
                                    BattleScreen.getInstance().aiCard = 13;
                                    BattleScreen.targetPlayers.addElement(BattleScreen.players[seat]);
                                    BattleScreen.playedCards.addElement(card);
                                    card.visible = true;
                                    BattleScreen.setStatus(seatIndex, SKILL_NAMES[29]);
                                    return true;
                                }
                            }
                            break;
                        }
                    }
                }
                // Skill 33 needs an unused use this turn, at least three cards and own damage. It
                // helps only an ally of the other gender who is hurt and at 2 HP or less.
                if (!skillChosen && skillSlot((byte) 33) > -1 && skill33Uses <= 0 && hand.size() >= 3 && curHp < maxHp) {
                    for (int seat = 0; seat < BattleScreen.players.length; seat++) {
                        Player2 other = BattleScreen.players[seat];
                        if (seat != seatIndex && other.gender != gender && isAlly(other) && !other.dead && other.curHp < other.maxHp
                                && other.curHp <= 2) {
                            // pickCards takes these two cards out of the hand and sends them to
                            // the discard pile.
                            Vector picked = pickCards(2);
                            Badge first = (Badge) picked.elementAt(0);
                            Badge second = (Badge) picked.elementAt(1);
                            BattleScreen.targetPlayers.addElement(other);
                            BattleScreen.costCards.addElement(first);
                            BattleScreen.costCards.addElement(second);
                            removeCard(first);
                            removeCard(second);
                            BattleScreen.getInstance().aiCard = -1;
                            skillInUse = 33;
                            BattleScreen.setStatus(seatIndex, SKILL_NAMES[33]);
                            return true;
                        }
                    }
                }
                if (!skillChosen && skillSlot((byte) 0) > -1) {
                    // spare collects, for each kind listed in play rows 8, 7, 5, 4 and 1, the
                    // first hand card of that kind.
                    byte[] rows = {8, 7, 5, 4, 1};
                    Vector spare = new Vector();
                    for (int i = 0; i < rows.length; i++) {
                        for (int col = 2; col < playPriorities[rows[i]].length; col++) {
                            int idx;
                            if ((idx = findCardIndex(playPriorities[rows[i]][col])) >= 0) {
                                spare.addElement(hand.elementAt(idx));
                            }
                        }
                    }
                    Player2 ally = null;
                    // The chosen ally is the last living ally seat other than this one, in seat
                    // order.
                    for (int seat = 0; seat < BattleScreen.players.length; seat++) {
                        if (isAlly(BattleScreen.players[seat]) && seat != seatIndex && !BattleScreen.players[seat].dead) {
                            ally = BattleScreen.players[seat];
                        }
                    }
                    if (ally != null) {
                        // When hurt, two spare cards are given if available. Otherwise the spare
                        // list is topped up with any other cards except kind 2. For example, with
                        // one spare card and four in hand, one more non-kind-2 card is added. At
                        // full HP, a roll under 50 gives one or two spare cards.
                        if (curHp < maxHp) {
                            if (spare.size() >= 2) {
                                BattleScreen.costCards.addElement(spare.elementAt(0));
                                BattleScreen.costCards.addElement(spare.elementAt(1));
                                ((Badge) spare.elementAt(0)).visible = true;
                                ((Badge) spare.elementAt(1)).visible = true;
                                BattleScreen.targetPlayers.addElement(ally);
                                BattleScreen.getInstance().aiCard = -1;
                                skillInUse = 0;
                                BattleScreen.setStatus(seatIndex, SKILL_NAMES[0]);
                                return true;
                            }
                            if (hand.size() >= 2) {
                                int missing = 2 - spare.size();
                                for (int k = 0; k < missing; k++) {
                                    for (int h = 0; h < hand.size(); h++) {
                                        Badge card = (Badge) hand.elementAt(h);
                                        if (!spare.contains(card) && card.kind != 2) {
                                            spare.addElement(card);
                                            break;
                                        }
                                    }
                                }
                                if (spare.size() >= 2) {
                                    BattleScreen.costCards.addElement(spare.elementAt(0));
                                    BattleScreen.costCards.addElement(spare.elementAt(1));
                                    ((Badge) spare.elementAt(0)).visible = true;
                                    ((Badge) spare.elementAt(1)).visible = true;
                                    BattleScreen.targetPlayers.addElement(ally);
                                    BattleScreen.getInstance().aiCard = -1;
                                    skillInUse = 0;
                                    BattleScreen.setStatus(seatIndex, SKILL_NAMES[0]);
                                    return true;
                                }
                            }
                        } else {
                            if (spare.size() > 0 && GameUtil.randomInt(100) < 50) {
                                int count = spare.size() > 2 ? 2 : spare.size();
                                for (int k = 0; k < count; k++) {
                                    Badge card = (Badge) spare.elementAt(k);
                                    card.visible = true;
                                    BattleScreen.costCards.addElement(card);
                                }
                                BattleScreen.targetPlayers.addElement(ally);
                                BattleScreen.getInstance().aiCard = -1;
                                skillInUse = 0;
                                BattleScreen.setStatus(seatIndex, SKILL_NAMES[0]);
                                return true;
                            }
                        }
                    }
                }
                // Skill 26 is planned with no cards and only while more than 2 HP remain.
                if (!skillChosen && skillSlot((byte) 26) > -1 && curHp > 2) {
                    BattleScreen.getInstance().aiCard = -1;
                    skillInUse = 26;
                    BattleScreen.setStatus(seatIndex, SKILL_NAMES[26]);
                    return true;
                }
                // Skill 22 pays with every spare-kind card found, marking each one; it is planned
                // only if at least one is found.
                if (!skillChosen && skillSlot((byte) 22) > -1 && skill22Uses <= 0) {
                    byte[] rows = {8, 7, 5, 4, 1};
                    for (int i = 0; i < rows.length; i++) {
                        for (int col = 2; col < playPriorities[rows[i]].length; col++) {
                            int idx;
                            if ((idx = findCardIndex(playPriorities[rows[i]][col])) >= 0) {
                                Badge card = (Badge) hand.elementAt(idx);
                                card.visible = true;
                                BattleScreen.costCards.addElement(card);
                            }
                        }
                    }
                    if (BattleScreen.costCards.size() > 0) {
                        BattleScreen.getInstance().aiCard = -1;
                        skillInUse = 22;
                        BattleScreen.setStatus(seatIndex, SKILL_NAMES[22]);
                        return true;
                    }
                }
                // Skill 36 picks the hurt ally with the lowest curHp, ties going to the earlier
                // seat; isAlly counts this seat too.
                if (!skillChosen && skillSlot((byte) 36) > -1 && skill36Uses <= 0 && hand.size() > 0) {
                    Player2 target = null;
                    for (int seat = 0; seat < BattleScreen.players.length; seat++) {
                        Player2 other = BattleScreen.players[seat];
                        if (isAlly(other) && !other.dead && other.curHp < other.maxHp) {
                            if (target == null) {
                                target = other;
                            } else if (target.curHp > other.curHp) {
                                target = other;
                            }
                        }
                    }
                    // If the AI itself is hurt and has no more HP than the weakest hurt ally, it
                    // targets itself instead.
                    if (target != null && target.seatIndex != seatIndex && target.curHp >= curHp && curHp < maxHp) {
                        target = this;
                    }
                    if (target != null) {
                        Badge card = null;
                        for (int i = 0; i < hand.size(); i++) {
                            Badge candidate = (Badge) hand.elementAt(i);
                            // The cost card is the first non-kind-2 card with an even suit, then
                            // the first non-kind-2 card with an odd suit, and as a last resort the
                            // first card in hand.
                            if (candidate.kind != 2 && candidate.suit % 2 == 0) {
                                card = candidate;
                                break;
                            }
                        }
                        if (card == null) {
                            for (int i = 0; i < hand.size(); i++) {
                                Badge candidate = (Badge) hand.elementAt(i);
                                if (candidate.kind != 2 && candidate.suit % 2 == 1) {
                                    card = candidate;
                                    break;
                                }
                            }
                        }
                        if (card == null) {
                            card = (Badge) hand.elementAt(0);
                        }
                        card.visible = true;
                        BattleScreen.targetPlayers.addElement(target);
                        BattleScreen.costCards.addElement(card);
                        BattleScreen.getInstance().aiCard = -1;
                        skillInUse = 36;
                        BattleScreen.setStatus(seatIndex, SKILL_NAMES[36]);
                        return true;
                    }
                }
            }
            int skillIndex = -1;
            // Each row is entered on a roll under its chance. skillIndex is reset for every row,
            // so it only names a skill used in the row that chose the card.
            for (int row = 0; !chosen && row < playPriorities.length; row++) {
                skillIndex = -1;
                if (GameUtil.randomInt(100) < playPriorities[row][0]) {
                    if (playPriorities[row][1] == 1) {
                        int col = 2;
                        while (col < playPriorities[row].length) {
                            int idx;
                            // A kind is skipped when it is not held or not useful. Kinds 0 and 3
                            // are also skipped while holding back: skill 25, no kind-15 weapon and
                            // fewer than 5 held-back turns.
                            if (skillSlot((byte) 25) > -1 && (equipArea[0] == null || equipArea[0].kind != 15)
                                    && holdBackCount < 5 && (playPriorities[row][col] == 0 || playPriorities[row][col] == 3)
                                    || (idx = findCardIndex(playPriorities[row][col])) <= -1
                                    || !isCardUseful(playPriorities[row][col])) {
                                col++;
                                continue;
                            }
                            Badge card = (Badge) hand.elementAt(idx);
                            cardKind = card.kind;
                            card.visible = true;
                            BattleScreen.playedCards.addElement(card);
                            chosen = true;
                            break;
                        }
                        continue;
                    }
                    if (playPriorities[row][1] == 0) {
                        Vector candidates = new Vector();
                        for (int col = 2; col < playPriorities[row].length; col++) {
                            int idx;
                            if ((idx = findCardIndex(playPriorities[row][col])) > -1 && isCardUseful(playPriorities[row][col])) {
                                candidates.addElement(new Integer(idx));
                            } else if (playPriorities[row][col] == 0 && isCardUseful(playPriorities[row][col])) {
                                if (skillSlot((byte) 1) > -1 && BattleScreen.skill1Uses <= 0) {
                                    BattleScreen.getInstance().aiCard = -1;
                                    skillInUse = 1;
                                    BattleScreen.setStatus(seatIndex, SKILL_NAMES[1]);
                                    return true;
                                }
                                if (skillSlot((byte) 2) > -1) {
                                    for (int i = 0; i < hand.size(); i++) {
                                        Badge card = (Badge) hand.elementAt(i);
                                        if (card.suit % 2 == 1) {
                                            chosen = true;
                                            skillIndex = 2;
                                            cardKind = 0;
                                            card.visible = true;
                                            BattleScreen.playedCards.addElement(card);
                                            break;
                                        }
                                    }
                                } else if (skillSlot((byte) 4) > -1) {
                                    for (int i = 0; i < hand.size(); i++) {
                                        Badge card = (Badge) hand.elementAt(i);
                                        if (card.kind == 1) {
                                            chosen = true;
                                            skillIndex = 4;
                                            cardKind = 0;
                                            card.visible = true;
                                            BattleScreen.playedCards.addElement(card);
                                            break;
                                        }
                                    }
                                }
                                if (chosen) {
                                    break;
                                }
                            }
                        }
                        // A random candidate index is played, and the break ends the row loop.
                        if (candidates.size() > 0) {
                            int idx = ((Integer) candidates.elementAt(GameUtil.randomInt(candidates.size()))).intValue();
                            Badge card = (Badge) hand.elementAt(idx);
                            cardKind = card.kind;
                            card.visible = true;
                            BattleScreen.playedCards.addElement(card);
                            break;
                        }
                    }
                }
            }
            chooseTarget: {
                if (cardKind > -1) {
                    // Holding back ends, and the count resets, once a card is chosen while the
                    // seat has a kind-15 weapon or has already held back 5 times.
                    if (skillSlot((byte) 25) > -1 && (equipArea[0] != null && equipArea[0].kind == 15 || holdBackCount >= 5)) {
                        holdBackCount = 0;
                    }
                    BattleScreen.getInstance().aiCard = cardKind;
                    if (cardKind == 0) {
                        // Attack: a faction is drawn from the enemy rates. The range is 1, or
                        // column 1 of the weaponTable row for the held weapon. A second attack
                        // this turn needs a kind-15 weapon or skill 3. For example, a weapon with
                        // range 3 lets any seat of that faction at distance 3 or less be the
                        // target.
                        int targetFaction = pickWeighted(enemies);
                        byte range = 1;
                        boolean unlimited = false;
                        if (equipArea[0] != null) {
                            range = GameUtil.findRow(weaponTable, 0, equipArea[0].kind)[1];
                            if (equipArea[0].kind == 15) {
                                unlimited = true;
                            }
                        }
                        if (targetFaction > -1 && (unlimited || attacksThisTurn <= 0 || skillSlot((byte) 3) >= 0)) {
                            for (int seat = 0; seat < BattleScreen.players.length; seat++) {
                                if (BattleScreen.players[seat].faction == targetFaction) {
                                    // A seat of the drawn faction with skill 8 and an empty hand
                                    // stops the search at once, so no attack target is set in this
                                    // call.
                                    if (BattleScreen.players[seat].skillSlot((byte) 8) >= 0
                                            && BattleScreen.players[seat].hand.size() <= 0) {
                                        break;
                                    }
                                    if (BattleScreen.distance(this, BattleScreen.players[seat]) <= range) {
                                        BattleScreen.targetPlayers.addElement(BattleScreen.players[seat]);
                                        if (skillIndex > -1) {
                                            BattleScreen.setStatus(seatIndex, SKILL_NAMES[skillIndex]);
                                        }
                                        return true;
                                    }
                                }
                            }
                        }
                    } else if (cardKind != 5 && cardKind != 4) {
                        // Kinds 3 and 13 target the first living enemy that passes the filters.
                        // Any kind other than 0, 3, 4, 5, 11 and 13 is planned with no target
                        // list.
                        if (cardKind != 11) {
                            if (cardKind != 3 && cardKind != 13) {
                                return true;
                            }
                            for (int seat = 0; seat < BattleScreen.players.length; seat++) {
                                if (seat != seatIndex && BattleScreen.players[seat] != null && !BattleScreen.players[seat].dead
                                        && isEnemy(BattleScreen.players[seat])
                                        && (cardKind != 13 || BattleScreen.players[seat].skillSlot((byte) 31) < 0)
                                        && (cardKind != 13 || BattleScreen.lastTrickTarget != seat)
                                        && (BattleScreen.players[seat].skillSlot((byte) 8) < 0
                                                || BattleScreen.players[seat].hand.size() > 0)
                                        && (cardKind != 13 || !BattleScreen.players[seat].hasDelayedTrick())) {
                                    BattleScreen.targetPlayers.addElement(BattleScreen.players[seat]);
                                    return true;
                                }
                            }
                            break chooseTarget;
                        }
                        // Kind 11 needs two targets: the first other living seat with a weapon,
                        // then the first living enemy that is neither that seat nor this one.
                        for (int seat = 0; seat < BattleScreen.players.length; seat++) {
                            if (!BattleScreen.players[seat].dead && BattleScreen.players[seat].equipArea[0] != null && seat != seatIndex) {
                                for (int other = 0; other < BattleScreen.players.length; other++) {
                                    if (other != seat && other != seatIndex && BattleScreen.players[other] != null
                                            && !BattleScreen.players[other].dead && isEnemy(BattleScreen.players[other])) {
                                        BattleScreen.targetPlayers.removeAllElements();
                                        BattleScreen.targetPlayers.addElement(BattleScreen.players[seat]);
                                        BattleScreen.targetPlayers.addElement(BattleScreen.players[other]);
                                        return true;
                                    }
                                }
                            }
                        }
                    } else {
                        // Kinds 4 and 5 first look at ally seats in range with filled judge slots.
                        // A kind-14 card there is always taken; another kind only from a seat that
                        // was not the last trick target. Kind 4, or skill 10, widens the range to
                        // 10. Kind 5 skips seats with skill 31.
                        int range = 1;
                        if (skillSlot((byte) 10) >= 0 || cardKind == 4) {
                            range = 10;
                        }
                        for (int i = 0; i < allies.size(); i++) {
                            byte[] rate = (byte[]) allies.elementAt(i);
                            for (int seat = 0; seat < BattleScreen.players.length; seat++) {
                                if ((cardKind != 5 || BattleScreen.players[seat].skillSlot((byte) 31) < 0)
                                        && rate[0] == BattleScreen.players[seat].faction && !BattleScreen.players[seat].dead
                                        && BattleScreen.distance(this, BattleScreen.players[seat]) <= range) {
                                    for (int slot = 0; slot < BattleScreen.players[seat].judgeArea.length; slot++) {
                                        Badge card = BattleScreen.players[seat].judgeArea[slot];
                                        if (card != null) {
                                            if (card.kind == 14) {
                                                BattleScreen.chosenCard = card;
                                                BattleScreen.targetPlayers.addElement(BattleScreen.players[seat]);
                                                // The skill-24 status shows only when the card
                                                // planned as kind 4 was really another kind, that
                                                // is, converted by skill 24.
                                                if (cardKind == 4 && BattleScreen.playedCards.size() > 0
                                                        && ((Badge) BattleScreen.playedCards.elementAt(0)).kind != 4
                                                        && skillSlot((byte) 24) > -1) {
                                                    BattleScreen.setStatus(seatIndex, SKILL_NAMES[24]);
                                                }
                                                return true;
                                            }
                                            if (seat != BattleScreen.lastTrickTarget) {
                                                BattleScreen.chosenCard = card;
                                                BattleScreen.targetPlayers.addElement(BattleScreen.players[seat]);
                                                if (cardKind == 4 && BattleScreen.playedCards.size() > 0
                                                        && ((Badge) BattleScreen.playedCards.elementAt(0)).kind != 4
                                                        && skillSlot((byte) 24) > -1) {
                                                    BattleScreen.setStatus(seatIndex, SKILL_NAMES[24]);
                                                }
                                                return true;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        // Otherwise an enemy faction is drawn, and the first seat of it in range
                        // loses a card in this order: slot 1, a kind-15 weapon in slot 0, slot 2,
                        // any slot-0 card, slot 3, then a random hand card.
                        int targetFaction = pickWeighted(enemies);
                        for (int seat = 0; seat < BattleScreen.players.length; seat++) {
                            Player2 target = BattleScreen.players[seat];
                            if (targetFaction == target.faction && !target.dead && BattleScreen.distance(this, target) <= range
                                    && (cardKind != 5 || target.skillSlot((byte) 31) < 0)) {
                                BattleScreen.targetPlayers.addElement(target);
                                if (target.equipArea[1] != null) {
                                    BattleScreen.chosenCard = target.equipArea[1];
                                    if (cardKind == 4 && BattleScreen.playedCards.size() > 0
                                            && ((Badge) BattleScreen.playedCards.elementAt(0)).kind != 4
                                            && skillSlot((byte) 24) > -1) {
                                        BattleScreen.setStatus(seatIndex, SKILL_NAMES[24]);
                                    }
                                    return true;
                                }
                                if (target.equipArea[0] != null && target.equipArea[0].kind == 15) {
                                    BattleScreen.chosenCard = target.equipArea[0];
                                    if (cardKind == 4 && BattleScreen.playedCards.size() > 0
                                            && ((Badge) BattleScreen.playedCards.elementAt(0)).kind != 4
                                            && skillSlot((byte) 24) > -1) {
                                        BattleScreen.setStatus(seatIndex, SKILL_NAMES[24]);
                                    }
                                    return true;
                                }
                                if (target.equipArea[2] != null) {
                                    BattleScreen.chosenCard = target.equipArea[2];
                                    if (cardKind == 4 && BattleScreen.playedCards.size() > 0
                                            && ((Badge) BattleScreen.playedCards.elementAt(0)).kind != 4
                                            && skillSlot((byte) 24) > -1) {
                                        BattleScreen.setStatus(seatIndex, SKILL_NAMES[24]);
                                    }
                                    return true;
                                }
                                if (target.equipArea[0] != null) {
                                    BattleScreen.chosenCard = target.equipArea[0];
                                    if (cardKind == 4 && BattleScreen.playedCards.size() > 0
                                            && ((Badge) BattleScreen.playedCards.elementAt(0)).kind != 4
                                            && skillSlot((byte) 24) > -1) {
                                        BattleScreen.setStatus(seatIndex, SKILL_NAMES[24]);
                                    }
                                    return true;
                                }
                                if (target.equipArea[3] != null) {
                                    BattleScreen.chosenCard = target.equipArea[3];
                                    if (cardKind == 4 && BattleScreen.playedCards.size() > 0
                                            && ((Badge) BattleScreen.playedCards.elementAt(0)).kind != 4
                                            && skillSlot((byte) 24) > -1) {
                                        BattleScreen.setStatus(seatIndex, SKILL_NAMES[24]);
                                    }
                                    return true;
                                }
                                if (target.hand.size() > 0) {
                                    int idx = GameUtil.randomInt(target.hand.size());
                                    BattleScreen.chosenCard = (Badge) target.hand.elementAt(idx);
                                    if (cardKind == 4 && BattleScreen.playedCards.size() > 0
                                            && ((Badge) BattleScreen.playedCards.elementAt(0)).kind != 4
                                            && skillSlot((byte) 24) > -1) {
                                        BattleScreen.setStatus(seatIndex, SKILL_NAMES[24]);
                                    }
                                    return true;
                                }
                            }
                        }
                    }
                }
            }
            // Skill 38 is the fallback once nothing else was planned. It needs two living rivals
            // of the other gender, and it prefers two enemies.
            if (BattleScreen.difficulty == 1 && skillSlot((byte) 38) > -1 && skill38Uses <= 0 && hand.size() > 0) {
                Vector rivals = new Vector();
                for (int seat = 0; seat < BattleScreen.players.length; seat++) {
                    Player2 other = BattleScreen.players[seat];
                    if (!other.dead && other.gender != gender && seat != seatIndex) {
                        rivals.addElement(other);
                    }
                }
                if (rivals.size() >= 2) {
                    Vector pair = new Vector();
                    for (int i = 0; i < rivals.size(); i++) {
                        Player2 other = (Player2) rivals.elementAt(i);
                        if (pair.size() >= 2) {
                            break;
                        }
                        if (isEnemy(other)) {
                            pair.addElement(other);
                        }
                    }
                    if (pair.size() == 2) {
                        BattleScreen.targetPlayers = pair;
                        // pickCards takes the cost card out of the hand, and costCards is replaced
                        // by the Vector it returns rather than filled.
                        BattleScreen.costCards = pickCards(1);
                        skillInUse = 38;
                        BattleScreen.getInstance().aiCard = -1;
                        BattleScreen.setStatus(seatIndex, SKILL_NAMES[38]);
                        BattleScreen.getInstance().messageSeat = seatIndex;
                        BattleScreen.getInstance().message = "\u5bf9" + ((Player2) BattleScreen.targetPlayers.elementAt(0)).name
                                + "\u548c" + ((Player2) BattleScreen.targetPlayers.elementAt(1)).name + "\u53d1\u52a8\u79bb\u95f4";
                        return true;
                    }
                    // With one enemy among the rivals, a roll under 20 pairs it with the first
                    // other rival; otherwise skill 38 is not used.
                    if (pair.size() == 1 && GameUtil.randomInt(100) < 20) {
                        for (int i = 0; i < rivals.size(); i++) {
                            if (rivals.elementAt(i) != pair.elementAt(0)) {
                                pair.addElement(rivals.elementAt(i));
                                break;
                            }
                        }
                        BattleScreen.targetPlayers = pair;
                        BattleScreen.costCards = pickCards(1);
                        skillInUse = 38;
                        BattleScreen.getInstance().aiCard = -1;
                        BattleScreen.setStatus(seatIndex, SKILL_NAMES[38]);
                        BattleScreen.getInstance().messageSeat = seatIndex;
                        BattleScreen.getInstance().message = "\u5bf9" + ((Player2) BattleScreen.targetPlayers.elementAt(0)).name
                                + "\u548c" + ((Player2) BattleScreen.targetPlayers.elementAt(1)).name + "\u53d1\u52a8\u79bb\u95f4";
                        return true;
                    }
                    return false;
                }
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Picks the AI's discards into discardCards. With skill 25 and no attack this turn it keeps
     * every card. Otherwise it drops down to curHp: 6 cards at 4 HP picks 2, and a hand already at
     * or below curHp gives a non-positive count, so nothing is picked.
     */
    private void chooseDiscards() {
        if (discardCards == null) {
            discardCards = new Vector();
        }
        discardCards.removeAllElements();
        if (skillSlot((byte) 25) >= 0 && attacksThisTurn <= 0) {
            return;
        }
        discardCards = pickCards(hand.size() - curHp);
    }

    /**
     * Chooses up to count cards to give up, removes them from the hand through removeCard, which
     * sends them to the discard pile, and returns them in pick order. discardPriorities is a
     * static table shared by every seat, and this method rewrites it for this seat's skills on
     * each call.
     */
    public final Vector pickCards(int count) {
        if (count > hand.size()) {
            count = hand.size();
        }
        Vector picked = new Vector();
        // Skill 34 swaps rows 0 with 3 and 1 with 4 from their default contents.
        if (skillSlot((byte) 34) >= 0) {
            discardPriorities[0] = new byte[]{0, 11, 14, 8, 10};
            discardPriorities[3] = new byte[]{1, 26, 27};
            discardPriorities[1] = new byte[]{0, 7, 6, 3};
            discardPriorities[4] = new byte[]{1, 22, 17, 23, 19, 18, 16, 21, 20, 15};
        } else {
            discardPriorities[0] = new byte[]{1, 26, 27};
            discardPriorities[3] = new byte[]{0, 11, 14, 8, 10};
            discardPriorities[1] = new byte[]{1, 22, 17, 23, 19, 18, 16, 21, 20, 15};
            discardPriorities[4] = new byte[]{0, 7, 6, 3};
        }
        // This block runs second and rewrites rows 3 and 4 again, so skill 9 decides rows 3 to 7,
        // and skill 34 changes only rows 0 and 1 when both skills are held.
        if (skillSlot((byte) 9) >= 0) {
            discardPriorities[3] = new byte[]{1, 0};
            discardPriorities[4] = new byte[]{1, 25, 24};
            discardPriorities[5] = new byte[]{0, 11, 14, 8, 10};
            discardPriorities[6] = new byte[]{0, 7, 6, 3};
            discardPriorities[7] = new byte[]{0, 5, 4, 13, 9};
        } else {
            discardPriorities[3] = new byte[]{0, 11, 14, 8, 10};
            discardPriorities[4] = new byte[]{0, 7, 6, 3};
            discardPriorities[5] = new byte[]{0, 5, 4, 13, 9};
            discardPriorities[6] = new byte[]{1, 25, 24};
            discardPriorities[7] = new byte[]{1, 0};
        }
        // Each pick scans the rows from the top and takes from the first row that yields a card.
        // For example, without skills 34 and 9 and a hand of kinds [2, 26, 0], one pick takes the
        // kind-26 card from row 0.
        for (int n = 0; n < count; n++) {
            boolean found = false;
            for (int row = 0; !found && row < discardPriorities.length; row++) {
                switch (discardPriorities[row][0]) {
                    case 0: {
                        Vector options = new Vector();
                        for (int i = 1; i < discardPriorities[row].length; i++) {
                            if (findCardIndex(discardPriorities[row][i]) > -1) {
                                options.addElement(hand.elementAt(findCardIndex(discardPriorities[row][i])));
                            }
                        }
                        if (options.size() > 0) {
                            Badge card = (Badge) options.elementAt(GameUtil.randomInt(options.size()));
                            picked.addElement(card);
                            removeCard(card);
                            found = true;
                        }
                        break;
                    }
                    case 1: {
                        for (int i = 1; i < discardPriorities[row].length; i++) {
                            int idx = findCardIndex(discardPriorities[row][i]);
                            if (idx > -1) {
                                Badge card = (Badge) hand.elementAt(idx);
                                picked.addElement(card);
                                removeCard(card);
                                found = true;
                                break;
                            }
                        }
                        break;
                    }
                    case 2: {
                        // Mode 2 is skipped entirely with skill 3.
                        if (skillSlot((byte) 3) >= 0) {
                            break;
                        }
                        Vector duplicates = new Vector();
                        boolean hasDuplicate = false;
                        // For each listed kind, the hand is counted until a second copy turns up,
                        // and that second copy is picked. With hand kinds [0, 5, 0], the kind-0
                        // card at index 2 is taken.
                        for (int i = 1; !hasDuplicate && i < discardPriorities[row].length; i++) {
                            int matches = 0;
                            for (int j = 0; j < hand.size(); j++) {
                                Badge card = (Badge) hand.elementAt(j);
                                if (card.kind == discardPriorities[row][i]) {
                                    matches++;
                                }
                                if (matches > 1) {
                                    duplicates.addElement(card);
                                    hasDuplicate = true;
                                    break;
                                }
                            }
                        }
                        if (duplicates.size() > 0) {
                            Badge card = (Badge) duplicates.elementAt(0);
                            picked.addElement(card);
                            removeCard(card);
                            found = true;
                        }
                        duplicates.removeAllElements();
                        break;
                    }
                    default:
                        break;
                }
            }
        }
        // If the rows yielded fewer cards than count, the rest come from the front of the hand.
        // Since count is capped at the hand size, exactly count cards are returned.
        for (int left = count - picked.size(); left > 0; left--) {
            Badge card = (Badge) hand.elementAt(0);
            picked.addElement(card);
            removeCard(card);
        }
        return picked;
    }

    // Picks a faction from {faction, percent, ...} rows by weighted chance
    private static int pickWeighted(Vector rates) {
        if (rates != null && rates.size() > 0) {
            // Worked example with rows {2, 60, ...} and {3, 40, ...}: rolls 0 to 59 give faction 2
            // and 60 to 99 give faction 3. If the percents total less than 100, a high roll falls
            // past every row and -1 is returned, as for an empty or null list.
            int roll = GameUtil.randomInt(100);
            int lower = 0;
            for (int i = 0; i < rates.size(); i++) {
                byte[] rate = (byte[]) rates.elementAt(i);
                if (roll >= lower && roll < lower + rate[1]) {
                    return rate[0];
                }
                lower += rate[1];
            }
            return -1;
        }
        return -1;
    }

    /**
     * Decides whether the AI should play a card of this kind now. It reads the card class from
     * column 2 of the deckTable row whose column 3 is the kind. A kind not found there counts as
     * class 0.
     */
    private boolean isCardUseful(int kind) {
        byte cardClass = 0;
        for (int i = 0; i < deckTable.length; i++) {
            if (deckTable[i][3] == kind) {
                cardClass = deckTable[i][2];
                break;
            }
        }
        // Class 2: any card is useful with skill 34. Kinds 15 to 23 are useful with no weapon, or
        // when they sit later in play row 1 than the held weapon. With row 1 {100, 1, 23, 17, 22,
        // 19, ...} and kind 17 held, kind 19 counts but 23 does not. Other class-2 kinds are
        // always useful.
        if (cardClass == 2) {
            if (skillSlot((byte) 34) > -1) {
                return true;
            }
            if (kind >= 15 && kind < 24) {
                if (equipArea[0] == null) {
                    return true;
                }
                int currentRank = 0;
                int newRank = 0;
                for (int i = 2; i < playPriorities[1].length; i++) {
                    if (equipArea[0].kind == playPriorities[1][i]) {
                        currentRank = i;
                    }
                    if (kind == playPriorities[1][i]) {
                        newRank = i;
                    }
                }
                if (currentRank < newRank) {
                    return true;
                }
                return false;
            }
            return true;
        }
        if (cardClass == 1) {
            if (kind == 5) {
                // markTargets sets targetable on every seat for kind 5, and the card is useful if
                // any other living seat is targetable.
                BattleScreen.markTargets(this, 5);
                for (int i = 0; i < BattleScreen.players.length; i++) {
                    if (i != seatIndex && !BattleScreen.players[i].dead && BattleScreen.players[i].targetable) {
                        return true;
                    }
                }
            } else {
                if (kind == 11) {
                    // Kind 11 is useful when one of the next three seats, taken in turn order, is
                    // alive and holds a weapon.
                    for (int step = 1; step < 4; step++) {
                        int seat = (seatIndex + step) % BattleScreen.players.length;
                        if (!BattleScreen.players[seat].dead && seat != seatIndex && BattleScreen.players[seat].equipArea[0] != null) {
                            return true;
                        }
                    }
                    return false;
                }
                if (kind != 14) {
                    return true;
                }
                // Kind 14 is useful only while this seat holds no kind-14 card; other class-1
                // kinds are always useful.
                if (!hasLightning()) {
                    return true;
                }
            }
        }
        // Kind 2 is useful whenever the seat is hurt, except for faction 1, which needs curHp
        // below 2 or no more HP than the first faction-0 seat.
        if (kind == 2 && curHp < maxHp) {
            if (faction != 1) {
                return true;
            }
            if (curHp < 2) {
                return true;
            }
            int lord;
            for (lord = 0; lord < BattleScreen.players.length && BattleScreen.players[lord].faction != 0; lord++) {}
            if (curHp <= BattleScreen.players[lord].curHp) {
                return true;
            }
        }
        if (kind == 0) {
            // Kind 0 is useful when markTargets leaves some other seat targetable that lacks skill
            // 8 or still holds cards.
            BattleScreen.markTargets(this, 0);
            for (int i = 0; i < BattleScreen.players.length; i++) {
                if (i != seatIndex && BattleScreen.players[i].targetable
                        && (BattleScreen.players[i].skillSlot((byte) 8) < 0 || BattleScreen.players[i].hand.size() > 0)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Decides whether an AI seat answers an action with a kind-12 card. When it does, the card is
     * removed from the hand, sent to the discard pile and returned. Seat 0 and dead seats always
     * get null. An even nullifyCount means the action currently stands and an odd one means it is
     * cancelled, so a card played at even parity works against the action and one played at odd
     * parity restores it.
     */
    public final Badge chooseNullify(Player2 source, Player2 target, int actionKind) {
        int idx = findCardIndex(12);
        if (!dead && idx >= 0) {
            Badge card = (Badge) hand.elementAt(idx);
            if (seatIndex != 0) {
                switch (actionKind) {
                    case 3: {
                        // Kind 3 aimed at this seat: it is always answered from an ally source.
                        // From another source the card is kept when the seat has 3 HP or more and
                        // at least two answers, counting kind-0 cards, kind-1 cards with skill 4
                        // and odd-suit cards with skill 2. A seat that is not the source answers
                        // for an ally target on a roll under 50.
                        if (seatIndex == target.seatIndex && BattleScreen.nullifyCount % 2 == 0) {
                            if (isAlly(source)) {
                                removeCard(card);
                                return card;
                            }
                            int answers = 0;
                            for (int i = 0; i < hand.size(); i++) {
                                Badge other = (Badge) hand.elementAt(i);
                                if (other.kind == 0) {
                                    answers++;
                                } else if (other.kind == 1 && skillSlot((byte) 4) >= 0) {
                                    answers++;
                                } else if (other.suit % 2 == 1 && skillSlot((byte) 2) >= 0) {
                                    answers++;
                                }
                            }
                            if (curHp >= 3 && answers >= 2) {
                                return null;
                            }
                            removeCard(card);
                            return card;
                        }
                        if (seatIndex != source.seatIndex && isAlly(target) && BattleScreen.nullifyCount % 2 == 0
                                && GameUtil.randomInt(100) < 50) {
                            removeCard(card);
                            return card;
                        }
                        break;
                    }
                    case 4:
                    case 5: {
                        // Kinds 4 and 5: the target answers an enemy source, and a seat that is
                        // not the source answers for an ally target on a roll under 50, both only
                        // while the action stands.
                        if (seatIndex == target.seatIndex && BattleScreen.nullifyCount % 2 == 0 && isEnemy(source)) {
                            removeCard(card);
                            return card;
                        }
                        if (seatIndex != source.seatIndex && isAlly(target) && BattleScreen.nullifyCount % 2 == 0
                                && GameUtil.randomInt(100) < 50) {
                            removeCard(card);
                            return card;
                        }
                        break;
                    }
                    case 6:
                    case 7:
                        // Kinds 6 and 7, while the action stands: the target always answers, and
                        // another seat answers for a living ally with less HP than itself.
                        if (BattleScreen.nullifyCount % 2 == 0) {
                            if (seatIndex == target.seatIndex) {
                                removeCard(card);
                                return card;
                            }
                            if (isAlly(target) && !target.dead && target.curHp < curHp) {
                                removeCard(card);
                                return card;
                            }
                        }
                        break;
                    case 8:
                    case 10:
                        // Kinds 8 and 10: a seat that is not the target restores a cancelled
                        // action every time; the target itself does so on a roll under 50.
                        if (seatIndex != target.seatIndex) {
                            if (BattleScreen.nullifyCount % 2 == 1) {
                                removeCard(card);
                                return card;
                            }
                            break;
                        }
                        if (isAlly(target)) {
                            int roll = GameUtil.randomInt(100);
                            if (BattleScreen.nullifyCount % 2 == 1 && roll < 50) {
                                removeCard(card);
                                return card;
                            }
                            break;
                        }
                        if (isEnemy(target)) {
                            int roll = GameUtil.randomInt(100);
                            if (BattleScreen.nullifyCount % 2 == 0 && roll < (actionKind == 8 ? 80 : 30)) {
                                removeCard(card);
                                return card;
                            }
                        }
                        break;
                    case 9:
                        // Kind 9, judged from the source's side: the source restores a cancelled
                        // action every time. An ally of the source restores it on a roll under 50,
                        // and an enemy of the source cancels a standing action on a roll under 30.
                        if (seatIndex == source.seatIndex) {
                            if (BattleScreen.nullifyCount % 2 == 1) {
                                removeCard(card);
                                return card;
                            }
                            break;
                        }
                        if (isAlly(source)) {
                            int roll = GameUtil.randomInt(100);
                            if (BattleScreen.nullifyCount % 2 == 1 && roll < 50) {
                                removeCard(card);
                                return card;
                            }
                            break;
                        }
                        if (isEnemy(source)) {
                            int roll = GameUtil.randomInt(100);
                            if (BattleScreen.nullifyCount % 2 == 0 && roll < 30) {
                                removeCard(card);
                                return card;
                            }
                        }
                        break;
                    case 11:
                        // Kind 11 aimed at this seat, while it stands: it is answered when the
                        // seat holds a kind-15 weapon, or when the source is an enemy and the seat
                        // lacks skill 34. Other seats act on a roll under 30 and only for a target
                        // without skill 34: against an enemy source while it stands, or to restore
                        // it against an enemy target.
                        if (seatIndex == target.seatIndex && BattleScreen.nullifyCount % 2 == 0) {
                            if (equipArea[0] != null && equipArea[0].kind == 15) {
                                removeCard(card);
                                return card;
                            }
                            if (isEnemy(source) && skillSlot((byte) 34) < 0) {
                                removeCard(card);
                                return card;
                            }
                            break;
                        }
                        if (seatIndex != source.seatIndex) {
                            if (isAlly(target) && BattleScreen.nullifyCount % 2 == 0) {
                                if (isEnemy(source) && target.skillSlot((byte) 34) < 0 && GameUtil.randomInt(100) < 30) {
                                    removeCard(card);
                                    return card;
                                }
                                break;
                            }
                            if (isEnemy(target) && BattleScreen.nullifyCount % 2 == 1 && target.skillSlot((byte) 34) < 0
                                    && GameUtil.randomInt(100) < 30) {
                                removeCard(card);
                                return card;
                            }
                        }
                        break;
                    case 13:
                        // Kind 13, only while it stands: the target always answers it. Another
                        // seat answers for an ally target, except when that target and source
                        // repeat the last trick's pair.
                        if (seatIndex != target.seatIndex && (!isAlly(target)
                                || BattleScreen.lastTrickTarget == target.seatIndex && BattleScreen.lastTrickSource == source.seatIndex)
                                || BattleScreen.nullifyCount % 2 != 0) {
                            break;
                        }
                        removeCard(card);
                        return card;
                    case 14:
                        // Kind 14 is answered only by its target, and only while it stands.
                        if (seatIndex == target.seatIndex && BattleScreen.nullifyCount % 2 == 0) {
                            removeCard(card);
                            return card;
                        }
                        break;
                    default:
                        break;
                }
            }
            return null;
        }
        return null;
    }

    /**
     * A seat is always its own ally. Another seat is an ally when its faction appears in column 0
     * of any ally row; an empty or null list gives false.
     */
    public final boolean isAlly(Player2 other) {
        if (seatIndex == other.seatIndex) {
            return true;
        }
        if (allies != null && allies.size() > 0) {
            for (int i = 0; i < allies.size(); i++) {
                if (((byte[]) allies.elementAt(i))[0] == other.faction) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    /**
     * A seat is never its own enemy. Another seat is an enemy when its faction appears in column 0
     * of any enemy row.
     */
    public final boolean isEnemy(Player2 other) {
        if (seatIndex == other.seatIndex) {
            return false;
        }
        if (enemies != null && enemies.size() > 0) {
            for (int i = 0; i < enemies.size(); i++) {
                if (((byte[]) enemies.elementAt(i))[0] == other.faction) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    // Applies each row's per-turn step; rolls back if the total would no longer be 100
    private static void adjustRates(Vector rates) {
        try {
            if (rates == null || rates.size() <= 0) {
                return;
            }
            // Worked example: rows {1, 50, 5} and {2, 50, -5} become 55 and 45, total 100, and the
            // step is kept. Rows {1, 50, 5} and {2, 50, 0} would total 105, so both steps are
            // undone.
            int total = 0;
            for (int i = 0; i < rates.size(); i++) {
                byte[] rate = (byte[]) rates.elementAt(i);
                rate[1] += rate[2];
                total += rate[1];
            }
            if (total != 100) {
                for (int i = 0; i < rates.size(); i++) {
                    byte[] rate = (byte[]) rates.elementAt(i);
                    rate[1] -= rate[2];
                }
            }
            // Rows whose percent has fallen to 0 or below are dropped, and the scan restarts from
            // the start after each removal.
            for (int i = 0; i < rates.size(); i++) {
                if (((byte[]) rates.elementAt(i))[1] <= 0) {
                    rates.removeElementAt(i);
                    i = -1;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reshapes this seat's rate rows after deadPlayer died, by this seat's own faction. The rows
     * are edited in place, so the changes reach the shared table arrays. Any exception is printed
     * and the remaining updates are skipped.
     */
    private void adjustRatesOnDeath(Player2 deadPlayer) {
        try {
            switch (faction) {
                case 0: {
                    int enemyIdx = -1;
                    byte enemyRate = 0;
                    // Faction 0 drops the dead faction's enemy row and shares its percent evenly
                    // among the rest by integer division, so 30 over two rows adds 15 each, and
                    // over four rows adds 7 each, losing 2.
                    for (int i = 0; i < enemies.size(); i++) {
                        byte[] rate = (byte[]) enemies.elementAt(i);
                        if (rate[0] == deadPlayer.faction) {
                            enemyIdx = i;
                            enemyRate = rate[1];
                            enemies.removeElementAt(i);
                            break;
                        }
                    }
                    if (enemyIdx > -1 && enemies != null && enemies.size() > 0) {
                        for (int i = 0; i < enemies.size(); i++) {
                            byte[] rate = (byte[]) enemies.elementAt(i);
                            rate[1] += enemyRate / enemies.size();
                        }
                    }
                    int allyIdx = -1;
                    byte allyRate = 0;
                    for (int i = 0; i < allies.size(); i++) {
                        byte[] rate = (byte[]) allies.elementAt(i);
                        if (rate[0] == deadPlayer.faction) {
                            allyIdx = i;
                            allyRate = rate[1];
                            allies.removeElementAt(i);
                            break;
                        }
                    }
                    // With one ally row left, faction 1 gains the dead ally's share, faction 2 or
                    // 3 clears the ally list, and any other faction is left as it is.
                    if (allyIdx > -1 && allies != null && allies.size() == 1) {
                        byte[] rate = (byte[]) allies.elementAt(0);
                        if (rate[0] != 2 && rate[0] != 3) {
                            if (rate[0] == 1) {
                                rate[1] += allyRate;
                            }
                        } else {
                            allies.removeAllElements();
                        }
                    }
                    // With two ally rows left, a faction-2 row paired with faction 1 or 3 takes
                    // the whole share; factions 1 and 3 together split it in halves.
                    if (allyIdx > -1 && allies != null && allies.size() == 2) {
                        byte[] first = (byte[]) allies.elementAt(0);
                        byte[] second = (byte[]) allies.elementAt(1);
                        if (first[0] == 1 && second[0] == 2) {
                            second[1] += allyRate;
                            return;
                        }
                        if (first[0] == 2 && second[0] == 1) {
                            first[1] += allyRate;
                            return;
                        }
                        if (first[0] == 3 && second[0] == 2) {
                            second[1] += allyRate;
                            return;
                        }
                        if (first[0] == 2 && second[0] == 3) {
                            first[1] += allyRate;
                            return;
                        }
                        if (first[0] == 1 && second[0] == 3 || first[0] == 3 && second[0] == 1) {
                            first[1] += allyRate / 2;
                            second[1] += allyRate / 2;
                        }
                        break;
                    }
                    return;
                }
                case 1: {
                    int enemyIdx = -1;
                    byte enemyRate = 0;
                    // Faction 1 only redistributes the dead faction's enemy share, as faction 0
                    // does.
                    for (int i = 0; i < enemies.size(); i++) {
                        byte[] rate = (byte[]) enemies.elementAt(i);
                        if (rate[0] == deadPlayer.faction) {
                            enemyIdx = i;
                            enemyRate = rate[1];
                            enemies.removeElementAt(i);
                            break;
                        }
                    }
                    if (enemyIdx > -1 && enemies != null && enemies.size() > 0) {
                        for (int i = 0; i < enemies.size(); i++) {
                            byte[] rate = (byte[]) enemies.elementAt(i);
                            rate[1] += enemyRate / enemies.size();
                        }
                        break;
                    }
                    return;
                }
                case 2: {
                    int enemyIdx = -1;
                    byte enemyRate = 0;
                    for (int i = 0; i < enemies.size(); i++) {
                        byte[] rate = (byte[]) enemies.elementAt(i);
                        if (rate[0] == deadPlayer.faction) {
                            enemyIdx = i;
                            enemyRate = rate[1];
                            enemies.removeElementAt(i);
                            break;
                        }
                    }
                    // Faction 2 gives the whole enemy share to a single remaining row. If no enemy
                    // row is left, it adds {0, 100, 0}, so faction 0 becomes its only enemy.
                    if (enemyIdx > -1) {
                        if (enemies != null && enemies.size() == 1) {
                            byte[] rate = (byte[]) enemies.elementAt(0);
                            rate[1] += enemyRate;
                        } else if (enemies != null && enemies.size() == 0) {
                            enemies.addElement(new byte[]{0, 100, 0});
                        }
                    }
                    // Faction 2's allies follow which of factions 1 and 3 still have HP: exactly
                    // one alive turns the allies into {0, 100, 0}, neither alive empties them, and
                    // both alive leaves them unchanged.
                    boolean faction1Alive = false;
                    boolean faction3Alive = false;
                    for (int i = 0; i < BattleScreen.players.length; i++) {
                        if (BattleScreen.players[i].faction == 1) {
                            if (BattleScreen.players[i].curHp > 0) {
                                faction1Alive = true;
                            }
                        } else if (BattleScreen.players[i].faction == 3 && BattleScreen.players[i].curHp > 0) {
                            faction3Alive = true;
                        }
                    }
                    if (faction1Alive && !faction3Alive) {
                        allies.removeAllElements();
                        allies.addElement(new byte[]{0, 100, 0});
                        break;
                    }
                    if (!faction1Alive && faction3Alive) {
                        allies.removeAllElements();
                        allies.addElement(new byte[]{0, 100, 0});
                        break;
                    }
                    if (!faction1Alive && !faction3Alive) {
                        allies.removeAllElements();
                        break;
                    }
                    return;
                }
                case 3: {
                    int enemyIdx = -1;
                    byte enemyRate = 0;
                    for (int i = 0; i < enemies.size(); i++) {
                        byte[] rate = (byte[]) enemies.elementAt(i);
                        if (rate[0] == deadPlayer.faction) {
                            enemyIdx = i;
                            enemyRate = rate[1];
                            break;
                        }
                    }
                    if (enemyIdx > -1) {
                        // For faction 3, a dead faction 0 only logs. A dead faction 1 hands its
                        // row to faction 2 when a faction-2 seat still has HP, keeping the
                        // percent; otherwise the row is dropped and its share goes to the first
                        // remaining row.
                        if (deadPlayer.faction == 0) {
                            GameUtil.log(">>>updateRatesDead(): Game over!");
                        } else if (deadPlayer.faction == 1) {
                            boolean faction2Alive = false;
                            for (int i = 0; i < BattleScreen.players.length; i++) {
                                if (BattleScreen.players[i].faction == 2 && BattleScreen.players[i].curHp > 0) {
                                    faction2Alive = true;
                                    break;
                                }
                            }
                            if (faction2Alive) {
                                ((byte[]) enemies.elementAt(enemyIdx))[0] = 2;
                            } else {
                                enemies.removeElementAt(enemyIdx);
                                byte[] rate = (byte[]) enemies.elementAt(0);
                                rate[1] += enemyRate;
                            }
                        } else if (deadPlayer.faction == 2) {
                            // A dead faction 2 spreads both its percent and its step evenly over
                            // the other enemy rows before its row is dropped. For example, 40 and
                            // 4 over two other rows adds 20 and 2 to each.
                            byte[] deadRate = (byte[]) enemies.elementAt(enemyIdx);
                            if (enemies.size() >= 2) {
                                for (int i = 0; i < enemies.size(); i++) {
                                    if (i != enemyIdx) {
                                        byte[] rate = (byte[]) enemies.elementAt(i);
                                        rate[1] += deadRate[1] / (enemies.size() - 1);
                                        rate[2] += deadRate[2] / (enemies.size() - 1);
                                    }
                                }
                            }
                            enemies.removeElementAt(enemyIdx);
                        }
                    }
                    // Faction 3 clears its allies only when the dead seat belonged to faction 1 or
                    // 2.
                    if (deadPlayer.faction != 2 && deadPlayer.faction != 1) {
                        return;
                    }
                    allies.removeAllElements();
                    return;
                }
                default:
                    return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
