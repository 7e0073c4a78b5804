/*
 * Draws a bevelled button and forwards signals to its listener. The 3-pixel light and dark edges
 * swap with pressed, over a filled face with the label.
 */
package unnamed;

import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import javax.microedition.lcdui.Graphics;

public final class PushButton extends Component {
  private String label;
  public int tag;
  public boolean pressed;
  public PushButton() {
  }
  /**
   * Each other constructor delegates here with zero bounds, so callers must set bounds with
   * setBounds before drawing.
   */
  public PushButton(String text, boolean pressed, int tag, int x, int y, int width, int height) {
    super(x, y, width, height);
    label = text;
    this.pressed = pressed;
    this.tag = tag;
  }
  public PushButton(String text, int tag) {
    this(text, false, tag, 0, 0, 0, 0);
  }
  public PushButton(String text, boolean pressed, int tag) {
    this(text, pressed, tag, 0, 0, 0, 0);
  }
  public final void drawButton(Graphics g) {
    g.setFont(GameTables.font);
    // The Nokia DirectGraphics view is needed for fillTriangle, which takes its own ARGB color
    // rather than the Graphics color.
    DirectGraphics dg = DirectUtils.getDirectGraphics(g);
    //设置上边框和左边框的颜色
    g.setColor(pressed ? 6316128 : 11513775);
    //画出按钮的上边框
    g.fillRect(x, y, width, 3);
    //画出按钮的左边框
    g.fillRect(x, y, 3, height);
    g.setColor(pressed ? 11513775 : 6316128);
    //画出按钮左下角的三角区域
    int rightColor = pressed ? -5263441 : -10461088;
    // The triangles at the bottom-left and top-right corners fill the diagonal seams where the
    // light and dark edges meet.
    dg.fillTriangle(x, y + height, x + 3, y + height - 3, x + 3, y + height, rightColor);
    //画出按钮的下边框
    g.fillRect(x + 3, y + height - 3, width - 3, 3);
    //画出按钮右上角的三角区域
    dg.fillTriangle(x + width, y, x + width - 3, y + 3, x + width, y + 3, rightColor);
    //画出按钮的右边框
    g.fillRect(x + width - 3, y + 3, 3, height - 3);
    //画出按钮的按钮颜色
    g.setColor(370675);
    g.fillRect(x + 3, y + 3, width - 6, height - 6);
    // The label's top sits at height - 15. For height 20 that is 5 pixels below the top edge, 5
    // pixels in from the left.
    g.setColor(16711680);
    //画出按钮的文字
    g.drawString(label, x + 5, y + height - 15, Graphics.TOP | Graphics.LEFT);
  }
  //引发按钮事件
  public final void forwardEvent(int signal) {
    // A null listener makes this throw NullPointerException.
    listener.onValue(signal);
  }
}
