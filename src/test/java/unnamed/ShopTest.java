/*
 * At the potion shop, buys a 小血瓶 for 30 of the starting 100 gold, fails to buy the 500-gold 回城符
 * and then sells. With gold set to 2000, it then buys 金镂衣 for 1000 at a second shop.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class ShopTest extends GameDriver {
  @Test
  public void buyWithAndWithoutEnoughGoldAndSell() throws Exception {
    startMidlet();
    GameScreen game = newGame();
    Hero hero = GameScreen.player;
    Inventory inventory = Inventory.getInstance();

    walk(game, Canvas.RIGHT, 82);
    // The bump leaves the hero at x 82 against the shop, whose menu FIRE then opens.
    bump(game, Canvas.RIGHT);
    assertEquals("the potion shop blocks", 82, hero.x);
    press(game, Canvas.FIRE);
    assertEquals("购买商品", rows(menu(game, 1))[0]);
    press(game, Canvas.FIRE);
    assertEquals("小血瓶 - 30元", rows(menu(game, 2))[1]);
    press(game, Canvas.FIRE);
    assertEquals("是否购买", rows(menu(game, 8))[0]);
    press(game, Canvas.FIRE);
    assertEquals(70, hero.gold);
    assertEquals("小血瓶", inventory.getItem(0).name);

    // Seven DOWN presses move from row 1 to row 8, the 回城符 row.
    for (int i = 0; i < 7; i++) press(game, Canvas.DOWN);
    assertEquals("回城符 - 500元", rows(menu(game, 2))[8]);
    // Two FIRE presses choose the row and confirm; at 70 gold the purchase is refused and gold and
    // inventory stay the same.
    press(game, Canvas.FIRE);
    press(game, Canvas.FIRE);
    assertEquals("您的钱币不够！", text(GameScreen.messageBox));
    assertEquals(70, hero.gold);
    assertEquals(1, inventory.getItemCount());
    readDialogs(game);

    press(game, 0);
    assertNull(menu(game, 2));
    // The second row of the shop menu sells; only that a message appears is checked.
    press(game, Canvas.DOWN);
    press(game, Canvas.FIRE);
    assertNotNull("the sell message", GameScreen.messageBox);
    readDialogs(game);
    press(game, 0);
    assertNull(menu(game, 1));

    hero.gold = 2000;
    walk(game, Canvas.UP, 526);
    bump(game, Canvas.RIGHT);
    assertEquals(36, GameScreen.pendingEvent);
    press(game, Canvas.FIRE);
    press(game, Canvas.FIRE);
    // Four DOWN presses reach the fifth row; 2000 - 1000 = 1000 gold remains.
    for (int i = 0; i < 4; i++) press(game, Canvas.DOWN);
    press(game, Canvas.FIRE);
    press(game, Canvas.FIRE);
    assertEquals(1000, hero.gold);
    assertEquals("金镂衣", inventory.getItem(1).name);
  }
}
