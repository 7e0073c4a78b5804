/*
 * Runs a turn-based battle between the hero and one monster on its own canvas. A background thread
 * keeps requesting repaints, and each paint both draws the scene and advances whichever animation
 * flag is set: the hero's dash, the monster's counterattack, an item's recovery effect or a
 * skill's projectile, with damage applied when an animation finishes. Keys move the highlight
 * among four bottom buttons or within the open list. Buttons and lists report integer codes back
 * through onValue, which opens the skill, item or yes/no lists and starts attacks, skills, item
 * use or flight. changeScene ends the battle, stops the thread and hands a result code back to the
 * game screen.
 */
package unnamed;

import com.zalmera.swordlegend.SwordLegendMIDlet;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 战斗画布类
 * 处理回合制战斗系统
 */
public final class BattleCanvas extends Canvas implements Runnable, Callback {

    private Hero hero;
    private Monster monster;
    private GameScreen game;
    private SwordLegendMIDlet midlet;
    
    /**
     * LEFT and RIGHT move the pressed flag between these four bottom buttons, and FIRE forwards
     * the tag of each pressed one.
     */
    private PushButton[] menuItems;
    /**
     * Index 0 is the skill list, 1 the item list and 2 the yes/no confirmation; row 0 of each is a
     * header line, so list entries start at row 1.
     */
    private ScrollList[] menus;
    /**
     * The list that receives UP, DOWN and FIRE while its modal flag is set; paint also reassigns
     * it to any list it finds modal.
     */
    private ScrollList activeMenu;
    /**
     * The skill or item list that opened the confirmation, read by codes 12 and 14 to find the
     * chosen entry.
     */
    private ScrollList menuOwner;
    /**
     * Non-null while a message is shown; FIRE pages it and paint draws only it over the scene,
     * until onValue(Object) clears it.
     */
    private PagedTextBox dialog;
    
    // 游戏画面
    private Image monsterImage;
    private Image heroImage;
    private Image hitImage;
    private Image skillImage;
    private int mapId;
    
    // 双缓冲
    private Image buffer;
    /**
     * The off-screen image the HUD is drawn into; paint copies it to the screen each frame.
     */
    private Graphics bufferGraphics;
    
    private int screenWidth;
    private int screenHeight;
    
    // 角色坐标
    private int monsterX;
    private int monsterY;
    private int heroX;
    private int heroY;
    
    /**
     * Vertical offset of the recovery effect, counting 0 to 9 over its ten frames.
     */
    private int hitShake;
    /**
     * Progress counters for the skill animation, reset to 0 when a skill lands.
     */
    private int effectX;
    private int effectY;
    
    /**
     * Id of the skill being animated, which picks its path in drawSkillEffect.
     */
    private int skillId;
    /**
     * Hero maxima read at battle start, used as the denominators of the HP and MP bars.
     */
    private int heroMaxHp;
    private int heroMaxMp;
    private int monsterHpMax;
    private int monsterNpMax;
    
    // 战斗状态
    private boolean heroAttacking;
    /**
     * Set when an attack or skill lands, this starts the monster's counterattack in drawHeroAttack
     * and blocks the attack button until it ends.
     */
    private boolean heroReturning;
    /**
     * Set by item use to run the ten-frame recovery animation.
     */
    private boolean hitEffect;
    private boolean skillEffect;
    
    /**
     * The battle thread; run loops only while this still refers to it, so changeScene setting it
     * to null ends the loop.
     */
    private Thread thread;

