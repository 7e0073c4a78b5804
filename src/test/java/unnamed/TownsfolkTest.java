/*
 * Drives a new game through the town: it talks to one villager from two different heights and
 * checks that the texts differ, reads a child's dialog page by page until it closes, then walks to
 * a second spot and checks which event the bump queues.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class TownsfolkTest extends GameDriver {
  @Test
  public void villagersTalkByTheHerosRowAndTheChildTalksInPages() throws Exception {
    startMidlet();
    GameScreen game = newGame();

    walk(game, Canvas.UP, 431);
    walk(game, Canvas.RIGHT, 82);
    bump(game, Canvas.RIGHT);
    press(game, Canvas.FIRE);
    // Keep the first reply so it can be compared with what the same villager says once the hero
    // stands higher.
    String below = text(GameScreen.dialog);
    assertTrue(below.startsWith("这个城里"));
    readDialogs(game);

    walk(game, Canvas.UP, 161);
    bump(game, Canvas.RIGHT);
    // The bump alone queues event 33, before FIRE opens any dialog.
    assertEquals(33, GameScreen.pendingEvent);
    press(game, Canvas.FIRE);
    String above = text(GameScreen.dialog);
    assertNotEquals("the villager's text depends on the hero's y", below, above);
    readDialogs(game);

    walk(game, Canvas.DOWN, 481);
    bump(game, Canvas.RIGHT);
    press(game, Canvas.FIRE);
    PagedTextBox child = GameScreen.dialog;
    assertTrue(text(child).startsWith("现在坏人越来越多"));
    int pages = 0;
    // Each FIRE turns a page, and the loop ends once the dialog field no longer refers to this
    // box, so more than one press means the text spanned several pages.
    while (GameScreen.dialog == child) {
      press(game, Canvas.FIRE);
      pages++;
    }
    assertTrue("paged", pages > 1);
    assertNull(GameScreen.dialog);

    walk(game, Canvas.DOWN, 501);
    walk(game, Canvas.RIGHT, 87);
    walk(game, Canvas.UP, 496);
    bump(game, Canvas.UP);
    assertEquals("a child met with the hero's right half", 34, GameScreen.pendingEvent);
  }
}
