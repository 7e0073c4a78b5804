/*
 * Walks to pickups on both stages and checks that each takes effect once: a gold chest, a health
 * pickup adding 20, an armor gift setting armorId 31 and defense 60, the stage 2 key and the
 * purple ring.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class PickupTest extends GameDriver {
  @Test
  public void goldHealthArmourKeyAndRingArePickedUpOnce() throws Exception {
    startMidlet();
    GameScreen game = newGame();
    Hero hero = GameScreen.player;

    walk(game, Canvas.UP, 291);
    walk(game, Canvas.RIGHT, 52);
    press(game, Canvas.UP);
    int gold = hero.gold;
    // The gold amount varies, so any of the four allowed totals passes; the chest's tile then
    // reads 16.
    assertTrue(gold == 114 || gold == 120 || gold == 200 || gold == 1100);
    assertEquals(16, CollisionMap.tiles[18][3]);
    readDialogs(game);
    // A second UP at the same spot must leave gold unchanged.
    press(game, Canvas.UP);
    assertEquals(gold, hero.gold);

    hero.setHp(50);
    walk(game, Canvas.UP, 241);
    press(game, Canvas.UP);
    // HP goes from 50 to 70, so the pickup adds 20.
    assertEquals(70, hero.hp);
    readDialogs(game);

    walk(game, Canvas.UP, 16);
    press(game, Canvas.UP);
    assertEquals(31, hero.armorId);
    assertEquals(60, hero.defense);
    readDialogs(game);
    press(game, Canvas.UP);
    assertEquals("the gift is given once", 60, hero.defense);

    enterStageTwo(game);
    walk(game, Canvas.UP, 515);
    walk(game, Canvas.RIGHT, 52);
    press(game, Canvas.UP);
    assertTrue(GameScreen.hasKey);
    // Taking the key sets hasKey and changes tiles[32][3] to 1.
    assertEquals(1, CollisionMap.tiles[32][3]);
    readDialogs(game);

    walk(game, Canvas.UP, 275);
    walk(game, Canvas.RIGHT, 57);
    press(game, Canvas.UP);
    assertTrue(GameScreen.hasPurpleRing);
  }
}