    /**
     * 构造函数
     * @param mapId 怪物索引
     * @param hero 英雄对象
     * @param game 游戏屏幕
     * @param midlet 游戏MIDlet
     */
    public BattleCanvas(int mapId, Hero hero, GameScreen game, SwordLegendMIDlet midlet) {
        // Sized for the skill, item and confirmation lists built in initMenus.
        this.menus = new ScrollList[3];
        this.hero = hero;
        this.game = game;
        this.mapId = mapId;
        this.midlet = midlet;

        // 初始化双缓冲
        this.buffer = Image.createImage(this.getWidth(), this.getHeight());
        // The buffer must exist before initMenus, whose first step clears it.
        this.bufferGraphics = this.buffer.getGraphics();
        
        // 设置角色初始坐标
        this.screenWidth = this.getWidth();
        // Cached once; the layout of the buttons and lists is computed from these.
        this.screenHeight = this.getHeight();
        // The monster starts 10 pixels from the left edge, the hero 30 pixels from the right edge.
        this.monsterX = 10;
        // Both fighters share the vertical middle, so the attack dashes are horizontal.
        this.monsterY = this.screenHeight >> 1;
        this.heroX = this.screenWidth - 30;
        this.heroY = this.screenHeight >> 1;
        
        // 加载特效图片
        this.hitImage = GameUtil.loadImage("/images/recover.png");
        
        // 初始化菜单
        this.initMenus();

        // 启动战斗线程
        this.thread = new Thread(this);
        // Started last, so the repaint loop begins only once the images and menus exist.
        this.thread.start();
    }

    /**
     * 初始化战斗菜单
     */
    private final void initMenus() {
        // 绘制背景
        this.clearBuffer();
        
        // 加载战斗图片
        this.loadBattleImages();
        
        // 初始化按钮菜单项
        this.menuItems = new PushButton[4];
        // Tag 17 starts an attack; the tags 4, 2 and 18 below open skills, open items and flee, as
        // handled in onValue(int).
        this.menuItems[0] = new PushButton("攻击", true, 17);
        // Buttons are 30 by 20 along the bottom edge and 33 pixels apart, leaving a 3-pixel gap
        // between them.
        this.menuItems[0].setBounds(0, this.screenHeight - 20, 30, 20);
        this.menuItems[1] = new PushButton("技能", 4);
        this.menuItems[1].setBounds(33, this.screenHeight - 20, 30, 20);
        this.menuItems[2] = new PushButton("物品", 2);
        this.menuItems[2].setBounds(66, this.screenHeight - 20, 30, 20);
        this.menuItems[3] = new PushButton("逃跑", 18);
        this.menuItems[3].setBounds(99, this.screenHeight - 20, 30, 20);
        
        // 设置按钮监听器
        for (int i = 0; i < this.menuItems.length; ++i) {
            // Button events come back to onValue(int).
            this.menuItems[i].listener = this;
        }
        
        // 初始化技能菜单
        this.menus[0] = new ScrollList(this.hero.skills.size() + 1, false);
        if (this.hero.skills.size() == 0) {
            this.menus[0].setItem(0, 0, "没有任何技能");
        } else {
            // Skill ids are stored as strings counting from 1, hence the -1 table index; column 3
            // fills the header and column 1 fills each row.
            this.menus[0].setItem(0, 0, GameTables.skills[Integer.parseInt((String) this.hero.skills.elementAt(0)) - 1][3]);
            for (int i = 0; i < this.hero.skills.size(); ++i) {
                // The 16 given to each entry matches the code onValue(int) uses to open the yes/no
                // list, while the header gets 0.
                this.menus[0].setItem(i + 1, 16, GameTables.skills[Integer.parseInt((String) this.hero.skills.elementAt(i)) - 1][1]);
            }
        }
        // The x values 48 and 91 place the skill and item lists; positionMenu sets their height,
        // colours and cursor.
        this.positionMenu(this.menus[0], 48);
        
        // 初始化物品菜单
        this.menus[1] = new ScrollList(Inventory.getInstance().getItemCount() + 1, false);
        if (Inventory.getInstance().getItemCount() == 0) {
            this.menus[1].setItem(0, 0, "没有任何物品");
        } else {
            this.menus[1].setItem(0, 0, GameUtil.getItemDescription(Inventory.getInstance().getItem(0).id));
            for (int i = 0; i < Inventory.getInstance().getItemCount(); ++i) {
                this.menus[1].setItem(i + 1, 16, Inventory.getInstance().getItem(i).name);
            }
        }
        this.positionMenu(this.menus[1], 91);
        
        // 初始化确认菜单
        this.menus[2] = new ScrollList(3, false);
        this.menus[2].setItem(0, 0, "");
        this.menus[2].setItemText(1, "是");
        this.menus[2].setItemText(2, "否");
        this.menus[2].scrollTop = 0;
        this.menus[2].selectedColor = 16711680;
        this.menus[2].setPosition(50, 50);
        this.menus[2].listener = this;
    }

