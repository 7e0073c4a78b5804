/*
 * With the hero at 60 HP, one FIRE in the first battle ends in defeat: the map shows the defeat
 * message, and then the MIDlet ends, seen as its context going away.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class BattleDeathTest extends GameDriver {
  @Test
  public void deathShowsItsMessageAndEndsTheMidlet() throws Exception {
    startMidlet();
    GameScreen game = newGame();
    GameScreen.player.setHp(60);
    BattleCanvas battle = touchMonster(game);

    press(battle, Canvas.FIRE);
    waitFor(GameScreen.class);
    assertEquals("对不起，你挂了，请再接再励！", text(GameScreen.messageBox));
    waitUntil("the MIDlet ends", () -> MIDletBridge.getMIDletContext(midlet) == null);
  }
}
