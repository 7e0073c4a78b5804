/*
 * Shows sound and vibrate as a multiple-choice list. Confirming writes the two choices as 1 or 0
 * into SaveManager's static flags, and the sound choice also into soundEnabled. Both commands then
 * go back to the main menu.
 */
package unnamed;

import com.zalmera.swordlegend.SwordLegendMIDlet;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

public final class SettingsMenu
  extends List
  implements CommandListener
{
  private SwordLegendMIDlet midlet;
  public static int soundEnabled;
  public SettingsMenu(SwordLegendMIDlet midlet)
  {
    super("设置画面", List.MULTIPLE);
    this.midlet = midlet;
    append("声音", null);
    append("振动", null);
    addCommand(new Command("确定", Command.OK, 1));
    addCommand(new Command("返回", Command.BACK, 1));
    setCommandListener(this);
  }
  public final void commandAction(Command command, Displayable displayable)
  {
    // Commands are told apart by label, so these labels must match the ones added in the
    // constructor.
    if (command.getLabel().equals("确定"))
    {
      // soundEnabled and the SaveManager flags are rewritten on every confirm.
      if (isSelected(0)) {
        SaveManager.soundFlag = 1;
        soundEnabled = 1;
      } else {
        SaveManager.soundFlag = 0;
        soundEnabled = 0;
      }
      if (isSelected(1)) {
        SaveManager.vibrateFlag = 1;
      } else {
        SaveManager.vibrateFlag = 0;
      }
      midlet.returnToMainMenu();
    }
    else if (command.getLabel().equals("返回"))
    {
      midlet.returnToMainMenu();
    }
  }
}
