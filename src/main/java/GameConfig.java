/**
 * Shared settings and display names. Player2 and BattleAction extend this class, so the names
 * here are read unqualified there. The tables of numbers are in GameDataSource; no name may be
 * declared in both types.
 */
public class GameConfig {

    /**
     * Bits of the keys held down right now, set by the canvas. 0x10000 is the right soft key,
     * which shows the AI seats' factions while it is held.
     */
    public static int keysHeld;

    /**
     * Skill names by skill id 0 to 50, the same ids as Player2.weaponIds and the jineng001 to
     * jineng051 icons. Ids no hero carries still get a name for their icon.
     */
    public static final String[] SKILL_NAMES = {
            "分粮", // 0 give cards away, heal after giving 2
            "号令", // 1 lord: side 0 seats attack for it
            "赤锋", // 2 red card used as an attack
            "连击", // 3 no limit on attacks per turn
            "转圜", // 4 dodge and attack stand in for each other
            "固垒", // 5
            "砺锋", // 6
            "察天", // 7 look at and reorder the top cards
            "空营", // 8 cannot be attacked with an empty hand
            "博览", // 9 draw after using a trick
            "巧取", // 10 steal with no reach limit
            "收锋", // 11 take the cards that hurt it
            "拱卫", // 12 lord: side 1 seats dodge for it
            "藏卜", // 13 keep the judge cards
            "散财", // 14 draw 2 per damage and hand them out
            "反掠", // 15 take a card from the attacker
            "烈骑", // 16
            "惩戒", // 17 attacker discards 2 or loses 1 HP
            "劫粮", // 18 steal instead of drawing
            "蛮力", // 19 draw one less, attacks deal 1 more
            "疾行", // 20
            "卜龟", // 21 judge again and again, keeping black cards
            "易策", // 22 discard and draw again
            "同袍", // 23 lord: side 2 peaches heal it 1 more
            "毁营", // 24 black card used as a dismantle
            "蓄势", // 25 no discard in a turn without attacks
            "舍身", // 26 lose 1 HP to draw 2
            "厚积", // 27 draw 3
            "破阵", // 28
            "困敌", // 29 diamond card used as kind 13
            "御风", // 30
            "避祸", // 31 cannot be the target of kinds 5 and 13
            "续计", // 32 draw when the hand runs empty
            "怜伤", // 33 discard 2 to heal itself and a hurt seat of the other gender
            "整备", // 34 draw 2 on losing equipment
            "戍边", // 35
            "济世", // 36 discard 1 to heal a seat
            "重压", // 37 its attacks and duels need two answers
            "惑乱", // 38 make two seats of the other gender duel
            "勤勉", // 39 draw 1 at the end of the turn
            "威压", // 40
            "踏阵", // 41
            "游侠", // 42
            "聚财", // 43 like 14, but keeps the drawn cards
            "调息", // 44 heal 1 at the end of a turn without attacks
            "长驱", // 45
            "孤胆", // 46
            "明察", // 47
            "鼓舞", // 48
            "弓马", // 49
            "伏兵"  // 50
    };

    /**
     * Card names by card kind 0 to 27 (column 3 of a GameDataSource.lvlTable row): 0 to 2 basic
     * cards, 3 to 14 tricks, 15 to 23 weapons, 24 and 25 armour, 26 and 27 horses.
     */
    public static final String[] CARD_NAMES = {
            "杀", // 0
            "闪", // 1
            "桃", // 2
            "决斗", // 3
            "过河拆桥", // 4
            "顺手牵羊", // 5
            "万箭齐发", // 6
            "南蛮入侵", // 7
            "桃园结义", // 8
            "无中生有", // 9
            "五谷丰登", // 10
            "借刀杀人", // 11
            "无懈可击", // 12
            "乐不思蜀", // 13
            "闪电", // 14
            "诸葛连弩", // 15 reach 1
            "雌雄双股剑", // 16 reach 2
            "寒冰剑", // 17 reach 2
            "青龙偃月刀", // 18 reach 3
            "贯石斧", // 19 reach 3
            "青釭剑", // 20 reach 2
            "丈八蛇矛", // 21 reach 3
            "方天画戟", // 22 reach 4
            "麒麟弓", // 23 reach 5
            "八卦阵", // 24
            "仁王盾", // 25
            "防御马", // 26 +1 horse
            "进攻马"  // 27 -1 horse
    };

    /**
     * Hero names by hero index, in the order of the rows of GameDataSource.battleEventTable
     * (0 to 19), then specialHeroTable (20 to 25), then heroFactionTable (26 to 29).
     */
    public static final String[] HERO_NAMES = {
            // battleEventTable
            "曹丕", "荀彧", "程昱", "徐晃", "于禁", "卞氏",
            "刘禅", "法正", "马岱", "王平", "廖化", "吴苋",
            "孙休", "鲁肃", "朱然", "徐盛", "步练师",
            "袁绍", "陈宫", "蔡琰",
            // specialHeroTable
            "张绣", "公孙瓒", "满宠", "全琮", "孙鲁班", "王异",
            // heroFactionTable
            "张任", "严颜", "高顺", "糜夫人"
    };
}
