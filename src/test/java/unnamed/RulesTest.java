/*
 * Checks game rules with the MIDlet started once for the class: the effect of each kind of item
 * and how its count runs out, the level formula, CollisionMap.checkBlocked on a small hand-made
 * grid, and the wrapping and scrolling of ScrollList cursors.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

public class RulesTest extends GameDriver {
  @BeforeClass
  public static void start() throws Exception {
    startMidlet();
  }

  /**
   * Adds an item by id to the shared inventory, takes it as the last entry and sets its count.
   */
  private static Item give(int id, int count) {
    Inventory.getInstance().addItemById(id);
    Item item = Inventory.getInstance().getItem(Inventory.getInstance().getItemCount() - 1);
    item.count = count;
    return item;
  }

  @Test
  public void eachKindOfItemHasItsEffectAndIsUsedUp() throws Exception {
    Hero hero = GameScreen.player;
    Inventory inventory = Inventory.getInstance();

    hero.setHp(10);
    // Item 3, 金创药, refills HP to the maximum; with a count of 2 the first use leaves 1 and the
    // second removes the item.
    Item potion = give(3, 2);
    hero.useItem(potion);
    assertEquals("金创药 fills HP up to the maximum", 100, hero.hp);
    assertEquals(1, potion.count);
    hero.useItem(potion);
    assertEquals("the last one leaves the inventory", 0, inventory.getItemCount());

    // Each id below is another kind: 11 raises MP from 10 to 30, 24 brings attack to 40, 31
    // defense to 60, 41 exp to 30 and 51 gold to 114, and each single item is used up.
    hero.setMp(10);
    hero.useItem(give(11, 1));
    assertEquals(30, hero.mp);
    hero.useItem(give(24, 1));
    assertEquals(40, hero.attack);
    hero.useItem(give(31, 1));
    assertEquals(60, hero.defense);
    hero.useItem(give(41, 1));
    assertEquals(30, hero.exp);
    hero.useItem(give(51, 1));
    assertEquals(114, hero.gold);
    assertEquals(0, inventory.getItemCount());

    Item key = give(100, 1);
    hero.useItem(key);
    assertEquals("an item of no kind is kept", 1, key.count);

    // 120 / 50 + 1 = 3; level 3 is expected with max HP 140, full HP and attack 50.
    hero.setExp(120);
    assertEquals("level is exp / 50 + 1", 3, hero.level);
    assertEquals(140, hero.maxHp);
    assertEquals(140, hero.hp);
    assertEquals(50, hero.attack);
  }

  @Test
  public void collisionBlocksWallsAndTownsfolkAndReportsPickups() {
    CollisionMap map = CollisionMap.getInstance();
    // Replaces the static grid with a 4x4 map whose border is all 2 and whose inside holds 1, 11,
    // 32 and 24, so each check probes one of these values.
    CollisionMap.tiles = new byte[][] {{2, 2, 2, 2}, {2, 1, 11, 2}, {2, 32, 24, 2}, {2, 2, 2, 2}};
    assertEquals("floor", 0, map.checkBlocked(16, 16, 4));
    assertEquals("wall", 1, map.checkBlocked(16, 16, 3));
    assertEquals("a pickup on the hero's own tile", 11, map.checkBlocked(32, 16, 5));
    // pendingEvent and needsRefill are reset first, so the checks see only what each call sets.
    GameScreen.pendingEvent = 0;
    assertEquals("a shop blocks", 1, map.checkBlocked(16, 18, 2));
    assertEquals(32, GameScreen.pendingEvent);
    GameScreen.needsRefill = false;
    assertEquals("the spring blocks", 1, map.checkBlocked(32, 18, 2));
    assertTrue(GameScreen.needsRefill);
    assertEquals("past the edge blocks", 1, map.checkBlocked(0, 0, 1));
  }

  @Test
  public void listCursorsWrapAndStepOverTheHeaderRow() {
    // Row 0 gets code 0 and acts as a header, so UP from row 1 wraps to row 3 and DOWN from row 3
    // comes back to row 1.
    ScrollList list = new ScrollList(4, false);
    list.setItem(0, 0, "header");
    for (int i = 1; i < 4; i++) list.setItem(i, 16, "row " + i);
    list.cursor = 1;
    list.moveUp();
    assertEquals(3, list.cursor);
    list.moveDown();
    assertEquals(1, list.cursor);
    assertEquals("a row off the list gives no code", 0, list.getItemCode(-1000));

    // Row 3 has code 0 here; with the visible range set to (0, 3), DOWN from row 2 steps over it
    // to row 4 and moves scrollTop to 2.
    list = new ScrollList(5, false);
    for (int i = 0; i < 5; i++) list.setItem(i, i == 3 ? 0 : 16, "row " + i);
    list.setVisibleRange(0, 3);
    list.cursor = 2;
    list.moveDown();
    assertEquals(4, list.cursor);
    assertEquals("stepping over a row scrolls the cursor into view", 2, list.scrollTop);
    // With the last row at code 0 too, DOWN from row 3 finds no row below and wraps to 0.
    list.setItem(4, 0, "last");
    list.cursor = 3;
    list.moveDown();
    assertEquals("stepping over the last row wraps", 0, list.cursor);
  }
}
