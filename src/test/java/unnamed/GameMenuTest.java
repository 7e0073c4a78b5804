/*
 * Goes through each of the five rows of the game menu that key 0 opens: the status panel, using a
 * potion from the item list, the equipment panel, the skill list and the system row. Open panels
 * are read by reflection from GameScreen's menus array, where index 0 holds the game menu and 4 to
 * 8 hold the item, skill, status, equipment and confirm lists. A null slot means that panel is
 * closed.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class GameMenuTest extends GameDriver {
  @Test
  public void statusItemsEquipmentSkillsAndSystem() throws Exception {
    startMidlet();
    GameScreen game = newGame();
    Hero hero = GameScreen.player;
    hero.setHp(50);
    hero.addInventoryItem("小血瓶", 1, 1, 30, 20);

    // press maps game action 0 to KEY_NUM0, the key that opens the menu.
    press(game, 0);
    assertArrayEquals(new String[] {"状态", "物品", "装备", "技能", "系统"}, rows(menu(game, 0)));
    press(game, Canvas.FIRE);
    // Row 3 of the status panel shows HP against max HP, here 50 of 100.
    assertEquals("生命： 50/100", rows(menu(game, 6))[3]);
    assertEquals("金钱： 100", rows(menu(game, 6))[2]);
    // Ticking hands the open panel its listener; the UP bump then must leave the hero at y 576.
    tick(game);
    bump(game, Canvas.UP);
    assertEquals("a panel holds the hero", 576, hero.y);
    // Key 0 closes the status panel and leaves the game menu open.
    press(game, 0);
    assertNull(menu(game, 6));
    assertNotNull(menu(game, 0));

    press(game, Canvas.DOWN);
    press(game, Canvas.FIRE);
    assertEquals("小血瓶", rows(menu(game, 4))[1]);
    press(game, Canvas.FIRE);
    assertEquals("是否服用", rows(menu(game, 8))[0]);
    // Confirming 是否服用 drinks the potion: 50 + 30 = 70 HP, and the last one leaves the inventory.
    press(game, Canvas.FIRE);
    assertEquals(70, hero.hp);
    assertEquals(0, Inventory.getInstance().getItemCount());
    assertEquals("没有任何物品", rows(menu(game, 4))[0]);
    press(game, Canvas.UP);
    press(game, Canvas.FIRE);
    assertNull("an empty list has nothing to confirm", menu(game, 8));
    press(game, 0);
    assertNull(menu(game, 4));

    press(game, Canvas.DOWN);
    press(game, Canvas.FIRE);
    // Row 2 of the equipment panel names the worn armor through hero.armorId.
    assertEquals("衣服： " + GameUtil.getItemName(hero.armorId), rows(menu(game, 7))[2]);
    press(game, Canvas.FIRE);
    assertNull(menu(game, 7));

    // Skill 2 is learned first, so the list shows it in row 1 before skill 1 exists.
    hero.addSkill("2");
    press(game, Canvas.DOWN);
    press(game, Canvas.FIRE);
    assertEquals(GameTables.skills[1][1], rows(menu(game, 5))[1]);
    hero.addSkill("1");
    press(game, 0);
    press(game, Canvas.FIRE);
    // Row 0 shows column 3 of the selected skill's table row, at index id - 1; with skills 2 and 1
    // learned, DOWN goes from skill 2 to skill 1 and wraps back.
    assertEquals(GameTables.skills[1][3], rows(menu(game, 5))[0]);
    press(game, Canvas.DOWN);
    assertEquals(GameTables.skills[0][3], rows(menu(game, 5))[0]);
    press(game, Canvas.DOWN);
    assertEquals("the down key reads the learned skill, as up does", GameTables.skills[1][3], rows(menu(game, 5))[0]);
    press(game, 0);

    // DOWN from 技能 reaches 系统, which returns to the main menu.
    press(game, Canvas.DOWN);
    press(game, Canvas.FIRE);
    waitFor(MainMenu.class);
  }
}
