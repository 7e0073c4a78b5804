/*
 * Drives the game's screens: startApp shows a MainMenu, and its choices call back into the public
 * methods here to start, resume, load or save a game, open settings, or show help and about
 * alerts. One GameScreen is created on the first start and reused after that. Loading and saving
 * both go through one SaveManager, which reads and writes the record store, and both end by
 * showing the game canvas and calling startGame.
 */
package com.zalmera.swordlegend;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStoreException;

import unnamed.GameScreen;
import unnamed.MainMenu;
import unnamed.SaveManager;
import unnamed.SettingsMenu;

public class SwordLegendMIDlet extends MIDlet {
  private GameScreen gameCanvas;
  private MainMenu mainMenu;
  /**
   * Field initialization runs as part of construction, so this SaveManager keeps whatever Hero
   * GameScreen.player holds at that moment.
   */
  private SaveManager saveManager=new SaveManager(GameScreen.player);
  public static boolean running = false;
  public static boolean loaded = false;
  public static boolean showIntro = true;
  public SwordLegendMIDlet() {
  }
  public final void startApp() {
    running = true;
    mainMenu = new MainMenu(this);
    Display.getDisplay(this).setCurrent(mainMenu);
  }
  public final void pauseApp() {
    if (Display.getDisplay(this).getCurrent() == gameCanvas)
      gameCanvas.stopGame();
  }
  public final void destroyApp(boolean unconditional) {
    if (gameCanvas != null)
      gameCanvas.stopGame();
  }
  public final void exitGame() {
    // notifyDestroyed does not call destroyApp itself, so the canvas is stopped here first.
    destroyApp(false);
    notifyDestroyed();
  }
  public final void showMainMenu() {
    Display.getDisplay(this).setCurrent(mainMenu);
  }
  public final void startNewGame() {
    if (gameCanvas == null)
      gameCanvas = new GameScreen(this);
    Display.getDisplay(this).setCurrent(gameCanvas);
    gameCanvas.startGame();
  }
  public final void resumeGame() {
    // Needs gameCanvas to exist, and only startNewGame creates it.
    Display.getDisplay(this).setCurrent(gameCanvas);
    gameCanvas.startGame();
  }
  public final void loadGame() {
    // If the store fails to open, nothing is loaded, but a game still starts below.
    if (saveManager.openStore()) {
      saveManager.loadGame();
      loaded = true;
      running = false;
     try {
		// The store is closed and its reference dropped after reading, so saveGame has to open it
		// again.
		saveManager.recordStore.closeRecordStore();
	} catch (RecordStoreException e) {
	}
	saveManager.recordStore = null;
      System.gc();
    }
    startNewGame();
  }
  /**
   * The header keeps the stage and the camera position. Play resumes
   * whether or not the save happened.
   */
  public final void saveGame() {
    if (saveManager.openStore()) {
        // buildHeader reads these SaveManager statics, so they are copied before saveGame is
        // called.
        SaveManager.mapIndex = GameScreen.currentStage;
        SaveManager.cameraX = GameScreen.cameraX;
        SaveManager.cameraY = GameScreen.cameraY;
        saveManager.saveGame();
    }
    resumeGame();
  }
  public final void showSettings() {
    // A new SettingsMenu is built on each visit.
    Display.getDisplay(this).setCurrent(new SettingsMenu(this));
  }
  public final void returnToMainMenu() {
    Display.getDisplay(this).setCurrent(mainMenu);
  }
  public final void showHelp() {
    Alert alert = new Alert("帮助");
    alert.setTimeout(Alert.FOREVER);
    alert.setString("按方向键→←↑↓或2,4,6,8进行四个方向的选择移动，按确定键或5键进行某个动作！右功能键是取消或显示游戏菜单");
    // An alert shown with no next screen returns to the screen that was current before it once it
    // is dismissed.
    Display.getDisplay(this).setCurrent(alert);
  }
  public final void showAbout() {
    Alert alert = new Alert("关于");
    alert.setTimeout(Alert.FOREVER);
    alert.setString("作者：张三\n Email：author@mail.example\n");
    Display.getDisplay(this).setCurrent(alert);
  }
}
