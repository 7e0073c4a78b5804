/*
 * Saves and restores a game in a record store: a text header with the sound and vibrate flags, the
 * stage index and the camera position, then the Hero's bytes, then '*'-terminated lists of skill
 * ids and inventory item ids. openStore must succeed before saveGame or loadGame, since both use
 * recordStore. The header fields are static: SettingsMenu and the MIDlet set them before a save,
 * and loadGame fills them for others to read. saveGame updates each record that exists and adds
 * any that does not.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * Record 1 is the text header, record 2 the hero bytes, record 3 the skill ids, and record 4 the
 * inventory ids.
 */
public final class SaveManager
{
  private Hero hero;
  public RecordStore recordStore;
  public static  byte soundFlag;
  public static  byte vibrateFlag;
  public static int mapIndex;
  public static int cameraX;
  public static int cameraY;
  private boolean recordExists;
  public SaveManager(Hero hero)
  {
    this.hero = hero;
  }
  public final boolean openStore()
  {
    try
    {
      // The true flag creates the store when it is missing.
      recordStore = RecordStore.openRecordStore("swordLegend", true);
      if (recordStore != null) {
        return true;
      }
      return false;
    }
    catch (Exception e)
    {
      return false;
    }
  }
  public final void saveGame()
  {
    recordExists = false;
    
    try
    {
      // getRecord throws when record 1 is absent, which leaves recordExists false and leads to
      // addRecord.
      recordStore.getRecord(1);
      recordExists = true;
    }
    catch (RecordStoreException e) {}
    
    if (!recordExists) {
      try
      {
        // addRecord takes the next free id, so on an empty store the four records get ids 1 to 4
        // only because they are added in this order.
        recordStore.addRecord(buildHeader().getBytes(), 0, buildHeader().getBytes().length);
      }
      catch (RecordStoreException e) {}
    }
    else {
      try
      {
        recordStore.setRecord(1, buildHeader().getBytes(), 0, buildHeader().getBytes().length);
      }
      catch (RecordStoreException e) {}
    }
    recordExists = false;
    
    try
    {
      recordStore.getRecord(2);
      recordExists = true;
    }
    catch (RecordStoreException e) {}
    
    if (!recordExists) {
      try
      {
        recordStore.addRecord(serializeHero(), 0, serializeHero().length);
      }
      catch (RecordStoreException e) {}
    }
    else {
      try
      {
        recordStore.setRecord(2, serializeHero(), 0, serializeHero().length);
      }
      catch (RecordStoreException e) {}
    }
    recordExists = false;
    
    try
    {
      recordStore.getRecord(3);
      recordExists = true;
    }
    catch (RecordStoreException e) {}
    
    if (!recordExists) {
      try
      {
        recordStore.addRecord(buildSkillRecord().getBytes(), 0, buildSkillRecord().getBytes().length);
      }
      catch (RecordStoreException e) {}
    }
    else {
      try
      {
        recordStore.setRecord(3, buildSkillRecord().getBytes(), 0, buildSkillRecord().getBytes().length);
      }
      catch (RecordStoreException e) {}
    }
    recordExists = false;
    
    try
    {
      recordStore.getRecord(4);
      recordExists = true;
    }
    catch (RecordStoreException e) {}
    
    if (!recordExists) {
      try
      {
        recordStore.addRecord(buildInventoryRecord().getBytes(), 0, buildInventoryRecord().getBytes().length);
      }
      catch (RecordStoreException e) {}
    }
    else {
      try
      {
        recordStore.setRecord(4, buildInventoryRecord().getBytes(), 0, buildInventoryRecord().getBytes().length);
      }
      catch (RecordStoreException e) {}
    }
  }
  public final void loadGame()
  {
    // Each parse reads record 1 again; if it cannot be read, readRecord1 returns null and the
    // parse throws NullPointerException.
    soundFlag = parseSoundFlag();
    vibrateFlag = parseVibrateFlag();
    mapIndex = parseMapIndex();
    cameraX = parseCameraX();
    cameraY = parseCameraY();
    // The Hero, skills and inventory are read after the header; skills and items are appended to
    // what is already held.
    loadHero();
    loadSkills();
    loadInventory();
  }
  private final String readRecord1()
  {
    try
    {
      return new String(recordStore.getRecord(1));
    }
    catch (RecordStoreException e) {}
    
    return null;
  }
  private final byte parseSoundFlag()
  {
	  // Fixed offsets: sound 0, vibrate 2, map 4, camera x from 6 to the next '*', then camera y.
	  // "1*0*3*045*120" gives camera x 45 and camera y 120. This holds only while the first three
	  // fields are one digit each.
	  byte value = (byte)Integer.parseInt(readRecord1().substring(0, 1));
    return value;
  }
  private final byte parseVibrateFlag()
  {
	  byte value = (byte)Integer.parseInt(readRecord1().substring(2, 3));
    return value;
  }
  private final byte parseMapIndex()
  {
	  byte value = (byte)Integer.parseInt(readRecord1().substring(4, 5));
    return value;
  }
  private final int parseCameraX()
  {
    return Integer.parseInt(readRecord1().substring(6, readRecord1().indexOf('*', 6)));
  }
  private final int parseCameraY()
  {
    return Integer.parseInt(readRecord1().substring(readRecord1().indexOf('*', 6) + 1, readRecord1().length()));
  }
  // Header layout: sound*vibrate*map*cameraX(at least 3 digits)*cameraY(at least 3 digits)
  private final String buildHeader()
  {
    // Values below 100 are zero-padded to three digits, so 7 becomes "007" and 45 becomes "045".
    // Longer values are kept whole, which parseCameraX allows because it reads up to the next '*'.
    String cameraXText = String.valueOf(cameraX);
    String cameraYText = String.valueOf(cameraY);
    if (cameraXText.length() == 1) {
      cameraXText = "00" + cameraXText;
    } else if (cameraXText.length() == 2) {
      cameraXText = "0" + cameraXText;
    }
    if (cameraYText.length() == 1) {
      cameraYText = "00" + cameraYText;
    } else if (cameraYText.length() == 2) {
      cameraYText = "0" + cameraYText;
    }
    return new StringBuffer().append(soundFlag).append("*").append(vibrateFlag).append("*").append(mapIndex).append("*").append(cameraXText).append("*").append(cameraYText).toString();
  }
  private final byte[] serializeHero()
  {
    try
    {
      return hero.toBytes();
    }
    catch (IOException e) {}
    
    // An IOException gives null.
    return null;
  }
  private final void loadHero()
  {
    try
    {
      hero.fromBytes(recordStore.getRecord(2));
    }
    catch (RecordStoreException e) {}
    catch (IOException e) {}
  }
  private final String buildSkillRecord()
  {
    if (hero.skills.size() == 0) {
      // An empty list is written as a lone '*', which loadSkills checks for; otherwise each id
      // ends with '*', as in "3*7*".
      return "*";
    }
    StringBuffer startToken = new StringBuffer();
    for (int i = 0; i < hero.skills.size(); i++)
    {
      startToken.append(hero.skills.elementAt(i));
      startToken.append("*");
    }
    return startToken.toString();
  }
  private final void loadSkills()
  {
    try
    {
      String record;
      if ((record = new String(recordStore.getRecord(3))).equals("*")) {
        return;
      }
      // Each pass removes one token: "3*7*" adds 3, then 7, and leaves "", which ends the loop.
      while (record.indexOf("*") != -1) {
        record = consumeToken(record, "*", 0);
      }
    }
    catch (RecordStoreException e) {}
  }
  private final String buildInventoryRecord()
  {
    if (Inventory.getInstance().getItemCount() == 0) {
      return "*";
    }
    StringBuffer startToken = new StringBuffer();
    for (int i = 0; i < Inventory.getInstance().getItemCount(); i++)
    {
      startToken.append(Inventory.getInstance().getItem(i).id);
      startToken.append("*");
    }
    return startToken.toString();
  }
  private final void loadInventory()
  {
    try
    {
      String record;
      if ((record = new String(recordStore.getRecord(4))).equals("*")) {
        return;
      }
      while (record.indexOf("*") != -1) {
        record = consumeToken(record, "*", 1);
      }
    }
    catch (RecordStoreException e) {}
  }
  // Reads the first '*'-terminated token: mode 0 adds a skill id, otherwise an inventory item id
  private final String consumeToken(String record, String separator, int mode)
  {
    int i = 0;
    char[] arrayChars = new char[record.length()];
    int start = 0;
    int end = record.length();
    record.getChars(start, record.length(), arrayChars, 0);
    for (i = 0; i < arrayChars.length; i++) {
      if (arrayChars[i] == '*')
      {
        // Callers only pass a record that still holds a '*', so this break always happens and end
        // + 1 stays within the string.
        end = i;
        break;
      }
    }
    String token = record.substring(start, end);
    if (mode == 0) {
      hero.addSkill(token);
    } else {
      // Inventory ids are parsed as ints and rebuilt from the items table with count 1; skill ids
      // stay strings.
      Inventory.getInstance().addItemById(Integer.parseInt(token));
    }
    return record.substring(end + 1, record.length());
  }
}
