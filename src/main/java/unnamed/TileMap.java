/*
 * Draws a grid of tile numbers from 39 images loaded by number, clipped to the view given by
 * GameScreen's static camera and screen size. Tile 0 is empty and tile n uses tileImages[n - 1].
 * setTile fills the grid, and paint draws only the rows and columns around the camera, plus one
 * margin on each side.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

//这个类继承自小精灵类
public final class TileMap extends Sprite {
  //地图的行数
  private int rows;
  //地图的列数
  private int columns;
  //地图各格的瓦片编号
  private int[][] tiles;
  //瓦片的宽度和高度
  private int tileWidth, tileHeight;
  //瓦片图片的每行个数与行数
  private int imagesPerRow, sheetRows;
  public Image[] tileImages;
  public TileMap(int columns, int rows, Image image, int tileWidth, int tileHeight) {
    //调用父类构造器
    super(columns * tileWidth, rows * tileHeight);
    this.columns = columns;
    this.rows = rows;
    tiles = new int[rows][columns];
    this.tileWidth = tileWidth;
    this.tileHeight = tileHeight;
    // The sheet is fixed at 39 by 1, so exactly 39 images are loaded, whatever image is passed.
    imagesPerRow = 39;
    sheetRows = 1;
    tileImages = new Image[imagesPerRow * sheetRows];
    loadTiles(image);
  }
  //设置指定瓦片类型
  public final void setTile(int column, int row, int tile) {
    // Positions are range-checked, but tile values are not; paint needs values from 0 to 39.
    if (column < 0 || column >= columns || row < 0 || row >= rows) {
      throw new IndexOutOfBoundsException();
    }
    tiles[row][column] = tile;
  }
  //加载指定的地形瓦片图片
  private final void loadTiles(Image image) {
    int tileNumber = 1;
    for (int currSheetPerRow = 0; currSheetPerRow < sheetRows; currSheetPerRow++) {
      for (int currImagePerRow = 0; currImagePerRow < imagesPerRow; currImagePerRow++) {
        // Loads 1.png through 39.png in order into slots 0 through 38.
        tileImages[tileNumber - 1] = GameUtil.loadImage("/images/" + tileNumber + ".png");
        tileNumber++;
      }
    }
  }
  //绘制地图
  public final void paint(Graphics g) {
    // A null Graphics is rejected before anything is drawn.
    if (g == null) {
      throw new NullPointerException();
    }
    if (visible) {
      int currTileType = 0;
      //startX,startY表示绘图的起始位置，rowStart和rowEnd表示显示地图时的起始行和结束行
      //colStart和colEnd表示显示地图时的起始列和结束列
      int startX, startY = GameScreen.cameraY / tileHeight * tileHeight, rowStart = (GameScreen.cameraY / tileHeight - 1) >= 0 ? GameScreen.cameraY / tileHeight - 1 : 0, rowEnd = ((GameScreen.cameraY + GameScreen.screenHeight) / tileHeight + 1) <= tiles.length ? (GameScreen.cameraY + GameScreen.screenHeight) / tileHeight + 1 : tiles.length, colStart, colEnd;
      //遍历地图上需要显示的瓦片
      for (int currRow = rowStart; currRow < rowEnd; currRow++) {
        // The start column is one before the camera's, clamped at 0, and the end is one past the
        // screen's right edge, clamped to the row length. For example, tile width 16, cameraX 40
        // and screen width 176 give startX 32, columns 1 to 13.
        startX = GameScreen.cameraX / tileWidth * tileWidth;
        colStart = (GameScreen.cameraX / tileWidth - 1) >= 0 ? GameScreen.cameraX / tileWidth - 1 : 0;
        colEnd = ((GameScreen.cameraX + GameScreen.screenWidth) / tileWidth + 1) <= tiles[currRow].length ? (GameScreen.cameraX + GameScreen.screenWidth) / tileWidth + 1 : tiles[currRow].length;
        //遍历当前行的所有瓦片
        for (int currColumn = colStart; currColumn < colEnd; currColumn++) {
          //判断当前位置的地形瓦片类型
          if ((currTileType = tiles[currRow][currColumn]) != 0) {
            //在指定位置显示地形瓦片
            int tilePosX = startX - tileWidth, tilePosY = startY - tileHeight;
            // Starting one column back, startX - tileWidth puts column c at c * tileWidth, for
            // example column 1 at 16. At camera column 0 no column is added, so no shift is
            // needed; rows follow the same rule.
            if (GameScreen.cameraX / tileWidth == 0) {
              tilePosX = startX;
            }
            if (GameScreen.cameraY / tileHeight == 0) {
              tilePosY = startY;
            }
            // Tile numbers are 1-based, hence the - 1.
            g.drawImage(tileImages[currTileType - 1], tilePosX, tilePosY, Graphics.TOP | Graphics.LEFT);
          }
          //当前列自增
          startX += tileWidth;
        }
        //自增当前行
        startY += tileHeight;
      }
    }
  }
}
