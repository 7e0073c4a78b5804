/*
 * Keeps the one shared list of Item entries, created on the first getInstance call and used by
 * Hero and SaveManager.
 */
package unnamed;

import java.util.Vector;

public final class Inventory
{
  public Vector items = new Vector();
  private static Inventory instance;
  public static final Inventory getInstance()
  {
    if (instance == null) {
      instance = new Inventory();
    }
    return instance;
  }
  public final void addItem(Item item)
  {
    items.addElement(item);
  }
  public final Item getItem(int index)
  {
    return (Item)items.elementAt(index);
  }
  public final int getItemCount()
  {
    return items.size();
  }
  public final void addItemById(int id)
  {
    String name = GameUtil.getItemName(id);
    int price = GameUtil.getItemPrice(id);
    int effect = GameUtil.getItemEffect(id);
    // Always adds a new entry of count 1, even if the id is already present; an unknown id gives
    // an empty name and zero price and effect.
    addItem(new Item(name, id, 1, price, effect));
  }
}
