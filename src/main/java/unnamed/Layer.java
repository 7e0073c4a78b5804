/*
 * Keeps an ordered, growable array of Sprites and paints the visible ones into a window of its own
 * coordinate space. A sprite appears at most once, because add and insert remove it first. Index 0
 * is painted last, so it lies on top; add puts a sprite at the end, beneath all the others.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class Layer
{
	    private int count;
	    private Sprite[] children = new Sprite[4];
	    private int originX;
	    private int originY;
	    private int width;
	    private int height;
	    /**
	     * The default window covers the whole coordinate space.
	     */
	    public Layer() {
	        this.setBounds(0, 0, Integer.MAX_VALUE, Integer.MAX_VALUE);
	    }
	    public final void add(Sprite sprite) {
	        this.removeInstance(sprite);
	        this.insertAt(sprite, count);
	    }
	    public final void insert(Sprite sprite, int index) {
	        if(index >= 0 && index <= count) {
	           this.removeInstance(sprite);
	           this.insertAt(sprite, index);
	        } else {
	            throw new IndexOutOfBoundsException();
	        }
	    }
	    public final void remove(Sprite sprite) {
	        this.removeInstance(sprite);
	    }
	    public final void paint(Graphics graphics, int x, int y) {
	        int clipX = graphics.getClipX();
	        int clipY = graphics.getClipY();
	        int clipWidth = graphics.getClipWidth();
	        int clipHeight = graphics.getClipHeight();
	        // Maps layer point (originX, originY) to (x, y): with origin (10, 20) painted at (0,
	        // 0), the translation is (-10, -20).
	        graphics.translate(x - originX, y - originY);
	        // clipRect intersects with the caller's clip, so both limits apply.
	        graphics.clipRect(originX, originY, width, height);
	        for(int index = count; --index >= 0;) {
	            Sprite sprite;
	            if((sprite = children[index]).visible) {
	                sprite.paint(graphics);
	            }
	        }
	        // Translation and clip are undone so the caller's Graphics is left as it was.
	        graphics.translate(-x + originX, -y + originY);
	        graphics.setClip(clipX, clipY, clipWidth, clipHeight);
	    }
	    public final void setBounds(int x, int y, int width, int height) {
	        if(width >= 0 && height >= 0) {
	            originX = x;
	            originY = y;
	            this.width = width;
	            this.height = height;
	        } else {
	            throw new IllegalArgumentException();
	        }
	    }
	    private final void insertAt(Sprite sprite, int index) {
	        // When the array is full it grows by 4, and the tail from index moves one slot right
	        // as it is copied.
	        if(count == children.length) {
	            Sprite[] arr = new Sprite[count + 4];
	          System.arraycopy(children, 0, arr, 0, count);
	            System.arraycopy(children, index, arr, index + 1, count - index);
	            children = arr;
	        } else {
	            System.arraycopy(children, index, children, index + 1, count - index);
	        }
	        children[index] = sprite;
	        count++;
	    }
	    private final void removeInstance(Sprite sprite) {
	        if(sprite == null) {
	            throw new NullPointerException();
	        } else {
	            // Scanning from the end lets removeAt shift later slots without skipping any entry
	            // not yet checked.
	            for(int index = count; --index >= 0;) {
	                if(children[index] == sprite) {
	                    removeAt(index);
	                }
	            }
	        }
	    }
	    private final void removeAt(int index) {
	        System.arraycopy(children, index + 1, children, index, count - index - 1);
	        children[--count] = null;
	    }
}
