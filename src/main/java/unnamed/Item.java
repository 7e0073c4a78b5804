/*
 * Holds one inventory entry: its id, display name and stack count.
 */
package unnamed;

public final class Item
{
  public int id;
  public String name;
  public int count;
  public Item(String name, int id, int count, int price, int effect)
  {
    this.id = id;
    this.name = name;
    this.count = count;
  }
}
