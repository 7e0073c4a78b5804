/*
 * Moves the battle cursor left and confirms, which flees: the map shows the flee message, both
 * monsters are still listed and the first keeps its full 100 HP.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class BattleFleeTest extends GameDriver {
  @Test
  public void fleeingLeavesTheMonster() throws Exception {
    startMidlet();
    GameScreen game = newGame();
    BattleCanvas battle = touchMonster(game);

    press(battle, Canvas.LEFT);
    press(battle, Canvas.FIRE);
    waitFor(GameScreen.class);
    pause(game);
    assertEquals("胜败乃兵家常事，先保住性命再说", text(GameScreen.messageBox));
    assertEquals(2, SpriteManager.getInstance().size());
    assertEquals(100, SpriteManager.getInstance().get(0).hp);
  }
}
