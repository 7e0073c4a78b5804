/*
 * A vertical menu of text rows, each with an integer code. A cursor wraps at both ends and steps
 * over one skip row, the last index given code 0 via setItem. A scroll window shows visibleRows
 * rows from scrollTop. paint first sizes and draws a shared frame panel from font height and row
 * padding, then draws the rows with a marker image beside the cursor row. Items must be set before
 * paint, since row texts are measured and drawn.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ScrollList extends Component {
  //下列变量用于保存列表项目信息，包括项目文字、项目代码、大小等
  private String[] items;
  /**
   * Parallel to items; read back by getItemCode.
   */
  private int[] codes;
  /**
   * skipIndex -1 means no row is skipped; itemCount is fixed by the constructor.
   */
  private int skipIndex, itemCount;
  public int cursor; //当前的列表项目号
  public int scrollTop;
  private int rowPadding, visibleEnd, visibleRows;
  public int selectedColor;
  //是否完全展开列表，将显示所有列表项目
  private boolean showAll;
  /**
   * Both are static, so every list shares one frame panel, which drawPanel re-bounds on each
   * paint.
   */
  private static String signImagePath = "/images/sign.png";
  private static ImagePanel panel = new ImagePanel();
  public static Image cursorImage;
  static {
    // Loaded once, when the class is first initialised.
    cursorImage = GameUtil.loadImage(signImagePath);
  }
  //无参构造函数
  public ScrollList() {
  }
  //此构造函数用来创建列表的初始项目个数、是否全部展开及当前位置和大小
  public ScrollList(int count, boolean all, int x, int y, int width, int height) {
    super(x, y, width, height);
    itemCount = count;
    items = new String[count];
    codes = new int[count];
    cursor = 0;
    scrollTop = 0;
    // By default the window covers every row; setVisibleRange narrows it.
    visibleRows = count;
    rowPadding = 5;
    skipIndex = -1;
  }
  //此构造函数用来创建列表的初始项目个数、是否全部展开。
  public ScrollList(int count, boolean all) {
    this(count, all, 0, 0, 0, 0);
  }
  //画出列表的框架
  public final void drawPanel(Graphics g) {
    //设置影像为null，面板显示默认边框背景
    panel.image = null;
    //若宽度为0，则按最长项目文字宽度加30计算宽度
    panel.setBounds(this.x - 20, this.y - 5, width == 0 ? maxItemWidth() + 30 : width, showAll ? (GameUtil.getFontHeight() + rowPadding) * itemCount + 5 : (GameUtil.getFontHeight() + rowPadding) * visibleRows + 5);
    // The frame starts 20 pixels left of and 5 above the list, leaving room for the marker drawn
    // at x - 10. Its height is (font height + padding) * rows + 5; with font 12, padding 5 and 4
    // rows that is 73.
    panel.paint(g);
  }
  //计算最长列表项目的文字
  private final int maxItemWidth() {
    // An empty list measures 0, so an auto-sized frame is 30 wide.
    int max = 0;
    if (itemCount <= 0) {
      return max;
    }
    //假设第一个项目为最宽
    max = GameUtil.getTextWidth(items[0]);
    //由第二个项目起，比较是否有宽于max的项目，若有，变为最大值
    for (int i = 1; i < itemCount; i++) {
      if (GameUtil.getTextWidth(items[i]) > max) {
        max = GameUtil.getTextWidth(items[i]);
      }
    }
    return max;
  }
  //设置某一个列表项目
  public final void setItem(int index, int code, String item) {
    if (index >= 0 && index < itemCount) {
      codes[index] = code;
      items[index] = item;
      // A later code-0 row replaces the earlier skip row.
      if (code == 0) {
        skipIndex = index;
      }
    }
    else {
      // Bad indexes are only logged; nothing is thrown.
      System.out.println("设置列表时发生错误，注意列表号不能小于0或大于等于" + itemCount);
    }
  }
  //只修改列表的显示文字
  public final void setItemText(int index, String item) {
    if (index >= 0 && index < itemCount) {
      items[index] = item;
    }
    else {
      System.out.println("设置列表时发生错误，注意列表号不能小于0或大于等于" + itemCount);
    }
  }
  //只修改列表项目的协议号
  public final void setItemCode(int index, int code) {
    // Unlike setItem this has no range check and never changes skipIndex.
    codes[index] = code;
  }
  //设置列表的当前展开范围，及起始项目索引号（必须小于列表总项目个数），及展开的项目个数
  public final void setVisibleRange(int start, int rows) {
    // Negative starts clamp to 0; larger starts are kept as given.
    if (start < 0) {
      scrollTop = 0;
    }
    else {
      scrollTop = start;
    }
    this.visibleRows = rows;
    // Only a count above itemCount sets showAll, and nothing here clears it again.
    if (rows > itemCount) {
      showAll = true;
    }
  }
  //使游标向上移动
  public final void moveUp() {
    cursor--;
    if (cursor < 0) {
      cursor = itemCount - 1;
    }
    // One extra step passes the skip row. For example, with 5 rows and skipIndex 0, moving up from
    // 1 lands on 0, then -1, which wraps to 4.
    if (cursor == skipIndex) {
      cursor--;
      if (cursor < 0) {
        cursor = itemCount - 1;
      }
    }
    // For example, with visibleRows 3, wrapping to cursor 4 takes scrollTop from 0 to -1, which
    // scrollUp turns into 5 - 3 = 2, showing rows 2 to 4.
    if (this.visibleRows <= this.cursor + 1) {
      scrollUp();
    }
  }
  //使游标向下移动
  public final void moveDown() {
    this.cursor++;
    if (cursor >= itemCount) {
      cursor = 0;
      // Wrapping to the first row also resets the window to the top.
      scrollTop = 0;
    }
    if (cursor == skipIndex) {
      cursor++;
      if (cursor >= itemCount) {
        cursor = 0;
        scrollTop = 0;
      } else if (this.visibleRows <= skipIndex) {
        // The step over the skipped row moves two rows, so the list scrolls once more.
        scrollDown();
      }
    }
    // The test is against visibleRows alone. With 3 visible rows, moving from 2 to 3 raises
    // scrollTop by one.
    if (this.visibleRows <= cursor) {
      scrollDown();
    }
  }
  //得到标号为index的列表目的协议号
  public final int getItemCode(int index) {
    if (index >= 0 && index < itemCount) {
      return codes[index];
    }
    else {
      System.out.println("得到列表事件号时发生错误，注意列表号不能小于0或大于等于" + itemCount);
    }
    // Bad indexes give 0 after logging, the same code that marks the skip row.
    return 0;
  }
  //使列表展开向下滚动一个列表项目
  private final void scrollDown() {
    this.scrollTop++;
  }
  //使列表展开向上滚动一个列表项目
  private final void scrollUp() {
    this.scrollTop--;
    if (this.scrollTop < 0) {
      // Scrolling above the top jumps to the last full window.
      scrollTop = itemCount - visibleRows;
    }
  }
  //引发列表事件
  public final void forwardEvent(int signal) {
    listener.onValue(signal);
  }
  //显示列表
  public final void paint(Graphics g) {
    //画出列表的框架
    drawPanel(g);
    //确定列表展开结束列表项目
    visibleEnd = this.showAll ? itemCount : scrollTop + visibleRows;
    // A selectedColor of 0 takes the list color on the first paint.
    if (selectedColor == 0) {
      selectedColor = this.color;
    }
    // A skip row at index 0 is drawn fixed at the top in the plain color. The loop then starts
    // after scrollTop, so with scrollTop 2, row 3 is drawn one row below the header and row 2 is
    // not drawn.
    if (skipIndex == 0) {
      g.setColor(this.color);
      g.drawString(items[0], x, y, Graphics.TOP | Graphics.LEFT);
      for (int i = scrollTop + 1; i < visibleEnd; i++) {
        if (cursor == i) {
          // Row i sits at y + (i - scrollTop) * (padding + font height). With font 12, padding 5,
          // i 3 and scrollTop 1 that is y + 34.
          g.drawImage(ScrollList.cursorImage, x - 10, y + (i - scrollTop) * (rowPadding + GameUtil.getFontHeight()), Graphics.TOP | Graphics.LEFT);
          g.setColor(selectedColor);
          g.drawString(items[i], x, y + (i - scrollTop) * (rowPadding + GameUtil.getFontHeight()), Graphics.TOP | Graphics.LEFT);
        }
        else {
          g.setColor(this.color);
          g.drawString(items[i], x, y + (i - scrollTop) * (rowPadding + GameUtil.getFontHeight()), Graphics.TOP | Graphics.LEFT);
        }
      }
    }
    else {
      // With no fixed header, rows scrollTop up to visibleEnd fill the window from the top.
      for (int i = scrollTop; i < visibleEnd; i++) {
        if (cursor == i) {
          g.drawImage(ScrollList.cursorImage, x - 10, y + (i - scrollTop) * (rowPadding + GameUtil.getFontHeight()), Graphics.TOP | Graphics.LEFT);
          g.setColor(selectedColor);
          g.drawString(items[i], x, y + (i - scrollTop) * (rowPadding + GameUtil.getFontHeight()), Graphics.TOP | Graphics.LEFT);
        }
        else {
          g.setColor(this.color);
          g.drawString(items[i], x, y + (i - scrollTop) * (rowPadding + GameUtil.getFontHeight()), Graphics.TOP | Graphics.LEFT);
        }
      }
    }
  }
}
