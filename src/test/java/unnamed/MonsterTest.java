/*
 * Checks that the two stage 1 monsters take their places from GameTables.stage1Monsters with type
 * 1, 100 HP, 100 strike and 40 exp, that game ticks move only the monster near the hero, and that
 * winning against both brings the pair back twice before the stage stays empty.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class MonsterTest extends GameDriver {
  @Test
  public void monstersComeFromTheTablesWanderNearTheHeroAndReturnTwice() throws Exception {
    startMidlet();
    GameScreen game = newGame();
    SpriteManager monsters = SpriteManager.getInstance();
    assertEquals(2, monsters.size());
    for (int i = 0; i < 2; i++) {
      Monster monster = monsters.get(i);
      assertEquals(GameTables.stage1Monsters[i][0], monster.x);
      assertEquals(GameTables.stage1Monsters[i][1], monster.y);
      assertEquals("type", 1, monster.type);
      assertEquals("HP", 100, monster.hp);
      assertEquals("strike", 100, monster.attack);
      assertEquals("exp", 40, monster.expReward);
    }

    // At y 106 the hero is near the first monster, at x 49, and far from the second, at x 257.
    walk(game, Canvas.UP, 106);
    Field dirX = Monster.class.getDeclaredField("dirX");
    dirX.setAccessible(true);
    Monster near = monsters.get(0), far = monsters.get(1);
    // The private dirX is set to 1 on both, so their moves are alike and only where the hero
    // stands sets them apart.
    dirX.setInt(near, 1);
    dirX.setInt(far, 1);
    tick(game);
    assertNotEquals("the monster near the hero wanders", 49, near.x);
    assertEquals("the far one stays", 257, far.x);

    for (int round = 0; round < 3; round++) {
      // Each round reports two wins through handleBattleResult(1, 0), and the DOWN press lets the
      // map tick; rounds 0 and 1 end with two monsters again, round 2 with none.
      game.handleBattleResult(1, 0);
      game.handleBattleResult(1, 0);
      press(game, Canvas.DOWN);
      assertEquals(round < 2 ? 2 : 0, monsters.size());
    }
  }
}
