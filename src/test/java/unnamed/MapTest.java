/*
 * Tries the stage exits: into stage 2, back to stage 1 by FIRE at one spot, into stage 2 again
 * from another, and at a third spot the closed stage 3 shows a message, keeps the stage at 2 and
 * lets the hero walk away.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class MapTest extends GameDriver {
  @Test
  public void exitsLeadToStageTwoBackAndToTheClosedStageThreeWhichLetsTheHeroGo() throws Exception {
    startMidlet();
    GameScreen game = newGame();
    Hero hero = GameScreen.player;

    enterStageTwo(game);
    // Entering stage 2 places the hero at (17, 560).
    assertEquals(17, hero.x);
    assertEquals(560, hero.y);

    walk(game, Canvas.UP, 430);
    walk(game, Canvas.RIGHT, 42);
    press(game, Canvas.FIRE);
    assertEquals(1, GameScreen.currentStage);
    assertEquals(560, hero.y);

    walk(game, Canvas.UP, 15);
    walk(game, Canvas.RIGHT, 287);
    press(game, Canvas.FIRE);
    assertEquals(2, GameScreen.currentStage);

    walk(game, Canvas.UP, 110);
    walk(game, Canvas.RIGHT, 107);
    assertNull(GameScreen.messageBox);
    press(game, Canvas.FIRE);
    assertNotNull("the closed stage 3 message", GameScreen.messageBox);
    assertEquals(2, GameScreen.currentStage);
    readDialogs(game);
    // Walking left to x 102 shows the hero is free to move once the message is read.
    walk(game, Canvas.LEFT, 102);
  }
}
