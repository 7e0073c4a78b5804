/*
 * Presents the main menu as an implicit list and forwards each chosen entry to the MIDlet by
 * comparing its label text. Starting a game turns entry 0 into a continue entry, once. Starting or
 * loading a game turns entry 1 into a save entry, so later selections reach resumeGame and
 * saveGame.
 */
package unnamed;

import com.zalmera.swordlegend.SwordLegendMIDlet;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

public final class MainMenu
  extends List
  implements CommandListener
{
  private SwordLegendMIDlet midlet;
  private boolean continueAdded = false;
  public MainMenu(SwordLegendMIDlet midlet)
  {
    super("剑神传说", List.IMPLICIT);
    this.midlet = midlet;
    append("新游戏", null);
    append("读取进度", null);
    append("设置", null);
    append("关于", null);
    append("帮助", null);
    addCommand(new Command("退出", Command.EXIT, 1));
    setCommandListener(this);
  }
  private final void addContinueItem()
  {
    if (!continueAdded)
    {
      // Deletes before inserting, so entry 0 takes the continue label and the list keeps its
      // length.
      delete(0);
      insert(0, "继续游戏", null);
      continueAdded = true;
    }
  }
  private final void addSaveItem()
  {
    int removeIndex = 1;
    // There is no guard, so later calls replace the save entry with an identical one.
    delete(removeIndex);
    int insertIndex = 1;
    insert(insertIndex, "保存进度", null);
  }
  public final void commandAction(Command command, Displayable displayable)
  {
    if (command == List.SELECT_COMMAND)
    {
      String selected;
      if ((selected = getString(getSelectedIndex())).equals("新游戏"))
      {
        midlet.startNewGame();
        addContinueItem();
        addSaveItem();
      }
      else
      {
        if (selected.equals("读取进度"))
        {
          midlet.loadGame();
          addSaveItem();
          return;
        }
        if (selected.equals("设置"))
        {
          midlet.showSettings();
          return;
        }
        if (selected.equals("关于"))
        {
          midlet.showAbout();
          return;
        }
        if (selected.equals("帮助"))
        {
          midlet.showHelp();
          return;
        }
        if (selected.equals("继续游戏"))
        {
          midlet.resumeGame();
          return;
        }
        if (selected.equals("保存进度"))
        {
          midlet.saveGame();
          return;
        }
      }
    }
    else
    {
      // The exit command is the only other command added, so anything but a selection ends the
      // MIDlet.
      midlet.exitGame();
    }
  }
}
