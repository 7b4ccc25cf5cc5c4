/**
 * Fixed game data: the deck, weapon reach, heroes, skill flags, AI rates and the operation lists
 * of the human skill dialogs. Player2 and BattleAction implement this interface and read the
 * tables unqualified; names are in GameConfig. Several tables are changed while a game runs, as
 * noted below.
 */
public interface GameDataSource {

    /**
     * The deck, 104 cards, one row per card: {suit, rank, class, kind}. Suit 0 spade, 1 heart,
     * 2 club, 3 diamond (even is black, odd is red). Rank 1 to 13. Class 0 basic (kinds 0 to 2),
     * 1 trick (kinds 3 to 14), 2 equipment (kinds 15 to 27). Kind indexes
     * GameConfig.CARD_NAMES. Badge takes a row as its param (byte 2 skipped).
     */
    byte[][] deckTable = {
            // spade
            {0, 1, 1, 14}, {0, 1, 1, 3},
            {0, 2, 2, 17}, {0, 2, 2, 24},
            {0, 3, 1, 4}, {0, 3, 1, 5},
            {0, 4, 1, 4}, {0, 4, 1, 5},
            {0, 5, 0, 0}, {0, 5, 2, 18},
            {0, 6, 0, 0}, {0, 6, 1, 13},
            {0, 7, 0, 0}, {0, 7, 1, 7},
            {0, 8, 0, 0}, {0, 8, 0, 0},
            {0, 9, 0, 0}, {0, 9, 0, 0},
            {0, 10, 0, 0}, {0, 10, 0, 0},
            {0, 11, 1, 5}, {0, 11, 1, 12},
            {0, 12, 1, 4}, {0, 12, 2, 21},
            {0, 13, 1, 7}, {0, 13, 2, 26},
            // heart
            {1, 1, 1, 6}, {1, 1, 1, 8},
            {1, 2, 0, 1}, {1, 2, 0, 1},
            {1, 3, 0, 2}, {1, 3, 1, 10},
            {1, 4, 0, 2}, {1, 4, 1, 10},
            {1, 5, 2, 23}, {1, 5, 2, 27},
            {1, 6, 0, 2}, {1, 6, 1, 13},
            {1, 7, 0, 2}, {1, 7, 1, 9},
            {1, 8, 0, 2}, {1, 8, 1, 9},
            {1, 9, 0, 2}, {1, 9, 1, 9},
            {1, 10, 0, 0}, {1, 10, 0, 0},
            {1, 11, 0, 0}, {1, 11, 1, 9},
            {1, 12, 0, 2}, {1, 12, 1, 4},
            {1, 13, 0, 1}, {1, 13, 2, 26},
            // club
            {2, 1, 1, 3}, {2, 1, 2, 15},
            {2, 2, 0, 0}, {2, 2, 2, 24},
            {2, 3, 0, 0}, {2, 3, 1, 4},
            {2, 4, 0, 0}, {2, 4, 1, 4},
            {2, 5, 0, 0}, {2, 5, 2, 27},
            {2, 6, 0, 0}, {2, 6, 1, 13},
            {2, 7, 0, 0}, {2, 7, 1, 7},
            {2, 8, 0, 0}, {2, 8, 0, 0},
            {2, 9, 0, 0}, {2, 9, 0, 0},
            {2, 10, 0, 0}, {2, 10, 0, 0},
            {2, 11, 0, 0}, {2, 11, 0, 0},
            {2, 12, 1, 11}, {2, 12, 1, 12},
            {2, 13, 1, 11}, {2, 13, 1, 12},
            // diamond
            {3, 1, 1, 3}, {3, 1, 2, 22},
            {3, 2, 0, 1}, {3, 2, 0, 1},
            {3, 3, 0, 1}, {3, 3, 1, 5},
            {3, 4, 0, 1}, {3, 4, 1, 5},
            {3, 5, 0, 1}, {3, 5, 2, 19},
            {3, 6, 0, 1}, {3, 6, 0, 0},
            {3, 7, 0, 1}, {3, 7, 0, 0},
            {3, 8, 0, 1}, {3, 8, 0, 1},
            {3, 9, 0, 1}, {3, 9, 0, 1},
            {3, 10, 0, 1}, {3, 10, 2, 20},
            {3, 11, 1, 12}, {3, 11, 2, 27},
            {3, 12, 0, 2}, {3, 12, 2, 16},
            {3, 13, 2, 25}, {3, 13, 2, 26}
    };

    /**
     * Weapon reach, one row per weapon kind: {kind, reach}. Every kind that can sit in equip
     * slot 0 needs a row.
     */
    byte[][] weaponTable = {{15, 1}, {16, 2}, {17, 2}, {18, 3}, {19, 3}, {20, 2}, {21, 3}, {22, 4}, {23, 5}};