    /**
     * 清除缓冲区
     */
    private final void clearBuffer() {
        // Black fill of the whole buffer before the HUD text is drawn over it.
        this.bufferGraphics.setColor(0);
        this.bufferGraphics.fillRect(0, 0, this.screenWidth, this.screenHeight);
    }

    /**
     * 加载战斗图片
     */
    private final void loadBattleImages() {
        // 初始化英雄状态
        this.hero.equipWeapon(6);
        // The maxima are read after equipWeapon, so the bars scale to whatever values that call
        // leaves.
        this.heroMaxHp = this.hero.maxHp;
        this.heroMaxMp = this.hero.maxMp;
        
        // 加载英雄图片
        this.heroImage = GameUtil.cropImage(GameUtil.loadImage("/images/player.png"), 113, 0, 16, 16);
        
        // 加载怪物图片
        this.monster = SpriteManager.getInstance().get(this.mapId);
        // The monster's sprite row is taken from type after this call: row y = (type-1)*16.
        this.monster.setFrame(this.monster.type * 4 - 2);
        // hp is the monster's current HP and expReward serves as its NP. Their values at battle
        // start are kept as the bar maxima.
        this.monsterHpMax = this.monster.hp;
        this.monsterNpMax = this.monster.expReward;
        this.monsterImage = GameUtil.cropImage(GameUtil.loadImage("/images/monsters.png"), 33, (this.monster.type - 1) * 16, 16, 16);
    }

    /**
     * 绘制抬头显示器
     */
    private final void drawHud(Graphics g) {
        // 绘制战斗双方名称
        this.bufferGraphics.setColor(16711680);
        this.bufferGraphics.setFont(GameTables.font);
        this.bufferGraphics.drawString(SpriteManager.getInstance().getName(this.monster.type), 3, 3, 20);
        this.bufferGraphics.drawString("萧飞", 60, 3, 20);
        
        // 绘制状态标签
        this.bufferGraphics.setFont(GameTables.font);
        this.bufferGraphics.setColor(16777215);
        this.bufferGraphics.drawString("HP", 3, 15, 20);
        this.bufferGraphics.drawString("HP", 60, 15, 20);
        this.bufferGraphics.drawString("NP", 3, 30, 20);
        this.bufferGraphics.drawString("NP", 60, 30, 20);
        
        // 绘制状态条
        this.fillBars(this.bufferGraphics, 16508685, 20, 17, 40, 9, 0, 22, 19, 36, 5);
        this.fillBars(this.bufferGraphics, 16508685, 77, 17, 40, 9, 0, 79, 19, 36, 5);
        this.fillBars(this.bufferGraphics, 16508685, 20, 32, 40, 9, 0, 22, 34, 36, 5);
        this.fillBars(this.bufferGraphics, 16508685, 77, 32, 40, 9, 0, 79, 34, 36, 5);
    }

    /**
     * 绘制菜单
     */
    private final void drawMenus(Graphics g) {
        for (int i = 0; i < this.menuItems.length; ++i) {
            this.menuItems[i].drawButton(g);
        }
    }

