/*
 * With HP 30 and MP 10, the hero bumps into the stage 1 spring and presses FIRE; HP and MP both
 * return to 100.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class SpringTest extends GameDriver {
  @Test
  public void theSpringRefillsHpAndMp() throws Exception {
    startMidlet();
    GameScreen game = newGame();
    Hero hero = GameScreen.player;
    hero.setHp(30);
    hero.setMp(10);

    walk(game, Canvas.UP, 336);
    walk(game, Canvas.RIGHT, 82);
    bump(game, Canvas.RIGHT);
    press(game, Canvas.FIRE);
    assertEquals(100, hero.hp);
    assertEquals(100, hero.mp);
  }
}
