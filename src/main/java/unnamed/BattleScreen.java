/*
 * Runs one battle or field scene: init pulls the player, stage and unit list from GameData, loads
 * shared images into GameData, and picks colours and music. After that the game loop calls update
 * for input, updateLogic for simulation and paint for drawing, until release hands the resources
 * back. A fade, an open dialog, a timed message and the menu each gate the loop in turn, and most
 * of the state lives in static GameData fields that other scenes read too. Each tick updateLogic
 * moves units, re-sorts them by y, then resolves hits in resolveHits.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class BattleScreen implements GameState
{

	public Unit player;

	public Stage stage;

	/**
	 * Reordered in place by processDepth every logic tick, so an index into this array does not
	 * keep pointing at the same unit across frames.
	 */
	public Unit[] units;

	public Camera camera;

	public Hud hud;

	public Fade fade;

	/**
	 * Must be non-null before init, which reads its length; a text longer than one character is
	 * shown for a timed span when the scene opens.
	 */
	public String message;

	public int background;

	/**
	 * Counts down in updateLogic; while it is zero or more, update ignores input and paint shows
	 * the message box, and at -1 the scene is live.
	 */
	public int messageTimer;

	public int stageIndex;

	/**
	 * Dark 30x30 tile used as the minimap background; it is built only when hudEnabled is set, and
	 * drawMinimap needs it.
	 */
	public Image darkOverlay ;

	/**
	 * Never reassigned in the shown code, so the dark overlay and the top-left status bars are
	 * always enabled.
	 */
	private boolean hudEnabled = true;

	/**
	 * Maps a resource path to its loaded Image so loadImage reads each file once per scene; it is
	 * emptied and set to null in release when keepState is false.
	 */
	public Hashtable imageCache = new Hashtable();

	/**
	 * Translucent red 30x30 tile that paint repeats across the screen while the player's HP is
	 * low.
	 */
	public Image redOverlay;

	public Menu menu;

	/**
	 * Flat list of line segments in map coordinates, four ints per segment (x1, y1, x2, y2), drawn
	 * as blinking lines on the minimap; drawMinimap needs it non-null.
	 */
	public int[] trailPoints;

	public Particles particles;

	/**
	 * Stacked Message objects from addMessage; paint draws them and drops each one whose timer has
	 * reached zero.
	 */
	public Vector messages = new Vector();

	public Image avatarFrame;

	public Animation avatar ;

	/**
	 * Frame index into the avatar animation: set to 1 when a monster hits the player, and set back
	 * to 0 once that animation ends.
	 */
	public int avatarIndex = 0;

	public Image bottomBar;

	public Image hitIcon;

	/**
	 * Static so other code can test whether a battle scene is running; init sets it and release
	 * clears it.
	 */
	public static boolean battleActive = false;

	public Image backgroundImage;

	/**
	 * Horizontally scrolling strip drawn four times side by side; scrollX moves one pixel left per
	 * paint.
	 */
	public  Image scrollImage;

	public int scrollX;

	public int scrollY;

	public Image skillIcons;

	public Image hpFrame;

	public Image tileImage;

	public Dialog dialog;

	public  boolean dialogOpen;

	/**
	 * Mode passed to showDialog, read back by onConfirm and onCancel to decide what the answer
	 * does.
	 */
	public  int dialogMode = 0;

	public BattleScreen()
	{
	}

	/**
	 * Needs camera, background, stageIndex and message to be set first, and GameData.player and
	 * GameData.battleUnits to be filled. Steps run in a fixed order: resources load before the
	 * camera follows the player, and trigger zones are checked last so that an event can start as
	 * soon as the scene opens.
	 */
	public void init()
	{

		battleActive = true;

		// 创建HUD
		hud = new Hud();

		GameData.getInstance().register(this);

		// 准备玩家
		player = GameData.player;
		stage = player.stage;


		// 加载进入战斗场景的单位
		units = GameData.battleUnits;

		// Animated units get their own Animation plus an emote-bubble animation; the others get a
		// single still image through the cache.
		for(int i = 0; i < units.length;i++)
		{
			if(units[i].usesAnim)
			{
				units[i].anim = new Animation(units[i].animPath, units[i].animBase);
				units[i].bubbleAnim = new Animation("/roleAndMap/biaoqingpaopao.ani", "/roleAndMap/");
			}
			else
			{
				try
				{
					// If loading fails the stack trace is printed and sprite keeps whatever value
					// it had, so a missing file does not stop the scene from opening.
					units[i].sprite = loadImage(units[i].animPath);
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
			}
		}

		// The fade starts here; update and updateLogic do nothing until it finishes, and paint
		// drops it once it is done.
		fade = new Fade(0, GameCanvas.screenWidth(), GameCanvas.screenHeight());

		// These images are stored in static GameData fields so other classes can draw with them;
		// release sets them back to null.
		GameData.numLostHp = loadImage("/roleAndMap/numLostHp.ps");
		GameData.numBlastHit = loadImage("/roleAndMap/numBlastHit.ps");
		GameData.myselfLostHp = loadImage("/roleAndMap/myselfLostHp.ps");
		GameData.shangbi = loadImage("/roleAndMap/shangbi.ps");
		GameData.myselfHp = loadImage("/roleAndMap/myselfHp.ps");
		GameData.myselfSp = loadImage("/roleAndMap/myselfSp.ps");
		GameData.wuxiao = loadImage("/roleAndMap/wuxiao.ps");
		GameData.levelUp = loadImage("/roleAndMap/levelUp.ps");
		GameData.itemImg = loadImage("/roleAndMap/item.ps");
		GameData.arrowImg = loadImage("/roleAndMap/xiaoyingzi.ps");
		GameData.frameImg = loadImage("/ui/kuang.ps");
		GameData.numFont = loadImage("/ui/ui4.ps");
		GameData.ui10Img = loadImage("/ui/ui10.ps");
		hpFrame = loadImage("/ui/ui16.ps");
		avatarFrame = loadImage("/ui/ui41.ps");
		avatar = new Animation("/ui/uitouxiang.ani", "/ui/");
		bottomBar = loadImage("/ui/ui26.ps");
		hitIcon = loadImage("/ui/ui33.ps");
		GameData.propsImg = loadImage("/ui/props.ps");
		GameData.skillIconSheet = loadImage("/ui/jinengtupiao.ps");
		skillIcons = loadImage("/ui/ui38.ps");


		try
		{
			// background picks the tiled panel image, the text colour and the menu highlight
			// colour; any value outside 0 to 3 gets the same result as 0.
			switch(background)
			{
				case 0: GameData.blockImg = loadImage("/ui/bk1.ps");
					// Loaded straight from ResourceLoader rather than through loadImage, so the
					// Menu gets its own untinted copy while blockImg is replaced by a tinted one
					// below.
					tileImage = ResourceLoader.loadImage("/ui/bk1.ps");
					GameData.textColor = 0x840CCE;
					Menu.highlightColor = 0xC165F3;
					break;
				case 1: GameData.blockImg = loadImage("/ui/bk2.ps");
					tileImage = ResourceLoader.loadImage("/ui/bk2.ps");
					GameData.textColor = 0x27949D;
					Menu.highlightColor = 0xA6D9EF;
					break;
				case 2: GameData.blockImg = loadImage("/ui/bk4.ps");
					tileImage = ResourceLoader.loadImage("/ui/bk4.ps");
					GameData.textColor = 0x1669DB;
					Menu.highlightColor = 0x65AEF7;
					break;
				case 3: GameData.blockImg = loadImage("/ui/bk3.ps");
					tileImage = ResourceLoader.loadImage("/ui/bk3.ps");
					GameData.textColor = 0xAF1313;
					Menu.highlightColor = 0xE1A265;
					break;
				default: GameData.blockImg = loadImage("/ui/bk1.ps");
					 tileImage = ResourceLoader.loadImage("/ui/bk1.ps");
					 Menu.highlightColor = 0xC165F3;
					 GameData.textColor = 0x840CCE;
					 break;
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		// blockImg is swapped for a tinted copy with alpha 0x70; it is the tile that drawDialogBox
		// and drawFrame use to fill panels.
		GameData.blockImg = ImageTools.getInstance().setAlpha(GameData.blockImg, 0x70000000);


		// Each overlay is filled with one colour and then tinted to the given alpha: 0xd0 gives a
		// mostly opaque dark tile and 0x30 a faint red one.
		if(hudEnabled)
		{
			darkOverlay = Image.createImage(30,30);
			Graphics g = darkOverlay.getGraphics();
			g.setColor(0x000000);
			g.fillRect(0,0, 30, 30);
			darkOverlay= ImageTools.getInstance().setAlpha(darkOverlay, 0xd0000000);
		}
		redOverlay = Image.createImage(30,30);
		Graphics g = redOverlay.getGraphics();
		g.setColor(0xff0000);
		g.fillRect(0,0, 30, 30);
		redOverlay= ImageTools.getInstance().setAlpha(redOverlay, 0x30000000);
		// When keepState is set, music, particles and triggers carry over from the previous visit;
		// otherwise stageIndex picks a track, and indexes outside 1 to 6 keep the previous
		// bgmPath.
		if(!GameData.keepState)
		{
			switch(stageIndex)
			{
				case 1:
					GameData.bgmPath = "/music/sea.mid";
					break;
				case 2:
					GameData.bgmPath = "/music/sky.mid";
					break;
				case 3:
					GameData.bgmPath = "/music/glass.mid";
					break;
				case 4:
					GameData.bgmPath = "/music/hole.mid";
					break;
				case 5:
					GameData.bgmPath = "/music/city.mid";
					break;
				case 6:
					GameData.bgmPath = "/music/boss.mid";
					break;
				default:break;

			}
			// Music is stopped before the new track plays so two tracks never overlap; -1 is
			// passed as the second playMusic argument.
			GameCanvas.getInstance().stopMusic();
			if(MainMenu.musicOn)GameCanvas.getInstance().playMusic(GameData.bgmPath, -1);
			particles = new Particles();
			GameData.triggers = new boolean[1];
		}
		// Zeroing bossHp hides the boss bar until something sets it again.
		GameData.bossHp = 0;
		// The menu is kept if it already exists, for example when the scene is reopened with
		// keepState.
		if(menu == null)
			menu = new Menu(tileImage);
		// keepState is read only once per entry, so it is cleared here after init and the checks
		// above have used it.
		GameData.keepState = false;
		// A message of length 0 or 1 counts as none: the timer starts at 0, so it expires on the
		// first tick. A real message gets 20 logic ticks.
		if(message.length() <= 1)
		{
			messageTimer = 0;
			GameData.messageActive = false;
		}
		else
		{
			messageTimer = 20;
			GameData.messageActive = true;
		}
		GameData.getInstance().prepare();
		// The units are sorted before the camera first follows anyone, so Overlay.followIndex
		// already points at the right unit.
		processDepth(units);
		camera.follow(player.x , player.y );
		checkTriggerZones();
	}

	/**
	 * Handles input once per frame. Everything waits on the fade; an open dialog only receives its
	 * result; a running message blocks everything else; and after that either the menu or the
	 * player and HUD take the input.
	 */
	public void update()
	{
		if(fade != null && !fade.isFinished())return;
		// 对话框模式：只把结果交给Dialog，不执行战斗逻辑
		if(dialogOpen)
		{
			if(dialog != null)
				dialog.onResult(GameData.dialogResult);
			// Cleared after each delivery so the dialog sees a given answer once and gets 0 on
			// later frames.
			GameData.dialogResult = 0;
			return;
		}
		// Input stays blocked while the opening message counts down.
		if(messageTimer >= 0)return;
		// 菜单模式：只更新菜单
		if(GameData.menuOpen && messageTimer < 0 && GameData.messageActive)
		{
			// Menu mode is menuOpen together with messageActive; only the menu reacts to keys
			// until onConfirm or onCancel clears the flags.
			if(menu != null)
				menu.update(this);
		}
		else
		{
			// messageActive also freezes the player and HUD while a message is shown.
			if(!GameData.messageActive)
			{
				// The player takes no input while the overlay focuses the camera somewhere else or
				// while a stage event holds the lock.
				if(player != null && !Overlay.focusing && !stage.eventLocked)
				{
					player.update();
				}
				if(hud != null) hud.update();
			}
			// 菜单唤起键
			if(hud.active == false)
			{
				// Each of the two key codes opens the menu with its own nextScene value (3 or 1),
				// but only when the HUD is idle and no event is running; music stops until the
				// menu closes.
				if(GameCanvas.getInstance().isKeyDown(262144))
				{
					if(!stage.eventLocked)
					{
						if(MainMenu.musicOn)GameCanvas.getInstance().stopMusic();
						GameData.menuOpen = true;
						GameData.messageActive = true;
						GameData.nextScene = 3;
					}
				}
				else if(GameCanvas.getInstance().isKeyDown(131072) && !stage.eventLocked)
				{
					if(MainMenu.musicOn)GameCanvas.getInstance().stopMusic();
					GameData.menuOpen = true;
					GameData.messageActive = true;
					GameData.nextScene = 1;
				}
			}
		}
		// 死亡检测
		if(player != null && player.hp <= 0 && player.currentAnim == player.defaultAnim)
		{
			// Opens the mode 8 dialog only after the player's HP is gone and the animation is back
			// to the default one, so the death animation can finish first; once it is open, the
			// dialogOpen check above keeps it from being reopened.
			showDialog(8);
		}
	}

	/**
	 * Closes the dialog or menu without accepting it: it clears the menu flags, unlocks input and
	 * restarts music. Then mode 1 reports a loss and switches to scene 2, and mode 8 switches to
	 * scene 8.
	 */
	public void onCancel()
	{
		dialogOpen = false;
		GameCanvas.resetInput();
		GameData.menuOpen = false;
		GameData.messageActive = false;
		menu = null;
		GameCanvas.getInstance().inputLocked = false;
		// 重新播放背景音乐（对话框弹出前停止了）
		if(MainMenu.musicOn)
			GameCanvas.getInstance().playMusic(GameData.bgmPath, -1);

		switch(dialogMode)
		{
			// The return skips nothing further here, but it keeps mode 1 from falling into any
			// code added after the switch.
			case 1:
				GameData.victory = false;
				GameData.resultShown = true;
				SceneManager.instance.changeState((byte)2, true);
				return;
			case 8:
				GameData.retreat = false;
				SceneManager.instance.changeState((byte)8, true);
				break;
			default:
				break;
		}
	}

	/**
	 * Applies the reward or effect of the confirmed dialog mode first, then runs the same teardown
	 * as onCancel without changing scene. Modes the switch does not list just close.
	 */
	public void onConfirm()
	{
		switch(dialogMode)
		{
			case 1:
				GameData.victory = true;
				GameData.resultShown = true;
				GameData.getInstance().finish();
				break;
			case 2:
				((Quest)player.quests.elementAt(30)).state = 1;
				((Quest)player.quests.elementAt(31)).state = 1;
				((Quest)player.quests.elementAt(32)).state = 1;
				// The three quest entries at indexes 30 to 32 are marked with state 1 and then
				// applied, so player.quests must hold at least 33 elements.
				player.applyQuest(30);
				player.applyQuest(31);
				player.applyQuest(32);
				break;
			case 3:
				player.unlock3 = 1;
				break;
			case 4:
				player.unlock1 = 1;
				player.unlock2 = 1;
				break;
			case 5:
				player.score += 50000;
				break;
			case 6:
				// Mode 6 runs levelUp ten times in a row and then adds 1000 to the score.
				for(int i = 0; i < 10; i++)
				{
					player.levelUp();
				}
				player.score += 1000;
				break;
			case 7:
				player.crystals += 5000;
				break;
			// Mode 8 answers the death dialog: three level-ups, a revive, and a standing animation
			// that matches the direction the player faces; any facing outside 1 to 4 keeps the
			// current animation.
			case 8:
				for(int i = 0; i < 3; i++)
				{
					player.levelUp();
				}
				player.revive();
				switch(player.facing)
				{
					case 1:
						player.currentAnim = player.standUp;
						break;
					case 2:
						player.currentAnim = player.standDown;
						break;
					case 3:
						player.currentAnim = player.standRight;
						break;
					case 4:
						player.currentAnim = player.standLeft;
						break;
					default:
						break;
				}
				// graceTimer of 20 is a grace period: while it is above zero, resolveHits skips all
				// monster hits on the player, and it drops by one each logic tick.
				GameData.graceTimer = 20;
				break;
			default:
				break;
		}
		// This cleanup matches onCancel, so accepting or cancelling leaves the same input, menu
		// and music state.
		dialogOpen = false;
		GameCanvas.resetInput();
		GameData.menuOpen = false;
		GameData.messageActive = false;
		menu = null;
		GameCanvas.getInstance().inputLocked = false;

		if(MainMenu.musicOn)
			GameCanvas.getInstance().playMusic(GameData.bgmPath, -1);
	}

	/**
	 * Back is handled the same way as cancel, including the scene change for modes 1 and 8.
	 */
	public void onBack()
	{
		onCancel();
	}

	/**
	 * Advances the simulation by one tick. The message timer runs even during a fade, and the
	 * camera keeps tracking during a message, but units, hits, the stage and particles move only
	 * once the fade is over and no message is up.
	 */
	public void updateLogic()
	{
		// While a dialog is open nothing advances, not even the message timer.
		if(dialogOpen) return;

		// 消息计时
		if(messageTimer >= 0)
		{
			// The flag is cleared on the tick the timer reads 0, and the timer then goes to -1,
			// which unblocks update.
			if(messageTimer == 0) GameData.messageActive = false;
			messageTimer--;
		}

		if(fade != null && !fade.isFinished()) return;


		// 镜头优先级: 跟随单位 > 聚焦坐标 > 跟随主角
		if(camera != null && player != null)
		{
			// followIndex is refreshed by processDepth after each sort, so it still names the
			// intended unit here.
			if(Overlay.followUnit)
				camera.follow(units[Overlay.followIndex].x, units[Overlay.followIndex].y);
			else if(Overlay.focusing)
				camera.follow(Overlay.focusX, Overlay.focusY);
			else
				camera.follow(player.x, player.y);
		}

		// Stops here while any message or the menu is up, so the world freezes but the camera
		// stays current.
		if(GameData.messageActive) return;

		if(units != null)
		{
			// Every unit, the player included, acts before the reorder, so draw order matches
			// positions after this tick's movement.
			for(int i = 0; i < units.length; i++)
			{
				units[i].act(this);
			}
			processDepth(units);
		}

		// 伤害判定
		resolveHits();

		// The stage update runs after hits are resolved, so it sees this tick's HP values.
		if(player != null)
			player.stage.update(this);

		// 更新粒子
		if(particles != null) 
			{
				particles.update();
			}

	} 



	/**
	 * Reorders units by ascending y so units lower on screen are drawn later and overlap those
	 * above. It uses gapped compare-and-swap passes with one-based positions (position k is
	 * list[k-1]) and gaps that halve each round, for example 5, 2, 1 for four units (n = 5).
	 */
	private void processDepth(Unit[] list) 
	{
		if (list == null) return;
		final int n = list.length + 1;
    		// Shell sort by y
		for (int gap = n / 2; gap > 0; gap /= 2) 
		{
			for (int i = gap; i < n; i++) 
			{
				int j = i - gap;
				// Walks back one gap at a time while the earlier unit is deeper; j = 0 ends the
				// walk as soon as a pair is already in order.
				while (j >= gap) 
				{
					if (compareDepth(list[j - 1], list[j + gap - 1]) > 0) 
					{
						Unit swap = list[j - 1];
						list[j - 1] = list[j + gap - 1];
						list[j + gap - 1] = swap;
						j -= gap;
					} 
					else 
					{
						j = 0; // break
					}
				}
			}
		}
		// During a stage event the camera follows Overlay.followIndex, and the sort may have moved
		// the unit marked isMain, so its new index is stored again.
		if (player.stage.eventLocked)
		{
			for (int i = 0; i < units.length; i++)
			{
				if (units[i].isMain)
				{
					Overlay.followIndex = i;
					break;
				}
			}
		}
	}
    	// Simple depth compare: used by shell sort
    	private static int compareDepth(Unit a, Unit b) 
	{
    		// Compares by y only, so units with equal y keep no fixed order against each other.
    		if (a.y < b.y) return -1; else if (a.y > b.y) return 1; else return 0;
	}

	/**
	 * Called once at the end of init. It starts the event of the first active zone of kind 1,
	 * locks and resets input, and returns, so at most one event starts per call and none while
	 * another is running.
	 */
	private void checkTriggerZones()
	{
		// 事件进行中不再触发新事件
		if(stage.eventLocked) return;

		for(int i = 0; i < camera.zones.length; i++)
		{
			Zone z = camera.zones[i];
			if(!z.active) continue;
			// 只处理触发器区域(kind=1)
			if(z.kind == 1)
			{
				stage.startEvent(z.id);
				GameCanvas.getInstance().inputLocked = true;
				GameCanvas.resetInput();
				return;
			}
		}


	} 


	/**
	 * Draws one frame back to front: backdrop and scrolling strip, overlay layer 0 and the layer
	 * below units, ground units, effects, the sorted units, projectiles, the layer above units,
	 * top units, overlays, hit text, the low-HP tint, flashes, HUD, then menu or messages, and the
	 * fade last. An open dialog replaces all of it.
	 */
	public void paint(Graphics g)
	{
		// 对话框模式只绘制对话框
		if(dialogOpen)
		{
			// Draws the panel across the whole screen with the shared frame image, then lets the
			// dialog draw its contents on top.
			drawFrame(g, GameData.frameImg, 0, 0, GameCanvas.screenWidth(), GameCanvas.screenHeight());
			if(dialog != null)
				dialog.draw(g);
			return;
		}
		if(backgroundImage != null) g.drawImage(backgroundImage, 0, 0, Graphics.TOP | Graphics.LEFT);
		if(scrollImage != null)
		{
			// Four copies drawn from scrollX; when scrollX reaches minus one image width it resets
			// to 0, so with four widths covering the screen the strip loops without a gap.
			for(int i = 0; i < 4; i++)
			{
				g.drawImage(scrollImage, scrollX + i * scrollImage.getWidth(), scrollY, Graphics.TOP | Graphics.LEFT);
			}
			scrollX--;
			if(scrollX <= -scrollImage.getWidth()) scrollX = 0;
		}
		// Layer 0 of the overlay sits under the map layers; layer 1 is drawn after the units
		// further down.
		Overlay.renderLayer(g, 0);

		if(camera != null&& GameData.cutscene == false) camera.drawBelow(g);
		if(units != null)
		{
			for(int i = 0; i < units.length; i++)
			{
				// Kind 5 units are drawn before everything else as a ground layer, and the main
				// loop below skips them.
				if(units[i].kind == 5)
				{
					units[i].draw(g, camera.offsetX, camera.offsetY);
				}
			}
		}
		if(units != null)
		{
			for(int i = 0; i < units.length; i++)
			{
				// Kind 2 units with subKind 1 are also drawn early, under effects and the other
				// units.
				if(units[i].kind == 2 && units[i].subKind == 1)
					units[i].draw(g, camera.offsetX, camera.offsetY);
			}
		}

		if(GameData.cutscene == false)
		{
			if(particles != null)particles.draw(g, this);

			// Goes from the end of the list backwards so removing dead effects during the loop
			// never skips an element.
			for(int i = GameData.effects.size() - 1; i >= 0; --i)
			{
				((Effect)GameData.effects.elementAt(i)).draw(g, this);
				if(!((Effect)GameData.effects.elementAt(i)).alive)GameData.effects.removeElementAt(i);
			}
		}

		// 按Y排序后的单位绘制
		if(units != null)
		{
			// units is already in depth order, so drawing in index order puts lower units on top.
			// Kinds 8, 3, 5 and 10 are drawn elsewhere in separate passes.
			for(int j = 0; j < units.length; j++)
			{
				if(units[j].kind == 8 || units[j].kind == 3 || units[j].kind == 5 || units[j].kind == 10)
				{
					continue;
				}
				// In skill mode kind 1 units are skipped here; the player is drawn on its own
				// after overlay layer 1.
				if(GameData.skillMode && units[j].kind == 1)
				{
					continue;
				}
				if(units[j].kind == 2 && units[j].subKind == 1)
				{
					continue;
				}
				// Outside cutscenes only units that are neither dead nor hidden are drawn; in a
				// cutscene only kinds 1 and 2 are drawn, and visibility is ignored.
				if(!GameData.cutscene)
				{
					if(!units[j].dead&&units[j].visible)units[j].draw(g, camera.offsetX, camera.offsetY);
				}
				else
				{
					// 过场时只画类型1和类型2的单位
					if(units[j].kind == 2 || units[j].kind == 1)
					{
						if(!units[j].dead)
						{
							units[j].draw(g, camera.offsetX, camera.offsetY);
						}
					}
				}
			}
		}

		// Projectiles, explosions, beams, waves and sparks are only drawn here; their lists are
		// emptied in release.
		for(int i = GameData.bullets.size() - 1; i >= 0; --i)
		{
			((Bullet)GameData.bullets.elementAt(i)).draw(g, this);
		}

		for(int i = GameData.explosions.size() - 1; i >= 0; --i)
		{
			((Explosion)GameData.explosions.elementAt(i)).draw(g, this);
		}

		for(int i = GameData.beams.size() - 1; i >= 0; --i)
		{
			((Beam)GameData.beams.elementAt(i)).draw(g, this);
		}

		for(int i = GameData.waves.size() - 1; i >= 0; --i)
		{
			((Wave)GameData.waves.elementAt(i)).draw(g, this);
		}

		for(int i = GameData.sparks.size() - 1; i >= 0; --i)
		{
			((Spark)GameData.sparks.elementAt(i)).draw(g, this);
		}
		// The layer above units covers the sorted units but stays under kinds 8 and 3.
		if(camera != null&&GameData.cutscene == false) camera.drawAbove(g);

		if(!GameData.cutscene && units != null)
		{
			for(int i = 0; i < units.length; i++)
			{
				// Kinds 8 and 3 are drawn after the upper map layer so they are never hidden by
				// it.
				if(units[i].kind == 8 || units[i].kind == 3)
				{
					units[i].draw(g, camera.offsetX, camera.offsetY);
				}
			}
		}


		Overlay.renderLayer(g, 1);
		// 技能模式:单独绘制玩家
		if(GameData.skillMode)
		{
			// Drawn again after overlay layer 1 so the player stays visible above the skill
			// overlay.
			player.draw(g, camera.offsetX, camera.offsetY);
		}

		if(GameData.cutscene == false)
		{
			Overlay.renderOverlay(g,this);
		}

		for(int i = GameData.hitMarks.size() - 1; i >= 0; --i)
		{
			((HitMark)GameData.hitMarks.elementAt(i)).draw(g, this);
		}

		// Popups and float texts are removed once they report not alive, walking backwards as with
		// effects.
		for(int i = GameData.popups.size() - 1; i >= 0; --i)
		{
			((Popup)GameData.popups.elementAt(i)).draw(g, this);
			if(((Popup)GameData.popups.elementAt(i)).alive == false)
			{
				GameData.popups.removeElementAt(i);
			}
		}

		// 漂浮文字绘制
		for(int i = GameData.floatTexts.size() - 1; i >= 0; --i)
		{
			((FloatText)GameData.floatTexts.elementAt(i)).draw(g, this);
			if(!((FloatText)GameData.floatTexts.elementAt(i)).alive) GameData.floatTexts.removeElementAt(i);
		}

		// 低血量时铺红色遮罩
		if(player.hp <= player.getMaxHp()/3)
			for(int i = 0; i <= GameCanvas.screenWidth()/redOverlay.getWidth(); i++)
				for(int j = 0; j <= GameCanvas.screenHeight()/redOverlay.getHeight(); j++)
					g.drawImage(redOverlay, redOverlay.getWidth()*i, redOverlay.getHeight()*j, Graphics.TOP | Graphics.LEFT);
		// The red tile above is laid in a grid while HP is at most a third of max, for example 66
		// of 200; with 30-pixel tiles on a 240-wide screen that is columns 0 to 8. In a cutscene
		// painting stops here, so there are no flashes, HUD, menu, messages or fade.
		if(GameData.cutscene == true)return;
		// 红黑闪屏
		if(GameData.flashing)
		{
			// The flash advances one step per paint through flashCount modulo 3: red, black, red,
			// then it stops. If the count starts at a multiple of 3 it lasts three frames; from
			// another start it lasts fewer.
			if(GameData.flashCount %3 == 0)
			{
				g.setColor(0xff0000);g.fillRect(0,0,240,320);
			}
			else if(GameData.flashCount % 3 == 1)
			{
				g.setColor(0x000000);g.fillRect(0,0,240,320);
			}
			else if(GameData.flashCount %3 ==2)
			{

				g.setColor(0xff0000);g.fillRect(0,0,240,320);
				GameData.flashing = false;
			}
			++GameData.flashCount;
		}
		if(!GameData.cutscene && units != null)
		{
			for(int i = 0; i < units.length; i++)
			{
				// Kind 10 units are drawn above flashes and effects but under the letterbox bars
				// and the HUD.
				if(units[i].kind == 10)
				{
					units[i].draw(g, camera.offsetX, camera.offsetY);
				}
			}
		}

		// 信箱
		if(Overlay.letterbox)
		{
			// Black bars of Overlay.barHeight at the top and bottom give a cinematic frame.
			g.setColor(0);
			g.fillRect(0,0,GameCanvas.screenWidth(),Overlay.barHeight);
			g.fillRect(0,GameCanvas.screenHeight()-Overlay.barHeight,GameCanvas.screenWidth(),Overlay.barHeight);
		}
		// HUD elements are hidden while a stage event runs.
		if(!player.stage.eventLocked)
		{

			// The top status block is drawn only when player.y is over 60, so it does not cover
			// the player near the top of the map.
			if(player.y > 60)
			{
				if(hudEnabled&&!Overlay.letterbox)
				{
					// The minimap is drawn only when there is no full backdrop image.
					if(backgroundImage == null)drawMinimap(g);
					// 血条、魔力条、能量条的底色
					g.setColor(0x3e0411);
					// Dark tracks behind the bars: HP and MP are 91 pixels wide and energy is 80.
					g.fillRect(36, 13, 91, 3);
					g.fillRect(36, 21, 91, 3);
					g.fillRect(36, 30, 80, 3);

					g.setColor(203, 21, 0);
					// Fill width is proportional; for example hp 50 of 200 gives 91*50/200 = 22
					// pixels. The integer product is computed before the division, so precision is
					// kept.
					g.fillRect(36, 13, 91 * player.hp / player.getMaxHp() , 3);
					g.setColor(0, 173, 158);
					g.fillRect(36, 21, 91 * player.mp / player.getMaxMp() , 3);
					g.setColor(255, 132, 0);
					g.fillRect(36, 30, 80 * player.energy / player.maxEnergy , 3);
					g.drawImage(avatarFrame,32,10,Graphics.TOP | Graphics.LEFT);
					avatar.draw(g,avatarIndex,0,0, false);
					// Once the hit animation ends the avatar goes back to frame 0 on the next
					// paint.
					if(avatar.isFinished(avatarIndex)) avatarIndex = 0;
					avatar.nextFrame(avatarIndex);
					ResourceLoader.drawNumber(g, (player.level), 34, 42, GameData.numFont, GameData.numFont.getWidth()/10, GameData.numFont.getHeight(),Graphics.TOP | Graphics.HCENTER);
					// Draws the top quarter of ui10Img, using 40 as the transform argument of
					// drawRegion.
					g.drawRegion(GameData.ui10Img, 0,0,GameData.ui10Img.getWidth(), GameData.ui10Img.getHeight()/4, 0,0, 40, Graphics.TOP | Graphics.LEFT);
					g.drawImage(hpFrame, 36, 1,Graphics.TOP | Graphics.LEFT);
					ResourceLoader.drawNumber(g, (player.score), 48, 0, GameData.numFont, GameData.numFont.getWidth()/10, GameData.numFont.getHeight(),Graphics.TOP | Graphics.LEFT);
				}


				// BOSS血条
				if(GameData.bossHp > 0&& GameData.bossMaxHp !=0 )
				{
					g.setColor(62, 4, 17);
					g.fillRect(GameCanvas.screenWidth() - 165, 41, 140, 4);
					g.setColor(203, 21, 0);
					// Worked example: 300 of 1200 boss HP gives 140*300/1200 = 35 pixels; the
					// bossMaxHp check above keeps the division away from zero.
					g.fillRect(GameCanvas.screenWidth() - 165, 41, 140 * GameData.bossHp / GameData.bossMaxHp , 4);
					g.drawImage(hitIcon, GameCanvas.screenWidth(), 37, Graphics.TOP | Graphics.RIGHT);
				}
			}

			// 主角靠近地图底部时不绘制底部按键栏
			if(player.y <camera.mapHeight-40)
			{

				// The key bar is hidden when the player is within 40 pixels of the map's bottom
				// edge, so it does not cover the player. Transform 2 mirrors the right-hand copy
				// of the same image.
				g.drawRegion(bottomBar, 0,0,bottomBar.getWidth(),bottomBar.getHeight(), 0,5,GameCanvas.screenHeight()-25,Graphics.BOTTOM | Graphics.LEFT);
				g.drawRegion(bottomBar, 0,0,bottomBar.getWidth(),bottomBar.getHeight(), 2,GameCanvas.screenWidth()-5,GameCanvas.screenHeight()-25,Graphics.BOTTOM | Graphics.RIGHT);
				if(player.skillLeft >= 0)
				{

					// propsImg holds 12 equal frames side by side, and skillLeft picks the one
					// drawn in the bottom-left slot; a negative value leaves the slot empty.
					g.drawRegion(GameData.propsImg, (player.skillLeft) * GameData.propsImg.getWidth() / 12, 0, GameData.propsImg.getWidth() / 12, GameData.propsImg.getHeight(), 0, 9, GameCanvas.screenHeight() - 29, Graphics.BOTTOM | Graphics.LEFT);
					ResourceLoader.drawNumber(g, ((Skill)player.skills.elementAt(player.skillLeft)).count, 25, GameCanvas.screenHeight()-39, GameData.numFont, GameData.numFont.getWidth()/10, GameData.numFont.getHeight(),Graphics.TOP | Graphics.LEFT);
				}
				if(player.skillRight >= 0)
				{

					g.drawRegion(GameData.propsImg, (player.skillRight )*GameData.propsImg.getWidth()/12,0,
							GameData.propsImg.getWidth()/12, GameData.propsImg.getHeight(), 0, GameCanvas.screenWidth()-9, GameCanvas.screenHeight()-29, Graphics.BOTTOM | Graphics.RIGHT);
					ResourceLoader.drawNumber(g, ((Skill)player.skills.elementAt(player.skillRight)).count, GameCanvas.screenWidth()-25, GameCanvas.screenHeight()-39, GameData.numFont, GameData.numFont.getWidth()/10, GameData.numFont.getHeight(),Graphics.BOTTOM | Graphics.RIGHT);
				}
				if(player.specialState == 1)
				{
					// skillIcons holds 5 equal frames; weaponType 0 uses frame 2 and any other
					// value uses frame 3, and outside specialState 1 frame 2 is used.
					if(player.weaponType == 0)
						g.drawRegion(skillIcons,2*skillIcons.getWidth()/5, 0, skillIcons.getWidth()/5, skillIcons.getHeight(), 0, (GameCanvas.screenWidth()>>1)-51, GameCanvas.screenHeight()-5, Graphics.LEFT|Graphics.BOTTOM);
					else
						g.drawRegion(skillIcons,3*skillIcons.getWidth()/5, 0, skillIcons.getWidth()/5, skillIcons.getHeight(), 0, (GameCanvas.screenWidth()>>1)-51, GameCanvas.screenHeight()-5, Graphics.LEFT|Graphics.BOTTOM);
					ResourceLoader.drawNumber(g, 7, (GameCanvas.screenWidth()>>1)-45, GameCanvas.screenHeight()-30, GameData.numFont, GameData.numFont.getWidth()/10, GameData.numFont.getHeight(),Graphics.TOP | Graphics.RIGHT);
				}
				else
				{
					g.drawRegion(skillIcons,2*skillIcons.getWidth()/5, 0, skillIcons.getWidth()/5, skillIcons.getHeight(), 0, (GameCanvas.screenWidth()>>1)-51, GameCanvas.screenHeight()-5, Graphics.LEFT|Graphics.BOTTOM);
				}

				if(!GameData.autoBattle&&!GameData.skillMode)
				{
					g.drawRegion(skillIcons,4*skillIcons.getWidth()/5, 0, skillIcons.getWidth()/5, skillIcons.getHeight(), 0, (GameCanvas.screenWidth()>>1)-25, GameCanvas.screenHeight()-5, Graphics.LEFT|Graphics.BOTTOM);
					g.setColor(0);
					// A black cover hides the unready part of the icon: (cost - shield) * 20
					// / cost. For example, cost 100 and shield 40 give 12 pixels, and a
					// shield at or above cost leaves it fully clear.
					g.fillRect((GameCanvas.screenWidth()>>1)-25+2, GameCanvas.screenHeight()-5-2-19,Math.max(0, GameData.skillCost[player.skillLevel]-(player.shield>0?player.shield:0)) * 20 / GameData.skillCost[player.skillLevel], 19);
					ResourceLoader.drawNumber(g, 9, (GameCanvas.screenWidth()>>1)-19, GameCanvas.screenHeight()-30, GameData.numFont, GameData.numFont.getWidth()/10, GameData.numFont.getHeight(),Graphics.TOP | Graphics.RIGHT);
				}
				// Each extra slot appears only when both the player's unlock flag and the matching
				// GameData flag are set.
				if(player.unlock1 == 1&&GameData.skill1Unlocked)
				{
					g.drawRegion(skillIcons,0, 0, skillIcons.getWidth()/5, skillIcons.getHeight(), 0, (GameCanvas.screenWidth()>>1)+1, GameCanvas.screenHeight()-5, Graphics.LEFT|Graphics.BOTTOM);
					ResourceLoader.drawNumber(g, 1, (GameCanvas.screenWidth()>>1)+7, GameCanvas.screenHeight()-30, GameData.numFont, GameData.numFont.getWidth()/10, GameData.numFont.getHeight(),Graphics.TOP | Graphics.RIGHT);
				}
				if(player.unlock3 == 1&&GameData.skill3Unlocked)
				{
					g.drawRegion(skillIcons,1*skillIcons.getWidth()/5, 0, skillIcons.getWidth()/5, skillIcons.getHeight(), 0, (GameCanvas.screenWidth()>>1)+1+26, GameCanvas.screenHeight()-5, Graphics.LEFT|Graphics.BOTTOM);
					ResourceLoader.drawNumber(g, 3, (GameCanvas.screenWidth()>>1)+33, GameCanvas.screenHeight()-30, GameData.numFont, GameData.numFont.getWidth()/10, GameData.numFont.getHeight(),Graphics.TOP | Graphics.RIGHT);
				}
			}
		}
		// 菜单状态
		if(GameData.menuOpen && messageTimer < 0 && GameData.messageActive)
		{
			if(menu != null)
			{
				menu.draw(g,this);

				// 确定与返回按键
				g.setColor(GameData.textColor);
				// Each label is drawn four times in textColor, one pixel off in each direction,
				// and then in white in the middle, which gives an outline.
				g.drawString("确定",6, GameCanvas.screenHeight()-5 ,Graphics.LEFT|Graphics.BASELINE);
				g.drawString("确定",4, GameCanvas.screenHeight()-5 , Graphics.LEFT|Graphics.BASELINE);
				g.drawString("确定",5, GameCanvas.screenHeight()-5 +1,Graphics.LEFT|Graphics.BASELINE);
				g.drawString("确定",5, GameCanvas.screenHeight()-5 -1, Graphics.LEFT|Graphics.BASELINE);
				g.setColor(0xffffff);
				g.drawString("确定",5, GameCanvas.screenHeight()-5 , Graphics.LEFT|Graphics.BASELINE);
				g.setColor(GameData.textColor);
				g.drawString("返回",GameCanvas.screenWidth()-5 +1, GameCanvas.screenHeight()-5 , Graphics.RIGHT|Graphics.BASELINE);
				g.drawString("返回",GameCanvas.screenWidth()-5 -1, GameCanvas.screenHeight()-5 , Graphics.RIGHT|Graphics.BASELINE);
				g.drawString("返回",GameCanvas.screenWidth()-5, GameCanvas.screenHeight()-5 +1, Graphics.RIGHT|Graphics.BASELINE);
				g.drawString("返回",GameCanvas.screenWidth()-5 , GameCanvas.screenHeight()-5 -1, Graphics.RIGHT|Graphics.BASELINE);
				g.setColor(0xffffff);
				g.drawString("返回",GameCanvas.screenWidth()-5 , GameCanvas.screenHeight()-5 , Graphics.RIGHT|Graphics.BASELINE);

			}
			else
			{
				// If the menu was dropped while menu mode is still on, a new one is made here and
				// drawn from the next frame.
				menu = new Menu(tileImage);
			}
		}

		else
		{

			// 提示文字框
			if(GameData.popupTimer > 0)
			{
				--GameData.popupTimer;
				// With the precedence of >>, the box is centred: x = (W - textWidth - 40) >> 1, so
				// W 240 and text 100 give 50. It is then raised by a sixth of the screen height;
				// popupTimer counts down once per paint.
				drawDialogBox(g, GameData.frameImg, GameCanvas.screenWidth()-Fonts.normal.stringWidth(GameData.popupText)-40>>1, (GameCanvas.screenHeight()-Fonts.normal.getHeight()-10>>1)-GameCanvas.screenHeight()/6, Fonts.normal.stringWidth(GameData.popupText)+40, Fonts.normal.getHeight()+10, GameData.popupText);

			}
			for(int i = messages.size() - 1; i >= 0; --i)
			{
				((Message)messages.elementAt(i)).draw(g);
				// Messages whose timer is at zero or below are removed after their last draw,
				// newest first.
				if(((Message)messages.elementAt(i)).timer <= 0) messages.removeElementAt(i);
			}
			if(messageTimer >= 0)
			{
				// x works out to (W - (W - 20)) >> 1 = 10, a box 20 pixels narrower than the
				// screen and centred on it.
				drawDialogBox(g, GameData.frameImg, GameCanvas.screenWidth()-(GameCanvas.screenWidth()-20)>>1, (GameCanvas.screenHeight()-Fonts.normal.getHeight()-10>>1)-GameCanvas.screenHeight()/6, GameCanvas.screenWidth()-20, Fonts.normal.getHeight()+10, message);
			}

			if(hud != null) hud.draw(g);
			// 屏幕底部按键提示(菜单 / 商城)
			if(!player.stage.eventLocked)
			{
				// 菜单 (左下角)
				g.setColor(GameData.textColor);
				g.drawString("菜单",6, GameCanvas.screenHeight()-5 ,Graphics.LEFT|Graphics.BASELINE);
				g.drawString("菜单",4, GameCanvas.screenHeight()-5 , Graphics.LEFT|Graphics.BASELINE);
				g.drawString("菜单",5, GameCanvas.screenHeight()-5 +1,Graphics.LEFT|Graphics.BASELINE);
				g.drawString("菜单",5, GameCanvas.screenHeight()-5 -1, Graphics.LEFT|Graphics.BASELINE);
				g.setColor(0xffffff);
				g.drawString("菜单",5, GameCanvas.screenHeight()-5 , Graphics.LEFT|Graphics.BASELINE);
				// 商城 (右下角)
				g.setColor(GameData.textColor);
				g.drawString("商城",GameCanvas.screenWidth()-5 +1, GameCanvas.screenHeight()-5 , Graphics.RIGHT|Graphics.BASELINE);
				g.drawString("商城",GameCanvas.screenWidth()-5 -1, GameCanvas.screenHeight()-5 , Graphics.RIGHT|Graphics.BASELINE);
				g.drawString("商城",GameCanvas.screenWidth()-5, GameCanvas.screenHeight()-5 +1, Graphics.RIGHT|Graphics.BASELINE);
				g.drawString("商城",GameCanvas.screenWidth()-5 , GameCanvas.screenHeight()-5 -1, Graphics.RIGHT|Graphics.BASELINE);
				g.setColor(0xffffff);
				g.drawString("商城",GameCanvas.screenWidth()-5 , GameCanvas.screenHeight()-5 , Graphics.RIGHT|Graphics.BASELINE);
			}
		}

		// Drawn last so it covers everything; while it runs, paint returns, and the first paint
		// after it ends drops it.
		if(fade != null)
		{
			if(fade.isFinished()==false)
			{
				fade.draw(g);
				return;
			}
			fade = null;
		}
	}

	/**
	 * Tears the scene down. The player's stage, every unit and the HUD are released, and shared
	 * GameData images are nulled. The effect and projectile lists and the image cache are cleared
	 * only when keepState is false, so a scene that will be re-entered keeps them.
	 */
	public void release()
	{
		hpFrame = null;
		redOverlay = null;
		Overlay.playing = false;
		GameData.bossMaxHp = 0;
		battleActive = false;
		if(darkOverlay != null)
		{
			darkOverlay = null;
		}
		avatarFrame = null;
		// avatar and the player's stage must still exist here; release is meant to run once, after
		// init.
		avatar.release();
		avatar= null;
		player.stage.release();
		player = null;
		for(int i = 0; i < units.length; i++)
		{
			units[i].release();
		}
		units = null;
		// With keepState set, GameData.battleUnits stays so the next init can reuse the same
		// units.
		if(GameData.keepState == false)
		{
			GameData.battleUnits = null;
		}
		if(camera != null)
		{
			camera.reset();
		}
		if(hud != null)
		{
			hud.release();
			hud = null;
		}
		message = null;
		backgroundImage = null;
		if(!GameData.keepState)
		{
			for(int i = 0; i < GameData.hitMarks.size(); i++)	
			{

				((HitMark)GameData.hitMarks.elementAt(i)).release();
			}
			// Each shared list has its elements released where they offer release, then is
			// replaced with a fresh empty Vector, so other code holding GameData references finds
			// empty lists and not null.
			GameData.hitMarks.removeAllElements();
			GameData.hitMarks = null;
			GameData.hitMarks = new Vector();
			GameData.popups.removeAllElements();
			GameData.popups = null;
			GameData.popups = new Vector();
			GameData.floatTexts.removeAllElements();
			GameData.floatTexts = null;
			GameData.floatTexts = new Vector();
			GameData.effects.removeAllElements();
			GameData.effects = null;
			GameData.effects = new Vector();
			for(int i = 0; i < GameData.bullets.size(); i++)
			{
				((Bullet)GameData.bullets.elementAt(i)).release();
			}
			GameData.bullets.removeAllElements();
			GameData.bullets = null;
			GameData.bullets = new Vector();
			for(int i = 0; i < GameData.explosions.size(); i++)
			{
				((Explosion)GameData.explosions.elementAt(i)).release();
			}
			GameData.explosions.removeAllElements();
			GameData.explosions = null;
			GameData.explosions = new Vector();
			for(int i = 0; i < GameData.beams.size(); i++)
			{
				((Beam)GameData.beams.elementAt(i)).release();
			}
			GameData.beams.removeAllElements();
			GameData.beams = null;
			GameData.beams = new Vector();
			for(int i = 0; i < GameData.waves.size(); i++)
			{
				((Wave)GameData.waves.elementAt(i)).release();
			}
			GameData.waves.removeAllElements();
			GameData.waves = null;
			GameData.waves = new Vector();
			for(int i = 0; i < GameData.sparks.size(); i++)
			{
				((Spark)GameData.sparks.elementAt(i)).release();
			}
			GameData.sparks.removeAllElements();
			GameData.sparks = null;
			GameData.sparks = new Vector();
			// 释放消息
			messages.removeAllElements();
			messages = null;
			messages = new Vector();
			// imageCache is null after this, so this instance's loadImage cannot run again.
			imageCache.clear();
			imageCache = null;
			GameData.flashing = false;
			if(particles != null)
			{
				particles.running = false;
				particles = null;
			}
		}
		GameData.particleSystem = null;
		GameData.mapTiles = null;
		GameData.mapCache = null;
		GameData.sceneCache = null;
		GameData.frameImg = null;
		GameData.blockImg = null;
		GameData.numLostHp = null;
		GameData.numBlastHit = null;
		GameData.myselfLostHp = null;
		GameData.shangbi = null;
		GameData.myselfHp = null;
		GameData.myselfSp = null;
		GameData.wuxiao = null;
		GameData.levelUp = null;
		GameData.numFont = null;
		GameData.skillIconSheet = null;
		GameData.ui10Img = null;
		tileImage = null;
		bottomBar = null;
		hitIcon = null;
		GameData.propsImg = null;
		trailPoints = null;
		menu = null;

		// Asks for a collection once the large images have been dropped.
		System.gc();
	}

	/**
	 * 添加游戏消息(同时显示多条)
	 * 新消息从底部出现，旧消息向上移动
	 */
	public void addMessage(String text)
	{
		// 所有现有消息向上移动
		for(int i = 0; i < messages.size(); ++i)
		{
			((Message)messages.elementAt(i)).y -= Fonts.normal.getHeight();
		}
		// Every older message has already moved up one font line, so the new one takes the lowest
		// slot.
		messages.addElement(new Message(text));
		// 移除超出数量的消息
		while(messages.size() >= 4)
		{
			// Drops the oldest entries until fewer than four are left, so at most three messages
			// show at once.
			messages.removeElementAt(0);
		}
	}

	/**
	 * Opens a modal dialog for the given mode. It resets input and the result flags first so no
	 * stale key press or answer reaches the dialog, then marks the scene as in dialog mode and
	 * stops music until onConfirm or onCancel.
	 */
	public void showDialog(int mode)
	{
		try
		{
			// 重置输入
			GameCanvas.resetInput();
			GameData.dialogResult = 0;
			GameData.resultShown = false;
			// The four negative numbers are key codes handed to the Dialog with the screen size
			// and this scene as its listener.
			dialog = new Dialog(GameCanvas.screenWidth(), GameCanvas.screenHeight(),
					-1, -2, -6, -7,this);
			dialog.open("/sys/1.sms", mode);
			dialogMode = mode;
			// The flag is set only after open succeeds; if open throws, the trace is printed and
			// the scene stays out of dialog mode.
			dialogOpen = true;

			// 停止背景音乐
			if(MainMenu.musicOn)
				GameCanvas.getInstance().stopMusic();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}

	}

	/**
	 * 绘制带居中文字的对话框
	 */
	public static void drawDialogBox(Graphics g, Image corner, int x, int y, int width, int height, String message)
	{

		// 平铺背景
		g.setClip(x, y, width, height);
		// The panel is filled with blockImg tiles, one extra column and row past width/tile and
		// height/tile, and the clip set above cuts the overflow at the edges.
		for(int i = 0; i < width/GameData.blockImg.getWidth()+1; i++)
			for(int j = 0; j < height/GameData.blockImg.getHeight()+1; j++)
				g.drawImage(GameData.blockImg, x+i*GameData.blockImg.getWidth(), y+j*GameData.blockImg.getHeight(), Graphics.TOP | Graphics.LEFT);

		g.setColor(0x061313);
		// Two rectangles give a dark outer line and a warm inner line one pixel inside it.
		g.drawRect(x, y, width-1, height-1);


		g.setColor(251, 189, 106);
		g.drawRect(x+1, y+1, width-3, height-3);

		// 边角图像
		g.drawRegion(corner, 0, 0, corner.getWidth(), corner.getHeight(), 0, x, y, Graphics.TOP | Graphics.LEFT);
		// The same corner image is placed with the standard Sprite transforms 0, 5, 3 and 6 (none,
		// rotate 90, rotate 180, rotate 270), so one image serves all four corners.
		g.drawRegion(corner, 0, 0, corner.getWidth(), corner.getHeight(), 5, x+width, y, Graphics.TOP | Graphics.RIGHT);
		g.drawRegion(corner, 0, 0, corner.getWidth(), corner.getHeight(), 3, x+width, y+height, Graphics.BOTTOM | Graphics.RIGHT);
		g.drawRegion(corner, 0, 0, corner.getWidth(), corner.getHeight(), 6, x, y+height, Graphics.BOTTOM | Graphics.LEFT);

		// 文本描边(居中)
		g.setColor(GameData.textColor);
		// With the precedence of >>, the text top is y + (height - fontHeight) / 2; a box
		// fontHeight + 10 tall puts the text 5 pixels down. Four offset copies in textColor give
		// the outline under the white text.
		g.drawString(message, x + (width>>1) + 1, y + (height - Fonts.normal.getHeight()>>1), Graphics.HCENTER|Graphics.TOP);
		g.drawString(message, x + (width>>1) - 1, y + (height - Fonts.normal.getHeight()>>1), Graphics.HCENTER|Graphics.TOP);
		g.drawString(message, x + (width>>1), y + (height - Fonts.normal.getHeight()>>1) + 1, Graphics.HCENTER|Graphics.TOP);
		g.drawString(message, x + (width>>1), y + (height - Fonts.normal.getHeight()>>1) - 1, Graphics.HCENTER|Graphics.TOP);
		// 文本(白色)
		g.setColor(0xffffff);
		g.drawString(message, x + (width>>1), y + (height - Fonts.normal.getHeight()>>1), Graphics.HCENTER|Graphics.TOP);

		// 恢复裁剪区域
		g.setClip(0, 0, GameCanvas.screenWidth(), GameCanvas.screenHeight());
	}

	/**
	 * 绘制无文字的对话框
	 */
	private static void drawFrame(Graphics g, Image corner, int x, int y, int width, int height)
	{

		// Same tiling, borders and corners as drawDialogBox without the text; afterwards the clip
		// is set to the full screen, not back to what it was before.
		g.setClip(x, y, width, height);
		for(int i = 0; i < width/GameData.blockImg.getWidth()+1; i++)
			for(int j = 0; j < height/GameData.blockImg.getHeight()+1; j++)
				g.drawImage(GameData.blockImg, x+i*GameData.blockImg.getWidth(), y+j*GameData.blockImg.getHeight(), Graphics.TOP | Graphics.LEFT);

		g.setColor(0x061313);
		g.drawRect(x, y, width-1, height-1);


		g.setColor(251, 189, 106);
		g.drawRect(x+1, y+1, width-3, height-3);

		// 边角图像
		g.drawRegion(corner, 0, 0, corner.getWidth(), corner.getHeight(), 0, x, y, Graphics.TOP | Graphics.LEFT);
		g.drawRegion(corner, 0, 0, corner.getWidth(), corner.getHeight(), 5, x+width, y, Graphics.TOP | Graphics.RIGHT);
		g.drawRegion(corner, 0, 0, corner.getWidth(), corner.getHeight(), 3, x+width, y+height, Graphics.BOTTOM | Graphics.RIGHT);
		g.drawRegion(corner, 0, 0, corner.getWidth(), corner.getHeight(), 6, x, y+height, Graphics.BOTTOM | Graphics.LEFT);

		// 恢复裁剪区域
		g.setClip(0, 0, GameCanvas.screenWidth(), GameCanvas.screenHeight());
	}
	
	/**
	 * Records the target id in GameData before asking SceneManager for scene 3, so that scene can
	 * read it.
	 */
	public static void switchScene(int id){GameData.sceneId=id; SceneManager.instance.changeState((byte)3,true);}


	/**
	 * 绘制缩略地图
	 */
	private void drawMinimap(Graphics g)
	{
		// 缩略地图边框
		g.setColor(251, 189, 106);
		// The frame is one pixel around the dark tile, which sits 33 pixels from the right edge
		// and 2 from the top.
		g.drawRect(GameCanvas.screenWidth()-31-3, 1, darkOverlay.getWidth()+1, darkOverlay.getHeight()+1);
		g.drawImage(darkOverlay, GameCanvas.screenWidth()-31-2, 2, 0);
		for(int i = 0; i < units.length; i++)
		{
			if(units[i].kind == 1)
			{
				g.setColor(0xff0000);
				// Map positions are scaled to 29 pixels: x * 29 / mapWidth. For example, x 290 on
				// a 580-wide map lands 14 pixels into the box. Kind 1 units are red dots.
				g.fillRect(units[i].x*29 /camera.mapWidth+(GameCanvas.screenWidth()-31-2), units[i].y*29/camera.mapHeight+2, 2,2);
			}
			else
			{
				// Other dots are drawn only for kind 6 units or for attackable, living kind 2
				// units not of subKind 1, and then only while they are active; they are green.
				if((units[i].kind != 2 || units[i].subKind == 1 || units[i].dead || !units[i].canAttack) && units[i].kind != 6)
				{
					continue;
				}
				if(units[i].active)
				{
					g.setColor(0x00ff00);
					g.fillRect(units[i].x*29/camera.mapWidth+(GameCanvas.screenWidth()-31-2), units[i].y*29/camera.mapHeight+2, 2, 2);
				}
			}
		}
		// 闪烁的线段
		for(int i = 0; i < trailPoints.length; i+=4)
		{
			// The colour flips on the frame counter: frames 0 to 4 of every 10 are black and 5 to
			// 9 are cyan, so the lines blink.
			if(GameCanvas.getInstance().frameCount % 10 <= 4)
			{
				g.setColor(0);
			}
			else
			{
				g.setColor(128, 255, 255);
			}
			// Trail points are scaled by 30, not 29, to the minimap; each pass of the loop reads
			// one four-int segment.
			g.drawLine(trailPoints[0+i]*30 / camera.mapWidth + (GameCanvas.screenWidth()-31-2), trailPoints[1+i]*30 / camera.mapHeight + 2, trailPoints[2+i]*30 / camera.mapWidth + (GameCanvas.screenWidth()-31-2), trailPoints[3+i]*30 / camera.mapHeight + 2);
		}
	}




	/**
	 * 各种伤害判定
	 */
	private void resolveHits()
	{
		// Resolves one tick of combat in three passes: the player's normal attack on monsters, the
		// player's skill on monsters, and monster attacks on the player. Each pass intersects a
		// box from one side with the hit box of each active, living, attackable kind 2 unit;
		// graceTimer counts down here.
		if(GameData.graceTimer > 0) --GameData.graceTimer;

		// 玩家普通攻击命中怪物
		short[] playerAtkBox;
		// In auto battle the player's attackBox is used in place of hitBox, for both the outgoing
		// and the incoming checks.
		if(GameData.autoBattle)
			playerAtkBox = player.attackBox(1);
		else
			playerAtkBox = player.hitBox(1);

		if(playerAtkBox != null)
		{
			for(int i = 0; i < units.length; i++)
			{
				// A monster takes hits only while it is active, not dead, attackable, of kind 2
				// and at HP 0 or more; an HP exactly 0 can still be hit once more.
				if(units[i].active == false) continue;
				if(units[i].hp < 0) continue;
				if(units[i].kind != 2) continue;
				if(units[i].dead) continue;
				if(units[i].canAttack == false) continue;
				short[] monsterBox = units[i].hitBox(2);
				if(monsterBox == null) continue;
				if(ResourceLoader.intersects(
							playerAtkBox[0],playerAtkBox[1],playerAtkBox[2],playerAtkBox[3],
							monsterBox[0],monsterBox[1],monsterBox[2],monsterBox[3]))
				{
					// 攻击时有几率回复魔力或生命
					if(ResourceLoader.random(0, 1000)%100 < 10&&!GameData.autoBattle)
					{
						// When a random draw modulo 100 falls below 10 and auto battle is off, the
						// hit may restore resources. Weapon 0 restores MP: a twentieth of max for
						// mpCharge 5 to 9, a tenth for 10 or more, so max 200 gives 10 or 20.
						// Other weapons restore HP the same way from hpCharge.
						if(player.weaponType == 0)
						{
							if(player.mpCharge >= 5&&player.mpCharge<10)
							{
								player.mp += player.getMaxMp()/20;
								GameData.floatTexts.addElement(
										new FloatText(player.x,player.y-40,player.getMaxMp()/20,7));
							}
							else if(player.mpCharge>=10)
							{
								player.mp += player.getMaxMp()/10;
								GameData.floatTexts.addElement(
										new FloatText(player.x,player.y-40,player.getMaxMp()/10,7));
							}
							// Clamped so a restore never pushes MP past its maximum.
							if(player.mp>player.getMaxMp()) player.mp = player.getMaxMp();
						}
						else
						{
							if(player.hpCharge >= 5&&player.hpCharge<10)
							{
								player.hp  += player.getMaxHp()/20;
								GameData.floatTexts.addElement(
										new FloatText(player.x,player.y-40,player.getMaxHp()/20,6));
							}
							else if(player.hpCharge>=10)
							{
								player.hp  += player.getMaxHp()/10;
								GameData.floatTexts.addElement(
										new FloatText(player.x,player.y-40,player.getMaxHp()/10 ,6));
							}
							if(player.hp>player.getMaxHp()) player.hp = player.getMaxHp();
						}
					}
					// In auto battle, struck subKind 2 and 3 monsters are turned to the facing
					// paired with the player's facing, and their walk animation restarts.
					if(GameData.autoBattle&&(units[i].subKind == 2||units[i].subKind == 3))
					{
						switch(player.facing)
						{
							case 1:
								units[i].facing = 2;
								units[i].currentAnim = units[i].walkRight;
								break;
							case 2:
								units[i].facing = 1;
								units[i].currentAnim = units[i].walkLeft;
								break;
							case 3:
								units[i].facing = 4;
								units[i].currentAnim = units[i].walkDown;
								break;
							case 4:
								units[i].facing = 3;
								units[i].currentAnim = units[i].walkUp;
								break;
							default:
								break;
						}
						units[i].anim.setAction(units[i].currentAnim,0);

					}
					// 伤害输出公式
					int damage = player.attack + player.attack * ResourceLoader.random(-20, 20) /100;

					if(GameData.autoBattle)damage = damage * 3/2;
					// 判定暴击
					if(ResourceLoader.random(0, 10000) % 1000 <= (player.critRate() >= 900 ? 900 : player.critRate()))
					{
						damage = damage * 3/2;
						units[i].hp -= damage;
						// For subKind 4 and 6 the damage number is shifted 150 pixels left of the
						// unit's x.
						if(units[i].subKind == 4||units[i].subKind == 6)
							GameData.floatTexts.addElement(
									new FloatText(units[i].x-150,units[i].y-40,damage ,2));
						else GameData.floatTexts.addElement(
								new FloatText(units[i].x,units[i].y-40,damage,  2));
					}
					else
					{
						units[i].hp -= damage;
						if(units[i].subKind == 4||units[i].subKind == 6)
							GameData.floatTexts.addElement(
									new FloatText(units[i].x-150,units[i].y-40,damage, 3));
						else GameData.floatTexts.addElement(
								new FloatText(units[i].x,units[i].y-40,damage,  3));
					}

					// 根据当前攻击动作选择命中特效
					int markType;
					// The hit mark style comes from the attackAnims row the current attack
					// animation falls in: rows 0 and 4 give 2 or 3 at random, rows 1 and 5 give
					// 4 or 5, rows 2 and 6 give 6, anything else gives 1, and auto battle always
					// uses 6.
					if(!GameData.autoBattle)
					{
						if(player.currentAnim >= player.attackAnims[0][0] && player.currentAnim <= player.attackAnims[0][3]
								|| (player.currentAnim >= player.attackAnims[4][0] && player.currentAnim <= player.attackAnims[4][3]))
						{
							if(ResourceLoader.random(0, 100) % 2 == 0) markType = 2 ; else markType =3;
						}
						else if(player.currentAnim >= player.attackAnims[1][0] && player.currentAnim <= player.attackAnims[1][3]
								|| (player.currentAnim >= player.attackAnims[5][0] && player.currentAnim <= player.attackAnims[5][3]))
						{
							if(ResourceLoader.random(0, 100) % 2 == 0) markType = 4 ; else markType =5;
						}
						else if(player.currentAnim >= player.attackAnims[2][0] && player.currentAnim <= player.attackAnims[2][3]
								|| (player.currentAnim >= player.attackAnims[6][0] && player.currentAnim <= player.attackAnims[6][3]))
						{
							markType = 6;
						}
						 else 
							markType =1;
					}
					else
						markType = 6;
					// The mark is placed at the centre of the monster's box, taken as x, y, width,
					// height.
					GameData.hitMarks.addElement(new HitMark(monsterBox[0]+monsterBox[2]/2,monsterBox[1]+monsterBox[3]/2,markType));


					// 击退
					if(units[i].hp >= 0&&(units[i].subKind == 2||units[i].subKind == 3))
						switch(units[i].facing)
						{
							case 1:
								if(units[i].canMove(0, 16)) units[i].y += 16;
								break;
							case 2:
								if(units[i].canMove(0, -16)) units[i].y -= 16;
								break;
							case 3:
								if(units[i].canMove(16, 0)) units[i].x += 16;
								break;
							case 4:
								if(units[i].canMove(-16, 0)) units[i].x -= 16;
								break;
							default:
								break;
						}
				}
			}
		}
		// 技能命中怪物
		short[] skillBox = player.skillBox(1);
		if(skillBox != null)
			for(int i = 0; i < units.length; i++)
			{
				if(units[i].active == false) continue;
				if(units[i].hp < 0) continue;
				if(units[i].kind != 2) continue;
				if(units[i].dead) continue;
				if(units[i].canAttack == false) continue;
				short[] monsterBox = units[i].hitBox(2);
				if(monsterBox == null) continue;
				if(ResourceLoader.intersects(
							skillBox[0],skillBox[1],skillBox[2],skillBox[3],
							monsterBox[0],monsterBox[1],monsterBox[2],monsterBox[3]))
				{
					// Skill damage is the attackPower entry for the player's skillIndex plus or
					// minus 10, with the same capped crit roll; player.attack, auto battle and the
					// restore roll play no part here.
					int damage = GameData.attackPower[player.skillIndex] + ResourceLoader.random(-10, 10);

					// 判定暴击
					if(ResourceLoader.random(0, 10000) % 1000 <= (player.critRate() >= 900 ? 900 : player.critRate()))
					{
						damage = damage * 3/2;
						units[i].hp -= damage;
						if(units[i].subKind == 4||units[i].subKind == 6)
							GameData.floatTexts.addElement(
									new FloatText(units[i].x-150,units[i].y-40,damage ,2));
						else GameData.floatTexts.addElement(
								new FloatText(units[i].x,units[i].y-40,damage,  2));
					}
					else
					{
						units[i].hp -= damage;
						if(units[i].subKind == 4||units[i].subKind == 6)
							GameData.floatTexts.addElement(
									new FloatText(units[i].x-150,units[i].y-40,damage, 3));
						else GameData.floatTexts.addElement(
								new FloatText(units[i].x,units[i].y-40,damage,  3));
					}

					GameData.hitMarks.addElement(new HitMark(monsterBox[0]+monsterBox[2]/2,monsterBox[1]+monsterBox[3]/2,6));
				}
			}
		// 怪物攻击命中玩家
		short[] playerBox;
		if(GameData.autoBattle)
			playerBox = player.attackBox(2);
		else
			playerBox = player.hitBox(2);
		if(playerBox != null)
		{
			for(int i = 0; i < units.length; i++)
			{
				// During the grace period set after a revive, the whole incoming pass ends, so no
				// monster can hit the player.
				if(GameData.graceTimer > 0) return;

				if(units[i].active == false) continue;
				// Unlike the outgoing checks, a subKind 1 monster can still hit the player at zero
				// or negative HP.
				if(units[i].hp <= 0&&units[i].subKind != 1) continue;
				if(units[i].kind != 2) continue;
				if(units[i].dead) continue;
				if(units[i].canAttack == false) continue;
				short[] mbox = units[i].hitBox(1);
				if(mbox == null) continue;

				if(ResourceLoader.intersects(
							playerBox[0],playerBox[1],playerBox[2],playerBox[3],
							mbox[0],mbox[1],mbox[2],mbox[3]))
				{
					// The avatar plays its hit animation and a type 0 mark appears at the player's
					// box centre even when the hit is then dodged.
					avatarIndex = 1;
					avatar.setAction(avatarIndex, 0);
					GameData.hitMarks.addElement(new HitMark(playerBox[0]+playerBox[2]/2,playerBox[1]+playerBox[3]/2, 0));
					// 判定闪避
					if(ResourceLoader.random(0, 10000) % 1000 <= (player.dodgeRate() >= 800 ? 800 : player.dodgeRate()))
					{
						GameData.floatTexts.addElement(new FloatText(player.x,player.y-40,0 , 1));
					}
					else
					{
						// Damage is the monster's power minus the player's armor, floored at 0;
						// for example, power 30 against armor 35 gives 0, which shows the same
						// type 1 text as a dodge.
						int damage = units[i].power - player.armor() >= 0?units[i].power - player.armor():0;
						if(damage > 0)
						{
							// In god mode the damage number still shows but HP does not drop.
							if(GameData.godMode == false) player.hp -= damage;
							GameData.floatTexts.addElement(new FloatText(player.x,player.y-40, damage, 4));
						}
						else
						{
							GameData.floatTexts.addElement(new FloatText(player.x,player.y-40, 0, 1));
						}
					}
				}
			}
		}

	}

	/**
	 * Returns the cached image for a path, or loads and caches it. A failed load prints the trace
	 * and returns null without caching it, so a later call tries the file again.
	 */
	private Image loadImage(String filename)
	{
		Image img = null;
		if (imageCache.containsKey(filename))
		{
			img = (Image) imageCache.get(filename);
		}
		else
		{
			try
			{
				img = ResourceLoader.loadImage(filename);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			// Hashtable 不接受 null 值
			if (img != null)
			{
				// The null check is needed because Hashtable rejects null values.
				imageCache.put(filename, img);
			}
		}
		return img;
	}
}
