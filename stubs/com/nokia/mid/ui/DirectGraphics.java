// Stand-in for the phone's Nokia UI API (com.nokia.mid.ui), which no registry serves.
package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;

/** Draws through a MIDP Graphics, taking the colour as an argument. */
public final class DirectGraphics {
  private final Graphics g;

  DirectGraphics(Graphics g) {
    this.g = g;
  }

  public void fillTriangle(int x1, int y1, int x2, int y2, int x3, int y3, int argb) {
    int color = g.getColor();
    g.setColor(argb & 0xffffff);
    g.fillTriangle(x1, y1, x2, y2, x3, y3);
    g.setColor(color);
  }
}
