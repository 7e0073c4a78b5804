/*
 * Fights the first stage 1 monster to the end with the hero's attack raised to 60, then checks the
 * hero's loss, the monster list, the experience and gold gained and the level-up dialog.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class BattleAttackTest extends GameDriver {
  @Test
  public void attacksUntilTheMonsterFalls() throws Exception {
    startMidlet();
    GameScreen game = newGame();
    Hero hero = GameScreen.player;
    hero.attack = 60;
    Monster monster = SpriteManager.getInstance().get(0);
    int gold = hero.gold;
    BattleCanvas battle = touchMonster(game);

    press(battle, Canvas.FIRE);
    waitUntil("the monster strikes back", () -> hero.hp < 100);
    // After one exchange the monster has 100 - 60 = 40 HP and the hero is left with 30.
    assertEquals(100 - 60, monster.hp);
    assertEquals(100 - 100 + 30, hero.hp);

    press(battle, Canvas.FIRE);
    waitFor(GameScreen.class);
    pause(game);
    // The beaten monster leaves the list, so one of the two remains and it is not the one fought.
    assertEquals(1, SpriteManager.getInstance().size());
    assertTrue(SpriteManager.getInstance().get(0) != monster);
    // The 40 exp reward brings the hero to 50; by level = exp / 50 + 1 that is level 2, as the
    // dialog below says.
    assertEquals(50, hero.exp);
    String won = text(GameScreen.messageBox);
    assertTrue(won.startsWith("得到经验:40和金钱:"));
    // The amount is read three characters past 金钱 in the message, so whatever amount is told must
    // equal the real gain.
    assertEquals("the gold told is gained", gold + Integer.parseInt(won.substring(won.indexOf("金钱:") + 3)), hero.gold);
    assertEquals("恭喜你，你已升为2级", text(GameScreen.dialog));
  }
}
