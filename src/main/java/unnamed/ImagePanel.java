/*
 * Draws its image at the top-left corner. When image is null it fills its bounds and adds a double
 * border and four 4-pixel corner squares.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ImagePanel extends Component {
  public Image image;
  public final void paint(Graphics g) {
    //如果图象不为null，画出图象
    if (image != null) {
      g.drawImage(image, x, y, Graphics.TOP | Graphics.LEFT);
      return;
    }
    g.setColor(-12388);
    g.fillRect(x, y, width, height);
    g.setColor(12350411);
    g.drawRect(x, y, width, height);
    // The inner border is inset 2 pixels on each side. For width 100 it spans x + 2 to x + 98.
    g.drawRect(x + 2, y + 2, width - 4, height - 4);
    g.drawRect(x, y, 4, 4);
    g.drawRect(width + x - 4, y, 4, 4);
    g.drawRect(x, y + height - 4, 4, 4);
    g.drawRect(width + x - 4, y + height - 4, 4, 4);
  }
}
