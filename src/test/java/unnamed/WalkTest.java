/*
 * Checks that walls block the hero and that the vertical view follows the hero but stops near the
 * map's top edge.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class WalkTest extends GameDriver {
  @Test
  public void wallsStopTheHeroAndTheViewFollowsIt() throws Exception {
    startMidlet();
    GameScreen game = newGame();
    Hero hero = GameScreen.player;

    bump(game, Canvas.LEFT);
    assertEquals("the west wall", 17, hero.x);

    walk(game, Canvas.UP, 301);
    // For a screen 200 high the view's top would be 301 - 100 = 201, which centres the hero.
    assertEquals(301 - game.getHeight() / 2, GameScreen.cameraY);

    walk(game, Canvas.UP, 16);
    bump(game, Canvas.UP);
    assertEquals("the north wall", 16, hero.y);
    assertEquals("the view stops within half a screen of the edge", 111 - game.getHeight() / 2, GameScreen.cameraY);

    // Changes shared static map data, so nothing after this line relies on the original first
    // column.
    for (byte[] row : CollisionMap.tiles) row[0] = 1;
    walk(game, Canvas.LEFT, 2);
    bump(game, Canvas.LEFT);
    assertEquals("with no wall, the map's edge stops the hero", 2, hero.x);
  }
}
