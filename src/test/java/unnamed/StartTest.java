/*
 * Checks the title and the five rows of the main menu at start, then that a new game places the
 * hero at (17, 576) on stage 1 and renames the first two rows.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.Test;

public class StartTest extends GameDriver {
  @BeforeClass
  public static void start() throws Exception {
    startMidlet();
  }

  @Test
  public void mainMenuThenNewGamePlacesTheHero() throws Exception {
    MainMenu menu = waitFor(MainMenu.class);
    assertEquals("剑神传说", menu.getTitle());
    String[] rows = {"新游戏", "读取进度", "设置", "关于", "帮助"};
    assertEquals(rows.length, menu.size());
    for (int i = 0; i < rows.length; i++) assertEquals(rows[i], menu.getString(i));

    GameScreen game = newGame();
    assertEquals(1, GameScreen.currentStage);
    assertEquals(17, GameScreen.player.x);
    assertEquals(576, GameScreen.player.y);
    // The same MainMenu object is checked, so its rows change in place.
    assertEquals("继续游戏", menu.getString(0));
    assertEquals("保存进度", menu.getString(1));
  }
}