    /**
     * 按键处理
     */
    public final void keyPressed(int keyCode) {
        // Exceptions are caught and printed as a single letter, so a failing key press leaves the
        // battle running.
        try {
            switch (this.getGameAction(keyCode)) {
                // getGameAction returns 0 for keys with no game action, and any such key closes
                // the open list.
                case 0: {
                    // 非方向键：关闭当前菜单
                    if (this.activeMenu != null && this.activeMenu.modal) {
                        this.activeMenu.modal = false;
                    }
                    break;
                }
                case Canvas.UP: {
                    if (this.activeMenu == null || !this.activeMenu.modal) break;
                    // Row 0 is the header, so the highlighted entry is cursor - 1 in the inventory
                    // or skill vector, and its description is copied into the header after the
                    // move.
                    this.activeMenu.moveUp();
                    if (this.activeMenu == this.menus[1]) {
                        this.activeMenu.setItem(0, 0, GameUtil.getItemDescription(Inventory.getInstance().getItem(this.activeMenu.cursor - 1).id));
                        break;
                    }
                    if (this.activeMenu != this.menus[0]) break;
                    this.activeMenu.setItem(0, 0, GameTables.skills[Integer.parseInt((String) this.hero.skills.elementAt(this.activeMenu.cursor - 1)) - 1][3]);
                    break;
                }
                case Canvas.DOWN: {
                    if (this.activeMenu == null || !this.activeMenu.modal) break;
                    // Same header refresh as UP, after moving down.
                    this.activeMenu.moveDown();
                    if (this.activeMenu == this.menus[1]) {
                        this.activeMenu.setItem(0, 0, GameUtil.getItemDescription(Inventory.getInstance().getItem(this.activeMenu.cursor - 1).id));
                        break;
                    }
                    if (this.activeMenu != this.menus[0]) break;
                    this.activeMenu.setItem(0, 0, GameTables.skills[Integer.parseInt((String) this.hero.skills.elementAt(this.activeMenu.cursor - 1)) - 1][3]);
                    break;
                }
                case Canvas.LEFT: {
                    // Buttons change only while no list is modal; the highlight wraps, so LEFT
                    // from button 0 lands on the last button.
                    if (this.activeMenu != null && this.activeMenu.modal) break;
                    for (int i = 0; i < this.menuItems.length; ++i) {
                        if (!this.menuItems[i].pressed) continue;
                        this.menuItems[i].pressed = false;
                        if (i == 0) {
                            this.menuItems[this.menuItems.length - 1].pressed = true;
                            break;
                        }
                        this.menuItems[i - 1].pressed = true;
                        break;
                    }
                    break;
                }
                case Canvas.RIGHT: {
                    // RIGHT from the last button wraps to button 0.
                    if (this.activeMenu != null && this.activeMenu.modal) break;
                    for (int i = 0; i < this.menuItems.length; ++i) {
                        if (!this.menuItems[i].pressed) continue;
                        this.menuItems[i].pressed = false;
                        if (i == this.menuItems.length - 1) {
                            this.menuItems[0].pressed = true;
                            break;
                        }
                        this.menuItems[i + 1].pressed = true;
                        break;
                    }
                    break;
                }
                case Canvas.FIRE: {
                    // A shown dialog takes FIRE first, then a modal list, which forwards the code
                    // of its highlighted row, and only then the buttons.
                    if (this.dialog != null) {
                        this.dialog.nextPage();
                        break;
                    }
                    if (this.activeMenu != null && this.activeMenu.modal) {
                        this.activeMenu.forwardEvent(this.activeMenu.getItemCode(this.activeMenu.cursor));
                        break;
                    }
                    for (int i = 0; i < this.menuItems.length; ++i) {
                        if (!this.menuItems[i].pressed) continue;
                        // The tag reaches onValue(int); e.g. 17 on the attack button starts the
                        // hero's dash.
                        this.menuItems[i].forwardEvent(this.menuItems[i].tag);
                    }
                }
            }
            this.repaint();
            // serviceRepaints makes the requested repaint run before the key handler returns.
            this.serviceRepaints();
        }
        catch (Exception ex) {
            System.out.println("k");
        }
    }

