package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.zalmera.swordlegend.SwordLegendMIDlet;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;

/** Starts the real MIDlet in MicroEmulator's Headless host and drives its screens by their own handlers. */
public abstract class GameDriver {
  protected static SwordLegendMIDlet midlet;

  protected static void startMidlet() throws Exception {
    System.setProperty("java.awt.headless", "true");
    Headless.main(new String[] {"--appclassloader", "system", SwordLegendMIDlet.class.getName()});
    midlet = (SwordLegendMIDlet) MIDletBridge.getCurrentMIDlet();
    waitFor(MainMenu.class);
  }

  /** Starts the MIDlet again in the same emulator, which keeps its record stores, as a later start of the game. */
  protected static void restartMidlet() throws Exception {
    ((Common) MIDletBridge.getMicroEmulator()).initMIDlet(true);
    midlet = (SwordLegendMIDlet) MIDletBridge.getCurrentMIDlet();
    waitFor(MainMenu.class);
  }

  protected static Displayable current() {
    return Display.getDisplay(midlet).getCurrent();
  }

  /** Waits for the display to show a screen of the given class and returns it. */
  @SuppressWarnings("unchecked")
  protected static <T> T waitFor(Class<T> type) throws InterruptedException {
    for (int i = 0; i < 100 && !type.isInstance(current()); i++) Thread.sleep(50);
    assertTrue("expected " + type.getSimpleName() + " but was " + current(), type.isInstance(current()));
    return (T) current();
  }

  protected static void waitUntil(String what, java.util.function.BooleanSupplier condition) throws InterruptedException {
    for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) Thread.sleep(50);
    assertTrue(what, condition.getAsBoolean());
  }

  /** Chooses the row with the given text in a List, as the phone's select key does. */
  protected static void choose(List list, String row) {
    for (int i = 0; i < list.size(); i++) {
      if (list.getString(i).equals(row)) {
        list.setSelectedIndex(i, true);
        ((CommandListener) list).commandAction(List.SELECT_COMMAND, list);
        return;
      }
    }
    throw new AssertionError("no row " + row);
  }

  /** Presses and releases a key on the event thread, as the phone delivers it; on the map, the game loop first runs a few ticks. */
  protected static void press(Canvas canvas, int gameAction) throws InterruptedException {
    if (canvas instanceof GameScreen) tick((GameScreen) canvas);
    int code = gameAction == 0 ? Canvas.KEY_NUM0 : canvas.getKeyCode(gameAction);
    CountDownLatch done = new CountDownLatch(1);
    Display.getDisplay(midlet).callSerially(() -> {
      if (canvas instanceof GameScreen) {
        ((GameScreen) canvas).keyPressed(code);
        ((GameScreen) canvas).keyReleased(code);
      } else {
        ((BattleCanvas) canvas).keyPressed(code);
      }
      done.countDown();
    });
    assertTrue(done.await(10, TimeUnit.SECONDS));
  }

  /** New game with its loop stopped, so that each tick is driven by the test; the intro dialog is read through. */
  protected static GameScreen newGame() throws Exception {
    choose(waitFor(MainMenu.class), "新游戏");
    GameScreen game = waitFor(GameScreen.class);
    pause(game);
    press(game, Canvas.LEFT);
    assertNotNull("the first key shows the intro", GameScreen.dialog);
    readDialogs(game);
    return game;
  }

  /** Opens the game menu and chooses 系统, which goes back to the main menu. */
  protected static MainMenu toMainMenu(GameScreen game) throws Exception {
    press(game, 0);
    for (int i = 0; i < 4; i++) press(game, Canvas.DOWN);
    press(game, Canvas.FIRE);
    return waitFor(MainMenu.class);
  }

  /** Stops the game loop and waits for its last tick. */
  protected static void pause(GameScreen game) throws InterruptedException {
    game.stopGame();
    Thread.sleep(150);
  }

  /** Lets the game loop run a few ticks, so that it hands its open menus and boxes their listener. */
  protected static void tick(GameScreen game) throws InterruptedException {
    game.startGame();
    Thread.sleep(200);
    pause(game);
  }

  /** Pages through the open dialog and message box until both are closed. */
  protected static void readDialogs(GameScreen game) throws InterruptedException {
    for (int i = 0; i < 20 && (GameScreen.dialog != null || GameScreen.messageBox != null); i++) {
      press(game, Canvas.FIRE);
    }
    assertTrue(GameScreen.dialog == null && GameScreen.messageBox == null);
  }

  /** Walks from the stage 1 start into the first monster, which opens the battle. */
  protected static BattleCanvas touchMonster(GameScreen game) throws Exception {
    Monster monster = SpriteManager.getInstance().get(0);
    walk(game, Canvas.UP, 66);
    walk(game, Canvas.RIGHT, 42);
    assertTrue(GameScreen.player.collidesWith(monster));
    game.keyPressed(game.getKeyCode(Canvas.RIGHT));
    game.keyReleased(game.getKeyCode(Canvas.RIGHT));
    return waitFor(BattleCanvas.class);
  }

  /** Walks up to the north wall and along it into the stage 1 exit at (129, 17), which leads to stage 2. */
  protected static void enterStageTwo(GameScreen game) throws InterruptedException {
    walk(game, Canvas.UP, 16);
    walk(game, Canvas.RIGHT, 122);
    press(game, Canvas.UP);
    assertEquals(2, GameScreen.currentStage);
  }

  /** Turns towards a direction and probes it, as walking into a wall or a townsman does. */
  protected static void bump(GameScreen game, int gameAction) {
    int code = game.getKeyCode(gameAction);
    game.keyPressed(code);
    game.updatePlayer();
    game.updatePlayer();
    game.keyReleased(code);
  }

  protected static ScrollList menu(GameScreen game, int index) throws Exception {
    return (ScrollList) field(GameScreen.class, "menus", game, Object[].class)[index];
  }

  protected static String[] rows(ScrollList list) throws Exception {
    return field(ScrollList.class, "items", list, String[].class);
  }

  protected static String text(PagedTextBox box) throws Exception {
    return field(PagedTextBox.class, "text", box, String.class);
  }

  protected static <T> T field(Class<?> owner, String name, Object of, Class<T> type) throws Exception {
    java.lang.reflect.Field field = owner.getDeclaredField(name);
    field.setAccessible(true);
    return type.cast(field.get(of));
  }

  /** Holds a direction key, ticking the hero until it stands on target (x for left and right, y for up and down). */
  protected static void walk(GameScreen game, int gameAction, int target) {
    Hero hero = GameScreen.player;
    int code = game.getKeyCode(gameAction);
    boolean horizontal = gameAction == Canvas.LEFT || gameAction == Canvas.RIGHT;
    game.keyPressed(code);
    for (int i = 0; i < 200 && (horizontal ? hero.x : hero.y) != target; i++) game.updatePlayer();
    game.keyReleased(code);
    assertEquals(target, horizontal ? hero.x : hero.y);
  }
}
