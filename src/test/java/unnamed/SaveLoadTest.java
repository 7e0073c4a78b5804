/*
 * Saves a stage 2 game with changed figures, checks the raw records in the swordLegend record
 * store and quits. It then resets the hero and inventory as a later start would, restarts the
 * MIDlet in the same emulator and loads. The stage, the camera, every figure, the skill and the
 * item must come back.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.rms.RecordStore;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class SaveLoadTest extends GameDriver {
  /**
   * Gathers the hero's saved numbers in a fixed order, so the state before saving and after
   * loading compare as one array.
   */
  private static int[] figures(Hero hero) {
    return new int[] {hero.hp, hero.mp, hero.exp, hero.attack, hero.defense, hero.level, hero.gold,
        hero.accessoryId, hero.armorId, hero.weaponId, hero.x, hero.y, hero.frameIndex};
  }

  @Test
  public void saveQuitStartAgainAndLoad() throws Exception {
    startMidlet();
    GameScreen game = newGame();
    Hero hero = GameScreen.player;
    enterStageTwo(game);
    walk(game, Canvas.UP, 500);
    // The bump turns the hero without moving it, so frameIndex is among the checked figures.
    bump(game, Canvas.LEFT);
    hero.setExp(120);
    hero.setHp(77);
    hero.setMp(66);
    hero.gold = 345;
    hero.equipArmor(31);
    hero.equipWeapon(22);
    hero.addSkill("1");
    hero.addInventoryItem("小血瓶", 1, 1, 30, 20);
    int[] saved = figures(hero);

    choose(toMainMenu(game), "保存进度");
    waitFor(GameScreen.class);
    pause(game);
    RecordStore store = RecordStore.openRecordStore("swordLegend", false);
    // Record 1 holds fields split by '*'; the stage 2 and the 390 that cameraY gets back after
    // loading both appear in it.
    assertEquals("0*0*2*000*390", new String(store.getRecord(1)));
    // Record 2 is checked only for its size of 52 bytes; records 3 and 4 both read '1*'.
    assertEquals(52, store.getRecordSize(2));
    assertEquals("1*", new String(store.getRecord(3)));
    assertEquals("1*", new String(store.getRecord(4)));
    store.closeRecordStore();

    press(game, Canvas.FIRE);
    MainMenu menu = waitFor(MainMenu.class);
    menu.commandAction(new Command("退出", Command.EXIT, 1), menu);
    waitUntil("退出 ends the MIDlet", () -> MIDletBridge.getMIDletContext(midlet) == null);

    // A later start begins with a new hero and an empty inventory.
    Hero fresh = new Hero(GameUtil.loadImage("/images/player.png"), 16, 16);
    // The test keeps using the same Hero object, so it is reset in place by copying every public
    // non-static field from a freshly built hero.
    for (Field field : Hero.class.getFields()) {
      if (!Modifier.isStatic(field.getModifiers())) field.set(hero, field.get(fresh));
    }
    Inventory.getInstance().items.removeAllElements();
    // Cleared here so the check below shows that loading exp 120 does not set it.
    GameScreen.levelUpPending = false;
    restartMidlet();
    choose(waitFor(MainMenu.class), "读取进度");
    game = waitFor(GameScreen.class);
    pause(game);
    assertEquals(2, GameScreen.currentStage);
    assertEquals(0, GameScreen.cameraX);
    assertEquals(390, GameScreen.cameraY);
    assertArrayEquals(saved, figures(hero));
    assertFalse("loading is no level-up", GameScreen.levelUpPending);
    assertEquals("[1]", hero.skills.toString());
    assertEquals("小血瓶", Inventory.getInstance().getItem(0).name);
  }
}