    /**
     * 绘制方法
     */
    public final void paint(Graphics g) {
        // Each paint both draws and steps the animations, and the run loop requests repaints
        // continuously, so one paint is one animation frame.
        try {
            // 绘制抬头显示器
            this.drawHud(g);
            
            // 绘制缓冲
            g.drawImage(this.buffer, 0, 0, 20);
            this.drawMenus(g);
            
            // 显示对话框
            if (this.dialog != null) {
                // While a dialog is shown, the fighters, lists and bars are not drawn and the
                // animations do not advance.
                this.dialog.drawPage(g);
                return;
            }
            
            // 显示活动菜单
            for (int i = 0; i < this.menus.length; ++i) {
                // Each modal list becomes activeMenu, so key input follows whichever list paint
                // finds open.
                if (!this.menus[i].modal) continue;
                this.activeMenu = this.menus[i];
                this.menus[i].paint(g);
            }
            
            // 绘制英雄和怪物
            g.drawImage(this.heroImage, this.heroX, this.heroY, 20);
            g.drawImage(this.monsterImage, this.monsterX, this.monsterY, 20);
            
            // 绘制状态条
            this.drawStatusBars(g);
            
            // 战斗动画
            this.drawHeroAttack(g);
            // Each animation method returns at once when its flag is clear, and requests another
            // frame while it runs.
            this.drawHitEffect(g);
            this.drawSkillEffect(g);
        }
        catch (Exception ex) {
            System.out.println("p");
        }
    }

    /**
     * 绘制恢复效果
     */
    private final void drawHitEffect(Graphics g) {
        if (this.hitEffect) {
            // hitShake is read and then incremented, so the image rises one pixel per frame from
            // heroY to heroY - 9 and stops after ten frames.
            g.drawImage(this.hitImage, this.heroX - 5, this.heroY - this.hitShake++, 20);
            if (this.hitShake == 10) {
                this.hitShake = 0;
                this.hitEffect = false;
            }
            this.repaint();
        }
    }

    /**
     * 绘制技能效果
     */
    private final void drawSkillEffect(Graphics g) {
        if (this.skillEffect) {
            // Skills 1 and 3 fly left toward the monster, 2 and 4 move diagonally, and 5 flies and
            // then falls.
            switch (this.skillId) {
                case 1:
                case 3: {
                    // effectX grows by 1 in the expression and by 4 after it, 5 per frame, so it
                    // equals 100 on frame 20 and the skill lands; the test is for equality, so the
                    // step must divide 100.
                    g.drawImage(this.skillImage, this.heroX - this.effectX++ - 20, this.heroY, 20);
                    this.effectX += 4;
                    if (this.effectX != 100) break;
                    this.effectX = 0;
                    // Skill damage is attack + skill cost - defense. HP at or below 0 ends the battle
                    // as a win (state 1).
                    this.monster.hp = this.monster.hp - this.hero.attack - GameUtil.getSkillCost(this.skillId) + this.monster.defense;
                    this.skillEffect = false;
                    // heroReturning hands over to the monster's counterattack in drawHeroAttack,
                    // as after a normal attack.
                    this.heroReturning = true;
                    if (this.monster.hp <= 0) {
                        this.changeScene(1, this.mapId);
                    }
                    break;
                }
                case 2:
                case 4: {
                    // Both counters grow by 3 per frame; the skill lands when effectX reaches 180
                    // after 60 frames, or sooner if effectY equals monsterY on some frame.
                    g.drawImage(this.skillImage, this.monsterX + 70 - this.effectX++, this.effectY++, 20);
                    this.effectX += 2;
                    this.effectY += 2;
                    if (this.effectX != 180 && this.effectY != this.monsterY) break;
                    this.effectX = 0;
                    this.effectY = 0;
                    this.monster.hp = this.monster.hp - this.hero.attack - GameUtil.getSkillCost(this.skillId) + this.monster.defense;
                    this.skillEffect = false;
                    this.heroReturning = true;
                    if (this.monster.hp <= 0) {
                        this.changeScene(1, this.mapId);
                    }
                    break;
                }
                case 5: {
                    // Phase one flies left while effectX is at most 100, growing 3 per frame to
                    // 102 after 34 frames; phase two then moves the image down at the monster,
                    // with effectY growing 2 per frame until it equals 100 after 50 more.
                    if (this.effectX <= 100) {
                        // The first-phase image is loaded from a _1 file on every frame of that
                        // phase.
                        Image tmpImg = GameUtil.loadImage("/images/skill" + this.skillId + "_1.png");
                        g.drawImage(GameUtil.cropImage(tmpImg, 0, 0, tmpImg.getWidth(), tmpImg.getHeight()), this.heroX - this.effectX++ - 20, this.heroY, 20);
                        this.effectX += 2;
                    } else {
                        g.drawImage(this.skillImage, this.monsterX, this.effectY, 20);
                        this.effectY += 2;
                    }
                    if (this.effectY != 100) break;
                    this.effectX = 0;
                    this.effectY = 0;
                    // Damage here uses the cost of skill 3.
                    this.monster.hp = this.monster.hp - this.hero.attack - GameUtil.getSkillCost(3) + this.monster.defense;
                    this.skillEffect = false;
                    this.heroReturning = true;
                    if (this.monster.hp <= 0) {
                        this.changeScene(1, this.mapId);
                    }
                }
            }
            this.repaint();
        }
    }

