/*
 * The field scene's menu, its page chosen by GameData.nextScene: 1 is the game menu (继续游戏,
 * 保存游戏 with its two slots, 返回主菜单), 3 the shop with the six offers of /sys/1.sms (modes 2
 * to 7), each opening its purchase dialog. Up and down move, FIRE, 5 or the left soft key choose,
 * the right soft key closes the menu.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Draws and drives one boxed list whose rows items() rebuilds on every call, so the page follows
 * GameData.nextScene and the slots flag at once. update acts on one key per tick, moving index
 * with wraparound or handing over to choose, and draw sizes a tiled panel to the row count. index
 * is shared by every page and is reset only when the save slots open.
 */
public final class Menu {
    public static int highlightColor;

    private Image tile;
    private int index = 0;
    // True while page 1 lists the save slots
    private boolean slots = false;
    private String[] offers = new String[6];

    public Menu(Image tile) {
        this.tile = tile;
        // The six offer labels are built once here, each as its section's name, a space, its price
        // and 元, so updates and draws reuse them.
        String sms = ResourceLoader.readText("/sys/1.sms");
        for (int i = 0; i < 6; i++) {
            String offer = ResourceLoader.getSection(sms, "mode" + (i + 2) + ":", "mode" + (i + 2) + "End");
            this.offers[i] = ResourceLoader.getValue(offer, "name") + " " + ResourceLoader.getValue(offer, "price") + "元";
        }
    }

    private String[] items() {
        if (GameData.nextScene == 3) {
            return this.offers;
        }
        if (this.slots) {
            GameData data = GameData.getInstance();
            // A slot with a year of zero or less shows as empty; otherwise it shows its saved date
            // and time.
            return new String[] {
                    data.save0Year <= 0 ? "存档一：无记录" : "存档一：" + data.save0Year + "/" + data.save0Month + "/" + data.save0Day + " " + data.save0Hour + ":" + data.save0Minute,
                    data.save1Year <= 0 ? "存档二：无记录" : "存档二：" + data.save1Year + "/" + data.save1Month + "/" + data.save1Day + " " + data.save1Hour + ":" + data.save1Minute };
        }
        return new String[] { "继续游戏", "保存游戏", "返回主菜单" };
    }

    public void update(BattleScreen bs) {
        GameCanvas gc = GameCanvas.getInstance();
        int count = items().length;
        if (gc.isKeyPressed(0x40000)) {
            bs.onBack();
        } else if (gc.isKeyPressed(0x1004)) {
            // Adding count - 1 before the modulo keeps the result non-negative: with three rows,
            // index 0 moves up to 2.
            this.index = (this.index + count - 1) % count;
        } else if (gc.isKeyPressed(0x2100)) {
            this.index = (this.index + 1) % count;
        } else if (gc.isKeyPressed(0x30020)) {
            choose(bs);
        }
    }

    private void choose(BattleScreen bs) {
        if (GameData.nextScene == 3) {
            bs.showDialog(this.index + 2);
        } else if (this.slots) {
            GameData.getInstance().save(this.index);
            bs.addMessage("游戏已保存");
        } else if (this.index == 0) {
            bs.onBack();
        } else if (this.index == 1) {
            // The save data is refreshed before the slot rows read their dates, and index goes
            // back to 0 since the slot page has two rows, not three.
            GameData.getInstance().refresh();
            this.slots = true;
            this.index = 0;
        } else {
            GameData.menuOpen = false;
            GameData.messageActive = false;
            // The switch to the title state is only queued and takes effect on the next tick; the
            // menu and message flags are cleared first.
            SceneManager.instance.changeState((byte)2, true);
        }
    }

    public void draw(Graphics g, BattleScreen bs) {
        String[] items = items();
        int rowH = Fonts.normal.getHeight() + 8;
        int w = GameCanvas.screenWidth() - 40;
        int h = items.length * rowH + 40;
        int left = 20;
        int top = (GameCanvas.screenHeight() - h) / 2;
        g.setClip(left, top, w, h);
        // The <= bounds add one tile per axis to cover a partial edge, and the clip trims the
        // overflow: w 200 with 32-pixel tiles draws 7 columns, 224 pixels.
        for (int i = 0; i <= w / this.tile.getWidth(); i++) {
            for (int j = 0; j <= h / this.tile.getHeight(); j++) {
                g.drawImage(this.tile, left + i * this.tile.getWidth(), top + j * this.tile.getHeight(), Graphics.TOP | Graphics.LEFT);
            }
        }
        g.setClip(0, 0, GameCanvas.screenWidth(), GameCanvas.screenHeight());
        g.setColor(251, 189, 106);
        g.drawRect(left, top, w - 1, h - 1);
        g.setColor(0xffffff);
        g.drawString(GameData.nextScene == 3 ? "商城" : "菜单", GameCanvas.screenWidth() >> 1, top + 6, Graphics.TOP | Graphics.HCENTER);
        for (int i = 0; i < items.length; i++) {
            int y = top + 30 + i * rowH;
            if (i == this.index) {
                g.setColor(highlightColor);
                g.fillRect(left + 6, y, w - 12, rowH - 2);
            }
            g.setColor(i == this.index ? 0 : 0xffffff);
            g.drawString(items[i], GameCanvas.screenWidth() >> 1, y + 4, Graphics.TOP | Graphics.HCENTER);
        }
    }
}
