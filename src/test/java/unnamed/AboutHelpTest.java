/*
 * Opens the 关于 and 帮助 rows of the main menu in turn, checks each alert's title and the start of
 * its text, dismisses it and expects the main menu back.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Alert;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class AboutHelpTest extends GameDriver {
  @Test
  public void aboutAndHelpAlertsReturnToTheMenu() throws Exception {
    startMidlet();
    String[][] alerts = {{"关于", "作者"}, {"帮助", "按方向键"}};
    for (String[] expected : alerts) {
      choose(waitFor(MainMenu.class), expected[0]);
      Alert alert = waitFor(Alert.class);
      assertEquals(expected[0], alert.getTitle());
      assertTrue(alert.getString().startsWith(expected[1]));
      // The dismiss command goes through the emulator's display access, and the main menu must
      // show again before the next row is chosen.
      MIDletBridge.getMIDletAccess(midlet).getDisplayAccess().commandAction(Alert.DISMISS_COMMAND, alert);
      waitFor(MainMenu.class);
    }
  }
}
