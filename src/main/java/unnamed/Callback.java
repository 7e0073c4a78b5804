/*
 * Declares two callbacks that deliver a result, one as an int and one as an object.
 */
package unnamed;

public interface Callback
{
  void onValue(int value);
  
  void onValue(Object value);
}
