/*
 * Runs the overworld screen of the game: it loads a stage's tile grid from a text resource, builds
 * a layered scene of tiles, hero and monsters, and keeps the camera centred on the hero. A worker
 * thread started by startGame repaints about every 100 ms, then moves nearby monsters and walks
 * the hero using the direction flags set by keyPressed. Key presses also drive a stack of
 * ScrollList menus, the dialog and message boxes, shops, pickups, stage exits and the switch to
 * BattleCanvas, whose outcome comes back through handleBattleResult. Menu selections return as
 * integer codes through onValue(int), and finished text boxes clear themselves through
 * onValue(Object).
 */
package unnamed;

import com.nokia.mid.sound.Sound;
import com.nokia.mid.ui.FullCanvas;
import com.zalmera.swordlegend.SwordLegendMIDlet;

import java.io.IOException;
import java.io.InputStream;
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameScreen extends FullCanvas implements Runnable, Callback{
	private Thread gameThread;
	private Layer r;
	public TileMap map;
	public Sound music;
	public Graphics bufferGraphics;
	public Image bufferImage;
	public static final Hero player = new Hero(GameUtil.loadImage("/images/player.png"), 16, 16);
	public static int currentStage = 1, cameraX, cameraY, pendingEvent, shopType;
	public static ScrollList savedMenu;
	/**
	 * Slots by role: 0 main menu, 1 buy/sell choice, 2 and 3 the two shop lists, 4 items, 5
	 * skills, 6 status, 7 equipment, 8 yes/no confirm box. A null slot means that menu is closed.
	 */
	private ScrollList[] menus = new ScrollList[9];
	public static PagedTextBox dialog, messageBox;
	/**
	 * needsRefill and levelUpPending are read and cleared here, but nothing in this class sets
	 * them; hasPurpleRing and hasKey are set by pickups and cleared once skill 2 is taught.
	 */
	public static boolean needsRefill, hasPurpleRing, hasKey, levelUpPending;
	/**
	 * Counts automatic respawns of an emptied map. It caps them at two for the life of this screen
	 * and is not reset on a stage change.
	 */
	private int autoLoadCount;
	private final int halfWidth, halfHeight;
	private static int mapPixelHeight;
	public static int screenHeight, screenWidth;
	private SwordLegendMIDlet midlet;
	private ScrollList activeMenu;
	/**
	 * Only one of the four direction flags is set at a time by setMoveDirections. movingHorizontal
	 * and movingVertical tell moveCamera which axis to follow.
	 */
	private boolean moveLeft, moveRight, moveUp, moveDown, movingHorizontal, movingVertical;
	private BattleCanvas battleScreen;

	
	/**
	 * Allocates an off-screen buffer the size of the canvas and then builds the first scene,
	 * either a fresh start or one restored from SaveManager.
	 */
	public GameScreen(SwordLegendMIDlet m){
		this.midlet = m;
		screenWidth = getWidth();
		screenHeight = getHeight();
		bufferImage = Image.createImage(screenWidth, screenHeight);
		bufferGraphics = bufferImage.getGraphics();
		r = new Layer();
		// The map must be loaded before cameraY is computed, because loadMap sets mapPixelHeight.
		currentStage = SwordLegendMIDlet.loaded?SaveManager.mapIndex:1;
		loadMap(currentStage);
		cameraX = SwordLegendMIDlet.loaded?SaveManager.cameraX:0;
		// A new game starts with the camera at the bottom-left of the map, where buildScene places
		// the hero.
		cameraY = SwordLegendMIDlet.loaded?SaveManager.cameraY:mapPixelHeight-getHeight();
		buildScene();
		// Half the screen size is the margin moveCamera uses to keep the hero centred.
		halfWidth = getWidth()>>1;
		halfHeight = getHeight()>>1;	
	}
	
	/**
	 * A thread is created only if none exists, so calling this after stopGame gives a new thread.
	 */
	public final synchronized void startGame(){
		if(gameThread == null)gameThread = new Thread(this);
		gameThread.start();
	}
	
	/**
	 * Clearing gameThread ends the run loop at its next check, because run compares its own thread
	 * with this field.
	 */
	public final synchronized void stopGame(){
		gameThread = null;
		if(music != null){
			music.stop();
			music = null;
		}
		System.gc();
	}
	
	public final void showNotify(){}
	
	/**
	 * Hiding the canvas, for example when the battle screen takes over, stops the loop and the
	 * music.
	 */
	public final void hideNotify(){stopGame();}

	/**
	 * On the first call it creates the tile map. On later calls it takes the old map out of the
	 * layer and refills the same TileMap from CollisionMap.tiles, which is indexed [row][column]
	 * while setTile takes (column, row).
	 */
	private final void buildScene(){
		if(map != null) r.remove(map);
		else map = new TileMap(CollisionMap.mapWidth, CollisionMap.mapHeight, null, 16, 16);
		for(int i=0;i<CollisionMap.tiles.length;i++){
			for(int j=0;j<CollisionMap.tiles[i].length;j++){
				map.setTile(j, i, CollisionMap.tiles[i][j]);
			}
		}
		r.add(map);
		// The start position is set only for a new game; a loaded game keeps the hero where the
		// save left him.
		if(!SwordLegendMIDlet.loaded){
			player.setFrame(3);
			player.setPosition(17, mapPixelHeight-64);
		}
		// Inserting at index 0 puts the hero in front of the map; monsters inserted the same way
		// later end up in front of the hero.
		r.insert(player, 0);
		// The visible window starts at the camera position and has the screen's size.
		r.setBounds(cameraX, cameraY, getWidth(), getHeight());
		spawnMonsters();
	}
	
	private final void spawnMonsters(){
		try{
			switch(currentStage){
				case 1:
					for(int i=0;i<GameTables.stage1Monsters.length;i++){
						// Frame is type*4-1, so type 2 uses frame 7. getMonsterLevel maps frame 7
						// back to level 2. The monster table row is type-1, with columns 2 hp, 5
						// attack, 3 experience and 4 defence.
						spawnMonster(GameTables.stage1Monsters[i][0], GameTables.stage1Monsters[i][1], (GameTables.stage1Monsters[i][2]<<2) - 1, GameTables.stage1Monsters[i][2], Integer.parseInt(GameTables.monsters[GameTables.stage1Monsters[i][2]-1][2]), Integer.parseInt(GameTables.monsters[GameTables.stage1Monsters[i][2]-1][5]), Integer.parseInt(GameTables.monsters[GameTables.stage1Monsters[i][2]-1][3]), Integer.parseInt(GameTables.monsters[GameTables.stage1Monsters[i][2]-1][4]));
					}
					break;
				case 2:
					// Stage 2 uses only the first three rows of stage2Monsters. Other stages spawn
					// nothing.
					for(int i=0;i<3;i++){
						spawnMonster(GameTables.stage2Monsters[i][0], GameTables.stage2Monsters[i][1], (GameTables.stage2Monsters[i][2]<<2) - 1, GameTables.stage2Monsters[i][2], Integer.parseInt(GameTables.monsters[GameTables.stage2Monsters[i][2]-1][2]), Integer.parseInt(GameTables.monsters[GameTables.stage2Monsters[i][2]-1][5]), Integer.parseInt(GameTables.monsters[GameTables.stage2Monsters[i][2]-1][3]), Integer.parseInt(GameTables.monsters[GameTables.stage2Monsters[i][2]-1][4]));
					}
					break;
			}
			// Puts every sprite now held by SpriteManager into the layer, so this relies on the
			// manager having been emptied before a rebuild.
			addMonsterSprites();
		}catch(Exception e){System.out.println("l");}
	}

	/**
	 * Builds one visible 16x16 monster from the shared monster sheet and registers it with
	 * SpriteManager. The layer picks it up later in addMonsterSprites.
	 */
	private final void spawnMonster(int x, int y, int frame, int type, int hp, int attack, int xp, int defense){
		Monster monsterSprite = new Monster(GameUtil.loadImage("/images/monsters.png"), 16, 16);
		monsterSprite.setFrame(frame);
		monsterSprite.setPosition(x, y);
		monsterSprite.visible = true;
		monsterSprite.hp = hp;
		monsterSprite.attack = attack;
		monsterSprite.expReward = xp;
		monsterSprite.defense = defense;
		monsterSprite.type = type;
		SpriteManager.getInstance().items.addElement(monsterSprite);
	}

	/**
	 * Each sprite goes in at index 0, in front of the hero and the map.
	 */
	private final void addMonsterSprites(){
		for(int i = 0;i < SpriteManager.getInstance().size();i++) r.insert(SpriteManager.getInstance().get(i), 0);
	}
	
	/**
	 * Reads "/data/<stage>.map" from the JAR. If the resource is missing, only a message is
	 * printed and CollisionMap keeps its previous contents.
	 */
	private final void loadMap(int stage){
		InputStream in = null;
		try{
			in = this.getClass().getResourceAsStream("/data/"+stage+".map");
			if (in != null) readMapData(in);
			else System.out.println("不能载入关卡"+stage);
		}catch(Exception ex){ex.printStackTrace();}
		finally{try{if(in != null) in.close();}catch(IOException ex){}}
		System.gc();
	}

	/**
	 * Parses ASCII text into a grid of at most 100 by 100 cells. A space ends a number and a
	 * newline ends a row. Example: "12 3 \n5 \n" gives row 0 = {12, 3} and row 1 = {5, 0}, so the
	 * map is 2 wide and 2 high and 32 pixels tall.
	 */
	private final void readMapData(InputStream in){
		byte[][] cells = new byte[100][100];
		int ch = 0;
		int maxWidth = 0;
		int w = 0;
		int h = 0;
		try{
			for(StringBuffer token = new StringBuffer();(ch = in.read()) != -1;){
				// A number is stored only when a space follows it, so every value on a row needs a
				// trailing space before the newline.
				if(ch == 32){
					cells[h][w] = (byte)Integer.parseInt(token.toString());
					w++;
					token = new StringBuffer();
				}else if(ch == 10){
					token = new StringBuffer();
					if(w > maxWidth) maxWidth = w;
					h++;
					w = 0;
				}else token.append(ch - 48);
			}
		}catch(IOException ex){ex.printStackTrace();}
		
		// Copies into an array trimmed to the widest row; shorter rows keep 0 in the cells they
		// lack.
		CollisionMap.tiles = new byte[h][maxWidth];
		for(ch = 0; ch < h; ch++)for(int i2 = 0; i2 < maxWidth; i2++)CollisionMap.tiles[ch][i2] = cells[ch][i2];
		CollisionMap.mapWidth = maxWidth;
		CollisionMap.mapHeight = h;
		mapPixelHeight = h * 16;
	}

	/**
	 * Handles a key in three stages. First the switch over the MIDP game action: 0 is a key with
	 * no game action, 1 UP, 2 LEFT, 5 RIGHT, 6 DOWN, 8 FIRE. Then repaint, then checks on the
	 * hero's position for pickups, gift spots, exits, respawn and monster contact. Any early
	 * return in the switch skips all of those checks.
	 */
	public final void keyPressed(int keyCode){
		int gameAction = getGameAction(keyCode);
		// The first key press after the intro flag is set opens the opening dialog once.
		if(SwordLegendMIDlet.showIntro){
			dialog = new PagedTextBox("听说江湖很好玩，决定去闯闯看！说不定还能遇到高人指点！", 10, getHeight() - 30, getWidth() - 20, 20);
			SwordLegendMIDlet.showIntro = false;
		}
		switch(gameAction){
			// The no-action key backs out one level at a time: confirm box to its shop list, shop
			// list to the buy/sell menu, buy/sell menu closed, a panel from 4 to 7 back to the
			// main menu, main menu closed. When nothing is open, it opens the main menu.
			case 0:
				if(activeMenu != null && activeMenu == menus[8]){
					if(menus[2] != null) {
						activeMenu = menus[2];
						menus[8] = null;
					} else if(menus[3] != null) {
						activeMenu = menus[3];
						menus[8] = null;
					}
					repaint();
					return;
				}
				if(menus[3] != null) {
					menus[3] = null;
					activeMenu = menus[1];
					repaint();
					return;
				}
				if(menus[2] != null) {
					menus[2] = null;
					activeMenu = menus[1];
					repaint();
					return;
				}
				if(menus[1] != null) {
					menus[1] = null;
					activeMenu = null;
					repaint();
					return;
				}
				for(int i = 4;i <= 7;i++)if(menus[i] != null) {
					menus[i] = null;
					activeMenu = menus[0];
					repaint();
					return;
				}
				if(menus[0] != null){
					menus[0] = null;
					activeMenu = null;
					break;
				}
				// Main-menu rows carry codes 1 to 5, which onValue(int) turns into status, items,
				// equipment, skills and leaving to the main menu.
				menus[0] = new ScrollList(5, false);
				menus[0].setItem((byte) 0, (byte) 1, "状态");
				menus[0].setItem((byte) 1, (byte) 2, "物品");
				menus[0].setItem((byte) 2, (byte) 3, "装备");
				menus[0].setItem((byte) 3, (byte) 4, "技能");
				menus[0].setItem((byte) 4, (byte) 5, "系统");
				menus[0].scrollTop = 0;
				menus[0].selectedColor = 0xff0000;
				menus[0].setBounds(50, 10, 60, 90);
				activeMenu = menus[0];
				break;
			// With a menu open, UP moves its cursor and refreshes the description in row 0.
			// Without a menu, it starts walking up.
			case 1:
				if(activeMenu != null){
					activeMenu.moveUp();
					// Row 0 holds the description of the selected entry, so list rows start at
					// cursor 1. In shop 3, cursor 1 maps to items[8].
					if(activeMenu == menus[2]) activeMenu.setItem(0, (byte) 0, GameTables.items[activeMenu.cursor-1][4]);
					else if(activeMenu == menus[3]) activeMenu.setItem(0, (byte) 0, GameTables.items[activeMenu.cursor+7][4]);
					else if(activeMenu == menus[4] && Inventory.getInstance().getItemCount() != 0) activeMenu.setItem(0, (byte) 0, GameUtil.getItemDescription(Inventory.getInstance().getItem(activeMenu.cursor-1).id));
					else if(activeMenu == menus[5] && player.skills.size() != 0) activeMenu.setItem(0, (byte) 0, GameTables.skills[Integer.parseInt((String)player.skills.elementAt(activeMenu.cursor-1))-1][3]);
					break;
				}
				setMoveDirections(false, false, true, false);
				break;
			// LEFT and RIGHT only set walking flags; they never move a menu cursor.
			case 2:
				setMoveDirections(true, false, false, false);
				break;
			case 5:
				setMoveDirections(false, true, false, false);
				break;
			case 6:
				if(activeMenu != null){
					activeMenu.moveDown();
					if(activeMenu == menus[2]) activeMenu.setItem(0, (byte) 0, GameTables.items[activeMenu.cursor-1][4]);
					else if(activeMenu == menus[3]) activeMenu.setItem(0, (byte) 0, GameTables.items[activeMenu.cursor+7][4]);
					else if(activeMenu == menus[4] && Inventory.getInstance().getItemCount() != 0)
						activeMenu.setItem(0, (byte) 0, GameUtil.getItemDescription(Inventory.getInstance().getItem(activeMenu.cursor-1).id));
					else if(activeMenu == menus[5] && player.skills.size() != 0)
						activeMenu.setItem(0, (byte) 0, GameTables.skills[Integer.parseInt((String)player.skills.elementAt(activeMenu.cursor-1))-1][3]);
					break;
				}
				setMoveDirections(false, false, false, true);
				break;
			// FIRE first pages through the dialog and then the message box. Next it closes an open
			// info panel. After that it chooses the highlighted menu row. Only when none of these
			// apply does it act on pendingEvent and needsRefill.
			case 8:
				if(dialog != null){
					dialog.nextPage();
					repaint();
					return;
				}
				if(messageBox != null){
					messageBox.nextPage();
					repaint();
					return;
				}
				// Panels 5 to 7 are read-only, so FIRE simply closes them and returns to the main
				// menu.
				for(int i = 5;i <= 7;i++)if(menus[i] != null){
					menus[i] = null;
					activeMenu = menus[0];
					repaint();
					return;
				}
				// Sends the code stored on the highlighted row; the codes used here match the
				// cases of onValue(int).
				if(activeMenu != null) {
					activeMenu.forwardEvent(activeMenu.getItemCode(activeMenu.cursor));
					break;
				}
				// 处理商店功能
				if(pendingEvent == 32 || pendingEvent == 36){
					// shopType keeps which shop was entered, 32 or 36, so onValue case 6 knows
					// which item list to build.
					menus[1] = new ScrollList(2, false);
					menus[1].setItem((byte) 0, (byte) 6, "购买商品");
					menus[1].setItem((byte) 1, (byte) 7, "卖出商品");
					menus[1].scrollTop = 0;
					menus[1].selectedColor = 0xff0000;
					menus[1].setPosition(50, 50);
					shopType = pendingEvent;
					pendingEvent = 0;
					activeMenu = menus[1];
					break;
				} else if(pendingEvent == 33) {
					dialog = new PagedTextBox(player.y < 256 ? "这里有很多剑魔的走狗，你进去以后千万要当心啊！" : "这个城里现在越来越乱了，剑魔现在无法无天，派手下到处烧杀抢夺，年轻人，你要小心啊！", 10, getHeight() - 30, getWidth() - 20, 20);
					pendingEvent = 0;
					break;
				} else if(pendingEvent == 34) {
					dialog = new PagedTextBox("现在坏人越来越多，我们都不敢出去玩了，大哥哥！你帮我打败他们，好吗？", 10, getHeight() - 30, getWidth() - 20, 20);
					pendingEvent = 0;
					break;
				} else if(pendingEvent == 31){
					pendingEvent = 0;
					switch(currentStage){
						case 1:
							if(player.maxMp < 120) {
								dialog = new PagedTextBox("你的内力还不够，等你修完内力后我再教你剑术！注意，打败敌人可以增加自身内力值！", 10, getHeight() - 30, getWidth() - 20, 20);
							} else if(!player.hasSkill(1)) {
								dialog = new PagedTextBox("年轻人，你已经学会我的御剑燎原剑术,希望你好好利用它！", 10, getHeight() - 30, getWidth() - 20, 20);
								messageBox = new PagedTextBox("学会御剑燎原剑术", 50, 50, 100, 20);
								player.skills.addElement("1");
							}
							break;
						case 2:
							if(player.maxMp < 180) {
								dialog = new PagedTextBox("你的内力还不够，等你修完内力后我再教你剑术！注意，打败敌人可以增加自身内力值！", 10, getHeight() - 30, getWidth() - 20, 20);
							} else if(!hasPurpleRing || !hasKey) {
								dialog = new PagedTextBox("我需要一枚紫色戒指和一支钥匙，你帮我找到他，我再教你剑术！", 10, getHeight() - 30, getWidth() - 20, 20);
							} else if(!player.hasSkill(2)) {
								dialog = new PagedTextBox("谢谢你的帮忙，现在你也学会了我的神剑傲州剑术，我知道你是练武的奇才，总有一天，你会打败剑魔,为人民除害！", 10, getHeight() - 30, getWidth() - 20, 20);
								messageBox = new PagedTextBox("学会神剑傲州剑术", 50, 50, 100, 20);
								player.skills.addElement("2");
								hasPurpleRing = false;
								hasKey = false;
							}
							break;
					}
				}
				// Restores hp and mp to their maxima when needsRefill is set. This branch is
				// reached even after a pendingEvent case has run.
				if(needsRefill){
					messageBox = new PagedTextBox("补充全部体力内力", 20, 50, 100, 20);
					player.setHp(player.maxHp);
					player.setMp(player.maxMp);
					needsRefill = false;
					if(SettingsMenu.soundEnabled == 1) playSound(GameUtil.hexToBytes("024a3a400400111882342742b43144916000"));
				}
		}
		// serviceRepaints finishes this frame before the position checks below may open a message
		// or leave the screen.
		repaint();
		serviceRepaints();
		// Checks the tile under the hero (direction 5): tile 11 grants a random item from ids 50
		// to 53 as gold, tile 26 gives 20 hp, and tile 23 gives the key.
		if(CollisionMap.getInstance().checkBlocked(player.x, player.y, 5) == 11){
			int itemId = 50+GameUtil.randomInt(4);
			messageBox = new PagedTextBox("得到"+GameUtil.getItemName(itemId)+"："+GameUtil.getItemPrice(itemId), 20, 50, 100, 20);
			player.gold = player.gold + GameUtil.getItemPrice(itemId);
			// Replacing the tile under the hero makes each pickup happen only once.
			setTileAtPlayer(16);
			return;
		} else if (CollisionMap.getInstance().checkBlocked(player.x, player.y, 5) == 26) {
			messageBox = new PagedTextBox("补充20点生命值", 20, 50, 100, 20);
			player.setHp(player.hp + 20);
			setTileAtPlayer((1));
			return;
		} else if (CollisionMap.getInstance().checkBlocked(player.x, player.y, 5) == 23) {
			messageBox = new PagedTextBox("得到钥匙", 20, 50, 100, 20);
			player.addInventoryItem("钥匙", 100, 1, 0, 0);
			hasKey = true;
			setTileAtPlayer((1));
			return;
		}
		// Each giftSpots row is used as [kind, x, y, stage]. The hero triggers it within x-8..x+16
		// and y-8..y+16. Kind 1 grants armour 31 unless armorId is already 31 or higher; kind 2
		// grants the purple ring once.
		for(int i = 0; i < GameTables.giftSpots.length; i++) {
			if(currentStage == GameTables.giftSpots[i][3]) {
				// 检查NPC位置并触发事件
				if(player.x >= GameTables.giftSpots[i][1] - 8 && player.x <= GameTables.giftSpots[i][1] + 16 &&
						player.y >= GameTables.giftSpots[i][2] - 8 && player.y <= GameTables.giftSpots[i][2] + 16) {
					if(GameTables.giftSpots[i][0] == 1) {
						if(player.armorId >= 31) return;
						player.equipArmor(31);
						messageBox = new PagedTextBox("得到" + GameUtil.getItemName(31) + GameUtil.getItemDescription(31), 20, 50, 140, 20);
						if(SettingsMenu.soundEnabled == 1) playSound(GameUtil.hexToBytes("024a3a400400111882342742b43144916000"));
						
						repaint();
						return;
					} else if(GameTables.giftSpots[i][0] == 2) {
						// 给予紫色戒指道具
						if(hasPurpleRing) return;
						player.addInventoryItem("紫色戒指", 100, 1, 0, 0);
						hasPurpleRing = true;
						messageBox = new PagedTextBox("捡到一枚紫色戒指", 20, 50, 100, 20);
						repaint();
						return;
					}
				}
			}
		}
		// 处理关卡切换
		for(int i = 0; i < GameTables.stageExits.length; i++) {
			// Each stageExits row is used as [x, y, stage, target stage]. The vertical window is
			// only y-8..y, so an exit is reached from below it.
			if(currentStage == GameTables.stageExits[i][2]) {
				// 检查是否到达传送点
				if(player.x >= GameTables.stageExits[i][0] - 8 && player.x <= GameTables.stageExits[i][0] + 16 &&
						player.y >= GameTables.stageExits[i][1] - 8 && player.y <= GameTables.stageExits[i][1]) {
					changeStage(GameTables.stageExits[i][3]);
					return;
				}
			}
		}
		// 如果地图上没有怪物，重新生成
		if(SpriteManager.getInstance().size() == 0) {
			// An emptied map is refilled at most twice; after that the screen stays empty of
			// monsters.
			if(autoLoadCount < 2) {
				spawnMonsters();
				autoLoadCount+=1;
				repaint();
				return;
			}
		}
		repaint();
		// 检查怪物碰撞
		int index;
		// Before the battle screen opens, the tile images and back buffer are released and
		// gameThread is cleared, which ends the run loop and frees memory for BattleCanvas.
		if((index = findTouchedSprite()) != -1){
			if(battleScreen != null) battleScreen = null;
			map.tileImages = null;
			bufferImage = null;
			bufferGraphics = null;
			gameThread = null;
			System.gc();
			// 打开战斗屏幕
			battleScreen = new BattleCanvas(index, player, this, midlet);
			Display.getDisplay(midlet).setCurrent(battleScreen);
		}
	}
	
	/**
	 * Releasing any handled key stops walking; menu navigation keys reach here too, which does
	 * nothing harmful.
	 */
	public final void keyReleased(int keyCode){
		switch(getGameAction(keyCode)) {
			case 0:
			case 1:
			case 2:
			case 5:
			case 6:
			case 8:
				setMoveDirections(false, false, false, false);
		}
	}
	
	//把玩家定住屏幕中间
	private final void moveCamera(int x, int y){
		// Either axis stops following the hero within half a screen of the map edge. Example:
		// 176-pixel-wide screen, halfWidth 88. A hero at x 50 leaves the camera as it is; at x
		// 200, cameraX becomes 112.
		if(movingHorizontal && (x < halfWidth || x > CollisionMap.mapWidth * 16 - halfWidth)) return;
		if(movingVertical && (y < halfHeight || y > CollisionMap.mapHeight * 16 - halfHeight)) return;
		cameraX = movingHorizontal ? x - halfWidth : cameraX;
		cameraY = movingVertical ? y - halfHeight : cameraY;
		r.setBounds(cameraX, cameraY, getWidth(), getHeight());
	}
	/**
	 * Each tick, every monster within range of the hero by isNear moves by wander, given the level
	 * derived from its frame.
	 */
	private final void checkMonsterContact(){
		for(int i = 0;i < SpriteManager.getInstance().size();i++)if(SpriteManager.getInstance().get(i).isNear(this, player.x, player.y)) SpriteManager.getInstance().get(i).wander(getMonsterLevel(i));
	}
	private final int getMonsterLevel(int i){return ((SpriteManager.getInstance().get(i)).frameIndex /4) + 1;}
	
	/**
	 * The back buffer is copied to the screen and only then redrawn by the layer. An open dialog
	 * or message box is drawn alone and hides all menus.
	 */
	public final void paint(Graphics g){
		try{
			// 绘制缓冲图像
			g.drawImage(bufferImage, 0, 0, Graphics.TOP | Graphics.LEFT);
			r.paint(bufferGraphics, 0, 0);
			g.setFont(GameTables.font);
			// 绘制对话框
			if(dialog != null) {
				dialog.drawPage(g);
				return;
			}
			// 绘制消息框
			if(messageBox != null) {
				messageBox.drawPage(g);
				return;
			}
			// 绘制菜单
			for(int i = 0; i < menus.length; i++) {
				// activeMenu is reassigned to each open menu in slot order, so after painting it
				// is the highest-numbered open menu. This is how panels 6 and 7 become active
				// without onValue setting it.
				if(menus[i] != null) {
					activeMenu = menus[i];
					activeMenu.paint(g);
				}
			}
		} catch(Exception e){System.out.println("p");}
	}
	
	/**
	 * The loop runs while this thread is still the one stored in gameThread.
	 */
	public final void run(){
		
		Thread t = Thread.currentThread();
		
		while(t == gameThread){
			long start = System.currentTimeMillis();
			repaint();
			serviceRepaints();
			
			long e = System.currentTimeMillis()-start;
			try{
				// It sleeps the full 100 ms whenever a frame took less, rather than the remainder
				// of the frame time.
				if(e < 100)Thread.sleep(100);
				checkMonsterContact();
				updatePlayer();
				// Listeners are reassigned every tick, so a menu or box created since the last
				// tick still reports back to this screen.
				if(activeMenu != null) activeMenu.listener = this;
				if(dialog != null) dialog.listener = this;
				if(messageBox != null) messageBox.listener = this;
			}catch (InterruptedException ex){}
		}
	}

	//获取碰撞怪物的索引
	private final int findTouchedSprite(){
		// Returns the index of the first monster whose sprite overlaps the hero, or -1 when none
		// does. keyPressed passes that index to BattleCanvas.
		for(int i = 0;i < SpriteManager.getInstance().size();i++){
			if(player.collidesWith(SpriteManager.getInstance().get(i))) return i;
		}
		return -1;
	}

	//处理战斗结果，胜利后回到地图界面并获得经验
	public final void handleBattleResult(int result, int index){
		// result 1 is a win, 2 a death that exits after a message, and 3 an escape, as the
		// messages show. Win rewards are read from the sprite before it is removed at that index.
		switch(result){
			case 1:
				int goldWon = GameUtil.randomInt(100);
				messageBox = new PagedTextBox("得到经验:"+SpriteManager.getInstance().get(index).expReward+"和"+"金钱"+":"+goldWon, 20, 50, 140, 20);
				player.gold = player.gold + goldWon;
				player.setExp(player.exp+SpriteManager.getInstance().get(index).expReward);
				SpriteManager.getInstance().get(index).visible=false;
				// Removing the beaten monster shifts later indices in SpriteManager down by one.
				SpriteManager.getInstance().remove(index);
				System.gc();
				break;
			case 2:
				messageBox = new PagedTextBox("对不起，你挂了，请再接再励！", 20, 50, 100, 20);
				// Exits 3 seconds later on a timer, so the calling (paint) thread is free to show the message.
				new Timer().schedule(new TimerTask(){public void run(){midlet.exitGame();}}, 3000);
				break;
			case 3:
				messageBox = new PagedTextBox("胜败乃兵家常事，先保住性命再说", 20, 50, 100, 20);
				break;
		}
		// The level-up check follows the experience gain above, so a level reached in this battle
		// is announced here.
		if(levelUpPending) {
			dialog = new PagedTextBox("恭喜你，你已升为"+player.level+"级", 20, 50, 100, 20);
			levelUpPending = false;
		}
		repaint();
		serviceRepaints();
	}

	//菜单事件
	public final void onValue(int i){
		// Handles menu codes: 1 to 5 from the main menu, 6 and 7 from the buy/sell menu, 16 for
		// any buy or use row, and 8, 9, 12 and 13 from the confirm box.
		switch(i){
			case 1:
				menus[6] = new ScrollList(7, false);
				menus[6].setItem((byte) 0, (byte) -1, "经验： "+player.exp);
				menus[6].setItem((byte) 1, (byte) -1, "等级： "+player.level+"级");
				menus[6].setItem((byte) 2, (byte) -1, "金钱： "+player.gold);
				menus[6].setItem((byte) 3, (byte) -1, "生命： "+player.hp+"/"+player.maxHp);
				menus[6].setItem((byte) 4, (byte) -1, "内力： "+player.mp+"/"+player.maxMp);
				menus[6].setItem((byte) 5, (byte) -1, "攻击： "+player.attack);
				menus[6].setItem((byte) 6, (byte) -1, "防御： "+player.defense);
				menus[6].scrollTop = 0;
				menus[6].setPosition(20, 10);
				// A cursor of -1000 matches no row, so nothing is highlighted. Setting modal makes
				// updatePlayer ignore walking while the panel is open.
				menus[6].cursor = -1000;
				menus[6].modal = true;
				break;
			//物品
			case 2:
				openItemMenu();
				break;
			case 3:
				menus[7] = new ScrollList(6, false);
				menus[7].setItem((byte) 0, (byte) -1, "武器： "+GameUtil.getItemName(player.weaponId));
				menus[7].setItem((byte) 1, (byte) -1, "作用： "+GameUtil.getItemDescription(player.weaponId));
				menus[7].setItem((byte) 2, (byte) -1, "衣服： "+GameUtil.getItemName(player.armorId));
				menus[7].setItem((byte) 3, (byte) -1, "作用： "+GameUtil.getItemDescription(player.armorId));
				menus[7].setItem((byte) 4, (byte) -1, "装饰品： "+GameUtil.getItemName(player.accessoryId));
				menus[7].setItem((byte) 5, (byte) -1, "作用： "+GameUtil.getItemDescription(player.accessoryId));
				menus[7].scrollTop = 0;
				menus[7].setPosition(20, 10);
				menus[7].cursor = -1000;
				menus[7].modal = true;
				break;
			//技能
			case 4:
				// One row more than the number of skills, because row 0 shows the description of
				// the selected skill.
				menus[5] = new ScrollList(player.skills.size()+1, false);
				if(player.skills.size() == 0){
					menus[5].setItem((byte) 0, (byte) 0, "没有任何技能");
					menus[5].cursor = -1000;
				} else{
					menus[5].setItem((byte) 0, (byte) 0, GameTables.skills[Integer.parseInt((String)player.skills.elementAt(0))-1][3]);
					// Skills are stored as strings holding a 1-based skills row.
					for(int j = 0;j < player.skills.size();j++) menus[5].setItem(j + 1, (byte) -1, GameTables.skills[Integer.parseInt((String)player.skills.elementAt(j))-1][1]);
					menus[5].cursor = 1;
				}
				menus[5].scrollTop = 0;
				menus[5].selectedColor = 0xff0000;
				menus[5].setVisibleRange(0, 6);
				menus[5].setPosition(30, 10);
				menus[5].modal = true;
				break;
			case 5:
				stopGame();
				midlet.showMainMenu();
				break;
			//购买商品
			case 6:
				// Shop 32 lists items 0 to 7 and shop 36 lists items 8 to 17, so row r maps to
				// item r-1 or r+7. Example: row 1 of shop 36 is item 8.
				if(shopType == 32){
					menus[2] = new ScrollList(9, false);
					menus[2].setItem((byte) 0, (byte) 0, GameTables.items[0][4]);
					// Rows 1 to 8 list items 0 to 7. Code 16 opens the confirm box.
					for (int j=0; j<8;j++) menus[2].setItem(j + 1, (byte) 16, GameTables.items[j][1] + " - " + GameTables.items[j][2] + "元");
					styleMenu(menus[2]);
					activeMenu = menus[2];
				} else if (shopType == 36){
					menus[3] = new ScrollList(11, false);
					menus[3].setItem((byte) 0, (byte) 0, GameTables.items[8][4]);
					for (int j = 8; j < 18; j++) menus[3].setItem(j - 7, (byte) 16, GameTables.items[j][1] + " - " + GameTables.items[j][2] + "元");
					styleMenu(menus[3]);
					activeMenu = menus[3];
				}
				break;
			//卖出商品
			case 7:
				messageBox = new PagedTextBox("对不起，本店暂时还没有提供这种功能，谢谢惠顾！", 20, 50, 100, 20);
				break;
			// The buy confirmation applies to whichever shop list is open, checking menus[2]
			// before menus[3].
			case 8:
				if(menus[2] != null) {
					buyItem(menus[2].cursor-1);
					break;
				}
				if(menus[3] != null) {
					buyItem(menus[3].cursor+7);
					break;
				}
				break;
			case 9:
				menus[8] = null;
				System.gc();
				break;
			// Uses the item under the item menu's cursor, then rebuilds the list so counts and
			// removed items show. Then it closes the confirm box.
			case 12:
				if(menus[4] != null) player.useItem(Inventory.getInstance().getItem(menus[4].cursor-1));
				openItemMenu();
				menus[8] = null;
				System.gc();
				break;
			case 13:
				menus[8] = null;
				System.gc();
				break;
			// savedMenu records which list opened the confirm box; it decides whether "yes" and
			// "no" send 8/9 (buy) or 12/13 (use).
			case 16:
				savedMenu = activeMenu;
				menus[8] = new ScrollList(3, false);
				menus[8].setItem((byte) 0, (byte) 0, "");
				menus[8].setItemText(1, "是");
				menus[8].setItemText(2, "否");
				menus[8].scrollTop = 0;
				menus[8].selectedColor = 0xff0000;
				menus[8].setPosition(50, 50);
				activeMenu = menus[8];
				if(savedMenu == menus[3] || savedMenu == menus[2]){
					activeMenu.setItem((byte) 0, (byte) 0, "是否购买");
					activeMenu.setItemCode(1, 8);
					activeMenu.setItemCode(2, 9);
				} else if(savedMenu == menus[4]) {
					activeMenu.setItem((byte) 0, (byte) 0, "是否服用");
					activeMenu.setItemCode(1, 12);
					activeMenu.setItemCode(2, 13);
				}
				activeMenu.cursor = 1;
		}
		
		repaint();
	}

	/**
	 * Called when a dialog or message box is finished; clearing it lets walking resume and lets
	 * paint draw the menus again.
	 */
	public final void onValue(Object source){
		if(source == dialog) dialog = null;
		if(source == messageBox) messageBox = null;
	}

	private final boolean hasEnoughMoney(int itemId){return player.gold >= GameUtil.getItemPrice(itemId);}

	private final void changeStage(int stage){
		//测试版只开到第2关
		if(stage == 3) {
			// Stage 3 is refused with a message.
			messageBox = new PagedTextBox("测试版暂时还没开通第三关卡，请见谅！", 10, 50, 140, 20);
			// Steps the hero back below the exit; left in it, every later key would show the message again.
			player.move(0, 10);
			return;
		}
		// The new map must be loaded before the camera is reset, because cameraY depends on the
		// new mapPixelHeight.
		currentStage = stage;
		// 获取地图数据
		loadMap(stage);
		cameraX = 0;
		cameraY = mapPixelHeight - getHeight();
		// Old monsters are taken out of the layer and the manager is emptied before buildScene,
		// which spawns the new stage's monsters.
		for(int i = 0;i < SpriteManager.getInstance().size();i++) {
			SpriteManager.getInstance().get(i).visible=true;
			r.remove(SpriteManager.getInstance().get(i));
		}
		SpriteManager.getInstance().clear();
		System.gc();
		buildScene();
		// Placed here explicitly because buildScene places the hero only when no save was loaded.
		player.setFrame(3);
		player.setPosition(17, mapPixelHeight - 80);
	}
	
	// 菜单样式设置
	private final void styleMenu(ScrollList menu) {
		// Shared layout for the shop lists, with the cursor on the first item row below the
		// description row.
		menu.scrollTop = 0;
		menu.selectedColor = 0xff0000;
		menu.setVisibleRange(0, 6);
		menu.setPosition(20, 10);
		menu.cursor = 1;
	}

	//替换玩家所在位置的瓦片
	private final void setTileAtPlayer(int tile){
		// Both the drawn TileMap and the CollisionMap array are updated, so later checkBlocked
		// calls see the new tile. Note the swapped index order.
		map.setTile(player.x / 16, player.y / 16, tile);
		CollisionMap.tiles[player.y / 16][player.x / 16] = (byte)tile;
		// Sound plays only when 声音 was checked at 确定 (soundEnabled 1).
		if(SettingsMenu.soundEnabled == 1) playSound(GameUtil.hexToBytes("024a3a400400111882342742b43144916000"));
		repaint();
	}
	
	/**
	 * Shows a message and closes the confirm box when gold is short; otherwise adds one of the
	 * item and takes its price.
	 */
	private final boolean buyItem(int index){
		if(!hasEnoughMoney(Integer.parseInt(GameTables.items[index][0]))){
			messageBox = new PagedTextBox("您的钱币不够！", 20, 50, 100, 20);
			menus[8] = null;
			System.gc();
			return false;
		}
		// Item columns are used as 0 id, 1 name and 2 price, with 3 also passed on. The gold
		// taken comes from getItemPrice of the id.
		player.addInventoryItem(GameTables.items[index][1], Integer.parseInt(GameTables.items[index][0]), 1, Integer.parseInt(GameTables.items[index][2]), Integer.parseInt(GameTables.items[index][3]));
		// The price is looked up again by item id, so it is the same value that hasEnoughMoney
		// checked.
		player.gold = player.gold - GameUtil.getItemPrice(Integer.parseInt(GameTables.items[index][0]));
		menus[8] = null;
		System.gc();
		return true;
	}
	
	private final void openItemMenu(){
		// Row 0 holds the description of the selected item and rows 1..n the item names with code
		// 16, which asks for confirmation before use.
		menus[4] = new ScrollList(Inventory.getInstance().getItemCount() + 1, false);
		if(Inventory.getInstance().getItemCount() == 0){
			menus[4].setItem((byte) 0, (byte) 0, "没有任何物品");
			menus[4].cursor = -1000;
		} else{
			menus[4].setItem((byte) 0, (byte) 0, GameUtil.getItemDescription((Inventory.getInstance().getItem(0).id)));
			for(int i = 0;i < Inventory.getInstance().getItemCount();i++) menus[4].setItem(i + 1, (byte) 16, Inventory.getInstance().getItem(i).name);
			menus[4].cursor = 1;
		}
		menus[4].scrollTop = 0;
		menus[4].selectedColor = 0xff0000;
		menus[4].setVisibleRange(0, 6);
		menus[4].setPosition(30, 10);
		activeMenu = menus[4];
	}

	//玩家移动
	public final void updatePlayer(){
		// Runs each tick. It advances the walk animation and moves 5 pixels when the hero already
		// faces the pressed direction; otherwise it only turns him to the first frame of that
		// direction.
		int p = player.frameIndex;
		//菜单，对话框，消息框显示时不移动
		if(activeMenu != null && activeMenu.modal || dialog != null || messageBox != null) return;
		//移动碰撞检测+走路动画
		if(moveLeft){
			// Frames 0 to 2 face up, 3 to 5 down, 6 to 8 left and 9 to 11 right. Example: moving
			// left at frame 8 wraps to frame 6.
			if(p >= 6 && p <= 8){
				player.setFrame(p + 1 > 8 ? 6 : p + 1);
				// checkBlocked is called with 3 for left, 4 for right, 1 for up, 2 for down and 5
				// for the player's own tile. A result of 1 blocks the step.
				if(CollisionMap.getInstance().checkBlocked(player.x, player.y, 3) == 1) return;
				// Keeps the hero inside the map: x stays at least 0 and at most the map width
				// minus one 16-pixel tile, and y is limited the same way.
				if(player.x - 5 < 0) return;
				player.move(-5, 0);
			} else player.setFrame(6);
			// The camera follows only the axis just moved; a blocked step returns before this, so
			// the camera stays put.
			movingVertical = false;
			movingHorizontal = true;
			moveCamera(player.x, player.y);
		} else if(moveRight){
			if(p >= 9 && p <= 11){
				player.setFrame(p + 1 > 11 ? 9 : p + 1);
				if(CollisionMap.getInstance().checkBlocked(player.x, player.y, 4) == 1) return;
				if(player.x + 5 > CollisionMap.mapWidth * 16 - 16) return;
				player.move(5, 0);
			} else player.setFrame(9);
			movingVertical = false;
			movingHorizontal = true;
			moveCamera(player.x, player.y);
		}

		if(moveUp){
			if(p >= 0 && p <= 2){
				player.setFrame(p + 1 > 2 ? 0 : p + 1);
				if(CollisionMap.getInstance().checkBlocked(player.x, player.y, 1) == 1) return;
				if(player.y - 5 < 0) return;
				player.move(0, -5);
			} else player.setFrame(0);
			movingVertical = true;
			movingHorizontal = false;
			moveCamera(player.x, player.y);
		} else if(moveDown){
			if(p >= 3 && p <= 5){
				player.setFrame(p + 1 > 5 ? 3 : p + 1);
				if(CollisionMap.getInstance().checkBlocked(player.x, player.y, 2) == 1) return;
				if(player.y + 5 > CollisionMap.mapHeight * 16 - 16) return;
				player.move(0, 5);
			} else player.setFrame(3);
			movingVertical = true;
			movingHorizontal = false;
			moveCamera(player.x, player.y);
		}
		repaint();
		serviceRepaints();
	}

	/**
	 * Exactly one flag is true for a walking key, and all are false on release.
	 */
	private final void setMoveDirections(boolean moveLeft, boolean moveRight, boolean moveUp, boolean moveDown) {
		this.moveLeft = moveLeft;
		this.moveRight = moveRight;
		this.moveUp = moveUp;
		this.moveDown = moveDown;
	}
	
	/**
	 * Releases the previous Sound before making a new one. Any exception from the device is
	 * swallowed, so a failed sound never stops the game.
	 */
	private final void playSound(byte[] data) {
		try {
			if(music != null) music.release();
			music = new Sound(data, 1);
			music.init(data, 1);
			music.play(1);
		} catch (Exception e) {}
	}
}
