/*
 * Turns sound off and on through the 设置 screen and checks that a pickup plays no tune without 声音
 * and plays one with it. Unchecking 声音 must set SaveManager.soundFlag back to 0.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;

import org.junit.Test;

public class SettingsTest extends GameDriver {
  /**
   * Goes to the main menu, sets the 声音 checkbox, confirms and continues the game. Waiting until
   * the running loop moves the hero up shows that the game has resumed, and the loop is paused
   * again before returning.
   */
  private static GameScreen setSoundAndContinue(GameScreen game, boolean sound) throws Exception {
    choose(toMainMenu(game), "设置");
    SettingsMenu settings = waitFor(SettingsMenu.class);
    assertEquals("声音", settings.getString(0));
    assertEquals("振动", settings.getString(1));
    settings.setSelectedIndex(0, sound);
    settings.commandAction(new Command("确定", Command.OK, 1), settings);
    choose(waitFor(MainMenu.class), "继续游戏");
    waitFor(GameScreen.class);
    int y = GameScreen.player.y;
    game.keyPressed(Canvas.KEY_NUM0);
    game.keyPressed(game.getKeyCode(Canvas.UP));
    waitUntil("the game loop walks the hero again", () -> GameScreen.player.y < y);
    game.keyReleased(game.getKeyCode(Canvas.UP));
    pause(game);
    return game;
  }

  @Test
  public void theSoundChoiceDecidesWhetherTunesPlay() throws Exception {
    startMidlet();
    GameScreen game = setSoundAndContinue(newGame(), false);
    walk(game, Canvas.UP, 291);
    walk(game, Canvas.RIGHT, 52);
    press(game, Canvas.UP);
    // The same gold chest as in PickupTest; its tile reads 16 once taken.
    assertEquals(16, CollisionMap.tiles[18][3]);
    assertNull("no tune without 声音", game.music);

    readDialogs(game);
    setSoundAndContinue(game, true);
    walk(game, Canvas.UP, 241);
    press(game, Canvas.UP);
    // The health pickup at y 241 changes tiles[15][3] to 1.
    assertEquals(1, CollisionMap.tiles[15][3]);
    assertNotNull("a tune with 声音", game.music);

    readDialogs(game);
    setSoundAndContinue(game, false);
    assertEquals("unchecking 声音 clears the saved flag", 0, SaveManager.soundFlag);
  }
}
