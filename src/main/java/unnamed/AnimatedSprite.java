/*
 * Cuts a sprite sheet into equal-size frames and draws the one chosen by frameIndex at the
 * sprite's position. The constructor checks that the sheet divides evenly, then slices it row by
 * row into an array that setFrame indexes. paint clips to one frame and draws it with its top-left
 * corner at x, y. collidesWith treats two sprites as touching when their positions lie within 10
 * pixels of each other on both axes.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 精灵类
 */
public class AnimatedSprite extends Sprite {

    private Image[] frames;
    private int frameWidth;
    private int frameHeight;
    private int columns;
    private int rows;
    public int frameIndex;

    public AnimatedSprite(Image image, int frameWidth, int frameHeight) {
        super(frameWidth, frameHeight);
        
        // The sheet's width and height must be exact multiples of the frame size, or an
        // IllegalArgumentException is thrown.
        if (frameWidth < 1 || frameHeight < 1 ||
            image.getWidth() % frameWidth != 0 || image.getHeight() % frameHeight != 0) {
            throw new IllegalArgumentException();
        }

        this.frameWidth = frameWidth;
        this.frameHeight = frameHeight;
        this.columns = image.getWidth() / frameWidth;
        this.rows = image.getHeight() / frameHeight;
        this.frames = new Image[this.columns * this.rows];
        
        this.sliceFrames(image);
    }

    private final void sliceFrames(Image image) {
        int index = 0;
        
        // Frames are stored row by row, so frame n is column n % columns of row n / columns; e.g.
        // a 64 by 32 sheet of 16 by 16 frames gives 8 frames, and frame 5 is row 1, column 1.
        for (int row = 0; row < this.rows; ++row) {
            for (int col = 0; col < this.columns; ++col) {
                this.frames[index] = GameUtil.cropImage(image, 
                    col * this.frameWidth, row * this.frameHeight, 
                    this.frameWidth, this.frameHeight);
                ++index;
            }
        }
    }

    public final void setFrame(int frame) {
        if (frame < 0 || frame >= this.columns * this.rows) {
            throw new IndexOutOfBoundsException();
        }
        this.frameIndex = frame;
    }

    public final boolean collidesWith(AnimatedSprite s) {
        if (s == null) {
            throw new NullPointerException("Sprite s is Null");
        }
        return this.x - s.x <= 10 && this.x - s.x >= 0 && 
               (this.y - s.y <= 10 && this.y - s.y >= 0 || 
                s.y - this.y <= 10 && s.y - this.y >= 0) || 
               s.x - this.x <= 10 && s.x - this.x >= 0 && 
               (this.y - s.y <= 10 && this.y - s.y >= 0 || 
                s.y - this.y <= 10 && s.y - this.y >= 0);
    }

    public final void paint(Graphics g) {
        if (g == null) {
            throw new NullPointerException();
        }
        if (this.visible) {
            // Clipping to the frame keeps drawing inside it; anchor 20 is TOP|LEFT, and the clip
            // is then reset to the full game screen.
            g.setClip(this.x, this.y, this.frameWidth, this.frameHeight);
            g.drawImage(this.frames[this.frameIndex], this.x, this.y, 20);
            g.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
        }
    }
}
