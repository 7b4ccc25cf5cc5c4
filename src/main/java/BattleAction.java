/*
 * Builds the ordered list of players who respond to a card or skill action of a given kind, from
 * the shared BattleScreen player table and target list. The constructor stores kind, owner and
 * mode, then fills respondList once; mode picks which seats are walked and whether the owner is
 * included. Seats are visited clockwise from the owner's seatIndex, wrapping with modulo, and dead
 * players are skipped. The action's units and skills are then filled from the hand and from
 * BattleScreen.listeners.
 */
import java.util.Vector;

public final class BattleAction extends GameConfig
    implements GameDataSource, ImageNames {
  public int kind;
  public Vector units = new Vector();
  public Vector items = new Vector();
  public Vector skills = new Vector();
  public Vector candidates = new Vector();
  public boolean active;
  public byte mode;
  /**
   * Order is the response order: seats walked from the owner, or candidates in target order.
   */
  public Vector respondList = new Vector();
  public Player2 owner;
  /**
   * Reset to 0 whenever respondList is rebuilt.
   */
  public byte cursor;

  public BattleAction(int kind, Player2 player, Badge badge, Vector hand, byte mode) {
    this.kind = kind;
    this.owner = player;
    this.mode = mode;
    // Must run after kind, owner and mode are set, because buildRespondList reads all three.
    buildRespondList();
    GameUtil.addAllUnique(units, hand);
    GameUtil.addAllUnique(skills, BattleScreen.listeners);
  }

  public final void addRespond(Player2 player) {
    respondList.addElement(player);
    System.out.println("respond_list.size():" + respondList.size());
  }

  public final void clearRespond() {
    respondList.removeAllElements();
  }

  /**
   * Mode 4 adds players only for kinds 30 and 31, and an unknown mode adds no one, which can leave
   * respondList empty.
   */
  private void buildRespondList() {
    respondList.removeAllElements();
    cursor = 0;
    GameUtil.addAllUnique(candidates, BattleScreen.targetPlayers);

    if (mode == 0) {
      if (kind == 11) { //disease card
        // Only the first target responds for kind 11, even when several were chosen.
        respondList.addElement(candidates.elementAt(0)); //action to next respond
      }
      else { //infect&fix&inspiration
        for (int j = 0; j < candidates.size(); j++) { //next respond at first
          respondList.addElement(candidates.elementAt(j));
        }
      }
    } //once
    else if (mode == 1) {
      // Starting at i = 1 leaves out the owner: with 4 players and the owner in seat 2, seats 3, 0
      // and 1 are visited.
      for (int i = 1; i < BattleScreen.players.length; i++) { //any one
        if (!BattleScreen.players[ (owner.seatIndex + i) % BattleScreen.players.length].dead) {
          respondList.addElement(BattleScreen.players[ (owner.seatIndex + i) %
                                 BattleScreen.players.length]);
        }
      }
    } //other
    else if (mode == 2) {
      // Starting at i = 0 puts the owner first: with 4 players and the owner in seat 2, the order
      // is 2, 3, 0, 1.
      for (int i = 0; i < BattleScreen.players.length; i++) { //any two
        if (!BattleScreen.players[ (owner.seatIndex + i) % BattleScreen.players.length].dead) {
          respondList.addElement(BattleScreen.players[ (owner.seatIndex + i) %
                                 BattleScreen.players.length]);
        }
      }
    } //player+other
    else if (mode == 3) { //any
      for (int i = 0; i < BattleScreen.players.length; i++) { //any two
        if (!BattleScreen.players[ (owner.seatIndex + i) % BattleScreen.players.length].dead) {
          respondList.addElement(BattleScreen.players[ (owner.seatIndex + i) %
                                 BattleScreen.players.length]);
        }
      }
    } //group
    else if (mode == 4) {
      if (kind == 31) { //佣兵卡
        // Kind 31 lists only living players whose side is 0, kind 30 those whose
        // side is 1.
        for (int i = 1; i < BattleScreen.players.length; i++) { //need choose attacker
          if (!BattleScreen.players[ (owner.seatIndex + i) % BattleScreen.players.length].dead &&
              BattleScreen.players[ (owner.seatIndex + i) %
              BattleScreen.players.length].side == 0) {
            respondList.addElement(BattleScreen.players[ (owner.seatIndex + i) %
                                   BattleScreen.players.length]);
          }
        }
      }
      if (kind == 30) { //比武卡
        for (int i = 1; i < BattleScreen.players.length; i++) { //need choose defender
          if (!BattleScreen.players[ (owner.seatIndex + i) % BattleScreen.players.length].dead &&
              BattleScreen.players[ (owner.seatIndex + i) %
              BattleScreen.players.length].side == 1) {
            respondList.addElement(BattleScreen.players[ (owner.seatIndex + i) %
                                   BattleScreen.players.length]);
          }
        }
      }
    }
//再加一张进攻卡
    if (owner.skillSlot((byte) 37) > -1 &&
        (kind == 0 || kind == 3)) {
      // Appends the first responder again so that the same player responds twice for kinds 0 and
      // 3.
      respondList.addElement(respondList.elementAt(0));
    }
  }
}