    /**
     * 场景切换
     */
    private final void changeScene(int state, int monsterId) {
        // 清理资源
        this.menuItems = null;
        this.menus = null;
        this.activeMenu = null;
        this.bufferGraphics = null;
        this.buffer = null;
        this.monsterImage = null;
        this.heroImage = null;
        this.hitImage = null;
        this.skillImage = null;
        this.menuOwner = null;
        this.thread = null;
        System.gc();
        
        // 恢复游戏场景
        this.game.bufferImage = Image.createImage(GameScreen.screenWidth, GameScreen.screenHeight);
        this.game.bufferGraphics = this.game.bufferImage.getGraphics();
        int index = 1;
        this.game.map.tileImages = new Image[39];
        for (int i = 0; i < 39; ++i) {
            this.game.map.tileImages[i] = GameUtil.loadImage("/images/" + index + ".png");
            ++index;
        }
        this.midlet.resumeGame();
        // Result codes, from the callers: 1 means the monster was defeated (passed with its map
        // index), 2 means the hero was defeated, and 3 means the hero fled.
        this.game.handleBattleResult(state, monsterId);
    }

    /**
     * 绘制英雄攻击与怪物反击
     */
    private final void drawHeroAttack(Graphics g) {
        if (this.heroAttacking) {
            // Each frame moves the hero 20 pixels left; e.g. on a 176-wide screen it starts at
            // 146, reaches 6 after seven frames, which is at or below monsterX + 10 = 20, and the
            // hit lands.
            g.setClip(this.heroX, this.heroY, this.heroImage.getWidth(), this.heroImage.getHeight());
            g.drawImage(this.heroImage, this.heroX, this.heroY, 20);
            this.heroX -= 20;
            g.setClip(0, 0, this.screenWidth, this.screenHeight);
            if (this.heroX <= this.monsterX + 10) {
                // The hero snaps back to its start column once the hit lands.
                this.heroX = this.screenWidth - 30;
                this.heroAttacking = false;
                this.heroReturning = true;
                // The monster loses attack - defense. HP is clamped to its starting value, so
                // negative damage cannot raise it past the start.
                this.monster.hp = this.monster.hp - this.hero.attack + this.monster.defense;
                if (this.monster.hp >= this.monsterHpMax) {
                    this.monster.hp = this.monsterHpMax;
                }
                if (this.monster.hp <= 0) {
                    this.changeScene(1, this.mapId);
                }
            }
            this.repaint();
        } else if (this.heroReturning) {
            // Counterattack phase. The monster slides right 20 pixels per frame to the hero, then
            // the hero loses the monster's attack - defense.
            g.setClip(this.monsterX, this.monsterY, this.monsterImage.getWidth(), this.monsterImage.getHeight());
            g.drawImage(this.monsterImage, this.monsterX, this.monsterY, 20);
            this.monsterX += 20;
            g.setClip(0, 0, this.screenWidth, this.screenHeight);
            // E.g. with heroX back at 146, the monster moves through 30, 50 and on to 150,
            // stopping on the seventh frame, the first one at or past 136.
            if (this.monsterX >= this.heroX - 10) {
                this.monsterX = 10;
                this.heroAttacking = false;
                this.heroReturning = false;
                // The hero takes the monster's attack minus the hero's defense through setHp; 0 or
                // less ends the battle with code 2.
                this.hero.setHp(this.hero.hp - this.monster.attack + this.hero.defense);
                if (this.hero.hp <= 0) {
                    this.changeScene(2, 0);
                }
            }
            this.repaint();
        }
    }

