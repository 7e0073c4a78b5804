package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ItemRulesTest extends GameDriver {
  private static Item give(int id, int count) {
    Inventory.getInstance().addItemById(id);
    Item item = Inventory.getInstance().getItem(Inventory.getInstance().getItemCount() - 1);
    item.count = count;
    return item;
  }

  @Test
  public void eachKindOfItemHasItsEffectAndIsUsedUp() throws Exception {
    startMidlet();
    Hero hero = GameScreen.player;
    Inventory inventory = Inventory.getInstance();

    hero.setHp(10);
    Item potion = give(3, 2);
    hero.useItem(potion);
    assertEquals("金创药 fills HP up to the maximum", 100, hero.hp);
    assertEquals(1, potion.count);
    hero.useItem(potion);
    assertEquals("the last one leaves the inventory", 0, inventory.getItemCount());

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

    hero.setExp(120);
    assertEquals("level is exp / 50 + 1", 3, hero.level);
    assertEquals(140, hero.maxHp);
    assertEquals(140, hero.hp);
    assertEquals(50, hero.attack);
  }
}
