/*
 * Splits a message into pages that fit a box and shows one page at a time over a framed
 * background. The constructor walks the text once, recording in pageStarts the character index
 * where each page begins. drawPage draws the text between the current page's start and the next
 * one's, clipped to the box. nextPage advances until the last page, where it reports to its
 * listener through dismiss.
 */
package unnamed;

import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;

/**
 * 分页文本框类
 * 支持多页文本显示，用于对话框等场景
 */
public final class PagedTextBox extends Component {
    
    // 背景图片面板
    private static ImagePanel background = new ImagePanel();

    // 文本内容
    private String text;
    
    // 总页数
    private int pageCount;
    
    // 当前页码
    private int currentPage = 1;
    
    // 每页文本起始位置映射
    private Hashtable pageStarts = new Hashtable();

    public PagedTextBox() {
    }

    /**
     * 构造函数
     * @param text 文本内容
     * @param x X坐标
     * @param y Y坐标
     * @param width 宽度
     * @param height 高度
     */
    public PagedTextBox(String text, int x, int y, int width, int height) {
        super(x, y, width, height);
        this.text = text;
        this.pageCount = 1;
        int pageStart = 0;
        
        // Pages are numbered from 1, and page 1 starts at index 0.
        this.pageStarts.put(new Integer(this.pageCount), new Integer(0));
        
        // 计算每页文本内容
        for (int i = 0; i < text.length(); ++i) {
            char potentialChar = text.charAt(i);
            // A new page starts when the text since pageStart measures at least width - 8 pixels,
            // or at a newline; e.g. with width 100 the limit is 92 pixels, the character that
            // crossed it begins the next page, and a newline is skipped.
            if (GameUtil.getTextWidth(text.substring(pageStart, i)) >= width - 8 || 
                i == text.length() || potentialChar == '\n') {
                if (potentialChar == '\n') {
                    pageStart = i + 1;
                } else {
                    pageStart = i;
                }
                ++this.pageCount;
                this.pageStarts.put(new Integer(this.pageCount), new Integer(pageStart));
            }
        }
    }

    /**
     * 绘制文本框
     * @param g 图形上下文
     */
    public final void draw(Graphics g) {
        // The background is static and shared by every box, so its bounds are set again before
        // each draw, 4 pixels outside the box on every side.
        background.image = null;
        background.setBounds(this.x - 4, this.y - 4, this.width + 8, this.height + 8);
        background.paint(g);
    }

    /**
     * 下一页
     */
    public final void nextPage() {
        // On the last page, FIRE dismisses the box instead of advancing.
        if (this.currentPage >= this.pageCount) {
            this.dismiss(this);
            return;
        }
        ++this.currentPage;
    }

    /**
     * 绘制当前页
     * @param g 图形上下文
     */
    public final void drawPage(Graphics g) {
        this.draw(g);
        
        // 保存原始裁剪区域
        int deltaX = g.getClipX();
        int deltaY = g.getClipY();
        int deltaW = g.getClipWidth();
        int deltaH = g.getClipHeight();
        
        // 设置裁剪区域到文本框
        g.setClip(this.x, this.y, this.width, this.height);
        
        // 获取当前页的起始和结束位置
        int startIndex = (Integer) this.pageStarts.get(new Integer(this.currentPage));
        // The last page, or a single page, runs to the end of the text; any other page ends where
        // the next one begins.
        int endIndex = this.pageCount < 2 || this.currentPage == this.pageCount ? this.text.length() : (Integer) this.pageStarts.get(new Integer(this.currentPage + 1));
        
        String displayPage = this.text.substring(startIndex, endIndex);
        g.setColor(this.color);
        g.drawString(displayPage, this.x, this.y, 20);
        
        // 恢复原始裁剪区域
        g.setClip(deltaX, deltaY, deltaW, deltaH);
    }

    /**
     * 关闭文本框
     * @param dialog 对话框组件
     */
    public final void dismiss(Component dialog) {
        // The listener receives this box, which lets BattleCanvas.onValue(Object) match it against
        // its dialog.
        this.listener.onValue(this);
    }
}
