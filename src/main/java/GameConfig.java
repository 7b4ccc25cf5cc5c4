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
     * Skill names by skill id 0 to 50, the same ids as Player2.skillIds and the jineng001 to
     * jineng051 icons. Ids no hero carries still get a name for their icon.
     */
    public static final String[] SKILL_NAMES = {
            "\u5206\u7cae", // 0 分粮, give cards away, heal after giving 2
            "\u53f7\u4ee4", // 1 号令, lord: side 0 seats attack for it
            "\u8d64\u950b", // 2 赤锋, red card used as an attack
            "\u8fde\u51fb", // 3 连击, no limit on attacks per turn
            "\u8f6c\u571c", // 4 转圜, dodge and attack stand in for each other
            "\u56fa\u5792", // 5 固垒
            "\u783a\u950b", // 6 砺锋
            "\u5bdf\u5929", // 7 察天, look at and reorder the top cards
            "\u7a7a\u8425", // 8 空营, cannot be attacked with an empty hand
            "\u535a\u89c8", // 9 博览, draw after using a trick
            "\u5de7\u53d6", // 10 巧取, steal with no reach limit
            "\u6536\u950b", // 11 收锋, take the cards that hurt it
            "\u62f1\u536b", // 12 拱卫, lord: side 1 seats dodge for it
            "\u85cf\u535c", // 13 藏卜, keep the judge cards
            "\u6563\u8d22", // 14 散财, draw 2 per damage and hand them out
            "\u53cd\u63a0", // 15 反掠, take a card from the attacker
            "\u70c8\u9a91", // 16 烈骑
            "\u60e9\u6212", // 17 惩戒, attacker discards 2 or loses 1 HP
            "\u52ab\u7cae", // 18 劫粮, steal instead of drawing
            "\u86ee\u529b", // 19 蛮力, draw one less, attacks deal 1 more
            "\u75be\u884c", // 20 疾行
            "\u535c\u9f9f", // 21 卜龟, judge again and again, keeping black cards
            "\u6613\u7b56", // 22 易策, discard and draw again
            "\u540c\u888d", // 23 同袍, lord: side 2 peaches heal it 1 more
            "\u6bc1\u8425", // 24 毁营, black card used as a dismantle
            "\u84c4\u52bf", // 25 蓄势, no discard in a turn without attacks
            "\u820d\u8eab", // 26 舍身, lose 1 HP to draw 2
            "\u539a\u79ef", // 27 厚积, draw 3
            "\u7834\u9635", // 28 破阵
            "\u56f0\u654c", // 29 困敌, diamond card used as kind 13
            "\u5fa1\u98ce", // 30 御风
            "\u907f\u7978", // 31 避祸, cannot be the target of kinds 5 and 13
            "\u7eed\u8ba1", // 32 续计, draw when the hand runs empty
            "\u601c\u4f24", // 33 怜伤, discard 2 to heal itself and a hurt seat of the other gender
            "\u6574\u5907", // 34 整备, draw 2 on losing equipment
            "\u620d\u8fb9", // 35 戍边
            "\u6d4e\u4e16", // 36 济世, discard 1 to heal a seat
            "\u91cd\u538b", // 37 重压, its attacks and duels need two answers
            "\u60d1\u4e71", // 38 惑乱, make two seats of the other gender duel
            "\u52e4\u52c9", // 39 勤勉, draw 1 at the end of the turn
            "\u5a01\u538b", // 40 威压
            "\u8e0f\u9635", // 41 踏阵
            "\u6e38\u4fa0", // 42 游侠
            "\u805a\u8d22", // 43 聚财, like 14, but keeps the drawn cards
            "\u8c03\u606f", // 44 调息, heal 1 at the end of a turn without attacks
            "\u957f\u9a71", // 45 长驱
            "\u5b64\u80c6", // 46 孤胆
            "\u660e\u5bdf", // 47 明察
            "\u9f13\u821e", // 48 鼓舞
            "\u5f13\u9a6c", // 49 弓马
            "\u4f0f\u5175"  // 50 伏兵
    };

    /**
     * Card names by card kind 0 to 27 (column 3 of a GameDataSource.deckTable row): 0 to 2 basic
     * cards, 3 to 14 tricks, 15 to 23 weapons, 24 and 25 armour, 26 and 27 horses.
     */
    public static final String[] CARD_NAMES = {
            "\u6740", // 0 杀
            "\u95ea", // 1 闪
            "\u6843", // 2 桃
            "\u51b3\u6597", // 3 决斗
            "\u8fc7\u6cb3\u62c6\u6865", // 4 过河拆桥
            "\u987a\u624b\u7275\u7f8a", // 5 顺手牵羊
            "\u4e07\u7bad\u9f50\u53d1", // 6 万箭齐发
            "\u5357\u86ee\u5165\u4fb5", // 7 南蛮入侵
            "\u6843\u56ed\u7ed3\u4e49", // 8 桃园结义
            "\u65e0\u4e2d\u751f\u6709", // 9 无中生有
            "\u4e94\u8c37\u4e30\u767b", // 10 五谷丰登
            "\u501f\u5200\u6740\u4eba", // 11 借刀杀人
            "\u65e0\u61c8\u53ef\u51fb", // 12 无懈可击
            "\u4e50\u4e0d\u601d\u8700", // 13 乐不思蜀
            "\u95ea\u7535", // 14 闪电
            "\u8bf8\u845b\u8fde\u5f29", // 15 诸葛连弩, reach 1
            "\u96cc\u96c4\u53cc\u80a1\u5251", // 16 雌雄双股剑, reach 2
            "\u5bd2\u51b0\u5251", // 17 寒冰剑, reach 2
            "\u9752\u9f99\u5043\u6708\u5200", // 18 青龙偃月刀, reach 3
            "\u8d2f\u77f3\u65a7", // 19 贯石斧, reach 3
            "\u9752\u91ed\u5251", // 20 青釭剑, reach 2
            "\u4e08\u516b\u86c7\u77db", // 21 丈八蛇矛, reach 3
            "\u65b9\u5929\u753b\u621f", // 22 方天画戟, reach 4
            "\u9e92\u9e9f\u5f13", // 23 麒麟弓, reach 5
            "\u516b\u5366\u9635", // 24 八卦阵
            "\u4ec1\u738b\u76fe", // 25 仁王盾
            "\u9632\u5fa1\u9a6c", // 26 防御马, +1 horse
            "\u8fdb\u653b\u9a6c"  // 27 进攻马, -1 horse
    };

    /**
     * Hero names by hero index, in the order of the rows of GameDataSource.heroTable
     * (0 to 19), then specialHeroTable (20 to 25), then heroFactionTable (26 to 29).
     */
    public static final String[] HERO_NAMES = {
            // heroTable
            "\u66f9\u4e15", "\u8340\u5f67", "\u7a0b\u6631", "\u5f90\u6643", "\u4e8e\u7981", "\u535e\u6c0f", // 曹丕 荀彧 程昱 徐晃 于禁 卞氏
            "\u5218\u7985", "\u6cd5\u6b63", "\u9a6c\u5cb1", "\u738b\u5e73", "\u5ed6\u5316", "\u5434\u82cb", // 刘禅 法正 马岱 王平 廖化 吴苋
            "\u5b59\u4f11", "\u9c81\u8083", "\u6731\u7136", "\u5f90\u76db", "\u6b65\u7ec3\u5e08", // 孙休 鲁肃 朱然 徐盛 步练师
            "\u8881\u7ecd", "\u9648\u5bab", "\u8521\u7430", // 袁绍 陈宫 蔡琰
            // specialHeroTable
            "\u5f20\u7ee3", "\u516c\u5b59\u74d2", "\u6ee1\u5ba0", "\u5168\u742e", "\u5b59\u9c81\u73ed", "\u738b\u5f02", // 张绣 公孙瓒 满宠 全琮 孙鲁班 王异
            // heroFactionTable
            "\u5f20\u4efb", "\u4e25\u989c", "\u9ad8\u987a", "\u7cdc\u592b\u4eba" // 张任 严颜 高顺 糜夫人
    };
}
