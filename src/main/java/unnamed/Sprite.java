/*
 * Base for drawable objects with a pixel position, a visibility flag and relative moves. The
 * constructor only validates sizes and keeps none of them.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public abstract class Sprite {
  public int x;
  public int y;
  public boolean visible = true;
  /**
   * A negative width or height throws IllegalArgumentException.
   */
  public Sprite(int width, int height) {
    //检测高度和宽度
    checkWidth(width);
    checkHeight(height);
  }
  //设置小精灵的位置
  public final void setPosition(int x, int y) {
    this.x = x;
    this.y = y;
  }
  //移动小精灵的位置(横纵向移动)
  public final void move(int currX, int currY) {
    // Adds the deltas with no bounds check, so callers test collisions first.
    x += currX;
    y += currY;
  }
  //绘制小精灵的方法
  public abstract void paint(Graphics g);
  public final void checkWidth(int width) {
    if (width < 0) {
      throw new IllegalArgumentException();
    }
  }
  public final void checkHeight(int height) {
    if (height < 0) {
      throw new IllegalArgumentException();
    }
  }
}
