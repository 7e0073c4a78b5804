// Stand-in for the phone's Nokia UI API (com.nokia.mid.ui), which no registry serves.
package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class DirectUtils {
  /** A mutable image filled with the colour of argb; MIDP images carry no alpha, so it is dropped. */
  public static Image createImage(int width, int height, int argb) {
    Image image = Image.createImage(width, height);
    Graphics g = image.getGraphics();
    g.setColor(argb & 0xffffff);
    g.fillRect(0, 0, width, height);
    return image;
  }

  public static DirectGraphics getDirectGraphics(Graphics g) {
    return new DirectGraphics(g);
  }
}
