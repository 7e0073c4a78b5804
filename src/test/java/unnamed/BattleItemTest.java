/*
 * Gives the hero one 小血瓶, lowers HP to 50 and uses the potion from the battle menu; the inventory
 * must end empty.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class BattleItemTest extends GameDriver {
  @Test
  public void anItemIsUsedInBattle() throws Exception {
    startMidlet();
    GameScreen game = newGame();
    Hero hero = GameScreen.player;
    hero.addInventoryItem("小血瓶", 1, 1, 30, 20);
    hero.setHp(50);
    BattleCanvas battle = touchMonster(game);

    press(battle, Canvas.RIGHT);
    press(battle, Canvas.RIGHT);
    press(battle, Canvas.FIRE);
    press(battle, Canvas.FIRE);
    press(battle, Canvas.FIRE);
    // The potion adds 30, so 50 + 30 = 70.
    assertEquals(70, hero.hp);
    assertEquals(0, Inventory.getInstance().getItemCount());
  }
}
