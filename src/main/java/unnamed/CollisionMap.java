/*
 * Decides whether a sprite at a pixel position may step one way on a grid of 16-pixel tiles held
 * in the shared static tiles array, which must be filled before any check. checkBlocked reads the
 * two tiles just ahead of the leading edge, at offsets 4 and 12 across the sprite, and may set
 * GameScreen.pendingEvent or GameScreen.needsRefill as a side effect. It returns 1 for blocked, 0
 * for free, or 11, 26 or 23 when the tile under the top-left pixel has that code.
 */
package unnamed;

//这个类使用一个二维数组来判断指定位置是否可以通过
public final class CollisionMap {
  public static byte[][] tiles;
  public static int mapWidth;
  public static int mapHeight;
  //保存类的实例
  private static CollisionMap instance;
  //类的唯一实例方法
  public final static CollisionMap getInstance() {
    // The instance is made on the first call; its state is all static, so every caller reads the
    // same grid.
    if (instance == null) {
      instance = new CollisionMap();
    }
    return instance;
  }
  //检查小精灵当前位置是否可以通过的方法
  public final int checkBlocked(int currX, int currY, int direction) {
    //创建两个字节变量，保存需要判断的两块地图数据
    byte currTile1 = 0;
    byte currTile2 = 0;
    try {
      //根据小精灵的方向来判断其前进方向的两个地图数据
      switch (direction) {
        case 1:
          // Direction 1 probes upward: at 2 or more pixels into a tile row it tests that row,
          // otherwise the row above. For example, currY 33 gives 33 % 16 = 1, so row 1; currY 35
          // gives row 2. With currX 20 the columns are 24/16 = 1 and 32/16 = 2.
          currTile1 = tiles[(currY % 16 >= 2 ? currY / 16 : currY / 16 - 1)][(currX + 4) / 16];
          currTile2 = tiles[(currY % 16 >= 2 ? currY / 16 : currY / 16 - 1)][(currX + 12) / 16];
          break;
        case 2:
          // Direction 2 tests the next row down once 2 or more pixels into the row, else the
          // current row.
          currTile1 = tiles[(currY % 16 >= 2 ? currY / 16 + 1 : currY / 16)][(currX + 4) / 16];
          currTile2 = tiles[(currY % 16 >= 2 ? currY / 16 + 1 : currY / 16)][(currX + 12) / 16];
          break;
        case 3:
          // Directions 3 and 4 mirror this on columns, with rows sampled at y + 4 and y + 12.
          currTile1 = tiles[(currY + 4) / 16][(currX % 16 >= 2 ? currX / 16 : currX / 16 - 1)];
          currTile2 = tiles[(currY + 12) / 16][(currX % 16 >= 2 ? currX / 16 : currX / 16 - 1)];
          break;
        case 4:
          currTile1 = tiles[(currY + 4) / 16][(currX % 16 >= 2 ? currX / 16 + 1 : currX / 16)];
          currTile2 = tiles[(currY + 12) / 16][(currX % 16 >= 2 ? currX / 16 + 1 : currX / 16)];
          break;
      }
      // Codes 31 to 34 and 36 block. currTile1 wins when both match, so one event is recorded per
      // check.
      if (currTile1 == 32 || currTile1 == 36 || currTile1 == 31 || currTile1 == 33 || currTile1 == 34 || currTile2 == 32 || currTile2 == 36 || currTile2 == 31 || currTile2 == 33 || currTile2 == 34) {
        if (currTile1 == 32 || currTile1 == 36 || currTile1 == 31 || currTile1 == 33 || currTile1 == 34) {
          GameScreen.pendingEvent = currTile1;
        }
        else {
          if (currTile2 != 0) {
            GameScreen.pendingEvent = currTile2;
          }
        }
        return 1;
      }
      // Code 24 blocks and raises the refill flag instead of an event.
      if (currTile1 == 24 || currTile2 == 24) {
        GameScreen.needsRefill = true;
        return 1;
      }
      //若两块都不是障碍物，则返回0或祭坛编号，否则返回1(代表该处为障碍物)
      if ((currTile1 == 1 || currTile1 == 5 || currTile1 == 16 || currTile1 == 28 || currTile1 == 29 || currTile1 == 11 || currTile1 == 26 || currTile1 == 39 || currTile1 == 23 || currTile1 == 0) && (currTile2 == 1 || currTile2 == 5 || currTile2 == 16 || currTile2 == 28 || currTile2 == 29 || currTile2 == 11 || currTile2 == 26 || currTile2 == 39 || currTile2 == 23 || currTile2 == 0)) {
        // Reached only when both probes hold one of 0, 1, 5, 11, 16, 23, 26, 28, 29 or 39. A
        // direction outside 1 to 4 leaves both at 0 and also lands here.
        byte currTile;
        //检查当前位置是否是祭坛(11、26或23)
        if ((currTile = tiles[currY / 16][currX / 16]) == 11 || currTile == 26 || currTile == 23) {
          return currTile;
        }
        //返回0表示当前位置不是任何祭坛，如果当前位置是障碍物，这个地方不会执行
        return 0;
      }
    }
    catch (Exception e) {
      // A probe index of -1 is an example: with currY 1 and direction 1 the row is 0 - 1. Any
      // exception counts as blocked.
      return 1;
    }
    // Reached when either probe holds a code outside the passable list.
    return 1;
  }
}