    /**
     * Heroes 0 to 19. Each row is a hero's initData: {gender (0 male, 1 female), max HP, side 0 to
     * 3 (HP icon style), skill A, skill B (-1 for none)}. Skill A must not be -1. Hero index i
     * gives portrait imagePaths[10 + i] or [121 + i] and name GameConfig.HERO_NAMES[i].
     */
    byte[][] heroTable = {
            {0, 3, 0, 22, 1},   // 0
            {0, 3, 0, 7, 9},    // 1
            {0, 3, 0, 17, -1},  // 2
            {0, 4, 0, 24, -1},  // 3
            {0, 4, 0, 34, -1},  // 4
            {1, 3, 0, 36, -1},  // 5
            {0, 3, 1, 25, 12},  // 6
            {0, 3, 1, 15, -1},  // 7
            {0, 4, 1, 10, -1},  // 8
            {0, 4, 1, 4, -1},   // 9
            {0, 4, 1, 2, -1},   // 10
            {1, 3, 1, 33, 32},  // 11
            {0, 4, 2, 39, 23},  // 12
            {0, 3, 2, 0, -1},   // 13
            {0, 4, 2, 18, -1},  // 14
            {0, 4, 2, 37, -1},  // 15
            {1, 3, 2, 29, -1},  // 16
            {0, 4, 3, 3, -1},   // 17
            {0, 3, 3, 21, 13},  // 18
            {1, 3, 3, 38, -1}   // 19
    };

    /**
     * Heroes 20 to 25, drawn with the hero-group mark 0. Rows as in heroTable.
     */
    byte[][] specialHeroTable = {
            {0, 4, 3, 19, -1},  // 20
            {0, 4, 3, 26, -1},  // 21
            {0, 3, 0, 31, 44},  // 22
            {0, 3, 2, 27, -1},  // 23
            {1, 3, 2, 14, -1},  // 24
            {1, 3, 0, 11, -1}   // 25
    };

    /**
     * Heroes 26 to 29, drawn with the hero-group mark 1. Rows as in heroTable. Their
     * portrait index is rebased to 0 to 3, so they show the portraits of heroes 0 to 3.
     */
    byte[][] heroFactionTable = {
            {0, 4, 3, 43, -1},  // 26
            {0, 4, 1, 8, -1},   // 27
            {0, 4, 3, 37, -1},  // 28
            {1, 3, 1, 9, -1}    // 29
    };

    /**
     * Rows {granting skill, skill}: a hero with the granting skill also counts as holding the
     * skill (Player2.skillSlot; only the first row for a skill is read).
     */
    byte[][] pairTable = {{43, 14}};

    /**
     * One row per skill id 0 to 50; only column 0 is read. 2 marks a lord skill (its icon gets an
     * overlay), 1 a skill used actively, 0 any other skill.
     */
    byte[][] skillTypeTable = {
            {1}, {2}, {0}, {0}, {0}, {0}, {0}, {1}, {0}, {0}, // 0 to 9
            {0}, {0}, {2}, {0}, {0}, {0}, {0}, {0}, {1}, {1}, // 10 to 19
            {0}, {1}, {1}, {2}, {0}, {0}, {1}, {0}, {0}, {0}, // 20 to 29
            {0}, {0}, {0}, {1}, {0}, {0}, {1}, {0}, {1}, {0}, // 30 to 39
            {0}, {0}, {0}, {0}, {0}, {0}, {0}, {0}, {0}, {0}, // 40 to 49
            {0}                                               // 50
    };

    /**
     * Enemy rates of an AI seat by its faction (0 lord, 1 loyalist, 2 rebel, 3 traitor). Each
     * row is {faction, percent, step per round}; the percents of a list add up to 100 and the
     * steps to 0. The rows go into Player2.enemies as they are and are changed in place during a
     * game, so every row is its own array. A row that falls to 0 is dropped for good, so the
     * steps are kept small: the traitor row of the lord and the loyalist lasts 40 rounds. The
     * traitor keeps the lord as an enemy as well as an ally, so that it still attacks the lord
     * once the others are dead.
     */
    byte[][][] enemyRateTable = {
            {{2, 60, 1}, {3, 40, -1}},             // lord: rebel, 1 more each round
            {{2, 60, 1}, {3, 40, -1}},             // loyalist: the same
            {{0, 70, 0}, {1, 30, 0}},              // rebel: lord and loyalist
            {{2, 50, 0}, {1, 30, 0}, {0, 20, 0}}   // traitor: rebel first, lord last
    };

    /**
     * Ally rates by faction, same layout as enemyRateTable; rows go into Player2.allies and are
     * changed in place, so every row is its own array.
     */
    byte[][][] allyRateTable = {
            {{1, 100, 0}},  // lord: loyalist
            {{0, 100, 0}},  // loyalist: lord
            {{2, 100, 0}},  // rebel: rebels only
            {{0, 100, 0}}   // traitor: lord, until the loyalist or the rebel dies
    };

    /**
     * Operation lists of the human skill dialogs, found by GameUtil.findMatrix(tacticsTable, 0,
     * 1, key): the list whose row 0 column 1 is the key. Each row is one step and column 0 the
     * selection mode (1 a seat by the cursor, 3 a card of the target seat, 6 a two-line prompt
     * whose keys pick one or two).
     * key 0: skill 18, take cards from one or two seats.
     * key 1: skill 14, hand the drawn cards out to one or two seats.
     * key 2: weapon 22, attack two or three seats.
     * key 7: skill 15, take a card of the damage source.
     */
    byte[][][] tacticsTable = {
            {{6, 0}, {1, 0}},
            {{6, 1}, {1, 1}},
            {{6, 2}, {1, 2}},
            {{3, 7}}
    };

    /**
     * Default operation lists, same row layout as tacticsTable. [0]: one target by the seat
     * cursor, used when the weapon 22 dialog is refused.
     */
    byte[][][] defaultOperations = {
            {{1, 0}}
    };
}
