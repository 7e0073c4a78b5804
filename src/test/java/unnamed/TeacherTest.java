/*
 * Visits the stage 1 teacher, who refuses at max MP 100 and teaches skill 1 once after exp 60. The
 * stage 2 teacher refuses at max MP 120, refuses again without the purple ring and key, and
 * teaches skill 2 once both flags are set, clearing them.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class TeacherTest extends GameDriver {
  @Test
  public void teachersAskForInnerStrengthRingAndKey() throws Exception {
    startMidlet();
    GameScreen game = newGame();
    Hero hero = GameScreen.player;

    walk(game, Canvas.UP, 381);
    walk(game, Canvas.RIGHT, 82);
    bump(game, Canvas.RIGHT);
    press(game, Canvas.FIRE);
    assertNotNull(GameScreen.dialog);
    assertEquals("max MP 100 is too little", 0, hero.skills.size());
    readDialogs(game);

    // Exp 60 gives level 2 by exp / 50 + 1; the teacher is visited twice to show the skill is not
    // added again.
    hero.setExp(60);
    for (int i = 0; i < 2; i++) {
      bump(game, Canvas.RIGHT);
      press(game, Canvas.FIRE);
      readDialogs(game);
    }
    assertEquals("skill 1, taught once", "[1]", hero.skills.toString());

    enterStageTwo(game);
    walk(game, Canvas.UP, 525);
    walk(game, Canvas.RIGHT, 82);
    bump(game, Canvas.RIGHT);
    press(game, Canvas.FIRE);
    assertEquals("max MP 120 is too little", 1, hero.skills.size());
    readDialogs(game);

    // Exp 210 gives level 5, yet skill 2 still needs the ring and the key.
    hero.setExp(210);
    bump(game, Canvas.RIGHT);
    press(game, Canvas.FIRE);
    assertEquals("no ring and key yet", 1, hero.skills.size());
    readDialogs(game);

    GameScreen.hasPurpleRing = true;
    GameScreen.hasKey = true;
    bump(game, Canvas.RIGHT);
    press(game, Canvas.FIRE);
    assertEquals("[1, 2]", hero.skills.toString());
    assertFalse(GameScreen.hasPurpleRing || GameScreen.hasKey);
  }
}
