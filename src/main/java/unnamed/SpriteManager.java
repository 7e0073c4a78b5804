package unnamed;

import java.util.Vector;

/**
 * 怪物列表单例类
 * 管理游戏中的怪物数据
 */
public final class SpriteManager {
    
    // 单例实例
    private static SpriteManager instance;

    // 怪物列表
    public Vector items = new Vector();

    /**
     * 获取单例实例
     * @return SpriteManager实例
     */
    public static final SpriteManager getInstance() {
        // Created lazily on first use and shared afterwards.
        if (instance == null) {
            instance = new SpriteManager();
        }
        return instance;
    }

    /**
     * 获取指定索引的怪物
     * @param index 怪物索引
     * @return 怪物对象
     */
    public final Monster get(int index) {
        return (Monster) this.items.elementAt(index);
    }

    /**
     * 移除指定索引的怪物
     * @param index 怪物索引
     */
    public final void remove(int index) {
        this.items.removeElementAt(index);
    }

    /**
     * 清空怪物列表
     */
    public final void clear() {
        this.items.removeAllElements();
    }

    /**
     * 获取怪物总数
     * @return 怪物数量
     */
    public final int size() {
        return this.items.size();
    }

    /**
     * 根据怪物ID获取怪物名称
     * @param monsterId 怪物ID
     * @return 怪物名称
     */
    public final String getName(int monsterId) {
        try {
            // Monster ids are 1-based. Any lookup failure, such as an out-of-range id, yields an
            // empty name.
            return GameTables.monsters[monsterId - 1][1];
        } catch (Exception ex) {
            return "";
        }
    }
}
