/*
 * Base for screen widgets: a rectangle, a color, a modal flag and a Callback listener that
 * subclasses pass signals to.
 */
package unnamed;

public abstract class Component {
  public int x, y, width, height, color;
  public boolean modal = false;
  /**
   * Neither constructor sets this, so it must be assigned before any forwardEvent call.
   */
  public Callback listener;
  //构造函数
  public Component(int x, int y, int width, int height) {
    this.x = x;
    this.y = y;
    this.width = width;
    this.height = height;
  }
  public Component() {
    x = 0;
    y = 0;
    width = 0;
    height = 0;
    modal = false;
  }
  // 设置界面位置
  public final void setPosition(int x, int y) {
    this.x = x;
    this.y = y;
  }
  //设置界面边界
  public final void setBounds(int x, int y, int width, int height) {
    this.x = x;
    this.y = y;
    this.width = width;
    this.height = height;
  }
}
