/*
 * Teaches skill 1 and uses it in battle, checking it costs 5 MP and hits the monster; then MP is
 * emptied and the same keys must be refused with a message while MP and monster HP stay as they
 * are.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class BattleSkillTest extends GameDriver {
  @Test
  public void aSkillCostsMpAndHitsAndWithoutMpItIsRefused() throws Exception {
    startMidlet();
    GameScreen game = newGame();
    Hero hero = GameScreen.player;
    hero.addSkill("1");
    Monster monster = SpriteManager.getInstance().get(0);
    BattleCanvas battle = touchMonster(game);

    press(battle, Canvas.RIGHT);
    press(battle, Canvas.FIRE);
    press(battle, Canvas.FIRE);
    press(battle, Canvas.FIRE);
    assertEquals(100 - 5, hero.mp);
    // The hit is expected to leave the monster 100 - 30 - 50 = 20 HP.
    waitUntil("the skill hits", () -> monster.hp == 100 - 30 - 50);
    waitUntil("the monster strikes back", () -> hero.hp == 30);

    hero.setMp(0);
    press(battle, Canvas.FIRE);
    press(battle, Canvas.FIRE);
    press(battle, Canvas.FIRE);
    // The refusal text sits in the battle screen's private dialog field, read by reflection.
    assertEquals("内力不足，不能使用技能！", text(field(BattleCanvas.class, "dialog", battle, PagedTextBox.class)));
    assertEquals(0, hero.mp);
    assertEquals(20, monster.hp);
  }
}