    /**
     * 事件回调
     */
    public final void onValue(Object obj) {
        // Called by a PagedTextBox when FIRE is pressed on its last page; clearing dialog hands
        // FIRE back to the lists and buttons.
        if (this.dialog == obj) {
            this.dialog = null;
        }
    }

    public final void onValue(int eventType) {
        // Codes: 2 and 4 open the item and skill lists, 16 opens yes/no for the highlighted entry,
        // 12/13 and 14/15 are yes/no for items and skills, 17 attacks and 18 flees.
        switch (eventType) {
            case 2: {
                this.menus[1].modal = true;
                this.activeMenu = this.menus[1];
                break;
            }
            case 4: {
                this.menus[0].modal = true;
                this.activeMenu = this.menus[0];
                break;
            }
            case 12: {
                for (int i = 0; i < this.menus.length; ++i) {
                    if (!this.menus[i].modal) continue;
                    this.menus[i].modal = false;
                }
                // menuOwner is the item list that opened the confirmation, and cursor - 1 skips
                // its header row; the list is then rebuilt so its rows match the inventory after
                // use.
                this.useItem(this.menuOwner.cursor - 1);
                this.menus[1] = new ScrollList(Inventory.getInstance().getItemCount() + 1, false);
                if (Inventory.getInstance().getItemCount() == 0) {
                    this.menus[1].setItem(0, 0, "没有任何物品");
                } else {
                    this.menus[1].setItem(0, 0, GameUtil.getItemDescription(Inventory.getInstance().getItem(0).id));
                    for (int i = 0; i < Inventory.getInstance().getItemCount(); ++i) {
                        this.menus[1].setItem(i + 1, 16, Inventory.getInstance().getItem(i).name);
                    }
                }
                this.positionMenu(this.menus[1], 91);
                break;
            }
            case 13: {
                // No returns to the owning list, which is made active but not modal, so it stays
                // closed until it is opened again.
                if (this.activeMenu != null && this.activeMenu.modal) {
                    this.activeMenu.modal = false;
                }
                this.activeMenu = this.menus[1];
                break;
            }
            case 14: {
                for (int i = 0; i < this.menus.length; ++i) {
                    if (!this.menus[i].modal) continue;
                    this.menus[i].modal = false;
                }
                this.useSkill(Integer.parseInt((String) this.hero.skills.elementAt(this.menuOwner.cursor - 1)));
                break;
            }
            case 15: {
                if (this.activeMenu != null && this.activeMenu.modal) {
                    this.activeMenu.modal = false;
                }
                this.activeMenu = this.menus[0];
                break;
            }
            case 16: {
                // The list whose entry was chosen becomes menuOwner, so codes 12 and 14 can read
                // its cursor after the confirmation takes over.
                this.menuOwner = this.activeMenu;
                this.activeMenu = this.menus[2];
                if (this.menuOwner == this.menus[0]) {
                    this.setupConfirmMenu(this.activeMenu, "是否使用", 58, 14, 15);
                } else if (this.menuOwner == this.menus[1]) {
                    this.setupConfirmMenu(this.activeMenu, "是否服用", 80, 12, 13);
                }
                this.activeMenu.modal = true;
                // The cursor starts on yes, row 1.
                this.activeMenu.cursor = 1;
                break;
            }
            case 17: {
                // Attack is ignored during the counterattack.
                if (this.heroReturning) break;
                this.heroAttacking = true;
                break;
            }
            case 18: {
                this.changeScene(3, 0);
            }
        }
    }

