/*
 * Holds the player's stats, equipment ids, skill list and position on top of AnimatedSprite, and
 * changes them as items, skills and experience are applied. Experience sets the level, and each
 * level step moves max HP, max MP, attack and defense together. Items live in the shared Inventory
 * singleton; using one looks up its effect in GameTables by id and removes the entry when its
 * count runs out. toBytes and fromBytes write and read the same fixed sequence of ints, which
 * SaveManager stores as one record.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Image;

public final class Hero extends AnimatedSprite
{
  public int hp;
  public int mp;
  public int exp;
  public int attack;
  public int defense;
  public int level;
  public int gold;
  public int accessoryId;
  public int armorId;
  public int weaponId;
  public Vector skills;
  public int maxHp = 100;
  public int maxMp = 100;
  private Inventory inventory;
  public Hero(Image heroImage, int width, int height)
  {
    super(heroImage, width, height);
    hp = 100;
    mp = 100;
    exp = 10;
    attack = 30;
    defense = 30;
    level = 1;
    gold = 100;
    accessoryId = 24;
    armorId = 0;
    weaponId = 0;
    skills = new Vector();
    inventory = Inventory.getInstance();
  }
  public final void setHp(int hp)
  {
    // Only the upper bound is clamped; values below it are stored as given.
    if (hp >= maxHp) {
      this.hp = maxHp;
    } else {
      this.hp = hp;
    }
  }
  public final void setMp(int mp)
  {
    if (mp >= maxMp) {
      this.mp = maxMp;
    } else {
      this.mp = mp;
    }
  }
  public final void setExp(int exp)
  {
    int oldLevel = this.level;
    this.exp = exp;
    // Level is 1 plus exp/50, so exp 120 gives level 3. From level 1 that is a step of 2, which
    // adds 40 to max HP and max MP and 10 to attack and defense. A lower exp gives a negative step
    // and lowers them.
    this.level = exp / 50 + 1;
    maxMp = maxMp + 20 * (this.level - oldLevel);
    maxHp = maxHp + 20 * (this.level - oldLevel);
    attack = attack + 5 * (this.level - oldLevel);
    defense = defense + 5 * (this.level - oldLevel);
    // Every call refills HP and MP to the new maxima, even when the level does not change.
    setHp(maxHp);
    setMp(maxMp);
    if (this.level > oldLevel) {
      // Set only when the level rises.
      GameScreen.levelUpPending = true;
    }
  }
  public final void equipArmor(int armorId) 
  {
    this.armorId = armorId;
    // The effect is added to defense as it stands.
    defense += GameUtil.getItemEffect(armorId);
  }
  public final void equipWeapon(int weaponId)
  {
    this.weaponId = weaponId;
    attack += GameUtil.getItemEffect(weaponId);
  }
  public final void addSkill(String skillId)
  {
    skills.addElement(skillId);
  }
  /**
   * A matching id raises the stored count by exactly 1, whatever itemCount says; price and
   * effect are not kept by Item.
   */
  public final void addInventoryItem(String itemName, int itemId, int itemCount, int price, int effect)
  {
    // Matches by id only; an existing entry keeps its name.
    for (int index = 0; index < inventory.getItemCount(); index++)
    {
      if (inventory.getItem(index).id == itemId)
      {
        inventory.getItem(index).count = inventory.getItem(index).count + 1;
        return;
      }
    }
    inventory.addItem(new Item(itemName, itemId, itemCount, price, effect));
  }
  public final void useItem(Item item)
  {
    // The effect comes from the items table by id, not from the Item. Each branch applies it and
    // drops the entry from the shared Inventory when the count reaches 0. An id outside 1 to 70
    // changes nothing.
    int value;
    if (isHealingItem(item))
    {
      if ((value = hp + GameUtil.getItemEffect(item.id)) >= maxHp) {
        value = maxHp;
      }
      setHp(value);
      item.count--;
      if (item.count <= 0) {
        Inventory.getInstance().items.removeElement(item);
      }
    }
    else if (isManaItem(item))
    {
      if ((value = mp + GameUtil.getItemEffect(item.id)) >= maxMp) {
        value = maxMp;
      }
      setMp(value);
      item.count--;
      if (item.count <= 0) {
        Inventory.getInstance().items.removeElement(item);
      }
    }
    else if (isAttackItem(item))
    {
      attack += GameUtil.getItemEffect(item.id);
      item.count--;
      if (item.count <= 0) {
        Inventory.getInstance().items.removeElement(item);
      }
    }
    else if (isDefenseItem(item))
    {
      defense += GameUtil.getItemEffect(item.id);
      item.count--;
      if (item.count <= 0) {
        Inventory.getInstance().items.removeElement(item);
      }
    }
    else if (isExpItem(item))
    {
      setExp(exp + GameUtil.getItemEffect(item.id));
      item.count--;
      if (item.count <= 0) {
        Inventory.getInstance().items.removeElement(item);
      }
    }
    else if (isGoldItem(item))
    {
      gold += GameUtil.getItemEffect(item.id);
      item.count--;
      if (item.count <= 0) {
        Inventory.getInstance().items.removeElement(item);
      }
    }
  }
  private final boolean isHealingItem(Item item)
  {
    if (item.id >= 1 && item.id <= 10 || item.id >= 61 && item.id <= 70) {
      return true;
    }
    return false;
  }
  private final boolean isManaItem(Item item)
  {
    if (item.id >= 11 && item.id <= 20 || item.id >= 61 && item.id <= 70) {
      return true;
    }
    return false;
  }
  private final boolean isAttackItem(Item item)
  {
    if (item.id >= 21 && item.id <= 30) {
      return true;
    }
    return false;
  }
  private final boolean isDefenseItem(Item item)
  {
    if (item.id >= 31 && item.id <= 40) {
      return true;
    }
    return false;
  }
  private final boolean isExpItem(Item item)
  {
    if (item.id >= 41 && item.id <= 50) {
      return true;
    }
    return false;
  }
  private final boolean isGoldItem(Item item)
  {
    if (item.id >= 51 && item.id <= 60) {
      return true;
    }
    return false;
  }
  public final void useSkill(int skillId)
  {
    // The cost is divided by 10 with integer division: cost 150 takes 15 MP, and cost 9 takes
    // none.
    setMp(mp - GameUtil.getSkillCost(skillId) / 10);
  }
  public final boolean hasSkill(int targetId)
  {
    for (int index = 0; index < skills.size(); index++) {
      // Skill ids are stored as strings; a non-numeric entry throws NumberFormatException.
      if (Integer.parseInt((String)skills.elementAt(index)) == targetId) {
        return true;
      }
    }
    return false;
  }
  public final byte[] toBytes()
    throws IOException
  {
    // Writes thirteen ints in a fixed order, 52 bytes in all. fromBytes must read them in the same
    // order, so adding a field means changing both methods.
    ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
    DataOutputStream dataStream = new DataOutputStream(byteStream);
    dataStream.writeInt(hp);
    dataStream.writeInt(mp);
    dataStream.writeInt(exp);
    dataStream.writeInt(attack);
    dataStream.writeInt(defense);
    dataStream.writeInt(level);
    dataStream.writeInt(gold);
    dataStream.writeInt(accessoryId);
    dataStream.writeInt(armorId);
    dataStream.writeInt(weaponId);
    dataStream.writeInt(x);
    dataStream.writeInt(y);
    dataStream.writeInt(frameIndex);
    byteStream.close();
    dataStream.close();
    return byteStream.toByteArray();
  }
  public final void fromBytes(byte[] data)
    throws IOException
  {
    ByteArrayInputStream byteStream = new ByteArrayInputStream(data);
    DataInputStream dataStream = new DataInputStream(byteStream);
    // setExp recomputes max HP and MP from the level and refills both, so the saved HP and MP are
    // set after it, and a load is no level-up. The stats read next replace what setExp derived.
    int savedHp = dataStream.readInt();
    int savedMp = dataStream.readInt();
    setExp(dataStream.readInt());
    GameScreen.levelUpPending = false;
    setHp(savedHp);
    setMp(savedMp);
    attack = dataStream.readInt();
    defense = dataStream.readInt();
    level = dataStream.readInt();
    gold = dataStream.readInt();
    accessoryId = dataStream.readInt();
    armorId = dataStream.readInt();
    weaponId = dataStream.readInt();
    // Arguments are evaluated left to right, so x is read before y, as toBytes wrote them.
    setPosition(dataStream.readInt(), dataStream.readInt());
    setFrame(dataStream.readInt());
    byteStream.close();
    dataStream.close();
  }
}
