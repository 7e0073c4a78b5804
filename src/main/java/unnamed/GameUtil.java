/*
 * Static helpers shared by the game: loading and cropping images, drawing random numbers, looking
 * up item and skill rows in GameTables by id, measuring text in the shared font, and parsing hex
 * strings to bytes. Each lookup scans its table in order and compares the id's decimal text with
 * column 0, so the first matching row wins.
 */
package unnamed;

import com.nokia.mid.ui.DirectUtils;

import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Image;

public final class GameUtil
{
  private static Random random = new Random();
  public static final Image loadImage(String imagePath)
  {
    try
    {
      return Image.createImage(imagePath);
    }
    catch (IOException ioException)
    {
      // A missing or unreadable image yields null, so callers must check for it.
      return null;
    }
  }
  public static final int randomInt(int bound)
  {
    // Shifting left and then unsigned right clears the sign bit, so the remainder is 0 to bound-1
    // and the result is 1 to bound; for bound 6 it is 1 to 6. A bound of 0 throws
    // ArithmeticException.
    return (random.nextInt() << 1 >>> 1) % bound + 1;
  }
  public static final String getItemName(int id)
  {
    // Item rows are id text, name, price, effect, description; ids are matched as decimal
    // strings. Id 0 returns a fixed label instead of its name, and an unknown id returns "".
    for (int index = 0; index < GameTables.items.length; index++) {
      if (String.valueOf(id).equals(GameTables.items[index][0]))
      {
        if (id == 0) {
          return "没有任何";
        }
        return GameTables.items[index][1];
      }
    }
    return "";
  }
  public static final int getItemPrice(int id)
  {
    for (int index = 0; index < GameTables.items.length; index++) {
      if (String.valueOf(id).equals(GameTables.items[index][0])) {
        return Integer.parseInt(GameTables.items[index][2]);
      }
    }
    // An unknown id prices at 0; a non-numeric price cell throws NumberFormatException.
    return 0;
  }
  public static final int getItemEffect(int id)
  {
    for (int index = 0; index < GameTables.items.length; index++) {
      if (String.valueOf(id).equals(GameTables.items[index][0])) {
        return Integer.parseInt(GameTables.items[index][3]);
      }
    }
    return 0;
  }
  public static final String getItemDescription(int id)
  {
    for (int index = 0; index < GameTables.items.length; index++) {
      if (String.valueOf(id).equals(GameTables.items[index][0])) {
        return GameTables.items[index][4];
      }
    }
    // Unlike the other lookups, an unknown id gives null here.
    return null;
  }
  public static final int getSkillCost(int id)
  {
    // Skill cost is column 2 of the skills table; an unknown id costs 0.
    for (int index = 0; index < GameTables.skills.length; index++) {
      if (String.valueOf(id).equals(GameTables.skills[index][0])) {
        return Integer.parseInt(GameTables.skills[index][2]);
      }
    }
    return 0;
  }
  public static final int getFontHeight()
  {
    return GameTables.font.getHeight();
  }
  public static final int getTextWidth(String text)
  {
    if (text == "") {
      return 0;
    }
    return GameTables.font.stringWidth(text);
  }
  public static final Image cropImage(Image sourceImage, int x, int y, int width, int height)
  {
    // Creates a blank ARGB image of the crop size, filled with 0 so it starts transparent. Drawing
    // the source at (-x, -y) with anchor 20 (TOP | LEFT) leaves only the crop window inside it.
    Image image = DirectUtils.createImage(width, height, 0);
    image.getGraphics().drawImage(sourceImage, -x, -y, 20);
    // Copies the mutable buffer into an immutable image.
    Image _image = Image.createImage(image);
    System.gc();
    return _image;
  }
  public static final byte[] hexToBytes(String hexString)
  {
    byte[] bytes = new byte[0];
    // An odd-length string returns an empty array; each pair is read as base 16, so "0aff" gives
    // {10, -1}.
    if (hexString.length() % 2 == 0)
    {
      bytes = new byte[hexString.length() / 2];
      for (int index = 0; index < bytes.length; index++) {
        bytes[index] = (byte)Integer.parseInt(hexString.substring(index * 2, index * 2 + 2), 16);
      }
    }
    return bytes;
  }
}