    /**
     * 使用技能
     */
    private final void useSkill(int skillId) {
        // At 0 MP or less, a message dialog is shown instead and hero.useSkill is not called.
        if (this.hero.mp <= 0) {
            this.dialog = new PagedTextBox("内力不足，不能使用技能！", 50, 50, 100, 20);
            this.dialog.listener = this;
            return;
        }
        this.hero.useSkill(skillId);
        this.skillEffect = true;
        this.skillId = skillId;
        // This first load supplies the width and height for the crop on the next line.
        this.skillImage = GameUtil.loadImage("/images/skill" + skillId + ".png");
        this.skillImage = GameUtil.cropImage(GameUtil.loadImage("/images/skill" + skillId + ".png"), 0, 0, this.skillImage.getWidth(), this.skillImage.getHeight());
    }

    /**
     * 使用物品
     */
    private final void useItem(int itemIndex) {
        this.hero.useItem(Inventory.getInstance().getItem(itemIndex));
        // Starts the recovery animation drawn by drawHitEffect.
        this.hitEffect = true;
    }

    /**
     * 绘制状态条
     */
    private final void drawStatusBars(Graphics g) {
        g.setColor(16711680);
        // Bar widths scale a value against its battle-start maximum onto the 36-pixel track, e.g.
        // 15 HP of 60 gives 15*36/60 = 9 pixels, with integer division rounding down.
        g.fillRect(22, 19, this.monster.hp * 36 / this.monsterHpMax, 5);
        g.setColor(16711680);
        g.fillRect(79, 19, this.hero.hp * 36 / this.heroMaxHp, 5);
        g.setColor(255);
        // The monster's NP bar measures expReward against its starting value.
        g.fillRect(22, 34, this.monster.expReward * 36 / this.monsterNpMax, 5);
        g.setColor(255);
        g.fillRect(79, 34, this.hero.mp * 36 / this.heroMaxMp, 5);
    }

    /**
     * 填充条
     */
    private final void fillBars(Graphics g, int rectColor, int rectX, int rectY, int rectW, int rectH, int barColor, int barX, int barY, int barW, int barH) {
        // The frame colour goes first, then the inner rectangle is drawn over it.
        g.setColor(rectColor);
        g.fillRect(rectX, rectY, rectW, rectH);
        g.setColor(barColor);
        g.fillRect(barX, barY, barW, barH);
    }

    /**
     * 设置确认菜单
     */
    private final void setupConfirmMenu(ScrollList menu, String title, int x, int yesCode, int noCode) {
        menu.setItem(0, 0, title);
        menu.setItemCode(1, yesCode);
        menu.setItemCode(2, noCode);
        // The title and two options sit three line heights plus 40 pixels above the bottom, at the
        // x the caller picks for each title.
        menu.setPosition(x, this.screenHeight - (GameUtil.getFontHeight() + 5) * 3 - 40);
    }

    /**
     * 定位菜单
     */
    private final void positionMenu(ScrollList menu, int x) {
        // Line height is the font height plus 5; three visible rows sit 20 pixels above the
        // bottom, clear of the button row.
        int lineHeight = GameUtil.getFontHeight() + 5;
        menu.scrollTop = 0;
        menu.selectedColor = 16711680;
        menu.setVisibleRange(0, 3);
        menu.setPosition(x, this.screenHeight - lineHeight * 3 - 20);
        // The cursor starts on row 1, the first entry below the header.
        menu.cursor = 1;
        menu.listener = this;
    }

    /**
     * 线程运行方法
     */
    public final void run() {
        Thread runner = Thread.currentThread();
        try {
            // Busy loop that requests repaints with no pause, and stops once changeScene clears
            // thread.
            while (runner == this.thread) {
                this.repaint();
            }
        }
        catch (Exception ex) {
            System.out.println("r");
        }
    }
}
