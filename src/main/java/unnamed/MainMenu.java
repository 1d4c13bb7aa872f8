/*
 * Runs the title sequence and main menu as one GameState. init loads the menu labels, the help
 * and about text and all artwork, update reads keys, paint draws, and release drops everything
 * again. The static stage field moves from a music on/off prompt, through an intro animation, to
 * the menu itself. Because stage and animState are static, they outlive an instance, so a later
 * init with stage 2 skips straight to the finished scene layout. drawIntro moves the intro
 * positions itself, so the intro runs at the pace of paint calls. Menu input in handleInput waits
 * on the menuReady flag that drawScene sets. Both selection and sub-page drawing choose their
 * branch by comparing the label text held in menuItems.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import main.Main;

public final class MainMenu implements GameState {
    // 0: music prompt, 1: intro animation, 2: main menu
    public static byte stage = 0;

    /**
     * The default is overwritten in init by the sys script's addMenuLink value. openLink receives
     * this value whenever a selected label matches none of the six fixed labels.
     */
    private String linkUrl = "www.baidu.com";
    /**
     * Menu labels in display order. menuIndex and pageIndex both index this array, and every
     * branch in selectMenuItem, drawSubPage and handleInput compares the label text rather than
     * the position. Inserting, removing or renaming an entry therefore changes which page a given
     * index opens.
     */
    private String[] menuItems;

    /**
     * Scrollable text box for the help section. It is built in init and read by drawSubPage and
     * handleInput only while the label at pageIndex is 游戏帮助.
     */
    private TextPanel helpPanel;
    /**
     * Static copy of the raw help section text, assigned in init alongside helpPanel.
     */
    public static String helpText;
    /**
     * Scrollable text box for the about section, taken from the sys script. It is handled like
     * helpPanel, but its text is drawn after a white colour is set.
     */
    private TextPanel aboutPanel;
    /**
     * Highlighted entry on the main page. It wraps at both ends in handleInput and is preset to 1
     * in init when a save exists.
     */
    private int menuIndex;
    /**
     * Index of the label whose page is shown. Selecting a sub-page copies menuIndex here, and
     * every back action sets it to 0, which shows the scene again as long as item 0 is 开始游戏.
     */
    private int pageIndex;

    /**
     * Holds one label whose text, not musicOn, decides whether the settings page turns music off
     * or on. Its length also bounds settingIndex, so settingIndex always stays at 0 here.
     */
    public static String[] musicLabels = new String[] { "音乐：开" };
    /**
     * Mirrors the music choice from the prompt and from the settings page. It is written together
     * with musicLabels[0] everywhere.
     */
    public static boolean musicOn = false;

    /**
     * Setting row chosen on the settings page. Only row 0, the music toggle, has an action.
     */
    private int settingIndex = 0;
    /**
     * Save slot highlighted on the load page, always 0 or 1. Both wrap branches in handleInput
     * keep it in that range, and the back action resets it to 0.
     */
    private int readIndex = 0;

    /**
     * Strip of six equal-width cells. drawSubPage picks cell n for the nth fixed label, so the
     * cell order must match that label order.
     */
    private Image menuItemImage;
    private Image otherMenuImage;
    /**
     * Hint text wrapped in init to the screen width minus 20. It is drawn line by line under the
     * music prompt in stage 0.
     */
    private String[] tipLines;

    /**
     * Animation drawn at posX and posY. Action 0 plays during most of the intro, action 1 ends the
     * intro and is the idle action on the menu, and action 2 is restarted whenever the menu
     * highlight moves.
     */
    public Animation coverAni;
    /**
     * Cover action that drawScene plays. Value 1 lets the menu become ready once the action
     * finishes, and value 2 blocks input until it finishes and then switches back to 1. It is
     * static, so it keeps its value across instances.
     */
    public static int animState;
    /**
     * Screen position of coverAni. drawIntro moves it through each intro step, and entering stage
     * 2 fixes it at 58 by 121.
     */
    public int posX;
    public int posY;
    /**
     * Intro step from 0 to 9. Steps 0, 4 to 7 and 9 last several frames each, while steps 1, 2, 3
     * and 8 last exactly one frame.
     */
    public int sceneStep;
    public Animation playerAni;
    /**
     * Offset of playerAni from the role anchor point. With the stage-2 preset on a 240 by 320
     * screen it is drawn at x 120 + 26 + 15 = 161 and y 320 + 352 - 392 = 280.
     */
    public int playerDx = 15;
    public int playerDy = -392;
    public Image roleImage;
    /**
     * Horizontal shift of the role image, hill and player from the screen centre. The intro raises
     * it by one per frame during step 4.
     */
    public int roleOffsetX;
    /**
     * Vertical offset that moves the ground, tiles, role, hill and player together. Every y is
     * computed as screenHeight plus roleY minus a per-layer offset.
     */
    public int roleY;
    public Image groundImage;
    /**
     * Amount subtracted from screenHeight + roleY to place the bottom of the ground image. With
     * roleY 352 on a 320-pixel screen that bottom is at 320 + 352 - 421 = 251.
     */
    public int groundOffset = 421;
    public Image hillImage;
    /**
     * Distance between the bottom of the role image and the bottom of the hill image. The first
     * intro step uses it on its own, so the hill's bottom sits 171 pixels above the screen bottom.
     */
    public int hillOffset = 171;
    public Image tileImage;
    public int panelColor = 16777215;
    /**
     * Set only by drawScene, once coverAni finishes action 1. handleInput ignores all main-page
     * keys while it is false, and drawSubPage hides the item caption.
     */
    public boolean menuReady = false;
    public Image frameTopImage;
    public Image frameBottomImage;
    public Animation nameAni;
    /**
     * Tracks the title animation during the intro. Action 0 plays to its end, then the value stays
     * at 1, and drawIntro at step 9 waits for 1 before it enters stage 2.
     */
    public int nameState = 0;

    /**
     * Scroll position of the tile row. It runs from 0 down to minus twice the tile width and then
     * snaps back to 0. With 16-pixel tiles it takes 33 values, and the jump from -32 to 0 moves
     * exactly two whole tiles.
     */
    public int tileOffset = 0;

    /**
     * Rebuilds all menu state. It can be called again after release, because it reloads every
     * resource that release cleared. Failures while loading artwork are caught and printed, so the
     * method can return with some images left unassigned.
     */
    public final void init() {
        GameData.getInstance().refresh();
        this.menuIndex = 0;
        this.pageIndex = 0;

        // The menu script supplies the labels, the entries between menuItem: and menuItemEnd, and
        // the help text, the section between help: and helpEnd.
        String menuScript = ResourceLoader.readText("/menu/menu.ps");
        this.menuItems = ResourceLoader.getList(menuScript, "menuItem:", "menuItemEnd");
        String helpScript = ResourceLoader.getSection(menuScript, "help:", "helpEnd");
        // Both panels share one box. On a 240 by 320 screen it starts at 25,25 and measures 240 -
        // 50 = 190 by 320 - 80 = 240.
        this.helpPanel = new TextPanel(25, 25, GameCanvas.screenWidth() - 10 - 40, GameCanvas.screenHeight() - 60 - 20);
        this.helpPanel.setText(helpScript);
        helpText = helpScript;
        this.helpPanel.textColor = this.panelColor;

        // The sys script provides the about text, the link used by openLink and any extra addMenu
        // labels.
        String sysScript = ResourceLoader.readText("/sys/m.ps");
        String aboutScript = ResourceLoader.getSection(sysScript, "aboutus", "aboutusend");
        this.aboutPanel = new TextPanel(25, 25, GameCanvas.screenWidth() - 10 - 40, GameCanvas.screenHeight() - 60 - 20);
        this.aboutPanel.setText(aboutScript);
        this.aboutPanel.textColor = this.panelColor;

        this.linkUrl = ResourceLoader.getValue(sysScript, "addMenuLink");
        // Each addMenu value is appended after the labels from the menu script. Those extra
        // entries match none of the fixed labels, so selecting one goes to openLink and drawing
        // one uses otherMenuImage.
        String[] addMenus = ResourceLoader.getValues(sysScript, "addMenu");
        if (addMenus != null) {
            for (int i = 0; i < addMenus.length; i++) {
                this.menuItems = ResourceLoader.append(this.menuItems, addMenus[i]);
                try {
                    this.otherMenuImage = ResourceLoader.loadImage("/sys/otherMenu.ps");
                } catch (Exception err) {
                    err.printStackTrace();
                }
            }
        }

        String tip = "(关闭游戏音乐，可以提高游戏速度)";
        this.tipLines = null;
        this.tipLines = ResourceLoader.wrapText(tip, GameCanvas.screenWidth() - 20);

        // Without any save, the second menu entry is removed; otherwise it is preselected
        if (GameData.getInstance().save0Year > 0 || GameData.getInstance().save1Year > 0) {
            this.menuIndex = 1;
        } else {
            // Removing index 1 shifts every later label down by one. Because pages are chosen by
            // label text, not position, the remaining pages still open correctly.
            this.menuItems = ResourceLoader.remove(this.menuItems, 1);
        }

        try {
            this.coverAni = new Animation("/menu/fengmiandenglong.ani", "/menu/");
            this.nameAni = new Animation("/menu/nameAni.ani", "/menu/");

            // The intro starts with the cover 50 pixels off the left edge. Step 0 moves it right
            // by 4 per frame from here.
            this.posX = -50;
            this.posY = 150;
            this.sceneStep = 0;
            this.playerAni = new Animation("/menu/menuPlayer.ani", "/menu/");
            this.roleImage = ResourceLoader.loadImage("/menu/fengmian4.ps");
            this.hillImage = ResourceLoader.loadImage("/menu/fengmian3.ps");
            this.groundImage = ResourceLoader.loadImage("/menu/fengmian1.ps");
            this.tileImage = ResourceLoader.loadImage("/roleAndMap/g-17.ps");
            this.frameTopImage = ResourceLoader.loadImage("/ui/ui1.ps");
            this.frameBottomImage = ResourceLoader.loadImage("/ui/ui2.ps");
            GameData.frameImage = ResourceLoader.loadImage("/ui/kuang.ps");

            // Translucent black tile used as panel background
            GameData.shadeImage = Image.createImage(48, 40);
            // The temporary 48 by 40 tile is filled with colour 0 through its own Graphics before
            // it is passed to setAlpha. The result is the image that drawFrame tiles under every
            // sub-page.
            Graphics graphics = GameData.shadeImage.getGraphics();
            graphics.setColor(0);
            graphics.fillRect(0, 0, GameData.shadeImage.getWidth(), GameData.shadeImage.getHeight());
            GameData.shadeImage = ImageTools.getInstance().setAlpha(GameData.shadeImage, -1610612736);
            this.menuItemImage = ResourceLoader.loadImage("/menu/menuItem.ps");
        } catch (Exception err) {
            err.printStackTrace();
        }

        // When the menu is re-entered with the static stage already at 2, the scene takes the same
        // final layout that update and drawIntro apply at the end of the intro, and the intro is
        // not replayed.
        if (stage == 2) {
            this.posX = 58;
            this.posY = 121;
            this.playerDx = 15;
            this.playerDy = -392;
            this.roleOffsetX = 26;
            this.roleY = 352;
            this.groundOffset = 421;
            animState = 1;
        }
        // Blocks menu input until drawScene has let coverAni finish at least once after this
        // entry.
        this.menuReady = false;
    }

    /**
     * Releases the three animations and drops every image and text reference, including the static
     * frameImage and shadeImage in GameData. drawFrame and the load page can only be drawn again
     * after a new init.
     */
    public final void release() {
        this.nameAni.release();
        this.nameAni = null;
        GameData.shadeImage = null;
        this.frameTopImage = null;
        this.frameBottomImage = null;
        this.menuItems = null;
        this.helpPanel = null;
        this.aboutPanel = null;
        this.menuItemImage = null;
        this.otherMenuImage = null;
        this.tipLines = null;
        this.coverAni.release();
        this.coverAni = null;
        GameData.frameImage = null;
        this.playerAni.release();
        this.playerAni = null;
        this.tileImage = null;
        this.groundImage = null;
        this.roleImage = null;
        this.hillImage = null;
    }

    /**
     * Handles input for the current stage. Stages 0 and 1 only wait for keys here, while the
     * intro's motion happens in paint.
     */
    public final void update() {
        switch (stage) {
            case 0:
                // The first matching mask wins. 131072 and the 0x20|0x10000 mask both start
                // looping background music (loop count -1) and set the label to on, while 262144
                // continues with music off. Each branch returns at once, so a single update never
                // handles two keys.
                if (GameCanvas.getInstance().isKeyPressed(131072)) {
                    stage = 1;
                    GameCanvas.getInstance().playMusic(GameData.bgMusic, -1);
                    musicLabels[0] = "音乐：开";
                    musicOn = true;
                    return;
                }
                if (GameCanvas.getInstance().isKeyPressed(262144)) {
                    stage = 1;
                    musicLabels[0] = "音乐：关";
                    musicOn = false;
                    return;
                }
                if (GameCanvas.getInstance().isKeyPressed(0x20 | 0x10000)) {
                    stage = 1;
                    GameCanvas.getInstance().playMusic(GameData.bgMusic, -1);
                    musicLabels[0] = "音乐：开";
                    musicOn = true;
                    return;
                }
                break;
            case 1:
                // Only the 262144 mask skips the intro. It applies the same final layout that
                // drawIntro's step 9 sets, so the menu looks the same whether the intro was
                // skipped or watched to the end.
                if (GameCanvas.getInstance().isKeyPressed(262144)) {
                    stage = 2;
                    this.posX = 58;
                    this.posY = 121;
                    this.playerDx = 15;
                    this.playerDy = -392;
                    this.roleOffsetX = 26;
                    this.roleY = 352;
                    this.groundOffset = 421;
                    animState = 1;
                    // Key state is cleared once stage 2 begins, so handleInput on the next update
                    // starts from cleared keys.
                    GameCanvas.resetInput();
                    return;
                }
                break;
            case 2:
                handleInput();
                break;
            default:
                break;
        }
    }

    public final void pause() {
    }

    public final void updateLogic() {
    }

    /**
     * Clears the screen to colour 0 every frame and then draws the current stage. Stage 1 also
     * advances the intro here through drawIntro.
     */
    public final void paint(Graphics graphics) {
        graphics.setFont(Fonts.normal);

        GameCanvas.clearScreen(graphics, 0);

        switch (stage) {
            case 0:
                // Draws each hint line four times in orange, shifted one pixel left, right, up and
                // down, then once in white at the true position. This gives the text an outline.
                // Lines start at the vertical centre and step down by the font height.
                for (int i = 0; i < this.tipLines.length; i++) {
                    graphics.setColor(214, 104, 14);
                    graphics.drawString(this.tipLines[i], (GameCanvas.screenWidth() >> 1) + 1, (GameCanvas.screenHeight() >> 1) + i * Fonts.normal.getHeight(), Graphics.TOP | Graphics.HCENTER);
                    graphics.drawString(this.tipLines[i], (GameCanvas.screenWidth() >> 1) - 1, (GameCanvas.screenHeight() >> 1) + i * Fonts.normal.getHeight(), Graphics.TOP | Graphics.HCENTER);
                    graphics.drawString(this.tipLines[i], GameCanvas.screenWidth() >> 1, (GameCanvas.screenHeight() >> 1) + i * Fonts.normal.getHeight() + 1, Graphics.TOP | Graphics.HCENTER);
                    graphics.drawString(this.tipLines[i], GameCanvas.screenWidth() >> 1, (GameCanvas.screenHeight() >> 1) + i * Fonts.normal.getHeight() - 1, Graphics.TOP | Graphics.HCENTER);
                    graphics.setColor(16777215);
                    graphics.drawString(this.tipLines[i], GameCanvas.screenWidth() >> 1, (GameCanvas.screenHeight() >> 1) + i * Fonts.normal.getHeight(), Graphics.TOP | Graphics.HCENTER);
                }
                // The prompt uses anchor 65, baseline plus horizontal centre, so its baseline sits
                // 10 pixels above the screen centre, just over the first hint line.
                graphics.setColor(143, 37, 29);
                graphics.drawString("是否开启音乐", (GameCanvas.screenWidth() >> 1) + 1, (GameCanvas.screenHeight() >> 1) - 10, Graphics.BASELINE | Graphics.HCENTER);
                graphics.drawString("是否开启音乐", (GameCanvas.screenWidth() >> 1) - 1, (GameCanvas.screenHeight() >> 1) - 10, Graphics.BASELINE | Graphics.HCENTER);
                graphics.drawString("是否开启音乐", GameCanvas.screenWidth() >> 1, (GameCanvas.screenHeight() >> 1) + 1 - 10, Graphics.BASELINE | Graphics.HCENTER);
                graphics.drawString("是否开启音乐", GameCanvas.screenWidth() >> 1, (GameCanvas.screenHeight() >> 1) - 1 - 10, Graphics.BASELINE | Graphics.HCENTER);

                // 是 is anchored baseline-left at x 25 and 否 baseline-right at 25 pixels from the
                // right edge, both on a baseline 25 pixels above the bottom. Each gets the same
                // four-offset outline.
                graphics.drawString("是", 26, GameCanvas.screenHeight() - 5 - 20, Graphics.BASELINE | Graphics.LEFT);
                graphics.drawString("是", 24, GameCanvas.screenHeight() - 5 - 20, Graphics.BASELINE | Graphics.LEFT);
                graphics.drawString("是", 25, GameCanvas.screenHeight() - 5 - 20 + 1, Graphics.BASELINE | Graphics.LEFT);
                graphics.drawString("是", 25, GameCanvas.screenHeight() - 5 - 20 - 1, Graphics.BASELINE | Graphics.LEFT);

                graphics.drawString("否", GameCanvas.screenWidth() - 5 - 20 + 1, GameCanvas.screenHeight() - 5 - 20, Graphics.BASELINE | Graphics.RIGHT);
                graphics.drawString("否", GameCanvas.screenWidth() - 5 - 20 - 1, GameCanvas.screenHeight() - 5 - 20, Graphics.BASELINE | Graphics.RIGHT);
                graphics.drawString("否", GameCanvas.screenWidth() - 5 - 20, GameCanvas.screenHeight() - 5 - 20 + 1, Graphics.BASELINE | Graphics.RIGHT);
                graphics.drawString("否", GameCanvas.screenWidth() - 5 - 20, GameCanvas.screenHeight() - 5 - 20 - 1, Graphics.BASELINE | Graphics.RIGHT);

                graphics.setColor(255, 241, 242);
                graphics.drawString("是否开启音乐", GameCanvas.screenWidth() >> 1, (GameCanvas.screenHeight() >> 1) - 10, Graphics.BASELINE | Graphics.HCENTER);
                graphics.drawString("是", 25, GameCanvas.screenHeight() - 5 - 20, Graphics.BASELINE | Graphics.LEFT);
                graphics.drawString("否", GameCanvas.screenWidth() - 5 - 20, GameCanvas.screenHeight() - 5 - 20, Graphics.BASELINE | Graphics.RIGHT);
                break;
            case 1:
                // The intro both draws and advances its state here, so each paint call moves it
                // one frame.
                drawIntro(graphics);
                graphics.setColor(143, 37, 29);
                // Anchor 65 places the baseline 3 pixels above the bottom edge, centred.
                graphics.drawString("右软键继续", GameCanvas.screenWidth() >> 1, GameCanvas.screenHeight() - 3, Graphics.BASELINE | Graphics.HCENTER);
                break;
            case 2:
                drawSubPage(graphics);
                break;
            default:
                break;
        }
    }

    /**
     * Acts on the highlighted label. 开始游戏 resets GameData for a new game and changes to state 3.
     * The four page labels only copy menuIndex into pageIndex. 退出游戏 exits. Any other label,
     * including addMenu entries, falls through to openLink with linkUrl.
     */
    private void selectMenuItem() {
        // Flags are set before reset and the flags after it are set afterwards, then refresh runs
        // before changeState(3). The load page reaches the same state change with isLoadGame set
        // instead.
        if (this.menuItems[this.menuIndex].equals("开始游戏")) {
            GameData.isNewGame = true;
            GameData.isLoadGame = false;
            GameData.reset();
            GameData.resumeFlag = false;
            GameData.restoreFlag = false;
            GameData.getInstance().refresh();
            SceneManager.instance.changeState((byte)3, true);
            return;
        }
        if (this.menuItems[this.menuIndex].equals("读取游戏")) {
            // The sub-page is shown by pointing pageIndex at this label's position. drawSubPage
            // and handleInput then pick the page by that label's text.
            this.pageIndex = this.menuIndex;
            return;
        }
        if (this.menuItems[this.menuIndex].equals("游戏设置")) {
            this.pageIndex = this.menuIndex;
            return;
        }
        if (this.menuItems[this.menuIndex].equals("游戏帮助")) {
            this.pageIndex = this.menuIndex;
            return;
        }
        if (this.menuItems[this.menuIndex].equals("游戏关于")) {
            this.pageIndex = this.menuIndex;
            return;
        }
        if (this.menuItems[this.menuIndex].equals("退出游戏")) {
            GameCanvas.getInstance().exitGame();
            return;
        }
        if (this.menuItems[this.menuIndex].equals("更多精彩")) {
        }
        openLink(this.linkUrl);
    }

    /**
     * Draws the page named by menuItems[pageIndex]. 开始游戏 gives the animated scene with the
     * highlighted item's caption. The load, settings, help and about pages are each drawn over the
     * frozen background and a drawFrame border.
     */
    private void drawSubPage(Graphics graphics) {
        graphics.setFont(Fonts.normal);
        if (this.menuItems[this.pageIndex].equals("开始游戏")) {
            drawScene(graphics);
            if (this.menuReady) {
                if (this.menuItems[this.menuIndex].equals("开始游戏")) {
                    // The caption is a sixth of the menuItemImage strip, drawn centred (anchor 3)
                    // 10 pixels below the cover. With a 300-pixel strip, 读取游戏 copies x 50 to 99
                    // and 退出游戏 copies x 250 to 299.
                    graphics.drawRegion(
                            this.menuItemImage,
                            this.menuItemImage.getWidth() / 6 * 0,
                            0,
                            this.menuItemImage.getWidth() / 6,
                            this.menuItemImage.getHeight(),
                            0,
                            this.posX,
                            this.posY + 10,
                            Graphics.VCENTER | Graphics.HCENTER
                    );
                } else if (this.menuItems[this.menuIndex].equals("读取游戏")) {
                    graphics.drawRegion(
                            this.menuItemImage,
                            this.menuItemImage.getWidth() / 6 * 1,
                            0,
                            this.menuItemImage.getWidth() / 6,
                            this.menuItemImage.getHeight(),
                            0,
                            this.posX,
                            this.posY + 10,
                            Graphics.VCENTER | Graphics.HCENTER
                    );
                } else if (this.menuItems[this.menuIndex].equals("游戏设置")) {
                    graphics.drawRegion(
                            this.menuItemImage,
                            this.menuItemImage.getWidth() / 6 * 2,
                            0,
                            this.menuItemImage.getWidth() / 6,
                            this.menuItemImage.getHeight(),
                            0,
                            this.posX,
                            this.posY + 10,
                            Graphics.VCENTER | Graphics.HCENTER
                    );
                } else if (this.menuItems[this.menuIndex].equals("游戏帮助")) {
                    graphics.drawRegion(
                            this.menuItemImage,
                            this.menuItemImage.getWidth() / 6 * 3,
                            0,
                            this.menuItemImage.getWidth() / 6,
                            this.menuItemImage.getHeight(),
                            0,
                            this.posX,
                            this.posY + 10,
                            Graphics.VCENTER | Graphics.HCENTER
                    );
                } else if (this.menuItems[this.menuIndex].equals("游戏关于")) {
                    graphics.drawRegion(
                            this.menuItemImage,
                            this.menuItemImage.getWidth() / 6 * 4,
                            0,
                            this.menuItemImage.getWidth() / 6,
                            this.menuItemImage.getHeight(),
                            0,
                            this.posX,
                            this.posY + 10,
                            Graphics.VCENTER | Graphics.HCENTER
                    );
                } else if (this.menuItems[this.menuIndex].equals("退出游戏")) {
                    graphics.drawRegion(
                            this.menuItemImage,
                            this.menuItemImage.getWidth() / 6 * 5,
                            0,
                            this.menuItemImage.getWidth() / 6,
                            this.menuItemImage.getHeight(),
                            0,
                            this.posX,
                            this.posY + 10,
                            Graphics.VCENTER | Graphics.HCENTER
                    );
                } else {
                    // Labels outside the six fixed ones show otherMenuImage whole, centred at the
                    // same point. init loads this image only when the sys script lists addMenu
                    // entries.
                    graphics.drawImage(
                            this.otherMenuImage,
                            this.posX,
                            this.posY + 10,
                            Graphics.VCENTER | Graphics.HCENTER
                    );
                }
            }
            return;
        }
        if (this.menuItems[this.pageIndex].equals("读取游戏")) {
            // Slot layout is centred on a 176 by 204 area. On a 240 by 320 screen the outer boxes
            // start at x 52, y 87 and y 167, and measure 136 by 72. The coloured inner boxes are
            // inset by one pixel.
            drawBackground(graphics);
            drawFrame(graphics, 0, 0, GameCanvas.screenWidth(), GameCanvas.screenHeight(), this.frameTopImage, this.frameBottomImage);
            graphics.setColor(110, 78, 71);
            graphics.fillRoundRect((GameCanvas.screenWidth() - 176) / 2 + 20, (GameCanvas.screenHeight() - 204) / 2 + 29, 136, 72, 8, 8);
            graphics.drawRoundRect((GameCanvas.screenWidth() - 176) / 2 + 20, (GameCanvas.screenHeight() - 204) / 2 + 29, 136, 72, 8, 8);
            graphics.fillRoundRect((GameCanvas.screenWidth() - 176) / 2 + 20, (GameCanvas.screenHeight() - 204) / 2 + 109, 136, 72, 8, 8);
            graphics.drawRoundRect((GameCanvas.screenWidth() - 176) / 2 + 20, (GameCanvas.screenHeight() - 204) / 2 + 109, 136, 72, 8, 8);

            // The highlighted slot gets colour 13510953 and the other slot 4719877, chosen by
            // comparing readIndex with each slot.
            if (this.readIndex == 0) {
                graphics.setColor(13510953);
            } else {
                graphics.setColor(4719877);
            }
            graphics.fillRoundRect((GameCanvas.screenWidth() - 176) / 2 + 21, (GameCanvas.screenHeight() - 204) / 2 + 30, 134, 70, 8, 8);
            graphics.drawRoundRect((GameCanvas.screenWidth() - 176) / 2 + 21, (GameCanvas.screenHeight() - 204) / 2 + 30, 134, 70, 8, 8);

            if (this.readIndex == 1) {
                graphics.setColor(13510953);
            } else {
                graphics.setColor(4719877);
            }
            graphics.fillRoundRect((GameCanvas.screenWidth() - 176) / 2 + 21, (GameCanvas.screenHeight() - 204) / 2 + 110, 134, 70, 8, 8);
            graphics.drawRoundRect((GameCanvas.screenWidth() - 176) / 2 + 21, (GameCanvas.screenHeight() - 204) / 2 + 110, 134, 70, 8, 8);

            // The corner frame wraps the inner box two pixels out on each side, 138 by 74. It
            // moves down 80 pixels per slot, the same gap as between the two rows (110 - 30).
            drawButtonFrame(graphics, GameData.frameImage, (GameCanvas.screenWidth() - 176) / 2 + 21 - 2, (GameCanvas.screenHeight() - 204) / 2 + 30 + 80 * this.readIndex - 2, 138, 74);

            graphics.setColor(16777215);
            // A year of 0 or below means the slot is empty and shows 无记录. Otherwise the date uses
            // anchor 65, baseline-centred, and the time uses 17, top-centred, at the same y, so
            // the date sits just above the time. On a 320-pixel screen that y is 118 for slot 0
            // and 198 for slot 1.
            if (GameData.getInstance().save0Year <= 0) {
                graphics.drawString("无记录", GameCanvas.screenWidth() >> 1, (GameCanvas.screenHeight() - 204) / 2 + 60, Graphics.TOP | Graphics.HCENTER);
            } else {
                graphics.drawString(
                        GameData.getInstance().save0Year + "/" + GameData.getInstance().save0Month + "/" + GameData.getInstance().save0Day,
                        GameCanvas.screenWidth() >> 1,
                        (GameCanvas.screenHeight() - 204) / 2 + 60,
                        Graphics.BASELINE | Graphics.HCENTER
                );
                graphics.drawString(
                        GameData.getInstance().save0Hour + ":" + GameData.getInstance().save0Minute + ":" + GameData.getInstance().save0Second,
                        GameCanvas.screenWidth() >> 1,
                        (GameCanvas.screenHeight() - 204) / 2 + 60,
                        Graphics.TOP | Graphics.HCENTER
                );
            }
            if (GameData.getInstance().save1Year <= 0) {
                graphics.drawString("无记录", GameCanvas.screenWidth() >> 1, (GameCanvas.screenHeight() - 204) / 2 + 140, Graphics.TOP | Graphics.HCENTER);
            } else {
                graphics.drawString(
                        GameData.getInstance().save1Year + "/" + GameData.getInstance().save1Month + "/" + GameData.getInstance().save1Day,
                        GameCanvas.screenWidth() >> 1,
                        (GameCanvas.screenHeight() - 204) / 2 + 140,
                        Graphics.BASELINE | Graphics.HCENTER
                );
                graphics.drawString(
                        GameData.getInstance().save1Hour + ":" + GameData.getInstance().save1Minute + ":" + GameData.getInstance().save1Second,
                        GameCanvas.screenWidth() >> 1,
                        (GameCanvas.screenHeight() - 204) / 2 + 140,
                        Graphics.TOP | Graphics.HCENTER
                );
            }

            // The soft-key labels get the same four-offset outline, black under white. 确定 is
            // anchored baseline-left at x 22 and 返回 baseline-right 22 pixels from the right edge,
            // both 12 pixels above the bottom.
            graphics.setColor(0);
            graphics.drawString("确定", 23, GameCanvas.screenHeight() - 2 - 10, Graphics.BASELINE | Graphics.LEFT);
            graphics.drawString("确定", 21, GameCanvas.screenHeight() - 2 - 10, Graphics.BASELINE | Graphics.LEFT);
            graphics.drawString("确定", 22, GameCanvas.screenHeight() - 2 - 10 + 1, Graphics.BASELINE | Graphics.LEFT);
            graphics.drawString("确定", 22, GameCanvas.screenHeight() - 2 - 10 - 1, Graphics.BASELINE | Graphics.LEFT);

            graphics.drawString("返回", GameCanvas.screenWidth() - 22 + 1, GameCanvas.screenHeight() - 2 - 10, Graphics.BASELINE | Graphics.RIGHT);
            graphics.drawString("返回", GameCanvas.screenWidth() - 22 - 1, GameCanvas.screenHeight() - 2 - 10, Graphics.BASELINE | Graphics.RIGHT);
            graphics.drawString("返回", GameCanvas.screenWidth() - 22, GameCanvas.screenHeight() - 2 - 10 + 1, Graphics.BASELINE | Graphics.RIGHT);
            graphics.drawString("返回", GameCanvas.screenWidth() - 22, GameCanvas.screenHeight() - 2 - 10 - 1, Graphics.BASELINE | Graphics.RIGHT);

            graphics.setColor(16777215);
            graphics.drawString("确定", 22, GameCanvas.screenHeight() - 2 - 10, Graphics.BASELINE | Graphics.LEFT);
            graphics.drawString("返回", GameCanvas.screenWidth() - 22, GameCanvas.screenHeight() - 2 - 10, Graphics.BASELINE | Graphics.RIGHT);
            return;
        }
        // Shows only musicLabels[0], baseline-centred in the middle of the screen. The 开/关 and 返回
        // labels below it match the 131072 toggle and 262144 back masks in handleInput.
        if (this.menuItems[this.pageIndex].equals("游戏设置")) {
            drawBackground(graphics);
            drawFrame(graphics, 0, 0, GameCanvas.screenWidth(), GameCanvas.screenHeight(), this.frameTopImage, this.frameBottomImage);
            graphics.setColor(0);
            graphics.drawString(musicLabels[0], (GameCanvas.screenWidth() >> 1) - 1, GameCanvas.screenHeight() >> 1, Graphics.BASELINE | Graphics.HCENTER);
            graphics.drawString(musicLabels[0], (GameCanvas.screenWidth() >> 1) + 1, GameCanvas.screenHeight() >> 1, Graphics.BASELINE | Graphics.HCENTER);
            graphics.drawString(musicLabels[0], GameCanvas.screenWidth() >> 1, (GameCanvas.screenHeight() >> 1) + 1, Graphics.BASELINE | Graphics.HCENTER);
            graphics.drawString(musicLabels[0], GameCanvas.screenWidth() >> 1, (GameCanvas.screenHeight() >> 1) - 1, Graphics.BASELINE | Graphics.HCENTER);
            graphics.setColor(16777215);
            graphics.drawString(musicLabels[0], GameCanvas.screenWidth() >> 1, GameCanvas.screenHeight() >> 1, Graphics.BASELINE | Graphics.HCENTER);

            graphics.setColor(0);
            graphics.drawString("开/关", 37, GameCanvas.screenHeight() - 22, Graphics.BASELINE | Graphics.LEFT);
            graphics.drawString("开/关", 35, GameCanvas.screenHeight() - 22, Graphics.BASELINE | Graphics.LEFT);
            graphics.drawString("开/关", 36, GameCanvas.screenHeight() - 22 + 1, Graphics.BASELINE | Graphics.LEFT);
            graphics.drawString("开/关", 36, GameCanvas.screenHeight() - 22 - 1, Graphics.BASELINE | Graphics.LEFT);

            graphics.drawString("返回", GameCanvas.screenWidth() - 36 + 1, GameCanvas.screenHeight() - 22, Graphics.BASELINE | Graphics.RIGHT);
            graphics.drawString("返回", GameCanvas.screenWidth() - 36 - 1, GameCanvas.screenHeight() - 22, Graphics.BASELINE | Graphics.RIGHT);
            graphics.drawString("返回", GameCanvas.screenWidth() - 36, GameCanvas.screenHeight() - 22 + 1, Graphics.BASELINE | Graphics.RIGHT);
            graphics.drawString("返回", GameCanvas.screenWidth() - 36, GameCanvas.screenHeight() - 22 - 1, Graphics.BASELINE | Graphics.RIGHT);

            graphics.setColor(16777215);
            graphics.drawString("开/关", 36, GameCanvas.screenHeight() - 22, Graphics.BASELINE | Graphics.LEFT);
            graphics.drawString("返回", GameCanvas.screenWidth() - 36, GameCanvas.screenHeight() - 22, Graphics.BASELINE | Graphics.RIGHT);
            return;
        }
        if (this.menuItems[this.pageIndex].equals("游戏帮助")) {
            drawBackground(graphics);
            drawFrame(graphics, 0, 0, GameCanvas.screenWidth(), GameCanvas.screenHeight(), this.frameTopImage, this.frameBottomImage);
            graphics.setColor(0);
            // The panel draws its own text and scroll position. The colour set just before it may
            // be overridden by the panel's textColor, which init set.
            this.helpPanel.draw(graphics, false);

            graphics.setColor(0);
            graphics.drawString("返回", GameCanvas.screenWidth() - 36 + 1, GameCanvas.screenHeight() - 25, Graphics.BASELINE | Graphics.RIGHT);
            graphics.drawString("返回", GameCanvas.screenWidth() - 36 - 1, GameCanvas.screenHeight() - 25, Graphics.BASELINE | Graphics.RIGHT);
            graphics.drawString("返回", GameCanvas.screenWidth() - 36, GameCanvas.screenHeight() - 25 + 1, Graphics.BASELINE | Graphics.RIGHT);
            graphics.drawString("返回", GameCanvas.screenWidth() - 36, GameCanvas.screenHeight() - 25 - 1, Graphics.BASELINE | Graphics.RIGHT);

            graphics.setColor(16777215);
            graphics.drawString("返回", GameCanvas.screenWidth() - 36, GameCanvas.screenHeight() - 25, Graphics.BASELINE | Graphics.RIGHT);
            return;
        }
        // Built like the help page, except that white is set before aboutPanel draws.
        if (this.menuItems[this.pageIndex].equals("游戏关于")) {
            drawBackground(graphics);
            drawFrame(graphics, 0, 0, GameCanvas.screenWidth(), GameCanvas.screenHeight(), this.frameTopImage, this.frameBottomImage);
            graphics.setColor(16777215);
            this.aboutPanel.draw(graphics, false);

            graphics.setColor(0);
            graphics.drawString("返回", GameCanvas.screenWidth() - 36 + 1, GameCanvas.screenHeight() - 25, Graphics.BASELINE | Graphics.RIGHT);
            graphics.drawString("返回", GameCanvas.screenWidth() - 36 - 1, GameCanvas.screenHeight() - 25, Graphics.BASELINE | Graphics.RIGHT);
            graphics.drawString("返回", GameCanvas.screenWidth() - 36, GameCanvas.screenHeight() - 25 + 1, Graphics.BASELINE | Graphics.RIGHT);
            graphics.drawString("返回", GameCanvas.screenWidth() - 36, GameCanvas.screenHeight() - 25 - 1, Graphics.BASELINE | Graphics.RIGHT);

            graphics.setColor(16777215);
            graphics.drawString("返回", GameCanvas.screenWidth() - 36, GameCanvas.screenHeight() - 25, Graphics.BASELINE | Graphics.RIGHT);
            return;
        }
    }

    /**
     * Reads keys for the page named by menuItems[pageIndex]. Every branch acts on at most one key
     * per update and returns or ends after it, so key priority follows the order of the checks.
     */
    private void handleInput() {
        if (this.menuItems[this.pageIndex].equals("开始游戏")) {
            // On the main page the 20500 mask moves the highlight up and the 0x2140|0x8000 mask
            // moves it down, both wrapping, for example from 0 to the last index. Each move
            // restarts coverAni action 2, so drawScene keeps menuReady false until that action and
            // then action 1 have played out.
            if (GameCanvas.getInstance().isKeyPressed(20500)) {
                if (this.menuReady) {
                    animState = 2;
                    this.coverAni.setAction(animState, 0);
                    this.menuIndex--;
                    if (this.menuIndex < 0) {
                        this.menuIndex = this.menuItems.length - 1;
                        return;
                    }
                }
            } else if (GameCanvas.getInstance().isKeyPressed(0x2140 | 0x8000)) {
                if (this.menuReady) {
                    animState = 2;
                    this.coverAni.setAction(animState, 0);
                    this.menuIndex++;
                    if (this.menuIndex >= this.menuItems.length) {
                        this.menuIndex = 0;
                        return;
                    }
                }
            } else if (GameCanvas.getInstance().isKeyPressed(0x10000 | 0x20 | 0x20000)) {
                // The confirm mask includes bit 0x20000, the same value as 131072, which confirms
                // on the other pages. Confirming only works while menuReady is true.
                if (this.menuReady) {
                    selectMenuItem();
                    return;
                }
            }
        } else {
            if (this.menuItems[this.pageIndex].equals("读取游戏")) {
                // The 4100 mask steps readIndex back and 8208 steps it forward, with only two
                // slots, so either key from one end lands on the other.
                if (GameCanvas.getInstance().isKeyPressed(4100)) {
                    this.readIndex--;
                    if (this.readIndex < 0) {
                        this.readIndex = 1;
                        return;
                    }
                } else if (GameCanvas.getInstance().isKeyPressed(8208)) {
                    this.readIndex++;
                    if (this.readIndex > 1) {
                        this.readIndex = 0;
                        return;
                    }
                } else if (GameCanvas.getInstance().isKeyPressed(0x10000 | 0x20)) {
                    // Both confirm masks load the highlighted slot only when its year is above 0.
                    // They set the load flags and slot number, then make the same state change as
                    // a new game. An empty slot does nothing.
                    if (this.readIndex == 0) {
                        if (GameData.getInstance().save0Year <= 0) {
                            return;
                        }
                        GameData.isNewGame = false;
                        GameData.isLoadGame = true;
                        GameData.loadSlot = this.readIndex;
                        SceneManager.instance.changeState((byte)3, true);
                        return;
                    }
                    if (this.readIndex == 1) {
                        if (GameData.getInstance().save1Year <= 0) {
                            return;
                        }
                        GameData.isNewGame = false;
                        GameData.isLoadGame = true;
                        GameData.loadSlot = this.readIndex;
                        SceneManager.instance.changeState((byte)3, true);
                        return;
                    }
                } else if (GameCanvas.getInstance().isKeyPressed(131072)) {
                    if (this.readIndex == 0) {
                        if (GameData.getInstance().save0Year <= 0) {
                            return;
                        }
                        GameData.isNewGame = false;
                        GameData.isLoadGame = true;
                        GameData.loadSlot = this.readIndex;
                        SceneManager.instance.changeState((byte)3, true);
                        return;
                    }
                    if (this.readIndex == 1) {
                        if (GameData.getInstance().save1Year <= 0) {
                            return;
                        }
                        GameData.isNewGame = false;
                        GameData.isLoadGame = true;
                        GameData.loadSlot = this.readIndex;
                        SceneManager.instance.changeState((byte)3, true);
                        return;
                    }
                } else if (GameCanvas.getInstance().isKeyPressed(262144)) {
                    // Back also resets readIndex, so the next visit to the load page starts with
                    // slot 0 highlighted.
                    this.pageIndex = 0;
                    this.readIndex = 0;
                    return;
                }
            } else if (this.menuItems[this.pageIndex].equals("游戏设置")) {
                // 131072 and the 0x20|0x10000 mask both toggle music, reading the label text to
                // decide the direction. From 音乐：开 the label becomes 音乐：关 and the music stops. From
                // any other text it becomes 开 and background music loops again.
                if (GameCanvas.getInstance().isKeyPressed(131072)) {
                    switch (this.settingIndex) {
                        case 0:
                            if (musicLabels[0].equals("音乐：开")) {
                                musicLabels[0] = "音乐：关";
                                GameCanvas.getInstance().stopMusic();
                                musicOn = false;
                                return;
                            }
                            musicLabels[0] = "音乐：开";
                            GameCanvas.getInstance().playMusic(GameData.bgMusic, -1);
                            musicOn = true;
                            break;
                        default:
                            break;
                    }
                    return;
                }
                if (GameCanvas.getInstance().isKeyPressed(262144)) {
                    this.pageIndex = 0;
                    return;
                }
                if (GameCanvas.getInstance().isKeyPressed(0x10000 | 0x20)) {
                    switch (this.settingIndex) {
                        case 0:
                            if (musicLabels[0].equals("音乐：开")) {
                                musicLabels[0] = "音乐：关";
                                GameCanvas.getInstance().stopMusic();
                                musicOn = false;
                                return;
                            }
                            musicLabels[0] = "音乐：开";
                            GameCanvas.getInstance().playMusic(GameData.bgMusic, -1);
                            musicOn = true;
                            break;
                        default:
                            break;
                    }
                    return;
                }
                // 8448 and 4100 cycle settingIndex over musicLabels.length. With one label this
                // always comes back to 0.
                if (GameCanvas.getInstance().isKeyPressed(8448)) {
                    this.settingIndex++;
                    if (this.settingIndex >= musicLabels.length) {
                        this.settingIndex = 0;
                        return;
                    }
                } else if (GameCanvas.getInstance().isKeyPressed(4100)) {
                    this.settingIndex--;
                    if (this.settingIndex < 0) {
                        this.settingIndex = musicLabels.length - 1;
                        return;
                    }
                }
            } else if (this.menuItems[this.pageIndex].equals("游戏帮助")) {
                // Scroll is written again on every update: -1 while the 4100 mask is pressed, -2
                // for 8448 and 0 otherwise. TextPanel's draw decides what these values do.
                if (GameCanvas.getInstance().isKeyPressed(262144)) {
                    this.pageIndex = 0;
                    return;
                }
                if (GameCanvas.getInstance().isKeyPressed(4100)) {
                    this.helpPanel.scroll = -1;
                    return;
                }
                if (GameCanvas.getInstance().isKeyPressed(8448)) {
                    this.helpPanel.scroll = -2;
                    return;
                }
                // With no scroll key pressed this branch runs every update, so the panel's scroll
                // is set back to 0 when the key is released.
                if (this.helpPanel != null) {
                    this.helpPanel.scroll = 0;
                    return;
                }
            } else if (this.menuItems[this.pageIndex].equals("游戏关于")) {
                // Same key handling as the help page, applied to aboutPanel.
                if (GameCanvas.getInstance().isKeyPressed(262144)) {
                    this.pageIndex = 0;
                    return;
                }
                if (GameCanvas.getInstance().isKeyPressed(4100)) {
                    this.aboutPanel.scroll = -1;
                    return;
                }
                if (GameCanvas.getInstance().isKeyPressed(8448)) {
                    this.aboutPanel.scroll = -2;
                    return;
                }
                if (this.aboutPanel != null) {
                    this.aboutPanel.scroll = 0;
                    return;
                }
            }
        }
    }

    /**
     * Advances and draws one frame of the intro, then scrolls the tile row. Each step either moves
     * the cover, role and player toward the layout preset at stage 2, or lasts one frame as a
     * flash. Step 9 switches stage to 2 once the cover's action 1 and the title's action 0 have
     * both ended.
     */
    private void drawIntro(Graphics graphics) {
        switch (this.sceneStep) {
            case 0:
                // The cover moves right 4 pixels per frame and bobs by 1 pixel, up for the first
                // five frames of every ten of frameCount and down for the next five. From -50 it
                // reaches 78 after 32 frames and 166 after 54 frames.
                this.posX += 4;
                this.posY += GameCanvas.getInstance().frameCount % 10 < 5 ? -1 : 1;
                // While posX is in 75 to 164 one third of the hill strip is drawn, bottom-left
                // anchored. x 78 to 102 shows the left third, 106 to 134 the middle third shifted
                // by 30, and 138 to 162 the right third shifted by 60. posX never equals exactly
                // 165, because it runs -50 plus a multiple of 4.
                if (this.posX >= 75 && this.posX < 165) {
                    if (this.posX < 105) {
                        graphics.drawRegion(
                                this.hillImage,
                                0,
                                0,
                                this.hillImage.getWidth() / 3,
                                this.hillImage.getHeight(),
                                0,
                                GameCanvas.screenWidth() / 2 - this.hillImage.getWidth() / 2,
                                GameCanvas.screenHeight() - this.hillOffset,
                                Graphics.BOTTOM | Graphics.LEFT
                        );
                    } else if (this.posX < 135) {
                        graphics.drawRegion(
                                this.hillImage,
                                this.hillImage.getWidth() / 3,
                                0,
                                this.hillImage.getWidth() / 3,
                                this.hillImage.getHeight(),
                                0,
                                GameCanvas.screenWidth() / 2 - this.hillImage.getWidth() / 2 + 30,
                                GameCanvas.screenHeight() - this.hillOffset,
                                Graphics.BOTTOM | Graphics.LEFT
                        );
                    } else if (this.posX < 165) {
                        graphics.drawRegion(
                                this.hillImage,
                                this.hillImage.getWidth() / 3 * 2,
                                0,
                                this.hillImage.getWidth() / 3,
                                this.hillImage.getHeight(),
                                0,
                                GameCanvas.screenWidth() / 2 - this.hillImage.getWidth() / 2 + 60,
                                GameCanvas.screenHeight() - this.hillOffset,
                                Graphics.BOTTOM | Graphics.LEFT
                        );
                    }
                } else if (this.posX > 165) {
                    // Once posX passes 165 the intro moves to its flash steps. The cover is drawn
                    // here and again by the common draw below during this final frame.
                    this.coverAni.draw(graphics, 0, this.posX, this.posY, false);
                    this.sceneStep = 1;
                }
                this.coverAni.draw(graphics, 0, this.posX, this.posY, false);
                this.coverAni.nextFrame(0);
                break;
            // Steps 1 to 3 each last one frame. They fill white, leave the black clear from
            // paint, and fill white again, giving a three-frame flash before the scene appears.
            case 1:
                this.sceneStep = 2;
                graphics.setColor(16777215);
                graphics.fillRect(0, 0, GameCanvas.screenWidth(), GameCanvas.screenHeight());
                break;
            case 2:
                this.sceneStep = 3;
                break;
            case 3:
                this.sceneStep = 4;
                graphics.setColor(16777215);
                graphics.fillRect(0, 0, GameCanvas.screenWidth(), GameCanvas.screenHeight());
                break;
            case 4:
                // Draws the scene from back to front: the ground image bottom-centred, the tile
                // row left-aligned just above the ground's top edge, the role image drawn plain
                // right-anchored and mirrored (transform 2) left-anchored at the same x so the two
                // halves meet there, the hill centred over the role point, and last the player.
                graphics.drawImage(this.groundImage, GameCanvas.screenWidth() / 2, GameCanvas.screenHeight() + this.roleY - this.groundOffset, Graphics.BOTTOM | Graphics.HCENTER);
                for (int i = 0; i < GameCanvas.screenWidth() / this.tileImage.getWidth() * 2; i++) {
                    graphics.drawImage(
                            this.tileImage,
                            i * this.tileImage.getWidth() + this.tileOffset,
                            GameCanvas.screenHeight() + this.roleY - this.groundOffset - this.groundImage.getHeight(),
                            Graphics.TOP | Graphics.LEFT
                    );
                }
                graphics.drawRegion(
                        this.roleImage,
                        0,
                        0,
                        this.roleImage.getWidth(),
                        this.roleImage.getHeight(),
                        0,
                        GameCanvas.screenWidth() / 2 + this.roleOffsetX,
                        GameCanvas.screenHeight() + this.roleY,
                        Graphics.BOTTOM | Graphics.RIGHT
                );
                graphics.drawRegion(
                        this.roleImage,
                        0,
                        0,
                        this.roleImage.getWidth(),
                        this.roleImage.getHeight(),
                        2,
                        GameCanvas.screenWidth() / 2 + this.roleOffsetX,
                        GameCanvas.screenHeight() + this.roleY,
                        Graphics.BOTTOM | Graphics.LEFT
                );
                graphics.drawRegion(
                        this.hillImage,
                        0,
                        0,
                        this.hillImage.getWidth(),
                        this.hillImage.getHeight(),
                        0,
                        GameCanvas.screenWidth() / 2 - this.hillImage.getWidth() / 2 + this.roleOffsetX,
                        GameCanvas.screenHeight() + this.roleY - this.hillOffset,
                        Graphics.BOTTOM | Graphics.LEFT
                );
                this.playerAni.draw(graphics, 0, GameCanvas.screenWidth() / 2 + this.roleOffsetX + this.playerDx, GameCanvas.screenHeight() + this.roleY + this.playerDy, false);
                this.playerAni.nextFrame(0);
                // roleY rises by 4 per frame until it reaches 350. Starting from its initial 0 it
                // stops at 352 after 88 frames. Meanwhile the cover moves left from 166 to 140
                // while roleOffsetX grows from 0 to 26. These are the same 352 and 26 that stage 2
                // presets.
                if (this.roleY < 350) {
                    this.roleY += 4;
                    if (this.posX > 140) {
                        this.posX--;
                        this.roleOffsetX++;
                    }
                } else {
                    this.sceneStep = 5;
                }
                this.coverAni.draw(graphics, 0, this.posX, this.posY, false);
                this.coverAni.nextFrame(0);
                break;
            // The cover drops 4 pixels and moves 1 right per frame until posY reaches 180.
            case 5:
                graphics.drawImage(this.groundImage, GameCanvas.screenWidth() / 2, GameCanvas.screenHeight() + this.roleY - this.groundOffset, Graphics.BOTTOM | Graphics.HCENTER);
                for (int i = 0; i < GameCanvas.screenWidth() / this.tileImage.getWidth() * 2; i++) {
                    graphics.drawImage(
                            this.tileImage,
                            i * this.tileImage.getWidth() + this.tileOffset,
                            GameCanvas.screenHeight() + this.roleY - this.groundOffset - this.groundImage.getHeight(),
                            Graphics.TOP | Graphics.LEFT
                    );
                }
                graphics.drawRegion(
                        this.roleImage,
                        0,
                        0,
                        this.roleImage.getWidth(),
                        this.roleImage.getHeight(),
                        0,
                        GameCanvas.screenWidth() / 2 + this.roleOffsetX,
                        GameCanvas.screenHeight() + this.roleY,
                        Graphics.BOTTOM | Graphics.RIGHT
                );
                graphics.drawRegion(
                        this.roleImage,
                        0,
                        0,
                        this.roleImage.getWidth(),
                        this.roleImage.getHeight(),
                        2,
                        GameCanvas.screenWidth() / 2 + this.roleOffsetX,
                        GameCanvas.screenHeight() + this.roleY,
                        Graphics.BOTTOM | Graphics.LEFT
                );
                graphics.drawRegion(
                        this.hillImage,
                        0,
                        0,
                        this.hillImage.getWidth(),
                        this.hillImage.getHeight(),
                        0,
                        GameCanvas.screenWidth() / 2 - this.hillImage.getWidth() / 2 + this.roleOffsetX,
                        GameCanvas.screenHeight() + this.roleY - this.hillOffset,
                        Graphics.BOTTOM | Graphics.LEFT
                );
                this.playerAni.draw(graphics, 0, GameCanvas.screenWidth() / 2 + this.roleOffsetX + this.playerDx, GameCanvas.screenHeight() + this.roleY + this.playerDy, false);
                this.playerAni.nextFrame(0);
                this.coverAni.draw(graphics, 0, this.posX, this.posY, false);
                this.coverAni.nextFrame(0);
                if (this.posY < 180) {
                    this.posY += 4;
                    this.posX++;
                } else {
                    this.sceneStep = 6;
                }
                // The title animation is rewound to action 0 on every frame of this step, so it
                // only starts playing from step 6.
                this.nameState = 0;
                this.nameAni.setAction(this.nameState, 0);
                break;
            // The cover moves right 6 pixels and up 1 per frame until posX reaches 280, while the
            // title plays.
            case 6:
                graphics.drawImage(this.groundImage, GameCanvas.screenWidth() / 2, GameCanvas.screenHeight() + this.roleY - this.groundOffset, Graphics.BOTTOM | Graphics.HCENTER);
                for (int i = 0; i < GameCanvas.screenWidth() / this.tileImage.getWidth() * 2; i++) {
                    graphics.drawImage(
                            this.tileImage,
                            i * this.tileImage.getWidth() + this.tileOffset,
                            GameCanvas.screenHeight() + this.roleY - this.groundOffset - this.groundImage.getHeight(),
                            Graphics.TOP | Graphics.LEFT
                    );
                }
                graphics.drawRegion(
                        this.roleImage,
                        0,
                        0,
                        this.roleImage.getWidth(),
                        this.roleImage.getHeight(),
                        0,
                        GameCanvas.screenWidth() / 2 + this.roleOffsetX,
                        GameCanvas.screenHeight() + this.roleY,
                        Graphics.BOTTOM | Graphics.RIGHT
                );
                graphics.drawRegion(
                        this.roleImage,
                        0,
                        0,
                        this.roleImage.getWidth(),
                        this.roleImage.getHeight(),
                        2,
                        GameCanvas.screenWidth() / 2 + this.roleOffsetX,
                        GameCanvas.screenHeight() + this.roleY,
                        Graphics.BOTTOM | Graphics.LEFT
                );
                graphics.drawRegion(
                        this.hillImage,
                        0,
                        0,
                        this.hillImage.getWidth(),
                        this.hillImage.getHeight(),
                        0,
                        GameCanvas.screenWidth() / 2 - this.hillImage.getWidth() / 2 + this.roleOffsetX,
                        GameCanvas.screenHeight() + this.roleY - this.hillOffset,
                        Graphics.BOTTOM | Graphics.LEFT
                );
                this.playerAni.draw(graphics, 0, GameCanvas.screenWidth() / 2 + this.roleOffsetX + this.playerDx, GameCanvas.screenHeight() + this.roleY + this.playerDy, false);
                this.playerAni.nextFrame(0);
                this.coverAni.draw(graphics, 0, this.posX, this.posY, false);
                this.coverAni.nextFrame(0);
                if (this.posX < 280) {
                    this.posX += 6;
                    this.posY--;
                } else {
                    this.sceneStep = 7;
                }
                // The title plays action 0 until isFinished reports it done, then switches once to
                // action 1, which is drawn every frame after that. In the action 0 branch the
                // frame advances before drawing, while after the switch it draws first and then
                // advances. The same block repeats in steps 7 to 9.
                if (this.nameState == 0) {
                    if (this.nameAni.isFinished(this.nameState)) {
                        this.nameState = 1;
                        this.nameAni.draw(graphics, this.nameState, GameCanvas.screenWidth() >> 1, GameCanvas.screenHeight() + 30, false);
                        this.nameAni.nextFrame(this.nameState);
                    } else {
                        this.nameAni.nextFrame(this.nameState);
                        this.nameAni.draw(graphics, this.nameState, GameCanvas.screenWidth() >> 1, GameCanvas.screenHeight() + 30, false);
                    }
                } else {
                    this.nameAni.draw(graphics, this.nameState, GameCanvas.screenWidth() >> 1, GameCanvas.screenHeight() + 30, false);
                }
                break;
            // The cover comes back left 6 pixels and up 1 per frame until posX is 60 or less. Here
            // the cover is drawn before the player, the reverse of the earlier steps.
            case 7:
                graphics.drawImage(this.groundImage, GameCanvas.screenWidth() / 2, GameCanvas.screenHeight() + this.roleY - this.groundOffset, Graphics.BOTTOM | Graphics.HCENTER);
                for (int i = 0; i < GameCanvas.screenWidth() / this.tileImage.getWidth() * 2; i++) {
                    graphics.drawImage(
                            this.tileImage,
                            i * this.tileImage.getWidth() + this.tileOffset,
                            GameCanvas.screenHeight() + this.roleY - this.groundOffset - this.groundImage.getHeight(),
                            Graphics.TOP | Graphics.LEFT
                    );
                }
                graphics.drawRegion(
                        this.roleImage,
                        0,
                        0,
                        this.roleImage.getWidth(),
                        this.roleImage.getHeight(),
                        0,
                        GameCanvas.screenWidth() / 2 + this.roleOffsetX,
                        GameCanvas.screenHeight() + this.roleY,
                        Graphics.BOTTOM | Graphics.RIGHT
                );
                graphics.drawRegion(
                        this.roleImage,
                        0,
                        0,
                        this.roleImage.getWidth(),
                        this.roleImage.getHeight(),
                        2,
                        GameCanvas.screenWidth() / 2 + this.roleOffsetX,
                        GameCanvas.screenHeight() + this.roleY,
                        Graphics.BOTTOM | Graphics.LEFT
                );
                graphics.drawRegion(
                        this.hillImage,
                        0,
                        0,
                        this.hillImage.getWidth(),
                        this.hillImage.getHeight(),
                        0,
                        GameCanvas.screenWidth() / 2 - this.hillImage.getWidth() / 2 + this.roleOffsetX,
                        GameCanvas.screenHeight() + this.roleY - this.hillOffset,
                        Graphics.BOTTOM | Graphics.LEFT
                );
                this.coverAni.draw(graphics, 0, this.posX, this.posY, false);
                this.playerAni.draw(graphics, 0, GameCanvas.screenWidth() / 2 + this.roleOffsetX + this.playerDx, GameCanvas.screenHeight() + this.roleY + this.playerDy, false);
                this.playerAni.nextFrame(0);
                this.coverAni.nextFrame(0);
                if (this.posX > 60) {
                    this.posX -= 6;
                    this.posY--;
                } else {
                    this.sceneStep = 8;
                }
                if (this.nameState == 0) {
                    if (this.nameAni.isFinished(this.nameState)) {
                        this.nameState = 1;
                        this.nameAni.draw(graphics, this.nameState, GameCanvas.screenWidth() >> 1, GameCanvas.screenHeight() + 30, false);
                        this.nameAni.nextFrame(this.nameState);
                    } else {
                        this.nameAni.nextFrame(this.nameState);
                        this.nameAni.draw(graphics, this.nameState, GameCanvas.screenWidth() >> 1, GameCanvas.screenHeight() + 30, false);
                    }
                } else {
                    this.nameAni.draw(graphics, this.nameState, GameCanvas.screenWidth() >> 1, GameCanvas.screenHeight() + 30, false);
                }
                break;
            // Lasts one frame. It sets animState to 1 for the menu and moves to step 9, where
            // coverAni plays action 1 instead of action 0.
            case 8:
                graphics.drawImage(this.groundImage, GameCanvas.screenWidth() / 2, GameCanvas.screenHeight() + this.roleY - this.groundOffset, Graphics.BOTTOM | Graphics.HCENTER);
                for (int i = 0; i < GameCanvas.screenWidth() / this.tileImage.getWidth() * 2; i++) {
                    graphics.drawImage(
                            this.tileImage,
                            i * this.tileImage.getWidth() + this.tileOffset,
                            GameCanvas.screenHeight() + this.roleY - this.groundOffset - this.groundImage.getHeight(),
                            Graphics.TOP | Graphics.LEFT
                    );
                }
                graphics.drawRegion(
                        this.roleImage,
                        0,
                        0,
                        this.roleImage.getWidth(),
                        this.roleImage.getHeight(),
                        0,
                        GameCanvas.screenWidth() / 2 + this.roleOffsetX,
                        GameCanvas.screenHeight() + this.roleY,
                        Graphics.BOTTOM | Graphics.RIGHT
                );
                graphics.drawRegion(
                        this.roleImage,
                        0,
                        0,
                        this.roleImage.getWidth(),
                        this.roleImage.getHeight(),
                        2,
                        GameCanvas.screenWidth() / 2 + this.roleOffsetX,
                        GameCanvas.screenHeight() + this.roleY,
                        Graphics.BOTTOM | Graphics.LEFT
                );
                graphics.drawRegion(
                        this.hillImage,
                        0,
                        0,
                        this.hillImage.getWidth(),
                        this.hillImage.getHeight(),
                        0,
                        GameCanvas.screenWidth() / 2 - this.hillImage.getWidth() / 2 + this.roleOffsetX,
                        GameCanvas.screenHeight() + this.roleY - this.hillOffset,
                        Graphics.BOTTOM | Graphics.LEFT
                );
                this.coverAni.draw(graphics, 0, this.posX, this.posY, false);
                this.playerAni.draw(graphics, 0, GameCanvas.screenWidth() / 2 + this.roleOffsetX + this.playerDx, GameCanvas.screenHeight() + this.roleY + this.playerDy, false);
                this.playerAni.nextFrame(0);
                this.coverAni.nextFrame(0);
                animState = 1;
                this.sceneStep = 9;
                if (this.nameState == 0) {
                    if (this.nameAni.isFinished(this.nameState)) {
                        this.nameState = 1;
                        this.nameAni.draw(graphics, this.nameState, GameCanvas.screenWidth() >> 1, GameCanvas.screenHeight() + 30, false);
                        this.nameAni.nextFrame(this.nameState);
                    } else {
                        this.nameAni.nextFrame(this.nameState);
                        this.nameAni.draw(graphics, this.nameState, GameCanvas.screenWidth() >> 1, GameCanvas.screenHeight() + 30, false);
                    }
                } else {
                    this.nameAni.draw(graphics, this.nameState, GameCanvas.screenWidth() >> 1, GameCanvas.screenHeight() + 30, false);
                }
                break;
            // Plays cover action 1 one frame at a time. Once it has finished and the title has
            // reached action 1, the stage-2 layout values overwrite the positions left by steps 5
            // to 7 and the menu takes over.
            case 9:
                graphics.drawImage(this.groundImage, GameCanvas.screenWidth() / 2, GameCanvas.screenHeight() + this.roleY - this.groundOffset, Graphics.BOTTOM | Graphics.HCENTER);
                for (int i = 0; i < GameCanvas.screenWidth() / this.tileImage.getWidth() * 2; i++) {
                    graphics.drawImage(
                            this.tileImage,
                            i * this.tileImage.getWidth() + this.tileOffset,
                            GameCanvas.screenHeight() + this.roleY - this.groundOffset - this.groundImage.getHeight(),
                            Graphics.TOP | Graphics.LEFT
                    );
                }
                graphics.drawRegion(
                        this.roleImage,
                        0,
                        0,
                        this.roleImage.getWidth(),
                        this.roleImage.getHeight(),
                        0,
                        GameCanvas.screenWidth() / 2 + this.roleOffsetX,
                        GameCanvas.screenHeight() + this.roleY,
                        Graphics.BOTTOM | Graphics.RIGHT
                );
                graphics.drawRegion(
                        this.roleImage,
                        0,
                        0,
                        this.roleImage.getWidth(),
                        this.roleImage.getHeight(),
                        2,
                        GameCanvas.screenWidth() / 2 + this.roleOffsetX,
                        GameCanvas.screenHeight() + this.roleY,
                        Graphics.BOTTOM | Graphics.LEFT
                );
                graphics.drawRegion(
                        this.hillImage,
                        0,
                        0,
                        this.hillImage.getWidth(),
                        this.hillImage.getHeight(),
                        0,
                        GameCanvas.screenWidth() / 2 - this.hillImage.getWidth() / 2 + this.roleOffsetX,
                        GameCanvas.screenHeight() + this.roleY - this.hillOffset,
                        Graphics.BOTTOM | Graphics.LEFT
                );
                this.coverAni.draw(graphics, 1, this.posX, this.posY, false);
                this.playerAni.draw(graphics, 0, GameCanvas.screenWidth() / 2 + this.roleOffsetX + this.playerDx, GameCanvas.screenHeight() + this.roleY + this.playerDy, false);
                this.playerAni.nextFrame(0);
                if (this.nameState == 0) {
                    if (this.nameAni.isFinished(this.nameState)) {
                        this.nameState = 1;
                        this.nameAni.draw(graphics, this.nameState, GameCanvas.screenWidth() >> 1, GameCanvas.screenHeight() + 30, false);
                        this.nameAni.nextFrame(this.nameState);
                    } else {
                        this.nameAni.nextFrame(this.nameState);
                        this.nameAni.draw(graphics, this.nameState, GameCanvas.screenWidth() >> 1, GameCanvas.screenHeight() + 30, false);
                    }
                } else {
                    this.nameAni.draw(graphics, this.nameState, GameCanvas.screenWidth() >> 1, GameCanvas.screenHeight() + 30, false);
                }
                if (this.coverAni.isFinished(1) && this.nameState == 1) {
                    stage = 2;
                    this.posX = 58;
                    this.posY = 121;
                    this.playerDx = 15;
                    this.playerDy = -392;
                    this.roleOffsetX = 26;
                    this.roleY = 352;
                    this.groundOffset = 421;
                    animState = 1;
                    break;
                } else {
                    this.coverAni.nextFrame(1);
                    break;
                }
            default:
                break;
        }

        // Runs after every step, flashes included, so the tile row keeps scrolling for the whole
        // intro.
        this.tileOffset--;
        if (this.tileOffset < this.tileImage.getWidth() * -2) {
            this.tileOffset = 0;
        }
    }

    /**
     * Draws the live menu scene and is the only writer of menuReady. Its layering matches the
     * intro scene, but the cover plays animState and the title is pinned to the first frame of
     * action 1.
     */
    private void drawScene(Graphics graphics) {
        // Scrolls the tiles before drawing. drawBackground never touches tileOffset, so the row
        // stays still while a sub-page is open.
        this.tileOffset--;
        if (this.tileOffset < this.tileImage.getWidth() * -2) {
            this.tileOffset = 0;
        }
        graphics.drawImage(this.groundImage, GameCanvas.screenWidth() / 2, GameCanvas.screenHeight() + this.roleY - this.groundOffset, Graphics.BOTTOM | Graphics.HCENTER);
        for (int i = 0; i < GameCanvas.screenWidth() / this.tileImage.getWidth() * 2; i++) {
            graphics.drawImage(
                    this.tileImage,
                    i * this.tileImage.getWidth() + this.tileOffset,
                    GameCanvas.screenHeight() + this.roleY - this.groundOffset - this.groundImage.getHeight(),
                    Graphics.TOP | Graphics.LEFT
            );
        }
        graphics.drawRegion(
                this.roleImage,
                0,
                0,
                this.roleImage.getWidth(),
                this.roleImage.getHeight(),
                0,
                GameCanvas.screenWidth() / 2 + this.roleOffsetX,
                GameCanvas.screenHeight() + this.roleY,
                Graphics.BOTTOM | Graphics.RIGHT
        );
        graphics.drawRegion(
                this.roleImage,
                0,
                0,
                this.roleImage.getWidth(),
                this.roleImage.getHeight(),
                2,
                GameCanvas.screenWidth() / 2 + this.roleOffsetX,
                GameCanvas.screenHeight() + this.roleY,
                Graphics.BOTTOM | Graphics.LEFT
        );
        graphics.drawRegion(
                this.hillImage,
                0,
                0,
                this.hillImage.getWidth(),
                this.hillImage.getHeight(),
                0,
                GameCanvas.screenWidth() / 2 - this.hillImage.getWidth() / 2 + this.roleOffsetX,
                GameCanvas.screenHeight() + this.roleY - this.hillOffset,
                Graphics.BOTTOM | Graphics.LEFT
        );

        // Drawn with the current animState, so a highlight change shows action 2 in place of the
        // idle action 1.
        this.coverAni.draw(graphics, animState, this.posX, this.posY, false);
        this.playerAni.draw(graphics, 0, GameCanvas.screenWidth() / 2 + this.roleOffsetX + this.playerDx, GameCanvas.screenHeight() + this.roleY + this.playerDy, false);
        this.playerAni.nextFrame(0);

        // The menu accepts input only once the idle animation has finished
        if (animState == 1) {
            if (!this.coverAni.isFinished(animState)) {
                this.coverAni.nextFrame(animState);
                this.menuReady = false;
            } else {
                this.menuReady = true;
            }
        } else if (animState == 2) {
            this.menuReady = false;
            if (!this.coverAni.isFinished(animState)) {
                this.coverAni.nextFrame(animState);
            } else {
                animState = 1;
                this.coverAni.setAction(animState, 0);
            }
        }
        // Resetting the title's action to 1, frame 0 before each draw keeps it on one still frame.
        this.nameAni.setAction(1, 0);
        this.nameAni.draw(graphics, 1, GameCanvas.screenWidth() >> 1, GameCanvas.screenHeight() + 30, false);
    }

    /**
     * Draws the scene without advancing any animation and rewinds the cover and player to action
     * 0, frame 0 each frame, so sub-pages show a frozen backdrop.
     */
    private void drawBackground(Graphics graphics) {
        graphics.drawImage(this.groundImage, GameCanvas.screenWidth() / 2, GameCanvas.screenHeight() + this.roleY - this.groundOffset, Graphics.BOTTOM | Graphics.HCENTER);
        for (int i = 0; i < GameCanvas.screenWidth() / this.tileImage.getWidth() * 2; i++) {
            graphics.drawImage(
                    this.tileImage,
                    i * this.tileImage.getWidth() + this.tileOffset,
                    GameCanvas.screenHeight() + this.roleY - this.groundOffset - this.groundImage.getHeight(),
                    Graphics.TOP | Graphics.LEFT
            );
        }
        graphics.drawRegion(
                this.roleImage,
                0,
                0,
                this.roleImage.getWidth(),
                this.roleImage.getHeight(),
                0,
                GameCanvas.screenWidth() / 2 + this.roleOffsetX,
                GameCanvas.screenHeight() + this.roleY,
                Graphics.BOTTOM | Graphics.RIGHT
        );
        graphics.drawRegion(
                this.roleImage,
                0,
                0,
                this.roleImage.getWidth(),
                this.roleImage.getHeight(),
                2,
                GameCanvas.screenWidth() / 2 + this.roleOffsetX,
                GameCanvas.screenHeight() + this.roleY,
                Graphics.BOTTOM | Graphics.LEFT
        );
        graphics.drawRegion(
                this.hillImage,
                0,
                0,
                this.hillImage.getWidth(),
                this.hillImage.getHeight(),
                0,
                GameCanvas.screenWidth() / 2 - this.hillImage.getWidth() / 2 + this.roleOffsetX,
                GameCanvas.screenHeight() + this.roleY - this.hillOffset,
                Graphics.BOTTOM | Graphics.LEFT
        );
        this.coverAni.draw(graphics, 0, this.posX, this.posY, false);
        this.playerAni.draw(graphics, 0, GameCanvas.screenWidth() / 2 + this.roleOffsetX + this.playerDx, GameCanvas.screenHeight() + this.roleY + this.playerDy, false);
        this.coverAni.setAction(0, 0);
        this.playerAni.setAction(0, 0);
    }

    /**
     * Draws a decorated border around a rectangle. It uses the shade tile from GameData, so it
     * needs init to have run and release not to have cleared that tile.
     */
    private static void drawFrame(Graphics graphics, int x, int y, int w, int h, Image topImage, Image bottomImage) {
        graphics.setColor(0);
        graphics.drawRect(x, y, w, h);
        graphics.drawRect(x + 1, y + 1, w - 2, h - 2);
        graphics.drawRect(x + 2, y + 2, w - 4, h - 4);

        // Tiles the shade under a clip four pixels in from each side and two up from the bottom.
        // The loops run up to and including the quotient to cover any leftover strip. With a 48 by
        // 40 tile on 240 by 320 that is 6 columns by 9 rows, 288 by 360 pixels.
        graphics.setClip(x + 4, y, w - 8, h - 2);
        for (int i = 0; i <= h / GameData.shadeImage.getHeight(); i++) {
            for (int j = 0; j <= w / GameData.shadeImage.getWidth(); j++) {
                graphics.drawImage(GameData.shadeImage, x + GameData.shadeImage.getWidth() * j, y + GameData.shadeImage.getHeight() * i, Graphics.TOP | Graphics.LEFT);
            }
        }
        // The clip is set back to the full screen, not to any clip that was set before.
        graphics.setClip(0, 0, GameCanvas.screenWidth(), GameCanvas.screenHeight());

        // The top image goes at the top-left corner, and its mirror (transform 2) is anchored
        // top-right at the right edge. The bottom image and its mirror are anchored bottom-left
        // and bottom-right at the lower corners.
        graphics.drawRegion(topImage, 0, 0, topImage.getWidth(), topImage.getHeight(), 0, x, y, Graphics.TOP | Graphics.LEFT);
        graphics.drawRegion(topImage, 0, 0, topImage.getWidth(), topImage.getHeight(), 2, x + w, y, Graphics.TOP | Graphics.RIGHT);
        graphics.drawRegion(bottomImage, 0, 0, bottomImage.getWidth(), bottomImage.getHeight(), 0, x, y + h, Graphics.BOTTOM | Graphics.LEFT);
        graphics.drawRegion(bottomImage, 0, 0, bottomImage.getWidth(), bottomImage.getHeight(), 2, x + w, y + h, Graphics.BOTTOM | Graphics.RIGHT);

        // Draws coloured strips between the corner images, inward from each side and upward from
        // the bottom: single lines at 2 and 3 pixels, a 2-pixel band, then two more lines. The top
        // edge gets only the last two lines, at y and y + 1.
        graphics.setColor(255, 145, 1);
        graphics.drawLine(x + 2, y + topImage.getHeight(), x + 2, y + h - bottomImage.getHeight());
        graphics.drawLine(x + w - 3, y + topImage.getHeight(), x + w - 3, y + h - bottomImage.getHeight());
        graphics.drawLine(x + bottomImage.getWidth(), y + h - 2, x + w - bottomImage.getWidth(), y + h - 2);

        graphics.setColor(132, 78, 9);
        graphics.drawLine(x + 2 + 1, y + topImage.getHeight(), x + 2 + 1, y + h - bottomImage.getHeight());
        graphics.drawLine(x + w - 3 - 1, y + topImage.getHeight(), x + w - 3 - 1, y + h - bottomImage.getHeight());
        graphics.drawLine(x + bottomImage.getWidth(), y + h - 1, x + w - bottomImage.getWidth(), y + h - 1);

        graphics.setColor(62, 4, 17);
        graphics.fillRect(x + 2 + 1 + 1, y + topImage.getHeight(), 2, h - bottomImage.getHeight() - topImage.getHeight());
        graphics.fillRect(x + w - 3 - 1 - 2, y + topImage.getHeight(), 2, h - bottomImage.getHeight() - topImage.getHeight());
        graphics.fillRect(x + bottomImage.getWidth(), y + h - 4, w - bottomImage.getWidth() * 2, 2);

        graphics.setColor(227, 181, 20);
        graphics.drawLine(x + 2 + 1 + 1 + 2, y + topImage.getHeight(), x + 2 + 1 + 1 + 2, y + h - bottomImage.getHeight());
        graphics.drawLine(x + w - 3 - 1 - 1 - 2, y + topImage.getHeight(), x + w - 3 - 1 - 1 - 2, y + h - bottomImage.getHeight());
        graphics.drawLine(x + topImage.getWidth(), y, x + w - topImage.getWidth(), y);
        graphics.drawLine(x + bottomImage.getWidth(), y + h - 5, x + w - bottomImage.getWidth(), y + h - 5);

        graphics.setColor(251, 232, 124);
        graphics.drawLine(x + 2 + 1 + 1 + 2 + 1, y + topImage.getHeight(), x + 2 + 1 + 1 + 2 + 1, y + h - bottomImage.getHeight());
        graphics.drawLine(x + w - 3 - 1 - 1 - 2 - 1, y + topImage.getHeight(), x + w - 3 - 1 - 1 - 2 - 1, y + h - bottomImage.getHeight());
        graphics.drawLine(x + topImage.getWidth(), y + 1, x + w - topImage.getWidth(), y + 1);
        graphics.drawLine(x + bottomImage.getWidth(), y + h - 6, x + w - bottomImage.getWidth(), y + h - 6);
    }

    /**
     * Requests the platform to open the URL. Any exception is printed, and the game exits
     * afterward whether or not the request succeeded.
     */
    private static void openLink(String url) {
        try {
            Main.getInstance().platformRequest(url);
        } catch (Exception err) {
            err.printStackTrace();
        }
        GameCanvas.getInstance().exitGame();
    }

    /**
     * Draws two nested rectangle outlines, then one corner image four times. It is placed as is at
     * the top-left, rotated 90 (transform 5) at the top-right, rotated 180 (3) at the bottom-right
     * and rotated 270 (6) at the bottom-left, each anchored to its own corner.
     */
    private static void drawButtonFrame(Graphics graphics, Image image, int x, int y, int w, int h) {
        graphics.setColor(398099);
        graphics.drawRect(x, y, w - 1, h - 1);
        graphics.setColor(251, 189, 106);
        graphics.drawRect(x + 1, y + 1, w - 3, h - 3);

        graphics.drawRegion(image, 0, 0, image.getWidth(), image.getHeight(), 0, x, y, Graphics.TOP | Graphics.LEFT);
        graphics.drawRegion(image, 0, 0, image.getWidth(), image.getHeight(), 5, x + w, y, Graphics.TOP | Graphics.RIGHT);
        graphics.drawRegion(image, 0, 0, image.getWidth(), image.getHeight(), 3, x + w, y + h, Graphics.BOTTOM | Graphics.RIGHT);
        graphics.drawRegion(image, 0, 0, image.getWidth(), image.getHeight(), 6, x, y + h, Graphics.BOTTOM | Graphics.LEFT);
    }
}
