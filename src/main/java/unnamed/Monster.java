package unnamed;

import javax.microedition.lcdui.Image;

/**
 * Each dirX and dirY is the difference of two randomInt(2) draws. wander only reacts to -1 and 1.
 */
public final class Monster extends AnimatedSprite {
  public int hp;
  public int attack, defense, expReward, type;
  private int dirX, dirY, frameCounter;
  public Monster(Image image, int columns, int rows) {
    super(image, columns, rows);
    dirX = GameUtil.randomInt(2) - GameUtil.randomInt(2);
    dirY = GameUtil.randomInt(2) - GameUtil.randomInt(2);
  }
  //这个方法用来判断怪物是否在勇者附近（半个屏幕之内）
  public final boolean isNear(GameScreen gameScreen, int playerScreenX, int playerScreenY) {
    //获取游戏屏幕的半宽和半高
    int gameScreenHalfWidth = gameScreen.getWidth() >> 1;
    int gameScreenHalfHeight = gameScreen.getHeight() >> 1;
    //位置处于屏幕左下角区域时不进行碰触测试
    if (playerScreenX < gameScreenHalfWidth && playerScreenY > 320 - gameScreenHalfHeight) {
      return false;
    }
    // A hit means the monster lies strictly within half a screen on both axes; a position exactly
    // on the edge misses.
    if (x < playerScreenX + gameScreenHalfWidth && x > playerScreenX - gameScreenHalfWidth && y < playerScreenY + gameScreenHalfHeight && y > playerScreenY - gameScreenHalfHeight) {
      return true;
    }
    return false;
  }
  //怪物随机漫步的方法
  public final void wander(int level) {
    //类frameCounter变量自增
    frameCounter++;
    //当frameCounter为50时，将frameCounter置为0，并重置怪物的移动方向
    if (frameCounter == 50) {
      // The direction is re-rolled on every 50th call.
      frameCounter = 0;
      dirX = GameUtil.randomInt(2) - GameUtil.randomInt(2);
      dirY = GameUtil.randomInt(2) - GameUtil.randomInt(2);
    }
    //怪物的移动方向，用于碰撞检测
    int direction = 1;
    //设置动画帧
    if (dirX == -1) {
      // dirX takes priority: on a diagonal, the frame and the probe follow the horizontal step
      // while move still applies both. Codes 1 to 4 match checkBlocked as up, down, left and
      // right. With level 2, the frames are 7, 6, 5 and 4.
      direction = 3;
      setFrame(level * 4 - 1);
    }
    else if (dirX == 1) {
      direction = 4;
      setFrame(level * 4 - 2);
    }
    else if (dirY == -1) {
      direction = 1;
      setFrame(level * 4 - 3);
    }
    else if (dirY == 1) {
      direction = 2;
      setFrame(level * 4 - 4);
    }
    // Only 1 stops the step. With no direction set, the upward probe still runs.
    if (CollisionMap.getInstance().checkBlocked(x, y, direction) == 1) {
      return;
    }
    move(dirX, dirY);
  }
}
